/*
 * Builds the texture bitmap for one face of the ball, choosing between an article, a gallery or
 * teaser image, a ranking, match pairings, a live match, advertising, a special tippspiel image or
 * an empty face. doInBackground finds the face's competition and content entry, then walks its
 * list of content types through getFinalContentType until one has data or the list runs out. It
 * then applies overrides: fallback flags, live mode, pentagon galleries, pairing limits between
 * certain faces, tippspiel and ads. After a background color is picked, render dispatches on
 * generationFlag to a generate method that draws the bitmap, stores a HomeballInformation for the
 * face and hands the scaled bitmap to HomeBallTextureManager. Static lists and the static
 * tippspiel data are shared by all instances, so faces rendered later avoid articles and images
 * used earlier until resetAll clears them. onPostExecute reports the face ID to an optional
 * listener.
 */
package com.evrovia.spon_onetouch.tasks;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.LiveModeManager;
import com.evrovia.spon_onetouch.dto.BallArticle;
import com.evrovia.spon_onetouch.dto.BallGallery;
import com.evrovia.spon_onetouch.dto.BallImage;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.dto.LiveMatch;
import com.evrovia.spon_onetouch.events.TaskFinishEvent;
import com.evrovia.spon_onetouch.fragments.BallFragment;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.homeball.SoundCue;
import com.evrovia.spon_onetouch.homeball.StaticValues;
import com.evrovia.spon_onetouch.homeball.dto.ContentForWabe;
import com.evrovia.spon_onetouch.homeball.dto.Faces;
import com.evrovia.spon_onetouch.homeball.dto.HomeballInformation;
import com.evrovia.spon_onetouch.homeball.dto.HomeballInformationManager;
import com.evrovia.spon_onetouch.homeball.dto.Layout;
import com.evrovia.spon_onetouch.homeball.dto.SingleGroup;
import com.evrovia.spon_onetouch.homeball.dto.Tippspiel;
import com.evrovia.spon_onetouch.homeball.dto.UsedArticles;
import com.evrovia.spon_onetouch.homeball.dto.galleryForWabe;
import com.evrovia.spon_onetouch.homeball.textures.Article;
import com.evrovia.spon_onetouch.homeball.textures.Begegnung;
import com.evrovia.spon_onetouch.homeball.textures.Empty;
import com.evrovia.spon_onetouch.homeball.textures.Gallery;
import com.evrovia.spon_onetouch.homeball.textures.HomeBallTextureManager;
import com.evrovia.spon_onetouch.homeball.textures.Image;
import com.evrovia.spon_onetouch.homeball.textures.LiveBegegnung;
import com.evrovia.spon_onetouch.homeball.textures.Ranking;
import com.evrovia.spon_onetouch.homeball.textures.TextureGenerator;
import com.evrovia.spon_onetouch.listeners.OnTaskFinishListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One instance handles one face. Per-face choices live in instance fields, while the static fields
 * carry what earlier tasks picked.
 */
public class TextureLoadTask extends AsyncTask<Void, Void, Void> {
	private final static String TAG = TextureLoadTask.class.getSimpleName();

	// face id
	int ID = 0;

	// competition
	Continent competition;

	// actual background color
	String color;

	// actual generation flag
	private String generationFlag = "";

	// shape
	String shape = "";

	// variable for contentType
	int type = 0;

	// current selected index
	private int possibleIndex = 0;

	// variable if last contentType is reached
	private boolean noMoreContentTypesLeft = false;

	// variable for layout
	Layout layout = BallFragment.getLayout();

	// variable for content
	ContentForWabe content = null;

	// variable if list should be loaded from contentProvider
	private boolean loadWithContent = false;

	// variable if it is a single
	private boolean singleFlag = false;

	// variable if it is a main
	private boolean mainFlag = false;

	/**
	 * Shared by all tasks and loaded in the constructor only when still null or when BallFragment
	 * reports a layout change.
	 */
	private static Tippspiel tippspiel;

	/**
	 * Together with tippspielID, this decides whether doInBackground forces the tippspiel texture
	 * onto a face.
	 */
	private static boolean isTippspielActive = true;

	/**
	 * Face number that receives the tippspiel texture; it stays 0 until a tippspiel has been
	 * loaded.
	 */
	private static int tippspielID = 0;

	/**
	 * Value generationFlag takes for the tippspiel face; render maps it to generateSpecial.
	 */
	private static final String tippspielGenerationFlag = "tippspiel";

	// Bitmap variables
	private static Bitmap orgBitmap;
	/**
	 * Final, possibly scaled bitmap; render passes it to HomeBallTextureManager and then sets it
	 * back to null.
	 */
	Bitmap texture;
	/**
	 * Static, so every task writes to the same unscaled bitmap field; render sets it back to null
	 * after each face.
	 */
	private static Bitmap tex = null;

	// articlePosition
	int articlePosition;
	/**
	 * With articlePosition and imagePosition, the index path article, then gallery, then image
	 * that generateGallery and generateImage pick and store.
	 */
	int galleryPosition;
	int imagePosition;

	// fallback variables
	private boolean fallbackToArticleFlag = false;
	/**
	 * Set by checkForTable or isGalleryAvailable when pairings can stand in; doInBackground then
	 * forces "begegnungen".
	 */
	private boolean fallbackToBegegnungFlag = false;
	/**
	 * When true, generateArticle stores and draws the competition's fallback text instead of an
	 * article and does not mark an article as used.
	 */
	private boolean useFallbackText = false;

	/**
	 * Passed to Image in the article-position argument for advertising faces; TIPPSPIEL is passed
	 * the same way for the special face.
	 */
	private static final int ADVERTISING = 667;
	private static final int TIPPSPIEL = 669;

	// debug variable
	private boolean showIDs = false;

	// time variables
	long startTimer;
	long stopTimer;

	// list for already used stuff
	private static List<Integer> main = new ArrayList<Integer>();
	/**
	 * One entry per article drawn, holding competition, face and article position; generateImage
	 * and checkForImages search it for the article shown on a related face.
	 */
	private static List<UsedArticles> usedArticles = new ArrayList<UsedArticles>();
	/**
	 * Image ids parsed from URLs of images already drawn; isGalleryAlreadyUsed compares against it
	 * so two faces do not show the same picture.
	 */
	private static List<Integer> usedImage = new ArrayList<Integer>();

	// list for the switched live nummber
	public static List<Integer> switchedLiveID = new ArrayList<Integer>();

	/**
	 * Id of the image about to be drawn; usedImage() records it only when it is not 0, which is
	 * what getImageIDFromURL returns on failure.
	 */
	private int usedID;

	// face number found by checkIfContinentCouldContain
	private int couldContainAtID;

	// connection variable
	private boolean connectionError = false;

	// leagues
	String[] leagues = new String[33];

	// live match
	List<LiveMatch> liveMatches;

	// list for live
	List<Integer> faceNumbersForLeague;

	// listener
	private OnTaskFinishListener onTaskFinishListener;

	// context
	Context context;

	/**
	 * Sentinel article position meaning no article from a related face was found.
	 */
	private static final int EMPTY_ARTICLE = 999;
	/**
	 * Layout passed in by the caller; only the tippspiel key and the ad lists come from it, while
	 * every other lookup uses the layout field from BallFragment.
	 */
	private Layout layoutObj;

