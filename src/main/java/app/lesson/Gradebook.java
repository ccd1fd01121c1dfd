/*
 * Presents a student's assignments as rows of a Swing table model with lesson, assigned, due,
 * finished, grade, extension, lock and go columns; outside view mode only the first five appear.
 * loadGradebook builds rows from the active entries, copies grade and status from the assignment
 * file, then merges grades from a log that save writes and load reads. Edits through setValueAt
 * change assignment grade and status in place, and each fireTableDataChanged first lets the
 * grading policy recompute the course grade. The spinner listeners depend on the table field that
 * bind sets.
 */
package app.lesson;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

import jbc.grid.JbcCellEditorInteger;

public class Gradebook extends AbstractTableModel
{
	static public long HOUR_MILLIS = 60L*60*1000;
	static public long DAY_MILLIS = 24* HOUR_MILLIS;
	static public int MODE_VIEW = 0;
	static public int MODE_EDIT = 1;
	static public int MODE_TO_BE_ASSIGNED = 2;
	static public int VERSION = 1;	
	
	static public int COL_LESSON = 0;
	static public int COL_ASSIGNED = 1;
	static public int COL_DUE = 2;
	static public int COL_FINISHED = 3;
	static public int COL_GRADE = 4;
	static public int COL_EXTEND = 5;
	static public int COL_LOCK = 6;
	static public int COL_GO = 7;
	
	
	private String name = "";
	private String owner = null;
	private StoredProfile info = null;
	private int mode = MODE_VIEW;
	private Vector rows = new Vector();	
	JTable table;
	private boolean editable = true;
	private GradingPolicy course = null;
	private long timestamp = 0;

	
	public Gradebook()
	{
	}
	
	public Gradebook( String name )
	{
		this.name = name;		
	}	
	
	public Gradebook( StoredProfile ref )
	{
		info = ref;
		name = info.name;
		owner = info.owner;
	}
	
	public void sortRows()
	{
		// View mode keeps rows in the order they were added.
		if( mode == MODE_VIEW ) return;
		boolean flag = false;
		int count = getRowCount();
		
		// Exchange sort: each pair out of order by due time, then by lesson name ignoring case, is
		// swapped; e.g. due day 5 at row 0 and day 3 at row 1 are swapped so day 3 comes first.
		for( int i=0; i< count; i++ )
		for( int k=i+1; k < count; k++ )
		{
			Timestamp t1 = (Timestamp)getValueAt( i, COL_DUE );
			Timestamp t2 = (Timestamp)getValueAt( k, COL_DUE );
			
			Object tmp;
			if( t1.after(t2) )
			{
				flag = true;
				tmp = rows.elementAt(i);
				rows.setElementAt( rows.elementAt(k), i );
				rows.setElementAt( tmp, k );
			}
			else if (t1.equals(t2))
			{
				String s1 = (String) getValueAt( i, COL_LESSON );
				String s2 = (String) getValueAt( k, COL_LESSON );				
				if( s1.compareToIgnoreCase(s2) > 0 )
				{
					flag = true;
					tmp = rows.elementAt(i);
					rows.setElementAt( rows.elementAt(k), i );
					rows.setElementAt( tmp, k );					
				}				
			}
		}
		// Listeners are notified only when at least one swap happened.
		if(flag) fireTableDataChanged();		
	}
	
	public void fireTableDataChanged()
	{
		// The course grade is recomputed before listeners hear of the change.
		refresh();		
		super.fireTableDataChanged();		
	}
	
	//writes every assignment that is not complete, then a zero id as end marker
	public void save( String outfile ) throws IOException
	{
		DataOutputStream str =
			new DataOutputStream( new FileOutputStream( outfile ) );
		
		// File layout: short version, one length byte, name bytes, assignment records, then a long
		// zero.
		str.writeShort( (short) VERSION );
		// The name's byte length, at most 255, is written as a single byte, and readName reads
		// that byte back unsigned as the array size.
		byte[] nameBytes = name.getBytes();
		int nameLen = Math.min( nameBytes.length, 255 );
		str.writeByte( nameLen );
		str.write( nameBytes, 0, nameLen );
		
		int count = getRowCount();
		Assignment asn;
		for( int i=0; i<count; i++ )
		{
			asn = getAssignment(i);
			// Complete assignments carry no grade, lock or extension, so they are left out of the
			// log.
			if( asn.isComplete() ) continue;
			
			asn.write( str );
		}
		//end marker
		str.writeLong( 0 );
		
		str.close();		
	}
	
