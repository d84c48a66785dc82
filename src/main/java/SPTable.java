import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table of paths to one LUN across all live hosts, with column widths, order and sort kept across
 * rebuilds.
 */
class SPTable extends JTable
{
    // variables
    private ResourceBundle resource;
    private ClientApp  theApp;
    
    // column widths
    private int[]      colWidths;
    private boolean    widthSet;
    
    // sort data
    private int        curSortCol;
    private boolean    curSortDir;
    private int[]      colIndexes;
    
    // Swing vars:
    private MyTableModel myModel;
    private TableSorter  mySorter;

    SPTable(ResourceBundle r, ClientApp ca)
    {
        resource = r;
        theApp = ca;
        
        setFont(theApp.midFont);
        
	    //Create the table model
	    myModel = new MyTableModel(resource);
	    
	    // The sorter wraps the model, so view row numbers must be mapped through mySorter.indexes
	    // before reading model rows.
	    mySorter = new TableSorter(myModel);
	    
	    setModel(mySorter);

        if (theApp.useScrollbars)
	{
	    setAutoResizeMode(AUTO_RESIZE_OFF);
            sizeColumnsToFit(AUTO_RESIZE_OFF);
        }
    else
	{
	    setAutoResizeMode(AUTO_RESIZE_LAST_COLUMN);
            sizeColumnsToFit(AUTO_RESIZE_LAST_COLUMN);
	}
        
	    // allow only a single row to be selected
	    setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
 	    mySorter.addMouseListenerToHeaderInTable(this);

	    this.addMouseListener(new MyTableMouseListener(theApp));
	    
	    //On selection, set the path menu entries to the selected path
	    getSelectionModel().addListSelectionListener(new ListSelectionListener()
	    		{
	            public void valueChanged(ListSelectionEvent event)
	            {
	                ListSelectionModel lsm = (ListSelectionModel)event.getSource();
	    
	                if (!lsm.isSelectionEmpty())
	                {
	                    int selectedRow = lsm.getMinSelectionIndex();
	                    // Converts the view row to the model row so the menu gets the quad of the
	                    // row the user actually clicked.
	                    Quad qPick = myModel.getExtraValue(mySorter.indexes[selectedRow]);
	                	theApp.setEditMenuPath(qPick);
                    }
                } } );

        // Explicitly set the row height from the current font.
        setRowHeight(this.getFontMetrics(getFont()).getHeight()+1); 

        widthSet = false;
        // These arrays are sized for the seven columns MyTableModel is expected to expose.
        colWidths = new int[7];
        colIndexes = new int[7];
        
        // the "resize" header line bar should be similiar to the other pane column header bars
	    this.getTableHeader().setBackground(theApp.grayClr);

    }
    
    // get the table data from the appropriate sources and create new table
    public void buildNewTable(Object nd, HostObject hi)
    {
	    TreeNodeData tnd;
	    Vector<RowData> data;

	    if (!(nd instanceof TreeNodeData)) return;

	    // save the column width, sort & display data
	    saveColumnWidths();
	    
	    tnd = (TreeNodeData)nd;
	    
	    // add all the data into the table model
	    data = new Vector<RowData>();

	    //
	    // Iterate through all the hosts...
	    //
	    for (int j = 0; j < hi.numHosts(); j++)
	    {
	    	// Dead hosts contribute no rows.
	    	if (!hi.isAlive(j))
                continue;
	    
		    //
		    // ... and all their subsystems...
		    //
		    for (int k = 0; k < hi.totalSubsys(j); k++)
	        {
			    //
			    // ... and then all their LUNs
			    //
				for (int l = 0; l < hi.totalLuns(j, k); l++)
		        {
					//
					// Is this LUN the one?
					//
					if (!hi.lunID(j, k, l).equals(tnd.lun))
		                continue;

					int numPaths = hi.getNumPossiblePaths(j, k, l);

					//
					// The LUN is the one. Now iterate through all paths.
					//
					for (int m = 0; m < numPaths; m++)
					{
						// Partly valid paths still get a row, with unknown serial, port and
						// address shown; all other invalid paths are skipped.
						if (hi.validPath(j, k, l, m) || hi.kindaValidPath(j, k, l, m))
						{
							PathState ps = hi.getPathState(j, k, l, m);
							Path pd = hi.getPath(j, k, l, m);
							String pathSlot;
							String pathMode;
							String pathState;
							String pathSN;

							// Slot values 0 and -1 are both shown as "-".
							if ((pd.slot != 0) && (pd.slot != -1))
								pathSlot = Integer.toString(pd.slot);
							else
								pathSlot = "-";

							pathMode = ps.getMode();
							pathState = ps.getState();

							pathSN = hi.pathSerialNumber(j, k, l, m).trim();
							
							if (pathSN.equals(""))
								pathSN = resource.getString("LABEL_NONE");						
							
							RowData rowData;
							
							if (hi.kindaValidPath(j, k, l, m))
							{
								rowData = new RowData(hi.name(j).trim().toLowerCase(), resource.getString("LABEL_UNKNOWN2"), "-", pathSlot,
										"?-?-?", pathMode, pathState, new Quad(j, k, l, m));							
							}
							else
							{
								// bus-target-lun, each masked to a byte
								rowData = new RowData(hi.name(j).trim().toLowerCase(),
										pathSN, 
										Integer.toString(pd.port), pathSlot,
										 new String(
													(0xff & pd.bus) + "-"
													+ (0xff & pd.target) + "-"
													+ (0xff & hi.getLunPath(j, k, l).lun)
												),					 
										pathMode, 
										pathState, new Quad(j, k, l, m));								
							}

							data.add(rowData);
						}
						else if (hi.getAPIVersion(j) < 9)
						{
							// older agents: stop at the first invalid path
							break;
						}
					}
				}
			}
		}

        // add new data to table
        myModel.setMyData(data);
	    
	    // set column widths and sort/display data
	    if (widthSet == true)
	        restoreColumnWidths();
	    else
	        setColumnWidths();
    }

