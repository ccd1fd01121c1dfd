package school.account;

import app.lesson.Assignment;
import app.lesson.Gradebook;
import app.lesson.GradingPolicy;
import app.lesson.GradeRecord;

import java.io.IOException;

/**
 * Score file whose score is reduced by the grading policy's deduction when 
 * its assignment is known to the gradebook.
 * 
 * @hidden
 */
class AccountFileEntry {
	private GradeRecord file;
	private int score;

	/**
	 * Constructs an instance of this class.
	 * 
	 * @param 	gradebook 	Gradebook.
	 * @param 	account 	Path of the score file.
	 */
	public AccountFileEntry(Gradebook gradebook, String account) throws IOException {
		// Reading the record here means a bad file throws from the constructor, which the index
		// relies on to skip it.
		file = new GradeRecord(account);
		long timestamp = file.getTime();
		int fileScore = file.getScore();
		long lessonId = file.getNumber();

		GradingPolicy policy = gradebook.getCourse();
		Assignment assignment = gradebook.findByNumber(lessonId);
		if (assignment == null) {
			score = fileScore;
		} else {
			// Deduction comes from the assignment's due date, the file's timestamp and its raw
			// score; files with no matching assignment keep their raw score.
			score = fileScore - policy.computeDeduction(
					assignment.getDueTime(), timestamp, fileScore);
		}
	}

	/**
	 * Returns the score after any deduction.
	 * 
	 * @return 	Score of the entry.
	 */
	public int getScore() {
		return score;
	}

	/**
	 * Returns the score record read from the file.
	 * 
	 * @return 	Score record.
	 */
	public GradeRecord getFile() {
		return file;
	}
}
