/*
 * Opens three hosts from HOSTS and checks the LUN tree under each view type, the preferred-view
 * table and its saving into a profile, and the version table. The tree helper expands every row of
 * the host tree and returns its text; view first switches the view type on the event thread. In
 * HOSTS, alpha and beta share storage system cafe0001 and LUNs B and C but give them different
 * drives, disks and labels. Delta has another storage system and operating system, so the tests
 * can check what differs per system.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

/** Views: by host or storage system, LUN labels, default views per operating system, versions. */
public class ViewsTest extends ClientTest
{
	/**
	 * The LUN IDs differ only in their last character, so an assertion on an ID points at exactly
	 * one LUN.
	 */
	private static final String A = "600508b4000100020000a0000000000a";
	private static final String B = "600508b4000100020000a0000000000b";
	private static final String C = "600508b4000100020000a0000000000c";
	private static final String D = "600508b4000100020000a0000000000d";

	/**
	 * Alpha's B has no label while beta's is Shared, and C is labelled Backup on alpha and Archive
	 * on beta; everyLunViewShowsItsData relies on both.
	 */
	private static final String HOSTS = "host 127.0.0.2 name=alpha password=secret os=Windows agent=4.0.95 driver=4.0.1.12\n"
		+ "  storage 00000000cafe0001 controllers=C1,C2\n"
		+ "    lun " + A + " label=Data drives=E disk=1\n      path C1 bus=0 target=1 lun=1 mode=preferred owner active\n"
		+ "    lun " + B + " drives=F disk=2\n      path C1 bus=0 target=1 lun=2 mode=preferred owner active\n"
		+ "    lun " + C + " label=Backup drives=G disk=3\n      path C1 bus=0 target=1 lun=3 mode=preferred owner active\n"
		+ "host 127.0.0.3 name=beta password=secret os=Windows\n"
		+ "  storage 00000000cafe0001 controllers=C1,C2\n"
		+ "    lun " + B + " label=Shared drives=K disk=4\n      path C1 bus=1 target=2 lun=2 mode=preferred owner active\n"
		+ "    lun " + C + " label=Archive drives=H disk=2\n      path C1 bus=1 target=2 lun=3 mode=preferred owner active\n"
		+ "host 127.0.0.4 name=delta password=secret os=Linux api=7 agent=4.1.2 driver=4.1.0.7\n"
		+ "  storage 00000000cafe0002 controllers=D1,D2\n"
		+ "    lun " + D + " label=Home drives=X disk=9\n      path D1 bus=2 target=3 lun=4 mode=preferred owner active\n";

	@Before
	public void start() throws Exception {
		desktop(HOSTS);
		open("secret", "127.0.0.2", "127.0.0.3", "127.0.0.4");
	}

	private String tree() throws Exception {
		SPHostTree tree = Gui.find(app, SPHostTree.class);
		// getRowCount is read again on each pass, so rows that appear as a node expands are
		// reached too and the whole tree opens, not only its top level.
		Gui.onEdt(() -> { for (int i = 0; i < tree.getRowCount(); i++) tree.expandRow(i); });
		return Gui.tree(tree);
	}

	private String view(int type) throws Exception {
		Gui.onEdt(() -> app.setViewType(type));
		return tree();
	}

	@Test
	public void profileByHostOrByStorageSystem() throws Exception {
		assertFalse(tree().contains("alpha"));
		Gui.onEdt(() -> app.doViewByHost(false));
		String byHost = tree();
		assertTrue(byHost, byHost.startsWith("\n  127.0.0.2") || byHost.contains("\n  127.0.0.2\n"));
		// Each host lists its storage system once: cafe0001 under alpha and beta and cafe0002
		// under delta, 3 in all; split with limit -1 keeps trailing empty parts, so parts minus
		// one is the match count.
		assertEquals(byHost, 3, byHost.split("cafe0001", -1).length - 1 + byHost.split("cafe0002", -1).length - 1);
		Gui.onEdt(() -> app.doViewBySubsys(false));
		// In the storage-system view the shared cafe0001 appears once, so the label occurs twice.
		assertEquals(2, tree().split(res.getString("TREE_LABEL_STORAGE_SYSTEM"), -1).length - 1);
	}

