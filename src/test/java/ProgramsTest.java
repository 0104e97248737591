/*
 * Runs two programs end to end and checks what they print or write. The first test puts a loopback
 * server in place of the platform, points spring.port at it, runs CheckForSparse on its own thread
 * with System.out captured, feeds it 202 ticks and waits for the last expected line. The second
 * runs BrexitExperiments on the data file and checks the row it writes to results.txt against
 * counts taken from that same file.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;

public class ProgramsTest {

	@Test
	public void checkForSparsePrintsTheIdsAndTheSparsity() throws Exception {
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Port 0 lets the system pick a free port, so parallel runs don't clash.
		try (ServerSocket spring = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			// This must be set before the program starts, because SpringClient.connect reads
			// spring.port when it opens the socket.
			System.setProperty("spring.port", String.valueOf(spring.getLocalPort()));
			// Autoflush makes each println visible to the polling loop below.
			System.setOut(new PrintStream(printed, true));
			Thread program = new Thread(() -> CheckForSparse.main(new String[0]));
			// The program blocks reading the open socket, so as a daemon thread it can't keep the
			// JVM alive after the test.
			program.setDaemon(true);
			program.start();
			// left open, so the program waits for more records instead of spinning
			Socket client = spring.accept();
			PrintWriter out = new PrintWriter(client.getOutputStream(), true);
			// Ids alternate 7, 8, 7, ..., giving 101 ticks each, and prices cycle through 1 to 5.
			for (int i = 0; i < 202; i++)
				out.println((i % 2 == 0 ? 7 : 8) + ",06/24/2016,04:00:00," + (1 + i % 5));
			long deadline = System.currentTimeMillis() + 120000;
			// Stops on the last expected line, on the program's end, or after 120 seconds.
			while (!printed.toString().contains("XXY = ") && program.isAlive() && System.currentTimeMillis() < deadline)
				Thread.sleep(100);
		} finally {
			System.setOut(stdout);
		}
		String text = printed.toString();
		assertTrue(text.contains("firstId = 7\nsecondId = 8\n"));
		assertTrue(text.contains("x.length = 100\ny.length = 100\n"));
		assertTrue(text.contains("X = 4 out of 1000, 0.4%\n"));
		assertTrue(text.contains("XX = "));
		assertTrue(text.contains("XY = "));
		assertTrue(text.contains("XXY = "));
	}

	@Test
	public void brexitExperimentsWritesARowForTheShippedIds() throws Exception {
		List<String> ticks = Files.readAllLines(Paths.get("data/brexit_1hour.txt"));
		// The first comma field is the id, so this counts the ids the first result column should
		// report.
		long ids = ticks.stream().map(line -> line.split(",")[0]).distinct().count();
		File results = new File("results.txt");
		try {
			BrexitExperiments.main(new String[0]);
			List<String> lines = Files.readAllLines(results.toPath());
			assertEquals(2, lines.size());
			assertEquals("#MPs,Time(sec),Total ticks,Avg ticks/sec,Avg time/tick (ms)", lines.get(0));
			String[] row = lines.get(1).split(",");
			assertEquals(String.valueOf(ids), row[0]);
			assertEquals(String.valueOf(ticks.size()), row[2]);
		} finally {
			results.delete();
		}
	}
}
