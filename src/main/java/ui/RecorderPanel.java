/*
 * Provides a floating, translucent recorder overlay that animates from a collapsed size at an
 * origin point to a framed picture with record, save and mixing controls, and back again when
 * hidden. showPicture stores the picture, takes the expanded size from the theme image and calls
 * setVisible(true). setVisible starts the FXWorker timer built in the context constructor. animate
 * reads that timer's progress and sets the panel's bounds partway between anchor and target. When
 * the timer finishes, animate either starts the AudioRecorder or stops it and removes the overlay.
 * The panel can be dragged within the parent frame, and listener classes in the package reach its
 * private handlers through the static accessors at the end.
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
import java.awt.GridLayout;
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
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import app.ActionHandler;
import app.FXWorker;
import app.PlaybackController;
import app.SkinDecorator;
import app.UiAction;
import app.domain.AudioRecorder;
import app.util.FileUtil;
import app.util.WindowUtils;
import layout.AlignedFlowLayout;
import layout.PanelLayout;

public class RecorderPanel extends JPanel {
    /**
     * checkMicrophone stays silent when the mix level is above this value and shows a warning
     * dialog when it is at or below it.
     */
    private static int levelThreshold = 15;

    /**
     * Source index passed to getMixLevel when checking the microphone.
     */
    static int micSource = 1;
    static int altMicSource = 2;
    PlaybackController context;
    private Frame parentFrame;
    private SkinDecorator positioner;
    AudioRecorder audioRecorder;
    private URL pictureUrl;
    private String pictureName;

    /**
     * animate treats this timer's percent-done value as running from 0 to 100 and maps it to size
     * and position.
     */
    private FXWorker progressTimer = null;


    /**
     * These sizes bound the size animation; showPicture sets the expanded size from the theme
     * image.
     */
    private int expandedHeight, expandedWidth, collapsedHeight, collapsedWidth;
    /**
     * Integer.MAX_VALUE in anchorX marks an unset anchor. animate replaces it on the first
     * expanding tick with the current location and the positioner's centre point as target.
     */
    private int anchorX = Integer.MAX_VALUE, anchorY, targetX = Integer.MAX_VALUE, targetY;
    /**
     * True while expanding or shown, false while collapsing; when false, animate runs the progress
     * backwards.
     */
    private boolean expanded = true;
    /**
     * Press point inside the panel, so a drag moves the panel by the pointer's offset instead of
     * snapping its corner to the pointer.
     */
    private Point dragOffset;



    /* local UI components */
    private JPanel bodyPanel = new JPanel();
    private JPanel controlsPanel = new JPanel();
    private BorderLayout bodyLayout = new BorderLayout();
    private PanelLayout rootLayout = new PanelLayout();
    ProgressPanel levelMeter = new ProgressPanel();
    private AlignedFlowLayout controlsLayout = new AlignedFlowLayout();
    ToggleButton playPauseButton = new ToggleButton();
    private JPanel micPanel = new JPanel();
    private ToggleButton microphoneButton = new ToggleButton();
    ToggleButton saveButton = new ToggleButton();
    private GridLayout micLayout = new GridLayout();
    private JPanel volumePanel = new JPanel();

    JSlider micSlider = new JSlider();
    JSlider soloSlider = new JSlider();
    JSlider accSlider = new JSlider();

    private BorderLayout volumeLayout = new BorderLayout();
    private JLabel pictureLabel = new JLabel();
    /**
     * Empty border of 20 top, 15 left, 20 bottom and 30 right around the control column.
     */
    private Border controlsBorder = BorderFactory.createEmptyBorder(20, 15, 20, 30);

    private JPanel accPanel = new JPanel();
    private JPanel soloPanel = new JPanel();
    private BorderLayout soloLayout = new BorderLayout();
    private BorderLayout accLayout = new BorderLayout();

    private JLabel soloLabel = new JLabel();
    private JLabel accLabel = new JLabel();
    private JLabel volumeLabel = new JLabel();

    private JPanel bottomPanel = new JPanel();
    private JPanel titleBarPanel = new JPanel();
    private ToggleButton closeButton = new ToggleButton();
    private BorderLayout titleLayout = new BorderLayout();
    private BorderLayout bottomLayout = new BorderLayout();
    private Border titleBorder = BorderFactory.createEmptyBorder(15, 20, 0, 25);
    private JLabel titleLabel = new JLabel();
    /**
     * Used as the timer's tick listener in the context constructor.
     */
    private ActionListener mixerActionListener = new CloseActionListener(this);

    /**
     * Registered with the peak monitor under the key AudioMixer.
     */
    private ActionHandler mixerStatusListener = new PlaybackEventHandler(this);

    public RecorderPanel() {
        try {
            initComponents();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public RecorderPanel(PlaybackController context) {
        try {
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);

            this.context = context;

            positioner = context.getMainPanel();
            this.parentFrame = positioner.getFrame();
            // Must exist before initComponents, which reads its volume to set the mic slider.
            audioRecorder = new AudioRecorder(context.getCueTracker());

            // Themed buttons replace the field defaults before initComponents adds listeners and
            // places them.
            playPauseButton = new ToggleButton( context, "playPause");
            microphoneButton = new ToggleButton( context, "microphone");
            saveButton = new ToggleButton( context, "save");
            closeButton = new ToggleButton( context, "close");

            playPauseButton.setMode( ToggleButton.MODE_TOGGLE);
            saveButton.setMode( ToggleButton.MODE_PLAIN);
            microphoneButton.setMode( ToggleButton.MODE_TOGGLE);

            initComponents();
            applyTheme(positioner);
            // Created only after the components are built and themed, with mixerActionListener as
            // its tick listener.
            progressTimer = context.getFtpLibrary( ).createWorker("AudioMixer", 20, 1, 25, mixerActionListener);
            progressTimer.setCosineCurve(true);
            audioRecorder.addListener(new MixerStatusListener(this));
            context.getPeakMonitor().addListener(mixerStatusListener, "AudioMixer");
            // super.setVisible skips the animated override, so the panel starts hidden without
            // starting the timer or notifying the peak monitor.
            super.setVisible(false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initComponents() {
        setOpaque(false);
        setFocusable(true);
        addMouseMotionListener(new DragMotionListener2(this));
        addMouseListener(new PressListener2(this));
        // The meter runs from 0 to 10000 and starts full; showPicture resets it to full for each
        // picture.
        levelMeter.setMaximum(10000);
        levelMeter.setProgress(10000);
        levelMeter.addDragListener(new VolumeDragListener(this));
        soloSlider.addChangeListener(new VolumeSliderListener2(this));
        accSlider.addChangeListener(new SecondarySliderListener(this));
        micSlider.addChangeListener(new ProgressSliderListener(this));
        // Listeners are attached before values are set, so a value that differs from JSlider's
        // default of 50 (such as the recorder volume given to micSlider) notifies its listener
        // during construction.
        soloSlider.setValue(50);
        soloSlider.setMinimum(0);
        soloSlider.setMaximum(100);
        accSlider.setValue(50);
        accSlider.setMinimum(0);
        accSlider.setMaximum(100);
        accSlider.setFocusable(false);
        micSlider.setValue(audioRecorder.getVolume());
        micSlider.setMinimum(0);
        micSlider.setMaximum(100);
        micSlider.setFocusable(false);
        bodyPanel.setLayout(bodyLayout);
        bodyPanel.setOpaque(false);
        controlsPanel.setBorder(controlsBorder);
        controlsPanel.setOpaque(false);
        levelMeter.setOpaque(false);
        controlsPanel.setLayout(controlsLayout);
        micPanel.setOpaque(false);
        micPanel.setLayout(micLayout);
        controlsLayout.setAlignment(1);
        controlsLayout.setHgap(0);
        controlsLayout.setVgap(6);
        playPauseButton.addActionListener(new RecordingActionForwarder(this));
        saveButton.addActionListener(new RecordingCommandListener(this));
        microphoneButton.addActionListener(new RecordingStopListener(this));
        volumePanel.setOpaque(false);
        volumePanel.setLayout(volumeLayout);
        micSlider.setOpaque(false);
        accSlider.setOpaque(false);
        soloSlider.setOpaque(false);
        soloPanel.setLayout(soloLayout);
        accPanel.setLayout(accLayout);
        soloLabel.setFont(new Font("Tahoma", Font.BOLD, 9));
        soloLabel.setForeground(Color.black);
        soloLabel.setPreferredSize(new Dimension(25, 11));
        soloLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        soloLabel.setText("Solo");
        accLabel.setFont(new Font("Tahoma", Font.BOLD, 9));
        accLabel.setForeground(Color.black);
        accLabel.setPreferredSize(new Dimension(25, 11));
        accLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        accLabel.setText("Acc");
        soloPanel.setOpaque(false);
        accPanel.setOpaque(false);
        volumeLabel.setFont(new Font("Tahoma", Font.BOLD, 9));
        volumeLabel.setText(" Vol");
        titleBarPanel.setLayout(titleLayout);
        bottomPanel.setLayout(bottomLayout);
        titleBarPanel.setBorder(titleBorder);
        titleBarPanel.setOpaque(false);
        bottomPanel.setOpaque(false);
        titleLabel.setForeground(Color.white);
        titleLabel.setText("title");
        closeButton.addActionListener(new HideRecordingListener(this));
        volumePanel.add(micSlider, BorderLayout.CENTER);
        micPanel.add(saveButton);
        micPanel.add(microphoneButton);
        controlsPanel.add(levelMeter);
        controlsPanel.add(playPauseButton);
        controlsPanel.add(soloPanel);
        controlsPanel.add(accPanel);
        controlsPanel.add(micPanel);
        controlsPanel.add(volumePanel);
        bodyPanel.add(pictureLabel, BorderLayout.CENTER);
        // The root PanelLayout receives the controls, then the bottom strip holding the title bar,
        // then the picture body.
        setLayout(rootLayout);
        add(controlsPanel);
        add(bottomPanel);
        bottomPanel.add(titleBarPanel, BorderLayout.NORTH);
        add(bodyPanel);
        soloPanel.add(soloSlider, BorderLayout.CENTER);
        soloPanel.add(soloLabel, BorderLayout.WEST);
        accPanel.add(accSlider, BorderLayout.CENTER);
        accPanel.add(accLabel, BorderLayout.WEST);
        volumePanel.add(volumeLabel, BorderLayout.WEST);
        titleBarPanel.add(closeButton, BorderLayout.EAST);
        titleBarPanel.add(titleLabel, BorderLayout.CENTER);
        bottomPanel.add(titleBarPanel, BorderLayout.NORTH);
        this.requestFocus();
    }

    private void onStatus(UiAction e) {
    }

    final void animate() {
        int percentDone;
        // dh and dw are how far the size grows from collapsed to expanded.
        int dh = expandedHeight - collapsedHeight, dw = expandedWidth - collapsedWidth;

        percentDone = progressTimer.getPercentDone();

        // Only on the first tick of an expansion with no anchor set is the anchor taken from the
        // current location and the target from the positioner's centre.
        if ((percentDone == 0) && expanded && (anchorX == Integer.MAX_VALUE)) {
            this.anchorX = this.getX();
            this.anchorY = this.getY();

            Point p = positioner.getCenterPoint();

            this.targetX = p.x;
            this.targetY = p.y;
        }

        // A collapse replays the same curve backwards; for example, 30 percent done gives 70
        // percent of the growth.
        if (!expanded) {
            percentDone = 100 - percentDone;
        }

        // Example: collapsed 40x20, expanded 240x120, 50 percent gives dw 200, dh 100, so tw = 40
        // + 100 = 140 and th = 20 + 50 = 70.
        int th = collapsedHeight + ((dh * percentDone) / 100), tw = collapsedWidth + ((dw * percentDone) / 100);

        // The rectangle is centred on the anchor and then shifted toward the target by the same
        // fraction; anchor (100,100), target (300,200) at 50 percent gives a shift of (100,50), so
        // the centre is at (200,150).
        Rectangle r = new Rectangle(anchorX - (tw / 2), anchorY - (th / 2), tw, th);

        r.translate(((targetX - anchorX) * percentDone) / 100, ((targetY - anchorY) * percentDone) / 100);

        this.setBounds(r);
        revalidate();
        repaint();

        // A finished collapse hides the buttons, removes the overlay and stops recording. It calls
        // super.setVisible so that the override does not start another collapse. A finished
        // expansion rewinds the play button, shows the controls and starts recording.
        if (progressTimer.isFinished()) {
            if (!expanded) {
                playPauseButton.setVisible(false);
                this.microphoneButton.setVisible(false);
                saveButton.setVisible(false);
                positioner.removeOverlay(this);
                audioRecorder.stop();
                super.setVisible(false);
            } else {
                playPauseButton.setFrameIndex(0);
                playPauseButton.setVisible(true);
                this.microphoneButton.setVisible(true);
                closeButton.setVisible(true);

                this.requestFocus();

                audioRecorder.start();
            }
        }
    }

    final void checkMicrophone() {
        int level = audioRecorder.getMixLevel( micSource );

        // Levels above 15 return at once. Levels 2 through 15 get the too-low message with the
        // value, for example Level=8%. Levels below 2 get the turned-off message.
        if (level > levelThreshold) {
            return;
        }

        String msg = "";

        if (level < 2) {
            msg = "The microphone appears to be turned off, all the way down, or disabled."
                    + "\n\nCheck your computer's microphone setup.";
        } else {
            msg = "The microphone level appears to be set too low. (Level=" + level + "%)\n\n"
                    + "Check your computer's microphone setup and increase your microphone level.";
        }

        // The recorder collapses before the question dialog opens, and LowMicConfirmListener
        // receives the user's choice.
        setVisible(false);
        context.getDataCache().showQuestionDialog("Audio Recorder", msg,
                "  Go To Microphone Check  ", "OK", null,
                new LowMicConfirmListener(this));
    }

    @Override
    public void paint(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;

        // Paints the panel and its children at 85 percent opacity, then restores full opacity so
        // that later painting on the same Graphics is not faded.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .85f));
        super.paint(g);
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1));
    }

    private void setAnchor(int x, int y) {
        anchorX = x;
        anchorY = y;
    }

    private void setTarget(int x, int y) {
        this.targetX = x;
        this.targetY = y;
    }

    private void setAnchorAndTarget( Point anchor, Point target) {
        setAnchor(anchor.x, anchor.y);
        setTarget(target.x, target.y);
    }

    private void setExpandedSize(int w, int h) {
        expandedHeight = h;
        expandedWidth = w;
    }

    private void beginDrag(MouseEvent e) {
        dragOffset = e.getPoint();
    }

    private void dragTo(MouseEvent e) {
        Point p = this.getLocation();

        // The new location is the current location plus the pointer's movement since beginDrag.
        p.translate(e.getX() - dragOffset.x, e.getY() - dragOffset.y);
        p.y = Math.max(p.y, 0);

        p.x = Math.max(p.x, 0);
        p.y = Math.max(p.y, 0);
        // The right and bottom limits are applied after the zero floors, so they win when the
        // panel is larger than the frame; for example, at (10,5) a drag of (-20,0) gives x = -10,
        // which is clamped to 0.
        p.x = Math.min(p.x, parentFrame.getWidth() - this.getWidth());
        p.y = Math.min(p.y, parentFrame.getHeight() - this.getHeight());

        if ( WindowUtils.isMac()) {
            // On Mac the top edge is kept at least 24 pixels down.
            if (p.y < 24) {
                p.y = 24;
            }
        }

        this.setLocation(p);
    }

    private void togglePlayPause(ActionEvent e) {
        // Playing pauses, paused resumes, and any other state starts a new recording.
        if (audioRecorder.isPlaying()) {
            audioRecorder.pause();
        } else {
            if (audioRecorder.isPaused()) {
                audioRecorder.resume();
            } else {
                audioRecorder.start();
            }
        }
    }

    private void close(ActionEvent e) {
        setVisible(false);
        context.getCacheFlusher().startRecording();
    }

    final void save(ActionEvent e) {
        // Recording stops before the track is written.
        audioRecorder.stop();

        String path = context.getGraphWindow().getDirectories().getProductPath();

        if (!FileUtil.isDirectory(path)) {
            new File(path).mkdirs();
        }

        // The file name is built as "(product title) picture title by full name.wav" and passed
        // through sanitizeName. fullPath is plain concatenation, so the file lands inside the
        // directory only if the product path ends with a separator.
        String fname = FileUtil.sanitizeName("(" + context.getGraphWindow().getProduct().getTitle( ) + ") " + pictureName + " by " +
                context.getGraphWindow().getSettingsFile().getFullName( ) + ".wav");

        String fullPath = path + fname;

        // Only a successful addTrack records the file in the settings file and starts a
        // SavedFileWatcher; in every case the panel then collapses.
        if (audioRecorder.addTrack(fullPath, context.getAnalyzer( ).getFormat().getSampleRate())) {
            String relativePath = context.getSettingsFlags().getRelativePath(pictureUrl);

            context.getGraphWindow().getSettingsFile().addRecording( path, fname, relativePath);
            new SavedFileWatcher(this, path, fname);
        }

        setVisible(false);
    }

    public void applyTheme( SkinDecorator s) {
        this.setBackground(s.colorScheme);

        controlsPanel.setBackground(s.colorScheme);

        playPauseButton.applyTheme(s);
        microphoneButton.applyTheme(s);
        saveButton.applyTheme(s);
        closeButton.applyTheme(s);
        // This is the only place pictureLabel gets an icon, and showPicture reads its size, so
        // applyTheme must have run first, as the constructor ensures.
        pictureLabel.setIcon( s.getImageIcon("audioMixer.png"));
    }

    @Override
    public void setVisible(boolean visible) {
        // Calls that match the current Swing visibility return at once. During a collapse the
        // panel still counts as visible until animate's last tick.
        if (visible == isVisible()) {
            return;
        }

        // Expanding makes the panel visible at once and lets animate grow it. allButtons is
        // switched off while the recorder is shown and back on when hiding starts.
        if (visible) {
            expanded = true;
            progressTimer.start();
            positioner.addOverlay(this);
            super.setVisible(visible);
            context.getPeakMonitor().notifyOption("allButtons", false);
        } else {
            audioRecorder.stop();
            expanded = false;
            // The target becomes the panel's current centre. Because a collapse runs backwards, it
            // starts from wherever the panel now sits, even after a drag, and shrinks back toward
            // the anchor.
            setTarget(this.getX() + (this.getWidth() / 2), this.getY() + (this.getHeight() / 2));
            progressTimer.start();
            context.getPeakMonitor().notifyOption("allButtons", true);
        }
    }

    public void showPicture(URL url, String path, String filename, String title, Point origin,
                            Point p) {
        // Nothing is shown unless the cue tracker's createLineInfo returns true.
        if ( !context.getCueTracker().createLineInfo()) {
            return;
        }

        pictureUrl = url;
        pictureName = title;
        titleLabel.setText(title);
        audioRecorder.setFiles( path, filename );
        playPauseButton.setSelected(true);
        saveButton.setVisible(false);

        // The expanded size equals the theme's body image size, which relies on the icon set by
        // applyTheme.
        setExpandedSize(pictureLabel.getIcon().getIconWidth(), pictureLabel.getIcon().getIconHeight());
        // The animation runs from origin to p, with p clamped by the positioner so the expanded
        // frame fits.
        setAnchorAndTarget(origin, positioner.clampToFrame( p, expandedWidth, expandedHeight));

        applyTheme(positioner);
        levelMeter.reset();
        levelMeter.setProgress(10000);
        context.getTrackerModel().showHelp("AudioMixer");
        setVisible(true);
        this.requestFocus();
    }

    // Accessors used by the listener classes of this package.
    static void onStatus(RecorderPanel panel, UiAction e) {
        panel.onStatus(e);
    }

    static void dragTo(RecorderPanel panel, MouseEvent e) {
        panel.dragTo(e);
    }

    static void beginDrag(RecorderPanel panel, MouseEvent e) {
        panel.beginDrag(e);
    }

    static void togglePlayPause(RecorderPanel panel, ActionEvent e) {
        panel.togglePlayPause(e);
    }

    static void close(RecorderPanel panel, ActionEvent e) {
        panel.close(e);
    }
}