	/**
	 * Constructor
	 * 
	 * @param context
	 * @param ID
	 * @param withContent
	 * @param layoutObj
	 */
	public TextureLoadTask(Context context, int ID, boolean withContent, Layout layoutObj) {
		// set ID
		this.ID = ID;
		// Shape name for this face; later code only tests it with contains("fuenfeck") or
		// contains("sechseck").
		shape = StaticValues.INSTANCE.getWabeShape(ID);
		// set context
		this.context = context;
		// set leagues
		leagues = BallFragment.getLeagues();
		// set if load
		this.loadWithContent = withContent;

		// Read once here; when true, doInBackground skips both content selection and the fast
		// redraw.
		connectionError = BallFragment.isConnectionError();
		
		this.layoutObj = layoutObj;
		// The tippspiel key joins continents and layout with "-": continents "A-B" and layout
		// "6-7" give "A-B-6-7".
		if(tippspiel == null || BallFragment.layoutChanged){
		tippspiel = DatabaseManager.INSTANCE.getTippspiel(layoutObj.getContinentsNew() + "-" + layoutObj.getLayoutNew());
		tippspielID = tippspiel.getId();
		isTippspielActive = tippspiel.isActive();
		}
		
		
	}

	/**
	 * Returns the shared static list itself, so callers see, and can change, the state every task
	 * uses.
	 */
	public static List<UsedArticles> getUsedArticles() {
		return usedArticles;
	}
	
	public static List<Integer> getUsedImage() {
		return usedImage;
	}

	/**
	 * static function to reset all
	 */
	public static void resetAll() {
		// just reset main
		main.clear();

		// Clears the used mark on each recorded article by looking it up again by league and
		// position; missing continents or out-of-range positions are skipped by the empty catches.
		for (int i = 0; i < usedArticles.size(); i++) {
			try {
				((BallArticle) DatabaseManager.INSTANCE.getHContinent(usedArticles.get(i).getLeague()).getHomeballArticles().get(usedArticles.get(i).getArticle()))
						.setAlreadyUsed(false);
			} catch (NullPointerException e) {

			} catch (IndexOutOfBoundsException e) {

			}
		}

		// The lists are cleared only after the loop because the loop reads usedArticles to find
		// the articles to un-mark.
		usedArticles.clear();
		usedImage.clear();
		switchedLiveID.clear();
	}

	/**
	 * Looks the competition up again by id and follows article, gallery and image by index; bad
	 * positions throw rather than return false.
	 */
	public static boolean imageAlreadyUsed(Continent competition, int articlePos, int galleryPos, int imagePos) {
		return ((BallImage) ((BallGallery) ((BallArticle) DatabaseManager.INSTANCE.getHContinent(competition.getId()).getHomeballArticles().get(articlePos)).getHomeballGalleries()
				.get(galleryPos)).getHomeballImages().get(imagePos)).isAlreadyUsed();
	}

	// check if live is active
	private boolean handleLiveMode() {
		boolean islive = false;

		try {
			// Any null along the way, such as no live matches, no competition or no face list,
			// ends in the catch and counts as not live.
			liveMatches = LiveModeManager.INSTANCE.getCurrLiveMatches(competition.getId());

			faceNumbersForLeague = getFaceNumbersForLeague();

			// Live when the league has a live match and the face is a single, or when the face's
			// position in its group is covered by the matches. Example: faces [7, 8, 9] and ID 9
			// give index 2, which needs at least 3 matches. A single never reaches indexOf, so a
			// null face list does no harm there.
			if (((liveMatches.size() > 0 && singleFlag) || (liveMatches.size() > 0 && liveMatches.size() - 1 >= faceNumbersForLeague.indexOf(ID))))
				islive = true;
		} catch (NullPointerException err) {
			islive = false;
		}

		return islive;
	}

	// handle all the pulsing and animation on live leagues
	private void liveTextureAnimation() {
		// Registers this face with StaticValues for the live alpha pulse; generateLive calls it
		// only when a score changed in texture mode.
		StaticValues.INSTANCE.setAlphaLive(ID);
	}

	/**
	 * Returns the face-number list of the last single group that contains ID, or null when no
	 * group does.
	 */
	private List<Integer> getFaceNumbersForLeague() {
		List<Integer> faceNumbers = null;

		for (int i = 0; i < layout.getSingleGroups().size(); i++) {
			if (layout.getSingleGroups().get(i).getFaceNumbers().contains(ID)) {
				faceNumbers = layout.getSingleGroups().get(i).getFaceNumbers();
			}
		}

		return faceNumbers;
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		// Counts every task start, in both the content path and the fast redraw.
		BallFragment.loadOrderCounter ++;
		
		startTimer = System.currentTimeMillis();

		BitmapFactory.Options ops = new BitmapFactory.Options();
		ops.inScaled = false;
		
		// check for error
		if(connectionError) {
			// A connection error forces the fast path, so no content is selected from possibly
			// stale data.
			loadWithContent = false;
		}

		// check for loadWithArticle
		if (loadWithContent) {

			// get league for Content
			getContentLeague();
			// check for single
			checkIfSingle();
			// check if main
			checkIfMain();
			// get competition
			getHomeballCompetition();
			
			// Singles skip the layout lookup; with content still null, getContentTypeDetails
			// builds a default entry for them.
			if(!singleFlag) getContentForWabe();
			
			// 1. get the content type details from layout
			getContentTypeDetails();

			// 2. get final content type
			boolean finalContentFound = false;

			// Each false result comes after setNextContentType, which either moves to the next
			// type or sets noMoreContentTypesLeft. The next pass then ends with "empty" and
			// returns true, so the loop always stops.
			do {
				finalContentFound = getFinalContentType();
			} while (!finalContentFound);
			
			// enhanced gallery
			if(fallbackToBegegnungFlag){
				generationFlag = "begegnungen";
			}
			
			// enhanced gallery
			if(fallbackToArticleFlag){
				generationFlag = "default-article";
			}
			

			// 3. handle live ticker
			if(LiveModeManager.INSTANCE.getLiveModeState() == LiveModeManager.LiveModeState.LIVE) {
				boolean islive = handleLiveMode();
				if (islive) {
					generationFlag = "live";
				}
			}

			// enhanced gallery
			if (generationFlag.contains("default-article") && shape.contains("fuenfeck")) {
				if (getGallerysForCompetition().size() > 0) {
					generationFlag = "gallery";
				}
			}

			// for begegnungen
			if (content != null) {
				if (competition != null) {
					// A face whose only content type is 9 and which ended empty gets pairings if
					// the competition has matches and no other face of it already shows pairings.
					if (generationFlag.equals("empty") && (content.getContentTypes().get(0) == 9) && (content.getContentTypes().size() == 1) && checkForBegegnungen(true)
							&& !HomeballInformationManager.INSTANCE.getInfoForCompetition(competition).contains("begegnungen")) {
						generationFlag = "begegnungen";
					}
				}
			}

			// Only for a competition whose layout entry is "7" and a face that is not single: face
			// 5 drops to empty when face 12 or 11 already shows pairings, and face 32 when 15 or
			// 16 does. Missing information for those faces throws and is ignored.
			if(isBigContinent(true) && (ID == 5 || ID == 32)  && generationFlag.equals("begegnungen")){
            	switch (ID) {
            	case 5:
					try {
						if(HomeballInformationManager.INSTANCE.getInfo(12).getGenerationFlag().equals("begegnungen")
            					|| HomeballInformationManager.INSTANCE.getInfo(11).getGenerationFlag().equals("begegnungen")){
            					generationFlag = "empty";
            			}
					} catch (Exception e) {
						
					}
            		break;
            	case 32:
					try {
						if(HomeballInformationManager.INSTANCE.getInfo(15).getGenerationFlag().equals("begegnungen")
            					|| HomeballInformationManager.INSTANCE.getInfo(16).getGenerationFlag().equals("begegnungen")){
            					generationFlag = "empty";
            			}
					} catch (Exception e) {
						
					}
            		break;

            	default:
            		break;
            	}
            	
            }
			
			// The tippspiel face overrides every choice above while the tippspiel is active, and
			// its league label is replaced as well.
			if(ID == tippspielID && isTippspielActive){
				generationFlag = tippspielGenerationFlag;
				BallFragment.logicLeagues[tippspielID] = "Tippspiel";
			}

			// 4. get the background color
			getBackgroundColor();

			if (!SPONApplication.isReleaseVersion()) {
				System.out.println("final Texture " + ID + " " + generationFlag);
			}
			
			List<Integer> altA = null;
			List<Integer> ads = null;
			
			// Any exception from the layout leaves both lists null, and the ad check below is
			// skipped.
			try {
				altA = layoutObj.getAlternativeAds();
				ads = layoutObj.getAds();
			} catch (Exception e) {}
			
			if(altA != null && ads != null){
				// A non-empty alternative list replaces the default list. With alternatives [] and
				// ads [4], face 4 shows advertising; with alternatives [6], only face 6 does and
				// ads is ignored.
				if ((altA.size() == 0 && ads.contains(ID)) ||
					(altA.size() > 0 && altA.contains(ID)) ) 
				{
					generationFlag = "advertising";
					BallFragment.logicLeagues[ID] = "Werbung";
					// The ad face is treated as single from here on, and generateAdvertising
					// stores that in its information.
					singleFlag = true;
				}
			}
			// 5. render the image
			render();

		} else {
			// fast redraw
			if(!connectionError){
			// On this path competition stays null and generationFlag stays "", so render always
			// falls through to generateEmpty.
			getBackgroundColor();
			checkIfSingle();
			render();
			}
		}

		return null;
	}

