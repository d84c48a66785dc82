/*
 * Client side of a text and binary request/reply protocol with a remote agent. Each agent command
 * method packs its arguments into a String[][] of key/value pairs and passes them with a command
 * code to the subclass's sendCommand or sendCommandPid. It reads the reply through readMsg or
 * readBinaryMsg and calls closeDown before returning. Text reply lines carry a status field
 * between their first and second '|' and end with "<EoM>"; checkStatus, getStatus, getSubStatus
 * and stripResponse read that layout. Failures leave text in errorString, which getError returns.
 * reportConfigData and reportConfigDataEx set apiVersion, which reportSubsystemConfig passes on,
 * so configuration data should be fetched first.
 */
import java.util.Iterator;
import java.util.Random;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Abstract base class: subclasses supply the transport through the abstract methods, while every
 * agent command here follows the same send, read, check and close sequence on top of them.
 */
public abstract class ClientComm {     // ClientComm

  // Class data 
  protected String hostName;        // destination host name to connect to
  protected int remotePort;         // remote port to use
  protected int processID;          // random id picked at construction
  protected String strPassWord;     // login password

  // if other than null, contains error text for last queries.
  protected ClientApp theApp;
  /**
   * Starts as the application's LABEL_NONE text, and the command methods only ever overwrite it,
   * never reset it. Because getStatus(String[]) prefers this text over the reply once it holds
   * anything other than empty or "none", an earlier failure's text can stand in for a later
   * reply's status.
   */
  protected String errorString;     

  /**
   * Set from the LABEL_UNKNOWN2 text in the constructor and not changed by the code here;
   * getErrorType returns it.
   */
  protected String errorType;  
  /**
   * Kept as passed in; the constructor takes its error labels from theApp.resource, not from this
   * bundle.
   */
  protected ResourceBundle resource;    // stores text version for output
  /**
   * Zero until reportConfigData or reportConfigDataEx copies the configuration's apiLCD into it,
   * or setApiVersion sets it; reportSubsystemConfig hands it to SubsysConfigData.
   */
  protected int apiVersion;

  // Define Agent Commands
  protected static final int AGENT_REPORT_DEV_TEAM             =   7;
  
  /**
   * Command codes passed as iCommand to sendCommand or sendCommandPid; what each reply contains is
   * decided by the agent.
   */
  protected static final int AGENT_REPORT_AGENT_VERSION_INFORMATION = 109;
  protected static final int AGENT_REPORT_SERVER_INFORMATION     = 101;
  protected static final int AGENT_REPORT_STORAGE_INFORMATION    = 102;
  protected static final int AGENT_REPORT_CURRENT_OVERALL_STATUS = 103;
  
  /**
   * Enable/disable pairs: setAutoFailback, setLoadDistribution and setPathVerify pick one code of
   * a pair from their boolean argument.
   */
  protected static final int AGENT_ENABLE_AUTO_FAIL_BACK        = 486;
  protected static final int AGENT_DISABLE_AUTO_FAIL_BACK       = 487;
  protected static final int AGENT_REPORT_CONFIG_DATA           = 488;
  protected static final int AGENT_REPORT_SUBSYSTEM_CONFIGURATION = 489;
  protected static final int AGENT_REPORT_STATE_CHANGE          = 490;
  protected static final int AGENT_ENABLE_LOAD_DISTRIBUTION     = 491;
  protected static final int AGENT_DISABLE_LOAD_DISTRIBUTION    = 492;
  protected static final int AGENT_ENABLE_PATH_VERIFY           = 493;
  protected static final int AGENT_DISABLE_PATH_VERIFY          = 494;
  protected static final int AGENT_SET_PATH_MODE                = 495;
  protected static final int AGENT_SET_OWNER                    = 496;
  protected static final int AGENT_REPAIR_LUN_PATH              = 497;
  protected static final int AGENT_TEST_LUN_PATH                = 498;
  protected static final int AGENT_REPORT_LUN_CHANGED_DATA      = 499;
  protected static final int AGENT_REFRESH_DRIVE_LABELS         = 500;
  protected static final int AGENT_KILL_AGENT                   = 900;
  
  /**
   * These codes address a path by name (PathName option) or by index (Index option) instead of the
   * bit masks that setPathMode, repairLUNPath and testLUNPath send.
   */
  protected static final int AGENT_SET_PATH_MODE_STRING         = 460;
  protected static final int AGENT_CLEANUP_LUN                  = 461;
  protected static final int AGENT_REMOVE_LUN                   = 462;
  protected static final int AGENT_ADD_LUN                      = 463;
  protected static final int AGENT_RESYNC                       = 464;
  protected static final int AGENT_GET_PERFORMANCE_DATA         = 465;
  protected static final int AGENT_SET_STATE                    = 466;
  protected static final int AGENT_SET_PATH_MODE_EX             = 467;
  protected static final int AGENT_REPORT_CONFIG_DATA_EX        = 468;
  protected static final int AGENT_REPORT_SUBSYSTEM_CONFIGURATION_EX = 469;
  protected static final int AGENT_REPAIR_LUN_PATH_STRING       = 473;
  protected static final int AGENT_TEST_LUN_PATH_STRING         = 474;
  protected static final int AGENT_MAP_WWPN                     = 475;
  protected static final int AGENT_REPAIR_LUN_PATH_EX           = 477;
  protected static final int AGENT_TEST_LUN_PATH_EX             = 478;
  protected static final int AGENT_GET_SUPPORTED_VALUES         = 479;
  
  protected static final int AGENT_REPORT_UBER_INFORMATION           = 777;
  
  // setPathModeEx and setPathModeString: the type says what changes; the level is the new mode
  // (PathState.PM_PREFERRED or PM_ALTERNATE) or PATH_LEVEL_NONE; the flag makes a mode exclusive
  // (the LUN's other paths take the other mode), or, for PATH_TYPE_OFFLINE, is true for offline
  public static final int PATH_TYPE_MODE = 1;
  public static final int PATH_TYPE_OFFLINE = 2;
  public static final int PATH_LEVEL_NONE = 0;
  /**
   * setPathModeString and setPathModeEx send this flag as "1" for true and "0" for false.
   */
  public static final boolean PATH_FLAG_EXCLUSIVE = true;
  public static final boolean PATH_FLAG_ADDED = false;

