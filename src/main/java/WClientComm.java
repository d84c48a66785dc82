import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.ResourceBundle;

public class WClientComm extends ClientComm {
	private String webHost;
	private URL theURL;
	private String HMMOName;
	private String HMMOProtocol;
	private String userAgent;
	private String userCookie;
	private Date myTime;



	// timeout to read any subMsg of the array
	private static final long timeout = 1000 * 60 * 5;// = 5 minutes

	private static final String SLASH = "/";
	private static final String AMP = "&";
	private static final String EQUALS = "=";
	private static final String BINARY = SLASH + "binary";

	private static final String AGENT_HOST = "?AgentHost=";
	private static final String PASSWORD = AMP + "PassWord=";
	private static final String PROCID = AMP + "ProcId=";
	private static final String COMMAND = AMP + "Command=";

	WClientComm(String targetName, int thePort, String password,
			ResourceBundle res, ClientApp parent) {
		super(targetName, thePort, password, res, parent);

		userAgent = parent.getUserAgent();
		userCookie = parent.getCookie();
	}

	WClientComm(String targetName, int thePort, String password,
			String mapName, String webHost, String theProtocol,
			ResourceBundle res, ClientApp parent) {
		super(targetName, thePort, password, res, parent);

		HMMOName = mapName;
		HMMOProtocol = theProtocol;
		this.webHost = webHost;

		userAgent = parent.getUserAgent();
		userCookie = parent.getCookie();
	}

	public void setHMMOName(String mapName) {
		HMMOName = mapName;
	}

	public void setWebHost(String aHost) {
		webHost = aHost;
	}

	/**
	 * Returns a copy of webHost. This throws if webHost was never set.
	 */
	public String getWebHost() {
		return new String(webHost);
	}

	/**
	 * Resolves webHost through DNS on every call. An unknown host shows a label in place of the
	 * address.
	 */
	public String getInternetAddress() {
		String internetHost;
		try {
			internetHost = InetAddress.getByName(webHost).getHostAddress();
		} catch (UnknownHostException e1) {
			internetHost = resource.getString("LABEL_UNKNOWN2");
		}
		return resource.getString("SUBSYS_LABEL_WEB_HOST") + webHost
				+ " ( " + internetHost + " )";
	}

	// return an object to use for reading, or null if the connection failed
	public Object sendMsg(String theMsg) {
		boolean returnVal = true;
		URLConnection connect = null;
		InputStream is = null;

		startStamp();

		try {
			theURL = new URL(HMMOProtocol, webHost, remotePort, theMsg);

			connect = theURL.openConnection();

			if (userAgent != null && userAgent != "")
				connect.setRequestProperty("User-Agent", userAgent);
			if (userCookie != null && userCookie != "")
				connect.setRequestProperty("cookie", userCookie);

			// need this to determine if a timeout occured
			String timeoutErrorMsg = resource.getString("LABEL_NONE").trim();
			errorString = timeoutErrorMsg;
			errorType = resource.getString("LABEL_UNKNOWN2").trim();

			ConnectThread ctThread = new ConnectThread(connect, this);
			ctThread.start();
			try {
				ctThread.join(timeout);
			} catch (Exception e) {
			}

			// The connection is abandoned after the wait, but connect() may still be blocking in
			// the thread.
			if (ctThread.isAlive()) {
				ctThread.interrupt();
			}
			is = ctThread.is;
			if (is == null) {
				// an unchanged error string means the connect thread
				// reported nothing, so the connection timed out
				if (errorString.equals(timeoutErrorMsg)) {
					errorType = resource.getString("ERROR_TYPE_NET");
					errorString = resource.getString("ERROR_TIMEOUT");
				} else
					theApp.showAlternateAccess();

				returnVal = false;
			}

		} catch (MalformedURLException ex1) {
			errorType = resource.getString("ERROR_TYPE_URL");
			errorString = ex1.getLocalizedMessage();
			returnVal = false;

		} catch (IOException ex2) {
			errorString = ex2.getLocalizedMessage();
			errorType = resource.getString("ERROR_TYPE_NET");
			if (errorString.startsWith(HMMOProtocol)) {
				errorString = resource.getString(
						"ERROR_OPEN_HTTP_STREAM");
			}

			theApp.showAlternateAccess();
			returnVal = false;
		}

		if (returnVal)
			return is;
		else
			return null;

	}

