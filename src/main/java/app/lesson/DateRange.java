package app.lesson;

/**
 * The dates of an assignment and what its submission shows, as its sheet entry gives them.
 */
class DateRange
{
	long openTime = 0;
	long assignedTime = 0;
	boolean hidden = false;
	boolean hasAudio = false;
	boolean hasImage = false;

	/**
	 * Copies only the dates and display flags; the entry's id and active flag are not kept.
	 */
	public void loadFrom( AssignmentEntry entry )
	{
		openTime = entry.openTime;
		assignedTime = entry.assignedTime;
		hidden = entry.hidden;
		hasAudio = entry.hasAudio;
		hasImage = entry.hasImage;
	}
}
