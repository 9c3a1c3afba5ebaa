/*
 * An image button that, when tapped, captures the current screen or a card as a bitmap, saves it
 * as a JPEG and opens the system share chooser with a link. onClick lays out the optional header
 * text, shows a progress dialog and starts an AdBitmapTask with this button as its listener.
 * onAdLoaded then runs takeScreenshot, which hides ad and control views, grabs drawing caches,
 * stacks header, content and footer with combineBitmaps, and restores the views. The image is
 * saved with saveScreenshot, or through MediaStore when that throws, and shareScreenshot shortens
 * the link before launching the chooser. The hasHeader and isLvl3 flags pick the capture path, and
 * the dialog field carries the progress dialog across these steps.
 */
package com.evrovia.spon_onetouch.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrovia.spon_onetouch.data.URLManager;
import com.evrovia.spon_onetouch.enums.AdTag;
import com.evrovia.spon_onetouch.events.AdLoadedEvent;
import com.evrovia.spon_onetouch.fragments.DetailGalleryFragment;
import com.evrovia.spon_onetouch.interfaces.SharingInfoProvider;
import com.evrovia.spon_onetouch.listeners.OnAdLoadedListener;
import com.evrovia.spon_onetouch.tasks.AdBitmapTask;
import com.evrovia.spon_onetouch.tasks.BitlyTask;

