import java.util.Vector;

// Name list of all machines being monitored
public class MachineVector {
/* ************************************************************************ *\
**         Instance Data                                                    **
\* ************************************************************************ */
    /** Vector of machine names */           private Vector theVec;
    /** Vector of associated passwords */    private Vector passWords;
    /** Vector of associated cluster names */    private Vector clusterNames;
    /** Vector of client connections */      private Vector clients;
    /** Application using this machine */    private ClientApp theApp;
    /** Password last set for all machines */  private String thePassword;

/* ************************************************************************ *\
**         Construction                                                     **
\* ************************************************************************ */
    /** Constructor
     *  @param theApp Owning parent application
     **/
    public MachineVector(ClientApp theApp) {
        // The four vectors are parallel: index i in each refers to the same machine, so every add
        // and remove must change all four together.
        this.theVec      = new Vector();
        this.passWords   = new Vector();
        this.clusterNames   = new Vector();
        this.clients     = new Vector();
        this.theApp      = theApp;
    }
    // END Constructor

/* ************************************************************************ *\
**         Public Methods                                                   **
\* ************************************************************************ */
    /** Add a machine to the current vector
     *  @param name      Machine name
     **/
    public void add(String name) {
        // Duplicate names are not rejected; name lookups using indexOf only ever find the first
        // match.
        theVec.add(name);
        // A machine added without a password gets an empty one.
        passWords.add("");
        clusterNames.add("");
        ClientComm cc = null;

        // Web mode connects through WClientComm using a fixed remote user name; otherwise
        // SClientComm connects straight to the host.
        if (theApp.isWebBased) { 
            // note that the remote user name is fixed here
            cc = new WClientComm(name, theApp.netPort, "", "AppNtuCpqSecurePath", 
                                    theApp.hmmoHost, theApp.protocolToUse, theApp.resource, theApp);
        } else {
            cc = new SClientComm(name, theApp.netPort, "", theApp.resource, theApp);
        }
        clients.add(cc);
    } // END add()

    /** Add a machine to the current vector
     *  @param name      Machine name
     *  @param password  Required password
     **/
    public void add(String name, String password) {
        theVec.add(name);
        passWords.add(password);
        clusterNames.add("");
        ClientComm cc = null;

        if ( theApp.isWebBased ) { 
            // note that the remote user name is fixed here
            cc = new WClientComm(name, theApp.netPort, password, "AppNtuCpqSecurePath", 
                                 theApp.hmmoHost, theApp.protocolToUse, theApp.resource, theApp);
        } else {
            cc = new SClientComm(name, theApp.netPort, password, theApp.resource, theApp);
        }
        clients.add(cc);
    }
    // END add()

    /** Add a machine to the current vector
     *  @param name      Machine name
     *  @param cluster  Cluster the machine belongs to
     *  @param password  Required password
     **/
    public void add(String name, String cluster, String password) {
        theVec.add(name);
        passWords.add(password);
        clusterNames.add(cluster);
        ClientComm cc = null;

        if(theApp.isWebBased) { 
            // note that the remote user name is fixed here
            cc = new WClientComm(name, theApp.netPort, password, "AppNtuCpqSecurePath", 
                                 theApp.hmmoHost, theApp.protocolToUse, theApp.resource, theApp);
        } else {
            cc = new SClientComm(name, theApp.netPort, password, theApp.resource, theApp);
        }
        clients.add(cc);
    }
    // END add()

    /** Return the vector itself
     *  @return Vector containing machine names
     **/
    public Vector getVector() {
        // Returns the live vector, not a copy; adding or removing through it breaks the match with
        // the other three vectors.
        return theVec;
    }
    // END getVector()

    /** Return whether the given hostname is present
     *  @return boolean True if the name is present
     **/
    public boolean isPresent(String name) {
        return(theVec.contains(name));
    }
    // END isPresent()

    /** Return the name at the given index
     *  @param index Index of name to get
     *  @return String name that was found
     **/
    public String getName(int index) {
        // Index methods return an empty string, false or null for an index out of range rather
        // than throwing.
        if(index<0 || index>=size()) return("");
        return((String)theVec.get(index));
    }
    // END getName()

    /** Return the cluster associated with the given hostname
     *  @param name Machine name to find
     *  @return String cluster name that was found
     **/
    public String getCluster(String name) {
        int i = theVec.indexOf(name);
        if(i == -1) return("");
        return((String)clusterNames.get(i));
    }

