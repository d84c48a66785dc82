/*
 * Answers queries about a set of hosts and the storage they see, held in one array of HostInfo
 * indexed by host number and walked downward through subsysInfo[s], agentLunData[l] and
 * lunData.paths[path]. A Quad bundles these four indices, and most methods have a Quad overload
 * that unpacks it and delegates to the int form. The find methods scan live hosts and return
 * Vectors of Quads or host names. The failed and degraded checks build on those searches, rolling
 * path state up from LUN to subsystem, controller and host. The array is the only shared state:
 * setters write into the HostInfo entries it holds, and delete replaces it with a shorter copy.
 */
import java.util.Iterator;
import java.util.Vector;

public class HostObject extends Object
{
	/**
	 * Slot p is host number p, the same index stored in Quad.host; slots may be null, which
	 * isAlive, hostPresent and hostInfo(String) check for.
	 */
	public HostInfo[] hostInfo;

    public HostObject(HostInfo[] p_hostInfo)
	{
		hostInfo = p_hostInfo;
	}

	public ClientComm cc(Quad q)
	{
		return cc(q.host);
	}
	public ClientComm cc(int p)
	{
    	ClientComm myCC = null;
		// A p at or past the end of the array yields null instead of an exception.
		if (p < hostInfo.length)
			myCC = hostInfo[p].cc;
		return myCC;
	}
	/**
	 * False both for an index past the end and for an empty slot; only an existing entry is asked
	 * whether it is alive.
	 */
	public boolean isAlive(int p)
	{
		boolean alive = false;
		if ((p < hostInfo.length) && (hostInfo[p] != null))
			alive = hostInfo[p].isAlive();
		return alive;
	}
	public void kill(int p)
	{
		// No range or null check here or in resurrect, so p must name an existing, non-null entry.
		hostInfo[p].kill();
	}
	public void resurrect(int p)
	{
		hostInfo[p].resurrect();
	}
	public boolean hostPresent(int p)
	{
		// Unlike isAlive, this reports only whether a slot exists and is filled, whatever the
		// host's alive state.
		if (p >= hostInfo.length)
			return false;
		else
			return (hostInfo[p] != null);
	}
	public HostInfo hostInfo(int p)
	{
		return hostInfo[p];
	}
	public HostInfo hostInfo(String p)
	{
		// Linear scan that skips empty slots and returns the first entry whose name equals p, or
		// null when none does.
		HostInfo h = null;
		for (int i = 0; i < hostInfo.length; i++)
		{
			if (null == hostInfo[i])
				continue;
			if (hostInfo[i].name.equals(p))
			{
				h = hostInfo[i];
				break;
			}
		}

		return h;
	}
	public int numHosts()
	{
		return hostInfo.length;
	}

	/**
	 * Returns a Vector of Quads
	 */
	public Vector findHostsWithLun(LunID lunID)
	{
		// One Quad is added per matching LUN, so a host that sees the LUN in two subsystems
		// contributes two Quads; the path index is always 0.
		Vector returnVector = new Vector();

		for (int i=0; i < hostInfo.length; i++)
		{
			if (isAlive(i))
			{
				for (int s = 0; s < totalSubsys(i); s++)
				{
					// totalLuns returns 0 when the subsystem data cannot be read, so such a
					// subsystem is simply skipped.
					long tmpCount = totalLuns(i, s);
					for (int l=0; l < tmpCount; l++)
					{
						if (lunID.equals(lunID(i, s, l)))
							returnVector.add(new Quad(i,s,l,0));
					}
				}
			}
		}
		return returnVector;
	}
	/**
	 * Returns a Vector of Strings (Host Names)
	 */
	public Vector findHostsWithSubsys(SubSysID subID)
	{
		// The break after a match means each host name appears at most once, even if the subsystem
		// ID occurs twice on that host.
		Vector returnVector = new Vector();

		for (int i=0; i < hostInfo.length; i++)
		{
			if (isAlive(i))
			{
				for (int s = 0; s < totalSubsys(i); s++)
				{
					if (subID.equals(subsysID(i,s)))
					{
						returnVector.add(hostInfo[i].name);
						break;
					}
				}
			}
		}
		return returnVector;
	}

	/**
	 * Returns a Vector of Quads
	 */
	public Vector findHostQuadsWithSubsys(SubSysID subID)
	{
		// Same search as findHostsWithSubsys, but returns Quad(host, subsys, 0, 0) so callers can
		// index into that host's subsystem directly.
		Vector returnVector = new Vector();

		for (int i=0; i < hostInfo.length; i++)
		{
			if (isAlive(i))
			{
				for (int s = 0; s < totalSubsys(i); s++)
				{
					if (subID.equals(subsysID(i,s)))
					{
						returnVector.add(new Quad(i,s,0,0));
						break;
					}
				}
			}
		}
		return returnVector;
	}
	/**
	 * Returns a Vector of Quads
	 */
	public Vector findHostQuadsWithLun(SubSysID subID, LunID luID)
	{
		// For each live host only the first subsystem with a matching ID is searched, and within
		// it only the first matching LUN is returned.
		Vector returnVector = new Vector();

		for (int i=0; i < hostInfo.length; i++)
		{
			if (isAlive(i))
			{
				for (int s = 0; s < totalSubsys(i); s++)
				{
					if (subID.equals(subsysID(i,s)))
					{
						for (int l=0; l < totalLuns(i,s); l++)
						{
							if (luID.equals(lunID(i, s, l)))
							{
								returnVector.add(new Quad(i,s,l,0));
								break;
							}
						}
						// This break runs whether or not a LUN matched, so later subsystems with
						// the same ID on this host are never searched.
						break;
					}
				}
			}
		}
		return returnVector;
	}


