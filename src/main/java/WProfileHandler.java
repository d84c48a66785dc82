/*
 * Talks to a remote agent over HTTP to list, fetch, store and delete named profiles. Each profile
 * holds a set of hosts, an optional encoded password, a poll interval, three numeric options and
 * display entries. The public open, save, saveAs and delete methods run Swing dialogs for choosing
 * names and passwords, then call private request methods that build URLs under one fixed path
 * prefix and read the agent's line-based reply. Results and failures pass through state inherited
 * from ProfileHandler: theName, machineVec, viewVector, thePassword, thePoll, errorString and
 * errorType. open, delete and getNewFileName each call getProfileList first, and its null or empty
 * result decides whether any further dialog appears.
 */
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

/**
   @class WProfileHandler
   Handler to list, read, write and delete profiles kept on a host,
   reached through HTTP requests.
*/
public class WProfileHandler extends ProfileHandler {
    /**
     * These initializers read theApp, which the superclass constructor sets; Java runs field
     * initializers after super() returns, so host, port and protocol are copied once per instance
     * and later changes in theApp are not seen here.
     */
    private String HMMOHost=theApp.hmmoHost ;
    private String newName ;
    private String HMMOName="AppNtuCpqSecurePath";
    private int HMMOPort=theApp.netPort ;
    private String HMMOProto=theApp.protocolToUse;
    private static final String LIST="List";
    private static final String GET="Get";
    private static final String SET="Set";
    private static final String DELETE = "Delete" ;
    private static final String PROFILES="/Profiles/" ;
    private static final String machineTag="HOST" ;
    private static final String passTag="PASSWORD" ;
    private static final String pollTag="POLL" ;
    private static final String viewTag="VIEW" ;
    private static final String successTag="SUCCESS" ;
    private static final String propFailTag="FAILOVER" ;
    private static final String propVerifyTag="VERIFY" ;
    private static final String propLoadTag="LOADBALANCE" ;
    /**
     * Cache for getVersions; it stays null until a version request has been attempted with a
     * well-formed URL.
     */
    private Object[] versionString = null ;

    public WProfileHandler(ClientApp theApp){
    	super(theApp);

    	// Defaults written by every save until a fetched profile replaces them through parseLine.
    	profileLoadBalance = 0;
    	profileVerify = 1;
    	profileFailback = 0;
    	
    }

    /**
     * Returns a three-element array filled from the first three lines of the GetVersions reply.
     * Any read failure, including a reply shorter than three lines where trim meets null, is
     * swallowed and leaves the remaining slots null, and that partial array is still cached, so
     * later calls do not retry.
     */
    public Object [] getVersions(){
	if ( versionString == null) {
	    Object [] theStrings = new Object[3] ;
	    URL versionUrl = null ;
	    try {
		versionUrl = new URL(HMMOProto, HMMOHost, HMMOPort,
				     "/" + HMMOName + "/GetVersions") ;
	    }
	    catch (MalformedURLException mue) {
		// Returns without caching, so a later call tries again.
		return theStrings ;
	    }
	    try {
		URLConnection uc = versionUrl.openConnection() ;
		BufferedReader in = new BufferedReader
		    (new InputStreamReader(uc.getInputStream())) ;
		theStrings[0] = in.readLine().trim() ;
		theStrings[1] = in.readLine().trim() ;
		theStrings[2] = in.readLine().trim() ;
		in.close() ;
	    }
	    catch (Exception x) {
	    }
	    versionString = theStrings ;
	}
	return versionString ;
    }


