package com.cyletra.util;

import java.awt.Dimension;

import javax.swing.JComponent;

/**
 * An empty component of the given number of pixels, used as spacing.
 */
public class Gap extends JComponent {

	private static final long serialVersionUID = 1L;

	public Gap(int size) {
		Dimension dimension = new Dimension(size, size);
		setMinimumSize(dimension);
		setPreferredSize(dimension);
		setMaximumSize(dimension);
	}

}
