/*
 * Builds the view for one live football match: it picks a layout, scales its margins, paddings and
 * sizes by the inherited scaleFactor, then fills in the score, team short names, first live event,
 * status text, crests and background. All of this happens in the constructor. getStatusText turns
 * the live score's stage and state into bold HTML text through getLiveAndMinute and
 * getRegularText. downloadLogo loads a crest from the bundled assets under wappen/ and falls back
 * to an HTTP fetch. Many view updates catch NullPointerException, print it and carry on, so a
 * missing value leaves that view as the layout defines it.
 */
package com.evrovia.spon_onetouch.homeball.textures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.Spanned;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.HTMLParser;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.LiveEvent;
import com.evrovia.spon_onetouch.dto.LiveMatch;
import com.evrovia.spon_onetouch.fragments.BallFragment;
import com.evrovia.spon_onetouch.homeball.dto.HeaderVariables;
import com.evrovia.spon_onetouch.homeball.dto.LayoutLoader;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The constructor does all of the building; getShape(), scaleFactor, applyScaleFaktor and the
 * league and background helpers are inherited from TextureGenerator.
 */
@SuppressLint("NewApi")
public class LiveBegegnung extends TextureGenerator {
	private static final String TAG = null;
	private int texture_width;
	private int texture_height = 64;
	private Continent competition;
	Context context;
	public View view;
	int ID = -1;
	private RelativeLayout layHexagonHeader;
	private TextView txtHexagonHeader;
	private ImageView imgHexagonHeader;

	private ImageView imgLogoHome;
	private ImageView imgLogoAway;
	private TextView txtScore;
	private TextView txtStatus;
	private TextView txtTeams;
	private TextView txtScorer;
	private View spacingLine;

	/**
	 * Kept so getStatusText and getLiveAndMinute can read the live score after the constructor has
	 * stored it.
	 */
	LiveMatch liveMatch;
	
	/**
	 * c and live must not be null, and live must have a live score, because
	 * competition.getMatchesUrl() and live.getLiveScore().getScore() run outside any try block; id
	 * and single are passed to the superclass.
	 */
	public LiveBegegnung(Context context, int id, Continent c, String background,
			boolean single, boolean main, LiveMatch live) {
		super(context, null, id, single);
		this.competition = c;
		this.context = context;
		this.liveMatch = live;
		
		// The layout comes from the flags first and then from the shape: single or main gives the
		// header layout, a shape containing "sechseck" gives the hexagon layout, then "oben" gives
		// the upper pentagon layout, otherwise the plain pentagon one. A shape containing both
		// "sechseck" and "oben" therefore gets the hexagon layout.
		if (single || main) {
			this.view = (LinearLayout) View.inflate(context,
					R.layout.viw_homeball_livebegegnungen_header, null);

		} else {
			if (this.getShape().contains("sechseck")) {
				this.view = (LinearLayout) View.inflate(context,
						R.layout.viw_homeball_livebegegnungen_noheader, null);
			} else {
				if(this.getShape().contains("oben")){
					this.view = (LinearLayout) View.inflate(context, R.layout.viw_homeball_livebegegnungen_noheader_penta_oben, null);
				} else {
					this.view = (LinearLayout) View.inflate(context, R.layout.viw_homeball_livebegegnungen_noheader_penta, null);
				}
			}
		}

		// Every one of the four layouts must hold a LinearLayout layLive with itemScore inside it,
		// or these casts throw ClassCastException.
		LinearLayout layout =(LinearLayout) view.findViewById(R.id.layLive);
		
		RelativeLayout itemScore = (RelativeLayout) layout.findViewById(R.id.itemScore);
		LinearLayout.LayoutParams layParams = (LinearLayout.LayoutParams)itemScore.getLayoutParams();
		// Each margin is multiplied and truncated, e.g. a leftMargin of 5 with scaleFactor 1.5
		// becomes 7.
		layParams.setMargins((int)(layParams.leftMargin*scaleFactor), (int)(layParams.topMargin*scaleFactor), (int)(layParams.rightMargin*scaleFactor), (int)(layParams.bottomMargin*scaleFactor));
		itemScore.setLayoutParams(layParams);
		
		competition.getMatchesUrl();

		// The header views exist only in the header layout, so this test must match the one used
		// to choose it.
		if (single||main) {
			layHexagonHeader = (RelativeLayout) view
            				.findViewById(R.id.layHexagonHeader);
			txtHexagonHeader = (TextView) layHexagonHeader
					.findViewById(R.id.txtHexagonHeader);
			imgHexagonHeader = (ImageView) layHexagonHeader
			.findViewById(R.id.imgHexagonHeader);
			
			HeaderVariables headerVal = LayoutLoader.getHeaderValForLeague(competition.getId());
			// A font size of 0 means keep the size set in the layout.
			if(headerVal.getFontSize()!=0){
			txtHexagonHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX,headerVal.getFontSize());}
		
			try{
				txtHexagonHeader
					.setText(getCutLeague(competition.getId()));
			} catch(NullPointerException e){
				e.printStackTrace();
			}
				
			android.view.ViewGroup.LayoutParams par = layHexagonHeader
					.getLayoutParams();
			// par and param are the same LayoutParams object, so this height change is applied
			// together with the margins by setLayoutParams below.
			par.height = (int) (par.height * scaleFactor);
			LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layHexagonHeader
					.getLayoutParams();
			param.setMargins((int) (param.leftMargin * scaleFactor),
					(int) (param.topMargin * scaleFactor),
					(int) (param.rightMargin * scaleFactor),
					(int) (param.bottomMargin * scaleFactor));
			layHexagonHeader.setLayoutParams(param);
			applyScaleFaktor(txtHexagonHeader);
			
			try{
				imgHexagonHeader
					.setImageResource(getLeagueLogo(competition.getId()));
			} catch (NullPointerException e){
				e.printStackTrace();
			}

		}

