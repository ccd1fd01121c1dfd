package app.lesson;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Shows the Top 10 list of one lesson.
 */
public class PracticeCounter extends JDialog
{
	JPanel listPanel = new JPanel();
	JButton closeButton = new JButton();

	public PracticeCounter( Frame frame, LessonScores lesson )
	{
		super( frame, "Top 10 List", true );
		ScoreList list = lesson.getScores();
		JLabel title = new JLabel( lesson.lessonName, SwingConstants.CENTER );
		title.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
		// Zero rows lets the grid grow as needed, in three columns: rank, name and score.
		listPanel.setLayout( new GridLayout( 0, 3, 10, 2 ) );
		listPanel.setBorder( BorderFactory.createEmptyBorder( 0, 20, 10, 20 ) );
		for( int i=0; i<list.count(); i++ )
		{
			listPanel.add( new JLabel( (i+1) + "." ) );
			listPanel.add( new JLabel( list.getName(i) ) );
			listPanel.add( new JLabel( Integer.toString( list.getScore(i) ), SwingConstants.RIGHT ) );
		}
		// With no scores, the message takes the first cell of the three-column grid.
		if( list.count() == 0 )
			listPanel.add( new JLabel( "No scores yet." ) );
		JPanel bottom = new JPanel();
		// A time of 0 means none was recorded, so the date line is left out.
		if( list.getTime() != 0 )
			bottom.add( new JLabel( "As of " +
				DateFormat.getDateInstance( DateFormat.SHORT ).format( new Date( list.getTime() ) ) ) );
		closeButton.setText( "Close" );
		// Hides the dialog rather than disposing of it.
		closeButton.addActionListener( e -> setVisible( false ) );
		bottom.add( closeButton );
		getContentPane().add( title, BorderLayout.NORTH );
		getContentPane().add( listPanel, BorderLayout.CENTER );
		getContentPane().add( bottom, BorderLayout.SOUTH );
		pack();
		setLocationRelativeTo( frame );
	}
}
