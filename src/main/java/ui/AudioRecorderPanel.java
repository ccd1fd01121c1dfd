/*
 * Floating overlay that plays a source clip and captures audio from the analyzer into a wave file
 * while it plays. showRecording loads the clip, prepares a fresh temp folder and turns capture on,
 * then setVisible(true) starts a worker whose ticks call animateStep to grow the panel from its
 * start size to the icon's size while moving its centre. Hiding runs the same animation in
 * reverse; when it finishes, animateStep removes the overlay, calls the close listener and replays
 * any queued request. Player state events (RecorderEventListener) reveal the record button, start
 * the recorder and call saveRecording. New shows and outside-click hides are ignored while an
 * animation is running.
 */
package ui;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.border.Border;

import app.ActionHandler;
import app.FXWorker;
import app.PlaybackController;
import app.SkinDecorator;
import app.UiAction;
import app.domain.AudioPlayer;
import app.domain.MediaEvent;
import app.message.MessageListener;
import app.util.FileUtil;
import app.util.WindowUtils;
import R.WaveFileRecorder;
import layout.AlignedFlowLayout;
import layout.PanelLayout;

public class AudioRecorderPanel extends JPanel {
	private Frame window ;
	private PlaybackController context;
	private SkinDecorator theme;
	
	/**
	 * Plays the source clip; its load, progress and state events reach the panel through
	 * RecorderEventListener.
	 */
	AudioPlayer audioPlayer;
	/**
	 * Receives raw audio bytes from RecordingProgressListener; toggleRecording calls prepare, the
	 * PLAYING state calls start, and stopPlayback calls pause.
	 */
	WaveFileRecorder progressModel = new WaveFileRecorder();

	private String title;
	private URL url = null;
	
	/**
	 * Only the PlaybackController constructor creates this worker, so setVisible, showRecording
	 * and hideOnOutsideClick need that constructor to have run.
	 */
	private FXWorker animation = null;

	/**
	 * The start size is never assigned, so it stays 0 and the panel grows from a single point to
	 * the target size.
	 */
	private int startWidth, startHeight;
	private int targetWidth, targetHeight;
	
	/**
	 * Integer.MAX_VALUE means the origin is not yet set; in that case the first frame of a show
	 * takes the origin from the current location and the anchor from the window centre.
	 */
	private int originX =Integer.MAX_VALUE;
	private int originY,  anchorX =Integer.MAX_VALUE, anchorY;
	
	/**
	 * True while showing or shown, false while hiding; animateStep plays the animation backwards
	 * when it is false.
	 */
	private boolean shown =true;
	private Point dragStart,
	startPoint, targetPoint;
	/**
	 * Called with the command "closed" once the hide animation has finished.
	 */
	private ActionListener closeListener =null;
	/**
	 * A show request that arrived while the panel was visible; it is replayed after the hide
	 * finishes and then cleared.
	 */
	private PendingShowRequest pendingRequest =null;
	private JPanel mainPanel = new JPanel();
	private JPanel controlPanel = new JPanel();
	
	private BorderLayout mainLayout = new BorderLayout();
	private PanelLayout rootLayout  =new PanelLayout();
	ProgressPanel levelMeter  =new ProgressPanel();
	
	private AlignedFlowLayout controlLayout = new AlignedFlowLayout();
	private JPanel meterPanel=new JPanel();
	
	ToggleButton recordButton = new ToggleButton();
	private JPanel sliderPanel = new JPanel();
	JSlider volumeSlider = new JSlider();
	
	private BorderLayout sliderLayout = new BorderLayout();
	private JLabel iconLabel = new JLabel();
	private  Border sliderBorder = BorderFactory.createEmptyBorder(0, 20, 5, 35);
	private JLabel volumeLabel = new JLabel();
	private JPanel headerPanel = new JPanel();
	private BorderLayout headerLayout = new  BorderLayout();
	private JPanel titleBar = new JPanel();
	private ToggleButton closeButton = new ToggleButton();
	private BorderLayout titleLayout = new BorderLayout();
	private Border titleBorder =  BorderFactory.createEmptyBorder(12, 18, 0, 28);
	private JLabel titleLabel = new JLabel();
	private ToggleButton  settingsButton = new ToggleButton();
	JProgressBar levelBar = new JProgressBar();
	private BorderLayout meterLayout = new BorderLayout();
	private  Border volumeBorder =  BorderFactory.createEmptyBorder(0, 0, 0, 15);
	/**
	 * A 200 ms delay after recording is armed; the constructor makes it fire only once, and
	 * ResetListener then rewinds the clip and plays it.
	 */
	private Timer updateTimer = new Timer(200, new ResetListener(this));
	
	
	/**
	 * Added to the analyzer in startRecording and removed in stopAndRelease, so audio arrives only
	 * between those calls.
	 */
	MessageListener recordingListener =new RecordingProgressListener(this);
	
