/*
 * Shows live performance items in a frame split between a graph, drawn as bars or lines, and a
 * table, with buttons to pause, reset, close and switch the graph mode. PerfProc sends new data
 * through updateTable, which rebuilds the table model and then repaints the graph. The graph
 * painter and the model update both lock on the model, so a paint never sees a half-built row
 * array. Row colors come from a pool shared by every window, which hands out distinct rounded
 * colors and keeps black and white reserved. Right-clicking a table row records it, and the popup
 * menu's actions can then fetch that row through getLastClickedItem.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;

public class PerfWin extends JFrame {
    private ResourceBundle resource;
    private JSplitPane pane;
    private PerfTable table;
    private GraphPanel graph;
    private JScrollPane tableScroller;

    private PerfProc parent;
    private JButton pauseBtn;
    private JButton dismissBtn;
    private JButton resetBtn;
    private JButton modeBtn;

    private JLabel timer;
    private PerfTableModel model;
    private int lastClicked;
    private int mode;

    /**
     * Colors already handed out, shared by all windows; it stays null until the first window runs
     * initColor.
     */
    static Vector usedColors;
    static Random rand;

    /**
     * Graph modes stored in mode; modeBtn switches between the two.
     */
    public static final int BAR = 0;
    public static final int LINE = 1;
    /**
     * Item levels; getValueAt tests the literal values 3, 4 and 5 of these against
     * PerfDataItem.level when it builds a row label.
     */
    public static final int HOST = 0;
    public static final int SUBSYSTEM = 1;
    public static final int CONTROLLER = 2;
    public static final int LUN = 3;
    public static final int PATH = 4;
    public static final int NAMED_PATH = 5;
    /**
     * Pseudo column indices below zero that the model's getValueAt accepts to return a row's color
     * or its whole PerfDataItem; they are never shown, because getColumnCount reports only the six
     * real columns.
     */
    public static final int COLOR = -1;
    public static final int WHOLE_OBJECT = -2;

    /**
     * Visible column indices, which also serve as slots in the model's columnNames array;
     * PerfTable right-aligns every column after PERF_DESC.
     */
    public static final int ITEM_DESC = 0;
    public static final int PERF_DESC = 1;
    public static final int LAST_ENTRY = 2;
    public static final int MIN_VALUE = 3;
    public static final int MAX_VALUE = 4;
    public static final int SCALE_FACTOR = 5;

    PerfWin(PerfProc parent, ResourceBundle resource) {
        super(resource.getString("PERF_WINDOW_NAME"));
        //Init the data members
        this.parent = parent;
        this.resource = resource;
        // -1 means no row has been right-clicked yet.
        lastClicked = -1;
        mode = BAR;

        //Init the window
        setSize(600, 200);
        // The icon is looked up relative to ClientApp's class location.
        Image n = new ImageIcon(ClientApp.class.getResource("images/SecPath.gif")).getImage();
        setIconImage(n);
        // The model has to exist before the table and the graph, because both read from it, and
        // the graph also locks on it while painting.
        model = new PerfTableModel(this);
        table = new PerfTable(this, model);
        tableScroller = new JScrollPane(table);
        table.addMouseListener(new PerfMouseListener(this));
        graph = new GraphPanel(this, this.parent, this);

        //Init the gui bits
        pane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, graph, tableScroller);
        // The graph gets 80 percent of the height at first and 80 percent of any later change in
        // size.
        pane.setDividerLocation(.8);
        pane.setResizeWeight(.8);
        getContentPane().add(pane, BorderLayout.CENTER);
        JPanel btnBox = new JPanel();
        getContentPane().add(btnBox, BorderLayout.SOUTH);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setFont(this.parent.theApp.midFont);

        // Buttons
        dismissBtn = new JButton(this.resource.getString("PERF_TABLE_CLOSE"));
        pauseBtn = new JButton(this.resource.getString("PERF_TABLE_PAUSE"));
        resetBtn = new JButton(this.resource.getString("PERF_TABLE_RESET"));
        modeBtn = new JButton(this.resource.getString("PERF_TABLE_MODE"));
        btnBox.add(pauseBtn, BorderLayout.WEST);
        btnBox.add(resetBtn, BorderLayout.EAST);
        btnBox.add(dismissBtn, BorderLayout.EAST);
        btnBox.add(modeBtn, BorderLayout.EAST);
        timer = new JLabel();
        // The wait time is given in milliseconds, and integer division shows whole seconds only,
        // so 90500 becomes 90.
        timer.setText(this.resource.getString("PERF_TABLE_UPDATE") + parent.getWaitTime() / 1000);
        btnBox.add(timer, BorderLayout.SOUTH);

        resetBtn.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    PerfWin.this.parent.reset();
                }
            }
        );
        pauseBtn.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // This flips the parent's paused flag. The button text is changed only through
                    // setPauseBtn, not by this listener.
                    boolean isPaused = PerfWin.this.parent.getPaused();
                    PerfWin.this.parent.pausePerf(!isPaused);
                }
            }
        );
        dismissBtn.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // hide only makes the frame invisible; the window and its model stay alive and
                    // can be shown again.
                    PerfWin.this.hide();
                }
            }
        );
        modeBtn.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Only the graph repaints; the table looks the same in either mode.
                    if (mode == BAR)
                        mode = LINE;
                    else
                        mode = BAR;
                    graph.repaint();
                }
            }
        );
        // This runs after the GUI is built, and only the first window actually creates the shared
        // pool.
        initColor();
    }

    public void setPauseBtn(boolean isPaused) {
        if (isPaused)
            pauseBtn.setText(resource.getString("PERF_TABLE_RESUME"));
        else
            pauseBtn.setText(resource.getString("PERF_TABLE_PAUSE"));
    }

    /**
     * Works even before any window has created the pool.
     */
    public static void clearColors() {
        if (usedColors != null)
            usedColors.clear();
    }

    //Remove a color so it can be reused.
    public static void removeColor(Color clr) {
        // Needs initColor to have run. After removal, findAColor can hand the color out again.
        usedColors.remove(clr);
    }

    //Get the "rand" object, and get colors til we find one that doesnt already 
    //exist.
    public static Color findAColor() {
        // Each channel is rounded down to a multiple of 32, so it takes one of eight values from 0
        // to 224; for example 200 becomes 6 * 32 = 192. That gives 512 combinations, of which
        // black is reserved from the start and white (255) can never be produced.
        Color clr;
        do {
            int r = ((rand.nextInt(256) / 32) * 32);
            int g = ((rand.nextInt(256) / 32) * 32);
            int b = ((rand.nextInt(256) / 32) * 32);
            clr = new Color(r, g, b);
        }
        while (usedColors.contains(clr));
        usedColors.add(clr);
        return clr;
    }

    /**
     * Seeding the pool with black and white keeps item colors away from pure black and from the
     * graph's white background.
     */
    private void initColor() {
        if (usedColors == null) {
            usedColors = new Vector();
            usedColors.add(new Color(0, 0, 0));
            usedColors.add(new Color(255, 255, 255));
            rand = new Random();
        }
    }

    /**
     * Reads the row that the popup's mouse listener recorded; the model returns null for -1 or for
     * a row past its current data.
     */
    public PerfDataItem getLastClickedItem() {
        return (PerfDataItem)model.getValueAt(lastClicked, PerfWin.WHOLE_OBJECT);
    }

    public void updateWaitTime(int time) {
        timer.setText(resource.getString("PERF_TABLE_UPDATE") + (time / 1000));
    }

    /**
     * The model is updated first so that the repaint draws the new rows.
     */
    public void updateTable(Vector list) {
        model.updateData(list);
        graph.repaint();
    }

    /**
     * Handles right-clicks on the table: it remembers the clicked row and opens the application's
     * popup menu with that row's scale factor.
     */
    private static class PerfMouseListener extends MouseAdapter {
        JPopupMenu pop;
        private final PerfWin perfWin;

        PerfMouseListener(PerfWin perfWin) {
            this.perfWin = perfWin;
        }

        public void mousePressed(MouseEvent e) {
            // Only the right button opens the popup; other clicks are left to the table's normal
            // selection.
            if (!SwingUtilities.isRightMouseButton(e))
                return;
            JTable table = (JTable)e.getComponent();
            int selRow = table.rowAtPoint(e.getPoint());
            // A click below the last row hits no row, so nothing is recorded.
            if (-1 == selRow)
                return;
            // Stored before the popup opens so that the menu's actions can find the row through
            // getLastClickedItem.
            perfWin.lastClicked = selRow;
            PerfDataItem item = (PerfDataItem)table.getValueAt(selRow, PerfWin.WHOLE_OBJECT);
            double scale = item.getScaleFactor();
            perfWin.parent.theApp.menuBar.doPerfTablePopup(table, e.getX(), e.getY(), scale);
        }
    }

    /**
     * Paints either a bar chart of each item's latest value or a line graph of its sample history
     * over a grey grid. perfWin and window both refer to the same PerfWin, because the constructor
     * receives it twice.
     */
    private static class GraphPanel extends JPanel {
        PerfProc parent;
        PerfWin window;
        private final PerfWin perfWin;

        GraphPanel(PerfWin perfWin, PerfProc parent, PerfWin window) {
            this.perfWin = perfWin;
            this.parent = parent;
            this.window = window;
            setDoubleBuffered(true);
            setBackground(Color.white);
        }

        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Locks the same object that updateData locks, so drawing waits until a data swap has
            // finished.
            synchronized (window.model) {
                switch (perfWin.mode) {
                    case PerfWin.BAR:
                        drawBarChart(g);
                        break;
                    case PerfWin.LINE:
                        drawLineGraph(g);
                        break;
                    default:
                        break;
                }
            }
        }

        private void drawBarChart(Graphics g) {
            // The item count is taken from PerfProc, not from the model's row count.
            int numItems = parent.getNumItems();
            Dimension dim = this.getSize();
            //Nothing to draw without items
            if (numItems == 0)
                return;
            drawGrid(g, false);
            //Calculate the width of each bar
            int barWidth;
            int pixel;
            double max;
            // Integer division: 600 pixels shared by 7 items gives bars 85 pixels wide, leaving a
            // 5 pixel strip on the right.
            barWidth = dim.width / numItems;
            // One grid division is a tenth of the panel's height.
            pixel = dim.height / 10;
            //Loop through and draw all the entries
            for (int i = 0; i < numItems; i++) {
                //Get the entry
                PerfDataItem item = (PerfDataItem)window.model.getValueAt(i, PerfWin.WHOLE_OBJECT);
                //scale the value to height "base" in pixels
                max = item.getScaleFactor();
                // A value equal to the item's scale factor rises one division. With a height of
                // 200 (20 pixels per division), a last entry of 50 and a scale of 10, the bar is
                // 50 * 20 / 10 = 100 pixels tall.
                double bheight = item.getLastEntry() * pixel / max;
                //Draw the bar and continue
                g.setColor((Color)window.model.getValueAt(i, PerfWin.COLOR));
                //Compensate for any negative skew...
                int barTop = (int)(dim.height - bheight);
                // A value above ten times the scale would put the top above the panel, so the top
                // is held at the upper edge.
                if (barTop < 0)
                    barTop = 0;
                // The height passed is the whole panel, so each bar runs past the bottom edge and
                // is clipped there.
                g.fill3DRect(i * barWidth, barTop, barWidth, dim.height, true);
            }
        }

        private void drawLineGraph(Graphics g) {
            int numItems = parent.getNumItems();
            Dimension dim = this.getSize();
            if (numItems <= 0)
                return;
            drawGrid(g, true);
            // The same two arrays are reused for every item, and each pass overwrites all of their
            // entries.
            int line[] = new int[PerfDataItem.HISTORY_SIZE];
            int column[] = new int[PerfDataItem.HISTORY_SIZE];
            // Points are spaced width/49 apart, the same as the vertical grid; a panel 490 pixels
            // wide puts point z at x = 10 * z.
            for (int i = 0; i < PerfDataItem.HISTORY_SIZE; i++)
                column[i] = i * (dim.width / 49);

            int pixel = dim.height / 10;
            for (int i = 0; i < numItems; i++) {
                PerfDataItem item = (PerfDataItem)window.model.getValueAt(i, PerfWin.WHOLE_OBJECT);
                int cnt = item.getNumSamples();
                double max = item.getScaleFactor();
                // Each sample is scaled as in the bar chart. Slots past the item's sample count
                // sit on the bottom edge, so the right end of a short history drops to the
                // baseline.
                for (int z = 0; z < PerfDataItem.HISTORY_SIZE; z++)
                    if (z < cnt)
                        line[z] = dim.height - (int)(item.getSampleAt(z) * pixel / max);
                    else
                        line[z] = dim.height;

                g.setColor((Color)window.model.getValueAt(i, PerfWin.COLOR));
                g.drawPolyline(column, line, PerfDataItem.HISTORY_SIZE);
            }
        }

        /**
         * Draws grey horizontal lines at every tenth of the height and, when vert is true,
         * vertical lines at the line graph's spacing, then restores the caller's color.
         */
        private void drawGrid(Graphics g, boolean vert) {
            Dimension dim = getSize();
            Color oldColor = g.getColor();
            g.setColor(Color.gray);
            int pixel = dim.height / 10;
            // Eleven lines run from the bottom edge up through ten divisions, and their length is
            // the width rounded down to a multiple of 10.
            for (int i = 0; i < 11; i++) {
                int yval = dim.height - i * pixel;
                g.drawLine(0, yval, 10 * (dim.width / 10), yval);
            }

            if (vert) {
                int k = dim.height;
                // The top of the vertical lines, ten divisions above the bottom edge.
                int kk = dim.height - 10 * pixel;
                int hor = dim.width / 49;
                // Draws 51 lines spaced width/49 apart; any that land beyond the panel's width are
                // clipped.
                for (int j = 0; j < 51; j++) {
                    int x = j * hor;
                    g.drawLine(x, k, x, kk);
                }

            }
            g.setColor(oldColor);
        }
    }

    /**
     * Holds its own array of PerfDataItem rows, built from every host's items in list order, and
     * serves both the visible columns and the negative pseudo columns.
     */
    private static class PerfTableModel extends AbstractTableModel {
        /**
         * The row count reported to the JTable; it is changed only together with data, while
         * holding the model's lock.
         */
        private int curRows;
        private String columnNames[];
        private PerfDataItem data[];
        private final PerfWin perfWin;

        public PerfTableModel(PerfWin perfWin) {
            super();
            this.perfWin = perfWin;
            //Define the number of rows to start with.
            curRows = 0;
            //Init the columns.
            columnNames = new String[6];
            columnNames[PerfWin.ITEM_DESC] = perfWin.resource.getString("PERF_TABLE_ITEM");
            columnNames[PerfWin.PERF_DESC] = perfWin.resource.getString("PERF_TABLE_TYPE");
            columnNames[PerfWin.LAST_ENTRY] = perfWin.resource.getString("PERF_TABLE_VALUE");
            columnNames[PerfWin.MIN_VALUE] = perfWin.resource.getString("PERF_TABLE_MIN");
            columnNames[PerfWin.MAX_VALUE] = perfWin.resource.getString("PERF_TABLE_MAX");
            columnNames[PerfWin.SCALE_FACTOR] = perfWin.resource.getString("PERF_TABLE_SCALE");
        }

        public String getColumnName(int column) {
            return columnNames[column];
        }

        public int getRowCount() {
            return curRows;
        }

        public int getColumnCount() {
            return columnNames.length;
        }

        /**
         * Uses the text of the attached tree node when there is a TreeNodeData, and longID
         * otherwise.
         */
        private String getStringForLun(PerfDataItem myItem) {
            String buf = myItem.longID;
            if (myItem.associatedObj instanceof TreeNodeData)
                buf = ((TreeNodeData)myItem.associatedObj).toString();
            return buf;
        }

        public Object getValueAt(int row, int col) {
            Object rval;
            rval = null;
            // Rows out of range give null instead of throwing an exception.
            if (row >= 0 && row < data.length) {
                switch (col) {
                    case PerfWin.WHOLE_OBJECT:
                        rval = data[row];
                        break;
                    case PerfWin.COLOR:
                        rval = data[row].getColor();
                        break;
                    case PerfWin.ITEM_DESC:
                        // Levels 4 and 5 add the path number from the item's Quad after a comma,
                        // level 3 shows only the node text, and every other level shows longID.
                        if (data[row].level == 4 || data[row].level == 5)
                            rval = getStringForLun(data[row]) + "," + data[row].quad.path;
                        else
                        if (data[row].level == 3)
                            rval = getStringForLun(data[row]);
                        else
                            rval = data[row].longID;
                        break;
                    case PerfWin.PERF_DESC:
                        rval = data[row].desc;
                        break;
                    case PerfWin.LAST_ENTRY:
                        // Numbers are turned into strings here so that the default renderer shows
                        // them as plain text.
                        rval = "" + data[row].getLastEntry();
                        break;
                    case PerfWin.MIN_VALUE:
                        rval = "" + data[row].minValue;
                        break;
                    case PerfWin.MAX_VALUE:
                        rval = "" + data[row].maxValue;
                        break;
                    case PerfWin.SCALE_FACTOR:
                        rval = "" + data[row].getScaleFactor();
                        break;
                    default:
                        break;
                }
            }
            return rval;
        }

        public void updateData(Vector list) {
            int newNumRows;
            newNumRows = 0;
            PerfDataItem oldData[];
            // Same lock as GraphPanel.paintComponent.
            synchronized (this) {
                // The first pass sizes the new array, with one row for each PerfDataItem in each
                // host's itemsForHost.
                for (Iterator i = list.iterator(); i.hasNext();) {
                    PerfItem thisItem = (PerfItem)i.next();
                    newNumRows += thisItem.itemsForHost.size();
                }

                oldData = data;
                data = new PerfDataItem[newNumRows];
                int offset = 0;
                for (Iterator i = list.iterator(); i.hasNext();) {
                    PerfItem thisItem = (PerfItem)i.next();
                    for (Iterator j = thisItem.itemsForHost.iterator(); j.hasNext();) {
                        PerfDataItem myItem = (PerfDataItem)j.next();
                        // Each row is a new PerfDataItem built from the source item, so the table
                        // keeps its own objects rather than PerfProc's.
                        data[offset++] = new PerfDataItem(myItem);
                    }

                }

                // Keep the scale factors that were set or computed for items already shown; an
                // item without samples stays automatic (-1)
                if (oldData != null) {
                    for (int k = 0; k < data.length; k++) {
                        // Each new row is compared with every old row and takes the first equal
                        // one, so the cost grows with the product of the two row counts.
                        for (int l = 0; l < oldData.length; l++)
                            if (data[k].equals(oldData[l])) {
                                data[k].setScaleFactor(oldData[l].scaleFactor);
                                break;
                            }

                    }

                }
                curRows = newNumRows;
            }
            // Fired after the lock is released, so table listeners redraw without holding it.
            fireTableDataChanged();
        }
    }

    /**
     * A JTable that draws each row's text in that row's item color.
     */
    private static class PerfTable extends JTable {
        private final PerfWin perfWin;

        PerfTable(PerfWin perfWin, AbstractTableModel model) {
            super(model);
            this.perfWin = perfWin;
        }

        public TableCellRenderer getCellRenderer(int row, int column) {
            // The default renderer is a single shared label, so the foreground and alignment are
            // set again for each cell rather than being left over from the previous cell.
            TableCellRenderer rval = super.getCellRenderer(row, column);
            Color clr = (Color)getModel().getValueAt(row, PerfWin.COLOR);
            ((JLabel)rval).setForeground(clr);
            if (column > 1)
                ((JLabel)rval).setHorizontalAlignment(JLabel.RIGHT);
            else
                ((JLabel)rval).setHorizontalAlignment(JLabel.LEFT);
            return rval;
        }
    }
}
