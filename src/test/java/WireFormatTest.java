/*
 * Checks the byte rules of the client's readers, mostly on data built by StandIn. These are
 * big-endian binary values, hex text with the lowest byte first, the mixed test for bit masks, and
 * TableSorter's index order. Later tests parse data-file lines with StandIn.parse, write them with
 * StandIn's text or binary report writers, and feed the result to SubsysConfigData and
 * AgentConfigData, so writers and readers are checked against each other.
 */
import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/** The rules the parsers rest on: byte orders of both wire forms, and the path table's order. */
public class WireFormatTest
{
	@Test
	public void binaryValuesAreNetworkOrderAndUnsigned() {
		// Bytes ff fe 01 02 read as one long give 0xfffe0102, high byte first and not
		// sign-extended; the two bytes at offset 3, 02 and 7f, give 0x027f.
		byte[] data = { (byte)0xff, (byte)0xfe, 0x01, 0x02, 0x7f };
		assertEquals(0xfffe0102L, BinUtil.getBinaryLong(data, 0));
		assertEquals((short)0xfffe, BinUtil.getBinaryShort(data, 0));
		assertEquals(0x027f, BinUtil.getBinaryShort(data, 3));
	}

	@Test
	public void hexTextIsLowestByteFirst() {
		// Offsets count characters: "01020304" gives 0x04030201, and offset 2 skips the two x
		// characters so fe ff ff ff gives 0xfffffffe.
		assertEquals(0x04030201L, BinUtil.getLong("01020304", 0));
		assertEquals(0xfffffffeL, BinUtil.getLong("xxfeffffff", 2));
		assertEquals((short)0x0201, BinUtil.getShort("0102", 0));
		assertEquals((byte)0xa5, BinUtil.getByte("a5", 0));
		// At character offset 2 of "0001" the byte 01 is read, hence true.
		assertTrue(BinUtil.getBool("0001", 2));
		assertFalse(BinUtil.getBool("00", 0));
		// The same lowest-byte-first rule reverses the byte order of a subsystem ID when printed;
		// StandIn's Hex.id writes IDs reversed to match.
		assertEquals("0807060504030201", new SubSysID("0102030405060708").toString());
	}

	@Test
	public void multipleBitsMeanMixed() {
		// 4 has one bit set and 6 has two, 2 and 4, so of these only 6 counts as mixed.
		assertFalse(BinUtil.multiBitsSet(0));
		assertFalse(BinUtil.multiBitsSet(4));
		assertTrue(BinUtil.multiBitsSet(6));
		assertFalse(BinUtil.multiBitsSet(-1));
	}

