/*
 * Turns a script file into command objects and tells registered ScriptListener observers when the
 * script opens or fails. loadScript reads lines from a ScriptFile and maps each line's keyword to
 * a command class. CONT lines go to the previous command, and the first ScriptTask is remembered;
 * an unknown keyword reports the error to observers and aborts loading with an exception. The
 * constructor wires the Director, WindowPanel and shared context objects. startPlayback starts the
 * view's tasks and the clock, and restart shuts the Director down and sends onOpened.
 * getSourceName and getBasePath need loadScript to have run first.
 */
package app.context;

import java.awt.Frame;
import java.util.Vector;

import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import activity.ActivityParams;
import activity.AskModule;
import activity.AssignmentsCommand;
import activity.BackdropCommand;
import activity.BonusCommand;
import activity.BranchPage;
import activity.CommandBase;
import activity.DelayPage;
import activity.EmailPage;
import activity.ExitPage;
import activity.GlossaryActivity;
import activity.GotoPage;
import activity.GradePage;
import activity.HtmlPage;
import activity.IfPage;
import activity.ImagePage;
import activity.InfoPage;
import activity.LogonStep;
import activity.MicTestActivity;
import activity.MidiFileActivity;
import activity.OpenUrlActivity;
import activity.PickGroupActivity;
import activity.PickScriptActivity;
import activity.PickSeriesActivity;
import activity.PlaylistModule;
import activity.PreferencesTask;
import activity.PrintTask;
import activity.QuestionSetTask;
import activity.QuestionTask;
import activity.RecordTask;
import activity.RegisterTask;
import activity.SaveTask;
import activity.ScriptTask;
import activity.SequenceModule;
import activity.SequencerTask;
import activity.SetVarTask;
import activity.SkinTask;
import activity.SlopeTask;
import activity.SpeakerCommand;
import activity.SpeakerTestCommand;
import activity.StageCommand;
import activity.StopCommand;
import activity.TempoCommand;
import activity.TextModule;
import activity.TimerModule;
import activity.TitleModule;
import activity.ToleranceModule;
import activity.TuneModule;
import activity.UtilitiesModule;
import activity.WeightModule;

import app.Director;
import app.PlaybackController;

import app.dance.GameSession;
import app.dance.SongSelection;

import app.profile.ItemManager;

import app.drill2.Drill3DImportStep;
import app.drill2.Drill3DStep;
import app.drill2.DownloadDrillPlugin;
import drill.DrillNameStep;
import app.drill2.EnhanceActivationPlugin;
import app.drill2.LeaderBoardStep;
import app.drill2.PadTestStep;
import drill.PerformerStep;
import app.drill2.PrintBookStep;
import app.drill2.PrintCoordsStep;
import app.drill2.PrintLeaderStep;
import app.drill2.PrintThumbsStep;
import drill.ProductionStep;
import app.drill2.SetupAccountStep;
import app.drill2.Viewer3DPanel;

import app.ui2.ComponentEvent2;
import app.ui2.ScriptFile;
import app.util.FileUtil;

import window.WindowPanel;

