/*
 * Builds a picture texture view on a honeycomb-cell background and chooses the picture by the
 * article index. Ordinary indices load a gallery or teaser image from cache or network and also
 * prefetch the article's panorama teaser into the cache. One reserved index shows an advert
 * fetched through AdManager according to the application's ad mode, and another shows a bundled
 * drawable. When no advert can be shown, setTrophyPicture falls back to a trophy image from the
 * app assets, named from the competition id and a segment of its matches URL. Every picture that
 * is shown passes through wabifyBitmap first.
 */
package com.evrovia.spon_onetouch.homeball.textures;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.dto.AdBannerXML;
import com.evrovia.spon_onetouch.dto.BallArticle;
import com.evrovia.spon_onetouch.dto.BallGallery;
import com.evrovia.spon_onetouch.dto.BallImage;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.enums.AdFormat;
import com.evrovia.spon_onetouch.enums.AdMode;
import com.evrovia.spon_onetouch.enums.AdTag;
import com.evrovia.spon_onetouch.fragments.BallFragment;
import com.evrovia.spon_onetouch.gui.LayoutManager;
import com.evrovia.spon_onetouch.managers.AdManager;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

@SuppressLint("ResourceAsColor")
public class Image  extends TextureGenerator{
	
	private static final String TAG = null;
	/**
	 * Reserved resultArticle values: this one routes to setAdvertising and the next one to
	 * setSpecial, instead of indexing the article list.
	 */
	private static final int ADVERTISING = 667;
	private static final int TIPPSPIEL = 669;

	private int texture_width;
	private int texture_height = 64;
	

	int ID = -1;
	
	URL url;

	Boolean pictureDoneLoading = false;

	Context context;

	Continent competition;
	
	private ImageView imgPicture;
	

	public Image(Context context, int ID, Continent competition, String wabeBGColor, boolean wabe_opener, boolean useCollagePictures, int resultArticle, int resultGallerie, int resultImage){
		super(context, null, ID, wabe_opener);
		this.ID=ID;
		
		// Stored before any branch runs, because setAdvertising and setTrophyPicture read the
		// competition from this field.
		this.competition=competition;
		
		this.context=context;
		
		FrameLayout layFrame = null;
		
		layFrame  = (FrameLayout) View.inflate(context, R.layout.viw_homeball_image, null);
		
		this.addView(layFrame);

		String foreground_name = setWabeBackground(wabeBGColor);
		int backgroundID = getResources().getIdentifier(foreground_name, "drawable", getContext().getPackageName());
	
		layFrame.setBackgroundResource(backgroundID);
		
		imgPicture = (ImageView) layFrame.findViewById(R.id.imgImage);

		if (resultArticle != ADVERTISING && resultArticle != TIPPSPIEL){
			//start loading the Image
			//setting URL:
			try {
				
				int screenWidth = LayoutManager.INSTANCE.getDisplayWidth();
				
				
				InputStream is;

				String imageFile = "";
				
				// There are four cases, set by display width and the collage flag. Without collage
				// it takes the gallery image's Q140 or Q280 URL, and with collage the article's
				// square teaser at 140 or 280. For example, a 720 px display with collage takes
				// getTeaserImageQuadrat280. Exactly 480 counts as narrow here.
				if (screenWidth <= 480 && useCollagePictures == false){
					imageFile = competition.getHomeballArticles().get(resultArticle).getHomeballGalleries().get(resultGallerie).getHomeballImages().get(resultImage).getUrlQ140();
				}else if (screenWidth > 480 && useCollagePictures == false){	
					imageFile = competition.getHomeballArticles().get(resultArticle).getHomeballGalleries().get(resultGallerie).getHomeballImages().get(resultImage).getUrlQ280();
				}else if (screenWidth <= 480 && useCollagePictures == true){
					imageFile = competition.getHomeballArticles().get(resultArticle).getTeaserImageQuadrat140().getUrl();
				}else if (screenWidth > 480 && useCollagePictures == true){	
					imageFile = competition.getHomeballArticles().get(resultArticle).getTeaserImageQuadrat280().getUrl();
				}	
				
				// The relative path is appended to the fixed image host, while the cache key stays
				// the relative path.
				StringBuilder picturePath = new StringBuilder("http://images.example");
				picturePath.append(imageFile);

				url = new URL(picturePath.toString());
				
				//Loading image
				Bitmap bmImg = null;    

				//wird nur zurueckgegeben, wenn es im Cache gespeichert ist
				bmImg = ImageManager.INSTANCE.getBitmapFromCacheLevel1(imageFile);
				
				if(bmImg == null){

					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.connect();
					is = connection.getInputStream();

					bmImg = BitmapFactory.decodeStream(is);
					is.close();
					
					// The wabifyBitmap result is shown before caching, and the raw bitmap is what
					// goes into the cache, so a later cache hit passes it through wabifyBitmap
					// again.
					imgPicture.setImageBitmap(wabifyBitmap(bmImg));
					
					ImageManager.INSTANCE.addBitmapToLevel1Cache(imageFile, bmImg);
					
					connection.disconnect();
					
				}else{
					imgPicture.setImageBitmap(wabifyBitmap(bmImg));
				}
				
				
				/*
				 * Pano-Teaserbild vorladen und im Cache ablegen
				 */
				String wear_url = competition.getHomeballArticles().get(resultArticle).getTeaserImagePano261().getUrl();
				// The panorama teaser is only prefetched, never shown here, and it is downloaded
				// only when the cache has no entry for its relative URL.
				Bitmap wear_image = ImageManager.INSTANCE.getBitmapFromCacheLevel1(wear_url);
				url = new URL("http://images.example" + wear_url);
				if(wear_image == null){
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setDoInput(true);
					connection.connect();
					is = connection.getInputStream();
					wear_image = BitmapFactory.decodeStream(is);
					is.close();
					ImageManager.INSTANCE.addBitmapToLevel1Cache(wear_url, wear_image);
					connection.disconnect();
				}
				
				
			} catch (MalformedURLException e) {
			} catch (IOException e) {	
			}
		}else if(resultArticle == ADVERTISING){
			//Auf jeden Fall Advertising laden
			setAdvertising();
		}else{
			//Tippspiel-Bild laden
			setSpecial();
		}
	}

