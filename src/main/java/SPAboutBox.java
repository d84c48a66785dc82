import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.ResourceBundle;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class SPAboutBox extends JDialog {

    private ClientApp app;

    SPAboutBox (ResourceBundle resource, ClientApp app) {
    	super (JOptionPane.getFrameForComponent(app));
		this.app = app;
		JEditorPane     htmlPane;
		JComponent      editorScrollPane;
		JLabel          textLabel;
		Dimension       dim;

		boolean success = false;

		try {
			URL docRoot = app.getDocumentBase();

			int port = docRoot.getPort();
			URL url      = new URL (docRoot, "copyright.html");

			String labelText = new String ("<html>"+resource.getString("ABOUT_TEXT_1")+"<BR>"+resource.getString("ABOUT_TEXT_3")+"</html>");
			textLabel = new JLabel (labelText);

			htmlPane = new JEditorPane ();
			htmlPane.setContentType ("text/html");
			htmlPane.setEnabled (false);

			dim    = new Dimension (400,200);
			editorScrollPane = new JScrollPane (htmlPane);
	     	editorScrollPane.setPreferredSize (dim);

	     	editorScrollPane.setMinimumSize(new Dimension(300, 100));
	     	editorScrollPane.setMaximumSize(dim);

	// 		add a little to the size to ensure
	//		all of the data can be seen correctly

			dim.width  += 350;
			// The dialog ends up as 400x200 plus 350 by 100, that is 750x300.
			dim.height += 100;
			
			this.setModal (true);
			this.setSize (dim);
			this.setTitle (resource.getString("DIALOG_ABOUT"));
			this.getContentPane().add (textLabel, BorderLayout.NORTH);
			this.getContentPane().add (editorScrollPane, BorderLayout.CENTER);

			// Listeners sit on the pane, the glass pane and the dialog itself, so a click on any
			// of them closes the box.
			htmlPane.addMouseListener(new MouseAdapter() {
				public void mouseClicked (MouseEvent e) {
					doMouse(e);
				}
			});
			// listener for glassPane event
			this.getGlassPane().addMouseListener(new MouseAdapter() {
				public void mouseClicked (MouseEvent e) {
					doMouse(e);
				}
			});
			this.addMouseListener(new MouseAdapter() {
				public void mouseClicked (MouseEvent e) {
					doMouse(e);
				}
			});
            this.addKeyListener(new KeyAdapter () {
                public void keyTyped (KeyEvent e) {
                	doKey (e);
                }
            });
             
			// setPage throws IOException for a page that cannot be opened, which lands in the
			// catch and selects the fallback dialog.
			htmlPane.setPage(url);
			success = true;
		} catch (Exception e) {
 			success = false;
		}
		if (success) {
			// Because the dialog is modal, show blocks here until doMouse or doKey hides it.
			this.show ();
		} else {
 			JOptionPane.showMessageDialog (this, ClientApp.helpText, app.resource.getString("DIALOG_ABOUT"),JOptionPane.PLAIN_MESSAGE, app.images.securePathIcon);
 		}
    }

	final void doMouse (MouseEvent event) {
		this.setVisible (false);
	}
	final void doKey (KeyEvent event) {
		// Only an uppercase E shows the extra message, and the dialog stays open afterwards.
		if (event.getKeyChar() == 'E') {
			JOptionPane.showMessageDialog (this, "This Space Reserved", "Egg", JOptionPane.PLAIN_MESSAGE, app.images.securePathIcon);

		} else {
			this.setVisible (false);
		}
	}
}
