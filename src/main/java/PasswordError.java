/*
 * Shows a dialog listing the hosts that reported a password error. addHost adds a host name once
 * and redraws the list in a disabled HTML editor pane. Hiding the dialog, whether through its
 * button or by a direct call, empties both the list and the pane, so the next showing starts
 * fresh.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

public class PasswordError extends JDialog {
    private ClientApp app;
	private JLabel label;
	private JButton btn;
	private JEditorPane editor;
	private Vector hostList;
	
	public PasswordError(ClientApp a) {
		super(JOptionPane.getFrameForComponent(a),
			  a.resource.getString("PASSWORD_ERROR_DIALOG_TITLE"));
		
		app = a;
		hostList = new Vector();
		
		String message = 
			app.resource.getString("PASSWORD_ERROR_DIALOG_HEADER");
		
		label = new JLabel(message);
		
		editor = new JEditorPane();
		// The pane is disabled, so it serves only as a display.
		editor.setEnabled(false);
		editor.setContentType("text/html");
		JScrollPane p = new JScrollPane(editor);
	
		Dimension d = new Dimension(400, 200);		
		p.setPreferredSize(d);
		p.setMinimumSize(new Dimension(300,100));
		p.setMaximumSize(d);
		
		setSize(new Dimension(450, 250));
		
		btn = new JButton(app.resource.getString("PASSWORD_ERROR_DIALOG"));
		btn.setDefaultCapable(true);
		btn.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent ae) {
				hide();
			}
		});
	
		getContentPane().add(label, BorderLayout.NORTH);
		getContentPane().add(p, BorderLayout.CENTER);
		getContentPane().add(btn, BorderLayout.SOUTH);
	}
	
	
	/**
	 * Duplicates are dropped by exact string comparison, and the text is rebuilt from the whole
	 * list on each call. For example, adding "a", then "b", then "a" leaves the text " a b".
	 */
	public void addHost(String host) {
	    Iterator iter = hostList.iterator();
		String string;
		boolean found = false;
		
		while (iter.hasNext()) {
			string = (String)iter.next();
			
			if (string.equals(host) == true) {
				found = true;
				break;
			}
		}
		
	    if (found == false)
		    hostList.add(host);
		
		String out = new String();
		
		iter = hostList.iterator();
		
		while (iter.hasNext()) 
			out += " " + (String)iter.next();
		
		editor.setText(out);
	}
	
	public void show() {
		super.show();
	}
	
	/**
	 * The button's action calls this method, so closing through the button also clears the
	 * collected hosts.
	 */
	public void hide() {
		hostList.clear();
		editor.setText("");
		super.hide();
	}
}
