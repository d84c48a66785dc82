import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.Timer;

/**
 * Status bar showing the polling interval and an animated network
 * activity indicator.
 */
class SPStatusBar extends Box {
   /** shows the polling interval */
   private JLabel hostPoll;
   /** shows the interconnection status */
   private JLabel netStat;
   /** the resources for this program */
   private ResourceBundle resource;
   private Timer timer;
   private int count;
   private ImageHolder images;

   /**
    * Creates the status bar with its labels and the animation timer.
    */
   public SPStatusBar(ResourceBundle resource, ImageHolder images) {
      super(BoxLayout.X_AXIS);
      this.resource = resource;
      this.images = images;
      // The timer fires every 100 ms on the Swing event thread, advancing the icon one frame per
      // tick. It runs only between updateNetwork(true) and updateNetwork(false).
      timer = new Timer(100, new ActionListener() {
         public void actionPerformed(ActionEvent evt) {
	    doTimerFired(evt);
         }
      });
      JLabel pollingInterval = new JLabel(resource.getString("STATUS_POLLING_INTERVAL"));
      pollingInterval.setToolTipText(resource.getString("STATUS_POLLING_INTERVAL_TTIP"));
      add(pollingInterval);
      // Matches the SPStatus default interval of 90, padded with spaces like updateStatus.
      hostPoll = new JLabel(" 90 ");
      hostPoll.setToolTipText(resource.getString("STATUS_POLLING_INTERVAL_TTIP"));
      hostPoll.setBorder(BorderFactory.createLoweredBevelBorder());
      add(hostPoll);
      JLabel networkLabel = new JLabel(resource.getString("STATUS_NETWORK"));
      networkLabel.setToolTipText(resource.getString("STATUS_NETWORK_TTIP"));
      add(networkLabel);
      // Frame 0 is the resting image, so animation must hold at least one image.
      netStat = new JLabel(this.images.animation[0]);
      netStat.setToolTipText(resource.getString("STATUS_NETWORK_TTIP"));
      netStat.setBorder(BorderFactory.createLoweredBevelBorder());
      add(netStat);
   }

   public void doTimerFired(ActionEvent evt) {
      count++;
      // Wraps back to frame 0. Example: 8 frames cycle 0 to 7, a full turn every 800 ms.
      if (count >= images.animation.length) {
	 count = 0;
      }
      netStat.setIcon(images.animation[count]);
   }

   public void updateNetwork(boolean ok) {
      if (ok) {
         // Activity restarts the animation from frame 0.
         count = 0;
         netStat.setIcon(images.animation[count]);
         timer.start();
      } else {
         // Stopping also resets to frame 0, so the idle state always shows the same image.
         timer.stop();
         count = 0;
         netStat.setIcon(images.animation[count]);
      }
   }

   /** Currently does nothing */
   public void updateHost(String host) {
   }

   /**
    * Update the strings within the SPStatusBar
    * @param in takes an SPStatus object
    */
   public void updateStatus(SPStatus in) {
      // Only the polling interval is shown. The other SPStatus fields are not displayed here.
      hostPoll.setText(" " + Integer.toString(in.curPollInt) + " ");
   }
} // SPStatusBar
