/*
 * Builds an Android view tree that shows one competition's fixtures as a texture for the ball GUI.
 * The constructor picks a layout from the flags and the shape inherited from TextureGenerator,
 * fills the matchday headline and, for single or main textures, a header with the league name and
 * logo. It then picks a window of matches and inflates one row per slot, showing either the
 * current score or a weekday/time string from checkMatchIsToday, plus two crests from
 * downloadLogo. Each margin, padding and size read from the inflated layouts is multiplied by the
 * inherited scaleFactor before use.
 */
package com.evrovia.spon_onetouch.homeball.textures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.Match;
import com.evrovia.spon_onetouch.fragments.BallFragment;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.homeball.dto.HeaderVariables;
import com.evrovia.spon_onetouch.homeball.dto.LayoutLoader;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

/**
 * SPON-OneTouch:BallRenderer - Begegnung
 * 
 * @category SPON-OneTouch - OpenGL Fussbuball GUI
 */
@SuppressLint("NewApi")
public class Begegnung extends TextureGenerator {

	private static final String TAG = null;

	private int texture_width, texture_height = 64;

	/**
	 * Copy of the id passed to the constructor; the base class receives the same value.
	 */
	int ID = -1;

	Continent competition;

	private TextView txtHeadline;

	Context context;

	private RelativeLayout layHexagonHeader;
	private TextView txtHexagonHeader;
	private ImageView imgHexagonHeader;

	private ImageView imgLogoHome;
	private ImageView imgLogoAway;
	private TextView txtScore;
	private TextView txtWeekday;
	private View spacingLine;

	@SuppressWarnings("deprecation")
	public Begegnung(Context context, int id, Continent competition, String backgroundColor, boolean singleFlag, boolean mainFlag) {
		super(context, null, id, singleFlag);

		ID = id;
		this.competition = competition;
		this.context = context;

		RelativeLayout view;
		if (singleFlag) {
			view = (RelativeLayout) View.inflate(context, R.layout.viw_homeball_begegnungen_header, null);
		} else {
			// Pentagon textures also get a mask image whose drawable name is derived from the
			// background color.
			if (getShape().contains("fuenfeck")) {
				view = (RelativeLayout) View.inflate(context, R.layout.viw_homeball_begegnungen_noheader_penta, null);

				RelativeLayout layBegegnungen = (RelativeLayout) view.findViewById(R.id.layBegegnungen);

				try {
					ImageView maskView = (ImageView) layBegegnungen.findViewById(R.id.imgMask);

					String drawableMask = getTableWabeBackground(backgroundColor);
					// getIdentifier returns 0 for an unknown name, and getDrawable(0) then throws
					// NotFoundException, which the empty catch absorbs so the layout's own mask
					// stays.
					if (drawableMask != null && !drawableMask.equals("")) {
						int maskIdentifier = getResources().getIdentifier(drawableMask, "drawable", getContext().getPackageName());
						maskView.setImageDrawable(getResources().getDrawable(maskIdentifier));
					}
				} catch (Resources.NotFoundException e) {

				}

			} else {
				view = (RelativeLayout) View.inflate(context, R.layout.viw_homeball_begegnungen_noheader, null);
			}
		}

		RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.layBegegnungen);
		// The matches container is made square, using the texture width for both sides.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutManager.INSTANCE.getTextureWidth(), LayoutManager.INSTANCE.getTextureWidth());
		layout.setLayoutParams(layoutParams);

