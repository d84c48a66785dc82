/**
 * Builds a configuration snapshot for one or more storage agents and renders it as text. The
 * constructor taking a BinMsgHolder parses each valid message with the byte-array constructor,
 * then feeds the results in order to combineData. The first agent seeds the totals, settings, host
 * name, cluster info and subsystem array, and later agents append their subsystems and add to the
 * totals. Settings hold -2 while unknown and -1 once merged agents disagree. The String
 * constructor reads a different fixed-width layout for a single agent. update swaps in a newer
 * snapshot and reports whether counts, host name or subsystems changed.
 */
public class AgentConfigData{

    /**
     * One entry per valid agent after merging, in message order; the parsing constructors fill a
     * single entry.
     */
    public VerInfo[] verInfo; 
    
    /**
     * combineData seeds this from the first agent's API version and then lowers it to any smaller
     * nonzero version; the String constructor sets it to the major version.
     */
    public short apiLCD; // Init to 0
    
	public String toString(){
		String s = new String("AgentConfigData:\n");
		// The apiVersion line comes from the first agent only.
		if (verInfo.length > 0)
		    s +="\tapiVersion = "+verInfo[0].apiVersion+"\n";
		for (int i=0;i<verInfo.length;i++){
			s+="\tAgent "+i+"\n";
			if (verInfo[i] != null)
			    s+=verInfo[i].toString()+"\n";
			else s+="null\n";
		}

		s+= (hostName!=null?("\thostName      = "+hostName+"\n"):"\thostName      = null\n");
		s+= (clusterInfo!=null?("\tclusterInfo   = "+clusterInfo.toString()+"\n"):"\tclusterInfo   = null\n");
		for (int i=0; raidInfo!=null && i<raidInfo.length;i++){
			s+="\tRaidInfo " + i+"\n";
			s+= (raidInfo[i]!=null?("\t  raidInfo      = "+raidInfo[i].toString()+"\n"):"");
		}
		s+= "\ttotalLuns      = "+totalLuns+"\n";
		s+= "\ttotalSubsys    = "+totalSubsys+"\n";
		s+= "\tsubInfo       = \n";
		
		if (subInfo!=null){
			for (int i=0;i<subInfo.length;i++){
				s+="\t Subsystem "+i+"\n";
				// A heading is printed for every slot, but its details only when the subsystem
				// reports itself valid.
				if (subInfo[i].isValid())
				    s+=subInfo[i].toString();
			}
		} else s+= "\t Subsystem = null\n";
		return s;
	}    
    
    /**
     * These four settings hold 0 or 1 in the String form and the raw signed byte in the binary
     * form, -2 while unknown, and -1 after merging agents that disagree.
     */
    public int    loadDistribution;
    public int    loadDistributionValue;
    public int    autoFailback;
    public int    pathVerification;
    public int    totalSubsys;
    public int    totalLuns;
    /**
     * The String layout always reads exactly this many subsystem slots, whatever totalSubsys says.
     */
    public static final int DECRAID_MAX_SUBSYS     = 16;
    /**
     * Width in bytes of each cluster string field in the String layout; four fields at two
     * positions per byte take 4 * 260 * 2 = 2080 positions.
     */
    public static final int MAX_PATH               = 260;
    public ClusterInfo     clusterInfo;
    public RaiDiskInfo[]      raidInfo;
    public String          hostName;
    public SubSysInfo[]    subInfo;
    /**
     * Set only by the no-arg constructor; combineData stores such an agent's version and then
     * skips it.
     */
    private boolean invalid;
    /**
     * Records that combineData has already taken a seed agent.
     */
    private boolean oneAdded;
    
