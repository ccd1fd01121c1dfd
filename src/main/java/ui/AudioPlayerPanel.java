/*
 * Shows a translucent audio player overlay that grows out of a start point, plays a chosen URL
 * with solo, loop and slowed-tempo options, and shrinks away again when hidden. openAudio records
 * the URLs, title, finished listener and animation end points, then setVisible starts a timed
 * worker whose ticks call updateAnimation to scale and move the panel's bounds. When the worker
 * finishes, an opening run loads the source and starts playback. A closing run stops the audio,
 * removes the overlay, replays any deferred request and then fires the caller's listener. A
 * request made while the panel is showing is parked in pendingRequest until the close ends, and
 * the listener classes route button, slider and drag input back into the package-private handlers
 * here.
 */
package ui;

import app.ActionHandler;
import app.FXWorker;
import app.PlaybackController;
import app.SkinDecorator;
import app.UiAction;
import app.domain.AudioPlayer;
import app.domain.MediaEvent;
import app.util.FileUtil;
import app.util.WindowUtils;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import layout.PanelLayout;

import java.awt.AWTEvent;
import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.border.Border;

public class AudioPlayerPanel extends JPanel {
    /**
     * Playback engine; initComponents reads its volume to seed the slider, so it must be created
     * before initComponents runs.
     */
    AudioPlayer audioEngine;

    ProgressPanel waveform = new ProgressPanel();

    ToggleButton playPauseButton = new ToggleButton();
    ToggleButton speedButton = new ToggleButton();
    ToggleButton soloButton = new ToggleButton();
    ToggleButton loopButton = new ToggleButton();

    /**
     * Grab point inside the panel; dragWindow subtracts it from each drag position, so it must be
     * set before the first drag event.
     */
    Point dragOffset;

    /**
     * Set by openAudio to whether the main and fallback URLs name different files.
     */
    boolean differentFile = true;

    /**
     * Set by onSpeedChanged when a slowed speed is chosen and cleared by the other playback
     * handlers and by each new openAudio.
     */
    boolean skipNext = false;

    private JPanel centerPanel = new JPanel();

    private BorderLayout mainLayout = new BorderLayout();

    private AlignedFlowLayout controlLayout = new AlignedFlowLayout();
    private JPanel controlPanel = new JPanel();

    private JPanel transportPanel = new JPanel();
    private GridLayout transportLayout = new GridLayout();
    private JPanel buttonRow = new JPanel();

    private JPanel rowPanel = new JPanel();
    private ColumnLayout rowLayout = new ColumnLayout();
    private GridLayout buttonGridLayout = new GridLayout();
    ToggleButton rewindButton = new ToggleButton();

    private JPanel volumePanel = new JPanel();
    JSlider volumeSlider = new JSlider();
    private BorderLayout borderLayout1 = new BorderLayout();
    private JLabel iconLabel = new JLabel();

    private JLabel volumeLabel = new JLabel();
    private JPanel titlePanel = new JPanel();
    private JPanel titleHolder = new JPanel();
    private ToggleButton closeButton = new ToggleButton();
    private BorderLayout titleLayout = new BorderLayout();
    private PanelLayout rootLayout = new PanelLayout();
    private BorderLayout borderLayout2 = new BorderLayout();
    /**
     * Empty padding around the control stack, in pixels for top, left, bottom and right.
     */
    private Border outsetBorder1 = BorderFactory.createEmptyBorder(10, 15, 20, 28);
    private Border raisedBevelBorder1 = BorderFactory.createEmptyBorder(15, 20, 0, 25);
    private JLabel titleLabel = new JLabel();

    /**
     * Worker that times the open and close animation; each tick reaches updateAnimation through
     * animationListener, and isFinished blocks new requests and outside-click hiding while a run
     * is in progress.
     */
    private FXWorker player = null;

