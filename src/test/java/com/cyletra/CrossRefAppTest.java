/*
 * Drives the X-Ref tool window from start to finish against the test database. Each test opens a
 * CrossRefAppFrame, connects, searches, moves to the update view and updates. It then checks the
 * window through its private fields, read by reflection, and checks the tables with SQL queries.
 * The update view is reached only through a search, Select All and Next, in that order, which is
 * what openUpdateWindow does. The base class reloads the sample rows before each test, so every
 * test starts from the same data: for example, a search for % finds six cross-reference rows.
 */
package com.cyletra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import com.cyletra.main.CrossRefAppFrame;
import com.cyletra.sql.MsSqlConnection;
import com.cyletra.util.MyClipBoard;
import com.cyletra.util.XrefUpdateThread;

public class CrossRefAppTest extends AppTestSupport {

	/**
	 * Prefix of the cross-reference lookup. Callers append a quoted source party id such as 'S100'
	 * and get back the MDM party id and the organization name.
	 */
	private static final String XREF = "SELECT x_mdm_party_id, x_organization FROM [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] WHERE x_srce_party_id = ";

	/** Searches, selects all the rows found and opens the update view on them. */
	private JTable openUpdateWindow(CrossRefAppFrame frame, String kind, String text) throws Exception {
		// Next needs selected rows, so the search and Select All must come first; the returned
		// table is the same JTable, now showing the update view.
		typeSearch(frame, kind, text);
		click(field(frame, "butSearch"));
		click(field(frame, "selectAllButton"));
		click(field(frame, "butNext"));
		return field(frame, "table");
	}

	/** Clicks Update, answers Yes and waits for the worker; returns the update log. */
	private String update(CrossRefAppFrame frame) throws Exception {
		// The confirm dialog is modal, so it is answered while the click is still running. The
		// second dialog only appears once the worker has finished its statements.
		assertEquals("Are you sure you want to update database?", clickAndAnswer(field(frame, "butUpdate"), "Yes"));
		assertEquals("Updates complete. Please see update logs for details", answer("OK"));
		// The summary button is enabled only after the worker is done, so waiting for it makes
		// sure updateLogs is complete before it is read.
		waitFor(((JButton) field(frame, "butShowUpdateSummary"))::isEnabled);
		return field(frame, "updateLogs").toString();
	}

	@Test
	void connectFillsTheFieldsRefusesBadInputAndSavesWhatWorked() throws Exception {
		// The frame reads this properties file in the working directory when it is built, so the
		// file must be written before the constructor runs.
		Path saved = Path.of("X-Ref-db.properties");
		Files.writeString(saved, "serverName = " + server() + "\nuserName = sa\npassword = Secret1\ntableName = mdmdev\n");
		CrossRefAppFrame frame = fromEdt(CrossRefAppFrame::new);
		assertEquals(server(), ((JTextField) field(frame, "tsqlServer")).getText());
		assertEquals("mdmdev", ((JTextField) field(frame, "tsqlDbName")).getText());

		// An empty database name is enough to be refused. A wrong password then gets the driver's
		// login error, and the frame stays on the Connect view.
		typeConnection(frame, server(), USER, PASSWORD, "");
		assertEquals("All parameters are mandatory.", clickAndAnswer(field(frame, "butConnect"), "OK"));
		typeConnection(frame, server(), USER, "wrong", "ArubaParty_MASTER");
		assertTrue(clickAndAnswer(field(frame, "butConnect"), "OK").contains("Login failed for user 'sa'"));
		assertTrue(((JButton) field(frame, "butConnect")).isShowing());

		// The file is deleted so that the file checked below can only have been written by the
		// successful connect. The file holds the server, user and database that worked, with the
		// password line left blank.
		Files.delete(saved);
		connect(frame);
		assertEquals(List.of("serverName = " + server(), "userName = sa", "password = ",
				"tableName = ArubaParty_MASTER"), Files.readAllLines(saved));
	}

