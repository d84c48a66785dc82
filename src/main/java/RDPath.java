/**
 * Holds one path record, filled by one of two setData parsers: a hex-text form and a
 * length-prefixed binary form. Each parser builds a Path and a PathState from the raw fields and
 * copies controllerID into path.slot, then leaves in numEaten how far the caller should advance to
 * reach the next record. isValid and kindaValid classify the path from its serial number and
 * state, and changed compares two arrays of records field by field. theApp is handed to every
 * PathState the parsers build.
 */
public class RDPath
{
    public PathState pathState;
    public Path path;
    public String serialNumber;
    public long controllerID; //U32
    public long portID; //U32
    public long portDevObjPtr; //U32
    public long errorFilter; //U32
    public static final int SN_SIZE = 16;
    public int numEaten;
    private ClientApp theApp;
    public String pathName;
    public int wwpnIndex;

    /**
     * pathName stays null and wwpnIndex stays -1 unless the binary setData finds the optional tail
     * of a record.
     */
    RDPath (ClientApp theApp)
    {
    	this.theApp = theApp;
    	pathName=null; // initialize to null so we know if it's set or not.
    	wwpnIndex = -1; // initialize to off
    }

    public String toString ()
    {
    	String s = new String ("\tRDPath:\n");

    	s = s +
    		 "                pathState      = "+pathState    +"\n" +
    		 "                path           = "+path         +"\n" +
    		 "                serialNumber   = "+serialNumber +"\n" +
    		 "                controllerID   = "+controllerID +"\n" +
    		 "                portID         = "+portID       +"\n" +
    		 "                portDevObjPtr  = "+portDevObjPtr+"\n" +
    		 "                errorFilter    = "+errorFilter  +"\n";
    	// Only a binary record with a non-empty name sets pathName, so text-parsed paths print
    	// without this line.
    	if (pathName != null) {
    	s = s +
   	         "                pathName       = "+pathName  +"\n";
    	}
    	return (s);
    }

    public boolean isValid ()
    {
    	// serialNumber and pathState must already be set by setData, or this throws
    	// NullPointerException. trim strips spaces and control characters such as zero bytes, so a
    	// serial field of all zeros counts as blank and the mode alone decides.
    	return (serialNumber.trim().equals("") == false || pathState.mode != 0);
    }

    public boolean kindaValid ()
    {
    	// True only for a path that fails isValid yet has its failed flag set.
    	return (!isValid() && pathState.failed);
    }
    
    /**
     * Compares element by element over one.length, so two must be at least as long as one, and
     * extra entries in two are ignored. The loop stops at the first differing record.
     * portDevObjPtr, pathName and wwpnIndex take no part in the comparison.
     */
    public static boolean changed (RDPath[] one, RDPath[] two)
    {
    	boolean changed = false;
    	int i;
    	int n = one.length;
    	
    	for (i = 0; i < n && changed == false; i++) {
    		changed = ((one[i].controllerID == two[i].controllerID)?false:true) ||
	    		     ((one[i].portID       == two[i].portID)      ?false:true) ||
	    		     ((one[i].errorFilter  == two[i].errorFilter) ?false:true) ||
	    		     ((one[i].path.changed (two[i].path))         ?true:false) ||
	    		     ((one[i].serialNumber.equals(two[i].serialNumber))?false:true) ||
	    		     (one[i].pathState.changed(two[i].pathState));
	    }

    	return (changed);
    }
    
    public int getNumEaten ()
    {
    	return (numEaten);
    }

