/*
 * Exercises the desktop client against agents built from the sample script. It checks what an
 * opened profile shows in the host tree, the path table, the host bar and the detail trees, and
 * how hosts that fail or refuse appear. Each test opens or builds a profile through the inherited
 * helpers, then drives the window through Gui. Gui runs Swing work on the event thread with onEdt,
 * and queues actions that open modal dialogs with later so the test thread stays free to answer
 * them. Gui.settle runs two empty event-thread tasks, so work queued by a tree selection has run
 * before a pane is read. Some tests rewrite the agents' script or bind a raw socket to make a host
 * stop answering or refuse.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Before;
import org.junit.Test;

/** The desktop program against the stand-in agents: open, new, add and delete host, panes, refresh. */
public class HostsTest extends ClientTest
{
	/**
	 * Each test starts from a new desktop client fed by the sample agent script.
	 */
	@Before
	public void start() throws Exception {
		desktop(Agents.sample());
	}

	@Test
	public void openProfileShowsTheSharedStorageWithTheDegradedLun() throws Exception {
		open("secret", "127.0.0.2", "127.0.0.3");
		assertEquals(2, app.hostInfo.numHosts());
		assertTrue(app.hostInfo.isAlive(0) && app.hostInfo.isAlive(1));
		String tree = Gui.tree(Gui.find(app, SPHostTree.class));
		// Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
		// number of times the storage label occurs; one occurrence means both hosts' storage sits
		// under a single storage node.
		assertEquals(tree, 1, tree.split(res.getString("TREE_LABEL_STORAGE_SYSTEM"), -1).length - 1);
		assertTrue(tree, tree.contains("(SN: P8F1A2B3C4)") && tree.contains("(SN: P8F1A2B3C5)"));
		// The host bar holds one MachineBtn per host of the profile.
		assertEquals(2, Gui.all(app, MachineBtn.class).size());
		assertTrue(Gui.text(app).contains(res.getString("TREE_HEADER_PROFILE") + "lab.prf"));

		// The node found by the LUN identifier carries a TreeNodeData whose Quad locates that LUN
		// for hostInfo queries.
		DefaultMutableTreeNode data = Gui.select(app, "600508b4000100020000a00000000001");
		Quad where = ((TreeNodeData)data.getUserObject()).where;
		assertTrue(app.hostInfo.isLunDegradedAnywhere(where));
		// Settling lets the selection's follow-up work fill the path table before it is read.
		Gui.settle();
		SPTable table = Gui.find(app, SPTable.class);
		assertTrue(table.isShowing());
		assertEquals(5, table.getRowCount());
		// Column 6 is searched for the failed state text; the stream yields that text if any row
		// matches and an empty string otherwise, so the check fails only when no path is failed.
		assertEquals(res.getString("PATH_STATE_FAILED"), tableColumn(table, 6).stream()
			.filter(s -> s.equals(res.getString("PATH_STATE_FAILED"))).findFirst().orElse(""));
	}

	@Test
	public void hostOfApi10ShowsItsStorageReadInBinary() throws Exception {
		// The second host here reports API version 10, and its LUN's paths must still reach the
		// table and hostInfo.
		open("secret", "127.0.0.2", "127.0.0.4");
		assertTrue(app.hostInfo.isAlive(1));
		assertEquals(10, app.hostInfo.getAPIVersion(1));
		Gui.select(app, "600508b4000100030000b00000000001");
		Gui.settle();
		assertEquals(3, Gui.find(app, SPTable.class).getRowCount());
		assertEquals("path-c", app.hostInfo.getRDPath(new Quad(1, 0, 0, 2)).pathName);
	}

	/**
	 * Collects one column of every row as strings; String.valueOf turns a null cell into the text
	 * null instead of throwing.
	 */
	private java.util.List<String> tableColumn(SPTable table, int col) {
		java.util.List<String> values = new java.util.ArrayList<>();
		for (int r = 0; r < table.getRowCount(); r++)
			values.add(String.valueOf(table.getValueAt(r, col)));
		return values;
	}

