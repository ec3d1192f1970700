/*
 * Shows a small launcher window whose buttons open two child frames or exit the program. Clicking
 * a launch button disables it and creates its frame on the event thread. A separate thread started
 * from main polls once a second and re-enables each button after its frame reports it is no longer
 * running. The Exit button only sets a flag, which ends the polling loop; that loop then clears
 * the frame references and ends the process.
 */
package com.cyletra.main;

import com.cyletra.util.GBHelper;
import com.cyletra.util.Gap;

import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class MainClass extends JFrame implements ActionListener, Runnable {

	private JButton butXref, butSynonyms, butCloseApp;
	/**
	 * Volatile because the event thread assigns these frames while the polling thread reads them.
	 */
	private volatile CrossRefAppFrame crossRefApp;
	private volatile SynonymsAppFrame synonymsApp;
	/**
	 * Set on the event thread by Exit and read by the polling loop in run, which then calls
	 * System.exit.
	 */
	private volatile boolean closeApp = false;

	public static void main(String[] args) {

		// Nimbus is tried first and the system look and feel second; if both fail, only a message
		// is printed and the default look and feel is used.
		try {
			UIManager.setLookAndFeel("com.sun.java.swing.plaf.nimbus.NimbusLookAndFeel");
		} catch (Exception ex) {
			try {
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch (Exception e) {
				System.out.println("Unable to run");
			}
		}

		// The constructor builds and shows the window on the main thread, so the new thread runs
		// only the polling loop.
		Thread t = new Thread(new MainClass());
		t.start();

	}

	public MainClass() {
		butXref = new JButton("Open Xref App");
		butSynonyms = new JButton("Open Synonyms App");
		butCloseApp = new JButton("Exit");

		butXref.addActionListener(this);
		butSynonyms.addActionListener(this);
		butCloseApp.addActionListener(this);

		JFrame.setDefaultLookAndFeelDecorated(true);
		this.setTitle("Database Updator");
		// Closing the window ends the process directly, without going through the exit path at the
		// end of run.
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setSize(250, 150);
		this.setResizable(false);
		JPanel jPanel = new JPanel(new GridBagLayout());
		GBHelper gbHelper = new GBHelper();
		jPanel.add(butXref, gbHelper);
		jPanel.add(new Gap(5), gbHelper.nextRow());
		jPanel.add(butSynonyms, gbHelper.nextRow());
		jPanel.add(new Gap(5), gbHelper.nextRow());
		jPanel.add(butCloseApp, gbHelper.nextRow());
		this.add(jPanel);
		this.setLocationRelativeTo(null);
		this.setVisible(true);
	}

	@Override
	public void actionPerformed(ActionEvent e) {

		// Buttons are told apart by comparing the event source with each button field.
		if (e.getSource() == butCloseApp) {
			closeApp = true;

		} else if (e.getSource() == butSynonyms) {
			// The button stays disabled until run sees that this frame is no longer running.
			butSynonyms.setEnabled(false);
			synonymsApp = new SynonymsAppFrame();
		} else if (e.getSource() == butXref) {
			butXref.setEnabled(false);
			crossRefApp = new CrossRefAppFrame();
		}

	}

	@Override
	public void run() {
		// Poll the child apps and re-enable their buttons once they have closed
		while (!closeApp) {

			try {
				// Because of the one-second sleep, re-enabling a button or reacting to Exit can
				// take up to about a second; an interrupt is ignored and polling continues.
				Thread.sleep(1000);

				if ((crossRefApp != null) && (!crossRefApp.isAppRunning())) {
					butXref.setEnabled(true);
				}

				if (synonymsApp != null) {
					if (!synonymsApp.isAppRunning()) {
						butSynonyms.setEnabled(true);

					}
				}

			} catch (InterruptedException e) {

			}
		}

		if (crossRefApp != null) {
			crossRefApp = null;

		}

		if (synonymsApp != null) {
			synonymsApp = null;

		}
		System.exit(0);
	}

}
