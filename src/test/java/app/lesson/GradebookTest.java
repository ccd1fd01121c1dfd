package app.lesson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.util.IniFile;
import app.util.PrintJob;

/**
 * A student's gradebook as the assignment panel loads it from the downloaded assignment file and
 * the saved log: viewing, grading, the course grade with its late deductions, and printing.
 */
class GradebookTest {
	@TempDir
	File dir;
	String root;
	StoredProfile student;

	@BeforeEach
	void setUp() throws Exception {
		// The trailing "/" is kept because file names are appended straight onto root.
		root = dir.getPath() + "/";
		Files.write(new File(dir, "students.lst").toPath(), SchoolFiles.roster());
		// Dates are built relative to today, so the days late stay the same whenever the test
		// runs.
		Files.write(new File(dir, "1001.asn").toPath(), SchoolFiles.assignments(SchoolFiles.today()));
		student = new Roster(root + "students.lst").find("jsmith");
	}

	private int rowOf(Gradebook book, long id) {
		return book.indexOfAssignment(id);
	}

	@Test
	void gradingALateAssignmentDeductsAndSurvivesTheLog() throws Exception {
		Gradebook book = Gradebook.loadGradebook(root, student, "t");
		assertEquals(2, book.getRowCount());
		// 0x1f was graded 80 before its due date; 0x2a is overdue and ungraded, so it counts as 0
		assertEquals(40, book.refresh());
		assertEquals("Grade Average=40", book.getCourse().gradeText());

		JTable table = new JTable();
		SwingUtilities.invokeAndWait(() -> book.bind(table, null, book.getCourse()));
		// graded now, five days after its due date: 5 points a day are deducted
		book.setValueAt(Integer.valueOf(90), rowOf(book, 0x2a), Gradebook.COL_GRADE);
		assertEquals(25, book.getAssignment(rowOf(book, 0x2a)).computeDeduction(book.getCourse()));
		// The late grade counts 90 - 25 = 65, so the average is (80 + 65) / 2 = 72.5, shown as 73.
		assertEquals(73, book.refresh());

		book.save(root + "jsmith.t.log");
		Gradebook again = Gradebook.loadGradebook(root, student, "t");
		// The log keeps the entered 90, not 65. The deduction is worked out again after loading,
		// which gives 73 again.
		assertEquals(90, again.getAssignment(rowOf(again, 0x2a)).getGradeValue());
		assertEquals(73, again.refresh());
	}

	@Test
	void printingTheReportGivesPages() throws Exception {
		File printed = new File(dir, "printer");
		// Printed pages are written as files into this folder.
		System.setProperty("stub.printer.dir", printed.getPath());
		Gradebook book = Gradebook.loadGradebook(root, student, "t");
		book.setMode(Gradebook.MODE_EDIT);
		SwingUtilities.invokeAndWait(() -> {
			PrintJob job = new PrintJob(new IniFile());
			job.newJob("iPAS Student Report");
			job.addPageable(LessonDetailDialog.createFlowPrinter(book, student.getName(), null));
			// The test only checks that at least one page file was written.
			job.showPreview(null);
		});
		File[] pages = printed.listFiles();
		assertNotNull(pages);
		assertTrue(pages.length > 0);
	}
}