    /**
     * Save data to a file.
     * @return true if the data was successfully saved.
     */
    public boolean save(String newName, MachineVector machVec,
			String profilePassword, Vector dispVec, int poll) {
	
	boolean hostOpSuccess = false ; // true if the op was completed
	
	// possibleName holds the candidate name until the save succeeds; theName changes only on
	// success.
	possibleName = newName ;
	if (machVec.size() == 0 ) {
	    errorString = resource.getString("DIALOG_SAVE_HOST_ERROR_NOTHING") ;
	    errorType = "User" ;
	    return false ;
	}
	// A profile still called "untitled" in any letter case has no real name yet, so the user is
	// sent through saveAs to choose one.
	if (newName.equalsIgnoreCase("untitled")) {
	    hostOpSuccess = saveAs(newName, machVec, profilePassword, dispVec,poll);
	}
	else {
	    // YES saves the password and NO saves without it; closing the dialog gives CLOSED_OPTION,
	    // which is not CANCEL and so also saves without the password.
	    int save_pw = JOptionPane.showConfirmDialog(
					     theApp,
					     resource.getString("DIALOG_SAVE_PASSWORD_PROMPT"),
					     resource.getString("APP_NAME"),
					     JOptionPane.YES_NO_CANCEL_OPTION) ;
	    if ( save_pw == JOptionPane.CANCEL_OPTION ) {
		hostOpSuccess = false ;
	    }
	    else {
		hostOpSuccess = doSaveHost(machVec, profilePassword, dispVec,
					   newName, poll, save_pw == JOptionPane.YES_OPTION) ;
	    }
	}
	if ( hostOpSuccess) {
	    theName = possibleName ;
	    clearLastError() ;
	}
	return hostOpSuccess ;
    }

    /**
     * Works like save but always asks for a name first. getNewFileName returns null on cancel, a
     * blank name, a failed profile listing or a declined overwrite, and then false is returned
     * without a new error being set.
     */
    public boolean saveAs(String newName, MachineVector machVec,
			  String profilePassword, Vector dispVec,int poll) {
	boolean hostOpSuccess = false ; // true if the op was completed

	possibleName = newName ;
	if (machVec.size() == 0 ) {
	    errorString = resource.getString("DIALOG_SAVE_HOST_ERROR_NOTHING") ;
	    errorType = "User" ;
	    return false ;
	}
	/* Ok, here's the deal:
	 * we need to get a file name from the user, and after
	 * we do so, check to see if it exists.  If it does, they can overwrite it
	 * or give a new name.
	 */
	possibleName = getNewFileName(newName) ;
	if (possibleName != null) {
	    int save_pw = JOptionPane.showConfirmDialog(
					     theApp,
					     resource.getString("DIALOG_SAVE_PASSWORD_PROMPT"),
					     resource.getString("APP_NAME"),
					     JOptionPane.YES_NO_CANCEL_OPTION) ;
	    if ( save_pw == JOptionPane.CANCEL_OPTION ) {
		hostOpSuccess = false ;
	    }
	    else {
		hostOpSuccess = doSaveHost(machVec, profilePassword, dispVec,
					   possibleName, poll, save_pw == JOptionPane.YES_OPTION) ;
	    }
	}
	if ( hostOpSuccess) {
	    theName = possibleName ;
	    clearLastError() ;
	}
	return hostOpSuccess ;
    }

    /**
     * machineVec and viewVector are emptied and thePoll takes the caller's value before anything
     * else. A failed or cancelled open therefore leaves empty vectors rather than the previous
     * profile, and a fetched POLL value then overrides thePoll.
     */
    public boolean open(int inPoll) {
	boolean hostOpSuccess = false ;

	viewVector = new Vector() ;
	machineVec = new MachineVector(theApp) ;
	thePoll = inPoll ;

	String fileNames[] = getProfileList() ;
	if (fileNames == null) {
	    // We had a problem somewhere getProfileList
	    hostOpSuccess = false ;
	}
	else if (fileNames.length == 0) {
	    // getProfileList also returns an empty array when it could not connect or read its first
	    // line, so that case reaches this message too, replacing the error it had recorded.
	    errorString = resource.getString("DIALOG_OPEN_ERROR_FILE_OPEN_NOTHING") ;
	    errorType = "Unknown" ;
	    hostOpSuccess = false ;
	}
	else {
	    // selectName returns null when the user cancels or closes the dialog.
	    newName = selectName(fileNames, 0) ; // 0 = open mode
	    if (newName != null ) {
		hostOpSuccess = getProfile(newName) ;
	    }
	    else {
		// They didn't select a file, the end result
		// of which is probably that they hit "cancel"
		// or otherwise didn't select a file
		// hitting cancel is ok
		clearLastError() ;
		hostOpSuccess = false ;
	    }
	}
	if( hostOpSuccess) {
	    theName = newName  ;
	    clearLastError() ;
	}
	return hostOpSuccess ;
    }

