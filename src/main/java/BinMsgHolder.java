/**
 * The buffers of one binary reply: one buffer, or one per sub-agent with its status text; a
 * buffer is null where that sub-agent failed.
 */
public class BinMsgHolder
{
	private byte[][]	msgs;
	private String[]	responses;

	BinMsgHolder(byte[] msg) {
		// One buffer is held as a one-item reply with status "SUCCESS", so callers walk both forms
		// the same way.
		this(new byte[][] { msg }, new String[] { "SUCCESS" });
	}

	BinMsgHolder(byte[][] msgs, String[] responses) {
		this.msgs = msgs;
		this.responses = responses;
	}

	public int numItems() {
		return msgs.length;
	}

	public int numValidItems() {
		int count = 0;

		for (int i = 0; i < msgs.length; i++)
			if (isValid(i))
				count++;
		return count;
	}

	public boolean isValid(int i) {
		// Valid means only that the buffer is there; the response text is not looked at.
		return msgs[i] != null;
	}

	public byte[] getMsg(int i) {
		return msgs[i];
	}

	public String getResponse(int i) {
		return responses[i];
	}
}