	/**
	 * Returns a Vector of Quads
	 */
	public Vector findHostQuadsWithController(String controllerSN)
	{
		// Serial numbers come from agentInfo.subInfo[s] and are trimmed before comparing; subInfo
		// is indexed with the bound from subsysInfo, so the two arrays are expected to line up.
		Vector returnVector = new Vector();

		for (int i=0; i < hostInfo.length; i++)
		{
			if (isAlive(i))
			{
				long numSubsys = totalSubsys(i);
				AgentConfigData ac = getAgentData(i);
				boolean found = false;
				// The found flag ends the subsystem loop after the first hit, so each host yields
				// at most one Quad.
				for (int s = 0; (s < numSubsys) && !found; s++)
				{
					SubSysInfo sysInfo = ac.subInfo[s];
					for (int c=0; c<sysInfo.numberOfControllers; c++)
					{
						if (controllerSN.equals(sysInfo.serialNumbers[c].trim()))
						{
							returnVector.add(new Quad(i,s,0,0));
							found = true;
							break;
						}
					}
				}
			}
		}
		return returnVector;
	}

	/**
	 * Result is the smallest nonzero apiVersion among entries 1 onward, starting from entry 0's
	 * value. Example: versions 9, 0, 7 give 7; but if entry 0 is 0, no later value is below it and
	 * 0 is returned.
	 */
	public long getAPIVersion(int p)
	{
    	long apiVer = hostInfo[p].agentInfo.verInfo[0].apiVersion;
    	int numSubAgents = hostInfo[p].agentInfo.verInfo.length;
    	for (int i=1; i<numSubAgents; i++)
    	{
	    	long tmpVer = hostInfo[p].agentInfo.verInfo[i].apiVersion;
	    	if ((tmpVer < apiVer) && (tmpVer != 0))
    			apiVer = tmpVer;
    	}
		return apiVer;
	}

	/**
	 * Returns 0 for a host that is not alive. With byOriginal, verIndex is matched against each
	 * entry's original field and 0 is returned when none matches; otherwise verIndex is used as a
	 * direct array index.
	 */
	public long getAPIVersion(int p, int verIndex, boolean byOriginal)
	{
    	long apiVer = 0;
    	if (hostInfo[p].isAlive())
		{
			if (byOriginal)
			{
				for (int i=0; i < hostInfo[p].agentInfo.verInfo.length; i++)
				{
					if (verIndex == hostInfo[p].agentInfo.verInfo[i].original)
					{
						apiVer = hostInfo[p].agentInfo.verInfo[i].apiVersion;
						break;
					}
				}
				return apiVer;
			}
			apiVer = hostInfo[p].agentInfo.verInfo[verIndex].apiVersion;
		}
		return apiVer;
	}

	/**
	 * Checks every host that sees the subsystem of q and returns true as soon as one has an
	 * entry-0 API version from 1 to 7; it looks at entry 0 only, not the minimum from
	 * getAPIVersion.
	 */
	public boolean isAnyoneApi7(Quad q)
	{
		SubSysID subID = subsysID(q);
		Vector hostSubsysQuads = findHostQuadsWithSubsys(subID);
		Iterator h = hostSubsysQuads.iterator();
		while (h.hasNext())
		{
			Quad hostQ = (Quad) h.next();
			if ((hostInfo[hostQ.host].agentInfo.verInfo[0].apiVersion != 0) &&
				(hostInfo[hostQ.host].agentInfo.verInfo[0].apiVersion <= 7))
				return true;
		}

		return false;
	}

	/**
	 * Per-entry strings are joined with newlines and no trailing newline; with no version entries
	 * the result is the empty string.
	 */
	public String getDriverVerString(int p)
	{
		String str = "";
		for (int i=0; i < hostInfo[p].agentInfo.verInfo.length; i++)
		{
			if (i == 0)
				str = getDriverVerString(p, i);
			else
				str = str + "\n" + getDriverVerString(p, i);
		}
		return str;
	}
	public String getDriverVerString(int p, int verIndex)
	{
		return hostInfo[p].getDriverVerString(verIndex);
	}

	public String getAgentVerString(int p)
	{
		String str = "";
		for (int i=0; i < hostInfo[p].agentInfo.verInfo.length; i++)
		{
			if (i == 0)
				str = getAgentVerString(p, i);
			else
				str = str + "\n" + getAgentVerString(p, i);
		}
		return str;
	}
	public String getAgentVerString(int p, int verIndex)
	{
		return hostInfo[p].getAgentVerString(verIndex);
	}
    public String getAgentWedgeVerString(int p, int verIndex)
    {
        return hostInfo[p].get100WedgeVer(verIndex);
    }

	/**
	 * Goes through cc(p), which is null for an index past the end.
	 */
	public String getUberVerString(int p)
	{
		return cc(p).reportUberInfo();
	}

