package app.lesson;

import java.util.ArrayList;

/**
 * The assignment sheet of an .asn file.
 */
public class EntryList extends ArrayList<AssignmentEntry>
{
}
