/*
 * Swing window that walks the user through three views inside one frame. The first is a login form
 * for the database connection. The second is a search view that runs one of three queries and
 * lists the matching rows in a shared table. The third is an update view that holds only the
 * picked rows, where the third column can be typed or pasted into and the edits are sent off by a
 * background worker. The frame is the listener for every button, the select-all checkbox and table
 * keys, and actionPerformed tells them apart by event source. Connect must succeed first, since
 * msSqlConn is only assigned there.
 */
package com.cyletra.main;

import com.cyletra.sql.MsSqlConnection;
import com.cyletra.util.ArubaAppUtils;
import com.cyletra.util.GBHelper;
import com.cyletra.util.Gap;
import com.cyletra.util.MyAppConstants;
import com.cyletra.util.MyCellEditor;
import com.cyletra.util.MyClipBoard;
import com.cyletra.util.MyTableModel;
import com.cyletra.util.XrefUpdateThread;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * One JTable, one scroll pane and one set of buttons are built once and moved between views; each
 * view change swaps the table model and rebuilds the content pane.
 */
public class CrossRefAppFrame extends JFrame implements  ActionListener,ItemListener,KeyListener{
	
	private JEditorPane dbUpdateSummary;
	/**
	 * Null until Connect succeeds; Search, Back and the update worker all use it, and Close only
	 * closes it when it is non-null.
	 */
	private MsSqlConnection msSqlConn;
	private JButton butConnect;
	private JButton butSearch;
	private JButton butNext;
	private JButton butUpdate;
	private JButton butRefineSearch;
	private JButton butBack;
	private JButton butShowUpdateSummary;
	private JButton butClose;
	private JButton butCloseApp;
	private JTextField searchString;
	private ButtonGroup groupConnect;
	private ButtonGroup groupSearch;
	private JRadioButton radioButDev;
	private JRadioButton radioButProd;
	private JRadioButton radioButSrcParty;
	private JRadioButton radioButMdmParty;
	private JRadioButton radioButSrcSystem;
	private JProgressBar progressBar;
	private JTable table;
	/**
	 * Ten headings in a fixed order; getRowAt copies exactly ten columns by index, and index 2,
	 * "MDM Party Name", is the only column that copy, paste and undo touch.
	 */
	private Vector<String> columnNames;
	private JScrollPane scrollPane;
	private JScrollPane summaryScrollPane;
	private JCheckBox selectAllButton;
	/**
	 * Rows of the last query; null before any search and reset at the start of Back, and
	 * generateSearchPanel disables Open Update Window while it is null.
	 */
	private Vector<Vector<String>> searchResults;
	private JFrame updateSummaryFrame;
	/**
	 * Column-2 values of the rows moved into the update view, in selection order; rebuilt each
	 * time that view is opened and filled by getRowAt.
	 */
	private List<String> oldMdmParties;
	/**
	 * A new buffer is made for each confirmed update and handed to the worker, so the summary
	 * window shows only the latest run.
	 */
	private StringBuffer updateLogs;
	/**
	 * True from construction until Close is pressed; read through isAppRunning.
	 */
	private boolean appRunning;
	private JTextField tsqlServer;
	private JTextField tsqlServerUsr;
	private JTextField tsqlServerPass;
	private JTextField tsqlDbName;
	private JLabel sqlServer;
	private JLabel sqlServerUsr;
	private JLabel sqlServerPass;
	private JLabel sqlDbName;
	/**
	 * Gate for keyPressed: set true when the update view opens and false on Search, Back, Close
	 * and Connect, so the copy, paste and undo keys act only on update rows.
	 */
	private boolean useKeyListener;
	private MyCellEditor mcellEditor;
	/**
	 * The same clipboard object is given to the cell editor and used by keyPressed, so both share
	 * its data and backup map.
	 */
	private MyClipBoard clipBoard;
	
