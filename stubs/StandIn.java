/*
 * STAND-IN, not the real programs: plays the host agents and the web server in front of them,
 * for the hosts described in a small text file (see hosts.txt beside it), so that the client
 * can be run and tested without real hosts, storage or drivers.
 *
 * - Each host of the file is an agent on its own loopback address (127.0.0.2, ...) on the agent
 *   port, speaking the direct socket protocol of SClientComm: challenge, passkey, one command,
 *   text replies "code|STATUS|payload<EoM>", and binary ones to 468 and 469 as the web server.
 * - The web server (HTTP on the web port) answers the requests of WClientComm, WProfileHandler
 *   and SPFailover for the same hosts, with text and binary replies, keeps profiles in a folder
 *   of its own, and serves the pages the applet loads from its document base.
 * - The state is kept in memory; the commands change it, so the next report shows the change.
 *   The file is read again when it changes on disk; the hosts whose lines changed count as
 *   changed for the state change report (490).
 *
 * Usage: java stubs/StandIn.java [data file] [agent port] [web port] [profile folder]
 */
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandIn
{
	public static void main(String[] args) throws Exception {
		File data = new File(args.length > 0 ? args[0] : "stubs/hosts.txt");
		int agentPort = args.length > 1 ? Integer.parseInt(args[1]) : 2369;
		int webPort = args.length > 2 ? Integer.parseInt(args[2]) : 8080;
		File profiles = new File(args.length > 3 ? args[3] : "target/stand-in-profiles");
		new StandIn(data, agentPort, webPort, profiles, new File("src/main/resources")).start();
		System.out.println("agents on port " + agentPort + "; applet page http://localhost:" + webPort
			+ "/client/index.html");
	}

	static final String OK = "AGENT_STATUS_COMMAND_SUCCESS";
	// the page a browser loads the applet from (see AppletHost.java)
	static final String PAGE = "<html><body><applet code=\"ClientApp\" width=\"1000\" height=\"700\">\n"
		+ "<param name=\"UserAgent\" value=\"applet host\">\n<param name=\"Cookie\" value=\"session=stand-in\">\n"
		+ "</applet></body></html>\n";

	// setState (466) types and levels, and the path mode commands' types (467, 460)
	static final int STATE_FAILBACK = 1, STATE_LOAD_BALANCE = 2, STATE_VERIFY = 3;
	static final int VALUES_PERFORMANCE = 5;
	static final int LEVEL_HOST = 0, LEVEL_SUBSYSTEM = 1;
	static final int PATH_TYPE_MODE = 1, PATH_TYPE_OFFLINE = 2;
	static final int PREFERRED = 1, ALTERNATE = 2;

	static final Map<Integer, String> POLICIES = Map.of(0, "Off", 1, "Cluster Capable",
		2, "Round Robin", 4, "Least I/O", 8, "Least Bandwidth");

	// the order of each command's values on the socket, where they come without names
	static final Map<Integer, String[]> ARGS = new HashMap<>();
	static {
		ARGS.put(103, new String[] { "SubId" });
		ARGS.put(489, new String[] { "SubId" });
		ARGS.put(469, new String[] { "SubId" });
		ARGS.put(495, new String[] { "LunHandle", "PrefPath", "AltPath", "OffPath" });
		ARGS.put(496, new String[] { "LunHandle", "SerialNum" });
		ARGS.put(497, new String[] { "LunHandle", "PrefPath" });
		ARGS.put(498, new String[] { "LunHandle", "PrefPath" });
		ARGS.put(477, new String[] { "LunHandle", "Index" });
		ARGS.put(478, new String[] { "LunHandle", "Index" });
		ARGS.put(473, new String[] { "LunHandle", "PathName" });
		ARGS.put(474, new String[] { "LunHandle", "PathName" });
		ARGS.put(461, new String[] { "SubId", "LunHandle" });
		ARGS.put(466, new String[] { "Type", "Level", "Key", "Index", "Flag" });
		ARGS.put(460, new String[] { "LunHandle", "DataType", "State", "PathName", "Flag" });
		ARGS.put(467, new String[] { "LunHandle", "Type", "Level", "Index", "Flag" });
		ARGS.put(465, new String[] { "PerfString" });
		ARGS.put(479, new String[] { "Type", "Level", "SubId" });
	}
	// commands SClientComm sends without a process id
	static final List<Integer> NO_PID = List.of(7, 101, 102, 103, 109, 777, 900);

	final File dataFile;
	final int agentPort;
	final int webPort;
	final File profiles;
	final File pages;
	final long started = System.currentTimeMillis();
	final Random random = new Random();

	Map<String, Host> hosts = new LinkedHashMap<>();
	List<String> failover = new ArrayList<>();
	final Map<String, ServerSocket> listeners = new HashMap<>();
	HttpServer web;
	long loaded;
	volatile boolean running;

	StandIn(File dataFile, int agentPort, int webPort, File profiles, File pages) {
		this.dataFile = dataFile;
		this.agentPort = agentPort;
		this.webPort = webPort;
		this.profiles = profiles;
		this.pages = pages;
	}

	//////// the state

	static class Host {
		String address, name, password = "", os = "Windows", osver = "5.0", arch = "x86";
		String agentVer = "4.0.0", driverVer = "4.0.0", cluster = "", definition = "";
		int api = 7;
		List<String> perf = new ArrayList<>();
		List<Storage> storages = new ArrayList<>();
		List<String> changes = new ArrayList<>();
		Map<Integer, Integer> seen = new HashMap<>();

		void changed(String what) {
			changes.add(what);
		}
	}

	static class Storage {
		String id, controller1, controller2;
		boolean failback, verify;
		int balance;
		List<Integer> values = new ArrayList<>(List.of(0, 2));
		int devType, product;
		List<Lun> luns = new ArrayList<>();
	}

	static class Lun {
		String id, drives = "", disk = "";
		List<String> labels = new ArrayList<>();
		long group, handle;
		List<PathState> paths = new ArrayList<>();
	}

	static class PathState {
		String controller, name;
		int bus, target, lun, port, slot, mode = ALTERNATE;
		boolean owner, active, failed, offline, broken;

		int bits() {
			return mode | (offline ? 0x8000 : 0) | (owner ? 0x10000 : 0) | (active ? 0x20000 : 0)
				| (failed ? 0x40000 : 0);
		}
	}

	static class Refused extends Exception {
		Refused(String why) {
			super(why);
		}
	}

	// the data file: host, storage, lun, path and failover lines, each under the one before
	static Map<String, Host> parse(List<String> lines, List<String> failover) {
		Map<String, Host> parsed = new LinkedHashMap<>();
		Host host = null;
		Storage storage = null;
		Lun lun = null;

		for (String line : lines) {
			line = line.replaceAll("#.*", "").trim();
			if (line.isEmpty())
				continue;
			String[] words = line.split("\\s+");
			Map<String, String> a = new HashMap<>();
			for (int i = 2; i < words.length; i++) {
				int eq = words[i].indexOf('=');
				if (eq < 0)
					a.put(words[i], "yes");
				else
					a.put(words[i].substring(0, eq), words[i].substring(eq + 1).replace('_', ' '));
			}
			switch (words[0]) {
				case "failover":
					failover.add(words[1]);
					break;
				case "host":
					host = new Host();
					host.address = words[1];
					host.name = a.getOrDefault("name", words[1]);
					host.password = a.getOrDefault("password", "");
					host.os = a.getOrDefault("os", host.os);
					host.osver = a.getOrDefault("osver", host.osver);
					host.arch = a.getOrDefault("arch", host.arch);
					host.agentVer = a.getOrDefault("agent", host.agentVer);
					host.driverVer = a.getOrDefault("driver", host.driverVer);
					host.cluster = a.getOrDefault("cluster", "");
					host.api = Integer.parseInt(a.getOrDefault("api", "7"));
					if (a.containsKey("perf"))
						host.perf = List.of(a.get("perf").split(","));
					parsed.put(host.address, host);
					break;
				case "storage":
					storage = new Storage();
					storage.id = words[1];
					String[] sn = a.getOrDefault("controllers", ",").split(",", -1);
					storage.controller1 = sn[0];
					storage.controller2 = sn.length > 1 ? sn[1] : "";
					storage.failback = a.containsKey("failback");
					storage.verify = a.containsKey("verify");
					storage.balance = Integer.parseInt(a.getOrDefault("balance", "0"));
					if (a.containsKey("values")) {
						storage.values.clear();
						for (String v : a.get("values").split(","))
							storage.values.add(Integer.parseInt(v));
					}
					storage.devType = Integer.decode(a.getOrDefault("devtype", "0"));
					storage.product = Integer.decode(a.getOrDefault("product", "0x0100"));
					host.storages.add(storage);
					break;
				case "lun":
					lun = new Lun();
					lun.id = words[1];
					lun.drives = a.getOrDefault("drives", "");
					lun.disk = a.getOrDefault("disk", "");
					if (a.containsKey("label"))
						lun.labels = new ArrayList<>(List.of(a.get("label").split(",")));
					lun.group = Long.decode(a.getOrDefault("group", "0"));
					lun.handle = 0x1000L * host.storages.size() + storage.luns.size() + 1;
					storage.luns.add(lun);
					break;
				case "path":
					PathState p = new PathState();
					p.controller = words[1];
					p.bus = Integer.parseInt(a.getOrDefault("bus", "0"));
					p.target = Integer.parseInt(a.getOrDefault("target", "0"));
					p.lun = Integer.parseInt(a.getOrDefault("lun", "0"));
					p.port = Integer.parseInt(a.getOrDefault("port", "0"));
					p.slot = Integer.parseInt(a.getOrDefault("slot", "0"));
					p.mode = "preferred".equals(a.get("mode")) ? PREFERRED : ALTERNATE;
					p.owner = a.containsKey("owner");
					p.active = a.containsKey("active");
					p.failed = a.containsKey("failed");
					p.offline = a.containsKey("offline");
					p.broken = a.containsKey("broken");
					p.name = a.get("name");
					lun.paths.add(p);
					break;
				default:
					throw new IllegalArgumentException("unknown line: " + line);
			}
			if (host != null)
				host.definition += line + "\n";
		}
		return parsed;
	}

	public synchronized void start() throws IOException {
		running = true;
		load();
		web = HttpServer.create(new InetSocketAddress(webPort), 0);
		web.createContext("/", this::serveWeb);
		web.start();
		Thread watcher = new Thread(() -> {
			while (running) {
				try {
					Thread.sleep(300);
					if (dataFile.lastModified() != loaded)
						load();
				}
				catch (Exception e) {
					System.err.println("stand-in: " + e);
				}
			}
		});
		watcher.setDaemon(true);
		watcher.start();
	}

	public synchronized void stop() {
		running = false;
		if (web != null)
			web.stop(0);
		for (ServerSocket s : listeners.values())
			close(s);
		listeners.clear();
	}

	// (re)reads the data file; a host whose lines changed takes its new state and counts as changed
	synchronized void load() throws IOException {
		loaded = dataFile.lastModified();
		List<String> newFailover = new ArrayList<>();
		Map<String, Host> parsed = parse(Files.readAllLines(dataFile.toPath()), newFailover);
		for (Host h : parsed.values()) {
			Host old = hosts.get(h.address);
			if (old != null && old.definition.equals(h.definition)) {
				parsed.put(h.address, old);
				continue;
			}
			if (old != null) {
				h.changes = old.changes;
				h.seen = old.seen;
				h.changed("configuration changed");
			}
		}
		for (String address : hosts.keySet())
			if (!parsed.containsKey(address))
				close(listeners.remove(address));
		hosts = parsed;
		failover = newFailover;
		for (Host h : hosts.values())
			if (!listeners.containsKey(h.address))
				listen(h.address);
	}

	private void listen(String address) throws IOException {
		final ServerSocket server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(address), agentPort));
		listeners.put(address, server);
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					new Thread(() -> serveAgent(address, s)).start();
				}
				catch (IOException e) {
					// closed
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private static void close(ServerSocket s) {
		try {
			if (s != null)
				s.close();
		}
		catch (IOException e) {
		}
	}

	//////// the direct agent protocol

	private void serveAgent(String address, Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			int challenge = 0;
			while (challenge == 0)
				challenge = random.nextInt();
			send(out, "GENERAL: 97 " + challenge + "<EoM>\n");
			String passkey = readToNul(in);
			Host host = host(address);
			String expected = "2 " + passkey(host == null ? "" : host.password, challenge);
			if (host == null || !expected.equals(passkey)) {
				send(out, "INFORMATION: Validation failed<EoM>\n");
				return;
			}
			send(out, "INFORMATION: Validation successful<EoM>\n");
			String[] fields = readToNul(in).split("\\|", -1);
			int command = Integer.parseInt(fields[0]);
			int first = NO_PID.contains(command) ? 1 : 2;
			int pid = (first == 2) ? Integer.parseInt(fields[1]) : 1234;
			Map<String, String> values = new HashMap<>();
			String[] names = ARGS.getOrDefault(command, new String[0]);
			for (int i = 0; i < names.length && first + i < fields.length; i++) {
				String v = fields[first + i];
				if (i == names.length - 1)	// the last value takes the rest (a performance request holds '|')
					v = String.join("|", List.of(fields).subList(first + i, fields.length - 1));
				values.put(names[i], v);
			}
			if (command == 468 || command == 469)
				out.write(binary(address, command, pid, values));
			else
				send(out, text(address, command, pid, values) + "\n");
		}
		catch (Exception e) {
			// the client went away
		}
	}

	private static void send(OutputStream out, String text) throws IOException {
		out.write(text.getBytes(StandardCharsets.ISO_8859_1));
		out.flush();
	}

	private static String readToNul(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		int c;
		while ((c = in.read()) > 0)
			sb.append((char)c);
		return sb.toString();
	}

	// the passkey the client makes from the password and the challenge
	static String passkey(String password, int challenge) {
		byte[] pass = new byte[16];
		byte[] spin = new byte[16];
		byte[] code = new byte[16];
		String spinText = "Spinnaker";
		for (int i = 0; i < 16; i++) {
			pass[i] = 126;
			spin[i] = 126;
		}
		for (int i = 0; i < password.length() && i < 16; i++)
			pass[i] = (byte)password.charAt(i);
		for (int i = 0; i < spinText.length(); i++)
			spin[i] = (byte)spinText.charAt(i);
		for (int i = 0; i < 4; i++) {
			int ans = ((int)(word(pass, i) % 123123283L)) * word(spin, i);
			putWord(code, i, ans);
		}
		byte[] encrypted = new byte[16];
		for (int i = 0; i < password.length() && i < 16; i++) {
			int c = 0xff & code[i];
			if (c < 33)
				c += 33;
			else if (c > 126) {
				c = c % 126;
				if (c < 33)
					c += 33;
			}
			encrypted[i] = (byte)c;
		}
		boolean done = false;
		for (int i = 0; i < 16; i++) {
			done = done || encrypted[i] == 0;
			if (done)
				encrypted[i] = 126;
		}
		byte[] key = new byte[16];
		for (int i = 0; i < 4; i++) {
			int num = word(encrypted, i);
			putWord(key, i, num * (num % challenge));
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : key)
			hex.append(String.format("%02x", 0xff & b));
		return hex.toString();
	}

	private static int word(byte[] b, int i) {
		return b[4 * i + 3] + (b[4 * i + 2] << 8) + (b[4 * i + 1] << 16) + (b[4 * i] << 24);
	}

	private static void putWord(byte[] b, int i, int v) {
		b[4 * i + 3] = (byte)v;
		b[4 * i + 2] = (byte)(v >> 8);
		b[4 * i + 1] = (byte)(v >> 16);
		b[4 * i] = (byte)(v >> 24);
	}

	private synchronized Host host(String address) {
		return hosts.get(address);
	}

	//////// commands

	// the text reply to one command
	synchronized String text(String address, int command, int pid, Map<String, String> v) {
		Host h = hosts.get(address);
		try {
			if (h == null)
				throw new Refused("no agent on " + address);
			return "1|" + OK + "|" + run(h, command, pid, v) + "<EoM>";
		}
		catch (Refused e) {
			return "0|FAILED: " + e.getMessage() + "|<EoM>";
		}
		catch (RuntimeException e) {
			return "0|FAILED: bad request " + e + "|<EoM>";
		}
	}

	private String run(Host h, int command, int pid, Map<String, String> v) throws Refused {
		switch (command) {
			case 101:
				return "SERVER: " + h.arch + " " + h.os + " " + h.osver;
			case 109:
				return "VERSIONS;" + h.agentVer + ";" + h.driverVer + ";" + h.driverVer + ";";
			case 488:
				h.seen.put(pid, h.changes.size());
				return configText(h);
			case 489:
				return subsystemText(storage(h, v.get("SubId")));
			case 490:	// what changed since this client last read the configuration or asked
				int from = h.seen.getOrDefault(pid, h.changes.size());
				h.seen.put(pid, h.changes.size());
				return String.join("; ", h.changes.subList(from, h.changes.size()));
			case 486:
			case 487:
				setState(h, STATE_FAILBACK, LEVEL_HOST, null, command == 486 ? 1 : 0);
				return "";
			case 491:	// an old agent's load balancing on is round robin
			case 492:
				setState(h, STATE_LOAD_BALANCE, LEVEL_HOST, null, command == 491 ? 2 : 0);
				return "";
			case 493:
			case 494:
				setState(h, STATE_VERIFY, LEVEL_HOST, null, command == 493 ? 1 : 0);
				return "";
			case 466:
				setState(h, num(v, "Type"), num(v, "Level"), v.get("Key"), num(v, "Flag"));
				return "";
			case 479:
				return supportedValues(h, num(v, "Type"), v.get("SubId"));
			case 495:
				setMasks(h, v);
				return "";
			case 467:
			case 460:
				Lun lun = lun(h, v.get("LunHandle"));
				int index = (command == 467) ? num(v, "Index") : pathIndex(lun, v.get("PathName"));
				int type = num(v, command == 467 ? "Type" : "DataType");
				setMode(h, lun, index, type, num(v, command == 467 ? "Level" : "State"), "1".equals(v.get("Flag")));
				return "";
			case 496:
				moveOwner(lun(h, v.get("LunHandle")), v.get("SerialNum"));
				return "";
			case 497:
			case 477:
			case 473:
			case 498:
			case 478:
			case 474:
				Lun l = lun(h, v.get("LunHandle"));
				int p = (command == 497 || command == 498) ? Long.numberOfTrailingZeros(Long.parseLong(v.get("PrefPath"), 2))
					: (command == 477 || command == 478) ? num(v, "Index") : pathIndex(l, v.get("PathName"));
				PathState path = path(l, p);
				if (path.broken)
					throw new Refused("the path does not respond");
				if (command == 497 || command == 477 || command == 473) {
					path.failed = false;
					recompute(l);
					h.changed("path " + p + " of LUN " + l.id + " repaired");
				}
				return "";
			case 461:
				Lun clean = lun(h, v.get("LunHandle"));
				if (clean.paths.removeIf(x -> x.failed))
					h.changed("LUN " + clean.id + " cleaned up");
				return "";
			case 465:
				return performance(h, v.get("PerfString"));
			default:
				throw new Refused("unknown command " + command);
		}
	}

	private static int num(Map<String, String> v, String name) {
		return Integer.parseInt(v.get(name));
	}

	private static Storage storage(Host h, String id) throws Refused {
		for (Storage s : h.storages)
			if (s.id.equalsIgnoreCase(id))
				return s;
		throw new Refused("unknown subsystem " + id);
	}

	private static Lun lun(Host h, String handle) throws Refused {
		for (Storage s : h.storages)
			for (Lun l : s.luns)
				if (Long.toHexString(l.handle).equalsIgnoreCase(handle))
					return l;
		throw new Refused("unknown LUN handle " + handle);
	}

	private static PathState path(Lun l, int index) throws Refused {
		if (index < 0 || index >= l.paths.size())
			throw new Refused("unknown path " + index);
		return l.paths.get(index);
	}

	private static int pathIndex(Lun l, String name) throws Refused {
		for (int i = 0; i < l.paths.size(); i++)
			if (name.equals(l.paths.get(i).name))
				return i;
		throw new Refused("unknown path " + name);
	}

	private void setState(Host h, int type, int level, String key, int value) throws Refused {
		List<Storage> targets = (level == LEVEL_SUBSYSTEM) ? List.of(storage(h, key)) : h.storages;
		for (Storage s : targets) {
			if (type == STATE_FAILBACK)
				s.failback = value != 0;
			else if (type == STATE_VERIFY)
				s.verify = value != 0;
			else if (type == STATE_LOAD_BALANCE && s.values.contains(value))
				s.balance = value;
			else
				throw new Refused("value " + value + " not supported");
		}
		h.changed("setting " + type + " set to " + value);
	}

	private static String supportedValues(Host h, int type, String subsystem) throws Refused {
		List<String> items = new ArrayList<>();
		if (type == VALUES_PERFORMANCE) {
			for (int i = 0; i < h.perf.size(); i++)
				items.add(i + "|" + h.perf.get(i));
		}
		else if (type == STATE_LOAD_BALANCE) {
			for (int value : storage(h, subsystem).values)
				items.add(value + "|Load Balancing:" + POLICIES.getOrDefault(value, "Policy " + value));
		}
		else
			throw new Refused("no values of type " + type);
		return items.size() + (items.isEmpty() ? "" : "|" + String.join("|", items));
	}

	// the path masks of agents below API 9: bit i stands for path i
	private void setMasks(Host h, Map<String, String> v) throws Refused {
		Lun l = lun(h, v.get("LunHandle"));
		long pref = Long.parseLong(v.get("PrefPath"), 2);
		long alt = Long.parseLong(v.get("AltPath"), 2);
		long off = Long.parseLong(v.get("OffPath"), 2);
		if (pref == 0)
			throw new Refused("a LUN needs a preferred path");
		for (int i = 0; i < l.paths.size(); i++) {
			PathState p = l.paths.get(i);
			if ((pref & (1L << i)) != 0)
				p.mode = PREFERRED;
			else if ((alt & (1L << i)) != 0)
				p.mode = ALTERNATE;
			p.offline = (off & (1L << i)) != 0;
		}
		// preferred paths only on the other controller: the LUN moves there
		if (l.paths.stream().noneMatch(p -> p.owner && p.mode == PREFERRED))
			for (PathState p : l.paths)
				if (p.mode == PREFERRED) {
					moveOwner(l, p.controller);
					break;
				}
		recompute(l);
		h.changed("path modes of LUN " + l.id);
	}

	// one path's mode (exclusive: the LUN's other paths take the other mode) or offline flag
	private void setMode(Host h, Lun l, int index, int type, int mode, boolean flag) throws Refused {
		PathState p = path(l, index);
		if (type == PATH_TYPE_OFFLINE)
			p.offline = flag;
		else if (type != PATH_TYPE_MODE || (mode != PREFERRED && mode != ALTERNATE))
			throw new Refused("unknown path change " + type + "/" + mode);
		else if (mode == ALTERNATE && p.mode == PREFERRED
				&& l.paths.stream().filter(x -> x.mode == PREFERRED).count() == 1)
			throw new Refused("the only preferred path cannot be made alternate");
		else {
			p.mode = mode;
			if (flag) {
				for (PathState other : l.paths)
					if (other != p)
						other.mode = (mode == PREFERRED) ? ALTERNATE : PREFERRED;
				if (mode == PREFERRED && !p.owner)
					moveOwner(l, p.controller);
			}
		}
		recompute(l);
		h.changed("path " + index + " of LUN " + l.id);
	}

	// the LUN, on every host that sees it, is owned by the controller of that serial number
	private void moveOwner(Lun lun, String serial) throws Refused {
		List<Lun> seen = new ArrayList<>();
		for (Host h : hosts.values())
			for (Storage s : h.storages)
				for (Lun l : s.luns)
					if (l.id.equalsIgnoreCase(lun.id)) {
						if (!serial.trim().equals(s.controller1) && !serial.trim().equals(s.controller2))
							throw new Refused("unknown controller " + serial);
						seen.add(l);
						h.changed("LUN " + l.id + " moved to " + serial.trim());
					}
		for (Lun l : seen) {
			for (PathState p : l.paths)
				p.owner = p.controller.equals(serial.trim());
			recompute(l);
		}
	}

	// the active paths: the usable preferred paths of the owner, else its usable alternates
	private static void recompute(Lun l) {
		boolean any = false;
		for (PathState p : l.paths) {
			p.active = p.owner && !p.failed && !p.offline && p.mode == PREFERRED;
			any = any || p.active;
		}
		if (!any)
			for (PathState p : l.paths)
				p.active = p.owner && !p.failed && !p.offline;
	}

	// counters that rise with time: "count|id|type|..." asks, "count|sizeB|id|type|value..." answers
	private String performance(Host h, String request) throws Refused {
		String[] f = request.split("\\|");
		StringBuilder items = new StringBuilder();
		int count = 0;
		long seconds = (System.currentTimeMillis() - started) / 1000;
		for (int i = 0; i < Integer.parseInt(f[0]); i++) {
			String id = f[1 + 2 * i];
			int type = Integer.parseInt(f[2 + 2 * i]);
			PathState p = null;
			try {
				int colon = id.lastIndexOf(':');
				Lun l = lun(h, colon < 0 ? "" : id.substring(0, colon));
				p = path(l, Integer.parseInt(id.substring(colon + 1)));
			}
			catch (Exception e) {
				for (Storage s : h.storages)
					for (Lun l : s.luns)
						for (PathState x : l.paths)
							if (id.equals(x.name))
								p = x;
			}
			if (p == null || type >= h.perf.size())
				continue;
			// No I/O is measured here: a counter is the seconds since start times 10·(type+1) on
			// an active path or 1 otherwise, plus (bus+target+port) mod 7, e.g. after 30 s an
			// active type-0 path with bus 0, target 1 and port 4 gives 300 + 5 = 305.
			long value = seconds * (p.active ? 10 * (type + 1) : 1) + (p.bus + p.target + p.port) % 7;
			items.append("|").append(id).append("|").append(type).append("|").append(value);
			count++;
		}
		return count + (count == 0 ? "" : "|" + items.length() + "B" + items);
	}

	//////// the reports' layouts

	// hex text, two characters a byte, lowest byte first
	static class Hex {
		StringBuilder sb = new StringBuilder();

		Hex b(long v) {
			sb.append(String.format("%02x", v & 0xff));
			return this;
		}

		Hex s(long v) {
			return b(v).b(v >> 8);
		}

		Hex l(long v) {
			return s(v).s(v >> 16);
		}

		// a fixed field of size bytes, NUL padded
		Hex text(String t, int size) {
			for (int i = 0; i < size; i++)
				b(i < t.length() ? t.charAt(i) : 0);
			return this;
		}

		// an id given most significant byte first, written lowest byte first
		Hex id(String hex) {
			for (int i = hex.length() - 2; i >= 0; i -= 2)
				b(Integer.parseInt(hex.substring(i, i + 2), 16));
			return this;
		}

		Hex zeros(int chars) {
			sb.append("0".repeat(chars));
			return this;
		}
	}

	private static int part(String version, int i) {
		String[] p = version.split("\\.");
		return i < p.length ? Integer.parseInt(p[i]) : 0;
	}

	private static int totalLuns(Host h) {
		return h.storages.stream().mapToInt(s -> s.luns.size()).sum();
	}

	private static boolean all(Host h, java.util.function.Predicate<Storage> p) {
		return !h.storages.isEmpty() && h.storages.stream().allMatch(p);
	}

	// the host's load balancing value: the storages' one, -1 when they differ
	private static int balance(Host h) {
		return (int)h.storages.stream().mapToInt(s -> s.balance).distinct().count() > 1 ? -1
			: h.storages.isEmpty() ? 0 : h.storages.get(0).balance;
	}

	// AgentConfigData(String): the API level stands in the major version
	static String configText(Host h) {
		Hex x = new Hex();
		x.s(h.api).s(0).s(0).s(0);
		x.l(h.cluster.isEmpty() ? 0 : 1).text(h.cluster, 260).zeros(3 * 520);
		x.l(h.api).s(part(h.driverVer, 1)).s(part(h.driverVer, 0));
		x.l(8).l(256).l(16).l(0).l(2).l(h.storages.size()).l(totalLuns(h));
		x.b(balance(h) != 0 ? 1 : 0).b(all(h, s -> s.failback) ? 1 : 0).b(all(h, s -> s.verify) ? 1 : 0).b(0);
		x.l(0).l(0).l(0).l(0).l(0).text(h.name, 80);
		for (int i = 0; i < 16; i++) {
			if (i < h.storages.size()) {
				Storage s = h.storages.get(i);
				x.id(s.id).text(s.controller1, 16).text(s.controller2, 16).l(s.luns.size()).l(0);
			}
			else
				x.zeros(96);
		}
		return x.sb.toString();
	}

	// SubsysConfigData(String): the text form of its class comment
	static String subsystemText(Storage s) {
		Hex x = new Hex();
		x.id(s.id).l(s.luns.size()).b(s.failback ? 1 : 0).b(s.balance != 0 ? 1 : 0).b(s.verify ? 1 : 0);
		for (Lun l : s.luns) {
			PathState first = l.paths.isEmpty() ? new PathState() : l.paths.get(0);
			x.l(0).l(l.handle).s(s.devType).s(s.product);
			x.b(first.lun).b(first.target).b(first.bus).b(first.port);
			x.id(s.id).id(l.id).l(l.group);
			for (int i = 0; i < 8; i++) {
				if (i < l.paths.size()) {
					PathState p = l.paths.get(i);
					x.l(p.bits()).b(p.lun).b(p.target).b(p.bus).b(p.port).text(p.controller, 16);
					x.l(p.slot).l(p.port).l(0).l(0);
				}
				else
					x.zeros(80);
			}
			x.text(l.drives, 32).text(l.disk, 8).b(l.labels.size());
			for (String label : l.labels)
				x.text(label, 32);
		}
		return x.sb.toString();
	}

	// AgentConfigData(byte[], int)
	static byte[] configBinary(Host h) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		d.writeInt(0);
		d.writeInt(0);
		d.writeShort(part(h.agentVer, 0));
		d.writeShort(part(h.agentVer, 1));
		d.writeShort(part(h.agentVer, 2));
		d.writeShort(h.api);
		d.writeInt(h.cluster.isEmpty() ? 0 : 1);
		string(d, h.cluster);
		d.writeShort(0);
		string(d, h.name);
		d.writeInt(h.api);
		d.writeShort(part(h.driverVer, 0));
		d.writeShort(part(h.driverVer, 1));
		d.writeShort(part(h.driverVer, 3));
		for (long v : new long[] { 8, 256, 16, 0, 2, h.storages.size(), totalLuns(h) })
			d.writeInt((int)v);
		d.writeByte(balance(h));
		d.writeByte(all(h, s -> s.failback) ? 1 : 0);
		d.writeByte(all(h, s -> s.verify) ? 1 : 0);
		for (int i = 0; i < 5; i++)
			d.writeInt(0);
		for (Storage s : h.storages) {
			d.writeInt(55);
			long id = Long.parseUnsignedLong(s.id, 16);
			d.writeLong(id);
			d.writeInt(s.luns.size());
			d.writeByte(s.balance);
			d.writeByte(s.failback ? 1 : 0);
			d.writeByte(s.verify ? 1 : 0);
			d.writeShort(2);
			d.writeShort(16);
			d.write(padded(s.controller1, 16));
			d.write(padded(s.controller2, 16));
		}
		return bytes.toByteArray();
	}

	// SubsysConfigData(byte[], ...): the binary form of its class comment
	static byte[] subsystemBinary(Storage s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		d.writeLong(Long.parseUnsignedLong(s.id, 16));
		d.writeInt(s.luns.size());
		d.writeByte(s.failback ? 1 : 0);
		d.writeByte(s.balance);
		d.writeByte(s.verify ? 1 : 0);
		for (Lun l : s.luns) {
			PathState first = l.paths.isEmpty() ? new PathState() : l.paths.get(0);
			d.writeShort(l.paths.size());
			d.writeInt(0);
			d.writeLong(l.handle);
			d.writeShort(s.devType);
			d.writeShort(s.product);
			d.write(new byte[] { (byte)first.lun, (byte)first.target, (byte)first.bus, (byte)first.port });
			for (int i = 30; i >= 0; i -= 2)
				d.writeByte(Integer.parseInt(l.id.substring(i, i + 2), 16));
			d.writeInt((int)l.group);
			string(d, l.drives);
			string(d, l.disk);
			d.writeShort(l.labels.size());
			for (String label : l.labels)
				string(d, label);
			for (PathState p : l.paths) {
				d.writeShort(p.name == null ? 44 : 48 + p.name.length());
				d.writeShort(p.lun);
				d.writeShort(p.target);
				d.writeShort(p.bus);
				d.writeShort(p.port);
				d.writeShort(p.bits() & 0xffff);
				d.writeShort(p.bits() >> 16);
				d.writeInt(p.slot);
				d.writeInt(p.port);
				d.writeInt(0);
				d.writeShort(16);
				d.write(padded(p.controller, 16));
				if (p.name != null) {
					string(d, p.name);
					d.writeShort(-1);
				}
			}
		}
		return bytes.toByteArray();
	}

	private static void string(DataOutputStream d, String s) throws IOException {
		d.writeShort(s.length());
		d.write(s.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static byte[] padded(String s, int size) {
		byte[] b = new byte[size];
		System.arraycopy(s.getBytes(StandardCharsets.ISO_8859_1), 0, b, 0, Math.min(size, s.length()));
		return b;
	}

	//////// the web server

	private void serveWeb(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getRawPath();
		// the first path segment is the web application's name, whatever it is
		int slash = path.indexOf('/', 1);
		byte[] body;
		try {
			if (slash < 0)
				throw new Refused("not found");
			String what = path.substring(slash + 1);
			if (what.equals("binary"))
				body = command(query(x.getRequestURI().getRawQuery()));
			else if (what.startsWith("Profiles/"))
				body = profile(what.substring("Profiles/".length()), x).getBytes(StandardCharsets.ISO_8859_1);
			else if (what.equals("index.html"))
				body = PAGE.getBytes(StandardCharsets.ISO_8859_1);
			else if (what.equals("GetVersions"))
				body = "stand-in web server\nstand-in\n1.0\n".getBytes(StandardCharsets.ISO_8859_1);
			else if (what.equals("FailOverServers/Get")) {
				StringBuilder sb = new StringBuilder();
				synchronized (this) {
					for (String server : failover)
						sb.append("host=").append(server).append(" policy:any\n");
				}
				body = sb.toString().getBytes(StandardCharsets.ISO_8859_1);
			}
			else {
				File page = new File(pages, what);
				if (what.contains("..") || !page.isFile())
					throw new Refused("not found");
				body = Files.readAllBytes(page.toPath());
			}
		}
		catch (Refused e) {
			x.sendResponseHeaders(404, -1);
			x.close();
			return;
		}
		if (path.endsWith(".html") || path.endsWith(".htm"))
			x.getResponseHeaders().set("Content-Type", "text/html");
		x.sendResponseHeaders(200, body.length);
		x.getResponseBody().write(body);
		x.close();
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		for (String pair : (raw == null ? "" : raw).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.ISO_8859_1),
					URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.ISO_8859_1));
		}
		return q;
	}

	// a command for a host's agent; the password comes as WClientComm.hexify made it
	private synchronized byte[] command(Map<String, String> q) throws IOException {
		String address = q.get("AgentHost");
		int command = Integer.parseInt(q.get("Command"));
		int pid = Integer.parseInt(q.getOrDefault("ProcId", "1234"));
		Host h = hosts.get(address);
		boolean binary = command == 468 || command == 469;
		String reply;
		if (h != null && !unhexify(q.getOrDefault("PassWord", ""), command, pid).equals(h.password))
			reply = "INFORMATION: Validation failed<EoM>";
		else if (!binary)
			reply = text(address, command, pid, q);
		else
			return binary(address, command, pid, q);
		return reply.getBytes(StandardCharsets.ISO_8859_1);
	}

	// the binary reply to 468 and 469, for the agents and the web server alike: the 31-byte
	// status, then, on success, size, CRC and compression flag (0: none), then the data
	synchronized byte[] binary(String address, int command, int pid, Map<String, String> v) throws IOException {
		Host h = hosts.get(address);
		try {
			if (h == null)
				throw new Refused("no agent on " + address);
			if (command == 468)
				h.seen.put(pid, h.changes.size());
			byte[] data = (command == 468) ? configBinary(h) : subsystemBinary(storage(h, v.get("SubId")));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream d = new DataOutputStream(bytes);
			d.write(("1|" + OK + "|").getBytes(StandardCharsets.ISO_8859_1));
			d.writeInt(data.length);
			d.writeInt(0);
			d.writeShort(0);
			d.write(data);
			return bytes.toByteArray();
		}
		catch (Refused e) {
			return String.format("%-31s", "0|FAILED: " + e.getMessage()).getBytes(StandardCharsets.ISO_8859_1);
		}
	}

	private static String unhexify(String hex, int a, int b) {
		String key = Integer.toString(a) + b;
		while (key.length() < hex.length() / 2)
			key = key + key;
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < hex.length() / 2; i++)
			out.append((char)(Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16) ^ key.charAt(i)));
		return out.toString();
	}

	// List, Get/<name>, Set/<name> (the posted line) and Delete/<name>
	private synchronized String profile(String what, HttpExchange x) throws IOException, Refused {
		profiles.mkdirs();
		if (what.equals("List")) {
			StringBuilder sb = new StringBuilder();
			String[] names = profiles.list();
			java.util.Arrays.sort(names);
			for (String name : names)
				sb.append(name).append("\n");
			return sb.toString();
		}
		int slash = what.indexOf('/');
		String name = URLDecoder.decode(what.substring(slash + 1), StandardCharsets.ISO_8859_1);
		File file = new File(profiles, name);
		if (name.isEmpty() || name.contains("/") || name.startsWith("."))
			throw new Refused("bad name");
		switch (what.substring(0, slash)) {
			case "Get":
				if (!file.isFile())
					throw new Refused("no profile");
				return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
			case "Set":
				Files.write(file.toPath(), x.getRequestBody().readAllBytes());
				return "SUCCESS\n";
			case "Delete":
				return file.delete() ? "SUCCESS\n" : "FAILED: no profile " + name + "\n";
			default:
				throw new Refused("not found");
		}
	}
}
