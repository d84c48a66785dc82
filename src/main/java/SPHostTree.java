/*
 * Builds and maintains a Swing tree of hosts, storage subsystems, controllers and LUNs from the
 * application's hostInfo data. The tree has two views: a per-host view, and a storage view that
 * merges a subsystem seen by several hosts into one branch. buildTree clears the root and
 * delegates to buildHostView or buildStorageView. Both views reach addLuns or addLunsNoController,
 * which add a LUN node for an owned path and record the other valid paths, so that any LUN never
 * shown can later be placed from those paths. Selecting a node drives the application's right-hand
 * pane according to the node's data type. saveState and restoreState carry expansion and selection
 * across a rebuild by matching nodes with isSame, because the rebuilt tree holds new node objects.
 */
import java.awt.Color;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**********************************************************************
 * The SPHostTree is a JTree to represent hosts, LUNs visible to them, 
 * controllers, and other host/LUN related information.  
 **********************************************************************/
public class SPHostTree extends JTree
{
    /**
     * Application object that supplies hostInfo, the view type, images, colours and the right-pane
     * builders that every tree method reads from.
     */
    private ClientApp theApp;
    /**
     * Root node handed to the JTree constructor; every build empties it and hangs host or
     * subsystem nodes under it.
     */
    private DefaultMutableTreeNode treeTop;
    private ResourceBundle resource;        // resource bundle for internationalization
    /**
     * TreePaths of expanded nodes captured by saveState; restoreState consumes them and resets the
     * field to null.
     */
    private Vector  stateVector;
    /**
     * Tree node that was selected when saveSelection ran; it is matched against the rebuilt tree
     * by isSame, not by identity.
     */
    private Object savedSelection;
    /**
     * Background colours handed to the cell renderer in createTree; treeBk is also the component
     * background.
     */
    public Color treeBk;
    public Color treeSel;
    /**
     * Serial number whose matching nodes restoreState expands once, whatever the saved state;
     * restoreState clears it afterwards.
     */
    private String forcedExpanded;
    /**
     * Prefix of the placeholder volume label that createTree gives a LUN with a blank label; later
     * code checks for it to know the label can still be replaced.
     */
    static final String UNKN_LAB = "UNKNOWN_LABEL_";

    /*****************************************************************************
     * SPHostTree(ClientApp theApp, DefaultMutableTreeNode treeTop, ResourceBundle resource)
     *      Creates a new HostTree
     ****************************************************************************/
    public SPHostTree(ClientApp theApp, DefaultMutableTreeNode treeTop, ResourceBundle resource)
    {
        // JTree(TreeNode) wraps the root in a DefaultTreeModel, which is why buildTree and reload
        // can cast getModel() to DefaultTreeModel.
        super(treeTop);
        this.treeTop = treeTop;
        this.theApp = theApp;
        this.resource = resource;
        this.treeBk = ClientApp.grayClr; // background level
        this.treeSel = ClientApp.backClr; // selected background level
        setBackground(treeBk);
        forcedExpanded = null;
    }

