/*
 * Draws a MIDI track on a staff as note boxes placed horizontally by tick divided by
 * ticksPerPixel, with a beat grid, beat numbers, time-signature labels, notes played live, and
 * evaluation marks on top. The layout (boxes, click regions, label points) is rebuilt lazily
 * inside paint whenever layoutValid is false, and every setter that changes scale, focus or
 * evaluation clears that flag through invalidateLayout. When legacyRendering is off, staves, grid
 * and boxes are drawn once into an offscreen image; when it is on, they are redrawn on every
 * paint. Played notes arrive through onNoteEvent, and clicks select a note and send its fingering
 * to a peak monitor. setSequence and setTicksPerPixel must have supplied the track and scale
 * before the first paint.
 */
package app.ui3;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;

import app.PlaybackController;
import app.context.ScriptRunner;
import app.domain.MidiEvents;
import app.profile.Profile;
import R.MidiScore;
import app.ui2.Evaluation;
import app.ui2.NoteEvent;
import app.util.FileUtil;
import app.util.WindowUtils;
import fingering.NoteFingering;
import notation.render.StaffPanel;
import notation.render.SymbolFont;

public class PianoRollView extends StaffPanel {

	/**
	 * Used to clear the peak monitor on an empty click and to find the assessments directory when
	 * saving images.
	 */
	private PlaybackController app; // app instance, yuck !!

	private Image offscreenImage = null;
	private Graphics offscreenGraphics = null;
	/**
	 * False whenever boxes, regions, label points or the buffer must be rebuilt; the next
	 * updateLayout rebuilds them once and sets it back to true.
	 */
	private boolean layoutValid = false;

	private Track track = null;
	private Track focusTrack = null;
	/**
	 * Maps a note's start tick (Long) to an Integer passed to layout.getSymbolBounds; ticks
	 * missing from it fall back to layout.getSharpBounds.
	 */
	private Hashtable tickIndexMap = null;
	/**
	 * Maps a note's start tick to a Boolean; a true value marks a pickup note, which buildBounds
	 * leaves out.
	 */
	private Hashtable tickFlagMap = null;
	private MidiScore sequenceInfo = null;
	private Evaluation editModel = null;
	/**
	 * Horizontal scale: x equals tick divided by this value, so 480 ticks at 8 ticks per pixel
	 * lands at x=60.
	 */
	private long ticksPerPixel = 0;
	private StaffLineView layout = null;
	/**
	 * The last note-on seen by onNoteEvent that is still waiting for a note-off.
	 */
	private MidiEvent pendingEvent = null;
	private ScriptRunner context = null;
	/**
	 * One region per note-on in the track whose box has a positive width, used for click tests;
	 * selectedIndex indexes this list, with -1 meaning nothing is selected.
	 */
	private Vector noteRegions = new Vector();
	private int selectedIndex = -1;
	/**
	 * Drawn boxes for the track's non-pickup notes in track order, replaced as a whole array by
	 * buildBounds.
	 */
	private volatile Rectangle[] noteBounds = null;
	/**
	 * Parallel to noteBounds; each entry is the note's tickIndexMap value, or -1 when it has none.
	 */
	private int[] noteIds = null;
	/**
	 * Boxes for notes heard through onNoteEvent; cleared when the focus track changes.
	 */
	private Vector liveRegions = new Vector();
	private Point[] labelPointsAbove = null;
	private Point[] labelPointsBelow = null;
	private long tempTick = 0;
	/**
	 * Smallest tick gap in the track, computed by setSequence and returned by initialize.
	 */
	private int length = 0;
	private Font labelFont = null;
	private SymbolFont fonts;
	/**
	 * When true, staves, grid and boxes are painted directly on every paint instead of through the
	 * offscreen image.
	 */
	private boolean legacyRendering = WindowUtils.isMac();

