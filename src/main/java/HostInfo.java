import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;

//This is a class that contains all of the relevant information about
//a particular server.  It wraps the agent and subsystem configuration
//data and adds a host name to it.  It also contains the associated
//Comm object for that host.

public class HostInfo {

  //The comm object that can be used to talk to this server
  public ClientComm cc;
  //The raw list of devices that are in the Agent's configuration
  public AgentConfigData agentInfo;
  //Configuration data for each of the subsystems
  public SubsysConfigData[] subsysInfo;
  private boolean isAlive;
  public String name;
  public String hostType;
  public String hostArch;
  public String hostVer;
  public String hostCluster;
  public Object[] possibleLoadBalance;
  public Object[] possiblePerfData;
  public ResourceBundle resource;

  //Version strings reported by the agent, with ';' separated fields
  public String[] versionStrings;

  /**
   * The shared list of known OS types may be updated from here, so it is locked while it is
   * checked and added to.
   */
  public HostInfo(ClientComm comm, AgentConfigData config, String hostName, Vector known,
    ResourceBundle rb)
  {
    agentInfo=config;
    name=hostName;
    cc=comm;
    resource = rb;

    //At the start, the host is alive
    isAlive=(agentInfo!=null);
    if(isAlive)
    {
      // Only the first server info entry is parsed, so an empty array from the agent would throw
      // here.
      String rs[]=cc.reportServerInfo();
      versionStrings=cc.reportAgentVersionInfo();
      int i;

      for (i=0;i<rs.length;i++)
      {
      }
      //Parse the server info
      if(!parseServerInfo(rs[0]))
      {
        //The parser has gobbed up some junk data, forget it
      }
      else
      {
        //Add it to the list of known OS's
        DispType target=new DispType(hostType,0);
        // Other hosts may be built against the same list, so the contains check and the add must
        // stay under one lock or duplicates can slip in.
        synchronized(known)
        {
          //Careful...this may already exist
          if(!known.contains(target))
          {
            known.add(target);
          }
        }

        // This API version picks the subsystem query. 7 or lower uses the plain report, 9 and up
        // uses the Ex form, and 8 gets neither, so the host is killed.
        int v=cc.getApiVersion();

        //Prepare the info arrays
        possibleLoadBalance=new Object[agentInfo.totalSubsys];
        possiblePerfData=new Object[agentInfo.totalSubsys];
        //And prepare the subsys info space too
        subsysInfo=new SubsysConfigData[agentInfo.totalSubsys];

        SubsysConfigData target2;
        for (i=0;i<agentInfo.totalSubsys;i++)
        {
          target2=null;
          // This flag narrows the load balance choices to OFF on old agents. It stays false
          // whenever the subsystem reports no LUN data.
          boolean devClass4 = false;
          
          //Grab the info for the subsystems based on the API
          if (v<=7)
          {
            target2=cc.reportSubsystemConfig((agentInfo.subInfo[i].subsysID).toString());
            try{
              // The whole LUN path may be null or empty, so any failure leaves the flag false.
              devClass4 = target2.agentLunData[0].lunData.devInfo.devClass == 4;
            }catch(Exception e){/*Silently die*/}
          }
          else if (v>=9)
          {
            target2=cc.reportSubsystemConfigEx((agentInfo.subInfo[i].subsysID).toString());
          }
          
          if(target2==null)
          {
            // One missing subsystem marks the whole host dead, but the loop carries on and leaves
            // a null slot in subsysInfo.
            kill();
          }
          else
          {
            possibleLoadBalance[i]=getLoadBalanceValues((agentInfo.subInfo[i].subsysID).toString(),devClass4);
            possiblePerfData[i]=getPerfDataValues((agentInfo.subInfo[i].subsysID).toString());
            //Provide short versions of OFF
            if(possibleLoadBalance[i]!=null)
            {
              // An entry whose name is "off", ignoring case and spaces, gets the short localized
              // label with a leading space, so the same wording is shown for every agent.
              for(int q=0;q<((Vector)possibleLoadBalance[i]).size();q++)
              {
                if(((SupportedItemPair)((Vector)possibleLoadBalance[i]).elementAt(q)).printName.trim().compareToIgnoreCase("off")==0)
                {
                  ((SupportedItemPair)((Vector)possibleLoadBalance[i]).elementAt(q)).printName=" "+resource.getString("LOAD_DIST_OFF_SHORT");
                }
              }
            }
          }
          // This runs even when target2 is null, so callers have to check each slot for null.
          subsysInfo[i]=target2;
        }
      }
    }
    //Temporarily set the Cluster Name to blank
    hostCluster=new String();
  }

//Returns true if this host is alive
  public boolean isAlive()
  {
    return(isAlive);
  }

//Sets alive = false
  public void kill()
  {
    isAlive=false;
  }

//Sets alive = true
  public void resurrect()
  {
    isAlive=true;
  }

//Sets the cluster name
  public void setCluster(String name)
  {
    hostCluster=name;
  }

//This is fed a Quad containing valid ID's, and returns the string
//representation of the current load balance setting for that
//subsystem.
  public String getLoadBalanceString(Quad containing, int val)
  {
    // An empty result is returned when val matches no listed index. When several entries share an
    // index, the last one wins.
    String result=new String();
    Vector loadBalanceValues=null;
    //Try to grab the supported load balance values, it may
    //not be our array!!
    try{loadBalanceValues=(Vector)(possibleLoadBalance[containing.subsys]);}
    catch(Exception e){}
    if(loadBalanceValues==null)
    {
      //Unknown
      return((resource.getString("LOAD_DIST_UNK")).trim());
    }
    else
    {
      // A value with more than one bit set stands for several settings at once and has no single
      // entry to show.
      if(!BinUtil.multiBitsSet(val))
      {
        for (int indx=0;indx<loadBalanceValues.size();indx++)
        {
          SupportedItemPair temp=(SupportedItemPair)loadBalanceValues.elementAt(indx);
          if(val==temp.index)
          {
            result=temp.printName;
          }
        }
      }
      else
      {
        //More than one setting is present, report it as mixed
        result=resource.getString("LOAD_DIST_MIXED_SHORT");
      }
    }
  return(result);
  }

//Looks at the received Vector, finds the index for which
//there's a matching value, and returns the appropriate
//String from the Vector
  private String getLoadBalInternal(Vector values, int val)
  {
    Iterator iter=values.iterator();
    SupportedItemPair temp;
    String result="";
    while(iter.hasNext())
    {
      temp=(SupportedItemPair)iter.next();
      if(val==temp.index)
      {
        result=temp.printName;
        break;
      }
    }
    return(result);
  }

//This is a simple report function, returns the number of
//subsystems supported by the server in question.
  public int getNumSubs()
  {
    // This counts verInfo entries, not totalSubsys.
    return(agentInfo.verInfo.length);
  }

//This grabs the string for the specified driver version, and
//converts it if need be.
  public String getDriverVerString(int indx)
  {
     String result;
     //Try to grab the 1.0.0 version based on the version strings
     if((result=get100DriverVer(indx))==null)
     {
       try{
         String base=new String();
         base+=agentInfo.raidInfo[indx].driverVerMajor;
         base+=".";
         base+=agentInfo.raidInfo[indx].driverVerMinor;
         // The order of these checks matters, because "hp" would also match any OS name that
         // contains it. A hostVer that is not a number drops into the Unknown label.
         String osName=hostType.toLowerCase();
         if(osName.indexOf("windows")!=-1)
         {
           float version=Float.parseFloat(hostVer);
           //If we've got Windows 5.1, then it's
           //XP.
           if(version>=5.1f)
           {
             base+=".3.";
           }
           else if(version==5.0)
           {
             base+=".2.";
           }
           else
           {
             base+=".1.";
           }
         }
         else if(osName.indexOf("netware")!=-1)
         {
           base+=".0.";
         }
         else if(osName.indexOf("aix")!=-1)
         {
           base+=".5.";
         }
         else if(osName.indexOf("hp")!=-1)
         {
           base+=".6.";
         }
         else if(osName.indexOf("linux")!=-1)
         {
           base+=".7.";
         }
         else if(osName.indexOf("sun")!=-1)
         {
           base+=".8.";
         }
         else
         {
           base+=".?.";
         }
         base+=agentInfo.raidInfo[indx].driverVerBuild;
         result=base;
       }catch(Exception e){result=resource.getString("LABEL_UNKNOWN2");}
     }
     return(result);
  }

//Returns the agent version string for the specified value
  public String getAgentVerString(int indx)
  {
    String result;
    //Try to grab the 1.0.0 version based on the version strings
    if((result=get100AgentVer(indx))==null)
    {
      // The built form is major.minor.0.build, for example 4.1.0.12.
      try{
        String base=new String();
        base+=agentInfo.verInfo[indx].agentVerMajor;
        base+=".";
        base+=agentInfo.verInfo[indx].agentVerMinor;
        base+=".0.";
        base+=agentInfo.verInfo[indx].agentVerBuild;
        result=base;
      }catch(Exception e){result=resource.getString("LABEL_UNKNOWN2");}
    }
    return(result);
  }

//Return the appropriate API version for the received version
//index
  public int getAPIVersion(int original)
  {
    // Returns 0 when no entry has this original index.
    short apiVersion=0;
    for (int i=0;i<agentInfo.verInfo.length;i++)
    {
      if(original==agentInfo.verInfo[i].original)
      {
        apiVersion=agentInfo.verInfo[i].apiVersion;
        break;
      }
    }
    return(apiVersion);
  }

//These functions grab the appropriate information from the version
//strings for the current host.  Note that they return null if
//the string can not be found.
//
//Grabs the agent version string
  private String get100AgentVer(int indx)
  {
    // The fields are split by ';'. The agent version is field 1, between the 1st and 2nd ';', so
    // "a;4.1;..." gives "4.1". Field 0 is skipped.
    String result=null;
    if(versionStrings!=null)
    {
      try{
        String base=versionStrings[indx];
        int at=base.indexOf(';');
        int end=base.indexOf(';',at+1);
        if(end!=-1)
        {
          base=(base.substring(at+1,end));
          result=base.trim();
        }
      }catch(Exception e){}
    }
    return(result);
  }

//Grabs the driver version string
  private String get100DriverVer(int indx)
  {
    // This takes field 2, so at least three ';' are needed, otherwise null is returned.
    String result=null;
    if(versionStrings!=null)
    {
      try{
        String base=versionStrings[indx];
        int at=base.indexOf(';');
        at=base.indexOf(';',at+1);
        //Grab the field after the second separator...
        int end=base.indexOf(';',at+1);
        if(at!=-1 && end!=-1)
        {
          base=(base.substring(at+1,end));
          result=base.trim();
        }
      }catch(Exception e){}
    }
    return(result);
  }

//Returns the number of entries in the version strings array,
//or 1 if it's null, so that we can loop through it once.
  public int getNumVersions()
  {
    // Returns 1 when there are no version strings, so a caller's loop still runs once and falls
    // back to the agentInfo fields.
    int result=1;
    if(versionStrings!=null)
    {
      result=versionStrings.length;
    }
    return(result);
  }

//Grabs the wedgecast driver version string
  public String get100WedgeVer(int indx)
  {
    // This takes field 3, so at least four ';' are needed.
    String result=null;
    if(versionStrings!=null)
    {
      try{
        String base=versionStrings[indx];
        int at=base.indexOf(';');
        at=base.indexOf(';',at+1);
        at=base.indexOf(';',at+1);

        //Grab the field after the third separator...
        int end=base.indexOf(';',at+1);
        if(at!=-1 && end!=-1)
        {
          base=(base.substring(at+1,end));
          result=base.trim();
        }
      }catch(Exception e){}
    }
    return(result);
  }

//Returns a Vector describing the supported performance data settings
//for the specified target, or null if the agent's API is too old.
  private Vector getPerfDataValues(String target)
  {
    Vector result = null;
    // Agents below API 10 report no performance settings, so this slot stays null.
    if(cc.getApiVersion()>=10)
    {
      result=cc.getSupportedValues(5,1,target);
    }
    return(result);
  }

//Returns a Vector describing the possible settings for load
//balancing for the specified target.
  private Vector  getLoadBalanceValues(String target, boolean controllerReport)
  {
    Vector values = null;
      // Before API 9 the list is fixed: cluster members and subsystems with the devClass flag get
      // only OFF, and the rest get OFF and round robin (2, the value an old agent's on stands for).
      if(cc.getApiVersion()<9)
      {
        if(agentInfo.isClusterMember() || controllerReport)
        {
          SupportedItemPair temp=new SupportedItemPair(0,resource.getString("LOAD_DIST_OFF_SHORT"));
          values=new Vector();
          values.add(temp);
        }
        else
        {
          values=new Vector();
          values.add(new SupportedItemPair(0,resource.getString("LOAD_DIST_OFF_SHORT")));
          values.add(new SupportedItemPair(2,resource.getString("LOAD_DIST_RR_SHORT")));
        }
      }
      else
      {
        values=cc.getSupportedValues(2,1,target);
        // A cluster member keeps the reported values only when index 1 is among them. Otherwise
        // the list is replaced with just OFF. A null list (the agent reported none) stays null.
        if(agentInfo.isClusterMember() && values!=null)
        {
          //Keep the reported values only if setting 1 is among them
          boolean isvalid=false;
          Iterator iter=values.iterator();
          while(iter.hasNext())
          {
            if(((SupportedItemPair)iter.next()).index==1)
            {
              isvalid=true;
              break;
            }
          }
          if(!isvalid)
          {
            values.removeAllElements();
            values.add(new SupportedItemPair(0,resource.getString("LOAD_DIST_OFF_SHORT")));
          }
        }
      }
    return(values);

  }

//Sets up whatever we needed for the host...
  private boolean parseServerInfo(String received)
  {
    //Seperate the incoming stuff into buffers based on the spaces and
    //angle brackets.
    StringTokenizer tokens=new StringTokenizer(received," \t\n\r\f<>");
    String opTypeStr;
    String opVerStr;
    String proTypeStr;
    String archStr;
    // Five tokens are needed after splitting on spaces and angle brackets. Any fewer marks the
    // host dead and every field Unknown.
    try{
      //We don't really need the first token
      tokens.nextToken();
      //This is the platform
      archStr=tokens.nextToken();
      //This is the OS
      opTypeStr=tokens.nextToken();
      //Either the version, or more of the OS name
      opVerStr=tokens.nextToken();
      //Either the version, or <EoM>
      proTypeStr=tokens.nextToken();
    }
    catch(Exception e)
    {
      //Parse error...
      isAlive=false;
      String unknown=resource.getString("LABEL_UNKNOWN2").trim();
      hostType=unknown;
      hostArch=unknown;
      hostVer=unknown;
      return(false);
    }
    // If the fifth token is the EoM marker, the OS name was one word and the fourth token is the
    // version. Otherwise the OS name takes two tokens.
    if(proTypeStr.equals("EoM"))
    {
      //The previous token was the version
      proTypeStr=opVerStr;
    }
    else
    {
      opTypeStr=opTypeStr+" "+opVerStr;
    }
    hostType=opTypeStr;
    hostArch=archStr;
    hostVer=proTypeStr;
    return(true);
  }
}
