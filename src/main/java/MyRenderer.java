/*
 * Sets the icon, tooltip, font and text colour of each subsystem tree cell from the live status
 * the application keeps for that node's host, LUN, controller or subsystem. The tree calls
 * getTreeCellRendererComponent for every cell it paints, and the same renderer instance is reused
 * each time. The method lets the default renderer fill in text and selection state, resets font
 * and colours, then chooses an icon and tooltip by the node's user-object type. When viewByHost is
 * set, LUN, controller and subsystem status is judged on the node's own host; otherwise it is
 * judged across all hosts. A LUN linked to the currently selected LUN is drawn in the link colour.
 */
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;

// Renderer to control subsystem tree display contents
class MyRenderer extends DefaultTreeCellRenderer {

    /** Parent application using this component */
    ClientApp theApp;
    // Font to display subsystem cells in
    private Font origFont = null;
    private Font boldFont = null;

    // Colors as returned
    private Color  textClr,    backClr,    selClr,
        linkClr, textSelClr;

    /** Constructor */
    public MyRenderer(ClientApp theApp, Color backClr, Color selClr) {
        this.theApp = theApp;
        this.backClr = backClr;
        this.selClr = selClr;
        // linkClr is a fixed blue used only for LUNs linked to the selection. textSelClr is black
        // and is restored on every paint, because a linked LUN replaces it with linkClr.
        linkClr = new Color(0x33, 0x33, 0xff);
        textSelClr = new Color(0, 0, 0);
    
        setTextSelectionColor(textSelClr);   
        setBorderSelectionColor(this.selClr);   
        setBackgroundNonSelectionColor(backClr);
        setBackgroundSelectionColor(this.selClr);
        // Records the foreground the default renderer has after construction, so each cell can be
        // reset to it before any link colour is applied.
        textClr = getForeground();
    } // END MyRenderer()

