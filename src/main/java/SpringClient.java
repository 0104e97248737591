import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.Socket;

/**
 * Client of the Spring platform. Reads its stream of ticks over TCP, one record a line:
 * <ID>,<DATE MM/DD/YYYY>,<TIME HH:MM:SS>,<LAST PRICE>.
 * The platform is found through the system properties spring.host (default localhost) and
 * spring.port (default 9090).
 */
public class SpringClient {

	private BufferedReader reader;

	/**
	 * Opens the connection to the Spring platform
	 */
	public void connect() {
		String host = System.getProperty("spring.host", "localhost");
		int port = Integer.getInteger("spring.port", 9090);
		try {
			Socket socket = new Socket(host, port);
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}
	}

	/**
	 * @return the next record of the stream, or null when there is none
	 */
	public String getSpringStream() {
		try {
			return reader.readLine();
		} catch (IOException e) {
			e.printStackTrace();
			System.exit(-1);
		}
		return null;
	}
}
