package com.ai.selfdomcall;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;

/**
 * Finds where a number belongs: first among the user's own entries (SelfActivity), then by the
 * longest number prefix in the table of assets/location ("prefix 运营商 省.市" lines). Gives ""
 * for an unknown number.
 */
final class LocationTool {
	static final String SELF_PREFS = "self_location";

	private static HashMap<String, String> table;
	private final Context context;

	private LocationTool(Context context) {
		this.context = context;
	}

	static LocationTool createQuery(Context context) {
		// The table is loaded once and shared by every query; the lock keeps two threads from
		// loading it together.
		synchronized (LocationTool.class) {
			if (table == null)
				table = loadTable(context);
		}
		return new LocationTool(context);
	}

	private static HashMap<String, String> loadTable(Context context) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			// A missing or unreadable asset leaves the table empty, so table lookups give "".
			BufferedReader br = new BufferedReader(new InputStreamReader(context.getAssets().open("location"), "utf-8"));
			String line;
			while ((line = br.readLine()) != null) {
				int space = line.indexOf(' ');
				// Lines with no space, or one starting with a space, are skipped; the value after
				// the first space is trimmed.
				if (space > 0)
					map.put(line.substring(0, space), line.substring(space + 1).trim());
			}
			br.close();
		} catch (IOException e) {
		}
		return map;
	}

	/**
	 * @param useSelf look among the user's own entries first
	 * @param useTable then look the number's prefix up in the table
	 */
	String getLocation(String number, boolean useSelf, boolean useTable) {
		// E.g. "+8613812345678" becomes "13812345678"; user entries are looked up by the stripped
		// number. The number must not be null.
		if (number.startsWith("+86"))
			number = number.substring(3);
		if (useSelf) {
			SharedPreferences prefs = context.getSharedPreferences(SELF_PREFS, Context.MODE_PRIVATE);
			String location = prefs.getString(number, null);
			if (location != null)
				return location;
		}
		if (useTable) {
			// The longest prefix wins: seven digits first, then one fewer each step down to three.
			// Numbers shorter than three never match.
			for (int len = Math.min(7, number.length()); len >= 3; len--) {
				String location = table.get(number.substring(0, len));
				if (location != null)
					return location;
			}
		}
		return "";
	}
}
