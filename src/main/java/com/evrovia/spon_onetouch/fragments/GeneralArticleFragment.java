/*
 * Shows one general news article, given either as a GeneralArticle or as a bare article id.
 * onCreateView binds all views and passes the fragment to a GeneralArticleTask started on the
 * thread pool. It also sends a census event. The public setDataSource(Object) accepts either the
 * loaded ArticleSource or an Exception and dispatches on its type. The ArticleSource handler sizes
 * the image area and fills the texts. It then shows either the single teaser image or a gallery
 * pager that includes the teaser and opens on it. onPageSelected and the two arrow buttons keep
 * the credit text and arrow visibility in step with the pager.
 */
package com.evrovia.spon_onetouch.fragments;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.ArticleGalleryAdapter;
import com.evrovia.spon_onetouch.data.ArticleSource;
import com.evrovia.spon_onetouch.data.HTMLParser;
import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.dto.Article;
import com.evrovia.spon_onetouch.dto.Gallery;
import com.evrovia.spon_onetouch.dto.GeneralArticle;
import com.evrovia.spon_onetouch.dto.Image;
import com.evrovia.spon_onetouch.dto.TeaserImage;
import com.evrovia.spon_onetouch.gui.ShareButton;
import com.evrovia.spon_onetouch.managers.CensusManager;
import com.evrovia.spon_onetouch.tasks.GeneralArticleTask;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralArticleFragment extends Fragment implements ViewPager.OnPageChangeListener {
	
	/**
	 * GeneralArticlesFragment uses this tag when it adds the fragment.
	 */
	public final static String TAG = "frmGeneralArticle";
	
	private FrameLayout layGeneralArticlesArticle;
	private TextView txtDate;
	private TextView txtTopic;
	private TextView txtHeadline;
	private TextView txtTeaser;
	private ImageView imgArticle;
	private TextView txtCredit;
	private ImageView imgGalleryLeft;
	private ImageView imgGalleryRight;
	private ViewPager pagGallery;
	private TextView txtArticle;
	private TextView txtAuthor;
	private TextView txtDateTime;
	private ImageView imgBack;
	private ProgressBar pgbLoad;
	/**
	 * Reused for each date parse in setDataSource, so it must be created in onCreateView before
	 * that runs.
	 */
	private Time time;
	private ShareButton btnShare;
	
	/**
	 * An article passed this way is loaded with the back arrow shown.
	 */
	public static GeneralArticleFragment newInstance(GeneralArticle generalArticle) {
		
		Bundle arguments = new Bundle();
		arguments.putParcelable("com.evrovia.spon_onetouch.GENERAL_ARTICLE", generalArticle);

		GeneralArticleFragment frmGeneralArticle = new GeneralArticleFragment();
		frmGeneralArticle.setArguments(arguments);
		
		return frmGeneralArticle;
	}
	
	/**
	 * An article opened by id alone is shown without the back arrow.
	 */
	public static GeneralArticleFragment newInstance(int articleId) {
		
		Bundle arguments = new Bundle();
		arguments.putInt("com.evrovia.spon_onetouch.ARTICLE_ID", articleId);
		
		GeneralArticleFragment frmGeneralArticle = new GeneralArticleFragment();
		frmGeneralArticle.setArguments(arguments);
		
		return frmGeneralArticle;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		layGeneralArticlesArticle = (FrameLayout) inflater.inflate(R.layout.frm_general_articles_article, container,
				false);
		txtDate = (TextView) layGeneralArticlesArticle.findViewById(R.id.txtDate);
		txtTopic = (TextView) layGeneralArticlesArticle.findViewById(R.id.txtTopic);
		txtHeadline = (TextView) layGeneralArticlesArticle.findViewById(R.id.txtHeadline);
		txtTeaser = (TextView) layGeneralArticlesArticle.findViewById(R.id.txtTeaser);
		imgArticle = (ImageView) layGeneralArticlesArticle.findViewById(R.id.imgArticle);
		txtCredit = (TextView) layGeneralArticlesArticle.findViewById(R.id.txtCredit);
		pagGallery = (ViewPager) layGeneralArticlesArticle.findViewById(R.id.pagGallery);
		imgGalleryLeft = (ImageView) layGeneralArticlesArticle.findViewById(R.id.imgGalleryLeft);
		imgGalleryRight = (ImageView) layGeneralArticlesArticle.findViewById(R.id.imgGalleryRight);
		txtArticle = (TextView) layGeneralArticlesArticle.findViewById(R.id.txtArticle);
		txtAuthor = (TextView) layGeneralArticlesArticle.findViewById(R.id.txtAuthor);
		txtDateTime = (TextView) layGeneralArticlesArticle.findViewById(R.id.txtDateTime);
		imgBack = (ImageView) layGeneralArticlesArticle.findViewById(R.id.imgBack);
		pgbLoad = (ProgressBar) layGeneralArticlesArticle.findViewById(R.id.pgbLoad);
		btnShare = (ShareButton) layGeneralArticlesArticle.findViewById(R.id.btn_share);
		
		time = new Time();
		
		// Both factories set arguments. If neither key is present, no task starts and the progress
		// bar stays.
		Bundle arguments = getArguments();
		
		if (arguments.containsKey("com.evrovia.spon_onetouch.GENERAL_ARTICLE")) {
			
			GeneralArticle generalArticle = (GeneralArticle)arguments.getParcelable("com.evrovia.spon_onetouch.GENERAL_ARTICLE");
			
			GeneralArticleTask generalArticleTask = new GeneralArticleTask(this, generalArticle);
			// The thread-pool executor lets this task run in parallel with other AsyncTasks
			// instead of waiting in the default serial queue.
			generalArticleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			imgBack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getFragmentManager().popBackStack();
				}
			});
			
			CensusManager.INSTANCE.sendEvent(null, "GeneralNews", String.valueOf(generalArticle.getId()));
		}
		else if (arguments.containsKey("com.evrovia.spon_onetouch.ARTICLE_ID")) {
			
			int articleId = arguments.getInt("com.evrovia.spon_onetouch.ARTICLE_ID");
			GeneralArticleTask generalArticleTask = new GeneralArticleTask(this, articleId);
			generalArticleTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			// There is no back arrow when the article was opened by id.
			imgBack.setVisibility(View.GONE);
			
			CensusManager.INSTANCE.sendEvent(null, "GeneralNews", String.valueOf(articleId));
		}
		
		// Registered once here; onPageSelected then updates the credit and arrows for every page
		// change.
		pagGallery.setOnPageChangeListener(this);
		
		imgGalleryLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// ViewPager clamps an index outside the page range, and the arrow is hidden on the
				// first and last pages.
				pagGallery.setCurrentItem(pagGallery.getCurrentItem() - 1, true);
			}
		});
		imgGalleryRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				pagGallery.setCurrentItem(pagGallery.getCurrentItem() + 1, true);
			}
		});
		
		return layGeneralArticlesArticle;
	}

	/**
	 * Reads view widths, so it needs the layout to have been measured.
	 */
	private void setDataSource(ArticleSource articleSource) {

		Article article = articleSource.getArticle();
		Gallery gallery = articleSource.getGallery();

		View viwParent = (View) imgArticle.getParent();
		
		// Gives the image area a 300:144 aspect ratio. Example: parent 720 px and credit 60 px
		// give width 660, scaling 300/660 ≈ 0.4545 and height (int)(144/0.4545) = 316.
		float scaling = 300f / ((float) viwParent.getWidth() - txtCredit.getWidth());
		RelativeLayout.LayoutParams paramsImgArticle = (RelativeLayout.LayoutParams) imgArticle.getLayoutParams();
		RelativeLayout.LayoutParams paramsPagGallery = (RelativeLayout.LayoutParams) pagGallery.getLayoutParams();

		int width = viwParent.getWidth() - txtCredit.getWidth();
		paramsImgArticle.width = width;
		paramsPagGallery.width = width;
		
		int height = (int) (144 / scaling);
		paramsImgArticle.height = height;
		paramsPagGallery.height = height;
		
		if (article != null) {
			
			// The RFC 3339 string is converted to the device's time zone before both formats are
			// rendered.
			time.parse3339(article.getDate());
			time.switchTimezone(TimeZone.getDefault().getID());
			txtDate.setText(time.format("%d.%m.%y"));
			txtDateTime.setText(time.format("%d.%m.%y, %H:%M"));
			txtTopic.setText(article.getTopic());
			txtHeadline.setText(article.getHeadline());
			txtTeaser.setText(article.getTeaser());
			txtArticle.setText(HTMLParser.parseHTML(article.getArticleText()));
			
			// Removes anchor tags and keeps their text. The non-greedy pattern removes only the
			// opening tag, so `<a href="x">Name</a>` becomes "Name". An empty result falls back to
			// the author sign.
			String authorLine = article.getAuthorLine().replace("</a>", "").replaceAll("<a.*?>", "");
			
			if (authorLine == null || authorLine.equals("")) {
				
				authorLine = article.getAuthorSign();
			}
			
			// Html.fromHtml renders the <i> wrapper, so the author line shows in italics.
			txtAuthor.setText(Html.fromHtml(String.format("<i>%s</i>", authorLine)));

			if (gallery != null) {
				
				TeaserImage teaserImage = article.getTeaserImagePano300();
				
				// Captures the digits after "/images/image-" up to the next dash, e.g.
				// ".../images/image-12345-pano.jpg" gives "12345". Both teaser and gallery URLs
				// are matched this way to find the same picture.
				Pattern pat = Pattern.compile("/images/image-([0-9]*)-");
				Matcher m = pat.matcher(teaserImage.getUrl());
				
				String imgIdTeaser = null;
				
				if (m.find()) {
					
					imgIdTeaser = m.group(1);
				}
				
				// find the position of the teaser image in the gallery
				int galleryImageIndex = 0;
				
				// Without a teaser id the index stays 0, so the teaser replaces the first gallery
				// image. If no gallery image matches, the loop ends with the index equal to the
				// list size.
				if (imgIdTeaser != null) {
					
					for (Image galleryImage : gallery.getGalleryImages()) {
						
						m = pat.matcher(galleryImage.getUrlSmall());
						
						if (m.find() && m.group(1).equals(imgIdTeaser)) {
							
							break;
						}
						
						galleryImageIndex++;
					}
				}

				// A copy of the image list is built so the teaser can be inserted without changing
				// the original gallery. The adapter receives both galleries.
				Gallery resultGallery = new Gallery();
				List<Image> lstGalleryImages = new ArrayList<Image>();
				
				for (Image galleryImage : gallery.getGalleryImages()) {
					
					lstGalleryImages.add(galleryImage);
				}
				resultGallery.setGalleryImages(lstGalleryImages);

				Image image = new Image();
				image.setCredit(teaserImage.getCredit());
				image.setUrlSmall(teaserImage.getUrl());
				
				// Example with 5 images: no match leaves index 5, which is above 4, so the teaser
				// is put first and the count becomes "6". A match at 2 replaces slot 2 and keeps
				// "5". Integer.valueOf throws if the count is not numeric.
				if (galleryImageIndex > gallery.getGalleryImages().size() - 1) {
					
					galleryImageIndex = 0;
					resultGallery.setNumberOfImages(String.valueOf(Integer.valueOf(gallery.getNumberOfImages()) + 1));
					lstGalleryImages.add(0, image);
				}
				else {
					
					resultGallery.setNumberOfImages(gallery.getNumberOfImages());
					lstGalleryImages.remove(galleryImageIndex);
					lstGalleryImages.add(galleryImageIndex, image);
				}

				ArticleGalleryAdapter adapter = new ArticleGalleryAdapter(getActivity(), gallery, resultGallery,
						galleryImageIndex);
				pagGallery.setAdapter(adapter);
				pagGallery.setCurrentItem(galleryImageIndex);

				// The pager takes the place of the single image view.
				imgArticle.setVisibility(View.GONE);
				pagGallery.setVisibility(View.VISIBLE);
				
				// Arrows are hidden at the ends of the pager, using the same rule as
				// onPageSelected.
				if (galleryImageIndex == 0) {
					
					imgGalleryLeft.setVisibility(View.INVISIBLE);
				}
				else {
					
					imgGalleryLeft.setVisibility(View.VISIBLE);
				}
				
				if (galleryImageIndex == adapter.getCount() - 1) {
					
					imgGalleryRight.setVisibility(View.INVISIBLE);
				}
				else {
					
					imgGalleryRight.setVisibility(View.VISIBLE);
				}
			}
			else {
				
				// Without a gallery, ImageManager loads the single teaser image directly into
				// imgArticle.
				TeaserImage teaserImagePano300 = article.getTeaserImagePano300();
				ImageManager.INSTANCE.download(teaserImagePano300.getUrl(), imgArticle);
				
				txtCredit.setText(teaserImagePano300.getCredit());
			}
			
			// Only reached with an article, so otherwise the progress bar stays and the share
			// button stays hidden.
			pgbLoad.setVisibility(View.GONE);
			btnShare.setVisibility(View.VISIBLE);
			btnShare.setArticleId(article.getId());
		}
	}
	
	private void setDataSource(Exception ex) {
	}
	
	/**
	 * Dispatches on the runtime type; any other object is ignored.
	 */
	public void setDataSource(Object object) {
		
		if (object instanceof ArticleSource) {
			
			setDataSource((ArticleSource)object);
		}
		else if (object instanceof Exception) {
			
			setDataSource((Exception)object);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

	/**
	 * Takes the credit from the adapter's gallery at the new position, then hides the left arrow
	 * on the first page and the right arrow on the last.
	 */
	@Override
	public void onPageSelected(int position) {
		
		PagerAdapter adapter = pagGallery.getAdapter();
		
		if (adapter instanceof ArticleGalleryAdapter) {
			
			Image image = ((ArticleGalleryAdapter)adapter).getGallery().getGalleryImages().get(position);
			txtCredit.setText(image.getCredit());
		}
		
		if (position == 0) {

			imgGalleryLeft.setVisibility(View.INVISIBLE);
		}
		else {

			imgGalleryLeft.setVisibility(View.VISIBLE);
		}

		if (position == adapter.getCount() - 1) {

			imgGalleryRight.setVisibility(View.INVISIBLE);
		}
		else {

			imgGalleryRight.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) { }
}