		String matchesURL = competition.getMatchesUrl();
		txtHeadline = (TextView) view.findViewById(R.id.txtHeadline);
		// The matchday number is the one or two characters before "/spieltag". For "x/12/spieltag"
		// the character two before the match is '1', so "12" is taken; for "x/5/spieltag" it is
		// '/', so only "5" is taken.
		if (matchesURL.length() > 1) {

			int index = matchesURL.indexOf("/spieltag");

			String matchDay;
			if (matchesURL.charAt(index - 2) == '/') {
				matchDay = (String) matchesURL.subSequence(index - 1, index);
			} else {
				matchDay = (String) matchesURL.subSequence(index - 2, index);
			}

			String finalMatchDayString = LayoutLoader.getMatchDayName(matchDay, competition);

			txtHeadline = (TextView) view.findViewById(R.id.txtHeadline);

			// Single and main textures get the full header with league name and logo; other
			// textures put the competition abbreviation after the matchday name in the headline.
			if (singleFlag || mainFlag) {
				txtHeadline.setText(finalMatchDayString);

				layHexagonHeader = (RelativeLayout) view.findViewById(R.id.layHexagonHeader);
				txtHexagonHeader = (TextView) layHexagonHeader.findViewById(R.id.txtHexagonHeader);
				imgHexagonHeader = (ImageView) layHexagonHeader.findViewById(R.id.imgHexagonHeader);

				HeaderVariables headerVal = LayoutLoader.getHeaderValForLeague(competition.getId());

				txtHexagonHeader.setPadding((int) (headerVal.getMarginLeftTitle() * scaleFactor), 0, 0, 0);

				// A font size of 0 keeps the size from the layout; any other value is applied in
				// raw pixels.
				if (headerVal.getFontSize() != 0) {
					txtHexagonHeader.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerVal.getFontSize());
				}

				// Names longer than 14 characters are squeezed horizontally to 0.95; shorter ones
				// are stretched to 1.1.
				if (getCutLeague(competition.getId()).length() > 14) {
					txtHexagonHeader.setTextScaleX(0.95f);
				} else {
					txtHexagonHeader.setTextScaleX(1.1f);
				}

				txtHexagonHeader.setText(getCutLeague(competition.getId()));

				imgHexagonHeader.setPadding((int) (headerVal.getMarginLeftLogo() * scaleFactor), 0, 0, 0);

				ViewGroup.LayoutParams headerLayoutParams = layHexagonHeader.getLayoutParams();
				// The height is changed on the view's own params object, so the same object
				// fetched next still carries it when setLayoutParams is called.
				headerLayoutParams.height = (int) (headerLayoutParams.height * scaleFactor);

				RelativeLayout.LayoutParams headerParams = (RelativeLayout.LayoutParams) layHexagonHeader.getLayoutParams();
				headerParams.setMargins((int) (headerParams.leftMargin * scaleFactor), (int) (headerParams.topMargin * scaleFactor),
						(int) (headerParams.rightMargin * scaleFactor), (int) (headerParams.bottomMargin * scaleFactor));
				layHexagonHeader.setLayoutParams(headerParams);

				applyScaleFaktor(txtHexagonHeader);
				applyScaleFaktor(txtHeadline);

				imgHexagonHeader.setImageResource(getLeagueLogo(competition.getId()));
			} else {
				txtHeadline.setText(new StringBuilder(String.valueOf(finalMatchDayString)).append(" ")
						.append(DatabaseManager.INSTANCE.getAbbreviationForCompetition(competition.getCompetitionId())).toString());
				applyScaleFaktor(txtHeadline);
			}

		}

		// Runs whether or not the headline was filled. Top padding is kept as it is, while the
		// other three sides are scaled.
		RelativeLayout.LayoutParams txtHeadlinePrms = (RelativeLayout.LayoutParams) txtHeadline.getLayoutParams();
		txtHeadlinePrms.setMargins((int) (txtHeadlinePrms.leftMargin * scaleFactor), (int) (txtHeadlinePrms.topMargin * scaleFactor),
				(int) (txtHeadlinePrms.rightMargin * scaleFactor), (int) (txtHeadlinePrms.bottomMargin * scaleFactor));
		txtHeadline.setLayoutParams(txtHeadlinePrms);

		txtHeadline.setPadding((int) (txtHeadline.getPaddingLeft() * scaleFactor), txtHeadline.getPaddingTop(),
				(int) (txtHeadline.getPaddingRight() * scaleFactor), (int) (txtHeadline.getPaddingBottom() * scaleFactor));

		String foregroundPath = setWabeBackground(backgroundColor);
		int foreground = getResources().getIdentifier(foregroundPath, "drawable", getContext().getPackageName());

		// The background drawable is resolved by name from the color-based path returned by
		// setWabeBackground.
		view.findViewById(R.id.layBegegnungen).setBackgroundDrawable(getResources().getDrawable(foreground));

		// The tree is attached before any rows exist; rows are appended later to the inner
		// layBegegnung container.
		addView(view);

		LinearLayout layBegegnung = (LinearLayout) view.findViewById(R.id.layBegegnung);

		List<Match> matches = new ArrayList<Match>();
		List<Match> rawMatches = competition.getMatches();

		// Live matches are left out of the primary selection.
		for (Match match : rawMatches) {
			if (!LiveModeManager.INSTANCE.isMatchLive(match)) {
				matches.add(match);
			}
		}

		// Single and main textures draw four rows; every other texture draws five, whichever shape
		// branch is taken.
		int matchesSize;
		if (singleFlag || mainFlag) {
			matchesSize = 4;
		} else {
			if (getShape().contains("sechseck")) {
				matchesSize = 5;
			} else {
				matchesSize = 5;
			}
		}

		Set<String> germanTeams = DatabaseManager.INSTANCE.getGermanTeamIds();

		List<Match> matchesAdjusted = new ArrayList<Match>();

		// 999 marks that no match has been kept yet; afterwards it holds the index, within the
		// non-live list, of the first match kept.
		int firstGermanIndex = 999;

		for (Match match : matches) {
			// Once the window is full, each further finished match ("JA") drops the oldest entry,
			// so the window moves toward the latest results. Unfinished matches arriving while it
			// is full go to the else branch and can make the list longer than matchesSize; only
			// the first matchesSize entries are drawn.
			if (matchesAdjusted.size() == matchesSize && match.getFinished().equals("JA") && !matchesAdjusted.isEmpty()) {
				matchesAdjusted.remove(0);
				matchesAdjusted.add(match);
			} else {
				// For UEFACUP and NATIONALMANNSCHAFTEN this holds for every match, so nothing is
				// added in this branch. For CHAMPLEAGUE, matches without a German home or away id
				// are skipped only while the list is still empty. Every other competition keeps
				// each match.
				if ((competition.getId().equals("UEFACUP") || competition.getId().equals("NATIONALMANNSCHAFTEN") || (competition.getId()
						.equals("CHAMPLEAGUE")
						&& !germanTeams.contains(match.getAwayId()) && !germanTeams.contains(match.getHomeId()) && matchesAdjusted.size() == 0))) {
					// Brauchen wir nicht!
				} else {
					matchesAdjusted.add(match);
					if (firstGermanIndex == 999) {
						firstGermanIndex = matches.indexOf(match);
					}
				}
			}
		}

		// Back-fills the matches before the first kept one, inserted at the front so their order
		// stays chronological. With matchesSize 5, two kept and firstGermanIndex 6, missingMatches
		// is 4, so indices 5, 4 and 3 are inserted, giving 3, 4, 5 ahead of the rest. Negative
		// indices throw and are ignored.
		if ((competition.getId().equals("UEFACUP") || competition.getId().equals("NATIONALMANNSCHAFTEN") || competition.getId().equals("CHAMPLEAGUE"))
				&& (firstGermanIndex != 999)) {
			int missingMatches = matchesSize - matchesAdjusted.size() + 1;

			for (int i = 1; i < missingMatches; i++) {
				int index = firstGermanIndex - i;
				try {
					matchesAdjusted.add(0, matches.get(index));
				} catch (Exception e) {
				}
			}
		}

		// Fallback when nothing was kept: slides over all raw matches, live ones included, keeping
		// the last matchesSize. With seven raw matches and size 5, raw entries 2 to 6 remain.
		if (matchesAdjusted.size() == 0) {
			for (Match match : rawMatches) {
				if (matchesAdjusted.size() == matchesSize && !matchesAdjusted.isEmpty()) {
					matchesAdjusted.remove(0);
					matchesAdjusted.add(match);
				} else {
					matchesAdjusted.add(match);
				}
			}
		}

		matches = matchesAdjusted;

		if (matches.size() != 0) {
			// Always iterates matchesSize times. For an index past the end of the list, the crest
			// lookup below throws and the constructor returns, so rows stop at the list length.
			for (int i = 0; i <= matchesSize - 1; i++) {

				RelativeLayout singleRow;
				// The shape entry for this id from the base class chooses the row layout: the
				// small row for pentagons, the regular row otherwise.
				if (shape[id].equals("sechseck")) {
					singleRow = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.homeball_item_begegnung, null);
				} else if (shape[id].contains("fuenfeck")) {
					singleRow = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.homeball_item_begegnung_small, null);
				} else {
					singleRow = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.homeball_item_begegnung, null);
				}

				imgLogoHome = (ImageView) singleRow.findViewById(R.id.imgLogoHome);
				ViewGroup.LayoutParams homeHeightParams = imgLogoHome.getLayoutParams();
				// Height and width are scaled in place on the same params object that receives the
				// scaled margins below.
				homeHeightParams.height = (int) (homeHeightParams.height * scaleFactor);
				homeHeightParams = imgLogoHome.getLayoutParams();
				homeHeightParams.width = (int) (homeHeightParams.width * scaleFactor);
				RelativeLayout.LayoutParams homeLogoParams = (RelativeLayout.LayoutParams) imgLogoHome.getLayoutParams();
				homeLogoParams.setMargins((int) (homeLogoParams.leftMargin * scaleFactor), (int) (homeLogoParams.topMargin * scaleFactor),
						(int) (homeLogoParams.rightMargin * scaleFactor), (int) (homeLogoParams.bottomMargin * scaleFactor));
				imgLogoHome.setLayoutParams(homeLogoParams);

				imgLogoHome.setPadding((int) (imgLogoHome.getPaddingLeft() * scaleFactor), (int) (imgLogoHome.getPaddingTop() * scaleFactor),
						(int) (imgLogoHome.getPaddingRight() * scaleFactor), (int) (imgLogoHome.getPaddingBottom() * scaleFactor));

				imgLogoAway = (ImageView) singleRow.findViewById(R.id.imgLogoAway);

				ViewGroup.LayoutParams awayHeightParams = imgLogoAway.getLayoutParams();
				awayHeightParams.height = (int) (awayHeightParams.height * scaleFactor);
				awayHeightParams = imgLogoAway.getLayoutParams();
				awayHeightParams.width = (int) (awayHeightParams.width * scaleFactor);
				RelativeLayout.LayoutParams awayLogoParams = (RelativeLayout.LayoutParams) imgLogoAway.getLayoutParams();
				awayLogoParams.setMargins((int) (awayLogoParams.leftMargin * scaleFactor), (int) (awayLogoParams.topMargin * scaleFactor),
						(int) (awayLogoParams.rightMargin * scaleFactor), (int) (awayLogoParams.bottomMargin * scaleFactor));
				imgLogoAway.setLayoutParams(awayLogoParams);

				imgLogoAway.setPadding((int) (imgLogoAway.getPaddingLeft() * scaleFactor), (int) (imgLogoAway.getPaddingTop() * scaleFactor),
						(int) (imgLogoAway.getPaddingRight() * scaleFactor), (int) (imgLogoAway.getPaddingBottom() * scaleFactor));

				txtScore = (TextView) singleRow.findViewById(R.id.txtScore);
				RelativeLayout.LayoutParams scoreParams = (RelativeLayout.LayoutParams) txtScore.getLayoutParams();
				scoreParams.setMargins((int) (scoreParams.leftMargin * scaleFactor), (int) (scoreParams.topMargin * scaleFactor),
						(int) (scoreParams.rightMargin * scaleFactor), (int) (scoreParams.bottomMargin * scaleFactor));
				txtScore.setLayoutParams(scoreParams);
				// applyScaleFaktor is applied to the score and weekday texts whether or not they
				// are filled later.
				applyScaleFaktor(txtScore);

				txtWeekday = (TextView) singleRow.findViewById(R.id.txtWeekday);
				RelativeLayout.LayoutParams weekdayParams = (RelativeLayout.LayoutParams) txtWeekday.getLayoutParams();
				weekdayParams.setMargins((int) (weekdayParams.leftMargin * scaleFactor), (int) (weekdayParams.topMargin * scaleFactor),
						(int) (weekdayParams.rightMargin * scaleFactor), (int) (weekdayParams.bottomMargin * scaleFactor));
				txtWeekday.setLayoutParams(weekdayParams);
				applyScaleFaktor(txtWeekday);

				spacingLine = singleRow.findViewById(R.id.spaceingLine);
				RelativeLayout.LayoutParams spacingMarginParams = (RelativeLayout.LayoutParams) spacingLine.getLayoutParams();
				spacingMarginParams.setMargins((int) (spacingMarginParams.leftMargin * scaleFactor),
						(int) (spacingMarginParams.topMargin * scaleFactor), (int) (spacingMarginParams.rightMargin * scaleFactor),
						(int) (spacingMarginParams.bottomMargin * scaleFactor));
				spacingLine.setLayoutParams(spacingMarginParams);

				ViewGroup.LayoutParams spacingHeightParams = spacingLine.getLayoutParams();
				spacingHeightParams.height = (int) (spacingHeightParams.height * scaleFactor);

				// A height that truncates to 0 after scaling, for example 1 * 0.5, is raised to 2
				// pixels so the divider still takes up space.
				if (spacingLine.getLayoutParams().height == 0) {
					spacingLine.getLayoutParams().height = 2;
				}

				spacingLine.setPadding((int) (spacingLine.getPaddingLeft() * scaleFactor), (int) (spacingLine.getPaddingTop() * scaleFactor),
						(int) (spacingLine.getPaddingRight() * scaleFactor), (int) (spacingLine.getPaddingBottom() * scaleFactor));

				RelativeLayout.LayoutParams spacingLineParams = (RelativeLayout.LayoutParams) spacingLine.getLayoutParams();

				// Equal left and right margins shorten the divider by a fraction of the level-1
				// texture size that depends on the row index and shape. With a size of 512,
				// hexagon row 1 gets (int)(512 * 0.30) = 153 pixels on each side. Indices without
				// a listed fraction get 2000.
				int textureWidth = LayoutManager.INSTANCE.getLevel1TextureSize();
				int spacingWidth = 2000;

				if (getShape().contains("sechseck")) {
					switch (i) {
					case 0:
						spacingWidth = singleFlag ? (int) (textureWidth * 0.31f) : (int) (textureWidth * 0.40f);
						break;
					case 1:
						spacingWidth = (int) (textureWidth * 0.30f);
						break;
					case 2:
						spacingWidth = (int) (textureWidth * 0.30f);
						break;
					case 3:
						spacingWidth = singleFlag ? (int) (textureWidth * 0.36f) : (int) (textureWidth * 0.30f);
						break;
					case 4:
						spacingWidth = singleFlag ? 2000 : (int) (textureWidth * 0.36f);
						break;

					default:
						spacingWidth = 2000;
					}
				} else {
					switch (i) {
					case 0:
						spacingWidth = (int) (textureWidth * 0.455f);
						break;
					case 1:
						spacingWidth = (int) (textureWidth * 0.395f);
						break;
					case 2:
						spacingWidth = (int) (textureWidth * 0.370f);
						break;
					case 3:
						spacingWidth = (int) (textureWidth * 0.340f);
						break;
					case 4:
						spacingWidth = (int) (textureWidth * 0.455f);
						break;
					case 5:
						spacingWidth = (int) (textureWidth * 0.460f);
						break;
					default:
						spacingWidth = 2000;
					}
				}

				spacingLineParams.rightMargin = spacingWidth;
				spacingLineParams.leftMargin = spacingWidth;
				spacingLine.setLayoutParams(spacingLineParams);

				// Stays "" when the index is past the list end; an empty or null score means the
				// match shows its date/time text instead.
				String scoreBuffer = "";

				try {
					scoreBuffer = matches.get(i).getCurrent();
				} catch (IndexOutOfBoundsException e) {
				}

				// With a score, the weekday text is collapsed to zero height and zero margins so
				// the score takes its place. The score's top margin is set to a fixed scaled
				// value, while its left and right margins, already scaled above, are multiplied by
				// scaleFactor again.
				if (scoreBuffer != null && !scoreBuffer.equals("")) {
					txtScore.setText(scoreBuffer);
					if (getShape().contains("fuenfeck")) {
						txtScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, 23.0f);
					} else {
						txtScore.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25.0f);
					}
					applyScaleFaktor(txtScore);

					RelativeLayout.LayoutParams weekdayResetParams = (RelativeLayout.LayoutParams) txtWeekday.getLayoutParams();
					weekdayResetParams.setMargins(0, 0, 0, 0);
					txtWeekday.setLayoutParams(weekdayResetParams);
					txtWeekday.setHeight(0);

					if (getShape().contains("sechseck")) {
						RelativeLayout.LayoutParams scoreMarginParams = (RelativeLayout.LayoutParams) txtScore.getLayoutParams();
						scoreMarginParams.setMargins((int) (scoreMarginParams.leftMargin * scaleFactor), (int) (6.0f * scaleFactor),
								(int) (scoreMarginParams.rightMargin * scaleFactor), scoreMarginParams.bottomMargin);
						txtScore.setLayoutParams(scoreMarginParams);
					} else if (getShape().contains("fuenfeck")) {
						txtScore.getLayoutParams().height = (int) (35.0f * scaleFactor);
						RelativeLayout.LayoutParams scoreMarginParams = (RelativeLayout.LayoutParams) txtScore.getLayoutParams();
						scoreMarginParams.setMargins((int) (scoreMarginParams.leftMargin * scaleFactor), (int) (2.0f * scaleFactor),
								(int) (scoreMarginParams.rightMargin * scaleFactor), scoreMarginParams.bottomMargin);
						txtScore.setLayoutParams(scoreMarginParams);
					}
				} else {
					// Without a score, the weekday text comes from the match date; an index past
					// the end or a null date leaves the text empty.
					try {
						String finalString;
						Match match;
						match = matches.get(i);
						finalString = checkMatchIsToday(match.getDate(), match);
						txtWeekday.setText(finalString);
					} catch (IndexOutOfBoundsException e) {
					} catch (NullPointerException e) {
					}
				}
				Bitmap home = null;
				Bitmap guest = null;

				// A failure here ends the constructor. Rows already appended stay visible, and no
				// further rows are added.
				try {
					home = downloadLogo(String.valueOf(matches.get(i).getHomeId()));
					guest = downloadLogo(String.valueOf(matches.get(i).getAwayId()));
				} catch (NullPointerException e) {
					return;
				} catch (IndexOutOfBoundsException e) {
					return;
				}

				// A null bitmap, when both crest sources fail, leaves the image empty.
				imgLogoHome.setImageBitmap(home);
				imgLogoAway.setImageBitmap(guest);

				layBegegnung.addView(singleRow);
			}
		}
	}

	// loads a team crest from the assets and downloads it if it is missing there
	public Bitmap downloadLogo(String teamId) {
		boolean needToDownload = false;
		Bitmap bitmap = null;
		try {
			AssetManager assetManager = BallFragment.asset;
			// Crests are stored by the first character of the id, so id "123" maps to
			// "wappen/1/123_50.png". BallFragment.asset must be set before this runs. An empty id
			// makes substring throw a StringIndexOutOfBoundsException, which is an
			// IndexOutOfBoundsException and so ends the constructor's row loop.
			InputStream stream = assetManager.open("wappen/" + teamId.substring(0, 1) + "/" + teamId + "_50.png");
			bitmap = BitmapFactory.decodeStream(stream);
		} catch (IOException e1) {
			needToDownload = true;
		}

		// The fallback fetches the same relative path from the server. URL and I/O errors are
		// swallowed, and decodeStream yields null for data it cannot decode, so the method returns
		// null when both sources fail.
		if (needToDownload) {
			try {
				String urllogopath = "/static/sys/fussballticker/wappen/" + teamId.substring(0, 1) + "/" + teamId + "_50.png";

				URL url = new URL("http://www.newsportal.example/" + urllogopath);

				// The missing-crest message is logged only in non-release builds.
				if (SPONApplication.isReleaseVersion() == false) {
					Log.v(TAG, "missing wappen http://www.newsportal.example/" + urllogopath);
				}

				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream stream = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(stream);
			} catch (MalformedURLException ex) {
			} catch (IOException el) {
			}
		}
		return bitmap;
	}

	/**
	 * Reads the date from fixed positions: two-digit day at 0, two-digit month at 3, four-digit
	 * year at 6. Returns the time with " Uhr" for today, the weekday and time for the rest of this
	 * week, and otherwise the weekday with the first six characters of the date.
	 */
	private String checkMatchIsToday(String input, Match match) {
		String weekday = "";
		// An empty date yields "", so the weekday row stays blank.
		if (input.length() > 0) {
			int dateYear = new Integer(input.substring(6, 10));
			int dateMonth = new Integer(input.substring(3, 5));
			int dateDay = new Integer(input.substring(0, 2));

			int matchDay = 0;
			int matchMonath = 0;
			int matchYear = 0;

			int weekDayNow = 0;
			int weekdayMatch = 0;

			// Today's values must be read before cal.set replaces the calendar's date with the
			// match date.
			Calendar cal = Calendar.getInstance();
			matchDay = cal.get(Calendar.DAY_OF_MONTH);
			matchMonath = cal.get(Calendar.MONTH) + 1;
			matchYear = cal.get(Calendar.YEAR);

			weekDayNow = cal.get(Calendar.DAY_OF_WEEK);

			// Calendar months start at 0, hence the minus one.
			cal.set(dateYear, dateMonth - 1, dateDay);

			weekdayMatch = cal.get(Calendar.DAY_OF_WEEK);
			switch (weekdayMatch) {
			case Calendar.MONDAY:
				weekday = "Mo";
				break;
			case Calendar.TUESDAY:
				weekday = "Di";
				break;
			case Calendar.WEDNESDAY:
				weekday = "Mi";
				break;
			case Calendar.THURSDAY:
				weekday = "Do";
				break;
			case Calendar.FRIDAY:
				weekday = "Fr";
				break;
			case Calendar.SATURDAY:
				weekday = "Sa";
				break;
			case Calendar.SUNDAY:
				weekday = "So";
				break;
			}

			String finalString;
			if (dateDay == matchDay && dateMonth == matchMonath && dateYear == matchYear) {
				finalString = match.getTime() + " Uhr";
			} else {
				// With Sunday as 1 and Saturday as 7, addDays is 8 minus today's weekday. On a
				// Wednesday (4) the 10th, addDays is 5 and the limit is 15. A match on the 14th of
				// the same month shows "weekday time", while one on the 16th shows the weekday and
				// "dd.mm.". Earlier days of the same month also pass the check.
				int addDays = (7 - weekDayNow) + 1;
				int thisWeekInDays = matchDay + addDays;

				if ((dateDay <= thisWeekInDays && dateMonth == matchMonath) && dateYear == matchYear) {
					finalString = weekday + " " + match.getTime();
				} else {
					finalString = weekday + " " + match.getDate().subSequence(0, 6);
				}
			}
			return finalString;

		} else {
			return "";
		}
	}

}
