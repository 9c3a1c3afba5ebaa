/*
 * Shows both teams' starting elevens as jerseys on a pitch, either as a plain lineup whose taps
 * open a player card or, in comparison mode, as draggable jerseys plus substitutes that open a
 * head-to-head card on drop. The Level31DataSource singleton loads the match and calls dataLoaded,
 * which leads to setData or to showError. setData builds 11 views per team, groups the players
 * into rows by vertical position and waits for a layout pass to scale a 254 by 413 reference grid
 * onto the real pitch and place each view. Only after that can playAnimation fly the jerseys in,
 * and it does so once.
 */
package com.evrovia.spon_onetouch.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.ColorMatrixColorFilter;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.data.Level31DataSource;
import com.evrovia.spon_onetouch.dto.PlayerLineup;
import com.evrovia.spon_onetouch.dto.TickerEvent;
import com.evrovia.spon_onetouch.dto.TickerMatch;
import com.evrovia.spon_onetouch.enums.CardsType;
import com.evrovia.spon_onetouch.enums.EventType;
import com.evrovia.spon_onetouch.events.CardLoadEvent;
import com.evrovia.spon_onetouch.events.LinkClickEvent;
import com.evrovia.spon_onetouch.gui.CardView;
import com.evrovia.spon_onetouch.gui.HeadlineNextView;
import com.evrovia.spon_onetouch.gui.LineupPlayerView;
import com.evrovia.spon_onetouch.interfaces.SharingInfoProvider;
import com.evrovia.spon_onetouch.listeners.DragAndDrop;
import com.evrovia.spon_onetouch.listeners.OnCardLoadListener;
import com.evrovia.spon_onetouch.listeners.OnLinkClickListener;
import com.evrovia.spon_onetouch.listeners.OnPlayerDragListener;

import de.spiegel.android.app.sponfussball.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeMap;

