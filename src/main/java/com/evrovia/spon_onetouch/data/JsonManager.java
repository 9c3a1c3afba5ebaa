/*
 * Keeps a set of JSON configuration files in the app's private storage up to date and serves them,
 * preferring a stored copy and falling back to the bundled asset of the same path. update() first
 * calls isUpdateRequired(), which compares two JsonData records from DatabaseManager, field by
 * field and folder by folder, and collects each differing file in pathsToReload. It then downloads
 * every listed file, and only if all of them succeed does it refresh currentState.json and record
 * the success time. The "settings" preferences carry state between runs: last_json_update holds
 * the last success time and forceUpdate demands an immediate comparison.
 */
package com.evrovia.spon_onetouch.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;

import com.fasterxml.jackson.databind.JsonNode;
import com.evrovia.spon_onetouch.SPONApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Single-constant enum used as the one shared instance, reached as JsonManager.INSTANCE.
 */
public enum JsonManager {
	INSTANCE;

	/**
	 * Relative file names, each used as the asset path, the storage path under the files directory
	 * and the path handed to URLManager for download; FORCEUPDATE is a preference key, not a file.
	 */
	private static final String COMPETITIONS_MAPPING = "competitions_mapping.json",
		LEAGUE_IDS = "league_ids.json", GERMAN_TEAM_IDS = "german_teams.json", TRIKOTS = "trikots.json",
		HEXAGON_CONTENTS = "hexagon_contents.json", HEXAGON_STRUCTURES = "hexagon_structures.json",
		SPECIALMATCHESMAPPING = "special_matches_mapping.json",
		FILENAME_RANKING_STYLES = "ranking_styles.json",
		FILENAME_TIPPSPIEL = "tippspiel.json",
		LEAGUE_HEADER_STYLES = "league_header_styles.json",
		LAYOUT_MAPPING = "layout_mapping.json",
		LAYOUT_CONFIGURATION = "layout_configurations.json",
		SHORTNAMES = "short_names_mapping.json", CONTENT_STYLES = "content_styles.json",
		SPIELTAGMAPPING = "spieltag_mapping.json", CONTENT_MAPPING = "content_mapping.json",
		COLORS = "colors.json", SCORE_SOUNDS = "score_sounds.json",
		FORCEUPDATE = "forceUpdate";

	/**
	 * Minimum age in whole hours before a non-forced check compares files; it is static, so a
	 * server value outlives the call, and a non-numeric server value keeps the previous one.
	 */
	private static int updateIntervall = 6;
	/**
	 * Filled by isUpdateRequired and consumed, then cleared, by update(); addPathToReload keeps
	 * each path at most once.
	 */
	private ArrayList<String> pathsToReload = new ArrayList<String>();
	/**
	 * Set by downloadJson when any single file fails during one update().
	 */
	private boolean downloadFailed = false;

	/**
	 * These stream getters return null when neither the stored file nor the asset can be opened.
	 */
	public InputStream getTrikotsJson() throws MalformedURLException {
		return getJsonInputStream(TRIKOTS);
	}

	public InputStream getCompetitionsMapping() throws MalformedURLException {
		return getJsonInputStream(COMPETITIONS_MAPPING);
	}

	public InputStream getHexagonContents() throws MalformedURLException {
		return getJsonInputStream(HEXAGON_CONTENTS);
	}

	public InputStream getColorsJson() {
		return getJsonInputStream(COLORS);
	}

