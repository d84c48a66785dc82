/*
 * Covers profile files on the desktop: saving with and without the password, saving to a full
 * device, closing, exiting, deleting, changing the password and the polling interval. Profiles are
 * built with the inherited newProfile under the agents' folder and saved with a .prf suffix.
 * Actions that prompt are queued with Gui.later and their dialogs answered by title.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JCheckBox;

import org.junit.Before;
import org.junit.Test;

/** Profile upkeep on the desktop: save, save as, close, delete, change password, exit, polling. */
public class ProfileTest extends ClientTest
{
	@Before
	public void start() throws Exception {
		desktop(Agents.sample());
	}

	// a new profile of the two shared hosts, named by a path in the test's folder
	private String newProfile(String name) throws Exception {
		// The name becomes a path under agents.dir, so the saved file is that path plus .prf.
		String path = new File(agents.dir, name).getPath();
		newProfile(path, "secret", "127.0.0.2", "127.0.0.3");
		return path;
	}

	private boolean saveEnabled() {
		return Gui.menuItem(app, res.getString("MENU_FILE_SAVE")).isEnabled();
	}

	@Test
	public void saveKeepsThePasswordOnlyWhenAskedAndOpensTheSameProfileAgain() throws Exception {
		String path = newProfile("withpass");
		assertTrue(saveEnabled());
		Gui.later(() -> app.doSaveHost(false));
		// Yes keeps the password, which shows as a Password: line in the file.
		Gui.click(Gui.dialog(res.getString("APP_NAME")), "Yes");
		File saved = new File(path + ".prf");
		assertTrue(Files.readString(saved.toPath()).contains("Password: "));
		// Once saved, Save stays off until something changes.
		assertFalse(saveEnabled());

		Gui.later(() -> app.doSaveHost(true));
		Dialog chooser = Gui.dialog(res.getString("DIALOG_SAVE_FILE_DIALOG"));
		// The Save As dialog's check box starts cleared, and saving with it cleared writes no
		// password.
		assertFalse(Gui.find(chooser, JCheckBox.class).isSelected());
		File without = new File(agents.dir, "nopass.prf");
		Gui.choose(res.getString("DIALOG_SAVE_FILE_DIALOG"), without);
		Gui.settle();
		assertFalse(Files.readString(without.toPath()).contains("Password"));

		Gui.onEdt(app::doClearHost);
		// The profile saved with its password opens without a prompt, hence null.
		Gui.openProfile(app, saved, null);
		assertEquals(2, app.hostInfo.numHosts());
		assertTrue(app.hostInfo.isAlive(1));
		Gui.onEdt(app::doClearHost);
		// The profile saved without a password needs it given when opened.
		Gui.openProfile(app, without, "secret");
		assertTrue(app.hostInfo.isAlive(0));
	}

	@Test
	public void saveToAFullDiskReportsTheError() throws Exception {
		String path = newProfile("full");
		// The profile path is a symbolic link to /dev/full, where every write fails for lack of
		// space, so the save must report an error.
		Files.createSymbolicLink(new File(path + ".prf").toPath(), new File("/dev/full").toPath());
		Gui.later(() -> app.doSaveHost(false));
		Gui.click(Gui.dialog(res.getString("APP_NAME")), "Yes");
		Gui.click(Gui.dialog("Filesystem"), "OK");
		// The error dialog is titled Filesystem, and Save stays on because nothing was written.
		assertTrue(saveEnabled());
	}

	@Test
	public void closeAsksToSaveChangesAndEmptiesTheWindow() throws Exception {
		String path = newProfile("closing");
		Gui.later(app::doClearHost);
		Dialog ask = Gui.dialog(res.getString("APP_NAME"));
		assertTrue(Gui.text(ask).contains(res.getString("DIALOG_CLEAR_HOST_SAVE_PROMPT")));
		// No discards the changes: no file, no hosts, no host buttons and no performance items
		// remain.
		Gui.click(ask, "No");
		assertFalse(new File(path + ".prf").exists());
		assertNull(app.hostInfo);
		assertEquals(0, Gui.all(app, MachineBtn.class).size());
		assertEquals(0, app.perfProc.getNumItems());
		assertTrue(Gui.text(app).contains(res.getString("INSTRUCTION_TEXT")));
		assertFalse(saveEnabled());
		// nothing changed now: closing asks nothing
		Gui.onEdt(app::doClearHost);
	}