	@Test
	public void eachNodeShowsItsPane() throws Exception {
		// The third host is not alive, so the host bar also holds a button for a host with no live
		// data.
		open("secret", "127.0.0.2", "127.0.0.3", "127.0.0.9");
		// Selecting the storage label node fills the subsystem tree, which names the storage and
		// the host that sees it.
		Gui.select(app, res.getString("TREE_LABEL_STORAGE_SYSTEM"));
		Gui.settle();
		String subsys = Gui.tree(Gui.find(app, SPSubsysTree.class));
		assertTrue(subsys, subsys.contains("00000000cafe0001") && subsys.contains("127.0.0.3"));
		// Selecting a controller by its serial fills the controller tree, including its LUN count.
		Gui.select(app, "(SN: P8F1A2B3C4)");
		Gui.settle();
		String controller = Gui.tree(Gui.find(app, SPControllerTree.class));
		assertTrue(controller, controller.contains(res.getString("CONTROLLER_LABEL_NUM_LUNS") + "1"));

		// the host bar: a live host's info, and the empty info of the host no agent answers for
		MachineBtn beta = Gui.all(app, MachineBtn.class).get(1);
		// onEdt waits until the click's handlers have run on the event thread, so the host info
		// tree is already filled when read.
		Gui.onEdt(beta::doClick);
		String host = Gui.tree(Gui.find(app, SPHostInfoTree.class));
		assertTrue(host, host.contains("127.0.0.3") && host.contains(res.getString("COMM_OK")));
		assertFalse(app.hostInfo.isAlive(2));
		Gui.onEdt(Gui.all(app, MachineBtn.class).get(2)::doClick);
		host = Gui.tree(Gui.find(app, SPHostInfoTree.class));
		// For the host that is not alive the info tree still shows its address and the
		// communication status entry.
		assertTrue(host, host.contains("127.0.0.9") && host.contains(res.getString("COMM_STATUS")));
	}

	@Test
	public void unreachableHostShowsItsErrorInTheTree() throws Exception {
		open("secret", "127.0.0.9");
		// With the view switched by doViewByHost(false), select can find a node labeled with the
		// host's address.
		Gui.onEdt(() -> app.doViewByHost(false));
		Gui.select(app, "127.0.0.9");
		Gui.settle();
		String host = Gui.tree(Gui.find(app, SPHostInfoTree.class));
		// The error type is the network error text, appended directly after the error type label.
		assertTrue(host, host.contains(res.getString("COMM_ERROR_TYPE") + res.getString("ERROR_TYPE_NET")));
	}

	@Test
	public void newProfileTakesItsHostsAndRefusesBadOnes() throws Exception {
		// doNewHost opens modal dialogs in turn: file name, password, then the add-host dialog,
		// which stays open after each Add until Done.
		Gui.later(app::doNewHost);
		Gui.answer(res.getString("DIALOG_NEW_FILE_NAME"), "fresh", "OK");
		Gui.answer(res.getString("DIALOG_NEW_PASS"), "secret", "OK");
		String add = res.getString("DIALOG_ADD_HOST");
		Gui.answer(add, "127.0.0.2", res.getString("DIALOG_ADD_HOST_ADD"));
		// An address with a colon suffix draws an error dialog holding the second mismatch
		// message, and the add dialog is offered again.
		Gui.answer(add, "127.0.0.3:west", res.getString("DIALOG_ADD_HOST_ADD"));
		// Error dialogs carry the application name as title, which is how dialog finds them.
		Dialog error = Gui.dialog(res.getString("APP_NAME"));
		assertTrue(Gui.text(error).contains(res.getString("DIALOG_ADD_HOST_CLUSTER_MISMATCH2")));
		Gui.click(error, "OK");
		// Adding the first address a second time is refused with a message that ends with that
		// address.
		Gui.answer(add, "127.0.0.2", res.getString("DIALOG_ADD_HOST_ADD"));
		error = Gui.dialog(res.getString("APP_NAME"));
		assertTrue(Gui.text(error).contains(res.getString("DIALOG_ADD_HOST_ALREADY_PRESENT1") + "127.0.0.2"));
		Gui.click(error, "OK");
		// Done adds its host as well and closes the dialog, which leaves two hosts.
		Gui.answer(add, "127.0.0.3", res.getString("DIALOG_ADD_HOST_DONE"));
		Gui.settle();
		assertEquals(2, app.hostInfo.numHosts());
		assertTrue(app.hostInfo.isAlive(1));
		assertTrue(Gui.text(app).contains(res.getString("TREE_HEADER_PROFILE") + "fresh"));

		Gui.later(app::doDelHost);
		Dialog del = Gui.dialog(res.getString("DIALOG_DEL_HOST"));
		// The host to delete is set in the dialog's combo box on the event thread before OK is
		// pressed.
		Gui.onEdt(() -> Gui.find(del, javax.swing.JComboBox.class).setSelectedItem("127.0.0.2"));
		Gui.click(del, "OK");
		Gui.settle();
		assertEquals(1, app.hostInfo.numHosts());
		// After the first host is deleted the remaining host moves to index 0.
		assertEquals("127.0.0.3", app.hostInfo.safeName(0));
		assertEquals(1, Gui.all(app, MachineBtn.class).size());
	}

