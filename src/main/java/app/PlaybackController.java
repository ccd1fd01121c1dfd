/*
 * Acts as the program's central hub: the constructor builds the settings, the MIDI player, audio
 * capture, pitch detection, note translation and the panels and helpers, then wires listener
 * adapters so their events come back through this class. Captured audio flows from the analyzer to
 * the detector queue, and pitch records handed to handlePitchSample feed the translator and, for
 * high-type records, become note notifications. A 50 ms Swing timer polls the sequencer position
 * while playback runs and reports new ticks. Each notify method builds one SequencerEvent and
 * hands it to every listener registered through addListenerLogged, in the order they were added.
 */
package app;

import ipas.AppConstants;
import ipas.MainFrame;
import ui.AudioPlayerPanel;
import ui.AudioRecorderPanel;
import ui.PictureViewer;
import ui.RecorderPanel;
import ui.ViewerPanel;
import app.activation.ui.Settings;
import app.audio.Record;
import app.audio.RangeTracker;
import app.core.UserSettings;
import app.dance.GameSession;
import app.dance.PlaybackClock;
import app.domain.Instrument2;
import app.domain.MidiEvents;
import app.domain.NoteNames;
import app.domain.PitchAnalyzer;
import app.domain.PitchEstimator;
import app.domain.PitchHistory;
import app.drill2.PluginEntry;
import app.lesson.CaptureException;
import app.lesson.OnlineSyncDialog;
import app.model.BusyException;
import app.model.FtpJobManager;
import app.profile.ItemManager;
import app.settings.ProgramState;
import app.ui2.EmailMessage;
import app.ui2.Evaluation;
import app.ui4.GlassPane;
import app.util.CredentialCodec;
import app.util.FileUtil;
import app.util.IniFile;
import app.util.PrintJob;
import util.SettingsFlags;
import util.TempoClock;
import app.util.WindowUtils;
import audio.capture.AudioCapture;
import audio.capture.Diagnostics;
import audio.capture.PitchDetector;
import R.ClampedRange;
import R.EventTrack;
import R.MidiPlayer;
import R.MidiScore;
import R.NoteTable;
import R.SoundBank;
import R.TrackRange;
import R.WaveFilePlayer;
import R.WaveFileRecorder;

import java.awt.Frame;
import java.util.Vector;

import javax.sound.midi.MidiEvent;
import javax.sound.midi.Track;
import javax.swing.JOptionPane;
import javax.swing.Timer;

public class PlaybackController
{
  /**
   * These mode codes are passed to notifyMode, where START and FLUSH reset the watchdog counters
   * and any other value is logged as a stop.
   */
  public static int MODE_STOP = 0;
  public static int MODE_START = 1;
  public static int MODE_FLUSH = 2;

  /**
   * This is the detector mode that resume applies each time. loadTestMode sets it from the
   * Analyzers TestMode setting.
   */
  private int testMode = PitchDetector.MODE_OFF;

  /**
   * This flag is passed to pitchConverter.analyze for every note-on when track data is built.
   */
  private static boolean scaleVelocity = true;
  /**
   * It is read once in the constructor from the Watchdog analyzer setting. It also makes close
   * print queue usage, notifyEvaluation dump diagnostics and notifyMode log mode changes.
   */
  private boolean watchdogEnabled = false; // if true, packet flows display queue status
  /**
   * The constructor replaces this with the MacSyncOffset or WinSyncOffset analyzer setting,
   * keeping this constant as the default.
   */
  int syncOffset = AppConstants.DEFAULT_SYNC_OFFSET;
  /**
   * This flag gates speak and is reread on every refreshSettings.
   */
  private boolean soundEffects = true;
  /**
   * The log is attached to the detector queue only when the watchdog is on. notifyMode resets it
   * and notifyEvaluation dumps it.
   */
  private Diagnostics watchdogLog = new Diagnostics();
  private Frame frame;
  private Settings settingsFile;

