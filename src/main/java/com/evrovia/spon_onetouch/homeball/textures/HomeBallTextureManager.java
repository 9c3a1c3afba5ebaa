package com.evrovia.spon_onetouch.homeball.textures;

import android.graphics.Bitmap;

/**
 * Die HomeBallTextureManager ist eine ENUM Klasse, welche die Texturen in einem Array anlegt.
 *
 */
public enum HomeBallTextureManager {
	
	/**
	 * Single instance. All state lives in the static array, so the enum value itself carries
	 * nothing.
	 */
	INSTANCE;
	
	/**
	 * Fixed capacity: valid positions are 0 to 34. Any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static Bitmap[] tex = new Bitmap[35];

	private HomeBallTextureManager(){
		
	}
	
	/**
	 * GET Methode, gibt die Textur an der uebergebenen Position zurueck.
	 *
	 * @param offset
	 * @return Bitmap
	 */
	public static Bitmap getContent(int offset){
		return tex[offset];
	}
	
	/**
	 * SET Methode, setzt die Textur an der uebergebenen Position.
	 *
	 */
	public static void setTex(Bitmap tex, int arrayPos){
		HomeBallTextureManager.tex[arrayPos] = tex;
	}
	
	/**
	 * Throws NullPointerException if the slot is empty. The slot is cleared so that a recycled
	 * bitmap is never handed out again.
	 */
	public static void recycle(int i){
		tex[i].recycle();
		tex[i] = null;
	}
	

}
