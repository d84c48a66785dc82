/*
 * Shows one selected controller as a text tree of labelled leaves: its serial number, subsystem
 * ID, system type and LUN count. The constructor keeps the given root node as treeTop and sets the
 * tree's look: icon-less cells on the given background, single selection and tooltips.
 * buildNewControllerTree clears that same root and refills it from HostObject subsystem data and
 * ClientApp, then has ClientApp refresh the tree's leaves and the status display.
 */
import java.awt.Color;
import java.util.ResourceBundle;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeSelectionModel;

/* THIS CLASS provides JTree rendering of the current controller selected within the ClientApp */
class SPControllerTree extends JTree {
   private ResourceBundle resource;
   private ClientApp theApp;
   /**
    * Root node shared with the tree model; each rebuild changes it in place instead of replacing
    * it.
    */
   DefaultMutableTreeNode treeTop;
    
   // Constructor
   public SPControllerTree(ClientApp theApp, DefaultMutableTreeNode top, ResourceBundle resource, Color treeColor) {
      super(top);
      this.treeTop = top;
      this.theApp = theApp;
      this.resource = resource;
      setFont(this.theApp.midFont);
	
      // Customize the tree
      DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
      renderer.setBackgroundNonSelectionColor(treeColor);
      renderer.setBackground(treeColor);
      // With the leaf, open and closed icons all null, each node is drawn as text only.
      renderer.setLeafIcon(null);
      renderer.setOpenIcon(null);
      renderer.setClosedIcon(null);
      setCellRenderer(renderer);
      setShowsRootHandles(true);
      getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      // A JTree only shows cell tooltips once it is registered with the shared ToolTipManager.
      ToolTipManager.sharedInstance().registerComponent(this);
   }

   // Build a new tree for the specified ControllerNodeData class
   public void buildNewControllerTree(Object obj, HostObject hm){
      // Any selection that is not a controller leaves the current tree unchanged.
      if (!(obj instanceof ControllerNodeData)) {
	return;
      }
      setRootVisible(true);
      treeTop.getChildCount();
      // Should be at the level below the controller
      treeTop.removeAllChildren();
      // Controller is selected
      ControllerNodeData selectedNode = (ControllerNodeData)obj;
      hm.getAgentData(selectedNode.where);
      SubsysConfigData scd = hm.getSubsysData(selectedNode.where);
      theApp.updateTreeLeaves(this);
      setRootVisible(true);
      DefaultMutableTreeNode treeNode =
        new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_CONT") + selectedNode.serialNumber.trim());
      treeTop.add(treeNode);
      treeNode =
        new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_SUBSYSID") + scd.getDisplaySubsysID());
      treeTop.add(treeNode);

      // System type is taken from the first LUN's device info; a subsystem with no LUN data shows
      // the unknown label instead.
      treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_SYS_TYPE") + ((scd.agentLunData.length > 0) ?
                    scd.agentLunData[0].lunData.devInfo.getName(): 
                    resource.getString("LABEL_UNKNOWN2")));
      treeTop.add(treeNode);

      // Add num_luns
      treeNode =
        new DefaultMutableTreeNode(resource.getString("CONTROLLER_LABEL_NUM_LUNS") + theApp.getNumLunsForSelectedController());
      treeTop.add(treeNode);
      theApp.updateTreeLeaves(this);
      setShowsRootHandles(true);
      theApp.updateStatus();
   }
}
