/** Version of one sub-agent: agent version, API level and its index in the agent's reply. */
public class VerInfo
{
	public short	agentVerMajor;
	public short	agentVerMinor;
	public short	agentVerBuild;
	public short	apiVersion;
	public int	original;

	/**
	 * Leaves every field 0, including apiVersion, until set.
	 */
	VerInfo() {
	}

	VerInfo(short major, short minor, short build, short apiVersion, int original) {
		agentVerMajor = major;
		agentVerMinor = minor;
		agentVerBuild = build;
		this.apiVersion = apiVersion;
		this.original = original;
	}
}