	/**
	 * Only the EMS_TEST, EMS_LIVE, EMS_PLACEHOLDER and QC_LIVE modes contact the ad server; any
	 * other mode goes straight to the trophy picture.
	 */
	private void setAdvertising(){

		//wenn adserver angesprochen werden soll, mache dies
		if (SPONApplication.getAdMode() == AdMode.EMS_TEST || SPONApplication.getAdMode() == AdMode.EMS_LIVE || SPONApplication.getAdMode() == AdMode.EMS_PLACEHOLDER || SPONApplication.getAdMode() == AdMode.QC_LIVE){
			
			// The tag id is BALL_FACE_1 only when the competition id equals
			// BallFragment.priorityLeague, and BALL_FACE_2 otherwise, including for a null
			// competition.
			String adTagId = "";
			if(competition != null){
				if(competition.getId().equals(BallFragment.priorityLeague)){
					adTagId = AdManager.INSTANCE.getAdTagId(AdTag.BALL_FACE_1, null);
				}else{
					adTagId = AdManager.INSTANCE.getAdTagId(AdTag.BALL_FACE_2, null);
				}	
			}else{
				adTagId = AdManager.INSTANCE.getAdTagId(AdTag.BALL_FACE_2, null);
			}
			
			try{

				// The time index is read for every request but passed only in the EMS modes;
				// QC_LIVE requests without it.
				long time = DatabaseManager.INSTANCE.mapTimeIndexJson();
				
				AdBannerXML response;
				
				if (SPONApplication.getAdMode() == AdMode.QC_LIVE){
					/*
					 * Deploy QC Mode
					 */
					response = (AdBannerXML) AdManager.INSTANCE.getResponse(adTagId, AdFormat.BANNER_XML);
				}else{
					/*
					 * Deploy EMS Modes
					 */
					response = (AdBannerXML) AdManager.INSTANCE.getResponse(adTagId, AdFormat.BANNER_XML, time);
				}
				
				//make sure we have an answer from emsserver
				if (response != null && (SPONApplication.getAdMode() != AdMode.EMS_PLACEHOLDER)){
	
					
					//create URL from Method
					String responsteURL = response.getImageUrl();
	
	
					// Unlike content images, the ad image URL from the response is used as is,
					// with no host prefix, and that full URL is also the cache key.
					url = new URL(responsteURL);

					Bitmap bmImg = null;    

					bmImg = ImageManager.INSTANCE.getBitmapFromCacheLevel1(responsteURL);

					if(bmImg == null){
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();

						connection.setRequestMethod("GET");
						connection.setRequestProperty("Content-length", "0");
						connection.addRequestProperty("Cache-Control", "no-cache");
						connection.setRequestProperty("User-Agent", "Android");
						connection.setUseCaches(false);
						connection.setAllowUserInteraction(false);
						// Connect and read timeouts are 60000 ms each; a timeout raises an
						// exception that the catch below turns into the trophy picture.
						connection.setConnectTimeout(60000);
						connection.setReadTimeout(60000);

						connection.connect();
						InputStream is = connection.getInputStream();

						bmImg = BitmapFactory.decodeStream(is);
						is.close();
						
						imgPicture.setImageBitmap(wabifyBitmap(bmImg));
						
						ImageManager.INSTANCE.addBitmapToLevel1Cache(response.getImageUrl(), bmImg);

						connection.disconnect();
						
					}else{
						imgPicture.setImageBitmap(wabifyBitmap(bmImg));
					}
					
					
	
				}else if(SPONApplication.getAdMode() == AdMode.EMS_PLACEHOLDER){
					// Placeholder mode draws a 64 by 64 white bitmap with the ad tag id as text at
					// (5, 40) in size 20, showing which tag would have been requested.
					Bitmap overAllDrawing = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
	
					Canvas canvas = new Canvas(overAllDrawing);
	
					Paint paint = new Paint();
					paint.setColor(Color.WHITE);
					paint.setStyle(Paint.Style.FILL);
					canvas.drawPaint(paint);
	
					paint.setColor(R.color.dark_gray);
					paint.setTextSize(20);
					canvas.drawText(""+adTagId, 5, 40, paint);
					
					imgPicture.setImageBitmap(wabifyBitmap(overAllDrawing));
				}else{
					// A null response outside placeholder mode also falls back to the trophy.
					setTrophyPicture();
				}
			}catch(Exception e){
	
				// Any failure in the request, download or decode ends in the trophy picture.
				setTrophyPicture();
	
			}
			
		}else{
			setTrophyPicture();
		}


	}
	
