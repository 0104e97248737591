package gr.evvivex.softnet.te;

/**
 * Tracks transfer entropy in both directions between two streams.
 */
public class TEPair {

    private String streamX;
    private String streamY;
    private TransferEntropyYX TExy, TEyx;
    private long lastCalculationOfTE;
    private double update_TE_every;

    public TEPair(String streamX, String streamY, int density_size, double minx, double maxx, double miny,
                  double maxy, int numberOfBasicWindows, double update_TE_every) {

        this.streamX = streamX;
        this.streamY = streamY;
        this.update_TE_every = update_TE_every;

        TEyx = new TransferEntropyYX(streamX, streamY, density_size, minx, maxx, miny, maxy, numberOfBasicWindows);
        // The ids and ranges are swapped so that this instance treats streamY as its x stream.
        TExy = new TransferEntropyYX(streamY, streamX, density_size, miny, maxy, minx, maxx, numberOfBasicWindows);

        lastCalculationOfTE = -1;
    }


    /**
     * Called whenever a new value is received. The value is passed to both directions, and once
     * update_TE_every seconds have passed since the last calculation, the transfer entropy is recalculated.
     *
     * @return true if the transfer entropy was recalculated
     */
    public boolean processNewValue(String id, double value, long timestamp) {

        // Both instances receive every value, and each decides by id whether it is its x or its y.
        TEyx.processNewValue(id, value);
        TExy.processNewValue(id, value);

        // The first value starts the clock, so the first calculation comes one full interval
        // later, not at once.
        if (lastCalculationOfTE == -1)
            lastCalculationOfTE = timestamp;

        // update_TE_every is in seconds and timestamps are compared in milliseconds, so 2.5 gives
        // a 2500 ms interval.
        if (timestamp - lastCalculationOfTE >= update_TE_every * 1000) {
            // An update should be made.
            calculateTE();
            lastCalculationOfTE = timestamp;
            return true;
        }
        else return false;
    }


    /**
     * Each call also shifts both sliding windows, so it closes a basic window as well as
     * recomputing.
     */
    public void calculateTE() {
        TEyx.calculateTE();
        TExy.calculateTE();
    }


    public double getTEyx() {
        return TEyx.getTransfer_entropy();
    }

    public double getTExy() {
        return TExy.getTransfer_entropy();
    }

    public String getStreamX() {
        return streamX;
    }

    public String getStreamY() {
        return streamY;
    }

    public long getLastCalculationOfTE() {
        return lastCalculationOfTE;
    }

    public TransferEntropyYX getTEyxObject() {
        return TEyx;
    }

    public TransferEntropyYX getTExyObject() {
        return TExy;
    }
}
