import gr.evvivex.softnet.te.TEPair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Scanner;

/**
 * Runs one timed pass per id count, adding 100 ids each time, and writes one CSV row per pass to
 * results.txt.
 */
public class BrexitExperiments {
	
	private static ArrayDeque<String[]> data;
	private static PrintWriter writer;
	
	public static void main(String[] args) {
		
		try {
			// Autoflush is on, so each row is on disk as soon as it is printed and earlier rows
			// survive if a later pass is killed.
			writer = new PrintWriter(new FileOutputStream(new File("results.txt")), true);
			writer.println("#MPs,Time(sec),Total ticks,Avg ticks/sec,Avg time/tick (ms)");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		DecimalFormat df = new DecimalFormat("0.###");
		int step = 100;
		for (int ids = step; ids < 2800; ids+=step) {
			// Capacity assumes about 500 entries per id, e.g. 100 ids preallocates 50,000 slots.
			data = new ArrayDeque<String[]>(ids * 500);
			int actual = loadDataInMemory(ids);
			// no more ids than the last pass, which has already been run
			if (actual == ids - step)
				break;
			// This must be read before runDataSet, which pops every entry and leaves the deque
			// empty.
			int data_points = data.size();
			long start = System.currentTimeMillis();
			runDataSet();
			long end = System.currentTimeMillis();
			long total_time = end - start;
			// Whole seconds, truncated: 2,999 ms gives 2.
			long total_time_sec = total_time/1000;
			System.out.println("Dataset for " + actual + " ids ended! Total time (sec) : " + total_time_sec);
			System.out.println();
			// Both averages use the exact milliseconds, not the truncated seconds.
			writer.println(actual + "," + total_time_sec + "," + data_points + "," + Math.round(data_points * 1000.0 / total_time) + "," + df.format(total_time/(double)data_points));
			// fewer ids than requested means the file has no more ids
			if (actual % step != 0)
				break;
		}
		writer.close();

	}

	/**
	 * Runs the data set loaded in memory, feeding every value to the TEPair of each pair of ids.
	 * @return the TEPair of every pair of ids
	 */
	private static HashMap<String, TEPair> runDataSet() {
		
		HashSet<String> ids = new HashSet<String>();
		HashMap<String, Double> last_values = new HashMap<String, Double>();
		HashMap<String, TEPair> all_pairs = new HashMap<String, TEPair>();
		int bins = 100, min = 0, mult = 10, num_of_bw = 30, bw = 60;
		String id = ""; double value = -1; long timestamp = -1;
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy,HH:mm:ss");
		
		while (data.size() > 0) {
			
			String[] parts = data.pop();
			id = parts[0];
			try {
				timestamp = sdf.parse(parts[1] + "," + parts[2]).getTime();
			} catch (ParseException e) {
				System.err.println(parts[0] + "," + parts[1] + "," + parts[2] + "," + parts[3]);
				e.printStackTrace();
				continue;
			}
			value = Double.valueOf(parts[3]);
			last_values.put(id, value); 	// add last value to map
			boolean contains = ids.contains(id);
			// ids holds only ids seen before this entry, so a new id creates exactly one pair with
			// each earlier id.
			for (String other_id : ids) {	// for all the pairs of ids, i.e. for a->b calculate also b->a
				if (id.equals(other_id))
					continue;
				TEPair pair;
				if (!contains) {	// new id
					// other_id is in ids, so its last value was stored earlier and this get is
					// non-null.
					pair = new TEPair(id, other_id, bins, min, mult * value, min, mult * last_values.get(other_id).doubleValue(), num_of_bw, bw);
					addToPairs(all_pairs, id, other_id, pair);
				} else {
					// The key does not depend on argument order, so this finds the pair stored
					// when either id was new.
					pair = all_pairs.get(getPairKey(id, other_id));
				}
				pair.processNewValue(id, value, timestamp);
			}
			if (!contains) {
				ids.add(id);
			}
		}
		
		return all_pairs;
	}
	
	/**
	 * Adds a new TEPair key, value to the map
	 */
	private static void addToPairs(HashMap<String, TEPair> all_pairs, String id, String other_id, TEPair pair) {
		all_pairs.put(getPairKey(id, other_id), pair);
	}
	
	/**
	 * Constructs a string key between two ids
	 */
	private static String getPairKey(String id, String other_id) {
		// Both orders give the same key, the larger string first: ("10","5") and ("5","10") both
		// give "5,10".
		String pair_key = id + "," + other_id;
		if (id.compareTo(other_id) < 0) {
			pair_key = other_id + "," + id;
		}
		return pair_key;
	}

	/**
	 * Reads a comma separated file with the values of multiple Financial Market Data ID's.
	 * The format of each line is: <ID: Integer>,<DATE MM/DD/YYYY>,<TIME HH:MM:SS>,<LAST PRICE: Double>
	 * @return the number of ids loaded
	 */
	private static int loadDataInMemory(int num_of_ids)  {
		
		try {
			
			// Keeps all entries of the first num_of_ids distinct ids in file order and drops every
			// line of any later id.
			Scanner scanner = new Scanner(new FileInputStream(new File("data/brexit_1hour.txt")));
			HashSet<Integer> ids = new HashSet<Integer>();
			
			while (scanner.hasNextLine()) {
				String[] parts = scanner.nextLine().split(",");
				int id = Integer.valueOf(parts[0]);
				if (ids.contains(id)) {
					data.add(parts);
				} else {
					if (ids.size() < num_of_ids) {
						ids.add(id);
						data.add(parts);
					}
				}
			}
			scanner.close();
			
			System.out.println("Dataset for " + ids.size() + " ids loaded! Total data entries : " + data.size());
			return ids.size();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		// Only here so the method compiles, since System.exit does not return.
		return -1;
	}

}