	// Reads a binary message and returns the BinMsgHolder. The first
	// byte of the message must
	// be the first byte of the db name or a leading "[".
	// A null result means the read failed.
	public BinMsgHolder readBinaryMsg(Object connectionObj) {
		InputStream is;
		BinMsgHolder aBuffer = null;

		if (!(connectionObj instanceof InputStream))
			return aBuffer;

		is = (InputStream) connectionObj;
		if (is != null) {
			byte[] firstByte = new byte[1];

			try {
				int numRead = readWithTimeout(is, firstByte, 1, 0, timeout);
				dateStamp("readBinaryMsg after first byte");
				if (numRead == -2) {
					errorString = resource.getString(
							"ERROR_TIMEOUT");
					errorType = resource.getString("ERROR_TYPE_NET");
					try {
						is.close();
					} catch (Exception e) {
					}
					return aBuffer;
				} else if (numRead == 1) {
				} else {
					try {
						is.close();
					} catch (Exception ce) {
					}
					return aBuffer;
				}
			} catch (Exception ex) {
				try {
					is.close();
					is = null;
					return aBuffer;
				} catch (Exception ce) {
					errorString = null;
					errorType = null;
				}
			}

			// A leading '[' marks a multi-buffer reply. Otherwise the byte already read is the
			// first byte of the 31-byte header.
			String tmpString = new String(firstByte);
			if (tmpString.startsWith("[")) // we're reading multiple buffers
				// with this stuff
				aBuffer = readMultiBuffer(is);
			else { // we're only looking for one buffer

				byte[] headerByte = readHeader(is, 31, // dbName size
						firstByte, 1);

				if (headerByte != null) {
					byte[] tmp = readSubBinaryMsg(is, headerByte, 31);

					if (tmp != null)
						aBuffer = new BinMsgHolder(tmp);
				}
			}
		}

		// close connection
		try {
			is.close();
		} catch (Exception ex) {
		}

		dateStamp("return readBinaryMsg");
		return aBuffer;
	}

	// timing hook, currently does nothing
	private void startStamp() {
	}

	// timing hook, currently does nothing
	private void dateStamp(String text) {
	}

	// readMultiBuffer reads an array of delimited binary buffers.
	// Each buffer is decompressed and returns the BinMsgHolder object.
	//
	private BinMsgHolder readMultiBuffer(InputStream is) {
		byte[][] buffers = null;
		byte msgBuffer[] = new byte[256];
		int numRead = 0;
		byte oneByte[] = new byte[1];
		int i;
		byte tmpByteArray[];
		String tmpString;
		int msgIndex = 0;
		String statusCheck[] = null;
		long origSize;
		long CRC;
		int compressInfo;

		// Skips 6 leading bytes. The message count comes next, in digits ending with '|'. msgIndex
		// - 1 drops that '|', so "3|" parses as 3.
		numRead = readWithTimeout(is, msgBuffer, 6, 0, timeout);

		if (numRead != 6) {
		}

		// Look after multi buffer flag
		oneByte[0] = 0;
		while (oneByte[0] != '|') {
			numRead = readWithTimeout(is, oneByte, 1, 0, timeout);
			msgBuffer[msgIndex++] = oneByte[0];
			if (numRead <= 0)
				return null;
		}
		tmpString = new String(msgBuffer, 0, msgIndex - 1);
		int numMsg = Integer.parseInt(tmpString);

		buffers = new byte[numMsg][];
		statusCheck = new String[numMsg];

		for (i = 0; i < numMsg; i++) {
			// readOneSub returns compressed buffer as well
			// as READ info
			tmpByteArray = readOneSub(is);
			if (tmpByteArray == null)
				return null;
			// 31 byte status code, followed by a 10 byte record header
			// (size, crc, compression flag)
			tmpString = new String(tmpByteArray, 0,
					Math.min(31, tmpByteArray.length));
			statusCheck[i] = tmpString;
			if ((tmpByteArray.length >= 41)
					&& tmpString.indexOf("SUCCESS") != -1) {
				// Sub-buffer layout: a 31-byte status, a 4-byte original size at 31, a 4-byte CRC
				// at 35, a 2-byte compression flag at 39, then data from 41. Sub-buffers without
				// SUCCESS stay null, but their status is kept in statusCheck.
				buffers[i] = new byte[tmpByteArray.length - 41];
				System
						.arraycopy(tmpByteArray, 41, buffers[i], 0,
								tmpByteArray.length - 41);

				origSize = BinUtil.getBinaryLong(tmpByteArray, 31);
				CRC = BinUtil.getBinaryLong(tmpByteArray, 35);
				compressInfo = BinUtil.getBinaryShort(tmpByteArray, 39);

				buffers[i] = decompressBuffer(buffers[i], origSize, CRC,
						compressInfo);
			} else {
				buffers[i] = null;
			}

		}
		return new BinMsgHolder(buffers, statusCheck);
	}