  /**
   * This clock wraps the sequencer. The analyzer reads time from it, and resume resets it.
   */
  PlaybackClock midiPlayer;
  /**
   * The analyzer and the detector queue are both built from the same audio configuration file.
   */
  AudioCapture analyzer = new AudioCapture(AppPaths.resolveFromWorkingDir(AppConstants.AUDIO_CONFIG));
  PitchDetector detectorQueue = new PitchDetector(AppPaths.resolveFromWorkingDir(AppConstants.AUDIO_CONFIG));
  private PitchAnalyzer pitchConverter = new PitchAnalyzer();
  NoteNames noteNames = new NoteNames();
  private NoteNames pitchNames = new NoteNames();
  /**
   * This history holds the last PITCH_HISTORY_SIZE pitch values; handlePitchSample averages them
   * before classifying a note.
   */
  private PitchHistory frequencyFilter = new PitchHistory(
      AppConstants.PITCH_HISTORY_SIZE, pitchConverter);
  FreqTranslator translator = new FreqTranslator(pitchConverter);
  /**
   * startTasks resets both the evaluator and the scheduler before analysis.
   */
  private NoteProcessor evaluator = new NoteProcessor(this);
  private RhythmAnalyzer scheduler = new RhythmAnalyzer(this);
  private MicrophoneController cueTracker;
  private VideoPlayerLauncher playback;
  private PictureViewer libraryIndex;
  private AudioPlayerPanel cacheLoader;
  private AudioRecorderPanel cacheFlusher;
  private RecorderPanel cacheWriter;
  /**
   * The constructor creates the sequencer and ends the program if it can't.
   */
  MidiPlayer sequencer;
  EventTrack recordedNotes = new EventTrack();
  WaveFileRecorder waveRecorder = new WaveFileRecorder();
  private WaveFilePlayer recordingBuffer = new WaveFilePlayer();
  private SoundBank narrator;
  /**
   * The timer fires every 50 ms into pollPosition; it runs only between startPlayback and
   * stopPlayback.
   */
  private Timer pollTimer = new Timer(50,
      new PollTimerListener(this));
  private AppPaths pathResolver = new AppPaths(this);
  NoteTable eventStore = new NoteTable();
  private MusicWriterLauncher historyLog;
  private TempoClock tempo = new TempoClock();
  private PrintJob tempoTracker;
  private OnlineSyncDialog ftpLibrary;
  private RegistrationController reportWriter;
  private SettingsFlags settingsFlags;
  /**
   * getFtpCache creates this on first use.
   */
  private FtpJobManager ftpCache = null;
  private StartupManager sessionFiles = new StartupManager(this);
  private SkinDecorator mainPanel;
  private DialogManager dataCache;
  private CaseInsensitiveSettings controlState = new CaseInsensitiveSettings();
  private LicenseManager displayManager;
  AppPreferences settings;
  private FXWorkerPool progressTracker;
  private PlainSmtpMailer songLoader;
  private CredentialCodec resourceLog = new CredentialCodec();
  private EventBroadcaster peakMonitor;
  private HelpTable trackerModel;
  private PluginEntry trackerView = null;
  private StandaloneTuner exportTask;
  private ProgramState graphWindow = null;
  GameSession midiSource;

  /**
   * This raw Vector holds SequencerListener objects, so each notify loop casts its elements back.
   * Adding and removing are synchronized.
   */
  private Vector listeners = new Vector<SequencerListener>();

  /**
   * The value starts at -1 so the first position read always differs from it.
   */
  long lastTick = -1;

