// base class allows for abstraction of node data
// to be handled by the tree model

class SPBasicTreeNodeData {

	/**
	 * Nodes are the same when their toString text is equal; null never matches.
	 */
	public boolean isSame (SPBasicTreeNodeData nodeData) {
		boolean sameIt = false;

		if (nodeData != null) {
			sameIt = (toString().equals (nodeData.toString()));
		}
		return (sameIt);
	}

	/**
	 * Substring match: "ab" matches a node whose text is "xaby".
	 */
	public boolean isSame (String name) {
		boolean sameIt = false;

		if (name != null) {
			sameIt = ((toString().indexOf (name) != -1));
		}
		return (sameIt);
	}
}