    /**
     * Lists profiles, lets the user pick one in delete mode and asks for confirmation before
     * sending the delete request; a declined confirmation returns false with no error set.
     */
    public boolean delete()
    {
	boolean hostOpSuccess = false ;
	
	String fileNames[] = getProfileList() ;
	// Here a null list and an empty list are both reported as having nothing to show.
	if (fileNames == null || fileNames.length == 0) {
	    errorString = resource.getString("DIALOG_OPEN_ERROR_FILE_OPEN_NOTHING") ;
	    errorType = "Unknown" ;
	    hostOpSuccess = false ;
	}
	else {
	    String delName = selectName(fileNames, 1) ; // 1 = delete mode
	    if (delName != null ) {
		int delete = JOptionPane.showConfirmDialog(theApp,
							   resource.getString("DIALOG_DELETE_CONFIRM_PROMPT") +
							   delName,
							   resource.getString("DIALOG_DELETE_CONFIRM"),
							   JOptionPane.OK_CANCEL_OPTION) ;
		// Only OK sends the request; any other answer, including closing the dialog, returns
		// false.
		if (delete == JOptionPane.OK_OPTION) {
		    hostOpSuccess = deleteProfile(delName) ;
		}
	    }
	    else {
		// They didn't select a file, the end result
		// of which is probably that they hit "cancel"
		// or otherwise didn't select a file
		// hitting cancel is ok
		clearLastError() ;
		hostOpSuccess = false ;
	    }
	}
 	return hostOpSuccess ;
    }

    public void getBackupList() {
    }

    /**
     * Each step runs only if the previous one succeeded, as tracked by hostSuccess. Transport
     * failures set errorType "Network". A reply line without SUCCESS sets "Agent" and uses that
     * line, or a stock message when the reply is empty, as errorString.
     */
    private boolean deleteProfile(String name) {
	boolean hostSuccess = true ;
	URL delURL = null ;
	URLConnection uc = null ;
	BufferedReader in= null ;

	try {
	    delURL = new URL(HMMOProto, HMMOHost, HMMOPort,
			     createDeleteRequest(name)) ;
	} catch (MalformedURLException me) {
	    errorType = "Network" ;
	    errorString = me.getLocalizedMessage() ;
	    hostSuccess = false ;
	}

	if (hostSuccess) {
	    try {
		uc = delURL.openConnection() ;
	    } catch (IOException ie) {
		errorString = ie.getLocalizedMessage() ;
		errorType = "Network" ;
		hostSuccess = false ;
	    }
	}

	if ( hostSuccess) {
	    // Headers must be set before getInputStream connects, since URLConnection refuses request
	    // properties once connected.
	    setRequestStrings(uc) ;
	    try {
		in = new BufferedReader( new InputStreamReader(uc.getInputStream() ));
		// the agent answers with a line containing "SUCCESS" when it worked
		String resultCheck = in.readLine() ;
		if (resultCheck == null || resultCheck.indexOf(successTag) == -1) { // failure, leave name alone
		    errorString = (resultCheck == null) ? resource.getString("ERROR_EMPTY_RESULT") : resultCheck ;
		    errorType = "Agent" ;
		    hostSuccess = false;
		}
		else {
		    hostSuccess = true ;
		}
	    } catch (IOException ie) {
		errorString = ie.getLocalizedMessage() ;
		errorType = "Network" ;
		hostSuccess = false ;
	    }
	}
	if ( in != null ) {
	    try {
		in.close() ;
	    } catch ( IOException e ) {
	    }
	}
	return hostSuccess ;
    }