    //used by the open/close animation
    private int pointerX, pointerY;
    private int offsetX, offsetY;
    /**
     * Integer.MAX_VALUE means no origin has been set yet; updateAnimation captures the panel's own
     * position only while this is still the case.
     */
    private int originX = Integer.MAX_VALUE;
    private int originY;
    private int targetX = Integer.MAX_VALUE;
    private int targetY;
    /**
     * True from a show request until the next hide request; updateAnimation runs the animation
     * backwards while it is false.
     */
    private boolean active = true;

    private Frame frame;
    private SkinDecorator session;
    private PlaybackController host;
    private ActionHandler eventListener = new PlaybackListener(this);
    /**
     * Listener supplied with the current request; it fires once, with command "closed", after the
     * close animation ends.
     */
    private ActionListener closeListener = null;
    /**
     * Request saved by openAudio while the panel is showing; it is replayed and then cleared when
     * the close animation finishes.
     */
    private DialogSettings pendingRequest = null;

    /**
     * Played when solo is selected; fallbackUrl is played otherwise, as chosen in loadAudioSource.
     */
    private URL sourceUrl = null;
    private URL fallbackUrl = null;

    private ActionListener animationListener = new AnimationTickListener3(this);

    /**
     * The buttons are rebuilt with the host before initComponents so that the layout and listeners
     * attach to these instances rather than to the field initializers. audioEngine also has to
     * exist first. Any exception is printed and leaves a partly built panel.
     */
    public AudioPlayerPanel(PlaybackController host) {
        try {
            enableEvents(AWTEvent.MOUSE_EVENT_MASK);
            enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);

            this.host = host;
            session = host.getMainPanel();
            audioEngine = new AudioPlayer();
            frame = session.getFrame();

            playPauseButton = new ToggleButton(host, "playPause");
            speedButton = new ToggleButton(host, "speed");
            soloButton = new ToggleButton(host, "solo");
            loopButton = new ToggleButton(host, "loop");
            rewindButton = new ToggleButton(host, "rewind");
            closeButton = new ToggleButton(host, "close");

            speedButton.setMode(ToggleButton.MODE_CYCLE);
            playPauseButton.setMode(ToggleButton.MODE_TOGGLE);
            soloButton.setMode(ToggleButton.MODE_TOGGLE);
            loopButton.setMode(ToggleButton.MODE_TOGGLE);

            initComponents();
            applyTheme(session);

            // Every worker tick calls updateAnimation through animationListener.
            player = host.getFtpLibrary().createWorker("AudioPlayer", 20, 1, 25, animationListener);
            player.setCosineCurve(true);


            audioEngine.setProvider(host.getSettingsFlags());
            audioEngine.setLooping(true);
            audioEngine.addListener(new PlayerEventHandler(this));
            host.getPeakMonitor().addListener(eventListener, "AudioPlayer");

            // JPanel's own setVisible is called directly, because this class's override would stop
            // the audio and start a close animation.
            super.setVisible(false);
        } //try
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public AudioPlayerPanel() {
        try {
            initComponents();
        } //try
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up layouts, borders and transparency, then nests the waveform, the play and rewind row,
     * the solo, loop and speed row, and the volume row inside controlPanel. It wires each button,
     * the volume slider and the waveform to a listener that forwards back into this panel.
     */
    private void initComponents() {
        setOpaque(false);
        setFocusable(true);

        addMouseListener(new DragStartListener(this));
        addMouseMotionListener(new DragListener(this));

        centerPanel.setLayout(mainLayout);
        centerPanel.setBorder(null);
        centerPanel.setOpaque(false);
        controlPanel.setBorder(outsetBorder1);
        controlPanel.setOpaque(false);
        rowLayout.setColumns(1);
        waveform.setOpaque(false);
        waveform.setPreferredSize(new Dimension(0, 50));
        buttonRow.setOpaque(false);
        buttonRow.setLayout(rowLayout);
        controlPanel.setLayout(controlLayout);
        transportPanel.setOpaque(false);
        transportPanel.setLayout(transportLayout);
        controlLayout.setAlignment(FlowLayout.CENTER);
        controlLayout.setHgap(0);
        controlLayout.setVgap(6);
        rowPanel.setOpaque(false);
        rowPanel.setLayout(buttonGridLayout);
        volumePanel.setOpaque(false);
        volumePanel.setLayout(borderLayout1);
        volumeSlider.setOpaque(false);
        volumeSlider.setFocusable(false);
        volumeLabel.setFont(new Font("Tahoma", Font.BOLD, 9));
        volumeLabel.setText(" Vol");
        buttonGridLayout.setColumns(2);
        titlePanel.setLayout(borderLayout2);
        titlePanel.setOpaque(false);
        closeButton.addActionListener(new HideListener(this));
        titleHolder.setLayout(titleLayout);
        titleHolder.setOpaque(false);
        titleHolder.setBorder(raisedBevelBorder1);
        titleLabel.setForeground(Color.white);
        titleLabel.setText("title");

        this.transportPanel.add(this.soloButton, null);
        this.transportPanel.add(this.loopButton, null);
        this.transportPanel.add(this.speedButton, null);

        this.volumeSlider.setValue(audioEngine.getVolume());
        this.volumeSlider.setMinimum(0);
        this.volumeSlider.setMaximum(100);
        this.waveform.setMaximum(10000);


        this.setLayout(rootLayout);
        this.volumePanel.add(volumeSlider, BorderLayout.CENTER);
        this.volumePanel.add(volumeLabel, BorderLayout.WEST);

        this.controlPanel.add(waveform, null);
        this.controlPanel.add(buttonRow, null);
        this.buttonRow.add(rowPanel, null);
        this.rowPanel.add(playPauseButton, BorderLayout.CENTER);
        this.rowPanel.add(rewindButton, null);

        this.controlPanel.add(transportPanel, null);
        this.controlPanel.add(volumePanel, null);


        centerPanel.add(iconLabel, BorderLayout.CENTER);
        add(titlePanel, null);
        add(controlPanel, null);
        add(centerPanel, null);
        titleHolder.add(closeButton, BorderLayout.EAST);
        titlePanel.add(titleHolder, BorderLayout.NORTH);
        titleHolder.add(titleLabel, BorderLayout.CENTER);


        playPauseButton.addActionListener(new ButtonOneListener(this));
        speedButton.addActionListener(new ButtonTwoListener(this));
        soloButton.addActionListener(new ButtonThreeListener(this));
        loopButton.addActionListener(new LoopToggleListener(this));

        // Loop starts off; openAudio copies this state into the engine on each new request.
        loopButton.setSelected(false);

        rewindButton.addActionListener(new ActionDelegate(this));
        volumeSlider.addChangeListener(new VolumeSliderListener3(this));
        waveform.addDragListener(new SeekDragListener(this));
    } //initComp

    /**
     * Maps the engine's error code to a dialog: no server and no cached copy, a missing remote
     * file, an unsupported format, or a general message. The last three cast the event source to
     * AudioPlayer to show its URL's file part, so the source must be an AudioPlayer that has a
     * URL.
     */
    void showAudioError(MediaEvent event) {
        if (event.getCode() == MediaEvent.UNKNOWN_HOST_ERROR) {
            host.getDataCache().showDefaultDialog("Unable to find server...",
                    "Sorry, there is not a cached copy of this audio file on your " +
                            "computer.  It will be necessary to connect to the internet to get the file.\n\nCheck your internet " +
                            "connection and try again.",
                    null);
        } //if --not cached
        else if (event.getCode() == MediaEvent.FILE_NOT_FOUND_ERROR) {
            host.getDataCache().showDefaultDialog("Missing audio file online...",
                    "This audio file link is missing online.\n(" + ((AudioPlayer) event.getSource()).getUrl().getFile() + ")",
                    null);
        } //if --missing file
        else if (event.getCode() == MediaEvent.ERROR_FORMAT) {
            host.getDataCache().showDefaultDialog("AudioPlayer error...",
                    "The format of this audio file is not supported.\n(" + ((AudioPlayer) event.getSource()).getUrl().getFile() + ")",
                    null);
        } //if --format
        else {
            host.getDataCache().showDefaultDialog("AudioPlayer error...",
                    "There is a problem with this audio file:\n(" + ((AudioPlayer) event.getSource()).getUrl().getFile() + ")",
                    null);
        }
    }


    //used to hide the player if something else on the page is clicked
    void dismissOnOutsideClick(UiAction event) {
        //abort if animation is currently running
        if (player.isFinished() == false) return;

        //abort if not active
        if (active == false) return;

        //abort if not mouse event
        if (event.isMousePressed() == false) return;

        //a click outside this panel hides it...
        if (event.containsMouse(this) == false) {
            //...but not if it was a scrollbar click
            String compName = event.getLabel();
            // Because | binds tighter than &&, the null check guards all four name tests. A click
            // on a component with no label still hides the panel.
            if (compName != null && compName.equalsIgnoreCase("rightArrow") |
                    compName.equalsIgnoreCase("leftArrow") |
                    compName.equalsIgnoreCase("scrollBarDown") |
                    compName.equalsIgnoreCase("scrollBarUp"))
                return;
            // This goes through the override, so the panel plays its close animation rather than
            // vanishing at once.
            setVisible(false);
        } //if
    } //end outside click


    /**
     * Runs on every worker tick. It interpolates the panel's size from the offsets toward the icon
     * size, and its position from origin toward target, by the worker's percent done. The run goes
     * forwards when opening and backwards when closing, and the open or close is completed once
     * the worker reports it has finished.
     */
    final void updateAnimation() {
        //size change over the course of the animation
        int dx = pointerX - offsetX;
        int dy = pointerY - offsetY;
        int percent = player.getPercentDone();

        //first-time only - remember this window's original position
        if (percent == 0 && active && originX == Integer.MAX_VALUE) {
            // openAudio normally sets the origin before showing; this path only fills it in when
            // none was given, aiming the target at the frame's center.
            originX = this.getX();
            originY = this.getY();
            targetX = frame.getX() + frame.getWidth() / 2;
            targetY = frame.getY() + frame.getHeight() / 2;
        }//if

        //run the animation backwards when closing
        if (active == false) percent = 100 - percent;

        //scale window size
        int width = offsetX + (dx * percent) / 100;
        int height = offsetY + (dy * percent) / 100;
        // Rectangle takes x, y, width, height, so height here becomes the box width. Since
        // pointerX holds the icon height and pointerY its width, the box ends icon-width wide and
        // icon-height tall, centered on the origin. With offsets 0, a 120 by 80 icon and 50
        // percent, the box is 60 by 40. The translate then shifts it part of the way: origin
        // (100,100) and target (300,200) at 50 percent move it by (100,50).
        Rectangle range = new Rectangle(originX - height / 2,
                originY - width / 2,
                height, width);

        //move toward the target in proportion to progress
        range.translate((targetX - originX) * percent / 100, (targetY - originY) * percent / 100);

        //apply bounding box to this window
        setBounds(range);
        revalidate();
        repaint();

        //animation finished; complete the open or close
        if (player.isFinished()) {
            // Close finished: hide the buttons, drop the overlay, stop the audio, then replay any
            // deferred request before firing the finished listener.
            if (active == false) {
                playPauseButton.setVisible(false);
                rewindButton.setVisible(false);
                speedButton.setVisible(false);
                soloButton.setVisible(false);
                loopButton.setVisible(false);

                session.removeOverlay(this);
                audioEngine.stop();

                // JPanel's setVisible is used so that no second close run starts. It also makes
                // isVisible false, so the replayed openAudio takes its new-request branch instead
                // of deferring again.
                super.setVisible(false);

                //keep this dialog's finished command before a deferred request replaces it
                ActionListener finishedCommand = closeListener;

                //run the deferred command (if any)
                if (pendingRequest != null)
                    showRequest(pendingRequest);
                // Cleared after the replay; the replay reaches openAudio's new-request branch,
                // which does not set pendingRequest.
                pendingRequest = null;

                //run this dialog's one-time finished command
                if (finishedCommand != null)
                    finishedCommand.actionPerformed(new ActionEvent(this, 0, "closed"));
            } //if
            else {
                // Open finished: reset the play button's frame, keep the secondary buttons hidden,
                // load the solo or full URL, take focus and start playing.
                playPauseButton.setFrameIndex(0);
                rewindButton.setVisible(false);
                speedButton.setVisible(false);
                soloButton.setVisible(false);
                loopButton.setVisible(false);

                loadAudioSource();

                requestFocus();
                audioEngine.play();
            } //else
        } //if player.isFinished
    }

    //set starting spot for animation
    private void setOrigin(int x, int y) {
        originX = x;
        originY = y;
    }

    private void setTarget(int x, int y) {
        targetX = x;
        targetY = y;
    }

    //set starting and ending spots for animation
    private void setOriginAndTarget(Point initialPos, Point finalPos) {
        setOrigin(initialPos.x, initialPos.y);
        setTarget(finalPos.x, finalPos.y);
    }

    /**
     * The first argument lands in pointerY and the second in pointerX. openAudio passes icon width
     * then height, and updateAnimation and clampToFrame read the two back in that swapped order.
     */
    private void setPointerPosition(int initialX, int initialY) {
        pointerX = initialY;
        pointerY = initialX;
    }

    /**
     * Makes sure the temp directory that holds the original and slowed WAV copies exists, through
     * FileUtil and again through File.mkdirs.
     */
    private void prepareOutputFolder() {
        FileUtil.createFolder(host.getPathResolver().getTempDir());
        File dir = new File(host.getPathResolver().getTempDir());
        dir.mkdirs();
    }

    /**
     * Appends "original.wav" to the temp directory string as given, or "original.solo.wav" when
     * solo is selected.
     */
    private String getOriginalPath() {
        String titleMod = "";

        if (soloButton.isSelected())
            titleMod = "solo.";

        return host.getPathResolver().getTempDir() + "original." + titleMod + "wav";
    }

    /**
     * Same naming with the speed inserted; solo at speed 20 gives "slowed.solo.20.wav".
     */
    private String getSlowedPath(int percent) {
        String titleMod = "";

        if (soloButton.isSelected())
            titleMod = "solo.";

        return host.getPathResolver().getTempDir() + "slowed." + titleMod + percent + ".wav";
    }

    //pick the solo or the full track
    private void loadAudioSource() {
        if (soloButton.isSelected())
            audioEngine.setSource(sourceUrl, true);
        else
            audioEngine.setSource(fallbackUrl, true);
    }


    //play button clicked, check new state
    void togglePlayback(ActionEvent e) {
        // Paused resumes and playing pauses; otherwise the engine is stopped, so playback restarts
        // from 0 percent.
        if (audioEngine.isPaused())
            audioEngine.resume();
        else if (audioEngine.isPlaying())
            audioEngine.pause();
        else {
            //start from the beginning
            audioEngine.seekPercent(0f);
            audioEngine.play();
        }
    }


    /**
     * Switches playback to the tempo shown on the speed button. It stops the audio at once, then
     * either reloads the normal source or prepares a slowed copy and hands the wait for that copy
     * to a FileWaitTimer.
     */
    final void startSlowedPlayback() {
        skipNext = false;

        // This local shadows the field and records only whether audio was playing, so the prior
        // state can be restored.
        boolean active = audioEngine.isPlaying();

        //stop right away
        playPauseButton.setVisible(false);
        rewindButton.setVisible(false);
        audioEngine.stop();

        //read the factor
        int speed = 0;
        // Frame 1 maps to speed 10 and frame 2 to speed 20; any other frame leaves 0, meaning
        // normal speed.
        switch (speedButton.getFrameIndex()) {
            case 1:
                speed = 10;
                break;
            case 2:
                speed = 20;
                break;
        } //switch

        //choose source audio
        if (speed == 0) {
            // Normal speed: reload the solo or full source and resume only if it was playing
            // before.
            loadAudioSource();

            //resume playback
            playPauseButton.setSelected(active);
            if (active) audioEngine.play();
            return;
        }

        //must be slowed - make sure the original is on disk
        prepareAudioFile();
        String cachedName = getSlowedPath(speed);
        // A tempo change is requested only when no cached copy exists. The wait below expects the
        // original's size times 1 + (speed - 1)/100, so a 2,000,000-byte original at speed 10
        // expects about 2,180,000 bytes.
        if (FileUtil.fileExists(cachedName) == false) {
            host.getCueTracker().changeTempo(getOriginalPath(), cachedName, speed);
        }

        //wait for the slowed file, using its estimated size
        long estFileSize = Math.round(new File(getOriginalPath()).length() * (1 + (speed - 1.0) / 100.0));
        (new FileWaitTimer(this, cachedName, estFileSize, active)).start();
    }

    final void onSlowButton(ActionEvent e) {
        startSlowedPlayback();
    }


    /**
     * Moves the panel by the pointer's travel since the grab point, then clamps it inside the
     * frame. With a frame 800 wide and a panel 300 wide, x is kept between 0 and 500. With a
     * screen menu bar, y is kept at 24 or more.
     */
    void dragWindow(MouseEvent e) {
        Point oldPos = getLocation();

        //...adjust relative spot based on where it was first clicked
        oldPos.translate(e.getX() - dragOffset.x, e.getY() - dragOffset.y);

        oldPos.y = Math.max(oldPos.y, 0);
        oldPos.x = Math.max(oldPos.x, 0);
        oldPos.y = Math.max(oldPos.y, 0);

        oldPos.x = Math.min(oldPos.x, frame.getWidth() - getWidth());
        oldPos.y = Math.min(oldPos.y, frame.getHeight() - getHeight());

        if (WindowUtils.hasScreenMenuBar())
            oldPos.y = Math.max(oldPos.y, 24);

        //shift dialog window to the new location
        setLocation(oldPos);
    }

    /**
     * Only acts when the original WAV is missing, passing that path to the engine's playFile.
     */
    private void prepareAudioFile() {
        final String name = getOriginalPath();
        if (FileUtil.fileExists(name) == false) {
            audioEngine.playFile(name, true);
        }//if
    }

    /**
     * The local records whether audio was playing. skipNext becomes true for any slowed frame.
     * When playing, the programmatic click fires the play button's listeners as a user click
     * would.
     */
    final void onSpeedChanged(ActionEvent e) {
        //remember whether it was playing
        boolean active = audioEngine.isPlaying();

        skipNext = speedButton.getFrameIndex() > 0;

        //choose source audio
        loadAudioSource();

        //reset playback
        if (active) playPauseButton.doClick();
    }

    /**
     * Copies the loop button's state into the engine, then clicks the play button if audio was
     * playing.
     */
    final void onLoopToggled(ActionEvent e) {
        skipNext = false;

        boolean active = audioEngine.isPlaying();
        audioEngine.setLooping(loopButton.isSelected());

        //reset playback
        if (active) playPauseButton.doClick();
    }

    /**
     * Rewinds both the waveform slider and the engine to 0 percent and clears skipNext.
     */
    final void onMute(ActionEvent e) {
        skipNext = false;

        waveform.setSliderValue(0);
        audioEngine.seekPercent(0f);
    }

    //paint background as semitransparent
    @Override
    public void paint(Graphics g) {
        // Painting the children at 0.85 alpha makes the whole panel, controls included,
        // translucent; the composite is reset to opaque afterwards.
        Graphics2D g2 = (Graphics2D) g;
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, .85f));