	@Test
	public void everyLunViewShowsItsData() throws Exception {
		// Type 1 lists drive letters; LUN C is G on alpha and H on beta, joined on one line in
		// either order.
		String drives = view(1);
		assertTrue(drives, drives.contains("    E\n"));
		assertTrue(drives, drives.contains("G, H") || drives.contains("H, G"));
		assertTrue(drives, drives.contains(D));			// no drive letters on Linux
		assertTrue(view(2).contains(A));
		String disks = view(3);
		assertTrue(disks, disks.contains(res.getString("TREE_LABEL_DISKNUM") + "1\n"));
		// Type 5 is expected to give bus, target and LUN number of the path, 0,1,1 for alpha's LUN
		// A.
		assertTrue(view(5).contains("    0,1,1\n"));
		String labels = view(4);
		assertTrue(labels, labels.contains("    Data\n"));
		assertTrue(labels, labels.contains("    Shared\n"));		// alpha has none: beta's label stands in
		// Both labels of C are expected: Archive at the start of one line and Backup after a
		// backslash at the end of another.
		assertTrue(labels, labels.contains("    Archive\n") && labels.contains("\\Backup\n"));
		assertTrue(labels, labels.contains("    Home\n"));
	}

	@Test
	public void defaultViewOfOneSystemIsKeptWithTheProfile() throws Exception {
		assertTrue(view(0).contains(A));
		Gui.later(() -> app.doSetDefaultViews(null));
		Dialog d = Gui.dialog("Modify Preferred Views");
		JTable table = Gui.find(d, JTable.class);
		// Two rows, as many as the operating systems among the three hosts; row 0 starts from the
		// defaults.
		assertEquals(2, table.getRowCount());
		assertEquals(res.getString("MENU_VIEW_VIEWTYPE_DEFAULTS"), table.getValueAt(0, 2));
		// Row 0 is the Windows row: setting it to the drive view is saved below as "View: 1
		// Windows", the type number view(1) uses.
		Gui.onEdt(() -> table.getModel().setValueAt(res.getString("MENU_VIEW_LUNS_DRIVE"), 0, 1));
		Gui.click(d, "OK");
		String tree = tree();
		// After the change the Windows hosts show drive E while delta's LUN is still shown by its
		// ID.
		assertTrue(tree, tree.contains("    E\n") && tree.contains(D));

		// The profile is saved to a file, the client cleared and the file reopened with its
		// password, so the next check proves the preferred view came back from the file.
		File saved = new File(agents.dir, "views2.prf");
		Gui.later(() -> app.doSaveHost(true));
		Gui.choose(res.getString("DIALOG_SAVE_FILE_DIALOG"), saved);
		Gui.settle();
		assertTrue(Files.readString(saved.toPath()).contains("View: 1 Windows"));
		Gui.onEdt(app::doClearHost);
		Gui.openProfile(app, saved, "secret");
		assertTrue(tree().contains("    E\n"));

		Gui.later(() -> app.doShowDefaultViews(null));
		Dialog shown = Gui.dialog(res.getString("MENU_VIEW_SHOW"));
		JTable rows = Gui.find(shown, JTable.class);
		assertEquals(res.getString("MENU_VIEW_LUNS_DRIVE"), rows.getValueAt(0, 1));
		// Row 0 is now marked as coming from preferences rather than defaults.
		assertEquals(res.getString("MENU_VIEW_VIEWTYPE_PREFS"), rows.getValueAt(0, 2));
		Gui.click(shown, "OK");
	}

	@Test
	public void versionTableListsEveryHost() throws Exception {
		Gui.later(app::displayVersionInfo);
		Dialog d = Gui.dialog(res.getString("VERSION_INFO_HEADER"));
		JTable table = Gui.find(d, JTable.class);
		// One row per host in profile order, so delta is row 2; 5.0 is the OS version StandIn
		// gives a host line without osver, and the last column is the API level as text.
		assertEquals(3, table.getRowCount());
		assertEquals("127.0.0.4", table.getValueAt(2, 0));
		assertEquals("Linux 5.0", table.getValueAt(2, 1));
		assertEquals("4.1.2", table.getValueAt(2, 2));
		assertEquals("4.1.0.7", table.getValueAt(2, 3));
		assertEquals("7", table.getValueAt(2, 4));
		Gui.click(d, "OK");
	}
}
