/**
 * Readers for the agents' two wire forms: binary buffers in network byte order, and hex text
 * with two characters a byte, lowest byte first.
 */
public class BinUtil
{
	// unsigned 32-bit value, most significant byte first
	public static long getBinaryLong(byte[] data, int offset)
	{
		long value = 0;

		// Each byte is masked with 0xff so a negative byte does not sign-extend; bytes 00 00 01 FF
		// give 511.
		for (int i = 0; i < 4; i++)
			value = (value << 8) | (0xff & data[offset + i]);
		return value;
	}

	// 16-bit value, most significant byte first
	public static short getBinaryShort(byte[] data, int offset)
	{
		// Values from 0x8000 up come back negative after the cast to short.
		return (short)(((0xff & data[offset]) << 8) | (0xff & data[offset + 1]));
	}

	// one byte from two hex characters
	public static byte getByte(String text, int offset)
	{
		return (byte)Integer.parseInt(text.substring(offset, offset + 2), 16);
	}

	// two bytes from four hex characters, lowest byte first
	public static short getShort(String text, int offset)
	{
		return (short)getHex(text, offset, 2);
	}

	// unsigned four bytes from eight hex characters, lowest byte first
	public static long getLong(String text, int offset)
	{
		return getHex(text, offset, 4);
	}

	public static boolean getBool(String text, int offset)
	{
		return getByte(text, offset) != 0;
	}

	// true when the value holds more than one flag bit
	public static boolean multiBitsSet(int value)
	{
		// value & (value - 1) clears the lowest set bit: 6 gives 4, so true; 4 gives 0, so false.
		// Zero and negatives give false.
		return value > 0 && (value & (value - 1)) != 0;
	}

	private static long getHex(String text, int offset, int bytes)
	{
		long value = 0;

		// Reads from the last byte back, so the text "3412" gives 0x1234.
		for (int i = bytes - 1; i >= 0; i--)
			value = (value << 8) | (0xff & getByte(text, offset + 2 * i));
		return value;
	}
}
