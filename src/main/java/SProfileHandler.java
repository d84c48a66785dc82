import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.KeyStroke;

// this class manages the loading and storing of hosts data
//
public
class SProfileHandler extends ProfileHandler {

	private	String newName;
	private	boolean	savePassword;					// true => save the password

	private final String hostString = "Hosts: ";
	private final String hostToken = "Hosts:";
	private final String passString = "Password: ";
	private final String passToken = "Password:";
	private final String timerString = "Polling Interval (ms): ";
	private final String timerToken = "Polling";
	private final String viewString = "View: ";
	private final String viewToken = "View:";

	public
	SProfileHandler( ClientApp app ) {
		super( app );
	}

	public
	Object[] getVersions() {
		return new Object[] { "", "", "" };
	}

	/**
	 * Saves to possibleName with ".prf" added when missing, or through saveAs when the name is
	 * "untitled" in any case. On cancel it returns false and clears possibleName.
	 */
	public
	boolean	save(
				String		possibleName,
				MachineVector	hostVec,
				String		profilePassword,
				Vector		viewVect,
				int			tempThePoll )
	{
				int	theOption;
		boolean result = false;

		this.possibleName = possibleName;

		//// verify the args
		if ( hostVec.size() == 0 ) {
			errorString = resource.getString( "DIALOG_SAVE_HOST_ERROR_NOTHING" );
			errorType = "User";
			return result;
		}

		String fullPath = possibleName;

		// an untitled profile has no file yet, so ask for one
		if ( possibleName.equalsIgnoreCase ( "untitled" ) ) {
			return ( saveAs(possibleName, hostVec, profilePassword, viewVect, tempThePoll ) );
		}

		if ( !possibleName.endsWith ( ".prf" ) ) {

			// add a ".prf"
			fullPath = possibleName + ".prf";
		}

		// get our file descriptor
		File saveFile = new File ( fullPath );

		// make our decision on the save
		if ( saveFile.exists() && !saveFile.canWrite() ) {

			// disallow the save
			errorString = resource.getString( "DIALOG_SAVE_HOST_ERROR_OVERWRITE" );
			errorType = "Filesystem";
		} else {

			theOption = JOptionPane.showConfirmDialog( theApp,
				theApp.resource.getString( "DIALOG_SAVE_PASSWORD_PROMPT" ),
				theApp.resource.getString( "APP_NAME" ), JOptionPane.YES_NO_CANCEL_OPTION );

			// Yes and No both save and only decide whether the password line is written; Cancel
			// saves nothing.
			if ( theOption != JOptionPane.CANCEL_OPTION ) {

				savePassword = ( theOption == JOptionPane.YES_OPTION );

				// do the save
				result = doSaveHost( hostVec, profilePassword, viewVect, saveFile, tempThePoll );

				// if we saved it then establish the name here
				if ( result ) {
					theName = saveFile.getName();
					clearLastError();
				}
			}
			else {
				this.possibleName = null;
			}
		}

		return( result );
	}

	/**
	 * Always asks for a file through the chooser, whose check box sets savePassword; a cancelled
	 * chooser returns false and clears possibleName.
	 */
	public
	boolean	saveAs (

			String		possibleName,
			MachineVector	hostVec,
			String		profilePassword,
			Vector		viewVect,
			int			tempThePoll ) {

		boolean	result = false;
		File	chosenFile = null;

		//// verify the args
		if ( hostVec.size() == 0 ) {
			errorString = resource.getString("DIALOG_SAVE_HOST_ERROR_NOTHING");
			errorType = "User";
			return result;
		}

		if ( null != ( chosenFile = getNewFileName( possibleName ) ) ) {

			// attempt to say all that we need to
			if ( result = doSaveHost( hostVec, profilePassword, viewVect, chosenFile, tempThePoll ) ) {
				theName = chosenFile.getName();
				clearLastError();
			}
		} else {
			this.possibleName = null;
		}

		return result;
	}

