import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Modal editor for the preferred views; each row is name, view label and status, and column 1
 * edits through a combo box listing every DispType view.
 */
public
class SetViewDialog extends JDialog implements ActionListener {

	//////// components of the layout

	// buttons
	private JButton okBtn;
	private JButton cancelBtn;

	private boolean isOK;

	// the data
	private Object[][] theObjs;

	public
	SetViewDialog(JFrame parent, Object[][] objs, Object[] heads) {

		setTitle("Modify Preferred Views");
		setModal(true);

		theObjs = objs;

		JTable table;
		ViewTableModel model;

		model = new ViewTableModel(objs, heads);
		table = new JTable(model);

		JComboBox distCBox = new JComboBox();
		int q = DispType.getNumViews();
		for (int i = 0; i < q; i++) {
			distCBox.addItem(DispType.getView(i));
		}		

		distCBox.setLightWeightPopupEnabled(false);
		distCBox.setEditable(false);
		DefaultCellEditor cBoxEditor = new DefaultCellEditor(distCBox);
		// column one is the column with the combo box editor
		table.getColumnModel().getColumn(1).setCellEditor(cBoxEditor);

		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

		JScrollPane scrollPane = new JScrollPane(table);

		// here is the magic to get the JTable to layout it's rows
		table.setRowHeight(table.getRowHeight() + 3);

		// The viewport is sized for the header plus all rows, capped at 200; e.g. 4 rows of height
		// 19 with margin 1 give 5*20 + 4 = 104.
		int h1 = table.getRowCount();

		// account for the header row as well as the rows themselves
		int h2 = (1 + h1) * (table.getRowHeight() + 1) + h1*(table.getRowMargin()); 

		// this gets the preferred viewport size
		Dimension scrollableViewportSize = table.getPreferredScrollableViewportSize();
		// adjust the height
		h1 = Math.min(h2,200);
		scrollableViewportSize.height = h1;
		table.setPreferredScrollableViewportSize(scrollableViewportSize);

		// add scroll pane to center of dialog
		getContentPane().add(BorderLayout.CENTER, scrollPane);

		// add ok and cancel buttons
		Container b = new Panel();

		okBtn = addButton(b, "OK");
		cancelBtn = addButton(b, "Cancel");

		getContentPane().add(BorderLayout.SOUTH, b);

		// The dialog height leaves twice the button panel's height below the table.
		h2 = h1 + ((b.getPreferredSize()).height)*2;
		setSize(scrollableViewportSize.width, h2);

		setLocation(300, 100);

		setResizable(false);
	}


	private
	JButton	addButton(Container parent, String s) {

		JButton b = new JButton(s);
		b.addActionListener(this);
		parent.add(b);
		return b;
	}


	public
	void	actionPerformed(ActionEvent e) {

		Object source = e.getSource();

		if (source == okBtn) {

			// okBtn was pressed
			setVisible(false);
			isOK = true;
		}

		else if (source == cancelBtn) {

			// cancelBtn was pressed
			setVisible(false);
			isOK = false;
		}
	}


	public
	boolean	showDialog() {
		// set to false in case the window close button is pressed instead of cancel or ok
		isOK = false;
		// Modal, so this returns only after OK, Cancel or the window is closed.
		show();

		if (isOK) {
		}

		return isOK;
	}


	public
	Vector getChanges(){
		
			Vector ret = new Vector();
		
			// Returns only rows whose status column is "New", with the view label turned back into
			// its type.
			for(int i = 0; i < theObjs.length; i++) {
				// only the rows marked as new are returned
				if(theObjs[i][2].equals("New"))
					ret.add(new DispType(
										(String)theObjs[i][0],
										DispType.getType((String)theObjs[i][1])));
			}
		
		return ret;
	}
}
