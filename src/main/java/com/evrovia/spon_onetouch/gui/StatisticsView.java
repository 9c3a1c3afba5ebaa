/*
 * Shows a list of statistics entries built from a StatisticsSource: one row per type string, with
 * alternating backgrounds, an icon, a German title and a description. Rows for top-players,
 * top-teams and top-goalgetters open a CardsControllerFragment directly. They do this in a single
 * fragment transaction that hides the logo, navigation and homeball fragments. The two database
 * rows are reported to the OnStatisticClickListener instead. The competition is stored by
 * setDataSource and is needed later by track and by the row click handlers.
 */
package com.evrovia.spon_onetouch.gui;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.StatisticsSource;
import com.evrovia.spon_onetouch.dto.Competition;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.enums.ScrollType;
import com.evrovia.spon_onetouch.events.StatisticClickEvent;
import com.evrovia.spon_onetouch.fragments.CardsControllerFragment;
import com.evrovia.spon_onetouch.interfaces.ContentView;
import com.evrovia.spon_onetouch.listeners.OnStatisticClickListener;
import com.evrovia.spon_onetouch.managers.CensusManager;

import de.spiegel.android.app.sponfussball.R;

import java.util.List;

/**
 * Statistics view.
 * 
 * @see StatisticsSource
 * 
 */
public class StatisticsView extends RelativeLayout implements ContentView {

  private final TextView txtHeader;
  private final LinearLayout layStatistics;
  private Competition competition;
  private OnStatisticClickListener onStatisticClickListener;

