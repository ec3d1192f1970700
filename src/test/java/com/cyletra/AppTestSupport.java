package com.cyletra;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.h2.util.DateTimeUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

import sqlserver.SqlServerStub;

/**
 * Runs the SQL Server stand-in for the whole test run with the sample rows loaded afresh before
 * each test, and drives the frames as a user does: clicks, typed values, keys and answers to the
 * dialogs they show.
 */
public abstract class AppTestSupport {

	static final String USER = "sa";
	static final String PASSWORD = "Secret1";
	private static final TimeZone ZONE = TimeZone.getDefault();
	private static SqlServerStub stub;

	static synchronized String server() throws Exception {
		if (stub == null) {
			stub = new SqlServerStub(0, USER, PASSWORD);
			Thread thread = new Thread(stub::serve);
			thread.setDaemon(true);
			thread.start();
		}
		return "localhost:" + stub.getPort();
	}

	@BeforeEach
	void loadSampleRows() throws Exception {
		server();
		stub.runScript(Files.readString(Path.of(System.getProperty("basedir"), "stubs", "sample-data.sql")));
	}

	@AfterEach
	void closeWindows() throws Exception {
		onEdt(() -> {
			for (Window window : Window.getWindows()) {
				window.dispose();
			}
		});
		TimeZone.setDefault(ZONE);
		DateTimeUtils.resetCalendar();
	}

	/** Moves the clock of this run, the stand-in's too, to a time zone where it is that hour now. */
	static void clockAt(int hour) {
		int utc = LocalTime.now(ZoneOffset.UTC).getHour();
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours((hour - utc + 36) % 24 - 12)));
		DateTimeUtils.resetCalendar();
	}

	/** The rows of a query run through the real driver, each value as text. */
	static List<List<String>> query(String sql) throws Exception {
		List<List<String>> rows = new ArrayList<List<String>>();
		try (Connection connection = connection(); Statement statement = connection.createStatement();
				ResultSet result = statement.executeQuery(sql)) {
			while (result.next()) {
				List<String> row = new ArrayList<String>();
				for (int c = 1; c <= result.getMetaData().getColumnCount(); c++) {
					row.add(result.getString(c));
				}
				rows.add(row);
			}
		}
		return rows;
	}

	static void execute(String sql) throws Exception {
		try (Connection connection = connection(); Statement statement = connection.createStatement()) {
			statement.execute(sql);
		}
	}

	private static Connection connection() throws Exception {
		return DriverManager.getConnection("jdbc:sqlserver://" + server() + ";database=ArubaParty_MASTER;", USER,
				PASSWORD);
	}

	@SuppressWarnings("unchecked")
	static <T> T field(Object owner, String name) {
		try {
			Field field = owner.getClass().getDeclaredField(name);
			field.setAccessible(true);
			return (T) field.get(owner);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void onEdt(Runnable action) throws Exception {
		SwingUtilities.invokeAndWait(action);
	}

	static <T> T fromEdt(Callable<T> action) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(action.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	/** Clicks a button whose action shows no dialog. */
	static void click(AbstractButton button) throws Exception {
		onEdt(button::doClick);
	}

	/** Clicks a button, answers the dialog that it shows and returns the dialog's message. */
	static String clickAndAnswer(AbstractButton button, String answer) throws Exception {
		SwingUtilities.invokeLater(button::doClick);
		String message = answer(answer);
		onEdt(() -> {
		});
		return message;
	}

	/** Waits for a dialog, clicks its button of that text and returns its message. */
	static String answer(String answer) throws Exception {
		AtomicReference<JOptionPane> pane = new AtomicReference<JOptionPane>();
		waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()) {
					pane.set(find(window, JOptionPane.class, null));
				}
			}
			return pane.get() != null;
		});
		String message = String.valueOf(pane.get().getMessage());
		onEdt(() -> find(pane.get(), JButton.class, answer).doClick());
		return message;
	}

	static void waitFor(BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 200; i++) {
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("waited 10 seconds in vain");
	}

	/** The first component of a type inside a container, of that text when text is given. */
	static <T extends Component> T find(Container container, Class<T> type, String text) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && (text == null
					|| component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	static <F extends JFrame> F openConnected(Callable<F> tool) throws Exception {
		return connect(fromEdt(tool));
	}

	/** Types the four values into a tool's Connect view and clicks Connect; the search view opens. */
	static <F extends JFrame> F connect(F frame) throws Exception {
		typeConnection(frame, server(), USER, PASSWORD, "ArubaParty_MASTER");
		click(field(frame, "butConnect"));
		assertTrue(((JButton) field(frame, "butSearch")).isShowing());
		return frame;
	}

	static void typeConnection(JFrame frame, String server, String user, String password, String database)
			throws Exception {
		onEdt(() -> {
			((JTextField) field(frame, "tsqlServer")).setText(server);
			((JTextField) field(frame, "tsqlServerUsr")).setText(user);
			((JTextField) field(frame, "tsqlServerPass")).setText(password);
			((JTextField) field(frame, "tsqlDbName")).setText(database);
		});
	}

	static void typeSearch(JFrame frame, String kind, String text) throws Exception {
		click(find(frame, JRadioButton.class, kind));
		onEdt(() -> ((JTextField) field(frame, "searchString")).setText(text));
	}

	/** Presses Ctrl with a key in the table, as the keyboard does. */
	static void ctrl(Component target, int keyCode) throws Exception {
		onEdt(() -> target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
				InputEvent.CTRL_DOWN_MASK, keyCode, KeyEvent.CHAR_UNDEFINED)));
	}

	/** The values of one column of the table, row by row. */
	static List<String> column(JTable table, int column) throws Exception {
		return fromEdt(() -> {
			List<String> values = new ArrayList<String>();
			for (int row = 0; row < table.getRowCount(); row++) {
				values.add((String) table.getValueAt(row, column));
			}
			return values;
		});
	}

	static void select(JTable table, int... rows) throws Exception {
		onEdt(() -> {
			table.clearSelection();
			for (int row : rows) {
				table.addRowSelectionInterval(row, row);
			}
		});
	}
}
