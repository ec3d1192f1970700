/*
 * Applies corrections listed in a JTable to SQL Server party, alias, cross-reference and staging
 * tables on a SwingWorker background thread. For each row, doInBackground parses the numeric id in
 * column 0 and asks the connection whether the column 2 name already has a party. It then builds
 * an insert set or an update set of SQL strings and hands them to updateDatabaseUsingProcedureNew.
 * Per-row messages go into the shared updateLogs buffer, which the connection calls also append
 * to. Progress is published after each handled row, and the summary button is enabled only after
 * the completion dialog closes.
 */
package com.cyletra.util;

import com.cyletra.sql.MsSqlConnection;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

/**
 * The worker runs once: the caller constructs it with the table, connection, log buffer and UI
 * controls, then executes it. The Integer result is always 1, and no intermediate String chunks
 * are published.
 */
public class XrefUpdateThread extends SwingWorker<Integer, String>
{

	JTable			 table;
	MsSqlConnection	msSqlConn;
	/**
	 * Caller-owned buffer that collects every skip, failure and connection message, which the
	 * caller reads once the summary button is enabled.
	 */
	StringBuffer	updateLogs;
	JProgressBar progressBar;
	/**
	 * Last percentage passed to setProgress, from 0 to 100, written on the worker thread.
	 */
	int completedCount;
	JButton 	butShowUpdateSummary;
	
	public int getCompletedCount() {
        return completedCount;
    }
	
	public XrefUpdateThread(JTable table,
			MsSqlConnection msSqlConn, StringBuffer updateLogs,
			JProgressBar progressBar, JButton butShowUpdateSummary)
	{
		this.table = table;
		this.msSqlConn = msSqlConn;
		this.updateLogs = updateLogs;
		this.progressBar = progressBar;
		this.butShowUpdateSummary = butShowUpdateSummary;
	}

