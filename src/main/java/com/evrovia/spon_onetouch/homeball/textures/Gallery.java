/*
 * Builds a gallery texture view from one gallery of one article, picked by three indices into the
 * competition's nested lists. The view shows the gallery's headline and one of its images. The
 * headline step replaces titles longer than three lines with a fixed label. The image step takes
 * the bitmap from the level-1 cache or downloads it, shows the wabifyBitmap result and caches it,
 * then also downloads a small variant into the cache without showing it. Each step sits in its own
 * try, so a null or bad index in the chain skips only that step.
 */
package com.evrovia.spon_onetouch.homeball.textures;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrovia.spon_onetouch.data.ImageManager;
import com.evrovia.spon_onetouch.dto.BallArticle;
import com.evrovia.spon_onetouch.dto.BallGallery;
import com.evrovia.spon_onetouch.dto.BallImage;
import com.evrovia.spon_onetouch.dto.Continent;
import com.evrovia.spon_onetouch.gui.LayoutManager;

import de.spiegel.android.app.sponfussball.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Gallery  extends TextureGenerator {

	private static final String TAG = null;

	private TextView txtHeadline;
	
	private ImageView imgGallery;
	
	private int texture_width;
	private int texture_height = 64;

	int ID = -1;

	int shrinkBy = 80;

	URL url;

	Boolean pictureDoneLoading = false;

	String picturename = "";

	Context context;
	
	public Gallery(Context context, int ID, Continent competition, int resultArticle, int resultGallerie, int resultPicture, String wabeBGColor, boolean wabe_opener){
		super(context, null, ID, wabe_opener);
		
		this.context=context;
		
		//Layout laden
		View root = View.inflate(context,R.layout.viw_homeball_gallery, this);
		txtHeadline = (TextView) root.findViewById(R.id.txtHeadline);
		imgGallery = (ImageView) root.findViewById(R.id.imgGallery);
		FrameLayout lay_container = (FrameLayout) root.findViewById(R.id.layGallery);
		
		String foreground_name = setWabeBackground(wabeBGColor);
		int backgroundID = getResources().getIdentifier(foreground_name, "drawable", getContext().getPackageName());

		lay_container.setBackgroundResource(backgroundID);

		try {
			// A null or out-of-range index anywhere in this chain jumps to the catches below,
			// leaving the headline as inflated and unscaled.
			String headlineImport = competition.getHomeballArticles().get(resultArticle).getHomeballGalleries().get(resultGallerie).getHeadline();

			// The available width is the texture width less the headline's horizontal padding; for
			// example, 300 minus 20 and 20 gives 260 px for lineCount to wrap into.
			int anzahl = lineCount(headlineImport, LayoutManager.INSTANCE.getTextureWidth() - (txtHeadline.getPaddingLeft()+txtHeadline.getPaddingRight()), getPaint(txtHeadline, true));
		
			//wenn mehr als 3 Zeilen, dann nur "Galerie" anzeigen
			if(anzahl>3){
				// The size is set in raw pixels before applyScaleFaktor is applied to the view.
				txtHeadline.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
				applyScaleFaktor(txtHeadline);
				txtHeadline.setText("Galerie");
				
				FrameLayout.LayoutParams layParamsText = (FrameLayout.LayoutParams) txtHeadline.getLayoutParams();
				// Adds 17 to the top margin before scaling, and each result is truncated to int;
				// for example, top 10 with scaleFactor 1.5 gives 27 * 1.5 = 40.5, stored as 40.
				layParamsText.setMargins((int) (layParamsText.leftMargin*scaleFactor),(int) ((layParamsText.topMargin + 17)*scaleFactor),(int) (layParamsText.rightMargin*scaleFactor),(int) (layParamsText.bottomMargin*scaleFactor));
				txtHeadline.setLayoutParams(layParamsText);
			}else{
				applyScaleFaktor(txtHeadline);
			
				txtHeadline.setText(headlineImport);
				FrameLayout.LayoutParams layParamsText = (FrameLayout.LayoutParams) txtHeadline.getLayoutParams();
				// For headlines of up to three lines the top margin is fixed at 60 scaled,
				// ignoring the layout's value, and left and right each gain 10 before scaling.
				layParamsText.setMargins((int) ((layParamsText.leftMargin + 10)*scaleFactor),(int) (60 *scaleFactor),(int) ((layParamsText.rightMargin + 10)*scaleFactor),(int) (layParamsText.bottomMargin*scaleFactor));
				txtHeadline.setLayoutParams(layParamsText);
			}
		} catch (NullPointerException npe) {
		} catch (IndexOutOfBoundsException iobe){
		}
		
		try {
			int screenWidth = LayoutManager.INSTANCE.getDisplayWidth();
			
			InputStream is;
			//Loading image
			
			String imageFile = "";
			
			// Displays narrower than 480 px get the Q140 image and all others get Q280, so exactly
			// 480 takes Q280.
			if (screenWidth < 480){
				imageFile = competition.getHomeballArticles().get(resultArticle).getHomeballGalleries().get(resultGallerie).getHomeballImages().get(resultPicture).getUrlQ140();
			}else{
				imageFile = competition.getHomeballArticles().get(resultArticle).getHomeballGalleries().get(resultGallerie).getHomeballImages().get(resultPicture).getUrlQ280();
			}
			// The full URL is the fixed image host plus the relative path, while the cache below
			// is keyed by the relative path alone.
			StringBuilder picturePath = new StringBuilder("http://images.example");
			picturePath.append(imageFile);
			
			url = new URL(picturePath.toString());
			
			Bitmap bmImg = null;    
			
			//wird nur zurueckgegeben, wenn es im Cache gespeichert ist
			bmImg = ImageManager.INSTANCE.getBitmapFromCacheLevel1(imageFile);
			
			// The image is fetched over HTTP only on a cache miss; the undecorated bitmap goes
			// into the cache and the wabifyBitmap result is shown.
			if(bmImg == null){
				
				
				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				is = connection.getInputStream();
	   		    bmImg = BitmapFactory.decodeStream(is);
	   		    is.close();
	   		    
	   		    ImageManager.INSTANCE.addBitmapToLevel1Cache(imageFile, bmImg);
				
				imgGallery.setImageBitmap(wabifyBitmap(bmImg));
				
				connection.disconnect();
			}else{
				imgGallery.setImageBitmap(wabifyBitmap(bmImg));
			}
			
			
			//kleines Bild vorladen
			if (url != null) {
				// Runs once the main image is in place and always downloads the small variant,
				// with no cache check, storing it under its own relative path; a failure here
				// leaves the main image already shown.
				imageFile = competition.getHomeballArticles().get(resultArticle).getHomeballGalleries().get(resultGallerie).getHomeballImages().get(resultPicture).getUrlSmall();
				picturePath = new StringBuilder("http://images.example");
				picturePath.append(imageFile);
				url = new URL(picturePath.toString());
				HttpURLConnection connection= (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();
				is=connection.getInputStream();
				bmImg = BitmapFactory.decodeStream(is);
				
				ImageManager.INSTANCE.addBitmapToLevel1Cache(imageFile, bmImg);
				connection.disconnect();
			}
			
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		} catch (NullPointerException npe) {
		} catch (IndexOutOfBoundsException iobe) {
		} 
		
	}
	
	
}