	/**
	 * Any exception, such as a missing agentInfo, yields 0 sub-agents.
	 */
	public int numSubAgents(int p)
	{
		int retVal = 0;
		try
		{
			retVal = hostInfo[p].agentInfo.verInfo.length;
		}
		catch (Exception e) {}
		return retVal;
	}
	/**
	 * AND over every raidInfo entry starting from true, so an empty array gives true and entries
	 * true, false, true give false; any exception gives false. getLoadDistribution and
	 * getAutoFailback follow the same pattern.
	 */
	public boolean getPathVerification(int p)
	{
    	boolean retVal = false;
		try
		{
        	retVal = true;
			for (int i=0; i < hostInfo[p].agentInfo.raidInfo.length; i++)
				retVal &= hostInfo[p].agentInfo.raidInfo[i].pathVerification;
		}
		catch (Exception e)
		{
			retVal = false;
		}
		return retVal;
	}
	public boolean getPathVerification(int p, int s)
	{
		return hostInfo[p].subsysInfo[s].pathVerification;
	}
	/**
	 * Only for live hosts; the value is written to both raidInfo and subsysInfo so the host-wide
	 * getter and the per-subsystem getter report the same setting afterwards.
	 */
	public void setPathVerification(int p, boolean v)
	{
		if (hostInfo[p].isAlive())
		{
			for (int i=0; i < hostInfo[p].agentInfo.raidInfo.length; i++)
				hostInfo[p].agentInfo.raidInfo[i].pathVerification=v;
			for (int i = 0; i < totalSubsys(p); i++)
			{
				hostInfo[p].subsysInfo[i].pathVerification=v;
			}
		}
	}
	public boolean getLoadDistribution(int p)
	{
		boolean retVal = false;
		try
		{
			retVal = true;
			for (int i=0; i < hostInfo[p].agentInfo.raidInfo.length; i++)
				retVal &= hostInfo[p].agentInfo.raidInfo[i].loadDistribution;
		}
		catch (Exception e)
		{
			retVal = false;
		}
		return retVal;
	}
	public boolean getLoadDistribution(int p, int s)
	{
		return hostInfo[p].subsysInfo[s].loadDistribution;
	}
	public void setLoadDistribution(int p, boolean v)
	{
		if (hostInfo[p].isAlive())
		{
			for (int i=0; i < hostInfo[p].agentInfo.raidInfo.length; i++)
				hostInfo[p].agentInfo.raidInfo[i].loadDistribution=v;
			for (int i = 0; i < totalSubsys(p); i++)
			{
				hostInfo[p].subsysInfo[i].loadDistribution=v;
			}
		}
	}
	public boolean getAutoFailback(int p)
	{
		boolean retVal = false;
		try
		{
			retVal = true;
			for (int i=0; i < hostInfo[p].agentInfo.raidInfo.length; i++)
				retVal &= hostInfo[p].agentInfo.raidInfo[i].autoFailback;
		}
		catch (Exception e)
		{
			retVal = false;
		}
		return retVal;
	}
	/**
	 * Unlike the other per-subsystem getters, a failed lookup here returns false instead of
	 * throwing.
	 */
	public boolean getAutoFailback(int p, int s)
	{
		boolean retVal = false;
		try
		{
			retVal = hostInfo[p].subsysInfo[s].autoFailback;
		}
		catch (Exception e) {}
		return retVal;
	}

	public void setAutoFailback(int p, boolean v)
	{
		if (hostInfo[p].isAlive())
		{
			for (int i=0; i < hostInfo[p].agentInfo.raidInfo.length; i++)
				hostInfo[p].agentInfo.raidInfo[i].autoFailback=v;
			for (int i = 0; i < totalSubsys(p); i++)
				hostInfo[p].subsysInfo[i].autoFailback=v;
		}
	}

	/**
	 * safeName reads the name kept in HostInfo itself, while name reads the agent-reported
	 * hostName and falls back to "unknown" when the agent data is missing.
	 */
	public String safeName(int p)
	{
		return hostInfo[p].name;
	}
	public String name(int p)
	{
		String s = "unknown";
		try{s = hostInfo[p].agentInfo.hostName;}
		catch (Exception e) {}
		return s;
	}
	public String operatingSystem(int p)
	{
		if (hostInfo[p].hostType == null)
			return "unknown";
		else
			return hostInfo[p].hostType;
	}
	/**
	 * Any OS string containing neither WINDOWS nor NETWARE, ignoring case, counts as Unix; that
	 * includes "unknown" when hostType is null.
	 */
	public boolean isUnix(int p)
	{
		String os = operatingSystem(p).toUpperCase();
		if ((os.indexOf("WINDOWS") == -1) && (os.indexOf("NETWARE") == -1))
			return true;
		return false;
	}
	public String operatingSystemVer(int p)
	{
		if (hostInfo[p].hostVer == null)
			return "unknown";
		else
			return hostInfo[p].hostVer;
	}

	public String cluster(int p)
	{
		return hostInfo[p].hostCluster;
	}

	/**
	 * hostCluster must not be null here; an empty string means the host is in no cluster.
	 */
	public boolean isClusterMember(int p)
	{
		return !hostInfo[p].hostCluster.equals("");
	}

	public AgentConfigData getAgentData(Quad q)
	{
		return getAgentData(q.host);
	}
	public AgentConfigData getAgentData(int p)
	{
		return hostInfo[p].agentInfo;
	}
	public SubsysConfigData getSubsysData(Quad q)
	{
		return hostInfo[q.host].subsysInfo[q.subsys];
	}
	public SubsysConfigData getSubsysData(int p, int s)
	{
		return hostInfo[p].subsysInfo[s];
	}
	public void setSubsysData(Quad q, SubsysConfigData scd)
	{
		setSubsysData(q.host, q.subsys, scd);
	}
	/**
	 * Replaces the slot in the live array; getSubsysDataArray returns that same array reference,
	 * so writes through either path are visible to every method here.
	 */
	public void setSubsysData(int p, int s, SubsysConfigData scd)
	{
		hostInfo[p].subsysInfo[s] = scd;
	}
	public SubsysConfigData[] getSubsysDataArray(int p)
	{
		return hostInfo[p].subsysInfo;
	}