  // setState: the setting (the load balancing policies are getSupportedValues' type 2), for the
  // whole host or for one subsystem (its id is then the key), and its value as the flag
  public static final int STATE_TYPE_FAILBACK = 1;
  public static final int STATE_TYPE_LOAD_BALANCE = 2;
  public static final int STATE_TYPE_VERIFY = 3;
  public static final int STATE_LEVEL_HOST = 0;
  public static final int STATE_LEVEL_SUBSYSTEM = 1;
  public static final String STATE_KEY_HOST = "";
  public static final int STATE_INDEX_ALL = 0;

  /**
   * Ends each text message. parsePerfData cuts at it and needs it present, parseSupportedValues
   * cuts only when it is found past position 0, and stripEoM removes it when present.
   */
  protected static final String MSG_DELIM = "<EoM>";

  /**
   * theApp must not be null: its resource bundle is read for the two starting error labels before
   * the reference is stored.
   */
  ClientComm(String hostName, int remotePort, String strPassWord, ResourceBundle resource, ClientApp theApp) {
    this.hostName = hostName;
    this.remotePort = remotePort;
    this.strPassWord = strPassWord;
    // Random.nextInt(32767) yields a value from 0 to 32766 inclusive.
    processID = new Random().nextInt(32767);
    this.resource = resource;
    errorString = theApp.resource.getString("LABEL_NONE");
    errorType = theApp.resource.getString("LABEL_UNKNOWN2");
    apiVersion = 0;
    this.theApp = theApp;
  }

  //*********************************************************************************************
  //***********  instance variable access functions   *******************************************
  //*********************************************************************************************

  // get the version level.
  public int getApiVersion()			{ return(apiVersion); }
  /**
   * Lets a caller set the version that reportSubsystemConfig passes on without first fetching
   * configuration data.
   */
  public void   setApiVersion(int ver)		{ apiVersion = ver;   }

    // modify password
  public void   setPassword(String pass)         { this.strPassWord = pass; }
  public String getPassword()	                  { return(strPassWord);}

  /**
   * Returns the text from the most recent failure, which may come from an earlier command since
   * successful commands leave it unchanged.
   */
  public String getError()			{ return(errorString);}
  public String getErrorType()			{ return(errorType);}

  //*********************************************************************************************
  //*******  Defines Pure Virtual functions that Writable AND Readable classes should expose  ***
  //*********************************************************************************************

    // reports our inetaddress
  public abstract String getInternetAddress();

    // sends request to the correspondent process 
  public abstract Object sendMsg(String msg);

    // read incoming queues
  public abstract String[] readMsg(Object socket);

  // read a binary response into separate response items
  public abstract BinMsgHolder readBinaryMsg(Object socket);
  /**
   * Each agent command method calls this before returning, whether or not a handle was obtained.
   */
  public abstract boolean closeDown();
  /**
   * The command methods treat a null return as "no reply": they skip reading, still call
   * closeDown, and return their default result.
   */
  public abstract Object sendCommand(int iCommand, String[][] opts);      // send cmd, return handle for reading
  /**
   * Used by most commands; reportDevTeam, the four report*Info and status queries, reportUberInfo
   * and killAgent use sendCommand instead.
   */
  public abstract Object sendCommandPid(int iCommand, String[][] opts);      // send cmd, return handle for reading


//*********************************************************************************************
//********************************      Base Agent commands   *********************************
//*********************************************************************************************
  public String[] reportDevTeam() {	
   // Returns the reply lines as read, status field included, without checking them; null when no
   // handle was obtained or readMsg returned null.
   String[] ret=null; 
   Object handle = sendCommand(AGENT_REPORT_DEV_TEAM, new String[0][0]);

    // send off the request
    if(handle != null)
    {
      ret = readMsg(handle);
    }

   closeDown();                    // terminate the socket
   return(ret);
  }
  
  
  
  /**
   * Same pattern as reportDevTeam: the raw reply lines or null, with no status check and no error
   * text.
   */
  public String[] reportAgentVersionInfo() {	
    String[] ret=null; 
    Object handle = sendCommand(AGENT_REPORT_AGENT_VERSION_INFORMATION, new String[0][0]);

    // send off the request
    if(handle != null)
    {
      ret = readMsg(handle);
    }

    closeDown();                    // terminate the socket
    return(ret);
   }
  
  /**
   * Raw reply lines or null; the status field is left in the lines for the caller to interpret.
   */
  public String[] reportServerInfo() {
    String[] ret=null; 
    Object handle = sendCommand(AGENT_REPORT_SERVER_INFORMATION, new String[0][0]);

    // send off the request
    if(handle != null)
    {
      ret = readMsg(handle);
    }

    closeDown();           // terminate the socket
    return(ret);
  }

  /**
   * Raw reply lines or null, with no status check.
   */
  public String[] reportStorageInfo() {
    String[] ret=null;
    
    Object handle = sendCommand(AGENT_REPORT_STORAGE_INFORMATION, new String[0][0]);

    // send off the request
    if(handle != null)
    {
      ret = readMsg(handle);
    }

    closeDown();           // terminate the socket
    return(ret);
  }
  
  /**
   * Sends the subsystem id unchanged as the single SubId option and returns the raw reply lines or
   * null.
   */
  public String[] reportCurrentStatus(String subid) {
    String[] ret=null;
    String[][] opts = new String[1][2];
    opts[0][0] = "SubId";
    opts[0][1] = subid;
  
    Object handle = sendCommand(AGENT_REPORT_CURRENT_OVERALL_STATUS, opts);

    // send off the request
    if(handle != null)
    {
      ret = readMsg(handle);
    }

    closeDown();           // terminate the socket
    return(ret);
  }
  
  //
  // Send Uber Command and return the string as requested
  //
  public String reportUberInfo() {	
    // Only the first reply line is parsed; with no reply the method returns the empty string
    // rather than null.
    String[] ret=null; 
    String uberstr = "";

    Object handle = sendCommand(AGENT_REPORT_UBER_INFORMATION, new String[0][0]);

    // send off the request
    if(handle != null)
    {
      ret = readMsg(handle);
    }

    closeDown();                    // terminate the socket
    
    if (ret != null)
    {
      // parseUberInfo takes the field between the first two '|' of the first line.
      uberstr = parseUberInfo(ret[0]);
    }
    
    closeDown();                    // terminate the socket
    return(uberstr);
  }
  
