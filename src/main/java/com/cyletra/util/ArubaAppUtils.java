/*
 * Builds a Swing form for SQL Server connection settings, saves those settings to a properties
 * file and opens the connection. generatePanel only lays out the labels, fields and buttons the
 * caller creates. setCredentialsFromFile fills those same fields from the file that
 * connectToSqlAndOpenApp writes after a successful connect, one file per application type.
 */
package com.cyletra.util;

import com.cyletra.sql.MsSqlConnection;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ArubaAppUtils {
	

	/**
	 * Each of the four rows is added as label, Gap(10), field, with nextRow before each label
	 * after the first and nextCol before every other cell; the buttons go in a FlowLayout row
	 * under the grid, with Close to the left of Connect.
	 */
	public static JPanel generatePanel(JTextField tsqlServer, JTextField tsqlServerUsr,
			JTextField tsqlServerPass, JTextField tsqlDbName, JLabel sqlServer,
			JLabel sqlServerUsr, JLabel sqlServerPass, JLabel sqlDbName,
			JButton butConnect, JButton butClose) {
		
    	
        JPanel mainPanel = new JPanel(new BorderLayout());
        JPanel lblPanel = new JPanel(new GridBagLayout());

        GBHelper lblHelper = new GBHelper();

        lblPanel.add(sqlServer, lblHelper);
        lblPanel.add(new Gap(10), lblHelper.nextCol());
        lblPanel.add(tsqlServer, lblHelper.nextCol());

        lblPanel.add(sqlServerUsr, lblHelper.nextRow());
        lblPanel.add(new Gap(10), lblHelper.nextCol());
        lblPanel.add(tsqlServerUsr, lblHelper.nextCol());

        lblPanel.add(sqlServerPass, lblHelper.nextRow());
        lblPanel.add(new Gap(10), lblHelper.nextCol());
        lblPanel.add(tsqlServerPass, lblHelper.nextCol());

        lblPanel.add(sqlDbName, lblHelper.nextRow());
        lblPanel.add(new Gap(10), lblHelper.nextCol());
        lblPanel.add(tsqlDbName, lblHelper.nextCol());

        lblPanel.setBorder (BorderFactory.createEmptyBorder (10,0,10,0));

        JPanel butPanel = new JPanel(new FlowLayout());
        butPanel.add(butClose);
        butPanel.add(butConnect);
        
        mainPanel.add(lblPanel, BorderLayout.CENTER);
        mainPanel.add(butPanel, BorderLayout.PAGE_END);

        mainPanel.setBorder (BorderFactory.createEmptyBorder (10,10,10,10));
		return mainPanel;
	}
	
	/**
	 * Replaces any existing file with key = value lines that Properties.load reads back in
	 * setCredentialsFromFile, storing dbName under the key tableName. Errors are printed and
	 * swallowed, so callers are not told when the file was not written.
	 */
	private static void writeCredentialsToFile (String fileName, String serverName, String userName, String password, String dbName) {
		BufferedWriter bw;
		try {
			bw = new BufferedWriter(new FileWriter(fileName));
			bw.write("serverName = " + serverName);		
			bw.newLine();
			bw.flush();
			bw.write("userName = " + userName);
			bw.newLine();
			bw.flush();
			// The password is not kept on disk: it is typed at each connect.
			bw.write("password = ");
			bw.newLine();
			bw.flush();
			bw.write("tableName = " + dbName);		
			bw.newLine();
			bw.flush();
			bw.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Fills the four fields only when the file exists and all four keys load; otherwise every
	 * field is cleared. Properties.load skips the spaces around '=', so 'serverName = db1' yields
	 * 'db1', and the bare 'password = ' line gives an empty string, not null, so it counts as
	 * present and leaves the password field blank.
	 */
	public static void setCredentialsFromFile (String fileName, JTextField tsqlServer, 
			JTextField tsqlServerUsr, JTextField tsqlServerPass, JTextField tsqlDbName) {
		String serverName = null;
		String userName = null;
		String password = null;
		String tableName = null;
		File defaultCredentials = new File (fileName);
		if (defaultCredentials.exists()) {
			
			Properties prop = new Properties();
			try (InputStreamReader reader = new InputStreamReader(new FileInputStream(defaultCredentials))) {
				prop.load(reader);
				serverName = prop.getProperty("serverName", null);
				userName = prop.getProperty("userName", null);
				password = prop.getProperty("password", null);
				tableName = prop.getProperty("tableName", null);

			} catch (Exception ex) {
				ex.printStackTrace();
				serverName = null;
				userName = null;
				password = null;
				tableName = null;
			}
		}

		if (serverName != null && userName != null && password != null && tableName != null) {
			tsqlServer.setText(serverName);
			tsqlServerUsr.setText(userName);
			tsqlServerPass.setText(password);				
			tsqlDbName.setText(tableName);				
		
		} else {
			tsqlServer.setText("");
			tsqlServerUsr.setText("");
			tsqlServerPass.setText("");
			tsqlDbName.setText("");
		}
	}
	
    /**
     * Connects first and writes X-Ref-db.properties or Synonyms-db.properties only if the
     * constructor returns, so a failed connect throws with no file written. Any other appType
     * returns null without connecting, and a null appType throws NullPointerException from equals.
     */
    public static MsSqlConnection connectToSqlAndOpenApp(String serverName, String userName, String password, 
    		String dbName, String appType) throws Exception {
    	

    	MsSqlConnection msSqlConn = null;
    	
		if (appType.equals("X-Ref")) {
			try {
				msSqlConn = new MsSqlConnection(serverName, userName, password, dbName);
				writeCredentialsToFile ("X-Ref-db.properties", serverName, userName, password, dbName);
			}catch (Exception ex) {
				throw ex;
			}

		} 
		else if (appType.equals("Synonyms")){
			try {
				msSqlConn = new MsSqlConnection(serverName, userName, password, dbName);
				writeCredentialsToFile ("Synonyms-db.properties", serverName, userName, password, dbName);
			}catch (Exception ex) {
				throw ex;
			}
		}
		return msSqlConn;
    }
    

	/**
	 * Doubles each single quote, so O'Neil becomes O''Neil, the form a quote takes inside a SQL
	 * string literal; null gives an empty string.
	 */
	public static String escapeCharactersInString(String str) {
		if (str == null)
			return "";
		StringBuffer sb = new StringBuffer();
		char[] ac = str.toCharArray();
		for (int i = 0; i < ac.length; i++) {
			if ((ac[i] == '\'')) {
				sb.append('\'');
			}
			sb.append(ac[i]);
		}
		return sb.toString();
	}
	
}