	public long totalLuns(Quad q)
	{
		return totalLuns(q.host, q.subsys);
	}
	/**
	 * Any lookup failure yields 0, which loops elsewhere treat as a subsystem with no LUNs.
	 */
	public long totalLuns(int p, int s)
	{
    	long total = 0;
		try
		{
        	total = hostInfo[p].subsysInfo[s].totalLUNs;
		}
		catch (Exception e) {}
		return total;
	}

	public long totalSubsys(Quad q)
	{
		return totalSubsys(q.host);
	}

	/**
	 * Returns the length of the SubsysConfigData array rather than the agent's
	 * totalSubsys, and reports when the two differ.
	 */
	public long totalSubsys(int p)
	{
    	long total = 0;
		// Dead hosts report 0 subsystems, so every loop bounded by this method skips them.
		if (isAlive(p))
		{
			try
			{
				if (hostInfo[p].agentInfo.totalSubsys != hostInfo[p].subsysInfo.length)
					System.out.println("Different number of subsystems detected!");

				total = hostInfo[p].subsysInfo.length;
			}
			catch (Exception e) {}
		}
		return total;
	}

	public LunID lunID(Quad quad)
	{
		return lunID(quad.host, quad.subsys, quad.lun);
	}
	public LunID lunID(int p, int s, int l)
	{
		// Nothing is caught here, so callers must keep s and l within the arrays; the search
		// methods do so by bounding l with totalLuns.
		LunID lID = hostInfo[p].subsysInfo[s].agentLunData[l].lunData.lunID;
		return lID;
	}

	public boolean isRA4000(Quad quad)
	{
		return isRA4000(quad.host, quad.subsys);
	}
	public boolean isRA4000(int p, int s)
	{
		// The subsystem is classified by the device class of its first LUN only, so at least one
		// LUN entry must exist.
		return hostInfo[p].subsysInfo[s].agentLunData[0].lunData.devInfo.devClass == 4;
	}

	public long groupID(Quad q)
	{
		return groupID(q.host, q.subsys, q.lun);
	}
	public long groupID(int p, int s, int l)
	{
		long groupID = hostInfo[p].subsysInfo[s].agentLunData[l].lunData.groupID;
		return groupID;
	}

	public boolean validPath(int p, int s, int l, int path)
	{
		try
		{
			// Any exception in the chain, whether a bad index or a null link, ends in false after
			// the diagnostic printout.
			return hostInfo[p].subsysInfo[s].agentLunData[l].lunData.paths[path].isValid();
		}
		catch (Exception e)
		{
			// the lengths are printed as far as the indices reach
			try {
				System.out.println ("    host: "+p+", "+hostInfo.length);
				System.out.println ("    subs: "+s+", "+hostInfo[p].subsysInfo.length);
				System.out.println ("    lun:  "+l+", "+hostInfo[p].subsysInfo[s].agentLunData.length);
				System.out.println ("    path: "+path+", "+hostInfo[p].subsysInfo[s].agentLunData[l].lunData.paths.length);
			} catch (Exception ee) {}
			return false;
		}
	}

	/**
	 * Same lookup as validPath but with kindaValid and no printout; any exception gives false.
	 */
	public boolean kindaValidPath(int p, int s, int l, int path)
	{
		boolean result = false;
        try {
            result = hostInfo[p].subsysInfo[s].agentLunData[l].lunData.paths[path].kindaValid();
        } catch (Exception e) {
		}
        return result;
    }

	public Path getLunPath(int p, int s, int l)
	{
		return hostInfo[p].subsysInfo[s].agentLunData[l].lunData.path;
	}

	public PathState getPathState(Quad q)
	{
		return getPathState(q.host, q.subsys, q.lun, q.path);
	}
	public PathState getPathState(int p, int s, int l, int path)
	{
		return hostInfo[p].subsysInfo[s].agentLunData[l].lunData.paths[path].pathState;
	}

	public AgentLunData getLunData(int p, int s, int l)
	{
		return hostInfo[p].subsysInfo[s].agentLunData[l];
	}
	public AgentLunData getLunData(Quad q)
	{
		return hostInfo[q.host].subsysInfo[q.subsys].agentLunData[q.lun];
	}

	public Path getPath(Quad q)
	{
		return getPath(q.host, q.subsys, q.lun, q.path);
	}
	public Path getPath(int p, int s, int l, int path)
	{
		return hostInfo[p].subsysInfo[s].agentLunData[l].lunData.paths[path].path;
	}

	public RDPath getRDPath(Quad q)
	{
		return hostInfo[q.host].subsysInfo[q.subsys].agentLunData[q.lun].lunData.paths[q.path];
	}

	public RDPath[] getRDPaths(Quad q)
	{
		return getRDPaths(q.host, q.subsys, q.lun);
	}
	public RDPath[] getRDPaths(int p, int s, int l)
	{
		return hostInfo[p].subsysInfo[s].agentLunData[l].lunData.paths;
	}

	public String pathSerialNumber(Quad q)
	{
		return pathSerialNumber(q.host, q.subsys, q.lun, q.path);
	}
	public String pathSerialNumber(int p, int s, int l, int path)
	{
		return hostInfo[p].subsysInfo[s].agentLunData[l].lunData.paths[path].serialNumber;
	}

	public String rdHandle(Quad q)
	{
		return rdHandle(q.host, q.subsys, q.lun);
	}
	public String rdHandle(int p, int s, int l)
	{
		return hostInfo[p].subsysInfo[s].agentLunData[l].lunData.getRdHandle();
	}

	public String controller1SN(Quad q)
	{
		return controller1SN(q.host, q.subsys);
	}
	public String controller1SN(int p, int s)
	{
		// The serial number comes from agentInfo.subInfo rather than subsysInfo; null is replaced
		// with an empty string so callers always receive a non-null value.
		String mySN = hostInfo[p].agentInfo.subInfo[s].controller1SN;
		if (mySN == null)
			mySN = new String();
		return mySN;
	}