	public
	boolean delete() {

		return ( doDeleteHostFile() );
	}

	/**
	 * Views and machines are reset before reading, so after a failed or cancelled open they are
	 * empty; the poll passed in is kept when the file has no Polling value.
	 */
	public
	boolean open(int tempThePoll ) {
	
		boolean	result = false;

		viewVector = new Vector();
		machineVec = new MachineVector(theApp);
		thePoll = tempThePoll;

		// attempt to say all that we need to
		if ( result = doReadHostFile() ) {
			theName = newName;
			clearLastError();
		}

		return result;
	}

	private
	boolean doReadHostFile() {

		boolean result = true;
		MachineVector tempMachVec = new MachineVector(theApp);

		BufferedReader fReader = openHostFile();

		if ( fReader != null ) {

			// Cleared before parsing so the check below sees only read errors from this file.
			clearLastError();
			String password = parseHostFile(fReader, tempMachVec, viewVector);

			// let's do a clean close
			try {
				fReader.close();
			} catch (Exception e) { }				// not much to do here any more

			if ( errorString == null ) {

				if ( result && tempMachVec.size() == 0 ) {
					errorString = resource.getString("DIALOG_OPEN_ERROR_NO_HOSTS_FOUND");
					errorType = "Other";
					result = false;
				}

				// the file held no password, so ask the user for it
				if ( result && password == null ) {
	
					if ( null == ( password = getAPassword(
							theApp.resource.getString("DIALOG_OPEN_PASSWORD_PROMPT") 
							+ newName + ": ",
							theApp.resource.getString("DIALOG_OPEN_PASSWORD_DIALOG")))) {
						thePassword = null;
						result = false;
					}
				}
	
				if ( result ) {
					thePassword = password;
					// The parsed hosts replace machineVec only once hosts and a password are both
					// in hand.
					machineVec = tempMachVec;
					machineVec.setPassword(thePassword);
				}
			}
		} else {
			result = false;
		}
		return ( result );
	}

	private
	BufferedReader	openHostFile() {

		BufferedReader fReader = null;
    	File chosenFile = null;

		File f = new File(".");
		// The parent of the absolute "." is the working directory, so the chooser starts there.
		JFileChooser chooser = new JFileChooser(f.getAbsoluteFile().getParentFile());

		// create filter adding choosable file types
		PrfFileFilter filter = new PrfFileFilter(theApp.resource);

		// set the open dialogs properties
		chooser.setDialogTitle(theApp.resource.getString("DIALOG_OPEN"));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(filter);

		if (JFileChooser.APPROVE_OPTION == chooser.showOpenDialog(theApp)){
			chosenFile = chooser.getSelectedFile();

			try {
				fReader = new BufferedReader(new FileReader(chosenFile));
			} catch (Exception e) {
				errorString = e.getLocalizedMessage();
				errorType = "Filesystem";
				fReader = null;
			}
			if (fReader != null) {
				newName = chosenFile.getName();
			}
		}
		return ( fReader );
	}

