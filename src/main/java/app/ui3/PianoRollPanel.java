package app.ui3;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Rectangle;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.RootPaneContainer;
import javax.swing.ScrollPaneConstants;

import R.MidiScore;
import activity.SequencerTask;
import app.SkinDecorator;
import app.ui2.Evaluation;
import app.ui4.GlassPane;

/**
 * Piano roll of a sequencer task's score: the staff with clef and time signature on the left, the
 * scrolling note view beside it, and the playback cursor drawn over the view on the glass pane.
 */
public class PianoRollPanel extends JPanel {

	/**
	 * The shortest note of the score is drawn this many pixels wide.
	 */
	private static int SHORTEST_NOTE_PIXELS = 20;

	private MidiScore source;
	private StaffLineView staffView = new StaffLineView();
	private PianoRollView rollView;
	private PlaybackCursor cursor;
	private GlassPane cursorHost = null;
	/**
	 * Starts at 1 so the divisions below stay valid if the constructor fails before the scale is
	 * set.
	 */
	private long ticksPerPixel = 1;
	/**
	 * While true the view scrolls with the playback cursor; while false the user scrolls it.
	 */
	private boolean following = false;

	private BorderLayout mainLayout = new BorderLayout();
	private JScrollPane rollScroll = new JScrollPane();

	public PianoRollPanel(SequencerTask task) {
		source = task.getSource();
		rollView = new PianoRollView(task.getSession(), staffView);
		cursor = new PlaybackCursor(rollView);
		try {
			jbInit();
			staffView.attachRunner(task.getContext());
			staffView.setScore(source, task.isQuantized());
			Track track = source.getSelectedTrack();
			rollView.setSequence(source, track);
			// The scale is set once the sequence gives the shortest note; a track with no notes
			// keeps one tick a pixel.
			ticksPerPixel = Math.max(1, rollView.initialize() / SHORTEST_NOTE_PIXELS);
			rollView.setTicksPerPixel(ticksPerPixel);
			rollView.setFocusTrack(track);
			// The extra SHORTEST_NOTE_PIXELS leaves room after the last tick; 9600 ticks at 12 a
			// pixel gives 800 + 20 = 820 pixels.
			int width = (int) (source.getTickLength() / ticksPerPixel) + SHORTEST_NOTE_PIXELS;
			rollView.setPreferredSize(new Dimension(width, staffView.getPreferredHeight()));
			cursor.setCursorHeight(staffView.getPreferredHeight());
			cursor.setWidthPixels((int) (source.getTickLength() / ticksPerPixel));
			cursor.setTotalTicks(source.getTickLength());
			// The symbol font gives the roll its time signature labels.
			rollView.setContext(task.getContext());
		}
		catch (Exception e) {
			// A failure leaves the panel with whatever was set up before the exception; the
			// constructor still returns.
			e.printStackTrace();
		}
	}

	private void jbInit() {
		this.setLayout(mainLayout);
		this.setOpaque(false);
		rollScroll.setOpaque(false);
		rollScroll.getViewport().setOpaque(false);
		rollScroll.setBorder(null);
		// The roll is as tall as the staff's preferred height, so only horizontal scrolling is
		// needed.
		rollScroll.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
		rollScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		this.add(staffView, BorderLayout.WEST);
		this.add(rollScroll, BorderLayout.CENTER);
		rollScroll.getViewport().add(rollView, null);
	}

	/**
	 * Takes the skin's colours and hands the cursor to the frame's glass pane, which paints it.
	 */
	public void setSongData(SkinDecorator skin) {
		staffView.setForeground(skin.stageFontColor);
		rollView.setForeground(skin.stageFontColor);
		Frame frame = skin.getFrame();
		Component glass = null;
		if (frame instanceof RootPaneContainer)
			glass = ((RootPaneContainer) frame).getGlassPane();
		// Without the program's GlassPane the cursor has no host and is not painted; reset then
		// skips it.
		if (glass instanceof GlassPane) {
			cursorHost = (GlassPane) glass;
			cursorHost.setPainter(cursor);
		}
		cursor.setVisible(true);
	}

	/**
	 * A new take starts: the marks of the last take are cleared and the view follows the cursor.
	 */
	public void stopPlayback() {
		// Null removes the graded marks of the last take.
		rollView.setEditModel(null);
		rollView.setFocusTrack(source.getSelectedTrack());
		following = true;
		// Disabled while following, so the user's scrolling cannot work against the automatic
		// scrolling.
		rollScroll.getHorizontalScrollBar().setEnabled(false);
	}

	/**
	 * Playback paused or stopped: the scroll bar is the user's again.
	 */
	public void enableScrolling() {
		following = false;
		rollScroll.getHorizontalScrollBar().setEnabled(true);
	}

	/**
	 * Moves the cursor to the tick and, while following, scrolls the tick into view.
	 */
	public void scrollToTick(long tick) {
		// Same scale as the constructor: tick 2400 at 12 ticks a pixel is x 200.
		int x = (int) (tick / ticksPerPixel);
		Rectangle visible = rollView.getVisibleRect();
		// Scrolls only when x is left of the view or within one shortest note of its right edge.
		if (following && ((x < visible.x) || (x > visible.x + visible.width - SHORTEST_NOTE_PIXELS))) {
			// Clamped so the view never scrolls past the end of the roll; otherwise x lands at the
			// left edge.
			int maxX = Math.max(0, rollView.getWidth() - visible.width);
			rollScroll.getViewport().setViewPosition(new Point(Math.min(x, maxX), 0));
		}
		// The cursor is given ticks, not pixels; it scales them with the total ticks and width set
		// in the constructor.
		cursor.updatePosition(0, tick);
	}

	/**
	 * Draws a played note; the view pairs each note-on with the next note-off.
	 */
	public void addEvent(MidiEvent event) {
		rollView.onNoteEvent(event);
	}

	/**
	 * Shows the graded take: missed, wrong and mistimed notes are marked on the roll, and the take
	 * can then write the roll's picture.
	 */
	public void setTrack(Evaluation take) {
		rollView.setEditModel(take);
	}

	/**
	 * Frees the view's buffer and takes the cursor off the glass pane.
	 */
	public void reset() {
		cursor.setVisible(false);
		// cursorHost is null when setSongData found no GlassPane or was never called.
		if (cursorHost != null)
			cursorHost.setPainter(null);
		cursorHost = null;
		rollView.releaseBuffer();
	}
}