  public PlaybackController(MainFrame frame, GlassPane glass, ItemManager items,
      GameSession gameSession)
  {
    this.frame = frame;
    this.midiSource = gameSession;
    midiSource.init(this);
    items.load(this, gameSession);
    graphWindow = new ProgramState(this, items);
    // Settings load first, since LicenseManager, AppPreferences and PrintJob are all built from
    // settingsFile.
    loadSettings();
    displayManager = new LicenseManager(this.frame, this, settingsFile);
    // Later steps read testing switches, proxy settings and preferences from this object, so it
    // must exist before them.
    settings = new AppPreferences(this.frame, this, settingsFile);
    sessionFiles.patchMacJvm(this.frame);

    trackerModel = new HelpTable(this);
    mainPanel = new SkinDecorator(this, frame, glass);

    dataCache = new DialogManager(this);
    // If the MIDI player fails, a message is shown and the program ends, since the later uses of
    // sequencer and midiPlayer need them.
    try
    {
      sequencer =
          new MidiPlayer(AppPaths.resolveFromWorkingDir(AppConstants.SEQUENCER_CONFIG));
      midiPlayer = new PlaybackClock(sequencer);
      // The player's sequencer stays closed until it is opened; scores play only on an open one.
      sequencer.open();
    } catch (Exception ex)
    {
      JOptionPane.showMessageDialog(this.frame,
          "Problem setting up MIDI Player.\n" + "Reason: " + ex.toString());
      System.exit(0);
    }

    progressTracker = new FXWorkerPool(this);
    narrator = new SoundBank(pathResolver.getEffectsDir());
    peakMonitor = new EventBroadcaster(this);
    trackerView = new PluginEntry(this);
    cueTracker = new MicrophoneController(this);
    settingsFlags = new SettingsFlags(pathResolver.getCacheDir());
    // Cache version checking stays on unless the ContinuousCacheVersionCheck testing switch is
    // enabled; the other two switches map straight across.
    settingsFlags.setCacheVersionCheck(
        !settings.isTestingEnabled("ContinuousCacheVersionCheck"));
    settingsFlags.setSlowInternet(settings.isTestingEnabled("SlowInternet"));
    settingsFlags.setTraceCache(settings.isTestingEnabled("TraceCache"));
    settingsFlags.setProxyProperties(settings.getProxySettings());
    playback = new VideoPlayerLauncher(this);
    libraryIndex = new PictureViewer(this);
    cacheLoader = new AudioPlayerPanel(this);
    cacheFlusher = new AudioRecorderPanel(this);
    cacheWriter = new RecorderPanel(this);
    songLoader = new PlainSmtpMailer(this);
    tempoTracker = new PrintJob(settingsFile);
    reportWriter = new RegistrationController(this);
    historyLog = new MusicWriterLauncher(this);
    exportTask = new StandaloneTuner(this, midiSource.getSongs());

    try
    {
      ftpLibrary = new OnlineSyncDialog(this.frame,
          new IniFile(AppPaths.resolveFromWorkingDir(AppConstants.FTP_CONFIG)),
          "FTP", settingsFile, resourceLog, pathResolver.getBinRootPath());
      // The school folder is the stored account, as AccountSetupDialog sets it when it is set up.
      ftpLibrary.setRemoteFolder(settings.getDecryptedFtpAccountIfSet());
      // The top 10 lists cover the program's lessons and are kept beside the school files.
      ftpLibrary.configureTopTen(new String[] {pathResolver.getBinRootPath()});
      // The librarian goes offline only when a mirror is ready and UseOfflineMirror, which
      // defaults to true, has not been turned off.
      if (ftpLibrary.isOfflineMirrorReady()
          && settings.getPreferenceBoolean("UseOfflineMirror", true))
      {
        ftpLibrary.setOffline(true);
      }
      if (AppConstants.DEBUG_LOGGING)
      {
        ftpLibrary.setLogLevel(1);
      }
    } catch (CaptureException ex)
    {
      // A librarian failure only shows a message and startup goes on. If the constructor itself
      // threw, ftpLibrary stays null and getSyncDialog returns null.
      JOptionPane.showMessageDialog(this.frame,
          "Problem setting up iPAS Online Librarian. " + ex.getMessage());
    }

    if (WindowUtils.isMac()) // Set sync offset defaults
    {
      syncOffset = settings.getAnalyzerInt("MacSyncOffset", syncOffset);
    } else
    {
      syncOffset = settings.getAnalyzerInt("WinSyncOffset", syncOffset);
    }
    watchdogEnabled = settings.getAnalyzerBoolean("Watchdog", false);
    // The diagnostics log is attached only here, so turning Watchdog on later has no effect until
    // the next start.
    if (watchdogEnabled)
    {
      detectorQueue.setDiagnostics(watchdogLog);
    }
    soundEffects = settings.getPreferenceBoolean("SoundEffects", true);
    // The equal-temperament estimator is built from the A4 preference, with a default of 440.
    pitchConverter.setEstimator(
        PitchEstimator.equalTemperament(settings.getPreferenceInt("A4", 440)));
    sequencer.isSoundbankFile(AppConstants.SOUNDBANK_FILE);
    translator.setFallbackNote(127);
    // Capture timing follows the MIDI playback clock.
    analyzer.setTimeSource(midiPlayer);
    tempo.setProxyProperties(settings.getProxySettings());
    // Listeners are registered after every object they refer to exists, then the test mode and the
    // refreshed preferences are applied.
    registerListeners(items);
    loadTestMode();
    refreshSettings();
  }

  /**
   * Tells the user that the user data folder can't be written, with advice that depends on the
   * platform, then ends the program. loadSettings calls it when copying the factory settings
   * fails.
   */
  private void showWriteError()
  {
    if (WindowUtils.isMac())
    {
      JOptionPane.showMessageDialog(frame, "Unable to write to the "
          + pathResolver.getUserDataDir() + " folder.\n\n"
          + "Change the folders privileges to read/write for\n"
          + pathResolver.getUserDataDir() + ".",
          "Access Privilege Problem", JOptionPane.ERROR_MESSAGE);
    } else
    {
      JOptionPane.showMessageDialog(frame, "Unable to write to the "
          + pathResolver.getUserDataDir() + " folder.\n\n"
          + "Give full control of " + pathResolver.getUserDataDir() + "\n"
          + "to the user and apply full control to all enclosed items.",
          "Access Privilege Problem", JOptionPane.ERROR_MESSAGE);
    }
    System.exit(0);
  }