		addView(view);

		imgLogoHome = (ImageView) layout.findViewById(R.id.imgLogoHome);
		imgLogoAway = (ImageView) layout.findViewById(R.id.imgLogoAway);
		txtScore = (TextView) layout.findViewById(R.id.txtScore);
		txtStatus = (TextView) layout.findViewById(R.id.txtStatus);
		txtTeams = (TextView) layout.findViewById(R.id.txtTeams);
		txtScorer = (TextView) layout.findViewById(R.id.txtScorer);
		
		// These txtScorer margins are scaled again further down, so the factor is applied twice,
		// e.g. a margin of 4 at 1.5 becomes 6 and then 9.
		LinearLayout.LayoutParams Params = (LinearLayout.LayoutParams)txtScorer.getLayoutParams();
		Params.setMargins((int)(Params.leftMargin*scaleFactor), (int)(Params.topMargin*scaleFactor), (int)(Params.rightMargin*scaleFactor), (int)(Params.bottomMargin*scaleFactor));
		txtScorer.setLayoutParams(Params);

		android.view.ViewGroup.LayoutParams par1 = imgLogoHome
				.getLayoutParams();
		// Changing the object returned by getLayoutParams changes the view's own params, so the
		// new size is used at the next layout pass without calling setLayoutParams.
		par1.height = (int) (par1.height * scaleFactor);
		par1.width = (int) (par1.width * scaleFactor);
		imgLogoHome.setPadding(
				(int) (imgLogoHome.getPaddingLeft() * scaleFactor),
				(int) (imgLogoHome.getPaddingTop() * scaleFactor),
				(int) (imgLogoHome.getPaddingRight() * scaleFactor),
				(int) (imgLogoHome.getPaddingBottom() * scaleFactor));

		android.view.ViewGroup.LayoutParams par2 = imgLogoAway
				.getLayoutParams();
		par2.height = (int) (par2.height * scaleFactor);
		par2.width = (int) (par2.width * scaleFactor);
		imgLogoAway.setPadding(
				(int) (imgLogoAway.getPaddingLeft() * scaleFactor),
				(int) (imgLogoAway.getPaddingTop() * scaleFactor),
				(int) (imgLogoAway.getPaddingRight() * scaleFactor),
				(int) (imgLogoAway.getPaddingBottom() * scaleFactor));

		applyScaleFaktor(txtScore);

		android.view.ViewGroup.LayoutParams par3 = txtScore
				.getLayoutParams();
		par3.height = (int) (par3.height * scaleFactor);

		applyScaleFaktor(txtStatus);
		applyScaleFaktor(txtTeams);
		applyScaleFaktor(txtScorer);

		LinearLayout.LayoutParams param1 = (LinearLayout.LayoutParams) txtTeams
				.getLayoutParams();
		param1.setMargins((int) (param1.leftMargin * scaleFactor),
				(int) (param1.topMargin * scaleFactor),
				(int) (param1.rightMargin * scaleFactor),
				(int) (param1.bottomMargin * scaleFactor));
		txtTeams.setLayoutParams(param1);

		param1 = (LinearLayout.LayoutParams) txtScorer.getLayoutParams();
		param1.setMargins((int) (param1.leftMargin * scaleFactor),
				(int) (param1.topMargin * scaleFactor),
				(int) (param1.rightMargin * scaleFactor),
				(int) (param1.bottomMargin * scaleFactor));
		txtScorer.setLayoutParams(param1);
		
