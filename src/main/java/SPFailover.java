import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * The SPFailover class allows the user to navigate to different hmmo
 * servers becuase the current server is down.
 */
public class SPFailover {
   /** The execution environment and single point information */
   private ClientApp theApp = null;
   /**
    * Holds exactly numServers names once the list was read; stays null if the URL or the
    * connection failed.
    */
   private String [] servers;
   private int numServers;
   private FailoverDialog d = null;

   // constants for the failover request and the links built from its answer
   // if the server changes these must change too
   final private static String FAILOVER_URL = "FailOverServers/Get";
   /**
    * Each answer line is read as PREFIX, then the server name, then POLICY; only the text between
    * the two markers is kept.
    */
   final private static String PREFIX = "host=";
   final private static String POLICY = "policy:";
   final private static String JUMP1 = "http://";
   final private static String JUMPTAIL = ":2301";

   /**
    * Constructs a SPFailover object.
    * @param theApp the ClientApp that allows access to the environment and
    * relevant state information
    */
   public SPFailover(ClientApp theApp) {
      this.theApp = theApp;
      d = null;
      URL url = null;
      boolean ok = true;
      BufferedReader inData = null;
      String line = null;
      Vector buffer = new Vector();
      numServers = 0;
      try {
         // The request uses the same protocol, host and port the application already talks to,
         // under a fixed path.
         url = new URL(this.theApp.protocolToUse, this.theApp.hmmoHost, this.theApp.netPort, 
                       "/AppNtuCpqSecurePath/" + FAILOVER_URL);
      }
      catch(Exception e) {
         // A bad URL leaves ok false, so no request is made and numServers stays 0.
         ok = false;
      }
      if (ok) {
         try {
            inData = new BufferedReader(new InputStreamReader(url.openStream()));
         }
         catch (Exception ex) {
	    ok = false;
         }
      }
      if (ok) {
         try {
            while (null != (line = inData.readLine())) {
               // Blank lines are skipped before trimming. A line of spaces trims to "" and
               // parseLine returns "" for it, so it is dropped as well.
               if (line.length() == 0) {
	          continue;
               }
               line = line.trim();
               String serverName = parseLine(line);
               // Only names that were added are counted, so buffer and numServers always agree.
               if (serverName.length() != 0) {
	          buffer.add(serverName);
	          numServers++;
               }
            }
         }
         catch (Exception e) {
            // keep the servers read before the failure
         }
         // build array of appropriate size and fill it
         servers = new String [numServers];
         // The array is filled even after a read error, with the names read up to that point.
         for (int i = 0; i < numServers; i++) {
	    servers[i] = (String)buffer.get(i);
         }
         try {
            // A failure on close is ignored because the list is already built.
            inData.close();
         }
         catch (Exception e) {
         }
      }
   }

   /**
    * Parses a single line from the connection attempt to the hmmo server
    * so as to extract a single server in the list given.
    */
   private String parseLine(String line) {
      String s = new String();
      // A line without PREFIX yields "", which the caller drops. Example: "host= alpha policy:x"
      // gives "alpha".
      if (line.startsWith(PREFIX)) {
         // If POLICY is missing, indexOf returns -1 and substring throws; the constructor's catch
         // then stops reading and keeps the names found so far.
         s = line.substring(PREFIX.length(), line.indexOf(POLICY));
      }
      return s.trim();
   }

   public int getNumServers() {
      return numServers;
   }

   public String getServerName(int index) {
      // An index at or past numServers gives null.
      if (index < numServers) {
         return servers[index];
      } else {
         return null;
      }
   }

   /**
    * Displays the failover dialog, creating it on first use.
    */
   public void displayFailoverScreen() {
      // Synchronizing keeps two concurrent callers from each creating a dialog.
      synchronized (this) {
         // The dialog is built once. Later calls only show it again, so its text and links stay as
         // they were on first display.
         if (d == null) {
	    String info = theApp.resourceString("FAILOVER_MSG");
	    // With an empty FAILOVER_MSG no server links are appended.
	    if (!info.equals("")) {
	       // append a link for each failover server
	       String newServers = new String();
	       for (int i = 0; i < numServers; i++) {
	          String url = JUMP1;
	          url += servers[i];
	          url += JUMPTAIL;
	          newServers += "<p><c><a href=\"";
	          newServers += url;
	          newServers += "\">";
	          newServers += servers[i];
	          newServers += "</a></c><p>";
	       } // for all servers
	       info += newServers;
            } // create info string
            // get some html
            info = "<HTML" + ">" + info + "</HTML" + ">";
            d = new FailoverDialog(this, "Alternate Web Access", info, theApp);
            d.show();
         } else {
            if (!d.isShowing()) {
	       d.show();
            }
         } // non-null FailoverDialog
      } // synchronized
   } // displayFailoverScreen

   
   /**
    * FailoverDialog class defines the dialog for use when a connection to 
    * a remote hmmo webserver fails. The purpose of FailoverDialog is to
    * provide the alternative servers that the user may choose.  Selecting one
    * of the alternative servers will cause an attempt to navigate to an
    * associated webpage.
    */
   static class FailoverDialog extends JDialog {
      /** The application object which allows access to the execution environment */
      ClientApp theApp;
      private final SPFailover owner;

      /**
       * Constructor.
       * @param owner the parent object
       * @param title frame title
       * @param html the text to display
       * @param theApp the application object
       */
      FailoverDialog(SPFailover owner, String title, String html, ClientApp theApp) {
         // The dialog's parent is the frame that contains theApp.
         super(JOptionPane.getFrameForComponent(theApp));
         this.owner = owner;
         this.theApp = theApp;	  

         // create editor
         JEditorPane theEditorPane = new JEditorPane();
         theEditorPane.setContentType("text/html");
         theEditorPane.setText(html);
         Dimension size = new Dimension(300, 200);
         JScrollPane scroller = new JScrollPane(theEditorPane);
         scroller.setPreferredSize(size);
         scroller.setMinimumSize(new Dimension(200, 100));
         scroller.setMaximumSize(size);
         getContentPane().add(scroller, BorderLayout.CENTER);
         // The pane must be read-only, because JEditorPane fires hyperlink events only when it is
         // not editable.
         theEditorPane.setEditable(false);
	  
         // display the dialog
         size.width += 350;
         size.height += 100;
         setSize(size);
         setTitle(title);

         // add listener for editor
         theEditorPane.addHyperlinkListener(
            new HyperlinkListener() {
               public void hyperlinkUpdate(HyperlinkEvent e) {
                  // Only clicks open a page; mouse enter and exit events on a link are ignored.
                  if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
                     // activate the webpage
                     theApp.getAppletContext().showDocument(e.getURL(),"_blank");
                  }
               }
            } // end of anonymous listener class
         );
      } // Constructor

   } // FailoverDialog static class
} // SPFailover class
