/*
 * Walks every row of a two-column table of source party names (column 0) and MDM party names
 * (column 1) on a SwingWorker background thread, writing each filled row to the PARTY_ALIAS table
 * through the shared connection. In "Add" mode it inserts the pair or updates an existing alias,
 * depending on a lookup; any other mode updates the row only where the stored MDM name still
 * matches the old one. Problems go into a shared log buffer, and progress is reported as a
 * percentage of rows. At the end it switches to the event thread to disable the start button and
 * show a result dialog.
 */
package com.cyletra.util;

import com.cyletra.sql.MsSqlConnection;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

public class SynonymsUpdateThread extends SwingWorker<Integer, String> {
	
	JTable table;
	MsSqlConnection msSqlConn;
	/**
	 * Shared with the caller and passed on to the connection's write calls, so messages from this
	 * loop and from the database layer end up in one log.
	 */
	StringBuffer updateLogs;
	/**
	 * Percentage of rows handled so far, from 0 to 100, and readable through the getter.
	 */
	int completedCount;
	
	public int getCompletedCount() {
		return completedCount;
	}
	JButton button;
	String operationType; 
	/**
	 * Indexed by table row, so it needs an entry for every row the update mode visits; a null
	 * entry matches a row whose stored MDM name is NULL.
	 */
	List<String> oldMdmPartyNames;
	JButton butShowUpdateSummary;
	
