/**
 * Host tree node of one LUN. Its text follows ClientApp.viewType: 1 drive letters, 2 UUID,
 * 3 disk number, 4 volume label, 5 bus,target,LUN, and 0 the view set for the host's operating
 * system. Drive letters and disk numbers exist only on Windows hosts; a view with nothing to
 * show falls back to the UUID.
 */
class TreeNodeData extends SPBasicTreeNodeData
{
	public Quad	where;
	public String	lun;		// LUN id, as LunID.toString gives it
	public String	volume;		// volume label, or SPHostTree's UNKN_LAB placeholder
	private ClientApp	theApp;
	private String	drives;
	private String	diskNumber;
	private String	uuid;
	private String	location;
	private boolean	isWindows;

	TreeNodeData(ClientApp theApp, String host, String volume, String drives, String diskNumber,
			String lun, String uuid, String location, Quad where, boolean isWindows) {
		this.theApp = theApp;
		this.volume = volume;
		this.drives = drives;
		this.diskNumber = diskNumber;
		this.lun = lun;
		this.uuid = uuid;
		this.location = location;
		this.where = where;
		this.isWindows = isWindows;
	}

	public String toString() {
		int view = theApp.viewType;

		// View 0 takes the default view of this host's system.
		if (view == 0)
			view = theApp.getDefaultLabel(where);

		switch (view) {
			case 1:
				// Non-Windows hosts and empty drive letters fall through to the UUID.
				if (isWindows && !drives.equals(""))
					return drives;
				break;
			case 3:
				if (isWindows && !diskNumber.equals(""))
					return theApp.resource.getString("TREE_LABEL_DISKNUM") + diskNumber;
				break;
			case 4:
				// A label beginning with UNKN_LAB is the placeholder, so the UUID is shown
				// instead.
				if (!volume.startsWith(SPHostTree.UNKN_LAB))
					return volume;
				break;
			case 5:
				// The location is shown on any system, with no fallback.
				return location;
			// View 2 and any unknown number show the UUID.
			default:
				break;
		}
		return uuid;
	}
}
