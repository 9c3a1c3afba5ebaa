package com.evrovia.spon_onetouch.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.GalleryAdapter;
import com.evrovia.spon_onetouch.data.URLManager;
import com.evrovia.spon_onetouch.dto.Gallery;
import com.evrovia.spon_onetouch.events.ConnectionMissingEvent;
import com.evrovia.spon_onetouch.gui.CardView;
import com.evrovia.spon_onetouch.gui.ShareButton;
import com.evrovia.spon_onetouch.interfaces.SharingInfoProvider;
import com.evrovia.spon_onetouch.listeners.OnConnectionMissingListener;
import com.evrovia.spon_onetouch.managers.SoundManager;
import com.evrovia.spon_onetouch.tasks.DetailGalleryTask;

import de.spiegel.android.app.sponfussball.R;

/**
 * A gallery full screen, with the navigation hidden: handed over as a Gallery, or loaded by id
 * when a link opens it.
 */
public class DetailGalleryFragment extends DetailBaseFragment implements SharingInfoProvider, OnConnectionMissingListener,
		ViewPager.OnPageChangeListener {

	private static final String GALLERY_ID = "com.evrovia.spon_onetouch.GALLERY_ID";
	private static final String GALLERY_POSITION = "com.evrovia.spon_onetouch.GALLERY_POSITION";
	private static final String GALLERY_POS_HEADLINE = "com.evrovia.spon_onetouch.GALLERY_POS_HEADLINE";

	private ViewPager pagGallery;
	private TextView txtCount;
	private TextView txtError;
	private ProgressBar pgbLoad;
	private Gallery gallery;

	public static DetailGalleryFragment newInstance(int galleryId) {
		Bundle arguments = new Bundle();
		arguments.putInt(GALLERY_ID, galleryId);
		DetailGalleryFragment frmDetailGallery = new DetailGalleryFragment();
		frmDetailGallery.setArguments(arguments);
		return frmDetailGallery;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layDetailGallery = inflater.inflate(R.layout.frm_detail_gallery, container, false);
		pagGallery = (ViewPager) layDetailGallery.findViewById(R.id.pagGallery);
		txtCount = (TextView) layDetailGallery.findViewById(R.id.txtCount);
		txtError = (TextView) layDetailGallery.findViewById(R.id.txt_error);
		pgbLoad = (ProgressBar) layDetailGallery.findViewById(R.id.pgbLoad);
		((ShareButton) layDetailGallery.findViewById(R.id.btn_share)).setSharingInfoProvider(this);
		((ImageView) layDetailGallery.findViewById(R.id.imgClose)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getFragmentManager().popBackStack();
			}
		});
		pagGallery.setOnPageChangeListener(this);

		Bundle arguments = getArguments();
		// With an id, the gallery is loaded. Otherwise it was handed over, together with its start
		// position and headline position.
		if (arguments.containsKey(GALLERY_ID)) {
			new DetailGalleryTask(this, arguments.getInt(GALLERY_ID)).execute();
		} else {
			Gallery handedGallery = arguments.getParcelable(Gallery.KEY);
			show(handedGallery, arguments.getInt(GALLERY_POSITION), arguments.getInt(GALLERY_POS_HEADLINE));
		}
		return layDetailGallery;
	}

	/** The loaded gallery, or the exception that stopped loading it. */
	public void setDataSource(Object dataSource) {
		// The result may arrive after the view is destroyed.
		if (getView() == null) {
			return;
		}
		if (dataSource instanceof Gallery) {
			// A loaded gallery starts at its first image, with its headline on the first image.
			show((Gallery) dataSource, 0, 0);
		} else if (dataSource instanceof Exception) {
			pgbLoad.setVisibility(View.GONE);
			txtError.setText(R.string.desc_server_not_found);
			txtError.setVisibility(View.VISIBLE);
		}
	}

	private void show(Gallery gallery, int position, int positionWithHeadline) {
		this.gallery = gallery;
		pgbLoad.setVisibility(View.GONE);
		GalleryAdapter adapter = new GalleryAdapter(gallery, positionWithHeadline);
		adapter.setOnConnectionMissingListener(this);
		pagGallery.setAdapter(adapter);
		pagGallery.setCurrentItem(position, false);
		// The pager reports no selection when the item doesn't change, as with position 0, so the
		// count is set here.
		onPageSelected(position);
	}

	@Override
	public void onConnectionMissing(ConnectionMissingEvent event) {
		txtError.setText(R.string.desc_no_connection);
		txtError.setVisibility(View.VISIBLE);
	}

	@Override
	public CardView getCardView(int section, int subsection) {
		// There is no card to share; only the headline is shared.
		return null;
	}

	@Override
	public SpannableString getSharingInfo(int section, int subsection) {
		// Before the gallery has loaded, the share text is empty.
		return new SpannableString(gallery == null ? "" : gallery.getHeadline());
	}

	@Override
	public String getLink() {
		return URLManager.INSTANCE.getSharingBaseURL();
	}

	@Override
	public void onPageSelected(int position) {
		// Pages count from 1: the third image of 12 shows "3/12". This needs the gallery to be
		// set, which show does first.
		txtCount.setText((position + 1) + "/" + gallery.getGalleryImages().size());
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// This fires once per swipe that snaps to a page, not during the drag.
		if (state == ViewPager.SCROLL_STATE_SETTLING) {
			SoundManager.INSTANCE.playPagerSwitch();
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
