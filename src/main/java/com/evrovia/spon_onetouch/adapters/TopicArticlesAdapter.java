/*
 * Fills a list with topic article rows, each showing a teaser image, a formatted date, a headline
 * and a topic. getView inflates a row layout only when no recycled view is given, caching its
 * child views in a ViewHolder stored as the row's tag. One Time object is reused by every getView
 * call to parse and format dates.
 */
package com.evrovia.spon_onetouch.adapters;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.dto.TopicArticle;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

public class TopicArticlesAdapter extends BaseAdapter {
	private final List<TopicArticle> topicArticles;
	/**
	 * Reused for every row instead of being allocated on each getView call.
	 */
	private final Time time;

	public TopicArticlesAdapter(final List<TopicArticle> topicArticles) {
		this.topicArticles = topicArticles;
		time = new Time();
	}

	@Override
	public int getCount() {
		return topicArticles.size();
	}

	@Override
	public Object getItem(final int position) {
		return topicArticles.get(position);
	}

	@Override
	public long getItemId(final int position) {
		// The id comes from the article's hashCode, not from its position.
		return topicArticles.get(position).hashCode();
	}

	@Override
	public View getView(final int position, final View view, final ViewGroup parent) {
		final Context context = parent.getContext();
		final TopicArticle topicArticle = topicArticles.get(position);

		// A recycled row arrives here already carrying its ViewHolder tag, so only new rows are
		// inflated and looked up.
		RelativeLayout relativeLayout = (RelativeLayout) view;

		if (relativeLayout == null) {
			relativeLayout = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.itm_topic_article, parent,
					false);

			final ViewHolder viewHolder = new ViewHolder();
			viewHolder.imgTeaser = (ImageView) relativeLayout.findViewById(R.id.imgTeaser);
			viewHolder.txtDate = (TextView) relativeLayout.findViewById(R.id.txtDate);
			viewHolder.txtHeadline = (TextView) relativeLayout.findViewById(R.id.txtHeadline);
			viewHolder.txtTopic = (TextView) relativeLayout.findViewById(R.id.txtTopic);
			relativeLayout.setTag(viewHolder);
		}

		final ViewHolder viewHolder = (ViewHolder) relativeLayout.getTag();
		// The image is requested on every bind, so a recycled row gets the image of its new
		// article.
		ImageManager.INSTANCE.download(topicArticle.getTeaserImageQuadrat90().getUrl(), viewHolder.imgTeaser);

		// Parses an RFC 3339 date such as 2014-03-08T15:30:00 and shows it as 08.03.2014.
		time.parse3339(topicArticle.getDate());
		viewHolder.txtDate.setText(time.format("%d.%m.%Y"));

		viewHolder.txtHeadline.setText(topicArticle.getHeadline());
		viewHolder.txtTopic.setText(topicArticle.getTopic());

		return relativeLayout;
	}

	private static class ViewHolder {
		public ImageView imgTeaser;
		public TextView txtDate;
		public TextView txtHeadline;
		public TextView txtTopic;
	}
}
