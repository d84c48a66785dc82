/*
 * Checks the desktop client's main window while no profile is open: its toolbars, trees, table and
 * status bar, the two view toggles, and the dialogs of the legend, look-and-feel, about and help
 * actions. Each dialog-opening action is queued with Gui.later, its dialog is found by title,
 * checked through its labels and text, and closed with its button.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JToolBar;
import javax.swing.JTree;
import javax.swing.UIManager;

import org.junit.Before;
import org.junit.Test;

/** The desktop program's main window and what it does without a host. */
public class MainWindowTest extends ClientTest
{
	@Before
	public void start() throws Exception {
		// The client is started through its main with the single argument 1, which the first test
		// reads back as netPort.
		app = Gui.startDesktop("1");
	}

	@Test
	public void windowHoldsAllItsParts() throws Exception {
		assertFalse(app.isBrowserBased || app.isWebBased);
		assertEquals(1, app.netPort);
		assertSame(app.menuBar, app.getJMenuBar());
		assertEquals(2, Gui.all(app, JToolBar.class).size());
		assertEquals(5, Gui.all(app, JToolBar.class).get(0).getComponentCount());
		assertEquals(1, Gui.all(app, SPHostTree.class).size());
		assertEquals(1, Gui.all(app, SPTable.class).size());
		assertEquals(1, Gui.all(app, SPStatusBar.class).size());
		assertTrue(Gui.text(app).contains(res.getString("INSTRUCTION_TEXT")));
		assertTrue(Gui.all(app, JTree.class).size() >= 4);
	}

	@Test
	public void barsFollowTheirViewItems() throws Exception {
		JToolBar tools = Gui.all(app, JToolBar.class).get(0);
		SPStatusBar status = Gui.find(app, SPStatusBar.class);
		// Both toggles run in one event-thread task; each swap flips its bar, so one more swap
		// shows the toolbar again.
		Gui.onEdt(() -> { app.swapViewingToolBar(); app.swapViewingStatusBar(); });
		assertFalse(tools.isVisible());
		assertFalse(status.isVisible());
		Gui.onEdt(app::swapViewingToolBar);
		assertTrue(tools.isVisible());
	}

	@Test
	public void legendShowsEveryIcon() throws Exception {
		Gui.later(app::showLegend);
		Dialog d = Gui.dialog(res.getString("DIALOG_LEGEND"));
		long withIcons = Gui.all(d, JLabel.class).stream().filter(l -> l.getIcon() != null).count();
		// Only labels carrying an icon are counted; the legend must hold seventeen of them.
		assertEquals(17, withIcons);
		assertTrue(Gui.text(d).contains(res.getString("DEAD_CLUSTER_DESC")));
		Gui.click(d, "OK");
	}

	@Test
	public void changeLookSwitchesTheOpenWindows() throws Exception {
		// The menu bar's UI class is taken before the switch, because a new look gives the bar a
		// different UI delegate class.
		Class<?> menuUi = app.menuBar.getUI().getClass();
		final String choice = "Nimbus";
		Gui.later(app::setLookAndFeel);
		Dialog d = Gui.dialog(res.getString("DIALOG_SELECT_LOOK"));
		Gui.onEdt(() -> Gui.find(d, JList.class).setSelectedValue(choice, false));
		// Set applies the chosen look, and settle waits until the open windows have been updated.
		Gui.click(d, "Set");
		Gui.settle();
		try {
			assertEquals(choice, UIManager.getLookAndFeel().getName());
			assertNotEquals(menuUi, app.menuBar.getUI().getClass());
		} finally {
			// The cross-platform look is restored even when an assertion fails, so later tests do
			// not run under Nimbus.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
	}

	@Test
	public void aboutFallsBackToTheHelpTextOnTheDesktop() throws Exception {
		Gui.later(app::showAboutBox);
		Dialog d = Gui.dialog(res.getString("DIALOG_ABOUT"));
		assertTrue(Gui.text(d).contains(res.getString("SPM_VERSION_STRING")));
		Gui.click(d, "OK");
	}

	@Test
	public void serverPagesAreUnsupportedOnTheDesktop() throws Exception {
		// On the desktop launchHelp shows an unsupported error instead of opening a page.
		Gui.later(app::launchHelp);
		Dialog d = Gui.dialog(res.getString("APP_NAME"));
		assertTrue(Gui.text(d).contains(res.getString("ERROR_UNSUPPORTED")));
		Gui.click(d, "OK");
	}

	@Test
	public void exitWithoutAProfileAsksNothing() throws Exception {
		// Called directly on the event thread: with no profile it opens no modal dialog, and if it
		// did, onEdt would block.
		Gui.onEdt(() -> app.checkSaveHostFile(false));
		assertFalse(Gui.anyDialog(res.getString("APP_NAME")));
	}
}
