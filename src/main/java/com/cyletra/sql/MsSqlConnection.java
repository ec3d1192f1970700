/*
 * Wraps one JDBC connection to SQL Server, opened by the constructor and shared by every method
 * until close. Search methods bind one parameter and return result rows as vectors of strings.
 * Check methods return pairs of counts or ids. Update methods write each SQL text and its outcome
 * into a caller-supplied StringBuffer log. The multi-statement update turns auto-commit off for
 * one transaction and turns it back on afterwards, so the others normally run with each statement
 * committed on its own.
 */
package com.cyletra.sql;

import com.cyletra.util.MyAppConstants;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Vector;

public class MsSqlConnection {

	/**
	 * Opened once in the constructor and released only by close.
	 */
	private Connection conn_a_Master;

	public MsSqlConnection(String serverName, String userName,
			String password, String dbName) throws Exception {

		this.conn_a_Master = this.getConnection(userName, password, "jdbc:sqlserver://"
				+ serverName + ";database=" + dbName
				+ ";integratedSecurity=false;");
	}

	private Connection getConnection(String userName, String password, String url)throws Exception {
		Connection conn = null;

		try {
			// Any failure to load the driver or connect is rethrown, so the constructor fails
			// instead of leaving a null connection.
			Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
			conn = DriverManager.getConnection(url, userName, password);
		} catch (Exception ex) {
			throw ex;
		}

		return conn;
	}
	
	
	public boolean createConnections() {
		return false;
	}

