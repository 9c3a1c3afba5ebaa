/*
 * Chooses 3D camera settings for the current display: field of view, camera distance and a start
 * and end zoom scale. Each getter matches the exact height and width pair read from LayoutManager
 * against a fixed table of sizes and falls back to a default for any other size. The background
 * scale is derived from the camera distance divided by the fixed fullscreen depth factor.
 */
package com.evrovia.spon_onetouch.homeball;

import com.evrovia.spon_onetouch.gui.LayoutManager;

public enum fovManager {
	INSTANCE;

	// 480x320 / 728x480 settings
	private static float fov480_320=0.34f;
	private static float cam480_320=-137f;
	private static float zoomStart480_320=1f;
	private static float zoomEnd480_320=1f;
	private static float fov728_480=0.34f;
	private static float cam728_480=-138f;
	private static float zoomStart728_480=1f;
	private static float zoomEnd728_480=1f;

	// 800x480 settings
	private static float fov800_480=0.34f;
	private static float cam800_480=-153f;
	private static float zoomStart800_480=0.80f;
	private static float zoomEnd800_480=0.93f;

	// 720p settings
	private static float fov1184_720=0.39f;
	private static float cam1184_720=-134f;
	private static float zoomStart1184_720=0.75f;
	private static float zoomEnd1184_720=1.07f;
	private static float fov1280_720=0.39f;
	private static float cam1280_720=-144f;
	private static float zoomStart1280_720=0.70f;
	private static float zoomEnd1280_720=0.99f;
	
	// 768 width settings
	private static float fov1184_768=0.34f;
	private static float cam1184_768=-142f;
	private static float zoomStart1184_768=1f;
	private static float zoomEnd1184_768=1f;
	private static float fov1280_768=0.34f;
	private static float cam1280_768=-142f;
	private static float zoomStart1280_768=1f;
	private static float zoomEnd1280_768=1f;
	
	// 960x540 settings
	private static float fov960_540=0.39f;
	private static float cam960_540=-145f;
	private static float zoomStart960_540=0.65f;
	private static float zoomEnd960_540=0.963f;

	// 1776x1080 settings
	private static float fov1776_1080=0.39f;
	private static float cam1776_1080p=-134f;
	private static float zoomStart1776_1080=0.70f;
	private static float zoomEnd1776_1080=1.075f;
	
	// 1920x1080 settings
	private static float fov1920_1080=0.39f;
	private static float cam1920_1080p=-144f;
	private static float zoomStart1920_1080=0.6f;
	private static float zoomEnd1920_1080=0.986f;

	// 1440p settings
	private static float fov2392_1440=0.39f;
	private static float cam2392_1440p=-134f;
	private static float zoomStart2392_1440=0.70f;
	private static float zoomEnd2392_1440=1.06f;
	

	// background
	private static float zFullscreenFactor=-3.9f;

	// Display size
	int height = LayoutManager.INSTANCE.getDisplayHeight();
	/**
	 * Height and width are read once, when INSTANCE is created, so LayoutManager must already know
	 * the display size by then and later changes are not seen.
	 */
	int width = LayoutManager.INSTANCE.getDisplayWidth();
	
	/**
	 * Not assigned by any method here, so they read 0 unless set from outside.
	 */
	public float sceneHeight;
	public float sceneWidth;
	/**
	 * Returned by getBackgroundFactor; it is a fixed value and differs from the derived
	 * getBackgroundScaleFactor.
	 */
	float backgroundScaleFactor=0.2f;
	
	public float getBackgroundFactor(){
		return backgroundScaleFactor;
	}
	