	/**
	 * Reads the format doSaveHost writes and returns the stored password after xor, or null if the
	 * file has none. A keyword token sets the mode, and the mode carries over to later lines, so
	 * every host listed one per line after "Hosts:" is read.
	 */
	private
	String parseHostFile(
				BufferedReader		hostReader,
				MachineVector		hostHolder,	 
				Vector				displayHolder) {
				
		String line = null;

		// Stays -1 unless a Polling value parses; then it is rounded to whole seconds, e.g. 1499
		// gives 1 and 1500 gives 2.
		long	pollMillis = -1;
		String	password = null;
		boolean	goAgain = true;

		// the current token
		String	ws = null;

		// what we are doing
		final int	noneRead = 0;
		final int	readHosts = 1;
		final int	readPass = 2;
		final int	readTimer = 3;
		final int	readViews = 4;

		int	currentRead = noneRead;

		// A read error ends the loop as end of file does, dropping any password and poll read so
		// far.
		while ( goAgain ) {

			try {
				line = hostReader.readLine();
			} catch (Exception e) {
				line = null;
				pollMillis = -1;
				password = null;
				errorString = e.getLocalizedMessage();
				errorType = "Filesystem";
			}

			if ( line == null ) {
				goAgain = false;
			} else {

				// we did not get error, we got a line

				// one line, one shot
				StringTokenizer lTok = new StringTokenizer(line);

				// the polling and view lines end the scan of their line
				boolean	spinOnLine = true;
		
				// while there are tokens and we need another and we want no more
				while ( spinOnLine && goAgain && lTok.hasMoreTokens() ) {
		
					ws = lTok.nextToken();
		
					// determine if we are reading a field and to use throughout line until another config comes along
					// we are only looking at each token once
					if ( ws.equals ( hostToken ) ) {
						// the hosts follow this token
						currentRead = readHosts;
						// Skips the switch so the "Hosts:" token, which holds a colon, is not
						// added as a host of a cluster named "Hosts".
						continue;
					}
					else if ( ws.equals ( passToken ) ) {
						currentRead = readPass;
					}
					else if ( ws.equals ( timerToken ) ) {
						currentRead = readTimer;
					}
					else if ( ws.equals ( viewToken ) ) {
						currentRead = readViews;
					}
					// else	- ignore the token

					switch ( currentRead ) {

						case readHosts:
						{
							// A host written as "cluster:name" is split at its first colon; a bare
							// name gets no cluster.
							int colonIndex = ws.indexOf( ":" );
							if ( colonIndex == -1 ) {
								hostHolder.add ( ws );
							}
							else {
								String clusterName = ws.substring( 0, colonIndex ).trim();
								hostHolder.add ( ws.substring( colonIndex+1 ).trim(), clusterName, "" );
							}
							break;
						}
						case readPass:
						{
							// look for the ws after the : for the password, we know that the first
							// token was the password:, so we will look for the first ws after the :
							int colonIndex = line.indexOf( ":" );
							// Skips the colon and the single blank that passString writes, so the
							// rest of the line, spaces included, is the password. Each later token
							// on the line repeats this with the same result.
							colonIndex += 2;

							// we take everything from after the ":" and its blank
							// to the end of the line as the password
							password = line.substring( colonIndex );
							break;
						}
						case readTimer:
						{
							// grab everything after the ":" on the line
							int colonIndex = line.indexOf( ":" );
							// The line is "Polling Interval (ms): 5000", so the value is whatever
							// follows the first colon; an unparsable value is ignored.
							colonIndex += 1;

							String timerValue = line.substring(colonIndex).trim();
							try {
								pollMillis = Long.parseLong( timerValue );
							} catch (Exception e) { }
							currentRead = readViews;
							spinOnLine = false;
							break;
						}
						case readViews:
						{
							// view line we have read, the next token is the display type and
							// the remaining tokens make up the name
							String nextWS = new String();
							// For "View: 2 Main Panel" the type is 2 and the name "Main Panel";
							// runs of blanks in the name shrink to one, and a type that is not a
							// number becomes -1.
							String viewName = new String();
							if ( lTok.hasMoreTokens() ) {
								nextWS = lTok.nextToken();
								while ( lTok.hasMoreTokens() ) {
									viewName = viewName + lTok.nextToken() + " ";
								}
								viewName = viewName.trim();
								if ( !viewName.equals("") ) {
									// we have a good read here
									int temp;
									try {
										temp = Integer.parseInt( nextWS );
									} catch  ( Exception e ) {
										temp = -1;
									}
									displayHolder.add ( new DispType( viewName, temp ) );
									spinOnLine = false;
								}
							}
							break;
						}
						default:
						{
							// no-op
						}
					}	// end of switch
				}	// end of while
			}	// end of else
		}	// end of goAgain, all of our reading has finished

		// back into global land, all the passed in args are filled in, we need to fill the global vars
		if ( pollMillis != -1 ) {
			// the file holds milliseconds, the poll is kept in seconds
			thePoll = ( int )( ( pollMillis + 500 ) / 1000 );
		}
		if ( password != null ) {
			// The same xor with 1 is applied when the password is written, so this restores it.
			password = xor( password, 1 );
		}
		return ( password );
	}

