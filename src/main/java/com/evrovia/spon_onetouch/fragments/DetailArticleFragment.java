package com.evrovia.spon_onetouch.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.ArticleGalleryAdapter;
import com.evrovia.spon_onetouch.data.HTMLParser;
import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.dto.Article;
import com.evrovia.spon_onetouch.dto.Gallery;
import com.evrovia.spon_onetouch.enums.AdTag;
import com.evrovia.spon_onetouch.events.AdLoadedEvent;
import com.evrovia.spon_onetouch.gui.ShareButton;
import com.evrovia.spon_onetouch.listeners.OnAdLoadedListener;
import com.evrovia.spon_onetouch.managers.CensusManager;
import com.evrovia.spon_onetouch.tasks.AdTask;

import de.spiegel.android.app.sponfussball.R;

/**
 * The full article of the article hexagon, with its gallery and the ads above, inside and below
 * the text.
 */
public class DetailArticleFragment extends DetailBaseFragment implements OnAdLoadedListener {

	private FrameLayout webAdArticle2BTop;
	private FrameLayout webAdArticle2BMiddle;
	private FrameLayout webAdArticle2BBottom;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layDetailArticle = inflater.inflate(R.layout.frm_detail_article, container, false);
		TextView txtTopic = (TextView) layDetailArticle.findViewById(R.id.txtTopic);
		TextView txtHeadline = (TextView) layDetailArticle.findViewById(R.id.txtHeadline);
		TextView txtTeaser = (TextView) layDetailArticle.findViewById(R.id.txtTeaser);
		ImageView imgArticle = (ImageView) layDetailArticle.findViewById(R.id.imgArticle);
		TextView txtCredit = (TextView) layDetailArticle.findViewById(R.id.txtCredit);
		ViewPager pagGallery = (ViewPager) layDetailArticle.findViewById(R.id.pagGallery);
		TextView txtArticle = (TextView) layDetailArticle.findViewById(R.id.txtArticle);
		TextView txtAuthor = (TextView) layDetailArticle.findViewById(R.id.txtAuthor);
		ShareButton btnShare = (ShareButton) layDetailArticle.findViewById(R.id.btn_share);
		webAdArticle2BTop = (FrameLayout) layDetailArticle.findViewById(R.id.webAdArticle2BTop);
		webAdArticle2BMiddle = (FrameLayout) layDetailArticle.findViewById(R.id.webAdArticle2BMiddle);
		webAdArticle2BBottom = (FrameLayout) layDetailArticle.findViewById(R.id.webAdArticle2BBottom);

		Bundle arguments = getArguments();
		String continentId = arguments.getString("com.evrovia.spon_onetouch.CONTINENT_ID");
		Article article = arguments.getParcelable("com.evrovia.spon_onetouch.ARTICLE");
		Gallery gallery = arguments.getParcelable("com.evrovia.spon_onetouch.GALLERY");
		Gallery finalGallery = arguments.getParcelable("com.evrovia.spon_onetouch.FINAL_GALLERY");
		// -1 means no start image. The gallery is shown only when both galleries are present and
		// the start image is 0 or more.
		int initial = arguments.getInt("com.evrovia.spon_onetouch.INITIAL", -1);

		txtTopic.setText(article.getTopic());
		txtHeadline.setText(article.getHeadline());
		txtTeaser.setText(article.getTeaser());
		txtArticle.setText(HTMLParser.parseHTML(article.getArticleText()));
		// Link tags are stripped and their text is kept. The pattern is lazy, so each tag is
		// removed on its own: "by <a href=..>X</a> and <a ..>Y</a>" becomes "by X and Y".
		String authorLine = article.getAuthorLine() == null ? "" : article.getAuthorLine().replace("</a>", "").replaceAll("<a.*?>", "");
		// An empty author line falls back to the author sign. Either one is shown in italics.
		txtAuthor.setText(Html.fromHtml(String.format("<i>%s</i>", authorLine.equals("") ? article.getAuthorSign() : authorLine)));

		if (gallery != null && finalGallery != null && initial >= 0) {
			pagGallery.setAdapter(new ArticleGalleryAdapter(getActivity(), gallery, finalGallery, initial));
			pagGallery.setCurrentItem(initial);
			pagGallery.setVisibility(View.VISIBLE);
			imgArticle.setVisibility(View.GONE);
		} else if (article.getTeaserImagePano300() != null) {
			ImageManager.INSTANCE.download(article.getTeaserImagePano300().getUrl(), imgArticle);
			txtCredit.setText(article.getTeaserImagePano300().getCredit());
		}
		btnShare.setArticleId(article.getId());

		for (AdTag adTag : new AdTag[] { AdTag.ARTICLE_2B_TOP, AdTag.ARTICLE_2B_MIDDLE, AdTag.ARTICLE_2B_BOTTOM }) {
			// A plain execute would run AsyncTasks one after another on the serial executor. The
			// thread pool loads the three ads side by side.
			new AdTask(adTag, continentId, getActivity(), this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		CensusManager.INSTANCE.sendEvent(continentId, "L2BArtikel", String.valueOf(article.getId()));
		return layDetailArticle;
	}

	/** Places each ad in its slot. */
	@Override
	public void onAdLoaded(AdLoadedEvent event) {
		WebView webAd = event.getWebAd();
		// No ad came, or the view is already destroyed. The slot then stays hidden.
		if (webAd == null || getView() == null) {
			return;
		}
		FrameLayout laySlot;
		if (event.getAdTag() == AdTag.ARTICLE_2B_TOP) {
			laySlot = webAdArticle2BTop;
		} else if (event.getAdTag() == AdTag.ARTICLE_2B_MIDDLE) {
			laySlot = webAdArticle2BMiddle;
		} else {
			// Every tag other than top and middle goes into the bottom slot.
			laySlot = webAdArticle2BBottom;
		}
		// A view can have only one parent; addView would throw IllegalStateException otherwise.
		if (webAd.getParent() != null) {
			((ViewGroup) webAd.getParent()).removeView(webAd);
		}
		laySlot.addView(webAd);
		laySlot.setVisibility(View.VISIBLE);
	}
}
