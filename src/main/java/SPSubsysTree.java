/*
 * Builds a read-only JTree that summarizes one subsystem: its ID, controller serial numbers,
 * system type, LUN count, failback, load distribution and path verification settings, and the
 * hosts that see it. The root node passed to the constructor is kept in top and is cleared and
 * refilled in place on each buildNewSubsysTree call, so the model never has to be replaced. The
 * private helpers find every host quad that reports the same subsystem ID and either read one
 * quad's setting or merge the settings of all quads into enabled, disabled or mixed. Which helpers
 * run depends on theApp.viewByHost and on each host's agent API version.
 */
import java.awt.Color;
import java.util.AbstractList;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeSelectionModel;

//-----------------------------------------------------------------------
// Subsystem information tree
//-----------------------------------------------------------------------
public class SPSubsysTree extends JTree
{
    // variables
    ClientApp theApp;
    /**
     * Same object as the model root. Children are removed and re-added here, so the model must be
     * reloaded afterwards for the view to see the change.
     */
    DefaultMutableTreeNode top;
    /**
     * Supplies every label prefix and the enabled, disabled, mixed and unknown words that the node
     * strings are built from.
     */
    ResourceBundle resource;
    
    //-------------------------------------------------------------------
    // Constructor
    //-------------------------------------------------------------------
    public SPSubsysTree(ClientApp ca, DefaultMutableTreeNode t, ResourceBundle r, Color c)
    {
        // JTree builds a DefaultTreeModel around t, which is why the later cast of getModel() to
        // DefaultTreeModel holds.
        super(t);
        
        theApp   = ca;
        top      = t;
        resource = r;
        
        setFont(theApp.midFont);
        
        // Use custom cell renderer
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		// The background is set for both the non-selected state and the component, and all three
		// icons are removed, so nodes show as plain text on colour c.
		renderer.setBackgroundNonSelectionColor(c);
		renderer.setBackground(c);
		renderer.setLeafIcon(null);
		renderer.setOpenIcon(null);
		renderer.setClosedIcon(null);
		
		this.setCellRenderer(renderer);
        
        // Display handles on top-level nodes
        this.setShowsRootHandles(true);
        
        // Do not allow multiple selections
        getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        
	    // register with the ToolTipManager so tool tips are shown
	    ToolTipManager.sharedInstance().registerComponent(this);

    }
	
