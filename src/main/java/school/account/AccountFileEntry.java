package school.account;

import app.lesson.Assignment;
import app.lesson.Gradebook;
import app.lesson.GradingPolicy;
import lesson.ScoreRecord;

/**
 * Score file whose score is reduced by the grading policy's deduction when 
 * its assignment is known to the gradebook.
 * 
 * @hidden
 */
class AccountFileEntry {
	private ScoreRecord file;
	private int score;

	/**
	 * Constructs an instance of this class.
	 * 
	 * @param 	gradebook 	Gradebook.
	 * @param 	account 	Path of the score file.
	 */
	public AccountFileEntry(Gradebook gradebook, String account) {
		// Reading the record here means a bad file throws from the constructor, which the index
		// relies on to skip it.
		file = new ScoreRecord(account);
		long timestamp = file.getTimestamp();
		int fileScore = file.getScore();
		long lessonId = file.getId();

		GradingPolicy policy = gradebook.getPolicy();
		Assignment assignment = gradebook.findAssignment(lessonId);
		if (assignment == null) {
			score = fileScore;
		} else {
			// Deduction comes from the assignment's due date, the file's timestamp and its raw
			// score; files with no matching assignment keep their raw score.
			score = fileScore - policy.computeDeduction(
					assignment.getDueDate(), timestamp, fileScore);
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
	public ScoreRecord getFile() {
		return file;
	}
}
