import java.awt.Color;
import java.util.ResourceBundle;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

/**
 * The SPHostInfoTree class is used to display the information for one
 * host within a tree structure.
 */
public class SPHostInfoTree extends JTree {
   /** Tree top node */
   DefaultMutableTreeNode top;
   /** The application object which provides access to the execution environment and network related endpoints. */
   ClientApp theApp;
   /** Resource bundle */
   ResourceBundle resource;

   /**
    * Constructor, creates and sets up the hostInfoTree for the host.
    * @param theApp the ClientApp that allows access to the execution environment
    * and the relevant state information
    * @param top the root tree node for display
    * @param resource the resource bundle
    * @param treeColor the color of the background
    */
   public SPHostInfoTree(ClientApp theApp, DefaultMutableTreeNode top, ResourceBundle resource, Color treeColor) {
      // The given node is the root that every build method clears and refills.
      super(top);
      this.top = top;
      this.resource = resource;
      this.theApp = theApp;
      setFont(this.theApp.midFont);

      // configure the tree for optimal display
      DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
      renderer.setBackgroundNonSelectionColor(treeColor);
      renderer.setBackground(treeColor);
      renderer.setLeafIcon(null);
      renderer.setOpenIcon(null);
      renderer.setClosedIcon(null);
      setCellRenderer(renderer);
      // Root handles let the top-level nodes be expanded and collapsed.
      setShowsRootHandles(true);
      getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
      ToolTipManager.sharedInstance().registerComponent(this);
   }

   /**
    * Returns the cluster label for a host. The agent info decides whether the
    * host is a cluster member; the cluster name known for the host is shown
    * in parentheses when it is not confirmed by the agent.
    */
   private String getClusterName(String hostname, HostInfo data) {
      // The cluster comes from the machine profile for this host. Null and "" both count as no
      // cluster.
      String profileCluster = theApp.vecMachines.getCluster(hostname);
      String cluster = null;
      // Always try to use the agent info...
      if (data.agentInfo == null) {
	 // Without agent info, a profile cluster is shown in parentheses as unconfirmed; otherwise the
	 // unknown label is shown.
	 if (profileCluster != null && !profileCluster.equals("")) {
            cluster = "(" + profileCluster + ")";
         } else {
	    cluster = resource.getString("LABEL_UNKNOWN2");
         }
      } else if (data.agentInfo.isClusterMember()) {
	 // The agent confirms membership, so the profile name is shown plain; with no profile name,
	 // the unknown label is shown in parentheses.
	 if (profileCluster != null && !profileCluster.equals("")) {
	    cluster = profileCluster;
         } else {
	    cluster = "(" + resource.getString("LABEL_UNKNOWN2") + ")";
         }
      } else {
         // The agent reports no membership, but a profile name is still shown in parentheses;
         // otherwise the label is none.
         if (profileCluster != null && !profileCluster.equals("")) {
	    cluster = "(" + profileCluster + ")";
         } else {
	    cluster = resource.getString("LABEL_NONE");
         }
      }
      return cluster;
   }

   /**
    * Build a new tree view, but I don't point selection to the one node.
    * @param data the agent information to display
    */
   public void buildOtherHostTree(HostInfo data) {
      // remove the existing children before rebuilding
      setRootVisible(false);
      // The root is hidden while the tree is empty. buildNewHostTreeInternal shows it again only
      // when data is non-null.
      top.removeAllChildren();
      buildNewHostTreeInternal(data);
   }

   /**
    * Build a blank tree, call this after removeAllChildren is called
    */
   public void buildEmptyHostTree(String name) {
      // The caller must clear top first, or these nodes are appended after the old ones. Node
      // order mirrors buildNewHostTreeInternal, with every value unknown.
      String unknown = resource.getString("LABEL_UNKNOWN2");
      DefaultMutableTreeNode node =
       new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_HOST").trim() + " " + name);
      top.add(node);
      node = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_CLUSTER") + unknown);
      top.add(node);
      node = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_IP_ADDR") + unknown);
      top.add(node);
      node = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_AGENT_VER") + unknown);
      top.add(node);
      node = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_API_VER") + unknown);
      top.add(node);
      node = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_RAIDISK_VER") + unknown);
      top.add(node);
      node = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_OS") + unknown);
      top.add(node);
      node = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_OSVER") + unknown);
      top.add(node);
      node = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_ARCH") + unknown);
      top.add(node);
      node = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_FAILBACK") + unknown);
      top.add(node);
      node = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_LOAD_DIST") + unknown);
      top.add(node);
      node = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_VERIFY") + unknown);
      top.add(node);
      DefaultMutableTreeNode comErrorNode = new DefaultMutableTreeNode(resource.getString("COMM_STATUS"));
      comErrorNode.add(new DefaultMutableTreeNode(unknown));
      // The communication status node gets one unknown child, matching the layout of a live host.
      top.add(comErrorNode);
      ((DefaultTreeModel)getModel()).reload();
      // The root is shown again after the model reload.
      setRootVisible(true);
      setShowsRootHandles(true);
   }