	private ActionListener tickListener =new AnimationTickListener(this);
	/**
	 * Registered on the peak monitor under "AudioRecorder"; it sends text actions to
	 * hideOnOutsideClick.
	 */
	private ActionHandler sessionListener = new WindowEventListener(this);



/**
 * Builds the component tree only; context, theme, window and animation stay null, and any
 * exception is printed rather than thrown.
 */
public AudioRecorderPanel(){
		try {
			initComponents();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

/**
 * Constructor.
 * 
 * @param context
 */
public AudioRecorderPanel(PlaybackController context){
	try {
				
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);
		this.context=context;
		theme = context.getMainPanel();
		window =  theme.getFrame();
		
		// The buttons are replaced before initComponents so that its listeners and layout act on
		// these instances rather than the field defaults.
		recordButton =new ToggleButton(context,"recordStop");
		closeButton  =new ToggleButton(context,"close");
		settingsButton=new ToggleButton(context,"settings.sm");
		
		// Must exist before initComponents, which copies its volume into the slider.
		audioPlayer =new AudioPlayer();
		recordButton.setMode(ToggleButton.MODE_TOGGLE);
		initComponents();
		applyTheme(theme);
		updateTimer.setRepeats(false);
		
		// Each tick of this worker calls animateStep through tickListener, and the cosine curve
		// shapes how the percentage advances.
		animation = context.getFtpLibrary().createWorker("AudioRecorder",20,1,25, tickListener);
		animation.setCosineCurve(true);
		audioPlayer.setProvider( context.getSettingsFlags());
		// Looping is switched off again in showRecording for each clip.
		audioPlayer.setLooping(true);
		audioPlayer.addListener(new RecorderEventListener(this));

		context.getPeakMonitor().addListener(sessionListener,"AudioRecorder");
		// Calls super directly so that the panel starts hidden without running the hide animation
		// or stopAndRelease.
		super.setVisible(false);

	} catch (Exception e) {
		e.printStackTrace();
	}
}//endBlock

private void initComponents(){
	
	setOpaque(false);
	setFocusable(true);
	// The press listener stores the drag start point and the motion listener moves the panel
	// relative to it.
	addMouseListener(new DragStartListener2(this));
	addMouseMotionListener(new DragMoveListener(this));
	volumeSlider.addChangeListener(new VolumeSliderChangeListener(this));
	levelMeter.addDragListener(new EmptyDragListener(this));
	recordButton.addActionListener(new RecordToggleListener(this));
	volumeSlider.addChangeListener(new VolumeSliderListener(this));
	// Peak values from RecordingProgressListener are shown against a full scale of
	// Short.MAX_VALUE.
	levelBar.setMaximum(Short.MAX_VALUE);

	mainPanel.setLayout(mainLayout);
	mainPanel.setBorder(null);
	mainPanel.setOpaque(false);
	
	controlPanel.setBorder(sliderBorder);
	controlPanel.setOpaque(false);
	
	levelMeter.setOpaque(false);
	meterPanel.setOpaque(false);
	meterPanel.setLayout(meterLayout);
	controlPanel.setLayout(controlLayout);
	
	controlLayout.setAlignment(1);
	controlLayout.setHgap(0);
	controlLayout.setVgap(6);
	sliderPanel.setOpaque(false);
	sliderPanel.setLayout(sliderLayout);
	volumeSlider.setBorder(volumeBorder);
	volumeSlider.setOpaque(false);
	volumeSlider.setFocusable(false);
	volumeLabel.setFont(new Font("Tahoma", Font.BOLD, 9));
	volumeLabel.setText(" Vol");
	
	headerPanel.setOpaque(false);
	headerPanel.setLayout(headerLayout);
	titleBar.setBorder(titleBorder);
	titleBar.setOpaque(false);
	titleBar.setLayout(titleLayout);
	closeButton.addActionListener( new HideActionListener(this));
	titleLabel.setForeground(Color.white);
	titleLabel.setText("title");
	levelBar.setOrientation(JProgressBar.VERTICAL);
	levelBar.setPreferredSize(new Dimension(16, 80));
	settingsButton.setPreferredSize(new Dimension(20, 20));
	settingsButton.addActionListener(new MicCheckListener(this));
	
	sliderPanel.add(volumeSlider, BorderLayout.CENTER);
	controlPanel.add(levelMeter);
	controlPanel.add(meterPanel);
	controlPanel.add(sliderPanel);
	// The value is set before the range; JSlider's default range is already 0 to 100, so a volume
	// inside that range is kept.
	volumeSlider.setValue(audioPlayer.getVolume());
	volumeSlider.setMinimum(0);
	volumeSlider.setMaximum(100);
	// The LOADED state sets progress to this full value of 10000.
	levelMeter.setMaximum(10000);
	
	mainPanel.add(iconLabel, BorderLayout.CENTER);
	sliderPanel.add(volumeLabel, BorderLayout.WEST);
	setLayout(rootLayout);
	add(controlPanel);
	add(headerPanel);
	add(mainPanel);
	headerPanel.add(titleBar, BorderLayout.NORTH);
	titleBar.add(closeButton, BorderLayout.EAST);
	titleBar.add(titleLabel, BorderLayout.CENTER);
	sliderPanel.add(settingsButton, BorderLayout.EAST);
	meterPanel.add(levelBar, BorderLayout.EAST);
	meterPanel.add(recordButton, BorderLayout.CENTER);
}



/**
 * Picks the dialog by event code: ERROR_LINE gets the microphone message and every other code gets
 * the generic one.
 */
void showRecorderError(MediaEvent event){
	if(event.getCode()==MediaEvent.ERROR_LINE){
		context.getDataCache().showDefaultDialog("Audio Recorder Problem...",
		"Sorry, the microphone can not be found.\n\n"+"Check your microphone in \"Settings\" and try again.",null);
	}
	else{
		context.getDataCache().showDefaultDialog("AudioRecorder error...",
		"There is a problem with the AudioRecorder.",null);
	}
}



/**
 * Hide the panel if the mouse is clicked outside of the panel.
 */
void hideOnOutsideClick(UiAction action){
	// Clicks are ignored while a show or hide is running, so they cannot restart the animation
	// partway through.
	if(!animation.isFinished()){
		return;
	}
	if(!shown){
		return;
		}
	
	// Only mouse presses count; other text actions leave the panel alone.
	if(!action.isMousePressed()){
		return;
	}
	// A press inside the panel keeps it open.
	if(action.containsMouse(this)){
		return;
	}
	String label =action.getLabel();
	
	// Presses on the arrow and scroll bar controls, compared without regard to case, also keep it
	// open; a null label skips this check.
	if(label!=null){
		if(label.equalsIgnoreCase("rightArrow")
	     | label.equalsIgnoreCase("leftArrow")
		 | label.equalsIgnoreCase("scrollBarDown")
		 | label.equalsIgnoreCase("scrollBarUp")){
					return;		
		}
	}//endBlock 
	 this.setVisible(false);
}




/***************************************************************
*
* 
* ANIMATION.
* 
*  
*****************************************************************/

final void animateStep(){
	// Sets the bounds for the current frame. Example: start 0x0, target 200x100, origin (100,100),
	// anchor (300,200), 50 percent gives a size of 100x50 centred on the origin at (50,75),
	// shifted by (100,50) to (150,125). Integer division truncates the results.
	int diffX,diffY;
	int currentWidth,currentHeight;
	diffX=targetWidth -startWidth;
	diffY=targetHeight-startHeight;
	Rectangle newBounds;
        
	int percentDone = animation.getPercentDone();
	// Captures the origin and anchor only on the first frame of a show whose origin was never set;
	// showRecording normally sets both beforehand.
	if(percentDone==0 && shown &&originX ==Integer.MAX_VALUE){
	originX  = getX();
	originY = getY();
	anchorX = (window.getX()+window.getWidth()/2);
	anchorY =(window.getY()+window.getHeight()/2);
	}
	if(!shown){
		// Reversed so that a hide starts at full size over the anchor and ends at the start size
		// over the origin.
		percentDone =100-percentDone;
		}
	currentHeight = startHeight+diffY*percentDone/100;
	currentWidth = startWidth+diffX*percentDone/100;
	newBounds = new Rectangle(originX-currentWidth/2,originY-currentHeight/2,currentWidth,currentHeight);
	// Moves the centre by the same fraction of the distance from origin to anchor.
	newBounds.translate((anchorX -originX)*percentDone/100,(anchorY-originY)*percentDone/100);
	setBounds(newBounds);
	revalidate();
	repaint();
        
	// Only the final frame changes visibility, buttons or focus.
	if(animation.isFinished()){
	if(!shown){
		theme.removeOverlay(this);
		// Calls super to bypass the animated override, which would otherwise start another
		// animation.
		super.setVisible(false);
                
		if(closeListener !=null){
		closeListener.actionPerformed(new ActionEvent(this,0,"closed"));
		}
         
	   // The panel is already hidden at this point, so showRecording shows the queued request
	   // instead of queuing it again; the field is cleared afterwards.
	   if(pendingRequest !=null){
		showPending(pendingRequest);
		}
         pendingRequest = null;
	}//endBlock
             
	else{
		// Reveals the buttons that showRecording hid, now that the panel has reached full size.
		closeButton.setVisible(true);
		settingsButton.setVisible(true);
	requestFocus();
	}//endBlock
	}//endBlock 
}//endBlock 

/***************************************************************
*
* 
* GEOMETRY
* 
*  
****************************************************************/

private void setOrigin(int x,int y){
// The point where the panel's centre sits at 0 percent.
originX =x;
originY =y;
}

private void setAnchor(int x, int y){
// The point where the panel's centre sits at 100 percent.
anchorX =x;
anchorY =y;
}
private void setPositions(Point start,Point end){
setOrigin(start.x,start.y);
setAnchor(end.x,end.y);
}//endBlock


private void setTargetSize(int width, int height){
targetHeight =height;
targetWidth =width;
}

/***************************************************************
*
* 
* UTILITY.
* 
*  
****************************************************************/

private void createRecordingFolder(){
    // Empties the temp folder and then recreates it, so each show starts with no earlier
    // recording.
    FileUtil.clearFolder(context.getPathResolver().getIpasTempDir());
    new File(context.getPathResolver().getIpasTempDir()).mkdirs();
}

private String getOriginalFilePath(){
	// Joined without a separator, so getIpasTempDir must return a path that ends in one.
	return context.getPathResolver().getIpasTempDir()+"original.solo.wav";
}

private String getRecordingFilePath(){
	return context.getPathResolver().getIpasTempDir()+"recording.wav";
}

void beginDrag(MouseEvent ev){
// The press point is in panel coordinates, which makes the offsets in dragWindow independent of
// where the panel is.
dragStart = ev.getPoint();
}

/**
* Drag the window around
* @param ev
*/
void dragWindow(MouseEvent ev){
// Example: panel at (100,100), pressed at (10,10), dragged to (30,15) moves to (120,105), which is
// then kept within the window bounds and, on Mac, at least 24 pixels from the top.
Point p = getLocation();
p.translate(ev.getX()-dragStart.x,ev.getY()-dragStart.y);
p.y = Math.max(p.y,0);
p.x = Math.max(p.x,0);
p.y = Math.max(p.y,0);
p.x = Math.min(p.x,window.getWidth()-getWidth());
p.y = Math.min(p.y,window.getHeight()-getHeight());
if(WindowUtils.isMac()){
p.y = Math.max(p.y,24);
}//endBlock
this.setLocation(p);
}

private void loadOriginalFile(){
	String path =getOriginalFilePath();
	// Saves the loaded original into the temp folder only when it is not there yet.
	if(!FileUtil.fileExists(path)){
	audioPlayer.playFile(path, true);
	}
}


final void onPlaybackStarted() {
// Called on the PLAYING state, so the wave recorder and analyzer start together with the audible
// clip.
progressModel.start();
context.getAnalyzer().start();
}

private void stopPlayback() {
progressModel.pause();
audioPlayer.stop();
}

private void stopAndRelease(){

// Runs as soon as a hide begins, so capture stops and no more audio data arrives during the shrink
// animation.
stopPlayback();
context.getCueTracker().setCapturing(false);
context.getAnalyzer().removeListener(recordingListener);
}


void openMicCheck(ActionEvent ev){
// Hides the recorder first, then sends the LOWMICCHECK notice through the peak monitor.
setVisible(false);
context.getPeakMonitor().notifyText("LOWMICCHECK");
}

void toggleRecording(ActionEvent ev){

	// Selected means arm: prepare the file in the analyzer's format, then after 200 ms
	// ResetListener plays the clip and PLAYING starts the capture. Deselected means stop.
	if(recordButton.isSelected()){
		context.getCueTracker().createLineInfo();
		progressModel.prepare(context.getAnalyzer().getFormat(),getRecordingFilePath());
		updateTimer.start();
	}
	else{
		stopPlayback();
	}
}

final void saveRecording(){
	// Reached when playback stops completely while record is selected; it hides the panel, clears
	// the toggle and passes the clip URL, both file paths, the title and the points to the cache
	// writer.
	loadOriginalFile();
	setVisible(false);
	recordButton.setSelected(false);
	context.getCacheWriter().showPicture(url,getRecordingFilePath(),getOriginalFilePath(),title,startPoint,targetPoint);
}


@Override
public void paint(Graphics g){
	Graphics2D ag =((Graphics2D) g);
	// Paints the panel and its children at 85 percent opacity, then restores full opacity for
	// later painting with the same Graphics.
	ag.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.85f));
	super.paint(g);
	ag.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
}