	//construct gradebook based on full entry dump
	public static Gradebook load( String infile )
	{
		try
		{
			DataInputStream str =
				new DataInputStream( new FileInputStream( infile ) );
			
			// Only files newer than VERSION are rejected; older ones are read with the same
			// layout.
			if( str.readShort() > VERSION ) throw new
				Exception( "Incompatible version of " + infile );
			
			Gradebook book = new Gradebook( readName( str ) );
			Assignment asn;
			while( (asn = Assignment.readAssignment( str )) != null)
			{
				book.addAssignment( asn );
			}
			
			str.close();
			book.sortRows();
			
			return book;
		}
		catch( Throwable t )
		{
			// Any failure, checked or not, escapes unchecked, so load declares no exceptions.
			throw rethrow( t );
		}
	}
	
	public static Gradebook loadGradebook
		( String root, StoredProfile ref, String suffix ) throws IOException
	{
		EntryList list;
		Gradebook book;
		Assignment entry;
		Assignment old;
		
		// The assignment file is found by the student's id, while the log below uses the student's
		// name plus suffix.
		String path = root + ref.id + ".asn";
		FileHeader file = new FileHeader( path, ref.name );
		
		list = file.getEntries();
		book = new Gradebook( ref );
		book.timestamp = file.getStamp();
		book.editable = file.isEditable();
		book.course = file.getPolicy();
		// Rows come from the active entries first, so file assignments with no matching row are
		// dropped.
		book.mergeAssignments( list );
		Assignment[] assignments = file.getAssignments();
		int count = assignments.length;
		for( int i=0; i<count; i++ )
		{			
			entry = assignments[i];
			old = book.findByNumber( entry.id );
			
			if( old != null )
			{
				old.grade.copyFrom( entry.grade );
				old.status.copyFrom( entry.status );
			}
		}
		
		//merge in grades from the saved log, if there is one
		String file2 = root + ref.name + '.' + suffix + ".log";
		if( new File(file2).exists() )
		{
			Gradebook b2 = load( file2 );
			int count2 = book.getRowCount();
			for( int i=0; i<count2; i++ )
			{
				entry = book.getAssignment( i );
				old = b2.findByNumber( entry.id );
				
				// mergeFrom returns at once when the log has no copy of this assignment.
				entry.mergeFrom( old );
				
			}
		}		
		book.sortRows();
		return book;		
	}
	
	private static String readName( DataInputStream str ) throws IOException
	{
		byte[] array = new byte[ str.readUnsignedByte() ];
		str.read( array );
		
		// Decoded with the platform charset, as save encoded it, then trimmed of surrounding
		// whitespace.
		return new String(array).trim();
	}
	
	public void setCourse( GradingPolicy course )
	{	
		this.course = course;
		// Recomputed immediately so the policy's grade reflects this book.
		course.computeGrade( this );
	}
	
	public void bind( JTable table, OnlineSyncDialog dlg, GradingPolicy course )
	{
		this.table = table;
		table.setModel( this );
		
		// Columns are configured only if they exist in the current mode; outside view mode indexes
		// 5 to 7 are skipped.
		for( int i=0; i<getColumnCount(); i++ )
		{
			TableColumn col = table.getColumnModel().getColumn(i);
			if( i == COL_LESSON )
			{
				col.setPreferredWidth(1000);
				col.setCellRenderer( new AssignmentCellRenderer( this ) );
			}
			if( i == COL_GRADE )
			{
				col.setMinWidth( columnWidth(i) );
				col.setCellRenderer( new GradeCellRenderer( this ) );
				col.setCellEditor
					( new JbcCellEditorInteger( -1, 100 ) );			
			}
			if( i == COL_EXTEND )
			{
				col.setMinWidth( columnWidth(i) );
				col.setCellRenderer( new ExtendCellRenderer( this ) );
				col.setCellEditor
					( new JbcCellEditorInteger( 0, 100 ) );
			}
			if( i == COL_FINISHED )
			{
				col.setMinWidth( columnWidth(i) );
				col.setCellRenderer( new ZeroBlankDateRenderer
					( DateFormat.SHORT) );
			}
			if( i == COL_ASSIGNED )
			{
				col.setMinWidth( columnWidth(i) );
				col.setCellRenderer( new ZeroBlankDateRenderer
					( DateFormat.SHORT) );
			}
			if( i == COL_DUE )
			{
				col.setMinWidth( columnWidth(i) );
				col.setCellRenderer( new DueDateRenderer
					(DateFormat.SHORT) );
			}
			if( i == COL_GO )
			{
				col.setMinWidth( columnWidth(i) );
				col.setMaxWidth( columnWidth(i) );
				col.setCellRenderer
					( new GoButtonRenderer( this, dlg ) );			
			}
		}
		
		// The extension spinner listener needs that column to exist; the grade column, index 4,
		// exists in every mode. Both casts rely on the integer editors set above.
		if( COL_EXTEND < getColumnCount() )
		((ui.beans.Spinner)((JbcCellEditorInteger)table.getColumnModel().
				getColumn( COL_EXTEND ).getCellEditor()).getComponent())
			.addChangeListener( new ExtendChangeListener(this) );
		
		((ui.beans.Spinner)((JbcCellEditorInteger)table.getColumnModel().
				getColumn( COL_GRADE ).getCellEditor()).getComponent())
			.addChangeListener( new GradeChangeListener(this) );			
		
		// Without a new policy, refresh still recomputes with any policy loaded earlier.
		if( course != null ) setCourse( course );
		else refresh();
	}
	