	// readOneSub reads one buffer and returns it in a byte array.
	// readMultiBuffer uses this.
	// ASSUMPTION : readOneSub assumes that the leading delimeters
	// have been
	// read.
	private byte[] readOneSub(InputStream is) {
		byte[] buffer = null;
		byte msgBuffer[] = new byte[512];
		byte oneByte[] = new byte[1];
		String tmpString;
		int msgIndex = 0;
		int numRead;

		oneByte[0] = 0;
		while (oneByte[0] != '|') {
			numRead = readWithTimeout(is, oneByte, 1, 0, timeout);
			if (numRead <= 0)
				return null;
			msgBuffer[msgIndex++] = oneByte[0];
		}
		tmpString = new String(msgBuffer, 0, msgIndex - 1);
		int subMsgSize = Integer.parseInt(tmpString); // # bytes for this

		// A non-numeric length throws NumberFormatException to the caller.
		buffer = new byte[subMsgSize];
		numRead = readWithTimeout(is, buffer, subMsgSize, 0, timeout);

		if (numRead != subMsgSize) {
		}

		// look for trailing delimiter - don't assume delimiter(matching
		// issues)
		numRead = readWithTimeout(is, msgBuffer, 1, 0, timeout);

		return buffer;
	}

	// readHeader reads the fixed-size, non-compressed header.
	private byte[] readHeader(InputStream is, int dbNameWidth,
			byte[] firstByte, int offset) {
		// Returns exactly dbNameWidth bytes, with the first offset bytes taken from firstByte. A
		// short read or a timeout closes the stream and returns null.
		byte[] buffer = new byte[dbNameWidth];
		int numRead;
		int i;
		for (i = 0; i < offset; i++) {
			buffer[i] = firstByte[i];
		}

		try {
			numRead = readWithTimeout(is, buffer, dbNameWidth - offset, offset,
					timeout);
			if (numRead == -2) {
				errorString = resource.getString(
						"ERROR_TIMEOUT");
				errorType = resource.getString("ERROR_TYPE_NET");
				try {
					is.close();
				} catch (Exception e) {
				}
				return null;
			} else if (numRead + offset == dbNameWidth) { // header ok for
				// processing
			} else {
				try {
					is.close();
				} catch (Exception ce) {
				}
				return null;
			}
		} catch (Exception ex) {
			try {
				is.close();
				is = null;
			} catch (Exception ce) {
			}
		}
		return buffer;
	}