    /**
     * Stores agent temp's version and RAID info at slot index, then either merges its subsystems
     * and settings into this object or, when no seed with subsystems exists yet, copies its fields
     * as the new seed.
     */
    private void combineData(AgentConfigData temp, int index){
        verInfo[index] = temp.verInfo[0];
	    if (temp.invalid) return;
	    raidInfo[index] = temp.raidInfo[0];
	    // While the seed reports zero subsystems this test fails, so each later agent overwrites
	    // the seed fields until one with subsystems arrives.
	    if (oneAdded&&(totalSubsys!=0)){
		    // The limits in raidInfo are assumed to be the same
		    // for all agents; only the subsystems are merged.
		    if (temp.totalSubsys == 0) return;
		    // For example, 2 existing and 3 incoming subsystems give a 5-slot array, with the
		    // incoming ones at slots 2 to 4.
		    SubSysInfo[] tempSub = new SubSysInfo[subInfo.length + temp.subInfo.length];
		    int i=0;
		    for (i=0; i<subInfo.length; i++)
		        tempSub[i] = subInfo[i];
		    for (int start=i, c=0; c<temp.subInfo.length;c++)
		        tempSub[start+c] = temp.subInfo[c];
		    subInfo=tempSub;
		    totalSubsys+=temp.totalSubsys;
		    totalLuns+=temp.totalLuns;
		    // A -2 on this side adopts all four incoming settings, and a -2 incoming leaves them
		    // untouched.
		    if (loadDistribution==-2){
		        loadDistribution=temp.loadDistribution;
		        autoFailback = temp.autoFailback;
		        pathVerification = temp.pathVerification;
		        loadDistributionValue = temp.loadDistributionValue;
		    } else if (temp.loadDistribution==-2){
		        // Noop!
		    } else {
		        // each setting becomes -1 when the agents disagree
		        if (loadDistribution!=temp.loadDistribution)
		            loadDistribution=-1;
		        if (autoFailback!=temp.autoFailback)
		            autoFailback=-1;
		        if (pathVerification!=temp.pathVerification)
		            pathVerification =-1;
		        if (loadDistributionValue!=temp.loadDistributionValue)
		            loadDistributionValue=-1;
		    }
		    // For example, with apiLCD 5, an incoming 3 lowers it to 3, while an incoming 0 leaves
		    // it at 5.
		    if (apiLCD==0)
		        apiLCD=temp.verInfo[0].apiVersion;
		    else if ((temp.verInfo[0].apiVersion<apiLCD) &&
		        (temp.verInfo[0].apiVersion!=0))
		        apiLCD=temp.verInfo[0].apiVersion;
	    } else {
		    totalSubsys  = temp.totalSubsys;
		    totalLuns = temp.totalLuns;
		    loadDistribution=temp.loadDistribution;
		    loadDistributionValue=temp.loadDistributionValue;
		    autoFailback=temp.autoFailback;
		    pathVerification=temp.pathVerification;
		    clusterInfo = temp.clusterInfo;
		    hostName = temp.hostName;
		    subInfo  = temp.subInfo;
		    apiLCD = verInfo[index].apiVersion;
		    oneAdded=true;
	    }
	    
	}
    
	/**
	 * Placeholder with one default version entry, marked invalid, with every setting at -2 for
	 * unknown.
	 */
	AgentConfigData(){
		verInfo = new VerInfo[1];
		verInfo[0]=new VerInfo();
		invalid = true;
		loadDistributionValue = -2;
		pathVerification = -2;
		autoFailback = -2;
		loadDistribution = -2;
	}
	
    /**
     * dat is packed densely with j, so it has no gaps for invalid items. verInfo and raidInfo must
     * be allocated before the merge loop because combineData writes into them by index.
     */
    AgentConfigData(BinMsgHolder bmh){
    	invalid = false;
    	oneAdded = false;
    	AgentConfigData[] dat = new AgentConfigData[bmh.numValidItems()];
    	for (int i=0, j=0; i<bmh.numItems();i++){
    	    if (bmh.isValid(i))
    	        dat[j++]=new AgentConfigData(bmh.getMsg(i), i);
    	}
    	raidInfo = new RaiDiskInfo[bmh.numValidItems()];
    	verInfo  = new VerInfo[bmh.numValidItems()];
    	for (int agentCount=0;agentCount<dat.length;agentCount++)
    	    combineData(dat[agentCount], agentCount);
    }
    