	@Test
	void searchBySourcePartyMdmPartyOrSourceSystem() throws Exception {
		CrossRefAppFrame frame = openConnected(CrossRefAppFrame::new);
		JTable table = field(frame, "table");
		// An empty search string is refused before any query is run.
		assertEquals("Please specify searchString", clickAndAnswer(field(frame, "butSearch"), "OK"));

		// The lowercase "acme inc" still finds "Acme Inc", so the name search ignores case. The
		// row has ten columns: MDM id, source name, MDM name, system, source id and the address
		// fields.
		typeSearch(frame, "Source Party Name", "acme inc");
		click(field(frame, "butSearch"));
		assertEquals(List.of(List.of("101", "Acme Inc", "Acme Corporation", "SAP", "S100", "1 Main Street",
				"Springfield", "Illinois", "62701", "United States")),
				fromEdt(() -> ((DefaultTableModel) table.getModel()).getDataVector()));
		// A % wildcard is passed through to the query: acme% matches both the SAP row S100 and the
		// ORACLE row O200.
		typeSearch(frame, "Source Party Name", "acme%");
		click(field(frame, "butSearch"));
		assertEquals(Set.of("S100", "O200"), new HashSet<String>(column(table, 4)));

		typeSearch(frame, "MDM Party Name", "Initech");
		click(field(frame, "butSearch"));
		assertEquals(List.of("104", "105"), column(table, 0));

		typeSearch(frame, "Source System Name", "SAP");
		click(field(frame, "butSearch"));
		assertEquals(List.of("S100", "S300"), column(table, 4));
		assertTrue(((JButton) field(frame, "butNext")).isEnabled());

		// When no rows are found, the table is reset to 50 empty rows and Next is disabled, so the
		// update view cannot open on stale rows.
		typeSearch(frame, "Source System Name", "Nobody%");
		assertEquals("No Data Found", clickAndAnswer(field(frame, "butSearch"), "OK"));
		assertEquals(Collections.nCopies(50, null), column(table, 0));
		assertFalse(((JButton) field(frame, "butNext")).isEnabled());
	}

	@Test
	void selectAllSelectsEveryRowAndUncheckingClearsThem() throws Exception {
		CrossRefAppFrame frame = openConnected(CrossRefAppFrame::new);
		JTable table = field(frame, "table");
		typeSearch(frame, "Source System Name", "%");
		click(field(frame, "butSearch"));

		// The button toggles: the first click selects all six rows that % found, and the second
		// click clears the selection.
		click(field(frame, "selectAllButton"));
		assertEquals(6, table.getSelectedRowCount());
		click(field(frame, "selectAllButton"));
		assertEquals(0, table.getSelectedRowCount());
	}

	@Test
	void openUpdateWindowShowsOnlyTheSelectedRowsWithOnlyTheMdmNameEditable() throws Exception {
		CrossRefAppFrame frame = openConnected(CrossRefAppFrame::new);
		JTable table = field(frame, "table");
		typeSearch(frame, "Source System Name", "SAP");
		click(field(frame, "butSearch"));
		// Next with nothing selected only shows a message and stays on the search view.
		assertEquals("Please select records to update.", clickAndAnswer(field(frame, "butNext"), "OK"));

		// Only the second SAP row, S300, is selected, so the update view shows just that row. In
		// that view, only column 2, the MDM party name, accepts edits.
		select(table, 1);
		click(field(frame, "butNext"));
		assertTrue(((JButton) field(frame, "butUpdate")).isShowing());
		assertEquals(List.of("S300"), column(table, 4));
		for (int column = 0; column < 10; column++) {
			assertEquals(column == 2, table.isCellEditable(0, column));
		}
	}