		param1 = (LinearLayout.LayoutParams) txtStatus
				.getLayoutParams();
		param1.setMargins((int) (param1.leftMargin * scaleFactor),
				(int) (param1.topMargin * scaleFactor),
				(int) (param1.rightMargin * scaleFactor),
				(int) (param1.bottomMargin * scaleFactor));
		txtStatus.setLayoutParams(param1);
		
		
		String liveScoreHome = live.getLiveScore().getScore();
		// An empty score string shows "-:-" in place of a result.
		if(!"".equals(liveScoreHome)){
			try{
				txtScore.setText(liveScoreHome);
			} catch(NullPointerException e){
				e.printStackTrace();
			}
		} else{
			try{
				txtScore.setText("-:-");
			} catch(NullPointerException e){
				e.printStackTrace();
			}
		}
		
		// Only the main tile that is not single gets a forced black background and white text; a
		// single tile keeps the background it was given.
		if(main && !single){
			background = "schwarz";
			txtScore.setTextColor(Color.WHITE);
			txtTeams.setTextColor(Color.WHITE);
			txtScorer.setTextColor(Color.WHITE);
		}

		try{
			// The names are split over three lines, e.g. "BVB \n - \n S04"; a null team throws, is
			// caught, and leaves the layout text.
			txtTeams.setText(String.valueOf(live.getHomeTeam().getUltrashortName()) + " \n - \n " + live.getAwayTeam().getUltrashortName());
		} catch(NullPointerException e){
			e.printStackTrace();
		}
			
		// The background name returned by setWabeBackground is resolved to a drawable by name, so
		// it must match a drawable in this package.
		String workResult = setWabeBackground(background);

		int backgroundID = getResources().getIdentifier(workResult,
				"drawable", getContext().getPackageName());
		layout.findViewById(R.id.layLive).setBackgroundDrawable(
				getResources().getDrawable(backgroundID));
		
			// Only the first live event is shown; a penalty gives e.g. "Müller (45., 11m)", any
			// other event "Müller (45.)".
			if(live.getLiveEvents().size() > 0){
				if(((LiveEvent) live.getLiveEvents().get(0)).getSpecific().equals("Elfmeter")){
					try{
						txtScorer.setText(String.valueOf(((LiveEvent) live.getLiveEvents().get(0)).getPlayer().getName()) + " (" + ((LiveEvent) live.getLiveEvents().get(0)).getMinute() + "., 11m)");
					} catch(NullPointerException e){
						e.printStackTrace();
					}
				}
				else{
					try{
						txtScorer.setText(String.valueOf(((LiveEvent) live.getLiveEvents().get(0)).getPlayer().getName()) + " (" + ((LiveEvent) live.getLiveEvents().get(0)).getMinute() + ".)");
					} catch(NullPointerException e){
						e.printStackTrace();
					}
				}
			}
		
		try{
			txtStatus.setText(getStatusText());
		} catch(NullPointerException e){
				e.printStackTrace();
			}
		
		Bitmap home = null;
		Bitmap guest = null;
		try{	
			home = downloadLogo(String.valueOf(live.getHomeTeam().getId()));
			guest = downloadLogo(String.valueOf(live.getAwayTeam().getId()));
		} catch (NullPointerException e){
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		// A crest is set only when both loaded, so one failed download leaves both logos at their
		// layout images.
		if(home!= null && guest != null){
			try{
				imgLogoHome.setImageBitmap(home);
		} catch(NullPointerException e){
			e.printStackTrace();
		}try{
			imgLogoAway.setImageBitmap(guest);
		} catch(NullPointerException e){
			e.printStackTrace();
		}
		}
		
	}