	private void setSpecial(){
		// The bundled drawable is decoded on every call and shown through wabifyBitmap; nothing is
		// cached.
		Bitmap  bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.tippspiel_wabe_wm2014);

		
		imgPicture.setImageBitmap(wabifyBitmap(bitmap));
	}

	private void setTrophyPicture(){

		String competition_id = "";
		try {
			String matchChallengeURL = competition.getMatchesUrl();
			int indexOfJson = matchChallengeURL.indexOf("json/");
			// Takes the path segment right after "json/", starting 5 characters past the match and
			// ending at the next slash; for example, ".../json/abc/x" gives "ABC" after
			// upper-casing. A null URL or a missing closing slash throws, and competition_id stays
			// empty.
			int indexToEnd = matchChallengeURL.indexOf("/", indexOfJson+5);

			competition_id = matchChallengeURL.substring(indexOfJson+5, indexToEnd).toUpperCase();

		} catch (Exception e) {
		}
		
		//get Pixelwidth
		int screenWidth = LayoutManager.INSTANCE.getDisplayWidth();

		
		// The asset manager comes from the static field BallFragment.asset, which must be set
		// before this runs.
		AssetManager mngr = BallFragment.asset;
		InputStream is;
		
		// This check comes after the id parse, which has already fallen back to an empty id when
		// competition is null.
		if (competition == null){
			return;
		}
		
		// A missing asset makes open throw IOException, caught at the end, which leaves the image
		// view empty.
		try {
			// The asset name is e1_ergaenzendesbild_ plus the competition id, then an underscore
			// and the parsed id when the two differ, then _2x above 480 px. For example, id ABC,
			// parsed ABC and width 720 give trophies/e1_ergaenzendesbild_ABC_2x.png.
			if (screenWidth <= 480){
				if (competition_id.equals(competition.getId())){
					is = mngr.open("trophies/e1_ergaenzendesbild_"+competition.getId()+".png");
				}else{
					is = mngr.open("trophies/e1_ergaenzendesbild_"+competition.getId()+"_"+competition_id+".png");
				}
			}else{
				if (competition_id.equals(competition.getId())){
					is = mngr.open("trophies/e1_ergaenzendesbild_"+competition.getId()+"_2x.png");
				}else{
					is = mngr.open("trophies/e1_ergaenzendesbild_"+competition.getId()+"_"+competition_id+"_2x.png");
				}
			}
			
			Bitmap  bitmap = BitmapFactory.decodeStream(is);
			is.close();
	
			
			imgPicture.setImageBitmap(wabifyBitmap(bitmap));
			
		} catch (IOException e) { }
		
	}
}
