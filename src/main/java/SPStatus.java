/**
 * The SPStatus class holds the status for the program.
 */
class SPStatus {
   /** Shows the polling interval */
   public int curPollInt = 90;
   /** Shows the state of load distribution */
   public boolean currentLoadDist = false;
   /** Shows the state of the path verification algorithm */
   public boolean currentPathVerify = false;
   /** Shows if autofailback is selected */
   public boolean currentFailback = false;
   /** Shows if the status is valid */
   public boolean statusValid = false;

   /**
    * Creates a status with default values.
    */
   public SPStatus() {
      super();
   }

   /**
    * Takes the settings from the first alive host, or resets the status
    * when there is none.
    */
   public void update(HostObject hmmo) {
      // A null or empty host list resets every flag and marks the status invalid. curPollInt is
      // never changed here.
      if (hmmo == null || hmmo.numHosts() <= 0) {
	 currentFailback = false;
	 currentPathVerify = false;
	 currentLoadDist = false;
	 statusValid = false;
         return;
      }
      int how_many;
      if ((how_many = hmmo.numHosts()) > 0) {
         // Only the first alive host is read; later hosts are ignored even if their settings
         // differ.
         for (int i = 0; i < how_many; i++) {
	    // pick the first alive one to get this information...
	    if (hmmo.isAlive(i) == true) {
	       currentFailback = hmmo.getAutoFailback(i);
	       currentPathVerify = hmmo.getPathVerification(i);
	       currentLoadDist = hmmo.getLoadDistribution(i);
	       statusValid = true;
	       return;
            }
         }
      }
      // With no alive host, the status gets the same reset as an empty list.
      currentFailback = false;
      currentPathVerify = false;
      currentLoadDist = false;
      statusValid = false;
   } // update method
} // SPStatus class
