/*
 * A DefaultTableModel that decides editability either per cell, from a grid filled by the data
 * constructor, or by one flag for every cell when built from a row count.
 */
package com.cyletra.util;

import java.util.Vector;

import javax.swing.table.DefaultTableModel;

public class MyTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;
	private boolean [][] canEdit;
	private boolean isEditable;
	
	public MyTableModel (Vector<Vector<String>> data, Vector<String> colNames, boolean canEdit){
		super(data, colNames);

		this.isEditable = canEdit;
		this.canEdit = new boolean[data.size()][colNames.size()];
		// only one column is editable, chosen by the column count
		int colIndex = 0;
		// With 10 columns the editable column is index 2, the third; any other count makes index 1
		// editable, and with canEdit false no cell is editable.
		if (colNames.size() == 10) 
			colIndex = 2;
		else 
			colIndex = 1;
		for (int i =0; i < data.size(); i++) {
			for (int j = 0; j < colNames.size(); j++) {
				if (isEditable && j == colIndex) {
					 this.canEdit [i][j] = true ;
				} else {
					this.canEdit [i][j] = false ;
				}
			}
		}
	}
	
	public MyTableModel (Vector<String> colNames, int rows, boolean canEdit){
		super(colNames, rows);
		isEditable = canEdit;
	}

    @Override
    public boolean isCellEditable(int row, int column) {
    	if (canEdit != null)
    		return canEdit[row][column];
    	else
    		return isEditable;
    }

}