	// Reads a single binary message, a compressed buffer which has
	// been delimited.
	// dbName holds the header already read and dbNameLen its length.
	//
	public byte[] readSubBinaryMsg(InputStream is, byte dbName[], int dbNameLen) {
		byte[] aBuffer = null;
		byte tmpBuffer[] = null;
		byte dataBuffer[];
		int totalRead;
		int totalSize;
		int numRead = 0;
		long origSize = 0;
		long CRC = 0;
		int compressOpt = 0;

		errorString = null;
		errorType = null;

		String tmpString;

		totalSize = dbNameLen;
		try {
			// this only deals with one buffer; multi-buffer cases are
			// dealt with in readMultiBuffer.
			tmpString = new String(dbName);
			// This server error text fills the header in place of a status, and it means there is
			// no data to read.
			if (tmpString.equals("Unknown error condition...")) {
				try {
					is.close();
				} catch (Exception ce) {
				}
				return null;
			}
			if (tmpString.indexOf("SUCCESS") != -1) {
				// read in compression stuff
				tmpBuffer = new byte[10]; // size + crc + comp flag

				numRead = readWithTimeout(is, tmpBuffer, 10, 0, timeout);
				if (numRead == -2) {
					errorString = resource.getString(
							"ERROR_TIMEOUT");
					errorType = resource.getString("ERROR_TYPE_NET");
					try {
						is.close();
					} catch (Exception e) {
					}
					return null;
				}
				totalSize = totalSize + 10;

				origSize = BinUtil.getBinaryLong(tmpBuffer, 0);
				CRC = BinUtil.getBinaryLong(tmpBuffer, 4);
				compressOpt = BinUtil.getBinaryShort(tmpBuffer, 8);

				// read in actual data (delimeted)
				dataBuffer = new byte[(int) origSize + 6];
				totalRead = 0;
				numRead = 0;
				// Reads exactly origSize bytes. The 6 spare bytes in dataBuffer are never filled
				// here.
				while (totalRead < origSize) {
					numRead = readWithTimeout(is, dataBuffer, origSize - totalRead,
							totalRead, timeout);
					if (numRead == -2) {
						errorString = resource.getString(
								"ERROR_TIMEOUT");
						errorType = resource.getString("ERROR_TYPE_NET");
						try {
							is.close();
						} catch (Exception e) {
						}
						return null;
					} else if (numRead < 0)
						break;
					totalRead = totalRead + numRead;
					totalSize = totalSize + numRead;
				} // end while
				if (numRead < 0) {
					errorString = resource.getString(
							"ERROR_EMPTY_RESULT");
					errorType = resource.getString("ERROR_TYPE_NET");
					try {
						is.close();
					} catch (Exception e) {
					}
					return null;
				}
				return decompressBuffer(dataBuffer, origSize, CRC, compressOpt);
			}

			// a problem found on the server side
			tmpString = new String(dbName);
			// Server errors may start with "0|". Those two characters are dropped and the error
			// type becomes AGENT.
			if (tmpString.indexOf("0|") != -1) {
				tmpString = tmpString.substring(2);
				errorType = "AGENT";
			} else
				errorType = resource.getString("LABEL_UNKNOWN2");

			errorString = tmpString;
			// A validation failure also tells the application to report a password error for this
			// host.
			if (tmpString.indexOf("Validation failed") >= 0)
				theApp.showPasswordError(hostName);
			try {
				is.close();
			} catch (Exception ce) {
			}
			return null;

		} catch (Exception ex) {
			errorString = ex.getLocalizedMessage();
			errorType = resource.getString("ERROR_TYPE_NET");
		}

		return aBuffer;
	}

	private byte[] decompressBuffer(byte[] inBuffer, long size, long CRC,
			int compressOpt) {
		byte[] aBuffer = null;
		// no compression
		if (compressOpt == 0)
			return inBuffer;
		return aBuffer;
	}

	// Reads a message and returns a String. The first
	// byte of the message must
	// be the first byte of the message.
	// A null result means the read failed.
	public String[] readMsg(Object connectionObj) {
		InputStream is;
		String aMsgArray[] = null;

		if (!(connectionObj instanceof InputStream))
			return null;
		is = (InputStream) connectionObj;
		if (is != null) {
			byte[] firstByte = new byte[1];

			try {
				int numRead = readWithTimeout(is, firstByte, 1, 0, timeout);
				if (numRead == -2) {
					errorString = resource.getString(
							"ERROR_TIMEOUT");
					errorType = resource.getString("ERROR_TYPE_NET");
					return null;
				} else if (numRead == -1) {
					try {
						is.close();
					} catch (Exception ce) {
					}
					return null;
				}
			} catch (Exception ex) {
				try {
					is.close();
				} catch (Exception ce) {
				}
				return null;
			}

			// check to see if it was an array request - return is more than one
			// message!
			String tmpString = new String(firstByte);
			// A leading '[' means the reply holds several framed messages. Anything else is one
			// message running to the delimiter or to end of stream.
			if (tmpString.startsWith("["))
				aMsgArray = readSubMsgArray(is, tmpString);
			else {
				aMsgArray = new String[1];
				aMsgArray[0] = readSubMsg(is, tmpString);
			}
		} else {
			if (errorString.equals("") || errorString == null) {
				errorString = resource.getString(
						"ERROR_EMPTY_RESULT");
				errorType = resource.getString("ERROR_TYPE_NET");
			}
		}

		// close connection
		try {
			is.close();
		} catch (Exception ex) {
		}

		dateStamp("return readMsg");

		return aMsgArray;
	}