    AgentConfigData(byte[] bytes, int apiVer){
		// Parses one agent's binary configuration message.
		BinUtil.getBinaryLong(bytes,0);
		int pos=4;
		if (bytes[7]=='M'&&bytes[6]=='S'
		    &&bytes[5]=='D'&&bytes[4]!=' ') {
		}
		
		// The version shorts start at offset 8, after the 8-byte header.
		pos+=4;
		short major = BinUtil.getBinaryShort(bytes,pos); pos+=2;
		short minor = BinUtil.getBinaryShort(bytes,pos); pos+=2;
		short build = BinUtil.getBinaryShort(bytes,pos); pos+=2;
		short aVersion = BinUtil.getBinaryShort(bytes,pos); pos+=2;
		verInfo = new VerInfo[1];
		verInfo[0] = new VerInfo(major, minor, build, aVersion, apiVer);
		
		// Trace: cluster type at 16 to 20 and address length at 20 to 22; a zero length gives a
		// null address and leaves the string count at 22.
		long clusterType = BinUtil.getBinaryLong(bytes,pos); pos+=4;
		short ShortLen		= BinUtil.getBinaryShort(bytes,pos); pos+=2;
		String clusterAddr;
		if (ShortLen==0) clusterAddr=null;
		else {
	    	clusterAddr = new String(bytes,pos,ShortLen);
	    	pos+=ShortLen;
	    }
	    short RainfoStringLen = BinUtil.getBinaryShort(bytes,pos); pos+=2;
		String[] rainfoStrings = null;
		
		// A single length follows the count and applies to every string. For example, a count of 3
		// with length 10 consumes 2 + 2 + 30 bytes.
		if (RainfoStringLen!=0){
   	    	ShortLen = BinUtil.getBinaryShort(bytes,pos); pos+=2;
	    	rainfoStrings = new String[RainfoStringLen];
		    for (int i=0;i<RainfoStringLen;i++){
	       	    rainfoStrings[i]=new String(bytes,pos,ShortLen);
	       	    pos+=ShortLen;
	    	}
		}
		clusterInfo=new ClusterInfo(rainfoStrings,RainfoStringLen,clusterType,clusterAddr);
		ShortLen = BinUtil.getBinaryShort(bytes,pos); pos+=2;
		if (ShortLen!=0){
		    hostName = new String(bytes,pos,ShortLen);
		    pos+=ShortLen;
		} else hostName = new String("unknown");
		
		raidInfo = new RaiDiskInfo[1];
		raidInfo[0] = new RaiDiskInfo();
		raidInfo[0].apiVersion = BinUtil.getBinaryLong(bytes,pos);pos+=4;
		raidInfo[0].driverVerMajor = BinUtil.getBinaryShort(bytes,pos);pos+=2;
		raidInfo[0].driverVerMinor = BinUtil.getBinaryShort(bytes,pos);pos+=2;
		raidInfo[0].driverVerBuild = BinUtil.getBinaryShort(bytes,pos);pos+=2;
		raidInfo[0].maxPaths      = BinUtil.getBinaryLong(bytes,pos);pos+=4;
		raidInfo[0].maxLUNs       = BinUtil.getBinaryLong(bytes,pos);pos+=4;
		raidInfo[0].maxSubSys     = BinUtil.getBinaryLong(bytes,pos);pos+=4;
		raidInfo[0].maxRemoteNodes= BinUtil.getBinaryLong(bytes,pos);pos+=4;
		raidInfo[0].totalPorts    = BinUtil.getBinaryLong(bytes,pos);pos+=4;
		raidInfo[0].totalSubSys   = BinUtil.getBinaryLong(bytes,pos);pos+=4;
		// The wire counts are longs and are narrowed to int for the totals.
		totalSubsys = (int)raidInfo[0].totalSubSys;
		raidInfo[0].totalLUNs     = BinUtil.getBinaryLong(bytes,pos);pos+=4;
		totalLuns= (int)raidInfo[0].totalLUNs;
		// One byte feeds the flag as nonzero and, through the chained assignment, the raw value
		// into both load-distribution fields and raidInfo's value; pos advances only once.
		raidInfo[0].loadDistribution = (bytes[pos]!=0);
		raidInfo[0].loadDistributionValue = loadDistributionValue = loadDistribution =bytes[pos++];
		raidInfo[0].autoFailback     = (bytes[pos]!=0);autoFailback = bytes[pos++];
		raidInfo[0].pathVerification = (bytes[pos]!=0); pathVerification= bytes[pos++];
		raidInfo[0].timeInterval           = BinUtil.getBinaryLong(bytes,pos); pos+=4;
		raidInfo[0].timeQuantum            = BinUtil.getBinaryLong(bytes,pos); pos+=4;
		raidInfo[0].retryDefault            = BinUtil.getBinaryLong(bytes,pos); pos+=4;
		raidInfo[0].thrashThreshold        = BinUtil.getBinaryLong(bytes,pos); pos+=4;
		raidInfo[0].verboseEventLogging     = BinUtil.getBinaryLong(bytes,pos); pos+=4;
		// A negative count, or one larger than the bytes left, throws before the array is
		// allocated, so the allocation never exceeds the buffer length.
		if (raidInfo[0].totalSubSys < 0 || raidInfo[0].totalSubSys > bytes.length - pos)
		    throw new IllegalArgumentException("subsystem count out of range: " + raidInfo[0].totalSubSys);
		subInfo = new SubSysInfo[(int)raidInfo[0].totalSubSys];
		for (int subCount=0;subCount<raidInfo[0].totalSubSys;subCount++){
		    subInfo[subCount] = new SubSysInfo();
		    // The value setData returns is added to pos, so each subsystem starts where the
		    // previous one ended.
		    pos += subInfo[subCount].setData(bytes, pos);
		}
		
	}

