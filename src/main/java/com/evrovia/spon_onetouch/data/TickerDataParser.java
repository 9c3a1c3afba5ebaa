package com.evrovia.spon_onetouch.data;

import com.evrovia.spon_onetouch.dto.PlayerLineup;
import com.evrovia.spon_onetouch.dto.TickerEvent;
import com.evrovia.spon_onetouch.dto.TickerMatch;
import com.evrovia.spon_onetouch.dto.TickerTeam;
import com.evrovia.spon_onetouch.enums.EventType;
import com.evrovia.spon_onetouch.enums.MatchPhase;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads a match's live ticker, its lineups and the teams' jersey colours.
 * <ul>
 * <li>Ticker: {"turboticker", "phase", "minute", "score", "home"/"guest": {"id", "name"},
 * "events" and, for a turbo ticker, "turboevents": [{"type", "minute", "text", "playerId",
 * "specificId"}]}</li>
 * <li>Match statistics: "home"/"guest": {"lineup", "backup": [{"id", "number", "position",
 * "posX", "posY"}]}; squad: {"players": [{"id", "shortname", "lineupname"}]}</li>
 * <li>Jerseys: {"teams": [{"kickerId", "colors": {"home"/"guest": {"jersey", "number"}}}]} with
 * colour names; colours: {name: value}</li>
 * </ul>
 * Missing input gives empty results.
 */
public class TickerDataParser {

	/** The JSON of the stream, which is closed; null for no stream or unreadable JSON. */
	public JSONObject getJSON(InputStream is) {
		if (is == null) {
			return null;
		}
		try {
			// All bytes are gathered first and decoded once, so a UTF-8 character split across two
			// reads stays whole.
			ByteArrayOutputStream builder = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int read;
			while ((read = is.read(buffer)) != -1) {
				builder.write(buffer, 0, read);
			}
			is.close();
			return new JSONObject(builder.toString("UTF-8"));
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	public boolean isTurboticker(JSONObject obj) {
		return obj != null && obj.optBoolean("turboticker");
	}

	public TickerMatch getMatch(JSONObject obj) {
		// A null object still gives a match: empty teams, phase PRE_MATCH.
		TickerMatch match = new TickerMatch();
		match.setHomeTeam(getTeam(obj == null ? null : obj.optJSONObject("home")));
		match.setGuestTeam(getTeam(obj == null ? null : obj.optJSONObject("guest")));
		if (obj != null) {
			match.setTurboticker(obj.optBoolean("turboticker"));
			match.setMinute(obj.optInt("minute"));
			match.setScore(obj.optString("score"));
			String phase = obj.optString("phase");
			// An empty or missing phase means PRE_MATCH; any other text must name a MatchPhase
			// constant, or valueOf throws IllegalArgumentException.
			match.setPhase(phase.isEmpty() ? MatchPhase.PRE_MATCH : MatchPhase.valueOf(phase));
		} else {
			match.setPhase(MatchPhase.PRE_MATCH);
		}
		return match;
	}

	private TickerTeam getTeam(JSONObject obj) {
		TickerTeam team = new TickerTeam();
		if (obj != null) {
			team.setId(obj.optString("id"));
			team.setName(obj.optString("name"));
		}
		// The lists and the names map always start empty, so a match without lineup data holds no
		// nulls for them.
		team.setLineup(new ArrayList<PlayerLineup>());
		team.setBackupPlayers(new ArrayList<PlayerLineup>());
		team.setLineupNames(new HashMap<String, String>());
		return team;
	}

	/**
	 * The ticker's events, newest first as the ticker lists them: the turbo ticker's when turbo is
	 * set, the regular ones otherwise.
	 */
	public ArrayList<TickerEvent> getEvents(JSONObject obj, boolean turbo) {
		ArrayList<TickerEvent> events = new ArrayList<TickerEvent>();
		JSONArray array = obj == null ? null : obj.optJSONArray(turbo ? "turboevents" : "events");
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			TickerEvent event = new TickerEvent();
			String type = item.optString("type");
			// A missing type gives a null type; a type that is not an EventType constant throws.
			event.setType(type.isEmpty() ? null : EventType.valueOf(type));
			event.setMinute(item.optInt("minute"));
			event.setText(item.optString("text"));
			// The null default keeps a missing id null rather than empty.
			event.setPlayerID(item.optString("playerId", null));
			event.setSpecificID(item.optString("specificId", null));
			events.add(event);
		}
		return events;
	}

	/**
	 * Fills both teams' lineups and substitutes, with the players' names from the squad; without the
	 * match (its ticker could not be read) or its lineup data, the lineup fails.
	 */
	public void setLineupForMatch(JSONObject kader, JSONObject matchStat, TickerMatch match) {
		Map<String, JSONObject> players = new HashMap<String, JSONObject>();
		JSONArray squad = kader == null ? null : kader.optJSONArray("players");
		for (int i = 0; squad != null && i < squad.length(); i++) {
			JSONObject player = squad.optJSONObject(i);
			// Squad players by id; with a duplicate id, the last entry wins.
			players.put(player.optString("id"), player);
		}
		setLineup(match.getHomeTeam(), matchStat.optJSONObject("home"), players);
		setLineup(match.getGuestTeam(), matchStat.optJSONObject("guest"), players);
	}

	private void setLineup(TickerTeam team, JSONObject side, Map<String, JSONObject> players) {
		// One names map for the starters and the substitutes together, keyed by player id.
		Map<String, String> lineupNames = new HashMap<String, String>();
		List<PlayerLineup> lineup = getPlayers(side.optJSONArray("lineup"), players, lineupNames);
		List<PlayerLineup> backup = getPlayers(side.optJSONArray("backup"), players, lineupNames);
		team.setLineup(lineup);
		team.setBackupPlayers(backup);
		team.setLineupNames(lineupNames);
	}

	private List<PlayerLineup> getPlayers(JSONArray array, Map<String, JSONObject> players, Map<String, String> lineupNames) {
		List<PlayerLineup> list = new ArrayList<PlayerLineup>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			PlayerLineup player = new PlayerLineup();
			player.setID(item.optString("id"));
			player.setNumber(item.optInt("number"));
			player.setPosition(item.optString("position"));
			player.setPosX(item.optInt("posX"));
			player.setPosY(item.optInt("posY"));
			// A player missing from the squad keeps no names and gets no entry in the names map.
			JSONObject squadPlayer = players.get(player.getID());
			if (squadPlayer != null) {
				player.setShortName(squadPlayer.optString("shortname"));
				player.setLineupName(squadPlayer.optString("lineupname"));
				lineupNames.put(player.getID(), player.getLineupName());
			}
			list.add(player);
		}
		return list;
	}

