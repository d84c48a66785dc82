/*
 * Groups the performance items requested from one host with the ClientComm used to query it. Both
 * add and findItem lock the item vector, and add calls findItem under that lock, so the duplicate
 * check and the insert happen as one step.
 */
import java.util.Iterator;
import java.util.Vector;

public class PerfItem {
    String hostName;
    ClientComm cc;
    Vector itemsForHost;
    
    public PerfItem(ClientComm clComm, String hn) {
        super();
        cc = clComm;
        hostName = hn;
        itemsForHost = new Vector();
    }
    
    /**
     * Returns false when an item with the same type and id is already present, and leaves the list
     * unchanged.
     */
    public boolean add(PerfDataItem item) {
        boolean result = false;
        
        synchronized (itemsForHost) {
            if (findItem(item) == null) {
                itemsForHost.add(item);
                result = true;
            }
        }
        
        return result;
    }
    
    public PerfDataItem findItem(PerfDataItem item) {    
        PerfDataItem dataItem = null;
        
        synchronized (itemsForHost) {
            Iterator iter = itemsForHost.iterator();

            while (iter.hasNext()) {
                PerfDataItem di = (PerfDataItem)iter.next();
                
                if (di.equals(item) == true) {
                    dataItem = di;
                    break;
                }
            }
        }
        
        return dataItem;
    }
}
