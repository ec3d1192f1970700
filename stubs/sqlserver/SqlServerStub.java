/*
 * SQL Server stand-in, for trying and testing the Database Updator where no Microsoft SQL Server
 * runs. It listens on this machine for the real Microsoft JDBC driver and speaks only the part of
 * TDS that the program's calls use: a pre-login without encryption, a login checked against the
 * user and password it was started with, SQL batches, sp_executesql calls and the driver's
 * transaction commands. H2, in memory, does the SQL work: each database is an H2 schema, and only
 * the T-SQL forms that the program's statements use and H2 lacks are translated first. It is not
 * the real server.
 *
 * Start: SqlServerStub [--port 1433] --user NAME --password SECRET [file.sql ...]
 * It runs the program's schema.sql (src/main/sql), then the files named, and keeps all data while
 * it runs.
 */
package sqlserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SqlServerStub {

	private static final AtomicInteger DATABASES = new AtomicInteger();
	private static final Pattern LITERAL = Pattern.compile("'(?:[^']|'')*'");
	private static final Pattern PARAMETER = Pattern.compile("@P(\\d+)");
	private static final Pattern BATCH_END = Pattern.compile("(?im)^\\s*GO\\s*$");
	private static final Pattern TRANSACTION = Pattern.compile(
			"(?i)\\s*(?:set implicit_transactions (on|off)|IF @@TRANCOUNT > 0 (COMMIT|ROLLBACK) TRAN)\\s*");
	// SQL_Latin1_General_CP1_CI_AS
	private static final byte[] COLLATION = { 0x09, 0x04, (byte) 0xD0, 0x00, 0x34 };
	private static final int PACKET_SIZE = 4096;

	private final ServerSocket server;
	private final String user;
	private final String password;
	private final String h2Url;

	public SqlServerStub(int port, String user, String password) throws Exception {
		this.user = user;
		this.password = password;
		this.h2Url = "jdbc:h2:mem:sqlserver" + DATABASES.incrementAndGet() + ";DB_CLOSE_DELAY=-1;MODE=MSSQLServer"
				+ ";CASE_INSENSITIVE_IDENTIFIERS=TRUE;IGNORECASE=TRUE";
		runScript(new String(SqlServerStub.class.getResourceAsStream("/schema.sql").readAllBytes(),
				StandardCharsets.UTF_8));
		this.server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
	}

	public static void main(String[] args) throws Exception {
		int port = 1433;
		String user = null;
		String password = null;
		List<Path> files = new ArrayList<Path>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("--port")) {
				port = Integer.parseInt(args[++i]);
			} else if (args[i].equals("--user")) {
				user = args[++i];
			} else if (args[i].equals("--password")) {
				password = args[++i];
			} else {
				files.add(Path.of(args[i]));
			}
		}
		if (user == null || password == null) {
			System.err.println("usage: SqlServerStub [--port 1433] --user NAME --password SECRET [file.sql ...]");
			System.exit(2);
		}
		SqlServerStub stub = new SqlServerStub(port, user, password);
		for (Path file : files) {
			stub.runScript(Files.readString(file));
		}
		System.out.println("SQL Server stand-in listening on localhost:" + stub.getPort());
		stub.serve();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	/** Runs a T-SQL script, its batches separated by GO lines. */
	public void runScript(String script) throws Exception {
		try (Connection h2 = DriverManager.getConnection(h2Url); Statement statement = h2.createStatement()) {
			for (String batch : BATCH_END.split(script)) {
				if (!batch.isBlank()) {
					statement.execute(translate(batch, new ArrayList<Integer>()));
				}
			}
		}
	}

	/** Accepts clients until the process ends; each one has a thread and an H2 session of its own. */
	public void serve() {
		while (true) {
			try {
				Socket socket = server.accept();
				Thread thread = new Thread(() -> session(socket));
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void session(Socket socket) {
		try (socket; Connection h2 = DriverManager.getConnection(h2Url)) {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			ByteArrayOutputStream message = new ByteArrayOutputStream();
			readMessage(in, message);
			send(out, preloginReply());
			message.reset();
			readMessage(in, message);
			Tokens reply = new Tokens();
			boolean loggedIn = login(message.toByteArray(), reply);
			send(out, reply);
			while (loggedIn) {
				message.reset();
				int type = readMessage(in, message);
				ByteBuffer body = ByteBuffer.wrap(message.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
				reply = new Tokens();
				if (type == 1) {
					body.position(body.getInt());
					batch(h2, utf16(body, body.remaining()), reply);
				} else if (type == 3) {
					body.position(body.getInt());
					rpc(h2, body, reply);
				} else {
					error(reply, 0xFD, "Unsupported TDS message type " + type);
				}
				send(out, reply);
			}
		} catch (EOFException | SocketException e) {
			// the client closed the connection
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static int readMessage(DataInputStream in, ByteArrayOutputStream message) throws IOException {
		int type;
		int status;
		do {
			type = in.readUnsignedByte();
			status = in.readUnsignedByte();
			byte[] data = new byte[in.readUnsignedShort() - 8];
			in.readFully(new byte[4]);
			in.readFully(data);
			message.write(data);
		} while ((status & 1) == 0);
		return type;
	}

	private static void send(OutputStream out, ByteArrayOutputStream message) throws IOException {
		byte[] data = message.toByteArray();
		int packet = 1;
		for (int at = 0; at == 0 || at < data.length; at += PACKET_SIZE - 8) {
			int length = Math.min(PACKET_SIZE - 8, data.length - at);
			boolean last = at + length >= data.length;
			out.write(new byte[] { 4, (byte) (last ? 1 : 0), (byte) ((length + 8) >> 8), (byte) (length + 8), 0, 0,
					(byte) packet++, 0 });
			out.write(data, at, length);
		}
		out.flush();
	}

	/** Version 15.0.2000 and encryption not supported, so the driver sends everything in clear. */
	private static Tokens preloginReply() {
		Tokens reply = new Tokens();
		reply.write(new byte[] { 0, 0, 11, 0, 6, 1, 0, 17, 0, 1, (byte) 0xFF, 15, 0, 0x07, (byte) 0xD0, 0, 0, 2 }, 0, 18);
		return reply;
	}

	private boolean login(byte[] message, Tokens reply) {
		ByteBuffer login = ByteBuffer.wrap(message).order(ByteOrder.LITTLE_ENDIAN);
		String loginUser = field(login, 40);
		byte[] secret = new byte[2 * login.getShort(46)];
		login.position(login.getShort(44));
		login.get(secret);
		for (int i = 0; i < secret.length; i++) {
			int b = (secret[i] & 0xFF) ^ 0xA5;
			secret[i] = (byte) ((b << 4) | (b >> 4));
		}
		if (!user.equals(loginUser) || !password.equals(new String(secret, StandardCharsets.UTF_16LE))) {
			reply.error(18456, 14, "Login failed for user '" + loginUser + "'.");
			reply.done(0xFD, 0x02, 0, 0);
			return false;
		}
		String database = field(login, 68);
		reply.write(0xAD);
		reply.shortLE(10 + 2 * "SQL Server stand-in".length());
		reply.write(1);
		reply.write(new byte[] { 0x74, 0, 0, 4 }, 0, 4);
		reply.bVarchar("SQL Server stand-in");
		reply.write(new byte[] { 15, 0, 0x07, (byte) 0xD0 }, 0, 4);
		reply.write(0xE3);
		reply.shortLE(3 + 2 * database.length());
		reply.write(1);
		reply.bVarchar(database);
		reply.write(0);
		reply.write(0xE3);
		reply.shortLE(8);
		reply.write(7);
		reply.write(5);
		reply.write(COLLATION, 0, 5);
		reply.write(0);
		reply.done(0xFD, 0, 0, 0);
		return true;
	}

	private static String field(ByteBuffer login, int offset) {
		ByteBuffer text = login.duplicate().order(ByteOrder.LITTLE_ENDIAN);
		text.position(login.getShort(offset));
		return utf16(text, 2 * login.getShort(offset + 2));
	}

	private static String utf16(ByteBuffer buffer, int length) {
		byte[] bytes = new byte[length];
		buffer.get(bytes);
		return new String(bytes, StandardCharsets.UTF_16LE);
	}

	/** An SQL batch: the driver's transaction commands first, then any SQL. */
	private void batch(Connection h2, String sql, Tokens reply) {
		Matcher command = TRANSACTION.matcher(sql);
		int at = 0;
		try {
			while (at < sql.length() && command.region(at, sql.length()).lookingAt()) {
				if (command.group(1) != null) {
					h2.setAutoCommit(command.group(1).equalsIgnoreCase("off"));
				} else if (command.group(2).equalsIgnoreCase("COMMIT")) {
					h2.commit();
				} else {
					h2.rollback();
				}
				at = command.end();
			}
		} catch (SQLException e) {
			error(reply, 0xFD, e.getMessage());
			return;
		}
		if (sql.substring(at).isBlank()) {
			reply.done(0xFD, 0, 0, 0);
		} else {
			execute(h2, sql.substring(at), null, reply, 0xFD);
		}
	}

	/** An RPC: only sp_executesql, with its NVARCHAR parameters. */
	private void rpc(Connection h2, ByteBuffer body, Tokens reply) {
		int procedure = (body.getShort() & 0xFFFF) == 0xFFFF ? body.getShort() : -1;
		if (procedure != 10) {
			error(reply, 0xFE, "Only sp_executesql is supported by the SQL Server stand-in");
			return;
		}
		body.getShort();
		List<String> values = new ArrayList<String>();
		while (body.hasRemaining()) {
			int nameLength = body.get() & 0xFF;
			body.position(body.position() + 2 * nameLength + 1);
			int type = body.get() & 0xFF;
			if (type != 0xE7) {
				error(reply, 0xFE, "Unsupported parameter type " + type);
				return;
			}
			int maxLength = body.getShort() & 0xFFFF;
			body.position(body.position() + 5);
			values.add(maxLength == 0xFFFF ? plp(body) : shortString(body));
		}
		if (execute(h2, values.get(0), values.subList(Math.min(2, values.size()), values.size()), reply, 0xFF)) {
			reply.write(0x79);
			reply.intLE(0);
			reply.done(0xFE, 0, 0xE0, 0);
		}
	}

	private static String shortString(ByteBuffer body) {
		int length = body.getShort() & 0xFFFF;
		return length == 0xFFFF ? null : utf16(body, length);
	}

	private static String plp(ByteBuffer body) {
		if (body.getLong() == -1) {
			return null;
		}
		ByteArrayOutputStream text = new ByteArrayOutputStream();
		for (int chunk = body.getInt(); chunk != 0; chunk = body.getInt()) {
			byte[] bytes = new byte[chunk];
			body.get(bytes);
			text.write(bytes, 0, chunk);
		}
		return new String(text.toByteArray(), StandardCharsets.UTF_16LE);
	}

	/**
	 * Runs one statement in H2 and writes its rows or update count, closed by a DONE token of the
	 * type given; an error goes back as an ERROR token. Returns whether it succeeded.
	 */
	private boolean execute(Connection h2, String sql, List<String> parameters, Tokens reply, int doneType) {
		List<Integer> order = new ArrayList<Integer>();
		String h2Sql = translate(sql, order);
		int more = doneType == 0xFF ? 1 : 0;
		try (PreparedStatement statement = h2.prepareStatement(h2Sql)) {
			for (int i = 0; i < order.size(); i++) {
				statement.setString(i + 1, parameters.get(order.get(i)));
			}
			if (statement.execute()) {
				try (ResultSet rows = statement.getResultSet()) {
					reply.done(doneType, 0x10 | more, 0xC1, reply.rows(rows));
				}
			} else {
				reply.done(doneType, 0x10 | more, 0xC5, statement.getUpdateCount());
			}
			return true;
		} catch (SQLException e) {
			error(reply, doneType == 0xFF ? 0xFE : doneType, e.getMessage());
			return false;
		}
	}

	private static void error(Tokens reply, int doneType, String message) {
		reply.error(50000, 16, message);
		reply.done(doneType, 0x02, 0, 0);
	}

	/**
	 * Turns the T-SQL that the program uses and H2 lacks into H2's: three-part names become
	 * schema.table, COLLATE goes, FORMAT becomes FORMATDATETIME, CREATE DATABASE and USE work on
	 * schemas, @Pn become ? (their numbers added to order), and UPDATE ... FROM is rewritten.
	 * String literals are left as they are.
	 */
	static String translate(String sql, List<Integer> order) {
		StringBuilder h2Sql = new StringBuilder();
		Matcher literal = LITERAL.matcher(sql);
		int at = 0;
		while (literal.find()) {
			h2Sql.append(translateCode(sql.substring(at, literal.start()), order)).append(literal.group());
			at = literal.end();
		}
		h2Sql.append(translateCode(sql.substring(at), order));
		return updateFrom(h2Sql.toString());
	}

	private static String translateCode(String code, List<Integer> order) {
		code = code.replaceAll("(?i)\\[?\\bdbo\\]?\\.", "")
				.replaceAll("(?i)\\s+COLLATE\\s+\\w+", "")
				.replaceAll("(?i)\\bFORMAT\\s*\\(", "FORMATDATETIME(")
				.replaceAll("(?i)\\bCREATE\\s+DATABASE\\b", "CREATE SCHEMA")
				.replaceAll("(?i)\\bUSE\\s+", "SET SCHEMA ");
		Matcher parameter = PARAMETER.matcher(code);
		while (parameter.find()) {
			order.add(Integer.parseInt(parameter.group(1)));
		}
		return parameter.replaceAll("?");
	}

	/**
	 * UPDATE t SET ... FROM (t AS a JOIN ...) WHERE ... becomes
	 * UPDATE t SET ... WHERE _ROWID_ IN (SELECT a._ROWID_ FROM (t AS a JOIN ...) WHERE ...).
	 */
	private static String updateFrom(String sql) {
		int update = keyword(sql, "UPDATE", 0);
		int set = keyword(sql, "SET", update);
		int from = keyword(sql, "FROM", set);
		if (update < 0 || set < 0 || from < 0) {
			return sql;
		}
		int where = keyword(sql, "WHERE", from);
		String target = sql.substring(update + 6, set).trim();
		String tables = sql.substring(from + 4, where < 0 ? sql.length() : where);
		Matcher alias = Pattern.compile(Pattern.quote(target) + "\\s+(?:AS\\s+)?(\\w+)", Pattern.CASE_INSENSITIVE)
				.matcher(tables);
		if (!alias.find()) {
			return sql;
		}
		return "UPDATE " + target + " SET " + sql.substring(set + 3, from) + " WHERE _ROWID_ IN (SELECT "
				+ alias.group(1) + "._ROWID_ FROM " + tables + (where < 0 ? "" : " WHERE " + sql.substring(where + 5))
				+ ")";
	}

	/** Where a keyword stands outside literals and parentheses, from a position on; -1 if nowhere. */
	private static int keyword(String sql, String word, int from) {
		if (from < 0) {
			return -1;
		}
		boolean quoted = false;
		int depth = 0;
		for (int i = from; i + word.length() <= sql.length(); i++) {
			char c = sql.charAt(i);
			if (c == '\'') {
				quoted = !quoted;
			} else if (!quoted && c == '(') {
				depth++;
			} else if (!quoted && c == ')') {
				depth--;
			} else if (!quoted && depth == 0 && sql.regionMatches(true, i, word, 0, word.length())
					&& (i == 0 || !isWordPart(sql.charAt(i - 1)))
					&& (i + word.length() == sql.length() || !isWordPart(sql.charAt(i + word.length())))) {
				return i;
			}
		}
		return -1;
	}

	private static boolean isWordPart(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '@';
	}

	/** A TDS token stream being written, little-endian. */
	private static class Tokens extends ByteArrayOutputStream {

		void shortLE(int value) {
			write(value);
			write(value >> 8);
		}

		void intLE(int value) {
			shortLE(value);
			shortLE(value >> 16);
		}

		void longLE(long value) {
			intLE((int) value);
			intLE((int) (value >> 32));
		}

		void chars(String text) {
			byte[] bytes = text.getBytes(StandardCharsets.UTF_16LE);
			write(bytes, 0, bytes.length);
		}

		void bVarchar(String text) {
			write(text.length());
			chars(text);
		}

		void done(int type, int status, int command, long count) {
			write(type);
			shortLE(status);
			shortLE(command);
			longLE(count);
		}

		void error(int number, int severity, String message) {
			write(0xAA);
			shortLE(4 + 1 + 1 + 2 + 2 * message.length() + 1 + 1 + 4);
			intLE(number);
			write(1);
			write(severity);
			shortLE(message.length());
			chars(message);
			write(0);
			write(0);
			intLE(1);
		}

		/**
		 * COLMETADATA and a ROW for each row: whole numbers as INTN, floating ones as FLTN, all
		 * else as NVARCHAR(max) text. Returns the count of rows.
		 */
		long rows(ResultSet rows) throws SQLException {
			ResultSetMetaData columns = rows.getMetaData();
			int count = columns.getColumnCount();
			int[] sizes = new int[count + 1];
			write(0x81);
			shortLE(count);
			for (int c = 1; c <= count; c++) {
				intLE(0);
				shortLE(1);
				switch (columns.getColumnType(c)) {
				case Types.TINYINT:
				case Types.SMALLINT:
				case Types.INTEGER:
					sizes[c] = 4;
					break;
				case Types.BIGINT:
					sizes[c] = 8;
					break;
				case Types.REAL:
				case Types.FLOAT:
				case Types.DOUBLE:
					sizes[c] = -8;
					break;
				default:
					sizes[c] = 0;
				}
				if (sizes[c] == 0) {
					write(0xE7);
					shortLE(0xFFFF);
					write(COLLATION, 0, 5);
				} else {
					write(sizes[c] > 0 ? 0x26 : 0x6D);
					write(Math.abs(sizes[c]));
				}
				bVarchar(columns.getColumnLabel(c));
			}
			long rowCount = 0;
			while (rows.next()) {
				rowCount++;
				write(0xD1);
				for (int c = 1; c <= count; c++) {
					if (sizes[c] == 0) {
						String text = rows.getString(c);
						if (text == null) {
							longLE(-1);
						} else {
							longLE(2L * text.length());
							if (!text.isEmpty()) {
								intLE(2 * text.length());
								chars(text);
							}
							intLE(0);
						}
						continue;
					}
					long value = sizes[c] > 0 ? rows.getLong(c) : Double.doubleToLongBits(rows.getDouble(c));
					if (rows.wasNull()) {
						write(0);
					} else {
						write(Math.abs(sizes[c]));
						for (int b = 0; b < Math.abs(sizes[c]); b++) {
							write((int) (value >> (8 * b)));
						}
					}
				}
			}
			return rowCount;
		}
	}
}
