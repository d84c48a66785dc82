// LUN unique ID class.
public class LunID {
/* ************************************************************************ *\
**         Instance Data                                                    **
\* ************************************************************************ */
    public byte[] theID;     // Raw ID bytes

/* ************************************************************************ *\
**         Construction                                                     **
\* ************************************************************************ */
    // Construct an empty object
    LunID() {
        // An empty ID is all zero bytes, which isValid reports as invalid.
        theID = new byte[16];
    }
    // Construct an object from raw bytes
    LunID(byte[] theID) {
        // The array is kept as given, not copied, so later changes by the caller show here; it
        // must hold at least 16 bytes.
        this.theID = theID;
    }
    // Construct an object from hex string data
    LunID(String theID) {
        this.theID = new byte[16];
        setID(theID);
    }

/* ************************************************************************ *\
**         Public Methods                                                   **
\* ************************************************************************ */
    // Convert to a hex string, last byte first
    public String toString() {
        String z = new String();
        // Bytes are printed from index 15 down to 0, so the string is reversed compared with the
        // stored order, and setID reading the string back will not restore the original byte
        // order.
        for (int i = 15; i >= 0; i--) {
            byte b = theID[i];
            // Each nibble is masked so a negative byte still gives two hex digits, e.g. (byte)0xA5
            // gives "a5".
            z = z + Integer.toString((b >> 4) & 0xf, 16) + Integer.toString(b & 0xf, 16);
        }
        return z;
    }

    // Convert to a string good for display (readable)
    public String toDisplayString() {
        // Decodes the raw bytes with the platform default charset, so zero or unprintable bytes
        // pass through as they are.
        return (new String(theID));
    }

    // Equivalence test against string
    public boolean equals(String rhs) {
        // Matches only the reversed hex form made by toString, in lower case.
        return toString().equals(rhs);
    }
    // Equivalence test against LunID
    public boolean equals(LunID rhs) {
        for(int i = 0; i < 16; i++) if(theID[i] != rhs.theID[i]) return false;
        return true;
    }
    // Equivalence test any object that might be LunID
    public boolean equals(Object rhs) {
        if(rhs instanceof LunID) return(equals((LunID)rhs));
        else                     return(false);
    }

    // Return false if the 'rhs' object equates to this one
    public boolean changed(LunID rhs) {
        return(!equals(rhs));
    }
    
    // Return whether this name is valid
    public boolean isValid() {
        byte hasSomething = 0;
        // OR-ing all the bytes gives zero only when every byte is zero.
        for(int i = 0; i < 16; i++) hasSomething |= theID[i];
        return hasSomething != 0;
    }

    // Extract binary lunID from hex string data
    public void setID(String theID) {
        // Reads two hex characters per byte, so the string must hold at least 32 characters.
        for(int i = 0; i < 16; i++) this.theID[i] = BinUtil.getByte(theID, i*2);
    }
}
