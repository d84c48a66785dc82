import javax.swing.table.AbstractTableModel;

/**
 * Table of the default views (system, view, source) over the caller's own array; only the view
 * column can be edited, and an edited row's source becomes "New".
 */
public class ViewTableModel extends AbstractTableModel
{
	private Object[][]	rows;
	private Object[]	heads;

	ViewTableModel(Object[][] rows, Object[] heads) {
		// rows is kept, not copied, so edits land in the caller's array.
		this.rows = rows;
		this.heads = heads;
	}

	public int getRowCount() {
		return rows.length;
	}

	public int getColumnCount() {
		return heads.length;
	}

	public String getColumnName(int col) {
		return heads[col].toString();
	}

	public Object getValueAt(int row, int col) {
		return rows[row][col];
	}

	public boolean isCellEditable(int row, int col) {
		return col == 1;
	}

	public void setValueAt(Object value, int row, int col) {
		// Ignores other columns and an unchanged value, so picking the same view again does not
		// mark the row New.
		if (col != 1 || value.equals(rows[row][1]))
			return;
		rows[row][1] = value;
		rows[row][2] = "New";
		fireTableRowsUpdated(row, row);
	}
}
