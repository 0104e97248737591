package gr.evvivex.softnet.te;

import java.util.HashMap;

/**
 * Accumulates densities over every sample of X, with a fixed bin range, to compute transfer
 * entropy from Y to X.
 */
public class GroundTruthYX {
	
	private final String stream_id_x;
	private final String stream_id_y;
	private double transfer_entropy;
	private double last_x;
	private double last_y;
	private double minx;
	private double maxx;
	private double miny;
	private double maxy;
	private double range_x;
	private double range_y;
	private HashMap<String, Integer> density_x;
	private HashMap<String, Integer> density_xx;
	private HashMap<String, Integer> density_xy; 
	private HashMap<String, Integer> density_xxy;
	private int density_size;
	private int sample_size_x;
	private int sample_size_xx;
	private int sample_size_xy; 
	private int sample_size_xxy;

	
	/**
	 * Constructor for the GroundTruthYX Class
	 * @param stream_id_x id of stream x
	 * @param stream_id_y id of stream y
	 * @param density_size number of quantization bins for the pdf
	 * @param minx minimum expected value of x
	 * @param maxx maximum expected value of x
	 * @param miny minimum expected value of y
	 * @param maxy maximum expected value of y
	 */
	public GroundTruthYX(String stream_id_x, String stream_id_y, int density_size, double minx, double maxx, double miny, double maxy) {
		this.stream_id_x = stream_id_x;
		this.stream_id_y = stream_id_y;
		this.minx = minx;
		this.maxx = maxx;
		this.miny = miny;
		this.maxy = maxy;
		this.density_size = density_size; 
		
		density_x = new HashMap<String, Integer>();
		density_xx = new HashMap<String, Integer>();
		density_xy = new HashMap<String, Integer>(); 
		density_xxy = new HashMap<String, Integer>();
		transfer_entropy = 0;
		last_x = Double.NaN;	// no value received yet
		last_y = Double.NaN;
		sample_size_x = 0;
		sample_size_xx = 0; 
		sample_size_xy = 0; 
		sample_size_xxy = 0;
		range_x = maxx - minx;
		range_y = maxy - miny;
	}
	
	public void processNewValue(String stream_id, double value) {
		if (stream_id.equals(this.stream_id_x)) {
			// Densities grow only after both streams have shown a value. Values from Y only move
			// last_y; samples are counted only when X arrives.
			if (!Double.isNaN(last_x) && !Double.isNaN(last_y)){
				updatePDFs(value, last_x, last_y);
			}
			last_x = value;
		} else if (stream_id.equals(this.stream_id_y)) {
			last_y = value;
		} else {
			System.err.println("Unknown stream id");
		}
	}
	
	private void updatePDFs(double new_x, double last_x, double last_y) {
		int bin_x = 0, bin_y = 0, bin_xp1 = 0;
		// Constant x puts every sample in bin 1, which needs density_size of at least 2.
		if (this.minx == this.maxx) {
			bin_x = 1;
			bin_xp1 = 1;
		} else {
			bin_x = (int) (this.density_size * (last_x - this.minx) / this.range_x);
			bin_xp1 = (int) (this.density_size * (new_x - this.minx) / this.range_x);
		}
		if (this.miny == this.maxy) {
			bin_y = 1;
		} else {
			// A y value equal to maxy gives density_size and drops the xy and xxy counts for this
			// step.
			bin_y = (int) (this.density_size * (last_y - this.miny) / this.range_y);
		}
		
		if (0 <= bin_x && bin_x < this.density_size) {	// if the bin number is correct
			String key = bin_x + "";
			Helper.addOrIncrement(this.density_x, key, 1);
			sample_size_x++;
		}
		if (0 <= bin_x && bin_x < this.density_size && 0 <= bin_xp1 && bin_xp1 < this.density_size) {	// if both bin numbers are correct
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
	 * Calculates the Transfer Entropy from Y to X
	 * 
	 */
	public double calculateTE() {
		
		double logs = 0;
		this.transfer_entropy = 0;
		
		// The sum runs over observed triples only; key "a,b,c" holds the bins of x(t+1), x(t) and
		// y(t).
		for (String key : density_xxy.keySet()) {
			
			String[] parts = key.split(",");
			String xKey = parts[1];
			String xxKey = parts[0] + "," + parts[1];
			String xyKey = parts[1] + "," + parts[2];
			double x = 0, xx = 0, xy = 0, xxy = 0;
			
			if (density_x.containsKey(xKey)) {
				// Every triple key was counted in the same updatePDFs call as its x, xx and xy
				// keys, so these lookups hit.
				x = density_x.get(xKey) / (double)this.sample_size_x;
			}
			
			if (density_xx.containsKey(xxKey)) {
				xx = density_xx.get(xxKey) / (double)this.sample_size_xx;
			}
			
			if (density_xy.containsKey(xyKey)) {
				xy = density_xy.get(xyKey) / (double)this.sample_size_xy;
			}
			
			xxy = density_xxy.get(key) / (double)this.sample_size_xxy;
			// Computes log2(p(x(t+1),x(t),y(t)) * p(x(t)) / (p(x(t),y(t)) * p(x(t+1),x(t)))), each
			// probability normalised by its own sample size.
			logs = log2((xxy * x) / (xy * xx));		// Log2((p^x(x_i+1 | x_i) / (x_i, y_i)) / (p(x_i | x_i-1...x_i-L+1))
			// Terms with an infinite or NaN log are left out of the sum.
			if (!Double.isInfinite(logs) && !Double.isNaN(logs)) {
				this.transfer_entropy += xxy * logs;	// T_Y->X = sum[k][l][m](p(x_i+1, x_i, y_i) * Log2((p^x(x_i+1 | x_i) / (x_i, y_i)) / (p(x_i | x_i-1...x_i-L+1)) 
				
			}
		}
		
		return this.transfer_entropy;
	}
	
	private double log2 (double value) {
		// Change of base, since Math has no log2.
		return Math.log(value) / Math.log(2);
	}

	public HashMap<String, Integer> getDensity_xxy() {
		return density_xxy;
	}

	public int getSample_size_xxy() {
		return sample_size_xxy;
	}
}