	/**
	 * Sets both teams' home and away jerseys: the colour names from the jerseys' "teams" list, the
	 * colours' values from the colours, for the jersey and for its number.
	 */
	public void setColorsForMatch(JSONObject jerseys, JSONObject colors, TickerMatch match) {
		if (match == null || jerseys == null || colors == null) {
			return;
		}
		JSONArray teams = jerseys.optJSONArray("teams");
		// Every entry whose kickerId equals the team's id is applied, so a later entry overwrites
		// an earlier one.
		for (TickerTeam team : new TickerTeam[] { match.getHomeTeam(), match.getGuestTeam() }) {
			for (int i = 0; teams != null && i < teams.length(); i++) {
				JSONObject entry = teams.optJSONObject(i);
				if (!entry.optString("kickerId").equals(team.getId())) {
					continue;
				}
				JSONObject home = entry.optJSONObject("colors").optJSONObject("home");
				team.setJerseyColorHome(home.optString("jersey"));
				// The value is looked up by colour name; an unknown name gives an empty string.
				team.setJerseyColorHomeHex(colors.optString(home.optString("jersey")));
				team.setNumberColorHome(colors.optString(home.optString("number")));
				JSONObject guest = entry.optJSONObject("colors").optJSONObject("guest");
				// Away colours are optional; hasGuestColors is only ever set to true here.
				if (guest != null) {
					team.setJerseyColorGuest(guest.optString("jersey"));
					team.setJerseyColorGuestHex(colors.optString(guest.optString("jersey")));
					team.setNumberColorGuest(colors.optString(guest.optString("number")));
					team.setHasGuestColors(true);
				}
			}
		}
	}
}