  /**
   * Worked examples: "X|name=value|rest" gives "value"; "X|value" (no second '|') gives "value"; a
   * string with no '|' gives "".
   */
  private String parseUberInfo(String instr)
  {
    String outstr = "";
    int pos = instr.indexOf('|');
    int pos1;
    
    if (pos != -1)
    {
      pos1 = instr.indexOf('|',pos+1);
      if (pos1 != -1) 
      {
        outstr = instr.substring(pos+1,pos1);
        //
        // strip a leading "name=" prefix from the field, if present
        //
        int temp = outstr.indexOf('=');
        // Only the text after the first '=' inside the field is kept, so "a=b=c" becomes "b=c".
        if (temp != -1)
        {
          outstr = outstr.substring(temp + 1);
        }
      }
      else
      {
        // no closing delimiter: take everything after the first one
        outstr = instr.substring(pos+1);
      }
    }
    
    return (outstr);
  }

  // enable or disable auto failback
  public boolean setAutoFailback(boolean state){

    // Returns true only when a handle was obtained and at least one reply line's status field
    // contains SUCCESS; otherwise errorString receives getStatus's text.
    boolean ret = false;
    Object handle = null;
    String[][] opts = new String[0][0];

    if (state)
      handle = sendCommandPid(ClientComm.AGENT_ENABLE_AUTO_FAIL_BACK, opts);
    else
      handle = sendCommandPid(ClientComm.AGENT_DISABLE_AUTO_FAIL_BACK, opts);

    if(handle != null)
    {
      String[] msgs;
      ret = true;
      msgs=readMsg(handle);

      // checkStatus is true if any line succeeded, so a reply mixing success and failure lines
      // still counts as success.
      if(!checkStatus(msgs))
      {
          errorString = getStatus(msgs);
          ret = false;
      }
    }

    closeDown();         // terminate the socket
    return(ret);
  }
  public AgentConfigData reportConfigData() {	
   // Returns null when no handle was obtained, the status check fails (errorString then holds
   // getStatus's text) or AgentConfigData throws (errorString then holds the exception text).
   AgentConfigData acd= null;
   String[] tmpConfig;
   Object handle = sendCommandPid(ClientComm.AGENT_REPORT_CONFIG_DATA, new String[0][0]);

   // send off the request
   if(handle != null)
    {
      	tmpConfig = readMsg(handle);
	if(checkStatus(tmpConfig)) {
	  	tmpConfig = stripResponse(tmpConfig);
		  try
		  {
			// Only the first stripped line is parsed; further reply lines are ignored.
			acd = new AgentConfigData(tmpConfig[0]);
			apiVersion = acd.apiLCD;
		  }
		  catch(Exception e)
		  {
			  // A parse failure resets apiVersion to 0 and is reported in errorString.
			  acd = null;
			  apiVersion = 0;
			  errorString = e.toString();
		  }
        } else {
		  errorString = getStatus(tmpConfig);
	}
    }

   closeDown();           // terminate the socket
   return(acd);
  }
  
  public AgentConfigData reportConfigDataEx() 
  {	
   // Binary variant: no status check is made and no error text is set, and an exception from the
   // AgentConfigData constructor is not caught here but reaches the caller.
   AgentConfigData acd= null;
   BinMsgHolder tmpConfig;
   Object handle = null;
   String[][] data = new String[0][0];

   // Command send
   handle = sendCommandPid(ClientComm.AGENT_REPORT_CONFIG_DATA_EX, data);

   // send off the request
   if(handle != null)
    {
      tmpConfig = readBinaryMsg(handle);
      if (tmpConfig != null) {
        acd = new AgentConfigData(tmpConfig); 
        // Same effect on apiVersion as reportConfigData, so either call prepares
        // reportSubsystemConfig.
        apiVersion = acd.apiLCD;
      }
    }
    
   closeDown();           // terminate the socket
   return(acd);
  }

  public SubsysConfigData reportSubsystemConfig(String id) {
    // Parses the first stripped line with the current apiVersion, so reportConfigData or
    // setApiVersion should run first; on a failed status or a parse exception it returns null and
    // sets errorString.
    SubsysConfigData scd=null;
    String[] tmpConfig=null;
    String[][] opts= new String[1][2];
    Object handle;

    opts[0][0] = "SubId";
    opts[0][1] = id;

    handle = sendCommandPid(AGENT_REPORT_SUBSYSTEM_CONFIGURATION, opts);

    if(handle != null)
    {
      tmpConfig = readMsg(handle);
      if(checkStatus(tmpConfig)) 
      {
	tmpConfig = stripResponse(tmpConfig);
	try
        { scd = new SubsysConfigData(tmpConfig[0],apiVersion,theApp); }
  	catch(Exception e) { scd= null; errorString = e.toString(); }
      }
      else
      {
		errorString = getStatus(tmpConfig);
      }
    }
        
    closeDown();           // terminate the socket
    return(scd);
 }
  
  public SubsysConfigData reportSubsystemConfigEx(String id) 
  {
    // Returns null when no handle was obtained or readBinaryMsg returned null; no error text is
    // set on any path.
    SubsysConfigData scd=null;
    BinMsgHolder tmpConfig=null;
    String[][] opts= new String[1][2];
    Object handle = null;

    opts[0][0] = "SubId";
    opts[0][1] = id;

    handle = sendCommandPid(AGENT_REPORT_SUBSYSTEM_CONFIGURATION_EX, opts);

    if(handle != null)
    {
      tmpConfig = readBinaryMsg(handle);
      if (tmpConfig != null) 
      {
        // With zero or several items the first item whose response text contains SUCCESS is
        // parsed, and zero items gives null; a single item is parsed whatever its response says.
        if (tmpConfig.numItems() != 1)
        {
          for (int i = 0; i < tmpConfig.numItems(); i++) 
          {
            if (tmpConfig.getResponse(i).indexOf("SUCCESS") != -1) 
            {
                scd = new SubsysConfigData(tmpConfig.getMsg(i),theApp);
                break;
            }
          }
        }
        else
        {
          scd = new SubsysConfigData(tmpConfig.getMsg(0),theApp);
        }
      }
    }
        
    closeDown();           // terminate the socket
    return(scd);
  }