  /**
   * Chooses and opens the settings file. If developmentPaths.ini or the factory settings file
   * exists, it uses lib/settings/settings.ini under the bin root and creates it from the factory
   * file when it is absent. Otherwise it uses the settings file in the working folder, renaming a
   * legacy file first, and falls back to the template if neither exists. A user ftp.ini, if
   * present, is then merged in and deleted.
   */
  private void loadSettings()
  {
    boolean usingDeveloperPath = false;

    // The single | evaluates both existence checks, and the combined result is also stored in
    // usingDeveloperPath.
    if (usingDeveloperPath = FileUtil.fileExists("developmentPaths.ini") | FileUtil
        .fileExists(pathResolver.getFactorySettingsFile()))
    {

      String externalSettingsFilepath = pathResolver.getBinRootPath()
          + "lib/settings/settings.ini";

      if (!FileUtil.fileExists(externalSettingsFilepath))
      {
        // The folder is created before the copy so the copy has somewhere to write.
        new java.io.File(pathResolver.getBinRootPath() + "lib/settings/").mkdirs();

        if (!FileUtil.copyFile(pathResolver.getFactorySettingsFile(),
            externalSettingsFilepath))
        {
          showWriteError();
        }
      }
      settingsFile = new Settings(externalSettingsFilepath);
    } else
    {
      java.io.File oldfile = new java.io.File(
          AppPaths.resolveFromWorkingDir(AppConstants.LEGACY_SETTINGS_FILE));
      java.io.File newfile =
          new java.io.File(AppPaths.resolveFromWorkingDir(AppConstants.SETTINGS_FILE));
      // The rename happens only when the new file is absent, so an existing settings file is never
      // replaced by the legacy one.
      if (oldfile.exists() && !newfile.exists())
      {
        oldfile.renameTo(newfile);
      }
      if (new java.io.File(AppPaths.resolveFromWorkingDir(AppConstants.SETTINGS_FILE))
          .exists())
      {
        settingsFile =
            new Settings(AppPaths.resolveFromWorkingDir(AppConstants.SETTINGS_FILE));
      } else
      {
        settingsFile = new Settings(
            AppPaths.resolveFromWorkingDir(AppConstants.SETTINGS_TEMPLATE));
      }
    }

    java.io.File ftpSettings =
        new java.io.File(AppPaths.resolveFromWorkingDir(AppConstants.FTP_INI));
    if (ftpSettings.exists()) //Direct attach user ftp.ini user/pw/account/sid to settings
    {
      IniFile ftpIni =
          new IniFile(AppPaths.resolveFromWorkingDir(AppConstants.FTP_INI));
      String ftpUser = ftpIni.getString("FTP", "User", "");
      String ftpPwd = ftpIni.getString("FTP", "Pwd", "");
      String ftpAccount = ftpIni.getString("FTP", "Account", "");
      String ftpSid = ftpIni.getString("FTP", "SID", "");

      // The user and password are copied only when no user is stored, and the account and SID only
      // when no account is stored, so existing values win.
      if (settingsFile.getString("FTP", "User", "").length() == 0)
      {
        settingsFile.setString("FTP", "User", ftpUser);
        settingsFile.setString("FTP", "Password", ftpPwd);
      }
      if (settingsFile.getString("FTP", "Account", "").length() == 0)
      {
        settingsFile.setString("FTP", "Account", ftpAccount);
        settingsFile.setString("FTP", "SID", ftpSid);
      }

      // The ftp account becomes home1 if that key is free; otherwise it goes into the first empty
      // guestN key, counting from guest1. For example, with home1, guest1 and guest2 set, it is
      // stored as guest3, and setting counter to 0 ends the loop.
      if (settingsFile.getString("Accounts", "home1", "").length() == 0)
      {
        settingsFile.setString("Accounts", "home1", ftpAccount);
      } else
      {
        int counter = 1;
        while (counter > 0)
        {
          String homeID = new StringBuilder().append("guest").append(counter)
              .toString();
          if (settingsFile.getString("Accounts", homeID, "").length() == 0)
          {
            settingsFile.setString("Accounts", homeID, ftpAccount);
            counter = 0;
          } else
          {
            counter++;
          }
        }
      }

      // Deleting ftp.ini after the merge means it is not merged again at the next start; the flush
      // writes the merged values out.
      ftpSettings.delete();
      settingsFile.flush();
    }
  }

  /**
   * Gives each event source an adapter that holds this controller and forwards its callbacks to
   * it. Only the constructor calls this, as its last wiring step.
   */
  private void registerListeners(ItemManager items)
  {
    settingsFile.addListener(new SettingsChangeListener(this));
    analyzer.addListener(new DetectorListener(this));
    detectorQueue.addListener(new PitchDetectionHandler(this));
    translator.addListener(new NoteEventHandler(this));
    midiSource.getSongs().addListener(new InstrumentSelectHandler(this));
    items.addListener(new TrackSelectHandler(this));
    sequencer.addListener(new TransportHandler(this));
    waveRecorder.addListener(new UpdateHandler(this));
    recordedNotes.addListener(new RecorderEventListener(this));
    settingsFlags.addListener(new ControlListener(this));

  } //registerListeners()

  private void loadTestMode()
  {
    // The match is a case-insensitive prefix test, so a value such as Recording also selects
    // record mode. An empty or unknown value turns test mode off.
    String settingsValue = settingsFile.getString("Analyzers", "TestMode", ""); // analyzer development and testing
    if (settingsValue.toUpperCase().startsWith("RECORD"))
    {
      testMode = PitchDetector.MODE_RECORD;
    } else if (settingsValue.toUpperCase().startsWith("PLAYBACK"))
    {
      testMode = PitchDetector.MODE_PLAYBACK;
    } else
    {
      testMode = PitchDetector.MODE_OFF;
    }
  } //loadTestMode()

