/*
 * Supplies a Swing table with seven localized column headers and rows read from an array of
 * RowData records. Either setter replaces the whole row set and tells listeners that the table
 * structure changed. getValueAt maps each column index to one RowData field, and getExtraValue
 * exposes a row's where value, which has no visible column.
 */
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

class MyTableModel extends AbstractTableModel {
    private String[] columnNames = new String[7];
	private RowData[] theData;
	private int curRows = 0;

	
	/**
	 * The resource keys fix the header order, and getValueAt's switch must follow the same order.
	 */
	public MyTableModel(ResourceBundle resource) {
	    columnNames[0] = resource.getString("TABLE_HOST");
		columnNames[1] = resource.getString("TABLE_CONTROLLER");
 		columnNames[2] = resource.getString("TABLE_HBA");
		columnNames[3] = resource.getString("TABLE_SLOT");
		columnNames[4] = resource.getString("TABLE_B-T-L");
		columnNames[5] = resource.getString("TABLE_MODE");
		columnNames[6] = resource.getString("TABLE_STATE");
	}

	
	/**
	 * The array is kept by reference rather than copied. A null array throws NullPointerException
	 * at the length read, before any listener is notified.
	 */
	public void setMyData(RowData[] data) {
		theData = data;
		curRows = theData.length;
		fireTableStructureChanged();
	}

	/**
	 * Each element is cast to RowData, so a foreign element throws ClassCastException before the
	 * model changes.
	 */
	public void setMyData(Vector data) {
	    int x = data.size();
		RowData[] rowData = new RowData[x];
		
		for (int i = 0; i < x; i++) 
			rowData[i] = (RowData) data.get(i);
		
		setMyData(rowData);
	}
    public int getColumnCount() {
        return columnNames.length;
    }

    public int getRowCount() {
        return curRows;
    }

    public String getColumnName(int col) {
        return columnNames[col];
    }

    /**
     * A row past curRows yields an all-zero Quad instead of a stored location.
     */
    public Quad getExtraValue(int row) {
    	if (row > curRows)
    		return new Quad(0,0,0,0);
    	
    	return theData[row].where;
    }
    
    public Object getValueAt(int row, int col) {
    	RowData rd;
    	
    	if (row > curRows)
    		return null;
    	
    	if (col > columnNames.length)
    		return null;
    	
    	rd = theData[row];
    	
    	Object ret = null;

    	switch (col) {
        case 0:
            ret = rd.host;
            break;
        case 1:
            ret = rd.serialNumber;
            break;
        case 2:
            ret = rd.port;
            break;
        case 3:
            ret = rd.slot;
            break;
        case 4:
            ret = rd.bus_target_lun;		
            break;
        case 5:
            ret = rd.mode;
            break;
        case 6:
            ret = rd.state;
            break;
        // getColumnCount reports seven columns, so a table never asks for index 7; only direct
        // callers reach the where value this way.
        case 7:
            ret = rd.where;
    	}

    	return ret;
    }
  
}