	public PianoRollView(PlaybackController app, StaffLineView layout) {
		super();
		this.layout = layout;
		this.app = app;
		// A failure during setup is only printed, so the view is still constructed.
		try {
			setupComponent();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setupComponent() {

		setBackground(Color.lightGray);
		setForeground(Color.black);
		setDoubleBuffered(false);
		// Not opaque, so the parent shows through wherever this view draws nothing.
		setOpaque(false);
		addMouseListener(new ClickAdapter(this));
	}

	/**
	 * Linear scan that returns the first region whose hit box contains the point, so with
	 * overlapping hit boxes the earliest note in the track wins; -1 when none contains it.
	 */
	private int noteIndexAt(int x, int y){
		int count = noteRegions.size();
		
		for(int i=0; i < count; i++){
			NoteRegion region = (NoteRegion) noteRegions.elementAt(i);
			if (region.hitBounds.contains(x, y))
				return i;
		}
		
		return -1;
	}
	
	
	
	/**
	 * Rebuilds the click regions from scratch. Unlike buildBounds, it keeps pickup notes, so its
	 * indices do not line up with noteBounds. A note whose start and end fall in the same pixel
	 * gets a width of 0 and is dropped.
	 */
	private void buildNoteRegions(){
		int count = track.size();
		noteRegions.removeAllElements();
		
		for(int i=0; i < count; i++) {
			MidiEvent event = track.get(i);
			if (MidiEvents.isNoteOn(event)) {
				int note = MidiEvents.data1Of(event);
				// Boxed as buildBounds draws them, so a selection is outlined on the drawn box.
				Integer index = (Integer)tickIndexMap.get(new Long(event.getTick()));
				Rectangle bounds = (index == null) ? layout.getSharpBounds(note)
						: layout.getSymbolBounds(note, index.intValue());
				// With 8 ticks per pixel, a note-on at tick 960 whose next note-off is at 1440
				// gives x=120 and width 60.
				bounds.x = tickToX(event.getTick());
				bounds.width = tickToX(MidiEvents.nextNoteOff(track, event).getTick()) - 
							   bounds.x;
				
				if (bounds.width > 0)
					noteRegions.addElement(new NoteRegion(this, bounds, note));
			}
		}
	}
	
	/**
	 * The fraction is cut off toward zero, so tick 100 at 8 ticks per pixel gives x=12 and not
	 * 12.5.
	 */
	private int tickToX(long tick){
		return new Double((double) tick / ticksPerPixel).intValue();
	}
	
	
	/**
	 * Draws a red X that reaches 3 pixels from the centre, repeated at x, x+1 and x-1, so its
	 * strokes are three pixels thick.
	 */
	private void drawCross(Graphics g, int x, int y){
		int crossSize = 3;
		
		g.setColor(Color.red);
		
		g.drawLine(x - crossSize, y - crossSize, x + crossSize, y + crossSize);
		g.drawLine(x - crossSize, y + crossSize, x + crossSize, y - crossSize);
		
		++x;
		
		g.drawLine(x - crossSize, y - crossSize, x + crossSize, y + crossSize);
		g.drawLine(x - crossSize, y + crossSize, x + crossSize, y - crossSize);
		
		x -= 2;
		
		g.drawLine(x - crossSize, y - crossSize, x + crossSize, y + crossSize);
		g.drawLine(x - crossSize, y + crossSize, x + crossSize, y - crossSize);
	}
	
	/**
	 * Draws a three-pixel-thick magenta bar from x1 to x2 and a small wedge just inside x1 on the
	 * side toward x2.
	 */
	private void drawDragBar(Graphics g, int x1, int x2, int y){
		int count = 4;

		g.setColor(Color.magenta);

		g.drawLine(x1, y - 1, x2, y - 1);
		g.drawLine(x1, y, x2, y);
		g.drawLine(x1, y + 1, x2, y + 1);

		// The wedge's direction follows the bar: when x1 equals x2, inc stays -1 and the wedge
		// goes left.
		int inc = -1;
		
		if (x1 < x2)
			inc = 1;
		
		int x = inc; 
		
		// Each of the four vertical strokes sits x pixels from x1 and spans y-x to y+x, so the
		// wedge is 3 pixels tall at x1±1 and 9 pixels tall at x1±4, narrow at x1.
		for(int i=0; i < count; i++){
			g.drawLine(x1 + x, y - x, x1 + x, y + x);
			x += inc;
		}
		
	}
	
	/**
	 * noteIds and noteBounds both skip pickup notes, so their indices match.
	 */
	private void buildBounds(){

		// Scans every note-on in the track and adds one id to conversionSet for each note; for a
		// pickup, that id is removed again at once, so conversionSet stays in step with
		// validRects.
		int size = track.size();
		Vector validRects = new Vector();
		Vector conversionSet = new Vector();

		for(int i=0; i < size; i++) {
			
			MidiEvent event = track.get(i);
			
			if (!MidiEvents.isNoteOn(event))
				continue;

			int note = MidiEvents.data1Of(event);
			Integer index = (Integer)tickIndexMap.get(new Long(event.getTick()));
			Boolean isPickup = (Boolean)tickFlagMap.get(new Long(event.getTick()));
			
			Rectangle bounds;
			
			if (index == null){
				
				bounds = layout.getSharpBounds(note);
				// -1 marks a note with no tickIndexMap entry; trackAtX then reports -1 and
				// regionBetween falls back to getSharpBounds.
				conversionSet.addElement(new Integer(-1));
				
			} else {
				
				bounds = layout.getSymbolBounds(note, index.intValue());
				conversionSet.addElement(index);
			}
			
			bounds.x = tickToX(event.getTick());
			// The box ends at the first following note-off that nextNoteOff returns for this
			// note-on.
			tempTick = MidiEvents.nextNoteOff(track, event).getTick();
			bounds.width = tickToX(tempTick) - bounds.x;

			// A missing flag counts as not a pickup; only flagged pickups are left out of
			// noteBounds and noteIds.
			if (isPickup == null)
				validRects.addElement(bounds);
			else if (isPickup.booleanValue() == false)
				validRects.addElement(bounds);
			else
				conversionSet.removeElementAt(conversionSet.size() - 1);
		}

		// Filled first and then assigned: paint, saveImage and the recording thread share the boxes.
		Rectangle[] filled = new Rectangle[validRects.size()];
		
		for(int i=0; i < filled.length; i++)
			filled[i] = (Rectangle)validRects.elementAt(i);

		noteBounds = filled;

		noteIds = new int[conversionSet.size()];
		
		for(int i=0; i < noteIds.length; i++)
			noteIds[i] = ((Integer)conversionSet.elementAt(i)).intValue();
	}

	private void buildLabelPointsAbove(){
		int y = layout.getLineY(5) - 5;
		int beatCount = sequenceInfo.getBeatCount();
		int collisions = 0;
		Vector points = new Vector();
		
		for(int i=0; i < beatCount - 1; i++){

			int x = tickToX(sequenceInfo.getBeatTick(i));
			Point p = new Point(x, y);
			boolean collide = false;
			
			// Each box is widened by 4 pixels on both sides, raised 4 pixels and extended 16
			// pixels below its bottom; a beat at x=98 next to a box starting at x=100 therefore
			// collides, and its label moves up 16 pixels.
			for(int k=0; k < noteBounds.length; k++){
				
				Rectangle r = new Rectangle(noteBounds[k]);
				
				r.x -= 4;
				r.width += 8;
				r.y -= 4;
				r.height += 20;

				if (r.contains(p))
					collide = true;
			}

			if (collide){
				p.y -= 16;
			}

			points.addElement(p);
		}

		labelPointsAbove = new Point[points.size()];
		
		for(int i=0; i < labelPointsAbove.length; i++)
			labelPointsAbove[i] = (Point)points.elementAt(i);
	}
	
	
	private void buildLabelPointsBelow(){
		int y = layout.getLineY(5) - 20;
		int y2 = layout.getLineY(1) + 15;
		int beatCount = sequenceInfo.getBeatCount();
		int collisions = 0;
		Vector points = new Vector();
		
		for(int i=0; i < beatCount - 1; i++){

			int x = tickToX(sequenceInfo.getBeatTick(i)) - 4;
			Point p = new Point(x, y2);
			boolean collide = false;
			
			for(int k=0; k < noteBounds.length; k++){
				
				Rectangle r = new Rectangle(noteBounds[k]);

				// The test box is grown 8 pixels on every side and then shifted 4 pixels right,
				// which offsets the label's own 4-pixel left shift.
				r.grow(8, 8);
				r.translate(4, 0);

				if (r.contains(p))
					collide = true;
			}

			if (collide){
				p.y = y;
				
				if (sequenceInfo.isBeatAccented(i))
					labelPointsAbove[i] = null;
					
			}
			
			points.addElement(p);
		}

		labelPointsBelow = new Point[points.size()];
		
		for(int i=0; i < labelPointsAbove.length; i++)
			labelPointsBelow[i] = (Point)points.elementAt(i);
	}

	
	

	/**
	 * Shares the view's lock with saveImage, createBuffer and onNoteEvent. All ledger lines are
	 * drawn in a first pass so that no ledger line is painted over a box drawn in the second pass.
	 */
	private synchronized void drawNoteBoxes(Graphics g){
		int length = noteBounds.length;
		Color c1 = new Color(216, 216, 255);
		g.setColor(Color.black);
	
		for(int i=0; i < length; i++){
			Rectangle r = new Rectangle(noteBounds[i]);
			r.translate(0, -1);			
			// Passes the box's y relative to the staff's middle line, one pixel higher than the
			// stored box, as the boxes below are drawn.
			drawLedgerLinesWide(g, r.x, r.y - getMiddleLineY(), r.width);
		}
		
		// Each box starts one pixel up, then gets a black outline shifted down-right, a white
		// outline shifted up-left, a blue outline in place, and a fill inset by one pixel.
		for(int i=0; i < length; i++){
			Rectangle r = new Rectangle(noteBounds[i]);
			r.translate(0, -1);
			
			g.setColor(Color.black);

			r.translate(1, 1);
			g.drawRect(r.x, r.y, r.width, r.height);

			g.setColor(Color.white);

			r.translate(-2, -2);
			g.drawRect(r.x, r.y, r.width, r.height);
			
			r.translate(1, 1);
			g.setColor(Color.blue);
			
			g.drawRect(r.x, r.y, r.width, r.height);
			r.translate(1, 1);

			// The fill is light blue (216, 216, 255) while no focus track is set and white once
			// one is, so the played-note fills stand out.
			if (focusTrack == null)
				g.setColor(c1);
			else
				g.setColor(Color.white);
			
			g.fillRect(r.x, r.y, r.width - 1, r.height - 1);
		}
	}
	
	private void drawSelection(Graphics g){
		if (selectedIndex == -1)
			return;
		
		// selectedIndex indexes noteRegions, so the box is read from that same region.
		Rectangle r = ((NoteRegion) noteRegions.elementAt(selectedIndex)).bounds;

		g.setColor(Color.black);
		// Three nested outlines, one black outside two green; each sits one pixel higher than it
		// is wide, matching the one-pixel upward shift drawNoteBoxes applies to the boxes.
		g.drawRect(r.x - 2, r.y - 3, r.width + 4, r.height + 4);
		
		g.setColor(Color.green);
		
		g.drawRect(r.x - 1, r.y - 2, r.width + 2, r.height + 2);
		g.drawRect(r.x, r.y - 1, r.width, r.height);
	}
	
	/**
	 * Assumes noteBounds are sorted by x; stops at the first box starting at or past x and returns
	 * its note id, or -1 when x is in no box. Before the roll's first layout there are no boxes yet;
	 * a note heard then is placed again as the roll lays out (updateRegionBounds).
	 */
	private int trackAtX(int x){
		
		for(int i=0; noteBounds != null && i < noteBounds.length; i++){
			Rectangle r = noteBounds[i];
			
			// With boxes at [100,160) and [200,240), x=130 returns the first box's id, and x=180
			// stops at the second box (200 >= 180) and returns -1.
			if (r.x >= x)
				return -1;
			else if (r.x + r.width > x)
				return noteIds[i];
		}
		
		return -1;
	}


	/**
	 * Places a played note: the box runs from the note-on's x to the note-off's x, and its height
	 * comes from the written note under the midpoint of that span, using getSymbolBounds when that
	 * note has an id and getSharpBounds otherwise.
	 */
	private Rectangle regionBetween(MidiEvent on, MidiEvent off){
		
			int note = MidiEvents.data1Of(on);
			int x1 = tickToX(on.getTick());
			int x2 = tickToX(off.getTick());

			int track = trackAtX((x1 + x2)/2);
			
			Rectangle r; 
			
			if (track  == -1)
				r = layout.getSharpBounds(note);
			else
				r = layout.getSymbolBounds(note, track);
			
			r.x = x1;
			// Width is at least 3 pixels, so a note-on and note-off at ticks 800 and 808 (8 ticks
			// per pixel) still shows a box 3 pixels wide instead of 1.
			r.width = Math.max(x2 - x1, 3);
			
			// y is kept between 0 and 10 pixels above the bottom edge.
			r.y = Math.max(r. y, 0);
			r.y = Math.min(r.y, getHeight() - 10);
			
			return r;
	}
	
	
	/**
	 * A note-on is held until the next note-off, which pairs with it regardless of pitch; a
	 * note-off with no held note-on is ignored.
	 */
	public synchronized void onNoteEvent(MidiEvent event){

		if (MidiEvents.isNoteOn(event)){
			
			pendingEvent = event;
			return;
			
		} else if (!MidiEvents.isNoteOff(event) || pendingEvent == null)
			return;
		
		// The box uses the current layout; updateRegionBounds moves it again whenever the layout
		// is rebuilt.
		Rectangle region = regionBetween(pendingEvent, event);

		liveRegions.add(new NoteRegion(this, region, pendingEvent, event));
		pendingEvent = null;
			
		// Only the new note's area is repainted.
		repaint(region);
	}

	/**
	 * Recomputes every played note's box from its stored events. It reads noteBounds through
	 * trackAtX, so it runs last in each layout pass.
	 */
	private void updateRegionBounds(){
		int length = liveRegions.size();
		
		for(int i=0; i < length; i++){
			NoteRegion r = (NoteRegion) liveRegions.elementAt(i);
			r.bounds = regionBetween(r.onEvent, r.offEvent);
		}
	}
	
	
	/**
	 * Runs only while a focus track is set. Without an evaluation model every note is green; with
	 * one, a note the model cannot find is pink, a found note that is not a match is red, and a
	 * match is green.
	 */
	private void drawNoteFills(Graphics g){
		if (focusTrack == null)
			return;
		
		int count = liveRegions.size();
		Color c = Color.green;
		
		for(int i=0; i < count; i++){
			NoteRegion noteInfo = (NoteRegion) liveRegions.elementAt(i);

			Color newColor;
			
			if (editModel == null)
				newColor = Color.green;
			else {
				
				NoteEvent event = editModel.findNote(noteInfo.onEvent);
				
				if (event == null)
					newColor = Color.pink;
				else if (!event.isNoteMatch())
					newColor = Color.red;
				else
					newColor = Color.green;
			}
			
			g.setColor(newColor);

			Rectangle r = noteInfo.bounds; 
			g.fillRect(r.x + 1, r.y, r.width - 1, r.height - 1);
		}
	}
	
	private void drawGrid(Graphics g){
		int y1 = layout.getLineY(5) + 1;
		int y2 = layout.getLineY(1);
		int count = sequenceInfo.getBeatCount();
		int x = 0;
		
		Font testFont = g.getFont();
		g.setFont(new Font("Dialog", Font.PLAIN, 9));
		
		for(int i=2; i < count; i++){
			x = tickToX(sequenceInfo.getBeatTick(i));
			g.drawLine(x, y1, x, y2); 
		}
		
		x += 3;
		g.drawLine(x, y1, x, y2); 
		x += 1;
		g.drawLine(x, y1, x, y2);
		x += 1;
		g.drawLine(x, y1, x, y2);
		 
		if (labelPointsAbove != null){
			// Beat index i is numbered i-1, so index 2 is labelled 1; entries that
			// buildLabelPointsBelow set to null are skipped.
			for(int i=2; i < labelPointsAbove.length; i++){
				Point p = labelPointsAbove[i]; 
				if (p != null)
					g.drawString(Integer.toString(i - 1), p.x, p.y);
			}
		}

		
		g.setFont(labelFont);

		if (labelPointsBelow != null){
			// On accented beats, the beat value is drawn with the beat key 12 pixels below it, and
			// a value and key of 2 and 2 are replaced by the single glyph that fonts.indexOf
			// returns for that name.
			for(int i=2; i < count - 1; i++){
				if (sequenceInfo.isBeatAccented(i)){
					Point p = labelPointsBelow[i]; 
					if (sequenceInfo.getBeatValue(i) == 2 &&
						sequenceInfo.getBeatKey(i) == 2){
						int value = fonts.indexOf("cut time");
						g.drawString(((char)value) + "", p.x, p.y);
					} else {
						g.drawString(sequenceInfo.getBeatValue(i) + "", p.x, p.y);
						g.drawString(sequenceInfo.getBeatKey(i) + "", p.x, p.y + 12);
					}	
				}
			}
		}
		
		// Restores the caller's font so the drawing calls that follow are unaffected.
		g.setFont(testFont);
	}
	
	/**
	 * Marks each evaluated note at the height getSharpBounds gives for its expected note: a cross
	 * for an unplayed note, an outlined box when the played event's data1 is 127, and otherwise
	 * drag bars showing how far the start and the end were off.
	 */
	private void drawEdits(Graphics g){

		if (editModel == null)
			return;
		
		g.setColor(Color.red);
		
		int noteCount = editModel.noteCount();
		
		for(int i=0; i < noteCount; i++){
			NoteEvent event = editModel.getNote(i);

			Rectangle r = layout.getSharpBounds(event.getExpectedNote()); 

			if (!event.isPlayed()){ // missing note
				int y = r.y + (r.height/2) - 1;
				// The cross sits halfway through the expected note: an expected tick of 960 with
				// 160 lead ticks at 8 ticks per pixel puts it at x=130.
				drawCross(g, tickToX(event.getExpectedTick() + event.getLeadTicks()/2), y);
			} else if (MidiEvents.data1Of(event.getPlayedEvent()) == 127) {

				int x = tickToX(event.getPlayedTick());
				// This holds the end x, not a width; the rectangle's width is this value minus x.
				int width = tickToX(event.getEndTick()); 
				
				g.setColor(Color.green);
				g.drawRect(x + 1, r.y, width - x - 1, r.height - 2);
				
				g.setColor(Color.white);
				g.drawRect(x + 2, r.y + 1, width - x - 3, r.height - 4);
				
			} else {

				if (event.isStartOff()){
					int x1 = tickToX(event.getExpectedTick());
					// Expected tick 960 with a start offset of 80 at 8 ticks per pixel draws a bar
					// from x=120 to x=130; a negative offset draws the bar leftward.
					int x2 = tickToX(event.getExpectedTick() + event.getStartOffset());
					drawDragBar(g, x1, x2, r.y + (r.height/2) - 1);
				}
				
				if (event.isEndOff()){
					int x1 = tickToX(event.getExpectedTick() + event.getLeadTicks());
					int x2 = tickToX(event.getExpectedTick() + event.getLeadTicks() + event.getEndOffset());
					drawDragBar(g, x1, x2, r.y + (r.height/2) - 1);
				}
			}
		}
	}
	
	public void setTicksPerPixel(long ticksPerPixel){
		this.ticksPerPixel = ticksPerPixel;
		// Every box position depends on the scale, so the whole layout is rebuilt at the next
		// paint.
		invalidateLayout();
	}
	
	

	/**
	 * Reads the tick-to-id map, the pickup flags and the smallest tick gap from the score for this
	 * track, then lays out the staff lines one pixel below the layout's middle line.
	 */
	public void setSequence(MidiScore sequenceInfo, Track track){
		this.sequenceInfo = sequenceInfo;
		this.track = track;
		tickIndexMap = sequenceInfo.getPitchMarkers(this.track);
		tickFlagMap = sequenceInfo.getFlagMarkers(this.track);
		length = sequenceInfo.minTickGap(this.track);
		layoutLines(layout.getMiddleLineY() + 1, layout.getLineSpacing());
	}
	
	/**
	 * Returns the gap computed by setSequence, or 0 before any sequence is set.
	 */
	public int initialize(){
		return length;
	}

	public void setFocusTrack(Track track){
		focusTrack = track;
		// Played-note boxes belong to the previous focus track, so they are dropped.
		liveRegions.removeAllElements();
		invalidateLayout();
	}
	
	public void setEditModel(Evaluation model){
		editModel = model; 
	    // Registers this view as the model's writer; a null model just clears the marks.
	    if (editModel != null)
	        editModel.setWriter(this);

	    invalidateLayout();
	}
	
	public void setContext(ScriptRunner context){
		this.context = context;
		// The theme supplies the view font, the symbol font used for glyph lookups, and a 42-point
		// label font derived from it.
		setFont(context.getSettings().getTheme().getFont());
		fonts = context.getSettings().getTheme();
		labelFont = fonts.getFont().deriveFont(Font.PLAIN, 42.0f);
	}
	
	/**
	 * Ignored until setContext has run. A click on empty space clears the selection and sends a
	 * null fingering through the app's peak monitor. A click on a note looks up the fingering for
	 * the region's channel value and sends it through the context view's peak monitor.
	 */
	void handleClick(MouseEvent e){
		if (context == null)
			return;
		
		selectedIndex = noteIndexAt(e.getX(), e.getY());
		repaint();

		if (selectedIndex == -1){
			app.getPeakMonitor().notifyDocument((NoteFingering) null);
			return;
		}
		
		NoteRegion region = (NoteRegion)noteRegions.elementAt(selectedIndex);
		NoteFingering noteFingering = context.getSettings().getStep(region.channel);
		context.getView().getPeakMonitor().notifyDocument(noteFingering); 
	}
	
	/**
	 * Renders the current view, without the selection, plus the profile text at (5, 15) into an
	 * image the size of the component, and writes it as a PNG.
	 */
	public synchronized void saveImage(long id, Profile profile) throws IOException{
		
		BufferedImage image = (BufferedImage) createImage(getWidth(), getHeight());
		Graphics g = image.getGraphics();
		g.setClip(0, 0, getWidth(), getHeight());
		
		if (legacyRendering) {
			// Laid out as paint does: a take may be saved before the roll has first painted.
			layoutDirect();
			super.paint(g);
			drawGrid(g);
			drawNoteBoxes(g);
		} else {
			g.drawImage(offscreenImage, 0, 0, this);
		}
		drawNoteFills(g);
		drawEdits(g);
		g.setColor(Color.black);

		if (profile != null)
			g.drawString(profile.toString(), 5, 15);

		// The name starts with the id in hex (255 gives ff), followed by a dot and the sanitized
		// student id, or the sanitized name when the student id is empty.
		String filename = Long.toHexString(id);
		

		if (profile != null){
			if (profile.getStudentId().length() > 0)
				filename = filename + '.' + FileUtil.sanitizeName(profile.getStudentId());
			else 
				filename = filename + '.' + FileUtil.sanitizeName(profile.getName());
		}

		
		// The directory string and file name are joined directly, with no separator added between
		// them.
		ImageIO.write(image, "png", new File(app.getPathResolver().getAssessmentsDir() + filename + ".png"));
	}
	
	/**
	 * primary buffer creation method - call only from renderToBuffer
	 */
	private synchronized void createBuffer(){
		
		// The old graphics and image are released before the buffer is replaced with one the size
		// of the component.
		if (offscreenGraphics != null)
			offscreenGraphics.dispose();
		if (offscreenImage != null)
			offscreenImage.flush();

		offscreenImage = PianoRollView.this.createImage(getWidth(), getHeight());

		offscreenGraphics = offscreenImage.getGraphics();
	}

	/**
	 * releases the offscreen buffer
	 */
	public void releaseBuffer(){
		
		if (offscreenGraphics != null)
			offscreenGraphics.dispose();
		
		// Both fields are nulled, so a later createBuffer does not dispose of them a second time.
		offscreenGraphics = null;
		
		if (offscreenImage != null)
			offscreenImage.flush();
		
		offscreenImage = null;
	}
		
	/**
	 * use this method to mark as invalid after making
	 * any changes that require a re-layout of the grid
	 * and marker lines
	 */
	public void invalidateLayout(){
		// Only marks the layout as stale and requests a repaint; the rebuild happens in paint.
		layoutValid = false;
		repaint();
	}
	
	/**
	 * render the part that goes into the buffer
	 * note - we can intercept changes to layout validity
	 * via layoutValid member and render later
	 */
	private void renderToBuffer(){
		if (layoutValid)
			return;
		
		// The order matters: label points and played-note boxes read noteBounds, and the lower
		// labels edit the upper ones, so the boxes and then the upper labels come first.
		createBuffer();
		super.paint(offscreenGraphics); // render the base staves
		buildBounds();
		buildNoteRegions();
		buildLabelPointsAbove();
	    buildLabelPointsBelow();
	    drawGrid(offscreenGraphics);
	    drawNoteBoxes(offscreenGraphics);
	    updateRegionBounds();
	    layoutValid = true;
	    
	}
	
	/**
	 * update everything we need right away when not using a buffer 
	 * 
	 */
	private void layoutDirect(){
		// Builds the same layout data as renderToBuffer but draws nothing, because legacy painting
		// redraws staves, grid and boxes on every paint.
		if (layoutValid)
			return;
		
		buildBounds();
		buildNoteRegions();
		buildLabelPointsAbove();
	    buildLabelPointsBelow();
	    updateRegionBounds();
	    layoutValid = true;
	}

	/**
	 * updates the layout, rendering into the buffer unless legacy rendering is on
	 */
	public void updateLayout(){
		
		if (legacyRendering)
			layoutDirect();
		else 
			renderToBuffer();
	}
	
	
	@Override
	public void paint(Graphics g){
		
		// Played-note fills, evaluation marks and the selection are drawn over the background on
		// every paint, so they change without rebuilding the buffer.
		updateLayout();

		if (legacyRendering){
			super.paint(g);
			drawGrid(g);
			drawNoteBoxes(g);
		} else 
			g.drawImage(offscreenImage, 0, 0, this);
	    drawNoteFills(g);
	    drawEdits(g);
	    drawSelection(g);
	}
}
