/*
 * An ActionListener whose actionPerformed does nothing, so events sent to it are ignored.
 */
package com.cyletra.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class MyActionListeners implements ActionListener {

	@Override
	public void actionPerformed(ActionEvent e) {
	}

}
