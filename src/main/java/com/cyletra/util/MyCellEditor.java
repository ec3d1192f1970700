/*
 * A table cell editor backed by a text field whose Ctrl+C replaces the field's own binding and
 * stores the field's whole text, as a one-item list, in the MyClipBoard given to the constructor.
 */
package com.cyletra.util;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

public class MyCellEditor extends DefaultCellEditor {
	private JTextField textField;
	private MyClipBoard clipBoard;

	public MyCellEditor(MyClipBoard clipBoard) {
		super(new JTextField());
		this.clipBoard = clipBoard;
		textField = (JTextField) getComponent();
		textField.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK),
				"copy");
		textField.getActionMap().put("copy", new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				List<String> tmp = new ArrayList<String>();
				tmp.add(textField.getText());
				MyCellEditor.this.clipBoard.setData(tmp);
			}
		});
	}

	/**
	 * Reuses the parent's editor field and sets its text to the cell value.
	 */
	public Component getTableCellEditorComponent(JTable table, String value,
			boolean isSelected, int row, int column) {
		JTextField field = (JTextField) super.getTableCellEditorComponent(
				table, value, isSelected, row, column);
		field.setText(value);
		return field;
	}

}