public void applyTheme(SkinDecorator theme){
	setBackground(theme.colorScheme);
	controlPanel.setBackground(theme.colorScheme);
	recordButton.applyTheme(theme);
	closeButton.applyTheme(theme);
	settingsButton.applyTheme(theme);
	// This icon's size becomes the target size of the animation in showRecording.
	iconLabel.setIcon(theme.getImageIcon("audioRecorder.png"));
	
}//endBlock

/**
 * Call this method to set the panel visible.
 * @param visible true to show the panel, false
 * to hide it.
 */
@Override
public void setVisible(boolean visible){	
	
	
	// Returns when nothing changes, so a repeated call never restarts the animation.
	if(visible==isVisible()){
		return;
	}
	if(visible){
		// The overlay and the real visibility are set at the start, so the growing frames can be
		// seen.
		shown=true;
		animation.start();
	    theme.addOverlay(this);
	    super.setVisible(visible);
	  }
	else{
		shown=false;
		// The anchor becomes the current centre, so the reversed animation starts where the panel
		// is now and shrinks back towards the origin; the panel stays visible until animateStep
		// finishes.
		setAnchor(getX()+getWidth()/2,getY()+getHeight()/2);
		animation.start();
		stopAndRelease();
	}
}//endBlock


public void showPending(PendingShowRequest request){
this.showRecording(request.url, request.name, request.origin, request.target, request.listener);
}//endBlock


