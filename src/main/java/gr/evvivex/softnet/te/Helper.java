/*
 * Keeps string-keyed counts as sparse histograms, each update holding the map's own lock.
 */
package gr.evvivex.softnet.te;

import java.util.HashMap;

/**
 * Synchronized helpers for updating density counts
 *
 */
public class Helper {
	
	public static void addOrIncrement(HashMap<String, Integer> map, String key, int by) {
		synchronized (map) {
			if (map.containsKey(key)) {
				map.put(key, map.get(key) + by);
			} else {
				map.put(key, by);
			}
		}
	}
	
	public static void removeOrDecrement(HashMap<String, Integer> map, String key, int by) {
		synchronized (map) {
			if (by == 0) {
				return;
			}
			if (map.containsKey(key)) {
				map.put(key, map.get(key) - by);
				// Counts at zero or below are removed, so only non-empty bins stay as keys; absent
				// keys are ignored.
				if (map.get(key) <= 0)
					map.remove(key);
			}
		}
	}
}
