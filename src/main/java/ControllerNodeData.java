/** Host tree node of one controller (0 or 1) of a storage system, with its serial number. */
class ControllerNodeData extends SPBasicTreeNodeData
{
	public Quad	where;
	public String	serialNumber;
	private String	title;

	/**
	 * where is (host, subsys, controller, 0); toString gives title, the text the tree shows.
	 */
	ControllerNodeData(int host, int subsys, int controller, String title, String serialNumber) {
		where = new Quad(host, subsys, controller, 0);
		this.title = title;
		this.serialNumber = serialNumber;
	}

	public String toString() {
		return title;
	}
}
