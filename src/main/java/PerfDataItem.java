/*
 * Tracks one performance counter, identified by type and id, for charting. It holds a color taken
 * from PerfWin's pool and a history of up to 50 samples stored newest first. It also keeps running
 * minimum and maximum values and a scale factor that computes itself on first use.
 */
import java.awt.Color;
import java.util.LinkedList;

public class PerfDataItem {
    public int type;
    public String id;
    public long data;
    public String desc;
    public String longID;
    private Color color;
    private LinkedList history;
    public long maxValue;
    public long minValue;
    double scaleFactor;
    public Quad quad;
    public int level;
    public Object associatedObj;
    
    static final int HISTORY_SIZE = 50;
    
    /**
     * The full constructor allocates the history and reserves a color; -1.0 for the scale factor
     * means "compute on first use".
     */
    PerfDataItem(int t, String i, String d, String longId, Quad q, int l, Object obj) {
        super();
        type = t;
        id = i;
        data = 0;
        desc = d;
        longID = longId;
        history = new LinkedList();
        maxValue = 0;
        color = PerfWin.findAColor();
        scaleFactor = -1.0; 
        quad = q;
        level = l;
        associatedObj = obj;
    }
    
    /**
     * This form leaves history and color unset, so such an item can only carry a data value;
     * addToHistory(PerfDataItem) reads nothing but that data.
     */
    PerfDataItem(int t, String i, long d) {
        super();
        type = t;
        id = i;
        data = d;
        desc = "";
    }
    
    PerfDataItem(PerfDataItem item) {
        super();
        type = item.type;
        id = item.id;
        data = item.data;
        desc = item.desc;
        longID = item.longID;
        color = item.color;
        // The history list is cloned so the copy records samples on its own; the Long entries
        // inside are shared.
        history = (LinkedList)item.history.clone();
        maxValue = item.maxValue;
        minValue = item.minValue;
        scaleFactor = item.scaleFactor;
        quad = item.quad;
        level = item.level;
        associatedObj = item.associatedObj;
    }

    public Color getColor() {
        return color;
    }
    
    public String toString() {
        return ("Type: " + type + ", Id: " + id + ", Data: " + data);
    }
    
    /**
     * Identity is type plus id only, so a fresh result item matches the tracked item it reports
     * on.
     */
    public boolean equals(PerfDataItem other) {
        return ((type == other.type) && id.equals(other.id));
    }
    
    public boolean equals(Object obj) {
        boolean is = false;
        
        if (obj instanceof PerfDataItem) {
            PerfDataItem other = (PerfDataItem)obj;
            is = ((type == other.type) && id.equals(other.id));
        }
        
        return is;
    }
    
    /**
     * Returns this item's color to PerfWin's pool; call it when the item is dropped from display.
     */
    public void removeColor() {
        PerfWin.removeColor(color);
    }
    
    public void addToHistory(PerfDataItem item) {
        addToHistory(item.data);
    }
    
    /**
     * A new sample goes to the front, and the oldest is dropped once more than 50 are held. The
     * first sample sets both min and max. Min and max are not recomputed when old samples fall
     * off, so they cover every sample added.
     */
    private void addToHistory(long d) {
        Long newEntry = new Long(d);

        history.addFirst(newEntry);
        
        if (history.size() > HISTORY_SIZE) {
            history.removeLast();
        }
        
        if (history.size() == 1) {
            minValue = d;
            maxValue = d;
        } else {
            if (d > maxValue)
                maxValue = d;
            if (d < minValue)
                minValue = d;
        }
    }
    
    public int getNumSamples() {
        return history.size();
    }
    
    /**
     * Index 0 is the newest sample, and an index past the end returns 0.
     */
    public long getSampleAt(int index) {
        long result = 0;
        
        if (index < history.size())
            result = ((Long)history.get(index)).longValue();
        
        return result;
    }
    
    public long getMaxValue() {
        return maxValue;
    }
    
    public long getLastEntry() {
        long result = 0;
        
        if (history.size() > 0)
            result = ((Long)history.getFirst()).longValue();
        
        return result;
    }
    
    public double getScaleFactor() {
        double result = scaleFactor;
        
        if (scaleFactor == -1.0) 
            result = doAutoScale();
        
        return result;
    }
    
    /**
     * Finds the power of ten matching maxValue and caches it. For maxValue 4500, barLength steps
     * 450, 45, 4 and the factor becomes 1000. A maxValue of 0 returns 1.0 without caching, so the
     * next call tries again.
     */
    public double doAutoScale() {
        double result = scaleFactor;
        
        if (scaleFactor == -1.0) {
            long barLength = maxValue;
            
            if (maxValue != 0) {
                scaleFactor = 1.0;
        
                while (barLength > 10) {
                    barLength = barLength / 10;
                    scaleFactor *= 10;
                }

                result = scaleFactor;
            } else
                result = 1.0;
        }
        
        return result;
    }
    
    /**
     * Passing -1.0 restores automatic scaling on the next getScaleFactor call.
     */
    public void setScaleFactor(double f) {
        scaleFactor = f;
    }
}
