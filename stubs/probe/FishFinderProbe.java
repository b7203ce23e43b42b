package probe;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the FishFinder sonar probe, a device: it answers FishFinderClient's frames on
 * 127.0.0.1:8899 and has no device logic beyond them. Frames: 0x68, L, CMD, data..., CS, 0xED,
 * where L counts the bytes from L to CS and CS is the low byte of L + CMD + data.
 * Handshake (CMD 2) is answered with 1, activation (3) with the probe's MAC, each sonar request (4)
 * with the next reading of the file (from the top again at the end), power (5) with the power of
 * the last reading, sensitivity (1) with the level it was sent.
 * Run: java stubs/probe/FishFinderProbe.java MAC READINGS, e.g.
 *      java stubs/probe/FishFinderProbe.java 12:34:56:78:9a:bc stubs/probe/readings.txt
 * READINGS has one reading a line: dep1 dep2 tem1 fishL fishM fishS power (bytes, in decimal).
 */
public class FishFinderProbe implements Runnable {

	public static final int PORT = 8899;

	private final ServerSocket server;
	private final int[] mac = new int[6];
	private final List<int[]> readings = new ArrayList<>();
	private int next = 0;
	private int power = 0;
	private volatile Thread acceptor;
	/** The last sensitivity level the probe was sent, 0 before any. */
	public volatile int sensitivity = 0;

	public FishFinderProbe(String mac, String readingsFile) throws IOException {
		String[] parts = mac.split(":");
		for (int i = 0; i < 6; i++) {
			this.mac[i] = Integer.parseInt(parts[i], 16);
		}
		for (String line : Files.readAllLines(Paths.get(readingsFile))) {
			if (!line.trim().isEmpty()) {
				String[] bytes = line.trim().split("\\s+");
				int[] reading = new int[7];
				for (int i = 0; i < 7; i++) {
					reading[i] = Integer.parseInt(bytes[i]);
				}
				readings.add(reading);
			}
		}
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT));
	}

	public static void main(String[] args) throws IOException {
		FishFinderProbe probe = new FishFinderProbe(args[0], args[1]);
		System.out.println("probe " + args[0] + " listening on 127.0.0.1:" + PORT);
		probe.run();
	}

	/** Accepts the app's connections until closed, one thread each. */
	public void run() {
		acceptor = Thread.currentThread();
		while (!server.isClosed()) {
			try {
				Socket client = server.accept();
				new Thread(() -> serve(client)).start();
			} catch (IOException e) {
				return;
			}
		}
	}

	/** Stops listening; returns once the port is free again. */
	public void close() throws IOException, InterruptedException {
		server.close();
		if (acceptor != null) {
			acceptor.join();
		}
	}

	private void serve(Socket client) {
		try (Socket socket = client) {
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();
			int start;
			while ((start = in.read()) != -1) {
				if (start != 0x68) {
					continue;
				}
				int length = in.read();
				byte[] frame = in.readNBytes(length); // CMD, data, CS, 0xED
				out.write(answer(frame[0], frame));
				out.flush();
			}
		} catch (IOException e) {
			// the app closed the connection
		}
	}

	private synchronized byte[] answer(int cmd, byte[] frame) {
		switch (cmd) {
		case 0x01:
			sensitivity = frame[1];
			System.out.println("sensitivity " + sensitivity);
			return reply(cmd, sensitivity);
		case 0x02:
			return reply(cmd, 1);
		case 0x03:
			return reply(cmd, mac);
		case 0x04:
			int[] reading = readings.get(next);
			next = (next + 1) % readings.size();
			power = reading[6];
			return reply(cmd, reading);
		default:
			return reply(cmd, power);
		}
	}

	private static byte[] reply(int cmd, int... data) {
		byte[] frame = new byte[data.length + 5];
		frame[0] = 0x68;
		frame[1] = (byte) (data.length + 3);
		frame[2] = (byte) cmd;
		int sum = frame[1] + cmd;
		for (int i = 0; i < data.length; i++) {
			frame[3 + i] = (byte) data[i];
			sum += data[i];
		}
		frame[data.length + 3] = (byte) sum;
		frame[data.length + 4] = (byte) 0xED;
		return frame;
	}
}
