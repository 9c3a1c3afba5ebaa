/*
 * Builds and plays a spoken goal announcement for a live match from up to four bundled MP3 assets:
 * the home team's city, the scoring team, the score and the minute. One shared instance from
 * getInstance keeps the alternating sound-set flag and the last home team between calls. The four
 * MediaPlayer fields are static and are replaced on each announcement. playScoreSound resolves the
 * asset paths and switches to the other sound set when an asset cannot be opened. It then prepares
 * the players and chains them through completion listeners so they play one after another, telling
 * the home ball fragment when playback starts and when it ends or fails. setContext must be given
 * an Activity first, since the context serves preferences, assets and the fragment lookup.
 */
package com.evrovia.spon_onetouch.gui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.util.Log;

import com.evrovia.spon_onetouch.SPONApplication;
import com.evrovia.spon_onetouch.data.DatabaseManager;
import com.evrovia.spon_onetouch.data.HomeIdForMatchday;
import com.evrovia.spon_onetouch.data.ScoreSounds;
import com.evrovia.spon_onetouch.dto.LiveMatch;
import com.evrovia.spon_onetouch.fragments.BallFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Spielt die Toralarm-Sounds für die Ballfragmente ab.
 */
public class ScoreSoundPlayer {
	/**
	 * Created lazily by getInstance, which has no locking.
	 */
	private static ScoreSoundPlayer instance = null;
	
	// wenn alt, dann true, sonst false
	private boolean useAltSound;
	/**
	 * Home team id of the last announcement that reached the end of a play method; a different id
	 * on the next call flips useAltSound. It stays null until the first such call, so that first
	 * call never flips the flag.
	 */
	private String lastHomeTeamId;
	/**
	 * Loaded once on the first play call and kept in a static field. shouldPlayCityForTeam and
	 * homeTeamToCity read it without a null check, so they depend on that load having happened.
	 */
	private static ScoreSounds scoreSounds;
	/**
	 * Holds the paths built for one announcement so each one can be opened as an existence check.
	 * It is cleared before playback starts.
	 */
	private List<String> currentPaths = new ArrayList<String>();
	/**
	 * notifyHomeball casts this to Activity to reach the fragment manager.
	 */
	private Context context;
	/**
	 * Stored before homeTeamToCity runs, because that method reads the competition, season and
	 * matchday from it.
	 */
	private LiveMatch liveMatch;

	/**
	 * Static players are shared by both play methods and by the completion listeners. Each
	 * announcement creates four new ones.
	 */
	private static MediaPlayer cityMediaPlayer;
	private static MediaPlayer scoreMediaPlayer;
	private static MediaPlayer scorerTeamMediaPlayer;
	private static MediaPlayer minuteMediaPlayer;

	/**
	 * Without a context, both play methods return false before any sound work is done.
	 */
	public void setContext(Context context){
		this.context = context;
	}