  /**
   * SettingsChangeListener calls this on every settings change, and the constructor calls it once
   * at the end.
   */
  final void refreshSettings()
  {
    soundEffects = settings.getPreferenceBoolean("SoundEffects", true);
    settingsFlags.setProxyProperties(settings.getProxySettings());
    tempo.setProxyProperties(settings.getProxySettings());
  }

  final void pollPosition()
  {
    long tick;

    // A tick is reported only when the position has moved and the sequencer is playing. Because
    // lastTick changes only on a report, a position that moved while stopped is reported once
    // playback resumes.
    if ((tick = sequencer.getTickPosition()) != lastTick)
    {
      if (sequencer.isPlaying())
      {
        notifyTick(tick);
        lastTick = tick;
      }
    }
  }

  void handlePitchSample(Record pdat)
  {
    double avgPitch;
    int midiNote;
    int midiValue;
    int midiChannel;
    Evaluation result;

    // Every record goes to the translator and then to listeners as an analysis event, before any
    // note event for it.
    translator.submit(pdat);
    notifyAnalysis(pdat);
    // Only records whose count equals TYPE_HIGH update the pitch history and produce a note event.
    if (pdat.getCount() == Record.TYPE_HIGH)
    {
      frequencyFilter.add(pdat.getValue());
      // The note is classified from the average of the history, not from this single value.
      avgPitch = frequencyFilter.modeAverage();
      midiNote = pitchConverter.classify(avgPitch);
      // The second classify result is passed to notifyNote as its vel argument.
      midiValue = pitchConverter.classify(midiNote, avgPitch);
      midiChannel = pdat.getChannel();

      result = null;
      String freqNote = pitchNames.nameOf(midiNote);
      // With no selected song the key defaults to C, which shows the frequency-based name; any
      // other key shows the name from noteNames.
      int tabNote = Instrument2.KEY_C;
      if (midiSource.getSongs().getSelectedSong() != null)
      {
        tabNote = midiSource.getSongs().getSelectedSong().getKey();
      }
      String displayNote;

      if (tabNote == Instrument2.KEY_C)
      {
        displayNote = freqNote;
      } else
      {
        displayNote = noteNames.nameOf(midiNote);
      }

      notifyNote(midiNote, midiValue, midiChannel, displayNote, freqNote);
    }
  }

  public void showTestReminder()
  {
    // The license checks run before the reminder is built.
    displayManager.runChecks();

    String setMsg = "";
    if (settings.getAnalyzerBoolean("SelfTest", false))
    {
      setMsg = setMsg + "        SelfTest=true\n";
    }

    // TestMode is compared here in full and ignoring case, unlike the prefix match in
    // loadTestMode, so a value such as Recording selects record mode there but adds no line here.
    if (settings.getAnalyzerString("TestMode", "none").compareToIgnoreCase("playback")
        == 0)
    {
      setMsg = setMsg + "        TestMode=PLAYBACK\n";
    }

    if (settings.getAnalyzerString("TestMode", "none").compareToIgnoreCase("record")
        == 0)
    {
      setMsg = setMsg + "        TestMode=RECORD\n";
    }

    if (settings.getAnalyzerBoolean("Watchdog", false))
    {
      setMsg = setMsg + "        Watchdog=true";
    }
    // The dialog appears only if at least one test setting added a line.
    if (setMsg.length() > 0)
    {
      setMsg = "Analyzer test settings are active!\n" + setMsg;

      JOptionPane.showMessageDialog(frame, setMsg, "Reminder",
          JOptionPane.INFORMATION_MESSAGE);
    }
  }

  public void close()
  {
    analyzer.closeLine();
    detectorQueue.abort();
    translator.stop();
    waveRecorder.abort();
    recordingBuffer.stop();
    settingsFile.flush();
    sessionFiles.cleanUp();
    historyLog.onDownloadDone();

    // With the watchdog on, queue usage for the detector, translator and wave recorder is printed
    // to the console after those parts have been halted.
    if (watchdogEnabled)
    {
      System.out.println();
      System.out.println(" Detector queue usage: " + detectorQueue.getQueuedPackets()
          + "%");
      System.out.println(" Translator queue usage: " + translator.getQueueSize()
          + "%");
      System.out.println(" Translator buffer usage: " + translator.getBufferSize()
          + "%");
      System.out
          .println(" WaveRecorder queue usage: " + waveRecorder.getQueueSize() + "%");
    }
    playback.start();
  }

  //******************************************************************
  // Make any preparations for doing analysis
  //******************************************************************
  public void startTasks()
  {
    evaluator.reset();
    scheduler.reset();
  }