   /**
    * Method to build a tree of the host information
    * @param data the host information
    */
   private void buildNewHostTreeInternal(HostInfo data) {
      // With null data nothing is added. After the public build methods this leaves an empty tree
      // with a hidden root.
      if (data == null) {
	 return;
      }
      DefaultMutableTreeNode treeNode =
        new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_HOST").trim() + " " + data.name.trim().toLowerCase());
      top.add(treeNode);
      String cluster = getClusterName(data.name.trim(), data);
      treeNode = new DefaultMutableTreeNode(
         resource.getString("SUBSYS_LABEL_CLUSTER") + cluster
      );
      top.add(treeNode);
      // The address comes from data.cc, so data.cc must be non-null even when there is no agent
      // info.
      treeNode = new DefaultMutableTreeNode(
         resource.getString("SUBSYS_LABEL_IP_ADDR") + data.cc.getInternetAddress()
      );
      top.add(treeNode);
 
      // Without agent info, versions and settings show unknown. OS, OS version and architecture
      // still come from the host data through checkString.
      if (data.agentInfo == null) {
         // no agent info: versions and settings are unknown
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_AGENT_VER") + resource.getString("LABEL_UNKNOWN2"));
	 top.add(treeNode);
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_API_VER") + resource.getString("LABEL_UNKNOWN2"));
	 top.add(treeNode);
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_RAIDISK_VER") + resource.getString("LABEL_UNKNOWN2"));
	 top.add(treeNode);
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_OS") + theApp.checkString(data.hostType));
	 top.add(treeNode);
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_OSVER") + theApp.checkString(data.hostVer));
	 top.add(treeNode);
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_ARCH") + theApp.checkString(data.hostArch));
	 top.add(treeNode);
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_FAILBACK") + resource.getString("LABEL_UNKNOWN2"));
	 top.add(treeNode);
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_LOAD_DIST") + resource.getString("LABEL_UNKNOWN2"));
	 top.add(treeNode);
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_VERIFY") + resource.getString("LABEL_UNKNOWN2"));
	 top.add(treeNode);
      } else {
         // With more than one subsystem, versions are grouped under a Versions node with one child
         // per subsystem. A count of 0 or 1 takes the else branch and reads index 0.
         if (data.getNumSubs() > 1) {
	    // Add versions node
	    DefaultMutableTreeNode versionsNode =
	       new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_VERSIONS"));
	    top.add(versionsNode);
	    // Subsystem labels count from 0; two subsystems give children ending in 0 and 1.
	    for (int j = 0; j < data.getNumSubs(); j++) {
	       // Now add a node for each subsystem
	       DefaultMutableTreeNode subsysVersionNode =
                  new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_SUBVER") + j);
	       versionsNode.add(subsysVersionNode);
	       DefaultMutableTreeNode subNode =
                 new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_AGENT_VER") + data.getAgentVerString(j));
	       subsysVersionNode.add(subNode);
	       subNode =
                 new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_API_VER") + data.getAPIVersion(j));
	       subsysVersionNode.add(subNode);
	       subNode =
                 new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_RAIDISK_VER") + data.getDriverVerString(j));
	       subsysVersionNode.add(subNode);
            }
         } else {
	    // single subsystem: show its versions directly
	    treeNode =
              new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_AGENT_VER") + data.getAgentVerString(0));
	    top.add(treeNode);
	    // In this branch the API version is read from verInfo[0] directly rather than through
	    // getAPIVersion.
	    treeNode =
              new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_API_VER") + data.agentInfo.verInfo[0].apiVersion);
	    top.add(treeNode);
	    treeNode =
              new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_RAIDISK_VER") + data.getDriverVerString(0));
	    top.add(treeNode);
         }
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_OS") + theApp.checkString(data.hostType));
	 top.add(treeNode);
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_OSVER") + theApp.checkString(data.hostVer));
	 top.add(treeNode);
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_ARCH") + theApp.checkString(data.hostArch));
	 top.add(treeNode);
	 // Any nonzero autoFailback value counts as enabled.
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_FAILBACK") +
	    ((data.agentInfo.autoFailback != 0) ? resource.getString("ITEM_ENABLED") : resource.getString("ITEM_DISABLED")));
	 top.add(treeNode);

         // Check whether old or new add...
	 if (data.agentInfo.apiLCD > 7) {
	    // Only when apiLCD exceeds 7 is loadDistributionValue used. 1 means enabled, 0 disabled,
	    // -1 mixed, and any other value is treated as an algorithm code.
	    String ldButNowKnown = null;
	    if (data.agentInfo.loadDistributionValue == 1) {
	       ldButNowKnown = resource.getString("ITEM_ENABLED");
            } else if (data.agentInfo.loadDistributionValue == 0) {
	       ldButNowKnown = resource.getString("ITEM_DISABLED");
            } else if (data.agentInfo.loadDistributionValue != -1) {
	       // What I'm most interested in here is getting the algorithm
	       // So, get it from the first LUN that would land on one of the
	       // subsystems...
               for (int i = 0; i < data.agentInfo.totalSubsys; i++) {
		  // The first subsystem that gives a non-empty string wins, queried with a Quad holding
		  // the subsystem index in its second field and 0 elsewhere. With totalSubsys 0 the loop
		  // never runs and the value stays null, which the fallback below handles.
		  ldButNowKnown = data.getLoadBalanceString(new Quad(0, i, 0, 0), data.agentInfo.loadDistributionValue);
		  if (!ldButNowKnown.equals("")) {
		     break;
                  }
               }
	       // If I didn't find anything, then I will revert back to agent
	       // load distribution info
               if (ldButNowKnown == null || ldButNowKnown.equals("")) {
		  // Just use algorithm
		  if (data.agentInfo.loadDistributionValue == 2) {
		     // Codes 2, 4 and 8 each select a short label; any other code shows unknown.
		     ldButNowKnown = resource.getString("LOAD_DIST_RR_SHORT");
                  } else if (data.agentInfo.loadDistributionValue == 4) {
		     ldButNowKnown = resource.getString("LOAD_DIST_IO_SHORT");
                  } else if (data.agentInfo.loadDistributionValue == 8) {
		     ldButNowKnown = resource.getString("LOAD_DIST_BW_SHORT");
                  } else {
		     // Default to unknown
		     ldButNowKnown = resource.getString("LABEL_UNKNOWN2");
                  }
               }
	       // Omit the leading Algorithm line
	       int which = ldButNowKnown.indexOf(":");
               // Drops everything up to the first colon plus the one character after it. Example:
               // "Algorithm: Round" gives "Round".
               if (which != -1) {
		  ldButNowKnown = ldButNowKnown.substring(which + 2);
               }
            } else {
	       // Reached only when loadDistributionValue is -1.
	       ldButNowKnown = resource.getString("ITEM_MIXED");
            }
	    treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_LOAD_DIST") + ldButNowKnown);
         } else {
	    // Agents with apiLCD of 7 or less report only an on/off flag; any nonzero value counts as
	    // enabled.
	    treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_LOAD_DIST") + ((data.agentInfo.loadDistribution != 0) ?
	       resource.getString("ITEM_ENABLED") : resource.getString("ITEM_DISABLED")));
         }
	 top.add(treeNode);
	 // Any nonzero pathVerification value counts as enabled.
	 treeNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_VERIFY") +
	    ((data.agentInfo.pathVerification != 0) ? resource.getString("ITEM_ENABLED") : resource.getString("ITEM_DISABLED")));
	 top.add(treeNode);
      }
      // The communication status is always added, whether or not there is agent info.
      DefaultMutableTreeNode comErrorNode = new DefaultMutableTreeNode(resource.getString("COMM_STATUS"));
      // A live host gets one OK child. Otherwise the error type and error text come from the
      // communication context.
      if (data.isAlive()) {
	 comErrorNode.add(new DefaultMutableTreeNode(resource.getString("COMM_OK")));
      } else {
	 // Grab default info from CommContext...type and error
	 comErrorNode.add(new DefaultMutableTreeNode(resource.getString("COMM_ERROR_TYPE") + data.cc.getErrorType()));
	 comErrorNode.add(new DefaultMutableTreeNode(resource.getString("COMM_ERROR_STRING") + data.cc.getError()));
      }
      top.add(comErrorNode);
      ((DefaultTreeModel)getModel()).reload();
      // The root is shown only after the reload. Both public build entry points hide it before
      // clearing.
      setRootVisible(true);
      setShowsRootHandles(true);
      theApp.updateStatus();
   }

   /**
    * Build a new tree view for the host at the given index.
    * @param selHostIndex index of the host to display
    * @param hm the host manager which holds all the relevant hosts
    */
   public void buildNewHostTree(int selHostIndex, HostObject hm) {
      // The root stays hidden if hostInfo yields null, because buildNewHostTreeInternal then adds
      // nothing.
      setRootVisible(false);
      top.removeAllChildren();
      buildNewHostTreeInternal(hm.hostInfo(selHostIndex));
   }

   /**
    * This is called when we actually have good info to show for a host...
    * @param obj an object which is cast as a node before proceeding
    * @param hm the host manager which holds all the relevant hosts
    */
   public void buildNewHostTree(Object obj, HostObject hm){
      // Only a HostNodeData selection rebuilds the tree; other objects leave it unchanged.
      if (!(obj instanceof HostNodeData)) {
	 return;
      }
      HostNodeData selectedHost = (HostNodeData)obj;
      buildNewHostTree(selectedHost.index, hm);
   }
} // SPHostInfoTree class
