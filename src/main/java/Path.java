/**
 * Holds one storage path address (port, bus, target and lun), taken from ints or from unsigned
 * bytes, with a change test and a slash-joined text form.
 */
public class Path {
    public int lun, target, bus, port, slot;
    
    Path(int l, int t, int b, int p) {
        super();
        lun = l;
        target = t;
        bus = b;
        port = p;
    }
    
    Path(byte l, byte t, byte b, byte p) {
	    super();
        // Masking with 0xff reads each byte as unsigned, so byte -1 becomes 255.
        lun = 0xff & l;
        target = 0xff & t;
        bus = 0xff & b;
        port = 0xff & p;
    }
    
    /**
     * slot is not compared, so paths that differ only in slot count as unchanged.
     */
    public boolean changed(Path other) {
        return ((lun != other.lun) || (target != other.target) || 
                (bus != other.bus) || (port != other.port));
    }
    
    public String toString() {
        String string = "";
        // Prints port/bus/target/lun; port 0, bus 1, target 2, lun 3 give "0/1/2/3".
        string = string + (0xffff & port) + "/" + (0xffff & bus) + "/" + (0xffff & target) + "/" + (0xffff & lun);
        return string;
    }
}
