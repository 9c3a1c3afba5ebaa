/*
 * Builds a table texture for a continent's ranking. It is a group table when the first team has a
 * group, otherwise a league table. All the work happens in the constructor. It picks one of four
 * layouts from singleFlag, the group flag and the shape, and scales margins and text by the
 * inherited scaleFactor. It adds a headline (multi-texture) or a league header with logo (single),
 * then the coloured background, a list adapter with optional colour styles, and a mask image.
 */
package com.evrovia.spon_onetouch.homeball.textures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Looper;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.adapters.BallGroupsAdapter;
import com.evrovia.spon_onetouch.adapters.BallRankingAdapter;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.enums.ContinentType;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.homeball.dto.HeaderVariables;
import com.evrovia.spon_onetouch.homeball.dto.LayoutLoader;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.util.Arrays;

/**
 * Texture für die Rankings UND Gruppentabellen
 */
@SuppressLint("NewApi")
public class Ranking extends TextureGenerator {
    @SuppressWarnings("unused")
    private static final String TAG = null;

    private int texture_width;

    String picturename = "";
    private int texture_height = 64;
    int ID = -1;

    /**
     * True when the first ranking team has a non-empty group name. This selects the group layouts,
     * the competition-abbreviation headline and BallGroupsAdapter.
     */
    private boolean isGroupTable = false;

    /**
     * Assigned only when singleFlag is false.
     */
    private TextView txtHeadline;

    /**
     * These header views are assigned only when singleFlag is true.
     */
    private RelativeLayout layHexagonHeader;
    private TextView txtHexagonHeader;
    private ImageView imgHexagonHeader;
    
    Context context;

    public Ranking(Context context, int ID, Continent continent,
            String backgroundcolor, boolean singleFlag) {

        super(context, null, ID, singleFlag);

        // Only the first team is inspected, so the ranking must hold at least one team.
        if (continent.getRanking().getRankingTeams().get(0).getGroup()
                .length() > 0) {
            isGroupTable = true;
        }
        
        // Fuer HTC oder Samsung muss ein Loop erzeugt und vorbereitet werden
        this.context = context;
        if (Arrays.asList("HTC", "samsung").contains(Build.MANUFACTURER)) {
            // Looper.prepare throws if the thread already has a Looper, so it is called only when
            // myLooper() returns null.
            Looper looper = Looper.myLooper();
            if (looper == null) {
                Looper.prepare();
            }
        }

        
        RelativeLayout layRanking;

        // Single league tables use the layout with a headline row, whose headline, game and points
        // labels are scaled. Group tables drop their header row only on shapes whose name contains
        // fuenfeck.
        if (singleFlag && !isGroupTable) {

            layRanking = (RelativeLayout) View.inflate(context, R.layout.viw_homeball_ranking_header, null);

        	LinearLayout layHeadline = (LinearLayout) layRanking.findViewById(R.id.layHeadline);
            TextView txtHeadline = (TextView) layHeadline.findViewById(R.id.txtHeadline);
            TextView txtSpiel = (TextView) layHeadline.findViewById(R.id.txtSpiel);
            TextView txtPunkte = (TextView) layHeadline.findViewById(R.id.txtPunkte);
            
            applyScaleFaktor(txtHeadline);
            applyScaleFaktor(txtSpiel);
            applyScaleFaktor(txtPunkte);

        } else {

            if (isGroupTable) {

                // Beim Fuenfeck wird die Gruppentabelle ohne Kopfzeile angezeigt
                if (getShape().contains("fuenfeck")) {
                    layRanking = (RelativeLayout) View.inflate(context,
                            R.layout.viw_homeball_rankinggroup_noheader, null);
                } else {
                    layRanking = (RelativeLayout) View.inflate(context,
                            R.layout.viw_homeball_rankinggroup_header, null);

                    LinearLayout layHeadline = (LinearLayout) layRanking.findViewById(R.id.layHeadline);
                    TextView txtSpiel = (TextView) layHeadline.findViewById(R.id.txtSpiel);
                    TextView txtPunkte = (TextView) layHeadline.findViewById(R.id.txtPunkte);
                    
                    applyScaleFaktor(txtSpiel);
                    applyScaleFaktor(txtPunkte);

                }

            } else {

                layRanking = (RelativeLayout) View.inflate(context,
                        R.layout.viw_homeball_ranking_noheader, null);

            }
        }
        
        // List margins are multiplied by scaleFactor and truncated: a 7 px margin at factor 1.5
        // becomes 10.
        ListView lstRanking = (ListView) layRanking.findViewById(R.id.lstRankedTeams);
        ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lstRanking.getLayoutParams();
        mlp.setMargins((int) (mlp.leftMargin * scaleFactor), (int) (mlp.topMargin * scaleFactor), (int) (mlp.rightMargin * scaleFactor), (int) (mlp.bottomMargin * scaleFactor));

        // The texture is square, with both sides set to the texture width.
        layRanking.setLayoutParams(new RelativeLayout.LayoutParams(LayoutManager.INSTANCE.getTextureWidth(), LayoutManager.INSTANCE.getTextureWidth()));

        // Multi-texture tables show a text headline; single tables show the league header with
        // logo instead.
        if (!singleFlag) {

            txtHeadline = (TextView) layRanking.findViewById(R.id.txtHeadline);
            if (isGroupTable) {
            	txtHeadline.setText(DatabaseManager.INSTANCE.getAbbreviationForCompetition(continent.getCompetitionId()));
            	applyScaleFaktor(txtHeadline);
            } else {
            	// The Live-Tabelle title is used only in LIVE mode and when the continent has at
            	// least one current live match.
            	if (LiveModeManager.INSTANCE.getLiveModeState() == LiveModeManager.LiveModeState.LIVE && LiveModeManager.INSTANCE.getCurrLiveMatches(continent.getId()).size() > 0) {
            		txtHeadline.setText("Live-Tabelle " + ContinentType.valueOf(continent.getId()).getShortName());
            		applyScaleFaktor(txtHeadline);
            	} else {
            		txtHeadline.setText("Tabelle " + ContinentType.valueOf(continent.getId()).getShortName());
            		applyScaleFaktor(txtHeadline);
            	}
            }
            
            // The headline's margins are scaled the same way as the list's, and the params are set
            // back on the view.
            RelativeLayout.LayoutParams layParams = (RelativeLayout.LayoutParams) txtHeadline.getLayoutParams();
            layParams.setMargins((int) (layParams.leftMargin * scaleFactor), (int) (layParams.topMargin * scaleFactor), (int) (layParams.rightMargin * scaleFactor), (int) (layParams.bottomMargin * scaleFactor));
            txtHeadline.setLayoutParams(layParams);
            
        } else {

            layHexagonHeader = (RelativeLayout) layRanking.findViewById(R.id.layHexagonHeader);
            txtHexagonHeader = (TextView) layRanking.findViewById(R.id.txtHexagonHeader);
            imgHexagonHeader = (ImageView) layRanking.findViewById(R.id.imgHexagonHeader);
           
            // Per-league header values supply the title and logo padding and an optional font size
            // in pixels. A font size of 0 keeps the layout's own size.
            HeaderVariables headerVal = LayoutLoader.getHeaderValForLeague(continent.getId());
            txtHexagonHeader.setPadding(headerVal.getMarginLeftTitle(), 0, 0, 0);
            if (headerVal.getFontSize() != 0) {
            	txtHexagonHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerVal.getFontSize());
            }
            // Lange Liganamen werden schmaler dargestellt
            if (getCutLeague(continent.getId()).length() > 14) {
            	txtHexagonHeader.setTextScaleX(0.95f);
            } else {
            	txtHexagonHeader.setTextScaleX(1.1f);
            }
            
            txtHexagonHeader.setText(getCutLeague(continent.getId()));
            imgHexagonHeader.setPadding(headerVal.getMarginLeftLogo(), 0, 0, 0);

            ViewGroup.LayoutParams layoutParams = layHexagonHeader.getLayoutParams();
            // Only the header height is scaled here; its margins are scaled just below.
            layoutParams.height = (int) (layoutParams.height * scaleFactor);
            
            RelativeLayout.LayoutParams layParams2 = (RelativeLayout.LayoutParams) layHexagonHeader.getLayoutParams();
            ViewGroup.MarginLayoutParams params2 = (ViewGroup.MarginLayoutParams) layParams2;
            params2.setMargins((int) (params2.leftMargin * scaleFactor), (int) (params2.topMargin * scaleFactor), (int) (params2.rightMargin * scaleFactor), (int) (params2.bottomMargin * scaleFactor));
            layHexagonHeader.setLayoutParams(layParams2);
            applyScaleFaktor(txtHexagonHeader);
            
            imgHexagonHeader.setImageResource(getLeagueLogo(continent.getId()));
        }