        super.paint(g);

        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
    }


    //apply a new set of background art
    public void applyTheme(SkinDecorator newSkin) {
        // Called from the constructor and again by each openAudio, so a skin change shows on the
        // next open.
        setBackground(newSkin.colorScheme);
        controlPanel.setBackground(newSkin.colorScheme);

        playPauseButton.applyTheme(newSkin);
        rewindButton.applyTheme(newSkin);
        speedButton.applyTheme(newSkin);
        soloButton.applyTheme(newSkin);
        loopButton.applyTheme(newSkin);

        iconLabel.setIcon(newSkin.getImageIcon("audioPlayer.png"));
        closeButton.applyTheme(newSkin);
    }

    //start the open or close animation
    @Override
    public void setVisible(boolean show) {
        //ignore duplicate requests to show/hide - they may cause double commands for deferred items
        if (show == isVisible()) return;


        //start or show...
        if (show) {
            // Opening: start the worker, add the overlay and show at once so the growing bounds
            // are drawn.
            active = true;
            player.start();

            session.addOverlay(this);
            super.setVisible(show);
        } //if

            //stop or hide
        else {
            // Closing leaves the panel visible until updateAnimation finishes, so a show request
            // during that time is ignored by the duplicate check. The target becomes the current
            // center, so the reversed run shrinks from where the panel sits back toward its
            // origin.
            audioEngine.stop();

            active = false;
            setTarget(getX() + getWidth() / 2, getY() + getHeight() / 2);
            player.start();
        } //else
    } //setVisible


    /**
     * Replays a saved request through openAudio with all of its stored fields.
     */
    public void showRequest(DialogSettings request) {
        openAudio(request.url, request.fallbackUrl, request.title, request.location, request.origin, request.listener);
    }


    /**
     * Same as openAudio with no listener to fire after closing.
     */
    public void showAudio(URL audioUrl, URL fallbackUrl, String message, Point initialPos, Point finalPos) {
        openAudio(audioUrl, fallbackUrl, message, initialPos, finalPos, null);
    }

    /* show the slowed-down audio player dialog.defer if some other diag is currently showing */
    public void openAudio(URL audioUrl, URL fallbackUrl, String message, Point initialPos, Point finalPos, ActionListener linkedAction) {
        //can't show while animation in progress
        if (player.isFinished() == false) return;

        //----if currently showing, hide first and wait another round
        if (this.isVisible()) {
            // The end of the close animation replays this request through showRequest.
            pendingRequest = new DialogSettings(this, audioUrl, fallbackUrl, message, initialPos, finalPos, linkedAction);
            setVisible(false);
        }//if

        else {
            //skip out if the audio device is unavailable
            if (host.getCueTracker().createLineInfo() == false)
                return;


            //----NEW AUDIO REQUEST:  setup initial conditions for animation

            //remember the paths
            sourceUrl = audioUrl;
            this.fallbackUrl = fallbackUrl;
            // audioUrl must be non-null here.
            differentFile = (sourceUrl.sameFile(fallbackUrl) == false);

            // Replaces the earlier listener; the close path has already saved that one before any
            // replay.
            closeListener = linkedAction;

            applyTheme(this.session);

            //hide the control buttons
            speedButton.setFrameIndex(0);
            speedButton.setVisible(false);
            soloButton.setVisible(false);

            playPauseButton.setVisible(false);
            // Starts selected because the open animation ends by calling play.
            playPauseButton.setSelected(true);
            rewindButton.setVisible(false);

            closeButton.setVisible(true);

            waveform.setProgress(0);
            titleLabel.setText(message);

            //apply the loop setting
            audioEngine.setLooping(loopButton.isSelected());

            // Needs the icon that applyTheme set just above; its width and height give the
            // animation's end size.
            setPointerPosition(iconLabel.getIcon().getIconWidth(), iconLabel.getIcon().getIconHeight());
            // The session clamps the end point using the icon width and then its height.
            setOriginAndTarget(initialPos, session.clampToFrame(finalPos, pointerY, pointerX));
            waveform.reset();

            //ensure the folder exists
            prepareOutputFolder();

            host.getTrackerModel().showHelp("AudioPlayer");
            skipNext = false;
            // Goes through the override, which starts the open animation.
            setVisible(true);
        }
    } //show audio
}