	public void update() {
		boolean isUpdateRequired = isUpdateRequired();

		if (!SPONApplication.isReleaseVersion()) {
			System.out.println("JsonManager: update is required " + isUpdateRequired);
		}
		if (isUpdateRequired) {
			// Reset before the loop so that a failure from an earlier run does not stop this one.
			downloadFailed = false;
			// Every listed path is attempted even after one fails; each failure sets
			// downloadFailed and the forceUpdate flag.
			Iterator<String> it = pathsToReload.iterator();
			while (it.hasNext()) {
				String path = it.next();
				downloadJson(path);
			}

			// Cleared whether the downloads succeeded or not; the next isUpdateRequired rebuilds
			// the list from scratch.
			pathsToReload.clear();

			// On any failed download last_json_update is not advanced and forceUpdate stays true,
			// so the next update() compares again without waiting for the interval.
			if (downloadFailed) {
				return;
			}

			// currentState.json is refreshed before the success flags are written; if update.json
			// cannot be fetched, the IOException leads to onUpdateFailed and the timestamp stays
			// as it was.
			try {
				updateCurrentState();
				onUpdateSuccessful();
			} catch (IOException e) {
				if (!SPONApplication.isReleaseVersion()) {
					System.out.println("JsonManager: update current state failed ");
				}
				onUpdateFailed();
			}
		}
	}

	public void loadSettings() {
		DatabaseManager.INSTANCE.settingsJSON();
	}

	/**
	 * Reads the stored copy when a file exists under the files directory at exactly this path,
	 * otherwise the asset; files saved under structure_jsons/ are only found when that prefix is
	 * passed. Returns null if both sources fail.
	 */
	public JsonNode getJson(String path) {
		boolean isAvailable = isJsonAvailableInternally(path);
		return isAvailable ? getJsonFromStorage(path) : getJsonFromAsset(path);
	}

	/**
	 * Returns true only when a comparison ran and queued at least one file; with no record from
	 * DatabaseManager, or before the interval has passed without a forced flag, it returns false
	 * and queues nothing.
	 */
	private boolean isUpdateRequired() {
		Context context = SPONApplication.getContext();
		SharedPreferences settings = context.getSharedPreferences("settings", 0);
		boolean isUpdateForced = settings.getBoolean(FORCEUPDATE, false);

		long timeNow = System.currentTimeMillis();
		// With no stored timestamp the default is now, so the difference is 0 and the current time
		// is stored; on a first run the age test then passes only if the interval is 0.
		long lastUpdate = settings.getLong("last_json_update", timeNow);
		long lastUpdateDiff = timeNow - lastUpdate;

		if (lastUpdateDiff == 0) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putLong("last_json_update", timeNow);
			editor.commit();
		}

		// Truncating division: with the default interval of 6, an age of 5 h 59 min gives 5 and no
		// comparison, while 6 h 0 min gives 6 and one.
		long lastUpdateDiffHours = lastUpdateDiff / (60 * 60 * 1000);

		boolean result = false;
		JsonData json = DatabaseManager.INSTANCE.updateJSON(false);