    /** Set icon, tooltip and colors of a tree cell from the state of its node */
    public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel,
            boolean expanded, boolean leaf, int row, boolean hasFocus) {
        // The superclass call must come first. It sets the cell text, a default icon and the
        // selection colouring, which the lines below then override.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Every node in the tree is assumed to be a DefaultMutableTreeNode. Any other node type
        // makes this cast throw a ClassCastException.
        Object data = ((DefaultMutableTreeNode)value).getUserObject();

        // Fetch the fonts once the application has them
        if(origFont == null) {
            // The font is read here rather than in the constructor. While theApp.smallFont is
            // still null, origFont stays null and the next paint tries again. Once a font is found
            // it is cached.
            origFont = theApp.smallFont;
            if(origFont != null) boldFont = origFont.deriveFont(Font.BOLD);
        }
        // The one component paints every cell, so these resets stop a link colour or font set for
        // one LUN from carrying over to the cells painted after it.
        setForeground(textClr);
        setTextSelectionColor(textSelClr);
        if(origFont != null) setFont(origFont);

        if(data instanceof HostNodeData) {
            int index = ((HostNodeData)data).index;
            // Reachability is tested first. An unreachable host always gets a dead icon, whatever
            // its failed or degraded state.
            if(theApp.hostInfo.isAlive(index)) {
                boolean failed = false;
                boolean degraded = false;
                setToolTipText(theApp.resource.getString("TOOLTIP_HOST"));
                // Failed takes precedence over degraded, so a host reporting both is shown only as
                // failed.
                if(theApp.hostInfo.isHostFailed(index))        failed = true;
                else if(theApp.hostInfo.isHostDegraded(index)) degraded = true;

                // Cluster members use their own icon set with the same failed, degraded and
                // working order.
                if(theApp.hostInfo.isClusterMember(index)) {
                    if(failed) {
                        setToolTipText(theApp.resource.getString("TOOLTIP_CLUSTER_FAILED_HOST"));
                        setIcon(theApp.images.failedClusterHostIcon);
                    }
                    else if(degraded) {
                        setToolTipText(theApp.resource.getString("TOOLTIP_CLUSTER_DEGRADED_HOST"));
                        setIcon(theApp.images.degradedClusterHostIcon);
                    }
                    else {
                        setToolTipText(theApp.resource.getString("TOOLTIP_CLUSTER_HOST"));
                        setIcon(theApp.images.clusterHostIcon);
                    }
                }
                else if(failed) {
                    setToolTipText(theApp.resource.getString("TOOLTIP_FAILED_HOST"));
                    setIcon(theApp.images.failedMachineIcon);
                }
                else if(degraded) {
                    setToolTipText(theApp.resource.getString("TOOLTIP_DEGRADED_HOST"));
                    setIcon(theApp.images.degradedMachineIcon);
                }
                else {
                    setToolTipText(theApp.resource.getString("TOOLTIP_HOST"));
                    setIcon(theApp.images.machineIcon);
                }
            }
            else if(theApp.hostInfo.isClusterMember(index)) {
                setIcon(theApp.images.deadClusterHostIcon);
                setToolTipText(theApp.resource.getString("TOOLTIP_CLUSTER_UNREACHABLE_HOST"));
            }
            else {
                setIcon(theApp.images.deadMachineIcon);
                setToolTipText(theApp.resource.getString("TOOLTIP_UNREACHABLE_HOST"));
            }
        }
        else if(data instanceof TreeNodeData) {
            Quad where = ((TreeNodeData)data).where;
            // In per-host view the LUN at this position is checked on its own host. In combined
            // view it gets the failed icon only when isLunFailedEverywhere is true, and the
            // degraded icon when isLunDegradedAnywhere is true.
            if(theApp.viewByHost) {
                if(theApp.hostInfo.isLunFailed(where)) {
                    setIcon(theApp.images.failedDiskIcon);
                    setToolTipText(theApp.resource.getString("TOOLTIP_FAILED_LUN"));
                }
                else if(theApp.hostInfo.isLunDegraded(where)) {
                    setIcon(theApp.images.degradedDiskIcon);
                    setToolTipText(theApp.resource.getString("TOOLTIP_DEGRADED_LUN"));
                }
                else {
                    setIcon(theApp.images.diskIcon);
                    setToolTipText(theApp.resource.getString("TOOLTIP_WORKING_LUN"));
                }
            }
            else if(theApp.hostInfo.isLunFailedEverywhere(where)) {
                setIcon(theApp.images.failedDiskIcon);
                setToolTipText(theApp.resource.getString("TOOLTIP_FAILED_LUN"));
            }
            else if(theApp.hostInfo.isLunDegradedAnywhere(where)) {
                setIcon(theApp.images.degradedDiskIcon);
                setToolTipText(theApp.resource.getString("TOOLTIP_DEGRADED_LUN"));
            }
            else {
                setIcon(theApp.images.diskIcon);
                setToolTipText(theApp.resource.getString("TOOLTIP_WORKING_LUN"));
            }

            // Show LUNs linked to the selected LUN in the link color
            Object selection = theApp.getTreeSelection();
            if(selection != null) {
                // The selected node is cast the same way as the painted one. Only a selected LUN
                // node can mark other LUNs as linked.
                Object selData = ((DefaultMutableTreeNode)selection).getUserObject();
                if(selData instanceof TreeNodeData) {
                    TreeNodeData selNode = (TreeNodeData)selData;
                    // The selected LUN's subsystem ID and group ID are looked up by its position.
                    // lunIsLinked then compares them with this cell's LUN.
                    SubSysID id = theApp.hostInfo.subsysID(selNode.where);
                    long groupID = theApp.hostInfo.groupID(selNode.where);
                    if(theApp.lunIsLinked(where, groupID, id)) {
                        setForeground(linkClr);
                        setTextSelectionColor(linkClr);
                        // Marks the component's layout as invalid after its colours change.
                        invalidate();
                    }
                }
            }
        }
        else if(data instanceof ControllerNodeData) {
            Quad where = ((ControllerNodeData)data).where;
            String serialNumber = ((ControllerNodeData)data).serialNumber;
            // In per-host view a controller is identified by its position together with its serial
            // number. In combined view the serial number alone identifies it across hosts.
            if(theApp.viewByHost) {
                if(theApp.hostInfo.isControllerOnHostFailed(where, serialNumber)) {
                    setIcon(theApp.images.failedControllerIcon);
                    setToolTipText(theApp.resource.getString("TOOLTIP_FAILED_CONTROLLER"));
                }
                else if(theApp.hostInfo.isControllerOnHostDegraded(where, serialNumber)) {
                    setIcon(theApp.images.degradedControllerIcon);
                    setToolTipText(theApp.resource.getString("TOOLTIP_DEGRADED_CONTROLLER"));
                }
                else {
                    setIcon(theApp.images.controllerIcon);
                    setToolTipText(theApp.resource.getString("TOOLTIP_WORKING_CONTROLLER"));
                }
            }
            else if(theApp.hostInfo.isControllerFailed(serialNumber)) {
                setIcon(theApp.images.failedControllerIcon);
                setToolTipText(theApp.resource.getString("TOOLTIP_FAILED_CONTROLLER"));
            }
            else if(theApp.hostInfo.isControllerDegraded(serialNumber)) {
                setIcon(theApp.images.degradedControllerIcon);
                setToolTipText(theApp.resource.getString("TOOLTIP_DEGRADED_CONTROLLER"));
            }
            else {
                setIcon(theApp.images.controllerIcon);
                setToolTipText(theApp.resource.getString("TOOLTIP_WORKING_CONTROLLER"));
            }
        }
        else if(data instanceof SubsysNodeData) {
            Quad where = ((SubsysNodeData)data).where;
            SubSysID id = theApp.hostInfo.subsysID(where);
            // A subsystem whose ID cannot be found is shown as failed in both view modes. The
            // combined-view checks below are therefore never given a null ID.
            if(id == null) {
                setIcon(theApp.images.failedSubsysIcon);
                setToolTipText(theApp.resource.getString("TOOLTIP_FAILED_SUBSYS"));
            }
            else if(theApp.viewByHost) {
                if(theApp.hostInfo.isSubsystemOnHostFailed(where)) {
                    setIcon(theApp.images.failedSubsysIcon);
                    setToolTipText(theApp.resource.getString("TOOLTIP_FAILED_SUBSYS"));
                }
                else if(theApp.hostInfo.isSubsystemOnHostDegraded(where)) {
                    setIcon(theApp.images.degradedSubsysIcon);
                    setToolTipText(theApp.resource.getString("TOOLTIP_DEGRADED_SUBSYS"));
                }
                else {
                    setIcon(theApp.images.subsysIcon);
                    setToolTipText(theApp.resource.getString("TOOLTIP_WORKING_SUBSYS"));
                }
            }
            else if(theApp.hostInfo.isSubsystemFailed(id)) {
                setIcon(theApp.images.failedSubsysIcon);
                setToolTipText(theApp.resource.getString("TOOLTIP_FAILED_SUBSYS"));
            }
            else if(theApp.hostInfo.isSubsystemDegraded(id)) {
                setIcon(theApp.images.degradedSubsysIcon);
                setToolTipText(theApp.resource.getString("TOOLTIP_DEGRADED_SUBSYS"));
            }
            else {
                setIcon(theApp.images.subsysIcon);
                setToolTipText(theApp.resource.getString("TOOLTIP_WORKING_SUBSYS"));
            }
        }
        else {
            // An unrecognised node type gets no icon and no tooltip.
            setIcon(null);
            setToolTipText(null);
        }
        // The same configured renderer is returned for every cell, and the tree paints it right
        // away.
        return this;
    } // END getTreeCellRendererComponent()

} // END class MyRenderer