	public SynonymsUpdateThread(JTable table,MsSqlConnection msSqlConn,StringBuffer updateLogs,
			JButton button,String operationType, List<String> oldMdmPartyNames,JButton butShowUpdateSummary) {
		this.table = table;
		this.msSqlConn = msSqlConn;
		this.updateLogs = updateLogs;
		this.button = button;
		this.operationType = operationType; 
		this.oldMdmPartyNames = oldMdmPartyNames;
		this.butShowUpdateSummary = butShowUpdateSummary;
	}
	
	
	@Override
	protected Integer doInBackground() throws Exception {
		// With zero rows the loop never runs, so the division below cannot be by zero, and showMsg
		// stays true, which leads to the empty-input dialog.
		int rows = table.getModel().getRowCount();
		int totalSize = rows;
		// Stays true only while no row has had any content; in update mode the first row visited
		// clears it.
		boolean showMsg = true;
		for(int i = 0; i < rows; i++){
			if(operationType.equals("Add")){
				// Cells must hold a String or null, or the cast fails. Null is read as an empty
				// name.
				String aliasName = table.getValueAt(i,0)==null?"":(String)table.getValueAt(i,0);
				String standardName = table.getValueAt(i,1)==null?"":(String)table.getValueAt(i,1);
				aliasName = aliasName.trim();
				standardName = standardName.trim();
				
				// Fully blank rows are skipped without any log entry. They also skip the progress
				// step at the bottom of the loop.
				if(aliasName.length()==0 && standardName.length()==0){
					continue;
				}else if(aliasName.length()==0 && standardName.length()>0){
					showMsg = false;
					updateLogs.append("Source Party Name is mandatory for '");
					updateLogs.append(standardName);
					updateLogs.append("'");  
					updateLogs.append("\r\n\r\n");
					continue;
				}else if(standardName.length()==0 && aliasName.length()>0){
					showMsg = false;
					updateLogs.append("MDM Party Name is mandatory for '");
					updateLogs.append(aliasName);
					updateLogs.append("'");  
					updateLogs.append("\r\n\r\n");
					continue;
				}
				showMsg = false;
				String sqlString = null;
				
				//both counts -1 means the lookup failed
		        int[] counts = msSqlConn.checkIfExistSynonyms(aliasName,standardName);
		        StringBuffer sql = null;
		        if(counts[0]==-1 && counts[1]==-1)
		        {
		        	updateLogs.append("Error occuered during add to synonyms");
		        	updateLogs.append("\r\n\r\n");
		        	continue;
		        }
		        else if(counts[0] > 0 && counts[1] == 0)
		        {
		        	sql = new StringBuffer();
		        	sql.append("update [Supplier_MASTER].[dbo].[PARTY_ALIAS]");	   
		        	sql.append("set [x_party_stnd_name] = '");	
		        	sql.append(ArubaAppUtils.escapeCharactersInString(standardName));      
		        	sql.append("' where [x_party_alias_name]= '");
		        	sql.append(ArubaAppUtils.escapeCharactersInString(aliasName));
		        	sql.append("'");
		        	sqlString = sql.toString();
		        }
		        else if(counts[0] > 0 && counts[1] > 0)
		        {
		        	sql = new StringBuffer();
		        	sql.append("update [Supplier_MASTER].[dbo].[PARTY_ALIAS]");	   
		        	sql.append("set [x_party_stnd_name] = '");	
		        	sql.append(ArubaAppUtils.escapeCharactersInString(standardName));      
		        	sql.append("' where [x_party_alias_name]= '");
		        	sql.append(ArubaAppUtils.escapeCharactersInString(aliasName));
		        	sql.append("'");
		        	sqlString = sql.toString();
		        }
		        else
		        {			
		        	sql = new StringBuffer("INSERT INTO [Supplier_MASTER].[dbo].[PARTY_ALIAS] ");	         
		        	sql.append("( x_party_alias_name, x_party_stnd_name) ");	         
		        	sql.append("VALUES ( '"); 	         
		        	sql.append(ArubaAppUtils.escapeCharactersInString(aliasName)); 	         
		        	sql.append("', '"); 	
		        	sql.append(ArubaAppUtils.escapeCharactersInString(standardName));    
		        	sql.append("')");	
		        	sqlString = sql.toString();				  
		        }
				
				msSqlConn.addToSynonymsDatabase(sqlString, updateLogs );
			}else{
				//operation = Update
				showMsg = false;
				String sqlString = null;
				
				String aliasName = table.getValueAt(i,0)==null?"":((String)table.getValueAt(i,0));
				// Here the names are escaped before trimming and before the blank checks, unlike
				// the Add branch.
				aliasName = ArubaAppUtils.escapeCharactersInString(aliasName);
				String standardName = table.getValueAt(i,1)==null?"":((String)table.getValueAt(i,1));
				standardName = ArubaAppUtils.escapeCharactersInString(standardName);
				
				aliasName = aliasName.trim();
				standardName = standardName.trim();
				
				if(aliasName.length()==0 && standardName.length()==0){
					continue;
				}else if(aliasName.length()==0 && standardName.length()>0){
					updateLogs.append("Source Party Name is mandatory for '");
					updateLogs.append(standardName);
					updateLogs.append("'");  
					updateLogs.append("\r\n\r\n");
					continue;
				}else if(standardName.length()==0 && aliasName.length()>0){
					updateLogs.append("MDM Party Name is mandatory for '");
					updateLogs.append(aliasName);
					updateLogs.append("'");  
					updateLogs.append("\r\n\r\n");
					continue;
				}
				StringBuffer sql = new StringBuffer("Update [Supplier_MASTER].[dbo].[PARTY_ALIAS] ");	         
				sql.append("SET x_party_stnd_name = '"); 	
				sql.append(standardName);   
				sql.append("'"); 	
				sql.append(" WHERE x_party_alias_name = '");         
				sql.append(ArubaAppUtils.escapeCharactersInString((String)table.getValueAt(i,0)));    
				sql.append("'");
				// The old-name condition limits the update to rows whose stored name has not
				// changed since the table was loaded.
				String oldMdmPartyName = oldMdmPartyNames.get(i);
				sql.append(oldMdmPartyName == null ? " and x_party_stnd_name IS NULL"
						: " and x_party_stnd_name = '" + ArubaAppUtils.escapeCharactersInString(oldMdmPartyName) + "'");
				sqlString = sql.toString();
				msSqlConn.addToSynonymsDatabase(sqlString, updateLogs );
			}
			// Integer percentage of rows done. For example, with 3 rows, i = 0, 1 and 2 give 33,
			// 66 and 100.
			completedCount = ((i+1)*100)/totalSize;
			if(completedCount>100)
				completedCount=100;
			// Progress is only published once some input has been seen, so a run over blank rows
			// reports nothing until the final dialog.
			if(!showMsg)
				setProgress(completedCount);	
		}
		
		// The buttons and dialogs are the event thread's: the worker waits there until OK.
		final boolean noInput = showMsg;
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				button.setEnabled(false);
				if(!noInput){
					setProgress(100);	
					JOptionPane.showMessageDialog(new JFrame(),"Updates complete. Please see update logs for details","Info" ,JOptionPane.INFORMATION_MESSAGE);
					butShowUpdateSummary.setEnabled(true);
				}else {
					JOptionPane.showMessageDialog(new JFrame(),"No additions/updates made to the database due to empty input." ,"Error" ,JOptionPane.ERROR_MESSAGE);
				}
			}
		});
		// The worker always returns 1; results are reported through the log and the dialogs.
		return 1;
	
	}
}
