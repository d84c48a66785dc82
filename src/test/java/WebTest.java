/*
 * Starts the client as an applet against the web server and checks five things. They are the web
 * start, reading hosts through the server, the profiles the server keeps, a refused password, and
 * the alternate servers offered once the server stops. AppletHost.shown records every address the
 * applet asks to show, which is how launching help is checked.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JList;

import org.junit.Before;
import org.junit.Test;

/** The web applet start through the stand-in web server. */
public class WebTest extends ClientTest
{
	@Before
	public void start() throws Exception {
		web(Agents.sample());
	}

	@Test
	public void appletStartsWithSplashAndWindowOfTheWebServer() throws Exception {
		// The page's UserAgent parameter comes back from getUserAgent, and hmmoHost and netPort
		// are expected to be the web server's host and port.
		assertTrue(app.isBrowserBased && app.isWebBased);
		assertEquals("localhost", app.hmmoHost);
		assertEquals(agents.standIn.webPort, app.netPort);
		assertEquals("applet host", app.getUserAgent());
		Dialog splash = Gui.dialog(res.getString("APP_TITLE"));
		assertTrue(splash.isShowing());
		assertEquals(1, Gui.all(app, SPHostTree.class).size());
		// AppletHost stores each request as the address, a space and the frame name, so this
		// expects the help page on the server shown in the help frame.
		Gui.onEdt(app::launchHelp);
		assertTrue(AppletHost.shown.contains("http://localhost:" + agents.standIn.webPort
			+ res.getString("HELP_HELP_PAGE") + " " + res.getString("HELP_HELP_FRAME")));
	}

	@Test
	public void readsTextAndBinaryHostsThroughTheServer() throws Exception {
		// One host answers with text and one with binary; both are expected alive, with API levels
		// 7 and 10, and both storage systems in the tree.
		newProfile("web", "secret", "127.0.0.2", "127.0.0.4");
		assertTrue(app.hostInfo.isAlive(0) && app.hostInfo.isAlive(1));
		assertEquals(7, app.hostInfo.getAPIVersion(0));
		assertEquals(10, app.hostInfo.getAPIVersion(1));
		String tree = Gui.tree(Gui.find(app, SPHostTree.class));
		assertTrue(tree, tree.contains("00000000cafe0001") && tree.contains("00000000cafe0002"));
		Gui.select(app, "600508b4000100030000b00000000001");
		Gui.settle();
		assertEquals(3, Gui.find(app, SPTable.class).getRowCount());
		assertEquals("path-b", app.hostInfo.getRDPath(new Quad(1, 0, 0, 1)).pathName);
	}

	@Test
	public void profilesAreCreatedSavedOpenedAndDeletedOnTheServer() throws Exception {
		newProfile("web", "secret", "127.0.0.2", "127.0.0.4");
		// The question after saving is answered No, and the stored profile then holds no PASSWORD
		// entry; deleting the file and saving again writes it anew.
		Gui.later(() -> app.doSaveHost(false));
		Gui.click(Gui.dialog(res.getString("APP_NAME")), "No");
		File stored = new File(agents.dir, "profiles/web");
		assertTrue(stored.exists());
		assertFalse(Files.readString(stored.toPath()).contains("PASSWORD"));
		assertTrue(stored.delete());
		Gui.later(() -> app.doSaveHost(false));
		Gui.click(Gui.dialog(res.getString("APP_NAME")), "No");
		assertTrue(stored.exists());

		// Saving under the new name other with the answer Yes stores the password entry.
		Gui.later(() -> app.doSaveHost(true));
		Gui.answer(res.getString("DIALOG_SAVE_FILEAS_DIALOG"), "other", "OK");
		Gui.click(Gui.dialog(res.getString("APP_NAME")), "Yes");
		assertTrue(Files.readString(new File(agents.dir, "profiles/other").toPath()).contains("PASSWORD="));

		// After clearing, the profile list comes from the server; choosing web and giving its
		// password opens both hosts again.
		Gui.onEdt(app::doClearHost);
		Gui.later(app::doReadHostFile);
		Dialog list = Gui.dialog(res.getString("DIALOG_SELECT_PROFILEO"));
		Gui.onEdt(() -> Gui.find(list, JList.class).setSelectedValue("web", false));
		Gui.click(list, "OK");
		Gui.answer(res.getString("DIALOG_OPEN_PASSWORD_DIALOG"), "secret", "OK");
		Gui.settle();
		assertEquals(2, app.hostInfo.numHosts());
		assertTrue(app.hostInfo.isAlive(1));

		// Deletion goes through a selection list and a confirmation, after which the file of other
		// is gone.
		Gui.later(app::doDeleteProfile);
		Dialog del = Gui.dialog(res.getString("DIALOG_SELECT_PROFILED"));
		Gui.onEdt(() -> Gui.find(del, JList.class).setSelectedValue("other", false));
		Gui.click(del, "OK");
		Gui.click(Gui.dialog(res.getString("DIALOG_DELETE_CONFIRM")), "OK");
		assertFalse(new File(agents.dir, "profiles/other").exists());
	}

	@Test
	public void wrongPasswordIsListedByTheServer() throws Exception {
		newProfile("web", "wrong", "127.0.0.4");
		// The server refuses the command when the password sent does not match, and the client
		// names the host in its error and leaves it not alive.
		Dialog refused = Gui.dialog(res.getString("PASSWORD_ERROR_DIALOG_TITLE"));
		assertTrue(Gui.text(refused).contains("127.0.0.4"));
		assertFalse(app.hostInfo.isAlive(0));
	}

	@Test
	public void stoppedServerOffersTheAlternates() throws Exception {
		newProfile("web", "secret", "127.0.0.4");
		// With the server stopped, a refresh is expected to bring up the Alternate Web Access
		// dialog naming the failover server.
		agents.stop();
		Gui.later(() -> app.doRefresh(true));
		Dialog alternate = Gui.dialog("Alternate Web Access");
		assertTrue(Gui.text(alternate).contains("backup-server.example"));
	}
}