	@Test
	void ctrlCopiesPastesAndUndoesMdmPartyNames() throws Exception {
		CrossRefAppFrame frame = openConnected(CrossRefAppFrame::new);
		JTable table = openUpdateWindow(frame, "Source System Name", "SAP");
		MyClipBoard clipBoard = field(frame, "clipBoard");

		// Copying rows 0 and 1 puts their MDM names on the tool's clipboard. Pasting into row 1
		// writes values downward from the first selected row. "Acme Corporation" lands in row 1,
		// and "Globex" has no row 2 to go to in this two-row view. A single Ctrl+Z then restores
		// the column.
		select(table, 0, 1);
		ctrl(table, KeyEvent.VK_C);
		assertEquals(List.of("Acme Corporation", "Globex"), clipBoard.getData());
		select(table, 1);
		ctrl(table, KeyEvent.VK_V);
		assertEquals(List.of("Acme Corporation", "Acme Corporation"), column(table, 2));
		ctrl(table, KeyEvent.VK_Z);
		assertEquals(List.of("Acme Corporation", "Globex"), column(table, 2));

		// A paste, then Back and an update view of other rows: Ctrl+Z there has nothing to undo.
		select(table, 1);
		// Back reruns the search and drops the unsaved paste. Opening the update view again on row
		// 0 starts with an empty undo history, so Ctrl+Z leaves "Acme Corporation" in place.
		ctrl(table, KeyEvent.VK_V);
		click(field(frame, "butBack"));
		select(table, 0);
		click(field(frame, "butNext"));
		ctrl(table, KeyEvent.VK_Z);
		assertEquals(List.of("Acme Corporation"), column(table, 2));

		// While a cell editor is open, the key goes to the editor component, and Ctrl+C copies the
		// typed text rather than the stored cell value.
		onEdt(() -> {
			table.editCellAt(0, 2);
			((JTextField) table.getEditorComponent()).setText("Typed Name");
		});
		ctrl(table.getEditorComponent(), KeyEvent.VK_C);
		assertEquals(List.of("Typed Name"), clipBoard.getData());
	}

	@Test
	void pasteFollowsTheRulesOfKeyPressed() throws Exception {
		CrossRefAppFrame frame = openConnected(CrossRefAppFrame::new);
		MyClipBoard clipBoard = field(frame, "clipBoard");
		JTable table = field(frame, "table");
		typeSearch(frame, "Source System Name", "%");
		click(field(frame, "butSearch"));
		select(table, 0);
		ctrl(table, KeyEvent.VK_C);
		// Keys pressed in the search view are ignored, so the clipboard stays empty.
		assertNull(clipBoard.getData(), "the keys act only in the update view");

		table = openUpdateWindow(frame, "Source System Name", "%");
		assertEquals(Arrays.asList("Acme Corporation", "Acme Corporation", "Globex", "O'Neil Corp", "Initech",
				"Initech"), column(table, 2));

		// More values than selected rows: down from the first selected row, up to the last row.
		select(table, 2, 3, 4);
		ctrl(table, KeyEvent.VK_C);
		select(table, 4);
		ctrl(table, KeyEvent.VK_V);
		assertEquals(Arrays.asList("Acme Corporation", "Acme Corporation", "Globex", "O'Neil Corp", "Globex",
				"O'Neil Corp"), column(table, 2));
		ctrl(table, KeyEvent.VK_Z);
		ctrl(table, KeyEvent.VK_Z);
		assertEquals(Arrays.asList("Acme Corporation", "Acme Corporation", "Globex", "O'Neil Corp", "Initech",
				"Initech"), column(table, 2));

		// Fewer values than selected rows: they pair up to the shorter list.
		select(table, 2, 3);
		ctrl(table, KeyEvent.VK_C);
		select(table, 0, 1, 5);
		ctrl(table, KeyEvent.VK_V);
		assertEquals(Arrays.asList("Globex", "O'Neil Corp", "Globex", "O'Neil Corp", "Initech", "Initech"),
				column(table, 2));

		// One value fills every selected row.
		select(table, 3);
		ctrl(table, KeyEvent.VK_C);
		select(table, 0, 2, 4);
		ctrl(table, KeyEvent.VK_V);
		assertEquals(Arrays.asList("O'Neil Corp", "O'Neil Corp", "O'Neil Corp", "O'Neil Corp", "O'Neil Corp",
				"Initech"), column(table, 2));
		ctrl(table, KeyEvent.VK_Z);
		assertEquals(Arrays.asList("Globex", "O'Neil Corp", "Globex", "O'Neil Corp", "Initech", "Initech"),
				column(table, 2));
	}

