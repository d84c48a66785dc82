/*
 * Talks to a remote agent over a plain TCP socket, using a text protocol with a challenge-based
 * login. Each sendCommand or sendCommandPid opens a fresh connection through
 * connectAndAuthenticate. That method answers the agent's challenge with a key derived from the
 * stored encrypted password, and the command is then written as pipe-separated text ended by a
 * zero character. The caller then reads the reply with readMsg for text or readBinaryMsg for a
 * binary block, and finally calls closeDown. Failures are reported through errorString and
 * errorType, and mySock, read and write are shared by all of these steps.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.NoRouteToHostException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class SClientComm extends ClientComm {

	private Socket mySock;
	private int timeOutValue;
	private PrintWriter write = null;
	private BufferedReader read = null;

	private int maxAccess;
	private int challengeKey;
	private byte [] encryptedPassword;
	private byte [] sessionKey;

	private String inetHostName;
	private String inetHostAddr;

	private static final String spinString = new String("Spinnaker");

	/**
	 * strPassWord is set by the superclass constructor, so the encrypted form is derived right
	 * after it; setPassword repeats this to keep the two in step. Only the first 16 bytes of
	 * sessionKey are ever filled or read.
	 */
	SClientComm (String hostname, int port, String password, ResourceBundle rb, ClientApp theApp) {
		super (hostname, port, password, rb, theApp);
		mySock = null;
		encryptedPassword = new byte [16];
		sessionKey        = new byte [32];
		encryptPassword (strPassWord, encryptedPassword);
		inetHostName = new String ("");
		inetHostAddr = new String ("");
	}

	/**
	 * Returns three empty strings rather than querying anything.
	 */
	public Object [] getVersions () {
		Object ret_data[] = new Object[3];
            
	    ret_data[0] = new String("");
	    ret_data[1] = new String("");
	    ret_data[2] = new String("");
	    return (ret_data);		
	}
	
	// override default
	public void setPassword (String password) {
		super.setPassword (password);
		encryptPassword (strPassWord, encryptedPassword);
	}

	public String getInternetAddress () {
		String addr;
		try {
			// Resolves hostName on each call; an unresolvable name yields the localized unknown
			// label instead of an exception.
			addr =  InetAddress.getByName(hostName).getHostAddress();
		} catch (UnknownHostException uhe) {
			addr = resource.getString("LABEL_UNKNOWN2");
		}
		return (addr);
	}
	
	/**
	 * Copies password up to its first zero byte and pads the rest with 126, then treats the 16
	 * bytes as four big-endian 32-bit words. Each word becomes num * (num % cval), wrapping on int
	 * overflow, and is written back big-endian into key. password must hold at least 16 bytes, and
	 * a cval of zero throws ArithmeticException. Because encryptPassword yields only bytes of 0 or
	 * 33 to 126, no word is affected by sign extension from a negative byte.
	 */
	private void createPasskey (byte [] password, int cval, byte [] key) {
		byte [] pass = new byte [password.length];
		boolean done;
	
		done = false;

		for (int i = 0; i < pass.length; ++i) {

			if (done == false)
				if (password[i] == 0)
					done = true;
			if (done)
				pass[i] = 126;
			else
				pass[i] = password[i];

		}
		for (int i = 0; i < 4; ++i) {
	
			int num = (pass[4*i+3]) + (pass[4*i+2]<<8) + (pass[4*i+1]<<16) + (pass[4*i]<<24);
			int ans = num * (num % cval);
			key[4*i+3] = (byte)(ans & 0x000000ff);
			key[4*i+2] = (byte)((ans >> 8)  & 0x000000ff);
			key[4*i+1] = (byte)((ans >> 16) & 0x000000ff);
			key[4*i]   = (byte)((ans >> 24) & 0x000000ff);

		}
	}

	private String passkeyString () {
		String pass = new String ();

		String digit = new String ("0123456789abcdef");

		// Hex-encodes the first 16 key bytes as 32 lowercase digits; negative bytes are mapped
		// back to 128 to 255, so the byte -1 becomes ff.
		for (int i = 0; i < 16; ++i) {
			int val = sessionKey[i];
			if (val < 0)
				val = (val & 0x0000007f) | 0x00000080;
			int hi   = val >> 4;
			int low  = val & 0x0000000f;
			pass = pass + digit.charAt(hi);
			pass = pass + digit.charAt(low);
		}
		return (pass);
	}

	/**
	 * Pads both the password and spinString to 16 bytes with 126. Each pair of big-endian words is
	 * mixed as (num % 123123283) * data with int wrap-around, and the first passLen result bytes
	 * are mapped into the printable range 33 to 126. A shorter password gets a zero terminator
	 * after its last code, while a 16-character one has none. Characters are cast straight to
	 * byte, keeping only their low eight bits.
	 */
	private void encryptPassword (String password, byte [] encrypted) {
		byte [] pass   = new byte [16];
		byte [] codeTemp = new byte [16];
		byte [] spin = new byte [16];	

		// only the first 16 characters fit the key
		int passLen = Math.min (password.length (), 16);
		for (int i = 0; i < 16; ++i) {
			spin[i] = 126;
			pass[i] = 126;
			codeTemp[i] = 0;
		}

		for (int i = 0; i < passLen; ++i)
			pass[i] = (byte)password.charAt(i);

		for (int i = 0; i < spinString.length(); ++i)
			spin[i] = (byte)spinString.charAt(i);

		for (int i = 0; i < 4; ++i) {
			int num  = (pass[4*i+3]) + (pass[4*i+2]<<8) + (pass[4*i+1]<<16) + (pass[4*i]<<24);
			int data = (spin[4*i+3]) + (spin[4*i+2]<<8) + (spin[4*i+1]<<16) + (spin[4*i]<<24);
			int ans  = ((int)(num % (long)123123283)) * data;

			codeTemp[4*i+3] = (byte)(ans & 0x000000ff);
			codeTemp[4*i+2] = (byte)((ans >> 8)  & 0x000000ff);
			codeTemp[4*i+1] = (byte)((ans >> 16) & 0x000000ff);
			codeTemp[4*i]   = (byte)((ans >> 24) & 0x000000ff);

		}

		for (int i = 0; i < passLen; ++i) {
			int code = codeTemp[i];
			if (code < 0)
				code  =  (code & 0x0000007f) | 0x00000080;
			// Worked examples: byte 5 becomes 38; byte 200 becomes 200 % 126 = 74; byte 130
			// becomes 4, then 37.
			if (code < 33) {
				code += 33;
			} else if (code > 126) {
				code = code % 126;
				if (code < 33)
					code += 33;
			}
			encrypted[i] = (byte)(code);
		}
		if (passLen < 16)
			encrypted[passLen] = 0;
	}

	private boolean connectAndAuthenticate() {
		boolean connected = true;
		
		// errorString is reset here and every failure path below sets both it and errorType, so a
		// caller that gets false can report them.
		errorString = "none";
		
		try {
			mySock = new Socket (hostName, remotePort);
			
		} catch (NoRouteToHostException no_route_ex) {
			
			errorString = resource.getString("ERROR_CONNECT") + hostName;
			errorString = errorString + "\n" + no_route_ex.getLocalizedMessage();
            		
			connected = false;
			errorType = resource.getString("ERROR_TYPE_NET");
			mySock = null;
		
		} catch (UnknownHostException unknown_host_ex) {
					
			errorString = resource.getString("ERROR_CONNECT") + hostName;

            if (unknown_host_ex.getLocalizedMessage().equals(hostName)) {
                errorString = errorString + "\n" + unknown_host_ex.getMessage();
            } else {
                errorString = errorString + "\n" + unknown_host_ex.toString();
            }
            
			connected = false;
			errorType = resource.getString("ERROR_TYPE_NET");
			mySock = null;
		} catch (IOException io_ex) {
			
			errorString = resource.getString("ERROR_CONNECT") + hostName;
			errorString = errorString + "\n" + io_ex.getLocalizedMessage();

			connected = false;
			errorType = resource.getString("ERROR_TYPE_NET");
			mySock = null;
		} catch (Exception ex) {
			errorString = ex.getLocalizedMessage();
			
			connected   = false;
			errorType = resource.getString("ERROR_TYPE_NET");
			mySock = null;
		} 
		
		// A failure to set no-delay is ignored; only a failure to open the streams closes the
		// socket and fails the connection.
		if (connected) {
			try { mySock.setTcpNoDelay (true); } catch (Exception e) {;}
			try {
				write = new PrintWriter (mySock.getOutputStream(), true);
				read  = new BufferedReader (new InputStreamReader (mySock.getInputStream()));
			} catch (Exception e) {
				try { mySock.close (); } catch (Exception ee) {;}
				if (write != null) {
					write.close ();
				}
				read = null;
				write = null;
				mySock = null;
				errorString = e.toString ();
				errorType   = "internal";
				connected = false;
			}
		}
				
		String msg = null;
		if (connected) {
			// Only this exact refusal text is caught; any other first message goes on to the
			// greeting checks.
			msg = readaMsg(null);
			if (msg.equals("Unauthorized client; connection refused (-1)<EoM>")) {
				connected = false;
				errorString = msg;
				errorType = "authorization";
			}
		}

                String prefix;
		if (connected) {
			// With space, tab, LF, CR and '<' as delimiters, the greeting must split into exactly
			// four tokens: the first is skipped, the second is maxAccess and the third is the
			// challenge key. A token that is not a decimal int throws NumberFormatException out of
			// this method.
			StringTokenizer tok = new StringTokenizer (msg, " \t\n\r<");
			// GENERAL: 97 3132106237k
			if (msg.startsWith("GENERAL:") == false || tok.countTokens() != 4) {
				errorString = msg;
				errorType = resource.getString("ERROR_TYPE_AUTH");
				return (false);
			}
			msg = tok.nextToken();
			maxAccess    = Integer.parseInt(tok.nextToken());
			challengeKey = Integer.parseInt(tok.nextToken());
			createPasskey (encryptedPassword, challengeKey, sessionKey);
                        prefix = new String("2 ");
			sendMsg(prefix+passkeyString());
			msg = readaMsg(null);
			// indexOf > 0 requires the text to follow at least one character, so a reply that
			// begins with it does not match.
			if (msg.indexOf("Validation successful") > 0) {
				connected = true;
			} else {
				if (msg.indexOf("Validation failed") > 0) {
					connected = false;
					errorString = msg;
					errorType = resource.getString("ERROR_TYPE_PASSWORD");
				} else {
					// some other access problem
					errorString = msg;
					errorType = resource.getString("ERROR_TYPE_AUTH");
				}

			}
		}

		return (connected);
	}

	/**
	 * Needs an open connection, since write is null otherwise. The zero character after the text
	 * ends every message, and the returned Object carries no data.
	 */
	public Object sendMsg(String msg) {
        Object o = new Object();
        write.print(msg);
        write.write(0);
        write.flush();
		return o;
	}

	/**
	 * Reads the raw socket stream rather than the BufferedReader, so it must be used only when the
	 * reader holds no buffered reply bytes. The 10-byte block has a 4-byte length at offset 0 and
	 * the compression flag at offset 8; data with a nonzero flag is read and dropped, giving null.
	 * A status containing 0| sets errorString to the status from its third character on. Any
	 * failure returns null with errorString and errorType set.
	 */
	public BinMsgHolder readBinaryMsg(Object o) {
		BinMsgHolder bmh = null;

		byte[] MsgBuf = new byte [31];

		// the reply follows the command on the socket itself: the status, then, where it holds
		// SUCCESS, size, CRC and compression flag (0: none), then the data
		try {
			DataInputStream in = new DataInputStream (mySock.getInputStream());
			in.readFully (MsgBuf);
			System.out.println("Read Binary: " + new String(MsgBuf, 0, 31));
			String status = new String (MsgBuf);
			if (status.indexOf("SUCCESS") != -1) {
				byte[] sizeBuf = new byte [10];
				in.readFully (sizeBuf);
				byte[] data = new byte [(int)BinUtil.getBinaryLong(sizeBuf, 0)];
				in.readFully (data);
				if (BinUtil.getBinaryShort(sizeBuf, 8) == 0)
					bmh = new BinMsgHolder (data);
			} else if (status.indexOf("0|") != -1) {
				errorString = status.substring(2);
				errorType = "AGENT";
			} else {
				errorString = status;
				errorType = resource.getString("LABEL_UNKNOWN2");
			}
		} catch (Exception e) {
			errorString = e.getLocalizedMessage();
			errorType = resource.getString("ERROR_TYPE_NET");
		}
		return bmh;
	}

	private String readaMsg(Object o) {
		String inMsg;
		String Msg = new String ();
		boolean got_eom = false;
		try {
			do {
				// Joins lines without their line breaks until the joined text ends with MSG_DELIM.
				// At end of stream or on any exception, the text read so far is returned, possibly
				// empty.
				if ((inMsg = read.readLine()) == null) {
					return (Msg);
				}
				Msg = Msg + inMsg;
    			// now Msg should contain everything up to this point
    			if (Msg.endsWith(MSG_DELIM)) {
    				got_eom = true;
   				}
   			} while (got_eom != true);
		} catch (Exception e) {;}

		return (Msg);
	}

	public String [] readMsg(Object o) {
		String s[] = new String [1];
		s[0] = readaMsg(o);
		return (s);
	}

	// close connection Must be done by the requester
	public boolean closeDown() {
		// A failure in one close skips the rest, but all three fields are cleared regardless and
		// the result is always true.
		try {
			write.close ();
			read.close ();
			mySock.close ();
		} catch (Exception e) {;}

		write = null;
		read  = null;
		mySock= null;
        return true;
	}

	// packet looks like:
	// <command> | [first_parm] |
	//
	public Object sendCommand (int serial_number, String [][] data) {
                String buffer;
		Object o = null;

		// Returns null when connecting or authenticating fails, leaving the reason in errorString
		// and errorType. Only data[0][1] is sent: serial 12 with parameter abc gives 12|abc|, and
		// no data gives 12||.
		if (connectAndAuthenticate()) {
		
			String temp = Integer.toString (serial_number);
                        
                        if(data.length == 0){
                            buffer = (temp + "|");
                            buffer = (buffer + "|");
                        } else {
                            buffer = (temp + "|");
                            buffer = (buffer + data[0][1]);
                            buffer = (buffer + "|");
                        }
			sendMsg (buffer);
			o = new Object();
		}
		return (o);
	}

	// packet looks like:
	// <command> | process_id | parm | ... |

	public Object sendCommandPid (int serial_number, String [][] data) {
		String buffer;
		Object o = null;

		// Serial 7, process ID 300 and parameters a and b give 7|300|a|b|, since every data[i][1]
		// is followed by a bar.
		if (connectAndAuthenticate()) {

			String temp = Integer.toString (serial_number);
			buffer = (temp + "|");
			buffer = (buffer + Integer.toString (processID));
			buffer = (buffer + "|");

			for (int i = 0; i < data.length; i++) {
				buffer = (buffer + data[i][1]);
				buffer = (buffer + "|");
			}
			sendMsg (buffer);
		
			o = new Object();
		}
		return (o);
	}

}
