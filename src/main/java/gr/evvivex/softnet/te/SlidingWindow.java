/*
 * Keeps running totals of four count maps and four sample sizes, summed over a list of at most
 * numberOfBasicWindows closed basic windows. Incoming values go only into the running basic
 * window. Each shiftWindows call first drops and subtracts the oldest window once the list is
 * full, then adds the running window's counts to the totals, appends a clone of it and starts a
 * new empty one. Readers see totals only as of the last shift.
 */
package gr.evvivex.softnet.te;

import java.util.ArrayList;
import java.util.HashMap;

public class SlidingWindow {

    /**
     * Summed counts per key over the closed windows in basicWindows; the matching sample_size_*
     * fields are their totals and serve as probability denominators.
     */
    private HashMap<String, Integer> density_x, density_xx, density_xy, density_xxy;
    private double minimum_x, maximum_x, minimum_y, maximum_y;
    private int density_size, sample_size_x, sample_size_xx, sample_size_xy, sample_size_xxy;
    /**
     * Closed basic windows with the oldest at index 0, so removeOldest takes from the front.
     */
    private ArrayList<BasicWindow> basicWindows;
    /**
     * Holds values received since the last shift; they are left out of the totals until
     * shiftWindows folds them in.
     */
    private BasicWindow runningBw;
    private int numberOfBasicWindows;

    public SlidingWindow(int numberOfBasicWindows, double minimum_x, double maximum_x, double minimum_y,
                         double maximum_y, int density_size) {
        this.numberOfBasicWindows = numberOfBasicWindows;
        this.minimum_x = minimum_x;
        this.maximum_x = maximum_x;
        this.minimum_y = minimum_y;
        this.maximum_y = maximum_y;
        this.density_size = density_size;

        // The four maps that hold the four variables.
        density_x = new HashMap<>();
        density_xx = new HashMap<>();
        density_xy = new HashMap<>();
        density_xxy = new HashMap<>();

        // Counting fields for the size of the dataset.
        sample_size_x = 0;
        sample_size_xx = 0;
        sample_size_xy = 0;
        sample_size_xxy = 0;

        basicWindows = new ArrayList<>();

        runningBw = new BasicWindow(minimum_x, maximum_x, minimum_y, maximum_y, density_size);
    }

    /**
     * Only the running window changes here, so the totals and getters stay as they were until the
     * next shiftWindows.
     */
    public void updatePDFs(double new_x, double last_x, double last_y) {
        // Update the densities of the basic window.
        runningBw.updatePDFs(new_x, last_x, last_y);
    }

    // Implements the shift of the sliding window.
    public void shiftWindows() {
        // If there are enough basic windows, remove the oldest before adding the new.
        if (basicWindows.size() == numberOfBasicWindows)
            removeOldest();

        addNewest();
    }

    /**
     * Folds the running window into the totals key by key, then stores a clone and starts a fresh
     * window so later values do not reach the stored one.
     */
    private void addNewest() {

        // Add the new basic window's densities to the main densities
        for (String key : runningBw.getDensity_x().keySet()) {
            Helper.addOrIncrement(density_x, key, runningBw.getDensity_x().get(key));
        }

        for (String key : runningBw.getDensity_xx().keySet()) {
            Helper.addOrIncrement(density_xx, key, runningBw.getDensity_xx().get(key));
        }

        for (String key : runningBw.getDensity_xy().keySet()) {
            Helper.addOrIncrement(density_xy, key, runningBw.getDensity_xy().get(key));
        }

        for (String key : runningBw.getDensity_xxy().keySet()) {
            Helper.addOrIncrement(density_xxy, key, runningBw.getDensity_xxy().get(key));
        }

        // Sample sizes grow in step with the maps, so count divided by size stays a fraction of
        // the same data.
        sample_size_x += runningBw.getSample_size_x();
        sample_size_xx += runningBw.getSample_size_xx();
        sample_size_xy += runningBw.getSample_size_xy();
        sample_size_xxy += runningBw.getSample_size_xxy();

        // Add the new one on the list.
        basicWindows.add(runningBw.clone());

        // Create a new empty basic window.
        runningBw = new BasicWindow(minimum_x, maximum_x, minimum_y, maximum_y, density_size);

    }

    /**
     * Subtracts the same counts that addNewest added for this window, so the totals go back to
     * sums over the windows still in the list.
     */
    private void removeOldest() {
        // Remove the oldest basic window.
        BasicWindow old = basicWindows.remove(0);

        // Subtract the old window from the main densities
        for (String key : old.getDensity_x().keySet()) {
            Helper.removeOrDecrement(density_x, key, old.getDensity_x().get(key));
        }

        for (String key : old.getDensity_xx().keySet()) {
            Helper.removeOrDecrement(density_xx, key, old.getDensity_xx().get(key));
        }

        for (String key : old.getDensity_xy().keySet()) {
            Helper.removeOrDecrement(density_xy, key, old.getDensity_xy().get(key));
        }

        for (String key : old.getDensity_xxy().keySet()) {
            Helper.removeOrDecrement(density_xxy, key, old.getDensity_xxy().get(key));
        }

        // Kept in step with the maps so that probabilities stay based on the remaining windows.
        sample_size_x -= old.getSample_size_x();
        sample_size_xx -= old.getSample_size_xx();
        sample_size_xy -= old.getSample_size_xy();
        sample_size_xxy -= old.getSample_size_xxy();
    }


    public int getSample_size_x() {
        return sample_size_x;
    }

    public int getSample_size_xx() {
        return sample_size_xx;
    }

    public int getSample_size_xy() {
        return sample_size_xy;
    }

    public int getSample_size_xxy() {
        return sample_size_xxy;
    }


    /**
     * Returns the live map, not a copy, so a caller holding it sees the changes of later shifts.
     */
    public HashMap<String, Integer> getDensity_x() {
        return density_x;
    }

    public HashMap<String, Integer> getDensity_xx() {
        return density_xx;
    }

    public HashMap<String, Integer> getDensity_xy() {
        return density_xy;
    }

    public HashMap<String, Integer> getDensity_xxy() {
        return density_xxy;
    }
}
