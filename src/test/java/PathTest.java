/*
 * Exercises the path actions: the Edit menu's enabled states, moving a LUN, cleanup, preferred and
 * alternate changes, offline and repair. These run on text hosts opened from a desktop profile and
 * on binary hosts of a new web profile. The choose helper selects a LUN node, waits for its path
 * table and selects the row for a host and path index, returning that row's Quad. The actions are
 * then called with null and act on that selection, and their results are read back through
 * app.hostInfo.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;

import org.junit.Test;

/** LUN and path actions on text hosts (direct) and binary hosts (web). */
public class PathTest extends ClientTest
{
	/**
	 * Desktop setup: the sample script, with a profile of the two hosts that share the sample
	 * storage.
	 */
	private void desktop() throws Exception {
		desktop(Agents.sample());
		open("secret", "127.0.0.2", "127.0.0.3");
	}

	private void web() throws Exception {
		// The sample script loses one path's name, so getPathName gives null for it, and gains a
		// host at API 9 with one LUN on a single preferred, owner, active path.
		web(Agents.sample().replace(" name=path-c", "")
			+ "\nhost 127.0.0.5 password=secret api=9\n  storage 00000000cafe0003 controllers=R1,R2\n"
			+ "    lun 600508b4000100040000c00000000001\n      path R1 mode=preferred owner active\n");
		newProfile("web", "secret", "127.0.0.4", "127.0.0.5");
	}

	// shows the LUN's path table and chooses the row of that path
	private Quad choose(String lun, int host, int path) throws Exception {
		Gui.select(app, lun);
		Gui.settle();
		SPTable table = Gui.find(app, SPTable.class);
		// The row is found by its Quad, not by its position in the table.
		for (int r = 0; r < table.getRowCount(); r++) {
			Quad q = table.getQuadForRow(r);
			if (q.host == host && q.path == path) {
				// The lambda can capture only an effectively final variable, and r changes on each
				// turn, so the row is copied first.
				final int row = r;
				Gui.onEdt(() -> table.setRowSelectionInterval(row, row));
				return q;
			}
		}
		throw new AssertionError("no row");
	}

	/**
	 * Reads six Edit menu items in a fixed order: change preferred, make preferred, make
	 * alternate, offline, online, repair.
	 */
	private boolean[] enabled() {
		String[] keys = { "MENU_EDIT_CHANGE_PREF", "MENU_EDIT_MAKE_PREF", "MENU_EDIT_MAKE_ALT",
			"MENU_EDIT_MAKE_OFFLINE", "MENU_EDIT_MAKE_ONLINE", "MENU_EDIT_REPAIR" };
		boolean[] on = new boolean[keys.length];
		for (int i = 0; i < keys.length; i++)
			on[i] = Gui.menuItem(app, res.getString(keys[i])).isEnabled();
		return on;
	}

	private static final String DATA = "600508b4000100020000a00000000001";
	private static final String LOGS = "600508b4000100020000a00000000002";
	private static final String BACKUP = "600508b4000100020000a00000000003";

	@Test
	public void menuFollowsThePathRules() throws Exception {
		desktop();
		choose(LOGS, 0, 0);		// the only preferred path, on the owner
		// On the only preferred path, going offline is the single action allowed.
		assertArrayEquals(new boolean[] { false, false, false, true, false, false }, enabled());
		choose(LOGS, 0, 1);		// an alternate on the other controller
		// An alternate path may also be changed to preferred.
		assertArrayEquals(new boolean[] { true, false, false, true, false, false }, enabled());
		// The next choose replaces this selection before anything is checked.
		choose(DATA, 1, 2);		// an alternate on the other controller
		Quad failed = choose(DATA, 1, 1);	// a failed preferred path beside another preferred one
		// A failed preferred path with another preferred beside it may become alternate, go
		// offline or be repaired.
		assertArrayEquals(new boolean[] { false, false, true, true, false, true }, enabled());
		Gui.onEdt(() -> app.doMakeOffline(null, true));
		Gui.settle();
		choose(DATA, 1, 1);
		// Once offline, the menu offers online in place of offline.
		assertArrayEquals(new boolean[] { false, false, true, false, true, true }, enabled());
		assertFalse(app.hostInfo.pathIsOnline(failed));
	}

	@Test
	public void moveLunGoesToTheOtherControllerOnEveryHost() throws Exception {
		desktop();
		Quad backup = choose(BACKUP, 0, 0);
		// Before the move, the LUN on the first host is owned by the first controller's serial.
		assertEquals("P8F1A2B3C4", app.hostInfo.getOwner(0, 0, backup.lun).serialNumber.trim());
		Gui.later(() -> app.doMoveLun(null));
		Gui.settle();
		assertEquals("P8F1A2B3C5", app.hostInfo.getOwner(0, 0, backup.lun).serialNumber.trim());
		// The move shows on the second host too, checked there at LUN index 1.
		assertEquals("P8F1A2B3C5", app.hostInfo.getOwner(1, 0, 1).serialNumber.trim());
		String tree = Gui.tree(Gui.find(app, SPHostTree.class));
		// In the tree the LUN now comes after the second controller's node.
		assertTrue(tree, tree.indexOf(BACKUP) > tree.indexOf("(SN: P8F1A2B3C5)"));
	}