    /**
     * Reads a fixed-width layout in which pos advances 4 per short, 8 per long and 2 per byte.
     */
    AgentConfigData(String info){
		  int pos=0;
		          subInfo = new SubSysInfo[DECRAID_MAX_SUBSYS];
                  invalid = false;
                  
                  // major sits at position 0, minor at 4 and build at 8, and a 4-position gap then
                  // brings the cluster type to 16.
                  short major = BinUtil.getShort(info, pos); pos+=4;
                  short minor = BinUtil.getShort(info, pos); pos+=4;
                  short build = BinUtil.getShort(info, pos); pos+=4;
                  verInfo = new VerInfo[1];
					          // The major version also fills the agent-version slot, and the API
					          // argument is 0.
					          verInfo[0] = new VerInfo(major,minor,build,major,0);
					          apiLCD = major;
					          pos+=4;
                  
                  long clusterType = BinUtil.getLong(info,pos); pos+=8;
                  byte[] clusterAddr= new byte[MAX_PATH];
                  byte[] rainfoString1= new byte[MAX_PATH];
                  byte[] rainfoString2= new byte[MAX_PATH];
                  byte[] rainfoString3= new byte[MAX_PATH];
                  // The four 260-byte fields are laid out one after another, so field k starts at
                  // pos + k * 520 and byte i of it sits at 2*i beyond that.
                  for (int i=0;i<MAX_PATH;i++){
                      clusterAddr[i] = BinUtil.getByte(info,pos + 2*i);
							        rainfoString1[i] = BinUtil.getByte(info, pos+ (MAX_PATH*2) + 2*i);
							        rainfoString2[i] = BinUtil.getByte(info, pos+ (MAX_PATH*4) + 2*i);
							        rainfoString3[i] = BinUtil.getByte(info, pos+ (MAX_PATH*6) + 2*i);
    	            }
                  pos+=2080;
                  clusterInfo=new ClusterInfo(clusterAddr,rainfoString1,rainfoString2,rainfoString3,clusterType);
                  raidInfo = new RaiDiskInfo[1];
                  raidInfo[0] = new RaiDiskInfo();
                  
									raidInfo[0].apiVersion=BinUtil.getLong(info, pos);    pos+=8;
									raidInfo[0].driverVerMinor =BinUtil.getShort(info, pos);  pos+=4;
				    raidInfo[0].driverVerMajor =BinUtil.getShort(info, pos);  pos+=4; // minor precedes major in this layout
				    raidInfo[0].maxPaths      =BinUtil.getLong(info, pos);   pos+=8;
				    raidInfo[0].maxLUNs        =BinUtil.getLong(info, pos);   pos+=8;
				    raidInfo[0].maxSubSys      =BinUtil.getLong(info, pos);   pos+=8;
				    raidInfo[0].maxRemoteNodes  =BinUtil.getLong(info, pos);   pos+=8;
				    raidInfo[0].totalPorts    =BinUtil.getLong(info, pos);   pos+=8;
				    raidInfo[0].totalSubSys    =BinUtil.getLong(info, pos);   pos+=8;
				    raidInfo[0].totalLUNs  =BinUtil.getLong(info, pos);   pos+=8;
				    totalSubsys=(int)raidInfo[0].totalSubSys;
				    totalLuns=(int)raidInfo[0].totalLUNs;
				    // Each boolean occupies 2 positions and is mirrored as 1 or 0 into the
				    // matching setting.
				    raidInfo[0].loadDistribution =BinUtil.getBool(info, pos);pos+=2;
				    if (raidInfo[0].loadDistribution)
				        loadDistribution = 1;
				    else loadDistribution = 0;
				    raidInfo[0].autoFailback =BinUtil.getBool(info, pos); pos+=2;
				    if (raidInfo[0].autoFailback)
				        autoFailback = 1;
				    else autoFailback = 0;
				    
				    raidInfo[0].pathVerification =BinUtil.getBool(info, pos);pos+=2;
				    if (raidInfo[0].pathVerification)
				        pathVerification = 1;
				    else pathVerification = 0;
				    // Skips 2 positions after the three booleans before the timing longs.
				    pos+=2;
				    raidInfo[0].timeInterval   =BinUtil.getLong(info, pos);   pos+=8;
				    raidInfo[0].timeQuantum   =BinUtil.getLong(info, pos);   pos+=8;
				    raidInfo[0].retryDefault    =BinUtil.getLong(info, pos);   pos+=8;
				    raidInfo[0].thrashThreshold  =BinUtil.getLong(info, pos);   pos+=8;
				    raidInfo[0].verboseEventLogging =BinUtil.getLong(info, pos);   pos+=8;
		            
		      	// The 80-byte host name spans 160 positions.
		      	byte[] hostNameBytes = new byte[80];
				      for (int i=0;i<80;i++)
						      hostNameBytes[i]=BinUtil.getByte(info, pos+2*i);
					      hostName=new String(hostNameBytes);
                  pos+=160;
                  
							    byte[] controller1Bytes = new byte[16];
							    byte[] controller2Bytes = new byte[16];
                  // Each slot takes 16 + 32 + 32 + 8 + 8 = 96 positions. The 16 ID characters are
                  // read raw, and the two 16-byte serials are read from offsets 0 and 32 after the
                  // ID.
                  for (int i=0;i<DECRAID_MAX_SUBSYS;i++){
                      subInfo[i]=new SubSysInfo();
                      subInfo[i].subsysID.setID(info.substring(pos,pos+16));
                      pos+=16;
                      for (int j=0;j<16;j++){
							          controller1Bytes[j] = BinUtil.getByte(info, pos+ 2*j);
							          controller2Bytes[j] = BinUtil.getByte(info,pos + 2*j +32);
								      }
                      subInfo[i].controller1SN=new String(controller1Bytes);
							        pos+=32;
							        subInfo[i].controller2SN=new String(controller2Bytes);
							        pos+=32;
							        // The serials are ordered so that controller1SN is the larger
							        // one ignoring case. For example, "a1" and "B2" are swapped,
							        // leaving "B2" first.
							        if (subInfo[i].controller1SN.compareToIgnoreCase(subInfo[i].controller2SN)<0){
								          String hold = subInfo[i].controller1SN;
								          subInfo[i].controller1SN = subInfo[i].controller2SN;
								          subInfo[i].controller2SN = hold;
							        }
							        subInfo[i].serialNumbers = new String[2];
            				    subInfo[i].serialNumbers[0] = subInfo[i].controller1SN;
            				    subInfo[i].serialNumbers[1] = subInfo[i].controller2SN;
							        subInfo[i].numberOfLUNs=BinUtil.getLong(info, pos); pos+=8;
							        // Skips 8 positions after the LUN count.
							        pos+=8;
							        
                  }
	    }
    
