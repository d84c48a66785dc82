/*
 * Drives the performance window on a web profile of three hosts; the third is appended to the
 * sample script at API 10 with Reads and Writes counters. The add helper selects a path row,
 * queues addPerfItem and picks a counter in the performance dialog. Items collect in
 * app.perfProc.itemsToDisplay as one PerfItem per host holding a PerfDataItem per added path.
 * Samples arrive over time, so waitForSamples polls until every item has enough before values are
 * compared.
 */
import static org.junit.Assert.*;

import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.JList;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

/** The performance window: paths of two hosts polled, deleted, scaled, paused. */
public class PerfTest extends ClientTest
{
	private static final String ARCHIVE = "600508b4000100030000b00000000001";
	private static final String SCRATCH = "600508b4000100050000e00000000001";

	@Before
	public void start() throws Exception {
		web(Agents.sample() + "host 127.0.0.7 password=secret api=10 perf=Reads,Writes\n"
			+ "  storage 00000000cafe0005 controllers=E1,E2\n    lun " + SCRATCH + "\n"
			+ "      path E1 bus=0 target=1 mode=preferred owner active\n");
		newProfile("web", "secret", "127.0.0.2", "127.0.0.4", "127.0.0.7");
	}

	// the path popup's Add to Performance Window, for one row of the LUN's path table
	private void add(String lun, int host, int path, String kind) throws Exception {
		Gui.select(app, lun);
		Gui.settle();
		SPTable table = Gui.find(app, SPTable.class);
		Gui.onEdt(() -> {
			for (int r = 0; r < table.getRowCount(); r++)
				if (table.getQuadForRow(r).host == host && table.getQuadForRow(r).path == path)
					table.setRowSelectionInterval(r, r);
		});
		// Queued with later because the counter dialog is modal.
		Gui.later(() -> app.addPerfItem(null, true));
		Dialog d = Gui.dialog(res.getString("DIALOG_PERF_TITLE"));
		Gui.onEdt(() -> Gui.find(d, JList.class).setSelectedValue(kind, false));
		Gui.click(d, "Set");
	}

	private PerfDataItem item(int host, int index) {
		// The host argument indexes itemsToDisplay, which counts only hosts that have items, not
		// the profile's host index.
		return (PerfDataItem)((PerfItem)app.perfProc.itemsToDisplay.get(host)).itemsForHost.get(index);
	}

	private void waitForSamples(int samples) throws Exception {
		// Polls up to 250 times at 100 ms, about 25 seconds, until every item holds at least the
		// given number of samples.
		for (int i = 0; i < 250; i++) {
			boolean all = true;
			for (Object o : app.perfProc.itemsToDisplay)
				for (Object d : ((PerfItem)o).itemsForHost)
					all = all && ((PerfDataItem)d).getNumSamples() >= samples;
			if (all)
				return;
			Thread.sleep(100);
		}
		fail("no samples");
	}

	@Test
	public void hostBelowApiTenHasNoData() throws Exception {
		// This LUN's host is below API 10, so adding fails with a not-available message and no
		// item is created.
		Gui.select(app, "600508b4000100020000a00000000001");
		Gui.settle();
		Gui.onEdt(() -> Gui.find(app, SPTable.class).setRowSelectionInterval(0, 0));
		Gui.later(() -> app.addPerfItem(null, true));
		Dialog d = Gui.dialog(res.getString("APP_NAME"));
		assertTrue(Gui.text(d).contains(res.getString("ERROR_PERF_MSG_NOT_AVAILABLE")));
		Gui.click(d, "OK");
		assertEquals(0, app.perfProc.getNumItems());
	}

	@Test
	public void pathsOfTwoHostsRiseAndCanBeDeletedScaledAndPaused() throws Exception {
		add(ARCHIVE, 1, 0, "Reads");
		add(ARCHIVE, 1, 1, "Bytes read");
		add(SCRATCH, 2, 0, "Writes");
		assertEquals(3, app.perfProc.getNumItems());
		assertEquals(2, app.perfProc.itemsToDisplay.size());
		assertEquals(PerfWin.NAMED_PATH, item(0, 0).level);
		assertEquals(PerfWin.PATH, item(1, 0).level);
		waitForSamples(2);
		for (int i = 0; i < 2; i++)
			assertTrue(item(0, i).getSampleAt(0) > item(0, i).getSampleAt(1));
		assertTrue(item(1, 0).getSampleAt(0) > item(1, 0).getSampleAt(1));

		PerfWin window = null;
		for (Window w : Window.getWindows())
			if (w instanceof PerfWin)
				window = (PerfWin)w;
		assertTrue(window.isShowing());
		JTable table = Gui.find(window, JTable.class);
		assertEquals(3, table.getRowCount());
		assertTrue(table.getValueAt(0, PerfWin.ITEM_DESC).toString().startsWith(ARCHIVE));
		// the automatic scale fits the values, which are above ten by now
		assertTrue(Double.parseDouble(table.getValueAt(0, PerfWin.SCALE_FACTOR).toString()) >= 10);

		// the row clicked last is the one the popup scales and deletes
		java.awt.Rectangle cell = table.getCellRect(2, 0, true);
		// A right-button press inside the third row's first cell makes that row the one the scale
		// and delete calls below act on.
		Gui.onEdt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
			InputEvent.BUTTON3_DOWN_MASK, cell.x + 2, cell.y + 2, 1, true, MouseEvent.BUTTON3)));
		Gui.onEdt(() -> app.perfProc.setScaleFactor(1000.0));
		assertEquals("1000.0", table.getValueAt(2, PerfWin.SCALE_FACTOR));
		Gui.onEdt(() -> app.doRemovePerfTableEntry(null));
		assertEquals(2, table.getRowCount());
		// Deleting the third host's only item drops its PerfItem, leaving a single host group.
		assertEquals(1, app.perfProc.itemsToDisplay.size());

		Gui.onEdt(() -> app.perfProc.pausePerf(true));
		int samples = item(0, 0).getNumSamples();
		// Six seconds without a new sample shows polling is paused; after resuming at least one
		// more must arrive.
		Thread.sleep(6000);
		assertEquals(samples, item(0, 0).getNumSamples());
		Gui.onEdt(() -> app.perfProc.pausePerf(false));
		waitForSamples(samples + 1);
	}
}
