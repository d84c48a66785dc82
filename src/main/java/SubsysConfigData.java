/**
 * One subsystem as an agent reports it (report subsystem configuration), with its LUNs.
 *
 * Text form (SubsysConfigData(String, ...)): hex text, two characters a byte, lowest byte
 * first, as AgentConfigData(String) reads; offsets in characters:
 *    16  subsystem id, 8 bytes (SubSysID.setID)
 *     8  number of LUNs
 *     2  auto failback, 2 load balancing on, 2 path verification (booleans)
 *   then for each LUN:
 *   728  the LUN record LunData.setData reads: state 8, handle 8, device type 4, product
 *        number 4, LUN path 8 (lun, target, bus, port), subsystem id 16, LUN id 32, group 8,
 *        then 8 path records of 80 (RDPath.setData: state 8, path 8, serial number 32,
 *        controller 8, port 8, device object 8, error filter 8)
 *    64  drive letters, 32 bytes, comma separated, NUL padded
 *    16  disk number, 8 bytes, NUL padded
 *     2  number of volume labels, then each label in 64 (32 bytes, NUL padded)
 *
 * Binary form (SubsysConfigData(byte[], ...)): network byte order; sizes in bytes:
 *     8  subsystem id, high half then low half (as SubSysInfo.setData)
 *     4  number of LUNs
 *     1  auto failback, 1 load balancing value (0 off, else the policy), 1 path verification
 *   then for each LUN:
 *     2  number of paths
 *     4  state
 *     8  handle, high half then low half
 *     2  device type, 2 product number
 *     4  LUN path: lun, target, bus, port, a byte each
 *    16  LUN id, lowest byte first (as LunID keeps it)
 *     4  group
 *   2+n  drive letters (length, then ASCII), 2+n disk number
 *     2  number of volume labels, then each label as 2+n
 *   then each path as RDPath.setData(byte[], int) reads it
 */
public class SubsysConfigData
{
	public SubSysID	subsysID;
	public long	totalLUNs;
	public AgentLunData[]	agentLunData;
	public boolean	autoFailback;
	public boolean	pathVerification;
	public boolean	loadDistribution;
	public int	loadDistributionType;	// 0 off, else the load balancing policy

	/**
	 * One LUN record in the text form, in characters: 8+8+4+4+8+16+32+8 + 8*80 = 728.
	 */
	private static final int LUN_RECORD = 728;
	/**
	 * Field sizes in bytes; each byte takes two characters in the text form.
	 */
	private static final int DRIVES_SIZE = 32;
	private static final int DISK_SIZE = 8;
	private static final int LABEL_SIZE = 32;

	SubsysConfigData(String info, int apiVersion, ClientApp theApp) {
		int pos = 0;

		// The id is the first 16 characters, handed on as text.
		subsysID = new SubSysID(info.substring(pos, pos + 16));			pos += 16;
		totalLUNs = BinUtil.getLong(info, pos);					pos += 8;
		autoFailback = BinUtil.getBool(info, pos);				pos += 2;
		loadDistribution = BinUtil.getBool(info, pos);				pos += 2;
		pathVerification = BinUtil.getBool(info, pos);				pos += 2;
		// agents of the text form know only on and off; on is round robin (2)
		loadDistributionType = loadDistribution ? 2 : 0;

		agentLunData = new AgentLunData[(int)totalLUNs];
		for (int l = 0; l < totalLUNs; l++) {
			LunData lunData = new LunData(theApp);
			lunData.setData(info, pos);					pos += LUN_RECORD;
			// Each field advances by twice its byte size: the 32 drive bytes take 64 characters.
			String drives = textString(info, pos, DRIVES_SIZE);		pos += 2 * DRIVES_SIZE;
			String disk = textString(info, pos, DISK_SIZE);			pos += 2 * DISK_SIZE;
			// The label count is one byte (2 characters), so 0-255. The mask keeps a count of 128
			// or more from going negative.
			String[] labels = new String[0xff & BinUtil.getByte(info, pos)];	pos += 2;
			for (int i = 0; i < labels.length; i++) {
				labels[i] = textString(info, pos, LABEL_SIZE);		pos += 2 * LABEL_SIZE;
			}
			agentLunData[l] = new AgentLunData(lunData, drives, disk, labels);
		}
	}