    /**
     * Installs the renderer, mouse listener, selection mode, selection listener and tooltip
     * registration; the tree needs these before it is shown, and the listeners are added once per
     * call.
     */
    public void createTree()
    {
        setCellRenderer(new MyRenderer(theApp,this.treeBk, this.treeSel));
        addMouseListener(new MyTreeMouseListener(theApp));
        setShowsRootHandles(true);
        // set selection model
        setExpandsSelectedPaths(true);
        // Single selection keeps getLastSelectedPathComponent the only selected node, which
        // valueChanged, saveSelection and isNodeSelected all rely on.
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // track the user's position in the tree and update the right hand side
        addTreeSelectionListener(new TreeSelectionListener()
        {
            // Dispatches on the selected node's user object. LUN nodes (TreeNodeData) get the LUN
            // table and the LUN edit menu; controller, subsystem and host nodes get their own info
            // pane with no edit menu. Any other user object changes nothing but the repaint.
            public void valueChanged(TreeSelectionEvent e)
            {
                // Null when the selection is cleared, for example while the model is reloaded, so
                // the panes are left as they are in that case.
                DefaultMutableTreeNode node = (DefaultMutableTreeNode)getLastSelectedPathComponent();

	            // if a node has been selected, set up the right hand side panel
    	        if (node != null)
        	    {
                    Object obj = node.getUserObject();
        	        if (obj instanceof TreeNodeData)
            	    {
                        theApp.setRightPaneLunTable();
            	        theApp.buildNewTable(obj);
    	                theApp.setEditMenuLun();
	                }
                	else if (obj instanceof ControllerNodeData)
        	        {
                        theApp.setRightPaneControllerInfo();
    	                theApp.buildNewControllerTree(obj);
	                    theApp.setEditMenuNone();
                    }
                    else if (obj instanceof SubsysNodeData)
                	{
                        theApp.setRightPaneSubsysInfo();
            	        theApp.buildNewSubsysTree(obj);
    	                theApp.setEditMenuNone();
	                }
                	else if (obj instanceof HostNodeData)
        	        {
                        theApp.setRightPaneHostInfo();
    	                theApp.buildNewHostTree(obj);
	                    theApp.setEditMenuNone();
                    }
                    repaint();
                }
        	}
    	});
    	// Registering with the shared ToolTipManager is what makes the renderer's tooltips appear
    	// for individual rows.
    	ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * A row height of 0 lets each row size itself from its renderer, so only a fixed height is
     * recomputed. The new height is the larger of the subsystem icon height and the font height,
     * plus 2; for example, a 16-pixel icon and a 15-pixel font give 18.
     */
    public void setRowHeights()
    {
        int fontHeight = getFontMetrics(getFont()).getHeight();
        if(getRowHeight()!=0)
            setRowHeight(Math.max(theApp.images.subsysIcon.getIconHeight(),fontHeight)+2);
    }
    /**
     * Groups every (host, subsystem) location that reports the same SubSysID, so the storage view
     * can draw one branch per physical subsystem. Equality depends only on id, which lets
     * Vector.indexOf find an existing holder for a freshly built one.
     */
    public class MultiSubsysHolder
    {
        public SubSysID id;
        public String displayString;
        /**
         * Set of Quad(host, subsys, 0, 0), one per location; the set's iteration order decides
         * which location supplies the branch's controller serials.
         */
        public HashSet locs;
        public MultiSubsysHolder(SubSysID id, int host, int subsys)
        {
            this.id = id;
            locs = new HashSet();

            // The display ID comes from the first location only; later locations with the same id
            // reuse it.
            displayString = theApp.hostInfo.getSubsysData(host, subsys).getDisplaySubsysID();

            Quad q = new Quad(host, subsys, 0, 0);
            locs.add(q);
        }
        public boolean equals(SubSysID id)
        {
            return this.id.equals(id);
        }
        public boolean equals(MultiSubsysHolder h)
        {
            return id.equals(h.id);
        }
        /**
         * Vector.indexOf calls this overload, which forwards to the holder comparison; anything
         * that is not a holder is unequal, including a bare SubSysID.
         */
        public boolean equals(Object o)
        {
            if (o instanceof MultiSubsysHolder)
            {
                return this.equals((MultiSubsysHolder)o);
            }
            else
                return false;
        }
        /**
         * Records another host and subsystem index pair that sees the same subsystem; the LUN and
         * path fields stay 0 because only the location matters here.
         */
        public void add(int host, int subsys)
        {
            Quad q = new Quad(host, subsys, 0, 0);
            locs.add(q);
        }
        public String toString()
        {
            StringBuffer sb = new StringBuffer();
            sb.append("ID: ");
            sb.append(id);
            sb.append(" locations: ");
            sb.append(locs);

            return sb.toString();
        }
        /**
         * Number of locations recorded, which counts one per host only while each host contributes
         * a single subsystem index for this id.
         */
        public int numHosts()
        {
            return locs.size();
        }
        public Iterator iterator()
        {
            return locs.iterator();
        }
    }

    /**
     * Does nothing until hostInfo exists. Otherwise it empties the root, builds the view the
     * application currently selects, and reloads the model so listeners see the new structure.
     * Expansion and selection are not restored here; saveState and restoreState handle that around
     * the call.
     */
    public void buildTree()
    {
        if (theApp.hostInfo == null)
        {
            return;
        }
        setRowHeights();

        // The root is shown while the model reloads and hidden again afterwards, with handles kept
        // on so the top-level nodes can still be expanded.
        setRootVisible(true);

        // clear existing children from root node
        treeTop.removeAllChildren();

        // add each host to the root
        if (theApp.isViewingHost())
        {
            buildHostView();
        }
        else
        {
            buildStorageView();
        }

        ((DefaultTreeModel)getModel()).reload();
        // Hiding the root makes the host or subsystem nodes appear as the top level.
        setRootVisible(false);
        setShowsRootHandles(true);
        theApp.updateStatus();
    }

    /**
     * Adds one node per host index, in index order. Only hosts that are present and alive get
     * subsystem branches; others appear as childless host nodes.
     */
    private void buildHostView()
    {
        for (int i = 0; i < theApp.hostInfo.numHosts(); i++)
        {
            HostNodeData data = null;
            // Cluster members are labelled "name (cluster)" so that nodes of the same cluster can
            // be told apart.
            if (theApp.hostInfo.isClusterMember(i))
            {
                data = new HostNodeData(i, theApp.hostInfo.safeName(i) + " ("+
                    theApp.hostInfo.cluster(i)+")");
            }
            else
            {
                data = new HostNodeData(i, theApp.hostInfo.safeName(i));
            }

            DefaultMutableTreeNode hostNode = new DefaultMutableTreeNode(data);
            if (theApp.hostInfo.hostPresent(i) && theApp.hostInfo.isAlive(i))
            {
                // add the controller for each subsys
                // get subsysIDs and number from hostInfo
                for (int j = 0; j < theApp.hostInfo.totalSubsys(i); j++)
                {
                    // The subsystem index doubles as the branch number in the title, and
                    // firstBranch is always true in this view.
                    addBranch(i, j, j, hostNode, true/*first branch?*/);
                }
            }
            treeTop.add(hostNode);
        }
    }

    /**
     * Groups subsystems by SubSysID across all live hosts, then adds one branch per group under
     * the root. If two hosts see subsystem X, one holder is created with two locations, and one
     * "storage system" node lists the LUNs of both.
     */
    private void buildStorageView()
    {
        // Groups are kept in first-seen order by host and then by subsystem index, which sets
        // their numbering when they are added.
        Vector multiSubsys = new Vector();

        for (int i = 0; i < theApp.hostInfo.numHosts(); i++)
        {
            if (theApp.hostInfo.hostPresent(i) && theApp.hostInfo.isAlive(i))
            {
                for (int j = 0; j < theApp.hostInfo.totalSubsys(i); j++)
                {
                    // find each subsys ID
                    try
                    {
                        // Any exception while reading this subsystem, and a null ID, both skip the
                        // location, so a bad entry never stops the build.
                        SubSysID subsysID = theApp.hostInfo.getSubsysData(i, j).subsysID;
                        if (subsysID != null)
                        {
                            // Make sure we keep track of how many times
                            // we hit that subsys.
                            MultiSubsysHolder ms = new MultiSubsysHolder(subsysID, i, j);
                            // indexOf compares through MultiSubsysHolder.equals, so a new holder
                            // with the same id finds the existing one, and its location is merged
                            // into that holder instead of being added.
                            int index = multiSubsys.indexOf(ms);
                            if (index == -1)
                            {
                                multiSubsys.add(ms);
                            }
                            else
                            {
                                ((MultiSubsysHolder)multiSubsys.elementAt(index)).add(i, j);
                            }
                        }
                    }
                    catch(Exception e)
                    {
                    }
                }
            }
        }
        // Branch numbers start at 0 and follow the group order, so the titles read 0, 1, 2 and so
        // on.
        int place = 0;
        for (Iterator it = multiSubsys.iterator(); it.hasNext(); )
        {
            // Each holder is removed from the Vector as it is consumed, so the Vector is empty
            // when the loop ends.
            MultiSubsysHolder ms = (MultiSubsysHolder)it.next();

            // remove this element from the list
            it.remove();

            // build tree looping through all locations for this id, and build the
            // branch with the first node in this multi-subsys
            addMultiBranch(ms, place++, treeTop);
        }
    }

    /**
     * Returns null when every possible LUN was shown with a controller. Otherwise it removes the
     * shown IDs from allLuns itself and returns that same set. For example, shown {A, B} and all
     * {A, B, C} give {C}, and the caller's allLuns set now holds only C.
     */
    private HashSet getUnshownLuns(HashSet lunsWOC, HashSet allLuns)
    {
        HashSet toRet = null;
        if (lunsWOC.containsAll(allLuns) == false)
        {
            for (Iterator it = lunsWOC.iterator(); it.hasNext(); )
            {
                String str = (String)it.next();
                allLuns.remove(str);
            }
            toRet = allLuns;
        }
        return toRet;
    }

    /**
     * For each unshown LUN ID, finds one recorded non-owner path whose LUN ID string matches. A
     * LUN with no such path yields nothing. When several paths match, the first one in HashSet
     * iteration order wins.
     */
    private Vector getQuadsForUnshownLuns(HashSet allLuns, HashSet unownedAndUnalive)
    {
        Iterator it2 = allLuns.iterator();
        Vector retQuads = new Vector();
        while (it2.hasNext())
        {
            String str = (String)it2.next();
            Iterator it3 = unownedAndUnalive.iterator();
            while (it3.hasNext())
            {
                Quad q = (Quad)it3.next();
                if (str.equals(theApp.hostInfo.lunID(q).toString()) == true)
                {
                    retQuads.add(q);
                    // Stops at the first matching path so each unshown LUN contributes a single
                    // node.
                    break;
                }
            }
        }
        return retQuads;
    }

    /**
     * Builds one storage-view subsystem node from all locations of a holder. The first location
     * supplies the node data and the controller serial numbers. The LUN sets are shared across
     * every location, so a LUN seen by several hosts is added once. LUNs that no location owns are
     * added last, from their recorded paths.
     */
    private void addMultiBranch(MultiSubsysHolder ms, int place, DefaultMutableTreeNode parent)
    {
        // The title is the localized label, then the place number, then the display ID; place 2
        // with ID xyz gives the label text followed by "2 (ID:xyz)".
        String title = resource.getString("TREE_LABEL_STORAGE_SYSTEM") +
            place + " (ID:" + ms.displayString + ")";
        SubsysNodeData nodeData = null;
        DefaultMutableTreeNode subsysNode = null;
        String controller1SN;
        String controller2SN;

        Iterator it = ms.iterator();
        // An empty holder would add no node at all, though buildStorageView only creates holders
        // that already have a location.
        if (it.hasNext())
        {
            Quad q  = (Quad)it.next();
            nodeData = new SubsysNodeData(q.host, q.subsys, title);
            subsysNode = new DefaultMutableTreeNode(nodeData);
            controller1SN = theApp.hostInfo.controller1SN(q.host, q.subsys);
            controller2SN = theApp.hostInfo.controller2SN(q.host, q.subsys);
            // An empty first serial number is treated as a subsystem without controllers, so its
            // LUNs hang directly under the subsystem node.
            if (controller1SN.equals(""))
            {
                HashSet lunsWC = new HashSet();
                HashSet allPossibleLuns = new HashSet();
                HashSet unownedAndUnalive = new HashSet();

                // lunsWC collects the LUN IDs already shown, allPossibleLuns collects every LUN ID
                // seen, and unownedAndUnalive collects the valid paths that are not owners. All
                // three accumulate across every location of the holder.
                addLunsNoController(subsysNode, q.host, q.subsys, lunsWC, allPossibleLuns, unownedAndUnalive, false);
                // keep adding LUNS while the multi-branch still has locations
                while(it.hasNext())
                {
                    q = (Quad)it.next();
                    addLunsNoController(subsysNode, q.host, q.subsys, lunsWC, allPossibleLuns, unownedAndUnalive, false);
                }
                // Only LUNs that appear in allPossibleLuns but were never shown reach the leftover
                // handling.
                HashSet lunsWOC = getUnshownLuns(lunsWC, allPossibleLuns);
                if (lunsWOC != null)
                {
                    handleLeftoversNoController(lunsWOC, unownedAndUnalive, subsysNode);
                }
            }
            else
            {
                String controllerString;
                DefaultMutableTreeNode controller1Node;
                DefaultMutableTreeNode controller2Node;

                // nodes for controllers
                controllerString = resource.getString("TREE_LABEL_CONTROLLER");
                // add controller nodes, using the first location's serial numbers
                ControllerNodeData controllerData = new ControllerNodeData(q.host, q.subsys, 0,
                    controllerString + " (SN: " + controller1SN.trim() + ")", controller1SN.trim());
                // The controller nodes carry the first location's host and subsystem, and their
                // index is 0 or 1 to tell the two controllers apart.
                controller1Node = new DefaultMutableTreeNode(controllerData);

                controllerData = new ControllerNodeData(q.host, q.subsys, 1,
                    controllerString + " (SN: " + controller2SN.trim()
                    + ")", controller2SN.trim());
                controller2Node = new DefaultMutableTreeNode(controllerData);
                // Controller 2 is added before controller 1, so it is the first child of the
                // subsystem node.
                subsysNode.add(controller2Node);
                subsysNode.add(controller1Node);

                // These sets are fresh for this holder, so deduplication spans the holder's
                // locations but not other subsystems.
                HashSet lunsWC = new HashSet();
                HashSet allPossibleLuns = new HashSet();
                HashSet unownedAndUnalive = new HashSet();

                // add LUNs for every location of the multi-branch
                addLuns(controller1Node, controller1SN, controller2Node, controller2SN,
                    q.host, q.subsys, lunsWC, allPossibleLuns, unownedAndUnalive, false);
                // Each further location's LUNs are matched against the first location's serial
                // numbers, so identical controllers across hosts collapse onto the same two nodes.
                while(it.hasNext())
                {
                    q = (Quad)it.next();
                    addLuns(controller1Node, controller1SN, controller2Node, controller2SN,
                        q.host, q.subsys, lunsWC, allPossibleLuns, unownedAndUnalive, false);
                }
                HashSet lunsWOC = getUnshownLuns(lunsWC, allPossibleLuns);
                if (lunsWOC != null)
                {
                    // For each LUN with no owned path, the controller comes from
                    // getControllerStringForUnownedLun. A trimmed serial equal to controller 1's
                    // puts it under controller 1; every other value, including an unrecognized
                    // one, puts it under controller 2.
                    Vector lunQuads = getQuadsForUnshownLuns(lunsWOC, unownedAndUnalive);

                    for (Iterator lunIt = lunQuads.iterator(); lunIt.hasNext(); )
                    {
                        Quad newQ = (Quad)lunIt.next();
                        // handle creation of adding this lun to the leftovers node.
                        String hostName = theApp.hostInfo.name(newQ.host);
                        AgentLunData ld = theApp.hostInfo.getLunData(newQ);
                        TreeNodeData nodeLeft = createTreeNode(newQ.host, newQ.subsys, newQ.lun, newQ.path, newQ, hostName, ld);
                        String newControllerStr = getControllerStringForUnownedLun(newQ);
                        // The comparison is against the trimmed serial, the same form that
                        // getControllerStringForUnownedLun returns.
                        if (newControllerStr.equals(controller1SN.trim()))
                        {
                            DefaultMutableTreeNode tn = new DefaultMutableTreeNode(nodeLeft);
                            controller1Node.add(tn);
                        }
                        else
                        {
                            DefaultMutableTreeNode tn = new DefaultMutableTreeNode(nodeLeft);
                            controller2Node.add(tn);
                        }
                    }
                }
            }
            // The subsystem node is attached only after all its children exist.
            parent.add(subsysNode);
        }
    }

    /**
     * Picks the controller serial for a LUN path that is not an owner. By default this is the
     * path's own trimmed serial. A nonzero groupID makes it search the other LUNs on the same host
     * and subsystem for one in the same group that has a valid owner path, and then it uses that
     * owner path's serial instead. A groupID of 0 skips the search.
     */
    private String getControllerStringForUnownedLun(Quad newQ)
    {
        String newControllerStr = theApp.hostInfo.pathSerialNumber(newQ).trim();
        long groupID = theApp.hostInfo.groupID(newQ);
        // check other LUNs to see if there are any with the same groupID
        if (groupID != 0)
        {
            boolean found = false;
            // The search stops at the first group member that has an owner path, so later members
            // cannot override it.
            int totalLuns = (int)theApp.hostInfo.totalLuns(newQ);
            for (int j = 0; j < totalLuns && !found; j++)
            {
                // skip ourself of course, but we can't use the paths of a ConfigData
                // object, so we'll have to get a LunData object after we find a match
                // on groupID
                if ((j != newQ.lun) &&
                    (theApp.hostInfo.groupID(newQ.host, newQ.subsys, j) == groupID))
                {
                    // we have another LUN in my group - get it's controller
                    int pathOuter = theApp.hostInfo.getNumPossiblePaths(newQ.host,
                        newQ.subsys, j);
                    LunData lunDataTmp = theApp.hostInfo.getLunData(newQ.host,
                        newQ.subsys, j).lunData;
                    for (int pathIndex = 0; pathIndex < pathOuter; pathIndex++)
                    {
                        // Only paths that are valid and whose state is owner count; the serial of
                        // the first such path becomes the result.
                        if (theApp.hostInfo.validPath(newQ.host, newQ.subsys, j,
                            pathIndex) && lunDataTmp.paths[pathIndex].pathState.owner == true)
                        {
                            // we have a path who's state is 'owner'
                            found = true;
                            newControllerStr = theApp.hostInfo.pathSerialNumber(
                                newQ.host, newQ.subsys, j, pathIndex).trim();
                            // The break leaves the path loop, and found ends the outer LUN loop.
                            break;
                        }
                    }
                }
            }
        }
        // just return the default - haven't found a group match, or alternate
        // owner for our group match
        return newControllerStr;
    }

    /**
     * Captures the expanded paths under the root and the selected node so that restoreState can
     * reapply them after a rebuild. Each call replaces the previous capture.
     */
    public void saveState()
    {
        stateVector = new Vector();
        // getExpandedDescendants returns null when nothing is expanded, which leaves stateVector
        // empty but not null.
        Enumeration e = getExpandedDescendants(new TreePath(treeTop));
        if (e != null)
        {
            while (e.hasMoreElements())
            {
                Object element = e.nextElement();
                stateVector.add(element);
            }
        }
        saveSelection();
    }

    /**
     * Returns every TreePath in the current tree whose node data isSame as the given node's data,
     * in preorder. A null node or null data gives an empty Vector. The old node's user object is
     * cast to SPBasicTreeNodeData, so it must be one.
     */
    private Vector findPathToNode(DefaultMutableTreeNode path)
    {
        Vector treePaths = new Vector();
        if (path == null || path.getUserObject() == null) return treePaths;

        // Several nodes can match, for example the same LUN under more than one host, and all of
        // them are returned.
        Enumeration e = treeTop.preorderEnumeration();
        SPBasicTreeNodeData match =  (SPBasicTreeNodeData)path.getUserObject();

        while (e.hasMoreElements())
        {
            DefaultMutableTreeNode element = (DefaultMutableTreeNode)e.nextElement();
            if (element != null && element.getUserObject() instanceof SPBasicTreeNodeData)
            {
                // The isSame comparison on node data, not node identity, is what lets a node
                // captured before a rebuild match its replacement.
                if (match.isSame((SPBasicTreeNodeData)element.getUserObject()))
                {
                    TreePath treePath = new TreePath(element.getPath());
                    treePaths.add(treePath);
                }
            }
        }
        return treePaths;
    }

    /**
     * Same preorder search as findPathToNode, but matches node data by name through
     * isSame(String); null or empty names match nothing. Every node with a non-null user object is
     * cast to SPBasicTreeNodeData.
     */
    private Vector findPathToName(String name)
    {
        Vector treePaths = new Vector();
        if (name == null || name.equals("")) return treePaths;

        Enumeration e = treeTop.preorderEnumeration();
        SPBasicTreeNodeData match;

        while (e.hasMoreElements())
        {
            DefaultMutableTreeNode element = (DefaultMutableTreeNode)e.nextElement();
            if (element != null)
            {
                // This cast applies to every node visited, including the root.
                match = (SPBasicTreeNodeData)element.getUserObject();
                if (match != null)
                {
                    if (match.isSame(name))
                    {
                        TreePath treePath = new TreePath(element.getPath());
                        treePaths.add(treePath);
                    }
                }
            }
        }
        return treePaths;
    }

    /**
     * Stores the selected node itself; it is resolved by data match later, because the node will
     * be discarded when the tree is rebuilt.
     */
    public void saveSelection()
    {
        Object savedPath = getLastSelectedPathComponent();
        savedSelection = savedPath;
    }

    /**
     * Selects the first node in the rebuilt tree that matches the saved selection. When nothing
     * matches, the saved selection is kept for a later call.
     */
    public void restoreSelection()
    {
        if (savedSelection != null)
        {
            Vector paths = findPathToNode((DefaultMutableTreeNode)savedSelection);
            // The early return skips clearing savedSelection, so a later call can still try to
            // restore it.
            if (paths.size() == 0) return;
            addSelectionPath((TreePath)paths.elementAt(0));
            // Cleared only after a successful restore, so the same node is not selected again on
            // the next call.
            savedSelection = null;
        }
    }

    /**
     * Records a serial number for restoreState to expand on its next run, in addition to the saved
     * expansion.
     */
    public void forceExpanded(String serialNum)
    {
        forcedExpanded = serialNum;
    }

    /**
     * Expands every node matching each saved expanded path, then every node matching the forced
     * serial, then restores the selection. It clears both saved values at the end, so each capture
     * is applied only once.
     */
    public void restoreState()
    {
        if (stateVector != null)
        {
            for (int i = 0; i < stateVector.size(); i++)
            {
                TreePath path = (TreePath)stateVector.elementAt(i);
                Object lastElem = path.getLastPathComponent();
                if (lastElem != null)
                {
                    // Each saved path is reduced to its last node and re-resolved by data, because
                    // the rebuilt tree holds new nodes.
                    Vector pathsToNode = findPathToNode((DefaultMutableTreeNode)lastElem);
                    for (int j = 0; j < pathsToNode.size(); j++)
                    {
                        TreePath path2 = (TreePath)pathsToNode.elementAt(j);
                        expandPath(path2);
                    }
                }
            }
        }
        // expand the nodes that were forced to be expanded
        if (forcedExpanded != null)
        {
            // Nodes matching the forced serial are expanded whether or not they were expanded
            // before.
            Vector pathsToNode = findPathToName(forcedExpanded);
            for (int i = 0; i < pathsToNode.size(); i++)
            {
                TreePath path2 = (TreePath)pathsToNode.elementAt(i);
                expandPath(path2);
            }
        }
        // Selection is restored after the expansion, so the selected node's parents are already
        // open.
        restoreSelection();
        forcedExpanded = null;
        stateVector = null;
    }

    /**
     * Adds one host-view subsystem's children, using the same LUN placement as addMultiBranch but
     * for a single host and subsystem. An empty first serial puts the LUNs under the subsystem
     * node; otherwise the LUNs go under two controller nodes, with controller 2 added first.
     * firstBranch is forwarded as useGen.
     */
    public void addControllers(int hostIndex, int subsysIndex, DefaultMutableTreeNode subsysNode, boolean firstBranch)
    {
        // add the controller for each subsys
        // nodes for controllers
        String controller1SN = theApp.hostInfo.controller1SN(hostIndex, subsysIndex);
        String controller2SN = theApp.hostInfo.controller2SN(hostIndex, subsysIndex);

        // add the controllers, if they exist
        if (controller1SN.equals(""))
        {
            // we have no controllers for the subsys, so list all LUNs below
            // the subsys node as children.
            HashSet lunsWC = new HashSet();
            HashSet allPossibleLuns = new HashSet();
            HashSet unownedAndUnalive = new HashSet();

            // The sets start empty for each subsystem, so a LUN is shown at most once within this
            // subsystem.
            addLunsNoController(subsysNode, hostIndex, subsysIndex, lunsWC, allPossibleLuns,
                unownedAndUnalive, firstBranch);

            // Returns null, and so skips the leftover step, when every possible LUN already has a
            // node.
            HashSet lunsWOC = getUnshownLuns(lunsWC, allPossibleLuns);
            // after all the addLuns call we need to 'fix' some of the unowned ones we
            //  displayed.
            if (lunsWOC != null)
            {
                // handle leftovers
                handleLeftoversNoController(lunsWOC, unownedAndUnalive, subsysNode);
            }
        }
        else
        {
            String controllerString;
            DefaultMutableTreeNode controller1Node;
            DefaultMutableTreeNode controller2Node;

            // nodes for controllers
            controllerString = resource.getString("TREE_LABEL_CONTROLLER");
            // The controller label shows the trimmed serial, for example the label text followed
            // by " (SN: 123)", and the trimmed serial is also stored for matching.
            ControllerNodeData controllerData = new ControllerNodeData(hostIndex, subsysIndex,
                0, controllerString + " (SN: " + controller1SN.trim() + ")", controller1SN.trim());
            controller1Node = new DefaultMutableTreeNode(controllerData);
            controllerData = new ControllerNodeData(hostIndex, subsysIndex, 1,
                controllerString + " (SN: " +
                controller2SN.trim() + ")", controller2SN.trim());
            controller2Node = new DefaultMutableTreeNode(controllerData);
            // Controller 2 is added first, so it is listed above controller 1.
            subsysNode.add(controller2Node);
            subsysNode.add(controller1Node);

            HashSet allPossibleLuns = new HashSet();
            HashSet lunsWC = new HashSet();
            HashSet unownedAndUnalive = new HashSet();

            // addLuns fills the three sets; the leftover step below depends on their contents.
            addLuns(controller1Node, controller1SN, controller2Node, controller2SN,
                hostIndex, subsysIndex, lunsWC, allPossibleLuns, unownedAndUnalive, firstBranch);

            HashSet lunsWOC = getUnshownLuns(lunsWC, allPossibleLuns);
            // after all the addLuns call we need to 'fix' some of the unowned ones we
            //  displayed.
            if (lunsWOC != null)
            {
                // LUNs with only non-owner paths are placed under a controller chosen by group
                // ownership or by the path's own serial.
                Vector lunQuads = getQuadsForUnshownLuns(lunsWOC, unownedAndUnalive);

                for (Iterator it2 = lunQuads.iterator(); it2.hasNext(); )
                {
                    Quad newQ = (Quad)it2.next();
                    // handle creation of adding this lun to the leftovers node.
                    String hostName = theApp.hostInfo.name(newQ.host);
                    AgentLunData ld = theApp.hostInfo.getLunData(newQ);
                    TreeNodeData nodeLeft = createTreeNode(newQ.host, newQ.subsys, newQ.lun, newQ.path, newQ, hostName, ld);
                    String newControllerStr = getControllerStringForUnownedLun(newQ);

                    // Any serial that does not equal controller 1's trimmed serial sends the LUN
                    // to controller 2.
                    if (newControllerStr.equals(controller1SN.trim()))
                    {
                        DefaultMutableTreeNode tn = new DefaultMutableTreeNode(nodeLeft);
                        controller1Node.add(tn);
                    }
                    else
                    {
                        DefaultMutableTreeNode tn = new DefaultMutableTreeNode(nodeLeft);
                        controller2Node.add(tn);
                    }
                }
            }
        }
    }

    /**
     * Adds a node under the given parent for each LUN that was never shown, using one recorded
     * non-owner path per LUN. It is used when there are no controller nodes to choose between.
     */
    private void handleLeftoversNoController(HashSet lunsWOC, HashSet unownedAndUnalive,
        DefaultMutableTreeNode treeNode)
    {
        // handle leftovers
        Iterator it2 = getQuadsForUnshownLuns(lunsWOC, unownedAndUnalive).iterator();
        while (it2.hasNext())
        {
            Quad newQ = (Quad)it2.next();
            // handle creation of adding this lun to the leftovers node.
            String hostName = theApp.hostInfo.name(newQ.host);
            AgentLunData ld = theApp.hostInfo.getLunData(newQ);
            TreeNodeData nodeLeft = createTreeNode(newQ.host, newQ.subsys, newQ.lun, newQ.path, newQ, hostName, ld);
            DefaultMutableTreeNode leftoverNode = new DefaultMutableTreeNode(nodeLeft);

            treeNode.add(leftoverNode);
        }
    }

    /**
     * Builds a LUN node's data. The location comes from the given host's path. The label comes
     * from the supplied AgentLunData, which can be the owning host's. The drive letters and
     * numbers are merged from every host that sees the LUN. The q argument is not read; a new Quad
     * is built from the indices instead.
     */
    private TreeNodeData createTreeNode(int host, int subsys, int lun, int path, Quad q, String hostName, AgentLunData ld)
    {
        // the location data is taken from the passed in host, as that's the
        // holder of the LunPath object
        int id = 0xff & theApp.hostInfo.getLunPath(host, subsys, lun).lun;

        // Masking with 0xff keeps the low eight bits, so a stored value of -1 reads as 255. The
        // location string is "bus,target,id", for example "0,3,12".
        int bus = 0xff & theApp.hostInfo.getPath(host, subsys, lun, path).bus;
        int target = 0xff & theApp.hostInfo.getPath(host, subsys, lun, path).target;

        String location = new String(bus + "," + target + "," + id);
        // Only the first label is used, so the labels array must hold at least one element.
        String label = ld.labels[0];

        String lunID = theApp.hostInfo.lunID(host, subsys, lun).toString();
        String driverDrive = mergeDriverLetters(theApp.hostInfo.lunID(host, subsys, lun));
        String driverNum = mergeDriverNumbers(theApp.hostInfo.lunID(host, subsys, lun));
        String otherid = null;
        // Subsystems flagged by this hostInfo check show the LUN ID's display form as the other
        // ID; all others repeat the plain string form.
        if (theApp.hostInfo.isRA4000(host, subsys))
            otherid = theApp.hostInfo.lunID(host, subsys, lun).toDisplayString();
        else
            otherid = theApp.hostInfo.lunID(host, subsys, lun).toString();

        // A blank label becomes a placeholder that encodes the indices; host 1, subsystem 0, LUN
        // 5, path 2 give "UNKNOWN_LABEL_1_0_5_2". Dropdown handling later replaces the placeholder
        // when exactly one merged label exists.
        if (label.trim().equals(""))
        {
          label = new String( UNKN_LAB + host + "_" + subsys +
              "_" + lun + "_" + path);
        }

        TreeNodeData data = null;

        // The final flag is true for hosts that hostInfo does not report as Unix.
        data = new TreeNodeData(theApp, hostName, label, driverDrive, driverNum, new String(lunID),
            new String(otherid), location, new Quad(host, subsys, lun, path), !theApp.hostInfo.isUnix(host));

        return data;
    }

    /**
     * Adds a node directly under the subsystem for each LUN of this host that has an owned valid
     * path, skipping LUN IDs already in lunsWC. It records every LUN ID in allPossibleLuns, and it
     * records each valid path that is not an owner in unownedAndUnalive for the leftover step.
     */
    private void addLunsNoController(DefaultMutableTreeNode subsysNode, int hostIndex, int subsysIndex,
        HashSet lunsWC, HashSet allPossibleLuns, HashSet unownedAndUnalive, boolean useGen)
    {
        boolean isClusterMember = theApp.hostInfo.isClusterMember(hostIndex);
        Quad qEffective = null;
        int lun;
        String hostName = theApp.hostInfo.name(hostIndex);
        // A non-empty cluster name replaces the host name on every node built here.
        if (!theApp.hostInfo.cluster(hostIndex).equals(""))
        {
            hostName = theApp.hostInfo.cluster(hostIndex);
        }

        // for each LUN, add a node for its owned path below the subsys node
        for (lun = 0; lun < theApp.hostInfo.totalLuns(hostIndex, subsysIndex); lun++)
        {
            // For cluster members, the label data comes from whichever host in the cluster owns
            // the LUN on an active path. findOwningHost returns null when no host does, and then
            // this host's own data is used.
            if (isClusterMember)
            {
                // find which host in our cluster owns the lun
                qEffective = findOwningHost(hostIndex, subsysIndex, lun);
            }
            else
            {
                // For a single host, the effective location is this host with path 0.
                qEffective = new Quad(hostIndex, subsysIndex, lun, 0);
            }

            int pathOuter = theApp.hostInfo.getNumPossiblePaths(hostIndex, subsysIndex, lun);

            // Every LUN is recorded as possible even if none of its paths is valid, so it can
            // surface as a leftover only if a non-owner path was recorded.
            allPossibleLuns.add(theApp.hostInfo.lunID(hostIndex, subsysIndex, lun).toString());

            for (int pathIndex = 0; pathIndex < pathOuter; pathIndex++)
            {
                // check validity
                if (theApp.hostInfo.validPath(hostIndex, subsysIndex, lun, pathIndex))
                {
                    // Only valid paths are classified; invalid ones are neither shown nor
                    // recorded.
                    PathState ps = theApp.hostInfo.getPathState(hostIndex, subsysIndex, lun, pathIndex);
                    // display and add to treeNode if we are an owner
                    // We need to mark if we have an unowned, alive, path for this lun.
                    if (ps.owner == true)
                    {
                        // Add it to the set (no dups of course...)
                        if (lunsWC != null)
                        {
                            // The first owned path of a LUN ID adds the node; any later owned path
                            // with the same ID, from this host or from another location sharing
                            // lunsWC, is skipped.
                            String lunStringTmp = theApp.hostInfo.lunID(hostIndex, subsysIndex, lun).toString();
                            if (lunsWC.contains(lunStringTmp))
                            {
                                // The continue moves to the next path of the same LUN, not to the
                                // next LUN.
                                continue;
                            }
                            lunsWC.add(lunStringTmp);
                        }
                        else if (useGen)
                        {
                            String lunStringTmp = theApp.hostInfo.lunID(hostIndex, subsysIndex, lun).toString();
                            if (lunsWC.contains(lunStringTmp))
                            {
                                continue;
                            }
                            lunsWC.add(lunStringTmp);
                        }

                        // The label source is the owner's LUN data when there is one, while the
                        // location still comes from this host's path.
                        AgentLunData ld2;
                        if (qEffective != null)
                            ld2 = theApp.hostInfo.getLunData(qEffective.host, qEffective.subsys, qEffective.lun);
                        else
                            ld2 = theApp.hostInfo.getLunData(hostIndex, subsysIndex, lun);
                        TreeNodeData nodeData = createTreeNode(hostIndex, subsysIndex, lun, pathIndex, qEffective, hostName, ld2);
                        DefaultMutableTreeNode lunNode;
                        if (isClusterMember & qEffective != null)
                        {
                            lunNode = new DefaultMutableTreeNode(nodeData);
                            subsysNode.add(lunNode);
                        }
                        else
                        {
                            lunNode = new DefaultMutableTreeNode(nodeData);
                            subsysNode.add(lunNode);
                        }


                    // In the dropdown view, labels merged across hosts either relabel the node and
                    // add child label nodes, or fill in a placeholder label.
                    if (lunNode!=null && getViewDropdown(hostIndex)){
                        // CASE A:  mergedLabels have more than one entry.  Add multiple children
                        // labeled as the unique entries.
                        String[] mergedLabels = mergeDriverLabels(theApp.hostInfo.lunID(hostIndex, subsysIndex, lun));

                        // With labels {A, B}, the node shows A and gets one child for B; with one
                        // label, the node keeps its own label unless it is the placeholder.
                        if (mergedLabels.length > 1)
                        {
                            displayLabelDropdown(mergedLabels, lunNode, hostName);

                        } else if (mergedLabels.length == 1) {
                            // A single merged entry can be null when no host has a non-empty
                            // label, because of how mergeDriverLabels fills its array; hence the
                            // null check.
                            TreeNodeData td = (TreeNodeData)lunNode.getUserObject();
                            if (td.volume.startsWith(UNKN_LAB))
                            {
                                if (mergedLabels[0] != null)
                                {
                                    td.volume = mergedLabels[0];
                                }
                            }
                        }
                    }
                    }
                    else
                    {
                        // Valid paths that are not owners are kept so that a LUN with no owned
                        // path can still be shown later.
                        unownedAndUnalive.add(new Quad(hostIndex, subsysIndex, lun, pathIndex));
                    }
                }
            } // end crawl over paths
        } // end crawl over LUNs
    }

    /**
     * In view type 0, the per-host default label setting decides and is true when it equals 4. For
     * every other view type, the result is true only when the view type itself is 4.
     */
    private boolean getViewDropdown(int hostIndex){
    boolean isViewDropdown = false;
      if (theApp.viewType == 0){
          int howToLabel = theApp.getDefaultLabel(new Quad(hostIndex, 0, 0, 0));
          isViewDropdown = (howToLabel == 4);
     }
     else
     {
          isViewDropdown  = (theApp.viewType == 4);
    }
    return isViewDropdown;
    }

    /**
     * Relabels the LUN node with the first of the sorted labels and adds one child per further
     * label. The host name is trimmed and lower-cased into a path-like prefix, so host " Srv1 "
     * and label B give "\\srv1\B".
     */
    private void displayLabelDropdown(String[] labels, DefaultMutableTreeNode lunNode, String hostName){
          // Label the parent as the first label, and add a child for each
          // of the other labels.
          hostName = hostName.trim();
          TreeNodeData td = (TreeNodeData)lunNode.getUserObject();
          td.volume = labels[0];
          hostName = hostName.toLowerCase();
          for (int h = 1; h < labels.length; h++)
          {
              // The literal "\\\\" is two backslash characters, and "\\" is one.
              StringBuffer label = new StringBuffer("\\\\");
              LabelNodeData xdata = new LabelNodeData(
              (label.append(hostName).append("\\").append(labels[h])).toString());
              DefaultMutableTreeNode lab = new DefaultMutableTreeNode(xdata);
              lunNode.add(lab);
          }
    }

    /**
     * Places each owned LUN under the controller node whose serial matches. Cluster members match
     * on the owning path's serial; other hosts match on this path's serial. As in
     * addLunsNoController, it records every LUN ID and the non-owner valid paths. A LUN whose
     * owned serial matches neither controller is still marked as shown but gets no node.
     */
    public void addLuns(DefaultMutableTreeNode controller1Node, String controller1SN,
        DefaultMutableTreeNode controller2Node, String controller2SN,
        int hostIndex, int subsysIndex, HashSet lunsWC, HashSet allPossibleLuns,
        HashSet unownedAndUnalive, boolean useGen)
    {
        DefaultMutableTreeNode lunNode;

        boolean isClusterMember = theApp.hostInfo.isClusterMember(hostIndex);
        Quad qEffective = null;
        // done1 and done2 limit each LUN to one node per controller within this call, even if
        // several owned paths match.
        boolean done1 = false;
        boolean done2 = false;
        // for each LUN, display it under the appropriate controller

        int pathIndex;

        for (int lun = 0; lun < theApp.hostInfo.totalLuns(hostIndex, subsysIndex); lun++)
        {
            // The flags reset for every LUN, so they never carry over between LUNs.
            done1 = false;
            done2 = false;
            String hostName = theApp.hostInfo.name(hostIndex);

            if (isClusterMember)
            {
                // find which host in our cluster owns the lun
                qEffective = findOwningHost(hostIndex, subsysIndex, lun);
            }
            else
            {
                qEffective = new Quad(hostIndex, subsysIndex, lun, 0);
            }



            if (!theApp.hostInfo.cluster(hostIndex).equals(""))
            {
                hostName = theApp.hostInfo.cluster(hostIndex);
            }

            int pathOuter = theApp.hostInfo.getNumPossiblePaths(hostIndex, subsysIndex, lun);

            allPossibleLuns.add(theApp.hostInfo.lunID(hostIndex, subsysIndex, lun).toString());
            for (pathIndex = 0; pathIndex < pathOuter; pathIndex++)
            {
                // check validity
                if (theApp.hostInfo.validPath(hostIndex, subsysIndex, lun, pathIndex))
                {

                    // As in addLunsNoController, owner paths are displayed and valid non-owner
                    // paths are recorded.
                    PathState ps = theApp.hostInfo.getPathState(hostIndex, subsysIndex, lun, pathIndex);
                    // display and add to treeNode if we are an owner
                    // We need to mark if we have an unowned, alive, path for this lun.
                    if (ps.owner == true)
                    {
                        // skip LUNs that are already shown
                        if (lunsWC != null)
                        {
                            // Once a LUN ID is in lunsWC, any later owned path of it, here or at
                            // another location of the same holder, is skipped.
                            String lunStringTmp = theApp.hostInfo.lunID(hostIndex, subsysIndex, lun).toString();
                            if (lunsWC.contains(lunStringTmp))
                            {
                                continue;
                            }
                            lunsWC.add(lunStringTmp);
                        }

                    // Reset for each owned path, so the dropdown step only runs when this path
                    // actually produced a node.
                    lunNode = null;
                    AgentLunData ld2;
                    if (qEffective != null)
                    {
                        // lookup the data for the owner -- and display *that* node
                        // instead.
                        ld2 = theApp.hostInfo.getLunData(qEffective.host, qEffective.subsys, qEffective.lun);
                    }
                    else
                    {
                        ld2 = theApp.hostInfo.getLunData(hostIndex, subsysIndex, lun);
                    }
                      TreeNodeData nodeData = createTreeNode(hostIndex, subsysIndex, lun, pathIndex, qEffective, hostName, ld2);

                        // For cluster members with an owner, the controller is chosen from the
                        // owning quad's path serial, not from this host's path.
                        if (isClusterMember & qEffective != null)
                        {
                            // The serials are compared exactly as passed, without trimming, unlike
                            // the leftover matching.
                            if(done1 == false &&theApp.hostInfo.pathSerialNumber(qEffective).equals(controller1SN))
                            {

                                lunNode = new DefaultMutableTreeNode(nodeData);
                                controller1Node.add(lunNode);
                                done1 = true;
                            }
                            if(done2==false && theApp.hostInfo.pathSerialNumber(qEffective).equals(controller2SN))
                            {
                                lunNode = new DefaultMutableTreeNode(nodeData);
                                controller2Node.add(lunNode);
                                done2 = true;
                            }
                        }
                        else
                        {
                            // For non-cluster hosts, or when no owner was found, the controller is
                            // chosen from this host's own path serial.
                            if(!done1 && theApp.hostInfo.pathSerialNumber(hostIndex, subsysIndex,
                                lun, pathIndex).equals(controller1SN))
                            {
                                // we have a path who's state is 'owner'
                                    lunNode = new DefaultMutableTreeNode(nodeData);
                                    controller1Node.add(lunNode);

                                done1 =true;
                            }
                            if (done2==false && theApp.hostInfo.pathSerialNumber(hostIndex,
                                subsysIndex, lun, pathIndex).equals(controller2SN))
                            {
                                // we have a path who's state is 'owner'
                               lunNode = new DefaultMutableTreeNode(nodeData);
                                controller2Node.add(lunNode);

                                done2 = true;
                            }
                        }


                        // Dropdown labels apply to the most recently created node; when both
                        // controllers matched, that is the controller 2 node.
                        if (lunNode!=null && getViewDropdown(hostIndex)){

                            // CASE A:  mergedLabels have more than one entry.  Add multiple children
                            // labeled as the unique entries.
                            String[] mergedLabels = mergeDriverLabels(theApp.hostInfo.lunID(hostIndex, subsysIndex, lun));


                            if (mergedLabels.length > 1){
                                displayLabelDropdown(mergedLabels, lunNode, hostName);
                            } else if (mergedLabels.length == 1) {
                                TreeNodeData td = (TreeNodeData)lunNode.getUserObject();
                                if (td.volume.startsWith(UNKN_LAB))
                                {
                                    if (mergedLabels[0] != null)
                                    {
                                        td.volume = mergedLabels[0];
                                    }
                                }
                            }
                        }


                    }
                    else
                    {
                        // Non-owner valid paths are recorded for the leftover step after all LUNs
                        // are processed.
                        unownedAndUnalive.add(new Quad(hostIndex, subsysIndex, lun, pathIndex));
                    }
                }
            } // end crawl over paths
        } // end crawl over LUNs
    }


    /**
     * Returns the first quad, in the order findHostsWithLun gives, that has a valid path which is
     * both active and owner. The path field is set to that path's index. It returns null when no
     * such path exists. For example, if host 0 has only passive paths and host 2 path 1 is active
     * and owner, the result is host 2 with path 1.
     */
    private Quad findOwningHost(int hostIndex, int subsysIndex, int lun)
    {
        // returns the first quad holding this LUN with an active, owned path
        Quad ret = null;

        LunID lid = theApp.hostInfo.lunID(hostIndex, subsysIndex, lun);

        // The quads come from every host that sees the same LUN ID, not only from this host's
        // cluster.
        Vector v = theApp.hostInfo.findHostsWithLun(lid);

        int index = 0;
        int size = v.size();
        Quad q2;
        for (index=0; index<size; index++)
        {
            q2 = (Quad)v.elementAt(index);

            int pathOuter = theApp.hostInfo.getNumPossiblePaths(q2.host, q2.subsys, q2.lun);
            for (int pn=0; pn < pathOuter; pn++)
            {
                // check validity
                if (theApp.hostInfo.validPath(q2.host, q2.subsys, q2.lun, pn))
                {
                    PathState ps = theApp.hostInfo.getPathState(q2.host, q2.subsys, q2.lun, pn);
                    // if this path is alive and we are an owner, we are the host.
                    if (ps.active == true && ps.owner == true)
                    {
                        // The path index is written into the quad from the Vector before it is
                        // returned, so callers can read the owning path's serial from it.
                        q2.path = pn;
                        ret = q2;
                        // Setting index to size ends the outer loop once the inner break fires.
                        index = size;
                        break;
                    }
                }
            }
        }

        // Null means no host has an active owned path, and callers then fall back to this host's
        // own data.
        return ret;
    }

    /**
     * Adds one host-view subsystem node titled with the branch number and the display ID.
     * Controllers and LUNs are added only when hostInfo has subsystem data; otherwise the node has
     * no children and no ID suffix in its title.
     */
    private void addBranch(int hostIndex, int subsysIndex, int branchNum,
        DefaultMutableTreeNode hostNode, boolean firstBranch)
    {
        // With branch 1 and ID xyz, the title becomes the localized label followed by "1
        // (ID:xyz)".
        String title = resource.getString("TREE_LABEL_STORAGE_SYSTEM") +
            branchNum + " (ID:";
        SubsysNodeData nodeData = null;
        DefaultMutableTreeNode subsysNode = null;

        SubsysConfigData data = theApp.hostInfo.getSubsysData(hostIndex, subsysIndex);
        if (data!=null)
            title = title + data.getDisplaySubsysID()+")";

        nodeData = new SubsysNodeData(hostIndex, subsysIndex, title);
        subsysNode = new DefaultMutableTreeNode(nodeData);
        // Without subsystem data there is no controller serial to read, so the node stays empty.
        if(data!=null)
            addControllers(hostIndex, subsysIndex, subsysNode, firstBranch);

        hostNode.add(subsysNode);
    }

    /**
     * Empties the root without notifying the model; reload must follow for the tree to show the
     * change.
     */
    public void removeAllChildren()
    {
        treeTop.removeAllChildren();
    }

    /**
     * Tells the model's listeners that the whole structure changed, which also collapses the
     * expanded nodes.
     */
    public void reload()
    {
        ((DefaultTreeModel)getModel()).reload();
    }

    /**
     * True only when the selected node holds LUN data (TreeNodeData); a controller, subsystem,
     * host or label node, or no selection, gives false.
     */
    public boolean isNodeSelected()
    {
        boolean ret = false;
        Object o = getLastSelectedPathComponent();
        if (o != null)
        {
            // The cast to DefaultMutableTreeNode holds because every node this class inserts is of
            // that type.
            if (((DefaultMutableTreeNode)o).getUserObject() instanceof TreeNodeData)
            {
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Collects the comma-separated drive letters from every host that sees the LUN, removes
     * duplicates, and joins them with ", ". Host values "E, F" and "F,G" give E, F and G once
     * each, in HashSet order rather than sorted order.
     */
    private String mergeDriverLetters(LunID lunID){
      Iterator it;
        String letters = new String();

        // Loop through all hosts with this LUN and merge their driver letters
        it = theApp.hostInfo.findHostsWithLun(lunID).iterator();

        // Using a set is what removes letters that several hosts report.
        HashSet letterList = new HashSet();

        while (it.hasNext())
        {
              Quad tmpData = (Quad)it.next();

              AgentLunData ld = theApp.hostInfo.getLunData(tmpData);
              String localLetters = new String(ld.driverLetter);
              tokenizeStrings(localLetters, letterList);
        }
        // take the letter set we've created and reduce it too a comma separetd string
        letters = buildString(letterList);
      return letters;
    }

    /**
     * Works like mergeDriverLetters but on the driver number field, joined with ", " and in
     * HashSet order.
     */
    private String mergeDriverNumbers(LunID lunID){
        String numbers="";
      Iterator it;

        // Loop through all hosts with this LUN and merge their driver numbers
        it = theApp.hostInfo.findHostsWithLun(lunID).iterator();
        HashSet set = new HashSet();

        while (it.hasNext()){
              Quad tmpData = (Quad)it.next();

              AgentLunData ld = theApp.hostInfo.getLunData(tmpData);
              String localNum = new String(ld.driverNumber);
              tokenizeStrings(localNum, set);

        }
        // take the number set we've created and reduce it too a comma separetd string
        numbers = buildString(set);
      return numbers;
    }

    /**
     * Returns the distinct trimmed non-empty labels from every host that sees the LUN, sorted by
     * the TreeSet. When no label exists, it returns a one-element array holding null, not an empty
     * array.
     */
    private String[] mergeDriverLabels(LunID lunID){
          // A one-element seed means an empty set comes back with length 1 and null in it, which
          // the callers' null checks handle; a larger set gets a new array.
          String[] empty = new String[1];
          TreeSet labelSet = new TreeSet();
          Iterator it;

        // Loop through all hosts with this LUN and merge their non-empty labels
        it = theApp.hostInfo.findHostsWithLun(lunID).iterator();
        while (it.hasNext()){
              Quad tmpData = (Quad) it.next();

              AgentLunData ld = theApp.hostInfo.getLunData(tmpData);
              // Every label slot is read, not only the first, so secondary labels also appear in
              // the dropdown.
              for (int h = 0; h < ld.labels.length; h++){
                String label = ld.labels[h].trim();
                if (label.length() > 0){
                      if (!labelSet.contains(label)){
                    labelSet.add(label);
                      }
                }
              }
        }
        // The array order is the TreeSet's sorted order, so the first label, which
        // displayLabelDropdown uses for the node itself, is the alphabetically smallest.
        return (String[])labelSet.toArray(empty);
    }

    /**
     * Joins the set's strings with ", " in iteration order; an empty set gives an empty string,
     * and a single entry is returned without a separator.
     */
    private String buildString(HashSet set){
          // take the letter set we've created and reduce it too a comma separetd string
          Iterator it = set.iterator();
          String buildString = "";
          if (it.hasNext()){
              buildString = (String)it.next();
              while (it.hasNext()){
                String driverLetter = ((String)it.next());
                buildString = buildString + ", " + driverLetter;
              }
          }

          return buildString;
    }

    // Separates a comma delimited  String into a HashSet.
    private void tokenizeStrings(String passedString,HashSet set){
          // split on commas and add each non-empty token to the set

          StringTokenizer strtoke = new StringTokenizer(passedString, ",");
          // StringTokenizer already drops empty fields between adjacent commas; trimming and the
          // blank check also drop fields made only of spaces, so " , E" adds only E.
          while (strtoke.hasMoreTokens()){
                String token =  strtoke.nextToken().trim();
                if (!token.equals(""))
                {
                    set.add(token);
                }
          }
    }
}