	/**
	 * searchQuery must contain exactly one ? placeholder, bound to searchStr, and must select the
	 * ten columns read below. A query that matches no rows returns null, not an empty vector.
	 */
	public Vector<Vector<String>> searchDatabase(String searchQuery, String searchStr) throws Exception {

		PreparedStatement pStmt = null;

		try {

			pStmt = conn_a_Master.prepareStatement(searchQuery);

			pStmt.setString(1, searchStr);

			ResultSet resultsSet = pStmt.executeQuery();

			boolean resultsFound = false;
			Vector<Vector<String>> searchResults = new Vector<Vector<String>>();

			while (resultsSet.next()) {
				resultsFound = true;

				Vector<String> sRecord = new Vector<String>();

				// The id is read as a double and rounded, so a stored 1234.0 becomes "1234".
				String x_mdm_party_id = Long.toString(Math.round(resultsSet.getDouble("MDM_PARTY_ID")));

				sRecord.addElement(x_mdm_party_id);
				sRecord.addElement(resultsSet.getString("SOURCE_PARTY_NAME"));
				sRecord.addElement(resultsSet.getString("MDM_PARTY_NAME"));
				sRecord.addElement(resultsSet.getString("SOURCE_SYSTEM_NAME"));
				sRecord.addElement(resultsSet.getString("SOURCE_PARTY_ID"));
				sRecord.addElement(resultsSet.getString("MDM_ADDRESS_LINE1"));
				sRecord.addElement(resultsSet.getString("MDM_CITY_NAME"));
				sRecord.addElement(resultsSet.getString("MDM_STATE_NAME"));
				sRecord.addElement(resultsSet.getString("MDM_POSTAL_CODE"));
				sRecord.addElement(resultsSet.getString("MDM_COUNTRY_NAME"));

				searchResults.addElement(sRecord);
			}

			if (resultsFound)
				return searchResults;

			else
				return null;

		} catch (Exception ex) {
			throw ex;
		} finally {
			// Closing the statement also closes its result set under JDBC rules; a close failure
			// is only printed.
			if (pStmt != null) {
				try {
					pStmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Runs a count query and, only if the count is positive, an id query. It returns {count, id},
	 * or null after writing a failure reason to updateLogs. Each query text is logged before it
	 * runs.
	 */
	public int[] checkIfExist(String str, StringBuffer updateLogs) {

		
		int count = 0;
		int id = -1;
		int[] result = new int[2];
		ResultSet resultsSet = null;
		Statement stmt = null;

		try {
			// str is placed straight into the SQL text, followed by a closing single quote.
			String query = MyAppConstants.GET_COUNT.concat(str).concat("'");

			updateLogs.append(query);
			updateLogs.append("\r\n");
			stmt = conn_a_Master.createStatement();

			resultsSet = stmt.executeQuery(query);

			if (resultsSet != null) {
				// Only the first column of the first row is taken as the count.
				resultsSet.next();
				count = resultsSet.getInt(1);
				result[0] = count;
			} else {
				updateLogs.append("Result : Failed\r\n");
				updateLogs.append("Failed Reason : No results from database");
				updateLogs.append("\r\n");

				return null;
			}

		} catch (Exception e) {
			e.printStackTrace();
			updateLogs.append("Result : Failed\r\n");
			updateLogs.append("Failed Reason : Exception ");
			// Each ". " in the driver message becomes a line break, so the log shows one sentence
			// per line.
			updateLogs.append(e.getMessage().replace(". ", "\r\n"));
			updateLogs.append("\r\n");
			return null;
		}

		finally {

			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		}

		// A zero count returns {0, 0} without running the id query, so result[1] is 0 here, not
		// the -1 held in id.
		if (count == 0)
			return result;
		else if (count > 0) {
			String query = MyAppConstants.GET_ID.concat(str).concat("') AS x");

			try {
				updateLogs.append(query);
				updateLogs.append("\r\n");

				stmt = conn_a_Master.createStatement();
				resultsSet = stmt.executeQuery(query);

				int counter = 0;

				if (resultsSet != null) {

					// The loop keeps the last id it sees. Two or more rows give null; zero rows
					// return {count, 0}.
					while (resultsSet.next()) {
						counter++;
						id = resultsSet.getInt(1);
						result[1] = id;
					}

					if (counter > 1) {
						updateLogs.append("Result : Failed\r\n");
						updateLogs.append("Failed Reason : More than one records returned by the databe");
						updateLogs.append("\r\n");
						return null;
					}
					return result;
				} else {
					updateLogs.append("Result : Failed\r\n");
					updateLogs.append("Failed Reason : No response from database");
					updateLogs.append("\r\n");
					return null;
				}
			} catch (Exception e) {
				updateLogs.append("Result : Failed\r\n");

				updateLogs.append("Failed Reason : Exception ");
				updateLogs.append(e.getMessage().replace(". ", "\r\n"));

				e.printStackTrace();
				updateLogs.append("\r\n");
				return null;
			} finally {

				if (stmt != null) {
					try {
						stmt.close();
					} catch (SQLException e) {
						e.printStackTrace();
					}
				}
			}

		}
		// Reached only when the count is negative.
		return null;
	}
	
	/**
	 * Counts matches for src_str and mdm_str with two separate prepared queries, giving
	 * {sourceCount, mdmCount}. Each entry is 0 when no row comes back and -1 when its own query
	 * throws, so a failed first query does not stop the second one.
	 */
	public int[] checkIfExistSynonyms(String src_str, String mdm_str) {

		PreparedStatement pStmt=null;
		

		ResultSet resultsSet;
		int[] result = new int[2];
		result[0] = -1;
		result[1] = -1;
		
		try {
			
			pStmt = conn_a_Master.prepareStatement(MyAppConstants.SYNONYMS_GET_SRC_COUNT);
			pStmt.setString(1, src_str);

			resultsSet = pStmt.executeQuery();

			if (resultsSet != null && resultsSet.next()) {
				result[0] =  resultsSet.getInt(1);
			}else
				result[0] =  0;
			
			
		} catch (Exception e) {
			e.printStackTrace();
			result[0] =  -1;
		}

		finally {

			if (pStmt != null) {
				try {
					pStmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		}
		
		// Cleared so that if the next prepareStatement throws, the finally block does not close
		// the first statement a second time.
		pStmt = null;
		
		try {
			
			pStmt = conn_a_Master.prepareStatement(MyAppConstants.SYNONYMS_GET_MDM_COUNT);
			pStmt.setString(1, mdm_str);

			resultsSet = pStmt.executeQuery();

			if (resultsSet != null && resultsSet.next()) {
				result[1] = resultsSet.getInt(1);
			}else
				result[1] = 0;
				
		} catch (Exception e) {
			e.printStackTrace();
			result[1] = -1;
		}

		finally {

			if (pStmt != null) {
				try {
					pStmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		}
		
		return result;
	
	}


	

	/**
	 * Runs a single update text. The text is logged first, then Success, or Failed with the driver
	 * message; the method returns false on any exception.
	 */
	public boolean addToSynonymsDatabase(String updates, StringBuffer dbUpdateSummary) {
		
		boolean success = true;
		Statement stmt = null;
		try {
			stmt = conn_a_Master.createStatement();

			dbUpdateSummary.append(updates);
			dbUpdateSummary.append("\r\n");
			stmt.executeUpdate(updates);
			dbUpdateSummary.append("Result: Success\r\n");
			dbUpdateSummary.append("\r\n\r\n");
		} catch (Exception e) {
			dbUpdateSummary.append("Result: Failed\r\n");
			dbUpdateSummary.append("Failed Reason: ");
			dbUpdateSummary.append(e.getMessage());
			dbUpdateSummary.append("\r\n\r\n");
			success = false;
		} finally {
			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					dbUpdateSummary.append("Unable to close statement due to ");
					dbUpdateSummary.append(e.getMessage().replace(". ", "\r\n"));
					dbUpdateSummary.append("\r\n\r\n");
				}
			}
		}
		return success;
	}
	
	/**
	 * Same flow as searchDatabase, but each row holds two strings: the alias name, then the
	 * standard name.
	 */
	public Vector<Vector<String>> searchSynonymsDatabase(String searchQuery, String searchStr) throws Exception {

		PreparedStatement pStmt = null;

		try {

			pStmt = conn_a_Master.prepareStatement(searchQuery);

			pStmt.setString(1, searchStr);

			ResultSet resultsSet = pStmt.executeQuery();

			boolean resultsFound = false;
			Vector<Vector<String>> searchResults = new Vector<Vector<String>>();

			while (resultsSet.next()) {
				resultsFound = true;

				Vector<String> sRecord = new Vector<String>();

				sRecord.addElement(resultsSet.getString("x_party_alias_name"));
				sRecord.addElement(resultsSet.getString("x_party_stnd_name"));

				searchResults.addElement(sRecord);
			}

			if (resultsFound)
				return searchResults;

			else
				return null;

		} catch (Exception ex) {
			throw ex;
		} finally {
			if (pStmt != null) {
				try {
					pStmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Returns the first column of the first row as a decimal string, or null if there is no row.
	 * Exceptions are rethrown after the statement is closed.
	 */
	public String getNextSequenceId() throws Exception {
		
		String nextVal = null;
		Statement stmt = null;
		try {
			stmt = conn_a_Master.createStatement();

			ResultSet resultsSet = stmt.executeQuery(MyAppConstants.GET_NEXT_SEQUENCE);
			if (resultsSet != null) {
				if (resultsSet.next()) {
					nextVal = Integer.toString(resultsSet.getInt(1));
				}
			}
			
			return nextVal;
			
		} catch (Exception e) {
			
			throw e;
		}

		finally {

			if (stmt != null) {
				try {
					stmt.close();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		}
		
		
	
	}
	
	/**
	 * Any method called after this runs against a closed connection; a failure while closing is
	 * ignored.
	 */
	public void close() {

		try {

			

			if (conn_a_Master != null)
				conn_a_Master.close();

		} catch (SQLException e) {
			// nothing to do
		}
	}
	
	/**
	 * Runs every text in list order inside one transaction and commits once at the end. At the
	 * first failure the remaining texts are skipped, the whole batch is rolled back, and the
	 * reason is logged. The statement array has one slot per text, so the finally block closes
	 * only the statements that were actually created.
	 */
	public boolean updateDatabaseUsingProcedureNew(List<String> updatestoDb, StringBuffer dbUpdateSummary) {

		boolean success = true;

		try {

			conn_a_Master.setAutoCommit(false);

			Statement[] stmt = new Statement[updatestoDb.size()];

			try {

				for (int i = 0; i < updatestoDb.size(); i++) {

					// Each text is also printed to standard output before it is logged and run.
					System.out.println("MYSQL + " + updatestoDb.get(i));
					dbUpdateSummary.append(updatestoDb.get(i));
					dbUpdateSummary.append("\r\n");

					stmt[i] = conn_a_Master.createStatement();
					stmt[i].execute(updatestoDb.get(i));

				}
				conn_a_Master.commit();

				dbUpdateSummary.append("Result: Success\r\n\r\n");

			} catch (Exception e) {

				dbUpdateSummary.append("Result: Failed\r\n");
				dbUpdateSummary.append("Failed Reason: ");
				dbUpdateSummary.append(e.getMessage().replace(". ", "\r\n"));
				dbUpdateSummary.append("\r\n\r\n");
				success = false;

				try {
					conn_a_Master.rollback();

				} catch (SQLException e1) {
					dbUpdateSummary.append("Unable to rollback transaction due to");
					dbUpdateSummary.append(e1.getMessage().replace(". ", "\r\n"));
					dbUpdateSummary.append("\r\n\r\n");
				}

			} finally {
				for (int i = 0; i < stmt.length; i++) {
					if (stmt[i] != null) {
						try {
							stmt[i].close();
						} catch (SQLException e) {
							dbUpdateSummary.append("Unable to close statement due to ");
							dbUpdateSummary.append(e.getMessage().replace(". ", "\r\n"));
							dbUpdateSummary.append("\r\n\r\n");
						}
					}
				}

			}

			// Auto-commit is turned back on only when control reaches this line; if turning it off
			// fails, the outer catch logs the failure instead.
			conn_a_Master.setAutoCommit(true);

		} catch (Exception e) {
			dbUpdateSummary.append("Unable to start database transaction due to");
			dbUpdateSummary.append(e.getMessage().replace(". ", "\r\n"));
			dbUpdateSummary.append("\r\n");
			success = false;
		}

		return success;

	}
}