	public String controller2SN(Quad q)
	{
		return controller2SN(q.host, q.subsys);
	}
	public String controller2SN(int p, int s)
	{
		String mySN = hostInfo[p].agentInfo.subInfo[s].controller2SN;
		if (mySN == null)
			mySN = new String();
		return mySN;
	}

	/**
	 * Returns null when the subsystem data cannot be read, so callers
	 * must be prepared for a null result.
	 */
	public SubSysID subsysID(int p, int s)
	{
    	SubSysID sID = null;
		try
		{
			return hostInfo[p].subsysInfo[s].subsysID;
		}
		catch (Exception e)
		{
			return sID;
		}
	}
	public SubSysID subsysID(Quad q)
	{
		return subsysID(q.host, q.subsys);
	}

	public boolean pathIsPreferred(Quad q)
	{
		if (hostInfo[q.host].subsysInfo[q.subsys].agentLunData[q.lun].lunData.paths[q.path].pathState.mode == PathState.PM_PREFERRED)
			return true;
		return false;
	}
	public boolean pathIsAlternate(Quad q)
	{
		if (hostInfo[q.host].subsysInfo[q.subsys].agentLunData[q.lun].lunData.paths[q.path].pathState.mode == PathState.PM_ALTERNATE)
			return true;
		return false;
	}
	/**
	 * True when path q shares its serial number with the owner path of the same LUN; a LUN without
	 * an owner path yields false.
	 */
	public boolean pathOnOwnerController(Quad q)
	{
		String pathSN =  hostInfo[q.host].subsysInfo[q.subsys].agentLunData[q.lun].lunData.paths[q.path].serialNumber;
		RDPath ownerPath = getOwner(q.host, q.subsys, q.lun);
		if (ownerPath == null)
			return false;
		return ownerPath.serialNumber.equals(pathSN);
	}
	/**
	 * Returns the first path within getNumPossiblePaths that is valid and flagged owner, or null.
	 * For agents below API 9 that bound is 8, so the paths array must then hold at least 8
	 * entries.
	 */
	public RDPath getOwner(int p, int s, int l)
	{
		LunData tempLD = hostInfo[p].subsysInfo[s].agentLunData[l].lunData;
		int ppaths = getNumPossiblePaths(p, s, l);
		for (int i = 0; i < ppaths; i++)
		{
			if ((tempLD.paths[i].isValid()) && tempLD.paths[i].pathState.owner)
				return tempLD.paths[i];
		}
		return null;
	}
	public boolean pathIsOnline(Quad q)
	{
		return !hostInfo[q.host].subsysInfo[q.subsys].agentLunData[q.lun].lunData.paths[q.path].pathState.offline;
	}
	public boolean pathHasFailed(Quad q)
	{
		return hostInfo[q.host].subsysInfo[q.subsys].agentLunData[q.lun].lunData.paths[q.path].pathState.failed;
	}
	/**
	 * q.path is not used: the answer concerns the LUN, counting valid preferred paths to the same
	 * LUN ID across every live host. Example: two hosts each with one preferred path give a count
	 * of 2 and so false.
	 */
	public boolean pathIsOnlyPreferred(Quad q)
	{
		LunData topLD = hostInfo[q.host].subsysInfo[q.subsys].agentLunData[q.lun].lunData;

		// Count the preferred paths to this lun on all hosts; exactly one is expected
		int preCount = 0;
		for (int p=0; p < hostInfo.length; p++)
		{
			if (isAlive(p))
			{
				for (int s=0; s < totalSubsys(p); s++)
				{
					for (int l=0; l < hostInfo[p].subsysInfo[s].totalLUNs; l++)
					{
						if (hostInfo[p].subsysInfo[s].agentLunData[l].lunData.lunID.equals(topLD.lunID))
						{
							int ppaths = getNumPossiblePaths(p, s, l);
							for (int i=0; i < ppaths; i++)
							{
								// Scanning a LUN's paths stops at the first invalid one, so valid
								// paths are expected to come first in the array.
								if (hostInfo[p].subsysInfo[s].agentLunData[l].lunData.paths[i].isValid())
								{
									if (hostInfo[p].subsysInfo[s].agentLunData[l].lunData.paths[i].pathState.mode == PathState.PM_PREFERRED)
										preCount++;
								}
								else
									break;
							}
						}
					}
				}
			}
		}
		if (preCount == 1)
			return true;
		return false;
	}

	/**
	 * indexOf compares entries to a DispType probe built from the host type and -1; on a match
	 * that entry's display value is returned, otherwise the default 2.
	 */
	public int getDefaultLabel(Quad q, Vector v)
	{
		int mySelIndex = 2;
		int defIndex = v.indexOf(new DispType(hostInfo[q.host].hostType, -1));
		if (defIndex != -1)
		{
			mySelIndex = ((DispType) v.get(defIndex)).display;
		}
		return mySelIndex;
	}

	/**
	 * p must be from 0 to numHosts()-1. Later hosts shift down by one: deleting 1 of 4 gives
	 * new[0]=old0, new[1]=old2, new[2]=old3, so any held Quad or index past p now points at a
	 * different host.
	 */
	public void delete(int p)
	{
		// new host array
		HostInfo[] newHostInfo = new HostInfo[numHosts() - 1];

		// Copy the existing ones before the one to delete
		for (int i=0; i < p; i++)
			newHostInfo[i] = hostInfo[i];

		// Copy the rest of the existing ones after the one to delete
		for (int i=p; i < newHostInfo.length; i++)
			newHostInfo[i] = hostInfo[i+1];

		// Update the new array
		hostInfo = newHostInfo;
	}