	// for reading arrays of submessages delimeted by []. And submessages
	// delimited by (1234|) prior to the message
	private String[] readSubMsgArray(InputStream is, String firstByte) {
		String msgBuffer[] = null;
		byte tmpBuf[] = new byte[16384];
		byte oneByte[] = new byte[1];
		String tmpString = null;
		int msgIndex;
		int numRead;
		int sizeIndex = 0;
		int subMsgSize;

		// Uses the same framing as readMultiBuffer: 6 skipped bytes, a count ending in '|', then
		// for each message its length, '|', the text and one trailing byte.
		numRead = readWithTimeout(is, tmpBuf, 6, 0, timeout);

		oneByte[0] = 0;

		// Look after multi msg flag

		while (oneByte[0] != '|') {
			numRead = readWithTimeout(is, oneByte, 1, 0, timeout);
			if (numRead <= 0)
				return null;
			tmpBuf[sizeIndex++] = oneByte[0];
		}
		tmpString = new String(tmpBuf, 0, sizeIndex - 1);
		int numMsg = Integer.parseInt(tmpString);
		msgBuffer = new String[numMsg];

		for (int i = 0; i < numMsg; i++) {
			oneByte[0] = 0;
			msgIndex = 0;
			while (oneByte[0] != '|') {
				numRead = readWithTimeout(is, oneByte, 1, 0, timeout);
				if (numRead <= 0)
					return null;
				tmpBuf[msgIndex++] = oneByte[0];
			}
			tmpString = new String(tmpBuf, 0, msgIndex - 1);
			subMsgSize = Integer.parseInt(tmpString);

			int msgRead = 0;
			tmpString = "";
			// Large messages are built up in chunks of at most 16384 bytes. Any end of stream
			// before the declared size returns null for the whole array.
			while (subMsgSize > msgRead) {
				numRead = readWithTimeout(is, tmpBuf,
						Math.min(subMsgSize - msgRead, 16384), 0, timeout);
				if (numRead < 0)
					return null;
				msgRead += numRead;
				tmpString += new String(tmpBuf, 0, numRead);
			}

			numRead = readWithTimeout(is, oneByte, 1, 0, timeout);
			msgBuffer[i] = tmpString;
		}

		return msgBuffer;
	}

