package app.lesson;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * One lesson of the assignment sheet in an .asn file: lesson id, whether it is assigned, its open
 * and due dates and what the submission shows.
 */
public class AssignmentEntry
{
	long id;
	boolean active;
	long openTime;
	long assignedTime;
	boolean hidden;
	boolean hasAudio;
	boolean hasImage;

	public AssignmentEntry( DataInputStream in ) throws IOException
	{
		// Reads must stay in this order; each entry takes 28 bytes: three longs and four booleans.
		id = in.readLong();
		active = in.readBoolean();
		openTime = in.readLong();
		assignedTime = in.readLong();
		hidden = in.readBoolean();
		hasAudio = in.readBoolean();
		hasImage = in.readBoolean();
	}
}