	@Test
	public void refreshKeepsExpansionAndSelection() throws Exception {
		open("secret", "127.0.0.2", "127.0.0.3");
		JTree tree = Gui.find(app, SPHostTree.class);
		Gui.select(app, "(SN: P8F1A2B3C5)");
		// Expanding the selected controller node adds rows; the row count taken afterwards must
		// survive the refresh.
		Gui.onEdt(() -> tree.expandRow(tree.getLeadSelectionRow()));
		int rows = tree.getRowCount();
		HostObject before = app.hostInfo;
		// assertNotSame proves the refresh built a new HostObject, yet the tree keeps its expanded
		// rows and its selected node.
		Gui.onEdt(() -> app.doRefresh(true));
		assertNotSame(before, app.hostInfo);
		assertEquals(rows, tree.getRowCount());
		assertTrue(tree.getLastSelectedPathComponent().toString().contains("(SN: P8F1A2B3C5)"));
	}

	@Test
	public void hostThatStopsAnsweringStaysAsUnreachable() throws Exception {
		open("secret", "127.0.0.2", "127.0.0.3");
		Gui.select(app, "600508b4000100020000a00000000001");
		// Moving the first host's line in the script to another address means its agent no longer
		// answers at the refresh.
		agents.rewrite("host 127.0.0.2", "host 127.0.0.12");
		Gui.onEdt(() -> app.doRefresh(true));
		assertFalse(app.hostInfo.isAlive(0));
		assertTrue(app.hostInfo.isAlive(1));
		String tree = Gui.tree(Gui.find(app, SPHostTree.class));
		// The selected LUN remains while the second LUN is dropped, and the selected LUN's table
		// now lists three paths.
		assertTrue(tree, tree.contains("600508b4000100020000a00000000001"));
		assertFalse(tree, tree.contains("600508b4000100020000a00000000002"));
		assertEquals(3, Gui.find(app, SPTable.class).getRowCount());
	}

	@Test
	public void longPasswordReachesItsHost() throws Exception {
		// The script's password grows to twenty characters, and the same password opens the
		// profile, so a long password must reach the host intact.
		agents.rewrite("name=alpha password=secret", "name=alpha password=abcdefghijklmnopqrst");
		open("abcdefghijklmnopqrst", "127.0.0.2");
		assertTrue(app.hostInfo.isAlive(0));
	}

	@Test
	public void agentThatGreetsWithNothingIsUnreachable() throws Exception {
		// The socket sits on the agents' port at the third address and closes every connection at
		// once, so the client connects but gets no greeting; closing it at the end of the try
		// makes accept throw, which ends the thread.
		try (java.net.ServerSocket silent = new java.net.ServerSocket(agents.port(), 1, java.net.InetAddress.getByName("127.0.0.9"))) {
			new Thread(() -> {
				try {
					while (true)
						silent.accept().close();
				} catch (java.io.IOException closed) {
				}
			}).start();
			open("secret", "127.0.0.9", "127.0.0.2");
			assertFalse(app.hostInfo.isAlive(0));
			assertTrue(app.hostInfo.isAlive(1));
			// A connection that sends no greeting is classed as an authentication error.
			assertEquals(res.getString("ERROR_TYPE_AUTH"), app.hostInfo.cc(0).getErrorType());
		}
	}

	@Test
	public void wrongPasswordListsTheHostsThatRefuseIt() throws Exception {
		// With a wrong password both hosts refuse, and a single dialog lists them both.
		open("wrong", "127.0.0.2", "127.0.0.3");
		Dialog d = Gui.dialog(res.getString("PASSWORD_ERROR_DIALOG_TITLE"));
		String listed = Gui.text(d);
		assertTrue(listed, listed.contains("127.0.0.2") && listed.contains("127.0.0.3"));
		assertFalse(app.hostInfo.isAlive(0));
	}
}
