/*
 * On a right-button press over a JTable, selects the row under the pointer and opens the
 * application's table popup there.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

class MyTableMouseListener extends MouseAdapter {
	private ClientApp theApp = null;
    
	MyTableMouseListener(ClientApp app) {
		super();
		theApp = app;
	}

	
	public void mousePressed(MouseEvent e) {
		JTable table;
		int rowNumber;
		
		if (SwingUtilities.isRightMouseButton(e) == false)
			return;
		
		if (e.getComponent() instanceof JTable == false) 
			return;
		
		table = (JTable)e.getComponent();
	
		rowNumber = table.rowAtPoint(e.getPoint());
	
		if (rowNumber == -1)
			return;
	
		// Selecting the row first lets popup actions act on the clicked row. A press below the
		// last row stops at the -1 check above.
		table.setRowSelectionInterval(rowNumber, rowNumber);
		theApp.menuBar.showTablePopup(table, e.getX(), e.getY());
	}
}
