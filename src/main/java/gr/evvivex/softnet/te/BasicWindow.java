package gr.evvivex.softnet.te;

import java.util.HashMap;

/**
 * Basic window for keeping <b>stream id X</b> sufficient statistics for transfer entropy calculation.
 *
 */
public class BasicWindow {
	
	/**
	 * HashMap with the single dimension density of x. The String key contains the 
	 * number of the bin separated by commas for the list of dimensions.
	 */
	private HashMap<String, Integer> density_x;
	/**
	 * HashMap with the two dimensional density combinations of [x_i+1, x_i]
	 */
	private HashMap<String, Integer> density_xx;
	/**
	 * HashMap with the two dimensional density combinations of [x_i, y_i]
	 */
	private HashMap<String, Integer> density_xy;
	/**
	 * HashMap with the three dimensional density combinations of [x_i+1, x_i, y_i]
	 */
	private HashMap<String, Integer> density_xxy;
	/**
	 * minimum value as seen during data collection
	 */
	private double minimum_x;
	/**
	 * maximum value as seen during data collection
	 */
	private double maximum_x;
	/**
	 * same for Y value
	 */
	private double minimum_y;
	/**
	 * same for Y value
	 */
	private double maximum_y;
	/**
	 * <code>maximum_x - minimum_x</code>
	 */
	private double range_x;
	/**
	 * <code>maximum_y - minimum_y</code>
	 */
	private double range_y;
	/**
	 * number of bins of density resolution
	 */
	private int density_size;
	/**
	 * total number of values added to this column for x_i dimension
	 * 
	 */
	private int sample_size_x;
	/**
	 * total number of values added to this column for x_i+1, x_i dimension 
	 * 
	 */
	private int sample_size_xx;
	/**
	 * total number of values added to this column for x_i, y_i dimension
	 * 
	 */
	private int sample_size_xy;
	/**
	 * total number of values added to this column for x_i+1, x_i, y_i dimension
	 * 
	 */
	private int sample_size_xxy;
	
	/**
	 * Creates an empty basic window
	 * 
	 * @param minimum_x
	 * @param maximum_x
	 * @param minimum_y
	 * @param maximum_y
	 * @param density_size number of bins
	 */
	public BasicWindow(double minimum_x, double maximum_x, double minimum_y, double maximum_y, int density_size) {
		this.minimum_x = minimum_x;
		this.maximum_x = maximum_x;
		this.minimum_y = minimum_y;
		this.maximum_y = maximum_y;
		this.density_size = density_size;		// number of bins
		// The range is zero when minimum equals maximum; updatePDFs tests that equality before
		// dividing by it.
		this.range_x = maximum_x - minimum_x;	// x normalization constant 0-d_s
		this.range_y = maximum_y - minimum_y;	// y normalization constant 0-d_s
		
		density_x = new HashMap<String, Integer>();
		density_xx = new HashMap<String, Integer>();
		density_xy = new HashMap<String, Integer>(); 
		density_xxy = new HashMap<String, Integer>();
		sample_size_x = 0;
		sample_size_xx = 0; 
		sample_size_xy = 0; 
		sample_size_xxy = 0;
	}
	