    /**
     * Sends the profile as one form-encoded line in the request body and counts a reply line
     * containing SUCCESS as success, using the same step chain and error types as deleteProfile.
     * Example: host a, host b in cluster c1, no password, poll 30 and the default options give
     * HOST=a&HOST=c1%3Ab&POLL=30000&FAILOVER=0&VERIFY=1&LOADBALANCE=0, then any VIEW pairs and a
     * newline.
     */
    private boolean doSaveHost(MachineVector inVector, String savePW, Vector dispVec, String name, int poll, boolean savePass) {
	boolean hostSuccess = true ;
	URL sinkURL = null ;
	URLConnection uc = null ;
	PrintWriter out = null ;
	BufferedReader in = null ;

	try {
	    sinkURL = new URL(HMMOProto, HMMOHost, HMMOPort, createProfileSink(name)) ;
	} catch (MalformedURLException me) {
	    errorType = "Network" ;
	    errorString = me.getLocalizedMessage() ;
	    hostSuccess = false ;
	}
		
	if (hostSuccess) {
	    try {
		uc = sinkURL.openConnection() ;
	    } catch (IOException ie) {
		errorString = ie.getLocalizedMessage() ;
		errorType = "Network" ;
		hostSuccess = false ;
	    }
	}
		
	if ( hostSuccess) {
	    // Headers and setDoOutput must both come before getOutputStream, which opens the
	    // connection.
	    setRequestStrings(uc) ;
	    uc.setDoOutput(true) ;
	    try {
		out = new PrintWriter(uc.getOutputStream()) ;
	    } catch (IOException ie) {
		errorString = ie.getLocalizedMessage() ;
		errorType = "Network" ;
		hostSuccess = false ;
	    }
	}
		
	if (hostSuccess) {
	    String tmp ;
	    // A host with a null or empty cluster is written as its bare name, otherwise as
	    // cluster:name, which parseLine splits again at the first colon.
	    for (int index = 0 ; index < inVector.size() ; index++) {
		String clust = inVector.getCluster(index) ;
		if (clust == null) {
		    tmp = inVector.getName(index) ;
		}
		else {
		    if (clust.equals("")) {
			tmp = inVector.getName(index) ;
		    }
		    else {
			tmp = clust + ":" + inVector.getName(index) ;
		    }
		}
		out.print(machineTag + "=" +
			  URLEncoder.encode(tmp) +
			  "&") ;
	    }

	    // The password is sent only in munged hex form, and only when the user answered YES to
	    // saving it.
	    if (savePass) {
		out.print(passTag + "=" +
			  URLEncoder.encode(munge(savePW)) +
			  "&") ;
	    }
	    // The poll is sent in milliseconds; parseLine divides by 1000 with rounding when reading
	    // it back.
	    out.print(pollTag+"=" + (1000 * poll) + "&") ;
	    out.print(propFailTag+"=" + this.profileFailback + "&") ;
	    out.print(propVerifyTag+"=" + this.profileVerify + "&") ;
	    out.print(propLoadTag+"=" + this.profileLoadBalance ) ;
			
	    // Each VIEW value is the display number, a space and the name, so parseLine can take the
	    // first token as the number; the URL encoder turns the space into a plus sign.
	    for (Enumeration e = dispVec.elements() ; e.hasMoreElements() ;) {
				
		DispType i = (DispType)e.nextElement() ;
		tmp = i.display + " " + i.name ;
		out.print("&" + viewTag + "=" + URLEncoder.encode(tmp)) ;
	    }
	    out.print("\n") ;
			
	}

	// Closing the writer flushes the body before the reply is read; it also runs on the failure
	// path so the stream is not left open.
	if ( out != null ) {
	    out.close() ;
	}
	if (hostSuccess) {
	    try {
		in = new BufferedReader( new InputStreamReader(uc.getInputStream() ));
		String resultCheck = in.readLine() ;
		if (resultCheck == null || resultCheck.indexOf(successTag) == -1 ) { // failure, leave name alone
		    errorString = (resultCheck == null) ? resource.getString("ERROR_EMPTY_RESULT") : resultCheck ;
		    errorType = "Agent" ;
		    hostSuccess = false;
		}
		else {
		    hostSuccess = true ;
		}
	    } catch (IOException ie) {
		errorString = ie.getLocalizedMessage() ;
		errorType = "Network" ;
		hostSuccess = false ;
	    }
	}
	if ( in != null ) {
	    try {
		in.close() ;
	    } catch ( IOException e ) {
	    }
	}
	return hostSuccess ;
    }