	/**
	 * Returns the typed password, or null unless OK was pressed.
	 */
	private
	String	getAPassword( String prompt, String title ) {

		String	password = null;
 		JPasswordField passField = new JPasswordField();
		KeyStroke enter = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		passField.getKeymap().removeKeyStrokeBinding(enter);
		Object[] array = new Object[2];

		array[0] = prompt;
		array[1] = passField;

		JOptionPane optionPane = new JOptionPane(array, JOptionPane.QUESTION_MESSAGE);
		JDialog dialog = optionPane.createDialog( theApp, title );
		dialog.show();

		Object selectedValue = optionPane.getValue();

		// With the default option type, OK yields the value 0 and closing the dialog yields null.
		if ( selectedValue == null ) {
			password = null;
		} else if ( !selectedValue.toString().equals( "0" ) ) {
			password = null;
		} else {
			password = new String( passField.getPassword() );
		}

		return password;
	}

	/**
	 * Returns null, not an empty vector, when theVec is empty.
	 */
	private MachineVector createMachineVector ( Vector theVec, String distString ) {

		MachineVector newVec = null;

		if ( theVec.size() > 0 ) {
			newVec = new MachineVector(theApp);
		}

		for (int i = 0; i < theVec.size(); i++ ) {

			// hosts are added without a cluster
			newVec.add ( ( String )theVec.elementAt(i), "", distString );
		}

		return newVec;
	}

	/**
	 * Overwrites the file with "Hosts: " and one host per line, a blank line, a password line only
	 * when savePassword is set, the poll in milliseconds, then one "View: type name" line per
	 * view.
	 */
	public
	boolean doSaveHost ( MachineVector hostHolder, String profilePassword, Vector viewVect, File saveFile, int tempThePoll ) {

		boolean	result = true;

		if ( hostHolder.size() == 0 ) {
			errorString = theApp.resource.getString( "DIALOG_SAVE_HOST_ERROR_NOTHING" );
			errorType = "User";
			return ( false );
		}

		theName = saveFile.getName();
		BufferedWriter fWriter;

		try {
			fWriter = new BufferedWriter( new FileWriter( saveFile ) );
		} catch ( Exception e ) {
			errorString = e.getLocalizedMessage();
			errorType = "Filesystem";
			return ( false );
		}

		try {
			// first the hosts result
			fWriter.write( hostString );

			for (int i = 0; i < hostHolder.size(); i++ ) {
				// prefix the cluster when one is set
				String clusterName = hostHolder.getCluster( i );
				if ( !clusterName.equals( "" ) ) {
					fWriter.write ( clusterName );
					fWriter.write ( ":" );
				}
				fWriter.write ( hostHolder.getName( i ) );
				fWriter.write ("\n");
			}
			fWriter.write ("\n");
	
			if ( savePassword ) {
				// then the password
				fWriter.write ( passString );
				// Only the first host's password is stored; the size check above makes index 0
				// present.
				fWriter.write ( xor ( hostHolder.getClient(0).getPassword(), 1 ) );
				fWriter.write ("\n");
			}
	
			// here is the polling interval:
			String outString =  Long.toString ( (long) tempThePoll * 1000 );
			// The poll is held in seconds and stored in milliseconds, widened to long first, e.g.
			// 5 gives "5000".
			fWriter.write ( timerString );
			fWriter.write ( outString );
			fWriter.write ("\n");

			// and the views
			for ( int i = 0; i < viewVect.size(); i++ ) {
				DispType tempDT = ( DispType )viewVect.elementAt(i);
				String outLine = viewString +  tempDT.display + " " + tempDT.name + "\n";
				fWriter.write ( outLine );
			}

		} catch ( Exception e ) {
			errorString = e.getLocalizedMessage();
			errorType = "Filesystem";
			try {
				fWriter.close();
			} catch (Exception ce) { }
			return ( false );
		}

		// let's do a clean close; it writes what is still buffered
		try {
			// Closing flushes the buffered text, so its failure is also reported as a failed save.
			fWriter.close();
		} catch (Exception e) {
			errorString = e.getLocalizedMessage();
			errorType = "Filesystem";
			return ( false );
		}

		clearLastError();

		return ( result );
	}

