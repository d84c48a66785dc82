/** Host tree node of one storage system, as seen by the host and subsystem of where. */
class SubsysNodeData extends SPBasicTreeNodeData
{
	public Quad	where;
	private String	title;

	/**
	 * where is (host, subsys, 0, 0); only its first two parts name the system.
	 */
	SubsysNodeData(int host, int subsys, String title) {
		where = new Quad(host, subsys, 0, 0);
		this.title = title;
	}

	public String toString() {
		return title;
	}
}
