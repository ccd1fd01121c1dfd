package app.lesson;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds the files a teacher's account holds, in the layouts the program reads: the roster
 * (students.lst) and an assignment file (.asn).
 */
public class SchoolFiles {
	/**
	 * Milliseconds in one day.
	 */
	public static final long DAY = 24L * 60 * 60 * 1000;

	/** The start of the current day, which the assignment dates count from. */
	public static long today() {
		// Truncated to the start of the day, so the whole-day offsets below land on day starts.
		return app.util.WindowUtils.truncateToDay(System.currentTimeMillis());
	}

	/** Two students: 1001 jsmith/secret John Smith, 1002 ajones/pw2 Ann Jones. */
	public static byte[] roster() {
		return ("1001\tjsmith\tsecret\tJohn Smith\tGrade 7\tPlays flute\n"
			+ "\n"
			+ "1002\tajones\tpw2\tAnn Jones\n").getBytes();
	}

	/**
	 * An assignment sheet for lessons 0x1f and 0x2a, open ten days and due five days before the
	 * given day, with the grades of both students, given six days before it: jsmith 80 on 0x1f,
	 * ajones 95 on 0x1f and 70 on 0x2a. The average policy deducts 5 points a day late.
	 */
	public static byte[] assignments(long now) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		// Fields must follow the order and widths the reader expects. One wrong width shifts every
		// later field.
		out.writeLong(now);            // stamp
		out.writeBoolean(true);        // editable
		// grading policy: average mode, 5 a day, threshold 50, 5 merit, 1 overdue, late allowed
		out.writeByte(0); out.writeByte(5); out.writeByte(50); out.writeByte(5); out.writeByte(1);
		out.writeBoolean(true); out.writeBoolean(false); out.writeByte(0);
		out.writeShort(20); out.writeShort(400); out.writeShort(400); out.writeShort(0);
		out.writeShort(0); out.writeShort(0);
		long[] lessons = { 0x1f, 0x2a };
		out.writeShort(lessons.length);
		for (long id : lessons) {
			out.writeLong(id);
			out.writeBoolean(true);          // active
			out.writeLong(now - 10 * DAY);   // open
			// Due five days before now, so an ungraded lesson is overdue and a grade given today
			// is five days late.
			out.writeLong(now - 5 * DAY);    // due
			out.writeBoolean(false);         // hidden
			out.writeBoolean(true);          // audio
			out.writeBoolean(true);          // image
		}
		out.writeShort(2);
		// jsmith has no grade for 0x2a, so it is the overdue lesson in his gradebook.
		student(out, "jsmith", new long[] { 0x1f }, new int[] { 80 }, now - 6 * DAY);
		student(out, "ajones", new long[] { 0x1f, 0x2a }, new int[] { 95, 70 }, now - 6 * DAY);
		return bytes.toByteArray();
	}

	private static void student(DataOutputStream out, String login, long[] ids, int[] grades,
			long gradedAt) throws IOException {
		// A single length byte, so a login can be at most 255 bytes.
		out.writeByte(login.length());
		out.write(login.getBytes());
		for (int i = 0; i < ids.length; i++) {
			out.writeLong(ids[i]);
			out.writeLong(gradedAt);   // grade time
			out.writeByte(grades[i]);  // grade
			out.writeByte(0);          // not locked
			out.writeByte(0);          // no extension
		}
		// A zero where the next lesson ID would go ends this student's grades.
		out.writeLong(0);
	}
}