		if (json != null) {
			// The interval is taken from this record on every check, even when no update follows.
			String intervall = json.getUpdateIntervall();
			setUpdateIntervall(intervall);

			if (isUpdateForced || lastUpdateDiffHours >= updateIntervall) {
				// Compared against the record fetched with false; each mismatching field below
				// queues exactly one fixed file name, and equal values leave that file alone.
				JsonData jsonLocal = DatabaseManager.INSTANCE.updateJSON(true);

				if (jsonLocal != null) {

					if (!jsonLocal.getShortNamesMapping().equals(json.getShortNamesMapping())) {
						addPathToReload(SHORTNAMES);
					}

					if (!jsonLocal.getSpieltagMapping().equals(json.getSpieltagMapping())) {
						addPathToReload(SPIELTAGMAPPING);
					}

					if (!jsonLocal.getTrikots().equals(json.getTrikots())) {
						addPathToReload(TRIKOTS);
					}

					if (!jsonLocal.getSpecialMatchesMapping().equals(json.getSpecialMatchesMapping())) {
						addPathToReload(SPECIALMATCHESMAPPING);
					}

					if (!jsonLocal.getRankingStylesMapping().equals(json.getRankingStylesMapping())) {
						addPathToReload(FILENAME_RANKING_STYLES);
					}

					if (!jsonLocal.getTippspiel().equals(json.getTippspiel())) {
						addPathToReload(FILENAME_TIPPSPIEL);
					}

					if (!jsonLocal.getColors().equals(json.getColors())) {
						addPathToReload(COLORS);
					}

					if (!jsonLocal.getCompetitionsMapping().equals(json.getCompetitionsMapping())) {
						addPathToReload(COMPETITIONS_MAPPING);
					}

					if (!jsonLocal.getContentMapping().equals(json.getContentMapping())) {
						addPathToReload(CONTENT_MAPPING);
					}

					if (!jsonLocal.getContentStyles().equals(json.getContentStyles())) {
						addPathToReload(CONTENT_STYLES);
					}

					if (!jsonLocal.getGermanTeamIds().equals(json.getGermanTeamIds())) {
						addPathToReload(GERMAN_TEAM_IDS);
					}

					if (!jsonLocal.getHexagonContents().equals(json.getHexagonContents())) {
						addPathToReload(HEXAGON_CONTENTS);
					}

					if (!jsonLocal.getHexagonStructures().equals(json.getHexagonStructures())) {
						addPathToReload(HEXAGON_STRUCTURES);
					}

					if (!jsonLocal.getLayoutConfiguration().equals(json.getLayoutConfiguration())) {
						addPathToReload(LAYOUT_CONFIGURATION);
					}

					if (!jsonLocal.getLayoutMapping().equals(json.getLayoutMapping())) {
						addPathToReload(LAYOUT_MAPPING);
					}

					if (!jsonLocal.getLeagueHeaderStyles().equals(json.getLeagueHeaderStyles())) {
						addPathToReload(LEAGUE_HEADER_STYLES);
					}

					if (!jsonLocal.getLeagueIds().equals(json.getLeagueIds())) {
						addPathToReload(LEAGUE_IDS);
					}

					if (!jsonLocal.getScoreSounds().equals(json.getScoreSounds())) {
						addPathToReload(SCORE_SOUNDS);
					}

					// Structure maps go from folder to (file key to value). Every file of a folder
					// missing locally is queued; within a known folder a file is queued when its
					// key is absent or its value differs. Entries that exist only locally are
					// never removed. Example: new {"a":{"1":"x","2":"y"}} against local
					// {"a":{"1":"x"}} queues only "a/2.json".
					Map<String, Map<String, String>> structureNew = json.getStructure();
					Map<String, Map<String, String>> structureLocal = jsonLocal.getStructure();

					Iterator<Entry<String, Map<String, String>>> iterator = structureNew.entrySet().iterator();

					while (iterator.hasNext()) {
						Entry<String, Map<String, String>> folderEntry = iterator.next();
						String folder = folderEntry.getKey();

						if (!structureLocal.containsKey(folder)) {
							Iterator<Entry<String, String>> iterator2 = structureNew.get(folder).entrySet().iterator();

							while (iterator2.hasNext()) {
								Entry<String, String> pair = iterator2.next();
								String filename = pair.getKey();
								addPathToReload(generateLink(folder, filename));
							}
						} else {
							Iterator<Entry<String, String>> files = folderEntry.getValue().entrySet().iterator();

							while (files.hasNext()) {
								Entry<String, String> pair = files.next();
								String key = pair.getKey();
								String value = pair.getValue();

								// A missing key also makes entry null below, so the same link is
								// offered twice and addPathToReload drops the second.
								if (!structureLocal.get(folder).containsKey(key)) {
									addPathToReload(generateLink(folder, key));
								}

								String entry = structureLocal.get(folder).get(key);

								if (!value.equals(entry)) {
									addPathToReload(generateLink(folder, key));
								}
							}
						}
					}

					// The result depends only on whether the comparisons queued something.
					result = !pathsToReload.isEmpty();
				}
			}
		}

