import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;

/**
 * This class reads data from the Spring platform as a client 
 * and checks for sparse matrices when creating the joint PDFs
 * for the TE computation
 *
 */
public class CheckForSparse {

	public static void main(String[] args) {
		
		SpringClient client = new SpringClient();
		client.connect();
		int bins = 1000;	// number of bins for density functions
		int min = 0;	// expected minimum value of the samples
		int max = 300;	// expected maximum value of the samples
		int range = max - min;
		int first_id = -1, second_id = -1;
		double first_min = Double.MAX_VALUE, first_max = 0;
		double second_min = Double.MAX_VALUE, second_max = 0;
		ArrayList<Double> first_values = new ArrayList<Double>();
		ArrayList<Double> second_values = new ArrayList<Double>();
		int id = -1; double value = -1;
		int cnt = 0;
		Random r = new Random(System.currentTimeMillis());
		// Reads the stream forever and never returns.
		while (true) {
			id = -1;
			value = -1;
			String line = client.getSpringStream();
			if (line != null) {
				String[] parts = line.split(",");
				id = Integer.parseInt(parts[0]);
				value = Double.valueOf(parts[3]);
				// The first record only fixes the first id; its value is not stored.
				if (cnt == 0) {
					first_id = id;
					cnt++;
				} else if (second_id == -1 && id != first_id) {
					second_id = id;
					System.out.println("firstId = " + first_id);
					System.out.println("secondId = " + second_id);
					cnt++;
				} else if (cnt > 1) {
					if (id == first_id) {
						if (value < first_min) {
							first_min = value;
						}
						if (value > first_max) {
							first_max = value;
						}
						first_values.add(value);
						// Pads the lagging series with its last value so both lists stay
						// index-aligned: with 5 first values and 3 second ones, the second list
						// gets two copies of its last value.
						if (second_values.size() > 0)
							while (first_values.size() > second_values.size())
								second_values.add(second_values.get(second_values.size() - 1));
						// Sparsity is printed each time the incoming series reaches a multiple of
						// 100 samples.
						if (first_values.size() % 100 == 0)
							createPDFs(first_values, second_values,bins, first_max, first_min, second_max, second_min);
					} else if (id == second_id) {
						if (value < second_min) {
							second_min = value;
						}
						if (value > second_max) {
							second_max = value;
						}
						second_values.add(value);
						if (first_values.size() > 0)
							while (second_values.size() > first_values.size())
								first_values.add(first_values.get(first_values.size() - 1));
						if (second_values.size() % 100 == 0)
							createPDFs(first_values, second_values,bins, first_max, first_min, second_max, second_min);
					}
				}
			}
		}
	}
	
	/**
	 * Creates the joint pdfs for X and Y and prints the sparsity of the matrices used when calculating TE 
	 * 
	 * @param first_values : samples for the first id
	 * @param second_values : samples for the second id
	 * @param bins : number of bins for the pdf
	 * @param maxx : maximum value of x
	 * @param minx : minimum value of x
	 * @param maxy : maximum value of y
	 * @param miny : minimum value of y
	 * 
	 */
	private static void createPDFs(ArrayList<Double> first_values, ArrayList<Double> second_values, int bins, double maxx, double minx, double maxy, double miny) {
		
		if (first_values.size() < 100 || second_values.size() < 100)
			return;
		
		// x[i] is paired with y[i], so the padded lists must be equal in length.
		if (first_values.size() != second_values.size()) {
			System.err.println("Sizes do not agree");
			System.exit(-1);
		}
		
		// Declared outside the loop, so the last sample, which has no x(t+1), reuses the previous
		// bin.
		int st = 0;
		Double[] x = first_values.toArray(new Double[first_values.size()]);
		Double[] y = second_values.toArray(new Double[second_values.size()]);
		int probx[] = new int[bins];
		int probx_y[][] = new int[bins][bins];
		int probxp1_x[][] = new int[bins][bins];
		// Only the non-empty cells of the bins^3 matrix, as "x(t+1),x(t),y(t)" keys.
		HashSet<String> probxp1_x_y = new HashSet<String>();
		
		System.out.println("x.length = " + x.length);
		System.out.println("y.length = " + y.length);
		
		for (int i = 0; i < x.length; i++) {	// get samples for pdfs
			int k=0,l=0;	// k : x, st : x(t+1), l : y 
			// Avoids division by zero when all values are equal, by putting every sample in bin 1.
			if (maxx==minx) {	// if for some reason we only have one value
				k = 1;
				st = 1;
			} else {
				// With 1000 bins, min 10 and max 20, x = 15 gives bin 500; x equal to max gives
				// 1000 and is dropped by the range checks below.
				k = (int) (bins * (x[i] - minx) / (maxx - minx)); // normalize number in [minx, maxx]
				if (i+1 < x.length)
					st = (int) (bins * (x[i+1] - minx) / (maxx - minx));
			}
			if (maxy==miny) {
				l = 1;
			} else {
				l = (int) (bins * (y[i] - miny) / (maxy - miny));
			}
			if (k >= 0 && k < bins) {
				probx[k] = probx[k] + 1;
			}
			if (k >= 0 && k < bins && st >= 0 && st < bins) {
				probxp1_x[st][k] = probxp1_x[st][k] + 1;	// x^(t)_i, x^(t+1)_i (single dim)
			}
			if (k >= 0 && k < bins && l >= 0 && l < bins) {
				probx_y[k][l] = probx_y[k][l] + 1;
			}
			if (k >= 0 && k < bins && l >= 0 && l < bins && st >= 0 && st < bins) {
				probxp1_x_y.add(st + "," + k + "," + l);
			}
		}
		

		int x_non_zero = 0;
		int xy_non_zero = 0;
		int xxy_non_zero = probxp1_x_y.size();
		int xx_non_zero = 0;
		
		// Counts non-empty cells; percentages are relative to bins, bins^2 and bins^3 cells.
		for (int i = 0; i < bins; i++) {
			if (probx[i] > 0)
				x_non_zero++;
			for (int j = 0; j < bins; j++) {
				if (probxp1_x[i][j] > 0) 
					xx_non_zero++;
				if (probx_y[i][j] > 0)
					xy_non_zero++;
			}
		}
		
		System.out.println("X = " + x_non_zero + " out of " + bins + ", " + ((100* x_non_zero) / (double)bins) + "%");
		System.out.println("XX = " + xx_non_zero + " out of " + bins*bins + ", " + ((100* xx_non_zero) / (double)(bins*bins)) + "%");
		System.out.println("XY = " + xy_non_zero + " out of " + bins*bins + ", " + ((100* xy_non_zero) / (double)(bins*bins)) + "%");
		System.out.println("XXY = " + xxy_non_zero + " out of " + bins*bins*bins + ", " + ((100* xxy_non_zero) / (double)(bins*bins*bins)) + "%");
		
	}
}