public class LineupFragment extends Fragment implements View.OnTouchListener, DragAndDrop.OnDropListener,
        CardView.AnimatedCardView, Level31DataSource.Level31Card {

    // Log tag
    private static final String TAG = "LineupFragment";

    /**
     * Delay in milliseconds from the start of the jersey animation set until the substitute views
     * fade in; with 11 pairs started 250 ms apart, the last pair begins its move at 2500 ms, so
     * the backups appear while the final jerseys settle.
     */
    private static final int FADE_IN_BACKUPS_AFTER = 2700;

    // Animation duration in milliseconds
    private static final int ANIMATION_DURATION = 250;
    /**
     * Duration of the fade of a jersey's information to alpha 255, which runs after the jersey
     * reaches its target; the views become touchable only when it ends.
     */
    private static final int ANIMATION_INFORMATION_DURATION = 200;

    // Touch move threshold
    private static float TOUCH_THRESHOLD;

    // Width of the player view
    private static int PLAYER_VIEW_WIDTH;

    // Aspect ratios of the available soccer field backgrounds
    private static final float[] SOCCERFIELD_RATIOS = new float[]{
            0.8445748F,
            0.69733655F,
            0.74486804F,
            0.6150121F
    };

    /**
     * Greyed team logos, plus the image that showError makes visible when no lineup can be shown.
     */
    private ImageView homeLogoImage, guestLogoImage, imgNoData;

    /**
     * Captured in onCreate and used later, also from the animation worker thread to post work back
     * with runOnUiThread.
     */
    private Activity activity;

    /**
     * Root of the inflated layout; setData hangs its one-shot layout listener on it.
     */
    private View fragmentView;

    // Main layout of the fragment
    private RelativeLayout layout;

    /**
     * Containers for the home substitutes (here) and the guest substitutes (next field); made
     * visible only in comparison mode and filled at the end of positionViews.
     */
    private LinearLayout layoutBackupHome;

    private LinearLayout layoutBackupGuest;

    // Header card
    private HeadlineNextView headerView;
    /**
     * Set through setSharingInfoProvider and handed to the header in onCreateView and to each
     * comparison card in onDrop.
     */
    private SharingInfoProvider sharingInfoProvider;

    // For backup player views when in comparison
    private ArrayList<LineupPlayerView> homeBackupViews;
    /**
     * Views for substitutes who came on, created by checkForSpecialEvent only in comparison mode;
     * they start at alpha 0 and animateJerseys fades them to 0.7.
     */
    private ArrayList<LineupPlayerView> guestBackupViews;

    // Lineup lists
    private List<PlayerLineup> backupHome, backupGuest;

    // View lists for jerseys
    private ArrayList<LineupPlayerView> homeViews;
    /**
     * These two lists each hold exactly 11 views from prepareViews; positionViews fills them in
     * lineup order, and animateJerseys moves index i of the home list together with index i of the
     * guest list.
     */
    private ArrayList<LineupPlayerView> guestViews;

    // Lineup matrices
    private TreeMap<Integer, ArrayList<PlayerLineup>> homeLineup;
    /**
     * Players keyed by posY in ascending order, each row sorted descending; built by getLineup and
     * read by positionViews, where the first key becomes row 0, the row gridXForRow always
     * centres.
     */
    private TreeMap<Integer, ArrayList<PlayerLineup>> guestLineup;

    /**
     * Set from the data source in setData or showError; prepareViews, setPlayerForView and
     * checkForSpecialEvent read it, so they must not run before setData.
     */
    private TickerMatch match;

    // List with all special events (red/yellow-red cards and substitutions)
    private ArrayList<TickerEvent> specialEvents;

    // Scale factors
    private float scaleFactorX, scaleFactorY;

    // Horizontal offset for view positioning
    private float offset;

    // Touch points of the current gesture on a player view
    private float startX, startY, endX, endY;

    // Animation state
    private boolean animated;
    // Status of initialization
    private boolean isInit;
    /**
     * Read once from the "isComparison" argument and decides between tap handling and drag and
     * drop, the header text, and whether substitutes are built.
     */
    private boolean isComparison;

    // Sound variables
    private SoundPool soundPool;
    /**
     * Id returned by SoundPool.load in onResume and unloaded in onPause, so it is replaced each
     * time the fragment resumes.
     */
    private int playerSoundId;

    /**
     * Passed on to the header and to comparison cards together with the sharing provider.
     */
    private int section;
    private int subsection;

    /**
     * Told through notifyCardLoaded when the card is ready or has failed; while null, nobody is
     * told.
     */
    private OnCardLoadListener cardLoadListener;
    private OnLinkClickListener linkClickedListener;

    /**
     * Reads the arguments bundle without a null check, so the fragment must be created with
     * arguments; a missing "isComparison" key reads as false.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if it is the comparison
        isComparison = getArguments().getBoolean("isComparison");
        activity = getActivity();

        // These are static fields, so every instance overwrites them with the same dimension
        // values; the touch handler and the fly-in start position read them.
        TOUCH_THRESHOLD = activity.getResources().getDimension(R.dimen.lineup_player_touch_threshold);
        PLAYER_VIEW_WIDTH = (int) activity.getResources().getDimension(R.dimen.lineup_player_view_width);

        // Sound
        soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);

    }

    /**
     * Binds the views, registers with the data source and starts loading, then sets up the header
     * for the current mode and picks a pitch background once the layout has a size. Registration
     * comes before loadData so that a dataLoaded callback raised during loading reaches this card;
     * that callback uses the views bound here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        fragmentView = LayoutInflater.from(activity).inflate(R.layout.frm_lineup, null);

        // The pitch layout the player views are placed into; its measured size sets the scale
        // factors in setData.
        layout = (RelativeLayout) fragmentView.findViewById(R.id.lineup_layout);
        layoutBackupHome = (LinearLayout) fragmentView.findViewById(R.id.lineup_layout_backup_home);
        layoutBackupGuest = (LinearLayout) fragmentView.findViewById(R.id.lineup_layout_backup_guest);
        headerView = (HeadlineNextView) fragmentView.findViewById(R.id.statistics_card_header);
        homeLogoImage = (ImageView) fragmentView.findViewById(R.id.lineup_logo_home);
        guestLogoImage = (ImageView) fragmentView.findViewById(R.id.lineup_logo_guest);
        imgNoData = (ImageView) fragmentView.findViewById(R.id.lineup_no_data);

        // Let the data source know when we have data ready
        Level31DataSource.getReference().registerCard(this);

        // Load data source
        Level31DataSource.getReference().loadData(getArguments(),getActivity());

        // Boolean showing the current status of animation
        animated = false;

        // Comparison mode shows the substitute containers under a smaller header; the normal mode
        // shows a top headline numbered 1 and pads the root layout at the bottom instead.
        if (isComparison) {

            headerView.setHeadline("Freier Spielervergleich");
            headerView.setAsTopHeadline(false, true);
            headerView.setSharingInfoProvider(sharingInfoProvider, section, subsection);

            // Adjust the bottom margin of the header in comparison mode
            int headerMarginBottom = (int) getResources().getDimension(
                    R.dimen.lineup_comparison_header_margin_bottom);
            ((RelativeLayout.LayoutParams) headerView.getLayoutParams()).bottomMargin = headerMarginBottom;

            layoutBackupHome.setVisibility(View.VISIBLE);
            layoutBackupGuest.setVisibility(View.VISIBLE);

        } else {

            headerView.setHeadline("Taktische Aufstellungen");
            headerView.setAsTopHeadline(true, true);
            headerView.setSharingInfoProvider(sharingInfoProvider, section, subsection);
            headerView.setNumber(1);

            // Add fixed padding at the bottom of the root layout
            RelativeLayout lineupRootLayout = (RelativeLayout) fragmentView
                    .findViewById(R.id.lineup_root_layout);
            lineupRootLayout.setPadding(0, 0, 0,
                    (int) activity.getResources().getDimension(R.dimen.lineup_padding_bottom));
        }

        // Color adjustments to grayscale the logos
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(new float[]{0.3f, 0.59f, 0.11f, 0, 0, 0.3f, 0.59f,
                0.11f, 0, 0, 0.3f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 0.3f, 0});
        // The matrix turns each RGB channel into 0.3 R + 0.59 G + 0.11 B, so all three become the
        // same grey, and its last row multiplies alpha by 0.3, so the logos are also drawn at 30
        // percent opacity. Example: a pure red pixel becomes grey 0.3 × 255 ≈ 76.
        homeLogoImage.setColorFilter(filter);
        guestLogoImage.setColorFilter(filter);

        // Bring main layout to front so we can later position the player views inside
        layout.bringToFront();

        // Attach global layout listener to soccer field so we can measure its width and height
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // The listener removes itself first, because a global layout listener would otherwise
            // run again on every later layout pass.
            @Override
            public void onGlobalLayout() {
                layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Get the screen ratio
                float screenRatio = (float) layout.getWidth() / (float) layout.getHeight();
                // Picks the background whose width-to-height ratio is closest to the layout's.
                // Example: a 1080 by 1440 layout has ratio 0.75; the differences to the four
                // ratios are about 0.095, 0.053, 0.005 and 0.135, so index 2 wins.
                int ratioIndex = 0;
                // Starts at 100, far above any difference a finite ratio gives, so the first ratio
                // sets the initial best; with a height of 0 the ratio is infinite or NaN, no
                // comparison succeeds and index 0 stays.
                float smallestDifference = 100;

                for (int i = 0; i < SOCCERFIELD_RATIOS.length; i++) {
                    // Calculate ratio difference
                    float difference = Math.abs(screenRatio - SOCCERFIELD_RATIOS[i]);
                    if (difference < smallestDifference) {
                        smallestDifference = difference;
                        ratioIndex = i;
                    }
                }

                // Set the background, depending on the screen ratio
                switch (ratioIndex) {
                    // The cases follow the order of SOCCERFIELD_RATIOS, so a new background needs
                    // a ratio at the same index and a matching case here.
                    case 0: // 2x
                        layout.setBackgroundResource(R.drawable.soccerfield_2x);
                        break;
                    case 1: // 2x 568h
                        layout.setBackgroundResource(R.drawable.soccerfield_568h_2x);
                        break;
                    case 2: // 2x rotated
                        layout.setBackgroundResource(R.drawable.soccerfield_var1_2x);
                        break;
                    case 3: // 2x rotated 568h
                        layout.setBackgroundResource(R.drawable.soccerfield_var1_568h_2x);
                        break;
                }
            }
        });

        return fragmentView;
    }

    /**
     * Builds the 11 views per team before they are positioned, and is called from setData after
     * match is set. Each view starts disabled and GONE, and only the fly-in in animateJerseys
     * shows and enables it. In comparison mode every view is also hooked into DragAndDrop, whose
     * drop callback is this fragment's onDrop.
     */
    public void prepareViews() {
        homeViews = new ArrayList<LineupPlayerView>();
        guestViews = new ArrayList<LineupPlayerView>();

        // Setup the drag and drop listener
        DragAndDrop du = DragAndDrop.getReference();
        // The drag helper gets the activity as context and this fragment as drop target, so a
        // completed drop between two views ends in onDrop.
        du.setContext(activity);
        du.setOnDropListener(this);

        // Create backup view lists if we are having a comparison
        if (isComparison) {
            // Created only in comparison mode; checkForSpecialEvent and positionViews touch them
            // only in that mode as well.
            homeBackupViews = new ArrayList<LineupPlayerView>();
            guestBackupViews = new ArrayList<LineupPlayerView>();
        }

        // Prepare the lineup views
        for (int i = 0; i < 11; i++) {
            // positionViews takes one view per player by index, so a lineup may hold at most 11
            // players.
            LineupPlayerView homeView = new LineupPlayerView(activity);
            LineupPlayerView guestView = new LineupPlayerView(activity);

            homeView.setHome(true);
            // A disabled view does not pass touches to its OnTouchListener, so taps and drags do
            // nothing until the information fade in animateJerseys enables it.
            homeView.setEnabled(false);
            guestView.setHome(false);
            guestView.setEnabled(false);

            // Colors
            homeView.setColors(match.getHomeTeam().getJerseyColorHomeHex(), match.getHomeTeam().getNumberColorHome(),
                    match.getHomeTeam().getJerseyColorHome());

            // Set colors for guest view
            if (match.getHomeTeam().getJerseyColorHome().equals(match.getGuestTeam().getJerseyColorHome())) {
                // When the home colors are equal
                guestView.setColors(match.getGuestTeam().getJerseyColorGuestHex(), match.getGuestTeam()
                        .getNumberColorGuest(), match.getGuestTeam().getJerseyColorGuest());
                // Both teams list the same home jersey colour, so the guest switches to its away
                // kit; onDrop later reads the view's flag for "hasGuestColors", and the team
                // object is flagged as well.
                guestView.setHasGuestColors(true);
                match.getGuestTeam().setHasGuestColors(true);
            } else if (match.getHomeTeam().getJerseyColorHome().equals("dunkelrot")
                    && match.getGuestTeam().getJerseyColorHome().equals("rot")
                    || match.getHomeTeam().getJerseyColorHome().equals("rot")
                    && match.getGuestTeam().getJerseyColorHome().equals("dunkelrot")) {
                // When the home colors are almost equal
                guestView.setColors(match.getGuestTeam().getJerseyColorGuestHex(), match.getGuestTeam()
                        .getNumberColorGuest(), match.getGuestTeam().getJerseyColorGuest());
                // "dunkelrot" against "rot", in either order, counts as a clash too and gets the
                // same away kit switch.
                guestView.setHasGuestColors(true);
                match.getGuestTeam().setHasGuestColors(true);
            } else {
                // No clash: the guest keeps its home kit and the view's guest-colour flag is not
                // set.
                guestView.setColors(match.getGuestTeam().getJerseyColorHomeHex(), match.getGuestTeam()
                        .getNumberColorHome(), match.getGuestTeam().getJerseyColorHome());
            }

            // Display drag icon when in comparison
            homeView.setDragIcon(isComparison);
            guestView.setDragIcon(isComparison);

            // Check whether we need to provide a touch listener or not
            if (!isComparison) {
                // When it is no comparison, use custom touch listener
                homeView.setOnTouchListener(this);
                // Normal mode: touches go to onTouch, which turns a short tap into a player card
                // link.
                guestView.setOnTouchListener(this);
            } else {
                // When it is comparison, use drag and drop
                homeView.setOnTouchListener(du);
                // Comparison mode: the shared drag helper handles touches, and each view is also
                // registered with it through an OnPlayerDragListener.
                guestView.setOnTouchListener(du);
                du.addListener(new OnPlayerDragListener(homeView));
                du.addListener(new OnPlayerDragListener(guestView));
            }

            // Hidden until animateJerseys shows them, so nothing appears on the pitch before the
            // fly-in.
            homeView.setVisibility(View.GONE);
            guestView.setVisibility(View.GONE);

            // Add the created views to the view lists
            homeViews.add(homeView);
            guestViews.add(guestView);
        }

        // Get backup player list for direct access
        if (isComparison) {
            // Substitute lists are taken only in comparison mode; checkForSpecialEvent searches
            // them for players who came on.
            backupHome = match.getHomeTeam().getBackupPlayers();
            backupGuest = match.getGuestTeam().getBackupPlayers();
        }

    }

    /**
     * Groups a team's players into rows by posY. The TreeMap keeps rows in ascending posY order,
     * which positionViews turns into row indexes 0, 1, 2 and so on. Example: posY values 1, 5, 5
     * and 9 give keys 1, 5 and 9, with two players in row 5. An empty list gives an empty map, and
     * positionViews then places no one.
     */
    public TreeMap<Integer, ArrayList<PlayerLineup>> getLineup(List<PlayerLineup> list) {
        TreeMap<Integer, ArrayList<PlayerLineup>> newLineup = new TreeMap<Integer, ArrayList<PlayerLineup>>();

        // Group the players by their vertical position
        for (PlayerLineup player : list) {

            int posY = player.getPosY();

            if (newLineup.containsKey(posY)) {
                newLineup.get(posY).add(player);
            } else {
                ArrayList<PlayerLineup> arrayList = new ArrayList<PlayerLineup>();
                arrayList.add(player);
                newLineup.put(posY, arrayList);
            }

        }

        // Sort each row in reverse order
        for (Integer key : newLineup.keySet()) {
            // Sorts by PlayerLineup's own ordering and then reverses it, so the columns of a row
            // run in descending order; gridXForRow gives column 0 the smallest x.
            Collections.sort(newLineup.get(key));
            Collections.reverse(newLineup.get(key));
        }

        // Return the newly created lineup
        return newLineup;

    }

    /**
     * Places one view per player on the 254 by 413 reference grid scaled to the pitch, taking row
     * heights from tallGridYForRow, and in comparison mode appends the substitutes afterwards. It
     * needs scaleFactorX, scaleFactorY and the layout's width, so it runs from setData's layout
     * listener. Guest views use the grid x directly, while home views are mirrored across the
     * pitch width.
     */
    public void positionViews(ArrayList<LineupPlayerView> views, TreeMap<Integer, ArrayList<PlayerLineup>> lineup,
                              boolean isGuest) {

        // Number of rows of the lineup
        int numberOfRows = lineup.keySet().size();

        int currentPlayer = 0;
        int currentRow = 0;

        // Shifts every grid x left by 17 scaled units plus half a view width. Example: a 508 px
        // wide layout gives scaleFactorX 2; with a 60 px view width the offset is -34 - 30 = -64.
        offset = -17 * scaleFactorX - activity.getResources().getDimension(R.dimen.lineup_player_view_width) / 2f;

        // currentRow counts the keys in ascending order, so the row index does not depend on the
        // actual posY values.
        for (int row : lineup.keySet()) {

            ArrayList<PlayerLineup> team = lineup.get(row);
            int columns = team.size();

            for (int column = 0; column < columns; column++) {

                PlayerLineup currentPlayerDTO = team.get(column);
                LineupPlayerView currentView = views.get(currentPlayer);

                // Row 0 and any unlisted column count fall back to the centre value 144; see
                // gridXForRow.
                int gridX = gridXForRow(currentRow, column, columns, currentPlayerDTO.getPosX());
                int gridY = tallGridYForRow(currentRow, numberOfRows, isGuest);

                // Example with the numbers above: a guest with gridX 144 lands at 288 - 64 = 224,
                // and one with gridX 47 at 94 - 64 = 30.
                if (isGuest) {
                    // Guest lineup
                    currentView.setX(gridX * scaleFactorX + offset);
                    currentView.setPosX(gridX * scaleFactorX + offset);
                } else {
                    // Home lineup, mirrored horizontally
                    currentView.setX(layout.getWidth() - (gridX * scaleFactorX + offset + activity.getResources()
                            .getDimension(R.dimen.lineup_player_view_width)));
                    // Home x is the pitch width minus the guest-style right edge. With width 508,
                    // scaleFactorX 2, view width 60 and gridX 144 this is 508 - (288 - 64 + 60) =
                    // 224, the same spot as the guest; gridX 47 gives 508 - 90 = 418, the mirror
                    // of the guest's 30.
                    currentView.setPosX(currentView.getX());
                }

                // Set Y position
                currentView.setY(gridY * scaleFactorY);

                // Needed when comparison
                currentView.setPosY(gridY * scaleFactorY);

                // Set the player for this view
                setPlayerForView(currentPlayerDTO, currentView);

                // Remove before adding so the view is never added twice
                layout.removeView(currentView);
                // Adding a view that already has a parent throws, so it is removed first; removing
                // a view that is not a child does nothing, so the first pass is unaffected.
                layout.addView(currentView);

                // Increment the current player index
                currentPlayer++;

            }

            // Increment row
            currentRow++;

        }

        // Add at the bottom
        if (isComparison) {
            // The substitute lists were filled by checkForSpecialEvent during the setPlayerForView
            // calls above, so this has to come after this team's players are set; the views are
            // sorted by LineupPlayerView's own ordering and re-added in that order.
            if (isGuest) {
                // Guest player backups
                Collections.sort(guestBackupViews);
                for (LineupPlayerView guestBackupView : guestBackupViews) {
                    layoutBackupGuest.removeView(guestBackupView);
                    layoutBackupGuest.addView(guestBackupView);
                }
            } else {
                // Home player backups
                Collections.sort(homeBackupViews);
                for (LineupPlayerView homeBackupView : homeBackupViews) {
                    layoutBackupHome.removeView(homeBackupView);
                    layoutBackupHome.addView(homeBackupView);
                }
            }
        }

    }

    /**
     * Copies the player's name, number, ID and position into the view, then marks goalkeepers and,
     * unless the match is a turboticker, any special event.
     */
    public void setPlayerForView(PlayerLineup player, LineupPlayerView view) {
        view.setName(player.getShortName());
        view.setNumber(player.getNumber());
        view.setPlayerID(player.getID());
        view.setPosition(player.getPosition());

        // Tell the view that it's a goal keeper
        if (player.getPosition().equals("TORWART") && view.getColor() != null) {
            // The goalkeeper flag becomes true only for a "TORWART" whose view colour is "weiss",
            // and false for other colours; with no colour nothing is set.
            view.setGoalKeeper(view.getColor().equals("weiss"));
        }

        // Mark special events such as substitutions and sent-off players
        if (!match.isTurboticker()) {
            // Reads specialEvents, which setData assigns after registering the layout listener
            // that leads here, so that listener must not fire before setData returns.
            checkForSpecialEvent(player, view);
        }
    }

    /**
     * Scans the special events in list order, marks the view with the first one that concerns this
     * player, and stops. A substitution matches on getSpecificID as the player going off, while
     * getPlayerID names the player coming on; red and yellow-red cards match on getPlayerID. In
     * comparison mode a matching substitution also creates a hidden, draggable view for the
     * incoming player in the home or guest substitute list.
     */
    public void checkForSpecialEvent(PlayerLineup player, LineupPlayerView view) {
        // Loop through the list containing all the special events
        for (TickerEvent event : specialEvents) {

            // Check whether there is a substitution for the current player
            if (event.getType() == EventType.SUBSTITUTE) {

                // Substitutions without a specific ID are skipped, so they mark nobody.
                if (event.getSpecificID() != null) {

                    // Check for substituted out players
                    if (event.getSpecificID().equals(player.getID())) {

                        // Set the view to a specific event mode
                        view.setSpecialEvent(true);

                        // Show substitution mark
                        view.setEvent(event.getMinute(), R.drawable.tacpos_out_2x);

                        // The new view starts at alpha 0 and is drag-enabled at once;
                        // animateJerseys later fades it in to 0.7.
                        if (isComparison) {
                            // Loop through all backup players to find the player coming into the game

                            // Create a new backup player view
                            LineupPlayerView backupView = new LineupPlayerView(activity);
                            backupView.setAsBackupPlayer();
                            backupView.setSpecialEvent(true);
                            backupView.setAlpha(0f);

                            // Add touch listener
                            DragAndDrop du = DragAndDrop.getReference();
                            backupView.setOnTouchListener(du);
                            du.addListener(new OnPlayerDragListener(backupView));

                            // Check whether the coming in player belongs to home
                            boolean foundPlayer = false;
                            // Home substitutes are searched first, and the flag lets the guest
                            // search run only if no home player matched. A player found in neither
                            // list gets a view that joins no substitute list, so positionViews
                            // never places it.
                            for (PlayerLineup backup : backupHome) {
                                if (event.getPlayerID().equals(backup.getID())) {
                                    // Set all the specific info to the backup player
                                    backupView.setName(backup.getShortName());
                                    backupView.setPlayerID(backup.getID());
                                    backupView.setNumber(backup.getNumber());

                                    // Colors
                                    backupView.setColors(match.getHomeTeam().getJerseyColorHomeHex(),
                                            match.getHomeTeam().getNumberColorHome(), match.getHomeTeam()
                                                    .getJerseyColorHome());

                                    // Show substitution mark
                                    backupView.setEvent(event.getMinute(), R.drawable.tacpos_in_2x);

                                    backupView.setHome(true);

                                    // Add the joker to the backups list
                                    homeBackupViews.add(backupView);

                                    // Set the flag so the rest of the loop won't run
                                    foundPlayer = true;

                                    // Stops at the first substitute with the matching ID.
                                    break;
                                }
                            }

                            // Check whether the coming in player belongs to guest
                            if (!foundPlayer) {
                                for (PlayerLineup backup : backupGuest) {
                                    if (event.getPlayerID().equals(backup.getID())) {
                                        // Set all the specific info to the backup player
                                        backupView.setName(backup.getShortName());
                                        backupView.setPlayerID(backup.getID());
                                        backupView.setNumber(backup.getNumber());

                                        // Set guest colors
                                        if (match.getHomeTeam().getJerseyColorHome()
                                                .equals(match.getGuestTeam().getJerseyColorHome())) {
                                            // Home colors are equal
                                            backupView.setColors(match.getGuestTeam().getJerseyColorGuestHex(), match
                                                    .getGuestTeam().getNumberColorGuest(), match.getGuestTeam()
                                                    .getJerseyColorGuest());
                                            // Same kit-clash rule as in prepareViews, so the
                                            // substitute wears the same kit as the guest starters.
                                            backupView.setHasGuestColors(true);
                                        } else if (match.getHomeTeam().getJerseyColorHome()
                                                .equals("dunkelrot")
                                                && match.getGuestTeam().getJerseyColorHome()
                                                .equals("rot")
                                                || match.getHomeTeam().getJerseyColorHome()
                                                .equals("rot")
                                                && match.getGuestTeam().getJerseyColorHome()
                                                .equals("dunkelrot")) {
                                            // Home colors are almost equal
                                            backupView.setColors(match.getGuestTeam().getJerseyColorGuestHex(), match
                                                    .getGuestTeam().getNumberColorGuest(), match.getGuestTeam()
                                                    .getJerseyColorGuest());
                                            backupView.setHasGuestColors(true);
                                        } else {
                                            backupView.setColors(match.getGuestTeam().getJerseyColorHomeHex(), match
                                                    .getGuestTeam().getNumberColorHome(), match.getGuestTeam()
                                                    .getJerseyColorHome());
                                        }

                                        // Show substitution mark
                                        backupView.setEvent(event.getMinute(), R.drawable.tacpos_in_2x);

                                        backupView.setHome(false);

                                        // Add the joker to the backups list
                                        guestBackupViews.add(backupView);
                                        break;
                                    }
                                }
                            }
                        }

                        // Stop after the first matching event
                        break;
                    }

                }

            } else if (event.getType() == EventType.RED) {

                // Check for players who got a red card
                if (event.getPlayerID().equals(player.getID())) {
                    // A red or yellow-red card marks the player and ends the scan, so any later
                    // event for the same player is not shown.
                    view.setSpecialEvent(true);
                    view.setEvent(event.getMinute(), R.drawable.tacpos_redcard_2x);
                    break;
                }

            } else if (event.getType() == EventType.YELLOWRED) {

                // Player got a yellow-red card and was sent off the field
                if (event.getPlayerID().equals(player.getID())) {
                    view.setSpecialEvent(true);
                    view.setEvent(event.getMinute(), R.drawable.tacpos_yellowredcard_2x);
                    break;
                }

            }

        }

    }

    /**
     * Called through dataLoaded on success. It loads the logos, builds the views, registers a
     * one-shot layout listener, and then builds both lineups and the special-event list. The
     * listener reads those lineups and events, so it must fire only after this method returns; it
     * then scales the grid, positions both teams, sets isInit and reports the card as loaded.
     */
    public void setData() {
        // Get the data from the level3data object
        match = Level31DataSource.getReference().getMatch();

        // Get the images for the coats of arms
        ImageManager.INSTANCE.downloadLogo(match.getHomeTeam().getId(), 290, homeLogoImage);
        ImageManager.INSTANCE.downloadLogo(match.getGuestTeam().getId(), 290, guestLogoImage);

        // Create and setup the views we'll use to place the players on the screen
        prepareViews();

        // Attach global layout listener to fragment view to measure width and height
        fragmentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed first so that positioning runs only once per setData call.
                fragmentView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Calculate the scale factor
                // 254 is the reference width of the soccer field grid
                // 413 is the reference height of the soccer field grid
                scaleFactorX = layout.getWidth() / 254f;
                // Example: a 508 by 826 layout gives both factors 2, so the guest goalkeeper's
                // grid y 383 lands at pixel 766.
                scaleFactorY = layout.getHeight() / 413f;

                // Position the home team
                positionViews(homeViews, homeLineup, false);

                // Position the guest team
                positionViews(guestViews, guestLineup, true);

                // Set view to initiated
                isInit = true;

                // Notify the card load listener
                notifyCardLoaded(new CardLoadEvent(this, getArguments().getInt("section"), getArguments().getInt(
                        "subsection")));

            }
        });

        // Create home and guest lineups as a TreeMap
        homeLineup = getLineup(match.getHomeTeam().getLineup());
        guestLineup = getLineup(match.getGuestTeam().getLineup());

        // Collect the special events (substitutions, red and yellow-red cards)
        specialEvents = new ArrayList<TickerEvent>();
        // Only substitutions, red and yellow-red cards are kept, in the data source's order, which
        // decides which event checkForSpecialEvent meets first; a null event list leaves the list
        // empty.
        ArrayList<TickerEvent> events = Level31DataSource.getReference().getEvents();
        if (events != null) {

            for (TickerEvent event : events) {
                if (event.getType() == EventType.SUBSTITUTE) {
                    specialEvents.add(event);
                } else if (event.getType() == EventType.RED) {
                    specialEvents.add(event);
                } else if (event.getType() == EventType.YELLOWRED) {
                    specialEvents.add(event);
                }
            }
        }

    }

    /**
     * Fallback when loading fails: loads the logos if a match is available, shows the no-data
     * image and still notifies the card listener, so the caller gets a load event either way.
     * isInit stays false, so playAnimation does nothing.
     */
    public void showError() {
        // We will try to load the club logos at least

        // Get any available data from the level3data object
        match = Level31DataSource.getReference().getMatch();

        if (match != null) {
            // Get the images for the coats of arms
            ImageManager.INSTANCE.downloadLogo(match.getHomeTeam().getId(), 290, homeLogoImage);
            ImageManager.INSTANCE.downloadLogo(match.getGuestTeam().getId(), 290, guestLogoImage);
        }

        // Show the no data image
        isInit = false;
        imgNoData.setVisibility(View.VISIBLE);

        // Notify the card load listener
        notifyCardLoaded(new CardLoadEvent(this, getArguments().getInt("section"), getArguments().getInt("subsection")));
    }

    /**
     * Builds one AnimatorSet on a worker thread and starts it on the UI thread. Each home and
     * guest pair is first put off the left edge and made visible, then slides to the centre
     * column, then to its positioned x and y, and then fades its information in and becomes
     * enabled. Pairs follow each other 250 ms apart; in comparison mode the substitutes fade in
     * after a fixed delay.
     */
    public void animateJerseys() {
        final AnimatorSet set = new AnimatorSet();

        new Thread(new Runnable() {

            @Override
            public void run() {
                // Holds the previous pair's middle animator, whatever its name suggests, so each
                // pair's slide to the centre waits for the previous pair's.
                ObjectAnimator oldHomeXAnimator = null;
                // Animate home and guest jerseys
                for (int i = 0; i < homeViews.size(); i++) {

                    final LineupPlayerView homeView = homeViews.get(i);
                    final LineupPlayerView guestView = guestViews.get(i);

                    // The targets are read here, before the reset runnable for this pair is
                    // posted, so they are still the positions set by positionViews.
                    final float homeTargetX = homeView.getX();
                    final float homeTargetY = homeView.getY();
                    final float guestTargetX = guestView.getX();
                    final float guestTargetY = guestView.getY();

                    // Every reset is posted before the final start runnable, so on the UI thread's
                    // queue all views are off-screen and visible before the set starts.
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Start point: one view width left of the pitch, home at grid y 168
                            // and guest at 215, both scaled.
                            homeView.setX(-PLAYER_VIEW_WIDTH);
                            homeView.setY(168 * scaleFactorY);
                            guestView.setX(-PLAYER_VIEW_WIDTH);
                            guestView.setY(215 * scaleFactorY);

                            homeView.setVisibility(View.VISIBLE);
                            guestView.setVisibility(View.VISIBLE);
                        }
                    });

                    // Middle animator
                    float middle = 144 * scaleFactorX + offset;
                    // The middle point 144 × scaleFactorX + offset is where a guest with gridX 144
                    // rests, so every jersey passes through the centre column before moving to its
                    // place.
                    ObjectAnimator homeMiddleXAnimator = ObjectAnimator.ofFloat(homeView, "x", middle);
                    homeMiddleXAnimator.setDuration(ANIMATION_DURATION);

                    ObjectAnimator guestMiddleXAnimator = ObjectAnimator.ofFloat(guestView, "x", middle);
                    guestMiddleXAnimator.setDuration(ANIMATION_DURATION);

                    // Target X animator
                    ObjectAnimator homeXAnimator = ObjectAnimator.ofFloat(homeView, "x", homeTargetX);
                    homeXAnimator.setDuration(ANIMATION_DURATION);

                    ObjectAnimator guestXAnimator = ObjectAnimator.ofFloat(guestView, "x", guestTargetX);
                    guestXAnimator.setDuration(ANIMATION_DURATION);

                    ObjectAnimator homeYAnimator = ObjectAnimator.ofFloat(homeView, "y", homeTargetY);
                    homeYAnimator.setDuration(ANIMATION_DURATION);

                    ObjectAnimator guestYAnimator = ObjectAnimator.ofFloat(guestView, "y", guestTargetY);
                    guestYAnimator.setDuration(ANIMATION_DURATION);

                    // Information animators
                    ObjectAnimator homeInformationAlphaAnimator = ObjectAnimator.ofInt(homeView, "infoAlpha", 255);
                    ObjectAnimator guestInformationAlphaAnimator = ObjectAnimator.ofInt(guestView, "infoAlpha", 255);
                    homeInformationAlphaAnimator.setDuration(ANIMATION_INFORMATION_DURATION);
                    guestInformationAlphaAnimator.setDuration(ANIMATION_INFORMATION_DURATION);
                    // Enables both views of the pair only when their information fade ends, so
                    // they react to touch only after arriving.
                    homeInformationAlphaAnimator.addListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            homeView.setEnabled(true);
                            guestView.setEnabled(true);
                        }
                    });

                    // Play the middle animation at the same time
                    set.play(homeMiddleXAnimator).with(guestMiddleXAnimator);

                    // Is there a predecessor?
                    if (oldHomeXAnimator != null) {
                        // Chaining each pair's middle move after the previous pair's gives the
                        // stagger: pair 0 starts at 0 ms, pair 10 at 2500 ms, reaches its target
                        // at 3000 ms and ends its fade at 3200 ms.
                        set.play(homeMiddleXAnimator).after(oldHomeXAnimator);
                    }

                    // Play everything at the same time
                    set.play(homeXAnimator).with(homeYAnimator);
                    set.play(guestXAnimator).with(guestYAnimator);
                    // These three links make all four target moves of the pair start together, and
                    // the next line starts them after the home slide to the centre, which runs
                    // alongside the guest slide.
                    set.play(homeXAnimator).with(guestXAnimator);

                    // Move after middle animation
                    set.play(homeXAnimator).after(homeMiddleXAnimator);

                    // Informations
                    set.play(homeInformationAlphaAnimator).with(guestInformationAlphaAnimator);
                    // The information fade follows the home y move, which ends together with the
                    // other target moves.
                    set.play(homeInformationAlphaAnimator).after(homeYAnimator);

                    oldHomeXAnimator = homeMiddleXAnimator;
                }

                if (isComparison) {
                    // Animate home backup
                    for (LineupPlayerView backupView : homeBackupViews) {
                        ObjectAnimator fadeInAnimatior = ObjectAnimator.ofFloat(backupView, "alpha", 0.7f);
                        // after(long) delays the fade-in by FADE_IN_BACKUPS_AFTER from the set's
                        // start, not from any jersey; the fade uses the animator's default
                        // duration and stops at alpha 0.7.
                        set.play(fadeInAnimatior).after(FADE_IN_BACKUPS_AFTER);
                    }

                    // Animate guest backup
                    for (LineupPlayerView backupView : guestBackupViews) {
                        ObjectAnimator fadeInAnimatior = ObjectAnimator.ofFloat(backupView, "alpha", 0.7f);
                        set.play(fadeInAnimatior).after(FADE_IN_BACKUPS_AFTER);
                    }
                }

                // The set is started on the UI thread, and the sound plays once for the whole
                // fly-in, not once per jersey.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        set.start();

                        // Check whether sound effects are enabled
                        SharedPreferences settings = activity.getSharedPreferences("settings",
                                Context.MODE_PRIVATE);
                        // Sound effects count as on when the "settings" preferences hold no
                        // "isSoundEffectsActive" value.
                        boolean playSoundEffects = settings.getBoolean("isSoundEffectsActive", true);

                        // Play sound effect
                        if (playSoundEffects) {
                            // Full volume on both channels, priority 1, no loop, normal rate.
                            soundPool.play(playerSoundId, 1, 1, 1, 0, 1f);
                        }
                    }
                });
            }
        }).start();
    }

    public boolean isComparison() {
        return isComparison;
    }

    public void setOnCardLoadListener(OnCardLoadListener listener) {
        cardLoadListener = listener;
    }

    public void setLinkClickedListener(OnLinkClickListener listener) {
        linkClickedListener = listener;
    }

    /**
     * Must be called before onCreateView, where the header receives these values; onDrop also
     * passes them to each comparison card.
     */
    public void setSharingInfoProvider(SharingInfoProvider sharingInfoProvider, int section, int subsection) {
        this.sharingInfoProvider = sharingInfoProvider;
        this.section = section;
        this.subsection = subsection;
    }

    /**
     * Synchronized on this fragment together with notifyLinkClicked; while the listener is null
     * the event is dropped.
     */
    protected synchronized void notifyCardLoaded(CardLoadEvent event) {
        if (cardLoadListener != null) {
            cardLoadListener.onCardLoad(event);
        }
    }

    protected synchronized void notifyLinkClicked(LinkClickEvent event) {
        if (linkClickedListener != null) {
            linkClickedListener.onLinkClick(event);
        }
    }

    /**
     * Maps a player to a reference x on the 254-wide grid, between 47 and 241. Row 0 always gets
     * the centre 144. With one or two players in a row the player's posX picks a band, so a lone
     * player can stand off-centre; with three to five players the column index picks evenly spread
     * slots, and any other count gives 144. Example: two players in a row, posX 7 gives 111 and
     * posX 12 gives 177.
     */
    public int gridXForRow(int currentRow, int currentColumn, int numberOfCols, int posX) {
        int gridX = 144;
        // The goal keeper row stays centered, all other players are placed by columns
        if (currentRow > 0) {
            switch (numberOfCols) {
                case 1:
                    // Bands for a lone player: up to 3 gives 47, 4 to 8 gives 95, 9 to 12 gives
                    // 144, 13 and 14 give 193, 15 and above give 241.
                    if (posX <= 3) {
                        gridX = 47;
                    } else if (posX >= 4 && posX < 9) {
                        gridX = 95;
                    } else if (posX >= 9 && posX < 13) {
                        gridX = 144;
                    } else if (posX >= 13 && posX < 15) {
                        gridX = 193;
                    } else {
                        gridX = 241;
                    }
                    break;
                case 2:
                    // Bands for two players: up to 5 gives 47, 6 to 10 gives 111, 11 to 14 gives
                    // 177, 15 and above give 241, the same slots as a four-player row.
                    if (posX <= 5) {
                        gridX = 47;
                    } else if (posX >= 6 && posX < 11) {
                        gridX = 111;
                    } else if (posX >= 11 && posX < 15) {
                        gridX = 177;
                    } else {
                        gridX = 241;
                    }
                    break;
                case 3:
                    // Column 0 is the first player after getLineup's descending sort and gets the
                    // smallest x; for home views positionViews mirrors this to the right side.
                    switch (currentColumn) {
                        case 0:
                            gridX = 73;
                            break;
                        case 1:
                            gridX = 144;
                            break;
                        case 2:
                            gridX = 215;
                            break;
                    }
                    break;
                case 4:
                    switch (currentColumn) {
                        case 0:
                            gridX = 47;
                            break;
                        case 1:
                            gridX = 111;
                            break;
                        case 2:
                            gridX = 177;
                            break;
                        case 3:
                            gridX = 241;
                            break;
                    }
                    break;
                case 5:
                    switch (currentColumn) {
                        case 0:
                            gridX = 47;
                            break;
                        case 1:
                            gridX = 95;
                            break;
                        case 2:
                            gridX = 144;
                            break;
                        case 3:
                            gridX = 193;
                            break;
                        case 4:
                            gridX = 241;
                            break;
                    }
            }
        }

        return gridX;
    }

    /**
     * Row heights on the reference grid for 3 to 6 rows: home rows start at 1 and go down the
     * pitch, guest rows start at 311 and go up. For any other row count every row keeps the
     * goalkeeper value. Example: a home team with 4 rows gets 1, 42, 84 and 126.
     */
    public int regularGridYForRow(int currentRow, int numberOfRows, boolean isGuest) {

        int gridY = 1;

        if (isGuest) {
            gridY = 311; // Goal keeper
            switch (numberOfRows) {
                case 3:
                    switch (currentRow) {
                        case 1:
                            gridY = 269;
                            break;
                        case 2:
                            gridY = 227;
                            break;
                    }
                    break;
                case 4:
                    switch (currentRow) {
                        case 1:
                            gridY = 269;
                            break;
                        case 2:
                            gridY = 227;
                            break;
                        case 3:
                            gridY = 185;
                            break;
                    }
                    break;
                case 5:
                    switch (currentRow) {
                        case 1:
                            gridY = 276;
                            break;
                        case 2:
                            gridY = 241;
                            break;
                        case 3:
                            gridY = 206;
                            break;
                        case 4:
                            gridY = 171;
                            break;
                    }
                    break;
                case 6:
                    switch (currentRow) {
                        case 1:
                            gridY = 283;
                            break;
                        case 2:
                            gridY = 255;
                            break;
                        case 3:
                            gridY = 227;
                            break;
                        case 4:
                            gridY = 199;
                            break;
                        case 5:
                            gridY = 171;
                            break;
                    }
                    break;
            }
        } else {
            switch (numberOfRows) {
                case 3:
                    switch (currentRow) {
                        case 1:
                            gridY = 42;
                            break;
                        case 2:
                            gridY = 84;
                            break;
                    }
                    break;
                case 4:
                    switch (currentRow) {
                        case 1:
                            gridY = 42;
                            break;
                        case 2:
                            gridY = 84;
                            break;
                        case 3:
                            gridY = 126;
                            break;
                    }
                    break;
                case 5:
                    switch (currentRow) {
                        case 1:
                            gridY = 35;
                            break;
                        case 2:
                            gridY = 70;
                            break;
                        case 3:
                            gridY = 105;
                            break;
                        case 4:
                            gridY = 140;
                            break;
                    }
                    break;
                case 6:
                    switch (currentRow) {
                        case 1:
                            gridY = 28;
                            break;
                        case 2:
                            gridY = 56;
                            break;
                        case 3:
                            gridY = 84;
                            break;
                        case 4:
                            gridY = 112;
                            break;
                        case 5:
                            gridY = 140;
                            break;
                    }
                    break;
            }
        }

        return gridY;
    }

    /**
     * Same scheme as regularGridYForRow but spread over more of the 413-high grid; positionViews
     * uses this one. Home rows start at 1 and guest rows at 383; home rows step about 44 apart for
     * 3 or 4 rows, guest rows 50, and with 5 or 6 rows both step about 42 or 34. Any other row
     * count keeps every row at the goalkeeper value. Example: a guest with 4 rows gets 383, 333,
     * 283 and 233.
     */
    public int tallGridYForRow(int currentRow, int numberOfRows, boolean isGuest) {

        int gridY = 1;

        if (isGuest) {
            gridY = 383; // Goal keeper
            switch (numberOfRows) {
                case 3:
                    switch (currentRow) {
                        case 1:
                            gridY = 333;
                            break;
                        case 2:
                            gridY = 283;
                            break;
                    }
                    break;
                case 4:
                    switch (currentRow) {
                        case 1:
                            gridY = 333;
                            break;
                        case 2:
                            gridY = 283;
                            break;
                        case 3:
                            gridY = 233;
                            break;
                    }
                    break;
                case 5:
                    switch (currentRow) {
                        case 1:
                            gridY = 341;
                            break;
                        case 2:
                            gridY = 299;
                            break;
                        case 3:
                            gridY = 257;
                            break;
                        case 4:
                            gridY = 215;
                            break;
                    }
                    break;
                case 6:
                    switch (currentRow) {
                        case 1:
                            gridY = 349;
                            break;
                        case 2:
                            gridY = 315;
                            break;
                        case 3:
                            gridY = 281;
                            break;
                        case 4:
                            gridY = 247;
                            break;
                        case 5:
                            gridY = 213;
                            break;
                    }
                    break;
            }
        } else {
            switch (numberOfRows) {
                case 3:
                    switch (currentRow) {
                        case 1:
                            gridY = 45;
                            break;
                        case 2:
                            gridY = 89;
                            break;
                    }
                    break;
                case 4:
                    switch (currentRow) {
                        case 1:
                            gridY = 45;
                            break;
                        case 2:
                            gridY = 89;
                            break;
                        case 3:
                            gridY = 133;
                            break;
                    }
                    break;
                case 5:
                    switch (currentRow) {
                        case 1:
                            gridY = 42;
                            break;
                        case 2:
                            gridY = 84;
                            break;
                        case 3:
                            gridY = 126;
                            break;
                        case 4:
                            gridY = 168;
                            break;
                    }
                    break;
                case 6:
                    switch (currentRow) {
                        case 1:
                            gridY = 35;
                            break;
                        case 2:
                            gridY = 69;
                            break;
                        case 3:
                            gridY = 103;
                            break;
                        case 4:
                            gridY = 137;
                            break;
                        case 5:
                            gridY = 171;
                            break;
                    }
                    break;
            }
        }

        return gridY;
    }

    /**
     * Handles taps on player views outside comparison mode. startX and startY hold the touch-down
     * point, and the distance on ACTION_MOVE and ACTION_UP is measured from it, so only an
     * ACTION_UP within TOUCH_THRESHOLD counts as a tap. Always returns true so this view keeps
     * receiving the rest of the gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        LineupPlayerView playerView = (LineupPlayerView) v;

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                startX = event.getRawX();
                startY = event.getRawY();
                // Keeps the parent from taking over the gesture while it may still become a tap.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                break;

            case MotionEvent.ACTION_MOVE:

                endX = event.getRawX();
                endY = event.getRawY();

                float diffX = Math.abs(endX - startX);
                float diffY = Math.abs(endY - startY);

                if (diffX >= TOUCH_THRESHOLD || diffY >= TOUCH_THRESHOLD) {
                    // Once the finger has moved past the threshold the parent may intercept again;
                    // the tap test on ACTION_UP still measures from the start point.
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    break;
                }

                break;

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture gives control back to the parent as well.
                v.getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_UP:

                endX = event.getRawX();
                endY = event.getRawY();

                float differenceX = Math.abs(endX - startX);
                float differenceY = Math.abs(endY - startY);

                if (differenceX < TOUCH_THRESHOLD && differenceY < TOUCH_THRESHOLD) {

                    // A goalkeeper opens the goalkeeper card type and anyone else the field player
                    // type; the player ID string is parsed with Integer.valueOf, so a non-numeric
                    // ID throws NumberFormatException, and the "id" argument is passed along
                    // unchanged.
                    if (playerView.getPosition().equals("TORWART")) {
                        notifyLinkClicked(new LinkClickEvent(this, CardsType.PLAYER_GK_WITH_MATCH, Integer
                                .valueOf(playerView.getPlayerID()), getArguments().getInt("id")));
                    } else {
                        notifyLinkClicked(new LinkClickEvent(this, CardsType.PLAYER_WITH_MATCH, Integer
                                .valueOf(playerView.getPlayerID()), getArguments().getInt("id")));
                    }

                }

                break;

        }

        return true;

    }

    /**
     * Opens a ComparisonFragment for the dragged and the dropped player, added over the card
     * container with a back-stack entry so Back removes it. Its arguments are a copy of this
     * fragment's arguments plus the two player IDs, an image template and the kit flag.
     */
    @Override
    public void onDrop(LineupPlayerView dragView, LineupPlayerView dropView) {

        if (!SPONApplication.isReleaseVersion()) {
            Log.i(TAG, "Compare " + dragView.getPlayerID() + " with " + dropView.getPlayerID());
        }

        // Create fragment arguments
        Bundle arguments = getArguments(), configuration = new Bundle();

        // Prepare the new arguments
        if (arguments != null) {
            // The copy keeps the new keys out of this fragment's own bundle.
            configuration = new Bundle(getArguments());
        }

        // Put the home player first
        if (dragView.isHome()) {
            // "player" is the dragged view when it is a home view; otherwise the dropped view is
            // taken as "player", whichever team it belongs to.
            configuration.putString("player", dragView.getPlayerID());
            configuration.putString("player2", dropView.getPlayerID());
        } else {
            configuration.putString("player", dropView.getPlayerID());
            configuration.putString("player2", dragView.getPlayerID());
        }

        // If we are comparing goalkeepers, then use a different image template
        if (dragView.getPosition() != null && dragView.getPosition().equals("TORWART")) {
            // Only the dragged view's position decides the template; "TORWART" selects the
            // goalkeeper one.
            configuration.putString("template", "31_c3_tw");
        } else {
            configuration.putString("template", "31_c3");
        }

        // Check whether we need to use guest colors
        if (dragView.hasGuestColors() || dropView.hasGuestColors()) {
            // True if either view wears the guest's away kit, so the comparison can use the same
            // colours.
            configuration.putBoolean("hasGuestColors", true);
        } else {
            configuration.putBoolean("hasGuestColors", false);
        }

        // Create comparison card
        ComparisonFragment fragment = new ComparisonFragment();
        fragment.setArguments(configuration);
        fragment.setSharingInfoProvider(sharingInfoProvider, section, subsection);

        // Make the transaction
        FragmentTransaction transaction = this.getFragmentManager().beginTransaction();

        // Set transition random
        if (Math.random() > 0.5) {
            // Math.random() lies in [0, 1), so each side is chosen about half the time.
            transaction.setCustomAnimations(R.animator.level3_show_r, 0, 0, R.animator.level3_hide_r);
        } else {
            transaction.setCustomAnimations(R.animator.level3_show_l, 0, 0, R.animator.level3_hide_l);
        }

        // Add the pop in transition
        transaction.add(R.id.layCardsController, fragment).addToBackStack(null).commit();

    }

    @Override
    public void onPause() {
        // The sound is unloaded on every pause and loaded again in onResume, so playerSoundId is
        // replaced on each resume.
        super.onPause();

        // Release the loaded sound
        soundPool.unload(playerSoundId);

    }

    @Override
    public void onResume() {
        super.onResume();

        // Load the sound effect
        playerSoundId = soundPool.load(activity, R.raw.spieler_animation, 1);

    }

    @Override
    public void onDestroyView() {
        // Unregistering stops the data source from calling dataLoaded for this card after its
        // views are gone; a new onCreateView registers it again.
        super.onDestroyView();

        // Unregister
        Level31DataSource.getReference().unregisterCard(this);

    }

    @Override
    public void playAnimation() {
        // Animates only once per instance and only after positioning has set isInit; a call before
        // that does nothing, and a later call will still animate.
        if (isInit && !animated) {
            animateJerseys();
            animated = true;
        }
    }

    @Override
    public void dataLoaded(boolean success) {
        // Skips the callback when the fragment is not added, since setData and showError use the
        // activity, the views and the arguments.
        if (isAdded()) {
            if (success) {
                setData();
            } else {
                showError();
            }
        }
    }
}
