/*
 * A card widget that stacks a header strip, a vertical topic label with position dots, a cropped
 * right-edge background strip and a content view, and setEnabled switches it between an active and
 * an inactive look. The full setContentView builds the header and label and sizes the content from
 * the card width. The short overload only attaches content and records header and topic. Ads are
 * requested through AdTask with this view as listener, and onAdLoaded places the banner, so its
 * position depends on whether setLastCard and setHeadlineNext ran before the ad arrived.
 */
package com.evrovia.spon_onetouch.gui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.Level31DataSource;
import com.evrovia.spon_onetouch.enums.AdTag;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.events.AdLoadedEvent;
import com.evrovia.spon_onetouch.listeners.OnAdLoadedListener;
import com.evrovia.spon_onetouch.managers.CensusManager;
import com.evrovia.spon_onetouch.tasks.AdTask;

import de.spiegel.android.app.sponfussball.R;

public class CardView extends RelativeLayout implements OnAdLoadedListener {

	/**
	 * Implemented by card content that can play an animation when asked; this class only declares
	 * the contract.
	 */
	public interface AnimatedCardView {
		public void playAnimation();
	}

	/**
	 * Identifier sent as the third argument of every census event raised by track.
	 */
	private String key;

	/**
	 * Banner delivered by onAdLoaded; null until then, and setHeadlineNext shifts it only when it
	 * is already set.
	 */
	private WebView bannerAd;

	/**
	 * Interstitial delivered by onAdLoaded; it is kept for getInterstitialAd and is never added to
	 * this layout.
	 */
	private WebView interstitialAd;

	/**
	 * End marker from the card layout, made visible by setLastCard.
	 */
	private final View cardEndView;

	private IndicatorView indicator;
	private VerticalTextView txtTopicNormal;
	private VerticalTextView txtTopicBold;
	private BackgroundImageView backgroundImageView;
	private ImageView rightBackgroundView;

	private TextView txtCardHeader;
	private HeadlineNextView headlineNext;

	private View viwContent;
	private ProgressBar pgbLoad;

	private String header;
	private String topic;

	/**
	 * Chooses the banner's bottom margin in onAdLoaded: a fixed margin for the last card,
	 * otherwise a margin stacked above the headline-next view.
	 */
	private boolean lastCard;

	/**
	 * Becomes true when the interstitial request starts, not when the ad arrives.
	 */
	private boolean hasInterstitial;

	/**
	 * needsReload is set by callers and cleared by reload; didntLoad is only stored and returned.
	 */
	private boolean needsReload;
	private boolean didntLoad;

	/**
	 * Registers with Level31DataSource before the child views are looked up; the progress bar,
	 * both background views and the end marker all come from viw_card.
	 */
	public CardView(Context context) {
		super(context);

		inflate(context, R.layout.viw_card, this);
		setBackgroundColor(Color.TRANSPARENT);
		Level31DataSource.getReference().registerCardView(this);

		this.pgbLoad = (ProgressBar) this.findViewById(R.id.pgbLoad);

		this.backgroundImageView = (BackgroundImageView) this.findViewById(R.id.card_view_background);
		this.rightBackgroundView = (ImageView) this.findViewById(R.id.card_view_right_background);
		this.cardEndView = this.findViewById(R.id.card_view_card_end);
	}

	public void setKey(String cardViewKey) {
		this.key = cardViewKey;
	}

