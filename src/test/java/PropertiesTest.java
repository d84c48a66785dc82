/*
 * Runs the client's failback, path verification and load-balancing commands, then checks both the
 * counted success message and what the storage and host panes show afterwards. Hosts come either
 * directly through desktop or through the web server with the SHARED data through shared. The
 * result helper queues an action, then waits for the one message dialog titled with the
 * application name and returns its text after pressing OK. The counted helper builds the text such
 * a message must contain. Several tests switch between the host and storage-system views on the
 * event thread before selecting, since a selection is made in whichever view is current.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuSelectionManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import org.junit.Test;

/** Auto failback, load balancing and path verification for all hosts, one host and one storage system. */
public class PropertiesTest extends ClientTest
{
	// two binary hosts that share a storage system, and one with two storage systems set apart
	private static final String SHARED = "host 127.0.0.4 password=secret api=10\n"
		+ "  storage 00000000cafe0002 controllers=Q1,Q2 values=0,2,4,8 balance=2\n"
		+ "    lun 600508b4000100030000b00000000001\n      path Q1 mode=preferred owner active\n"
		+ "host 127.0.0.5 password=secret api=9\n"
		+ "  storage 00000000cafe0002 controllers=Q1,Q2 values=0,2 balance=2\n"
		+ "    lun 600508b4000100030000b00000000001\n      path Q1 mode=preferred owner active\n"
		+ "host 127.0.0.6 password=secret api=9\n"
		+ "  storage 00000000cafe0003 controllers=R1,R2 values=0,2 balance=2\n"
		+ "  storage 00000000cafe0004 controllers=S1,S2 values=0,2\n";

	private void desktop() throws Exception {
		desktop(Agents.sample());
		open("secret", "127.0.0.2", "127.0.0.3");
	}

	/**
	 * Serves SHARED through the web server and opens a profile named web holding only the given
	 * addresses, so each test picks which of the three hosts take part.
	 */
	private void shared(String... hosts) throws Exception {
		web(SHARED);
		newProfile("web", "secret", hosts);
	}

	// runs the action and returns the text of its result message
	private String result(Runnable action) throws Exception {
		// The action is queued with later rather than run on this thread, so that the wait for its
		// modal message dialog can follow.
		Gui.later(action);
		Dialog d = Gui.dialog(res.getString("APP_NAME"));
		String text = Gui.text(d);
		Gui.click(d, "OK");
		return text;
	}

	/**
	 * Selects the node, lets the client settle, then reads the first tree of the given type, so
	 * the text is the one the selection brought up.
	 */
	private String pane(Class<? extends javax.swing.JTree> type, String node) throws Exception {
		Gui.select(app, node);
		Gui.settle();
		return Gui.tree(Gui.find(app, type));
	}

	/**
	 * Builds the expected success text: the key's text and the value, then done and of each
	 * wrapped by the three PROPERTY_SUCCESS parts; counted("PROPERTY_SUCCESS_LOAD_1", "Least I/O",
	 * 1, 2) stands for one host of two taking the policy.
	 */
	private String counted(String key, String value, int done, int of) {
		return res.getString(key) + value + res.getString("PROPERTY_SUCCESS_1") + done
			+ res.getString("PROPERTY_SUCCESS_2") + of + res.getString("PROPERTY_SUCCESS_3");
	}

	@Test
	public void settingsForAllTextHosts() throws Exception {
		// Both sample hosts take each setting, so every count is 2 of 2.
		desktop();
		String disabled = res.getString("ITEM_DISABLED");
		assertTrue(result(() -> app.doGlobalFailback(false))
			.contains(counted("PROPERTY_SUCCESS_FAILBACK_1", disabled, 2, 2)));
		assertTrue(result(() -> app.doGlobalPathVerification(false))
			.contains(counted("PROPERTY_SUCCESS_VERIFY_1", disabled, 2, 2)));
		// Round robin is chosen through its menu item; passing doClick to result gives it the same
		// dialog handling as the direct calls.
		String rr = res.getString("LOAD_DIST_RR_SHORT");
		javax.swing.JMenuItem policy = Gui.menuItem(app, rr);
		assertTrue(result(policy::doClick).contains(counted("PROPERTY_SUCCESS_LOAD_1", rr, 2, 2)));

		// The storage-system pane is expected to show each of the three settings' new values after
		// its label.
		String subsys = pane(SPSubsysTree.class, res.getString("TREE_LABEL_STORAGE_SYSTEM"));
		assertTrue(subsys, subsys.contains(res.getString("SUBSYS_LABEL_FAILBACK") + disabled));
		assertTrue(subsys, subsys.contains(res.getString("SUBSYS_LABEL_VERIFY") + disabled));
		assertTrue(subsys, subsys.contains(res.getString("SUBSYS_LABEL_LOAD_DIST") + rr));
		Gui.onEdt(() -> app.doViewByHost(false));
		String host = pane(SPHostInfoTree.class, "127.0.0.3");
		assertTrue(host, host.contains(res.getString("SUBSYS_LABEL_LOAD_DIST") + res.getString("ITEM_ENABLED")));
	}