	/**
	 * @param match Das aktuelle Spiel.
	 * @return True, falls ein Torton abgespielt wurde, ansonsten false
	 */
	public boolean playScoreSound(LiveMatch match) { 
		// Loaded here on first use, so the database is only read when a goal sound is first
		// requested.
		if (scoreSounds == null) {
			scoreSounds = DatabaseManager.INSTANCE.getScoreSounds();
		}
		
		// The else-if chain below sets at most one of these three flags.
		boolean extension = false; // VERLAENGERUNG angepfiffen
		boolean penalty = false; // ELFMETERSCHIESSEN angepfiffen
		boolean overtime = false; // d.h. minute kommt in "25+1" Format
		
		// Guard clause
		if (match == null) return false;
		
		liveMatch = match;
		
		// benötigte Variablen auslesen und ggf. vorher berechnen:
		String homeId = match.getHomeTeam().getId();
		// The first live event is taken as the goal being announced; an empty event list throws
		// here.
		String scorerTeamId = match.getLiveEvents().get(0).getTeamId();
		String result = match.getLiveScore().getScore();
		String minute = match.getLiveEvents().get(0).getMinute();
		String stage = match.getLiveScore().getStage();
		
		// The checks run in order. The exact stage VERLAENGERUNG sets extension and
		// ELFMETERSCHIESSEN sets penalty. Overtime is set only for another stage that merely
		// contains VERLAENGERUNG while the minute has a "+" such as "25+1".
		if(stage.equals("VERLAENGERUNG")) extension = true;
		else if(stage.equals("ELFMETERSCHIESSEN")) penalty = true;
		else if(minute.contains("+")&&stage.contains("VERLAENGERUNG")) overtime = true;
		
		// Guard clause
		
		if (context == null) return false;

		// Logs only in non-release builds.
		if(SPONApplication.isReleaseVersion() == false) Log.e("scoreSound", "homeId: " + homeId);	

		// Guard clause: Soll ein Torton abgespielt werden?
		SharedPreferences prefs = context.getSharedPreferences(
				"settings", Context.MODE_PRIVATE);
		// A missing setting counts as on, so sounds play until the user switches them off.
		boolean isActive = prefs.getBoolean("isGoalSoundActive", true);

		if (isActive == false) {
			return false;
		}
		
		// Der Wechsel zwischen Normal- und Altsounds geschieht bei jedem neuen Heimspiel:
		if (lastHomeTeamId != null && !lastHomeTeamId.equals(homeId)) {
			// Example: calls with home ids 5, 5 and 8 use the normal, normal and then the alt set.
			// The fallback below never writes this flag back, so the next call starts from the
			// toggled value.
			useAltSound = !useAltSound;
		}
		
		// Hinweis: Die Variable useAltSound startet bei false.
		
		// Zur Bestimmung des richtigen Sounds wird nun ein Prafix aufgesplittet (normal -> "").
		String frontfix = "";
		if (useAltSound == true) {
			frontfix = "alt_";
		}
		
		// Wenn can noch das jeweilige Asset (mp3-Datei) erzeugt werden:
		String homeCityId = homeTeamToCity(homeId);
		// Example: with prefix "alt_" and city key "x" this yields
		// toralarme/alt_stadt/alt_stadt_x.mp3. The normal set drops the prefix from both the
		// folder and the file name.
		String cityAsPath = String.format("toralarme/%sstadt/%sstadt_%s.mp3", frontfix, frontfix, homeCityId);
		
		currentPaths.add(cityAsPath);
		// falls keine Stadtansage für dieses Team vorhanden ist, soll sie auch nicht abgespielt werden
		if (!shouldPlayCityForTeam(scorerTeamId)) {
			// An empty city path is the marker that later skips the city player and selects the
			// chain without city.
			homeCityId = "";
			cityAsPath = "";
		}
		
		// This is reached only when homeTeamToCity found no city and the scorer is not on the
		// no-city list. In that case nothing plays and lastHomeTeamId is left unchanged.
		if (homeCityId == null) { // null bedeutet hier auch "" == null
			return false;
		}
		
		String teamAsPath = String.format("toralarme/%sverein/%sverein_%s.mp3", frontfix, frontfix, scorerTeamId);
		
		currentPaths.add(teamAsPath);
		// Both '-' and ':' become '_', so a score of "1:2" or "1-2" maps to stand_1_2.mp3.
		String resultAsPath = String.format("toralarme/%sstand/%sstand_%s.mp3", frontfix, frontfix, result.replace("-", "_").replace(":", "_"));
		
		currentPaths.add(resultAsPath);
		// Stage words replace the minute. Otherwise the raw minute string is used, so minute "15"
		// maps to minute_15.mp3.
		if (extension) {
			minute = "verlaengerung";
		}
		else if (penalty) {
			minute = "elfmeter";
		}
		else if (overtime) {
			minute = "nachspielzeit";
		}
		
		String minuteAsPath = String.format("toralarme/%sminute/%sminute_%s.mp3", frontfix, frontfix, minute);
		
		currentPaths.add(minuteAsPath);

		// Fehlt eines der Assets, wird auf den anderen Sound-Satz gewechselt
		boolean fixSound = true;
		// openFd is used only to test whether each asset exists. The first IOException stops the
		// loop, and the descriptors are not used further.
		for (String s : currentPaths) {
			try {
				context.getAssets().openFd(s);
			} catch (IOException ex) {
				fixSound = false;
				break;
			}
		}	

		// When an asset is missing, all four paths are rebuilt with the other prefix. The rebuilt
		// paths are not checked again, so a file missing from both sets surfaces as an exception
		// in the preparation block below.
		if (fixSound == false) {
			if(SPONApplication.isReleaseVersion() == false) System.out.println("testing switch sound to " + frontfix);
			
			if (frontfix.equals("")) {
				frontfix = "alt_";
			}
			else {
				frontfix =  "";
			}
			
			cityAsPath = String.format("toralarme/%sstadt/%sstadt_%s.mp3", frontfix, frontfix, homeCityId);
			// falls keine Stadtansage für dieses Team vorhanden ist, soll sie auch nicht abgespielt werden
			if (!shouldPlayCityForTeam(scorerTeamId))
				cityAsPath = "";
			teamAsPath = String.format("toralarme/%sverein/%sverein_%s.mp3", frontfix, frontfix, scorerTeamId);
			resultAsPath = String.format("toralarme/%sstand/%sstand_%s.mp3", frontfix, frontfix, result.replace("-", "_").replace(":", "_"));
			minuteAsPath = String.format("toralarme/%sminute/%sminute_%s.mp3", frontfix, frontfix, minute);
		}

		// Cleared here so the next call's existence check starts from an empty list.
		currentPaths.clear();
		if (cityAsPath == null || resultAsPath == null || teamAsPath == null || minuteAsPath == null) {
			return false;
		}

		// Laufende Ansage beenden, bevor die Player ersetzt werden
		releaseAllPlayer();

		// Erzeugungen
		cityMediaPlayer = new MediaPlayer();
		// All four players exist before the try block, so the catch can release each of them.
		scoreMediaPlayer = new MediaPlayer();
		scorerTeamMediaPlayer = new MediaPlayer();
		minuteMediaPlayer = new MediaPlayer();
		
		// Becomes true only when a city path exists, and it chooses which completion chain runs.
		boolean playWithCity = false;
		
		try {
			AssetManager am = context.getAssets();

			AssetFileDescriptor assetFileDescriptor;
			// An empty path means the scorer is on the no-city list, so the city player is left
			// unprepared.
			if(cityAsPath.equals("") == false) {
				playWithCity = true;
				assetFileDescriptor = am.openFd(cityAsPath);
				// prepare is synchronous, so each file is ready before the next one is opened, and
				// any failure jumps to the catch before anything plays.
				cityMediaPlayer.reset();
				cityMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Offset and length are passed because an asset descriptor points into the
				// packaged application file rather than into a separate file.
				cityMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
						assetFileDescriptor.getLength());
				cityMediaPlayer.prepare();
			}

			assetFileDescriptor = am.openFd(resultAsPath);
			scoreMediaPlayer.reset();
			scoreMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			scoreMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
					assetFileDescriptor.getLength());
			scoreMediaPlayer.prepare();

