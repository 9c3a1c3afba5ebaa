/*
 * Shared queue of match IDs whose score sounds are waiting to play. Each play() call handles only
 * the head of the queue. It looks up the live match and removes the ID once the match object was
 * found. The sound plays only if the match has live events and the "isGoalSoundActive" setting
 * (default true) is on.
 */
package com.evrovia.spon_onetouch.homeball;

import android.content.SharedPreferences;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.dto.LiveMatch;
import com.evrovia.spon_onetouch.gui.ScoreSoundPlayer;
import com.evrovia.spon_onetouch.homeball.dto.HomeballInformationManager;

import java.util.ArrayList;
import java.util.List;

public enum SoundCue {

	INSTANCE;

	private static List<Integer> soundsToPlay = new ArrayList<Integer>();

	private int blockSound;
	
	public void play() {
		int ID;
		// An empty queue throws here, and play() returns without doing anything.
		try {
			ID = soundsToPlay.get(0);
		} catch(IndexOutOfBoundsException e) {
			return;
		}
		
		// If a lookup along the way is null, the exception is swallowed before the removal, so the
		// same ID stays at the head for the next call.
		try {
			LiveMatch liveMatch = HomeballInformationManager.INSTANCE.getInfo(
					ID).getLiveMatch();

			if (liveMatch.getLiveEvents().size() > 0) {
				SharedPreferences settings = SPONApplication.getContext()
						.getSharedPreferences("settings", 0);

				boolean isSoundEffectsActive = settings.getBoolean(
						"isGoalSoundActive", true);

				// Removed before playing, so an exception inside the player does not repeat the
				// same sound.
				soundsToPlay.remove(0);

				if (isSoundEffectsActive)
					ScoreSoundPlayer.getInstance().playScoreSound(liveMatch);
			} else {
				soundsToPlay.remove(0);
			}

		} catch (NullPointerException e) {

		}
	}

	public void addToSoundCue(int ID) {
		soundsToPlay.add(ID);
	}

	public boolean gotSounds() {
		return soundsToPlay.size() > 0;
	}

	public boolean containsID(int ID) {
		return soundsToPlay.contains(ID);
	}

	public void blockSound(int blockMatch) {
		blockSound = blockMatch;
	}
}