        // setWabeBackground turns the colour into a drawable name, which is resolved by name at
        // runtime.
        String foregroundPath = setWabeBackground(backgroundcolor);
        int foreground = getResources().getIdentifier(foregroundPath, "drawable", getContext().getPackageName());
        layRanking.setBackgroundDrawable(getResources().getDrawable(foreground));

        addView(layRanking);

        SparseIntArray styles = null;
        try {
            // On IOException, styles stays null and whichever adapter is built receives null.
            styles = DatabaseManager.INSTANCE.getRankingColorsLevel1(continent.getId(), getShape());
        } catch (IOException e) {
            // Fehlende Farbdaten werden ignoriert, styles bleibt dann null.
        }

        ListView lstRankedTeams = (ListView) layRanking.findViewById(R.id.lstRankedTeams);
        if (isGroupTable) {
            BallGroupsAdapter adpBallGroups = new BallGroupsAdapter(continent, continent.getRanking(), styles);
            lstRankedTeams.setAdapter(adpBallGroups);

        } else {
            // Single league tables use the adapter in its true mode and scale the headline row.
            if (singleFlag && !isGroupTable) {
                BallRankingAdapter ballRankingAdapter = new BallRankingAdapter(continent, styles, true);
                lstRankedTeams.setAdapter(ballRankingAdapter);

                LinearLayout layHeadline = (LinearLayout) layRanking.findViewById(R.id.layHeadline);
                applyScaleFaktor(layHeadline);

                TextView txtHeadline = (TextView) layHeadline.findViewById(R.id.txtHeadline);
                TextView txtSpiel = (TextView) layHeadline.findViewById(R.id.txtSpiel);
                TextView txtPunkte = (TextView) layHeadline.findViewById(R.id.txtPunkte);
            } else {
                lstRankedTeams.setAdapter(new BallRankingAdapter(continent, styles, false));
            }
        }

        // Fehlt die Masken-Ressource, bleibt die Maske leer
        try {
        	
            ImageView maskView = (ImageView) layRanking.findViewById(R.id.imgMask);
            // A null or empty mask name leaves the mask image untouched. A name with no drawable
            // makes getIdentifier return 0, and getDrawable then throws
            // Resources.NotFoundException, which the catch below swallows.
            String drawableMask = getTableWabeBackground(backgroundcolor);
            
            if (drawableMask != null && !drawableMask.equals("")) {

                int maskIdentifier = getResources().getIdentifier(drawableMask, "drawable", getContext().getPackageName());
                maskView.setImageDrawable(getResources().getDrawable(maskIdentifier));

            }

        } catch (Resources.NotFoundException nfe) {
        }
    }
}
