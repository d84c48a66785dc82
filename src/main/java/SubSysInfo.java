/**
 * This class defines the structure of a subsystem info object.
 */

class
SubSysInfo
{
	public	SubSysID	subsysID;
	
	public	String		controller1SN;
	public	String		controller2SN;
	public	long	   	numberOfLUNs;
	public	long		numberOfControllers;		// if single this is 1
	public	String []	serialNumbers;
	private	int			loadDistribution;
	private	int			autoFailback;
	private	int			pathVerification;		

	SubSysInfo() {

		subsysID = new SubSysID();
		numberOfControllers = 2;
		serialNumbers = null;
	}


	/**
	 * Reads from offset a 4-byte lead value, the ID as two 4-byte halves, a 4-byte LUN count,
	 * three single-byte flags, a 2-byte controller count, then, when that is above zero, a 2-byte
	 * length and that many bytes per serial. Returns the lead value, not the end offset.
	 */
	public
	int	setData(byte[] data, int offset) {

		int current = offset;

		// the leading value is handed back to the caller
		int leadValue = ( int )BinUtil.getBinaryLong(data, current);
		current += 4;

		String hexID = new String();
		long	topHalf;
		long	bottomHalf;

		topHalf = BinUtil.getBinaryLong( data, current );
		bottomHalf = BinUtil.getBinaryLong( data, current + 4 );

		topHalf <<= 32;
		topHalf = topHalf | bottomHalf;

		hexID = Long.toHexString( topHalf );

		// Pads to 16 digits so setID2 gets two characters for each of the 8 bytes, e.g. 0x1234
		// becomes "0000000000001234".
		while ( hexID.length() < 16 ) {
			hexID = "0" + hexID;
		} 

		current += 8;
		subsysID.setID2 ( hexID );

		numberOfLUNs = BinUtil.getBinaryLong(data, current);
		current += 4;

		loadDistribution = data[current++];
		autoFailback = data[current++];
		pathVerification = data[current++];

		// grab the number of controllers
		numberOfControllers = BinUtil.getBinaryShort ( data, current );
		current += 2;

		// now if controllers is > 0 then grab the serial strings
		if ( numberOfControllers > 0 ) {

			//grab the length
			short strLen = BinUtil.getBinaryShort ( data, current );
			current += 2;

			serialNumbers = new String [ ( int )numberOfControllers ];

			// now spin and grab the serial numbers
			for ( int i = 0; i < numberOfControllers; i++ ) {
				// grab a serial string
				String tstr = new String( data, current, strLen );

				// put it on the vec, up the current
				serialNumbers[ i ] = tstr;
				current += strLen;
			}
		}

		// the controllers are named by the order of their serial numbers,
		// the greater serial number belongs to controller 1

		// if we have 2 controllers
		if ( numberOfControllers == 2 ) {
			// case 1: if the first string is less than the second
			if ( serialNumbers[ 0 ].compareToIgnoreCase( serialNumbers[ 1 ] ) < 0 ) {

				// sec is 1, first is 2
				controller1SN = serialNumbers[ 1 ];
				// E.g. serials "a1" and "B2" give controller1SN "B2", since the comparison ignores
				// case.
				controller2SN = serialNumbers[ 0 ];

			// case 2: if the first is > or equal to the second
			} else {

				// first is 1, sec is 2
				controller1SN = serialNumbers[ 0 ];
				controller2SN = serialNumbers[ 1 ];
			}
		}
		else {
			// otherwise both serial numbers are left empty
			controller1SN = new String();
			controller2SN = new String();
		}

		return leadValue;
	}


	public
	boolean	isValid() {
		return subsysID.isValid();
	}


	public
	String	toString() {

		String ret = new String("\t\tSubSysInfo:\n");
		ret += "\t\tnumberOfLUNs = " + numberOfLUNs + "\n";
		ret += "\t\tsubsysID     = " + subsysID.toString() + "\n";
		ret += "\t\tSN 1         = " + controller1SN.trim() + "\n";
		ret += "\t\tSN 2         = " + controller2SN.trim() + "\n";

		return ret;
	}

	/**
	 * Compares the ID, LUN count and both controller serials only; the flags are not compared.
	 */
	public
	boolean	same(SubSysInfo i) {
		return	subsysID.equals(i.subsysID) &&
				numberOfLUNs == i.numberOfLUNs &&
				controller1SN.equals(i.controller1SN) &&
				controller2SN.equals(i.controller2SN) ;
	}
}
