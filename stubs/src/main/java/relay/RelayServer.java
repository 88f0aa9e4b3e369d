// Stands in for the game's relay server, which cannot be had. It does only what the app's relay
// screen (TCPServerConnectionActivity, HostSessionThread, HostConnection) needs of it: the
// identity handshake, rooms opened by a host and joined with identity and secret within the
// room's limit, the group list, lines passed between host and guests, quit, a keep-alive echo,
// and the admin's details and list.
//
// One JSON object per line, CR LF. Start: java -cp target/classes relay.RelayServer [port]
// [bind address] [admin uuid ...] (defaults 7890 and 127.0.0.1).
package relay;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RelayServer implements Runnable {

	/** The app drops a TCP link after 240 s without a byte; an echo goes out well before that. */
	static final long ECHO_MILLIS = 60000;
	static final String ECHO = "{\"command\":\"echo\",\"data\":\"echo\"}";

	private final ServerSocket server;
	private final List<String> admins;
	private final List<Client> clients = new ArrayList<Client>();
	private final Map<String, Room> rooms = new LinkedHashMap<String, Room>();
	private int nextId = 1000;

	public RelayServer(String bind, int port, List<String> admins) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getByName(bind));
		this.admins = admins;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 7890;
		String bind = args.length > 1 ? args[1] : "127.0.0.1";
		List<String> admins = args.length > 2 ? Arrays.asList(args).subList(2, args.length) : new ArrayList<String>();
		RelayServer relay = new RelayServer(bind, port, admins);
		System.out.println("Relay stand-in listening on " + bind + ":" + port);
		relay.run();
	}

	/** Starts accepting and echoing on daemon threads; close() stops it. */
	public void start() {
		Thread accept = new Thread(this, "relay-accept");
		accept.setDaemon(true);
		accept.start();
	}

	public void close() throws IOException {
		server.close();
		for (Client c : snapshot())
			c.close();
	}

	@Override
	public void run() {
		Thread echo = new Thread("relay-echo") {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						Thread.sleep(ECHO_MILLIS);
					} catch (InterruptedException e) {
						return;
					}
					for (Client c : snapshot())
						c.send(ECHO);
				}
			}
		};
		echo.setDaemon(true);
		echo.start();
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Client c = new Client(s);
				synchronized (this) {
					clients.add(c);
				}
				Thread t = new Thread(c, "relay-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				if (!server.isClosed())
					e.printStackTrace();
			}
		}
	}

	synchronized List<Client> snapshot() {
		return new ArrayList<Client>(clients);
	}

	/** A room: its host, secret, member limit (host included) and guests in join order. */
	static final class Room {
		final Client host;
		final String game;
		final String secret;
		final int limit;
		final List<Client> guests = new ArrayList<Client>();

		Room(Client host, String game, String secret, int limit) {
			this.host = host;
			this.game = game;
			this.secret = secret;
			this.limit = limit;
		}
	}

	final class Client implements Runnable {
		final Socket socket;
		OutputStream out;
		String identity;
		String name = "";
		String uuid = "";
		Room room;
		long dataIn;
		long dataOut;

		Client(Socket socket) throws IOException {
			this.socket = socket;
			out = socket.getOutputStream();
		}

		synchronized void send(String line) {
			try {
				byte[] b = (line + "\r\n").getBytes("UTF-8");
				out.write(b);
				out.flush();
				dataOut += b.length;
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		boolean isAdmin() {
			return admins.contains(uuid);
		}

		@Override
		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				String line;
				while ((line = in.readLine()) != null) {
					dataIn += line.length() + 2;
					if (line.trim().length() == 0)
						continue;
					Map<String, Object> msg = Json.parseObject(line);
					if (msg == null)
						continue;
					handle(this, msg, line);
				}
			} catch (IOException e) {
				// the link is gone; leave as with quit
			}
			leave(this);
			close();
			synchronized (RelayServer.this) {
				clients.remove(this);
			}
		}
	}

	synchronized void handle(Client c, Map<String, Object> msg, String line) {
		if (c.identity == null) {
			// The first line names the device; the reply is exactly one line and echoes its uuid.
			c.identity = String.valueOf(nextId++);
			c.name = text(msg.get("name"));
			c.uuid = text(msg.get("uuid"));
			c.send("{\"identity\":" + Json.quote(c.identity) + ",\"uuid\":" + Json.quote(c.uuid) + "}");
			return;
		}
		Object command = msg.get("command");
		if (c.room == null && msg.containsKey("host")) {
			Room r = new Room(c, text(msg.get("host")), text(msg.get("secret")), number(msg.get("limit")));
			rooms.put(c.identity, r);
			c.room = r;
			sendGroup(r);
		} else if (c.room == null && msg.containsKey("join")) {
			Room r = rooms.get(text(msg.get("identity")));
			if (r == null || !r.game.equals(text(msg.get("join"))) || !r.secret.equals(text(msg.get("secret")))
					|| r.guests.size() + 1 >= r.limit) {
				c.close();
				return;
			}
			r.guests.add(c);
			c.room = r;
			sendGroup(r);
		} else if ("echo".equals(command)) {
			return;
		} else if ("quit".equals(command)) {
			leave(c);
		} else if ("details".equals(command) || "lp".equals(command)) {
			if (c.isAdmin())
				c.send("details".equals(command) ? details() : list());
		} else if (c.room != null) {
			if (c.room.host == c) {
				for (Client g : c.room.guests)
					g.send(line);
			} else {
				c.room.host.send(line);
			}
		}
	}

	/** A guest leaving is dropped from the group; the host leaving closes the room. */
	synchronized void leave(Client c) {
		Room r = c.room;
		if (r == null)
			return;
		c.room = null;
		if (r.host == c) {
			rooms.remove(c.identity);
			for (Client g : r.guests) {
				g.room = null;
				g.close();
			}
		} else {
			r.guests.remove(c);
			sendGroup(r);
		}
	}

	/** Host first, then guests in join order; is_admin tells the receiver whether it is an admin. */
	void sendGroup(Room r) {
		List<Client> members = new ArrayList<Client>();
		members.add(r.host);
		members.addAll(r.guests);
		StringBuilder guests = new StringBuilder();
		for (Client g : r.guests)
			guests.append(",{\"identity\":").append(Json.quote(g.identity)).append(",\"name\":").append(Json.quote(g.name))
					.append(",\"uuid\":").append(Json.quote(g.uuid)).append("}");
		for (Client m : members)
			m.send("{\"group\":[{\"name\":" + Json.quote(r.host.name) + ",\"is_admin\":" + m.isAdmin() + "}" + guests + "]}");
	}

	String details() {
		long in = 0, out = 0;
		for (Client c : clients) {
			in += c.dataIn;
			out += c.dataOut;
		}
		return "{\"details\":{\"clients\":\"" + clients.size() + "\",\"rooms\":\"" + rooms.size() + "\",\"data_in\":\"" + in
				+ "\",\"data_out\":\"" + out + "\"}}";
	}

	String list() {
		StringBuilder sb = new StringBuilder("{\"lp\":[");
		for (int i = 0; i < clients.size(); i++) {
			Client c = clients.get(i);
			sb.append(i > 0 ? "," : "").append("{\"name\":").append(Json.quote(c.name)).append(",\"data_in\":").append(c.dataIn)
					.append(",\"data_out\":").append(c.dataOut);
			if (c.room != null)
				sb.append(",\"game\":").append(Json.quote(c.room.game));
			sb.append("}");
		}
		return sb.append("]}").toString();
	}

	static String text(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static int number(Object o) {
		return o instanceof Number ? ((Number) o).intValue() : 0;
	}

	/** Just enough JSON to read the top-level fields of a line; nested values are skipped over. */
	static final class Json {
		private final String s;
		private int i;

		private Json(String s) {
			this.s = s;
		}

		static Map<String, Object> parseObject(String line) {
			try {
				Json p = new Json(line);
				p.space();
				if (p.s.charAt(p.i) != '{')
					return null;
				@SuppressWarnings("unchecked")
				Map<String, Object> m = (Map<String, Object>) p.value();
				return m;
			} catch (RuntimeException e) {
				return null;
			}
		}

		static String quote(String v) {
			StringBuilder sb = new StringBuilder("\"");
			for (char ch : v.toCharArray()) {
				if (ch == '"' || ch == '\\')
					sb.append('\\').append(ch);
				else if (ch < 0x20)
					sb.append(String.format("\\u%04x", (int) ch));
				else
					sb.append(ch);
			}
			return sb.append('"').toString();
		}

		private void space() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i)))
				i++;
		}

		private Object value() {
			space();
			char ch = s.charAt(i);
			if (ch == '{') {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				i++;
				space();
				if (s.charAt(i) == '}') {
					i++;
					return m;
				}
				while (true) {
					space();
					String key = string();
					space();
					i++; // ':'
					m.put(key, value());
					space();
					if (s.charAt(i++) == '}')
						return m;
				}
			}
			if (ch == '[') {
				List<Object> l = new ArrayList<Object>();
				i++;
				space();
				if (s.charAt(i) == ']') {
					i++;
					return l;
				}
				while (true) {
					l.add(value());
					space();
					if (s.charAt(i++) == ']')
						return l;
				}
			}
			if (ch == '"')
				return string();
			int start = i;
			while (i < s.length() && ",}] \t".indexOf(s.charAt(i)) < 0)
				i++;
			String word = s.substring(start, i);
			if (word.equals("true") || word.equals("false"))
				return Boolean.valueOf(word);
			if (word.equals("null"))
				return null;
			if (word.indexOf('.') < 0 && word.indexOf('e') < 0 && word.indexOf('E') < 0)
				return Long.valueOf(word);
			return Double.valueOf(word);
		}

		private String string() {
			StringBuilder sb = new StringBuilder();
			i++; // opening quote
			while (true) {
				char ch = s.charAt(i++);
				if (ch == '"')
					return sb.toString();
				if (ch == '\\') {
					char e = s.charAt(i++);
					switch (e) {
					case 'n': sb.append('\n'); break;
					case 't': sb.append('\t'); break;
					case 'r': sb.append('\r'); break;
					case 'b': sb.append('\b'); break;
					case 'f': sb.append('\f'); break;
					case 'u': sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
					default: sb.append(e);
					}
				} else {
					sb.append(ch);
				}
			}
		}
	}
}