	public int getRowCount()
	{
		return rows.size();
	}
	
	public Class getColumnClass( int col )
	{
		if( col == COL_LESSON ) return( String.class );
		if( col == COL_FINISHED ) return( Timestamp.class );
		if( col == COL_ASSIGNED ) return( Timestamp.class );
		if( col == COL_DUE ) return( Timestamp.class );
		if( col == COL_GRADE ) return( String.class );
		if( col == COL_LOCK ) return( Boolean.class );
		if( col == COL_EXTEND ) return( Integer.class );
		if( col == COL_GO ) return( Long.class );

		return( String.class );	
	}

	public String getColumnName( int col )
	{
		if( col == COL_LESSON ) return( "Lesson" );
		if( col == COL_FINISHED ) return( "Finished" );		
		if( col == COL_ASSIGNED ) return( "Assigned" );
		if( col == COL_DUE ) return( "Due" );
		if( col == COL_LOCK ) return( "Lock" );		
		if( col == COL_GRADE )
		{
			// The header switches to Grd|Pt only when a policy is set and it grades in merit mode.
			if(	course != null
				&& course.mode == GradingPolicy.MERIT_MODE)
					return( "Grd|Pt" );
			else
				return( "Grade" );
		}		
		if( col == COL_EXTEND ) return( "Extend" );
		if( col == COL_GO ) return( "Go ->" );
		return( "" );
	}	
	
	public int columnWidth( int col )
	{
		if( col == COL_LESSON ) return( 350 );
		if( col == COL_FINISHED ) return( 50 );
		if( col == COL_ASSIGNED ) return( 50 );
		if( col == COL_DUE ) return( 50 );
		if( col == COL_LOCK ) return( 50 );
		if( col == COL_GRADE ) return( 30 );		
		if( col == COL_EXTEND ) return( 30 );
		if( col == COL_GO ) return( 43 );
		return( 0 );	
	}	
	
	public boolean isCellEditable( int row, int col )
	{
		// In MODE_EDIT no cell is editable; in other modes only the extension, lock and grade
		// cells are.
		if( mode == MODE_EDIT ) return( false );
		if( col == COL_EXTEND ) return( true );
		if( col == COL_LOCK ) return( true );
		if( col == COL_GRADE ) return( true );
		return( false );
	}
	
	public int getColumnCount()
	{
		// All eight columns in view mode, otherwise the first five up to grade.
		if( mode == MODE_VIEW )
			return( 8 );
		else
			return( 5 );		
	}
	
	public Object getValueAt( int row, int col )
	{	
		Assignment asn = getAssignment( row );
		if( col == COL_LESSON ) return asn.description;
		if( col == COL_FINISHED ) 
			return( new Timestamp(asn.grade.timestamp) );
		if( col == COL_ASSIGNED )
			return( new Timestamp(asn.dates.openTime) );
		if( col == COL_DUE )
		{
			// Same sum as Assignment.getDueTime; e.g. assigned at A with extension 2 gives A +
			// 172,800,000 ms.
			return( new Timestamp(
				asn.dates.assignedTime + asn.status.minor*DAY_MILLIS) );			
		}
		if( col == COL_GRADE ) 
		{
			// -1 stands for ungraded, matching the lower bound of the grade editor's -1 to 100
			// range.
			if( asn.isGraded() )
				return( new Integer(asn.grade.flag) );
			else
				return( new Integer(-1) );				
		}
		if( col == COL_LOCK ) return( new Boolean( asn.status.isValid() ) );
		if( col == COL_EXTEND ) return( new Integer(asn.status.minor) );
		if( col == COL_GO ) return( new Long(asn.submission.timestamp) );
		return( "" );
	}
	