    /**
     * Asks for a profile name prefilled with defName and compares it, ignoring case and
     * surrounding spaces, with the names the host already has. Returns the trimmed name, or null
     * when the listing fails, the user cancels, the text is blank, or the name matches an existing
     * one and the user answers NO to overwriting.
     */
    private String getNewFileName(String defName) {
	JTextField newFile = null ;
	String rv = null ;
	String[] oldFiles = null;

	oldFiles = getProfileList() ;
	if (oldFiles != null) {
	    newFile = new JTextField(defName);
	    newFile.setEditable(true) ;
	    int result = JOptionPane.showConfirmDialog
		(theApp,
		 new Object[] {
		     resource.getString("DIALOG_SAVE_FILEAS_PROMPT"),
		     newFile
		 },
		 resource.getString("DIALOG_SAVE_FILEAS_DIALOG"),
		 JOptionPane.OK_CANCEL_OPTION) ;
				

	    if (result == JOptionPane.OK_OPTION) {
		rv = newFile.getText() ;
		if ( rv != null ) {
		    if ( ! rv.trim().equals("")) {
			boolean badName = false;

			rv = rv.trim() ;
			int x ;
			for ( x = 0; (x < oldFiles.length) && !badName ;
			      x++) {
			    // Only the first match is considered; setting badName ends the loop whether the
			    // user keeps or drops the name.
			    if ( 0 == oldFiles[x].compareToIgnoreCase(rv)) {
				int ovw = JOptionPane.showConfirmDialog
				    (theApp,
				     "Overwrite existing file?",
				     resource.getString("DIALOG_SAVE_FILEAS_DIALOG"),
				     JOptionPane.YES_NO_OPTION);
				if (ovw == JOptionPane.NO_OPTION) {
				    rv = null ;
				}
				badName = true ;
			    }
			}
		    }
		    else {
			rv = null ;
		    }
		}
	    }
	}
	return rv ;
    }

    /**
     * Runs the text through xor with offset 1, then writes each resulting byte as two hex digits:
     * its quotient and its remainder by 16. For example, byte 0x4A (74) gives 74/16 = 4 and 74%16
     * = 10, so "4a".
     */
    private String munge(String in) {
	byte result[] = xor(in, 1).getBytes() ;
	int byteCount = result.length ;
	String stringResult = new String() ;
	for (int x = 0; x < byteCount ; x++) {
	    // Turn it into a hex string
	    stringResult += Integer.toHexString(result[x] / 0x10) ;
	    stringResult += Integer.toHexString(result[x] % 0x10) ;
	}
	return stringResult ;
    }

    /**
     * Reverses the hex step of munge: each pair of characters becomes one byte, so "4a" gives
     * 0x10*4 + 10 = 74, and the bytes then go through xor with the given offset. Any exception,
     * such as a non-hex digit or an odd length that runs past the end, makes it return the input
     * unchanged.
     */
    private String unMunge(String in, int xoroffset) {
	byte tmpBytes[] = new byte[ in.length() / 2] ;
	int charCount = in.length() ;
	int val ;
	try {
	    for ( int x = 0 ; x < charCount; x+= 2) {
		val = 0x10 * Integer.parseInt(in.substring(x, x+1), 16) ;
		val += Integer.parseInt(in.substring( x + 1, x + 2), 16) ;
		tmpBytes[x / 2] = (byte) val ;
	    }
	    return xor(new String(tmpBytes), xoroffset) ;
	}
	catch (Exception e) {
	}
	return in ;
    }

    /**
     * All four request paths share the prefix "/" + HMMOName + "/Profiles/" followed by a verb;
     * the named forms URL-encode the profile name, so "my lab" becomes .../Get/my+lab.
     */
    private String createProfileRequest() {
	return "/" + HMMOName + PROFILES + LIST ;
    }
	
    private String createNamedProfileRequest(String profile) {
	return "/" + HMMOName + PROFILES + GET + "/" + URLEncoder.encode(profile) ;
    }

    private String createProfileSink(String profile) {
	return "/" + HMMOName + PROFILES + SET + "/" + URLEncoder.encode(profile) ;
    }

    private String createDeleteRequest(String profile) {
	return "/" + HMMOName + PROFILES + DELETE + "/" + URLEncoder.encode(profile) ;
    }

