/** Cluster membership reported by an agent; status is the cluster type, non-zero for a member. */
public class ClusterInfo
{
	public long	status;

	ClusterInfo(String[] rainfoStrings, short numStrings, long clusterType, String clusterAddr) {
		status = clusterType;
	}

	/**
	 * Like the text-form constructor, this keeps only the cluster type.
	 */
	ClusterInfo(byte[] clusterAddr, byte[] rainfo1, byte[] rainfo2, byte[] rainfo3, long clusterType) {
		status = clusterType;
	}
}
