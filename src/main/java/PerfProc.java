/*
 * Polls performance counters in a background thread and feeds them to a PerfWin window.
 * itemsToDisplay holds one PerfItem per host, and its monitor guards every read and change of it.
 * The thread starts suspended; addItem unpauses it, and removeItem pauses it once no items remain.
 * start must be called once before any polling happens. Each polling pass fetches data for every
 * host, appends it to the matching items' histories and redraws the table.
 */
import java.awt.Frame;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.Vector;

public class PerfProc implements Runnable {
    private PerfWin myWindow;
    public Vector itemsToDisplay;
    public ClientApp theApp;
    private Thread thrd;
    private ResourceBundle resource;
    private int numItems;
    private int waitTime;
    private volatile boolean suspended;
    
    PerfProc(ResourceBundle r, ClientApp hostWin) {
        super();
        
        theApp = hostWin;
        
        itemsToDisplay = new Vector();
        
        // Interval in milliseconds between polling passes; five seconds until setUpdateTime
        // changes it.
        waitTime = 5000;
        suspended = true;
        
        resource = r;
        numItems = 0;
        
        myWindow = new PerfWin(this, resource);
        
        // The thread is created but not running; start() launches it, and a second start call
        // throws IllegalThreadStateException.
        thrd = new Thread(this);
    }
    
    public int getNumItems() {
        return numItems;
    }
    
    public boolean setUpdateTime(int time) {
        boolean result = false;
        
        // Accepts whole seconds strictly between 5 and 86400. For example, 30 stores 30000 ms,
        // while 5 is rejected and leaves the interval unchanged.
        if ((time > 5) && (time < (60 * 60 * 24)))  {
            waitTime = time * 1000;
            result = true;
        }
        
        return result;
    }
    
    public int getWaitTime() {
        return waitTime;
    }
    
    public void run() {
        // The loop never exits. It sleeps even while suspended, so unpausing takes effect only
        // after the current sleep ends. A pass holds the list lock through every network fetch, so
        // addItem and removeItem wait for it.
        while (true) {           
            Vector perfResults;

            if (!suspended) {
                synchronized (itemsToDisplay) {
                    if (itemsToDisplay.size() > 0) {
                        Iterator iter = itemsToDisplay.iterator();
                
                        while (iter.hasNext()) {
                            PerfItem item = (PerfItem)iter.next();
                    		
                            perfResults = gatherPerfData(item);
                            
                            if (perfResults != null)
                                updateHistory(item, perfResults);
                        }
                    
                        updateTable();
                    }
                }
            }
                    
            // An interrupt only cuts the current sleep short; the loop carries on.
            try {
                Thread.sleep(waitTime);
            } catch (Exception e) {
            }
        }
    }
    
    private Vector gatherPerfData(PerfItem perfItem) {
        Vector results = null;
            
        // Sends the host's whole item list in one request; a null result makes run skip the
        // history update for that host.
        results = perfItem.cc.getPerformanceData(perfItem.itemsForHost);
        
        return results;
    }
    
    /**
     * Matches each new result to tracked items by type and id, and appends its value to every
     * match. Results that match nothing are ignored.
     */
    private void updateHistory(PerfItem item, Vector newData) {
        Iterator oldIter = item.itemsForHost.iterator();
        
        while (oldIter.hasNext()) {
            PerfDataItem oldDataItem = (PerfDataItem)oldIter.next();
            
            Iterator newIter = newData.iterator();
            
            while (newIter.hasNext()) {
                PerfDataItem newDataItem = (PerfDataItem)newIter.next();
                
                if (oldDataItem.equals(newDataItem))
                    oldDataItem.addToHistory(newDataItem);
            }
        }      
    }
    
    /**
     * Always returns true. Host names match without regard to case, so "HostA" and "hosta" share
     * one group and keep the first ClientComm. numItems counts only items not already present.
     */
    public boolean addItem(String host, ClientComm otherHost, PerfDataItem dataItem) {
        boolean result = true;
        
        synchronized (itemsToDisplay) {
            PerfItem item = findThePerf(host);
            
            if (item == null) {
                item = new PerfItem(otherHost, host);
                itemsToDisplay.add(item);
            }
            
            if (item.add(dataItem) == true)
                numItems++;
            
            updateTable();
        }
        
        pausePerf(false);
        
        if (isVisible() == false) 
            show();
        
        return result;
    }
    
    /**
     * Called only inside addItem's synchronized block, so the list cannot change while it is being
     * searched.
     */
    private PerfItem findThePerf(String name) {
        PerfItem item, toFind = null;
        Iterator iter = itemsToDisplay.iterator();
            
        while (iter.hasNext()) {
            item = (PerfItem)iter.next();
            
            if (name.compareToIgnoreCase(item.hostName) == 0) {
                toFind = item;
                break;
            } 
        }
        
        return toFind;
    }
    
    public void setScaleFactor(double f) {
        // Applies to whichever item the window last reported as clicked.
        myWindow.getLastClickedItem().setScaleFactor(f);
    }
    
    /**
     * Removes at most one item, the one the window last reported as clicked. It releases that
     * item's color and drops its host group once the group is empty. Polling pauses when the count
     * reaches zero.
     */
    public boolean removeItem() {
        boolean result = false;
        
        synchronized (itemsToDisplay) {
            Iterator iter;
            PerfDataItem item, lastClickedItem = myWindow.getLastClickedItem();
            
            iter = itemsToDisplay.iterator();
            
            while ((result == false) && iter.hasNext()) {
                PerfItem perfItem = (PerfItem)iter.next();
                
                item = perfItem.findItem(lastClickedItem);
                
                if (item == null)
                    continue;
                
                item.removeColor();
                perfItem.itemsForHost.remove(item);
                
                if (perfItem.itemsForHost.size() == 0)
                    itemsToDisplay.remove(perfItem);
                
                result = true;
                numItems--;
                break;
            }
            
            if (result == true)
                updateTable();
        }
        
        if (numItems <= 0) 
            pausePerf(true);
            
        return result;
    }
    
    /**
     * Unlike pausePerf, this leaves the window's pause button and numItems as they are.
     */
    public void close() {
        suspended = true;
        
        synchronized (itemsToDisplay) {
            itemsToDisplay.clear();
        }
    }
    
    private void updateTable() {
        synchronized (itemsToDisplay) {
            myWindow.updateTable(itemsToDisplay);
        }
    }
    
    /**
     * Clears every host group, zeroes the count, redraws an empty table, pauses polling and
     * empties PerfWin's color pool.
     */
    public void reset() {
        synchronized (itemsToDisplay) {
            itemsToDisplay.clear();
            numItems = 0;
            myWindow.updateTable(itemsToDisplay);
            pausePerf(true);
            PerfWin.clearColors();
        } 
    }
    
    public void show() {
        myWindow.show();
        
        // Restores an iconified window, so the user sees it rather than only its icon.
        if (myWindow.getState() == Frame.ICONIFIED) {
            myWindow.setState(Frame.NORMAL);
        } 
    }
    
    public boolean isVisible() {
        return myWindow.isVisible();
    }
    
    public void hide() {
        myWindow.hide();
    }
    
    /**
     * Keeps the window's pause button in step with the flag the polling loop reads.
     */
    public void pausePerf(boolean b) {
        suspended = b;
        myWindow.setPauseBtn(b);
    }
    
    public boolean getPaused() {
        return suspended;
    }
    
    public void start() {
        thrd.start();
    }
}