		return result;

	}

	/**
	 * Linear contains check keeps insertion order and one copy of each path.
	 */
	private void addPathToReload(String path) {
		if (!pathsToReload.contains(path)) {
			pathsToReload.add(path);
		}
	}

	/**
	 * Same storage-then-asset choice as getJson, but hands back the raw stream, which the caller
	 * must close.
	 */
	private InputStream getJsonInputStream(String path) {
		boolean isAvailable = isJsonAvailableInternally(path);
		return isAvailable ? getInputStreamFromStorage(path) : getInputStreamFromAsset(path);
	}

	/**
	 * Joins folder, a slash, the key and ".json", e.g. folder "team_structure" and key "42" give
	 * "team_structure/42.json".
	 */
	private String generateLink(String folder, String filename) {
		return new StringBuilder(String.valueOf(folder)).append("/").append(filename).append(".json").toString();
	}

	/**
	 * Fetches one path via URLManager and DatabaseManager and stores it; a null result or an
	 * exception marks the whole update as failed and sets forceUpdate.
	 */
	private void downloadJson(String path) {
		try {
			URL url = URLManager.INSTANCE.getJsonBaseUrl(path);
			JsonNode json = DatabaseManager.INSTANCE.getJson(url, null);

			if (json != null) {
				// Only paths holding both "structure" and a slash go to
				// structure_jsons/<folder>/<rest>, e.g. "team_structure/42.json" is written as
				// files/structure_jsons/team_structure/42.json; any other path is written under
				// its own name.
				if (path.contains("structure") && path.contains("/")) {
					String filename = getFilenameFromPath(path);
					saveJsonNodeInternally(filename, json, path);
				} else {
					saveJsonNodeInternally(path, json);
				}
				// Returning here keeps a stored download from reaching the failure handling below.
				return;
			}
		} catch (MalformedURLException e) {
			if (!SPONApplication.isReleaseVersion()) {
				System.out.println("JsonManager: downloadJson failed " + path);
			}
		} catch (IOException e) {
			if (!SPONApplication.isReleaseVersion()) {
				System.out.println("JsonManager: getJson from Asset failed " + path);
			}
		}

		downloadFailed = true;
		onUpdateFailed();
	}

	/**
	 * Parses an asset with the shared mapper; returns null if the asset is missing or not valid
	 * JSON.
	 */
	private JsonNode getJsonFromAsset(String path) {
		JsonNode result = null;

		try {
			AssetManager am = SPONApplication.getContext().getAssets();
			InputStream is = am.open(path);
			InputStreamReader reader = new InputStreamReader(is);
			result = SPONApplication.getMapper().readValue(reader, JsonNode.class);
		} catch (IOException e) {
			if (!SPONApplication.isReleaseVersion()) {
				System.out.println("JsonManager: getJson from Asset failed " + path);
			}
		}

		return result;
	}

	private InputStream getInputStreamFromAsset(String path) {
		InputStream is = null;

		try {
			AssetManager am = SPONApplication.getContext().getAssets();
			is = am.open(path);
		} catch (IOException e) {
			if (!SPONApplication.isReleaseVersion()) {
				System.out.println("JsonManager: getJson from Asset failed " + path);
			}
		}

		return is;
	}

	/**
	 * A failed storage read also sets forceUpdate, so a damaged stored file triggers a comparison
	 * on the next update(); meanwhile the asset copy is returned.
	 */
	private JsonNode getJsonFromStorage(String path) {
		JsonNode result = null;

		File file = new File(SPONApplication.getContext().getFilesDir() + "/" + path);

		try {
			InputStream in = new BufferedInputStream(new FileInputStream(file));
			result = SPONApplication.getMapper().readValue(new InputStreamReader(in), JsonNode.class);
		} catch (IOException e) {
			if (!SPONApplication.isReleaseVersion()) {
				System.out.println("JsonManager: getJson from Storage failed " + path);
			}

			onUpdateFailed();
			result = getJsonFromAsset(path);
		}

		return result;
	}

	/**
	 * Only opens the stored file, so a broken JSON body is not detected here; an open failure sets
	 * forceUpdate and falls back to the asset stream.
	 */
	private InputStream getInputStreamFromStorage(String path) {
		InputStream is = null;

		File file = new File(SPONApplication.getContext().getFilesDir() + "/" + path);

		try {
			is = new BufferedInputStream(new FileInputStream(file));
		} catch (IOException e) {
			if (!SPONApplication.isReleaseVersion()) {
				System.out.println("JsonManager: getJson from Storage failed " + path);
			}

			onUpdateFailed();
			is = getInputStreamFromAsset(path);
		}

		return is;
	}

	/**
	 * Replaces the stored currentState.json with the server's update.json, but only if
	 * currentState.json can be parsed from storage or, failing that, from the assets; otherwise
	 * nothing is fetched and forceUpdate is set.
	 */
	private void updateCurrentState() throws IOException {
		JsonNode node = getJsonFromStorage("currentState.json");

		if (node != null) {
			// Unlike the file names above, this path is passed with a leading slash.
			URL url = URLManager.INSTANCE.getJsonBaseUrl("/update.json");
			JsonNode result = DatabaseManager.INSTANCE.getJson(url, null);
			if (result == null) {
				throw new IOException("update.json not available");
			}
			saveJsonNodeInternally("currentState.json", result);
		} else {
			onUpdateFailed();
		}
	}

	/**
	 * Precondition: the path contains a slash, which downloadJson checks before reaching here.
	 */
	private String getFolderFromPath(String path) {
		return path.substring(0, path.indexOf("/"));
	}

	/**
	 * Everything after the first slash, so "a/b/c.json" gives "b/c.json".
	 */
	private String getFilenameFromPath(String path) {
		return path.substring(path.indexOf("/") + 1, path.length());
	}

	/**
	 * Existence check only; an empty or unreadable file still counts as available and is left to
	 * the readers' asset fallback.
	 */
	public boolean isJsonAvailableInternally(String path) {
		boolean result = false;

		File file = new File(SPONApplication.getContext().getFilesDir() + "/" + path);

		if (file.exists()) {
			result = true;
		} else if (!SPONApplication.isReleaseVersion()) {
			System.out.println("JsonManager: JSON not available internally " + path);
		}

		return result;
	}

	/**
	 * Writes the JSON text with the default charset into a private file named by the path; any
	 * exception is only logged in non-release builds and the caller is not told.
	 */
	private void saveJsonNodeInternally(String filename, JsonNode json) {
		try {
			FileOutputStream fos = SPONApplication.getContext().openFileOutput(filename, Context.MODE_PRIVATE);
			fos.write(json.toString().getBytes());
			fos.close();
		} catch (Exception e) {
			if (!SPONApplication.isReleaseVersion()) {
				System.out.println("JsonManager: failed saveJsonNodeInternally " + filename);
			}
		}
	}

	/**
	 * Creates structure_jsons/<folder> when needed and writes the file there; like the other
	 * overload it reports no failure to the caller.
	 */
	private void saveJsonNodeInternally(String filename, JsonNode json, String path) {
		String folder = getFolderFromPath(path);

		File outFolder = new File(SPONApplication.getContext().getFilesDir() + "/structure_jsons/" + folder);

		if (!outFolder.exists()) {
			outFolder.mkdirs();
		}

		try {

			File outFile = new File(SPONApplication.getContext().getFilesDir() + "/structure_jsons/" + folder, filename);

			OutputStream out = new FileOutputStream(outFile);
			out.write(json.toString().getBytes());
			out.flush();
			out.close();

		} catch (IOException e) {
			if (!SPONApplication.isReleaseVersion()) {
				System.out.println("JsonManager: failed saveJsonNodeInternally " + path);
			}
		}

	}

	/**
	 * Keeps the previous interval for any text Integer.valueOf rejects, null included.
	 */
	private void setUpdateIntervall(String intervall) {
		try {
			updateIntervall = Integer.valueOf(intervall);
		} catch (NumberFormatException e) {
		}
	}

	/**
	 * Setting forceUpdate makes the next isUpdateRequired compare at once, whatever the last
	 * update time.
	 */
	private void onUpdateFailed() {
		SharedPreferences settings = SPONApplication.getContext().getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(FORCEUPDATE, true);
		editor.commit();
	}

	/**
	 * Clears the force flag and restarts the interval clock from now.
	 */
	private void onUpdateSuccessful() {
		SharedPreferences settings = SPONApplication.getContext().getSharedPreferences("settings", 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(FORCEUPDATE, false);
		editor.putLong("last_json_update", System.currentTimeMillis());
		editor.commit();
	}

}