import de.spiegel.android.app.sponfussball.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ShareButton extends ImageView implements OnClickListener, OnAdLoadedListener {
	private final static String TAG = ShareButton.class.getSimpleName();
	/**
	 * Name of the folder created under the public Pictures directory; it also forms the start of
	 * each saved file name.
	 */
	public final static String ALBUM_NAME = "SPON Fußball";

	private static final boolean ENABLE_NEW_SHARING = false;

	/** Default: false; true: the screenshot is combined with the sharing header */
	private boolean hasHeader;
	/** working at StatisticsCard (or subclass) */
	private boolean isLvl3;

	/**
	 * Formats the current time to the second for file names, so two shares in the same second
	 * write to the same file name.
	 */
	private SimpleDateFormat dateFormat;
	private SharingInfoProvider sharingInfoProvider;
	/**
	 * Opened in onClick and dismissed in takeScreenshot's error paths or in shareScreenshot, so it
	 * spans the asynchronous ad load.
	 */
	private ProgressDialog dlgProgress;
	/**
	 * Passed back to the provider to pick the header text and card view; both stay 0 unless the
	 * three-argument setSharingInfoProvider is used.
	 */
	private int section, subsection;
	private int articleId;
	/**
	 * Saved by hideViews and put back by showViews, so the description buttons return to the state
	 * they had before the capture.
	 */
	private int descriptionShowVisibility = View.VISIBLE, descriptionCloseVisibility = View.VISIBLE;

	/**
	 * Static pixel sizes that every instance recomputes from its own display metrics in initView.
	 */
	private static int CARD_CONTENT_MARGIN_BOTTOM;
	private static int SCREENSHOT_MARGIN_HORIZONTAL;
	private static int HEADER_TEXT_MARGIN;
	private static int LOGO_OFFSET;


	/**
	 * Built without attributes, so hasHeader stays false until setHasHeader is called.
	 */
	public ShareButton(Context context) {
		super(context);
		initView(context);
	}

	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Index 0 of the ShareButton styleable is read as hasHeader; the array is recycled in
		// finally even if reading throws.
		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShareButton, 0, 0);
		try {
			hasHeader = typedArray.getBoolean(0, false);
		} finally {
			typedArray.recycle();
		}
		initView(context);
	}
	
	public ShareButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ShareButton, 0, 0);
		try {
			hasHeader = typedArray.getBoolean(0, false);
		} finally {
			typedArray.recycle();
		}
		initView(context);
	}

	/**
	 * Converts the dp constants to pixels, for example 8dp at density 2.0 gives 16px, then
	 * registers this view as its own click listener and widens its touch area.
	 */
	private void initView(Context context) {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		CARD_CONTENT_MARGIN_BOTTOM = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, dm);
		SCREENSHOT_MARGIN_HORIZONTAL = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
		HEADER_TEXT_MARGIN = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, dm);
		LOGO_OFFSET = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, dm);

		dateFormat = new SimpleDateFormat("dd-MM-yy_HH:mm:ss", Locale.GERMANY);
		setOnClickListener(this);


		// enlarge the touchable area around the button
		final int touchLeft = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
		final int touchTop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, dm);
		final int touchRight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
		final int touchBottom = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, dm);
		// Posted so getHitRect runs after layout, when the bounds are known; the area grows by 8dp
		// left and top and 4dp right and bottom and is installed on the parent only if the parent
		// is a View.
		post(new Runnable() {
			@Override
			public void run() {
				Rect delegateArea = new Rect();
				getHitRect(delegateArea);
				delegateArea.left -= touchLeft;
				delegateArea.top -= touchTop;
				delegateArea.right += touchRight;
				delegateArea.bottom += touchBottom;
				TouchDelegate touchDelegate = new TouchDelegate(delegateArea, ShareButton.this);
				if (View.class.isInstance(getParent())) {
					((View) getParent()).setTouchDelegate(touchDelegate);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		if (context == null) {
			return;
		}
		// The ad image, header and footer are looked up from the root view, so they must exist
		// anywhere in the window, not inside this button.
		View viwRoot = ShareButton.this.getRootView();
		ImageView imgAd = (ImageView) viwRoot.findViewById(R.id.webAdSharing);

		// The header text is laid out by hand so it is in place before the header is drawn into
		// its bitmap. The layout bottom is top plus the measured height.
		if (hasHeader) {
			TextView txtHeader = (TextView) viwRoot.findViewById(R.id.txt_share_header);
			View shareLogo = viwRoot.findViewById(R.id.img_share_logo);
			if (sharingInfoProvider != null) {
				txtHeader.setText(sharingInfoProvider.getSharingInfo(section, subsection));

				// calculate the correct y position
				txtHeader.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				// The text is placed just below the logo: with the logo at y 20, height 40 and a
				// 10dp margin at density 2.0, the top is 20 + 40 + 20 = 80 and the bottom is 80
				// plus the measured height.
				txtHeader.layout(0,
						(int) (shareLogo.getY() + shareLogo.getHeight() + HEADER_TEXT_MARGIN),
						txtHeader.getMeasuredWidth(),
						(int) (shareLogo.getY() + shareLogo.getHeight() + HEADER_TEXT_MARGIN) + txtHeader.getMeasuredHeight());
			}
		}

		// This button is the ad listener, so the capture starts in onAdLoaded once the task
		// reports back, not here.
		AdBitmapTask adTask = new AdBitmapTask(AdTag.SHARING_POWERED_BY, context, ShareButton.this, imgAd);
		adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		// Dismisses any dialog left from an earlier tap before a new one replaces the reference.
		if (dlgProgress != null) {
			dlgProgress.dismiss();
		}
		dlgProgress = ProgressDialog.show(context, "", "Wird geteilt...");
	}
	
	/**
	 * Runs the capture once the sharing ad has been handled; the result of the ad load is read
	 * only from whether the ad image view has a drawable.
	 */
	private void takeScreenshot() {
		Context context = getContext();
		if (context == null) {
			return;
		}
		View viwRoot = ShareButton.this.getRootView();
		View viwNavigation = viwRoot.findViewById(R.id.layNavigation);
		ImageView imgAd = (ImageView) viwRoot.findViewById(R.id.webAdSharing);
		boolean hasAd = imgAd.getDrawable() != null;
		// The button and navigation bar are hidden so they do not appear in any captured bitmap;
		// each branch makes them visible again.
		ShareButton.this.setVisibility(View.INVISIBLE);
		viwNavigation.setVisibility(View.INVISIBLE);

		Bitmap tempBmp = null;
		Bitmap tempFooterBmp = null;
		if (hasHeader) {
			// Without a provider there is no header text or card, so the share is cancelled with
			// an error toast.
			if (sharingInfoProvider == null) {
				Log.e(TAG, "sharingInfoProvider was null");
				dlgProgress.dismiss();
				Toast.makeText(context, "Fehler beim Teilen", Toast.LENGTH_SHORT).show();
			} else {
				View laySharingHeader = viwRoot.findViewById(R.id.lay_share_header);
				View laySharingFooter = viwRoot.findViewById(R.id.lay_share_footer);
				// Level 3 captures only the card's content view on a fixed background instead of
				// the whole root view.
				if (isLvl3) {
					CardView cardView = sharingInfoProvider.getCardView(section, subsection);
					View contentView = cardView.getContentView();
					hideViews(contentView);

					// The background is set only for the capture and cleared afterwards so the
					// on-screen card keeps its normal look.
					contentView.setBackgroundResource(R.drawable.bg_portrait_2x);
					contentView.setDrawingCacheEnabled(true);
					tempBmp = Bitmap.createBitmap(contentView.getDrawingCache());
					contentView.setDrawingCacheEnabled(false);
					contentView.setBackgroundResource(0);
					showViews(contentView);

					// Finally cut out any empty space at the bottom of the content (if any)
					if (contentView instanceof StatisticsCardContainer) {
						int contentHeight = contentView.getHeight();
						StatisticsCardContainer cardContainer = (StatisticsCardContainer) contentView;
						View cardContent = cardContainer.getContentView();
						// Trims blank space below the card content: with a content height of
						// 1200px, a content bottom of 900px and a 7dp margin of 14px, 286px is cut
						// and the bitmap becomes 914px high.
						int sizeToCut = contentHeight - cardContent.getBottom() - CARD_CONTENT_MARGIN_BOTTOM;
						if (sizeToCut > 0) { // negative values (= footer is too short to cut out anyway)
							tempBmp = Bitmap.createBitmap(tempBmp, 0, 0, tempBmp.getWidth(), tempBmp.getHeight() - sizeToCut);
						}
					}
					// The footer is captured as its own bitmap so it can be stacked below the
					// cropped card.
					if (hasAd) {
						laySharingFooter.setDrawingCacheEnabled(true);
						tempFooterBmp = Bitmap.createBitmap(laySharingFooter.getDrawingCache());
						laySharingFooter.setDrawingCacheEnabled(false);
					}
				} else { // Lvl1 or Lvl2
					if (hasAd) {
						// The footer is made visible before the root capture so it appears at the
						// bottom of the screenshot; it is hidden again after the capture.
						laySharingFooter.setVisibility(View.VISIBLE);
					}
					// For galleries the footer is also captured separately, which selects the
					// three-bitmap combineBitmaps call.
					if (sharingInfoProvider instanceof DetailGalleryFragment && hasAd) {
						// galleries get the footer as a separate bitmap
						laySharingFooter.setDrawingCacheEnabled(true);
						tempFooterBmp = Bitmap.createBitmap(laySharingFooter.getDrawingCache());
						laySharingFooter.setDrawingCacheEnabled(false);
					}
					hideViews(viwRoot);
					viwRoot.setDrawingCacheEnabled(true);
					tempBmp = Bitmap.createBitmap(viwRoot.getDrawingCache());
					viwRoot.setDrawingCacheEnabled(false);
					laySharingFooter.setVisibility(View.INVISIBLE);
					showViews(viwRoot);
				}
				ShareButton.this.setVisibility(View.VISIBLE);
				viwNavigation.setVisibility(View.VISIBLE);

				// buildDrawingCache is called so the header bitmap is current after the header
				// text was laid out in onClick.
				laySharingHeader.setDrawingCacheEnabled(true);
				laySharingHeader.buildDrawingCache();
				Bitmap sharingHeaderBmp = Bitmap.createBitmap(laySharingHeader.getDrawingCache());
				laySharingHeader.setDrawingCacheEnabled(false);

				Bitmap bmp;
				// Whether a footer bitmap exists decides between the layout with margins on both
				// sides and the plain one.
				if (tempFooterBmp != null) {
					bmp = combineBitmaps(sharingHeaderBmp, tempBmp, tempFooterBmp);
				} else {
					bmp = combineBitmaps(sharingHeaderBmp, tempBmp);
				}
				// Any exception from saving or sharing switches to the MediaStore route; only an
				// IOException there ends in the error toast.
				try {
					Uri bitmapUri = saveScreenshot(bmp);
					shareScreenshot(bitmapUri);
				} catch (Exception e) {
					e.printStackTrace();
					try {
						Uri bitmapUri = saveScreenshotAlternative(bmp);
						shareScreenshot(bitmapUri);
					} catch (IOException e1) {
						e1.printStackTrace();
						dlgProgress.dismiss();
						Toast.makeText(context, "Fehler beim Teilen", Toast.LENGTH_SHORT).show();
					}
				}
			}
		} else {
			// Without a header the whole root is captured with the sharing logo swapped in and
			// shifted right by LOGO_OFFSET.
			View laySharingFooter = viwRoot.findViewById(R.id.lay_share_footer);
			ImageView imgLogo = (ImageView) viwRoot.findViewById(R.id.img_spon_logo);
			View laySponLogo = viwRoot.findViewById(R.id.laySponLogo);

			if (hasAd) {
				laySharingFooter.setVisibility(View.VISIBLE);
			}
			imgLogo.setImageResource(R.drawable.sharing_logo_sponfussball_app);
			laySponLogo.setTranslationX(LOGO_OFFSET);

			hideViews(viwRoot);
			viwRoot.setDrawingCacheEnabled(true);
			Bitmap bmp = Bitmap.createBitmap(viwRoot.getDrawingCache());
			viwRoot.setDrawingCacheEnabled(false);
			showViews(viwRoot);

			try {
				Uri bitmapUri = saveScreenshot(bmp);
				shareScreenshot(bitmapUri);
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Uri bitmapUri = saveScreenshotAlternative(bmp);
					shareScreenshot(bitmapUri);
				} catch (IOException e1) {
					e1.printStackTrace();
					dlgProgress.dismiss();
					Toast.makeText(context, "Fehler beim Teilen", Toast.LENGTH_SHORT).show();
				}
			}
			// Logo, footer, button and navigation are restored after the share attempt, whether it
			// succeeded or not.
			laySponLogo.setTranslationX(0);
			laySharingFooter.setVisibility(View.INVISIBLE);
			imgLogo.setImageResource(R.drawable.logo_sponfussball);
			ShareButton.this.setVisibility(View.VISIBLE);
			viwNavigation.setVisibility(View.VISIBLE);
		}
	}

	private String getTime() {
		return dateFormat.format(new Date());
	}

	/**
	 * mkdirs returns false also when the folder already exists, so the log line is informational
	 * and the folder is returned either way.
	 */
	private File getAlbumStorageDir(String albumName) {
		File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), albumName);
		if (!file.mkdirs()) {
			Log.i(TAG, "Directory not created");
		}
		return file;
	}
	
	private Uri saveScreenshot(Bitmap bmp) throws IOException {
		File filePath = getAlbumStorageDir(ALBUM_NAME);
		// File names are the fixed prefix plus the formatted time plus .jpg.
		File imgFile = new File(filePath, "SPON_Fußball_" + getTime() + ".jpg");

		FileOutputStream fos = new FileOutputStream(imgFile);
		// JPEG at quality 70; the stream is flushed and closed before the file Uri is returned.
		bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
		fos.flush();
		fos.close();
		return Uri.fromFile(imgFile);
	}
	
	private Uri saveScreenshotAlternative(Bitmap bmp) throws IOException {
		// Saves through the content resolver instead of a direct file path, with fixed title and
		// description values.
		String bitmapPath = MediaStore.Images.Media.insertImage(getContext().getContentResolver(), bmp,
				"title", "description");
		// insertImage can return null, which is reported as an IOException.
		if (bitmapPath == null) {
			throw new IOException("insertImage returned null");
		}
		return Uri.parse(bitmapPath);
	}

	/**
	 * Builds the link, tries to shorten it, closes the progress dialog and opens a chooser with
	 * the image and the link text.
	 */
	private void shareScreenshot(Uri screenshotUri) {
		String link;
		if (sharingInfoProvider != null) {
			link = sharingInfoProvider.getLink();
		} else {
			link = URLManager.INSTANCE.getSharingBaseURL();
		}
		// An article id of 0 means no article, so no query parameter is added.
		if (articleId != 0) {
			link += "?article=" + articleId;
		}

		BitlyTask bitlyTask = new BitlyTask();
		bitlyTask.execute(link);
		try {
			// Blocks the calling thread for up to 2000ms; on timeout, any other exception or a
			// blank result the unshortened link is kept.
			String shortURL = bitlyTask.get(2000, TimeUnit.MILLISECONDS);
			if (shortURL != null && !shortURL.trim().equals("")) {
				link = shortURL;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (dlgProgress != null) {
			dlgProgress.dismiss();
		}

		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
		sendIntent.putExtra(Intent.EXTRA_TEXT, link);
		sendIntent.setType("image/jpeg");
		// The chooser lets the user pick any app that accepts a JPEG stream with text.
		Intent intent = Intent.createChooser(sendIntent, "Teilen");
		getContext().startActivity(intent);
	}

	/**
	 * Header drawn SCREENSHOT_MARGIN_HORIZONTAL from the left over the content, which starts at x
	 * 0; the result is as wide as the content on white.
	 */
	private Bitmap combineBitmaps(Bitmap headerBmp, Bitmap contentBmp) {
		int width = contentBmp.getWidth();
		int height = headerBmp.getHeight() + contentBmp.getHeight();

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.eraseColor(Color.WHITE);
		Canvas comboImage = new Canvas(result);

		comboImage.drawBitmap(headerBmp, SCREENSHOT_MARGIN_HORIZONTAL, 0f, null);
		comboImage.drawBitmap(contentBmp, 0f, headerBmp.getHeight(), null);

		return result;
	}

	private Bitmap combineBitmaps(Bitmap headerBmp, Bitmap contentBmp, Bitmap footerBmp) {
		// Adds a margin on both sides: content 720px wide and 1000px high, header 100px, footer
		// 80px and margin 16px give a 752 by 1180 image with the footer at y 1100.
		int width = contentBmp.getWidth() + 2*SCREENSHOT_MARGIN_HORIZONTAL;
		int height = headerBmp.getHeight() + contentBmp.getHeight() + footerBmp.getHeight();

		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.eraseColor(Color.WHITE);
		Canvas comboImage = new Canvas(result);

		comboImage.drawBitmap(headerBmp, SCREENSHOT_MARGIN_HORIZONTAL, 0f, null);
		comboImage.drawBitmap(contentBmp, SCREENSHOT_MARGIN_HORIZONTAL, headerBmp.getHeight(), null);
		// The footer is drawn at x 0, not inset like the header and content.
		comboImage.drawBitmap(footerBmp, 0f, headerBmp.getHeight() + contentBmp.getHeight(), null);

		return result;
	}

	/**
	 * Hides ads and controls before a capture; missing views are skipped, so one method serves
	 * several layouts.
	 */
	private void hideViews(View parent) {
		if (isLvl3) {
			View tickerPoweredBy = parent.findViewById(R.id.ticker_txt_powered_by);
			View poweredBy = parent.findViewById(R.id.txt_powered_by);
			View webAdTicker = parent.findViewById(R.id.webAdTicker);
			View webAdPoweredBy = parent.findViewById(R.id.webAdPoweredBy);
			if (tickerPoweredBy != null) {
				tickerPoweredBy.setVisibility(View.INVISIBLE);
			}
			if (poweredBy != null) {
				poweredBy.setVisibility(View.INVISIBLE);
			}
			if (webAdTicker != null) {
				webAdTicker.setVisibility(View.INVISIBLE);
			}
			if (webAdPoweredBy != null) {
				webAdPoweredBy.setVisibility(View.INVISIBLE);
			}
		} else {
			// The article ads use GONE so they take no space, while the buttons and ranking ads
			// use INVISIBLE and keep their space.
			View webAdArticle2BTop = parent.findViewById(R.id.webAdArticle2BTop);
			View webAdArticle2BBottom = parent.findViewById(R.id.webAdArticle2BBottom);
			View webAdArticle2BMiddle = parent.findViewById(R.id.webAdArticle2BMiddle);
			View btnDescriptionShow = parent.findViewById(R.id.btnDescriptionShow);
			View btnDescriptionClose = parent.findViewById(R.id.btnDescriptionClose);
			View btnClose = parent.findViewById(R.id.btnClose);
			View webAdArticle2A = parent.findViewById(R.id.webAdArticle2A);
			View webAdRankings = parent.findViewById(R.id.webAdRankings);
			View webAdRankingsPoweredBy = parent.findViewById(R.id.webAdRankingsPoweredBy);
			if (webAdArticle2BTop != null) {
				webAdArticle2BTop.setVisibility(View.GONE);
			}
			if (webAdArticle2BBottom != null) {
				webAdArticle2BBottom.setVisibility(View.GONE);
			}
			if (webAdArticle2BMiddle != null) {
				webAdArticle2BMiddle.setVisibility(View.GONE);
			}
			if (btnDescriptionShow != null) {
				// The current state is stored so showViews can restore it; calling showViews
				// without a prior hideViews restores the default VISIBLE.
				descriptionShowVisibility = btnDescriptionShow.getVisibility();
				btnDescriptionShow.setVisibility(View.INVISIBLE);
			}
			if (btnDescriptionClose != null) {
				descriptionCloseVisibility = btnDescriptionClose.getVisibility();
				btnDescriptionClose.setVisibility(View.INVISIBLE);
			}
			if (btnClose != null) {
				btnClose.setVisibility(View.INVISIBLE);
			}
			if (webAdArticle2A != null) {
				webAdArticle2A.setVisibility(View.GONE);
			}
			if (webAdRankings != null) {
				webAdRankings.setVisibility(View.INVISIBLE);
			}
			if (webAdRankingsPoweredBy != null) {
				webAdRankingsPoweredBy.setVisibility(View.INVISIBLE);
			}
		}
	}

	/**
	 * Restores the description buttons to their earlier state and every other view to VISIBLE, so
	 * other views that were hidden before the capture are shown afterwards.
	 */
	private void showViews(View parent) {
		// The isLvl3 flag must match the value used in hideViews so the same set of views is
		// restored.
		if (isLvl3) {
			View tickerPoweredBy = parent.findViewById(R.id.ticker_txt_powered_by);
			View poweredBy = parent.findViewById(R.id.txt_powered_by);
			View webAdTicker = parent.findViewById(R.id.webAdTicker);
			View webAdPoweredBy = parent.findViewById(R.id.webAdPoweredBy);
			if (tickerPoweredBy != null) {
				tickerPoweredBy.setVisibility(View.VISIBLE);
			}
			if (poweredBy != null) {
				poweredBy.setVisibility(View.VISIBLE);
			}
			if (webAdTicker != null) {
				webAdTicker.setVisibility(View.VISIBLE);
			}
			if (webAdPoweredBy != null) {
				webAdPoweredBy.setVisibility(View.VISIBLE);
			}
		} else {
			View webAdArticle2BTop = parent.findViewById(R.id.webAdArticle2BTop);
			View webAdArticle2BBottom = parent.findViewById(R.id.webAdArticle2BBottom);
			View webAdArticle2BMiddle = parent.findViewById(R.id.webAdArticle2BMiddle);
			View btnDescriptionShow = parent.findViewById(R.id.btnDescriptionShow);
			View btnDescriptionClose = parent.findViewById(R.id.btnDescriptionClose);
			View btnClose = parent.findViewById(R.id.btnClose);
			View webAdArticle2A = parent.findViewById(R.id.webAdArticle2A);
			View webAdRankings = parent.findViewById(R.id.webAdRankings);
			View webAdRankingsPoweredBy = parent.findViewById(R.id.webAdRankingsPoweredBy);
			if (webAdArticle2BTop != null) {
				webAdArticle2BTop.setVisibility(View.VISIBLE);
			}
			if (webAdArticle2BBottom != null) {
				webAdArticle2BBottom.setVisibility(View.VISIBLE);
			}
			if (webAdArticle2BMiddle != null) {
				webAdArticle2BMiddle.setVisibility(View.VISIBLE);
			}
			if (btnDescriptionShow != null) {
				btnDescriptionShow.setVisibility(descriptionShowVisibility);
			}
			if (btnDescriptionClose != null) {
				btnDescriptionClose.setVisibility(descriptionCloseVisibility);
			}
			if (btnClose != null) {
				btnClose.setVisibility(View.VISIBLE);
			}
			if (webAdArticle2A != null) {
				webAdArticle2A.setVisibility(View.VISIBLE);
			}
			if (webAdRankings != null) {
				webAdRankings.setVisibility(View.VISIBLE);
			}
			if (webAdRankingsPoweredBy != null) {
				webAdRankingsPoweredBy.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Also sets the section and subsection passed to the provider for header text and card lookup.
	 */
	public void setSharingInfoProvider(SharingInfoProvider sharingInfoProvider, int section, int subsection) {
		this.sharingInfoProvider = sharingInfoProvider;
		this.section = section;
		this.subsection = subsection;
	}

	/**
	 * Leaves section and subsection at their previous values.
	 */
	public void setSharingInfoProvider(SharingInfoProvider sharingInfoProvider) {
		this.sharingInfoProvider = sharingInfoProvider;
	}

	public void setIsLvl3(boolean isLvl3) {
		this.isLvl3 = isLvl3;
	}

	public void setHasHeader(boolean hasHeader) {
		this.hasHeader = hasHeader;
	}

	public void setArticleId(int articleId) {
		this.articleId = articleId;
	}

	/**
	 * The event content is not read; every callback starts a capture.
	 */
	@Override
	public void onAdLoaded(AdLoadedEvent event) {
		takeScreenshot();
	}

	/**
	 * Starts fully transparent and animates alpha to 1 over 250ms.
	 */
	public void fadeIn() {
		setAlpha(0f);
		setVisibility(View.VISIBLE);
		ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
		alphaAnim.setDuration(250);
		alphaAnim.start();
	}

	/**
	 * With animation the view fades to alpha 0 over 250ms and is made invisible only when the
	 * animation ends; without it both happen at once.
	 */
	public void fadeOut(boolean withAnimation) {
		if (withAnimation) {
			ObjectAnimator alphaAnim = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
			alphaAnim.setDuration(250);
			alphaAnim.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					setVisibility(View.INVISIBLE);
				}
			});
			alphaAnim.start();
		} else {
			setAlpha(0f);
			setVisibility(View.INVISIBLE);
		}
	}

}