	/**
	 * Adds one extra IndicatorView for each card before this one (index of them) and sizes the
	 * content as cardWidth minus marginLeft, minus an extra right margin for CardWebView content.
	 * For example, a 720 px card with a 40 px left margin and non-web content gets 680 px.
	 */
	public void setContentView(View contentView, CardsType type, String header, String topic, int index, int cardWidth, final int marginLeft) {
		final Context context = getContext();

		this.txtCardHeader = (TextView) View.inflate(context, R.layout.viw_card_header, null);

		RelativeLayout viwCardLabel = (RelativeLayout) View.inflate(context, R.layout.viw_card_label, null);
		LinearLayout lytCardIndicator = (LinearLayout) viwCardLabel.findViewById(R.id.card_indicator_layout);

		this.indicator = (IndicatorView) lytCardIndicator.findViewById(R.id.card_indicator);

		this.txtTopicNormal = (VerticalTextView) viwCardLabel.findViewById(R.id.card_name_normal);
		this.txtTopicBold = (VerticalTextView) viwCardLabel.findViewById(R.id.card_name_bold);

		// Indicator dots are 7 dp with 2 dp spacing, and the label is pulled 2 dp past the right
		// edge by a negative margin.
		final int sizeIndicator = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7, getResources().getDisplayMetrics());
		final int marginRightIndicator = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
		final int marginRightCardIndicator = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2, getResources().getDisplayMetrics());

		this.txtCardHeader.setBackgroundResource(type.getCardHeaderResId());
		this.txtCardHeader.setText(header);

		this.header = header;

		// Runs before the label is added and needs rightBackgroundView, which the constructor
		// looked up.
		createRightBackground(cardWidth);

		if (topic != null) {
			// Sentence-cases the topic before formatTopic capitalises later words, so "BORUSSIA
			// DORTMUND" becomes "Borussia dortmund" and then "Borussia Dortmund". The topic must
			// be non-empty because substring(0, 1) throws on an empty string.
			topic = topic.substring(0, 1).toUpperCase() + topic.substring(1).toLowerCase();
			String topicWithoutClaim = formatTopic(topic);

			this.topic = topicWithoutClaim;

			this.txtTopicNormal.setText(topicWithoutClaim);
			this.txtTopicBold.setText(topicWithoutClaim);
			this.txtTopicBold.setTypeface(LayoutManager.INSTANCE.getFontVerdanaBold());
		} else {
			// Without a topic, the whole indicator column and the normal label are hidden, while
			// the bold label keeps its layout visibility.
			lytCardIndicator.setVisibility(View.GONE);
			this.txtTopicNormal.setVisibility(View.GONE);
		}

		RelativeLayout.LayoutParams lpCardHeader = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lpCardHeader.addRule(ALIGN_PARENT_TOP);

		addView(this.txtCardHeader, lpCardHeader);

		RelativeLayout.LayoutParams lpCardLabel = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lpCardLabel.addRule(ALIGN_PARENT_RIGHT);
		// Relies on the inflated header layout carrying the id txtCardHeader.
		lpCardLabel.addRule(BELOW, R.id.txtCardHeader);
		lpCardLabel.rightMargin = marginRightCardIndicator;

		addView(viwCardLabel, lpCardLabel);

		for (int i = 0; i < index; i++) {
			IndicatorView indicatorAdd = new IndicatorView(context);
			LinearLayout.LayoutParams lpIndicator = new LinearLayout.LayoutParams(sizeIndicator, sizeIndicator);
			lpIndicator.setMargins(0, 0, marginRightIndicator, 0);

			// Inserting at position 0 keeps the inflated card_indicator last, so a card at index 2
			// shows two added dots before it.
			lytCardIndicator.addView(indicatorAdd, 0, lpIndicator);
		}

		int cardMarginRight = 0;
		if (contentView instanceof CardWebView) {
			cardMarginRight = (int) getResources().getDimension(R.dimen.navigation_web_view_card_margin_right);
		}

		RelativeLayout.LayoutParams lpContentView = new RelativeLayout.LayoutParams(cardWidth - marginLeft - cardMarginRight, LayoutParams.MATCH_PARENT);
		lpContentView.addRule(RelativeLayout.BELOW, R.id.txtCardHeader);

		int cardViewMarginTop = (int) getResources().getDimension(R.dimen.navigation_card_view_margin_top);
		lpContentView.setMargins(marginLeft, cardViewMarginTop, 0, 0);

		this.viwContent = contentView;

		// The content is added at index 0 and then brought to front, and the label is brought to
		// front after it, so the label draws above the content and the content draws above the
		// header and backgrounds.
		addView(this.viwContent, 0, lpContentView);
		this.viwContent.bringToFront();

		viwCardLabel.bringToFront();
	}

	/**
	 * Fills the whole card with the content and builds no header, label or indicator views. Those
	 * fields stay null, so setEnabled changes nothing and showTopic does nothing for such a card.
	 */
	public void setContentView(View contentView, String header, String topic) {
		RelativeLayout.LayoutParams lpContentView = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		this.viwContent = contentView;
		addView(this.viwContent, 0, lpContentView);
		this.viwContent.bringToFront();

		this.header = header;

		if (topic != null) {
			topic = topic.substring(0, 1).toUpperCase() + topic.substring(1).toLowerCase();
			String topicWithoutClaim = formatTopic(topic);
			this.topic = topicWithoutClaim;
		}
	}

	/**
	 * Enabled shows the bold topic, background, content and headline-next view and hides the right
	 * strip; disabled reverses each of these. Nothing changes unless the full setContentView
	 * created both topic labels.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		if (this.indicator != null) {
			this.indicator.setEnabled(enabled);
		}

		if (this.txtTopicNormal != null && this.txtTopicBold != null) {
			if (enabled) {
				this.txtTopicNormal.setVisibility(View.INVISIBLE);
				this.txtTopicBold.setVisibility(View.VISIBLE);
				this.backgroundImageView.setVisibility(View.VISIBLE);
				this.viwContent.setVisibility(View.VISIBLE);
				this.rightBackgroundView.setVisibility(View.INVISIBLE);
				if (this.headlineNext != null) {
					this.headlineNext.setVisibility(View.VISIBLE);
				}
			} else {
				this.txtTopicNormal.setVisibility(View.VISIBLE);
				this.txtTopicBold.setVisibility(View.INVISIBLE);
				this.backgroundImageView.setVisibility(View.INVISIBLE);
				this.viwContent.setVisibility(View.INVISIBLE);
				this.rightBackgroundView.setVisibility(View.VISIBLE);
				if (this.headlineNext != null) {
					this.headlineNext.setVisibility(View.INVISIBLE);
				}
			}
		}
	}

	/**
	 * Hiding uses GONE, so the label also gives up its space; this does nothing before the full
	 * setContentView.
	 */
	public void showTopic(boolean show) {
		if (this.txtTopicNormal != null) {
			if (show) {
				this.txtTopicNormal.setVisibility(View.VISIBLE);
			} else {
				this.txtTopicNormal.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Formatiert das Topic. Der erste Buchstabe nach jedem Leerzeichen oder Bindestrich wird gross geschrieben.
	 * 
	 * @param topic
	 */
	public String formatTopic(String topic) {
		// Only the first space and the first hyphen are capitalised here. idxLineBreak ends at the
		// hyphen if there is one, otherwise at the space, and the text after it is handled
		// recursively.
		int idxLineBreak = 0;

		if (topic.contains(" ")) {
			idxLineBreak = topic.indexOf(" ");

			String newTopic = topic.substring(0, idxLineBreak + 1);
			// Requires a character after the separator, since a trailing space or hyphen makes
			// this substring throw.
			newTopic += topic.substring(idxLineBreak + 1, idxLineBreak + 2).toUpperCase();
			newTopic += topic.substring(idxLineBreak + 2);

			topic = newTopic;
		}

		if (topic.contains("-")) {
			idxLineBreak = topic.indexOf("-");

			String newTopic = topic.substring(0, idxLineBreak + 1);
			newTopic += topic.substring(idxLineBreak + 1, idxLineBreak + 2).toUpperCase();
			newTopic += topic.substring(idxLineBreak + 2);

			topic = newTopic;
		}

		// Trace: "Rot-weiss essen" becomes "Rot-weiss Essen" and then "Rot-Weiss Essen" with
		// idxLineBreak 3. restTopic "Weiss Essen" still has a space, so it recurses and is
		// reattached after "Rot-".
		String restTopic = topic.substring(idxLineBreak + 1, topic.length());

		if (restTopic.contains(" ") || restTopic.contains("-")) {
			String newTopic = topic.substring(0, idxLineBreak + 1);
			newTopic += formatTopic(restTopic);

			topic = newTopic;
		}

		return topic;
	}

	public void reload() {
		// Only StatisticsCardContainer content reloads its data, but needsReload is cleared for
		// any content whenever a connection is reported. Offline, the flag stays set.
		if (Level31DataSource.getReference().isConnected(this.getContext())) {
			if (this.viwContent instanceof StatisticsCardContainer) {
				StatisticsCardContainer cardContainer = (StatisticsCardContainer) this.viwContent;

				if (!SPONApplication.isReleaseVersion()) {
					Log.d("CardView", "Reload StatisticsCardContainer");
				}

				cardContainer.reloadData();
			} else if(this.viwContent instanceof FrameLayout) {
			} 

			this.needsReload = false;
		}
	}

	public void setBannerAd(String adPosition) {
		// Results come back through onAdLoaded tagged STATISTIC_BANNER_LOWER_CARD.
		AdTask tskAdArticleTop = new AdTask(AdTag.STATISTIC_BANNER_LOWER_CARD, adPosition, getContext(), this);
		tskAdArticleTop.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // ensures parallel execution
	}

	public void setInterstitialAd(String adPosition) {
		AdTask tskAdArticleTop = new AdTask(AdTag.STATISTIC_INTERSTITIAL, adPosition, getContext(), this);
		tskAdArticleTop.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR); // ensures parallel execution

		// Because this is set at request time, hasInterstitial can be true while getInterstitialAd
		// still returns null.
		this.hasInterstitial = true;
	}

	/**
	 * Must run before the banner arrives for onAdLoaded to use the fixed last-card margin.
	 */
	public void setLastCard() {
		this.lastCard = true;
		this.cardEndView.setVisibility(View.VISIBLE);
	}

	/**
	 * Needs the header view created by the full setContentView.
	 */
	public void setHeader(String header) {
		this.header = header;
		this.txtCardHeader.setText(header);
	}

	public String getHeader() {
		return this.header;
	}

	public String getTopic() {
		return this.topic;
	}

	/**
	 * If a banner is already placed, this waits for the headline view's next layout and adds its
	 * height to the banner's bottom margin so the banner sits above it. The listener removes
	 * itself, but each call adds the height again.
	 */
	public void setHeadlineNext(HeadlineNextView headlineNextView) {
		this.headlineNext = headlineNextView;

		if (this.bannerAd != null) {
			this.headlineNext.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

				@SuppressWarnings("deprecation")
				@Override
				public void onGlobalLayout() {
					CardView.this.headlineNext.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					// Expects the banner to carry the RelativeLayout parameters set in onAdLoaded.
					final RelativeLayout.LayoutParams adParams = (LayoutParams) bannerAd.getLayoutParams();
					adParams.bottomMargin += CardView.this.headlineNext.getHeight();

					Context context = getContext();
					// The new parameters are applied on the activity's UI thread; with a
					// non-Activity context the margin changes on the parameters object, but
					// setLayoutParams is not called.
					if (context instanceof Activity) {
						((Activity) context).runOnUiThread(new Runnable() {

							@Override
							public void run() {
								bannerAd.setLayoutParams(adParams);
							}
						});
					}
				}
			});
		}
	}

	public HeadlineNextView getHeadlineNext() {
		return this.headlineNext;
	}

	public View getContentView() {
		return this.viwContent;
	}

	public void hideProgressBar() {
		this.pgbLoad.setVisibility(View.GONE);
	}

	public void setNeedsReload(boolean needsReload) {
		this.needsReload = needsReload;
	}

	public boolean needsReload() {
		return this.needsReload;
	}

	public void setDidntLoad(boolean didntLoad) {
		this.didntLoad = didntLoad;
	}

	public boolean didntLoad() {
		return this.didntLoad;
	}

	public boolean hasInterstitial() {
		return this.hasInterstitial;
	}

	public View getInterstitialAd() {
		return this.interstitialAd;
	}

	/**
	 * Crops a strip from bg_portrait_2x that lies under the card's right edge. ratio converts
	 * screen pixels to bitmap pixels, and the crop starts at the gap between card width and strip
	 * width. For example, a 1440 px bitmap on a 720 px screen gives ratio 2, so a 60 px strip on a
	 * 720 px card crops 120 px starting at x 1320.
	 */
	public void createRightBackground(int cardWidth) {
		int desWidth = (int) getResources().getDimension(R.dimen.navigation_card_right_background_width);

		Bitmap backgroundSource = BitmapFactory.decodeResource(getResources(), R.drawable.bg_portrait_2x);

		float ratio = (float) backgroundSource.getWidth() / getResources().getDisplayMetrics().widthPixels;

		int desWidthOrg = (int) (desWidth * ratio);
		int cardWidthOrg = (int) (cardWidth * ratio);

		int idx = Math.abs(cardWidthOrg - desWidthOrg);

		Bitmap backgroundImage = Bitmap.createBitmap(backgroundSource, idx, 0, desWidthOrg, backgroundSource.getHeight());

		this.rightBackgroundView.setImageBitmap(backgroundImage); // load into ImageView

		this.rightBackgroundView.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends the caller's key and card identifier to CensusManager together with this card's own
	 * key.
	 */
	public void track(String key, String cardIdentifier) {
		CensusManager.INSTANCE.sendEvent(key, cardIdentifier, this.key);
	}

	/**
	 * Ignores events that carry no web view. A banner is sized to the card's current width and one
	 * sixth of it in height, pinned to the bottom with 8 dp side margins, while an interstitial is
	 * only stored.
	 */
	@Override
	public void onAdLoaded(AdLoadedEvent event) {
		WebView ad = event.getWebAd();

		if (ad != null) {
			AdTag adTag = event.getAdTag();

			if (adTag == AdTag.STATISTIC_BANNER_LOWER_CARD) {
				this.bannerAd = ad;

				int HEADLINE_NEXT_MARGIN_BOTTOM = (int) getResources().getDimension(R.dimen.navigation_headline_next_margin_bottom);
				int MARGIN = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
				int MARGIN_BOTTOM = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

				int BANNER_MARGIN_BOTTOM = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35, getResources().getDisplayMetrics());

				int viwCardWidth = this.getWidth();
				// For example, a 720 px card gives a 720 x 120 banner; getWidth returns 0 before
				// the first layout.
				int viwCardHeight = viwCardWidth / 6;

				int height = 0;

				if (this.headlineNext != null) {
					height = this.headlineNext.getHeight();
				}

				final RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(viwCardWidth, viwCardHeight);
				adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

				// The last card uses a fixed 35 dp bottom margin; any other card stacks the banner
				// above the headline view's margin, its height and 2 dp.
				if (this.lastCard) {
					adParams.bottomMargin = BANNER_MARGIN_BOTTOM;
				} else {
					adParams.bottomMargin = HEADLINE_NEXT_MARGIN_BOTTOM + height + MARGIN_BOTTOM;
				}

				adParams.leftMargin = MARGIN;
				adParams.rightMargin = MARGIN;

				// When the headline view exists but has not been laid out, the margin above was
				// computed with height 0, so the banner is added only after the first layout, with
				// that height added.
				if (height == 0 && this.headlineNext != null) {
					this.headlineNext.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							headlineNext.getViewTreeObserver().removeGlobalOnLayoutListener(this);

							adParams.bottomMargin += headlineNext.getHeight();

							addView(bannerAd, adParams);
						}
					});
				} else {
					// Any exception from addView is caught and ignored, and bannerAd stays
					// assigned either way.
					try {
						addView(this.bannerAd, adParams);
					} catch (Exception e) {
					}
				}
			} else if (adTag == AdTag.STATISTIC_INTERSTITIAL) {
				this.interstitialAd = ad;
			}
		}
	}

	public static class BackgroundImageView extends ImageView {

		public BackgroundImageView(Context context) {
			super(context);
		}

		public BackgroundImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		public BackgroundImageView(Context context, AttributeSet attrs, int defStyle) {
			super(context, attrs, defStyle);
		}

		/**
		 * Measures as wide as the screen in pixels and as tall as the height spec's size, whatever
		 * the width spec or image size.
		 */
		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = getResources().getDisplayMetrics().widthPixels;
			int height = MeasureSpec.getSize(heightMeasureSpec);

			setMeasuredDimension(width, height);
		}
	};
}
