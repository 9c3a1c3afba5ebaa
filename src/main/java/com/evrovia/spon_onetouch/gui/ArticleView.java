/*
 * Shows one article in a scrollable layout: headline, date, teaser, a single image or a swipeable
 * gallery, body text split around an ad slot, credit, author and a share button.
 * setDataSource(Object) picks a private overload by the runtime type of its argument. A
 * BallArticle or TopicArticle fills the header and is kept in initArticle. A later ArticleSource
 * fills the body and, if a gallery is present, builds the pager around the teaser image, so it
 * must come after one of those two. An AdLoadedEvent puts an ad WebView into the container between
 * the two body parts. zoom() opens a detail fragment and internal link clicks push new fragments,
 * both only once the data they need is set.
 */
package com.evrovia.spon_onetouch.gui;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.format.Time;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.ArticleGalleryAdapter;
import com.evrovia.spon_onetouch.data.ArticleSource;
import com.evrovia.spon_onetouch.data.HTMLParser;
import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.dto.Article;
import com.evrovia.spon_onetouch.dto.BallArticle;
import com.evrovia.spon_onetouch.dto.FallbackText;
import com.evrovia.spon_onetouch.dto.Gallery;
import com.evrovia.spon_onetouch.dto.Image;
import com.evrovia.spon_onetouch.dto.TeaserImage;
import com.evrovia.spon_onetouch.dto.TopicArticle;
import com.evrovia.spon_onetouch.enums.AdTag;
import com.evrovia.spon_onetouch.enums.InternalLinkType;
import com.evrovia.spon_onetouch.enums.ScrollType;
import com.evrovia.spon_onetouch.events.AdLoadedEvent;
import com.evrovia.spon_onetouch.events.InternalLinkClickEvent;
import com.evrovia.spon_onetouch.fragments.DetailArticleFragment;
import com.evrovia.spon_onetouch.fragments.DetailGalleryFragment;
import com.evrovia.spon_onetouch.fragments.GeneralArticlesFragment;
import com.evrovia.spon_onetouch.homeball.IPHyphenator;
import com.evrovia.spon_onetouch.interfaces.ContentView;
import com.evrovia.spon_onetouch.interfaces.Resettable;
import com.evrovia.spon_onetouch.interfaces.Zoomable;
import com.evrovia.spon_onetouch.listeners.OnInternalLinkClickListener;
import com.evrovia.spon_onetouch.managers.CensusManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ArticleView extends RelativeLayout implements ContentView, Resettable, Zoomable, ViewPager.OnPageChangeListener, OnInternalLinkClickListener {
	
	/**
	 * Set through initContinentId and only passed on to the detail fragment in zoom().
	 */
	private String continentId;
	
	/**
	 * Pager index of the teaser image after an ArticleSource with a gallery, or -1 without one;
	 * sent to the detail fragment under the INITIAL key.
	 */
	private int initial;
	
	private final ScrollView scrArticle;
	
	private final TextView txtHeadline;
	private final TextView txtDate;
	private final TextView txtTeaser;
	
	private final ShareButton btnShare;
	
	private final ImageView imgArticle;
	private final ViewPager pagGallery;
	private final ImageView imgGalleryLeft;
	private final ImageView imgGalleryRight;
	private final TextView txtArticlePreAd;
	private final FrameLayout layAdContainer;
	private final TextView txtArticlePostAd;
	private final TextView txtCredit;
	private final TextView txtAuthor;
	private final TextView txtDateTime;
	
	/**
	 * Built in the constructor from the already scaled headline size, so the hyphenator measures
	 * text as txtHeadline will draw it.
	 */
	private Paint headlinePaint;
	private Paint teaserPaint;
	
	/**
	 * Headlines added through addHyphenatedBallArticle; cleared on each BallArticle source and
	 * searched by id when a TopicArticle is shown.
	 */
	private final List<BallArticle> ballArticles;
	
	/**
	 * One Time instance reused by both header paths to parse and format the article date.
	 */
	private final Time time;
	
	/**
	 * Full article from the last ArticleSource; null until then and reset by the TopicArticle
	 * path, which makes zoom() return false.
	 */
	private Article article;
	private Gallery gallery;
	
	/**
	 * The BallArticle or TopicArticle shown last; it decides which teaser image variant the
	 * gallery uses and which id track() sends.
	 */
	private Object initArticle;
	

	/**
	 * Sizes the scroll view to the hexagon base width and the image and pager to that width minus
	 * 10dp times scale, with a 300:144 aspect. Example: width 600, density 2, scale 1 gives 580 px
	 * wide, factor 580/300 ≈ 1.93 and height 144 × 1.93 ≈ 278 px.
	 */
	public ArticleView(Context context) {
		super(context);
		
		inflate(context, R.layout.viw_article, this);
		
		scrArticle = (ScrollView) findViewById(R.id.scrArticle);
		
		txtHeadline = (TextView) findViewById(R.id.txtHeadline);
		txtDate = (TextView) findViewById(R.id.txtDate);
		txtTeaser = (TextView) findViewById(R.id.txtTeaser);
		
		btnShare = (ShareButton) findViewById(R.id.btn_share);
		
		imgArticle = (ImageView) findViewById(R.id.imgArticle);
		pagGallery = (ViewPager) findViewById(R.id.pagGallery);
		imgGalleryLeft = (ImageView) findViewById(R.id.imgGalleryLeft);
		imgGalleryRight = (ImageView) findViewById(R.id.imgGalleryRight);
		txtArticlePreAd = (TextView) findViewById(R.id.txtArticlePreAd);
		layAdContainer = (FrameLayout) findViewById(R.id.layAdContainer);
		txtArticlePostAd = (TextView) findViewById(R.id.txtArticlePostAd);
		txtCredit = (TextView) findViewById(R.id.txtCredit);
		txtAuthor = (TextView) findViewById(R.id.txtAuthor);
		txtDateTime = (TextView) findViewById(R.id.txtDateTime);
		
		final LayoutManager mgrLayout = LayoutManager.INSTANCE;
		
		final int hexagonBaseWidth = mgrLayout.getHexagonBaseWidth();
		final float density = mgrLayout.getDensity();
		final float scale = mgrLayout.getScale();
		
		final RelativeLayout.LayoutParams scrArticleParams = (RelativeLayout.LayoutParams) scrArticle.getLayoutParams();
		
		scrArticleParams.width = hexagonBaseWidth;
		
		final RelativeLayout.LayoutParams imgArticleParams = (RelativeLayout.LayoutParams) imgArticle.getLayoutParams();
		final RelativeLayout.LayoutParams pagGalleryParams = (RelativeLayout.LayoutParams) pagGallery.getLayoutParams();
		
		final float imgArticleParamsWidth = scrArticleParams.width - 10f * density * scale;
		
		final float imgArticleScale = imgArticleParamsWidth / 300;
		
		pagGalleryParams.width = imgArticleParams.width = (int) imgArticleParamsWidth;
		pagGalleryParams.height = imgArticleParams.height = (int) (144 * imgArticleScale);
		
		// getTextSize returns pixels, so the layout size is multiplied by scale and set back in px
		// units; this runs once per view.
		txtHeadline.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtHeadline.getTextSize() * scale);
		txtDate.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtDate.getTextSize() * scale);
		txtTeaser.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtTeaser.getTextSize() * scale);
		txtCredit.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtCredit.getTextSize() * scale);
		txtArticlePreAd.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtArticlePreAd.getTextSize() * scale);
		txtArticlePostAd.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtArticlePostAd.getTextSize() * scale);
		txtAuthor.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtAuthor.getTextSize() * scale);
		txtDateTime.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtDateTime.getTextSize() * scale);
		
		// Created after the text sizes are scaled so its size matches the scaled headline.
		headlinePaint = new Paint();
		
		headlinePaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/verdanab.ttf"));
		headlinePaint.setTextSize(txtHeadline.getTextSize());
        headlinePaint.setAntiAlias(true);
        headlinePaint.setSubpixelText(true);
        headlinePaint.setTextScaleX(txtHeadline.getTextScaleX());
        
        teaserPaint = new Paint();
		
		teaserPaint.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/verdanab.ttf"));
		teaserPaint.setTextSize(txtTeaser.getTextSize());
        teaserPaint.setAntiAlias(true);
        teaserPaint.setSubpixelText(true);
        teaserPaint.setTextScaleX(txtTeaser.getTextScaleX());
		
		pagGallery.setOnPageChangeListener(this);
		// The arrows step the pager by one page; onPageSelected hides each arrow at its end of the
		// gallery.
		imgGalleryLeft.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pagGallery.setCurrentItem(pagGallery.getCurrentItem() - 1, true);
			}
		});
		imgGalleryRight.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				pagGallery.setCurrentItem(pagGallery.getCurrentItem() + 1, true);
			}
		});
		
		ballArticles = new ArrayList<BallArticle>();
		
		time = new Time();
		
		article = null;
	}
	
	/**
	 * Fallback content fills only headline, teaser and the 300 pano image; date, author, credit
	 * and share button are left as they are.
	 */
	private void setDataSource(FallbackText fallbackText) {
		
		txtHeadline.setText(fallbackText.getHeadline());
		txtTeaser.setText(fallbackText.getTeaser());
		
		ImageManager.INSTANCE.download(fallbackText.getTeaserImagePano300().getUrl(), imgArticle);
		
	}
	
	/**
	 * Always shows the single image, not the pager, and clears the stored hyphenated headlines
	 * before showing this article.
	 */
	private void setDataSource(BallArticle article) {
		
		pagGallery.setVisibility(GONE);
		imgGalleryLeft.setVisibility(GONE);
		imgGalleryRight.setVisibility(GONE);
		imgArticle.setVisibility(VISIBLE);
		
		ballArticles.clear();
		
		initArticle = article;
		
		txtHeadline.setText(article.getHeadline());
		// Teaser is the bold topic followed by an en dash, then the teaser HTML, all parsed into
		// styled text.
		txtTeaser.setText(HTMLParser.parseHTML("<html><b>" + article.getTopic() + " \u2013</b> " + article.getTeaser() + "</html>"));
		
		// The date is read as RFC 3339 and moved to the device time zone, then shown short and
		// with the time.
		time.parse3339(article.getDate());
		time.switchTimezone(TimeZone.getDefault().getID());
		
		txtDate.setText(time.format("%d.%m.%y"));
		txtDateTime.setText(time.format("%d.%m.%y, %H:%M Uhr"));
		
		final TeaserImage teaserImagePano261 = article.getTeaserImagePano261();
		
		ImageManager.INSTANCE.download(teaserImagePano261.getUrl(), imgArticle);
		txtCredit.setText(teaserImagePano261.getCredit());
		// Removes anchor tags but keeps their text, e.g. "Von <a href=x>Name</a>" becomes "Von
		// Name"; an empty result falls back to the author sign.
		String author = article.getAuthorLine().replace("</a>", "").replaceAll("<a.*?>", "");
		if (author == null || author.equals("")) {
			author = article.getAuthorSign();
		}
		// The author line is shown in italics.
		txtAuthor.setText(Html.fromHtml(String.format("<i>%s</i>", author)));
		
		btnShare.setVisibility(VISIBLE);
		btnShare.setArticleId(article.getId());
		
	}
	
	/**
	 * Clears any ad and its bottom margin left from an earlier article, and sets article to null
	 * so zoom() stays off until the ArticleSource arrives.
	 */
	private void setDataSource(TopicArticle article) {
		
		//Reset possible ad
		layAdContainer.removeAllViews();
		final RelativeLayout.LayoutParams layAdContainerParams = (RelativeLayout.LayoutParams) layAdContainer.getLayoutParams();
		layAdContainerParams.bottomMargin = 0;
		
		pagGallery.setVisibility(GONE);
		imgGalleryLeft.setVisibility(GONE);
		imgGalleryRight.setVisibility(GONE);
		imgArticle.setVisibility(VISIBLE);
		
		initArticle = article;
		this.article = null;
		
		String hyphenatedHeadline = null;
		
		// Takes the headline of a stored ball article with the same id; the loop does not stop, so
		// the last match wins.
		for (final BallArticle ballArticle : ballArticles) {
			
			if (ballArticle.getId() == article.getId()) {
				hyphenatedHeadline = ballArticle.getHeadline();
			}
			
		}
		
		final IPHyphenator hyphenator = new IPHyphenator();
		
		
		// hyphenator implementation
		if (hyphenatedHeadline == null) {
			// Without a stored headline, hyphenates the raw one for a 170dp wide line measured
			// with headlinePaint.
			txtHeadline.setText(hyphenator.getHyphenatedHeadline(article.getHeadline(), headlinePaint, (int) (170 * LayoutManager.INSTANCE.getDensity())));
		} else {
			txtHeadline.setText(hyphenatedHeadline);
		}
		
		txtTeaser.setText(HTMLParser.parseHTML("<html><b>" + article.getTopic() + " \u2013</b> " + article.getTeaser() + "</html>"));
		
		time.parse3339(article.getDate());
		time.switchTimezone(TimeZone.getDefault().getID());
		
		txtDate.setText(time.format("%d.%m.%y"));
		txtDateTime.setText(time.format("%d.%m.%y, %H:%M Uhr"));
		
		String author = article.getAuthorLine().replace("</a>", "").replaceAll("<a.*?>", "");
		if (author == null || author.equals("")) {
			author = article.getAuthorSign();
		}
		txtAuthor.setText(Html.fromHtml(String.format("<i>%s</i>", author)));
		
		btnShare.setVisibility(VISIBLE);
		
		btnShare.setArticleId(article.getId());
		
	}
	
	/**
	 * Splits the body at the first closing paragraph tag into at most two parts. Example:
	 * "<p>A</p><p>B</p>" gives "<p>A" and "<p>B</p>", so "A" goes above the ad and the rest below
	 * it.
	 */
	private void setDataSource(ArticleSource source) {
		
		article = source.getArticle();
		gallery = source.getGallery();
		
		if (article != null) {
			final String[] articleTexts = article.getArticleText().split("</p>", 2);
			
			// The first paragraph gets this view as link listener, so internal links in it reach
			// onInternalLinkClick.
			txtArticlePreAd.setText(HTMLParser.parseHTML(articleTexts[0].replace("<p>", "").replace("</p>", ""), this));
			
			// With no closing paragraph tag the split has one part and the text below the ad is
			// not set here.
			if (articleTexts.length == 2) {
				txtArticlePostAd.setText(HTMLParser.parseHTML(articleTexts[1]));
			}
			
			// LinkMovementMethod makes the links in both text views clickable.
			txtArticlePreAd.setMovementMethod(LinkMovementMethod.getInstance());
			txtArticlePostAd.setMovementMethod(LinkMovementMethod.getInstance());
			
			// A topic article without a gallery shows its 300 pano image and credit in place of
			// the header image.
			if (initArticle instanceof TopicArticle && gallery == null) {
				
				final TeaserImage teaserImagePano300 = article.getTeaserImagePano300();
				
				ImageManager.INSTANCE.download(teaserImagePano300.getUrl(), imgArticle);
				
				txtCredit.setText(teaserImagePano300.getCredit());
				
			}
			
			if (gallery != null) {
				
				final TeaserImage teaserImage;
				
				// A ball article uses its 261 pano image as teaser; any other source uses the
				// article's 300 pano image.
				if (initArticle instanceof BallArticle) {
					teaserImage = ((BallArticle) initArticle).getTeaserImagePano261();
				} else {
					teaserImage = article.getTeaserImagePano300();
				}
				
				// Pulls the numeric image id from the teaser URL and looks for the gallery image
				// whose small URL carries the same id.
				final Pattern pattern = Pattern.compile("/images/image-([0-9]*)-");
				
				Matcher matcher = pattern.matcher(teaserImage.getUrl());
				
				final String imageId;
				
				if (matcher.find()) {
					imageId = matcher.group(1);
				} else {
					imageId = null;
				}
				
				// Without a match the loop runs to the end, so index equals the gallery size.
				// Without a teaser id the loop is skipped and index stays 0.
				int index = 0;
				
				if (imageId != null) {
					for (final Image galleryImage : gallery.getGalleryImages()) {
						
						matcher = pattern.matcher(galleryImage.getUrlSmall());
						
						if (matcher.find() && matcher.group(1).equals(imageId)) {
							break;
						}
						
						index++;
						
					}
				}
				
				// A new list, so the removal and insert below leave the source gallery's list
				// unchanged.
				final Gallery finalGallery = new Gallery();
				
				final List<Image> finalGalleryImages = new ArrayList<Image>();
				
				for (final Image galleryImage : gallery.getGalleryImages()) {
					finalGalleryImages.add(galleryImage);
				}
				
				finalGallery.setGalleryImages(finalGalleryImages);
				
				final Image initGalleryImage = new Image();
				
				initGalleryImage.setCredit(teaserImage.getCredit());
				initGalleryImage.setUrlSmall(teaserImage.getUrl());
				
				// Example with ids 11, 22, 33: teaser 22 gives index 1 and replaces that entry;
				// teaser 44 gives index 3 > 2, so the teaser is put first, the count goes from "3"
				// to "4" and index is set to 0.
				if (index > (gallery.getGalleryImages().size() - 1)) {
					index = 0;
					finalGallery.setNumberOfImages(String.valueOf(Integer.valueOf(gallery.getNumberOfImages()) + 1));
					finalGalleryImages.add(0, initGalleryImage);
				} else {
					finalGallery.setNumberOfImages(gallery.getNumberOfImages());
					finalGalleryImages.remove(index);
					finalGalleryImages.add(index, initGalleryImage);
				}
				
				// The adapter gets the original and the merged gallery and the start index, which
				// reset() later reads back as the init position.
				final ArticleGalleryAdapter adapter = new ArticleGalleryAdapter(getContext(), gallery, finalGallery, index);
				
				pagGallery.setAdapter(adapter);
				
				pagGallery.setCurrentItem(index);
				
				imgArticle.setVisibility(GONE);
				pagGallery.setVisibility(VISIBLE);
				
				// Arrows are hidden at the first and last page, the same rule as in
				// onPageSelected.
				if (index == 0) {
					imgGalleryLeft.setVisibility(INVISIBLE);
				} else {
					imgGalleryLeft.setVisibility(VISIBLE);
				}
				
				if (index == (adapter.getCount() - 1)) {
					imgGalleryRight.setVisibility(INVISIBLE);
				} else {
					imgGalleryRight.setVisibility(VISIBLE);
				}
				
				initial = index;
				
			} else {
				initial = -1;
			}
			
			txtArticlePreAd.setVisibility(VISIBLE);
			txtArticlePostAd.setVisibility(VISIBLE);
			txtAuthor.setVisibility(VISIBLE);
			txtDateTime.setVisibility(VISIBLE);
		}
		
	}
	
	/**
	 * Only an ARTICLE_2A_MIDDLE ad with a WebView is placed; other tags are ignored.
	 */
	private void setDataSource(AdLoadedEvent event) {
		
		final WebView webAd = event.getWebAd();
		final AdTag adTag = event.getAdTag();
		
		if (adTag == AdTag.ARTICLE_2A_MIDDLE && webAd != null) {
			webAd.setId(R.id.webAdArticle2A);
			
			final float density = LayoutManager.INSTANCE.getDensity();
			// Ad height is one sixth of the container width less 10dp, e.g. 600 px at density 2
			// gives 580 / 6 = 96 px.
			final int adWidth = layAdContainer.getWidth() - (int) (10f * density);
			final int adHeight = adWidth / 6;
			
			final FrameLayout.LayoutParams webAdParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, adHeight);
			
			layAdContainer.addView(webAd, webAdParams);
			
			final RelativeLayout.LayoutParams layAdContainerParams = (RelativeLayout.LayoutParams) layAdContainer.getLayoutParams();
			// The 11dp bottom margin stays until the TopicArticle path sets it back to 0.
			layAdContainerParams.bottomMargin = (int) (11f * density);
		}
		
	}

	public void initContinentId(String continentId) {
		this.continentId = continentId;
	}
	
	/**
	 * Ignores both arguments.
	 */
	public void setDataSource(Object source1, Object source2) {}
	
	@Override
	public void setDataSource(Object source) {
		if (source instanceof BallArticle) {
			setDataSource((BallArticle) source);
		} else if (source instanceof TopicArticle) {
			setDataSource((TopicArticle) source);
		} else if (source instanceof ArticleSource) {
			setDataSource((ArticleSource) source);
		} else if (source instanceof FallbackText) {
			setDataSource((FallbackText) source);
		} else if (source instanceof AdLoadedEvent) {
			setDataSource((AdLoadedEvent) source);
		}
	}

	@Override
	public void track() {
		
		final String adv;
		
		if (initArticle instanceof BallArticle) {
			adv = String.valueOf(((BallArticle) initArticle).getId());
		} else if (initArticle instanceof TopicArticle) {
			adv = String.valueOf(((TopicArticle) initArticle).getId());
		} else {
			adv = "";
		}
		
		CensusManager.INSTANCE.sendEvent(null, "Artikel", adv);
	}

	@Override
	public ScrollType getScrollType() {
		return ScrollType.VERTICAL;
	}

	@Override
	public void reset() {
		scrArticle.scrollTo(0, 0);
		if (pagGallery.getVisibility() == VISIBLE) {
			final PagerAdapter adapter = pagGallery.getAdapter();
			if (adapter != null && adapter instanceof ArticleGalleryAdapter) {
				pagGallery.setCurrentItem(((ArticleGalleryAdapter) adapter).getInitPosition());
			}
		}
	}

	@Override
	public boolean zoom() {
		
		final boolean zoomed;
		
		if (article == null) {
			zoomed = false;
		} else {
		
			final Bundle bundle = new Bundle();
			
			bundle.putString("com.evrovia.spon_onetouch.CONTINENT_ID", continentId);
			bundle.putParcelable("com.evrovia.spon_onetouch.ARTICLE", article);
			if (pagGallery.getAdapter() != null) {
				bundle.putParcelable("com.evrovia.spon_onetouch.FINAL_GALLERY", ((ArticleGalleryAdapter) pagGallery.getAdapter()).getGallery());
			}
			bundle.putParcelable("com.evrovia.spon_onetouch.GALLERY", gallery);
			bundle.putInt("com.evrovia.spon_onetouch.INITIAL", initial);
			
			final Fragment frmDetailArticle = new DetailArticleFragment();
			
			frmDetailArticle.setArguments(bundle);
			
			final FragmentManager manager = ((Activity) getContext()).getFragmentManager();
			final FragmentTransaction transaction = manager.beginTransaction();
			
			// Hides the logo and honeycomb fragments, adds the detail fragment into the homeball
			// container and puts the change on the back stack so Back restores them.
			transaction.hide(manager.findFragmentByTag("frmSponLogo"));
			transaction.hide(manager.findFragmentByTag("frmHoneycombs"));
			transaction.add(R.id.layHomeball, frmDetailArticle, "frmDetailArticle");
			
			transaction.addToBackStack("STACK_PUSH_NOTIFICATION");
			
			transaction.commit();
			
			zoomed = true;
		}
		
		return zoomed;
	}

	@Override
	public void onPageScrollStateChanged(int state) {}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	@Override
	public void onPageSelected(int position) {
		final PagerAdapter adapter = pagGallery.getAdapter();
		
		if (adapter instanceof ArticleGalleryAdapter) {
			txtCredit.setText(((ArticleGalleryAdapter) adapter).getGallery().getGalleryImages().get(position).getCredit());
		}
		
		setTag(R.id.tagInitial, position);
		
		if (position == 0) {
			imgGalleryLeft.setVisibility(INVISIBLE);
		} else {
			imgGalleryLeft.setVisibility(VISIBLE);
		}
		
		if (position == (adapter.getCount() - 1)) {
			imgGalleryRight.setVisibility(INVISIBLE);
		} else {
			imgGalleryRight.setVisibility(VISIBLE);
		}
	}

	/**
	 * Stored headlines are used when a TopicArticle with the same id is shown.
	 */
	public void addHyphenatedBallArticle(BallArticle ballArticle) {
		ballArticles.add(ballArticle);
	}

	@Override
	public void onInternalLinkClick(InternalLinkClickEvent event) {
		
		final InternalLinkType internalLinkType = event.getInternalLinkType();
		final int id = event.getId();
		
		Log.d("DEBUG", "InternalLinkClick: " + internalLinkType.name() + " - " + id);
		
		if (internalLinkType == InternalLinkType.ARTICLE) {
			
			final GeneralArticlesFragment frmGeneralArticles = GeneralArticlesFragment.newInstance(id);
			
			final FragmentManager manager = ((Activity) getContext()).getFragmentManager();
			final FragmentTransaction transaction = manager.beginTransaction();
			
			final Fragment frmSponLogo = manager.findFragmentByTag("frmSponLogo");
			
			// The logo fragment is hidden only if it is visible; navigation and the fragment now
			// in the homeball container are always hidden.
			if (frmSponLogo.isVisible()) {
				transaction.hide(frmSponLogo);
			}
			
			transaction.hide(manager.findFragmentByTag("frmNavigation"));
			transaction.hide(manager.findFragmentById(R.id.layHomeball));
			transaction.add(R.id.layHomeball, frmGeneralArticles, "frmGeneralArticles");
			
			transaction.addToBackStack("STACK_GENERAL_ARTICLES");
			
			transaction.commit();
			
		} else if (internalLinkType == InternalLinkType.GALLERY) {
			
			final DetailGalleryFragment frmDetailGallery = DetailGalleryFragment.newInstance(id);
			
			final FragmentManager manager = ((Activity) getContext()).getFragmentManager();
			final FragmentTransaction transaction = manager.beginTransaction();
			
			final Fragment frmSponLogo = manager.findFragmentByTag("frmSponLogo");
			
			if (frmSponLogo.isVisible()) {
				transaction.hide(frmSponLogo);
			}
			
			transaction.hide(manager.findFragmentByTag("frmNavigation"));
			transaction.hide(manager.findFragmentById(R.id.layHomeball));
			// Added under the same tag as the article fragment, but recorded under a different
			// back stack name.
			transaction.add(R.id.layHomeball, frmDetailGallery, "frmGeneralArticles");
			
			transaction.addToBackStack("STACK_PUSH_NOTIFICATION");
			
			transaction.commit();
			
		}
		
	}
	
}