	@Test
	void updateMakesANewPartyForANewNameAndMovesARowToAnExistingOne() throws Exception {
		// The default zone is shifted so that local time is 15:00 now, both for this run and for
		// the database. For example, at 09 UTC: (15 - 9 + 36) % 24 - 12 = 6, which gives UTC+6.
		// The created-date check below compares against LocalDateTime.now in that same zone.
		clockAt(15);
		CrossRefAppFrame frame = openConnected(CrossRefAppFrame::new);
		JTable table = openUpdateWindow(frame, "Source System Name", "SAP");
		onEdt(() -> {
			// Row 0 gets a name that no party has yet. Row 1's editor is left open holding an
			// existing name, and the checks below show that the typed text is still what gets
			// saved.
			table.setValueAt("Acme Global", 0, 2);
			table.editCellAt(1, 2);
			((JTextField) table.getEditorComponent()).setText("Acme Corporation");
		});

		update(frame);
		JProgressBar progressBar = (JProgressBar) field(frame, "progressBar");
		waitFor(() -> progressBar.getValue() == 100);

		// Ids come back as floating-point text, as in "101.0". A new party gets a negative id, so
		// the text is parsed as a double and then cast to int to look it up in PARTY.
		String newId = query(XREF + "'S100'").get(0).get(0);
		assertTrue(Double.parseDouble(newId) < 0);
		assertEquals("Acme Global", query(XREF + "'S100'").get(0).get(1));
		int id = (int) Double.parseDouble(newId);
		List<String> party = query("SELECT x_party_name, x_last_created_date FROM [ArubaParty_MASTER].[dbo].[PARTY] WHERE x_party_id = '" + id + "'").get(0);
		assertEquals("Acme Global", party.get(0));
		// The new party's created date must lie within five minutes of now, in either direction.
		assertTrue(Duration.between(Timestamp.valueOf(party.get(1)).toLocalDateTime(), LocalDateTime.now()).abs().toMinutes() < 5);
		// For the new name, an alias row linking "Acme Inc" to "Acme Global" is found in the
		// Supplier_MASTER alias table. Another alias row with the new id as x_sr_num is in the
		// master table, along with one row in each of the two mdmdev staging tables, keyed by
		// party id and by source id.
		assertEquals(List.of(List.of("Acme Global")), query(
				"SELECT x_party_stnd_name FROM [Supplier_MASTER].[dbo].[PARTY_ALIAS] WHERE x_party_alias_name = 'Acme Inc' AND x_party_stnd_name <> 'Acme Corporation'"));
		assertEquals(List.of(List.of("Acme Inc", "Acme Global")), query(
				"SELECT x_party_alias_name, x_party_stnd_name FROM [ArubaParty_MASTER].[dbo].[PARTY_ALIAS] WHERE x_sr_num = " + id));
		assertEquals(List.of(List.of("Acme Global", "SAP")), query(
				"SELECT PARTY_NAME, SourceSys FROM [mdmdev].[dbo].[StagePartyMDMAudit2OrgUpdateDC] WHERE PARTY_ID = " + id));
		assertEquals(List.of(List.of(newId, "Acme Global")), query(
				"SELECT OrgID, o_organization FROM [mdmdev].[dbo].[StageXrefPartyMDMAudit2XrefOrgUpdateDC] WHERE PushID = 'S100'"));

		// S300 takes the existing name, so it moves to party 101 with no new party made. Its alias
		// rows in both databases and its staging row point to "Acme Corporation".
		assertEquals(List.of(List.of("101.0", "Acme Corporation")), query(XREF + "'S300'"));
		assertEquals(List.of(List.of("Acme Corporation")), query(
				"SELECT x_party_stnd_name FROM [ArubaParty_MASTER].[dbo].[PARTY_ALIAS] WHERE x_party_alias_name = 'Globex Ltd'"));
		assertEquals(List.of(List.of("Acme Corporation")), query(
				"SELECT x_party_stnd_name FROM [Supplier_MASTER].[dbo].[PARTY_ALIAS] WHERE x_party_alias_name = 'Globex Ltd'"));
		assertEquals(List.of(List.of("101.0", "Acme Corporation")), query(
				"SELECT OrgID, o_organization FROM [mdmdev].[dbo].[StageXrefPartyMDMAudit2XrefOrgUpdateDC] WHERE PushID = 'S300'"));
	}