	@Override
	protected Integer doInBackground() throws Exception
	{
		// Recreated for every row, so statements built for one row are never executed with another
		// row's.
		List<String>	updatestoDb = null;
		StringBuffer	sBuf = null;
		int	rows = table.getModel().getRowCount();
		// Each row counts as five units, so the percentage below reduces to (i + 1) * 100 / rows.
		// With zero rows this divisor is 0, but the loop body that uses it never runs.
		int totalSize = rows * 5;
		for (int i = 0; i < rows; i++)
		{
			updatestoDb = new ArrayList<String>();
			// Column 0 is spliced into WHERE clauses without quotes, so it is first normalised to
			// a plain long literal.
			String partyId = partyIdLiteral(table.getValueAt(i, 0));
			if (partyId == null)
			{
				updateLogs.append("Unable to update database for row " + (i + 1)
						+ " since party id '" + table.getValueAt(i, 0) + "' is not a number\r\n");
				// A skipped row leaves progress unchanged for now; the next handled row recomputes
				// the percentage from its index, so the bar catches up.
				continue;
			}
			// The escaped column 2 name is the lookup key. From the branches below, res[0] == 0
			// leads to creating a new party and res[0] > 0 to reusing the party id in res[1]. A
			// null result or a negative res[0] produces no statements, but progress is still
			// advanced.
			int[] res = msSqlConn.checkIfExist(
					ArubaAppUtils.escapeCharactersInString((String) table.getValueAt(i, 2)), updateLogs);

			if (res != null)
			{
				sBuf = new StringBuffer();
				// No existing party: the new id comes from the sequence and goes into all six
				// statements below.
				if (res[0] == 0)
				{
					String sequenceId = null;
					try
					{
						sequenceId = msSqlConn.getNextSequenceId();
					}
					catch (Exception e)
					{
						updateLogs.append("Unabe to update database since generating next sequence number failed due to \r\n");
						// The exception message is split at sentence ends (". ") so each sentence
						// lands on its own log line.
						updateLogs.append(e.getMessage().replace(". ", "\r\n"));

						continue;
					}

					// A null sequence id adds nothing to the list, so the size check further down
					// skips execution for this row.
					if (sequenceId != null)
					{
						sBuf.append(
								"INSERT INTO [Supplier_MASTER].[dbo].[PARTY_ALIAS] ");

						sBuf.append("(x_party_alias_name , x_party_stnd_name)");

						sBuf.append(" values ('");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 1)));
						sBuf.append("', '");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 2)));
						sBuf.append("')");
						updatestoDb.add(sBuf.toString());

						// The new PARTY row is keyed by the sequence id, and column 2 becomes its
						// party name.
						sBuf = new StringBuffer(
								"INSERT INTO [ArubaParty_MASTER].[dbo].[PARTY] ");
						sBuf.append("(x_party_id , x_party_name, x_last_updated_date, x_last_created_date, x_status, x_talend_timestamp, x_talend_task_id)");
						sBuf.append("values ( ");
						sBuf.append(sequenceId + ", '");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 2)));
						sBuf.append("', FORMAT (current_timestamp, 'yyyy-MM-dd HH:mm:ss'), ");
						sBuf.append(
								" FORMAT (current_timestamp, 'yyyy-MM-dd HH:mm:ss'), ");
						sBuf.append("'1', '1234', null");
						sBuf.append(" ) ");
						updatestoDb.add(sBuf.toString());

						// The staging audit row records the new id alongside column 1, column 2
						// and the column 3 source value.
						sBuf = new StringBuffer(
								"INSERT INTO [mdmdev].[dbo].[StagePartyMDMAudit2OrgUpdateDC] ");
						sBuf.append("(PARTY_ID , PARTY_NAME, LAST_UPDATED_DATE, LAST_CREATED_DATE, STATUS, SoldToName, Organization, SourceSys)");
						sBuf.append("values ( ");
						sBuf.append(sequenceId + ", '");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 2)));
						sBuf.append("', FORMAT (current_timestamp, 'yyyy-MM-dd HH:mm:ss'), ");
						sBuf.append(
								" FORMAT (current_timestamp, 'yyyy-MM-dd HH:mm:ss'), ");
						sBuf.append("'1', '");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 1)));
						sBuf.append("','");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 2)));
						sBuf.append("','");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 3)));
						sBuf.append("' ) ");
						updatestoDb.add(sBuf.toString());

						// The sequence id is reused here as x_sr_num for the ArubaParty alias row,
						// pairing column 1 with column 2.
						sBuf = new StringBuffer(
								"INSERT INTO [ArubaParty_MASTER].[dbo].[PARTY_ALIAS]");
						sBuf.append("(x_sr_num , x_party_alias_name, x_party_stnd_name, x_last_updated_date, x_last_created_date, x_status, x_talend_timestamp, x_talend_task_id)");
						sBuf.append("values ( ");
						sBuf.append(sequenceId + ", '");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 1)));
						sBuf.append("','");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 2)));
						sBuf.append("', FORMAT (current_timestamp, 'yyyy-MM-dd HH:mm:ss'), ");
						sBuf.append(
								" FORMAT (current_timestamp, 'yyyy-MM-dd HH:mm:ss'), ");
						sBuf.append("'1', '1234', null");
						sBuf.append(" ) ");
						updatestoDb.add(sBuf.toString());

						// Cross-reference rows that still point to the column 0 party id, for the
						// same source organisation, source system and source party id, are
						// repointed to the new sequence id and renamed.
						sBuf = new StringBuffer(
								"UPDATE [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] ");
						sBuf.append("SET x_organization = '");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 2)));
						sBuf.append("', x_last_updated_date = FORMAT (current_timestamp, 'yyyy-MM-dd HH:mm:ss'), x_mdm_party_id = ");
						sBuf.append(sequenceId);
						sBuf.append(" FROM ([ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] AS pxref ");
						sBuf.append("left outer join [ArubaParty_MASTER].[dbo].[XREFADDRESS] axref ");
						sBuf.append("ON ((pxref.x_srce_party_id = axref.x_src_party_id) ");
						sBuf.append(
								"and ( pxref.x_srce_sys_id = axref.x_src_sys_id) ");
						sBuf.append(
								"and (pxref.x_mdm_address_id = axref.x_mdm_address_id) ");
						sBuf.append(
								"and (pxref.x_roletype = axref.x_roletype)) ");
						sBuf.append(
								"left outer join [ArubaParty_MASTER].[dbo].[PARTY] p ");
						sBuf.append("ON (pxref.x_mdm_party_id = p.x_party_id COLLATE SQL_Latin1_General_CP1_CI_AS) ");
						sBuf.append(
								"left outer join [ArubaParty_MASTER].[dbo].[POSTAL_ADDRESS] pa ");
						sBuf.append("ON (pxref.x_mdm_address_id = pa.x_address_id)) ");
						sBuf.append("WHERE pxref.x_mdm_party_id = ");
						sBuf.append(partyId);
						sBuf.append(" AND pxref.x_source_organization = '");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 1)));
						sBuf.append("' AND pxref.x_srce_sys_id = '");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 3)));
						sBuf.append("' AND pxref.x_srce_party_id = '");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 4)));
						sBuf.append("'");
						updatestoDb.add(sBuf.toString());

						// This statement applies the same repointing to the staging
						// cross-reference table, matching on OrgID, PushID, src and
						// o_srcorganization with case-insensitive collation on the joins.
						sBuf = new StringBuffer(
								"UPDATE [mdmdev].[dbo].[StageXrefPartyMDMAudit2XrefOrgUpdateDC] ");
						sBuf.append("SET o_organization = '");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 2)));
						sBuf.append("', OrgID = ");
						sBuf.append(sequenceId);
						sBuf.append(", last_updated_date = FORMAT (current_timestamp, 'yyyy-MM-dd HH:mm:ss') ");
						sBuf.append("FROM ([mdmdev].[dbo].[StageXrefPartyMDMAudit2XrefOrgUpdateDC] AS pxref ");
						sBuf.append("left outer join [ArubaParty_MASTER].[dbo].[XREFADDRESS] axref ");
						sBuf.append("ON ((pxref.pushid = axref.x_src_party_id COLLATE SQL_Latin1_General_CP1_CI_AS) ");
						sBuf.append(
								"and (pxref.src = axref.x_src_sys_id COLLATE SQL_Latin1_General_CP1_CI_AS) ");
						sBuf.append(
								"and (pxref.addressid = axref.x_mdm_address_id COLLATE SQL_Latin1_General_CP1_CI_AS) ");
						sBuf.append(
								"and (pxref.roletype = axref.x_roletype COLLATE SQL_Latin1_General_CP1_CI_AS)) ");
						sBuf.append(
								"left outer join [ArubaParty_MASTER].[dbo].[PARTY] p ");
						sBuf.append("ON (pxref.OrgID = p.x_party_id COLLATE SQL_Latin1_General_CP1_CI_AS) ");
						sBuf.append(
								"left outer join [ArubaParty_MASTER].[dbo].[POSTAL_ADDRESS] pa ");
						sBuf.append("ON (pxref.addressid = pa.x_address_id)) ");
						sBuf.append("where pxref.OrgID = ");
						sBuf.append(partyId);
						sBuf.append(" AND pxref.PushID = '");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 4)));
						sBuf.append("' AND pxref.src = '");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 3)));
						sBuf.append("' AND pxref.o_srcorganization = '");
						sBuf.append(ArubaAppUtils.escapeCharactersInString(
								(String) table.getValueAt(i, 1)));
						sBuf.append("'");
						updatestoDb.add(sBuf.toString());
					}
				}
				else if (res[0] > 0)
				{
					// Replaces the list created at the top of the loop, which is still empty here;
					// sBuf is the empty buffer created just above, so appending into it starts a
					// fresh statement.
					updatestoDb = new ArrayList<String>();

					sBuf.append(
							"UPDATE [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] ");
					sBuf.append("SET x_organization = '");
					sBuf.append(ArubaAppUtils.escapeCharactersInString(
							(String) table.getValueAt(i, 2)));
					sBuf.append("', x_last_updated_date = FORMAT (current_timestamp, 'yyyy-MM-dd HH:mm:ss'), x_mdm_party_id = ");
					sBuf.append(res[1]);
					sBuf.append(" FROM ([ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] AS pxref ");
					sBuf.append("left outer join [ArubaParty_MASTER].[dbo].[XREFADDRESS] axref ");
					sBuf.append("ON ((pxref.x_srce_party_id = axref.x_src_party_id) ");
					sBuf.append(
							"and ( pxref.x_srce_sys_id = axref.x_src_sys_id) ");
					sBuf.append(
							"and (pxref.x_mdm_address_id = axref.x_mdm_address_id) ");
					sBuf.append(
							"and (pxref.x_roletype = axref.x_roletype)) ");
					sBuf.append(
							"left outer join [ArubaParty_MASTER].[dbo].[PARTY] p ");
					sBuf.append("ON (pxref.x_mdm_party_id = p.x_party_id COLLATE SQL_Latin1_General_CP1_CI_AS) ");
					sBuf.append(
							"left outer join [ArubaParty_MASTER].[dbo].[POSTAL_ADDRESS] pa ");
					sBuf.append("ON (pxref.x_mdm_address_id = pa.x_address_id)) ");
					sBuf.append("WHERE pxref.x_mdm_party_id = ");
					sBuf.append(partyId);
					sBuf.append(" AND pxref.x_source_organization = '");
					sBuf.append(ArubaAppUtils.escapeCharactersInString(
							(String) table.getValueAt(i, 1)));
					sBuf.append("' AND pxref.x_srce_sys_id = '");
					sBuf.append(ArubaAppUtils.escapeCharactersInString(
							(String) table.getValueAt(i, 3)));
					sBuf.append("' AND pxref.x_srce_party_id = '");
					sBuf.append(ArubaAppUtils.escapeCharactersInString(
							(String) table.getValueAt(i, 4)));
					sBuf.append("'");
					updatestoDb.add(sBuf.toString());

					// The alias join selects rows whose x_mdm_party_id is res[1]. Placed after the
					// cross-reference update, it also matches rows that statement just repointed,
					// provided the list runs in order.
					sBuf = new StringBuffer(
							"UPDATE [ArubaParty_MASTER].[dbo].[PARTY_ALIAS] SET x_party_stnd_name = '");
					sBuf.append(ArubaAppUtils.escapeCharactersInString(
							(String) table.getValueAt(i, 2)));
					sBuf.append("', x_last_updated_date = FORMAT (current_timestamp, 'yyyy-MM-dd HH:mm:ss') ");
					sBuf.append(
							"FROM ([ArubaParty_MASTER].[dbo].[PARTY_ALIAS] AS a ");
					sBuf.append("INNER JOIN [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] AS b ");
					sBuf.append("ON (a.x_party_alias_name = b.x_source_organization)) ");
					sBuf.append("WHERE b.x_mdm_party_id = ");
					sBuf.append(res[1]);
					sBuf.append(" AND a.x_party_alias_name = '");
					sBuf.append(ArubaAppUtils.escapeCharactersInString(
							(String) table.getValueAt(i, 1)));
					sBuf.append("'");
					updatestoDb.add(sBuf.toString());

					sBuf = new StringBuffer(
							"UPDATE [mdmdev].[dbo].[StageXrefPartyMDMAudit2XrefOrgUpdateDC] ");
					sBuf.append("SET o_organization = '");
					sBuf.append(ArubaAppUtils.escapeCharactersInString(
							(String) table.getValueAt(i, 2)));
					sBuf.append("', OrgID = ");
					sBuf.append(res[1]);
					sBuf.append(", last_updated_date = FORMAT (current_timestamp, 'yyyy-MM-dd HH:mm:ss') ");
					sBuf.append("FROM ([mdmdev].[dbo].[StageXrefPartyMDMAudit2XrefOrgUpdateDC] AS pxref ");
					sBuf.append("left outer join [ArubaParty_MASTER].[dbo].[XREFADDRESS] axref ");
					sBuf.append("ON ((pxref.pushid = axref.x_src_party_id COLLATE SQL_Latin1_General_CP1_CI_AS) ");
					sBuf.append(
							"and (pxref.src = axref.x_src_sys_id COLLATE SQL_Latin1_General_CP1_CI_AS) ");
					sBuf.append(
							"and (pxref.addressid = axref.x_mdm_address_id COLLATE SQL_Latin1_General_CP1_CI_AS) ");
					sBuf.append(
							"and (pxref.roletype = axref.x_roletype COLLATE SQL_Latin1_General_CP1_CI_AS)) ");
					sBuf.append(
							"left outer join [ArubaParty_MASTER].[dbo].[PARTY] p ");
					sBuf.append("ON (pxref.OrgID = p.x_party_id COLLATE SQL_Latin1_General_CP1_CI_AS) ");
					sBuf.append(
							"left outer join [ArubaParty_MASTER].[dbo].[POSTAL_ADDRESS] pa ");
					sBuf.append("ON (pxref.addressid = pa.x_address_id)) ");
					sBuf.append("where pxref.OrgID = ");
					sBuf.append(partyId);
					sBuf.append(" AND pxref.PushID = '");
					sBuf.append(ArubaAppUtils.escapeCharactersInString(
							(String) table.getValueAt(i, 4)));
					sBuf.append("' AND pxref.src = '");
					sBuf.append(ArubaAppUtils.escapeCharactersInString(
							(String) table.getValueAt(i, 3)));
					sBuf.append("' AND pxref.o_srcorganization = '");
					sBuf.append(ArubaAppUtils.escapeCharactersInString(
							(String) table.getValueAt(i, 1)));
					sBuf.append("'");
					updatestoDb.add(sBuf.toString());

					// Unlike the ArubaParty alias update, this one sets only the standardised name
					// and leaves the last-updated date as it is.
					sBuf = new StringBuffer(
							"UPDATE [Supplier_MASTER].[dbo].[PARTY_ALIAS] ");
					sBuf.append("SET x_party_stnd_name = '");
					sBuf.append(ArubaAppUtils.escapeCharactersInString(
							(String) table.getValueAt(i, 2)));
					sBuf.append("' ");
					sBuf.append(
							"FROM ([Supplier_MASTER].[dbo].[PARTY_ALIAS] AS a ");
					sBuf.append("INNER JOIN [ArubaParty_MASTER].[dbo].[MDM_SOURCE_PARTY_XREF2] AS b ");
					sBuf.append("ON (a.x_party_alias_name = b.x_source_organization)) ");
					sBuf.append("WHERE b.x_mdm_party_id = ");
					sBuf.append(res[1]);
					sBuf.append(" AND a.x_party_alias_name = '");
					sBuf.append(ArubaAppUtils.escapeCharactersInString(
							(String) table.getValueAt(i, 1)));
					sBuf.append("'");
					
					updatestoDb.add(sBuf.toString());
				}

				// The list is empty when sequence generation returned null, so the connection is
				// only called when there are statements to run.
				if (updatestoDb != null && updatestoDb.size() > 0)
				{
					msSqlConn.updateDatabaseUsingProcedureNew(updatestoDb,
							updateLogs);
				}
			}
			// Example with 4 rows (totalSize 20): row index 0 gives 500 / 20 = 25, and index 3
			// gives 2000 / 20 = 100.
			completedCount = ((i + 1) * 500) / totalSize;
			// SwingWorker.setProgress rejects values above 100, so the percentage is capped before
			// it is published.
			if(completedCount > 100)
			{
				completedCount = 100;
			}
			setProgress(completedCount);
		}
		
		// Forces the bar to 100 even when there are no rows or the last rows were skipped by
		// continue.
		setProgress(100);
		// The dialog and the button are the event thread's: the worker waits there until OK.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(new JFrame(), "Updates complete. Please see update logs for details", "Info", JOptionPane.INFORMATION_MESSAGE);
				// Enabling happens after the modal dialog is dismissed, so the summary cannot be
				// opened while the dialog is showing.
				butShowUpdateSummary.setEnabled(true);
			}
		});
		// Callers learn nothing from this value; outcomes per row are only in updateLogs.
		return 1;
	}

	/**
	 * Returns the column value as a canonical decimal long, for example " 0042 " gives "42". Null,
	 * empty or non-numeric text, or a value outside the long range, gives null, and the caller
	 * logs the row and skips it.
	 */
	private static String partyIdLiteral(Object value)
	{
		if (value == null)
		{
			return null;
		}
		try
		{
			// toString accepts any cell type, and trim removes surrounding spaces, which
			// Long.parseLong would otherwise reject.
			return String.valueOf(Long.parseLong(value.toString().trim()));
		}
		catch (NumberFormatException e)
		{
			return null;
		}
	}
}