    /** Return the cluster at the given index
     *  @param index Index of machine to get
     *  @return String Cluster name that was found
     **/
    public String getCluster(int index) {
        if(index<0 || index>=size()) return("");
        return((String)clusterNames.get(index));
    }
    // END getCluster()

    /** Set the cluster assoc. with the given hostname
     *  @param name Machine name to find
     *  @return boolean True if operation succeeded
     **/
    public boolean setCluster(String name, String clusterName) {
        int i = theVec.indexOf(name);
        if(i == -1) return(false);
        clusterNames.set(i, clusterName);
        return true;
    }
    // END setCluster()

    /** Return the Default password
      * @return String password default
	 **/
    public String getPassword() {
        // Stays null until the password has been set for all hosts.
        return(thePassword);
    }

    /** Return the password assoc. with the given hostname
     *  @param name Machine name to find
     *  @return String password that was found
     **/
    public String getPassword(String name) {
        int i = theVec.indexOf(name);
        if(i == -1) return("");
        return((String)passWords.get(i));
    }
    // END getPassword()

    /** Return the password at the given index
     *  @param index Index of machine to get
     *  @return String password that was found
     **/
    public String getPassword(int index) {
        if(index<0 || index>=size()) return("");
        return((String)passWords.get(index));
    }
    // END getPassword()

    /** Set the password for all hosts
     * @param name Password to set
     * @return boolean True
	 **/
    public boolean setPassword(String name) {
        // Sets both the stored password and each connection's password, so the two stay in step.
        thePassword = name;
        for(int i=0; i< size(); i++) {
            passWords.set(i, name);
            ((ClientComm)clients.get(i)).setPassword(name);
        }
        return(true);
    }

    /** Set the password assoc. with the given hostname
     *  @param name Machine name to find
     *  @param password Password to set
     *  @return boolean True if operation succeeded
     **/
    public boolean setPassword(String name, String password) {
        int i = theVec.indexOf(name);
        // An unknown name gives -1, which the index version rejects.
        return(setPassword(i, password));
    }
    // END setPassword()

    /** Set the password associated with the given name
     * @param index Index to find
     * @param password Password to set
     * @return boolean True if operation succeeded
     **/
    public boolean setPassword(int index, String password) {
        if(index<0 || index >= size()) return(false);
        
        passWords.set(index, password);
        ((ClientComm)clients.get(index)).setPassword(password);
        
        return(true);
    }
    // END setPassword()

    /** Clear all machine names */
    public void clear() {
        theVec.clear();
        passWords.clear();
        clusterNames.clear();
        clients.clear();
    }
    // END clear()

    /** Return the size */
    public int size() {
        return(theVec.size());
    }
    // END size()

    /** Remove object at given index */
    public boolean remove(int index) {
        if(index<0 || index>=size()) return(false);

        theVec.remove(index);
        passWords.remove(index);
        clusterNames.remove(index);
        clients.remove(index);

        return(true);
    }
    // END remove()

    /** Remove object with the given 'name'
     *  @param name Machine name to remove
     *  @return boolean True if the machine was removed
     **/
    public boolean remove(String name) {
        int i = theVec.indexOf(name);
        if(i<0) return(false);
        
        theVec.remove(i);
        passWords.remove(i);
        clusterNames.remove(i);
        clients.remove(i);
        return(true);
    }
    // END remove()

    /** Return the communication object for a machine
     *  @param name Machine name to find
     *  @return ClientComm object found, or null
     **/
    public ClientComm getClient(String name) {
        int i = theVec.indexOf(name);
        ClientComm z = null;
        if(i >= 0) z = getClient(i);
        return z;
    }
    // END getClient()

    /** Return the communication object for a machine
     *  @param index Index of machine to get
     *  @return ClientComm object at index
     **/
    public ClientComm getClient(int index) {
        if(index<0 || index>=size()) return(null);
        return((ClientComm)clients.get(index));
    }
    // END getClient()

    /** List machine names in string form
     *  @return String containing all machine names
     **/
    public String toString() {
        // Each name is followed by ", ", including the last one.
        String z = new String();
        for(int i=0; i<size(); i++)
            z = z + getName(i) + ", ";
        return z;
    }
    // END toString()

} // END class MachineVector
