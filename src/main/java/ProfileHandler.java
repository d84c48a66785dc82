/*
 * Base class for profile handling that leaves saving, opening, deleting and listing versions to
 * subclasses. It holds the loaded profile's name, polling interval, password, views, machine list
 * and its load balance, verify and failback settings. It also keeps the last error text and error
 * type for callers to read and clear. The constructor copies the resource bundle from the
 * ClientApp it is given, so that bundle must already be set. xor combines a string with one of
 * three fixed keys.
 */
import java.util.ResourceBundle;
import java.util.Vector;

public abstract class ProfileHandler {
    protected String theName;
    protected int thePoll;
    protected String thePassword;
    protected String pw1;
    protected String pw2;
    protected String pw3;
    protected Vector viewVector;
    protected MachineVector machineVec;
    protected String errorString;
    protected String errorType;
    protected ResourceBundle resource;
    protected int profileLoadBalance;
    protected int profileVerify;
    protected int profileFailback;
    public boolean pwChecked;
    private static final byte[] pwKey =
        {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '1'};
    private static final byte[] pwKey2 =
        {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '2'};
    private static final byte[] pwKey3 =
        {'P', 'L', 'A', 'C', 'E', 'H', 'O', 'L', 'D', 'E', 'R', '3'};

    /**
     * Load balance and verify start at -1, failback at 1 and the polling interval at 90; pw1 to
     * pw3 start null and pwChecked false, for subclasses to fill in.
     */
    public ProfileHandler(ClientApp pApp) {
        theApp = pApp;
        theName = new String();
        thePoll = 90;
        thePassword = new String();
        viewVector = null;
        machineVec = null;
        errorString = null;
        errorType = null;
        resource = theApp.resource;
        profileLoadBalance = -1;
        profileVerify = -1;
        profileFailback = 1;
        pw3 = null;
        pw2 = null;
        pw1 = null;
        pwChecked = false;
    }

    public abstract boolean save(String pFilename, MachineVector pVector, String pPW, Vector views, int poll);

    public abstract boolean saveAs(String pFilename, MachineVector pVector, String pPW, Vector views, int poll);

    public abstract boolean open(int pHandle);

    public abstract boolean delete();

    public MachineVector getMachineVector() {
        return machineVec;
    }

    public int getPollingInterval() {
        return thePoll;
    }

    public String getName() {
        return theName;
    }

    public String getPassword() {
        return thePassword;
    }

    public void setPassword(String str) {
        thePassword = str;
    }

    public Vector getViews() {
        return viewVector;
    }

    public void clearLastError() {
        errorString = null;
    }

    public String getLastError() {
        return errorString;
    }

    public String getErrorType() {
        return errorType;
    }

    public abstract Object[] getVersions();

    public String getPossibleName() {
        return possibleName;
    }

    public int getProfileLoadBalance() {
        return profileLoadBalance;
    }

    public void setProfileLoadBalance(int i) {
        profileLoadBalance = i;
    }

    public int getProfileVerify() {
        return profileVerify;
    }

    public void setProfileVerify(int i) {
        profileVerify = i;
    }

    public int getProfileAutoFailback() {
        return profileFailback;
    }

    public void setProfileAutoFailback(int i) {
        profileFailback = i;
    }

    /**
     * Set by the constructor before resource is read from it.
     */
    protected ClientApp theApp;

    /**
     * XORs the string's bytes, taken in the platform's default charset, with a chosen key:
     * whichKey 0 selects the first key, 1 the second, and any other value the third.
     */
    protected String xor(String st, int whichKey) {
        byte[] sta;

        sta = st.getBytes();
        byte[] key;

        // Only the bytes up to the key length change, and the rest of the string passes through
        // unchanged; XORing the same bytes with the same key again restores them.
        int cnt = Math.min(sta.length, pwKey.length);
        if (whichKey == 0)
            key = pwKey;
        else if (whichKey == 1)
            key = pwKey2;
        else
            key = pwKey3;

        for (int i = 0; i < cnt; i++) {
            sta[i] = (byte)(sta[i] ^ key[i]);
        }

        return new String(sta); // NOTE: Bytes converted thru the default platform charset.
    }

    /**
     * Returned by getPossibleName; this class never assigns it, so it stays null unless a subclass
     * sets it.
     */
    protected String possibleName;
}
