/*
 * Drives the Synonyms tool window against the test database, with the alias table in
 * Supplier_MASTER as its target. Each test connects, then uses the search view, the Add grid or
 * the update view. Tests confirm through a Yes dialog, wait for the worker's closing dialog, and
 * check both the log and the alias rows by SQL. The update view is reached only by selecting
 * search rows and clicking Update, which is what openUpdateWindow does.
 */
package com.cyletra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import com.cyletra.main.SynonymsAppFrame;
import com.cyletra.sql.MsSqlConnection;
import com.cyletra.util.MyClipBoard;

public class SynonymsAppTest extends AppTestSupport {

	/**
	 * Prefix of the alias lookup; callers append a quoted alias with any apostrophe doubled.
	 */
	private static final String ALIASES = "SELECT x_party_alias_name, x_party_stnd_name FROM [Supplier_MASTER].[dbo].[PARTY_ALIAS] WHERE x_party_alias_name = ";

	private JTable search(SynonymsAppFrame frame, String kind, String text) throws Exception {
		typeSearch(frame, kind, text);
		click(field(frame, "butSearch"));
		return field(frame, "table");
	}

	/** Clicks the button, answers Yes and waits for the worker; returns the log. */
	private String confirm(SynonymsAppFrame frame, String button, String question, String outcome) throws Exception {
		assertEquals(question, clickAndAnswer(field(frame, button), "Yes"));
		assertEquals(outcome, answer("OK"));
		// The summary button is waited for only when the outcome starts with "Updates". The
		// empty-input outcome leaves the wait finishing at once.
		waitFor(() -> ((JButton) field(frame, "butShowUpdateSummary")).isEnabled() || !outcome.startsWith("Updates"));
		return field(frame, "updateLogs").toString();
	}

	private String update(SynonymsAppFrame frame) throws Exception {
		return confirm(frame, "butUpdateCommit", "Are you sure you want to Update database?",
				"Updates complete. Please see update logs for details");
	}

	/** Searches one alias and opens the update view on it with a new MDM Party Name. */
	private JTable openUpdateWindow(SynonymsAppFrame frame, String alias, String newName) throws Exception {
		JTable table = search(frame, "Source Party Name", alias);
		select(table, 0);
		click(field(frame, "butUpdate"));
		// In this view, column 1 holds the MDM (standard) name, the only value the update changes.
		onEdt(() -> table.setValueAt(newName, 0, 1));
		return table;
	}

	@Test
	void connectFillsTheFieldsRefusesBadInputAndSavesWhatWorked() throws Exception {
		Path saved = Path.of("Synonyms-db.properties");
		// The saved wrong password is loaded into the field, so the first Connect fails with the
		// driver's login error. Clearing the user name then hits the mandatory check. The
		// successful connect overwrites the file, with the password line blank and the database
		// that worked.
		Files.writeString(saved, "serverName = " + server() + "\nuserName = sa\npassword = wrong\ntableName = Supplier_MASTER\n");
		SynonymsAppFrame frame = fromEdt(SynonymsAppFrame::new);
		assertEquals("wrong", ((JTextField) field(frame, "tsqlServerPass")).getText());

		assertTrue(clickAndAnswer(field(frame, "butConnect"), "OK").contains("Login failed for user 'sa'"));
		assertTrue(((JButton) field(frame, "butConnect")).isShowing());
		onEdt(() -> ((JTextField) field(frame, "tsqlServerUsr")).setText(""));
		assertEquals("All parameters are mandatory.", clickAndAnswer(field(frame, "butConnect"), "OK"));

		connect(frame);
		assertEquals(List.of("serverName = " + server(), "userName = sa", "password = ",
				"tableName = ArubaParty_MASTER"), Files.readAllLines(saved));
	}

