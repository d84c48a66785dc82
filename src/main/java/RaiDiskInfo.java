/**
 * Plain holder of driver limits, counts, switches and timing values. The class sets none of its
 * fields itself; they are filled from outside, and toString formats them as a tab-indented dump
 * with one field per line.
 */
class RaiDiskInfo {

    /**
     * Unsigned counts and versions are kept in long and short fields as plain values, with no
     * range checks.
     */
    public long apiVersion;
    public short driverVerMinor;
    public short driverVerMajor;
    public short driverVerBuild;
    public long maxPaths;
    public long maxLUNs;
    public long maxSubSys;
    public long maxRemoteNodes;
    public long totalPorts;
    public long totalSubSys;
    public long totalLUNs;
    public boolean loadDistribution;
    public boolean autoFailback;
    public boolean pathVerification;
    public int loadDistributionValue;

    public long timeInterval;
    public long timeQuantum;
    public long retryDefault;
    public long thrashThreshold;
    public long verboseEventLogging;

    /**
     * Lists every field except driverVerBuild and loadDistributionValue, each indented with two
     * tabs under a one-tab heading.
     */
    public String toString () {
    	String s = new String ("\tRaiDiskInfo:\n");
    	s = s +
    		 "\t\tapiVersion           = "+apiVersion    +"\n" +
    		 "\t\tdriverVerMinor       = "+driverVerMinor+"\n" +
    		 "\t\tdriverVerMajor       = "+driverVerMajor+"\n" +
    		 "\t\tmaxPaths             = "+maxPaths+"\n" +
    		 "\t\tmaxLUNs              = "+maxLUNs+"\n" +
    		 "\t\tmaxSubSys            = "+maxSubSys+"\n" +
    		 "\t\tmaxRemoteNodes       = "+maxRemoteNodes+"\n" +
    		 "\t\ttotalPorts           = "+totalPorts+"\n" +
    		 "\t\ttotalSubSys          = "+totalSubSys+"\n" +
    		 "\t\ttotalLUNs            = "+totalLUNs+"\n" +
    		 "\t\tloadDistribution     = "+loadDistribution+"\n" +
    		 "\t\tautoFailback         = "+autoFailback+"\n" +
    		 "\t\tpathVerification     = "+pathVerification+"\n" +

    		 "\t\ttimeInterval         = "+timeInterval+"\n" +
    		 "\t\ttimeQuantum          = "+timeQuantum+"\n" +
    		 "\t\tretryDefault         = "+retryDefault+"\n" +
    		 "\t\tthrashThreshold      = "+thrashThreshold+"\n" +
    		 "\t\tverboseEventLogging  = "+verboseEventLogging+"\n";

    		 return (s);
    }
}