	SubsysConfigData(byte[] data, ClientApp theApp) {
		int pos = 0;

		long high = BinUtil.getBinaryLong(data, pos);
		long low = BinUtil.getBinaryLong(data, pos + 4);			pos += 8;
		// Lowercase hex, left-padded with zeros to 16 digits: 0x1a becomes 000000000000001a.
		String id = Long.toHexString((high << 32) | low);
		while (id.length() < 16)
			id = "0" + id;
		subsysID = new SubSysID();
		subsysID.setID2(id);
		totalLUNs = BinUtil.getBinaryLong(data, pos);				pos += 4;
		autoFailback = data[pos++] != 0;
		// Masked so a policy byte of 128 or more stays positive.
		loadDistributionType = 0xff & data[pos++];
		loadDistribution = loadDistributionType != 0;
		pathVerification = data[pos++] != 0;

		agentLunData = new AgentLunData[(int)totalLUNs];
		for (int l = 0; l < totalLUNs; l++) {
			// The path count is read first; the path records themselves follow the labels.
			LunData lunData = new LunData(BinUtil.getBinaryShort(data, pos), theApp);	pos += 2;
			lunData.state = BinUtil.getBinaryLong(data, pos);			pos += 4;
			lunData.rdHandle = (BinUtil.getBinaryLong(data, pos) << 32)
				| BinUtil.getBinaryLong(data, pos + 4);				pos += 8;
			lunData.devInfo = new DeviceInfo(BinUtil.getBinaryShort(data, pos),
				BinUtil.getBinaryShort(data, pos + 2));				pos += 4;
			lunData.path = new Path(data[pos], data[pos + 1], data[pos + 2], data[pos + 3]);	pos += 4;
			// Every LUN shares this subsystem's SubSysID object, since the binary LUN record
			// carries no id.
			lunData.subsysID = subsysID;
			byte[] lunID = new byte[16];
			System.arraycopy(data, pos, lunID, 0, 16);				pos += 16;
			lunData.lunID = new LunID(lunID);
			lunData.groupID = BinUtil.getBinaryLong(data, pos);			pos += 4;

			// text[0] is the drive letters, text[1] the disk number. Each is a 2-byte length, then
			// its bytes.
			String[] text = new String[2];
			for (int i = 0; i < 2; i++) {
				int len = BinUtil.getBinaryShort(data, pos);			pos += 2;
				// Decodes with the platform's default charset.
				text[i] = new String(data, pos, len);				pos += len;
			}
			// The label count is a 2-byte field, read before the labels.
			String[] labels = new String[BinUtil.getBinaryShort(data, pos)];	pos += 2;
			for (int i = 0; i < labels.length; i++) {
				int len = BinUtil.getBinaryShort(data, pos);			pos += 2;
				labels[i] = new String(data, pos, len);				pos += len;
			}
			// Path records vary in size. getNumEaten tells how far to advance, so they must be
			// read in order.
			for (int p = 0; p < lunData.numPaths; p++) {
				lunData.paths[p] = new RDPath(theApp);
				lunData.paths[p].setData(data, pos);
				pos += lunData.paths[p].getNumEaten();
			}
			agentLunData[l] = new AgentLunData(lunData, text[0], text[1], labels);
		}
	}

	// the id as the tree and the info panes show it
	public String getDisplaySubsysID() {
		return subsysID.toString();
	}

	// ASCII text of a fixed field of size bytes, up to its first NUL
	private static String textString(String info, int pos, int size) {
		StringBuffer text = new StringBuffer();

		for (int i = 0; i < size; i++) {
			// Byte i of the field is at character pos + 2*i.
			byte b = BinUtil.getByte(info, pos + 2 * i);
			if (b == 0)
				break;
			// Masked so bytes 128-255 become chars 128-255 rather than sign-extended chars.
			text.append((char)(0xff & b));
		}
		// Also trims surrounding spaces, so a field of blanks yields no text.
		return text.toString().trim();
	}
}
