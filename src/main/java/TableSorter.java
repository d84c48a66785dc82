/*
 * Shows another table model's rows in sorted order without copying them. indexes maps each view
 * row to a model row, getValueAt reads through it, and sort reorders only indexes. Model changes
 * reach tableChanged, which rebuilds the mapping and sorts again by the remembered column and
 * direction. Header clicks call sortByColumn.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Sorted view of another table model. indexes maps each view row to its model row; a click on a
 * column header sorts by that column, a second click on it reverses the order.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener
{
	public int[]	indexes = new int[0];
	private TableModel	model;
	/**
	 * Stays -1 until a header is clicked or sortByColumn runs, and while it is -1 the rows keep
	 * model order.
	 */
	private int	sortColumn = -1;
	private boolean	ascending = true;

	TableSorter(TableModel model) {
		this.model = model;
		model.addTableModelListener(this);
		reallocateIndexes();
	}

	public int getRowCount() {
		return model.getRowCount();
	}

	public int getColumnCount() {
		return model.getColumnCount();
	}

	public String getColumnName(int col) {
		return model.getColumnName(col);
	}

	public Object getValueAt(int row, int col) {
		return model.getValueAt(indexes[row], col);
	}

	public int getSortColumn() {
		return sortColumn;
	}

	public boolean getSortDirection() {
		return ascending;
	}

	public void sortByColumn(int col, boolean ascending) {
		sortColumn = col;
		this.ascending = ascending;
		sort();
		fireTableDataChanged();
	}

	public void tableChanged(TableModelEvent e) {
		// The row count may have changed, so the mapping is rebuilt first; because it starts from
		// identity and Arrays.sort on objects is stable, rows with equal cells keep model order.
		reallocateIndexes();
		if (sortColumn != -1)
			sort();
		if (e.getFirstRow() == TableModelEvent.HEADER_ROW)
			fireTableStructureChanged();
		else
			fireTableDataChanged();
	}

	public void addMouseListenerToHeaderInTable(final JTable table) {
		table.getTableHeader().addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int col = table.convertColumnIndexToModel(
					table.getColumnModel().getColumnIndexAtX(e.getX()));
				// A click past the last column gives -1 and is ignored; clicking the current sort
				// column flips the direction, and any other column starts ascending.
				if (col != -1)
					sortByColumn(col, col == sortColumn ? !ascending : true);
			}
		});
	}

	private void reallocateIndexes() {
		indexes = new int[model.getRowCount()];
		for (int i = 0; i < indexes.length; i++)
			indexes[i] = i;
	}

	private void sort() {
		Integer[] order = new Integer[indexes.length];

		for (int i = 0; i < order.length; i++)
			order[i] = indexes[i];
		Arrays.sort(order, new Comparator<Integer>() {
			public int compare(Integer a, Integer b) {
				// Cells compare by their string form, so numbers sort as text: "10" comes before
				// "9".
				String x = String.valueOf(model.getValueAt(a, sortColumn));
				String y = String.valueOf(model.getValueAt(b, sortColumn));
				return ascending ? x.compareTo(y) : y.compareTo(x);
			}
		});
		for (int i = 0; i < order.length; i++)
			indexes[i] = order[i];
	}
}
