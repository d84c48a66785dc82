/** The Logical Unit (disk) structure contents */
public class LunData {
/* ************************************************************************ *\
**         Instance Data                                                    **
\* ************************************************************************ */
    /** LUN state */                     public long state;
    /** RD handle (lower 64 bits) */     public long rdHandle;
    /** RD handle (upper 64 bits) */     public long rdHandleUpper;
    /** Device info */                   public DeviceInfo devInfo;
    /** LUN path */                      public Path path;
    /** Subsystem identifier */          public SubSysID subsysID;
    /** Logical Unit Identifier */       public LunID lunID;
    /** Redundancy Group Group ID */     public long groupID;
    /** Original redundant paths */      public RDPath[] paths;
    /** Number of redundant paths */     public int numPaths;

    /** Number of redundant paths supported by the Driver */
    public final static int DECRAID_MAX_PATHS = 8;

/* ************************************************************************ *\
**         Instance Data                                                    **\
\* ************************************************************************ */
    /** Application associated with this one */       private ClientApp theApp;

/* ************************************************************************ *\
**         Construction                                                     **
\* ************************************************************************ */
    /** Initialize this object
     *  @param theApp  Application associated with this one
     **/
    LunData(ClientApp theApp) {
        this.subsysID = new SubSysID();
        this.lunID    = new LunID();
        // setData always fills DECRAID_MAX_PATHS entries, so objects built here are the ones that
        // can be loaded from a binary source.
        this.paths    = new RDPath[DECRAID_MAX_PATHS];
        this.theApp   = theApp;
        // Only the lower 64 bits are set by setData, so the upper half stays zero unless a caller
        // assigns it; getRdHandle then prints a plain 64-bit value.
        rdHandleUpper = 0;
    } // END LunData(ClientApp)
    
    /** Initialize this object
     *  @param count   Number of redundant paths
     *  @param theApp  Application associated with this one
     **/
    LunData(int count, ClientApp theApp) {
        this.numPaths = count;
        // An array sized by count is shorter than the eight entries setData writes; if count is
        // below DECRAID_MAX_PATHS, calling setData on this object throws
        // ArrayIndexOutOfBoundsException. The entries start null.
        this.paths    = new RDPath[numPaths];
        this.theApp   = theApp;
        rdHandleUpper = 0;
    } // END LunData(int, ClientApp)
    
/* ************************************************************************ *\
**         Public Methods                                                   **
\* ************************************************************************ */
    /** Return the RD handle as a (possibly) 128-bit hex value */
    public String getRdHandle() {
        // With a nonzero upper half the lower half is left-padded to 16 hex digits so the two
        // halves join without losing zeros, e.g. upper 1, lower 0xab gives "100000000000000ab".
        if(rdHandleUpper != 0) {
            String upper = Long.toHexString(rdHandleUpper);
            String lower = Long.toHexString(rdHandle);
            while(lower.length() < 16) lower = "0" + lower;
            return(upper + lower);
        }
        else
            return(Long.toHexString(rdHandle));
    }

    /** Return this state and all sub-objects */
    public String toString() {
        String z  = new String("\tLunData:\n");
        // Long.toHexString of a negative long gives 16 digits; characters 8 to 16 are the low 32
        // bits, e.g. -1 prints "ffffffff".
        String hex = Long.toHexString(state);
        // If negative, keep only the lower 32 bits of the hex output
        if(state<0) hex = hex.substring(8,16);
        z = z + "            state        = " + hex + "\n";
        hex = Long.toHexString(rdHandle);
        // If negative, keep only the lower 32 bits of the hex output
        if(rdHandle<0) hex = hex.substring(8,16);
        z = z + "            rdHandle     = " + hex + "\n";
        z = z + "            devInfo      = " + devInfo + "\n";
        z = z + "            path         = " + path + "\n";
        z = z + "            subsysID     = " + subsysID + "\n";
        z = z + "            lunID        = " + lunID + "\n";
        hex = Long.toHexString(groupID);
        // If negative, keep only the lower 32 bits of the hex output
        if(groupID<0) hex = hex.substring(8,16);
        z = z + "            groupID      = " + hex + "\n";
        for(int i=0; i<paths.length; i++) {
            // Entries are dereferenced without a null check, so every slot must have been filled
            // by setData first. A path is listed when it has a serial number, or for every slot
            // when state is nonzero.
            if(!paths[i].serialNumber.trim().equals("") || state != 0)
                z = z + "            paths[" + i + "] = " + paths[i];
        }

        return z;
    } // END toString()

    // Return true if this group has no or invalid group ID
    boolean noGroup() {
        // A zero ID or one whose low byte is 0xff counts as having no group.
        return(groupID==0 || (groupID&0xff)==0xff);
    }

    // Return true if this group the same Group ID as that in rhs
    boolean sameGroup(LunData rhs) {
        // Two LUNs without a group never compare as linked, even when both IDs are equal.
        if(noGroup())  return false;
        return(groupID == rhs.groupID);
    }

    /** Return true if this object has changed vs 'rhs' */
    public boolean changed(LunData rhs) {
        // Every sub-object must be non-null on both sides, since each is compared by calling
        // changed on it.
        boolean changed = false;
        changed = changed || (state != rhs.state);
        changed = changed || (rdHandle != rhs.rdHandle);
        changed = changed || (rdHandleUpper != rhs.rdHandleUpper);
        changed = changed || (groupID != rhs.groupID);
        changed = changed || (devInfo.changed(rhs.devInfo));
        changed = changed || (path.changed(rhs.path));
        changed = changed || (RDPath.changed(paths, rhs.paths));
        changed = changed || (subsysID.changed(rhs.subsysID));
        changed = changed || (lunID.changed(rhs.lunID));

        return changed;
    } // END changed(rhs)

/* ************************************************************************ *\
**         Other Helper Methods                                             **
\* ************************************************************************ */
    /** Extract data from the indicated source
     *  @param src   Source string with this contained at offset
     *  @param pos   Offset in src string of this data
     **/
    public void setData(String src, int pos) {
        // Offsets step by twice the byte size of each value read, and the comments give byte
        // sizes, so each source character is one of two hex digits; a byte is two characters. The
        // fields sit at fixed offsets and must be read in this order.
        int end = pos;
        long   v = BinUtil.getLong(src, end);   end += 8;
            state        = v;
        v = BinUtil.getLong(src, end);          end += 8;
            rdHandle     = v;

        // 8 bytes max
        short d = BinUtil.getShort(src, end);   end += 4;
            short p = BinUtil.getShort(src, end);   end += 4;
        devInfo = new DeviceInfo(d, p);

        // 8 bytes
        byte h = BinUtil.getByte(src, end);     end += 2;
        byte b = BinUtil.getByte(src, end);     end += 2;
        byte t = BinUtil.getByte(src, end);     end += 2;
        byte l = BinUtil.getByte(src, end);     end += 2;
        path = new Path(h, b, t, l);
        
        // 8 bytes
        String m = src.substring(end, end+16);  end += 16;
        subsysID = new SubSysID(m);

        // 16 bytes
        m = src.substring(end, end+32);         end += 32;
        lunID = new LunID(m);

        // 8 bytes
        v = BinUtil.getLong(src, end);          end += 8;
        groupID = v;

        // Redundant paths **
        for(int i=0; i<DECRAID_MAX_PATHS; i++) {
            paths[i] = new RDPath(theApp);
            paths[i].setData(src, end);
            end += 80;
        }
    }

} // END class LunData