  //******************************************************************
  // Pause or Stop? Allow the queue to drain, then halt note detection
  //******************************************************************
  public void pause()
  {
    analyzer.stopWhenDrained();
  }

  //******************************************************************
  // Restart from pause and reset the playback clock
  //******************************************************************
  public void resume()
  {
    // Capture restarts here, as stop() and pause() end it; a running capture is left as it is.
    analyzer.start();
    detectorQueue.start();
    // The mode is set after start, so the test mode read at startup is restored on every resume,
    // undoing the MODE_OFF that stop sets.
    detectorQueue.setMode(testMode);
    // This is the clock the analyzer reads time from, as set in the constructor.
    midiPlayer.reset();
    translator.start();
  }

  //******************************************************************
  // Start a recording: open the saved microphone, as the tuner and the
  // recorder panels do, then start analysis
  //******************************************************************
  public void beginRecording()
  {
    // Analysis resumes only when createLineInfo reports success; otherwise nothing starts.
    if (cueTracker.createLineInfo())
      resume();
  }

  //******************************************************************
  // Stop analysis: abandon queue and halt note detection
  //******************************************************************
  public void stop()
  {
    analyzer.stop();
    detectorQueue.setMode(PitchDetector.MODE_OFF);
    translator.stop();
  }

  public void startPlayback()
  {
    sequencer.requestRefresh();
    // Tick events stop while playback is paused because the poll timer stops with it.
    pollTimer.start();
  }

  public void stopPlayback()
  {
    pollTimer.stop();
    sequencer.pausePlayback();
  }

  /**
   * Turns a MIDI track into a range tracker for the detector. Each note-on whose converted array
   * is not null adds an entry at its tick from elements 2 and 0. When a note-on comes after a gap
   * since the last note-off, a silence entry with both values zero is added at the note-off tick
   * first. For example, a note-off at 480 and a next note-on at 600 add silence at 480, then the
   * note at 600.
   */
  private RangeTracker buildTrackData(Track midiTrack)
  {
    RangeTracker solution = new RangeTracker();
    MidiEvent sndEvent;
    double[] convertedEvent;
    // The value starts at 0, so a track whose first note begins after tick 0 gets a leading
    // silence at tick 0.
    long termination = 0;

    for (int eventIndex = 0; eventIndex < midiTrack.size(); eventIndex++)
    {
      sndEvent = midiTrack.get(eventIndex);
      if (MidiEvents.isNoteOn(sndEvent))
      {
        if (termination < sndEvent.getTick())
        {
          solution.add(termination, 0.0, 0.0); //silence
        }
        convertedEvent =
            pitchConverter.analyze(MidiEvents.data1Of(sndEvent), scaleVelocity);
        if (convertedEvent != null)
        {
          solution.add(sndEvent.getTick(), convertedEvent[2],
              convertedEvent[0]);
        }
      } else if (MidiEvents.isNoteOff(sndEvent))
      {
        termination = sndEvent.getTick();
      }
    }
    return solution;
  }

  public void loadTrack(MidiScore mPart)
  {
    Track sndTrack = mPart.getSelectedTrack();
    // The detector gets the selected track's converted notes plus pitch bounds from the padded
    // note range.
    detectorQueue.setPeriodSource(buildTrackData(sndTrack));
    ClampedRange range = TrackRange.getNoteRange(sndTrack).expand(12); //Octave padded range
    // measure converts each end of the padded range, and setBounds receives the maximum first,
    // then the minimum.
    detectorQueue.setBounds(pitchConverter.measure(range.max),
        pitchConverter.measure(range.min));
  }

  public void onAnalysisResult(Evaluation eResult)
  {
    // process runs before notifyEvaluation, which reads the evaluator's note list score for the
    // watchdog log.
    evaluator.process(eResult, sequencer.getSequencer());
    notifyEvaluation(eResult);
  }

  public void speak(String sampledWord)
  {
    // Nothing plays when the SoundEffects preference is off.
    if (soundEffects)
    {
      narrator.playSound(sampledWord);
    }
  }

  public WaveFilePlayer getRecordingBuffer()
  {

    return recordingBuffer;
  }

  public VideoPlayerLauncher getPlayback()
  {
    return playback;
  }

  public PictureViewer getLibraryIndex()
  {
    return libraryIndex;
  }

  /**
   * Unlike the getters, this returns a new panel on every call.
   */
  public ViewerPanel createHelper()
  {
    return new ViewerPanel(this);
  }

  public AudioPlayerPanel getCacheLoader()
  {
    return cacheLoader;
  }

  public AudioRecorderPanel getCacheFlusher()
  {
    return cacheFlusher;
  }

  public RecorderPanel getCacheWriter()
  {
    return cacheWriter;
  }

  public PitchAnalyzer getPitchConverter()
  {
    return pitchConverter;
  }

  public PitchDetector getDetectorQueue()
  {
    return detectorQueue;
  }

