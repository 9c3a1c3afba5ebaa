package com.evrovia.spon_onetouch.gui;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.events.LinkClickEvent;
import com.evrovia.spon_onetouch.interfaces.SharingInfoProvider;
import com.evrovia.spon_onetouch.listeners.OnLinkClickListener;

import de.spiegel.android.app.sponfussball.R;

import java.util.Map;

/**
 * stores a formkurve with its team's data
 */
public class FormkurveCard extends RelativeLayout {
    private OnLinkClickListener linkClickedListener;
    private SharingInfoProvider sharingInfoProvider;

    private int section;
    private int subsection;

    private Map<String, Object> subnode;

    private FormkurveView formkurve;
    private HeadlineNextView headline;

    private TextView txtTeamName;
    private ImageView imgTeamLogo;
    private ImageView imgArrowUp;
    private ImageView imgArrowDown;

    private int marginBottom; // components for the calculation of the layout
    private int marginLeft;


    public FormkurveCard(Context context) {
        super(context);
        initView(context);
    }

    /*
     * image_down ;image_team_logo; text_team_name; -> aligned at same line
     *            ;       total_area                ;
     * image_up   ;                                 ;
     *                   bottombardiagram           ;
     *
     * bar diagram is placed to the card's bottom. the height will be calculated, for a static margin
     */

    /**
     * inflates the card's layout and, once laid out, creates the formkurve with the calculated height
     * @param context the appropriate context
     */
    public void initView(Context context) {
        // get values from the resources
        marginBottom = (int) context.getResources().getDimension(R.dimen.formkurve_card_margin_bottom);
        marginLeft = (int) context.getResources().getDimension(R.dimen.formkurve_card_margin_left);

        View.inflate(context, R.layout.card_formkurve, this); // inflate team-elements

        txtTeamName = (TextView) findViewById(R.id.formkurve_team_name);
        imgTeamLogo = (ImageView) findViewById(R.id.formkurve_team_logo);

        // the two arrows are made visible by showArrows()
        imgArrowUp = (ImageView) findViewById(R.id.formkurve_button_top);
        imgArrowDown = (ImageView) findViewById(R.id.formkurve_button_bottom);

        headline = (HeadlineNextView) findViewById(R.id.statistics_card_header);

        /*
         * Create an OnGlobalLayoutListener so we can make things happen after the layout phase from this specific view is drawed
         * with this we set the diagram under the headlines. the height is calculated, considering the other component's sizes.
         */
        txtTeamName.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself so the FormkurveView is created and added only once,
                // after the first layout gives real sizes.
                txtTeamName.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // Only the upper arrow's bottom edge is used; the curve fills the rest of the card
                // height.
                float arrowUpBottom = (imgArrowUp.getY() + imgArrowUp.getHeight() / 1); // bottom edge of the upper arrow

                // the remaining height below the upper arrow, minus the bottom margin
                int formkurveHeight = getHeight() - (int) arrowUpBottom - marginBottom;

                // create the formkurve and manage its height
                formkurve = new FormkurveView(context);
                formkurve.setHeight(formkurveHeight);

                // position the formkurve at the bottom of the card, rotated around its center (instead of translating it manually using “.setY(...)”)
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, formkurveHeight);
                params.addRule(ALIGN_PARENT_BOTTOM);
                params.leftMargin = marginLeft;
                params.bottomMargin = marginBottom;

                addView(formkurve, params);

                // A -90 degree rotation about the center swaps the visual width and height, so the
                // layout parameters describe the unrotated view.
                formkurve.setRotation(-90); // view will be rotated around its center

                // Data set before layout is applied here; setData called afterwards passes
                // the subnode directly to the existing formkurve.
                if (subnode != null) {
                    formkurve.setData(subnode);
                }
            }
        });

    }

    /**
     * sets the Team's name and loads its logo from the ImageManager.
     *
     * @param teamname the Team's name (shown next to the logo)
     * @param teamId the id by which the team can be recognized. used to request the team’s logo
     *
     */
    public void setTeamname(String teamname, String teamId) {
        // set data
        if (txtTeamName != null) txtTeamName.setText(teamname);
        // The team logo is requested at size 50 for the given teamId.
        if (imgTeamLogo != null) ImageManager.INSTANCE.downloadLogo(teamId, 50, imgTeamLogo);
    }

    /**
     * stores the data for the formkurve and sets up the headline.
     *
     * @param subnode Map containing all relevant values to this card
     */
    public void setData(Map<String, Object> subnode) {
        this.subnode = subnode;
        if (formkurve != null) {
            formkurve.setData(subnode);
        }

        // retrieve column value
        int column = Integer.valueOf((String) subnode.get("currentcolumn"));
        String headline = "Formkurve"; // if no headline is delivered, this is used

        // overwrite values if necessary
        if (subnode.containsKey("headline")) {
            headline = (String) subnode.get("headline");
        }

        // assign a value to the headline
        this.headline.setHeadline(headline);
        this.headline.setAsTopHeadline(true, true);
        // The sharing provider must be set before setData, because its current values are passed
        // on here.
        this.headline.setSharingInfoProvider(sharingInfoProvider, section, subsection);
        this.headline.setNumber(column);

    }

    /**
     * makes the arrows visible.
     *
     */
    public void showArrows() {
        imgArrowUp.setVisibility(View.VISIBLE);
        imgArrowDown.setVisibility(View.VISIBLE);
    }

    protected synchronized void notifyLinkClicked(LinkClickEvent event) {
        if (linkClickedListener != null) linkClickedListener.onLinkClick(event);
    }

    public void setLinkClickedListener(OnLinkClickListener linkClickedListener) {
        this.linkClickedListener = linkClickedListener;
    }

    public void setSharingInfoProvider(SharingInfoProvider sharingInfoProvider, int section, int subsection) {
        this.sharingInfoProvider = sharingInfoProvider;
        this.section = section;
        this.subsection = subsection;
    }
}
