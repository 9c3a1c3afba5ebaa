/*
 * Feeds a ViewPager with one tappable ImageView per gallery image, each loaded through
 * ImageManager from the image's small URL. Tapping any page builds a DetailGalleryFragment for
 * originalGallery and adds it to the layHomeball container on top of the current screen, with a
 * back-stack entry. The constructor stores its arguments unchanged. initPosition and gallery are
 * read back through getters, and originalGallery is also passed on by the click handler. The
 * context must be an Activity, because the click handler casts it to reach the FragmentManager.
 */
package com.evrovia.spon_onetouch.adapters;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.dto.Gallery;
import com.evrovia.spon_onetouch.dto.Image;
import com.evrovia.spon_onetouch.fragments.DetailArticleFragment;
import com.evrovia.spon_onetouch.fragments.DetailGalleryFragment;

import de.spiegel.android.app.sponfussball.R;

public class ArticleGalleryAdapter extends PagerAdapter implements View.OnClickListener {
    private final Context context;
    
    /**
     * originalGallery is what the detail screen receives, while gallery supplies the pages shown
     * here; the two are separate arguments and need not be the same object.
     */
    private final Gallery originalGallery;
	private final Gallery gallery;
	private final int initPosition;
	
	public ArticleGalleryAdapter(Context context, Gallery originalGallery, Gallery gallery, int initPosition) {
		this.context = context;
		this.originalGallery = originalGallery;
		this.gallery = gallery;
		this.initPosition = initPosition;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The view is inflated without a parent so it can be added to the container explicitly
		// below. The cast assumes the layout root is an ImageView.
		ImageView imgGalleryEntry = (ImageView)View.inflate(container.getContext(), R.layout.itm_article_gallery, null);
		// The adapter itself handles every page's click, so the handler cannot tell which page was
		// tapped.
		imgGalleryEntry.setOnClickListener(this);
		
		Image galleryImage = gallery.getGalleryImages().get(position);
		ImageManager.INSTANCE.download(galleryImage.getUrlSmall(), imgGalleryEntry);
		
		container.addView(imgGalleryEntry);
		// The view itself serves as the page key, which is why isViewFromObject compares by
		// identity.
		return imgGalleryEntry;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((ImageView)object);
	}

	@Override
	public int getCount() {
		return gallery.getGalleryImages().size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	
	public int getInitPosition() {
		return initPosition;
	}	
	
    public Gallery getOriginalGallery() {
		return originalGallery;
	}
    
    public Gallery getGallery() {
		return gallery;
	}

    // OnClickListener

	@Override
	public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.evrovia.spon_onetouch.GALLERY", originalGallery);
        // Both positions are fixed at 0, so the detail gallery opens at its start whichever page
        // was tapped.
        bundle.putInt("com.evrovia.spon_onetouch.GALLERY_POSITION", 0);
        bundle.putInt("com.evrovia.spon_onetouch.GALLERY_POS_HEADLINE", 0);
        
        DetailGalleryFragment frmDetailGallery = new DetailGalleryFragment();
        frmDetailGallery.setArguments(bundle);
        
        FragmentManager manager = ((Activity)context).getFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.hide(manager.findFragmentById(R.id.layHomeball));
        // The logo fragment is hidden only when the current content is not an article detail. The
        // current fragment and the navigation fragment are always hidden.
        if(!( manager.findFragmentById(R.id.layHomeball) instanceof DetailArticleFragment)) {
            transaction.hide(manager.findFragmentByTag("frmSponLogo"));
        }
        transaction.hide(manager.findFragmentByTag("frmNavigation"));
        transaction.add(R.id.layHomeball, frmDetailGallery, "frmDetailGallery");
        // The back-stack entry lets Back reverse the whole transaction, removing the gallery
        // fragment and showing the hidden fragments again.
        transaction.addToBackStack("STACK_PUSH_NOTIFICATION");
        transaction.commit();
	}
}