	@Test
	public void exitAsksToSaveAChangedProfile() throws Exception {
		String path = newProfile("leaving");
		Gui.later(() -> app.checkSaveHostFile(false));
		Dialog ask = Gui.dialog(res.getString("APP_NAME"));
		assertTrue(Gui.text(ask).contains(res.getString("DIALOG_DISPOSE_SAVE_PROMPT")));
		// Yes leads to the password question, answered No, and the file is written.
		Gui.click(ask, "Yes");
		Gui.click(Gui.dialog(res.getString("APP_NAME")), "No");
		assertTrue(new File(path + ".prf").exists());
	}

	@Test
	public void deleteRemovesTheChosenProfile() throws Exception {
		// agents.profile writes a one-host profile file for the delete dialog to pick.
		File doomed = agents.profile("doomed", "127.0.0.2");
		Gui.later(app::doDeleteProfile);
		Gui.choose(res.getString("DIALOG_DELETE"), doomed);
		Gui.settle();
		assertFalse(doomed.exists());
	}

	@Test
	public void changedPasswordGoesToEveryHost() throws Exception {
		open("secret", "127.0.0.2", "127.0.0.3");
		Gui.later(() -> app.doChangePassword(true));
		// The refusal dialog names the second host; afterwards the first host is no longer alive
		// and Save is on again.
		Gui.answer(res.getString("DIALOG_NEW_PASS"), "other", "OK");
		Dialog refused = Gui.dialog(res.getString("PASSWORD_ERROR_DIALOG_TITLE"));
		assertTrue(Gui.text(refused).contains("127.0.0.3"));
		assertFalse(app.hostInfo.isAlive(0));
		assertTrue(saveEnabled());
	}

	@Test
	public void pollingIntervalIsKeptInRangeAndPollingShowsAFailedPath() throws Exception {
		open("secret", "127.0.0.2", "127.0.0.3");
		Gui.later(app::doPollingInterval);
		// An interval of 3 is refused with a range error that repeats the value; 5 is accepted and
		// then shown in the window.
		Gui.answer(res.getString("APP_NAME"), "3", "OK");
		Dialog error = Gui.dialog(res.getString("APP_NAME"));
		assertTrue(Gui.text(error).contains(res.getString("DIALOG_NEW_POLL_ERROR_RANGE") + "3"));
		Gui.click(error, "OK");
		Gui.later(app::doPollingInterval);
		Gui.answer(res.getString("APP_NAME"), "5", "OK");
		Gui.settle();
		assertTrue(Gui.text(app).contains(" 5 "));

		Quad backup = ((TreeNodeData)Gui.select(app, "600508b4000100020000a00000000003").getUserObject()).where;
		assertFalse(app.hostInfo.isLunDegradedAnywhere(backup));
		// The rewrite fails the backup LUN's preferred owner path; polling at the new interval
		// must notice it within about ten seconds while keeping the tree selection.
		agents.rewrite("target=2 lun=3 port=3 slot=4 mode=preferred owner active",
			"target=2 lun=3 port=3 slot=4 mode=preferred owner failed");
		for (int i = 0; i < 100 && !app.hostInfo.isLunDegradedAnywhere(backup); i++)
			Thread.sleep(100);
		assertTrue(app.hostInfo.isLunDegradedAnywhere(backup));
		assertTrue(Gui.find(app, SPHostTree.class).getLastSelectedPathComponent().toString()
			.contains("600508b4000100020000a00000000003"));
	}
}
