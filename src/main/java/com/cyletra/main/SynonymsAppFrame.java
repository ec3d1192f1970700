/*
 * Swing window for searching, adding and updating rows of a two-column synonyms table (source
 * party name, MDM party name) in a database. It opens on a connection panel filled from a
 * properties file. Connect swaps the content to the search screen, and Add or Update swap it to
 * edit screens that reuse the same JTable and scroll pane. Confirm and Update start a
 * SynonymsUpdateThread worker that drives the progress bar through property-change events and
 * appends to updateLogs, which the summary frame displays. Every screen change hides the frame,
 * calls removeAll, adds a new panel, then revalidates and shows it again.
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
import com.cyletra.util.SynonymsUpdateThread;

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

public class SynonymsAppFrame extends JFrame implements ActionListener, KeyListener, ItemListener
{
	/**
	 * Null until Connect succeeds; Search refuses to run while it is null.
	 */
	private MsSqlConnection dbConnection;
	/**
	 * Read-only pane created and wrapped in a scroll pane at start-up; the summary frame builds
	 * its own text area on each click instead.
	 */
	private JEditorPane dbUpdateSummary;
	
	private JButton butSearch;
	private JButton butAdd;
	private JButton butConfirm;
	private JButton butBack;
	private JButton butShowUpdateSummary;
	private JButton butClose;
	private JButton butConnect;
	private JButton butCloseApp;
	private JButton butUpdate;
	/**
	 * Starts the update worker. It is disabled after every click and re-enabled only when the
	 * Update window is opened again.
	 */
	private JButton butUpdateCommit;

	/**
	 * The Back branch reads this text again to rerun the last search after an add or update.
	 */
	private JTextField searchString;
	private ButtonGroup groupSearch; 
	private JRadioButton radioButSrcParty;
	private JRadioButton radioButMdmParty;

	private JProgressBar progressBar;

	private JTable table;
	/**
	 * One header vector shared by every table model the frame creates, so both columns keep the
	 * same titles on all screens.
	 */
	private Vector<String> columnNames;
	private JScrollPane scrollPane;
	private JScrollPane summaryScrollPane;
	/**
	 * Last search result, kept across screen changes so Back can rebuild the table and decide
	 * whether Update is enabled. A Back with empty search text leaves the previous result in
	 * place.
	 */
	private Vector<Vector<String>> searchResults;

	private JFrame updateSummaryFrame;
	/**
	 * A new buffer is created for each confirmed worker run and handed to the worker; the summary
	 * frame copies its text when the summary button is clicked.
	 */
	private StringBuffer updateLogs;
	
	/**
	 * Set at construction and cleared only by the application Close button; exposed through
	 * isAppRunning.
	 */
	private boolean appRunning;

	private JTextField tsqlServer;
	private JTextField tsqlServerUsr;
	private	JTextField tsqlServerPass;
	private JTextField tsqlDbName;
	
	private JLabel      sqlServer;
	private JLabel      sqlServerUsr;
	private JLabel      sqlServerPass;
	private JLabel      sqlDbName;
	
	/**
	 * Gates the Ctrl+C, Ctrl+V and Ctrl+Z handling in keyPressed. Only opening the Update window
	 * sets it true, and every other navigation button sets it false.
	 */
	private boolean useKeyListener;
	/**
	 * Shares clipBoard with keyPressed, so the editor and the shortcuts see the same data.
	 */
	private MyCellEditor mcellEditor;

	private MyClipBoard clipBoard;
	/**
	 * Original MDM names of the rows copied into the Update window, in the same order as the new
	 * table rows.
	 */
	private List<String> oldMdmPartyNames;
	
	/**
	 * Its item events drive itemStateChanged; generateSearchPanel unchecks it each time the search
	 * screen is built.
	 */
	private JCheckBox selectAllButton;
	
	public SynonymsAppFrame() 
	{
		// Marked running before any component exists, so isAppRunning is true for the whole life
		// of the window until Close.
		setAppRunning(true);
		selectAllButton = new JCheckBox("Select All");
		selectAllButton.addItemListener(this);
		
		clipBoard = new MyClipBoard();
		mcellEditor = new MyCellEditor(clipBoard);

		butCloseApp = new JButton("Close");
		butCloseApp.addActionListener(this);

		tsqlServer = new JTextField(25);
		tsqlServerUsr = new JTextField(25);
		// Password field, so typed text is masked; the Connect branch still reads it with getText.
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
		
		columnNames = new Vector<String>();

		columnNames.addElement("Source Party Name");
		columnNames.addElement("MDM Party Name");

		// The third constructor argument is false on the search screen and true on the add and
		// update screens.
		table = new JTable(new MyTableModel(columnNames,50,false));
		table.addKeyListener(this);
		// Every column uses MyCellEditor, which receives the same clipboard as the keyboard
		// shortcuts.
		table.setDefaultEditor(Object.class, mcellEditor);
		table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
		table.setRowHeight(30);
		table.setFont(new Font("Verdana", Font.PLAIN, 14));

		scrollPane = new JScrollPane(table);

		butSearch = new JButton("Search");

		butAdd = new JButton("Open Add Window");
		butAdd.setEnabled(true);
		butAdd.addActionListener(this);

		butUpdate = new JButton("Open Update Window");
		butUpdate.setEnabled(true);
		butUpdate.addActionListener(this);

		butUpdateCommit = new JButton("Update");
		butUpdateCommit.setEnabled(true);
		butUpdateCommit.addActionListener(this);

		butShowUpdateSummary = new JButton("Update Summary");
		butShowUpdateSummary.setEnabled(true);
		butShowUpdateSummary.addActionListener(this);

		butClose = new JButton("Close");
		butClose.setEnabled(true);
		butClose.addActionListener(this);

		butBack = new JButton("Back");
		butBack.setEnabled(true);
		butBack.addActionListener(this);

		butConfirm = new JButton("Confirm");
		butConfirm.setEnabled(true);
		butConfirm.addActionListener(this);

		searchString = new JTextField(29);

		radioButSrcParty = new JRadioButton("Source Party Name");
		radioButSrcParty.setActionCommand("Source Party Name");

		radioButMdmParty = new JRadioButton("MDM Party Name");
		radioButMdmParty.setActionCommand("MDM Party Name");

		butSearch.addActionListener(this);

		radioButSrcParty.setSelected(true);

		groupSearch = new ButtonGroup();
		groupSearch.add(radioButSrcParty);
		groupSearch.add(radioButMdmParty);
		
		summaryScrollPane = new JScrollPane(dbUpdateSummary);

		JFrame.setDefaultLookAndFeelDecorated(true);
		this.setTitle("Synonyms Updator");
		// Replaced below by DO_NOTHING_ON_CLOSE, so the title-bar close does nothing and the Close
		// button is the way out.
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);

		// Fills the four connection fields before the panel is built, so the first screen shows
		// the stored values.
		ArubaAppUtils.setCredentialsFromFile("Synonyms-db.properties",tsqlServer, tsqlServerUsr, tsqlServerPass, tsqlDbName);

		// The connection panel is the first screen; its Connect and Close buttons report back to
		// actionPerformed.
		this.add(ArubaAppUtils.generatePanel(tsqlServer, tsqlServerUsr, tsqlServerPass, tsqlDbName, sqlServer, sqlServerUsr, sqlServerPass, sqlDbName,butConnect, butCloseApp));
		this.pack();
		this.setResizable(false);
		this.setLocationRelativeTo(null);

		this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		this.setVisible(true);
	}
	
	/**
	 * Dispatches on the identity of the source button; each branch handles one button.
	 */
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Hides and empties the summary frame; the frame object stays in place until the next
		// summary click disposes it.
		if(e.getSource() == butClose)
		{
			updateSummaryFrame.setVisible(false);
			updateSummaryFrame.getContentPane().removeAll();
		}
		else if(e.getSource() == butShowUpdateSummary)
		{
			// The previous summary frame is disposed. A new frame and text area are built on
			// each click.
			if(updateSummaryFrame != null)
				updateSummaryFrame.dispose();

			// Each click rebuilds the summary from scratch. The close operation set here is
			// overridden below by DO_NOTHING_ON_CLOSE, so only the Close button hides it.
			updateSummaryFrame = new JFrame("Update Summary");
			updateSummaryFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			JTextArea updateLogsArea = new JTextArea();
			// Copies the log text at click time; lines a running worker appends later appear only
			// after the summary is opened again.
			updateLogsArea.append(updateLogs.toString());
			updateLogsArea.setEditable(false);
			summaryScrollPane = new JScrollPane(updateLogsArea);

			updateSummaryFrame.add(generateUpdateSummaryPanel(summaryScrollPane, butClose));

			updateSummaryFrame.setSize(1080, 700);
			updateSummaryFrame.setResizable(false);
			updateSummaryFrame.setLocationRelativeTo(null);
			updateSummaryFrame.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			updateSummaryFrame.setVisible(true);
		}
		else if(e.getSource() == butCloseApp)
		{
			// Hides and empties the frame without disposing it, clears the running flag and closes
			// any open connection.
			useKeyListener = false;
			
			this.setVisible(false);
			this.getContentPane().removeAll();
			this.setAppRunning(false);
			if(dbConnection != null)
				dbConnection.close();
		}
		else if(e.getSource() == butBack)
		{
			// Back reruns the current search with the selected radio button, so the table reflects
			// the database after an add or update.
			useKeyListener = false;
			
			this.setVisible(false);
			this.getContentPane().removeAll();

			progressBar.setValue(0);
			
			String searchStr = searchString.getText();
			try
			{
				// With empty text no query runs and searchResults keeps its earlier value.
				if(searchStr != null && !searchStr.equals(""))
				{
					String searchSelection = groupSearch.getSelection().getActionCommand(); 

					if(searchSelection.equals("Source Party Name"))
					{
						searchResults = dbConnection.searchSynonymsDatabase(MyAppConstants.SYNONYMS_SRC_PARTY_NAME_SEARCH_STR,searchStr);
					}
					else if(searchSelection.equals("MDM Party Name"))
					{
						searchResults = dbConnection.searchSynonymsDatabase(MyAppConstants.SYNONYMS_MDM_PARTY_NAME_SEARCH_STR,searchStr);
					}
				}				
				if(searchResults == null || searchResults.size() == 0)
				{
					table.setModel(new MyTableModel(columnNames,50,false));
					table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
				}
				else
				{
					table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
					table.setModel(new MyTableModel(searchResults,columnNames,false));
				}
			}
			catch(Exception e1)
			{
				table.setModel(new MyTableModel(columnNames,50,false));
				// Each ". " in the exception message becomes a line break, so each sentence shows
				// on its own line in the dialog.
				JOptionPane.showMessageDialog(new JFrame(), "Refresh search results failed due to ." + e1.getMessage().replace(". ", "\r\n"), "Error", JOptionPane.ERROR_MESSAGE);
			}
			table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
			this.setSize(1080, 700);
			this.setResizable(false);
			this.setLocationRelativeTo(null);
			// generateSearchPanel disables Update and unchecks Select All, which is why Update is
			// re-enabled after this call.
			this.add(generateSearchPanel(radioButSrcParty, radioButMdmParty, butSearch, searchString, scrollPane, butAdd, butCloseApp, butUpdate,selectAllButton));

			// Confirm is handed to the add worker; re-enabling it here lets a later Add window
			// start a new run.
			butConfirm.setEnabled(true);
			
			if(searchResults != null && searchResults.size() > 0)
				butUpdate.setEnabled(true);

			this.revalidate();
			this.repaint();
			this.setLocationRelativeTo(null);
			this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			this.setVisible(true);
		}
		else if(e.getSource() == butSearch)
		{
			// A search turns the shortcuts off and resets the progress bar before checking the
			// connection and the search text.
			useKeyListener = false;
			
			progressBar.setValue(0);
			
			if(dbConnection == null)
			{
				JOptionPane.showMessageDialog(new JFrame(), "Please connect to database to proceed.", "Error", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				String searchStr = searchString.getText();
				
				if(searchStr.equals(""))
					JOptionPane.showMessageDialog(new JFrame(), "Please specify Search String", "Error", JOptionPane.ERROR_MESSAGE);
				else
				{
					// Never null here: the constructor selects the source radio button and the
					// group keeps one selected.
					String searchSelection = groupSearch.getSelection().getActionCommand(); 

					try
					{
						if(searchSelection.equals("Source Party Name"))
						{
							searchResults = dbConnection.searchSynonymsDatabase(MyAppConstants.SYNONYMS_SRC_PARTY_NAME_SEARCH_STR,searchStr);
						}
						else if(searchSelection.equals("MDM Party Name"))
						{
							searchResults = dbConnection.searchSynonymsDatabase(MyAppConstants.SYNONYMS_MDM_PARTY_NAME_SEARCH_STR,searchStr);
						}
						
						// Update is enabled only when the search returned at least one row, so the
						// Update window always has rows to select.
						if(searchResults == null || searchResults.size() == 0)
						{	
							butUpdate.setEnabled(false);
							table.setModel(new MyTableModel(columnNames,50,false));
							table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
							JOptionPane.showMessageDialog(new JFrame(), "No Data Found", "Error", JOptionPane.ERROR_MESSAGE);
						}
						else
						{
							butUpdate.setEnabled(true);
							table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
							table.setModel(new MyTableModel(searchResults,columnNames,false));
						}
					}	
					catch(Exception e1)
					{
						JOptionPane.showMessageDialog(new JFrame(), "Upable to search database due to ." + e1.getMessage().replace(". ", "\r\n"), "Error", JOptionPane.ERROR_MESSAGE);
					}	
				}				
			}
		}
		else if(e.getSource() == butAdd)
		{
			useKeyListener = false;
			
			// Fresh empty editable model for new entries; the shortcuts stay off in the Add
			// window.
			table.setModel(new MyTableModel(columnNames,50,true));
			table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));
			this.setVisible(false);
			this.getContentPane().removeAll();		

			// The add screen puts Confirm in the slot the update screen gives to Update.
			this.add(generateAddPanel(scrollPane, butConfirm, progressBar, butBack, butShowUpdateSummary, butCloseApp));
			this.revalidate();
			this.repaint();
			this.setLocationRelativeTo(null);
			this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
			this.setVisible(true);
		}
		else if(e.getSource() == butConnect)
		{
			useKeyListener = false;
			
			String serverName = tsqlServer.getText();
			String userName = tsqlServerUsr.getText();
			String password = tsqlServerPass.getText();
			String dbName = tsqlDbName.getText(); 

			// All four fields must be non-empty; otherwise the connect panel stays up with an
			// error.
			if(serverName.length() == 0 || userName.length() == 0 || password.length() == 0 || dbName.length() == 0)
				JOptionPane.showMessageDialog(new JFrame(), "All parameters are mandatory.", "Error", JOptionPane.ERROR_MESSAGE);
			else
			{
				try
				{
					// If the connection throws, the frame is left untouched on the connect panel
					// and only the error dialog appears.
					dbConnection = ArubaAppUtils.connectToSqlAndOpenApp(serverName, userName, password, dbName, "Synonyms");
				
					this.setVisible(false);
					this.getContentPane().removeAll();
					this.add(generateSearchPanel(radioButSrcParty, radioButMdmParty, butSearch, searchString, scrollPane, butAdd, butCloseApp, butUpdate,selectAllButton));
					this.setSize(1080, 700);
					this.setLocationRelativeTo(null);
					this.repaint();
					this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
					this.setVisible(true);
				}
				catch(Exception e1)
				{
					JOptionPane.showMessageDialog(new JFrame(), "Upable to open database connect due to ." + e1.getMessage().replace(". ", "\r\n"), "Error", JOptionPane.ERROR_MESSAGE);
				}				
			}				
		}
		else if(e.getSource() == butUpdate)
		{
			// At least one search row must be selected before the Update window opens.
			if(table.getSelectedRowCount() == 0)
			{
				useKeyListener = false;
				JOptionPane.showMessageDialog(new JFrame(), "Please select records to update.", "Error", JOptionPane.ERROR_MESSAGE);
			}
			else
			{
				butUpdateCommit.setEnabled(true);
				// A new list for each window opening, filled by getRowAt in the same loop as the
				// rows, so index i in the list matches row i of the new table.
				oldMdmPartyNames = new ArrayList<String>();
				// Ctrl+Z undoes pastes made in this update window only: the new rows get no backup
				// from an earlier one.
				clipBoard.setBackupData(new HashMap<Integer,String>());
				
				useKeyListener = true;
				
				// Selected view rows come back in ascending order: selecting rows 4 and 1 gives
				// [1, 4], so new table row 0 is old row 1.
				int[] selectedRows = table.getSelectedRows();
				Vector<Vector<String>> rowData = new Vector<Vector<String>>();

				for (int i = 0; i < selectedRows.length; i++)
				{
					rowData.addElement(getRowAt(selectedRows[i], oldMdmPartyNames));
				} 

				// Replaces the search model with an editable model of the selected rows only;
				// searchResults still holds the full result for Back.
				table.setModel(new MyTableModel(rowData, columnNames, true));
				table.getTableHeader().setFont(new Font("Verdana", Font.BOLD, 15));

				this.setVisible(false);
				this.getContentPane().removeAll();

				this.add(generateUpdatePanel(scrollPane, butUpdateCommit, progressBar, butBack, butShowUpdateSummary, butCloseApp));
				this.revalidate();
				this.repaint();
				this.setLocationRelativeTo(null);
				this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
				this.setVisible(true);
			}
		}
		else if(e.getSource() == butConfirm)
		{
			progressBar.setValue(0);
			
			// Ends any active edit so the value being typed is written to the model before the
			// worker reads the table.
			if(table.isEditing())
				table.getCellEditor().stopCellEditing();
			
			table.clearSelection();

			int rows = table.getModel().getRowCount();

			if(rows > 0)
			{
				// A YES_NO dialog; only YES starts the worker, and closing the dialog or any other
				// answer leaves the database untouched.
				int choice = JOptionPane.showConfirmDialog(new JFrame(), "Are you sure you want to add database?", "Update Database", JOptionPane.YES_NO_OPTION);
				boolean update;

				switch(choice)
				{
				case JOptionPane.CLOSED_OPTION:
					update = false;
					break;
				case JOptionPane.YES_OPTION:
					update = true;
					break;
				case JOptionPane.NO_OPTION:
					update = false;
					break;
				case JOptionPane.CANCEL_OPTION:
					update = false;
					break;
				default:
					update = false;
				}

				if(update)
				{
					// A fresh buffer per run, so the summary shows only this run.
					updateLogs = new StringBuffer();				

					// Add mode gets no list of old names, and the Confirm button and the summary
					// button are handed to the worker.
					SynonymsUpdateThread updateWorker = new SynonymsUpdateThread(table,dbConnection, updateLogs, butConfirm,"Add", null, butShowUpdateSummary);
	
					updateWorker.addPropertyChangeListener(new PropertyChangeListener()
					{
						public void propertyChange(PropertyChangeEvent event)
						{
							// Reacts only to the worker's progress property, which SwingWorker
							// keeps in the range 0 to 100, and switches the bar to determinate
							// mode.
							if ("progress" == event.getPropertyName())
							{
								progressBar.setIndeterminate(false);
								progressBar.setValue((Integer) event.getNewValue());
							}
						}
					});

					// execute returns at once; the database work runs on a SwingWorker background
					// thread while progress events update the bar.
					updateWorker.execute();				
				}				
			}
		}
		else if(e.getSource() == butUpdateCommit)
		{
			progressBar.setValue(0);
			
			if(table.isEditing())
				table.getCellEditor().stopCellEditing();
			
			table.clearSelection();

			int rows = table.getModel().getRowCount();

			if(rows > 0)
			{
				int choice = JOptionPane.showConfirmDialog(new JFrame(), "Are you sure you want to Update database?", "Update Database", JOptionPane.YES_NO_OPTION);
				boolean update;

				switch(choice)
				{
				case JOptionPane.CLOSED_OPTION:
					update = false;
					break;
				case JOptionPane.YES_OPTION:
					update = true;
					break;
				case JOptionPane.NO_OPTION:
					update = false;
					break;
				case JOptionPane.CANCEL_OPTION:
					update = false;
					break;
				default:
					update = false;
				}

				if(update)
				{
					updateLogs = new StringBuffer();				

					// Update mode also receives the original MDM names, index-aligned with the
					// edited table rows.
					SynonymsUpdateThread updateWorker = new SynonymsUpdateThread(table,dbConnection, updateLogs, butUpdateCommit,"Update", oldMdmPartyNames, butShowUpdateSummary);
	
					updateWorker.addPropertyChangeListener(new PropertyChangeListener()
					{
						public void propertyChange(PropertyChangeEvent event)
						{
							if ("progress" == event.getPropertyName())
							{
								progressBar.setIndeterminate(false);
								progressBar.setValue((Integer) event.getNewValue());
							}
						}
					});

					updateWorker.execute();				
				}				
			}
			
			// Disabled even when the user declined or the table was empty; reopening the Update
			// window re-enables it.
			butUpdateCommit.setEnabled(false);
		}
	}

	/**
	 * Builds the search screen: radio buttons and search field at the top, the table with a Select
	 * All box in the middle, and the Close, Add and Update buttons at the bottom. Unchecking
	 * Select All fires a DESELECTED event that clears the table selection, and Update is left
	 * disabled for the caller to enable.
	 */
	private Component generateSearchPanel(JRadioButton radioButSrcParty, JRadioButton radioButMdmParty, JButton butSearch, JTextField searchString, JScrollPane scrollPane, JButton butNext, JButton butCloseApp,JButton butUpdate, JCheckBox selectAllButton)
	{
		JPanel mainPanel = new JPanel(new BorderLayout());
		selectAllButton.setSelected(false);
		
		JPanel selectAllChkPanel = new JPanel(new BorderLayout());
		selectAllChkPanel.add(selectAllButton,BorderLayout.EAST);
		
		JPanel tablePanel = new JPanel(new BorderLayout());
		TitledBorder tableBorder = BorderFactory.createTitledBorder("Found following records matching the specified criteria");
		tableBorder.setTitleJustification(TitledBorder.CENTER);
		tableBorder.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		tablePanel.setBorder(tableBorder);
		
		scrollPane.setSize(1000, 400);

		tablePanel.add(selectAllChkPanel, BorderLayout.NORTH);
		tablePanel.add(scrollPane, BorderLayout.CENTER);
		
		JPanel radioButPanel = new JPanel();
		radioButPanel.add(radioButSrcParty);
		radioButPanel.add(radioButMdmParty);

		JPanel searchSubPanel = new JPanel();
		searchSubPanel.add(searchString);
		searchSubPanel.add(butSearch);

		JPanel searchPanel = new JPanel(new GridBagLayout());
		GBHelper gbHelper = new GBHelper();
		searchPanel.add(radioButPanel, gbHelper);
		searchPanel.add(searchSubPanel, gbHelper.nextRow());

		JPanel buttonPanel = new JPanel(new FlowLayout());
		buttonPanel.add(butCloseApp);
		buttonPanel.add(butNext);
		buttonPanel.add(butUpdate);

		mainPanel.add(searchPanel,BorderLayout.NORTH);
		mainPanel.add(tablePanel,BorderLayout.CENTER);
		mainPanel.add(buttonPanel,BorderLayout.SOUTH);
		
		butUpdate.setEnabled(false);
		
		return mainPanel;
	}

	/**
	 * Builds the update screen: the progress bar at the top, the shared table in the middle and a
	 * button row separated by 20-unit gaps. The summary button is disabled here and is passed to
	 * the worker together with the summary logs.
	 */
	public JPanel generateUpdatePanel(JScrollPane scrollPane, JButton butUpdate, JProgressBar progressBar , JButton butBack, JButton butShowUpdateSummary, JButton butCloseApp)
	{
		butShowUpdateSummary.setEnabled(false);
		
		JPanel progressBarPanel = new JPanel(new BorderLayout());		
		TitledBorder border = BorderFactory.createTitledBorder("Update Progress");
		border.setTitleJustification(TitledBorder.CENTER);
		border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		progressBarPanel.setBorder(border);		
		progressBarPanel.add(progressBar,BorderLayout.CENTER);
		
		JPanel tablePanel = new JPanel(new GridLayout(1,1));
		TitledBorder tableBorder = BorderFactory.createTitledBorder("Please Add new entries in synonym table, Both value should not be null");
		tableBorder.setTitleJustification(TitledBorder.CENTER);
		tableBorder.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		tablePanel.setBorder(tableBorder);
		scrollPane.setSize(1000, 400);

		tablePanel.add(scrollPane);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		GBHelper gbHelper = new GBHelper();
		buttonPanel.add(butCloseApp, gbHelper);
		buttonPanel.add(butBack, gbHelper.nextCol());
		buttonPanel.add(new Gap(20), gbHelper.nextCol());
		buttonPanel.add(butUpdate, gbHelper.nextCol());
		buttonPanel.add(new Gap(20), gbHelper.nextCol());
		buttonPanel.add(butShowUpdateSummary, gbHelper.nextCol());

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		mainPanel.add(progressBarPanel,BorderLayout.NORTH);
		mainPanel.add(tablePanel,BorderLayout.CENTER);
		mainPanel.add(buttonPanel,BorderLayout.SOUTH);

		return mainPanel;
	}

	/**
	 * Puts the given scroll pane in a titled single-cell grid with the Close button below it,
	 * inside a 20-unit empty margin.
	 */
	public JPanel generateUpdateSummaryPanel(JScrollPane scrollPane ,JButton butClose)
	{
		JPanel tablePanel = new JPanel(new GridLayout(1,1));
		TitledBorder tableBorder = BorderFactory.createTitledBorder("Summary as follows");
		tableBorder.setTitleJustification(TitledBorder.CENTER);
		tableBorder.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		tablePanel.setBorder(tableBorder);
		scrollPane.setSize(1000, 400);

		tablePanel.add(scrollPane);

		JPanel buttonPanel = new JPanel(new GridBagLayout());
		GBHelper gbHelper = new GBHelper();
		buttonPanel.add(butClose, gbHelper);

		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));

		mainPanel.add(tablePanel,BorderLayout.CENTER);
		mainPanel.add(buttonPanel,BorderLayout.SOUTH);

		return mainPanel;
	}
	
	/**
	 * Same layout as generateUpdatePanel; the caller passes Confirm as the butUpdate argument, so
	 * only the action behind the button differs.
	 */
	public JPanel generateAddPanel(JScrollPane scrollPane, JButton butUpdate, JProgressBar progressBar , JButton butBack, JButton butShowUpdateSummary, JButton butCloseApp)
	{
		butShowUpdateSummary.setEnabled(false);
		
		JPanel progressBarPanel = new JPanel(new BorderLayout());		
		TitledBorder border = BorderFactory.createTitledBorder("Update Progress");
		border.setTitleJustification(TitledBorder.CENTER);
		border.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		progressBarPanel.setBorder(border);		
		progressBarPanel.add(progressBar,BorderLayout.CENTER);
		
		JPanel tablePanel = new JPanel(new GridLayout(1,1));
		TitledBorder tableBorder = BorderFactory.createTitledBorder("Please Add new entries in synonym table, Both value should not be null");
		tableBorder.setTitleJustification(TitledBorder.CENTER);
		tableBorder.setTitlePosition(TitledBorder.DEFAULT_POSITION);
		tablePanel.setBorder(tableBorder);
		scrollPane.setSize(1000, 400);
	
		tablePanel.add(scrollPane);
	
		JPanel buttonPanel = new JPanel(new GridBagLayout());
		GBHelper gbHelper = new GBHelper();
		buttonPanel.add(butCloseApp, gbHelper);
		buttonPanel.add(butBack, gbHelper.nextCol());
		buttonPanel.add(new Gap(20), gbHelper.nextCol());
		buttonPanel.add(butUpdate, gbHelper.nextCol());
		buttonPanel.add(new Gap(20), gbHelper.nextCol());
		buttonPanel.add(butShowUpdateSummary, gbHelper.nextCol());
	
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
		mainPanel.add(progressBarPanel,BorderLayout.NORTH);
		mainPanel.add(tablePanel,BorderLayout.CENTER);
		mainPanel.add(buttonPanel,BorderLayout.SOUTH);
	
		return mainPanel;
	}

	/**
	 * Reports false only after the application Close button has been pressed.
	 */
	public boolean isAppRunning() {
		return appRunning;
	}

	public void setAppRunning(boolean appRunning) {
		this.appRunning = appRunning;
	}
	
	/**
	 * Copies both columns of a view row into a new vector and also appends column 1, the MDM name,
	 * to the given list. For example, a row ("A", "B") returns [A, B] and adds B to the list.
	 */
	public Vector<String> getRowAt(int row, List<String> oldMdmPartyNames)
	{
		Vector<String> rowData = new Vector<String>();

		for (int i = 0; i < 2; i++)
		{
			rowData.addElement((String) table.getValueAt(row, i));

			if(i == 1)
				oldMdmPartyNames.add((String) table.getValueAt(row, i));
		}

		return rowData;
	}

	/**
	 * Not used; all shortcuts are handled on key press.
	 */
	@Override
	public void keyTyped(KeyEvent e)
	{	
	}

	/**
	 * Copy, paste and undo for the MDM column (column 1), active only while useKeyListener is true
	 * in the Update window.
	 */
	@Override
	public void keyPressed(KeyEvent e)
	{
		// Ctrl+C stores the MDM values of the selected rows, in ascending row order, as the
		// clipboard data.
		if(e.isControlDown() && e.getKeyCode()==KeyEvent.VK_C && useKeyListener)
		{
			int[] selectedRows = table.getSelectedRows();
			List<String> updates = new ArrayList<String>();
			
			for(int i = 0; i < selectedRows.length; i++)
			{
				updates.add((String)table.getValueAt(selectedRows[i], 1));
			}
			
			clipBoard.setData(updates);
		}
		else 
		if(e.isControlDown() && e.getKeyCode()==KeyEvent.VK_V && useKeyListener)
		{
			int[] selectedRows = table.getSelectedRows();

			if(selectedRows.length > 0)
			{			
				List<String> updates = clipBoard.getData();
				HashMap<Integer,String> tableBackup = new HashMap<Integer,String>();
				int maxSize = table.getRowCount(); 
				int maxCount = 0;

				// More values than selected rows: the paste starts at the first selected row and
				// fills the next rows one after another, ignoring the selection. With three
				// values, row 2 selected and four rows, rows 2 and 3 get the first two values and
				// the third is dropped.
				if(updates.size() > selectedRows.length)
				{
					int size = selectedRows[0];
					for(int i = 0; size + i < maxSize && i < updates.size(); i++)
					{
						tableBackup.put(selectedRows[0] + i, (String)table.getValueAt(selectedRows[0] + i, 1));
						table.setValueAt(updates.get(i), selectedRows[0] + i, 1);					
					}
				}					
				else
				{
					// Otherwise the smaller count is pasted, and a single value goes to every
					// selected row. With one value and rows [0, 2, 3], all three get it; with two
					// values and rows [0, 2, 3], rows 0 and 2 change and row 3 keeps its value.
					maxCount = selectedRows.length > updates.size() ? updates.size() : selectedRows.length;

					if(updates.size() == 1)
						maxCount = selectedRows.length;

					for(int i = 0; i < maxCount; i++)
					{
						String value = "";

						if(updates.size() == 1)
							value = updates.get(0);
						else
							value = updates.get(i);

						tableBackup.put(selectedRows[i], (String)table.getValueAt(selectedRows[i], 1));						
						table.setValueAt(value,selectedRows[i], 1);					
					}
				}			

				// Replaces the earlier backup, so Ctrl+Z restores only the most recent paste; an
				// empty clipboard leaves an empty backup.
				clipBoard.setBackupData(tableBackup);
			}
		}
		else 
		if(e.isControlDown() && e.getKeyCode()==KeyEvent.VK_Z && useKeyListener)
		{
			// Writes each backed-up value back into column 1. The backup is not cleared, so
			// pressing Ctrl+Z again rewrites the same values.
			table.clearSelection();

			for(int i : clipBoard.getBackupData().keySet())
			{
				table.setValueAt(clipBoard.getBackupData().get(i), i, 1);
			}
		}
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
	}
	
	/**
	 * Checking Select All selects every table row and unchecking it clears the selection,
	 * including the unchecking done by generateSearchPanel.
	 */
	@Override
	public void itemStateChanged(ItemEvent e)
	{	
		if(e.getStateChange() == ItemEvent.SELECTED)
		{
			table.selectAll();
		}
		else if(e.getStateChange() == ItemEvent.DESELECTED)
		{
			table.clearSelection();
		}
    }
}