  public NoteProcessor getEvaluator()
  {
    return evaluator;
  }

  public MidiPlayer getSequencer()
  {
    return sequencer;
  }

  public PrintJob getTempoTracker()
  {
    return tempoTracker;
  }

  public EventTrack getRecordedNotes()
  {
    return recordedNotes;
  }

  public AudioCapture getAnalyzer()
  {
    return analyzer;
  }

  public NoteTable getEventStore()
  {
    return eventStore;
  }

  public MicrophoneController getCueTracker()
  {
    return cueTracker;
  }

  public SkinDecorator getMainPanel()
  {
    return mainPanel;
  }

  public CaseInsensitiveSettings getControlState()
  {
    return controlState;
  }

  public PlainSmtpMailer getSongLoader()
  {
    return songLoader;
  }

  public AppPreferences getSettings()
  {
    return settings;
  }

  public LicenseManager getDisplayManager()
  {
    return displayManager;
  }

  public RegistrationController getReportWriter()
  {
    return reportWriter;
  }

  public WaveFileRecorder getWaveRecorder()
  {
    return waveRecorder;
  }

  public OnlineSyncDialog getSyncDialog()
  {
    return ftpLibrary;
  }

  public FXWorkerPool getFtpLibrary()
  {
    return progressTracker;
  }

  public RhythmAnalyzer getScheduler()
  {
    return scheduler;
  }

  public FtpJobManager getFtpCache()
  {
    // The manager is created on the first call and reused after that, with its job files under
    // ppt/ftpCache/ in the bin root.
    if (ftpCache == null)
    {
      try
      {
        ftpCache = new FtpJobManager();

        ftpCache.startJob(AppPaths.resolveFromWorkingDir(AppConstants.FTP_JOB_CONFIG),
            new CredentialCodec(), new UserSettings(settingsFile),
            pathResolver.getBinRootPath() + "ppt/ftpCache/", null);
        ftpCache.setValidateAccounts(true);
        if (AppConstants.DEBUG_LOGGING)
        {
          ftpCache.setLogLevel(1);
        }
      } catch (BusyException ex)
      {
        // If startJob throws BusyException, the message goes to listeners with that manager as its
        // source. The manager is still kept and returned, so later calls do not create a new one.
        notifyMessage(ftpCache, ex.getMessage());
      }
    }
    return ftpCache;
  }

  public EventBroadcaster getPeakMonitor()
  {
    return peakMonitor;
  }

  public SettingsFlags getSettingsFlags()
  {
    return settingsFlags;
  }

  public AppPaths getPathResolver()
  {
    return pathResolver;
  }

  public ProgramState getGraphWindow()
  {
    return graphWindow;
  }

  public PluginEntry getTrackerView()
  {
    return trackerView;
  }

  public HelpTable getTrackerModel()
  {
    return trackerModel;
  }

  public DialogManager getDataCache()
  {
    return dataCache;
  }

  public StandaloneTuner getExportTask()
  {
    return exportTask;
  }

  public MusicWriterLauncher getHistoryLog()
  {
    return historyLog;
  }

  public TempoClock getTempoClock()
  {
    return tempo;
  }

  public void setGraphWindow(ProgramState window)
  {
    graphWindow = window;
  }

  public synchronized void addListenerLogged(SequencerListener control, String requestor)
  {
    // Vector accepts duplicates, so a listener added twice receives every event twice. The
    // requestor name is used only in the trace line printed when the TraceListenerAssignments
    // testing switch is on.
    listeners.addElement(control);
    if (settings.isTestingEnabled("TraceListenerAssignments"))
    {
      System.out.println(
          "Total Crew Listeners = " + listeners.size() + " (" + requestor + ")");
    }
  }

  public synchronized void removeListener(SequencerListener control)
  {
    // Only the first matching entry is removed.
    listeners.removeElement(control);
  }

  public void logMessage(String msg)
  {
    // This is the same as notifyMessage with a null source; both pass an index of -1.
    notifyMessageAt(null, msg, -1);
  }

  public void notifyMessage(Object src, String msg)
  {
    notifyMessageAt(src, msg, -1);
  }