	@Test
	public void sorterOrdersByColumnAndReversesOnSecondSort() {
		// Model rows are b, c, a; indexes maps each view row to a model row, so [2, 0, 1] reads a,
		// b, c and [1, 0, 2] reads c, b, a.
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { "b" }, { "c" }, { "a" } }, new Object[] { "x" });
		TableSorter sorter = new TableSorter(model);
		assertEquals(-1, sorter.getSortColumn());
		sorter.sortByColumn(0, true);
		assertArrayEquals(new int[] { 2, 0, 1 }, sorter.indexes);
		assertEquals("a", sorter.getValueAt(0, 0));
		sorter.sortByColumn(0, false);
		assertArrayEquals(new int[] { 1, 0, 2 }, sorter.indexes);
		// The added row is expected first in the view, so the sorter reorders on the model's
		// change and keeps the last order.
		model.addRow(new Object[] { "d" });
		assertEquals("d", sorter.getValueAt(0, 0));
	}

	/**
	 * Parses data-file lines with StandIn.parse, dropping the failover list it fills; the map is
	 * keyed by host address.
	 */
	private static Map<String, StandIn.Host> hosts(String... lines) {
		return StandIn.parse(List.of(lines), new ArrayList<>());
	}

	/**
	 * Two comma-separated labels and drive letters, disk 1 and group 3.
	 */
	private static final String LUN = "lun 600508b4000100020000a00000000001 label=Data,Old drives=E,F disk=1 group=3";

	@Test
	public void textSubsystemHoldsItsLunsLabelsAndPaths() {
		StandIn.Host h = hosts("host 127.0.0.2", "storage 00000000cafe0001 controllers=A1,B2 failback balance=2",
			LUN, "path B2 bus=1 target=2 lun=3 port=4 mode=preferred owner active",
			"path A1 bus=1 target=5 lun=3 port=4 mode=alternate failed").get("127.0.0.2");
		// subsystemText gives the hex text of one storage system; <EoM> is added because text
		// replies end with it.
		SubsysConfigData scd = new SubsysConfigData(StandIn.subsystemText(h.storages.get(0)) + "<EoM>", 7, null);
		assertEquals("00000000cafe0001", scd.getDisplaySubsysID());
		assertEquals(1, scd.totalLUNs);
		// The storage line sets failback and balance 2 but not verify; the text form carries the
		// three as flag bytes, balance only as nonzero or not.
		assertTrue(scd.autoFailback && scd.loadDistribution && !scd.pathVerification);
		assertEquals(2, scd.loadDistributionType);
		AgentLunData lun = scd.agentLunData[0];
		assertArrayEquals(new String[] { "Data", "Old" }, lun.labels);
		assertEquals("E,F", lun.driverLetter);
		assertEquals("1", lun.driverNumber);
		assertEquals("600508b4000100020000a00000000001", lun.lunData.lunID.toString());
		assertEquals(3, lun.lunData.groupID);
		// The text form always writes 8 path slots, zero-filled past the LUN's two paths, so slot
		// 2 is not valid; slot 1 is the failed A1 path, its serial NUL-padded to 16 characters,
		// hence the trim.
		assertEquals(8, lun.lunData.paths.length);
		assertTrue(lun.lunData.paths[1].isValid() && !lun.lunData.paths[2].isValid());
		assertTrue(lun.lunData.paths[1].pathState.failed);
		assertEquals(5, lun.lunData.paths[1].path.target);
		assertEquals("A1", lun.lunData.paths[1].serialNumber.trim());
	}

	@Test
	public void binarySubsystemReadsNamedAndUnnamedPaths() throws Exception {
		StandIn.Host h = hosts("host 127.0.0.4 api=10", "storage 00000000cafe0002 controllers=A1,B2 balance=4",
			"lun 600508b4000100030000b00000000001", "path A1 bus=0 target=1 mode=preferred owner active",
			"path B2 bus=0 target=2 mode=alternate name=second").get("127.0.0.4");
		// The binary form writes only the LUN's real paths, so there are 2; a named path carries
		// its name and a closing -1, read as wwpnIndex -1, while the unnamed one has no name.
		SubsysConfigData scd = new SubsysConfigData(StandIn.subsystemBinary(h.storages.get(0)), null);
		assertEquals("00000000cafe0002", scd.getDisplaySubsysID());
		assertEquals(4, scd.loadDistributionType);
		LunData lun = scd.agentLunData[0].lunData;
		// With no label on the lun line the LUN is still expected to report one, empty label.
		assertEquals("", scd.agentLunData[0].labels[0]);
		assertEquals("600508b4000100030000b00000000001", lun.lunID.toString());
		assertEquals(2, lun.paths.length);
		assertNull(lun.paths[0].pathName);
		assertEquals("second", lun.paths[1].pathName);
		assertEquals(-1, lun.paths[1].wwpnIndex);
		// Mode 2 is the alternate mode of the B2 path; the A1 path is owner and active.
		assertEquals(2, lun.paths[1].pathState.mode);
		assertTrue(lun.paths[0].pathState.owner && lun.paths[0].pathState.active);
	}

	@Test
	public void subAgentsCombineIntoOneHostAndDisagreementsAreMixed() throws Exception {
		Map<String, StandIn.Host> h = hosts("host a api=10", "storage 0000000000000001 controllers=A1,B2 failback balance=2",
			"host b api=9", "storage 0000000000000002 controllers=C3,D4 balance=2");
		// Three replies: sub-agent a's, a failed one and b's; the failed one is left out, leaving
		// two version entries, the second recording original position 2.
		AgentConfigData acd = new AgentConfigData(new BinMsgHolder(new byte[][] {
			StandIn.configBinary(h.get("a")), null, StandIn.configBinary(h.get("b")) },
			new String[] { "SUCCESS", "FAILED", "SUCCESS" }));
		assertEquals(2, acd.verInfo.length);
		assertEquals(2, acd.verInfo[1].original);
		// The API level is the lower of 10 and 9; each sub-agent adds one storage system.
		assertEquals(9, acd.apiLCD);
		assertEquals(2, acd.totalSubsys);
		assertEquals("0000000000000002", acd.subInfo[1].subsysID.toString());
		// controller1SN is expected to hold D4, the second controller StandIn writes for b's
		// storage, as with B2 at the end of this file.
		assertEquals("D4", acd.subInfo[1].controller1SN.trim());
		// Host a has failback and b does not, so the combined value is -1; both balance at 2, so
		// that value stays 2.
		assertEquals(-1, acd.autoFailback);
		assertEquals(2, acd.loadDistributionValue);
	}

	@Test
	public void updateTakesTheNewCountsAndSettings() throws Exception {
		Map<String, StandIn.Host> h = hosts("host a", "storage 0000000000000001 controllers=A1,B2",
			"storage 0000000000000002 controllers=C3,D4", LUN, "host b", "storage 0000000000000001 controllers=A1,B2 failback");
		// Host a has two storage systems, with the LUN under the second; b has one storage system
		// with failback and no LUNs.
		AgentConfigData acd = new AgentConfigData(StandIn.configBinary(h.get("a")), 10);
		// update returns true and takes b's counts and failback flag.
		assertTrue(acd.update(new AgentConfigData(StandIn.configBinary(h.get("b")), 10)));
		assertEquals(1, acd.totalSubsys);
		assertEquals(0, acd.totalLuns);
		assertEquals(1, acd.autoFailback);
	}

	@Test
	public void textConfigurationCarriesTheApiLevel() {
		StandIn.Host h = hosts("host 127.0.0.2 api=6 driver=4.2.1.12", "storage 00000000cafe0001 controllers=A1,B2")
			.get("127.0.0.2");
		// configText writes the API level where the major version goes, and the driver's second
		// part before its first, here 2 then 4.
		AgentConfigData acd = new AgentConfigData(StandIn.configText(h) + "<EoM>");
		assertEquals(6, acd.apiLCD);
		assertEquals(6, acd.verInfo[0].apiVersion);
		assertEquals(4, acd.raidInfo[0].driverVerMajor);
		assertEquals(1, acd.totalSubsys);
		assertEquals("B2", acd.subInfo[0].controller1SN.trim());
	}
}