    //
    //  set column widths
    //
    private void setColumnWidths()
    {
        // set column attributes and initial widths
        TableColumnModel tcm = this.getColumnModel();
    		
        TableColumn column = tcm.getColumn(0);
        column.setMinWidth(80);
        colWidths[0] = column.getPreferredWidth();
    		
        TableColumn column1 = tcm.getColumn(1);
        column1.setMinWidth(120);
        colWidths[1] = column1.getPreferredWidth();        
    		
        TableColumn column2 = tcm.getColumn(2);
        DefaultTableCellRenderer renderer = new DefaultTableCellRenderer();
		renderer.setHorizontalAlignment(renderer.CENTER);
        column2.setCellRenderer(renderer);		//center column content
        column2.setMinWidth(50);
        column2.setMaxWidth(90);
		// Column 2 has a preferred width of 70 and a maximum of 90, so extra space is spread over
		// the unbounded columns.
		column2.setPreferredWidth(70);				//prefer 70, enlarge out to 90 if lots of empty space
        colWidths[2] = column2.getPreferredWidth();
    		
        TableColumn column3 = tcm.getColumn(3);
        column3.setMinWidth(50);
        column3.setMaxWidth(90);
        column3.setCellRenderer(renderer);
		column3.setPreferredWidth(70);				//prefer 70, enlarge out to 90 if lots of empty space
        colWidths[3] = column3.getPreferredWidth();
    		
    		// column 4 "Bus-Target-LUN"
				
        TableColumn column4 = tcm.getColumn(4);
        column4.setMinWidth(50);
        column4.setMaxWidth(90);
		column4.setPreferredWidth(70);
        column4.setCellRenderer(renderer);
        colWidths[3] = column4.getPreferredWidth();
    		
        TableColumn column5 = tcm.getColumn(5);
        column5.setCellRenderer(renderer);
        column5.setMinWidth(100);
        colWidths[4] = column5.getPreferredWidth();
    		
        TableColumn column6 = tcm.getColumn(6);
        column6.setCellRenderer(renderer);
        column6.setMinWidth(80);
        colWidths[5] = column6.getPreferredWidth();
	    
	    // turn off this behavior so that horizontal scrollbar can be displayed
	    if (theApp.useScrollbars)
	        sizeColumnsToFit(AUTO_RESIZE_OFF);
	    else
	        sizeColumnsToFit(-1);
	    
	    // flag that the column widths have been set 
	    widthSet = true;
    }

    //
    //	save column widths
    //
    private void saveColumnWidths()
    {
	    TableColumnModel tcm = this.getColumnModel();
	    
	    for (int i=0; i < 7; i++)
	    {
	        TableColumn tc = tcm.getColumn(i);
			// Widths are stored by model index so they follow the columns when the user has
			// reordered them.
			colWidths[this.convertColumnIndexToModel(i)] = tc.getWidth();
			// colIndexes[i] records which model column sits at view position i.
			colIndexes[i] = this.convertColumnIndexToModel(i);
	    }
	    
	    // record the current sort/display data
	    curSortCol = mySorter.getSortColumn();
	    curSortDir = mySorter.getSortDirection();
    }

    //
    //  restore the column widths
    //
    private void restoreColumnWidths()
    {
	    TableColumnModel tcm = this.getColumnModel();
	    
	    if (widthSet == true)
	    {
	        for (int i=0; i < 7; i++)
	        {
    			TableColumn tc;
    			tc = tcm.getColumn(i);		
    			tc.setPreferredWidth(colWidths[this.convertColumnIndexToView(i)]);
    		}

			DefaultTableCellRenderer col = new DefaultTableCellRenderer();
			col.setHorizontalAlignment(col.CENTER);
			
			for(int i = 2; i < 7; i++)
			{			
			     TableColumn tc = tcm.getColumn(i);
			     tc.setCellRenderer(col);
			}
	    	
	    	// A sort column of -1 means no column was sorted, so no re-sort is applied.
	    	if (curSortCol!=-1)
	    	{
	    	    // set the current sort/display data
	    	    mySorter.sortByColumn(curSortCol,curSortDir);
	    	}
	    	
	    	//
	    	// Restore the column view order back to the user sort
	    	//
	    	for (int i = 0; i < 6; i++)
	    	{
				// Each saved model column is moved back to its former view position, in
				// left-to-right order.
				this.moveColumn(this.convertColumnIndexToView(colIndexes[i]), i);
			}
	    	
			} 
		}

	
    /**
     * Whenever myModel's data is changed, we must send it
     * this message.  Otherwise, the JTable will not be informed
     * of the update.
     */

    public void fireTableDataChanged()
    {
        myModel.fireTableDataChanged();
    }

	//
	// simple converter from table row number to sorted table
	// quad.
	//
    public Quad getQuadForRow(int row)
    {
    	// The row argument is a view row; it is mapped through the sorter to reach the model quad.
    	return myModel.getExtraValue(mySorter.indexes[row]);
    }
}