	@Test
	public void policyRefusedByOneHostShowsItsError() throws Exception {
		shared("127.0.0.4", "127.0.0.6");
		String leastIo = "Least I/O";
		Gui.later(Gui.menuItem(app, leastIo)::doClick);
		// The refusal arrives first as its own error dialog naming the host; the success dialog
		// appears only after it is closed.
		Dialog error = Gui.dialog(res.getString("APP_NAME"));
		assertTrue(Gui.text(error), Gui.text(error).contains(res.getString("ERROR_LOADDIST1") + "127.0.0.6"));
		Gui.click(error, "OK");
		Dialog done = Gui.dialog(res.getString("APP_NAME"));
		assertTrue(Gui.text(done).contains(counted("PROPERTY_SUCCESS_LOAD_1", leastIo, 1, 2)));
		Gui.click(done, "OK");
		assertEquals(4, app.hostInfo.getSubsysData(0, 0).loadDistributionType);
	}

	@Test
	public void storageSystemSettingGoesToEveryHostThatSeesItOrToTheChosenOne() throws Exception {
		shared("127.0.0.4", "127.0.0.5");
		Gui.select(app, res.getString("TREE_LABEL_STORAGE_SYSTEM"));
		assertTrue(result(() -> app.doOnePathVerification(null, true))
			.contains(counted("PROPERTY_SUCCESS_VERIFY_1", res.getString("ITEM_ENABLED"), 2, 2)));
		assertTrue(app.hostInfo.getPathVerification(0, 0) && app.hostInfo.getPathVerification(1, 0));

		// In the host view the selected storage system belongs to one host only, so disabling load
		// distribution there counts 1 of 1.
		Gui.onEdt(() -> app.doViewByHost(false));
		Gui.select(app, res.getString("TREE_LABEL_STORAGE_SYSTEM"));
		assertTrue(result(() -> app.doOneLoadDistribution(null, 0, " Disabled"))
			.contains(counted("PROPERTY_SUCCESS_LOAD_1", "Disabled", 1, 1)));
		Gui.onEdt(() -> app.doViewBySubsys(false));
		// Back in the storage-system view the two hosts now disagree on load distribution, shown
		// as mixed, while path verification, set on both before, still reads enabled.
		String subsys = pane(SPSubsysTree.class, res.getString("TREE_LABEL_STORAGE_SYSTEM"));
		assertTrue(subsys, subsys.contains(res.getString("SUBSYS_LABEL_LOAD_DIST") + res.getString("LOAD_DIST_MIXED_SHORT")));
		assertTrue(subsys, subsys.contains(res.getString("SUBSYS_LABEL_VERIFY") + res.getString("ITEM_ENABLED")));
	}

	@Test
	public void hostSettingGoesToThatHostAndShowsMixedStorage() throws Exception {
		shared("127.0.0.4", "127.0.0.6");
		Gui.onEdt(() -> app.doViewByHost(false));
		while (Gui.anyDialog(res.getString("APP_TITLE")))	// the splash closes by itself
			Thread.sleep(100);
		DefaultMutableTreeNode node = Gui.select(app, "127.0.0.6");
		SPHostTree tree = Gui.find(app, SPHostTree.class);
		Gui.onEdt(() -> {	// the first right-click on the host opens its popup
			// A press 2 pixels inside the row's bounds, with the popup trigger flag set, is
			// dispatched straight to the tree on the event thread.
			Rectangle r = tree.getPathBounds(new TreePath(node.getPath()));
			tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
				r.x + 2, r.y + 2, 1, true, MouseEvent.BUTTON3));
		});
		// The first element of the menu selection path is the open popup menu.
		JPopupMenu popup = (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0];
		assertTrue(popup.isShowing());
		assertTrue(Gui.text(popup).contains(res.getString("SUBSYS_POPUP_EXPLAIN_HOST")));
		// The selection path is cleared so the popup is closed before the later steps.
		Gui.onEdt(MenuSelectionManager.defaultManager()::clearSelectedPath);
		String host = pane(SPHostInfoTree.class, "127.0.0.6");
		assertTrue(host, host.contains(res.getString("SUBSYS_LABEL_LOAD_DIST") + res.getString("ITEM_MIXED")));
		assertTrue(result(() -> app.doOneFailback(null, true))
			.contains(counted("PROPERTY_SUCCESS_FAILBACK_1", res.getString("ITEM_ENABLED"), 1, 1)));
		assertTrue(app.hostInfo.getAutoFailback(1));
		assertFalse(app.hostInfo.getAutoFailback(0));
		// Every storage system of the host is now set, so the pane reads enabled instead of mixed.
		host = pane(SPHostInfoTree.class, "127.0.0.6");
		assertTrue(host, host.contains(res.getString("SUBSYS_LABEL_FAILBACK") + res.getString("ITEM_ENABLED")));
	}
}
