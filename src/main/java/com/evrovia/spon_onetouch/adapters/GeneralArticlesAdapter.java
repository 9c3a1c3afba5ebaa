/*
 * Feeds a list of general articles into a list view using two row layouts. The first row is a
 * large teaser with a panorama image whose height is scaled to fill the row width, and it is
 * inflated anew on every call. All later rows use a compact layout that is recycled through
 * convertView and a ViewHolder. Each row starts the teaser image download through ImageManager and
 * shows the article date, topic and headline; the date comes from an RFC 3339 string parsed into
 * one shared Time instance.
 */
package com.evrovia.spon_onetouch.adapters;

import android.content.Context;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.dto.GeneralArticle;
import com.evrovia.spon_onetouch.dto.TeaserImage;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

public class GeneralArticlesAdapter extends BaseAdapter {

  private static final int ITEM_FIRST_ARTICLE = 0;
  private static final int ITEM_ARTICLE = 1;

  private final List<GeneralArticle> generalArticles;
  /**
   * One Time object is reused for all rows; each parse overwrites its state, so the formatted date
   * is taken right after parsing.
   */
  private final Time time;

  public GeneralArticlesAdapter(final List<GeneralArticle> generalArticles) {
    this.generalArticles = generalArticles;
    this.time = new Time();
  }

  @Override
  public int getCount() {
    return generalArticles.size();
  }

  @Override
  public Object getItem(final int position) {
    return generalArticles.get(position);
  }

  @Override
  public long getItemId(final int position) {
    // Row ids come from the article's hashCode.
    return generalArticles.get(position).hashCode();
  }

  @Override
  public View getView(final int position, final View convertView,
      final ViewGroup parent) {
    final Context context = parent.getContext();

    ViewGroup itemView = null;
    final GeneralArticle generalArticle = generalArticles.get(position);
    // The first row never reuses convertView, so a fresh first-row layout is inflated each time.
    if (position == 0) { // first article
      itemView =
          (LinearLayout) View.inflate(context, R.layout.itm_general_article_first,
              null);

      final ImageView imgTeaser =
          (ImageView) itemView.findViewById(R.id.imgTeaser);
      final TextView txtDate = (TextView) itemView.findViewById(R.id.txtDate);
      final TextView txtTopic = (TextView) itemView.findViewById(R.id.txtTopic);
      final TextView txtHeadline =
          (TextView) itemView.findViewById(R.id.txtHeadline);

      // scale teaser image
      final TeaserImage teaserImage = generalArticle.getTeaserImagePano261();

      final ImageManager mgrImage = ImageManager.INSTANCE;
      mgrImage.download(teaserImage.getUrl(), imgTeaser);

      // Ratio of available row width to image width; for example a parent 720 px wide with 20 px
      // padding on each side and a 520 px wide image gives 680 / 520 ≈ 1.31. A parent not yet laid
      // out has width 0, which gives a height of zero or less.
      final float scale =
          (parent.getWidth() - itemView.getPaddingLeft() - itemView
              .getPaddingRight()) / (float) teaserImage.getWidth();
      // Height keeps the image aspect ratio: with the ratio above, a 261 px tall image becomes 341
      // px.
      imgTeaser.getLayoutParams().height =
          (int) (teaserImage.getHeight() * scale);

      // set content
      time.parse3339(generalArticle.getDate());
      // Formats the parsed date as day.month.year, for example "07.06.2014".
      final String date = time.format("%d.%m.%Y");
      txtDate.setText(date);
      txtTopic.setText(generalArticle.getTopic());
      txtHeadline.setText(generalArticle.getHeadline());
    } else {
      // getItemViewType separates position 0 from the others, so a recycled view here always comes
      // from the compact RelativeLayout row.
      itemView = (RelativeLayout) convertView;
      if (itemView == null) {
        final LayoutInflater mgrInflater = LayoutInflater.from(context);
        itemView =
            (RelativeLayout) mgrInflater.inflate(R.layout.itm_general_article,
                parent, false);

        final ViewHolder holder = new ViewHolder();
        holder.imgTeaser = (ImageView) itemView.findViewById(R.id.imgTeaser);
        holder.txtDate = (TextView) itemView.findViewById(R.id.txtDate);
        holder.txtTopic = (TextView) itemView.findViewById(R.id.txtTopic);
        holder.txtHeadline = (TextView) itemView.findViewById(R.id.txtHeadline);

        itemView.setTag(holder);
      }
      // A holder is present whether the view was just inflated or recycled.
      final ViewHolder holder = (ViewHolder) itemView.getTag();

      final ImageManager mgrImage = ImageManager.INSTANCE;
      mgrImage.download(generalArticle.getTeaserImage().getUrl(),
          holder.imgTeaser);

      // set content
      time.parse3339(generalArticle.getDate());
      final String date = time.format("%d.%m.%Y");
      holder.txtDate.setText(date);
      holder.txtTopic.setText(generalArticle.getTopic());
      holder.txtHeadline.setText(generalArticle.getHeadline());
    }

    return itemView;
  }

  /**
   * Gives position 0 a type of its own so the list never hands its view to a compact row.
   */
  @Override
  public int getItemViewType(final int position) {
    int type;

    if (position == 0) {
      type = ITEM_FIRST_ARTICLE;
    } else {
      type = ITEM_ARTICLE;
    }

    return type;
  }

  @Override
  public int getViewTypeCount() {
    // Matches the two type constants ITEM_FIRST_ARTICLE and ITEM_ARTICLE.
    return 2;
  }

  private static class ViewHolder {

    public ImageView imgTeaser;
    public TextView txtDate;
    public TextView txtTopic;
    public TextView txtHeadline;

  }

}