	private
	boolean doDeleteHostFile() {
		boolean retval = false;
		File chosenFile = null;
		File f = new File(".");
		JFileChooser chooser = new JFileChooser(f.getAbsoluteFile().getParentFile());

		// create filter adding choosable file types
		PrfFileFilter filter = new PrfFileFilter(theApp.resource);

		// set the open dialogs properties
		chooser.setDialogTitle(theApp.resource.getString("DIALOG_DELETE"));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(filter);
		chooser.setApproveButtonToolTipText(theApp.resource.getString("DIALOG_DELETE_TTIP"));
		// The accelerator resource is optional; a missing or non-Integer value leaves the default
		// mnemonic.
		int mnemonic = -1;
		try {
			mnemonic = ((Integer)theApp.resource.getObject("DIALOG_DELETE_ACCEL")).intValue();
		} catch (Exception e) {
			// no mnemonic then
		}
		if (mnemonic != -1)
			chooser.setApproveButtonMnemonic(mnemonic);

		if (JFileChooser.APPROVE_OPTION == chooser.showDialog(theApp,
								theApp.resource.getString("DIALOG_DELETE_BUTTON"))){
			chosenFile = chooser.getSelectedFile();

			try {
				// A false return from delete is reported with the file path as errorString.
				retval = chosenFile.delete();
				if (!retval) {
					errorString = chosenFile.toString();
					errorType = "Filesystem";
				}
			} catch (Exception e) {
				errorString = e.getLocalizedMessage();
				errorType = "Filesystem";
				retval = false;
			}
		} else {
			// Cancelling the chooser is not an error and returns false.
			clearLastError();
		}

		return retval;
	}

	/**
	 * Returns the chosen file with ".prf" added when missing, or null on cancel, leaving
	 * savePassword unchanged then.
	 */
	private
	File	getNewFileName ( String theDir ) {

		File f = new File(".");
		JFileChooser chooser = new JFileChooser(f.getAbsoluteFile().getParentFile());

		JCheckBox	checkBoxKey = new JCheckBox(
			theApp.resource.getString("DIALOG_SAVE_PASSWORD_PROMPT"), false);

		File f2 = null;
    	File chosenFile = null;

    	File theoretical = new File ( theDir );

		// set the open dialogs properties
		chooser.setDialogTitle(theApp.resource.getString("DIALOG_SAVE_FILE_DIALOG"));
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setFileFilter(new PrfFileFilter(theApp.resource));
		chooser.setAccessory( checkBoxKey );

		// A name that is not an existing file only preselects its last name part.
		if ( theoretical.exists() ) {
			chooser.setSelectedFile( theoretical );
		} else {
			chooser.setSelectedFile( new File( theoretical.getName() ) );
		}

		if (JFileChooser.APPROVE_OPTION == chooser.showSaveDialog(theApp)){
			f2 = chooser.getSelectedFile();
			if ( !f2.getName().endsWith(".prf")) {
				chosenFile = new File (f2.getPath() + ".prf");
			}
			else {
				chosenFile = f2;
			}
			savePassword = checkBoxKey.isSelected() ;
		}
		return chosenFile;
	}
}