	/**
	 * Redraws every face unless texture mode is on, the face was chosen empty and the layout has
	 * not changed; already empty faces are then left as they are.
	 */
	public void render() {
		if (!BallFragment.textureMode || !generationFlag.contains("empty") || BallFragment.layoutChanged) {
			try {
				// 1. create the image according to the generation flag and
				// competition
				if (competition != null && !generationFlag.equals("") && !showIDs 
						|| generationFlag.equals(tippspielGenerationFlag) && !showIDs
						|| generationFlag.equals("advertising") && !showIDs
                        ) {
					// Each flag maps to one generate method; any flag not listed, including
					// "empty", falls through to generateEmpty.
					if (generationFlag.equals("default-article")) {
						// create Bitmap
						generateArticle(true);
						// remember that this article is now used
						usedArticle();
					} else {
						if (generationFlag.equals("gallery-as-default-article")) {
							generateGallery();
						} else {
							if (generationFlag.equals("ranking")) {
								generateRanking();
							} else {
								if (generationFlag.equals("extended-image-for-main-article")) {
									generateImage();
								} else {
									if (generationFlag.equals("advertising")) {
										generateAdvertising();
									} else {
										if (generationFlag.equals("image-for-main-article-type-1")) {
											generateImage();
										} else {
											if (generationFlag.equals("picture-for-galery-as-main-article-type-1")) {
												generateImage();
											} else {
												if (generationFlag.equals("main-article-type-1")) {
													generateArticle(false);
													// remember that this article is now used
													usedArticle();
												} else {
													if (generationFlag.equals("gallery-as-main-article-type-1")) {
														generateGallery();
													} else {
														if (generationFlag.equals("gallery")) {
															generateGallery();
														} else {
															if (generationFlag.equals("default-article-single")) {
																generateArticle(true);
																usedArticle();
															} else {
																if (generationFlag.equals("begegnungen-images")) {
																	generateBegegnung();
																} else {
																	if (generationFlag.equals("begegnungen")) {
																		generateBegegnung();
																	} else {
																		if (generationFlag.equals("live")) {
																			generateLive();
																		} else {
																			if (generationFlag.equals(tippspielGenerationFlag)) {
																				generateSpecial();
																			} else {
																				generateEmpty();
																			}
																		}
																	}
																}
															}

														}
													}
												}
											}
										}
									}
								}
							}
						}
					}
				} else {
					if (showIDs) {
						generateEmptyWithID();
					} else generateEmpty();
				}

				// 2. set the texture
				if (texture != null) {
					HomeBallTextureManager.setTex(texture, ID);
				}
				// Both bitmap fields are cleared so the next face cannot pick up this face's
				// bitmap.
				tex = null;
				texture = null;
			} catch (ArrayIndexOutOfBoundsException err) {

			} catch (NullPointerException err) {

			}
		}
	}

	private void generateEmptyWithID() {
		// Debug variant that writes the face ID and its league onto the empty texture.
		tex = new Empty(context, ID, ID + "", leagues[ID] + "", color, singleFlag).getBitmap();
		texture = generateScaledBitmap(tex);
	}

	private void generateEmpty() {
		// A non-single face that has a league gets a drawn Empty bitmap; singles and faces without
		// a league load a named drawable and rotate it by 180 degrees.
		if (leagues[ID] != null && !singleFlag) {
			tex = new Empty(context, ID, "", "", color, singleFlag).getBitmap();
		} else {
			// get BackgroundPicture by Name
			String emptyRessource = TextureGenerator.getWabeBackgroundEmpty(ID);
			// get id for Ressource Name
			int key = context.getResources().getIdentifier(emptyRessource, "drawable", context.getPackageName());
			// get Ressource Wabe background empty
			orgBitmap = BitmapFactory.decodeResource(context.getResources(), key);

			Matrix matrix = new Matrix();
			matrix.postRotate(180);

			tex = Bitmap.createBitmap(orgBitmap, 0, 0, orgBitmap.getWidth(), orgBitmap.getHeight(), matrix, true);
			// The decoded original is recycled once the rotated copy exists, since only the copy
			// is kept.
			orgBitmap.recycle();
		}

		// Clears the face's league label so that code reading the leagues sees this face as empty.
		BallFragment.setLeagues(ID, "");

		// remember homeball information
		HomeballInformationManager.INSTANCE.setInfo(new HomeballInformation(ID, "", null, "", "", false, false, null, null));

		// generate scaled bitmap for this device
		texture = generateScaledBitmap(tex);
	}

	private Bitmap generateEmptyBackground() {
		tex = new Empty(context, ID, "", "", color, singleFlag).getBitmap();
		return generateScaledBitmap(tex);
	}

