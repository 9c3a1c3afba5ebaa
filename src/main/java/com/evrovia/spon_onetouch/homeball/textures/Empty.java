/*
 * Builds a texture view showing a headline and a teaser text over a honeycomb-cell background. The
 * constructor inflates the layout into this view and makes the container a square of the shared
 * texture width. It then picks the background drawable by the name setWabeBackground returns for
 * the given color and fills both text fields. Resource or other failures are swallowed, leaving
 * whatever was set before the failure.
 */
package com.evrovia.spon_onetouch.homeball.textures;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrovia.spon_onetouch.gui.LayoutManager;

import de.spiegel.android.app.sponfussball.R;

/**
 * Die Klasse erzeugt einen Sticker mit Ueberschrift und Teasertext.
 *
 */
@TargetApi(16)
public class Empty extends TextureGenerator{
	private static final String TAG = null;
	
	private TextView txtTeaser;
	
	private TextView txtHeadline;
	
	private TextView txtHexagonHeader;
	
	private ImageView imgArticle;
	
	private int texture_width;
	private int texture_height = 64;
	
	int ID = -1;
	
	Context context;
	
	/**
	 * Konstruktor der Klasse. Laedt das Layout, setzt dessen Groesse auf die Texturbreite,
	 * setzt den Hintergrund passend zur Wabenfarbe und fuellt Ueberschrift und Teasertext.
	 */
	public Empty(Context context, int ID, String txtHeadlineImport, String txtTeaserImport, String wabeBGColor, boolean wabe_opener){
		// Passes null as the second argument and hands the opener flag straight to
		// TextureGenerator.
		super(context, null, ID, wabe_opener);
		
		this.context=context;
		
		
		try {
			//Layout laden
			View root = View.inflate(context, R.layout.viw_homeball_empty, this);
			
			
			
			//Einstellungen des LinearLayouts
			LinearLayout lay_container = (LinearLayout) root.findViewById(R.id.layEmpty);
			// The texture width is used for both sides, so the container is square; for example, a
			// width of 256 gives 256 by 256.
			lay_container.setLayoutParams(new FrameLayout.LayoutParams(LayoutManager.INSTANCE.getTextureWidth(),LayoutManager.INSTANCE.getTextureWidth()));
			
			String foreground_name = setWabeBackground(wabeBGColor);
			// Looks the name up as a drawable in the app package; an unknown name yields 0,
			// getDrawable then throws NotFoundException, and both texts below stay unset.
			int foregroundID = getResources().getIdentifier(foreground_name, "drawable", getContext().getPackageName());
			root.findViewById(R.id.layEmpty).setBackgroundDrawable(getResources().getDrawable(foregroundID));
				
			
			txtHeadline = (TextView) root.findViewById(R.id.txtHeadline);
			txtTeaser = (TextView) root.findViewById(R.id.txtTeaser);
			
			txtHeadline.setText(txtHeadlineImport);
			txtTeaser.setText(txtTeaserImport);
			
		} catch (Resources.NotFoundException e) {
			
		} catch (Exception e) {
		}
		
		
	}
}