  public String reportStateChange() {
     // Joins the stripped reply lines after removing "<EoM>" and trimming each: ["1|SUCCESS|a
     // <EoM>", "1|SUCCESS|b<EoM>"] gives "ab". Returns "" when nothing was read or the status
     // check fails.
     String[] tmpConfig=null;
     String ret="";
   
     String[][] opts = new String[0][0];
     Object handle;

     handle = sendCommandPid(AGENT_REPORT_STATE_CHANGE, opts);

     if(handle != null) {
	  tmpConfig = readMsg(handle);
	  if(checkStatus(tmpConfig)) {
		tmpConfig = stripResponse(tmpConfig);
		for(int i = 0; i  < tmpConfig.length; i++) {
			ret = ret + stripEoM(tmpConfig[i]).trim();
		} /* for */
		if(tmpConfig.length > 1) errorString = getStatus(tmpConfig, true);
         } 
	 else
	 {
		// a null reply from readMsg is a failed read, which reports no change
		if(tmpConfig != null && tmpConfig.length > 1) errorString = getStatus(tmpConfig, false);
         }
     } /* handle != null */

     closeDown();           // terminate the socket
     return(ret);
  }

  /**
   * Chooses the enable or disable code from state; true only when a handle was obtained and some
   * reply line succeeded, otherwise errorString is set from getStatus.
   */
  public boolean setLoadDistribution(boolean state) {
   Object handle;
   String[] msgs;
   String[][] opts = new String[0][0];
   boolean ret = false;	

   if(state)
    handle = sendCommandPid(AGENT_ENABLE_LOAD_DISTRIBUTION, opts);
   else
    handle = sendCommandPid(AGENT_DISABLE_LOAD_DISTRIBUTION, opts);

   if(handle != null)
    {
      		ret = true;
    		msgs=readMsg(handle);
    		if(!checkStatus(msgs)) {
			ret = false;
	        	errorString = getStatus(msgs);
		}
	 
    } /* if handle != null */
    closeDown();
    return(ret);
  }

  /**
   * Same shape as setLoadDistribution with the path verify codes.
   */
  public boolean setPathVerify(boolean state) {
   Object handle;
   String[] msgs;
   String[][] opts = new String[0][0];
   boolean ret = false;	

   if(state)
    handle = sendCommandPid(AGENT_ENABLE_PATH_VERIFY, opts);
   else
    handle = sendCommandPid(AGENT_DISABLE_PATH_VERIFY, opts);

   if(handle != null)
   {
      ret = true;
      msgs=readMsg(handle);
      if(!checkStatus(msgs))
      {
        errorString = getStatus(msgs);
        ret = false;
      }   
   }
   closeDown();
   return(ret);
  }

  /**
   * The three masks go as base-2 strings, e.g. prefpath 5 becomes "101"; a negative mask becomes
   * its 64-digit two's-complement form, so -1 is 64 ones.
   */
  public  boolean setPathMode(String lunid, long prefpath, long altpath, long offpath) {
    boolean ret = false;
    String[][] opts = new String[4][2];
    Object handle;
    String[]msgs;

    opts[0][0] = "LunHandle";
    opts[0][1] = lunid;
    opts[1][0] = "PrefPath";
    opts[1][1] = Long.toBinaryString(prefpath);
    opts[2][0] = "AltPath";
    opts[2][1] = Long.toBinaryString(altpath);
    opts[3][0] = "OffPath";
    opts[3][1] = Long.toBinaryString(offpath);

    handle = sendCommandPid(AGENT_SET_PATH_MODE, opts);
    
    if(handle != null) {
	msgs = readMsg(handle); 
	ret = checkStatus(msgs);
	if(!ret) errorString=getStatus(msgs);
    }
	
    closeDown();     
    return(ret);
  }

  /**
   * Sends the LUN handle and serial number as given; true only if some reply line succeeded.
   */
  public boolean setOwner(String lunid, String serial) {
    boolean ret = false;
    String[][] opts = new String[2][2];
    Object handle;
    String[]msgs;

    opts[0][0] = "LunHandle";
    opts[0][1] = lunid;
    opts[1][0] = "SerialNum";
    opts[1][1] = serial;

    handle = sendCommandPid(AGENT_SET_OWNER, opts);
    
    if(handle != null) {
	msgs = readMsg(handle); 
	ret = checkStatus(msgs);
	if(!ret) errorString=getStatus(msgs);
    }
	
    closeDown();     
    return(ret);
  }


  /**
   * The mask goes under the key "PrefPath" as a base-2 string, e.g. 6 becomes "110".
   */
  public boolean repairLUNPath(String lunid, long pathMask) {
    boolean ret = false;
    String[][] opts = new String[2][2];
    Object handle;
    String[]msgs;

    opts[0][0] = "LunHandle";
    opts[0][1] = lunid;
    opts[1][0] = "PrefPath";
    opts[1][1] = Long.toBinaryString(pathMask);

    handle = sendCommandPid(AGENT_REPAIR_LUN_PATH, opts);
    
    if(handle != null) {
	msgs = readMsg(handle); 
	ret = checkStatus(msgs);
    	if(!ret) errorString=getStatus(msgs);
    }
	
    closeDown();     
    return(ret);
  }
  
  /**
   * Addresses the path by decimal index instead of a mask; same success and error handling as
   * repairLUNPath.
   */
  public boolean repairLUNPathEx(String lunid,  int index) {
    boolean ret = false;
    String[][] opts = new String[2][2];
    Object handle;
    String[]msgs;

    opts[0][0] = "LunHandle";
    opts[0][1] = lunid;
    opts[1][0] = "Index";
    opts[1][1] = Integer.toString(index);

    handle = sendCommandPid(AGENT_REPAIR_LUN_PATH_EX, opts);
    
    if(handle != null) {
	msgs = readMsg(handle); 
	ret = checkStatus(msgs);
    	if(!ret) errorString=getStatus(msgs);
    }
	
    closeDown();     
    return(ret);
  }
  