	/**
	 * Each host is written as its name, then the agent name in brackets when alive, then ", "; the
	 * last entry also ends with ", ", for example "a[A], b, ".
	 */
	public String toString()
	{
		String retVal = new String();
		int numHosts = numHosts();
		for (int i = 0; i < numHosts; i++)
		{
			retVal = retVal + safeName(i);
			if (isAlive(i))
				retVal = retVal + "[" + name(i).trim() + "]";
			retVal = retVal + ", ";
		}
		return retVal;
	}

	/**
	 * True only when every subsystem on the host has failed; an index past the end counts as
	 * failed.
	 */
	public boolean isHostFailed(int p)
	{
		if (p < hostInfo.length)
		{
			int myTotalSubsys = (int) totalSubsys(p);
			boolean failed;
			int count = 0;
			for (int s = 0; s < myTotalSubsys; s++)
			{
				failed = isSubsystemOnHostFailed(new Quad(p, s, 0, 0));
				if(failed)
					count++;
			}
			// A host with no subsystems, including any dead host since totalSubsys is then 0, is
			// reported as not failed.
			if (myTotalSubsys == 0)
				return false;
			return (count == myTotalSubsys);
		}
		return true;
	}
	public boolean isHostDegraded(int p)
	{
		// Degraded when at least one subsystem is degraded; an index past the end counts as
		// degraded.
		if (p < hostInfo.length)
		{
			int myTotalSubsys = (int) totalSubsys(p);
			boolean degraded;
			int degradedCount = 0;
			for (int s = 0; s < myTotalSubsys; s++)
			{
				degraded = isSubsystemOnHostDegraded(new Quad(p, s, 0, 0));
				if (degraded)
					degradedCount++;
			}
			return (degradedCount > 0);
		}
		return true;
	}

	/**
	 * Starts from true and ANDs the per-host result, stopping at the first host where the
	 * controller is not failed; if no host sees the controller the result stays true.
	 */
	public boolean isControllerFailed(String controllerSN)
	{
		boolean controllerFailed = true;
		Vector hostSubsysWithController;
		hostSubsysWithController = this.findHostQuadsWithController(controllerSN);
		Iterator h = hostSubsysWithController.iterator();
		while(h.hasNext() && controllerFailed)
		{
			Quad q = (Quad) h.next();

			boolean cf = isControllerOnHostFailed(q,controllerSN);
			controllerFailed = controllerFailed && cf;
		}
		return controllerFailed;
	}

