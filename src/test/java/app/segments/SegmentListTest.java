package app.segments;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.jupiter.api.Test;

/** The drill's segment table as the drill file stores it. */
class SegmentListTest {
	/**
	 * Writes one segment the way readSegments reads it: start and stop as shorts; group and move
	 * each as a short length followed by one byte per character; then the ID count and each ID as
	 * shorts.
	 */
	private static void segment(DataOutputStream out, int start, int stop, String group, String move, int... ids) throws Exception {
		out.writeShort(start);
		out.writeShort(stop);
		out.writeShort(group.length());
		out.writeBytes(group);
		out.writeShort(move.length());
		out.writeBytes(move);
		out.writeShort(ids.length);
		for (int id : ids) out.writeShort(id);
	}

	@Test
	void readsSegmentsBackToBack() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// An int comes before the segment count; it is zero here.
		out.writeInt(0);
		out.writeShort(2);
		segment(out, 1, 16, "Brass", "Slide", 3, 4);
		// An empty transition still writes its zero length.
		segment(out, 17, 32, "Guard", "", 9);
		SegmentList list = new SegmentList(null);
		list.readSegments(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		assertEquals("1. start=1, stop=16, group=Brass, transition=Slide, IDs=3,4\n"
			+ "2. start=17, stop=32, group=Guard, transition=, IDs=9\n", list.toString());
		list.readSegments(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals(2, list.size(), "reading again replaces the segments");
	}
}