	/**
	 * Builds every component once, shows the login form and leaves the search and update views to
	 * be assembled later from these same fields.
	 */
	public CrossRefAppFrame(){
		
		setAppRunning(true);
		clipBoard =  new MyClipBoard();
		mcellEditor = new MyCellEditor(clipBoard);
		tsqlServer = new JTextField(25);
		tsqlServerUsr = new JTextField(25);
		// The password box masks input but is held as a JTextField, so the connect handler reads
		// it with getText like the other three fields.
		tsqlServerPass = new JPasswordField(25);
		tsqlDbName = new JTextField(25);
		
		sqlServer = new JLabel("Server Name");
		sqlServerUsr = new JLabel("Username");
		sqlServerPass = new JLabel("Password");
		sqlDbName = new JLabel("Database Name");
		
		butConnect = new JButton("Connect");
		butConnect.addActionListener(this);
		
		dbUpdateSummary = new JEditorPane();
		dbUpdateSummary.setEditable(false);
		
		progressBar = new JProgressBar(JProgressBar.HORIZONTAL);
		progressBar.setStringPainted(true);
		
		selectAllButton = new JCheckBox("Select All");
		selectAllButton.addItemListener(this);
		
		columnNames = new Vector<String>();
		columnNames.addElement("MDM Party ID");
		columnNames.addElement("Source Party Name");
		columnNames.addElement("MDM Party Name");
		columnNames.addElement("Source System Name");
		columnNames.addElement("Source System ID");
		columnNames.addElement("MDM Address 1");
		columnNames.addElement("MDM City");
		columnNames.addElement("MDM State");
		columnNames.addElement("MDM Zip");
		columnNames.addElement("MDM Country");
		// Starts with the same empty-results model that Search and Back fall back to when a query
		// returns nothing.
		table =  new JTable(new MyTableModel(columnNames,50,false));
		table.addKeyListener(this);
		// Registered for Object.class, so every column that reports that class edits through the
		// clipboard-aware editor.
		table.setDefaultEditor(Object.class, mcellEditor);
		table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
		table.setRowHeight(30);
		table.setFont(new Font("Verdana", Font.PLAIN, 14));
		
		scrollPane = new JScrollPane(table);
		butSearch = new JButton("Search");
		butNext = new JButton("Open Update Window");
		butNext.setEnabled(true);
		butNext.addActionListener(this);
		
		butCloseApp = new JButton("Close");
		butCloseApp.addActionListener(this);
		
		butShowUpdateSummary = new JButton("Update Summary");
		butShowUpdateSummary.setEnabled(true);
		butShowUpdateSummary.addActionListener(this);
		
		butClose = new JButton("Close");
		butClose.setEnabled(true);
		butClose.addActionListener(this);
		
		butBack = new JButton("Back");
		butBack.setEnabled(true);
		butBack.addActionListener(this);
		
		butRefineSearch = new JButton("Refine Search");
		butRefineSearch.setEnabled(true);
		butRefineSearch.addActionListener(this);
	
		butUpdate = new JButton("Update");
		butUpdate.setEnabled(true);
		butUpdate.addActionListener(this);
		
		searchString = new JTextField(29);

		radioButDev = new JRadioButton("Dev");
		// Action commands, not labels, are what actionPerformed compares to choose a query, so a
		// command string changed here must also be changed in both query chains.
		radioButDev.setActionCommand("Dev");
		radioButDev.setSelected(true);
		
		radioButProd =  new JRadioButton("Prod");
		radioButProd.setActionCommand("Prod");
		
		radioButSrcParty = new JRadioButton("Source Party Name");
		radioButSrcParty.setActionCommand("Source Party Name");
		
		radioButMdmParty = new JRadioButton("MDM Party Name");
		radioButMdmParty.setActionCommand("MDM Party Name");
		
		radioButSrcSystem = new JRadioButton("Source System Name");
		radioButSrcSystem.setActionCommand("Source System Name");
		
		butSearch.addActionListener(this);
		
		// Preselecting one button means groupSearch.getSelection() has a selection when Search or
		// Back reads its action command.
		radioButSrcParty.setSelected(true);
		
		groupConnect = new ButtonGroup();
		groupConnect.add(radioButDev);
		groupConnect.add(radioButProd);
		
		groupSearch = new ButtonGroup();
		groupSearch.add(radioButSrcParty);
		groupSearch.add(radioButMdmParty);
		groupSearch.add(radioButSrcSystem);
		
		summaryScrollPane = new JScrollPane(dbUpdateSummary);
		
		setDefaultLookAndFeelDecorated(true);
		setTitle("X-Ref Updator");
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Fills the four connection fields from a properties file before the login panel is built
		// around them.
		ArubaAppUtils.setCredentialsFromFile("X-Ref-db.properties",tsqlServer,tsqlServerUsr,tsqlServerPass,tsqlDbName);
		add(ArubaAppUtils.generatePanel(tsqlServer,tsqlServerUsr,tsqlServerPass,tsqlDbName,sqlServer,sqlServerUsr,sqlServerPass,sqlDbName,butConnect,butCloseApp));
		pack();
		setResizable(false);
		setLocationRelativeTo(null);
		// Replaces the earlier EXIT_ON_CLOSE, so the window's close box does nothing and the Close
		// button is the way out.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		setVisible(true);
		
	}
	
	
	/**
	 * Lays the shared search components out fresh each time it is called from Connect or Back.
	 */
	private Component generateSearchPanel(JRadioButton radioButSrcParty, JRadioButton radioButMdmParty,JRadioButton radioButSrcSystem, JButton butSearch, JTextField searchString,
			JCheckBox selectAllButton, JScrollPane scrollPane, JButton butNext,JButton butCloseApp) {
		JPanel mainPanel = new JPanel(new BorderLayout());
		
		// Unchecking fires itemStateChanged if the box was checked, which clears the table
		// selection left over from before.
		selectAllButton.setSelected(false);
		
		JPanel selectAllChkPanel = new JPanel(new BorderLayout());
		selectAllChkPanel.add(selectAllButton,BorderLayout.EAST);
		
		JPanel tablePanel = new JPanel(new BorderLayout());
		TitledBorder tableBorder = BorderFactory.createTitledBorder("Found following records matching the specified criteria");
		tableBorder.setTitleJustification(TitledBorder.CENTER);
		tableBorder.setTitlePosition(TitledBorder.TOP);
		tablePanel.setBorder(tableBorder);
		
		scrollPane.setSize(1000, 400);
		
		tablePanel.add(selectAllChkPanel, BorderLayout.NORTH);
		tablePanel.add(scrollPane, BorderLayout.CENTER);
		
		JPanel radioButPanel = new JPanel();
		radioButPanel.add(radioButSrcParty);
		radioButPanel.add(radioButSrcSystem);
		radioButPanel.add(radioButMdmParty);
		
		
		JPanel searchSubPanel = new JPanel();
		searchSubPanel.add(searchString);
		searchSubPanel.add(butSearch);
		
		JPanel searchPanel = new JPanel(new GridBagLayout());
		GBHelper gbHelper = new GBHelper();
		
		searchPanel.add(radioButPanel,gbHelper);
		searchPanel.add(searchSubPanel,gbHelper.nextRow());
		
		JPanel buttonPanel = new JPanel(new FlowLayout());
		
		buttonPanel.add(butCloseApp);
		buttonPanel.add(butNext);
		
		mainPanel.add(searchPanel,BorderLayout.NORTH);
		mainPanel.add(tablePanel,BorderLayout.CENTER);
		mainPanel.add(buttonPanel,BorderLayout.SOUTH);
		
		// Back sets searchResults to null before refreshing, so a refresh that finds no rows or is
		// skipped for empty search text leaves the button disabled here.
		if (searchResults == null) {
			butNext.setEnabled(false);
		}
		
		return mainPanel;
		
	}
		