  public void notifyMessageAt(Object src, String msg, int msgIndex)
  {
    SequencerEvent ev = SequencerEvent.newLabeled(this, src, msg, msgIndex);

    // The same event object goes to each listener through onLabel, in the order the listeners were
    // added.
    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onLabel(ev);
    }
  }

  /**
   * The levels come from ControlListener: download progress values, or 50 and 100 for two status
   * codes.
   */
  void notifyAmplitude(float lvl)
  {
    SequencerEvent ev = SequencerEvent.newScale(this, lvl);

    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onVolume(ev);
    }
  }

  private void notifyNote(int id, int vel, int channel, String freqNote, String tabNote)
  {
    SequencerEvent ev =
        SequencerEvent.newDetail(this, id, vel, channel, freqNote, tabNote);

    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onDetail(ev);
    }
  }

  private void notifyAnalysis(Record pdat)
  {
    SequencerEvent ev = SequencerEvent.newPitch(this, pdat);

    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onStart(ev);
    }
  }

  void sendSequencerEvent(int state)
  {
    SequencerEvent ev = SequencerEvent.newNote(this, sequencer, state);

    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onPitch(ev);
    }
  }

  void notifyTick(long timeIndex)
  {
    SequencerEvent ev = SequencerEvent.newTick(this, sequencer, timeIndex);

    // pollPosition calls this for each new tick while the sequencer plays, and listeners receive
    // it through onReset.
    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onReset(ev);
    }
  }

  public void setTempo(float tempo1)
  {
    if (sequencer.getSong() != null)
    {
      sequencer.getSong().setVolume(tempo1);
    }

    SequencerEvent ev = SequencerEvent.newVolume(this, sequencer, tempo1);

    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onMidiEvent(ev);
    }

  }

  public void setVolume(float volume)
  {
    MidiScore song = sequencer.getSong();

    // The volume is applied only when a song is loaded, but listeners are told in either case.
    if (song != null)
    {
      song.setVolume(volume);
    }

    SequencerEvent ev = SequencerEvent.newVolume(this, sequencer, volume);

    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onCount(ev);
    }

  }

  /**
   * RecorderEventListener calls this with a progress, seek, loop or mute type mapped from changes
   * on the recorded track.
   */
  void notifyNoteState(int state)
  {
    SequencerEvent ev = SequencerEvent.newNoteLength(this, recordedNotes, state);

    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onModel(ev);
    }
  }

  void notifyMidiEvent(MidiEvent newEvent)
  {
    // Each changed MIDI event on the recorded track is forwarded to listeners through onScale.
    SequencerEvent ev = SequencerEvent.newMidiEvent(this, recordedNotes, newEvent);

    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onScale(ev);
    }
  }

  public void notifyEvaluation(Evaluation eResult)
  {
    // With the watchdog on, the current grade is logged when the evaluator has a note list, and
    // the diagnostics are dumped before listeners hear of the result.
    if (watchdogEnabled)
    {
      if (evaluator.getNoteList() != null)
      {
        watchdogLog.setInt("***** EVALUATION GRADE", evaluator.getNoteList().score);
      }
      watchdogLog.dump();
    }
    SequencerEvent ev = SequencerEvent.newTrack(this, eResult);

    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onNote(ev);
    }
  }

  final void notifyMode(int modeCode)
  {
    // With the watchdog on, start and flush clear the counters so the next dump covers only the
    // new run; any other code is logged as stopped.
    if (watchdogEnabled)
    {
      System.out.println();
      if (modeCode == MODE_FLUSH)
      {
        System.out.println("**** Analyzers Flushed");
        watchdogLog.reset();
        System.out.println("Watchdog counters reset.");
      } else if (modeCode == MODE_START)
      {
        System.out.println("**** Analyzers Started");
        watchdogLog.reset();
        System.out.println("Watchdog counters reset.");
      } else
      {
        System.out.println("**** Analyzers Stopped");
      }
    }
    SequencerEvent ev = SequencerEvent.newIndex(this, modeCode);

    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onNoteLength(ev);
    }
  }

  public void notifyClosing()
  {
    // Each panel that exists gets the main panel's skin, and the dialog manager is notified,
    // before an empty event goes out through onTick.
    if (cacheLoader != null)
    {
      cacheLoader.applyTheme(mainPanel);
    }

    if (cacheFlusher != null)
    {
      cacheFlusher.applyTheme(mainPanel);
    }
    if (cacheWriter != null)
    {
      cacheWriter.applyTheme(mainPanel);
    }

    if (libraryIndex != null)
    {
      libraryIndex.applyTheme(mainPanel);
    }

    if (trackerView != null)
    {
      trackerView.applyTheme(mainPanel);
    }

    if (dataCache != null)
    {
      dataCache.notifyListeners(mainPanel);
    }

    SequencerEvent ev = SequencerEvent.newEmpty(this);
    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onTick(ev);
    }
  }

  public void notifyDetectStart(EmailMessage msg, int recordType)
  {
    // The start and end variants both arrive through onIndex; start sends a model event and end
    // sends a timed one.
    SequencerEvent ev = SequencerEvent.newModel(this, msg, recordType);

    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onIndex(ev);
    }
  }

  public void notifyDetectEnd(EmailMessage msg, int recordType)
  {
    SequencerEvent ev = SequencerEvent.newTimedModel(this, msg, recordType);

    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onIndex(ev);
    }
  }

  public void notifyAnalyzer(int queueLoad)
  {
    SequencerEvent ev = SequencerEvent.newCount(this, queueLoad);

    for (int i = 0; i < listeners.size(); i++)
    {
      ((SequencerListener) listeners.elementAt(i)).onTrack(ev);
    }
  }

}
