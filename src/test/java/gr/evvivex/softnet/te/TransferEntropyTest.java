/*
 * Unit tests for the transfer entropy classes, each using a seeded Random so the runs repeat
 * exactly.
 */
package gr.evvivex.softnet.te;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.Test;

public class TransferEntropyTest {

	@Test
	public void tePairRecalculatesEachIntervalAndFindsThatYDrivesX() {
		TEPair pair = new TEPair("x", "y", 4, 0, 100, 0, 100, 5, 10);
		Random r = new Random(1);
		double y = 50;
		for (int t = 0; t < 200; t++) {
			// x(t) is y(t-1); the interval is 10 seconds and a tick comes every second
			assertEquals(t > 0 && t % 10 == 0, pair.processNewValue("x", y, t * 1000L));
			y = 1 + r.nextInt(99);
			assertFalse(pair.processNewValue("y", y, t * 1000L));
		}
		// x copies y one step late, so the entropy from y to x must exceed that from x to y.
		assertTrue(pair.getTEyx() > pair.getTExy());
	}

	@Test
	public void groundTruthEqualsTransferEntropyOverOneBasicWindow() {
		GroundTruthYX truth = new GroundTruthYX("x", "y", 4, 0, 100, 0, 100);
		TransferEntropyYX te = new TransferEntropyYX("x", "y", 4, 0, 100, 0, 100, 5);
		Random r = new Random(2);
		double y = 50;
		for (int t = 0; t < 100; t++) {
			// Both objects get the same values in the same order, so their results must agree.
			truth.processNewValue("x", y);
			te.processNewValue("x", y);
			y = 1 + r.nextInt(99);
			truth.processNewValue("y", y);
			te.processNewValue("y", y);
		}
		double expected = te.calculateTE();
		assertTrue(expected > 0);
		// The tolerance allows for floating-point rounding only.
		assertEquals(expected, truth.calculateTE(), 1e-12);
	}

	@Test
	public void slidingWindowKeepsOnlyTheNewestBasicWindows() {
		// Three basic windows follow, holding 1, 2 and 1 samples.
		SlidingWindow sw = new SlidingWindow(2, 0, 10, 0, 10, 10);
		sw.updatePDFs(1, 1, 1);
		sw.shiftWindows();
		sw.updatePDFs(2, 2, 2);
		sw.updatePDFs(2, 2, 2);
		sw.shiftWindows();
		sw.updatePDFs(3, 3, 3);
		sw.shiftWindows();
		// 3 = 2 + 1, the samples of the second and third windows, so the first window's sample is
		// gone.
		assertEquals(3, sw.getSample_size_x());
		assertEquals(3, sw.getSample_size_xx());
		assertEquals(3, sw.getSample_size_xy());
		assertEquals(3, sw.getSample_size_xxy());
		assertFalse(sw.getDensity_x().containsKey("1"));
		assertFalse(sw.getDensity_xxy().containsKey("1,1,1"));
		assertEquals(Integer.valueOf(2), sw.getDensity_xxy().get("2,2,2"));
	}

	@Test
	public void basicWindowDropsTheMaximumAndPutsAConstantRangeInBinOne() {
		BasicWindow bw = new BasicWindow(0, 10, 0, 10, 10);
		// x at the upper bound 10 is counted in x and xy, but not in xx or xxy.
		bw.updatePDFs(10, 5, 5);
		assertEquals(1, bw.getSample_size_x());
		assertEquals(1, bw.getSample_size_xy());
		assertEquals(0, bw.getSample_size_xx());
		assertEquals(0, bw.getSample_size_xxy());

		// Min equals max here, and the value still lands in bin 1.
		BasicWindow constant = new BasicWindow(3, 3, 3, 3, 10);
		constant.updatePDFs(3, 3, 3);
		assertEquals(Integer.valueOf(1), constant.getDensity_xxy().get("1,1,1"));
	}

	@Test
	public void nothingIsCountedUntilBothStreamsHaveAValueEvenANegativeOne() {
		TransferEntropyYX te = new TransferEntropyYX("x", "y", 10, -10, 10, -10, 10, 2);
		GroundTruthYX truth = new GroundTruthYX("x", "y", 10, -10, 10, -10, 10);
		for (int i = 0; i < 2; i++) {
			// Two x values come before any y, and neither is counted; -5 is a valid value in the
			// range -10 to 10.
			te.processNewValue("x", -5);
			truth.processNewValue("x", -5);
		}
		te.processNewValue("y", 0);
		truth.processNewValue("y", 0);
		te.calculateTE();
		assertEquals(0, te.getSampleSizeX());
		assertEquals(0, truth.getSample_size_xxy());
		// With y now set, this x gives the first sample.
		te.processNewValue("x", -5);
		truth.processNewValue("x", -5);
		te.calculateTE();
		assertEquals(1, te.getSampleSizeX());
		assertEquals(1, truth.getSample_size_xxy());
	}
}