// Reads the commands of a script, one command object per line, and
// notifies its observers when the script is opened or fails.
public class ScriptRunner
  {
  /**
   * Created with this runner; startPlayback resets it, restart shuts it down, and getProduction
   * asks it for a ProductionStep.
   */
  private Director notifier = new Director(this);
  private WindowPanel playback;
  /**
   * Created with this runner and handed out through getScheduler.
   */
  private ComponentEvent2 scheduler = new ComponentEvent2(this);
  
  // Context references
  private PlaybackController view;
  private GameSession project;
  private ItemManager context;
  private Frame frame;
  private ScriptFile reader;

  // The first script command of the file.
  private ScriptTask currentScript;

  // Timing support
  private long startTime = 0;
  
  /**
   * Listeners in the order added. Vector.addElement keeps duplicates, so a listener added twice
   * gets each event twice, and removeObserver drops only the first copy.
   */
  private Vector observers = new Vector();
  /**
   * Set true at the start of loadScript and cleared by abortWithError; loadScript throws after the
   * current line once it is false.
   */
  private boolean running = true;
  
  public ScriptRunner(Frame frame, PlaybackController view, ItemManager context, GameSession project)
    {
    this.view = view;
    // Uses the view argument, so the playback window shares the same controller as the view field.
    this.playback = new WindowPanel(notifier, view);
    this.context = context;
    this.project = project;
    this.frame = frame;
    // Selects the song whose title matches the "Instrument" preference, or "Flute" when that
    // preference is unset; view and project must be non-null or this line throws.
    project.getSongs().selectByTitle(view.getSettings().getPreferenceString("Instrument", "Flute"));
    }
  
  // Return true if there is a package visible at the app level with
  // the package name as the prefix. For example, the string
  // "javax.imageio" will return true if the package
  // javax.imageio.thisthat can be found.
  public static boolean hasPackage(String partialName)
    {
    // Package.getPackages lists only packages already defined by the class loader, so a package
    // whose classes have not been loaded yet gives false.
    Package[] p = Package.getPackages();
    for (int k = 0; k < p.length; k++)
      {
      // A plain prefix test: "javax.image" also matches "javax.imageio", because it does not stop
      // at a dot.
      if (p[k].getName().startsWith(partialName))
        {
        return true;
        }
      }
    return false;
    }

  // Parse the script from the given source line by line, creating a
  // command object for each line. "CONT" lines add to the previous
  // command.
  @SneakyThrows
  public void loadScript(ScriptFile r) 
    {
    // Kept so getSourceName and getBasePath can report the file later.
    reader = r;
    CommandBase lastTask = null;
    // Cleared so that a reload picks its own first ScriptTask instead of keeping one from an
    // earlier file.
    currentScript = null;
    running = true;
    String line = r.firstLine();
    // Counts from 1 for the first line and is used only in the incompatibility exception message.
    int lineNo = 0;
    while (line != null)
      {
      lineNo++;
      ActivityParams params = new ActivityParams(this, line);
      // The keyword tests below run top to bottom and the first match wins. Lines for which
      // isAbsolute is true make no command and leave lastTask unchanged, so a following CONT still
      // goes to the command before them.
      if (params.isAbsolute())
        {
        }
      else if (params.isKey("COPYRIGHT"))
        {
        // Printed to standard output; no command is made, and lastTask is left as it was.
        System.out.println("Copyright: " + params.getMode());
        }
      else if (params.isKey("CONT") && (lastTask != null))
        {
        // A CONT line before any command skips this branch and, unless a later keyword test
        // matches it, ends in the unknown-command error.
        lastTask.configure(params);
        }
      else if (params.isKey(ScriptTask.taskLabel))
        {
        lastTask = new ScriptTask(params);
        // Only the first ScriptTask becomes currentScript. Later ones still replace lastTask, so
        // CONT lines after them configure those later tasks.
        if (currentScript == null)
          {
          currentScript = (ScriptTask)lastTask;
          }
        }
      else if (params.isKey(SlopeTask.taskLabel))
        {
        lastTask = new SlopeTask(params);
        }
      else if (params.isKey(ToleranceModule.TYPE_NAME))
        {
        lastTask = new ToleranceModule(params);
        }
      else if (params.isKey(WeightModule.TYPE_NAME))
        {
        lastTask = new WeightModule(params);
        }
      else if (params.isKey(InfoPage.typeName))
        {
        lastTask = new InfoPage(params);
        }
      else if (params.isKey(HtmlPage.typeName))
        {
        lastTask = new HtmlPage(params);
        }
      else if (params.isKey(TitleModule.TYPE_NAME))
        {
        lastTask = new TitleModule(params);
        }
      else if (params.isKey(TextModule.TYPE_NAME))
        {
        lastTask = new TextModule(params);
        }
      else if (params.isKey(DelayPage.typeName))
        {
        lastTask = new DelayPage(params);
        }
      else if (params.isKey(StopCommand.stopKey))
        {
        lastTask = new StopCommand(params);
        }
      else if (params.isKey(GotoPage.typeName))
        {
        lastTask = new GotoPage(params);
        }
      else if (params.isKey(IfPage.typeName))
        {
        lastTask = new IfPage(params);
        }
      else if (params.isKey(BranchPage.typeName))
        {
        lastTask = new BranchPage(params);
        }
      else if (params.isKey(TimerModule.TYPE_NAME))
        {
        lastTask = new TimerModule(params);
        }
      else if (params.isKey(TempoCommand.tempoKey))
        {
        lastTask = new TempoCommand(params);
        }
      else if (params.isKey(MidiFileActivity.typeName))
        {
        lastTask = new MidiFileActivity(params);
        }
      else if (params.isKey(SequencerTask.taskLabel))
        {
        lastTask = new SequencerTask(params);
        }
      else if (params.isKey(SequenceModule.TYPE_NAME))
        {
        lastTask = new SequenceModule(params);
        }
      else if (params.isKey(RecordTask.taskLabel))
        {
        lastTask = new RecordTask(params);
        }
      else if (params.isKey(GradePage.typeName))
        {
        lastTask = new GradePage(params);
        }
      else if (params.isKey(TuneModule.TYPE_NAME))
        {
        lastTask = new TuneModule(params);
        }
      else if (params.isKey(LogonStep.moduleName))
        {
        lastTask = new LogonStep(params);
        }
      else if (params.isKey(PickSeriesActivity.typeName))
        {
        lastTask = new PickSeriesActivity(params);
        }
      else if (params.isKey(PickGroupActivity.typeName))
        {
        lastTask = new PickGroupActivity(params);
        }
      else if (params.isKey(PickScriptActivity.typeName))
        {
        lastTask = new PickScriptActivity(params);
        }
      else if (params.isKey(PlaylistModule.TYPE_NAME))
        {
        lastTask = new PlaylistModule(params);
        }
      else if (params.isKey(AssignmentsCommand.assignmentsKey))
        {
        lastTask = new AssignmentsCommand(params);
        }
      else if (params.isKey(UtilitiesModule.TYPE_NAME))
        {
        lastTask = new UtilitiesModule(params);
        }
      else if (params.isKey(ExitPage.typeName))
        {
        lastTask = new ExitPage(params);
        }
      else if (params.isKey(StageCommand.stageKey))
        {
        lastTask = new StageCommand(params);
        }
      else if (params.isKey(SpeakerCommand.speakerKey))
        {
        lastTask = new SpeakerCommand(params);
        }
      else if (params.isKey(BackdropCommand.backdropKey))
        {
        lastTask = new BackdropCommand(params);
        }
      else if (params.isKey(AskModule.TYPE_NAME))
        {
        lastTask = new AskModule(params);
        }
      else if (params.isKey(SkinTask.taskLabel))
        {
        lastTask = new SkinTask(params);
        }
      else if (params.isKey(QuestionSetTask.taskLabel))
        {
        lastTask = new QuestionSetTask(params);
        }
      else if (params.isKey(MicTestActivity.typeName))
        {
        lastTask = new MicTestActivity(params);
        }
      else if (params.isKey(SpeakerTestCommand.speakerTestKey))
        {
        lastTask = new SpeakerTestCommand(params);
        }
      else if (params.isKey(GlossaryActivity.typeName))
        {
        lastTask = new GlossaryActivity(params);
        }
      else if (params.isKey(PreferencesTask.taskLabel))
        {
        lastTask = new PreferencesTask(params);
        }
      else if (params.isKey(EmailPage.typeName))
        {
        lastTask = new EmailPage(params);
        }
      else if (params.isKey(SaveTask.taskLabel))
        {
        lastTask = new SaveTask(params);
        }
      else if (params.isKey(ImagePage.typeName))
        {
        lastTask = new ImagePage(params);
        }
      else if (params.isKey(RegisterTask.taskLabel))
        {
        lastTask = new RegisterTask(params);
        }
      else if (params.isKey(SetVarTask.taskLabel))
        {
        lastTask = new SetVarTask(params);
        }
      else if (params.isKey(PrintTask.taskLabel))
        {
        lastTask = new PrintTask(params);
        }
      else if (params.isKey(BonusCommand.bonusKey))
        {
        lastTask = new BonusCommand(params);
        }
      else if (params.isKey(QuestionTask.taskLabel)) 
        {
        lastTask = new QuestionTask(params);
        }
      else if (params.isKey(OpenUrlActivity.typeName)) 
        {
        lastTask = new OpenUrlActivity(params);
        }
      else if (params.isKey(DrillNameStep.TYPE)) 
        {
        lastTask = new DrillNameStep(params);
        }
      else if (params.isKey(Drill3DStep.TYPE)) 
        {
        lastTask = new Drill3DStep(params);
        }
      else if (params.isKey(PerformerStep.TYPE)) 
        {
        lastTask = new PerformerStep(params);
        }
      else if (params.isKey(Viewer3DPanel.VIEW_NAME)) 
        {
        lastTask = new Viewer3DPanel(params);
        }
      else if (params.isKey(DownloadDrillPlugin.DOWNLOAD_KEY)) 
        {
        lastTask = new DownloadDrillPlugin(params);
        }
      else if (params.isKey(LeaderBoardStep.TYPE)) 
        {
        lastTask = new LeaderBoardStep(params);
        }
      else if (params.isKey(PadTestStep.TYPE)) 
        {
        lastTask = new PadTestStep(params);
        }
      else if (params.isKey(SetupAccountStep.TYPE)) 
        {
        lastTask = new SetupAccountStep(params);
        }
      else if (params.isKey(PrintCoordsStep.TYPE)) 
        {
        lastTask = new PrintCoordsStep(params);
        }
      else if (params.isKey(PrintThumbsStep.TYPE)) 
        {
        lastTask = new PrintThumbsStep(params);
        }
      else if (params.isKey(PrintLeaderStep.TYPE)) 
        {
        lastTask = new PrintLeaderStep(params);
        }
      else if (params.isKey(PrintBookStep.TYPE)) 
        {
        lastTask = new PrintBookStep(params);
        }
      else if (params.isKey(EnhanceActivationPlugin.ACTIVATE_KEY)) 
        {
        lastTask = new EnhanceActivationPlugin(params);
        }
      else if (params.isKey(Drill3DImportStep.TYPE)) 
        {
        lastTask = new Drill3DImportStep(params);
        }
      else if (params.isKey(ProductionStep.TYPE)) 
        {
        lastTask = new ProductionStep(params);
        }
      else
        {
        // Report an unknown keyword and throw an exception to stop
        // what we're doing so we don't output a bunch of errors.
        abortWithError("This version of iPAS is not compatible with the script file\n" +
            "titled \"" + (currentScript == null ? r.getPath() : currentScript.getLabel3()) + ".\"\n" +
            "Missing command: " + params.getKey() + "\n" +
            "Click OK to return to the starting menu.");
        // abortWithError has already told the observers and cleared running. This exception stops
        // the loop at once, so later lines add no further errors, and @SneakyThrows lets it leave
        // the method undeclared. The file is named by the first ScriptTask or, before one is seen,
        // by the reader's path. For example, an unknown keyword on the fourth line reports "line
        // #4".
        throw new Exception("Loading an incompatible script. File:" + (currentScript == null ? r.getPath() : currentScript.getFile()) +
           ", line #" + lineNo + ", command:" + params.getKey());
        }
      // The next line is read before running is checked. An abortWithError raised while a command
      // was being built therefore stops loading after that command's line.
      line = r.nextLine();
      if (!running)
        {
        // Reached when something other than the unknown-keyword branch called abortWithError
        // during loading.
        throw new Exception("Error loading script.");
        }
      }
    }

  public PlaybackController getView()
    {
    return view;
    }
  
  public ComponentEvent2 getScheduler()
    {
    return scheduler;
    }
  
  public String getSourceName() 
    {
    // Throws a NullPointerException if loadScript has not run, because reader is still null.
    return reader.getPath();
    }
  
  public ScriptTask getCurrentScript()
    {
    return currentScript;
    }
  
  // The folder that holds the script file.
  public String getBasePath()
    {
    // Depends on getSourceName, so the same loadScript precondition holds.
    return FileUtil.getDirectory(getSourceName());
    }
  
  // The production named by the script's 3D_PRODUCTION command, or null.
  public ProductionStep getProduction()
    {
    // The cast assumes the Director returns either null or a ProductionStep for this class
    // argument.
    return (ProductionStep)notifier.findStepOfClass(ProductionStep.class);
    }
  
  public WindowPanel getPlayback()
    {
    return playback;
    }
  
  public ItemManager getContext()
    {
    return context;
    }
  
  public Director getNotifier()
    {
    return notifier; 
    }
  
  public GameSession getProject()
    {
    return project;
    }
  
  public SongSelection getSettings()
    {
    // The same SongSelection the constructor selected the instrument on.
    return project.getSongs();
    }
  
  public Frame getFrame()
    {
    return frame;
    }
  
  public long getElapsedTime()
    {
    // Returns 0 before startPlayback and after restart. For example, a start at 1000 ms read at
    // 4500 ms gives 3500.
    return startTime == 0 ? 0 : System.currentTimeMillis() - startTime;
    }
  
  public synchronized void startPlayback()
    {
    // Tasks start first. The peak monitor is then told of no list event and given the playback
    // window, then the clock starts, and the Director resets last.
    view.startTasks();
    // The cast chooses the TitleModule overload of notifyListEvent for the null argument.
    view.getPeakMonitor().notifyListEvent((TitleModule)null);
    view.getPeakMonitor().notifyWindow(playback);
    startTime = System.currentTimeMillis();
    notifier.reset();
    }
  
  public void restart(ExitPage stopRequest)
    {
    // Shuts the Director down before observers hear onOpened, then clears the clock so
    // getElapsedTime reads 0 until the next startPlayback.
    notifier.shutdown();
    notifyOpened(stopRequest);
    startTime = 0;
    }
  
  public void notifyOpened(ExitPage page)
    {
    // One event is shared by every listener; its getRunner returns this runner and getScriptData
    // returns the given page.
    ScriptEvent e = ScriptEvent.ofRunner(this, page);
    for (int k = 0; k < observers.size(); k++)
      {
      ((ScriptListener)observers.elementAt(k)).onOpened(e);
      }
    }
  
  public void abortWithError(String text)
    {
    // Cleared before any listener runs, so a listener that reads the runner sees it already
    // stopped. During loadScript this also makes the loop throw after the current line.
    running = false;
    // Every listener receives the same error event; only getError returns a value from it.
    ScriptEvent e = ScriptEvent.ofError(text);
    for (int k = 0; k < observers.size(); k++)
      {
      ((ScriptListener)observers.elementAt(k)).onError(e);
      }
    }
  
  // Shows the message over the window as the main window shows a script's error; the script
  // goes on once it is closed.
  public void showError(String text)
    {
    // showMessageDialog is modal and blocks the calling thread until the user closes it, and frame
    // is used as the dialog's parent.
    JOptionPane.showMessageDialog(frame, "Sorry, there is a problem. \n\n" + text, "iPAS Error", JOptionPane.ERROR_MESSAGE);
    }
  
  public synchronized void addObserver(ScriptListener s)
    {
    // Synchronized on the runner, which is the same lock startPlayback holds.
    observers.addElement(s);
    }

  public synchronized void removeObserver(ScriptListener s)
    {
    // Removes the first entry equal to s; a listener that was never added leaves the list
    // unchanged.
    observers.removeElement(s);
    }
  }