/**
 * Show the recorder linked with the specified url.
 */

public void showFor(URL url,String title,Point start,Point end ){
	
	// Goes on only if createLineInfo returns true, and has no close listener.
	if(context.getCueTracker().createLineInfo()){
	showRecording(url,title,start, end,null);
	}
}//endBlock


public void showRecording(URL url,String title,Point start,Point target,ActionListener closeListener){

	// Requests that arrive during an animation are dropped and not queued.
	if(!animation.isFinished()){
		return;
	}
	if(this.isVisible()){
		// A visible panel is hidden first; animateStep replays this request once the hide has
		// finished.
		pendingRequest  = new PendingShowRequest(this, url, title, start, target, closeListener);
		this.setVisible(false);
		return;
	}
	if(!context.getCueTracker().createLineInfo())
	{
	return;
	}
	this.url = url;
	this.startPoint = start;
	this.targetPoint = target;
	this.closeListener = closeListener;
	this.title=title;
	applyTheme(theme);
	titleLabel.setText(title);
	// The record button appears on the LOADED state, and the close and settings buttons appear
	// when the show animation ends.
	recordButton.setVisible(false);
	closeButton.setVisible(false);
	settingsButton.setVisible(false);
	recordButton.setSelected(false);
	levelMeter.reset();
	audioPlayer.setLooping(false);
	audioPlayer.setSource(this.url,true);
	// The panel grows to the size of the themed icon.
	setTargetSize(
	iconLabel.getIcon().getIconWidth(),
	iconLabel.getIcon().getIconHeight());
	
	// The end point is clamped so that a panel of the target size stays inside the frame.
	setPositions(start, theme.clampToFrame(target, targetWidth, targetHeight));
        
	createRecordingFolder();
	context.getTrackerModel().showHelp("AudioRecorder");
	audioPlayer.preload();
	startRecording();
}

public void startRecording(){
	// Turns capture on and attaches the level and data listener, then shows the panel only if
	// createLineInfo returns true.
	context.getTrackerModel().showHelp("AudioRecorder");
	context.getCueTracker().setCapturing(true);
	context.getAnalyzer().addListener(recordingListener);
	if(context.getCueTracker().createLineInfo()){
		setVisible(true);
	}
	
	
}

}//endClass
