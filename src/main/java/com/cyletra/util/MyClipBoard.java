/*
 * Holds the list that MyCellEditor's Ctrl+C stores and an integer-keyed map; setters keep the
 * given references, and getters return null until set.
 */
package com.cyletra.util;

import java.util.List;
import java.util.Map;

public class MyClipBoard {

	private List<String> copiedData;
	private Map<Integer, String> tableBackup;
	
	public void setData(List<String> copiedData) {
		this.copiedData = copiedData;
	}

	public List<String> getData() {
		return copiedData;
	}
	
	public Map<Integer, String> getBackupData() {
		return tableBackup;
	}

	public void setBackupData(Map<Integer, String> tableBackup) {
		this.tableBackup = tableBackup;
	}

}