	private void generateAdvertising() {

		// Draws the ad image and stores information for the face, so later checks know what the
		// face shows.
		tex = new Image(context, ID, competition, color, false, false, ADVERTISING, 0, 0).getBitmap();

		// remember homeball information
		HomeballInformationManager.INSTANCE.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, false, null, null));

		// generate scaled bitmap for this device
		texture = generateScaledBitmap(tex);
	}
	
	private void generateSpecial() {

		tex = new Image(context, ID, competition, color, false, false, TIPPSPIEL, 0, 0).getBitmap();

		// remember homeball information
		HomeballInformationManager.INSTANCE.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, false, null, null));

		// generate scaled bitmap for this device
		texture = generateScaledBitmap(tex);
	}

	private void generateBegegnung() {

		// create Bitmap
		tex = new Begegnung(context, ID, competition, color, singleFlag, mainFlag).getBitmap();

		// remember homeball information
		HomeballInformationManager.INSTANCE.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, false, competition.getMatches().get(0),
				null));

		// generate scaled bitmap for this device
		texture = generateScaledBitmap(tex);
	}

	private void generateLive() {
		// update livematch
		boolean addToSound = false;
		
		try {
			// A single follows the first live match; other faces follow the match at their own
			// index in the group's face list, the same index handleLiveMode checked.
			if (singleFlag && liveMatches.get(0).hasScoreChanged()) {
				addToSound = true;
			} else if (liveMatches.get(faceNumbersForLeague.indexOf(ID)).hasScoreChanged()) {
				addToSound = true;
			}
		} catch (NullPointerException e) {} catch (IndexOutOfBoundsException e) {}
		
		if (singleFlag) {
			try {
				HomeballInformationManager.INSTANCE.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, false, null, liveMatches.get(0)));
			} catch (IndexOutOfBoundsException e) {} catch (NullPointerException e) {}
		} else {
			try {
				HomeballInformationManager.INSTANCE
						.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, false, null, liveMatches.get(faceNumbersForLeague.indexOf(ID))));
			} catch (IndexOutOfBoundsException e) {} catch (NullPointerException e) {}
		}
		
		// The sound cue and pulse are added only in texture mode and only when the tracked score
		// changed.
		if(BallFragment.textureMode && addToSound){
        	SoundCue.INSTANCE.addToSoundCue(ID);
        	liveTextureAnimation();
		}
		
		
		
		// create Bitmap
		if (singleFlag) {
			// Unlike the checks above, these lookups are not caught here; failures end in render's
			// catch.
			tex = new LiveBegegnung(context, ID, competition, color, singleFlag, mainFlag, liveMatches.get(0)).getBitmap();
		} else {
			tex = new LiveBegegnung(context, ID, competition, color, singleFlag, mainFlag, liveMatches.get(faceNumbersForLeague.indexOf(ID))).getBitmap();
		}

		// generate scaled bitmap for this device
		texture = generateScaledBitmap(tex);
	}

	// create Bitmap with picture
	private void generateImage() {
		// The related article is the one last recorded for any related face. Entries (face 3,
		// article 1) then (face 7, article 2), with related faces {3, 7}, give article 2.
		int resultArticle = EMPTY_ARTICLE;

		List<Integer> relatedNumbers = checkForRelatedNumbers();

		// This loop starts at index 0, like the loop in checkForImages.
		for (int i = 0; i < usedArticles.size(); i++) {
			int bufferID = usedArticles.get(i).getID();
			for (int j = 0; j < relatedNumbers.size(); j++) {
				if (bufferID == relatedNumbers.get(j)) {
					resultArticle = usedArticles.get(i).getArticle();
				}
			}
		}

		List<galleryForWabe> images;
		images = getGallerysForCompetition();

		// With a related article, its teaser image is drawn; otherwise the first image of the
		// first gallery is drawn.
		if (resultArticle != EMPTY_ARTICLE) {
			tex = new Image(context, ID, competition, color, singleFlag, true, resultArticle, 0, 0).getBitmap();
			usedID = getImageIDFromURL(competition.getHomeballArticles().get(resultArticle).getTeaserImageQuadrat280().getUrl());

			// remember homeball information
			HomeballInformationManager.INSTANCE.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, false, competition.getHomeballArticles().get(
					resultArticle), null));

		} else {
			// With no related article and no gallery, no bitmap is made and the scaling call fails
			// into render's catch.
			if (images.size() > 0) {
				tex = new Image(context, ID, competition, color, singleFlag, false, images.get(0).getArticlePosition(), images.get(0).getGalleryPosition(), 0).getBitmap();

				// remember homeball information
				articlePosition = images.get(0).getArticlePosition();
				galleryPosition = images.get(0).getGalleryPosition();
				imagePosition = 0;

				HomeballInformationManager.INSTANCE.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, false, competition.getHomeballArticles().get(
						articlePosition).getHomeballGalleries().get(galleryPosition), null));

				usedID = getImageIDFromURL(competition.getHomeballArticles().get(images.get(0).getArticlePosition()).getHomeballGalleries().get(images.get(0).getGalleryPosition())
						.getHomeballImages().get(0).getUrlQ280());
			}
		}
		
		// Records usedID; it is only set in the branches above and otherwise keeps its earlier
		// value.
		usedImage();

		// generate scaled bitmap for this device
		texture = generateScaledBitmap(tex);
	}

	// create Bitmap with ranking
	private void generateRanking() {
		tex = new Ranking(context, ID, competition, color, singleFlag).getBitmap();

		// remember homeball information
		HomeballInformationManager.INSTANCE
				.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, false, competition.getRanking(), null));

		// generate scaled bitmap for this device
		texture = generateScaledBitmap(tex);
	}

	// get the id of the image
	private int getImageIDFromURL(String url) {
		// The id is the text between the first and second '-' of the URL; for "x-1234-y.jpg" it is
		// 1234. If either dash is missing, substring throws and 0 is returned, which usedImage()
		// then ignores. A non-numeric part also returns 0.
		int startOfID = url.indexOf("-");
		int endOfID = url.indexOf("-", startOfID + 1);
		int id = 0;

		try {
			id = new Integer(url.substring(startOfID + 1, endOfID));
		} catch (IndexOutOfBoundsException e) {

		} catch (NumberFormatException e) {

		}

		return id;
	}
	
	/**
	 * The list holds Integer objects; comparing with the int result unboxes them, so the ids
	 * compare as numbers.
	 */
	private boolean isGalleryAlreadyUsed(int art, int gal, int pos){
		boolean ready = false;
		
		for(int i = 0; i < usedImage.size(); i ++){
			if(usedImage.get(i) == 
					getImageIDFromURL(competition.getHomeballArticles().get(art).getHomeballGalleries().get(gal).getHomeballImages().get(pos).getUrl())){
				return true;
			}
		}
		
		return ready;
	}

	// create Bitmap with picture of a gallery
	private void generateGallery() {

		List<galleryForWabe> gallerys;

		gallerys = getGallerysForCompetition();
		
		// check if picture is already used
		boolean alreadyUsedImage = isGalleryAlreadyUsed(gallerys.get(0).getArticlePosition(), gallerys.get(0).getGalleryPosition(), 0);
		
		if(alreadyUsedImage){
			int checkArt = 0, checkPos = 0;
			
			try{
			// The search moves to the next image in a gallery, and to the next gallery once the
			// current one has at most one image or is past position 0. When indexes run out, the
			// exception skips drawing this face.
			while(isGalleryAlreadyUsed(gallerys.get(checkArt).getArticlePosition(), gallerys.get(checkArt).getGalleryPosition() , checkPos)){
				// Only positions 0 and 1 of each gallery are tried: position 0, then 1, then the
				// next gallery. Example: gallery A with 3 images and B with 1; if A/0 and A/1 are
				// used, B/0 is taken.
				if(gallerys.get(checkArt).getImageSize() <= 1 || checkPos != 0){
					checkArt ++;
					checkPos = 0;
				} else{
					checkPos++;
				}

			}
			} catch (Exception err) {
				// Returning here leaves texture null, so the face keeps its current texture.
				return;
			}

			// choose fallback
			articlePosition = gallerys.get(checkArt).getArticlePosition();
			galleryPosition = gallerys.get(checkArt).getGalleryPosition();
			imagePosition = checkPos;
		} else {
			// choose first
			articlePosition = gallerys.get(0).getArticlePosition();
			galleryPosition = gallerys.get(0).getGalleryPosition();
			imagePosition = 0;
		}

		// Information is stored before drawing, so it is recorded even when Gallery returns no
		// bitmap.
		HomeballInformationManager.INSTANCE.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, false, competition.getHomeballArticles().get(
				articlePosition).getHomeballGalleries().get(galleryPosition), null));

		tex = new Gallery(context, ID, competition, articlePosition, galleryPosition, imagePosition, color, singleFlag).getBitmap();

		usedID = getImageIDFromURL(competition.getHomeballArticles().get(articlePosition).getHomeballGalleries().get(galleryPosition).getHomeballImages().get(imagePosition).getUrl());

		usedImage();

		// Scaling happens only when Gallery produced a bitmap; otherwise texture stays null.
		if (tex != null) {
			texture = generateScaledBitmap(tex);
		}
	}

	// create Bitmap with contentText and picture
	private void generateArticle(boolean picture) {

		// if article is main
		if (mainFlag) {
			// set articleposition
			articlePosition = 0;

			if (useFallbackText) {
				// remember homeball information
				HomeballInformationManager.INSTANCE.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, useFallbackText, competition
						.getFallbackText(), null));
			} else {
				// remember homeball information
				HomeballInformationManager.INSTANCE.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, useFallbackText, competition
						.getHomeballArticles().get(0), null));
			}

			tex = new Article(context, ID, competition, 0, color, singleFlag, mainFlag, useFallbackText, picture).getBitmap();

			texture = generateScaledBitmap(tex);

		} else {
			if (!useFallbackText) {
				try {
					// remember homeball information
					HomeballInformationManager.INSTANCE.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, useFallbackText, competition
							.getHomeballArticles().get(articlePosition), null));
				} catch (IndexOutOfBoundsException ice) {
					// A position past the end stores the competition's fallback text and marks it
					// as fallback, but drawing still follows the useFallbackText field.
					HomeballInformationManager.INSTANCE.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, true, competition
							.getFallbackText(), null));
				}
			} else {
				// remember homeball information
				HomeballInformationManager.INSTANCE.setInfo(new HomeballInformation(ID, generationFlag, competition, shape, color, singleFlag, useFallbackText, competition
						.getFallbackText(), null));
			}

			tex = new Article(context, ID, competition, articlePosition, color, singleFlag, mainFlag, useFallbackText, picture).getBitmap();

			// generate scaled bitmap for this device
			texture = generateScaledBitmap(tex);
		}



		// remember homeball information
		if (picture) {
			// An out-of-range position leaves usedID at its earlier value, which usedImage() then
			// records again.
			try {
				usedID = getImageIDFromURL(competition.getHomeballArticles().get(articlePosition).getTeaserImageQuadrat280().getUrl());
			} catch (IndexOutOfBoundsException e) {

			}

			usedImage();
		}

		// remember that this article is now used
		if (!useFallbackText) usedArticle();
	}

	/**
	 * Method to set the correct quality depending on the resolution and
	 * hardware.
	 * 
	 * @param overallTex
	 */
	private Bitmap generateScaledBitmap(Bitmap overallTex) {
		Bitmap res = overallTex;

		// Scales to the square level-1 size unless the device supports non-power-of-two textures
		// and the texture width is below 500. NPOT with width 400 keeps the original; without NPOT
		// the bitmap is always scaled.
		if (!LayoutManager.INSTANCE.getNPOT() || LayoutManager.INSTANCE.getTextureWidth() >= 500) {
			Bitmap bm = Bitmap.createScaledBitmap(overallTex, LayoutManager.INSTANCE.getLevel1TextureSize(), LayoutManager.INSTANCE.getLevel1TextureSize(), true);
			res = bm;
		}

		return res;
	}

	/**
	 * Method to get the correct background color as string pendant. This is
	 * based on the color property of the actual league in the actual layout.
	 */
	private void getBackgroundColor() {
		
		Map<String, String> backgroundValues = layout.getBackgroundColors();
		layout.getBackgroundColorValues();
		
        // A face without a league color, including a null league, gets "blanko".
        boolean leagueKeyExcists = backgroundValues.containsKey(leagues[ID]);
        
        if (leagueKeyExcists) {
        	String colorForLeague = backgroundValues.get(leagues[ID]);
        	color = colorForLeague;
		}else{
			color = "blanko";
		}
	}

	/**
	 * Method to check for related article or related teams
	 * 
	 * @return
	 */
	private List<Integer> checkForRelatedNumbers() {
		// The single related number comes first, then the list of related numbers.
		List<Integer> list = new ArrayList<Integer>();

		list.add(content.getRelatedToNumber());
		list.addAll(content.getRelatedToNumbers());

		if (list.size() <= 0) {
			list = null;
		}

		return list;
	}

	/**
	 * Method to get correct league for content provider.
	 */
	private void getContentLeague() {
		try {
			// With no content entry yet, the null pointer is swallowed and nothing is set.
			content.setLeague(leagues[ID]);
		} catch (NullPointerException e) {

		}
	}

	/**
	 * Method to gather correct contentForWabe property from the actual layout.
	 */
	private void getContentForWabe() {
		// content ends as the entry whose ID equals this face; each mismatch resets it to null, so
		// a miss leaves null.
		List<ContentForWabe> allContent = layout.getContentForWabe();

		for (int i = 0; i < allContent.size(); i++) {
			content = allContent.get(i);
			if (content.getID() == ID) {
				break;
			} else {
				content = null;
			}
		}
	}

	/**
	 * Method to gather correct content type property from the actual layout
	 * according to the actual.
	 */
	private void getContentTypeDetails() {
		if (content != null) {
			// Maps the type to a layout content-type index: 1 to 4 use type - 1, 666 uses 4, and 0
			// or anything else uses the type itself. Type 3 reads index 2, type 12 reads index 12,
			// and 666 reads index 4.
			type = content.getContentTypes().get(possibleIndex);

			// get the list values according to the contentType
			if (type <= 4 && type != 0) {
				content.setContentTypeName(layout.getContentTypes().get(type - 1).getName());
				content.setContentStyle(layout.getContentTypes().get(type - 1).getStyle());
				content.setContentType(layout.getContentTypes().get(type - 1).getType());
			} else {
				if (type == 666) {
					content.setContentTypeName(layout.getContentTypes().get(4).getName());
					content.setContentStyle(layout.getContentTypes().get(4).getStyle());
					content.setContentType(layout.getContentTypes().get(4).getType());
				} else {
					content.setContentTypeName(layout.getContentTypes().get(type).getName());
					content.setContentStyle(layout.getContentTypes().get(type).getStyle());
					content.setContentType(layout.getContentTypes().get(type).getType());
				}

			}
		} else {
			// if Team is single create a new contentForWabe with default values
			// depending if article is old
			if (singleFlag) {
				// A single without layout content gets a default chosen from the date of its first
				// article.
				boolean error = false;

				String time = "";

				try {
					time = competition.getHomeballArticles().get(0).getDate();

					// validate the date parts
					new Integer(time.substring(0, 4));
					// Fixed positions: characters 0 to 3 are the year, 5 to 6 the month, 8 to 9
					// the day, 11 to 12 the hour and 14 to 15 the minute. A string that is too
					// short or null counts as an error.
					new Integer(time.substring(5, 7));
					new Integer(time.substring(8, 10));
					new Integer(time.substring(11, 13));
					new Integer(time.substring(14, 16));
				} catch (NullPointerException e) {
					error = true;
				} catch (IndexOutOfBoundsException e) {
					error = true;
				}

				if (!error) {
					// A recent first article puts the single article first; an older or unreadable
					// date puts pairings first.
					if (checkForTimeOffset(time)) {
						content = new ContentForWabe(ID);
						content.setContentStyle("default-article-single");
						content.setContentType("default-article-single");
					} else {
						content = new ContentForWabe(ID);
						content.setContentStyle("begegnungen");
						content.setContentType("begegnungen");
					}
				} else {
					content = new ContentForWabe(ID);
					content.setContentStyle("begegnungen");
					content.setContentType("begegnungen");
				}

				setSingleDefaultContentType();
			}
		}
	}

	private void setSingleDefaultContentType() {
		if (content != null) {
			List<Integer> tmp = new ArrayList<Integer>();

			// Article-single tries types 1, 12, 3 in order; pairings try 12, 1, 3.
			if (content.getContentStyle().equals("default-article-single")) {
				tmp.add(1);
				tmp.add(12);
				tmp.add(3);
			}

			if (content.getContentStyle().equals("begegnungen")) {
				tmp.add(12);
				tmp.add(1);
				tmp.add(3);
			}

			content.setContentTypes(tmp);

			// content is now set, so this call reads the first type in the list and replaces the
			// style set above with that type's style from the layout.
			getContentTypeDetails();
		}
	}

	/**
	 * Returns true when the article is at most 2 whole days old, rounding up. 30 hours give 1.25,
	 * rounded to 2, so it is recent; 49 hours give 3 days, so it is old.
	 */
	private boolean checkForTimeOffset(String time) {
		boolean old = false;

		if (time.length() > 0) {
			try {
				int year = 0;
				int month = 0;
				int day = 0;
				int hour = 0;
				int min = 0;

				year = new Integer(time.substring(0, 4));
				month = new Integer(time.substring(5, 7));
				day = new Integer(time.substring(8, 10));
				hour = new Integer(time.substring(11, 13));
				min = new Integer(time.substring(14, 16));

				SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy, HH:mm");
				formatter.setLenient(false);

				String oldTime = day + "." + month + "." + year + ", " + hour + ":" + min;

				long currentTime = System.currentTimeMillis();
				long oldTime2 = -1;
				Date oldDate;

				// A parse failure leaves oldTime2 at -1, so the difference is about the whole
				// current epoch time and the article counts as old.
				try {
					oldDate = formatter.parse(oldTime);
					oldTime2 = oldDate.getTime();
				} catch (ParseException e) {

				}

				double timeDiff = msToDays(currentTime - oldTime2);

				if (timeDiff > 2) {
					old = false;
				} else {
					old = true;
				}

			} catch (IndexOutOfBoundsException e) {
				old = false;
			}
		}

		return old;
	}

	private double msToDays(float ms) {
		// ceil makes any partial day a full one: a single millisecond already counts as 1 day.
		return Math.ceil(ms / 86400000f);
	}

	private void checkIfSingle() {
		Map<String, Integer> singles = layout.getSingles();
		// The singles map's values are face numbers; the flag is only ever set, never cleared.
		if (singles.containsValue(ID)) {
			singleFlag = true;
		}
	}

	/**
	 * Maps each stored type to its shape for all information entries of one league; when types
	 * repeat, the last shape wins.
	 */
	public Map<String, String> checkForTypeInContinent(String league) {
		HomeballInformation info[] = HomeballInformationManager.INSTANCE.getAllInformation();

		Map<String, String> temp = new HashMap<String, String>();

		for (int i = 0; i < info.length; i++) {
			if (info[i] != null) {
				String l = info[i].getLeague();

				if (l.equals(league)) {
					temp.put(info[i].getType(), info[i].getShape());
				}
			}
		}

		return temp;
	}

	private void checkIfMain() {
		// main is static. The first task after resetAll fills it with the first face of every
		// single group; later tasks only test membership.
		if (main.size() == 0) {
			for (int i = 0; i < layout.getSingleGroups().size(); i++) {
				main.add(layout.getSingleGroups().get(i).getFaceNumbers().get(0));
				if (ID == main.get(main.size() - 1)) mainFlag = true;
			}
		} else {
			if (main.contains(ID)) mainFlag = true;
		}
	}

	/**
	 * Method to get the final content type with checking the actual style of content.
	 * 
	 * @return
	 */
	private boolean getFinalContentType() {

		boolean ready = true;

		// check right content styles
		if (competition != null && !noMoreContentTypesLeft) {
			String choosenStyle = "";

			try {
				// Without content the style stays "", which matches no branch and ends as "empty".
				choosenStyle = content.getContentStyle();
			} catch (NullPointerException e) {

			}

			// Order matters: contains() is used, so a general style must come after any longer
			// style that includes it. The "default-article" and "main-article-type-1" branches
			// therefore exclude the longer styles that contain them.
			if (choosenStyle.contains("default-article") && !choosenStyle.contains("gallery-as-default-article")
					&& !choosenStyle.contains("default-article-single")) {
				if (checkForArticle()) {
					generationFlag = "default-article";
				} else {
					setNextContentType();
					ready = false;
				}
			} else if (choosenStyle.contains("gallery-as-default-article")) {
				if (isGalleryAvailable(false)) {
					generationFlag = "gallery-as-default-article";
				} else {
					setNextContentType();
					ready = false;
				}
			} else if (choosenStyle.contains("ranking")) {
				if (checkForTable()) {
					generationFlag = "ranking";
				} else {
					setNextContentType();
					ready = false;
				}
			} else if (choosenStyle.contains("extended-image-for-main-article")) {
				if (checkForImages(true)) {
					generationFlag = "extended-image-for-main-article";
				} else {
					setNextContentType();
					ready = false;
				}
			} else if (choosenStyle.contains("advertising")) {
				// Advertising is accepted without any data check.
				generationFlag = "advertising";
			} else if (choosenStyle.contains("image-for-main-article-type-1")) {
				if (checkForImages(true)) {
					generationFlag = "image-for-main-article-type-1";
				} else {
					setNextContentType();
					ready = false;
				}
			} else if (choosenStyle.contains("picture-for-galery-as-main-article-type-1")) {
				if (checkForImages(true)) {
					generationFlag = "picture-for-galery-as-main-article-type-1";
				} else {
					setNextContentType();
					ready = false;
				}
			} else if (choosenStyle.contains("main-article-type-1") && !choosenStyle.contains("gallery-as-main-article-type-1")) {
				if (checkForArticle()) {
					generationFlag = "main-article-type-1";
				} else {
					setNextContentType();
					ready = false;
				}
			} else if (choosenStyle.contains("gallery-as-main-article-type-1")) {
				if (isGalleryAvailable(false)) {
					generationFlag = "gallery-as-main-article-type-1";
				} else {
					setNextContentType();
					ready = false;
				}
			} else if (choosenStyle.contains("gallery")) {
				if (isGalleryAvailable(false)) {
					generationFlag = "gallery";
				} else {
					setNextContentType();
					ready = false;
				}
			} else if (choosenStyle.contains("default-article-single")) {
				if (checkForArticle()) {
					generationFlag = "default-article-single";
				} else {
					setNextContentType();
					ready = false;
				}
			} else if (choosenStyle.contains("begegnungen-images")) {
				if (checkForBegegnungen(false)) {
					generationFlag = "begegnungen-images";
				} else {
					setNextContentType();
					ready = false;
				}
			} else if (choosenStyle.contains("begegnungen")) {
				if (checkForBegegnungen(false)) {
					generationFlag = "begegnungen";
					
				} else {
					setNextContentType();
					ready = false;
					
				}
			} else {
				// A style that matches no branch ends the list as "empty".
				generationFlag = "empty";
				noMoreContentTypesLeft = true;
				
			}
		} else {
			generationFlag = "empty";

			noMoreContentTypesLeft = true;
		}

		return ready;
	}

	/**
	 * Method to set the next contentType to the actual content type.
	 */
	private void setNextContentType() {
		// Example: types [1, 12, 3] at index 2 have no next type, so the list is marked exhausted.
		if (content.getContentTypes().size() - 1 > possibleIndex) {
			possibleIndex++;
			getContentTypeDetails();
			noMoreContentTypesLeft = false;
		} else {
			noMoreContentTypesLeft = true;
		}
	}

	/**
	 * Method to get the homeballCompetition for the actual waben ID.
	 */
	private void getHomeballCompetition() {

		// A league without an entry leaves competition null, and getFinalContentType then yields
		// "empty".
		Map<String, Continent> competitions = DatabaseManager.INSTANCE.getHContinents();
        boolean leagueKeyExcists = competitions.containsKey(leagues[ID]);
        if (leagueKeyExcists) {
			competition = competitions.get(leagues[ID]);
		}
	}

	private boolean checkForArticle() {
		int start = 0;

		// Without live matches, a face that is neither single nor main skips article 0 when there
		// are at least two articles, leaving it to the main face. The first unused article from
		// start is taken.
		if (!singleFlag && !mainFlag) {

			if (competition.getHomeballArticles().size() >= 2 && LiveModeManager.INSTANCE.getCurrLiveMatches(competition.getId()).size() == 0) {
				start = 1;
			} else {
				start = 0;
			}
		}

		for (int i = start; i < competition.getHomeballArticles().size(); i++) {
			if (!isArticleAlreadyUsed(i)) {
				articlePosition = i;
				return true;
			}
		}

		return false;
	}

	// method to check if the articles is already used
	private boolean isArticleAlreadyUsed(int article) {
		return ((BallArticle) DatabaseManager.INSTANCE.getHContinent(leagues[ID]).getHomeballArticles().get(article)).isAlreadyUsed();
	}

	// method to mark the article as used
	private void usedArticle() {
		// Records this face and article, then marks the article used when its position exists in
		// the competition.
		usedArticles.add(new UsedArticles(competition.getId(), ID, articlePosition, 99, 99));

		if (DatabaseManager.INSTANCE.getHContinent(competition.getId()).getHomeballArticles().size() - 1 >= articlePosition)
			((BallArticle) DatabaseManager.INSTANCE.getHContinent(competition.getId()).getHomeballArticles().get(articlePosition)).setAlreadyUsed(true);
	}

	// method to mark the image as used
	private void usedImage() {
		if (usedID != 0) usedImage.add(usedID);
	}

	/**
	 * Method to check if gallery is available in the contentProvider for this
	 * specific waben ID.
	 * 
	 * @return
	 */
	private boolean isGalleryAvailable(boolean justCheck) {
		// Returns on the first gallery that has images: false if another face of this competition
		// already shows a gallery, otherwise true.
		if (competition.getHomeballArticles().size() > 0) {
			for (int i = 0; i < competition.getHomeballArticles().size(); i++) {
				if (competition.getHomeballArticles().size() > 0) {
					if (competition.getHomeballArticles().get(i).getHomeballGalleries().size() > 0) {
						for (int j = 0; j < competition.getHomeballArticles().get(i).getHomeballGalleries().size(); j++) {
							if (competition.getHomeballArticles().get(i).getHomeballGalleries().get(j).getHomeballImages().size() > 0) {
								try {
									if(HomeballInformationManager.INSTANCE.getInfoForCompetition(competition).contains("gallery")) return false;
								} catch (Exception e) {
								}
								
								return true;
							}
						}
					}
				}
			}
		}

		// When no gallery exists on a real check, named competitions with matches fall back to
		// pairings. This only happens on the last content type, and only when a face in the group
		// can hold type 11.
		if (!justCheck) {
			if(competition.getId().equals("CHAMPLEAGUE") || competition.getId().equals("UEFACUP") || competition.getId().equals("DFBPOKAL") 
					|| competition.getId().equals("BUNDESLIGA") || competition.getId().equals("ZWEITELIGA")){
				if(checkForBegegnungen(true)){
					if(content.getContentTypes().size()-1 == possibleIndex && checkIfContinentCouldContain(11)){
						noMoreContentTypesLeft = true;
						fallbackToBegegnungFlag = true;

					}
				}
			}
		}

		return false;
	}

	private List<galleryForWabe> getGallerysForCompetition() {
		// Collects every gallery that has images, in article then gallery order, with its image
		// count; generateGallery and generateImage start from the first entry.
		List<galleryForWabe> test = new ArrayList<galleryForWabe>();

		if (competition.getHomeballArticles().size() > 0) {
			for (int i = 0; i < competition.getHomeballArticles().size(); i++) {
				if (competition.getHomeballArticles().size() > 0) {
					if (competition.getHomeballArticles().get(i).getHomeballGalleries().size() > 0) {
						for (int j = 0; j < competition.getHomeballArticles().get(i).getHomeballGalleries().size(); j++) {
							if (competition.getHomeballArticles().get(i).getHomeballGalleries().get(j).getHomeballImages().size() > 0) {
								test.add(new galleryForWabe(ID, competition, i, j, competition.getHomeballArticles().get(i).getHomeballGalleries().get(j).getHomeballImages().size()));
							}
						}
					}
				}
			}
		} else {
			return test;
		}

		return test;
	}

	// check if table is available in the contentProvider for this specific
	// waben ID
	private boolean checkForTable() {
		boolean ready = false;
		boolean fallbackToArticle = false;
		boolean fallbackToBegegnung = false;
		boolean isBigCountry = false;

		// Competitions whose layout entry is "6" or "7" get the special checks below before the
		// ranking itself is tested.
		isBigCountry = isBigContinent(false);

		// special for big continents
		if (isBigCountry) {
			// check if continent has table or clubs -> ranking for clubs on
			// hexagon, for continent on end
			if ((competition.getId().equals("CHAMPLEAGUE") || competition.getId().equals("UEFACUP")
                    || competition.getId().equals("DFBPOKAL") || competition.getId().equals("BUNDESLIGA")
                    || competition.getId().equals("ZWEITELIGA")) && shape.contains("sechseck") && !singleFlag) {
				// Hexagon faces of these competitions leave the table to a face in the group that
				// can hold type 11 or 12, so the caller moves on to the next type.
				if (checkIfContinentCouldContain(11) || checkIfContinentCouldContain(12)) {
					noMoreContentTypesLeft = false;
					return ready;
				}
			} else {
				if ((competition.getId().equals("CHAMPLEAGUE") || competition.getId().equals("UEFACUP") || competition.getId().equals("DFBPOKAL")) && shape.contains("fuenfeck")) {
					if (!singleFlag) {

						// check if CL or UEFA has 5 eck thx check fuenf eck for country
						if (checkIfContinentCouldContain(3)) {

							// Shape names for all faces, indexed by face number.
							String[] country = StaticValues.INSTANCE.getWabeShape();
							// Needs the couldContainAtID value set by the
							// checkIfContinentCouldContain(3) call just before; it is a face
							// number.
							boolean countryHasTable = country[couldContainAtID].contains("fuenfeck");

							if (countryHasTable) {
								noMoreContentTypesLeft = true;
								return ready;
							}
						}
					}
				}
			}
		}

		try {
			// A ranking with teams gives true; an empty team list gives false without setting any
			// fallback.
			if (competition.getRanking().getRankingTeams().size() > 0) {
				ready = true;
			}
		} catch (NullPointerException err) {
			// A missing ranking falls back to pairings when they are available, and to the
			// fallback article text otherwise.
			if (checkForBegegnungen(true)) {
				if (!fallbackToArticle) {
					noMoreContentTypesLeft = true;
					fallbackToBegegnungFlag = true;
				}
			} else {
				if (!fallbackToBegegnung && fallbackToArticle) {
					noMoreContentTypesLeft = true;
					fallbackToArticleFlag = true;
					useFallbackText = true;
				} else {
					noMoreContentTypesLeft = true;
					fallbackToArticleFlag = true;
					useFallbackText = true;
				}
			}
		}

		return ready;
	}

	private boolean checkThisCouldBeTable() {
		boolean hasTableType = false;
		// True when type 3 appears anywhere in this face's content types.
		hasTableType = content.getContentTypes().contains(3);
		return hasTableType;
	}

	// check if image is available in the contentProvider for this specific
	// waben ID
	private boolean checkForImages(boolean extended) {
		boolean ready = false;

		// ready becomes true if any gallery of any article has an image; the extended check below
		// can overwrite it.
		for (int i = 0; i < competition.getHomeballArticles().size(); i++) {
			if (competition.getHomeballArticles().size() > 0) {
				if (competition.getHomeballArticles().get(i).getHomeballGalleries().size() > 0) {
					for (int j = 0; j < competition.getHomeballArticles().get(i).getHomeballGalleries().size(); j++) {
						if (competition.getHomeballArticles().get(i).getHomeballGalleries().get(j).getHomeballImages().size() > 0) {
							ready = true;
						}
					}
				}
			}
		}

		if (extended) {
			int resultArticle = EMPTY_ARTICLE;

			List<Integer> relatedNumbers = checkForRelatedNumbers();

			if (relatedNumbers != null) {
				for (int i = 0; i < usedArticles.size(); i++) {
					int bufferID = usedArticles.get(i).getID();
					for (int j = 0; j < relatedNumbers.size(); j++) {
						if (bufferID == relatedNumbers.get(j)) {
							resultArticle = usedArticles.get(i).getArticle();
						}
					}
				}
			}

			if (resultArticle == EMPTY_ARTICLE) {
				// With no related article in LIVE state with live matches, the face is refused if
				// it is the group's type-666 face or face 3; any other face falls back to an
				// article.
				if (LiveModeManager.INSTANCE.getLiveModeState() == LiveModeManager.LiveModeState.LIVE && LiveModeManager.INSTANCE.getCurrLiveMatches(competition.getId()).size() > 0) {
					if (checkIfContinentCouldContain(666) && (ID == couldContainAtID || ID == 3)) {
						ready = false;
					} else {
						fallbackToArticleFlag = true;
						checkForArticle();
						ready = true;
					}
				} else {
					ready = false;
				}
			} else {

				try {
					// An empty teaser URL on the related article switches to an article fallback;
					// the result is true either way.
					if (competition.getHomeballArticles().get(resultArticle).getTeaserImageQuadrat280().getUrl().equals("")) {
						fallbackToArticleFlag = true;

						checkForArticle();
					}
				} catch (NullPointerException err) {

				}

				ready = true;
			}
		}

		return ready;
	}

	private boolean checkIfContinentCouldContain(int type) {
		// 99 means not found. The last group containing ID wins, then the first face whose types
		// contain the type; its number goes into couldContainAtID.
		int groupPosition = 99;
		List<SingleGroup> check = layout.getSingleGroups();
		List<Faces> faces;
		SingleGroup singleG;

		// search my waben position
		for (int i = 0; i < check.size(); i++) {
			List<Integer> check2 = check.get(i).getFaceNumbers();
			for (int j = 0; j < check2.size(); j++) {
				if (ID == check2.get(j)) {
					groupPosition = i;
				}
			}
		}

		if (groupPosition != 99) {
			singleG = check.get(groupPosition);

			faces = singleG.getFaces();

			for (int i = 0; i < faces.size(); i++) {
				if (faces.get(i).getContentTypes().contains(type)) {
					couldContainAtID = faces.get(i).getNumber();
					return true;
				}
			}
		}

		return false;
	}

	private String getType(int gottenType) {

		int type = gottenType;
		String typeInfo = "";

		if (type <= 4 && type != 0) {
			typeInfo = layout.getContentTypes().get(type - 1).getType();
		} else {
			if (type == 666) {
				typeInfo = layout.getContentTypes().get(4).getType();
			} else {
				typeInfo = layout.getContentTypes().get(type).getType();
			}
		}

		return typeInfo;
	}

	private boolean checkForBegegnungen(boolean fallback) {
		boolean ready = false;

		try {
			// Face 16 refuses pairings when face 32 or 15 shows them, and face 11 when face 5 or
			// 12 does; missing information is ignored.
			if(ID == 16){
				if(HomeballInformationManager.INSTANCE.getInfo(32).getGenerationFlag().equals("begegnungen"))
				{
					return ready;
				}
				if(HomeballInformationManager.INSTANCE.getInfo(15).getGenerationFlag().equals("begegnungen"))
				{
					return ready;
				}
			}
		} catch (Exception e) {}

		try {
			if(ID == 11){
				if(HomeballInformationManager.INSTANCE.getInfo(5).getGenerationFlag().equals("begegnungen"))
				{
					return ready;
				}
				if(HomeballInformationManager.INSTANCE.getInfo(12).getGenerationFlag().equals("begegnungen"))
				{
					return ready;
				}
			}
		} catch (Exception e) {}

		try {
			// Only one face per competition shows pairings.
			if(HomeballInformationManager.INSTANCE.getInfoForCompetition(competition).contains("begegnungen")){
				return ready;
			}
		} catch (Exception e) {
		}

		// In fallback mode any match is enough. Otherwise the face continues if the competition is
		// not a "7" entry, has a gallery, or lists type 9.
		if (fallback && competition.getMatches().size() > 0) {
			ready = true;
		} else if (!isBigContinent(true) || isGalleryAvailable(true) || content.getContentTypes().contains(9)) {

			// On hexagon faces of big named competitions, when a group face can hold a table and
			// this face's list lacks type 3, this face switches to an article fallback instead.
			if (isBigContinent(false) && (competition.getId().equals("CHAMPLEAGUE") || competition.getId().equals("UEFACUP") || competition.getId().equals("DFBPOKAL"))
					&& checkIfContinentCouldContain(3) && !checkThisCouldBeTable() && shape.contains("sechseck") && !singleFlag) {
				noMoreContentTypesLeft = true;
				fallbackToArticleFlag = true;

				checkForArticle();
			} else {

				// A single with matches but no ranking object returns true at once.
				if (competition.getMatches().size() > 0 && singleFlag) {
					try {
						competition.getRanking().getRankingTeams().size();
					} catch (NullPointerException err) {

						return true;
					}
				}

				// Otherwise pairings need at least one match and a matchday marked with the string
				// "true".
				if (competition.getMatches().size() > 0 && competition.getMatchdayRunning().equals("true")) {
					ready = true;
				}
			}

		}

		return ready;
	}

	/**
	 * Splits layout and continent strings on "-" into parallel lists and reads the layout entry at
	 * the competition's position. With continents "A-B" and layout "5-7", B gives "7", which is
	 * true for both arguments; "6" is true only when onlySeven is false. Singles and unknown ids
	 * give false.
	 */
	private boolean isBigContinent(boolean onlySeven) {
		boolean is = false;

		if (!singleFlag) {
			String layoutNew = layout.getLayoutNew();
			String countryIDs = layout.getContinentsNew();

			String[] layout = layoutNew.split("-");
			String[] countries = countryIDs.split("-");
			List<String> layouts = new ArrayList<String>();
			Collections.addAll(layouts, layout);
			List<String> countriesList = new ArrayList<String>();
			Collections.addAll(countriesList, countries);

			String result;

			try {
				result = layouts.get(countriesList.indexOf(competition.getId()));
			} catch (Exception e) {
				return is;
			}

			if (result.equals("6") || result.equals("7")) {
				if (onlySeven && result.equals("7")) {
					is = true;
				} else {
					if (!onlySeven) {
						is = true;
					}
				}

			}
		}

		return is;
	}

	private boolean checkForBegegnungImages() {
		if ((competition.getMatches().size() > 0 && competition.getMatchdayRunning().equals("true")) || competition.getId().equals("DFBPOKAL")) {
			return true;
		}
		return false;
	}

	/**
	 * Method to notify the listener.
	 * 
	 * @param event
	 */
	private void notifyTaskFinishListener(TaskFinishEvent event) {
		// Without a registered listener the finish event is dropped.
		if (this.onTaskFinishListener != null) {
			this.onTaskFinishListener.onTaskFinish(event);
		}
	}

	/**
	 * Method to set the listener.
	 * 
	 * @param onTaskFinishListener
	 */
	public void setTaskFinishedListener(OnTaskFinishListener onTaskFinishListener) {
		this.onTaskFinishListener = onTaskFinishListener;
	}

	@Override
	protected void onPostExecute(Void result) {
		// AsyncTask runs this on the main thread after doInBackground, so the listener gets the
		// face ID there.
		notifyTaskFinishListener(new TaskFinishEvent(this, ID));
	}
}
