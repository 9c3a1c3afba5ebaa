package com.evrovia.spon_onetouch.gui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.GalleryAdapter;
import com.evrovia.spon_onetouch.data.GallerySource;
import com.evrovia.spon_onetouch.dto.BallGallery;
import com.evrovia.spon_onetouch.dto.Gallery;
import com.evrovia.spon_onetouch.dto.Image;
import com.evrovia.spon_onetouch.enums.ScrollType;
import com.evrovia.spon_onetouch.events.ErrorReloadEvent;
import com.evrovia.spon_onetouch.fragments.DetailGalleryFragment;
import com.evrovia.spon_onetouch.interfaces.ContentView;
import com.evrovia.spon_onetouch.interfaces.Zoomable;
import com.evrovia.spon_onetouch.listeners.OnErrorReloadListener;
import com.evrovia.spon_onetouch.managers.SoundManager;

import de.spiegel.android.app.sponfussball.R;

/**
 * The gallery hexagon: the ball's gallery with its headline, then its images in a pager,
 * starting at the image the ball showed. Zoom opens the gallery full screen.
 */
public class GalleryView extends RelativeLayout implements ContentView, Zoomable, ViewPager.OnPageChangeListener {

	private final TextView txtHeadline;
	private final ViewPager pagGallery;
	private final RelativeLayout layError;
	private final TextView txtError;
	private final ImageButton btnReload;
	private final ProgressBar pgbReload;

	private OnErrorReloadListener onErrorReloadListener;
	private Gallery gallery;

	public GalleryView(Context context) {
		super(context);
		inflate(context, R.layout.viw_gallery, this);
		txtHeadline = (TextView) findViewById(R.id.txtHeadline);
		pagGallery = (ViewPager) findViewById(R.id.pagGallery);
		layError = (RelativeLayout) findViewById(R.id.lay_error);
		txtError = (TextView) findViewById(R.id.txt_error);
		btnReload = (ImageButton) findViewById(R.id.btn_reload);
		pgbReload = (ProgressBar) findViewById(R.id.pgb_reload);

		btnReload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Message and button give way to the progress until setDataSource answers. An
				// Exception brings the button back.
				txtError.setVisibility(INVISIBLE);
				btnReload.setVisibility(INVISIBLE);
				pgbReload.setVisibility(VISIBLE);
				if (onErrorReloadListener != null) {
					onErrorReloadListener.onErrorReload(new ErrorReloadEvent(GalleryView.this));
				}
			}
		});
	}

	@Override
	public void setDataSource(Object dataSource) {
		// The ball's BallGallery sets only the headline. GallerySource brings the images and the
		// one the ball showed, and an Exception shows the error with reload.
		if (dataSource instanceof BallGallery) {
			txtHeadline.setText(((BallGallery) dataSource).getHeadline());
		} else if (dataSource instanceof GallerySource) {
			GallerySource source = (GallerySource) dataSource;
			gallery = source.getGallery();
			layError.setVisibility(INVISIBLE);
			pagGallery.setAdapter(new GalleryAdapter(gallery, 0));
			pagGallery.setOnPageChangeListener(this);
			int start = 0;
			// Starts at the first image whose small URL equals the one the ball showed, otherwise
			// at the first image.
			for (int i = 0; i < gallery.getGalleryImages().size(); i++) {
				Image image = gallery.getGalleryImages().get(i);
				if (image.getUrlSmall() != null && image.getUrlSmall().equals(source.getImageUrl())) {
					start = i;
					break;
				}
			}
			pagGallery.setCurrentItem(start, false);
		} else if (dataSource instanceof Exception) {
			txtError.setText(R.string.desc_server_not_found);
			pgbReload.setVisibility(INVISIBLE);
			txtError.setVisibility(VISIBLE);
			btnReload.setVisibility(VISIBLE);
			layError.setVisibility(VISIBLE);
		}
	}

	@Override
	public void track() {
	}

	@Override
	public ScrollType getScrollType() {
		return ScrollType.VERTICAL;
	}

	/** Opens the gallery full screen at the current image. */
	@Override
	public boolean zoom() {
		// Before the images arrive there is nothing to open, and the zoom is refused.
		if (gallery == null) {
			return false;
		}
		Bundle bundle = new Bundle();
		bundle.putParcelable(Gallery.KEY, gallery);
		bundle.putInt("com.evrovia.spon_onetouch.GALLERY_POSITION", pagGallery.getCurrentItem());
		bundle.putInt("com.evrovia.spon_onetouch.GALLERY_POS_HEADLINE", 0);
		DetailGalleryFragment frmDetailGallery = new DetailGalleryFragment();
		frmDetailGallery.setArguments(bundle);

		FragmentManager manager = ((Activity) getContext()).getFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Hides the home screen under the gallery. Popping this back-stack entry removes the
		// gallery and shows these three again.
		transaction.hide(manager.findFragmentByTag("frmSponLogo"));
		transaction.hide(manager.findFragmentByTag("frmNavigation"));
		transaction.hide(manager.findFragmentByTag("frmHoneycombs"));
		transaction.add(R.id.layHomeball, frmDetailGallery, "frmDetailGallery");
		transaction.addToBackStack("STACK_PUSH_NOTIFICATION");
		transaction.commit();
		return true;
	}

	/** Shows the image at the position without animation. */
	public void updatePager(int position) {
		// Without an adapter, before the images arrive, the position is ignored.
		if (pagGallery.getAdapter() != null) {
			pagGallery.setCurrentItem(position, false);
		}
	}

	public void setOnErrorReloadListener(OnErrorReloadListener onErrorReloadListener) {
		this.onErrorReloadListener = onErrorReloadListener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Plays once when the pager settles after being let go, not while it is dragged.
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			SoundManager.INSTANCE.playPagerSwitch();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
	}
}