  /**
   * Addresses the path by name; the name is sent unchanged.
   */
  public boolean repairLUNPathString(String lunid,  String pathName) {
    boolean ret = false;
    String[][] opts = new String[2][2];
    Object handle;
    String[]msgs;

    opts[0][0] = "LunHandle";
    opts[0][1] = lunid;
    opts[1][0] = "PathName";
    opts[1][1] = pathName;

    handle = sendCommandPid(AGENT_REPAIR_LUN_PATH_STRING, opts);
    
    if(handle != null) {
	msgs = readMsg(handle); 
	ret = checkStatus(msgs);
    	if(!ret) errorString = getStatus(msgs);
    }
	
    closeDown();     
    return(ret);
  }


  /**
   * Mirrors repairLUNPath with the test command: the mask goes under "PrefPath" in base 2.
   */
  public boolean testLUNPath(String lunid, long pathMask) {
    boolean ret = false;
    String[][] opts = new String[2][2];
    Object handle;
    String[]msgs;

    opts[0][0] = "LunHandle";
    opts[0][1] = lunid;
    opts[1][0] = "PrefPath";
    opts[1][1] = Long.toBinaryString(pathMask);

    handle = sendCommandPid(AGENT_TEST_LUN_PATH, opts);
    
    if(handle != null) {
	msgs = readMsg(handle); 
	ret = checkStatus(msgs);
    	if(!ret) errorString=getStatus(msgs);
    }
	
    closeDown();     
    return(ret);
  }
  
  /**
   * Index variant of testLUNPath, sent in decimal.
   */
  public boolean testLUNPathEx(String lunid, int index) {
    boolean ret = false;
    String[][] opts = new String[2][2];
    Object handle;
    String[]msgs;

    opts[0][0] = "LunHandle";
    opts[0][1] = lunid;
    opts[1][0] = "Index";
    opts[1][1] = Integer.toString(index);

    handle = sendCommandPid(AGENT_TEST_LUN_PATH_EX, opts);
    
    if(handle != null) {
	msgs = readMsg(handle); 
	ret = checkStatus(msgs);
    	if(!ret) errorString=getStatus(msgs);
    }
	
    closeDown();     
    return(ret);
  }
 
  /**
   * Name variant of testLUNPath.
   */
  public boolean testLUNPathString(String lunid,  String pathName) {
    boolean ret = false;
    String[][] opts = new String[2][2];
    Object handle;
    String[]msgs;

    opts[0][0] = "LunHandle";
    opts[0][1] = lunid;
    opts[1][0] = "PathName";
    opts[1][1] = pathName;

    handle = sendCommandPid(AGENT_TEST_LUN_PATH_STRING, opts);
    
    if(handle != null) {
	msgs = readMsg(handle); 
	ret = checkStatus(msgs);
    	if(!ret) errorString = getStatus(msgs);
    }
	
    closeDown();     
    return(ret);
  }

  

  public String[] reportLUNChangedData() {
    // On success returns the lines with their prefix and status stripped; on a failed status it
    // returns the unstripped reply and sets errorString, so the return value alone does not tell
    // success from failure. Null only when nothing was read.
    String[] data=null;
    Object handle = sendCommandPid(AGENT_REPORT_LUN_CHANGED_DATA, new String[0][0]);
    if(handle != null) {
     data = readMsg(handle);
     if(checkStatus(data)) {
	data = stripResponse(data);
     } else {
	errorString = getStatus(data);
     }
    }
    closeDown();
    return(data);
  }

  public boolean refreshDriveLabels() {
   // Same pattern as setLoadDistribution with a single command code and no options.
   boolean ret = false;	
   Object handle;
   String[] msgs;
   String[][] opts = new String[0][0];

   handle = sendCommandPid(AGENT_REFRESH_DRIVE_LABELS, opts);
   if(handle != null)
    {
      ret = true;
      msgs=readMsg(handle);
      if(!checkStatus(msgs)) {
		ret = false;
	        errorString = getStatus(msgs);
      }
    } /* if handle != null */
    closeDown();
    return(ret);
  }

  public boolean deleteLun(String subid, String lunid) {
   // Sends the remove command with subsystem id and LUN handle; true only if some reply line
   // succeeded.
   String[][] opts = new String[2][2];
   Object handle;
   boolean ret = false;
   String[] msgs = null;

   opts[0][0] = "SubId";
   opts[0][1] = subid;
   opts[1][0] = "LunHandle";
   opts[1][1] = lunid;

   handle = sendCommandPid(AGENT_REMOVE_LUN, opts);
   if(handle != null) {
	msgs = readMsg(handle);
	ret = checkStatus(msgs);
	if(!ret) errorString = getStatus(msgs);
    }
    closeDown();
    return(ret);
  }

  public boolean addLun(String subid, String lunid, int owner, int autofailback) {
   // owner travels under the key "Index" and autofailback under "Level", both as decimal strings.
   String[][] opts = new String[4][2];
   Object handle;
   boolean ret = false;
   String[] msgs = null;

   opts[0][0] = "SubId";
   opts[0][1] = subid;
   opts[1][0] = "LunHandle";
   opts[1][1] = lunid;
   opts[2][0] = "Index";
   opts[2][1] = Integer.toString(owner);
   opts[3][0] = "Level";
   opts[3][1] = Integer.toString(autofailback);

   handle = sendCommandPid(AGENT_ADD_LUN, opts);
   if(handle != null) {
	msgs = readMsg(handle);
	ret = checkStatus(msgs);
	if(!ret) errorString = getStatus(msgs);
    }
    closeDown();
    return(ret);
  }

  public boolean cleanupLun(String subid, String lunid) {
   // Same options as deleteLun, sent with the cleanup command.
   String[][] opts = new String[2][2];
   Object handle;
   boolean ret = false;
   String[] msgs = null;

   opts[0][0] = "SubId";
   opts[0][1] = subid;
   opts[1][0] = "LunHandle";
   opts[1][1] = lunid;

   handle = sendCommandPid(AGENT_CLEANUP_LUN, opts);
   if(handle != null) {
	msgs = readMsg(handle);
	ret = checkStatus(msgs);
	if(!ret) errorString = getStatus(msgs);
    }
    closeDown();
    return(ret);
  }