	@Test
	void searchByAliasOrStandardName() throws Exception {
		SynonymsAppFrame frame = openConnected(SynonymsAppFrame::new);
		assertEquals("Please specify Search String", clickAndAnswer(field(frame, "butSearch"), "OK"));

		JTable table = search(frame, "Source Party Name", "acme%");
		// The alias search ignores case, so "acme%" also finds "ACME Incorporated". Both aliases
		// share one standard name.
		assertEquals(Set.of("Acme Inc", "ACME Incorporated"), new HashSet<String>(column(table, 0)));
		assertEquals(List.of("Acme Corporation", "Acme Corporation"), column(table, 1));
		assertTrue(((JButton) field(frame, "butUpdate")).isEnabled());

		// A search by MDM name with an apostrophe and a wildcard finds the alias "O'Neil Corp.".
		search(frame, "MDM Party Name", "O'Neil%");
		assertEquals(List.of("O'Neil Corp."), column(table, 0));

		// The search kind stays on MDM Party Name. A miss shows a message and disables Update.
		onEdt(() -> ((JTextField) field(frame, "searchString")).setText("Nobody"));
		assertEquals("No Data Found", clickAndAnswer(field(frame, "butSearch"), "OK"));
		assertFalse(((JButton) field(frame, "butUpdate")).isEnabled());
	}

	@Test
	void selectAllSelectsEveryRowAndUncheckingClearsThem() throws Exception {
		SynonymsAppFrame frame = openConnected(SynonymsAppFrame::new);
		JTable table = search(frame, "Source Party Name", "%");

		click(field(frame, "selectAllButton"));
		// The % search finds five alias rows, which is what the toggle selects and then clears.
		assertEquals(5, table.getSelectedRowCount());
		click(field(frame, "selectAllButton"));
		assertEquals(0, table.getSelectedRowCount());
	}

	@Test
	void addWindowInsertsNewAliasesAndUpdatesExistingOnes() throws Exception {
		SynonymsAppFrame frame = openConnected(SynonymsAppFrame::new);
		// Add opens an editable grid of 50 rows. A new alias, "Wayne Enterprises", is inserted,
		// while the existing alias "Globex Ltd" has its standard name updated.
		click(field(frame, "butAdd"));
		JTable table = field(frame, "table");
		assertEquals(50, table.getRowCount());
		assertTrue(table.isCellEditable(0, 0) && table.isCellEditable(49, 1));
		onEdt(() -> {
			table.setValueAt("Wayne Enterprises", 0, 0);
			table.setValueAt("Wayne Corp", 0, 1);
			table.setValueAt("Globex Ltd", 1, 0);
			table.setValueAt("Globex Corporation", 1, 1);
		});

		confirm(frame, "butConfirm", "Are you sure you want to add database?",
				"Updates complete. Please see update logs for details");
		assertEquals(List.of(List.of("Wayne Enterprises", "Wayne Corp")), query(ALIASES + "'Wayne Enterprises'"));
		assertEquals(List.of(List.of("Globex Ltd", "Globex Corporation")), query(ALIASES + "'Globex Ltd'"));
	}

	@Test
	void addWindowSkipsBlankRowsLogsHalfFilledOnesAndFindsAnAliasWithAnApostrophe() throws Exception {
		SynonymsAppFrame frame = openConnected(SynonymsAppFrame::new);
		click(field(frame, "butAdd"));
		JTable table = field(frame, "table");
		onEdt(() -> {
			// Row 0 is blank and skipped without a log line. In rows 1 and 2 only one side is
			// filled, and the blank "  " counts as missing, so each is logged in row order and
			// nothing is written. The existing alias in row 3 is updated with its apostrophe
			// doubled.
			table.setValueAt("Lone Alias", 1, 0);
			table.setValueAt("  ", 1, 1);
			table.setValueAt("Lone Standard", 2, 1);
			table.setValueAt("O'Neil Corp.", 3, 0);
			table.setValueAt("O'Neil Corporation", 3, 1);
		});

		String logs = confirm(frame, "butConfirm", "Are you sure you want to add database?",
				"Updates complete. Please see update logs for details");
		assertTrue(logs.startsWith("MDM Party Name is mandatory for 'Lone Alias'\r\n\r\n"
				+ "Source Party Name is mandatory for 'Lone Standard'\r\n\r\n"
				+ "update [Supplier_MASTER].[dbo].[PARTY_ALIAS]set [x_party_stnd_name] = 'O''Neil Corporation'"));
		assertEquals(List.of(List.of("O'Neil Corp.", "O'Neil Corporation")), query(ALIASES + "'O''Neil Corp.'"));
		assertEquals(List.of(), query(ALIASES + "'Lone Alias'"));

		// Back and Add again give an empty grid, so the confirm reports that nothing was done.
		click(field(frame, "butBack"));
		click(field(frame, "butAdd"));
		confirm(frame, "butConfirm", "Are you sure you want to add database?",
				"No additions/updates made to the database due to empty input.");
	}