	@Test
	void updateFindsANameWithAnApostropheAndOnlyLogsANameUnderTwoIds() throws Exception {
		CrossRefAppFrame frame = openConnected(CrossRefAppFrame::new);
		// The ORACLE rows are O200 and O600. "O'Neil Corp" must be quoted with a doubled
		// apostrophe to be found: it resolves to the existing party 103, and the PARTY count stays
		// at one.
		JTable table = openUpdateWindow(frame, "Source System Name", "ORACLE");
		onEdt(() -> {
			table.setValueAt("O'Neil Corp", 0, 2);
			table.setValueAt("Initech", 1, 2);
		});

		String logs = update(frame);
		assertEquals(List.of(List.of("103.0", "O'Neil Corp")), query(XREF + "'O200'"));
		assertEquals(List.of(List.of("1")), query(
				"SELECT count(*) FROM [ArubaParty_MASTER].[dbo].[PARTY] WHERE x_party_name = 'O''Neil Corp'"));
		// "Initech" belongs to two parties (104 and 105, as the MDM name search shows). The lookup
		// finds more than one id, so the row is only logged, and O600 keeps party 105.
		assertTrue(logs.contains("Failed Reason : More than one records returned by the databe"));
		assertEquals(List.of(List.of("105.0", "Initech")), query(XREF + "'O600'"));
	}

	@Test
	void aFailingStatementRollsItsRowBack() throws Exception {
		CrossRefAppFrame frame = openConnected(CrossRefAppFrame::new);
		JTable table = openUpdateWindow(frame, "Source Party Name", "Acme Inc");
		onEdt(() -> table.setValueAt("Acme Global", 0, 2));
		// Renaming the staging table makes one of the row's statements fail. The finally block
		// renames it back even when an assertion inside fails.
		execute("ALTER TABLE [mdmdev].[dbo].[StageXrefPartyMDMAudit2XrefOrgUpdateDC] RENAME TO Moved");
		try {
			assertTrue(update(frame).contains("Result: Failed"));
			MsSqlConnection msSqlConn = field(frame, "msSqlConn");
			// The connection method reports failure by returning false rather than throwing.
			assertFalse(msSqlConn.updateDatabaseUsingProcedureNew(List.of(
					"UPDATE [mdmdev].[dbo].[StageXrefPartyMDMAudit2XrefOrgUpdateDC] SET OrgID = 1"), new StringBuffer()));
		} finally {
			execute("ALTER TABLE [mdmdev].[dbo].[Moved] RENAME TO StageXrefPartyMDMAudit2XrefOrgUpdateDC");
		}

		// None of the row's changes survive the failed statement. The xref row is unchanged, and
		// no alias or party named "Acme Global" exists.
		assertEquals(List.of(List.of("101.0", "Acme Corporation")), query(XREF + "'S100'"));
		assertEquals(List.of(List.of("0")), query(
				"SELECT count(*) FROM [Supplier_MASTER].[dbo].[PARTY_ALIAS] WHERE x_party_stnd_name = 'Acme Global'"));
		assertEquals(List.of(List.of("0")),
				query("SELECT count(*) FROM [ArubaParty_MASTER].[dbo].[PARTY] WHERE x_party_name = 'Acme Global'"));
	}