	/**
	 * Updates the densities for a new tuple of values
	 * @param new_x
	 * @param last_x
	 * @param last_y
	 */
	public void updatePDFs(double new_x, double last_x, double last_y) {
		
		int bin_x = 0, bin_y = 0, bin_xp1 = 0;
		
		// Constant x puts every sample in bin 1, so density_size must be at least 2 or all of them
		// are dropped.
		if (this.minimum_x == this.maximum_x) {
			bin_x = 1;
			bin_xp1 = 1;
		} else {
			// With 100 bins, minimum 0 and maximum 50, last_x 12.3 gives (int)(100 * 12.3 / 50) =
			// 24. A value equal to the maximum gives 100 and is dropped. Values less than one bin
			// width below the minimum truncate toward zero and land in bin 0.
			bin_x = (int) (this.density_size * (last_x - this.minimum_x) / this.range_x);
			bin_xp1 = (int) (this.density_size * (new_x - this.minimum_x) / this.range_x);
		}
		
		if (this.minimum_y == this.maximum_y) {
			bin_y = 1;
		} else {
			bin_y = (int) (this.density_size * (last_y - this.minimum_y) / this.range_y);
		}
		
		// Each density and its own sample size change together, so count / sample size is a
		// probability. Samples are dropped per density, so the four sample sizes can differ.
		if (0 <= bin_x && bin_x < this.density_size) {	// if the bin number is correct
			String key = bin_x + "";
			Helper.addOrIncrement(this.density_x, key, 1);
			sample_size_x++;
		}
		if (0 <= bin_x && bin_x < this.density_size && 0 <= bin_xp1 && bin_xp1 < this.density_size) {	// if both bin numbers are correct
			// The key is x(t+1),x(t), the first two fields of the three-field key below.
			String key = bin_xp1 + "," + bin_x;
			Helper.addOrIncrement(this.density_xx, key, 1);
			sample_size_xx++;
		}
		if (0 <= bin_x && bin_x < this.density_size && 0 <= bin_y && bin_y < this.density_size) {	// if both bin numbers are correct
			String key = bin_x + "," + bin_y;
			Helper.addOrIncrement(this.density_xy, key, 1);
			sample_size_xy++;
		}
		if (0 <= bin_x && bin_x < this.density_size && 0 <= bin_y && bin_y < this.density_size && 0 <= bin_xp1 && bin_xp1 < this.density_size) {	// if all bin numbers are correct
			String key = bin_xp1 + "," + bin_x + "," + bin_y;
			Helper.addOrIncrement(this.density_xxy, key, 1);
			sample_size_xxy++;
		}
	}
	
	/**
	 * Clones the basic window
	 */
	@Override
	@SuppressWarnings("unchecked")
	public BasicWindow clone() {
		// HashMap.clone is shallow, but the Integer counts are immutable and updates replace them
		// with put, so the copy and the original count independently.
		BasicWindow bw = new BasicWindow(minimum_x, maximum_x, minimum_y, maximum_y, density_size);
		bw.setDensity_x((HashMap<String, Integer>) this.density_x.clone());
		bw.setDensity_xx((HashMap<String, Integer>) this.density_xx.clone());
		bw.setDensity_xy((HashMap<String, Integer>) this.density_xy.clone());
		bw.setDensity_xxy((HashMap<String, Integer>) this.density_xxy.clone());
		bw.setSample_size_x(this.sample_size_x);
		bw.setSample_size_xx(this.sample_size_xx);
		bw.setSample_size_xy(this.sample_size_xy);
		bw.setSample_size_xxy(this.sample_size_xxy);
		return bw;
	}

	/**
	 * The getters return the live maps, so changes made through them change this window.
	 */
	public HashMap<String, Integer> getDensity_x() {
		return density_x;
	}

	public void setDensity_x(HashMap<String, Integer> density_x) {
		this.density_x = density_x;
	}

	public HashMap<String, Integer> getDensity_xx() {
		return density_xx;
	}

	public void setDensity_xx(HashMap<String, Integer> density_xx) {
		this.density_xx = density_xx;
	}

	public HashMap<String, Integer> getDensity_xy() {
		return density_xy;
	}

	public void setDensity_xy(HashMap<String, Integer> density_xy) {
		this.density_xy = density_xy;
	}

	public HashMap<String, Integer> getDensity_xxy() {
		return density_xxy;
	}

	public void setDensity_xxy(HashMap<String, Integer> density_xxy) {
		this.density_xxy = density_xxy;
	}

	public int getSample_size_x() {
		return sample_size_x;
	}

	public void setSample_size_x(int sample_size_x) {
		this.sample_size_x = sample_size_x;
	}

	public int getSample_size_xx() {
		return sample_size_xx;
	}

	public void setSample_size_xx(int sample_size_xx) {
		this.sample_size_xx = sample_size_xx;
	}

	public int getSample_size_xy() {
		return sample_size_xy;
	}

	public void setSample_size_xy(int sample_size_xy) {
		this.sample_size_xy = sample_size_xy;
	}

	public int getSample_size_xxy() {
		return sample_size_xxy;
	}

	public void setSample_size_xxy(int sample_size_xxy) {
		this.sample_size_xxy = sample_size_xxy;
	}	
}
