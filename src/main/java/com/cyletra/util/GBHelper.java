package com.cyletra.util;

import java.awt.GridBagConstraints;

/**
 * The constraints handed to add(component, gbHelper) of a GridBagLayout panel. A new one stands
 * at column 0, row 0.
 */
public class GBHelper extends GridBagConstraints {

	private static final long serialVersionUID = 1L;

	public GBHelper() {
		gridx = 0;
		gridy = 0;
	}

	public GBHelper nextCol() {
		gridx++;
		return this;
	}

	public GBHelper nextRow() {
		gridx = 0;
		gridy++;
		return this;
	}

}
