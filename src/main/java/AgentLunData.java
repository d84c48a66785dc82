/** One LUN of a subsystem report: its data and the host's names for it. */
public class AgentLunData
{
	public LunData	lunData;
	public String[]	labels;		// volume labels, at least one entry ("" when none)
	public String	driverLetter;	// drive letters, comma separated
	public String	driverNumber;	// disk number

	AgentLunData(LunData lunData, String driverLetter, String driverNumber, String[] labels) {
		this.lunData = lunData;
		this.driverLetter = driverLetter;
		this.driverNumber = driverNumber;
		// An empty label array becomes one empty label, so labels[0] can always be read.
		this.labels = (labels.length > 0) ? labels : new String[] { "" };
	}
}
