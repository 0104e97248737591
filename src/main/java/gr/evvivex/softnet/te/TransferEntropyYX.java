/*
 * Estimates a transfer entropy from two named streams by feeding value triples into a
 * SlidingWindow and, on each calculateTE call, closing a basic window and summing
 * p(xxy)·log2(p(xxy)·p(x) / (p(xy)·p(xx))) over the keys of the xxy counts. Values from the y
 * stream only update the latest y.
 */
package gr.evvivex.softnet.te;

public class TransferEntropyYX {

    private final String stream_id_x, stream_id_y;
    private double transfer_entropy;
    /**
     * Most recent value of each stream, used as the history paired with the next x.
     */
    private double last_x, last_y;

    private SlidingWindow sw;

    public TransferEntropyYX(String stream_id_x, String stream_id_y, int density_size, double minimum_x,
                             double maximum_x, double minimum_y, double maximum_y, int numberOfBasicWindows) {
        this.stream_id_x = stream_id_x;
        this.stream_id_y = stream_id_y;
        this.transfer_entropy = 0;

        // NaN marks that no value has been received yet.
        this.last_x = Double.NaN;
        this.last_y = Double.NaN;

        sw = new SlidingWindow(numberOfBasicWindows, minimum_x, maximum_x, minimum_y, maximum_y, density_size);
    }


    public void processNewValue(String streamId, double value) {
        if (streamId.equals(stream_id_x)) {
            // Only x values add to the densities, paired with the previous x and the latest y.
            // Nothing is counted until both streams have given a value.
            if (!Double.isNaN(last_x) && !Double.isNaN(last_y))
                updatePDFs(value, last_x, last_y);
            // Set after updatePDFs so the triple uses the previous x, not the new one.
            last_x = value;
        } else if (streamId.equals(stream_id_y)) {
            last_y = value;
        } else
            System.err.println("Unknown stream id");
    }


    private void updatePDFs(double new_x, double last_x, double last_y) {
        sw.updatePDFs(new_x, last_x, last_y);
    }


    public double calculateTE() {

        // Shifting first puts the values gathered since the last call into the totals used below.
        sw.shiftWindows();

        double logs = 0;
        transfer_entropy = 0;

        for (String key : sw.getDensity_xxy().keySet()) {
            // Keys are split on commas into three parts: the x key is part 1, the xx key parts 0
            // and 1, the xy key parts 1 and 2.
            String[] parts = key.split(",");
            String xKey = parts[1];
            String xxKey = parts[0] + "," + parts[1];
            String xyKey = parts[1] + "," + parts[2];

            double x = 0;
            if (sw.getDensity_x().containsKey(xKey))
                x = sw.getDensity_x().get(xKey) / (double) sw.getSample_size_x();

            double xx = 0;
            if (sw.getDensity_xx().containsKey(xxKey))
                xx = sw.getDensity_xx().get(xxKey) / (double) sw.getSample_size_xx();

            double xy = 0;
            if (sw.getDensity_xy().containsKey(xyKey))
                xy = sw.getDensity_xy().get(xyKey) / (double) sw.getSample_size_xy();

            // Always present, since the key comes from this map's own key set.
            double xxy = sw.getDensity_xxy().get(key) / (double) sw.getSample_size_xxy();

            // With probabilities xxy 0.2, x 0.5, xy 0.2, xx 0.4, the ratio is 0.1/0.08 = 1.25,
            // log2 is about 0.32, and the term adds about 0.064.
            logs = log2((xxy * x) / (xy * xx));

            // A zero xy or xx probability, or a zero sample size, gives an infinite or NaN log,
            // and that key is left out of the sum.
            if (!Double.isInfinite(logs) && !Double.isNaN(logs))
                transfer_entropy += xxy * logs;
        }
        return transfer_entropy;
    }


    public double getTransfer_entropy() {
        return this.transfer_entropy;
    }

    public int getDensityXXYSize() {
        return sw.getDensity_xxy().size();
    }

    public int getSampleSizeX() {
        return sw.getSample_size_x();
    }

    public int getSampleSizeXXY() {
        return sw.getSample_size_xxy();
    }

    /**
     * Change of base from the natural log, e.g. log2(8) = 3.
     */
    private double log2(double num) {
        return (Math.log(num) / Math.log(2));
    }

}