  public boolean setState(int type, int level, String key, int index, int command) {
   // All five values go as strings: type, level, index and command in decimal, key unchanged.
   String[][] opts = new String[5][2];
   Object handle;
   boolean ret = false;
   String[] msgs = null;

   opts[0][0] = "Type";
   opts[0][1] = Integer.toString(type);
   opts[1][0] = "Level";
   opts[1][1] = Integer.toString(level);
   opts[2][0] = "Key";
   opts[2][1] = key;
   opts[3][0] = "Index";
   opts[3][1] = Integer.toString(index);
   opts[4][0] = "Flag";
   opts[4][1] = Integer.toString(command);

   handle = sendCommandPid(AGENT_SET_STATE, opts);
   if(handle != null) {
	msgs = readMsg(handle);
	ret = checkStatus(msgs);
	if(!ret) errorString = getStatus(msgs);
    }
    closeDown();
    return(ret);
  }

  public boolean setPathModeString(String lunid, int type, int level, String path, boolean command) {
   // This variant names its options DataType and State, while setPathModeEx sends the same values
   // as Type and Level.
   String[][] opts = new String[5][2];
   Object handle;
   boolean ret = false;
   String[] msgs = null;

   opts[0][0] = "LunHandle";
   opts[0][1] = lunid;
   opts[1][0] = "DataType";
   opts[1][1] = Integer.toString(type);
   opts[2][0] = "State";
   opts[2][1] = Integer.toString(level);
   opts[3][0] = "PathName";
   opts[3][1] = path;
   opts[4][0] = "Flag";
   if(command) opts[4][1] = "1";
   else opts[4][1] = "0";

   handle = sendCommandPid(AGENT_SET_PATH_MODE_STRING, opts);

   if(handle != null) {
	msgs = readMsg(handle);
	ret = checkStatus(msgs);
	if(!ret) errorString = getStatus(msgs);
    }
    closeDown();
    return(ret);
  }

  public boolean setPathModeEx(String lunid, int type, int level, int index, boolean command) {
   // Index variant of setPathModeString; the path is chosen by decimal index.
   String[][] opts = new String[5][2];
   Object handle;
   boolean ret = false;
   String[] msgs = null;

   opts[0][0] = "LunHandle";
   opts[0][1] = lunid;
   opts[1][0] = "Type";
   opts[1][1] = Integer.toString(type);
   opts[2][0] = "Level";
   opts[2][1] = Integer.toString(level);
   opts[3][0] = "Index";
   opts[3][1] = Integer.toString(index);
   opts[4][0] = "Flag";
   if(command) opts[4][1] = "1";
   else opts[4][1] = "0";

   handle = sendCommandPid(AGENT_SET_PATH_MODE_EX, opts);

   if(handle != null) {
	msgs = readMsg(handle);
	ret = checkStatus(msgs);
	if(!ret) errorString = getStatus(msgs);
    }
    closeDown();
    return(ret);
  }



  // Requests performance data for the given items; items the agent did not
  // report are filled in with copies of the requested ones.
  public Vector getPerformanceData(Vector data) {
  // Builds one option of the form count|id|type|... e.g. two items with ids 3 and 4 and types 1
  // and 2 give "2|3|1|4|2|".
  String[][] opts = new String[1][2];
  Object handle;
  Vector ret=null;
  String[] msgs = null;
  String opt = "";
  int len = data.size();
  PerfDataItem obj;

  opts[0][0] = "PerfString";
  opt = opt + len +"|";

  for(int i = 0; i < len; i++)
  {
    obj = (PerfDataItem) data.elementAt(i);
    opt = opt + obj.id + "|" + obj.type + "|";
  }

  opts[0][1] = opt;

  handle = sendCommandPid(AGENT_GET_PERFORMANCE_DATA, opts);

  if(handle != null) {
        msgs = readMsg(handle);
        if(checkStatus(msgs)) {
                Vector temp = null;
                ret = new Vector();
                // Every line containing AGENT_STATUS_COMMAND_SUCCESS is parsed, and combineVects
                // drops items that equal one already collected.
                for(int i = 0; i < msgs.length; i++) {
			if(msgs[i].indexOf("AGENT_STATUS_COMMAND_SUCCESS")!= -1) { 
                        	temp = parsePerfData(msgs[i]);
                                        ret = combineVects(ret, temp);
			}
                }
        }

    }
  closeDown();           // terminate the socket
  // With no handle or a failed status the result is a copy of each requested item, so the caller
  // always gets one entry per request.
  if(ret == null) {
	ret = new Vector();
	for(Object xx : data) {
		ret.add(new PerfDataItem((PerfDataItem) xx));
	}
  } else {
	// Fills gaps: if 3 items were requested and 1 came back, cnt starts at 2 and copies of
	// requested items not equal to any returned item are appended until 2 are added. If more items
	// came back than were requested, cnt is negative and nothing is added.
	if(data.size() != ret.size()) {
	   int cnt = data.size() - ret.size();
	   Iterator dIter = data.iterator();
	   Vector tempVec = new Vector();

	   while(cnt > 0 && dIter.hasNext() ) {
		PerfDataItem x1 = (PerfDataItem) dIter.next();
		boolean found = false;

		Iterator rIter = ret.iterator();
		while(rIter.hasNext()) {
			PerfDataItem x2 = (PerfDataItem) rIter.next();
			if(x1.equals(x2)) {
				found = true;
				break;
			} /* if x1.equals */
		} /* while rIter */
		if(!found) {
			tempVec.add(new PerfDataItem(x1));
			cnt--;
		} 
	   } /* while dIter */
	   ret.addAll(tempVec);
	} /* if data.size */ 
  } /* else */
  return(ret);
}

private Vector parsePerfData(String data) {
  Vector ret = new Vector();
  int scratch;
  int pos = 0;
  int numpoints = 0;
  String tempstr;

  // Skips to just past the first '|' at or after index 2; for a line such as "1|S|..." that is the
  // '|' after the status field.
  tempstr = data.substring(data.indexOf("|",2) + 1);
  tempstr = tempstr.substring(0, tempstr.indexOf(MSG_DELIM));

  // The appended '|' gives the last value a closing delimiter, so every field can be read between
  // two '|'.
  tempstr =  tempstr + "|";
  scratch = tempstr.indexOf("|");
  String buff = tempstr.substring(0, scratch);
  tempstr = tempstr.substring(scratch+1);
  // The leading count decides how many points follow; zero or a negative count yields an empty
  // Vector.
  numpoints = Integer.parseInt(buff);

  // the size field is only present when there are data points
  if(numpoints > 0) {
  scratch = tempstr.indexOf("|");
  long dataSize=Long.parseLong(tempstr.substring(0, scratch -1));
  tempstr = tempstr.substring(scratch);
   
  // Each point is read as |name|id|value: for "|a|1|10|b|2|20|" the loop yields items ("a", 1, 10)
  // and ("b", 2, 20), each iteration leaving tempstr at the '|' that ends the value.
  while(numpoints > 0) {
	scratch = tempstr.indexOf("|",1);
	String name = tempstr.substring(1, tempstr.indexOf("|",1));
	int id = Integer.parseInt(tempstr.substring(scratch+1, tempstr.indexOf("|",scratch+1)));
	pos = tempstr.indexOf("|", scratch+1);
	long dir = Long.parseLong(tempstr.substring(pos+1, tempstr.indexOf("|", pos+1)));
	tempstr = tempstr.substring(tempstr.indexOf("|", pos+1));
	ret.add(new PerfDataItem(id, name, dir));
  	numpoints--;
   }
  }

   return(ret);
}

