// A subsystem ID. It is a straight byte array of 8 elements.
//
public class SubSysID
{
	// The SubSystem ID array
	public byte[]	theID;

	SubSysID () {
		theID = new byte[8];
	}

	SubSysID (String id) {
		theID = new byte[8];

		setID (id);
	}

	/**
	 * Copies only the first 8 bytes; nid needs at least 8 elements or the loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	SubSysID (byte[] nid) {
		theID = new byte[8];

		for (int j = 0; j < 8; j++) {
			theID[j] = nid[j];
		}
	}

	public boolean equals(Object o) {
		boolean	retval = false;

		if (o instanceof SubSysID) {
			SubSysID id = (SubSysID)o;
			if (id.theID.length == theID.length) {
				retval = true;

				for (int j = 0; j < theID.length; j++) {
					if (theID[j] != id.theID[j]) {
						retval = false;
						break;
					}
				}
			}
		}

		return retval;
	}

	public boolean changed(SubSysID o) {
		return !equals(o);
	}

	public String toAltString() {
		String	retval = new String(theID);

		return retval;
	}

	public String toString() {
		String	retval = new String();
		String	tbuf;

		// hex digits, most significant byte first
		for (int j = 7; j >= 0; j--) {
			// The mask drops the sign bits that the shift copies in from a negative byte: 0xA5
			// (-91) >> 4 is -6, and & 0xF gives 10, "a".
			tbuf = Integer.toString((theID[j] >> 4) & 0x000F, 16);
			retval += tbuf;

			// Low nibble, e.g. 0xA5 gives 5, so each byte yields exactly two digits.
			tbuf = Integer.toString((byte) (theID[j] & (byte)0x0F), 16);
			retval += tbuf;
		}

		return retval;
	}

	public boolean isValid() {

		// the subsystem id is valid if not all zeros

		boolean	retval = false;

		int	sum = 0;

		for (int j = 0; j < 8; j++) {
			// OR keeps any set bit, so sum is nonzero exactly when some byte is nonzero.
			sum |= theID[j];
		}

		if ( sum != 0 ) {
			retval = true;
		}

		return retval;
	}

	/**
	 * Reads pairs at offsets 0, 2, …, 14 into theID[7] down to theID[0], matching the order
	 * toString writes.
	 */
	public void setID2(String id) {

		int	buf = 0;

		for ( int j = 7; j >= 0; j-- ) {
			theID[ j ] = BinUtil.getByte(id, buf);
			buf += 2;
		}
		return;
	}

	/**
	 * Same offsets as setID2, but stored from theID[0] upward.
	 */
	public void setID(String id) {

		for (int j = 0; j < 8; j++) {
			theID[j] = BinUtil.getByte(id, j*2);
		}
		return;
	}
}
