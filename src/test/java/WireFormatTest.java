import static org.junit.Assert.*;

import javax.swing.table.DefaultTableModel;

import org.junit.Test;

/** The rules the parsers rest on: byte orders of both wire forms, and the path table's order. */
public class WireFormatTest
{
	@Test
	public void binaryValuesAreNetworkOrderAndUnsigned() {
		byte[] data = { (byte)0xff, (byte)0xfe, 0x01, 0x02, 0x7f };
		assertEquals(0xfffe0102L, BinUtil.getBinaryLong(data, 0));
		assertEquals((short)0xfffe, BinUtil.getBinaryShort(data, 0));
		assertEquals(0x027f, BinUtil.getBinaryShort(data, 3));
	}

	@Test
	public void hexTextIsLowestByteFirst() {
		assertEquals(0x04030201L, BinUtil.getLong("01020304", 0));
		assertEquals(0xfffffffeL, BinUtil.getLong("xxfeffffff", 2));
		assertEquals((short)0x0201, BinUtil.getShort("0102", 0));
		assertEquals((byte)0xa5, BinUtil.getByte("a5", 0));
		assertTrue(BinUtil.getBool("0001", 2));
		assertFalse(BinUtil.getBool("00", 0));
		assertEquals("0807060504030201", new SubSysID("0102030405060708").toString());
	}

	@Test
	public void multipleBitsMeanMixed() {
		assertFalse(BinUtil.multiBitsSet(0));
		assertFalse(BinUtil.multiBitsSet(4));
		assertTrue(BinUtil.multiBitsSet(6));
		assertFalse(BinUtil.multiBitsSet(-1));
	}

	@Test
	public void sorterOrdersByColumnAndReversesOnSecondSort() {
		DefaultTableModel model = new DefaultTableModel(new Object[][] { { "b" }, { "c" }, { "a" } }, new Object[] { "x" });
		TableSorter sorter = new TableSorter(model);
		assertEquals(-1, sorter.getSortColumn());
		sorter.sortByColumn(0, true);
		assertArrayEquals(new int[] { 2, 0, 1 }, sorter.indexes);
		assertEquals("a", sorter.getValueAt(0, 0));
		sorter.sortByColumn(0, false);
		assertArrayEquals(new int[] { 1, 0, 2 }, sorter.indexes);
		model.addRow(new Object[] { "d" });
		assertEquals("d", sorter.getValueAt(0, 0));
	}
}
