/*
 * Handles right-button presses on the application's JTree by selecting the node under the pointer
 * and opening a popup chosen by the node's user-object type. Subsystem and host nodes first load
 * the popup with auto-failback, path-verification and load-balance settings from theApp.hostInfo.
 * They then set a title and explanation, and enable or disable edit items depending on whether the
 * agent is old.
 */
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

class MyTreeMouseListener extends MouseAdapter {
	private ClientApp theApp = null;
    
	MyTreeMouseListener(ClientApp app) {
		super();
		theApp = app;
	}

	
	public void mousePressed(MouseEvent e) {
		JTree tree;
		TreePath selPath;
		
		if (SwingUtilities.isRightMouseButton(e) == false) 
			return;

		if (e.getComponent() instanceof JTree == false) 
			return;

		tree = (JTree)e.getComponent();
	
		selPath = tree.getPathForLocation(e.getX(), e.getY());
	
		if (selPath == null) 
			return;
	
		// The node is selected before the popup opens, so menu actions act on the node that was
		// clicked.
		tree.setSelectionPath(selPath);
	
		DefaultMutableTreeNode node = 
		    (DefaultMutableTreeNode)selPath.getLastPathComponent();
	
		Object userObj = node.getUserObject();

		if (userObj instanceof TreeNodeData) 
			theApp.menuBar.showTreePopup(tree, e.getX(), e.getY());
		else if (userObj instanceof ControllerNodeData) 
			theApp.menuBar.showControllerPopup(tree, e.getX(), e.getY());
		else if (userObj instanceof SubsysNodeData) {
			SubsysNodeData snd = (SubsysNodeData)userObj;			
			int loadBalType = -1;
            
			// When this check is true, the subsystem is treated as served by an old agent.
			boolean bad = theApp.hostInfo.isAnyoneApi7(snd.where);
			
			// For old agents the load-balance type comes from a single host-wide boolean: true
			// gives 2 and false gives 0. Otherwise it is the subsystem's own loadDistributionType.
			if (bad == true)
				 if (theApp.hostInfo.getLoadDistribution(snd.where.host) == true)
					 loadBalType = 2;
				 else
				     loadBalType = 0;
			else
			   loadBalType = theApp.hostInfo.getSubsysData(snd.where).loadDistributionType;
            
			theApp.menuBar.setupHostPopup(
				theApp.hostInfo.getAutoFailback(snd.where.host, snd.where.subsys), 
				theApp.hostInfo.getPathVerification(snd.where.host, snd.where.subsys),
			    theApp.hostInfo.getPossibleLoadBalance(snd.where.host, snd.where.subsys),
			    loadBalType);
			
			String title;
			String explain;
			
			// The title and explanation depend on whether the tree is grouped by host or by
			// storage.
			if (theApp.viewByHost == true) {
			    title = theApp.resource.getString("SUBSYS_POPUP_TITLE_HOST_STORAGE");
				
			    explain = theApp.resource.getString("SUBSYS_POPUP_EXPLAIN_HOST_STORAGE");
			} else {
			    title = theApp.resource.getString("SUBSYS_POPUP_TITLE_STORAGE");			
			    explain = theApp.resource.getString("SUBSYS_POPUP_EXPLAIN_STORAGE");
			}
			
			// For old agents the explanation is replaced and all three edit items are disabled.
			if (bad == true) {
			    explain = 
					theApp.resource.getString("SUBSYS_POPUP_EXPLAIN_BAD_AGENT");
				
				theApp.menuBar.setPopupEditMenuEnabled(false, false, false);
			} else
				theApp.menuBar.setPopupEditMenuEnabled(true, true, true);
			
			theApp.menuBar.setPopupTitleAndExplain(title, explain);
			theApp.menuBar.showSubsysPopup(tree, e.getX(), e.getY());
		} else if (userObj instanceof HostNodeData) {
			HostNodeData hnd = (HostNodeData)userObj;
			int loadBalType = -1;
            boolean bad;
			
            // Hosts whose agent API version is 7 or below take the same boolean-to-type mapping as
            // old subsystems above.
            bad = theApp.hostInfo.getAPIVersion(hnd.index) <= 7;
                
			if (bad == true)
				loadBalType = theApp.hostInfo.getLoadDistribution(hnd.index)
				    ? 2 : 0;
			else
				loadBalType = theApp.hostInfo.hostInfo(
					hnd.index).agentInfo.loadDistributionValue;
		       
			theApp.menuBar.setupHostPopup(
				theApp.hostInfo.getAutoFailback(hnd.index), 
				theApp.hostInfo.getPathVerification(hnd.index),
				theApp.hostInfo.getPossibleLoadBalance(hnd.index),
				loadBalType);
			
			String title = 
			    theApp.resource.getString("SUBSYS_POPUP_TITLE_HOST");
			
			String explain = 
			    theApp.resource.getString("SUBSYS_POPUP_EXPLAIN_HOST");
			
			// Only an old-agent host that is a cluster member has its third edit item disabled;
			// every other host gets all three.
			if (bad == true)  {
				if (theApp.hostInfo.isClusterMember(hnd.index) == true) 			   
					theApp.menuBar.setPopupEditMenuEnabled(true, true, false);
				else
					theApp.menuBar.setPopupEditMenuEnabled(true, true, true);
			} else {
				theApp.menuBar.setPopupEditMenuEnabled(true, true, true);
			}
			
			theApp.menuBar.setPopupTitleAndExplain(title, explain);
			theApp.menuBar.showHostPopup(tree, e.getX(), e.getY());
		}
	}	
}