    /**
     * Returns true when the subsystem count, LUN count or host name differ, or when any of the
     * first totalSubsys subsystems differs. All public state is then replaced either way. hostName
     * must be non-null here.
     */
    public boolean update(AgentConfigData newConfig){
        boolean returnValue=false;
        if (totalSubsys != newConfig.totalSubsys) returnValue = true;
        if (totalLuns != newConfig.totalLuns) returnValue = true;
        if (!hostName.equals(newConfig.hostName)) returnValue=true;
        // the subsystems are compared only while the counts agree
        for (int i=0; !returnValue && i< totalSubsys; i++){
            // This loop runs only when both counts matched, so indexing newConfig.subInfo up to
            // totalSubsys follows its own reported count.
            if (!subInfo[i].same(newConfig.subInfo[i])){
                returnValue=true;
                break;
            }
        }
        
        // These assignments share newConfig's arrays and objects by reference; invalid and
        // oneAdded keep their old values.
        verInfo = newConfig.verInfo;
        clusterInfo = newConfig.clusterInfo;
        raidInfo = newConfig.raidInfo;
        hostName = newConfig.hostName;
        subInfo = newConfig.subInfo;
        apiLCD = newConfig.apiLCD;
        totalSubsys = newConfig.totalSubsys;
        totalLuns = newConfig.totalLuns;
        loadDistribution = newConfig.loadDistribution;
        loadDistributionValue = newConfig.loadDistributionValue;
        autoFailback = newConfig.autoFailback;
        pathVerification = newConfig.pathVerification;
        return returnValue;
    }
    
    /**
     * Any nonzero cluster status counts as membership.
     */
    public boolean isClusterMember(){
    	return(clusterInfo.status!=0);
    }
}
