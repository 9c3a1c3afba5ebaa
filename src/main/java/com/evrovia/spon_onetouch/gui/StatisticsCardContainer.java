/*
 * Builds one statistics card: inflates a container holding a headline view and a ViewStub, then
 * replaces the stub once with the chosen template layout. Callers set the headline, template name,
 * subnode map, sharing info and listeners. reloadData checks the template name and subnode to
 * decide whether to refetch. If so, ReloadTask reads query parameters from the current cards
 * fragment's arguments, queries DatabaseManager off the UI thread, and pushes the result into the
 * child views. Children take part in refresh and bar animation by implementing
 * Level3StatisticsView or AnimatedBarView.
 */
package com.evrovia.spon_onetouch.gui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RelativeLayout;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.events.CardLoadEvent;
import com.evrovia.spon_onetouch.events.LinkClickEvent;
import com.evrovia.spon_onetouch.fragments.CardsControllerFragment;
import com.evrovia.spon_onetouch.interfaces.SharingInfoProvider;
import com.evrovia.spon_onetouch.listeners.OnCardLoadListener;
import com.evrovia.spon_onetouch.listeners.OnLinkClickListener;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.util.Arrays;
import java.util.Map;

/**
 * Card layouts container.
 * 
 */
public class StatisticsCardContainer extends RelativeLayout {

  /**
   * Static, so all instances share it; each initView overwrites it with the same dimension in
   * pixels.
   */
  private static int HEADLINE_MARGIN_BOTTOM_NO_SUB;
  private Context context;
  private HeadlineNextView headlineView;
  private OnCardLoadListener cardLoadListener;
  private OnLinkClickListener linkClickedListener;
  private SharingInfoProvider sharingInfoProvider;
  private View contentView;
  private ViewStub contentStub;
  private int section, subsection;
  private String template;
  private Map<String, Object> subnode;

  /**
   * Only cards whose template name is in this list can reload. canReload uses an exact,
   * case-sensitive match, so "31_c1" matches and "31_C1" does not.
   */
  private String[] reloadableTemplates = { "31_c1", "31_c1b", "31_d1", "31_d1_1", "31_d2", "31_d3", "31_c3_tw",
      "31_c3_tw_INDIVIDUAL", "31_c3_INTERACTIVE", "31_c3_INDIVIDUAL", "34_b1_zoom", "34_b1_zoom_1", "34_b1_tw",
      "34_b1", "34_b2", "34_b3", "34_b4", "34_b5" };

  public StatisticsCardContainer(Context context) {
    super(context);
    initView(context);
  }

  /**
   * Inflates the container layout into this view and caches the headline and the stub that
   * setTemplateResource later consumes.
   */
  public void initView(Context context) {
    this.context = context;
    View.inflate(context, R.layout.card_statistics_container, this);
    headlineView = (HeadlineNextView) findViewById(R.id.statistics_card_header);
    contentStub = (ViewStub) findViewById(R.id.statistics_card_stub);

    // getDimension returns pixels as a float, and the int cast truncates any fraction.
    HEADLINE_MARGIN_BOTTOM_NO_SUB = (int) this.getResources().getDimension(R.dimen.level3_headline_margin_bottom_no_sub);
  }

  /**
   * Takes effect only on the first call, because a ViewStub can be inflated once. Nulling the stub
   * makes later calls no-ops, so contentView keeps the first template.
   */
  public void setTemplateResource(int resource) {
    if (contentStub != null) {
      contentStub.setLayoutResource(resource);
      contentView = contentStub.inflate();
      contentStub = null;
    }
  }

  /**
   * Scans only the direct children of the content layout, so nested bar views are not started.
   * Does nothing if the template has no statistics_card_content view.
   */
  public void animateContent() {
    ViewGroup contentLayout = (ViewGroup) findViewById(R.id.statistics_card_content);
    if (contentLayout != null) {
      for (int i = 0; i < contentLayout.getChildCount(); i++) {
        View view = contentLayout.getChildAt(i);
        if (view instanceof AnimatedBarView) {
          ((AnimatedBarView) view).showBar();
        }
      }
    }
  }

