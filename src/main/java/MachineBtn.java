import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.SwingConstants;

/** Info about a Machine button in the Subsystems list panel */
public class MachineBtn extends JButton {
/* ************************************************************************ *\
**         Instance Data                                                    **
\* ************************************************************************ */
    /** Server hostname */            private String origName;
    /** Name of cluster if any */     private String cluster;
    /** Machine alive icon pointer */ private Icon liveIcon;
    /** Machine dead icon pointer */  private Icon deadIcon;
    /** Machine degraded icon */      private Icon degradedIcon;
    /** Machine failed icon */        private Icon failedIcon;

    /** Machine alive tooltip */      private String goodToolTip;
    /** Machine dead tooltip */       private String badToolTip;

/* ************************************************************************ *\
**         Construction                                                     **
\* ************************************************************************ */
    /** Constructor for this button type.
     *  @param f      Font to use in button
     *  @param origName      Server to visualize
     *  @param liveIcon Image of running node
     *  @param deadIcon Image of dead or unrechable node
     *  @param degradedIcon Image of degraded node
     *  @param failedIcon Image of any damaged node
     *  @param cluster Cluster that Server is a member of
     *  @param goodToolTip Tool tip to show on running node
     *  @param badToolTip  Tool tip to show on dead or unreachable node 
     **/
    public MachineBtn(String origName, Icon liveIcon, Icon deadIcon, 
                      Icon degradedIcon, Icon failedIcon,
                      String cluster, 
                      String goodToolTip, String badToolTip, Font f) {
        // Starts with the live icon; showStatus changes it later.
        super(liveIcon);  // Supply the working machine by default
        this.origName = origName;
        this.cluster  = cluster;
        setBackground(new Color(204, 204, 204));
        setFont(f);
        this.liveIcon      = liveIcon;
        this.deadIcon      = deadIcon;
        this.degradedIcon  = degradedIcon;
        this.failedIcon    = failedIcon;
        this.goodToolTip   = goodToolTip;
        this.badToolTip    = badToolTip;
        setVerticalTextPosition(SwingConstants.BOTTOM);
        setHorizontalTextPosition(SwingConstants.CENTER);
        // Minimum, preferred and maximum sizes are all set so the layout keeps every button
        // exactly 80 by 70.
        setMinimumSize(new Dimension(80 , 70));
        setPreferredSize(new Dimension(80 , 70));
        setMaximumSize(new Dimension(80 , 70));
        String s = null;
        // With a cluster name, the HTML label shows the host and cluster on two centred lines;
        // without one it shows only the host name.
        if(cluster != null && !cluster.equals("")) {
            s = "<html><font face=\"Verdana, Arial, Helvetica, Geneva," +
                " Swiss, SunSans-Regular, 'Sans Serif', helvetica, sans-serif\"" +
                " size=-2>" + "<center>" + origName + "</center>\n" + 
                "<center>" + this.cluster + "</center></font>";
        }
        else {
            s = "<html><font face=\"Verdana, Arial, Helvetica, Geneva," +
                " Swiss, SunSans-Regular, 'Sans Serif', helvetica, sans-serif\"" +
                " size=-2><center>" + origName + "</center></font>";
        }
        setText(s);
    
        // Cuts the bottom margin and narrows the sides so two label lines and the icon fit in the
        // fixed size.
        Insets    i = getMargin();
        i.bottom = 0;
        i.left = 2;
        i.right = 2;
        setMargin(i);
    }
    // END Constructor

/* ************************************************************************ *\
**         Public Methods                                                   **
\* ************************************************************************ */
    /** Show this node in its alive state (if 'ok') **/
    public void showStatus(boolean ok, int hostStatus) {
        // The tooltip starts with "host:cluster", or just the host when there is no cluster.
        String myName = ((cluster == null || cluster.equals("")) ? origName : origName + ":" + cluster);

        // A reachable host with status 1 shows degraded, status 2 failed, and any other value
        // live. An unreachable host always shows the dead icon, whatever its status.
        if(ok) {
            // 1 = degraded, 2 = failed, anything else = working
            switch( hostStatus ){
            case 1:
                setIcon(degradedIcon);
                break;
            case 2:
                setIcon(failedIcon);
                break;
            default:
                setIcon(liveIcon);
            }
            setToolTipText(myName+goodToolTip);
        }
        else {
            setIcon(deadIcon);
            setToolTipText(myName+badToolTip);
        }
    } // END showStatus()

    /** Return the name of this button **/
    public String getName() {
        // Overrides Component.getName, so the name here is the server name given to the
        // constructor, not any name set with setName.
        return origName;
    }

} // END class MachineBtn