    // parses the hex-encoded string form of a path record
    public void setData (String msg, int offset)
    {
    	long val;
    	byte path0, path1, path2, path3;
    	byte [] value;
    	int  numEaten = 0; // number of bytes eaten from the msg

    	// Each long takes eight characters and each byte two, so a full record is 8 + 4*2 + 16*2 +
    	// 4*8 = 80 characters, the count left in numEaten.
    	val      = BinUtil.getLong (msg, offset); offset += 8; numEaten += 8;
    	pathState = new PathState (val, theApp);
    	
	    path0    = BinUtil.getByte (msg, offset); offset += 2;            numEaten += 2;
	    path1    = BinUtil.getByte (msg, offset); offset += 2;            numEaten += 2;
	    path2    = BinUtil.getByte (msg, offset); offset += 2;            numEaten += 2;
	    path3    = BinUtil.getByte (msg, offset); offset += 2;            numEaten += 2;
	    path      = new Path (path0, path1, path2, path3);

	    value = new byte [SN_SIZE];
	    for (int i = 0; i < SN_SIZE; i++) {
	    	value[i] = BinUtil.getByte (msg, offset); offset += 2;            numEaten += 2;
	    }
	    // The 16 serial bytes are decoded with the platform default charset, and any padding bytes
	    // stay in the string.
	    serialNumber = new String (value);

	    // path.slot mirrors the controller ID, cast down to int.
	    controllerID = BinUtil.getLong (msg, offset); path.slot = (int)controllerID; offset += 8; numEaten += 8;
	    portID       = BinUtil.getLong (msg, offset); offset += 8; numEaten += 8;
	    portDevObjPtr= BinUtil.getLong (msg, offset); offset += 8; numEaten += 8;
	    errorFilter  = BinUtil.getLong (msg, offset); offset += 8; numEaten += 8;

	    this.numEaten = numEaten;
    }

    // parses the binary form of a path record
    public void setData (byte [] msg, int offset)
    {
    	short val;
    	int   priState;
    	int   tempOffset;
    	short path0, path1, path2, path3;
	    short snLen = 0;
	    short pathNameLen;

	    // start of this record
	    tempOffset = offset;

	    // total record length
	    val      = BinUtil.getBinaryShort (msg, offset); offset += 2;

	    path0    = BinUtil.getBinaryShort (msg, offset); offset += 2;
	    path1    = BinUtil.getBinaryShort (msg, offset); offset += 2;
	    path2    = BinUtil.getBinaryShort (msg, offset); offset += 2;
	    path3    = BinUtil.getBinaryShort (msg, offset); offset += 2;
	    path      = new Path (path0, path1, path2, path3);

	    // The state comes as two 16-bit halves, low half first; masking with 0xffff stops a
	    // negative short from sign-extending. For halves 0x0001 then 0x0002, priState becomes
	    // 0x00020001.
	    priState = 0x0000ffff & BinUtil.getBinaryShort (msg, offset);             offset += 2;
	    priState = ((0x0000ffff & BinUtil.getBinaryShort (msg, offset)) << 16) | priState;  offset += 2;
	    pathState = new PathState (priState, theApp);

	    // Each of these fields takes four bytes in this form, and portDevObjPtr is not read here.
	    controllerID = BinUtil.getBinaryLong (msg, offset); offset += 4;
	    path.slot    = (int)controllerID;

	    portID       = BinUtil.getBinaryLong (msg, offset); offset += 4;
	    errorFilter  = BinUtil.getBinaryLong (msg, offset); offset += 4;

	    snLen = BinUtil.getBinaryShort (msg, offset); offset += 2;

	    if (snLen != 0) {
	    	serialNumber = new String (msg, offset, snLen);
	    } else {
	    	serialNumber = new String ();
	    }

	    // The fixed part is 28 bytes plus snLen, so with snLen 16 a record whose length field
	    // reads 44 ends here, while a longer one carries the name and the WWPN index.
	    offset += snLen;

	    // the path name and WWPN are present only if the record is longer than what was read so far
	    if ((offset - tempOffset) < val) {
		    pathNameLen = BinUtil.getBinaryShort (msg, offset); offset += 2;
		    if (pathNameLen > 0) {
		    	pathName = new String (msg, offset, pathNameLen);
		    } else {
		    	pathName = null;
		    }
		    offset += pathNameLen;
	
		    // Get the WWPN
		    wwpnIndex=BinUtil.getBinaryShort (msg, offset); offset += 2;
	    }

	    // numEaten is the record's own length field rather than the bytes read, so the caller also
	    // skips any trailing bytes this parser does not read.
	    this.numEaten = val;
    }
}