	public void setValueAt( Object value, int row, int col )
	{
		Assignment asn = getAssignment(row);		
		if( col == COL_EXTEND )
		{
			// The editor keeps values in 0 to 100, which fit the byte; major is reset, as when a
			// grade is cleared.
			asn.status.minor = ((Integer)value).byteValue();
			asn.status.major = 0;
			
			fireTableCellUpdated( row, COL_LOCK );
			fireTableCellUpdated( row, COL_DUE );
		}
		if( col == COL_GRADE )
		{
			int v = ((Integer)value).intValue();			
			// -1 clears the grade time, so isGraded turns false, and resets major.
			if( v==-1 )
			{
				asn.grade.timestamp = 0;
				asn.status.major = 0;
				fireTableCellUpdated( row, COL_LOCK );
				fireTableCellUpdated( row, COL_FINISHED );
			}
			else
			{
				// The first grade stamps the current time; a regrade keeps the original time and
				// so the same finished date.
				if( !asn.isGraded() )
					asn.grade.timestamp = System.currentTimeMillis();
				asn.grade.flag = (byte) v;				
				asn.status.major = 1;
				
				fireTableCellUpdated( row, COL_LOCK );
				fireTableCellUpdated( row, COL_FINISHED );
			}
		}
		if( col == COL_LOCK )
		{
			// The lock checkbox writes major directly, the same field grading sets to 1, and
			// repaints nothing.
			if( ((Boolean)value).booleanValue() )
				asn.status.major = 1;
			else
				asn.status.major = 0;				
		}
	}
	
	public void addAssignment( Assignment asn )
	{
		rows.addElement( asn );
		// Each add fires a full data change, which also recomputes the course grade.
		fireTableDataChanged();		
	}
	
	public Assignment getAssignment( int idx )
	{
		return((Assignment) rows.elementAt(idx) );
	}
	
	public Assignment findByNumber( long id )
	{
		// Linear scan; the first row with this id wins, null when none.
		int count = getRowCount();
		for( int i=0; i<count; i++ )
		{
			if( getAssignment(i).id == id )
				return getAssignment(i);
		}
		return null;
	}
	
	public void setMode( int mode )
	{
		this.mode = mode;
	}
	
	public int getMode(){ return( mode ); }
	
	public String getName(){ return( name ); }
		
	public boolean isEditable(){ return editable; }
	
	public GradingPolicy getCourse(){ return( course ); }
	
	public StoredProfile getStudent(){ return( info ); }
	
	public int refresh()
	{
		// Returns the policy's recomputed grade, or -1 when no policy is set.
		if( course != null )
		{
			course.computeGrade( this );
			return course.grade;
		}
		return -1;
	}
	
	public void mergeAssignments( EntryList list )
	{
		int count = list.size();
		
		for( int i=0; i< count; i++ )
		{
			AssignmentEntry entry = list.get(i);			
			// Inactive entries neither add rows nor update existing ones.
			if( !entry.active ) continue;

			// An existing row only has its dates refreshed from the entry.
			Assignment asn = findByNumber( entry.id );
			if( asn == null )
				addAssignment( new Assignment( entry ) );
			else
				asn.dates.loadFrom( entry );
		}
		
		sortRows();		
	}	
	
	public void applyLookup( Top10Registry registry )
	{
		int count = getRowCount();
		for( int k=0; k< count; k++ )
		{
			getAssignment(k).loadDescription( registry );
		}
	}
	
	public int indexOfAssignment( long requestId )
	{
		int count = getRowCount();
		
		// Returns the first matching row index, or -1 when absent.
		for( int i=0; i< count; i++ )
		{
			if( getAssignment( i ).getId() == requestId )
				return i;			
		}		
		
		return -1;
	}
	
	//rethrows any exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow( Throwable thrown ) throws T
	{
		// T is inferred as an unchecked type at the call site, so the cast and throw pass any
		// Throwable through; the RuntimeException return type lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