	//-----------------------------------------------------------------------
	// build a new tree
	//-----------------------------------------------------------------------
	public void buildNewSubsysTree(Object d, HostObject hi)
	{
	    AbstractList<String> hostNames;
	    SubsysNodeData snd;
	    SubsysConfigData subsysCfg;
	    AgentConfigData ai;
	    DefaultMutableTreeNode hostListNode;
	    
	    // Any other node type leaves the current tree contents untouched.
	    if (!(d instanceof SubsysNodeData)) return;
	    
	    this.setRootVisible(false);
	    
	    // clear the tree
	    // All previous children are dropped first, so the rebuild never appends to an older tree.
	    top.removeAllChildren();
	    
	    snd = (SubsysNodeData)d;
	    
	    // Both lookups use the same Quad. A null subsystem record selects the placeholder branch,
	    // where every row reads unknown.
	    ai = hi.getAgentData(snd.where);
	    subsysCfg = hi.getSubsysData(snd.where);
	    
	    if (subsysCfg != null)
	    {
	        // The host names are fetched early but are added last, as children of their own group
	        // node.
	        hostNames = theApp.getHostList(subsysCfg.subsysID);

	        // build the tree
			top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_SUBSYSID") + subsysCfg.getDisplaySubsysID()));

			DefaultMutableTreeNode vnode;
			
			// Any controller count other than two lists each non-blank serial number, with trimmed
			// blanks skipped. For example, one controller gives one row and zero controllers give
			// none. Exactly two always produces A and B rows.
			if(ai.subInfo[snd.where.subsys].numberOfControllers != 2)
			{
				for(int j = 0; j < ai.subInfo[snd.where.subsys].numberOfControllers; j++)
				{
					if(!ai.subInfo[snd.where.subsys].serialNumbers[j].trim().equals(""))
						vnode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_CONT") + ai.subInfo[snd.where.subsys].serialNumbers[j].trim());
					else
						continue;
						
					top.add(vnode);
				}				
			} 
			else 
			{
				// If controller1SN is blank after trimming, both A and B rows show the
				// not-applicable label instead of serial numbers.
				if(!ai.subInfo[snd.where.subsys].controller1SN.trim().equals(""))
				{
					vnode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_CONT_A") +ai.subInfo[snd.where.subsys].controller2SN.trim());						
					top.add(vnode);
					vnode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_CONT_B") +ai.subInfo[snd.where.subsys].controller1SN.trim());		
					top.add(vnode);
				} 
				else 
				{
					vnode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_CONT_A") +resource.getString("LABEL_NOT_APP"));						
					top.add(vnode);
					vnode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_CONT_B") +resource.getString("LABEL_NOT_APP"));						
					top.add(vnode);					
				}	
			}				    
            
            // The system type comes from the device info of the first LUN entry only. An empty
            // agentLunData array shows the unknown label.
            if (subsysCfg.agentLunData.length > 0)
	            top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_SYS_TYPE") + subsysCfg.agentLunData[0].lunData.devInfo.getName()));
	        else
	            top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_SYS_TYPE") + resource.getString("LABEL_UNKNOWN2")));
			
			// In subsystem view, failback, load distribution and path verification are merged
			// across every host that sees the subsystem. In host view, they come from the selected
			// quad alone. The LUN count is merged in both views.
			if (theApp.viewByHost == false)
	        {
			    // view by subsystem (all LUNs)

				top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_NUM_LUNS") + 
				                           getTotalLunsForSubsys(subsysCfg.subsysID, hi)));
				top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_FAILBACK") + 
				                           getAutoFailbackForAllSubsys(subsysCfg.subsysID, hi)));
				
				// Agents above API version 7 report a per-subsystem load distribution type. Older
				// agents only have the agent-wide loadDistribution flag, which is mapped to 2 when
				// nonzero and to 0 otherwise before being turned into text.
				if (hi.getAPIVersion(snd.where.host) > 7)
				{
				    String lbst = getLoadBalanceForAllSubsys(subsysCfg.subsysID, hi);
					top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_LOAD_DIST") + lbst));
				}
				else
				{
			      String lbst = null;
			
			      if (ai.loadDistribution != 0)
			      {
					  lbst = hi.hostInfo(snd.where.host).getLoadBalanceString(snd.where, 2);
			      }
			      else
			      {
					  lbst = hi.hostInfo(snd.where.host).getLoadBalanceString(snd.where, 0);
			      }				
				  top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_LOAD_DIST") + lbst));
				}
				
				top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_VERIFY") + 
				                                  getPathVerifyForAllSubsys(subsysCfg.subsysID, hi)));
			}
			else
			{
			  // view by host

				top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_NUM_LUNS") + 
				                           getTotalLunsForSubsys(subsysCfg.subsysID, hi)));
				// Host view reads settings from snd.where only, so other hosts sharing the
				// subsystem do not affect these rows.
				top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_FAILBACK") + 
				                           getAutoFailbackForSubsys(snd.where, hi)));
				                                      
				if (hi.getAPIVersion(snd.where.host) > 7)
				{
				  // The newer API passes the subsystem's own loadDistributionType straight to the
				  // host's string conversion.
				  String lbst = hi.hostInfo(snd.where.host).getLoadBalanceString(snd.where, 
				    subsysCfg.loadDistributionType);
					top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_LOAD_DIST") + lbst));
				}
				else
				{
				  String lbst = null;
				  
				  if (ai.loadDistribution != 0)
					  lbst = hi.hostInfo(snd.where.host).getLoadBalanceString(snd.where, 2);
				  else
					  lbst = hi.hostInfo(snd.where.host).getLoadBalanceString(snd.where, 0);
				
		    		  top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_LOAD_DIST") + lbst));
		    		}
		    		
				top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_VERIFY") + 
				                                  getPathVerifyForSubsys(snd.where, hi)));
			}
			
			// third level list of hosts
	        hostListNode = new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_HOST_LIST"));
	        
	        // The host list is the only node given children of its own, one leaf per name returned
	        // by getHostList.
	        top.add(hostListNode);
	        
	        // add host names as leaf nodes
	        for(String s: hostNames)
	            hostListNode.add(new DefaultMutableTreeNode(s));
	            
	        // update internal data structures and visual update
	        ((DefaultTreeModel)this.getModel()).reload();    // <-- DefaultTreeModel expects a MutableTreeNode
	    }
	    else
	    {
	        // subsystem no longer exists
	        
			top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_SUBSYSID") + resource.getString("LABEL_UNKNOWN2")));
			// The placeholder rows include a chassis row that the populated branch never adds.
			top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_CONT_A") + resource.getString("LABEL_UNKNOWN2")));
			top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_CONT_B") + resource.getString("LABEL_UNKNOWN2")));
			top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_CHASSIE") + resource.getString("LABEL_UNKNOWN2")));
			top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_SYS_TYPE") + resource.getString("LABEL_UNKNOWN2")));
			top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_NUM_LUNS") + resource.getString("LABEL_UNKNOWN2")));
			top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_FAILBACK") + resource.getString("LABEL_UNKNOWN2")));
			top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_LOAD_DIST") + resource.getString("LABEL_UNKNOWN2")));
			top.add(new DefaultMutableTreeNode(resource.getString("SUBSYS_LABEL_VERIFY") + resource.getString("LABEL_UNKNOWN2")));	    }
	    
	    // update JTree display resource
	    theApp.updateTreeLeaves(this);
		// The root was hidden at the start of the rebuild and is shown again only after
		// updateTreeLeaves has run on the finished tree.
		this.setRootVisible(true);
		this.setShowsRootHandles(true);
	    // The status is refreshed last, after the tree content is final.
	    theApp.updateStatus();
	}

	//-----------------------------------------------------------------------
	// private methods
	//-----------------------------------------------------------------------


	// get the autofailback setting from a particular subsystem
	private String getAutoFailbackForSubsys(Quad where, HostObject hi)
	{
	    SubsysConfigData subsysCfg;
	    String setting;
	    
	    // Reads one quad's autoFailback flag with no merging across hosts.
	    subsysCfg = hi.getSubsysData(where);
	    
        if (subsysCfg.autoFailback)
            setting = resource.getString("ITEM_ENABLED");
        else
            setting = resource.getString("ITEM_DISABLED");
	        
        return setting;
	}

	// return the autofailback setting for all subsystems
	private String getAutoFailbackForAllSubsys(SubSysID lid, HostObject hi)
	{
	    SubsysConfigData subsysCfg;
	    String setting;
	    int fails, wins;
	    
	    // Mixed is the default result and is returned only when at least one quad has failback
	    // enabled and at least one has it disabled.
	    setting = resource.getString("ITEM_MIXED");
	    
	    Vector<Quad> fq = hi.findHostQuadsWithSubsys(lid);
	    
	    // A single quad is read directly, skipping the counting loop.
	    if (fq.size() == 1)
	    {
    		subsysCfg = hi.getSubsysData(fq.get(0));
    	    
            if (subsysCfg.autoFailback)
                setting = resource.getString("ITEM_ENABLED");
            else
                setting = resource.getString("ITEM_DISABLED");
	    
	        return setting;
	    }
	        
	    // wins counts quads with failback on and fails counts quads with it off. For example,
	    // three quads reading on, on, off give wins=2 and fails=1, so the result is mixed.
	    fails = wins = 0;
	    
	    for (Quad where: fq)
	    {
    		subsysCfg = hi.getSubsysData(where);
    	    
            if (subsysCfg.autoFailback)
                ++ wins;
            else
                ++ fails;
        }
        
	    // An empty quad list also leaves wins at 0, so it reports disabled.
	    if (wins == 0) return resource.getString("ITEM_DISABLED");

	    if (fails == 0) return resource.getString("ITEM_ENABLED");
		
		return setting;
	}

	// return the path verification setting for a particular subsystem
	private String getPathVerifyForSubsys(Quad where, HostObject hi)
	{
	    SubsysConfigData subsysCfg;
	    String setting;
	    
	    // Same single-quad read as the failback helper, but for the pathVerification flag.
	    subsysCfg = hi.getSubsysData(where);
	    
        if (subsysCfg.pathVerification)
            setting = resource.getString("ITEM_ENABLED");
        else
            setting = resource.getString("ITEM_DISABLED");
	        
        return setting;
	}

	// returning the path verification setting for all subsystems
	private String getPathVerifyForAllSubsys(SubSysID lid, HostObject hi)
	{
	    SubsysConfigData subsysCfg;
	    String setting;
	    int fails, wins;
	    
	    // Uses the same counting scheme as getAutoFailbackForAllSubsys: all on gives enabled, all
	    // off or an empty list gives disabled, and anything else gives mixed.
	    setting = resource.getString("ITEM_MIXED");
	    
	    Vector<Quad> fq = hi.findHostQuadsWithSubsys(lid);
	    
	    if (fq.size() == 1)
	    {
    		subsysCfg = hi.getSubsysData(fq.get(0));
    	    
            if (subsysCfg.pathVerification)
                setting = resource.getString("ITEM_ENABLED");
            else
                setting = resource.getString("ITEM_DISABLED");
	    
	        return setting;
	    }
	        
	    fails = wins = 0;
	    
	    for (Quad where: fq)
	    {
    		subsysCfg = hi.getSubsysData(where);
    	    
            if (subsysCfg.pathVerification)
                ++ wins;
            else
                ++ fails;
        }
        
	    if (wins == 0) return resource.getString("ITEM_DISABLED");

	    if (fails == 0) return resource.getString("ITEM_ENABLED");
		
		return setting;
	}
	
	// returning load balancing setting for all subsystems
	private String getLoadBalanceForAllSubsys(SubSysID lid, HostObject hi)
	{
	    SubsysConfigData subsysCfg;

		Vector<Quad> fq = hi.findHostQuadsWithSubsys(lid);

	    // lb starts at -1 and set stays true until the first quad's value is recorded. Every later
	    // quad is compared against that first value.
	    int lb = -1;
	    
	    boolean set = true;
	    boolean mixed = false;
	    
	    if (fq.size() == 1)
	    {
	        Quad where = fq.get(0);
	        
            // The API check is made per quad, so hosts running old and new agents can be compared
            // in the same pass. Old agents map nonzero loadDistribution to 2 and zero to 0.
            if (hi.getAPIVersion(where.host) <= 7)
            {
              // old agent API - use old protocol
              AgentConfigData ai = hi.getAgentData(where);
              
              if (ai.loadDistribution != 0)
                  lb = 2;
              else
                  lb = 0;
            }
            else
            {
  		        subsysCfg = hi.getSubsysData(fq.get(0));
	            lb = subsysCfg.loadDistributionType;
	        }
	    }
	        
	    else	// compare the load balancing of all subsystems
	    {
	        // The loop stops at the first value that differs. For example, reported types 1, 1, 4
	        // set mixed at the third quad.
	        for (Quad where: fq)
	        {
                if (hi.getAPIVersion(where.host) <= 7)
                {
                // old agent API - use old protocol
                    AgentConfigData ai = hi.getAgentData(where);
                    int l;
                    
                    if (ai.loadDistribution != 0)
                        l = 2;
                    else
                        l = 0;

                    // The first quad only records its value and cannot itself cause a mismatch.
                    if (set)
                    {
                        lb = l;
                        set = false;
                    }
                    else if (l != lb)
                    {
                        mixed = true;
                        break;
                    }
                }   
                else    // new agent protocol
                {
    		        // Newer agents supply loadDistributionType directly from the subsystem record.
    		        subsysCfg = hi.getSubsysData(where);
    	
                    int l = subsysCfg.loadDistributionType;
        
                    if (set)
                    {
                        lb = l;
                        set = false;
                    }
                    else if (l != lb)
                    {
                        mixed = true;
                        break;
                    }		
                }
                
            }
        }

        // Also if fields >1 bit set it is mixed
	    
	    if (BinUtil.multiBitsSet(lb)) mixed = true;

	    String lbst;
	    
	    // Even when every quad agrees, mixed may already be true because of the
	    // BinUtil.multiBitsSet check on the agreed value.
	    if (mixed)
	    {
	        lbst = resource.getString("LOAD_DIST_MIXED_SHORT");
	    }
	    else
        {
	        // The agreed value is turned into text by the first quad's host. With no quads at all,
	        // the short unknown label is used.
	        if (fq.size() > 0)
		    {
                Quad where = fq.get(0);
                lbst = hi.hostInfo(where.host).getLoadBalanceString(where, lb);
            }
		    else
                lbst = resource.getString("LOAD_DIST_UNK_SHORT");
        }
	    
	    return lbst;
	}

	// returning Luns on all Subsystems
	private int getTotalLunsForSubsys(SubSysID lid, HostObject hi)
	{
	    SubsysConfigData subsysCfg;
	    
	    Vector<Quad> fq = hi.findHostQuadsWithSubsys(lid);
		
        // A single quad reports its own totalLUNs count with no de-duplication.
        if (fq.size() == 1)
        {
            subsysCfg = hi.getSubsysData(fq.get(0));
            return (int)subsysCfg.totalLUNs;
        }

        // need to aggregate the LUNs, since they may not be the same
        
        LunID lun;
        
        // Collects distinct LUN IDs across all quads, so a LUN seen by several hosts counts once.
        // For example, hosts with LUNs {A,B} and {B,C} give 3. An empty quad list gives 0.
        Vector<LunID> foo = new Vector<LunID>();
        
        for (Quad where: fq)
        {
            subsysCfg = hi.getSubsysData(where);
        
            // Only the first totalLUNs entries of agentLunData are read for each quad.
            for (int j = 0; j < subsysCfg.totalLUNs; ++j)
            {
                lun = subsysCfg.agentLunData[j].lunData.lunID;
                
                // Vector.contains compares with LunID.equals, so de-duplication depends on how
                // that equality is defined.
                if (!foo.contains(lun))
                    foo.add(lun);
            }
        }
        
        return foo.size();
    }
}