  /**
   * Inflates viw_statistics into this view and caches the row container that setDataSource fills.
   */
  public StatisticsView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.viw_statistics, this);
    txtHeader = (TextView) findViewById(R.id.txtHeader);
    layStatistics = (LinearLayout) findViewById(R.id.layStatistics);
  }

  public StatisticsView(Context context) {
    this(context, null);
  }

  /**
   * Events are dropped when no listener is set.
   */
  private void notifyStatisticClickListener(StatisticClickEvent event) {
    if (onStatisticClickListener != null) {
      onStatisticClickListener.onStatisticClick(event);
    }
  }

  /**
   * Rows are appended without clearing layStatistics, so a second call adds a second set of rows.
   */
  private void setDataSource(final StatisticsSource dataSource) {
    Context context = getContext();
    competition = dataSource.getCompetition();
    final String season = dataSource.getSeason();
    List<String> types = dataSource.getTypes();
    // The counter advances for every type, including unknown ones. An unknown type still gets a
    // row, with no icon, text or click handler.
    int counter = 0;
    for (String type : types) {

      RelativeLayout layStatistic = (RelativeLayout) inflate(context, R.layout.itm_statistic, null);

      // add alternating colors
      if (counter % 2 == 0) {
        // Even positions get the dark background and odd ones the light one: rows 0 and 2 are
        // dark, row 1 is light.
        layStatistic.setBackgroundResource(R.drawable.bg_item_statistic_dark);
      }
      else {
        layStatistic.setBackgroundResource(R.drawable.bg_item_statistic_light);
      }
      counter++;

      // Fixed height of 58 times the screen density; for example, density 2.0 gives 116 pixels.
      AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
          (int) (58 * LayoutManager.INSTANCE.getDensity()));
      layStatistic.setLayoutParams(params);
      ImageView imgIcon = (ImageView) layStatistic.findViewById(R.id.imgIcon);
      TextView txtTitle = (TextView) layStatistic.findViewById(R.id.txtTitle);
      TextView txtDescription = (TextView) layStatistic.findViewById(R.id.txtDescription);


      // top-players
      if (type.equals("top-players")) {
        imgIcon.setImageResource(R.drawable.icon_top_players);
        // For competition "WM", a season containing "/" loses its last character, so "2014/"
        // becomes "2014". Other competitions drop the first two characters, so "2013/14" becomes
        // "13/14"; a season shorter than two characters would throw.
        if (competition.getId().equals("WM")) {
          if (season.contains("/")) {
            txtTitle.setText("Top-Spieler " + season.substring(0, season.length() - 1));
          }
          else {
            txtTitle.setText("Top-Spieler " + season);
          }
        }
        else {
          txtTitle.setText("Top-Spieler " + season.substring(2));
        }
        txtDescription.setText("Torjäger, Zweikämpfer, Torhüter - die Top-Spieler im Überblick");
        layStatistic.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {

            // Prefers the competition's current season and falls back to the source's season when
            // it is empty.
            String idSeason = competition.getCurrSeason();
            if (idSeason.equals("")) {
              idSeason = season;
            }
            // sponlogo out
            FragmentManager fragMan = ((Activity) getContext()).getFragmentManager();
            // Everything happens in one transaction. Each setCustomAnimations call applies to the
            // operations added after it, so the logo, navigation, homeball and card steps each get
            // their own animation.
            FragmentTransaction trans = fragMan.beginTransaction();
            trans.setCustomAnimations(R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show,
                R.animator.logo_hide);
            trans.hide(fragMan.findFragmentByTag("frmSponLogo"));

            // navigation out
            trans.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide,
                R.animator.navigation_show, R.animator.navigation_hide);
            trans.hide(fragMan.findFragmentByTag("frmNavigation"));

            // homeball out
            trans.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
            // The homeball fragment only waits through a delay animation while the card controller
            // is added into the same container.
            trans.hide(fragMan.findFragmentById(R.id.layHomeball));
            // cards in
            if (Math.random() > 0.5) {
              // Picks the slide direction at random, with about even odds of right-in or left-in.
              trans.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r,
                  R.animator.level3_hide_l);
            }
            else {
              trans.setCustomAnimations(R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l,
                  R.animator.level3_hide_r);
            }
            // "frmCardsController" is the tag StatisticsCardContainer.reloadData uses to find this
            // fragment again.
            trans.add(R.id.layHomeball,
                CardsControllerFragment.newInstance(CardsType.TOPTEN_PLAYERS, competition.getId(), idSeason),
                "frmCardsController");
            // The back stack entry lets Back undo the hides and the add, using the pop animations
            // given above.
            trans.addToBackStack(null);
            trans.commit();
          }
        });
      }

      // top-teams
      if (type.equals("top-teams")) {
        imgIcon.setImageResource(R.drawable.icon_top_teams);
        // Same title rules as top-players: "WM" seasons with "/" lose their last character, and
        // others drop the first two.
        if (competition.getId().equals("WM")) {
          if (season.contains("/")) {
            txtTitle.setText("Top-Teams " + season.substring(0, season.length() - 1));
          }
          else {
            txtTitle.setText("Top-Teams " + season);
          }
        }
        else {
          txtTitle.setText("Top-Teams " + season.substring(2));
        }
        txtDescription.setText("Ballbesitz, Zweikämpfe, Standards, diese Teams sind Top und Flop");
        layStatistic.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {

            // Same season fallback and transaction as top-players, but the controller opens with
            // TOPTEN_TEAMS.
            String idSeason = competition.getCurrSeason();
            if (idSeason.equals("")) {
              idSeason = season;
            }
            // sponlogo out
            FragmentManager fragMan = ((Activity) getContext()).getFragmentManager();
            FragmentTransaction trans = fragMan.beginTransaction();
            trans.setCustomAnimations(R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show,
                R.animator.logo_hide);
            trans.hide(fragMan.findFragmentByTag("frmSponLogo"));

            // navigation out
            trans.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide,
                R.animator.navigation_show, R.animator.navigation_hide);
            trans.hide(fragMan.findFragmentByTag("frmNavigation"));

            // homeball out
            trans.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
            trans.hide(fragMan.findFragmentById(R.id.layHomeball));
            // cards in
            if (Math.random() > 0.5) {
              trans.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r,
                  R.animator.level3_hide_l);
            }
            else {
              trans.setCustomAnimations(R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l,
                  R.animator.level3_hide_r);
            }
            trans.add(R.id.layHomeball,
                CardsControllerFragment.newInstance(CardsType.TOPTEN_TEAMS, competition.getId(), idSeason),
                "frmCardsController");
            trans.addToBackStack(null);
            trans.commit();
          }
        });
      }

      // top-goalgetters
      if (type.equals("top-goalgetters")) {
        imgIcon.setImageResource(R.drawable.icon_top_players);
        // Unlike the other top rows, this one always drops the first two season characters,
        // whatever the competition.
        txtTitle.setText("Torjäger " + season.substring(2));
        txtDescription.setText("Die Top-Torschützen der Liga auf einen Blick.");
        layStatistic.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            // Opens the same TOPTEN_PLAYERS cards as the top-players row, with the same season
            // fallback and animations.
            String idSeason = competition.getCurrSeason();
            if (idSeason.equals("")) {
              idSeason = season;
            }
            // sponlogo out
            FragmentManager fragMan = ((Activity) getContext()).getFragmentManager();
            FragmentTransaction trans = fragMan.beginTransaction();
            trans.setCustomAnimations(R.animator.logo_show, R.animator.logo_hide, R.animator.logo_show,
                R.animator.logo_hide);
            trans.hide(fragMan.findFragmentByTag("frmSponLogo"));

            // navigation out
            trans.setCustomAnimations(R.animator.navigation_show, R.animator.navigation_hide,
                R.animator.navigation_show, R.animator.navigation_hide);
            trans.hide(fragMan.findFragmentByTag("frmNavigation"));

            // homeball out
            trans.setCustomAnimations(0, R.animator.level3_delay, 0, R.animator.level3_delay);
            trans.hide(fragMan.findFragmentById(R.id.layHomeball));
            // cards in
            if (Math.random() > 0.5) {
              trans.setCustomAnimations(R.animator.level3_show_r, R.animator.level3_hide_l, R.animator.level3_show_r,
                  R.animator.level3_hide_l);
            }
            else {
              trans.setCustomAnimations(R.animator.level3_show_l, R.animator.level3_hide_r, R.animator.level3_show_l,
                  R.animator.level3_hide_r);
            }
            trans.add(R.id.layHomeball,
                CardsControllerFragment.newInstance(CardsType.TOPTEN_PLAYERS, competition.getId(), idSeason),
                "frmCardsController");
            trans.addToBackStack(null);
            trans.commit();
          }
        });
      }

      // database-teams
      if (type.equals("database-teams")) {
        // Database rows do not open fragments themselves; the click is handed to the registered
        // listener.
        imgIcon.setImageResource(R.drawable.icon_db_teams);
        txtTitle.setText("Datenbank Teams");
        txtDescription.setText("Statistiken und Steckbriefe zu allen Mannschaften und Spielern");
        layStatistic.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            // this here is the anonymous OnClickListener, so the event source is the listener
            // object, not the row view.
            notifyStatisticClickListener(new StatisticClickEvent(this, "database-teams"));
          }
        });
      }

      // database-matches
      if (type.equals("database-matches")) {
        imgIcon.setImageResource(R.drawable.icon_db_matches);
        txtTitle.setText("Datenbank Spiele");
        txtDescription.setText("Team- und Spielervergleiche - alle Spiele, alle Fakten");
        layStatistic.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            // As above, the event source is the anonymous listener, and the type string identifies
            // the row.
            notifyStatisticClickListener(new StatisticClickEvent(this, "database-matches"));
          }
        });
      }
      // Each row is added in the order of the source's types.
      layStatistics.addView(layStatistic);
    }

  }

  /*
   * (non-Javadoc)
   * @see com.evrovia.spon_onetouch.interfaces.ContentView#setDataSource(java.lang.Object)
   */
  @Override
  public void setDataSource(Object dataSource) {
    // Any other object type is ignored, and the view stays empty.
    if (dataSource instanceof StatisticsSource) {
      setDataSource((StatisticsSource) dataSource);
    }
  }

  /**
   * Ignores both arguments and builds nothing.
   */
  public void setDataSource(Object dataSource, Object sectionDataSource) {

  }

  /*
   * (non-Javadoc)
   * @see com.evrovia.spon_onetouch.interfaces.ContentView#track()
   */
  @Override
  public void track() {
    // Uses the competition stored by setDataSource, so it must follow a call with a
    // StatisticsSource.
    CensusManager.INSTANCE.sendEvent(competition.getId(), "Statistik", null);
  }

  /*
   * (non-Javadoc)
   * @see com.evrovia.spon_onetouch.interfaces.ContentView#getScrollType()
   */
  @Override
  public ScrollType getScrollType() {
    // Reports NONE as the scroll type for this view.
    return ScrollType.NONE;
  }

  public void setOnStatisticClickListener(OnStatisticClickListener onStatisticClickListener) {
    this.onStatisticClickListener = onStatisticClickListener;
  }

}
