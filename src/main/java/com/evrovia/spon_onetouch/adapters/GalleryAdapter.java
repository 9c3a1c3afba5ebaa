/*
 * Shows a gallery as swipeable pages, one page per gallery image. instantiateItem builds each
 * page: it inflates the page layout, sizes the picture, description and credit views from the
 * shared LayoutManager metrics, starts the image download and fills in the texts. When neither
 * Wi-Fi nor mobile data is connected and a listener is registered, it reports a
 * ConnectionMissingEvent and returns null instead of a page. The inflated layout itself is the
 * page key, so isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.evrovia.spon_onetouch.adapters;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.HTMLParser;
import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.dto.Gallery;
import com.evrovia.spon_onetouch.dto.Image;
import com.evrovia.spon_onetouch.events.ConnectionMissingEvent;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.listeners.OnConnectionMissingListener;

import de.spiegel.android.app.sponfussball.R;

/**
 * Pager adapter whose page count is the number of images in the given Gallery.
 */
public class GalleryAdapter extends PagerAdapter {

  private final Gallery gallery;
  /**
   * Index of the one page whose description is prefixed with the gallery headline in bold.
   */
  private final int positionWithHeadline;
  /**
   * Optional; while null, pages are built even when there is no connection.
   */
  private OnConnectionMissingListener onConnectionMissingListener;

  public GalleryAdapter(final Gallery gallery, final int positionWithHeadline) {
    this.gallery = gallery;
    this.positionWithHeadline = positionWithHeadline;
  }

  @Override
  public Object instantiateItem(final ViewGroup container, final int position) {
    final Context context = container.getContext();

    final RelativeLayout layGalleryEntry;
    // Without a listener the connection result does not matter, so the page is always built in
    // that case.
    if (checkConnection(context) || onConnectionMissingListener == null) {
      final Image galleryImage = gallery.getGalleryImages().get(position);

      layGalleryEntry =
          (RelativeLayout) View.inflate(context, R.layout.itm_gallery, null);

      // views
      final ImageView imgPicture =
          (ImageView) layGalleryEntry.findViewById(R.id.imgPicture);
      final ScrollView scrDescription =
          (ScrollView) layGalleryEntry.findViewById(R.id.scrDescription);
      final TextView txtDescription =
          (TextView) layGalleryEntry.findViewById(R.id.txtDescription);
      final TextView txtCredit =
          (TextView) layGalleryEntry.findViewById(R.id.txtCredit);

      final LayoutManager mgrLayout = LayoutManager.INSTANCE;
      final int hexagonBaseWidth = mgrLayout.getHexagonBaseWidth();
      final int hexagonGap = mgrLayout.getHexagonGap();
      final float density = mgrLayout.getDensity();
      final float scale = mgrLayout.getScale();

      // image
      final RelativeLayout.LayoutParams imgPictureParams =
          (RelativeLayout.LayoutParams) imgPicture.getLayoutParams();
      // Fixed 187-unit height scaled by screen density and app scale, truncated to int; for
      // example density 2.0 and scale 1.0 give 374 px.
      imgPictureParams.height = (int) (187 * density * scale);

      final RelativeLayout.LayoutParams scrDescriptionParams =
          (RelativeLayout.LayoutParams) scrDescription.getLayoutParams();
      // Description width is one hexagon width plus 4 scaled units; for example a base width of
      // 300 with density 2 and scale 1 gives 308 px.
      scrDescriptionParams.width = (int) (hexagonBaseWidth + 4 * density
          * scale);
      scrDescriptionParams.leftMargin = hexagonGap;

      final RelativeLayout.LayoutParams txtCreditParams =
          (RelativeLayout.LayoutParams) txtCredit.getLayoutParams();
      // With a gap of 40 and density 2, scale 1, this is 40 - 64 = -24, so the margin can be
      // negative.
      txtCreditParams.rightMargin = (int) (hexagonGap - 32 * density * scale);

      // set content
      final ImageManager mgrImage = ImageManager.INSTANCE;
      // The small image variant is used for pages.
      mgrImage.download(galleryImage.getUrlSmall(), imgPicture);
      txtCredit.setText(galleryImage.getCredit());
      // For the headline page the markup becomes "<html><b>headline</b> - description</html>";
      // other pages get only the description.
      if (position == positionWithHeadline) { // this image contains headline
        final String description =
            String.format("<html><b>%s</b> - %s</html>",
                gallery.getHeadline(), galleryImage.getDescription());
        txtDescription.setText(HTMLParser.parseHTML(description));
      } else {
        final String description =
            String.format("<html>%s</html>", galleryImage.getDescription());
        txtDescription.setText(HTMLParser.parseHTML(description));
      }

      // The page must be added to the container before it is returned, or the pager would hold a
      // key with no visible view.
      container.addView(layGalleryEntry);
    } else {
      onConnectionMissingListener
          .onConnectionMissing(new ConnectionMissingEvent(this));
      // Nothing is added to the container in this branch.
      layGalleryEntry = null;
    }

    return layGalleryEntry;
  }

  /**
   * The object is the layout returned by instantiateItem, so it is removed directly.
   */
  @Override
  public void destroyItem(final ViewGroup container, final int position,
      final Object object) {
    ((ViewPager) container).removeView((ViewGroup) object);
  }

  @Override
  public int getCount() {
    return gallery.getGalleryImages().size();
  }

  @Override
  public boolean isViewFromObject(final View view, final Object object) {
    // Pages are keyed by their own root view.
    return view == object;
  }

  /**
   * Returns true only if Wi-Fi or mobile data reports connected; other network types are not
   * checked.
   */
  private boolean checkConnection(final Context context) {
    final ConnectivityManager mgrConnectivity =
        (ConnectivityManager) context
            .getSystemService(Context.CONNECTIVITY_SERVICE);

    final NetworkInfo networkInfoWifi =
        mgrConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    final NetworkInfo networkInfoMobile =
        mgrConnectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    // a network type may be missing on the device
    if ((networkInfoWifi != null && networkInfoWifi.isConnected())
        || (networkInfoMobile != null && networkInfoMobile.isConnected())) {
      // Either null check guards a network type the device does not offer.
      return true;
    }
    return false;
  }

  /**
   * Setting a listener makes instantiateItem skip pages while offline.
   */
  public void
      setOnConnectionMissingListener(final OnConnectionMissingListener listener) {
    this.onConnectionMissingListener = listener;
  }

}
