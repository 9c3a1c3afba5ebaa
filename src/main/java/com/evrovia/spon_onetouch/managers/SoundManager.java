/*
 * Plays short interface sound effects through one shared SoundPool on the music stream, with at
 * most three streams at once. Screens call the matching load method first; each load stores the id
 * returned by the pool in a field, and the play methods later pass that id, so a sound never
 * loaded plays with the field's default id 0. Every play is skipped while the effects flag is off;
 * the flag is read once from the "settings" preferences when the enum is first used.
 */
package com.evrovia.spon_onetouch.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;

import com.evrovia.spon_onetouch.SPONApplication;

import de.spiegel.android.app.sponfussball.R;

/**
 * App-wide sound manager.
 */
public enum SoundManager {

	INSTANCE;

	private final SoundPool soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
	private boolean isSoundEffectsActive;

	private int sndHexagonSwitch;
	private int sndPagerSwitch;
	private int sndHexagonFocus;
	private int sndScrollTick;

	private int sndPickerScroll;
	private int sndPickerConfirm;

	private SoundManager() {
		SharedPreferences prefs = SPONApplication.getContext().getSharedPreferences("settings", 0);
		// Defaults to on when the key has never been written; setSoundEffectsActive changes only
		// this field and never writes the preference back.
		isSoundEffectsActive = prefs.getBoolean("isSoundEffectsActive", true);
	}

	/**
	 * Initializes the sounds for LEVEL 2.
	 */
	public void loadSoundsForLevel2() {
		Context ctx = SPONApplication.getContext();

		sndHexagonSwitch = soundPool.load(ctx, R.raw.waben_swipe, 100);
		sndHexagonFocus = soundPool.load(ctx, R.raw.snd_hexagon_focus, 100);
		sndPagerSwitch = soundPool.load(ctx, R.raw.snd_pager_switch, 100);
		sndScrollTick = soundPool.load(ctx, R.raw.ticker_scrollen, 100);
	}

	/**
	 * Initializes the sounds for LEVEL 2B.
	 */
	public void loadSoundsForLevel2B() {
		Context ctx = SPONApplication.getContext();

		sndPickerScroll = soundPool.load(ctx, R.raw.snd_picker_scroll, 100);
		sndPickerConfirm = soundPool.load(ctx, R.raw.snd_picker_confirm, 100);
		// Loads the ticker sample again even if loadSoundsForLevel2 already did; the field keeps
		// the newest id while the earlier sample stays in the pool.
		sndScrollTick = soundPool.load(ctx, R.raw.ticker_scrollen, 100);
	}

	public void loadSoundsForGeneralNews() {
		Context ctx = SPONApplication.getContext();

		sndScrollTick = soundPool.load(ctx, R.raw.ticker_scrollen, 100);
	}

	/**
	 * Hexagon switched outside sound.
	 */
	public void playHexagonSwitch() {
		if (isSoundEffectsActive) {
			// Full volume on both channels, priority 1, no looping and normal playback rate 1.0.
			soundPool.play(sndHexagonSwitch, 1, 1, 1, 0, 1);
		}
	}

	/**
	 * Pager page switched sound.
	 */
	public void playPagerSwitch() {
		if (isSoundEffectsActive) {
			soundPool.play(sndPagerSwitch, 1, 1, 1, 0, 1);
		}
	}

	/**
	 * Hexagon focused inside sound.
	 */
	public void playHexagonFocus() {
		if (isSoundEffectsActive) {
			soundPool.play(sndHexagonFocus, 1, 1, 1, 0, 1);
		}
	}

	/**
	 * Ticker has scrolled sound.
	 */
	public void playScrollTick() {
		if (isSoundEffectsActive) {
			soundPool.play(sndScrollTick, 1, 1, 1, 0, 1);
		}
	}

	/**
	 * Player picker scroll sound.
	 */
	public void playPickerScroll() {
		if (isSoundEffectsActive) {
			soundPool.play(sndPickerScroll, 1, 1, 1, 0, 1);
		}
	}

	/**
	 * Player picker confirm sound.
	 */
	public void playPickerConfirm() {
		if (isSoundEffectsActive) {
			soundPool.play(sndPickerConfirm, 1, 1, 1, 0, 1);
		}
	}

	public void setSoundEffectsActive(boolean isActive) {
		isSoundEffectsActive = isActive;
	}

}