	/**
	 * Mirrors the checkbox onto the table selection, so with it checked Open Update Window copies
	 * every listed row.
	 */
	public void itemStateChanged(ItemEvent e) {
		if(e.getStateChange() == ItemEvent.SELECTED) {
			table.selectAll();
		}
		else if(e.getStateChange() == ItemEvent.DESELECTED) {
			table.clearSelection();
		}
		
	}




	public void actionPerformed(ActionEvent e) {	
		if(e.getSource() == butSearch) {
			useKeyListener=false;
			String searchStr = searchString.getText();
			// Only the exact empty string is rejected; text made only of spaces is still sent as a
			// query.
			if (searchStr.equals("")) {
				JOptionPane.showMessageDialog(new JFrame(), "Please specify searchString", "Error",JOptionPane.ERROR_MESSAGE);
			}
			else {
				
				try {
			
					// If the command matches none of the three branches, searchResults keeps the
					// rows of the previous search.
					String searchSelection = groupSearch.getSelection().getActionCommand();
					
					if (searchSelection.equals("Source Party Name")) {
						searchResults = msSqlConn.searchDatabase(MyAppConstants.SRC_PARTY_NAME_SEARCH_STR, searchStr);
					}
					else if (searchSelection.equals("MDM Party Name")) {
						searchResults = msSqlConn.searchDatabase(MyAppConstants.MDM_PARTY_NAME_SEARCH_STR, searchStr);
					}
					else if (searchSelection.equals("Source System Name")) {
						searchResults = msSqlConn.searchDatabase(MyAppConstants.SRC_SYSTEM_NAME_SEARCH_STR, searchStr);
					}
				
					// No rows: the table is reset to the blank model and the next step is
					// disabled, so an update view cannot open on rows from an older search.
					if(searchResults == null || searchResults.size() == 0) {
						butNext.setEnabled(false);
						table.setModel(new MyTableModel(columnNames,50,false));
						table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
						JOptionPane.showMessageDialog(new JFrame(), "No Data Found", "Error",JOptionPane.ERROR_MESSAGE);
					}
					else {
						butNext.setEnabled(true);
						table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
						
						table.setModel(new MyTableModel(searchResults,columnNames,false));
					}
					
				}
				catch (Exception e1) {
					// Each ". " in the exception message becomes a line break, so every sentence
					// of the error shows on its own line.
					JOptionPane.showMessageDialog(new JFrame(), "Upable to search database du" 
							+ "e to ." + e1.getMessage().replace(". ","\r\n"), "Error",JOptionPane.ERROR_MESSAGE);
				}
				
			}
			
		}	
		else if(e.getSource() == butNext) {
		
			if (table.getSelectedRowCount() == 0) {
				JOptionPane.showMessageDialog(new JFrame(), "Please select records to update.", "Error",JOptionPane.ERROR_MESSAGE);
			} 
			else {
				
				butUpdate.setEnabled(true);
				useKeyListener=true;
				// A fresh list per visit, so it holds only the rows now being moved.
				oldMdmParties = new ArrayList<String>();
				// Ctrl+Z undoes pastes made in this update view only: the new rows get no backup
				// from an earlier one.
				clipBoard.setBackupData(new HashMap<Integer,String>());
				
	            // The selection must be read before setModel below replaces the model. Example:
	            // selecting view rows 4 and 7 gives a two-row update model whose rows 0 and 1 are
	            // their copies.
	            int[] selectedRows = table.getSelectedRows();
	            Vector<Vector<String>> rowData = new  Vector<Vector<String>>();
	            
	            for(int i = 0; i < selectedRows.length; i++) {
	            	Vector<String> rowVector = getRowAt(selectedRows[i],oldMdmParties);
	            	rowData.addElement(rowVector);
	            	
	            }
	            
	            // The update model is built with true as its last argument, where every
	            // search-result and blank model here uses false.
	            table.setModel(new MyTableModel(rowData,columnNames,true));
	            table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
	            
	            // Hidden while the content pane is swapped, then revalidated and shown centred,
	            // the same pattern Back and Connect use.
	            setVisible(false);
				getContentPane().removeAll();
				
				add(generateUpdatePanel(scrollPane,butUpdate,progressBar,butBack,butShowUpdateSummary,butCloseApp));
			
				revalidate();
				repaint();
				
				setLocationRelativeTo(null);
				setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
				setVisible(true);
			}	
			
		}
		else if(e.getSource() == butUpdate) {
			// Each run starts the bar at zero.
			progressBar.setValue(0);
			
			// Commits a value still open in an editor into the model before the worker reads the
			// table; without it the last typed cell would be left out.
			if(table.isEditing()) {
				table.getCellEditor().stopCellEditing(); 
			}
			table.clearSelection();
			
			int rows = table.getModel().getRowCount();
			if (rows > 0) {
			
				// Only YES starts a run, and it disables Update until Open Update Window enables
				// it again; Back does not re-enable it.
				int choice = JOptionPane.showConfirmDialog(new JFrame(), "Are you sure you want to update database?","Update Database",JOptionPane.YES_NO_OPTION);
			    boolean update = false;
			    switch (choice) {
			        case JOptionPane.NO_OPTION     : update = false; break;
			        case JOptionPane.CANCEL_OPTION :update = false; break;
			        case JOptionPane.CLOSED_OPTION : update = false; break;
			        case JOptionPane.YES_OPTION    :  
				    	butUpdate.setEnabled(false);
				    	update = true;
				    	break;
			    }
			    
			    if(update) {
			    	updateLogs = new StringBuffer();
			    	
			    	XrefUpdateThread updateWorker = new XrefUpdateThread(table,msSqlConn,updateLogs,progressBar, butShowUpdateSummary);
					 
					//Listen for when the state of the property changes.
					updateWorker.addPropertyChangeListener(new PropertyChangeListener()
					{
					     public void propertyChange(PropertyChangeEvent event)
					     {
					          //If the progress was changed...
					          if("progress" == event.getPropertyName())
					          {
					               //Set the progress bar to not be indeterminate anymore.
					               progressBar.setIndeterminate(false);
					               
					               //Set the current progress.
					               progressBar.setValue((Integer)event.getNewValue());
					          }
					     }
					});
									
					//Run the update in the background.
					updateWorker.execute();
				
			    }
			}
		}
		else if(e.getSource() == butBack) {
	
			// Back repeats the last query with the current text and radio choice, so the list
			// shows the rows as they are after any update.
			searchResults = null;
			String searchStr = searchString.getText();
			// With empty search text no query runs; searchResults stays null and the rebuilt
			// search view disables Open Update Window.
			if(searchStr != null && !searchStr.equals("")) {
				
				String searchSelection = groupSearch.getSelection().getActionCommand();
			
				try {
					if (searchSelection.equals("Source Party Name")) {
						searchResults = msSqlConn.searchDatabase(MyAppConstants.SRC_PARTY_NAME_SEARCH_STR, searchStr);
					}
					else if (searchSelection.equals("MDM Party Name")) {
						searchResults = msSqlConn.searchDatabase(MyAppConstants.MDM_PARTY_NAME_SEARCH_STR, searchStr);
					}
					else if (searchSelection.equals("Source System Name")) {
						searchResults = msSqlConn.searchDatabase(MyAppConstants.SRC_SYSTEM_NAME_SEARCH_STR, searchStr);
					}
				
					if(searchResults == null || searchResults.size() == 0) {
						butNext.setEnabled(false);
						table.setModel(new MyTableModel(columnNames,50,false));
						table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
						
					}
					else {
						
						butNext.setEnabled(true);
						table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
						table.setModel(new MyTableModel(searchResults,columnNames,false));

					}
					
				}
				catch (Exception e1) {
					JOptionPane.showMessageDialog(new JFrame(), "Refresh search results failed " 
							+ "due to ." + e1.getMessage().replace(". ","\r\n"), "Error",JOptionPane.ERROR_MESSAGE);
					butNext.setEnabled(false);
					table.setModel(new MyTableModel(columnNames,50,false));
					table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
				}
			}
			// Leaving the update view turns off the copy, paste and undo keys and resets the
			// progress bar before the search view is rebuilt.
			useKeyListener=false;
			setVisible(false);
			getContentPane().removeAll();
			progressBar.setValue(0);
			table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
			setSize(1080, 700);
			setResizable(false);
			setLocationRelativeTo(null);
			add(generateSearchPanel(radioButSrcParty, radioButMdmParty,radioButSrcSystem, butSearch, searchString,selectAllButton,scrollPane, butNext,butCloseApp));
			revalidate();
			repaint();
			setLocationRelativeTo(null);
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			setVisible(true);
		}
		else if(e.getSource() == butClose) {
			// The summary frame is hidden and emptied but kept; the next Update Summary click
			// disposes of it and builds a new one.
			updateSummaryFrame.setVisible(false);
			updateSummaryFrame.getContentPane().removeAll();
		}
		else if(e.getSource() == butShowUpdateSummary) {
			
			// Only one summary window is shown: the previous one is disposed before a new one is
			// built from the current log.
			if(updateSummaryFrame != null) {
				updateSummaryFrame.dispose();
			}
				
			updateSummaryFrame =  new JFrame("Update Summary");
			updateSummaryFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			
			JTextArea updateLogsArea = new JTextArea();
			// The window shows the log text as it stands when the button is pressed; later log
			// entries need another click.
			updateLogsArea.append(updateLogs.toString());
			updateLogsArea.setEditable(false);
			summaryScrollPane = new JScrollPane(updateLogsArea);
			
			updateSummaryFrame.add(generateUpdateSummaryPanel(summaryScrollPane, butClose));
			updateSummaryFrame.setSize(1080, 700);
			updateSummaryFrame.setResizable(false);
			updateSummaryFrame.setLocationRelativeTo(null);
			// This later call wins over EXIT_ON_CLOSE above, so the summary's close box does
			// nothing and Close hides it.
			updateSummaryFrame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			updateSummaryFrame.setVisible(true);
			
		}
		else if(e.getSource() == butCloseApp){
			// The frame is hidden and emptied rather than disposed, and appRunning becomes false.
			useKeyListener=false;
			setVisible(false);
			getContentPane().removeAll();
			setAppRunning(false);
			if(msSqlConn != null) {
				msSqlConn.close();
			}
	
		}
		else if(e.getSource() == butConnect){
			useKeyListener=false;
			String serverName= tsqlServer.getText();
			String userName= tsqlServerUsr.getText();
			String password= tsqlServerPass.getText();
			String dbName= tsqlDbName.getText();
			
			// All four fields must be non-empty; a field of spaces still passes.
			if (serverName.length() == 0 || userName.length() == 0 || password.length() == 0 || dbName.length()==0) {
				JOptionPane.showMessageDialog(new JFrame(), "All parameters are mandatory.", "Error",JOptionPane.ERROR_MESSAGE);
				
			}
			else {
				try {
					// If this throws, msSqlConn keeps its previous value and the login form stays
					// showing.
					msSqlConn =  ArubaAppUtils.connectToSqlAndOpenApp(serverName, userName, password,dbName,"X-Ref");
					
					setVisible(false);
					getContentPane().removeAll();
					add(generateSearchPanel(radioButSrcParty, radioButMdmParty,radioButSrcSystem, butSearch, searchString,selectAllButton,scrollPane, butNext,butCloseApp));
					setSize(1080, 700);
					setLocationRelativeTo(null);
					repaint();
					setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
					setVisible(true);
					
				}
				catch (Exception e1) {
					JOptionPane.showMessageDialog(new JFrame(), "Upable to open database connect due " 
							+ "to ." + e1.getMessage().replace(". ","\r\n"), "Error",JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		
	}
	
	
	/**
	 * Reads columns 0 to 9 of one view row through JTable.getValueAt, which takes view indices, so
	 * a moved column changes the copied order. As a side effect, column 2 is also appended to the
	 * given list.
	 */
	public Vector<String> getRowAt(int row, List<String> oldMdmParties) {
		Vector<String> rowData = new Vector<String>();
		
		for (int i=0; i< 10; i++) {
			rowData.addElement((String)table.getValueAt(row, i));
			if (i==2) {
				oldMdmParties.add((String)table.getValueAt(row, i));
			}
		}
		return rowData;
	}
	
	
	/**
	 * Disables Update Summary each time the update view opens; the button is then handed to the
	 * update worker along with the log buffer.
	 */
	private JPanel generateUpdatePanel(JScrollPane scrollPane, JButton butUpdate, JProgressBar progressBar, JButton butBack, JButton butShowUpdateSummary,JButton butCloseApp) {
		
		butShowUpdateSummary.setEnabled(false);
		
		JPanel progressBarPanel = new JPanel(new BorderLayout());
		TitledBorder border = BorderFactory.createTitledBorder("Update Progress");	
		border.setTitleJustification(TitledBorder.CENTER);
		border.setTitlePosition(TitledBorder.TOP);
		progressBarPanel.setBorder(border);
		progressBarPanel.add(progressBar,BorderLayout.CENTER);
		
		JPanel tablePanel = new JPanel(new GridLayout(1,1));
		TitledBorder tableBorder = BorderFactory.createTitledBorder("Please update table below as required");
		tableBorder.setTitleJustification(TitledBorder.CENTER);
		tableBorder.setTitlePosition(TitledBorder.TOP);
		tablePanel.setBorder(tableBorder);
		
		
		scrollPane.setSize(1000, 400);
		tablePanel.add(scrollPane);
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		
		GBHelper gbHelper =  new GBHelper();
		
		buttonPanel.add(butCloseApp,gbHelper);
		buttonPanel.add(butBack,gbHelper.nextCol());
		buttonPanel.add(new Gap(20),gbHelper.nextCol());
		buttonPanel.add(butUpdate,gbHelper.nextCol());
		buttonPanel.add(new Gap(20),gbHelper.nextCol());
		buttonPanel.add(butShowUpdateSummary,gbHelper.nextCol());
		
		JPanel mainPanel = new JPanel( new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		mainPanel.add(progressBarPanel,BorderLayout.NORTH);
		mainPanel.add(tablePanel,BorderLayout.CENTER);
		mainPanel.add(buttonPanel,BorderLayout.SOUTH);
		
		return mainPanel;
		
	}
	
	/**
	 * A single read-only log area above one Close button.
	 */
	private JPanel generateUpdateSummaryPanel(JScrollPane scrollPane,JButton butClose) {

		JPanel tablePanel = new JPanel(new GridLayout(1,1));
		TitledBorder tableBorder = BorderFactory.createTitledBorder("Update Summary as follows");
		tableBorder.setTitleJustification(TitledBorder.CENTER);
		tableBorder.setTitlePosition(TitledBorder.TOP);
		tablePanel.setBorder(tableBorder);

		scrollPane.setSize(1000, 400);
		tablePanel.add(scrollPane);
		
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		GBHelper gbHelper =  new GBHelper();

		buttonPanel.add(butClose,gbHelper);
		
		JPanel mainPanel = new JPanel( new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		mainPanel.add(tablePanel,BorderLayout.CENTER);
		mainPanel.add(buttonPanel,BorderLayout.SOUTH);
		
		return mainPanel;
	}


	/**
	 * Reports whether Close has been pressed; true from construction.
	 */
	public boolean isAppRunning() {
		return appRunning;
	}


	public void setAppRunning(boolean appRunning) {
		this.appRunning = appRunning;
	}


	@Override
	public void keyTyped(KeyEvent e) {
	
	}


	// Ctrl+C / Ctrl+V / Ctrl+Z on the MDM Party Name column while in the update view
	@Override
	public void keyPressed(KeyEvent e) {
		
		// Copy stores column 2 of every selected row, in selection order, replacing what the
		// clipboard held.
		if (e.isControlDown() && e.getKeyCode()==KeyEvent.VK_C && useKeyListener) {
			int[] selectedRows = table.getSelectedRows();
			List<String> updates = new ArrayList<String>();
			
			for(int i=0; i< selectedRows.length; i++) {
				updates.add((String)table.getValueAt(selectedRows[i], 2));
			}
			
			clipBoard.setData(updates);
		}
		else if (e.isControlDown() && e.getKeyCode()==KeyEvent.VK_V && useKeyListener) {
			int[] selectedRows = table.getSelectedRows();
			
			// With no row selected, paste does nothing and the previous undo backup is kept.
			if (selectedRows.length > 0) {
				List<String> updates =  clipBoard.getData();
			
				HashMap<Integer,String> tableBackup = new HashMap<Integer,String>();
				
				int maxSize = table.getRowCount();
				int maxCount = 0;
				
				// More values than selected rows: values go into consecutive rows from the first
				// selected row down, ignoring the rest of the selection and stopping at the last
				// row. Example: 3 values, row 1 selected, 5 rows gives rows 1 to 3; with row 4
				// selected only row 4 is filled.
				if(updates.size() > selectedRows.length) {
					int size = selectedRows[0];
					for( int i =0; ((size + i)<maxSize && i < updates.size()); i++) {
						tableBackup.put(selectedRows[0]+i, (String)table.getValueAt(selectedRows[0]+i, 2));
						table.setValueAt(updates.get(i), selectedRows[0] + i, 2);
					}
				} 
				else {
					// Otherwise as many rows as the smaller count are filled in selection order,
					// but a single value fills every selected row. Example: 2 values on 4 selected
					// rows fill the first two; 1 value fills all four; an empty clipboard fills
					// none.
					maxCount = selectedRows.length > updates.size()?updates.size():selectedRows.length;
					if(updates.size() == 1) {
						maxCount = selectedRows.length;
					}
				
					for(int i=0;i<maxCount;i++) {
						String value="";
						
						if(updates.size()==1) {
							value = updates.get(0);
						}
						else {
							value = updates.get(i);
						}
					
						tableBackup.put(selectedRows[i], (String)table.getValueAt(selectedRows[i], 2));
						table.setValueAt(value, selectedRows[i], 2);
					}				
				}
			
				// The backup is replaced on every paste, so undo restores only the most recent
				// paste; an empty paste leaves it with nothing to restore.
				clipBoard.setBackupData(tableBackup);
			}
		}
		else if (e.isControlDown() && e.getKeyCode()==KeyEvent.VK_Z && useKeyListener) {
			
			table.clearSelection();
			// Writes back the column-2 values saved by the last paste, by row index; the map is
			// not cleared, so pressing Ctrl+Z again writes the same old values.
			for (int i : clipBoard.getBackupData().keySet()) {
				table.setValueAt(clipBoard.getBackupData().get(i), i, 2);
			}
		}
		
		
	}


	@Override
	public void keyReleased(KeyEvent e) {
		
	}
	
	
	
}