	/**
	 * Stage strings are compared exactly, including "ß" in the penalty stages. The state is
	 * checked only after the two second-half ends, and for ABGESAGT or ABGEBROCHEN when no stage
	 * matches. Any other combination returns the empty Spanned from Html.fromHtml(""). The end of
	 * the first extra-time half shows the live minute rather than a break text.
	 */
	private Spanned getStatusText() {
		String currentStage = liveMatch.getLiveScore().getStage();
		String currentState = liveMatch.getLiveScore().getState();
		Spanned spannedHTML = Html.fromHtml("");
			if (currentStage.equals("VOR ANPFIFF")) {
			spannedHTML = getRegularText("Anpfiff: <br />" + liveMatch.getTime() + " Uhr");
		} else if(currentStage.equals("BEGINN 1. HALBZEIT")){
			spannedHTML = getLiveAndMinute();
		} else if(currentStage.equals("ENDE 1. HALBZEIT")){
			spannedHTML = getRegularText("Halbzeit");
		} else if(currentStage.equals("BEGINN 2. HALBZEIT")){
			spannedHTML = getLiveAndMinute();
		} else if(currentStage.equals("ENDE 2. HALBZEIT")){
			if(currentState.equals("VERLAENGERUNG")){
				spannedHTML = getRegularText("Verlängerung");
			} else {
				spannedHTML = getRegularText("Endstand");
			}
		} else if(currentStage.equals("BEGINN 1. HALBZEIT VERLÄNGERUNG")){
			spannedHTML = getLiveAndMinute();
		} else if(currentStage.equals("BEGINN 2. HALBZEIT VERLÄNGERUNG")){
			spannedHTML = getLiveAndMinute();
		} else if(currentStage.equals("ENDE 1. HALBZEIT VERLÄNGERUNG")){
			spannedHTML = getLiveAndMinute();
		} else if(currentStage.equals("ENDE 2. HALBZEIT VERLÄNGERUNG")){
			if(currentState.equals("ELFMETERSCHIESSEN")){
				spannedHTML = getRegularText("Elfmeterschießen");
			} else {
			spannedHTML = getRegularText("Endstand");
			}
		} else if(currentStage.equals("BEGINN ELFMETERSCHIEßEN")){
			spannedHTML = getLiveAndMinute();
		} else if(currentStage.equals("ENDE ELFMETERSCHIEßEN")){
			spannedHTML = getRegularText("Endstand");
		} else if(currentState.equals("ABGESAGT")){
			spannedHTML = getRegularText("Abgesagt");
		} else if(currentState.equals("ABGEBROCHEN")){
			spannedHTML = getRegularText("Abgebrochen");
		}
		return spannedHTML;
	}

	/**
	 * Builds a bold bullet and "live" followed by a line break, then the minute, e.g. "63" becomes
	 * "63. Min."; an empty minute or an IndexOutOfBoundsException while reading it gives the
	 * marker alone.
	 */
	private Spanned getLiveAndMinute() {
		Spanned spannedHTML;
		try {
			if (liveMatch.getLiveScore().getMinute().equals("")) {
				spannedHTML =  HTMLParser.parseHTML(String.format(
						"<test><b>%s</b>%s</test>", "&#8226;live <br /> ", ""));
			} else {
				spannedHTML = HTMLParser.parseHTML(String.format(
						"<test><b>%s</b>%s</test>",
						"&#8226;live <br /> ",
						liveMatch.getLiveScore().getMinute() + ". Min."));
			}
		} catch (IndexOutOfBoundsException e) {
			spannedHTML = HTMLParser.parseHTML(String.format(
					"<test><b>%s</b>%s</test>", "&#8226;live <br /> ", ""));
		}
		return spannedHTML;
	}

	/**
	 * Wraps the text in bold inside a <test> element for HTMLParser; the second placeholder is
	 * always filled with an empty string.
	 */
	private Spanned getRegularText(String text) {
		Spanned spannedHTML = HTMLParser.parseHTML(String.format(
				"<test><b>%s</b>%s</test>", text, ""));
		return spannedHTML;
	}
	
	/**
	 * Builds the path from the id's first character, e.g. "1234" gives wappen/1/1234_100.png.
	 * BallFragment.asset must already be set. An empty id makes substring throw
	 * StringIndexOutOfBoundsException, which is not caught here but is caught by the constructor's
	 * catch of Exception. An IOException when opening the asset switches to the server, which uses
	 * the same path structure.
	 */
	public Bitmap downloadLogo(String id) {
		boolean tryDownload = false;
		Bitmap bmpLogo = null;
		AssetManager mngr = BallFragment.asset;
		InputStream is = null;
		try {
			is = mngr.open("wappen/" + id.substring(0, 1) + "/" + id + "_100.png");
			bmpLogo = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			tryDownload = true;
		}
		
		// crest not bundled in the assets, load it from the server instead
		if (tryDownload) {
			try {
				// URL and connection failures are swallowed, so bmpLogo stays null when the server
				// has no crest.
				String strUrlWappen = "/static/sys/fussballticker/wappen/"
						+ id.substring(0, 1) + "/" + id
						+ "_100.png";
				String logoUrl = "http://www.newsportal.example/" + strUrlWappen;
				URL url = new URL(logoUrl);
				HttpURLConnection myconn;
				myconn = (HttpURLConnection) url.openConnection();
				myconn.setDoInput(true);
				myconn.connect();
				is = myconn.getInputStream();
				bmpLogo = BitmapFactory.decodeStream(is);
		} catch (MalformedURLException e1) {

		} catch (IOException e) {

		}
	}
		// Null when neither source gave a bitmap, or when BitmapFactory could not decode the
		// stream.
		return bmpLogo;
}
}