  public Vector getSupportedValues(int type, int level, String subid) {
  // Returns null when no handle was obtained or the status check fails; otherwise a Vector built
  // from the lines whose status field contains SUCCESS, which may be empty.
  String[][] opts = new String[3][2];
  Object handle;
  Vector ret=null;
  String[] msgs = null; 

  opts[0][0] = "Type";
  opts[0][1] = Integer.toString(type);
  opts[1][0] = "Level";
  opts[1][1] = Integer.toString(level);
  opts[2][0] = "SubId";
  opts[2][1] = subid;

  handle = sendCommandPid(AGENT_GET_SUPPORTED_VALUES, opts);

  if(handle != null) {
	msgs = readMsg(handle);
	if(checkStatus(msgs)) {
		Vector temp = null;
		ret = new Vector();
		for(int i = 0; i < msgs.length; i++) {
			// getSubStatus isolates the status field, so SUCCESS appearing only in the data part
			// of a line does not count.
			if(getSubStatus(msgs[i]).indexOf("SUCCESS")!= -1) { 
				temp = parseSupportedValues(msgs[i]);
				ret = combineVects(ret, temp);
			}
		}
	}
    }
  closeDown();
  return(ret);
 }

  /**
   * Appends each element of tgt that src does not already contain (by equals) and returns src
   * itself; a null src is replaced by tgt, or by a new Vector if tgt is also null.
   */
  private Vector combineVects(Vector src, Vector tgt) {
	if(src == null) { 
		if(tgt == null) src = new Vector();
		else src = tgt;		
	} else {
		for(int i = 0; i < tgt.size(); i++) {
			if(!src.contains(tgt.elementAt(i))) {
				src.add(tgt.elementAt(i));
			}
		}
	}
	return(src);
  }



  /**
   * Reply format after the prefix and status is count|type|name|...; for a data part
   * "2|1|a:bb|2|cc" it returns pairs (1, "bb") and (2, "cc"), since a name keeps only the text
   * after its first ':'.
   */
  public static Vector parseSupportedValues(String instr) {
    int pos = 0;
    int pos1 = 0;
    int numpoints = 0;
    String tempstr;
    Vector ret = new Vector();
    
    tempstr = instr.substring(instr.indexOf("|", 2) + 1);
    pos = tempstr.indexOf(MSG_DELIM);
    if (pos > 0)
    {
      tempstr = tempstr.substring(0, pos);
    }
          
    // As in parsePerfData, the trailing '|' closes the last name field.
    tempstr = tempstr + "|";
    pos = tempstr.indexOf("|");
    String buff = tempstr.substring(0,pos);
    // Unlike parsePerfData, tempstr keeps its leading '|', which is why each loop step starts
    // searching at index 1.
    tempstr = tempstr.substring(pos);
    numpoints = Integer.parseInt(buff);
    
    while (numpoints > 0)
    {
      pos = tempstr.indexOf("|",1);
      pos1 = tempstr.indexOf("|", 1);
      buff = tempstr.substring(1,pos1);
      int type = Integer.parseInt(buff);
      pos = tempstr.indexOf("|", pos1 + 1);
      String name = tempstr.substring(pos1 + 1, pos);
      pos1 = name.indexOf(":");
      if (pos1 != -1)
      {
          name = name.substring(pos1+1);
      }
      tempstr = tempstr.substring(pos);
      ret.add(new SupportedItemPair(type,name));
      numpoints--;
    }
    
    return(ret);
  }

  /**
   * Returns true once a handle was obtained; the reply is read but its status is not checked and
   * errorString is left unchanged.
   */
  public boolean clientResync() {
     Object handle;
     String[][] opts = new String[0][0];
     boolean ret = false;

     handle = sendCommandPid(AGENT_RESYNC, opts);
     if(handle != null) {
       ret = true;
       readMsg(handle);
     } /* if handle != null*/
     closeDown();
     return(ret);
  }

   /**
    * Same as clientResync: the four identifiers are sent unchanged and true means only that a
    * handle was obtained.
    */
   public boolean mapWWPN(String wwpn, String wwnn, String target, String hba) {
     Object handle;
     String[][] opts = new String[4][2];
     boolean ret = false;

     opts[0][0] = "WWPN";
     opts[0][1] = wwpn;
     opts[1][0] = "WWNN";
     opts[1][1] = wwnn;
     opts[2][0] = "Target";
     opts[2][1] = target;
     opts[3][0] = "HBA";
     opts[3][1] = hba;

     handle = sendCommandPid(AGENT_MAP_WWPN, opts);
     if(handle != null) {
       ret = true;
       readMsg(handle);
     } /* if handle != null*/
     closeDown();
     return(ret);
  }