			assetFileDescriptor = am.openFd(teamAsPath);
			scorerTeamMediaPlayer.reset();
			scorerTeamMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			scorerTeamMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
					assetFileDescriptor.getLength());
			scorerTeamMediaPlayer.prepare();

			assetFileDescriptor = am.openFd(minuteAsPath);
			minuteMediaPlayer.reset();
			minuteMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			minuteMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
					assetFileDescriptor.getLength());
			minuteMediaPlayer.prepare();
			
			// Sent only after every needed player has prepared, so the fragment hears of a sound
			// that is about to start.
			notifyHomeball(true);
			
			// Queue: Die lauten Player werden per Completion-Event in einer Queue angestoßen.
			if (playWithCity) {
				// Start is asynchronous. This method returns while the chain keeps playing through
				// its completion listeners.
				playScoreSoundWithCity();
			}
			else {
				playScoreSoundWithoutCity();
			}
			
		} catch (Exception ex) {
			// Any failure while opening or preparing releases all four players and resets the
			// fragment's state. Execution then falls through, so the home id is still recorded and
			// true is returned.
			if(SPONApplication.isReleaseVersion() == false) ex.printStackTrace();
			if (cityMediaPlayer != null) cityMediaPlayer.release();
			if (scoreMediaPlayer != null) scoreMediaPlayer.release();
			if (scorerTeamMediaPlayer != null) scorerTeamMediaPlayer.release();
			if (minuteMediaPlayer != null) minuteMediaPlayer.release();
			onScoreSoundFinished();
		}
		
		// This is the only assignment, so calls that return early never influence the next
		// alternation.
		lastHomeTeamId = homeId;
		return true;
	}

	/**
	 * Spielt test score sound
	 * @return True, falls ein Torton abgespielt wurde, ansonsten false
	 */
	public boolean playTestScoreSound() {
		// Runs the same lookup, fallback and playback chain with fixed ids, score, minute and city
		// key instead of a match. It shares the alternation state, the path list and the static
		// players with playScoreSound.
		if (scoreSounds == null) {
			scoreSounds = DatabaseManager.INSTANCE.getScoreSounds();
		}

		String homeId = "712";
		String scorerTeamId = "621";
		String result = "1:2";
		String minute = "15";
		// With this fixed value extension is always set, so the minute "15" is replaced and the
		// minute asset becomes minute_verlaengerung.mp3.
		String minuteExtra = "VERLAENGERUNG";

		boolean extension = false; // VERLAENGERUNG angepfiffen
		boolean penalty = false; // ELFMETERSCHIESSEN angepfiffen
		boolean overtime = false; // d.h. minute kommt in "25+1" Format

		if(minuteExtra.equals("VERLAENGERUNG")) extension = true;
		else if(minuteExtra.equals("ELFMETERSCHIESSEN")) penalty = true;
		else if(minute.contains("+") && minuteExtra.contains("VERLAENGERUNG")) overtime = true;

		// Guard clause

		if (context == null) return false;

		if(SPONApplication.isReleaseVersion() == false) Log.e("scoreSound", "homeId: " + homeId);

		// Guard clause: Soll ein Torton abgespielt werden?
		SharedPreferences prefs = context.getSharedPreferences(
			"settings", Context.MODE_PRIVATE);
		boolean isActive = prefs.getBoolean("isGoalSoundActive", true);

		if (isActive == false) {
			return false;
		}

		// Der Wechsel zwischen Normal- und Altsounds geschieht bei jedem neuen Heimspiel:
		if (lastHomeTeamId != null && !lastHomeTeamId.equals(homeId)) {
			useAltSound = !useAltSound;
		}

		// Hinweis: Die Variable useAltSound startet bei false.

		// Zur Bestimmung des richtigen Sounds wird nun ein Prafix aufgesplittet (normal -> "").
		String frontfix = "";
		if (useAltSound == true) {
			frontfix = "alt_";
		}

		// Wenn can noch das jeweilige Asset (mp3-Datei) erzeugt werden:
		String homeCityId = "bilbao";
		String cityAsPath = String.format("toralarme/%sstadt/%sstadt_%s.mp3", frontfix, frontfix, homeCityId);
		
		// Prints each built path to standard output in every build, unlike the guarded debug
		// output elsewhere.
		System.out.println("TESTING " + cityAsPath);
		
		currentPaths.add(cityAsPath);
		// falls keine Stadtansage für dieses Team vorhanden ist, soll sie auch nicht abgespielt werden
		if (!shouldPlayCityForTeam(scorerTeamId)) {
			homeCityId = "";
			cityAsPath = "";
		}

		if (homeCityId == null) {
			return false;
		}

		String teamAsPath = String.format("toralarme/%sverein/%sverein_%s.mp3", frontfix, frontfix, scorerTeamId);

		System.out.println("TESTING " + teamAsPath);
		
		currentPaths.add(teamAsPath);
		String resultAsPath = String.format("toralarme/%sstand/%sstand_%s.mp3", frontfix, frontfix, result.replace("-", "_").replace(":", "_"));
		
		System.out.println("TESTING " + resultAsPath);
		
		currentPaths.add(resultAsPath);
		if (extension) {
			minute = "verlaengerung";
		} else if (penalty) {
			minute = "elfmeter";
		} else if (overtime) {
			minute = "nachspielzeit";
		}

		String minuteAsPath = String.format("toralarme/%sminute/%sminute_%s.mp3", frontfix, frontfix, minute);
		
		System.out.println("TESTING " + minuteAsPath);
		
		currentPaths.add(minuteAsPath);

		// Fehlt eines der Assets, wird auf den anderen Sound-Satz gewechselt
		boolean fixSound = true;
		for (String s : currentPaths) {
			try {
				context.getAssets().openFd(s);
			} catch (IOException ex) {
				fixSound = false;
				break;
			}
		}

		if (fixSound == false) {
			if(SPONApplication.isReleaseVersion() == false) System.out.println("testing switch sound to " + frontfix);

			if (frontfix.equals("")) {
				frontfix = "alt_";
			} else {
				frontfix = "";
			}

			cityAsPath = String.format("toralarme/%sstadt/%sstadt_%s.mp3", frontfix, frontfix, homeCityId);
			// falls keine Stadtansage für dieses Team vorhanden ist, soll sie auch nicht abgespielt werden
			if (!shouldPlayCityForTeam(scorerTeamId))
				cityAsPath = "";
			teamAsPath = String.format("toralarme/%sverein/%sverein_%s.mp3", frontfix, frontfix, scorerTeamId);
			resultAsPath = String.format("toralarme/%sstand/%sstand_%s.mp3", frontfix, frontfix, result.replace("-", "_").replace(":", "_"));
			minuteAsPath = String.format("toralarme/%sminute/%sminute_%s.mp3", frontfix, frontfix, minute);
		}

		currentPaths.clear();
		if (cityAsPath == null || resultAsPath == null || teamAsPath == null || minuteAsPath == null) {
			return false;
		}

		// Erzeugungen
		cityMediaPlayer = new MediaPlayer();
		scoreMediaPlayer = new MediaPlayer();
		scorerTeamMediaPlayer = new MediaPlayer();
		minuteMediaPlayer = new MediaPlayer();

		boolean playWithCity = false;

		try {
			AssetManager am = context.getAssets();

			AssetFileDescriptor assetFileDescriptor;
			if(!cityAsPath.equals("")) {
				playWithCity = true;
				assetFileDescriptor = am.openFd(cityAsPath);
				cityMediaPlayer.reset();
				cityMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				cityMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
					assetFileDescriptor.getLength());
				cityMediaPlayer.prepare();
			}

			assetFileDescriptor = am.openFd(resultAsPath);
			scoreMediaPlayer.reset();
			scoreMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			scoreMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
				assetFileDescriptor.getLength());
			scoreMediaPlayer.prepare();

			assetFileDescriptor = am.openFd(teamAsPath);
			scorerTeamMediaPlayer.reset();
			scorerTeamMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			scorerTeamMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
				assetFileDescriptor.getLength());
			scorerTeamMediaPlayer.prepare();

			assetFileDescriptor = am.openFd(minuteAsPath);
			minuteMediaPlayer.reset();
			minuteMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			minuteMediaPlayer.setDataSource(assetFileDescriptor.getFileDescriptor(), assetFileDescriptor.getStartOffset(),
				assetFileDescriptor.getLength());
			minuteMediaPlayer.prepare();

			notifyHomeball(true);

			// Queue: Die lauten Player werden per Completion-Event in einer Queue angestoßen.
			if (playWithCity) {
				playScoreSoundWithCity();
			}
			else {
				playScoreSoundWithoutCity();
			}

		} catch (Exception ex) {
			if(SPONApplication.isReleaseVersion() == false) ex.printStackTrace();
			if (cityMediaPlayer != null) cityMediaPlayer.release();
			if (scoreMediaPlayer != null) scoreMediaPlayer.release();
			if (scorerTeamMediaPlayer != null) scorerTeamMediaPlayer.release();
			if (minuteMediaPlayer != null) minuteMediaPlayer.release();
			onScoreSoundFinished();
		}

		lastHomeTeamId = homeId;
		return true;
	}
	
	/**
	 * The chain order is city, score, scoring team, then minute. Each listener starts the next
	 * player, and the last one releases the players and resets the fragment. All listeners are
	 * attached before the first start, so no completion is missed.
	 */
	private void playScoreSoundWithCity() {
		cityMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Reads the static field when completion fires, so it starts whichever player that
				// field holds at that moment.
				scoreMediaPlayer.start();
			}
		});
		scoreMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				scorerTeamMediaPlayer.start();
			}
		});
		scorerTeamMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				minuteMediaPlayer.start();
			}
		});
		minuteMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Release all player
				if (cityMediaPlayer != null) cityMediaPlayer.release();
				if (scoreMediaPlayer != null) scoreMediaPlayer.release();
				if (scorerTeamMediaPlayer != null) scorerTeamMediaPlayer.release();
				if (minuteMediaPlayer != null) minuteMediaPlayer.release();
				
				onScoreSoundFinished();
			}
		});
		cityMediaPlayer.start();
	}
	
	/**
	 * Without a city, the scoring team is announced first, followed by the score and the minute.
	 * This order differs from the chain with city, where the score comes before the team.
	 */
	private void playScoreSoundWithoutCity() {
		scorerTeamMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				scoreMediaPlayer.start();
			}
		});
		scoreMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				minuteMediaPlayer.start();
			}
		});
		minuteMediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				// Release all player
				if (scoreMediaPlayer != null) scoreMediaPlayer.release();
				if (scorerTeamMediaPlayer != null) scorerTeamMediaPlayer.release();
				if (minuteMediaPlayer != null) minuteMediaPlayer.release();
				
				onScoreSoundFinished();
			}
		});
		scorerTeamMediaPlayer.start();
	}
	
	/**
	 * Finds the fragment by tag and passes the playing state to it. If the fragment is absent, the
	 * resulting NullPointerException is caught and ignored.
	 */
	private void notifyHomeball(boolean status) {
		// Get current fragment
		BallFragment frmHomeball;
		
		try {
			frmHomeball= (BallFragment)((Activity) context).getFragmentManager().findFragmentByTag("frmHomeball");
			frmHomeball.soundPlaying(status);
		} catch (NullPointerException ex) {
			// Fragment nicht vorhanden
		}
		
	}

	/**
	 * Called by playScoreSound before new players replace the fields. The fields are not set to
	 * null, so released players stay referenced until they are overwritten.
	 */
	public void releaseAllPlayer(){
		// Release all player
		if (cityMediaPlayer != null) cityMediaPlayer.release();
		if (scoreMediaPlayer != null) scoreMediaPlayer.release();
		if (scorerTeamMediaPlayer != null) scorerTeamMediaPlayer.release();
		if (minuteMediaPlayer != null) minuteMediaPlayer.release();
	}

	/**
	 * The single end point for both the completion path and the error path; it only clears the
	 * fragment's playing state.
	 */
	private void onScoreSoundFinished() {
		notifyHomeball(false);
	}
	
	/**
	 * Prueft, ob es zu diesem Verein eine Stadt-Ansage gibt.
	 * @param team Der Verein.
	 * @return True, falls Stadt-Ansage vorhanden, ansonsten false.
	 */
	private boolean shouldPlayCityForTeam(String team) {
		// A team found in the no-city list returns false, and every other team returns true.
		List<String> noCityTeams = scoreSounds.getNoCity(); 
		
		if (noCityTeams.contains(team)) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Ermittelt aus der Liste von Mannschaft zu Heimatsort den für das Match benötigte Wohnort. 
	 * @param homeTeamId ID des Heimvereins.
	 * @return Zugeordnete Stadt oder null.
	 */
	private String homeTeamToCity(String homeTeamId) {
		// parse homeId to int
		int homeId = -1;
		try {
			// Parsing normalises the id, so " 007 " becomes 7 and the map key is "7". An
			// unparsable id keeps -1 and looks up "-1".
			homeId = Integer.valueOf(homeTeamId.trim());
		} catch (NumberFormatException ex) {
			if(SPONApplication.isReleaseVersion() == false) ex.printStackTrace();
		}
		
		// Get data: HomeIDToCity
		Map<String, String> homeTeam = scoreSounds.getHomeIDToCity();
		
		// The base lookup in the home-id-to-city map, which can be overridden below by a
		// matchday-specific entry.
		String city = homeTeam.get(String.valueOf(homeId));
		
		// Spieltagsabhaengige Heim-IDs: HomeIDForMatchday
		List<HomeIdForMatchday> specialMatch = scoreSounds.getHomeIDForMatchday();
		
		// For each entry whose league equals the match competition, the season and then the
		// matchday key yield a replacement home id. That id is used as a map key directly, without
		// numeric normalisation. A later matching entry overwrites an earlier one.
		if (specialMatch != null && !specialMatch.isEmpty()) {
			for (HomeIdForMatchday mEach : specialMatch) {
				if (mEach.getLeague().equals(liveMatch.getCompetition())) {
					Map<String, Map<String, String>> sEach = mEach.getSeasonIDValues();
					if (sEach == null) continue;
					
					// Find Season
					Map<String, String> newHomeTeamList = sEach.get(liveMatch.getSeason());
					if (newHomeTeamList == null) continue;
					
					String newHomeTeamValue = newHomeTeamList.get(liveMatch.getMatchday());
					if (newHomeTeamValue == null) continue; 
					if (newHomeTeamValue.isEmpty()) continue; 
					
					// A replacement id that is missing from the map sets the city to null, even if
					// the base lookup found one.
					city = homeTeam.get(newHomeTeamValue);
				}
			}
		}
		
		// Empty and missing cities both become null, which makes playScoreSound return false
		// unless the scorer is on the no-city list.
		if (city == null || city.equals("")) {
			city = null;
		}
		
		return city;
	}
	
	/**
	 * The first caller creates the instance, and every later caller shares its context, flag and
	 * match state.
	 */
	public static ScoreSoundPlayer getInstance() {
		if (instance == null) {
			instance = new ScoreSoundPlayer();
		}
		
		return instance;
	}
}