	public float getSceneWidth(){
		return sceneWidth;
	}
	public float getSceneHeight(){
		return sceneHeight;
	}
	/**
	 * Needs an exact height and width match; for example 1280x720 gives 0.39 and 1205x800 reuses
	 * the 1280x768 value 0.34, while any size not listed gets 0.39.
	 */
	public float getFov(){
		float f;
		if(height==480 && width==320){
			f = fov480_320;
		}
		else if(height==800 && width==480 ){
			f = fov800_480;
		}
		else if(height==728 && width==480){
			f = fov728_480;
		}
		else if(height==800 && width==480){
			f = fov800_480;
		}
			else if(height==960 && width==540 ){
			f = fov960_540;
		}	
		else if(height==1184 && width==720){
			f = fov1184_720;
		}
		else if(height==1280 && width==720){
			f = fov1280_720;
		}
		else if(height==1184 && width==768){
			f = fov1184_768;
		}
		else if(height==1280 && width==768){
			f = fov1280_768;
		}
		else if(height==1205 && width==800){
			f = fov1280_768;
		}
		else if(height==1776 && width==1080){
			f = fov1776_1080;
		}
		else if(height==1920 && width==1080){
			f = fov1920_1080;
		}
		else if(height==2392 && width==1440){
			f = fov2392_1440;
		}
		else{
			f = 0.39f;
		}
		return f;
	}
	
	/**
	 * Uses the same exact matching as getFov; for example 1920x1080 gives -144, 1205x800 reuses
	 * -142, and a size not listed gets -140.
	 */
	public float getCamDistance(){
			float distance;
			if(height==480 && width==320){
				distance = cam480_320;
			}
			else if(height==480 && width==480 ){
				distance = cam800_480;
			}
			else if(height==728 && width==480){
				distance = cam728_480;
			}
			else if(height==800 && width==480){
				distance = cam800_480;
			}
			else if(height==960 && width==540){
				distance = cam960_540;
			}
			else if(height==1184 && width==720){
				distance = cam1184_720;
			}
			else if(height==1184 && width==768){
				distance = cam1184_768;
			}
			else if(height==1280 && width==720){
				distance = cam1280_720;
			}
			else if(height==1280 && width==768){
				distance = cam1280_768;
			}
			else if(height==1205 && width==800){
				distance = cam1280_768;
			}
			else if(height==1776 && width==1080){
				distance = cam1776_1080p;
			}
			else if(height==1920 && width==1080){
				distance = cam1920_1080p;
			}
			else if(height==2392 && width==1440){
				distance = cam2392_1440p;
			}
			else{
				distance = -140f;
			}
			return distance;
	}
	
	public float getBackgroundTranslationFactor(){

		// Equals the camera distance for the current display.
		return getCamDistance();
	}
	
	public float getFrontTranslationFactor(){
		return zFullscreenFactor;
	}
	
	public float getFronScaleFactor(){
		return 1f;
	}
	
	public float getBackgroundScaleFactor(){
		// Divides the camera distance by -3.9; for example 1920x1080 gives -144 / -3.9, about
		// 36.92, and the -140 default gives about 35.90.
		float f = getCamDistance()/zFullscreenFactor;
		return f;
	}
	
	/**
	 * Only seven sizes have their own start zoom; for example 960x540 gives 0.65 and every other
	 * size gets 1.
	 */
	public float getZoomDeviceScale(){
		float f;
		if(height==800 && width==480 ){
			f = zoomStart800_480;
		}
		else if(height==960 && width==540 ){
			f = zoomStart960_540;
		}	
		else if(height==1776 && width==1080){
			f = zoomStart1776_1080;
		}
		else if(height==1920 && width==1080){
			f = zoomStart1920_1080;
		}
		else if(height==1280 && width==720){
			f = zoomStart1280_720;
		}
		else if(height==1184 && width==720){
			f = zoomStart1184_720;
		}
		else if(height==2392 && width==1440){
			f = zoomStart2392_1440;
		}
		else{
			f = 1f;
		}

		return f;
	}

	/**
	 * Covers the same seven sizes as getZoomDeviceScale; for example 960x540 ends at 0.963, and
	 * other sizes get 1, so start and end are equal for them.
	 */
	public float getZoomDeviceScaleEnd(){
		float f;
		if(height==800 && width==480 ){
			f = zoomEnd800_480;
		}
		else if(height==1184 && width==720){
			f = zoomEnd1184_720;
		}
		else if(height==1776 && width==1080){
			f = zoomEnd1776_1080;
		}
		else if(height==1920 && width==1080){
			f = zoomEnd1920_1080;
		}
		else if(height==1280 && width==720){
			f = zoomEnd1280_720;
		}
		else if(height==960 && width==540 ){
			f = zoomEnd960_540;
		}
		else if(height==2392 && width==1440){
			f = zoomEnd2392_1440;
		}
		else{
			f = 1f;
		}
		
		return f;
	}
	
	
}
