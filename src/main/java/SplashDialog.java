/*
 * Shows a splash window whose content is a page loaded from a URL resolved against the applet's
 * document base, then hides it when a one-shot Swing timer fires. The constructor builds the
 * content pane and creates the timer only if loading succeeds. showSplash shows the dialog and
 * arms the timer with the requested delay, so after a failed load the timer stays null and
 * showSplash does nothing.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.Timer;

/**
 * This class defines the splash dialog.
 */

public class
SplashDialog extends JDialog {

	private Timer timer = null;


	SplashDialog(ResourceBundle resource, ClientApp theApp) {

		super(JOptionPane.getFrameForComponent(theApp));
		boolean	loaded = true;
		System.out.println("Into SplashDialog()");

		try {
			URL codebase = theApp.getDocumentBase();
			codebase.getPort();
			// A relative resource name resolves against the directory of the document base.
			URL splashFileURL = new URL(codebase, resource.getString("SPLASH_FILE_NAME"));
			JComponent pane = new JEditorPane(splashFileURL);
			pane.setEnabled(false);

			setSize(new Dimension( 520, 395 ));
			setTitle(resource.getString("APP_TITLE"));
			getContentPane().add(pane, BorderLayout.CENTER);
		}
		catch (Exception e) {
			System.out.println("Had an exception: " + e );
			loaded = false;
		}

		if ( loaded ) {

			System.out.println("About to do the timer" );

			if (timer == null) {
				// Create a timer which calls our action
				System.out.println("Getting a timer"); 
				timer = new Timer(1000, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						doTimerFired(e);
					}
				});
				// Fires once, so the dialog is hidden a single time per showSplash call.
				timer.setRepeats(false);
			}
		}
	}


	public
	void	showSplash(int seconds) {
		if (timer != null) {
			show();
			wait(seconds);
		}
	}


	private
	void	wait(int numSeconds) {

		System.out.println("The timer is: " + timer );
		// the timer hides the dialog once the delay has passed
		timer.setInitialDelay(numSeconds*1000);
		timer.restart();
	}


	private
	void	doTimerFired(ActionEvent e) {
		setVisible(false);
	}


}
