/*
 * Builds and drives the main application window. Toolbar, side column, center stage, right score
 * column and bottom loading strip are nested around a picture frame of eight themed edge pieces.
 * The second constructor creates the game session, profile model and playback controller first,
 * because every panel, listener and script runner built later takes them. Listener classes and
 * script actions then call the package-level methods here to swap the center panel, add or remove
 * buttons, update the tuner, timer and fingering view, and reskin the frame. scriptSession holds
 * the current script runner and is replaced each time a script starts.
 */
package ipas;

import app.AppPreferences;
import app.MicrophoneController;
import app.PlaybackController;
import app.SequencerEvent;
import app.SequencerListener;
import app.SkinDecorator;
import app.UiAction;
import app.context.ScriptEvent;
import app.context.ScriptListener;
import app.context.ScriptRunner;
import app.dance.GameSession;
import layout.AlignedFlowLayout;
import app.profile.ItemManager;
import app.profile.Profile;
import app.ui3.NavButton;
import app.ui4.AccuracyPanel;
import app.ui4.GlassPane;
import app.ui4.LogoPanel;
import app.ui4.ScoreCardPanel;
import app.ui4.SpeakerPanel;
import app.ui4.StoryPanel;
import app.ui4.ThisScorePanel;
import app.ui4.TimerPanel;
import app.ui4.TunerPanel;
import app.ui2.ScriptFile;
import activity.ExitPage;
import activity.ScriptTask;
import activity.TimerModule;
import app.model.FtpJobManager;
import fingering.FingeringPanel;
import fingering.NoteFingering;
import window.WindowPanel;
import ui.AudioPlayerFrame;
import ui.ToggleButton;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public class MainFrame extends JFrame {
  private GameSession settings;
  private ItemManager sessionModel;
  private PlaybackController controller;
  private WindowPanel currentPanel = null;
  /**
   * Null before the first script runs and after a failed load, so every reader must check it
   * first, as CloseListener and CrewListener do.
   */
  ScriptRunner scriptSession = null;
  /**
   * Installed as the frame's glass pane at the end of initLayout, and also passed to the
   * PlaybackController.
   */
  private GlassPane layoutHelper = new GlassPane(this);

  private ScriptListener scriptListener;
  private SequencerListener crewListener;

  private Timer startupTimer;

  /**
   * Receives the volume amounts that CrewListener.onVolume forwards.
   */
  ActionForwarder actionForwarder = new ActionForwarder(this);
  /**
   * Holds only ToggleButton instances, because addComponent adds only those; the loops below cast
   * each element to ToggleButton without checking.
   */
  private Vector buttons = new Vector();

  private JPanel contentPane;
  StoryPanel storyPanel;
  TunerPanel tunerPanel;
  SpeakerPanel speakerPanel;
  private ThisScorePanel thisScorePanel;
  AccuracyPanel accuracyPanel;
  ScoreCardPanel scoreCardPanel;
  private FingeringPanel fingeringPanel;
  private AudioPlayerFrame toolBar;
  ToggleButton helpButton;
  private TimerPanel timerPanel = new TimerPanel();
  LogoPanel logoPanel;

   private final BorderLayout mainLayout = new BorderLayout();
  private final BorderLayout contentLayout = new BorderLayout();
  private final BorderLayout frameCenterLayout = new BorderLayout();
  private final BorderLayout sideLayout = new BorderLayout();
  private final BorderLayout rightLayout = new BorderLayout();
  private final BorderLayout centerLayout = new BorderLayout();
  private final BorderLayout bottomLayout = new BorderLayout();

  private final BorderLayout centerContentLayout = new BorderLayout();
  private final BorderLayout frameSouthLayout = new BorderLayout();
  private final BorderLayout frameWestLayout = new BorderLayout();
  private final BorderLayout frameNorthLayout = new BorderLayout();
  private final BorderLayout frameEastLayout = new BorderLayout();
  private final BorderLayout helpLayout = new BorderLayout();

  private final AlignedFlowLayout buttonRowLayout = new AlignedFlowLayout();
  private final AlignedFlowLayout bottomRowLayout = new AlignedFlowLayout();
  private final AlignedFlowLayout tabLayout = new AlignedFlowLayout();
  private final AlignedFlowLayout titleLayout = new AlignedFlowLayout();
  private final AlignedFlowLayout headerLayout = new AlignedFlowLayout();
  /**
   * Package-visible so LoadingListener can flip loadingPanel to its lblLoading card.
   */
  final CardLayout cardLayout = new CardLayout();

  /**
   * Each AssignmentList container receives this frame. The edge strips frameNorth, frameSouth,
   * frameEast and frameWest surround centerContent inside frameCenter.
   */
  private final AssignmentList sidePanel = new AssignmentList(this);
  private final AssignmentList rightPanel = new AssignmentList(this);
  private final AssignmentList tunerHolder = new AssignmentList(this);
  private final AssignmentList centerPanel = new AssignmentList(this);
  private final AssignmentList buttonRow = new AssignmentList(this);
  private final AssignmentList frameEast = new AssignmentList(this);
  private final AssignmentList frameCenter = new AssignmentList(this);
  private final AssignmentList frameWest = new AssignmentList(this);
  private final AssignmentList frameSouth = new AssignmentList(this);
  private final AssignmentList frameNorth = new AssignmentList(this);
  private final AssignmentList bottomRow = new AssignmentList(this);
  private final AssignmentList centerContent = new AssignmentList(this);

  /**
   * Together the eight AssignmentRow pieces draw the frame border. applyTheme gives each one its
   * image, and setPanelsVisible shows or hides all of them together.
   */
  private final AssignmentRow topLeft = new AssignmentRow(this);
  private final AssignmentRow left = new AssignmentRow(this);
  private final AssignmentRow top = new AssignmentRow(this);
  private final AssignmentRow right = new AssignmentRow(this);
  private final AssignmentRow topRight = new AssignmentRow(this);
  private final AssignmentRow bottom = new AssignmentRow(this);
  private final AssignmentRow bottomRight = new AssignmentRow(this);
  private final AssignmentRow bottomLeft = new AssignmentRow(this);

  private final JPanel rightCenterPanel = new JPanel();
  private final JPanel bottomPanel = new JPanel();
  private final JPanel contentColumn = new JPanel();
  private final JPanel headerPanel = new JPanel();
  private final JLabel loadingLabel = new JLabel();
  
  /**
   * Package-visible because LoadingListener shows and hides this panel and switches its cards.
   */
  final JPanel loadingPanel = new JPanel();
  final JProgressBar progressBar = new JProgressBar();
  private final JPanel progressPanel = new JPanel();
  private final JPanel helpPanel = new JPanel();
  private final JPanel leftSpacer = new JPanel();
  
  //Construct the frame
  public MainFrame() {
    // Needed so that processWindowEvent receives WINDOW_OPENED and WINDOW_CLOSING.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
    // Any exception is printed and the constructor returns normally, keeping whatever was built
    // before the failure.
    try {
      toolBar = new AudioPlayerFrame();
      initLayout();
      
      centerPanel.setVisible(false);
      rightPanel.setVisible(false);
      tunerPanel.setVisible(false);
      speakerPanel.setVisible(false);
      timerPanel.setVisible(false);

      centerContent.setOpaque(true);
      bottomPanel.setVisible(false);
      centerContent.setBackground(AppConstants.panelBackground);

      addListeners();
      createTimer();
      pack();
    }
    catch (Exception e) {
      e.printStackTrace();
    }

  }

  /**
   * Object creation order matters here: the controller needs the session and profile model, the
   * panels need the controller, and initLayout needs the panels.
   */
  public MainFrame(boolean fake) {

      if (AppConstants.forceSize){ 
    	  System.out.println("FORCE_1024X600 enabled for testing...");
      }
    
    setUndecorated(false);
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);

    try {
      settings = new GameSession();
      sessionModel = new ItemManager();
      // The controller is given this frame, the glass pane, the profile model and the session, and
      // every later panel takes it.
      controller = new PlaybackController(this, layoutHelper, sessionModel, settings);
      logoPanel = new LogoPanel(this, controller);

      // The progress bar runs from 0 to 100 and is drawn transparent at 100x12 pixels inside the
      // progressPanel card.
      progressBar.setMaximum(100);
      progressBar.setOpaque(false);
      progressPanel.setOpaque(false);
      progressBar.setPreferredSize(new Dimension(100, 12));
      
      toolBar = new AudioPlayerFrame( controller);
      // ...create the middle content panels used next
 storyPanel = new StoryPanel(controller);
 // These panels must exist before initLayout, which adds them to the right column, center stage
 // and bottom row.
 tunerPanel = new TunerPanel(controller);
 speakerPanel = new SpeakerPanel(controller);
 thisScorePanel = new ThisScorePanel(controller);
 accuracyPanel = new AccuracyPanel(controller, thisScorePanel);
 scoreCardPanel = new ScoreCardPanel(controller);
 fingeringPanel = new FingeringPanel(controller);

      // Created before initLayout, which places it in helpPanel; it stays hidden until something
      // makes it visible.
      helpButton = new ui.ToggleButton(controller, "help", "Open a browser with help");

      // Must follow the panel creation above, because initLayout adds storyPanel, tunerPanel,
      // thisScorePanel, accuracyPanel, scoreCardPanel, speakerPanel, logoPanel and helpButton to
      // containers.
      initLayout();
      
      toolBar.setButtonsVisible(false, true,true);
      toolBar.setOpaque(false);
      toolBar.setTitle("Brightnote(tm)");
      // Everything except the toolbar and side column starts hidden. applyTheme later shows
      // centerPanel and decides whether bottomPanel and rightPanel appear.
      tunerPanel.setVisible(false);
      speakerPanel.setVisible(false);
      timerPanel.setVisible(false);
      helpButton.setVisible(false);
      
      centerPanel.setVisible(false);
      rightPanel.setVisible(false);
      centerContent.setOpaque(true);
      bottomPanel.setVisible(false);
      centerContent.setBackground(AppConstants.panelBackground);
      
      // Must come after the controller, profile model and toolbar exist, because each listener is
      // attached to one of them.
      addListeners();

      // The timer has to exist before the window opens, since processWindowEvent starts it on
      // WINDOW_OPENED.
      createTimer();

      // Kept hidden until LoadingListener sees the player enter its opening state.
      loadingPanel.setVisible(false);
    }
    catch(Exception ex) {ex.printStackTrace();}
  }
  /**
   * The content pane holds the toolbar at north, the side column at west, centerPanel at center,
   * rightPanel at east and bottomPanel at south. centerPanel stacks the story panel above
   * frameCenter, whose four edge strips hold the frame pieces around centerContent.
   */
  private void initLayout() {
    // This size holds until pack() is called. The no-argument constructor calls pack(), which
    // sizes the frame from the content pane's 800x700 preference.
    setSize(new Dimension(543, 438));
    // Later replaced by updateTitle, which runs from applyTheme and from TitleUpdater.
    setTitle(AppConstants.PRODUCT_NAME + "    STARTING UP...");
    contentPane = (JPanel) this.getContentPane();
    contentPane.putClientProperty("substancelaf.watermark.toignore",Boolean.TRUE);
    contentPane.setLayout(mainLayout);
    contentPane.setBackground(AppConstants.frameBackground);
    contentPane.setBorder(BorderFactory.createLineBorder(Color.black));
    contentPane.setPreferredSize(new Dimension(800, 700));

    sidePanel.setOpaque(false);
    sidePanel.setPreferredSize(new Dimension(140, 10));
    sidePanel.setLayout(sideLayout);
    buttonRow.setLayout(buttonRowLayout);
    buttonRow.setBackground(Color.lightGray);
    buttonRow.setOpaque(false);
    buttonRowLayout.setAlignment(1);
    buttonRowLayout.setHgap(0);
    buttonRowLayout.setVgap(0);
    centerPanel.setLayout(centerLayout);
    frameCenter.setBackground(AppConstants.panelBackground);
    frameCenter.setLayout(frameCenterLayout);
    // Each edge strip starts 25 pixels thick; setPanelSizes later replaces all four with the
    // theme's thickness.
    frameNorth.setPreferredSize(new Dimension(10, 25));
    frameNorth.setLayout(frameNorthLayout);
    frameWest.setPreferredSize(new Dimension(25, 10));
    frameWest.setLayout(frameWestLayout);
    frameSouth.setPreferredSize(new Dimension(10, 25));
    frameSouth.setLayout(frameSouthLayout);
    frameEast.setPreferredSize(new Dimension(25, 10));
    frameEast.setLayout(frameEastLayout);

    centerPanel.setOpaque(false);
    centerContent.setLayout(centerContentLayout);
    centerContent.setOpaque(false);
    bottomRow.setLayout(bottomRowLayout);
    bottomRow.setOpaque(false);
    bottomRowLayout.setAlignment(2);
    bottomRowLayout.setHgap(0);
    bottomRowLayout.setVgap(0);
    rightCenterPanel.setLayout(tabLayout);
    rightCenterPanel.setOpaque(false);
    rightCenterPanel.setPreferredSize(new Dimension(120, 353));
    tabLayout.setAlignment(1);
    tabLayout.setHgap(0);
    titleLayout.setAlignment(0);
    titleLayout.setHgap(0);
    titleLayout.setVgap(0);

    rightPanel.setOpaque(false);
    // A 110-pixel default width, which applyTheme overrides from the theme when the current panel
    // has content enabled.
    rightPanel.setPreferredSize(new Dimension(110, 10));
    rightPanel.setLayout(rightLayout);
    bottomPanel.setPreferredSize(new Dimension(10, 10));
    bottomPanel.setLayout(bottomLayout);
    bottomPanel.setOpaque(false);
    contentColumn.setLayout(contentLayout);
    contentColumn.setOpaque(false);
    headerPanel.setLayout(headerLayout);
    headerPanel.setOpaque(false);
    loadingLabel.setHorizontalAlignment(SwingConstants.CENTER);
    // loadingPanel uses cardLayout with two cards, lblLoading and progressPanel, so only one of
    // them shows at a time.
    loadingPanel.setLayout(cardLayout);
    loadingPanel.setOpaque(false);
    contentPane.add(sidePanel, java.awt.BorderLayout.WEST);
    contentPane.add(centerPanel, java.awt.BorderLayout.CENTER);
    frameCenter.add(frameNorth, java.awt.BorderLayout.NORTH);
    frameNorth.add(topLeft, java.awt.BorderLayout.WEST);
    frameNorth.add(top, java.awt.BorderLayout.CENTER);
    frameNorth.add(topRight, java.awt.BorderLayout.EAST);
    frameCenter.add(frameSouth, java.awt.BorderLayout.SOUTH);
    frameSouth.add(bottomLeft, java.awt.BorderLayout.WEST);
    frameSouth.add(bottom, java.awt.BorderLayout.CENTER);
    frameSouth.add(bottomRight, java.awt.BorderLayout.EAST);
    frameCenter.add(frameEast, java.awt.BorderLayout.EAST);
    frameEast.add(right, java.awt.BorderLayout.CENTER);
    frameCenter.add(frameWest, java.awt.BorderLayout.WEST);
    frameWest.add(left, java.awt.BorderLayout.CENTER);

    storyPanel.setPreferredSize(new Dimension(10, 50));
    centerPanel.add(storyPanel, java.awt.BorderLayout.NORTH);
    centerPanel.add(frameCenter, java.awt.BorderLayout.CENTER);
    frameCenter.add(centerContent, java.awt.BorderLayout.CENTER);
    contentPane.add(rightPanel, java.awt.BorderLayout.EAST);
    rightPanel.add(timerPanel, java.awt.BorderLayout.SOUTH);
    rightPanel.add(rightCenterPanel, java.awt.BorderLayout.CENTER);
    rightCenterPanel.add(thisScorePanel);
    rightCenterPanel.add(accuracyPanel);
    rightCenterPanel.add(scoreCardPanel);
    rightPanel.add(tunerHolder, java.awt.BorderLayout.NORTH);
    // tunerHolder keeps the tuner at the top of the right column. addComponent can insert more
    // components ahead of the tuner at index 0.
    tunerHolder.setLayout(titleLayout);
    tunerHolder.add(tunerPanel);
    contentPane.add(bottomPanel, java.awt.BorderLayout.SOUTH);
    // These card names must match the name LoadingListener passes to cardLayout.show.
    loadingPanel.add(loadingLabel, "lblLoading");
    loadingPanel.add(progressPanel, "progressPanel");
    progressPanel.add(progressBar);
    contentPane.add(  toolBar, java.awt.BorderLayout.NORTH);
    // speakerPanel is the first entry in bottomRow; components that addComponent inserts at index
    // 0 go in front of it.
    bottomRow.add(  speakerPanel, null);
    sidePanel.add(contentColumn, java.awt.BorderLayout.CENTER);
    sidePanel.add(logoPanel, java.awt.BorderLayout.NORTH);
    contentColumn.add(bottomRow, java.awt.BorderLayout.SOUTH);
    contentColumn.add(buttonRow, java.awt.BorderLayout.CENTER);
    contentColumn.add(headerPanel, java.awt.BorderLayout.NORTH);
    // The loading area sits between a 40-pixel spacer on the west and a 40-pixel help panel on the
    // east, so it stays centered in the bottom strip.
    bottomPanel.add(loadingPanel, java.awt.BorderLayout.CENTER);
    helpPanel.setLayout(helpLayout);

    helpPanel.add(helpButton, java.awt.BorderLayout.CENTER);
    bottomPanel.add(helpPanel, java.awt.BorderLayout.EAST);
    bottomPanel.add(leftSpacer, java.awt.BorderLayout.WEST);
    helpPanel.setPreferredSize(new Dimension(40, 35));
    helpPanel.setOpaque(false);
    leftSpacer.setPreferredSize(new Dimension(40, 35));
    leftSpacer.setOpaque(false);

    setGlassPane(layoutHelper);
    // The glass pane is made visible at once, so it lies over the whole frame from the start.
    getGlassPane().setVisible(true);
  }

  /**
   * Sets all eight frame pieces to the same visibility; the edge strips that hold them are left
   * unchanged.
   */
  private void setPanelsVisible(boolean val) {

      
    top.setVisible(val);
    bottom.setVisible(val);
    left.setVisible(val);
    right.setVisible(val);
    bottomLeft.setVisible(val);
    topLeft.setVisible(val);
    topRight.setVisible(val);
    bottomRight.setVisible(val);
  }

  private void setPanelSizes(int side) {
    // BorderLayout uses the height of north and south children and the width of east and west
    // children. A thickness of 30 therefore gives a 30-pixel border on every side, and the other
    // dimension is stretched.
    Dimension dim = new Dimension(side, side);
    frameNorth.setPreferredSize(dim);
    frameWest.setPreferredSize(dim);
    frameSouth.setPreferredSize(dim);
    frameEast.setPreferredSize(dim);
  }

  
  /**
   * set the application up for visual display
   *
   * @param theme the skin to use
   */
  void applyTheme(SkinDecorator theme) {
    {
      // Called from CrewListener.onTick. Any exception is caught and printed, and the remaining
      // steps are skipped, so a failure partway leaves the frame half-themed.
      try {
        updateTitle();
        contentPane.setBackground(theme.colorScheme);
        toolBar.applyTheme(theme);
        // first, hide the frame pieces
        bottomLeft.setVisible(false);
        topLeft.setVisible(false);
        topRight.setVisible(false);
        bottomRight.setVisible(false);
        left.setVisible(false);
        right.setVisible(false);
        top.setVisible(false);
        bottom.setVisible(false);
        // now set all the frame images
        bottomLeft.setImage(theme.getImage("frame.bottomLeft.png"));
        topLeft.setImage(theme.getImage("frame.topLeft.png"));
        topRight.setImage(theme.getImage("frame.topRight.png"));
        bottomRight.setImage(theme.getImage("frame.bottomRight.png"));
        left.setImage(theme.getImage("frame.left.png"));
        right.setImage(theme.getImage("frame.right.png"));
        top.setImage(theme.getImage("frame.top.png"));
        bottom.setImage(theme.getImage("frame.bottom.png"));
        loadingLabel.setIcon(theme.getImageIcon("loading.gif"));
        helpButton.applyTheme(theme);
        setPanelsVisible(theme.isReady());
        // The stage frame thickness from the theme sets the border width on all four sides.
        setPanelSizes(theme.getStageFrameThickness());

        // the bottom panel is shown only when the theme gives it a height
         centerPanel.setVisible(true);
        // A theaterBottom of 0 or less hides the bottom strip and keeps its previous preferred
        // height. A value of 40, for example, shows the strip 40 pixels tall.
        if(theme.theaterBottom > 0)
          bottomPanel.setPreferredSize(new Dimension(10, theme.theaterBottom));
        bottomPanel.setVisible( (theme.theaterBottom > 0));

        // Only the width matters here; the west region stretches the side column to the full
        // height.
        sidePanel.setPreferredSize(new Dimension(theme.theaterControlAreaLeft,
                                                 10));

        // This relies on showPanel having set currentPanel. Content-enabled panels take the right
        // column width from theaterRight and hide the column when that value is 0 or less.
        if (currentPanel.isContentEnabled()) {
          if (theme.theaterRight > 0) {
            rightPanel.setPreferredSize(new Dimension(theme.theaterRight, 10));
            rightPanel.setVisible(true);
          }
          else
            rightPanel.setVisible(false);
        }
        else{
          // A panel without content always gets the 110-pixel right column, whatever the theme
          // says.
          rightPanel.setPreferredSize(new Dimension(110, 10));
          rightPanel.setVisible(true);
        }
        // The current panel is themed last, after the frame around it has been resized.
        currentPanel.applyTheme(theme);
      }
      catch (Exception ex)  {ex.printStackTrace();}
    }

  }

  /**
   * register the listeners for UI and controller events
   */
  private void addListeners() {
    // The close command from the toolbar goes to CloseListener, which may send a running script to
    // its EXIT label.
    toolBar.addActionListener(new CloseListener(this));
    // Only created here; processWindowEvent registers it with the controller when the window
    // opens.
    crewListener = new CrewListener(this);
    // A reset of the profile model rebuilds the title, so it follows the selected performer.
    sessionModel.addListener(new TitleUpdater(this));
    controller.getRecordingBuffer().addListener(new LoadingListener(this));
    controller.getPeakMonitor().addListener(
        new CoverList(this), "Theater");

    // Not attached here; runScript and startScript add it to each new ScriptRunner they create.
    scriptListener = new PropLibrary(this);

  }

  private void shutdown() {
    // The user is told only when the song loader is still running. The controller is then closed
    // and the process ends.
    if(controller.getSongLoader().isRunning()){
				JOptionPane.showMessageDialog(
            this
            , "The email currently being sent has been cancelled."
            , "iPAS eMailer"
            , JOptionPane.INFORMATION_MESSAGE);

    }
    controller.close();
    System.exit(0);
  }

  /**
   * an event will be activated after 2 seconds and handled
   */
  private void createTimer() {
    // The delay is 2000 ms, and BookCoverPanel handles the single firing.
    startupTimer = new Timer(2000, new BookCoverPanel(this));

    startupTimer.setRepeats(false);
  }

  /**
   * Overridden so we can exit when window is closed
   */
  @Override
  protected void processWindowEvent(WindowEvent e) {
    // crewListener is registered only here, so sequencer callbacks reach the frame only after the
    // window has opened.
    if (e.getID() == WindowEvent.WINDOW_OPENED) {
      controller.addListenerLogged(crewListener, "Theater");
        controller.showTestReminder();
      // start the startup timer
      startupTimer.start();
    }
    else if (e.getID() == WindowEvent.WINDOW_CLOSING) {
      // ret starts at 0, which equals JOptionPane.YES_OPTION, so the window closes without asking
      // when no load is running. If a load is running and the user answers No, or dismisses the
      // dialog, ret is not YES_OPTION and the frame stays open with the load still going.
      int ret = 0;
      if( controller.getSongLoader().isRunning()){
        // The load is cancelled only when the user confirms the quit.
        ret =  JOptionPane.showConfirmDialog(
              	  this
              	, "Your email is still being processed\nQuitting now will cancel the email.\nDo you want to quit now?"
              	, "iPAS eMailer"
              	, JOptionPane.YES_NO_OPTION);
        if (ret == JOptionPane.YES_OPTION)
          controller.getSongLoader().cancel();
      }

      // Reached with YES_OPTION either because nothing was loading or because the user confirmed
      // and the load was cancelled.
      if( ret == JOptionPane.YES_OPTION){
    	  shutdown();
    	  super.processWindowEvent(e);
    	  System.exit(0);
      }
    }
    else

      super.processWindowEvent(e);
  }

  /**
   * make the title reflect the selected profile
   */
  final void updateTitle() {
    // The title is built from the app title, plus " Demo " when any display restriction is set,
    // plus a space and extraTagText when extraTag is positive. A performer with no school then
    // adds " - Performer: <name> as <school code>"; one with a school adds " on <school name>".
    Profile student = sessionModel.getSelectedItem();
    String prod = controller.getSettings().getAppTitle();
    if(controller.getDisplayManager().isAnyRestrictionSet())
        prod = prod + " Demo ";
    if(AppConstants.extraTag > 0)
        prod = prod + ' '+ AppConstants.extraTagText;
    if (student == null)
      setTitle(prod);
    else
    {
      if( student.getSchool() == null)
        setTitle(prod + " - Performer: "
                 + student.getName() + " as "
                 + student.getSchoolCode());
      else
        setTitle(prod + " - Performer: "
                 + student.getName() + " on "
                 + student.getSchool().getName());
    }
  }

  /**
   * load and run the script found at the script path
   */
  final void runScript() {
    // The runner is built from the startup script file. The observer is attached before loadScript
    // and startPlayback, so events raised while loading or starting reach scriptListener.
    try {
    	
    	System.out.println("Path to Script File:"+controller.getPathResolver().getStartupScriptFile());
      ScriptFile data = new ScriptFile(controller.getPathResolver().getStartupScriptFile());
      scriptSession = new ScriptRunner(this, controller, sessionModel, settings);
      scriptSession.addObserver(scriptListener);
      scriptSession.loadScript(data);
      scriptSession.startPlayback();
    }
    catch (Exception  ex) {
      // Clearing the field makes CloseListener and CrewListener behave as if no script is running.
      scriptSession = null;
      ex.printStackTrace();
    }
  }

  /**
   * open and execute a script indicated by a exit page
   *
   * @param song the script to run initially
   */
  void startScript(ExitPage song) {
    try {
      ScriptTask exec = song.getLaunchScript();
      // A page with no launch script leaves the current runner and panels exactly as they were.
      if (exec == null)
        return;

      // The script file is read before the old runner is detached, so a failure here goes to the
      // catch block, which detaches it and runs the startup script instead.
      ScriptFile data = new ScriptFile(exec.
          getFullPath());
      // remove the listener from any existing script runner
      if (scriptSession != null)
        scriptSession.removeObserver(scriptListener);
      scriptSession = new ScriptRunner(this, controller, sessionModel, settings);
      // The score card is bound to the new runner's scheduler, and both result panels are cleared,
      // before the new script starts.
      scoreCardPanel.showScore(scriptSession.getScheduler());
      accuracyPanel.clear();
      thisScorePanel.clear();
      scriptSession.addObserver(scriptListener);
      scriptSession.loadScript(data);
      scriptSession.startPlayback();
    }
    catch (Exception ex) {
       // On any failure the current runner is detached and dropped, then the startup script runs
       // as a fallback. runScript handles its own failure by leaving scriptSession null, so this
       // does not loop.
       if (scriptSession != null)
        scriptSession.removeObserver(scriptListener);
      scriptSession = null;
      runScript();
      ex.printStackTrace();
    }
  }

  /**
   * make the tuner reflect recorder pitch
   *
   * @param track the sequencer indicator
   */
  void updateTuner(SequencerEvent track) {
    // The pitch comes from the event's secondary value. The meter level is the tertiary value
    // passed through the cue tracker's updateLevel.
    tunerPanel.setPitch(track.getSecondaryValue());
    tunerPanel.setLevel(controller.getCueTracker().updateLevel(track.getTertiaryValue()));

    String title;
    // The detail text must be non-null. Empty text gives "Tuner"; text with a null detail gives
    // "Concert " plus the text; otherwise the result is the detail followed by " (Concrt <text>)".
    if (track.getDetailText().length() == 0)
      title = "Tuner";
    else if (track.getDetail() == null)
      title = "Concert " + track.getDetailText();
    else
      title = track.getDetail() + " (Concrt "
          + track.getDetailText() + ')';
    tunerPanel.setTitle(title);
   }

  /**
   * show an error about the script not being able to load
   *
   * @param message the reason for the problem
   */
  void showError(String message) {
    JOptionPane.showMessageDialog(this,
                                  "Sorry, there is a problem. \n\n" + message,
                                  "iPAS Error",
                                  JOptionPane.ERROR_MESSAGE);
  }

  /**
   * the ScriptRunner module has triggered an error
   * @param evt the script event
   */
  void onScriptEnded(ScriptEvent evt)   {
    // Requires a non-null scriptSession. The listener is detached first, so the ended runner sends
    // no more events here before the error dialog shows.
    scriptSession.removeObserver(scriptListener);
    Object exec = null;
    String message = evt.getError();

    showError(message);
  }

  /**
   * show the window panel carried by the action in the center area
   *
   * @param track the sequencer indicator
   */
  void showPanel(UiAction track) {
    // Nothing changes when next is already the current panel. The first call, with currentPanel
    // null, counts as a change and adds next. A different panel is removed, and the new one is
    // added and validated.
    WindowPanel next = track.getSettings();
    // don't do everything on redundant calls
    boolean paneChanged = (currentPanel != next);
    if (currentPanel != null) {
      if (currentPanel != next) {
        centerContent.remove(currentPanel);
        currentPanel = null;
      }
    }

    if (currentPanel == null) {
      currentPanel = next;
      centerContent.add(next, java.awt.BorderLayout.CENTER);
      if (paneChanged)
        validate();
    }
  }

  /**
   * handle startup and shutdown of the product session timer, or change the time..
   *
   * @param track the sequencer indicator
   */
  void updateTimer(UiAction track) {
    // MODE_VALUE is in minutes and becomes seconds plus one; 5 minutes gives 301. MODE_START shows
    // and starts the timer only when the LessonTimers preference is true, and it defaults to
    // false. MODE_STOP always hides and stops it.
    AppPreferences ctx = controller.getSettings();
    TimerModule time = track.getPlayer();

    if (time.getMode() == TimerModule.MODE_VALUE)
      timerPanel.setRemainingSeconds(time.getValue() * 60 + 1);

    if (time.getMode() == TimerModule.MODE_START && ctx.getPreferenceBoolean(
        "LessonTimers", false)) {
      timerPanel.setVisible(true);
      timerPanel.startTimer();
    }
    if (time.getMode() == TimerModule.MODE_STOP) {
      timerPanel.setVisible(false);
      timerPanel.stopTimer();
    }
    repaint();
  }

  /**
   * hide or show the entire side panel, as needed
   *
   * @param track the sequencer indicator
   */
  final void updateSidePanel(UiAction track) {
    sidePanel.setVisible(track.isVisible());
  }

  final void updateEnabled(UiAction track) {
    // Labels are matched ignoring case. "allButtons" sets every tracked ToggleButton and the story
    // navigation, "rightArrow" sets only the table of contents, and any other label changes
    // nothing.
    boolean enabled = track.isFlag();
    if (track.getLabel().equalsIgnoreCase("allButtons")) {
      for (int index = 0; index < buttons.size(); index++) {
        ((ToggleButton)buttons.elementAt(index)).setEnabled(enabled);
      }
      storyPanel.setNavEnabled(enabled);
    }
    if (track.getLabel().equalsIgnoreCase("rightArrow")) {
      storyPanel.setTocEnabled(enabled);
    }
  }

  /**
   * unhide any hidden buttons
   *
   */
  final void enableButtons() {
    ToggleButton button;
    // Only hidden buttons are made visible; buttons already visible are left alone.
    for (int index = buttons.size() - 1; index >= 0; index--) {
      button = (ToggleButton)buttons.elementAt(index);
      if (!button.isVisible())
        button.setVisible(true);
    }
  }

  /**
   * remove buttons that are no longer needed
   */
  final void removeButtons() {
    ToggleButton button;
    // The loop runs backwards so that removing the element at the current index does not shift an
    // unvisited button into it. Each suppressed button leaves its container and the list, and then
    // its effects are disposed.
    for (int index = buttons.size() - 1; index >= 0; index--) {
      button = (ToggleButton)buttons.elementAt(index);
      if (button.isSuppressed()) {
        java.awt.Container host = button.getParent();
        host.remove(button);
        host.repaint();
        buttons.remove(button);
        button.disposeEffects();
      }
    }

  }

  /**
   * react to a pressed button: help, tuner, MWT or a drill button
   */
  final void handleButton(UiAction track) {
    ToggleButton button = track.getWindow();
    // Names are tested in a fixed order: help opens the current help, tuner toggles the export
    // task, and MWT launches the music writer. Any other button of the drill kind gets a
    // DrillListener, which is attached only while a script session exists.
    if (button.matchesName(
        "help"))
      controller.getTrackerModel().openCurrentHelp();
    else if (button.matchesName(
        "tuner"))
      controller.getExportTask().toggle();
    else if (button.matchesName(
        "MWT"))
      controller.getHistoryLog().launchMusicWriter();
    else if (button.getProgress() == ToggleButton.KIND_DRILL) {
      DrillListener listener = new DrillListener(this, button);
      if (scriptSession != null)
        scriptSession.getSettings().addListener(listener);
    }
  }

  /**
   * add a component to the lower list
   *
   * @param track the sequencer indicator
   */
  final void addComponent(UiAction track) {
    // The component index picks the slot. STATE_IDLE appends to buttonRow, STATE_STOPPED inserts
    // at the front of buttonRow, STATE_PAUSED at the front of bottomRow, and STATE_ERROR at the
    // front of tunerHolder. Any other value places nothing, but a ToggleButton is still tracked.
    JComponent comp = track.getComponent();
    int place = track.getComponentIndex();

    comp.setEnabled(true);
    if (comp instanceof ToggleButton)
      buttons.addElement(comp);
    if (place == UiAction.STATE_IDLE )
      buttonRow.add(comp);
    if (place == UiAction.STATE_STOPPED )
      buttonRow.add(comp, 0);
    if (place == UiAction.STATE_PAUSED)
      bottomRow.add(comp, 0);
    if (place == UiAction.STATE_ERROR)
      tunerHolder.add(comp, 0);

    // give focus to any blinking button
    if (NavButton.class.isInstance(comp) && ((NavButton)comp).isBlinking()) {
      comp.requestFocus();
    }

    buttonRow.revalidate();
    bottomRow.revalidate();
    repaint();

  }

  /**
   * remove a component from the lower list
   *
   * @param track the sequencer indicator
   */
  final void removeComponent(UiAction track) {
    // The removal is tried in all three containers because where the component went is not
    // recorded. Container.remove does nothing for a component that is not its child.
    JComponent comp = track.getComponent();

    comp.setEnabled(false);
    buttons.removeElement(comp);
    buttonRow.remove(comp);
    bottomRow.remove(comp);
    tunerHolder.remove(comp);

    buttonRow.revalidate();
    bottomRow.revalidate();
    repaint();
  }

  /**
   * Every crew error is logged to standard error. A dialog appears only when the payload is a
   * MicrophoneController or an FtpJobManager, and any other payload is only logged.
   */
  void showCrewError(SequencerEvent track) {
    String message = track.getLabel();
	System.err.println("Crew Error: "+message);
    if (MicrophoneController.class.isInstance(track.getPayload())) {
      controller.getDataCache().showDialog("Audio Problem", message,
                                           null);
    }
    if (FtpJobManager.class.isInstance(track.getPayload())) {
      controller.getDataCache().showDialog("Problem Downloading Content", message,
                                            null);
    }
  }

  /**
   * show or hide the fingering panel
   *
   * @param note note that needs to be displayed
   */
  void showFingering(NoteFingering note) {
    // The fingering panel takes the center of rightPanel in place of the score column. A null note
    // restores the score column if fingering is showing, and a note shows it or updates it. A null
    // note while fingering is not showing does nothing.
    if (note == null && fingeringPanel.isShowing()) {
      rightPanel.remove(fingeringPanel);
      rightPanel.add(rightCenterPanel, java.awt.BorderLayout.CENTER);
      rightPanel.revalidate();
      rightPanel.repaint();
    }
    else if (note != null && fingeringPanel.isShowing()) {
      fingeringPanel.showNote(note);
    }
    else if (note != null && !fingeringPanel.isShowing()) {
      fingeringPanel.showNote(note);
      rightPanel.remove(rightCenterPanel);
      rightPanel.add(fingeringPanel, java.awt.BorderLayout.CENTER);
      rightPanel.revalidate();
      rightPanel.repaint();
    }
  }

  public AudioPlayerFrame getToolBar() {
		return toolBar;
	}

	public WindowPanel getCurrentPanel() {
		return currentPanel;
	}
  
  
}
