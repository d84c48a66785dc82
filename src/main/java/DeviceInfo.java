/**
 * Device type and product number of a LUN's storage system; the high byte of the product number
 * is the system class (4: RA4000).
 */
public class DeviceInfo
{
	public short	devType;
	public short	product;
	public int	devClass;

	private static final String[] CLASS_NAMES =
		{ "Unknown", "Active/Passive Array", "Active/Active Array", "SCSI Array", "RA4000" };

	DeviceInfo(short devType, short product) {
		this.devType = devType;
		this.product = product;
		// Masked to 0-255 so a negative product gives no negative class; product 0x0412 gives
		// class 4.
		devClass = (product >> 8) & 0xff;
	}

	public String getName() {
		// A class past the table's end is named like class 0.
		return (devClass < CLASS_NAMES.length) ? CLASS_NAMES[devClass] : CLASS_NAMES[0];
	}

	public boolean changed(DeviceInfo other) {
		return devType != other.devType || product != other.product;
	}
}
