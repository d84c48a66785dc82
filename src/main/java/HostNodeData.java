/** Host tree node of one host; index is the host's place in ClientApp.hostInfo. */
class HostNodeData extends SPBasicTreeNodeData
{
	public int	index;
	private String	name;

	/**
	 * name is the text the tree shows for this host.
	 */
	HostNodeData(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public String toString() {
		return name;
	}
}