    /* mode 0 shows the open texts, any other value the delete texts */
    private String selectName(String[] filenames, int mode) {
	// Builds a modal single-selection list with the first entry preselected and returns the
	// selected name after OK, or null otherwise.
	String passBack = null ;
	final JList list = new JList(filenames) ;
	JScrollPane scrollPane = new JScrollPane() ;
	Object[] contents = new Object[2] ;
	int selected = JOptionPane.NO_OPTION ;
	String titleString = null ;

	if (mode ==  0) {
	    contents[0] = resource.getString("DIALOG_SELECT_PROFILE_PROMPT_OPEN") ;
	    titleString =  resource.getString("DIALOG_SELECT_PROFILEO") ;
	}
	else {
	    contents[0] = resource.getString("DIALOG_SELECT_PROFILE_PROMPT_DELETE") ;
	    titleString =  resource.getString("DIALOG_SELECT_PROFILED") ;
	}
	scrollPane.getViewport().setView(list) ;
	list.setSelectedIndex(0) ;
	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION) ;
	contents[1] = scrollPane ;

	final JOptionPane optionPane = new JOptionPane( contents ,
							JOptionPane.QUESTION_MESSAGE,
							JOptionPane.OK_CANCEL_OPTION) ;
	final JDialog dialog = optionPane.createDialog(theApp, titleString) ;
	/* handle double clicks */
	list.addMouseListener(new MouseAdapter() {
		// A double click accepts the clicked entry as if OK were pressed; it sets the pane's value
		// before hiding the dialog, and getValue reads that value after show returns.
		public void mouseClicked(MouseEvent e) {
		    if(e.getClickCount() == 2){
			optionPane.setValue(new Integer(JOptionPane.OK_OPTION) );
			dialog.hide();
		    }
		}
	    });
	/* handle keystrokes */
	list.addKeyListener(new KeyAdapter() {
		// Type-to-find: starting at the entry after the current one and wrapping around, it
		// selects the first name whose upper-case form starts with the typed character. With
		// alpha, beta and bravo and beta selected, typing b selects bravo, and typing b again
		// wraps past alpha to beta.
		public void keyTyped(KeyEvent e) {
		    char keyChar = e.getKeyChar() ;
		    String keyString = new String() ;
		    keyString += keyChar ;
		    if (!Character.isISOControl(keyChar)) {
			int selectedIndex = list.getSelectedIndex() ;
			final ListModel listModel = list.getModel() ;
			final int listSize = listModel.getSize() ;

			if (selectedIndex == -1) {      //no selection, start with first
			    selectedIndex = 0 ;
			}
			else {                           //start with next
			    selectedIndex = (selectedIndex + 1) % listSize ;
			}

			// The key is upper-cased to match the upper-cased names, so the search ignores case.
			if (!Character.isUpperCase(keyChar)) {
			    keyString = keyString.toUpperCase() ;
			}
			for (int i = 0 ; i < listSize  ; i++) {
			    if (((String)listModel.getElementAt(selectedIndex))
				.toUpperCase()
				.startsWith(keyString)) {
				list.setSelectedIndex(selectedIndex) ;
				list.ensureIndexIsVisible(selectedIndex) ;
				return ;
			    } else {
				selectedIndex = (selectedIndex + 1) % listSize ;
			    }
			}
		    }
		}
	    });
	dialog.show() ;
	Object returned = optionPane.getValue() ;
	// Closing the dialog leaves a value that is not an Integer, which is treated as cancel.
	if (returned != null && ( returned instanceof Integer) ) {
	    selected = ((Integer)optionPane.getValue()).intValue() ;
	}
	else {
	    selected = JOptionPane.CANCEL_OPTION ;
	}
	if (selected == JOptionPane.OK_OPTION) {
	    passBack =  (String)list.getSelectedValue() ;
	}
	return passBack ;
    }

    /**
     * Fetches one profile and parses each reply line into fresh vectors; machineVec and viewVector
     * are replaced only if the whole read succeeds. An empty reply still counts as success, with
     * no hosts.
     */
    private boolean getProfile(String profileName) {
	boolean hostSuccess = true ;
	URL profURL = null ;
	BufferedReader in = null ;
	MachineVector machs = new MachineVector(theApp) ;
	Vector disps = new Vector() ;
	String profileLine = null ;

	try {
	    profURL = new URL(HMMOProto, HMMOHost, HMMOPort,
			      createNamedProfileRequest(profileName)) ;
	} catch (MalformedURLException me) {
	    errorType = "Network" ;
	    errorString = me.getLocalizedMessage() ;
	    hostSuccess = false ;
	}
	if (hostSuccess ) {
	    try {
		URLConnection uc = profURL.openConnection() ;
		setRequestStrings(uc) ;
		// Cleared before parsing, so a reply without a PASSWORD entry leaves it null and the user
		// is prompted below.
		thePassword = null ;
		in = new BufferedReader( new InputStreamReader(uc.getInputStream() ));
		profileLine = in.readLine() ;
	    } catch (IOException ie) {
		errorType = "Network" ;
		errorString = ie.getLocalizedMessage() ;
		hostSuccess = false ;
	    }
	}
	// Reads to the end of the stream; a read error stops the loop and marks the fetch as failed.
	if ( hostSuccess && profileLine != null ) {
	    boolean areMoreLinesToRead = true ;
	    do {
		parseLine(profileLine, machs, disps) ;
		try {
		    profileLine = in.readLine() ;
		}
		catch (IOException ie) {
		    errorType = "Network" ;
		    errorString = ie.getLocalizedMessage() ;
		    hostSuccess = false ;
		    areMoreLinesToRead = false ;
		}
		if (profileLine == null) {
		    areMoreLinesToRead = false ;
		}
	    } while (areMoreLinesToRead) ;
	}
	if ( in != null ) {
	    try {
		in.close() ;
	    } catch ( IOException e ) {
	    }
	}
	// The prompt returns null if the user cancels, and that null is what reaches setPassword.
	if ( hostSuccess ) {
	    if (thePassword == null) {
		thePassword = getAPassword(theApp.resource.getString("DIALOG_OPEN_PASSWORD_PROMPT") +
					   profileName + ": ",
					   theApp.resource.getString("DIALOG_OPEN_PASSWORD_DIALOG"));
	    }
	    machs.setPassword(thePassword) ;
	    machineVec = machs ;
	    viewVector = disps ;
	}
	return hostSuccess ;
    }

    /**
     * Shows a modal password prompt and returns the typed text. It returns null when the dialog is
     * closed or when the chosen option's value is anything other than 0, the OK choice.
     */
    private String getAPassword(String prompt, String title) {
	Object contents[] = new Object[2] ;
	JPasswordField passWordField = new JPasswordField() ;
	KeyStroke enterKey = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER,0) ;
	passWordField.getKeymap().removeKeyStrokeBinding(enterKey) ;
	Object answerObj ;
	contents[0] = prompt ;
	contents[1] = passWordField ;
	JOptionPane passWordOption = new JOptionPane(contents,
						     JOptionPane.QUESTION_MESSAGE) ;

	JDialog passwordDialog = passWordOption.createDialog(
							     theApp,
							     title) ;
	passwordDialog.show() ;
	answerObj = passWordOption.getValue() ;

	if (answerObj == null) {
	    return null ;
	}
	else {
	    if ( ! answerObj.toString().equals("0")) {
		return null ;
	    }
	}
	return new String(passWordField.getPassword()) ;
    }

    /**
     * Splits a line on '&' into NAME=value pairs, URL-decodes each value and dispatches on the
     * name's prefix; pairs without '=' and unknown names are skipped. parseSuccess is never
     * changed, so the result is always true.
     */
    private boolean parseLine(String line, MachineVector machs, Vector disps) {
	String tempName = null ;
	String tempData = null ;
	boolean parseSuccess = true ;

	StringTokenizer linetok = new StringTokenizer(line, "&") ;
	while (linetok.hasMoreTokens() ) {
	    tempName = linetok.nextToken() ;
	    int equalsAt = tempName.indexOf("=") ;
	    if ( equalsAt != -1) {
		tempData = URLDecoder.decode(tempName.substring(equalsAt + 1)) ;
		// Keeps three decodings, at offsets 0, 1 and 2, in pw1, pw2 and pw3, and uses the offset 1
		// decoding as the password, the same offset munge uses when saving.
		if (tempName.startsWith(passTag)) {
		    thePassword = tempData.trim() ;
		    pw1 = unMunge(thePassword, 0) ;
		    pw2 = unMunge(thePassword, 1) ;
		    pw3 = unMunge(thePassword, 2) ;
		    thePassword = pw2 ;
		}
		else if (tempName.startsWith(pollTag)) {
		    // Converts milliseconds to seconds, rounding to the nearest: 2500 gives
		    // (2500+500)/1000 = 3, and 30000 gives 30.
		    thePoll = (int)((Long.parseLong(tempData) + 500L ) / 1000L) ;
		}
		else if (tempName.startsWith(machineTag)) {
		    // Splits at the first colon, so "c1:web" gives cluster c1 and host web; a value
		    // without a colon is a host with no cluster.
		    int cindex = tempData.indexOf(':');
		    if ( cindex == -1) {
			machs.add(tempData.trim()) ;
		    }
		    else {
			String clusterName = tempData.substring(0,cindex).trim() ;
			String hostName = tempData.substring(cindex+1).trim() ;
			machs.add( hostName, clusterName,"") ;
		    }
		}
		else if (tempName.startsWith(viewTag)) {
		    String num = null;
		    String vals = null;
		    int val = 0;

		    // For "2 cpu" the first token gives the number 2, and the trimmed rest gives "cpu".
		    num = new StringTokenizer(tempData).nextToken() ;
		    val = Integer.parseInt(num) ;
		    vals = tempData.substring(num.length()).trim() ;
		    disps.add(new DispType(vals, val));
		}
		else if (tempName.startsWith(propFailTag)) {
		    profileFailback = Integer.parseInt(tempData) ;
		}
		else if (tempName.startsWith(propVerifyTag)) {
		    profileVerify = Integer.parseInt(tempData) ;
		}
		else if (tempName.startsWith(propLoadTag)) {
		    profileLoadBalance = Integer.parseInt(tempData) ;
		}
	    }
	}
	return parseSuccess ;
    }

    /**
     * Returns the non-empty lines of the List reply as profile names. It returns null when the URL
     * is malformed or a later line fails to read, but an empty array when connecting or reading
     * the first line fails; every failure case sets errorString and errorType first.
     */
    private String[] getProfileList() {
	String toReturn[] = null ;

	String profileRequest = createProfileRequest() ;
	URL listURL = null ;
	BufferedReader in = null ;
	String inBuff = null ;

	try {
	    listURL = new URL(HMMOProto, HMMOHost, HMMOPort, profileRequest);
	}
	catch (MalformedURLException au) {
	    errorType = "Network" ;
	    errorString = au.getLocalizedMessage() ;
	    return toReturn ;
	}
				
	try {
	    URLConnection uc = listURL.openConnection();
	    setRequestStrings(uc) ;
	    in = new BufferedReader( new InputStreamReader(uc.getInputStream() ));
	    inBuff = in.readLine();
	}catch (IOException ie) {
	    errorType = "Network" ;
	    errorString = ie.getLocalizedMessage() ;
	    return new String[0] ;
	}

	Vector tmp = new Vector() ;

	while (inBuff != null) {
	    if (inBuff.length() != 0) {
		tmp.add(inBuff);
	    }
	    try {
		inBuff = in.readLine();
	    }
	    catch (IOException e) {
		errorType = "Network" ;
		errorString = e.getLocalizedMessage() ;
		try {
		    in.close() ;
		} catch (Exception x) {
		}
		return toReturn ;
	    }
	}

	String nameList[] = new String[tmp.size()] ;

	if (tmp.size() > 0) {
	    tmp.toArray(nameList) ;
	}
	try {
	    in.close() ;
	}
	catch (Exception x) {
	}
	return nameList ;
    }

    /**
     * Every request carries the application's User-Agent and Cookie headers.
     */
    private void setRequestStrings(URLConnection u ) {
	u.setRequestProperty("User-Agent",theApp.getUserAgent()) ;
	u.setRequestProperty("Cookie",theApp.getCookie()) ;
    }
}