	@Test
	void updateWindowChangesTheStandardNameOfTheSelectedAlias() throws Exception {
		SynonymsAppFrame frame = openConnected(SynonymsAppFrame::new);
		// Only the chosen alias changes. "ACME Incorporated" keeps "Acme Corporation", and the
		// alias column stays read-only.
		JTable table = openUpdateWindow(frame, "Acme Inc", "Acme Group");
		assertTrue(((JButton) field(frame, "butUpdateCommit")).isShowing());
		assertFalse(table.isCellEditable(0, 0));

		update(frame);
		assertEquals(List.of(List.of("Acme Inc", "Acme Group")), query(ALIASES + "'Acme Inc'"));
		assertEquals(List.of(List.of("ACME Incorporated", "Acme Corporation")), query(ALIASES + "'ACME Incorporated'"));

		// A statement that fails (this table has no x_sr_num) is reported as failed.
		MsSqlConnection dbConnection = field(frame, "dbConnection");
		assertFalse(dbConnection.addToSynonymsDatabase("UPDATE [Supplier_MASTER].[dbo].[PARTY_ALIAS] SET x_party_stnd_name = NULL WHERE x_sr_num = 1", new StringBuffer()));
	}

	@Test
	void ctrlCopiesPastesAndUndoesMdmPartyNames() throws Exception {
		SynonymsAppFrame frame = openConnected(SynonymsAppFrame::new);
		JTable table = search(frame, "Source Party Name", "%");
		click(field(frame, "selectAllButton"));
		click(field(frame, "butUpdate"));
		MyClipBoard clipBoard = field(frame, "clipBoard");
		List<String> names = column(table, 1);

		select(table, 0, 1);
		ctrl(table, KeyEvent.VK_C);
		assertEquals(names.subList(0, 2), clipBoard.getData());
		select(table, 3);
		ctrl(table, KeyEvent.VK_V);
		assertEquals(List.of(names.get(0), names.get(1), names.get(2), names.get(0), names.get(1)), column(table, 1));
		ctrl(table, KeyEvent.VK_Z);
		assertEquals(names, column(table, 1));

		// A paste, then Back and an update window of other rows: Ctrl+Z there has nothing to undo.
		select(table, 3);
		ctrl(table, KeyEvent.VK_V);
		// Back drops the pending paste, and the fresh update view on row 0 has nothing to undo.
		click(field(frame, "butBack"));
		select(table, 0);
		click(field(frame, "butUpdate"));
		ctrl(table, KeyEvent.VK_Z);
		assertEquals(names.subList(0, 1), column(table, 1));
	}

	@Test
	void summaryBackAndCloseAfterAnUpdate() throws Exception {
		SynonymsAppFrame frame = openConnected(SynonymsAppFrame::new);
		JTable table = openUpdateWindow(frame, "Globex Ltd", "Globex Group");
		String logs = update(frame);

		click(field(frame, "butShowUpdateSummary"));
		JFrame summary = field(frame, "updateSummaryFrame");
		assertEquals(logs, find(summary, JTextArea.class, null).getText());
		// The update statement matches both the alias and its old standard name. The log entry
		// ends with the result line and then blank lines.
		assertEquals("Update [Supplier_MASTER].[dbo].[PARTY_ALIAS] SET x_party_stnd_name = 'Globex Group' WHERE "
				+ "x_party_alias_name = 'Globex Ltd' and x_party_stnd_name = 'Globex'\r\nResult: Success\r\n\r\n\r\n", logs);
		click(field(frame, "butClose"));
		assertFalse(summary.isShowing());

		// Back reruns the search, so the table shows the committed "Globex Group".
		click(field(frame, "butBack"));
		assertTrue(((JButton) field(frame, "butSearch")).isShowing());
		assertEquals(List.of("Globex Group"), column(table, 1));

		MsSqlConnection dbConnection = field(frame, "dbConnection");
		click(field(frame, "butCloseApp"));
		assertFalse(frame.isShowing());
		assertFalse(frame.isAppRunning());
		assertTrue(((Connection) field(dbConnection, "conn_a_Master")).isClosed());
	}
}