  /**
   * Sent with sendCommand rather than sendCommandPid; success requires a reply line whose status
   * contains SUCCESS.
   */
  public boolean killAgent() {
     Object handle;
     String[][] opts = new String[0][0];
     boolean ret =false;

     handle = sendCommand(AGENT_KILL_AGENT, opts);
     if(handle != null) {
       ret = true;
       String[] msgs = readMsg(handle);
       if(!checkStatus(msgs)) {
	 errorString = getStatus(msgs);
	 ret = false;
       }		
     }
     closeDown();
     return(ret);
  }

  /**
   * Tests one line's status field, taken between the first '|' and the second '|' or, failing
   * that, the next '<': "1|SUCCESS<EoM>" passes, while a line with no '|' fails.
   */
  private boolean checkOneStatus(String str) {
    int pos = 0;
    int pos1 = 0;
    boolean ret = false;

    if(str == null) return(ret);
    if(str == "") return(ret);

    pos = str.indexOf('|');

    if(pos < 0) return(ret);
    pos1 = str.indexOf('|', pos+1);

    if(pos1 <0) {
      pos1 = str.indexOf('<', pos+1);
      if(pos1 <0) return(ret);
    }

    str = str.substring(pos+1, pos1);
    if(str.indexOf("SUCCESS")>=0)
	return(true);
    else
	return(false);
 }
 
  /**
   * True if at least one line passes; a null or empty array gives false.
   */
  private boolean checkStatus(String[] msgs) {
  	boolean ret = false;
	if(msgs != null) {
		for (String msg : msgs) { ret |= checkOneStatus(msg); }
	} else {
		return(ret);
	}
    return(ret);
  }

  /**
   * Builds the excerpt that getSubStatus attaches to its messages; lines longer than 30 characters
   * are cut to their first 30.
   */
  private String getSub(String str) {
    String out = "";
    int len = str.length();
    if (len <= 0)
    {
        return out;
    }
    
    if (len > 30)
    {
        return (str.substring(0, 30));  
    }
    else
    {
        return (str.substring(0,len-1));  
    }
  }
    
  /**
   * Returns the status field: "1|FAIL_X|data" gives "FAIL_X". A line lacking the delimiters yields
   * a short excerpt, prefixed with a malformed-response note unless the line contains
   * "INFORMATION:".
   */
  private String getSubStatus(String instr){

    String ret;
    int pos;
    int pos1;
    
    pos = instr.indexOf('|');
    if (pos < 0) 
    {
        if (instr.indexOf("INFORMATION:") != -1)
        {
            ret = new String(getSub(instr));
        }
        else
        {
            ret= new String("Malformed response (no '|' found): " + getSub(instr));
        }
 	return (ret);
    }
    
    pos1 = instr.indexOf('|', pos + 1);
    if(pos1 < 0)
    {
      pos1 = instr.indexOf('<', pos + 1);
      if (pos1 < 0)
      {
          if (instr.indexOf("INFORMATION:") != -1)
          {
            ret = new String(getSub(instr));
          }  
          else
          {
            ret= new String("Malformed response (no <EoM>): "  + getSub(instr));
          }
 	  return (ret);
      }
     }
 
    ret = instr.substring(pos + 1, pos1);
    return (ret);
  }
  
  /**
   * With firstonly the status of the first line containing SUCCESS is returned, otherwise that of
   * the first line lacking it; "" when no line matches.
   */
  private String getStatus(String[] msgs, boolean firstonly) {

    String status = "";

    if(firstonly) {
	for(int i = 0; i < msgs.length; i++) {
		if(msgs[i].indexOf("SUCCESS") != -1) return(getSubStatus(msgs[i]));
	}
    } else {
	for(int i = 0; i < msgs.length; i++) {
		if(msgs[i].indexOf("SUCCESS") == -1) {
			status = getSubStatus(msgs[i]);
			break;
		}
	}
    }
    return(status);
  }  

  private String getStatus(String[] msgs) {
    String status = null;

    // An error text that the connection set for this command, other than "" or "none" (with or
    // without the spaces of the "none" label), wins over the reply.
    if( (errorString != null) && (!(errorString.equals(""))) && (!(errorString.trim().equals("none"))))
    {
        status = errorString;
    }
    else if(msgs != null) 
     {
        // Joins every line's status field with ", ", so lines "1|A|x" and "1|B|y" give "A, B".
        for (int cnt = 0; cnt < msgs.length; cnt++)
        {
        if (cnt == 0)
           status = getSubStatus(msgs[cnt]);
        else
           status += ", " + getSubStatus(msgs[cnt]);
        }
    } else {
        status = new String("Status Not available");
    }
    
    return(status);
  }


  private boolean checkBinaryStatus(byte[] in) {
	boolean ret = false;
	String str1 = new String(in, 0, 30);

	return(ret);
  }

  private String getBinaryStatus(byte[] in) {
	return(null);
  }

  /**
   * Drops everything up to and including the second '|': "1|SUCCESS|data<EoM>" becomes
   * "data<EoM>", with the delimiter kept. A line with one '|' or none comes back whole, because
   * pos1 is then -1.
   */
  private String stripResponse(String instr) {
    int pos=0;
    int pos1=0;
	
    pos = instr.indexOf('|');
    pos1 = instr.indexOf('|', pos + 1);
    return(instr.substring(pos1 + 1));
  }
	
  /**
   * Keeps the text before the first "<EoM>", or the whole string when it is absent.
   */
  private String stripEoM(String in) {
    int pos = in.indexOf(MSG_DELIM);
    if(pos == -1) return(in);
    else return(in.substring(0,pos));
  }  

  /**
   * Applies the single-line strip to each line into a new array of the same length, leaving the
   * input array unchanged.
   */
  private String[] stripResponse(String[] in) {
   String[] ret = new String[in.length];

   for(int i = 0; i < in.length; i++)
     ret[i] = stripResponse(in[i]);
  
   return(ret);
  }

  // Java doesn't have unsigned integers.  Converting a negative long into a HEX string
  // requires extra coddling: when the upper 32 bits are all set, only the lower
  // 8 hex digits are kept.

  private String toUnsignedHexString(long value)
  {
    String ret = "";
    ret = Long.toHexString(value);
    if (value < 0)
    {
      if (0xffffffff00000000l == (value & 0xffffffff00000000l)) 
        ret = ret.substring(8,16);
    }
    return(ret);
  }
  
}                   // ClientComm