	// Reads a single message delimited by a particular terminator.
	// dbName holds the start of the message that has already been read.
	private String readSubMsg(InputStream is, String dbName) {
		String aMsg = null;
		String tmpBuffer = null;
		byte tmpByte[];
		int numRead = 0;
		int len;
		boolean checkForBinary = true;
		int totalRead = 0;

		errorString = null;
		errorType = null;

		try {
			tmpBuffer = dbName;
			tmpByte = new byte[16384];

			String tmpString;
			numRead = 1;
			while (numRead != -1) {
				numRead = readWithTimeout(is, tmpByte, 16384, 0, timeout);
				if (numRead == -2) {
					errorString = resource.getString(
							"ERROR_TIMEOUT");
					errorType = resource.getString("ERROR_TYPE_NET");
					return null;
				} else if (numRead > 0) {
					totalRead = totalRead + numRead;

					tmpString = new String(tmpByte, 0, numRead);

					tmpBuffer = tmpBuffer + tmpString;

					// Only the first chunk is checked for an error prefix. When one is found, the
					// reply text becomes errorString and the message returned is empty.
					if (checkForBinary) {
						if (tmpBuffer.startsWith("Unknown error condition...")
								|| tmpBuffer.startsWith("ERROR:")) {
							numRead = -1; // break out of read loop;
							errorString = tmpBuffer; // load custom error
							// message to minimize
							// propagation of everything

							errorType = resource.getString("ERROR_TYPE_NET");
							aMsg = "";
							tmpBuffer = aMsg;
						}

						checkForBinary = false;
					}

					// Searching from totalRead - 6 looks only at the tail, so the delimiter is
					// expected at the end of the data received so far.
					if (tmpBuffer.indexOf(MSG_DELIM, totalRead - 6) != -1)
						numRead = -1;
				}
			}

			len = tmpBuffer.length();
			// An empty result is not treated as a failure here. It still returns "", with an error
			// set.
			if (len == 0) {
				errorString = resource.getString(
						"ERROR_EMPTY_RESULT");
				errorType = resource.getString("ERROR_TYPE_NET");
			}

			aMsg = tmpBuffer;
		} catch (Exception ex) {
			errorString = ex.getLocalizedMessage();
			errorType = resource.getString("ERROR_TYPE_NET");
			aMsg = "";
		} finally {
			try {
				is.close();
			} catch (Exception ce) {
			}
		}

		// The password error is reported only when the reply starts with this exact text.
		if (aMsg.startsWith("INFORMATION: Validation failed"))
			theApp.showPasswordError(hostName);

		return aMsg;
	}

	// closes down connection
	public boolean closeDown() {
		// can't really close down url, but delete to be safe.
		theURL = null;
		return true;
	}

	/**
     * Create command string and send to HMMOServer
     *
     * @param command        a Command ID
     * @param parmList       a String[][] whose elements are {name, value}
     *                          pairs
     * @return an object to use for reading. A null indicates failure
     */
    public Object sendCommand(int command, String parmList[][]) {
        // Builds a path such as /map/binary?AgentHost=h&PassWord=...&Command=7&name=value. The
        // password is hexified with the command and the fixed 1234, and every parmList pair is
        // URL-encoded. parmList must not be null.
        String theMsg = SLASH + HMMOName + BINARY + AGENT_HOST + hostName
                + PASSWORD + URLEncoder.encode(hexify(strPassWord, command, 1234)) + COMMAND + Integer.toString(command);

        for (int i = 0; i < parmList.length; i++)
            theMsg = theMsg + AMP + URLEncoder.encode(parmList[i][0]) + EQUALS
                    + URLEncoder.encode(parmList[i][1]);

        return sendMsg(theMsg);

    }
    public Object sendCommandPid(int command, String parmList[][]) {
        // Also sends ProcId, which is the second number used to hexify the password.
        String theMsg = SLASH + HMMOName + BINARY + AGENT_HOST + hostName
                + PASSWORD + URLEncoder.encode(hexify(strPassWord, command, processID)) + PROCID + processID + COMMAND + Integer.toString(command);

        for (int i = 0; i < parmList.length; i++)
            theMsg = theMsg + AMP + URLEncoder.encode(parmList[i][0]) + EQUALS
                    + URLEncoder.encode(parmList[i][1]);

        return sendMsg(theMsg);

    }
	// returns a hex version of s XOR'ed with the repeated digits of a and b
	private static String hexify(String s, int a, int b) {
		String in = new String();
		String s1 = s;

		// key built from the command and the second number
		String s2 = Integer.toString(a) + Integer.toString(b);
		// repeat the key until it covers the input
		while (s2.length() < s1.length())
			s2 = s2 + s2;
		// get lengths and compare and xor the strings
		int len = Math.min(s1.length(), s2.length());
		byte[] indx1 = new byte[len];
		byte[] b1 = s1.getBytes();
		byte[] b2 = s2.getBytes();
		for (int i = 0; i < len; i++) {
			indx1[i] = (byte) (b1[i] ^ b2[i]);
		}
		// build a hex string
		for (int j = 0; j < len; j++) {
			String c = Integer.toHexString(255 & indx1[j]);
			if (c.length() == 1)
				c = "0" + c;
			in = in + c;
		}
		return in;
	}