	/**
	 * Counts paths whose trimmed serial number equals controllerSN, separating offline and failed
	 * ones; any exception prints a message and reports failure.
	 */
	public boolean isControllerOnHostFailed(Quad q, String controllerSN)
	{
		SubsysConfigData sd;
		long numLuns;
		int numPaths, pathCount = 0, failedPathCount = 0, offlinePathCount = 0, offlineFailedPathCount = 0;
		try
		{
			sd = getSubsysData(q);
			numLuns = sd.totalLUNs;

			for(int l = 0; l < numLuns; l++)
			{
				numPaths = getNumPossiblePaths(q.host,q.subsys,l);
				for(int p = 0; p < numPaths; p++)
				{
					if (sd.agentLunData[l].lunData.paths[p].serialNumber.trim().equals(controllerSN))
					{
						pathCount++;
						if (sd.agentLunData[l].lunData.paths[p].pathState.offline)
						{
							offlinePathCount++;
						}
						if (sd.agentLunData[l].lunData.paths[p].pathState.failed)
						{
							failedPathCount++;
							if (sd.agentLunData[l].lunData.paths[p].pathState.offline)
							{
								offlineFailedPathCount++;
							}
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			System.out.println("Whoops, got to the exception case! " + e.getMessage());
			return true;
		}
		// Only online paths decide the result. Example: 4 paths, 1 offline, and the 3 online ones
		// all failed give onPaths 3 and onFailedPaths 3, so true; when every path is offline
		// onPaths is 0 and the result is false.
		int onPaths = pathCount - offlinePathCount;
		int onFailedPaths = failedPathCount - offlineFailedPathCount;


		if ( onPaths == 0 )
		{
			return false;
		}

        return onPaths ==  0 ? false : (onPaths == onFailedPaths);
	}

	public boolean isControllerDegraded(String controllerSN)
	{
		boolean controllerDegraded = false;
		Vector hostSubsysWithController;
		hostSubsysWithController = this.findHostQuadsWithController(controllerSN);
		Iterator h = hostSubsysWithController.iterator();
		while(h.hasNext() && !controllerDegraded)
		{
			Quad q = (Quad) h.next();

			boolean cd = isControllerOnHostDegraded(q,controllerSN);
			controllerDegraded = controllerDegraded || cd;
		}
		return controllerDegraded;
	}

	/**
	 * Degraded when any path to the controller has failed, offline or not; no exception is caught
	 * here, so lookup errors reach the caller.
	 */
	public boolean isControllerOnHostDegraded(Quad q, String controllerSN)
	{
		SubsysConfigData sd;
		long numLuns;
		int numPaths, failedPathCount = 0;
		sd = getSubsysData(q);
		numLuns = sd.totalLUNs;

		for(int l = 0; l < numLuns; l++)
		{
			numPaths = getNumPossiblePaths(q.host,q.subsys,l);
			for(int p = 0; p < numPaths; p++)
			{
				if (sd.agentLunData[l].lunData.paths[p].serialNumber.trim().equals(controllerSN))
				{
					if (sd.agentLunData[l].lunData.paths[p].pathState.failed)
					{
						failedPathCount++;
					}
				}
			}
		}
		return failedPathCount > 0;
	}

	/**
	 * ANDs isSubsystemOnHostFailed over every host that sees the subsystem and stops at the first
	 * that is not failed; with no such host the result is true.
	 */
	public boolean isSubsystemFailed(SubSysID ssI)
	{
		boolean systemFailed = true;
		Vector hostSubsysWithSubsys;
		hostSubsysWithSubsys = this.findHostQuadsWithSubsys(ssI);
		Iterator h = hostSubsysWithSubsys.iterator();
		while(h.hasNext() && systemFailed)
		{
			Quad q = (Quad) h.next();
			systemFailed = systemFailed && isSubsystemOnHostFailed(q);
		}
		return systemFailed;
	}

	/**
	 * Failed only when every LUN is failed, and failed too when reading the data throws. Example:
	 * 4 LUNs with 4 failed give true, with 3 failed give false.
	 */
	public boolean isSubsystemOnHostFailed(Quad q)
	{
		long  tLuns= 0;
		boolean luFailed;
		int failed = 0;
		try
		{
			tLuns = totalLuns(q);
			for (int i =0; i<tLuns; i++)
			{
				luFailed = isLunFailed(new Quad(q.host, q.subsys, i, 0));
				if (luFailed)
					failed++;
			}
		}
		catch (Exception e)
		{
			return true;
		}
		// A subsystem without luns is not reported as failed
		return tLuns == 0 ? false : failed == tLuns;
	}

/**
 * Returns true if the subsystem is degraded on any host that sees it.
 * @param ssI SubSysID
 * @return Boolean
 */
	public boolean isSubsystemDegraded(SubSysID ssI)
	{
		boolean systemDegraded = false;
		Vector hostSubsysWithSubsys;
		hostSubsysWithSubsys = this.findHostQuadsWithSubsys(ssI);
		Iterator h = hostSubsysWithSubsys.iterator();
		while(h.hasNext() && !systemDegraded)
		{
			Quad q = (Quad) h.next();
			boolean sd = isSubsystemOnHostDegraded(q);
			systemDegraded = systemDegraded || sd;
		}
		return systemDegraded;
	}

	/**
	 * Stops at the first degraded LUN; a subsystem with no LUNs is not degraded.
	 */
	public boolean isSubsystemOnHostDegraded(Quad q)
	{

		boolean luDegraded = false;
		long tLuns = totalLuns(q);
		for (int i =0; i<tLuns; i++)
		{
			luDegraded = luDegraded || isLunDegraded(new Quad(q.host, q.subsys, i, 0));
			if (luDegraded)
				break;
		}
		return luDegraded;
	}

	/**
	* Returns true if every valid path to the Lun is offline or failed, or if the
	* path data cannot be read.
	*
	* @param quad Quad
	* @return boolean
	*
	*/
	public boolean isLunFailed(Quad quad)
	{
		boolean lunFailed = false;
		int valid = 0;
		int offline = 0;
		try
		{
			// Counts paths that are valid or kindaValid over the whole paths array, not the
			// getNumPossiblePaths bound. Example: 3 counted paths, 2 offline and 1 failed, give
			// offline == valid and so true.
			RDPath[] paths = getRDPaths(quad);

			for (int p = 0, len = paths.length; p < len; p++)
			{
				// This only checks if ALL the paths are offline
				if ((paths[p].isValid()) || (paths[p].kindaValid()))
				{
					valid++;
					if (paths[p].pathState.offline || paths[p].pathState.failed)
						offline++;
				}
			}
		}
		catch (Exception e)
		{
			return true;
		}

		// With no counted paths the LUN is reported as not failed, since lunFailed is still false.
		return (valid == 0) ? lunFailed: offline == valid;
	}

	/**
	* Returns true if the Lun is failed on every host.
	*
	* @param quad Quad
	* @return boolean
	*
	*/
	public boolean isLunFailedEverywhere(Quad quad)
	{
		// If no host is found for the LUN, nothing is checked and the result stays true; otherwise
		// it stops at the first host where the LUN is not failed.
		boolean allFailed = true;

		Vector allQuads = findHostQuadsWithLun(subsysID(quad), lunID(quad));
        for (Iterator iter = allQuads.iterator(); iter.hasNext(); ) {
            Quad q = (Quad) iter.next();
            allFailed = allFailed && isLunFailed(q);
            if (allFailed == false)
                break;
        }

		return allFailed;
	}

	/**
	 * Returns true if any valid path to the Lun has failed and is not active.
	 *
	 * @param q Quad
	 * @return boolean
	 */
	public boolean isLunDegraded(Quad q)
	{
		// Both valid and kindaValid paths count, and a failed path still marked active does not;
		// nothing is caught, so lookup errors reach the caller.
		boolean luDegraded = false;

		int failedPaths = 0;         // Failed Paths
		RDPath[] paths = getRDPaths(q);

		for (int p = 0, len = paths.length; p < len; p++)
		{
			if ( (paths[p].isValid()) || (paths[p].kindaValid()) )
			{
				if (paths[p].pathState.failed)
					if (!paths[p].pathState.active)
						failedPaths++;
			}
		}
		luDegraded = (failedPaths > 0);
		return luDegraded;
	}

	// Returns true if the lun is degraded on any host
	public boolean isLunDegradedAnywhere(Quad q)
	{
		Vector allQuads = findHostQuadsWithLun(subsysID(q), lunID(q));
		for (Iterator iter = allQuads.iterator(); iter.hasNext(); )
		{
			Quad tempQ = (Quad) iter.next();
			if(isLunDegraded(tempQ))
				return true;
		}
		return false;
	}

	public long getOfflineMask(Quad q)
	{
		// Bit i is set for each valid path i that is offline. Example: valid offline paths 0 and 2
		// give binary 101, which is 5; the preferred and alternate masks are built the same way
		// from the path mode.
		long offlineMask = 0;
		RDPath[] p = getRDPaths(q);
		for (int i = 0, len = p.length; i < len; i++)
			if (p[i].isValid())
				if (p[i].pathState.offline)
					offlineMask |= (1 << i);
		return offlineMask;
	}
	public long getPreferredMask(Quad q)
	{
		long preferredMask = 0;
		RDPath[] p = getRDPaths(q);
		for (int i = 0, len = p.length; i < len; i++)
			if (p[i].isValid())
				if (p[i].pathState.mode == PathState.PM_PREFERRED)
					preferredMask |= (1 << i);
		return preferredMask;
	}
	public long getAlternateMask(Quad q)
	{
		long alternateMask = 0;
		RDPath[] p = getRDPaths(q);
		for (int i = 0, len = p.length; i < len; i++)
			if (p[i].isValid())
				if (p[i].pathState.mode == PathState.PM_ALTERNATE)
					alternateMask |= (1 << i);
		return alternateMask;
	}

	public int getNumPossiblePaths(Quad q)
	{
		return getNumPossiblePaths(q.host, q.subsys, q.lun);
	}

	/**
	 * The API version comes from verInfo entry 0 via getAPIVersion, which returns 0 for a host
	 * that is not alive, so such a host also gets 8 regardless of the array length.
	 */
	public int getNumPossiblePaths(int host, int subSys, int lun)
	{
		int c = 8;
		if (getAPIVersion(host, 0, false) < 9)
			return c;  // Agents below API version 9 are treated as having 8 paths
		RDPath[] p = getRDPaths(host, subSys, lun);
		return p.length;
	}

	/**
	 * Iterates over the length of possiblePerfData rather than totalSubsys, merging through
	 * combineVectors so an item index present in an earlier subsystem is not added again.
	 */
	public Vector getPossiblePerf(int host)
	{
		Vector supVector = null;

		// The items of all subsystems, each index once; null when no subsystem reports any.
		for (int i=0; i<hostInfo[host].possiblePerfData.length; i++)
		{
			Vector v = getPossiblePerf(host, i);
			if (v != null)
				supVector = (supVector == null) ? v : combineVectors(supVector, v);
		}

		return supVector;
	}

	public Vector getPossiblePerf(int host, int subsys)
	{
		return (Vector) hostInfo[host].possiblePerfData[subsys];
	}

	public Vector getPossibleLoadBalance(int host, int subsys)
	{
		return (Vector) hostInfo[host].possibleLoadBalance[subsys];
	}

	/**
	 * Merges the per-subsystem vectors up to totalSubsys, skipping null slots, and returns an
	 * empty vector when none contribute.
	 */
	public Vector getPossibleLoadBalance(int host)
	{
		Object[] pA = hostInfo[host].possibleLoadBalance;
		int numSystems = (int) totalSubsys(host);
		Vector supVector = new Vector();
		Vector tVect = null;

		// With no load balance data at all, the single item index 0, labelled from the host's
		// resources, is returned.
		if (null == pA)
		{
			supVector.add(new SupportedItemPair(0, hostInfo[host].resource.getString("LOAD_DIST_OFF_SHORT")));
			return supVector;
		}
		for (int i=0; i < numSystems; i++)
		{
			tVect = (Vector) pA[i];
			if (null != tVect)
				supVector = combineVectors(supVector, tVect);
		}
		return supVector;
	}

	/**
	 * Merges across every host, dead ones included; a dead host contributes nothing unless its
	 * possibleLoadBalance is null, in which case it adds the index 0 item.
	 */
	public Vector getAllPossibleLoadBalance()
	{
		Vector totVector = new Vector();

		int in = numHosts();
		for (int i = 0; i<in; i++)
			totVector = combineVectors(totVector, getPossibleLoadBalance(i));

		return totVector;
	}

	/**
	 * Always returns a new Vector: all of cv1 in order, then each item of cv2 whose index does not
	 * occur in cv1. Example: cv1 indexes 0, 2 and cv2 indexes 2, 3 give 0, 2, 3.
	 */
	private Vector combineVectors(Vector cv1, Vector cv2)
	{
		Vector tv = new Vector();

		int totSize1 = cv1.size();
		int totSize2 = cv2.size();

		// Second vector is empty, just return first vector
		if (0 == totSize2)
		{
			tv.addAll(cv1);
			return tv;
		}

		// First vector is empty, just return second vector
		if (0 == totSize1)
		{
			tv.addAll(cv2);
			return tv;
		}
		tv.addAll(cv1);
		SupportedItemPair lp = null;
		boolean addIt;
		// Only cv1 is searched for duplicates, so two items with the same index inside cv2 are
		// both added.
		for (int i = 0; i<totSize2; i++)
		{
			lp = (SupportedItemPair) cv2.elementAt(i);

			addIt = true;
			for (int j=0; j<totSize1; j++)
			{
				if ((((SupportedItemPair) cv1.elementAt(j)).index) == lp.index)
				{
					addIt = false;
					break;
				}
			}
			//Only add it if it is not already in the match vector
			if (addIt)
				tv.add(lp);
		}
		return tv;
	}

	public String getPathName(Quad q)
	{
		// the name the agent gave the path, or null
		return getRDPath(q).pathName;
	}
}