	@Test
	public void cleanupRemovesDeadPathsOnEveryHost() throws Exception {
		desktop();
		choose(DATA, 1, 0);
		assertEquals(5, Gui.find(app, SPTable.class).getRowCount());
		// Queued with later because the success dialog is modal and must be answered from the test
		// thread.
		Gui.later(() -> app.cleanLun(null));
		Dialog done = Gui.dialog(res.getString("APP_NAME"));
		assertTrue(Gui.text(done).contains(res.getString("CLEAN_LUN_SUCCESS")));
		Gui.click(done, "OK");
		// Cleanup removes one dead path, leaving four rows.
		assertEquals(4, Gui.find(app, SPTable.class).getRowCount());
	}

	@Test
	public void preferredAndAlternateFollowTheMasks() throws Exception {
		desktop();
		Quad alt = choose(LOGS, 0, 1);
		// Changing preferred on an alternate swaps the pair: the chosen path becomes preferred on
		// the owner controller and path 0 becomes alternate.
		Gui.onEdt(() -> app.doChangePreferred(null));
		Gui.settle();
		assertTrue(app.hostInfo.pathIsPreferred(alt));
		assertTrue(app.hostInfo.pathIsAlternate(new Quad(0, 0, alt.lun, 0)));
		assertTrue(app.hostInfo.pathOnOwnerController(alt));

		Quad second = choose(DATA, 1, 0);
		// Making path 0 alternate leaves path 1 preferred; making path 0 preferred again turns
		// path 2 alternate.
		Gui.onEdt(() -> app.doMakeAlternate(null));
		Gui.settle();
		assertTrue(app.hostInfo.pathIsAlternate(second));
		assertTrue(app.hostInfo.pathIsPreferred(new Quad(1, 0, second.lun, 1)));
		choose(DATA, 1, 0);
		Gui.onEdt(() -> app.doMakePreferred(null));
		Gui.settle();
		assertTrue(app.hostInfo.pathIsPreferred(second));
		assertTrue(app.hostInfo.pathIsAlternate(new Quad(1, 0, second.lun, 2)));
	}

	@Test
	public void repairBringsBackAFailedPathAndReportsABrokenOne() throws Exception {
		desktop();
		Quad failed = choose(DATA, 1, 1);
		// The repair reports in a modal dialog, so it is queued with later.
		Gui.later(() -> app.doRepairPath(null));
		Dialog done = Gui.dialog(res.getString("APP_NAME"));
		assertTrue(Gui.text(done), Gui.text(done).contains(res.getString("REPAIR_PATH_SUCCESS")));
		Gui.click(done, "OK");
		assertFalse(app.hostInfo.pathHasFailed(failed));

		// The rewrite marks one alternate path as failed and broken, and the refresh loads that
		// state before the second repair.
		agents.rewrite("port=5 slot=5 mode=alternate", "port=5 slot=5 mode=alternate failed broken");
		Gui.onEdt(() -> app.doRefresh(true));
		choose(DATA, 1, 2);
		Gui.later(() -> app.doRepairPath(null));
		Dialog bad = Gui.dialog(res.getString("APP_NAME"));
		assertTrue(Gui.text(bad).contains(res.getString("VERIFY_PATH_BAD")));
		Gui.click(bad, "OK");
	}

	@Test
	public void binaryHostsTakeNamedAndIndexedPathCommands() throws Exception {
		web();
		String archive = "600508b4000100030000b00000000001";
		Quad named = choose(archive, 0, 0);
		Gui.onEdt(() -> app.doMakeAlternate(null));
		Gui.settle();
		assertTrue(app.hostInfo.pathIsAlternate(named));
		Quad indexed = choose(archive, 0, 2);
		// This path has no name, so it is addressed by index.
		assertNull(app.hostInfo.getPathName(indexed));
		Gui.onEdt(() -> app.doChangePreferred(null));
		Gui.settle();
		assertTrue(app.hostInfo.pathIsPreferred(indexed) && app.hostInfo.pathOnOwnerController(indexed));
		assertTrue(app.hostInfo.pathIsAlternate(new Quad(0, 0, indexed.lun, 1)));
		choose(archive, 0, 1);
		Gui.onEdt(() -> app.doMakeOffline(null, true));
		Gui.settle();
		assertFalse(app.hostInfo.pathIsOnline(new Quad(0, 0, indexed.lun, 1)));

		// the agent refuses to leave a LUN without a preferred path
		choose(archive, 0, 2);
		// The refusal arrives as a modal error dialog, and afterwards the path is still preferred.
		Gui.later(() -> app.doMakeAlternate(null));
		Dialog refused = Gui.dialog(res.getString("APP_NAME"));
		assertTrue(Gui.text(refused).contains(res.getString("ERROR_MAKE_ALTERNATE").trim()));
		Gui.click(refused, "OK");
		assertTrue(app.hostInfo.pathIsPreferred(indexed));
	}
}
