/** One value an agent supports (a load balancing policy or a performance counter) and its name. */
public class SupportedItemPair
{
	public int	index;
	public String	printName;

	/**
	 * index is the agent's own value for the item; printName is its display name.
	 */
	SupportedItemPair(int index, String printName) {
		this.index = index;
		this.printName = printName;
	}
}