	/**
	 * Reverses hexify when given the same a and b. For example, unhexify("5050", 12, 34) gives
	 * "ab".
	 */
	private static String unhexify(String input, int a, int b) {
		byte[] out = new byte[input.length() / 2];
		String s2 = Integer.toString(a) + Integer.toString(b);
		// repeat the key until it covers the input
		while (s2.length() < input.length() / 2)
			s2 = s2 + s2;
		byte[] b1 = s2.getBytes();
		for (int i = 0; i < input.length() / 2; i++) {
			String in = input.substring(i * 2, (i * 2) + 2);
			out[i] = (byte) Integer.parseInt(in, 16);
			out[i] = (byte) (out[i] ^ b1[i]);

		}
		return new String(out);
	}

	// read into a buffer with a timeout - the read runs in its own
	// thread so that a blocked stream can be given up on.
	private int readWithTimeout(InputStream is, byte[] the_buf, long len,
			long offset, long timeout) {
		boolean abort;
		int retVal;
		ReadThread rtThread = new ReadThread(is, the_buf, offset, len,
				timeout);

		abort = false;
		rtThread.start();

		try {
			rtThread.join(timeout);
		} catch (Exception e) {
			abort = true;
		}

		// A read that threw sets numRead to -2 in ReadThread, so it takes the same path as a
		// timeout.
		if (abort || rtThread.isAlive() || rtThread.numRead == -2) {
			rtThread.interrupt();
			try {
				is.close();
			} catch (Exception ce) {
			}
			is = null;
			retVal = -2;
		} else if (rtThread.numRead < 0) {
			retVal = -1;
			try {
				is.close();
			} catch (Exception ex) {
			}

		} else { // we did not time out, and no errors occured
			// A short read is topped up by reading again into the rest of the buffer. For example,
			// asking for 10 bytes and getting 4 leads to a request for 6 at offset + 4.
			int remainder = rtThread.numRead;
			if (remainder == len)
				return remainder;
			else {
				int postRead = readWithTimeout(is, the_buf, len - remainder,
						offset + remainder, timeout);
				if (postRead == -2)
					retVal = -2;
				else if (postRead == -1)
					retVal = remainder;
				else
					retVal = remainder + postRead;
			}
		}

		return retVal;
	}

	private class ReadThread extends Thread {
		public InputStream in;
		public byte[] data;
		public long start;
		public long length;
		public long timeout;
		public int numRead;

		ReadThread(InputStream in, byte[] data, long start,
				long length, long timeout) {
			this.in = in;
			this.data = data;
			this.start = start;
			this.length = length;
			this.timeout = timeout;
			this.numRead = 0;
		}

		public void run() {
			try {
				numRead = in.read(data, (int) start, (int) length);
			} catch (Exception e) {
				numRead = -2;
			}
		}
	}

	/**
	 * Runs connect() and getInputStream() off the caller's thread so that sendMsg can stop waiting
	 * after the timeout.
	 */
	private class ConnectThread extends Thread {
		public InputStream is;
		public URLConnection connect;
		private WClientComm owner;
		public boolean connected;

		ConnectThread(URLConnection connect, WClientComm inOwner) {
			owner = inOwner;

			this.is = null;
			this.connect = connect;
			this.connected = false;
		}

		public void run() {
			// Up to 5 connect attempts with 1 s between them. Any exception other than IOException
			// ends the retries at once and leaves is null.
			int retry = 5;
			while (retry > 0) {
				try {
					connect.connect();
					// Set before getInputStream(), so it can be true while is is still null.
					connected = true;
					is = connect.getInputStream();
					break;
				} catch (IOException ex3) {
					retry--;
					if (retry > 0) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					} else {
						errorString = ex3.getLocalizedMessage();
						System.out.println("Got connect ioexception: " + ex3);
						System.out.println(errorString);
						// Writes the outer object's error fields, which sendMsg checks after
						// join().
						errorType = resource.getString("ERROR_TYPE_NET");
						if (errorString.startsWith(HMMOProtocol)) {
							errorString = resource.getString(
									"ERROR_OPEN_HTTP_STREAM");
						}
					}
				} catch (Exception ex) {
					retry = 0;
				}
			}
		}
	}

}
