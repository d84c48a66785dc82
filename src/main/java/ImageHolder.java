/*
 * Loads every icon the client shows once, from image resources found relative to the ClientApp
 * class, and keeps them in public fields for other code to read. Most item kinds get a set of
 * variants: a normal icon, a WARNING icon for degraded, a CRITICAL icon for failed, and for hosts
 * an UNKNOWN icon for an unreachable one. All loading happens in the constructor, so the fields
 * are ready as soon as an instance exists.
 */
import javax.swing.ImageIcon;

//This class holds all of the images we might ever want.
public class ImageHolder{

  /**
   * Storage system icons in normal, degraded and failed states, loaded from the plain, WARNING and
   * CRITICAL files.
   */
  public ImageIcon subsysIcon;
  public ImageIcon degradedSubsysIcon;
  public ImageIcon failedSubsysIcon;
  public ImageIcon diskIcon;
  public ImageIcon degradedDiskIcon;
  public ImageIcon failedDiskIcon;
  public ImageIcon machineIcon;
  public ImageIcon deadMachineIcon;
  public ImageIcon degradedMachineIcon;
  public ImageIcon failedMachineIcon;
  public ImageIcon clusterHostIcon;
  public ImageIcon deadClusterHostIcon;
  public ImageIcon degradedClusterHostIcon;
  public ImageIcon failedClusterHostIcon;
  public ImageIcon controllerIcon;
  public ImageIcon degradedControllerIcon;
  public ImageIcon failedControllerIcon;
  public ImageIcon securePathIcon;
  public ImageIcon hostGreen;
  public ImageIcon hostYellow;
  public ImageIcon hostRed;
  public ImageIcon open;
  public ImageIcon save;
  public ImageIcon refreshIcon;
  public ImageIcon legendIcon;
  public ImageIcon helpIcon;
  /**
   * Frames of an animation, filled in order by the constructor loop.
   */
  public ImageIcon animation[];

  /**
   * Package-private, so only code in the same package can create the holder.
   */
  ImageHolder()
  {
    subsysIcon=new ImageIcon(ClientApp.class.getResource("images/StorageSystem.gif"));
    degradedSubsysIcon=new ImageIcon(ClientApp.class.getResource("images/StorageSystem_WARNING.gif"));
    failedSubsysIcon=new ImageIcon(ClientApp.class.getResource("images/StorageSystem_CRITICAL.gif"));
// Virtual disk icons; the normal one uses the transparent-background file.
diskIcon=new ImageIcon(ClientApp.class.getResource("images/VirtualDisk_on_transparent.gif"));
degradedDiskIcon=new ImageIcon(ClientApp.class.getResource("images/VirtualDisk_WARNING.gif"));
failedDiskIcon=new ImageIcon(ClientApp.class.getResource("images/VirtualDisk_CRITICAL.gif"));
    // Single host icons; deadMachineIcon is set separately below with its fallback.
    machineIcon=new ImageIcon(ClientApp.class.getResource("images/SingleHost.gif"));
    degradedMachineIcon=new ImageIcon(ClientApp.class.getResource("images/SingleHost_WARNING.gif"));
    failedMachineIcon=new ImageIcon(ClientApp.class.getResource("images/SingleHost_CRITICAL.gif"));
    //Fall back on the failed icon if the unknown one can't be loaded
    try{
    deadMachineIcon=new ImageIcon(ClientApp.class.getResource("images/SingleHost_UNKNOWN.gif"));
    }catch(Exception e){deadMachineIcon=failedMachineIcon;}
    // Cluster host icons follow the same four-state pattern as single hosts, including the
    // failed-icon fallback for the dead state.
    clusterHostIcon=new ImageIcon(ClientApp.class.getResource("images/ClusterHost.gif"));
    degradedClusterHostIcon=new ImageIcon(ClientApp.class.getResource("images/ClusterHost_WARNING.gif"));
    failedClusterHostIcon=new ImageIcon(ClientApp.class.getResource("images/ClusterHost_CRITICAL.gif"));
    try{
    deadClusterHostIcon=new ImageIcon(ClientApp.class.getResource("images/ClusterHost_UNKNOWN.gif"));
    }catch(Exception e){deadClusterHostIcon=failedClusterHostIcon;}

    controllerIcon=new ImageIcon(ClientApp.class.getResource("images/Controller.gif"));
    degradedControllerIcon=new ImageIcon(ClientApp.class.getResource("images/Controller_WARNING.gif"));
    failedControllerIcon=new ImageIcon(ClientApp.class.getResource("images/Controller_CRITICAL.gif"));
    securePathIcon=new ImageIcon(ClientApp.class.getResource("images/SecPath.gif"));
    open=new ImageIcon(ClientApp.class.getResource("images/Open.gif"));
    save=new ImageIcon(ClientApp.class.getResource("images/Save.gif"));
    refreshIcon=new ImageIcon(ClientApp.class.getResource("images/refreshIcon.gif"));
    legendIcon=new ImageIcon(ClientApp.class.getResource("images/Legend.gif"));
    helpIcon=new ImageIcon(ClientApp.class.getResource("images/help.gif"));
    // The array length and the loop bound are both 64; changing the frame count means changing
    // both and supplying matching files.
    animation=new ImageIcon[64];
    for (int i=0;i<64;i++)
    {
      // Frame files are numbered from 1, so index i loads glb(i+1): animation[0] is glb1.gif and
      // animation[63] is glb64.gif.
      animation[i]=new ImageIcon(ClientApp.class.getResource("images/glb"+(i+1)+".gif"));
    }
  }
}
