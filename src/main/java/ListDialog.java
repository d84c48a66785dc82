import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ListDialog extends JDialog
  implements ActionListener {

  /**
   * The chosen value is static and shared, so only one dialog can be open at a time. The dialog is
   * modal, so showDialog blocks until it is closed.
   */
  private static ListDialog dialog;
  private static String value = "";
  private JList list;

  //Returns a string describing the item chosen, or null if
  //the user cancelled the operation.
  public static String showDialog(Component frameComp,
		  Component locationComp,
		  String labelText,
		  String title,
		  String[] poss,
		  String init) {
    Frame frame = JOptionPane.getFrameForComponent(frameComp);
    // Each call builds a new dialog that replaces the shared reference. actionPerformed hides
    // whichever one it points to.
    dialog = new ListDialog(frame,
		    locationComp,
		    labelText,
		    title,
		    poss,
		    init);
    dialog.setVisible(true);
    // Returns the selection when Set is pressed, or null on Cancel. Closing the window by other
    // means leaves the initial value.
    return value;
  }

//Sets the value to be outputed
  private void setValue(String newValue) {
    value = newValue;
    list.setSelectedValue(value, true);
  }


  private ListDialog(Frame frame,
	     Component locationComp,
	     String labelText,
	     String title,
	     Object[] data,
	     String initialValue) {

    // The dialog is modal, so setVisible blocks until it is hidden.
    super(frame, title, true);

    //Create and initialize the buttons.
    final JButton cancelButton = new JButton("Cancel");
    cancelButton.addActionListener(this);
    final JButton setButton = new JButton("Set");
    setButton.setActionCommand("Set");
    setButton.addActionListener(this);
    getRootPane().setDefaultButton(setButton);

    //Main part of the dialog is a list.
    list = new JList(data);
    // SINGLE_INTERVAL still allows a range, but getSelectedValue returns only the first item.
    list.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
    //A double click acts like pressing Set
    list.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        if (e.getClickCount() == 2) {
          setButton.doClick();
        }
      }
    });
    JScrollPane listScrollPane = new JScrollPane(list);
    listScrollPane.setPreferredSize(new Dimension(250, 80));
    listScrollPane.setMinimumSize(new Dimension(250, 80));
    listScrollPane.setAlignmentX(LEFT_ALIGNMENT);

    //Lay out the label and scroll pane from top to bottom.
    JPanel listPane = new JPanel();
    listPane.setLayout(new BoxLayout(listPane, BoxLayout.Y_AXIS));
    JLabel label = new JLabel(labelText);
    label.setLabelFor(list);
    listPane.add(label);
    listPane.add(Box.createRigidArea(new Dimension(0,5)));
    listPane.add(listScrollPane);
    listPane.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));

    //Lay out the buttons from left to right.
    JPanel buttonPane = new JPanel();
    buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.X_AXIS));
    buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
    buttonPane.add(Box.createHorizontalGlue());
    buttonPane.add(cancelButton);
    buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
    buttonPane.add(setButton);

    //Put everything together, using the content pane's BorderLayout.
    Container contentPane = getContentPane();
    contentPane.add(listPane, BorderLayout.CENTER);
    contentPane.add(buttonPane, BorderLayout.SOUTH);

    // Seeds the result with the initial value, so closing the window returns it.
    setValue(initialValue);
    pack();
    setLocationRelativeTo(locationComp);
  }

//Handles the Set and Cancel buttons.
  public void actionPerformed(ActionEvent e) {
    if ("Set".equals(e.getActionCommand())) {
      // This may be null when nothing is selected.
      value = (String)(list.getSelectedValue());
    } else { //User canceled.
      value = null;
    }
    dialog.setVisible(false);
  }
}
