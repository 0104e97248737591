/*
 * Stand-in for the Spring platform, which can't be had here: it listens on a loopback port and
 * sends each line of a records file, in file order, to the client that connects, then waits until
 * that client disconnects.
 * Start: java stubs/SpringPlatform.java <records file> [port, default 9090]
 */
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;

public class SpringPlatform {

	public static void main(String[] args) throws Exception {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : 9090;
		try (ServerSocket server = new ServerSocket(port, 1, InetAddress.getLoopbackAddress());
				Socket client = server.accept()) {
			PrintWriter out = new PrintWriter(client.getOutputStream(), true);
			for (String line : Files.readAllLines(Paths.get(args[0])))
				out.println(line);
			client.getInputStream().read();
		}
	}
}
