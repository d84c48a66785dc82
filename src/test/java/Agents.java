import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

/** The stand-in of stubs/ on free ports, over a data file of the test's own. */
class Agents
{
	final File dir;
	final File data;
	final StandIn standIn;

	Agents(String hosts) throws Exception {
		dir = Files.createTempDirectory("agents").toFile();
		data = new File(dir, "hosts.txt");
		// The hosts text is written to the data file that StandIn reads.
		Files.writeString(data.toPath(), hosts);
		standIn = new StandIn(data, freePort(), freePort(), new File(dir, "profiles"), new File("src/main/resources"));
		standIn.start();
	}

	/** The two hosts of stubs/hosts.txt that share a storage system, and the API 10 host. */
	static String sample() throws Exception {
		return Files.readString(new File("stubs/hosts.txt").toPath());
	}

	int port() {
		return standIn.agentPort;
	}

	void rewrite(String from, String to) throws Exception {
		String text = Files.readString(data.toPath());
		// Fails when from is absent, so a test cannot pass on unchanged data.
		if (!text.contains(from))
			throw new AssertionError(from);
		File next = new File(dir, "next.txt");
		Files.writeString(next.toPath(), text.replace(from, to));
		// Stamped a second after the old file, so the change shows in lastModified even on coarse
		// clocks.
		next.setLastModified(data.lastModified() + 1000);
		// An atomic move, so StandIn never reads a half-written file.
		Files.move(next.toPath(), data.toPath(), java.nio.file.StandardCopyOption.ATOMIC_MOVE);
		// Waits up to 50 x 100 ms = 5 s for StandIn to load the new time, then goes on without
		// failing.
		for (int i = 0; i < 50 && standIn.loaded != data.lastModified(); i++)
			Thread.sleep(100);
	}

	void stop() {
		standIn.stop();
	}

	static int freePort() throws Exception {
		// The port is free once this socket closes, but another process may take it before StandIn
		// binds it.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}

	/** A desktop profile file, as SProfileHandler writes it. */
	File profile(String name, String... hosts) throws Exception {
		File f = new File(dir, name + ".prf");
		Files.writeString(f.toPath(), "Hosts: " + String.join("\n", hosts) + "\n\nPolling Interval (ms): 90000\n");
		return f;
	}
}