	@Test
	void aPartyIdThatIsNotANumberIsOnlyLoggedAndNoChangesNothing() throws Exception {
		// The worker is built directly on a one-row table whose party id is "10x". It shows a
		// dialog at the end, which must be answered before get() can return. The log names the row
		// counted from 1 and ends with CRLF.
		JTable table = new JTable(new DefaultTableModel(new Object[][] {
				{ "10x", "Acme Inc", "Acme Global", "SAP", "S100", null, null, null, null, null } }, new String[10]));
		MsSqlConnection connection = new MsSqlConnection(server(), USER, PASSWORD, "ArubaParty_MASTER");
		StringBuffer logs = new StringBuffer();
		XrefUpdateThread worker = new XrefUpdateThread(table, connection, logs, new JProgressBar(), new JButton());
		worker.execute();
		answer("OK");
		worker.get();
		assertEquals("Unable to update database for row 1 since party id '10x' is not a number\r\n", logs.toString());

		CrossRefAppFrame frame = openConnected(CrossRefAppFrame::new);
		JTable updateTable = openUpdateWindow(frame, "Source Party Name", "Acme Inc");
		onEdt(() -> updateTable.setValueAt("Acme Global", 0, 2));
		// Answering No to the confirmation runs no update, so S100 keeps its original party.
		assertEquals("Are you sure you want to update database?", clickAndAnswer(field(frame, "butUpdate"), "No"));
		assertEquals(List.of(List.of("101.0", "Acme Corporation")), query(XREF + "'S100'"));
	}

	@Test
	void updateSummaryShowsTheLogOfTheLastUpdateAndCloseHidesIt() throws Exception {
		CrossRefAppFrame frame = openConnected(CrossRefAppFrame::new);
		JTable table = openUpdateWindow(frame, "Source Party Name", "Globex Ltd");
		onEdt(() -> table.setValueAt("Acme Corporation", 0, 2));
		update(frame);

		click(field(frame, "butShowUpdateSummary"));
		JFrame summary = field(frame, "updateSummaryFrame");
		assertTrue(summary.isShowing());
		String text = find(summary, JTextArea.class, null).getText();
		// The summary shows the whole log of the last update: the count query on the chosen name,
		// then the UPDATE statement, and finally the result line followed by a blank line.
		assertTrue(text.startsWith("SELECT count(*) FROM [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] WHERE x_organization = 'Acme Corporation'"));
		assertTrue(text.contains("UPDATE [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] SET x_organization = 'Acme Corporation'"));
		assertTrue(text.endsWith("Result: Success\r\n\r\n"));
		click(field(frame, "butClose"));
		assertFalse(summary.isShowing());
	}

	@Test
	void backRerunsTheLastSearch() throws Exception {
		CrossRefAppFrame frame = openConnected(CrossRefAppFrame::new);
		JTable table = openUpdateWindow(frame, "Source Party Name", "Globex Ltd");
		// The database is changed after the update view opened. Back must run the search again,
		// because it then shows the new name, and the column is read-only again in the search
		// view.
		execute("UPDATE [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] SET x_organization = 'Globex Group' WHERE x_srce_party_id = 'S300'");

		click(field(frame, "butBack"));
		assertTrue(((JButton) field(frame, "butSearch")).isShowing());
		assertEquals(List.of("Globex Group"), column(table, 2));
		assertFalse(table.isCellEditable(0, 2));
	}

	@Test
	void closeHidesTheToolAndClosesItsConnection() throws Exception {
		CrossRefAppFrame frame = openConnected(CrossRefAppFrame::new);
		MsSqlConnection msSqlConn = field(frame, "msSqlConn");

		// Closing the tool hides it, clears its running flag and closes its database connection.
		click(field(frame, "butCloseApp"));
		assertFalse(frame.isShowing());
		assertFalse(frame.isAppRunning());
		assertTrue(((Connection) field(msSqlConn, "conn_a_Master")).isClosed());
	}
}