  /**
   * Needs setSubnode and setTemplate to have been called, and the context must be an Activity for
   * the cast. The controller fragment is found by the same "frmCardsController" tag StatisticsView
   * uses when it adds it.
   */
  public void reloadData() {
    if (subnode != null && canReload()) {
      Fragment fragment = ((Activity) context).getFragmentManager().findFragmentByTag("frmCardsController");
      if (fragment instanceof CardsControllerFragment) {
        // The arguments of the currently shown cards fragment carry the card type, competition,
        // season and entry ids that ReloadTask reads.
        Bundle b = ((CardsControllerFragment) fragment).getCurrentCardsFragment().getArguments();
        new ReloadTask(b).execute();
      }
    }
  }

  /**
   * A null template returns false, since the list holds no null.
   */
  public boolean canReload() {
    return Arrays.asList(reloadableTemplates).contains(template);
  }

  /**
   * Call setSharingInfoProvider first, because section and subsection are handed to the headline
   * here. Chart number 1 is marked as the top headline.
   */
  public void setHeadline(String headline, int chartNumber, boolean sub) {
    headlineView.setHeadline(headline);
    headlineView.setAsTopHeadline(sub, chartNumber == 1);
    headlineView.setSharingInfoProvider(sharingInfoProvider, section, subsection);
    headlineView.setNumber(chartNumber);
    // The reduced bottom margin is applied only to headlines without a subheadline. Otherwise the
    // layout's own margin stays.
    if (!sub) {
      RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) headlineView.getLayoutParams();
      p.bottomMargin = HEADLINE_MARGIN_BOTTOM_NO_SUB;
    }
  }

  public void setTemplate(String template) {
    this.template = template;
  }

  public void setSubnode(Map<String, Object> subnode) {
    this.subnode = subnode;
  }

  public View getContentView() {
    return contentView;
  }

  /**
   * Called once the content is filled. The event carries the section and subsection from
   * setSharingInfoProvider.
   */
  public void cardLoaded() {
    notifyCardLoaded(new CardLoadEvent(this, section, subsection));
  }

  public void setOnCardLoadListener(OnCardLoadListener cardLoadListener) {
    this.cardLoadListener = cardLoadListener;
  }

  public void setLinkClickedListener(OnLinkClickListener listener) {
    linkClickedListener = listener;
  }

  /**
   * section and subsection are reused for headline sharing and for card load events.
   */
  public void setSharingInfoProvider(SharingInfoProvider sharingInfoProvider, int sec, int sub) {
    this.sharingInfoProvider = sharingInfoProvider;
    section = sec;
    subsection = sub;
  }

  /**
   * Synchronized on this container, so listener callbacks from different threads do not
   * interleave.
   */
  protected synchronized void notifyLinkClicked(LinkClickEvent e) {
    if (linkClickedListener != null) {
      linkClickedListener.onLinkClick(e);
    }
  }

  protected synchronized void notifyCardLoaded(CardLoadEvent e) {
    if (cardLoadListener != null) {
      cardLoadListener.onCardLoad(e);
    }
  }

  /**
   * Inner, non-static class, so it reads the enclosing container's context, subnode and views.
   */
  private class ReloadTask extends AsyncTask<Void, Void, Map<String, Object>> {

    /**
     * id and id2 stay -1 when the bundle lacks the entry keys, and that value is passed straight
     * to the queries.
     */
    private int id = -1, id2 = -1, competitionKickerId;
    private String imageSize, logoSize, competitionId, season;
    private Bundle bundle;
    private CardsType type;

    private ReloadTask(Bundle bundle) {
      this.bundle = bundle;
    }

    @Override
    protected void onPreExecute() {
      // onPreExecute runs on the UI thread. All bundle and subnode reads happen here, so
      // doInBackground uses only the copied fields. The competition id lookup also runs here.
      super.onPreExecute();
      type = (CardsType) bundle.getSerializable("com.evrovia.spon_onetouch.CARDS_TYPE");
      competitionId = bundle.getString("com.evrovia.spon_onetouch.COMPETITION_ID");
      season = bundle.getString("com.evrovia.spon_onetouch.SEASON");
      if (bundle.containsKey("com.evrovia.spon_onetouch.ENTRY_ID")) {
        id = bundle.getInt("com.evrovia.spon_onetouch.ENTRY_ID");
      }
      if (bundle.containsKey("com.evrovia.spon_onetouch.ENTRY_ID_2")) {
        id2 = bundle.getInt("com.evrovia.spon_onetouch.ENTRY_ID_2");
      }
      try {
        competitionKickerId = DatabaseManager.INSTANCE.getIdForCompetition(context, competitionId);
      }
      catch (IOException e) {
        // If the lookup fails, competitionKickerId stays 0 and the queries still run with it.
        // Stack traces print only in non-release builds.
        if (!SPONApplication.isReleaseVersion()) {
          e.printStackTrace();
        }
      }
      // Values are cast to String. A missing key yields null, which is passed to the queries.
      logoSize = (String) subnode.get("logoSize");
      imageSize = (String) subnode.get("imageSize");
    }

    @Override
    protected Map<String, Object> doInBackground(Void... params) {
      // Stays null when the type matches no branch or a query throws; onPostExecute then changes
      // nothing.
      Map<String, Object> data = null;
      try {
        // Match cards pass fixed "25" sizes instead of the subnode's logo and image sizes.
        if (type == CardsType.MATCH) {
          data = DatabaseManager.INSTANCE.getMatchCardData((String) subnode.get("key"), competitionKickerId, season,
              id, "25", "25");
        }
        if (type == CardsType.TEAM) {
          data = DatabaseManager.INSTANCE.getTeamCardData((String) subnode.get("key"), competitionKickerId, season, id,
              logoSize, imageSize);
        }
        // Top-ten queries take no entry id and no image sizes.
        if (type == CardsType.TOPTEN_PLAYERS || type == CardsType.TOPTEN_TEAMS) {
          data = DatabaseManager.INSTANCE.getTopTenCardData((String) subnode.get("key"), competitionKickerId, season);
        }
        if (type == CardsType.PLAYER_COACH || type == CardsType.PLAYER || type == CardsType.PLAYER_GK) {
          data = DatabaseManager.INSTANCE.getPlayerCardData((String) subnode.get("key"), competitionKickerId, season,
              id, logoSize, imageSize);
        }
        // Only the player-with-match queries use the second entry id.
        if (type == CardsType.PLAYER_WITH_MATCH || type == CardsType.PLAYER_GK_WITH_MATCH) {
          data = DatabaseManager.INSTANCE.getPlayerMatchCardData((String) subnode.get("key"), competitionKickerId,
              season, id, id2, logoSize, imageSize);
        }
      }
      catch (IOException e) {
        if (!SPONApplication.isReleaseVersion()) {
          e.printStackTrace();
        }
      }
      return data;
    }

    @Override
    protected void onPostExecute(Map<String, Object> data) {
      // Runs on the UI thread, so views can be updated here.
      super.onPostExecute(data);
      if (data != null) {
        // fill chart charts
        if (findViewById(R.id.statistics_card_content) instanceof ViewGroup) {
          // Each direct Level3StatisticsView gets the new data and has its animation flag reset,
          // so animateContent can replay the bars.
          ViewGroup contentLayout = (ViewGroup) findViewById(R.id.statistics_card_content);
          for (int i = 0; i < contentLayout.getChildCount(); i++) {
            View view = contentLayout.getChildAt(i);
            if (view instanceof Level3StatisticsView) {
              ((Level3StatisticsView) view).setData(data);
              ((Level3StatisticsView) view).setAnimationStarted(false);
            }
          }
          animateContent();
        }
        // fill predefined card layouts
        if (findViewById(R.id.match_card_info_layout) != null) {
          // The three layout checks are independent, so a template containing several of these ids
          // gets every matching filler.
          Level3CardFactory.INSTANCE.setMatchCardInfo(StatisticsCardContainer.this, data);
        }
        if (findViewById(R.id.lineup_card_info_layout) != null) {
          Level3CardFactory.INSTANCE.setLineupCardInfo(StatisticsCardContainer.this, data);
        }
        if (findViewById(R.id.player_comparison_card_info) != null) {
          Level3CardFactory.INSTANCE.setPlayerComparisonCardInfo(StatisticsCardContainer.this, data);
        }
      }
    }

  }

  /**
   * Implemented by direct children of the content layout whose bars animateContent starts.
   */
  public interface AnimatedBarView {
    public void showBar();

  }

  /**
   * Implemented by chart views that ReloadTask refills with reloaded data.
   */
  public interface Level3StatisticsView {
    public void setData(Map<String, Object> data);

    public void setAnimationStarted(boolean bool);
  }

}
