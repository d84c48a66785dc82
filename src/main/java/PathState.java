/**
 * Decodes a packed path-status word into a mode number and five flags. It renders them as
 * localized mode and state text through the application's resource bundle, or as a compact letter
 * code. changed reports whether any decoded field differs from another state.
 */
public class PathState {
    public short mode;
    public boolean offline;
    public boolean owner;
    public boolean active;
    public boolean failed;
    public boolean missing;
    private ClientApp app;
    
    public static final int PM_PREFERRED = 1;
    public static final int PM_ALTERNATE = 2;
    public static final int PM_REMOTE = 3;

    PathState(long bits, ClientApp a) {
        app = a;
        // low nibble holds the path mode, higher bits are status flags
        mode = (short)(0xf & bits);
        // Example: bits 0x28001 give mode 1 (preferred) with offline and active set, and every
        // other flag clear.
        offline = (0x8000L & bits) != 0;
        owner = (0x10000L & bits) != 0;
        active = (0x20000L & bits) != 0;
        failed = (0x40000L & bits) != 0;
        missing = (0x80000L & bits) != 0;
    }
    
    public String getMode() {
        String out;
        
        if (mode == PM_PREFERRED)
            out = app.resource.getString("PATH_STATE_PREFERRED");
        else if (mode == PM_ALTERNATE)
            out = app.resource.getString("PATH_STATE_ALTERNATE");
        else if (mode == PM_REMOTE)
            out = app.resource.getString("PATH_STATE_REMOTE");
        else
            out = app.resource.getString("LABEL_UNKNOWN2");
        
        // The offline text is appended, so the mode text still shows beside it.
        if (offline == true)
            out += app.resource.getString("PATH_STATE_OFFLINE");
        
        return out;
    }
    
    /**
     * Flags are checked in priority order: active beats failed, and failed beats missing. With
     * none set, the path reads as available.
     */
    public String getState() {
        String out;
        
        if (active == true)
            out = app.resource.getString("PATH_STATE_ACTIVE");
        else if (failed == true)
            out = app.resource.getString("PATH_STATE_FAILED");
        else if (missing == true)
            out = app.resource.getString("PATH_STATE_MISSING");
        else
            out = app.resource.getString("PATH_STATE_AVAILABLE");
            
        return out;
    }
        
    public boolean changed(PathState other) {
        return mode != other.mode ||
        offline != other.offline ||
        owner != other.owner ||
        active != other.active ||
        failed != other.failed ||
        missing != other.missing;
    }
    
    /**
     * For bits 0x28001 this returns "Pa X". The first three positions are always filled, padded
     * with a space when clear, while the owner, offline and missing letters appear only when set.
     */
    public String toString() {
        String string = "";
        
        if (mode == PM_PREFERRED)
            string += "P";
        else if (mode == PM_ALTERNATE)
            string += "A";
        else if (mode == PM_REMOTE)
            string += "R";
        else
            string += " ";
            
        if (active == true)
            string += "a";
        else
            string += " ";
        
        if (failed == true)
            string += "f";
        else
            string += " ";
            
        if (owner == true)
            string += "o";
        if (offline == true)
            string += "X";
        if (missing == true)
            string += "M";
            
        return string;
    }
}
