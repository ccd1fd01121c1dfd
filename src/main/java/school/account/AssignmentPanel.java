/*
 * A Swing panel that shows a student's assignments in a table, checks the student's ID and
 * password against a locally stored roster, and syncs with an online school account through the
 * controller's sync dialog. showFor stores the credentials, registers a listener on the dialog and
 * calls checkAccess. checkAccess either loads the local gradebook or clicks the transmit button to
 * queue a download. onClosed, onWarning and onData react to sync results, and onData reloads the
 * assignments and queues uploads of the student log and attachments. Selecting a row records the
 * lesson path and assignment, and the Start handler checks lock, open, due and grade state before
 * passing the event to the start listener.
 */
package school.account;

import app.lesson.Assignment;
import app.lesson.ErrorEvent;
import app.lesson.Gradebook;
import app.lesson.GradeRecord;
import app.lesson.GradingPolicy;
import app.lesson.LessonDetailDialog;
import app.lesson.LessonScores;
import app.lesson.MonitorListener;
import app.lesson.OnlineSyncDialog;
import app.lesson.PracticeCounter;
import app.lesson.ResultChunk;
import app.lesson.StoredProfile;

import app.util.FileUtil;
import app.util.PrintJob;

import app.widgets.FlatButton;

import app.PlaybackController;

import activity.ActivityParams;

import layout.AlignedFlowLayout;

import com.wildcrest.j2printerworks.J2FlowPrinter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import ui.beans.BookCoverPanel;
import ui.beans.LayeredLabel;

public class AssignmentPanel extends JPanel {

   /**
    * 60 * 60 * 1000 = 3,600,000 ms in an hour, and DAY_MILLIS = 86,400,000 ms, which
    * cleanOldAttachments uses to turn an age into whole days.
    */
   public static long HOUR_MILLIS =   60 * 60 * 1000;
   public static long DAY_MILLIS = 24 * HOUR_MILLIS;
   private static Color BACKGROUND_GRAY = new Color(172,172,172);  

   /**
    * syncAccount resets the dialog's task queue with this value, and onData ignores any event
    * whose source time differs from it.
    */
   public static long INITIAL_CHUNK = 1;

   private PlaybackController controller;
   private String studentId;
   private String password;
   /**
    * Stays null until loadAssignments succeeds, so uploadStudentFiles and selectAssignment check
    * it first; getPolicy and onRowSelected use it without a check.
    */
   private Gradebook gradebook = null;

   private Frame frame;
   private OnlineSyncDialog syncDialog;

   private MonitorListener monitorListener = null;

   private String selectedPath = null;
   private Assignment selectedAssignment = null;

   private ActionListener startListener = null;

   private PrintJob printJob ;

   /**
    * Task IDs returned by addTask in syncAccount; onWarning and onData compare an event's chunk
    * index with them to tell which step the event came from.
    */
   private long rosterTask;
   private long assignmentTask;
   /**
    * Starts at -1 and only gets a real ID once syncAccount has queued its tasks.
    */
   private long teacherDbTask = -1L;

   /**
    * Copied from the course in loadAssignments; updateAssignment accepts late records only when it
    * is true, and confirmOverdue shows a different dialog depending on it.
    */
   private boolean allowLate = true; // default

   /**
    * Captured after buildUi, so it holds the transmit button's initial background; stopBlink
    * restores this exact object and toggleBlink compares against it by reference.
    */
   private Color defaultButtonColor;

   private BorderLayout mainLayout = new BorderLayout();
   private JPanel contentPanel = new JPanel();
   private BorderLayout contentLayout = new BorderLayout();
   private JPanel bottomPanel = new JPanel();
   private Border contentBorder;
   private JScrollPane scrollPane = new JScrollPane();
   private JTable table = new JTable();
   private BorderLayout bottomLayout = new BorderLayout();

   private JPanel headerPanel = new JPanel();
   private BorderLayout headerLayout = new BorderLayout();
   private JPanel footerPanel = new JPanel();

   private JLabel orangeNote = new JLabel();
   private JLabel redNote = new JLabel();
   private LayeredLabel titleLabel = new LayeredLabel();
   private String logTag;

   private JPanel actionPanel = new JPanel();
   private BorderLayout actionLayout = new BorderLayout();
   private FlatButton top10Button = new FlatButton();
   private JPanel leftButtons = new JPanel();
   private FlatButton transmitButton = new FlatButton();
   private AlignedFlowLayout leftLayout = new AlignedFlowLayout();
   private Border bottomBorder;
   private Border panelBorder;

   private JTextArea noteArea = new JTextArea();
   private Border noteBorder;
   private BookCoverPanel startButton = new BookCoverPanel();
   private FlatButton printButton = new FlatButton();
   private JLabel blueNote = new JLabel();

   private JPanel blueRow = new JPanel();
   private JPanel orangeRow = new JPanel();
   private AlignedFlowLayout footerLayout = new AlignedFlowLayout();

   private BorderLayout blueLayout = new BorderLayout();
   private BorderLayout orangeLayout = new BorderLayout();
   private JLabel summaryLabel = new JLabel();
   /**
    * Ticks every 333 ms once startBlink starts it; stopBlink stops it.
    */
   private Timer blinkTimer;

   /**
    * Builds only the widgets; frame, controller, syncDialog and printJob stay unset, so the sync,
    * print and start paths need the three-argument constructor.
    */
   public AssignmentPanel() {
      blinkTimer = new Timer(333,new OwnerActionListener(this));

      // Exceptions from building the UI are printed and swallowed, so the panel is still created,
      // possibly only half laid out.
      try {
         buildUi();
         setBackground(BACKGROUND_GRAY);
      } catch (Exception ex) {
         ex.printStackTrace();
      }// end try-catch
   }// end constructor

   /**
    * Builds the UI first and then takes the sync dialog and print job from the controller;
    * defaultButtonColor is read last so it reflects the button as buildUi left it.
    */
   public AssignmentPanel(Frame frame,PlaybackController controller,String logTag) {
      blinkTimer = new Timer(333,new OwnerActionListener(this));

      try {
         buildUi();
         setBackground(BACKGROUND_GRAY);
      } catch (Exception ex) {
         ex.printStackTrace();
      } // end try-catch

      this.frame = frame;
      this.controller = controller;
      syncDialog = controller.getSyncDialog();
      printJob = controller.getTempoTracker();
      this.logTag = logTag;

      defaultButtonColor = transmitButton.getBackground();
   }// end constructor

   /**
    * Creates the borders, configures each widget, then nests them: title in the header, scroll
    * pane with table and colour legend in the content area, and an action panel with the three
    * buttons on the left, the note area in the centre and the start button on the right.
    */
   private void buildUi() {
      contentBorder = BorderFactory.createEmptyBorder(4, 10, 4, 10);
      bottomBorder = BorderFactory.createEmptyBorder(20, 20, 20, 20);

      Border bevelOutBorder = BorderFactory.createBevelBorder( BevelBorder.RAISED, Color.white, Color.white, new Color(109, 109, 110), new Color(156, 156, 158) );
      Border emptyBorder_b10 = BorderFactory.createEmptyBorder( 10, 10, 10, 10 );
      panelBorder = BorderFactory.createCompoundBorder( bevelOutBorder, emptyBorder_b10 );

      Border etchedBorder = BorderFactory.createEtchedBorder( new Color(3, 3, 3), Color.black );
      noteBorder = BorderFactory.createCompoundBorder(etchedBorder, BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
      transmitButton.setText("Transmit Assignments");
      transmitButton.addActionListener(new FirstOwnerActionListener(this));

      transmitButton.setFocusPainted(false);
      transmitButton.setPreferredSize(new Dimension(150, 30));
      transmitButton.setActionCommand( "" );
      leftButtons.setLayout(leftLayout);
      leftButtons.setOpaque(false);
      this.setLayout(mainLayout);
      contentPanel.setLayout(contentLayout);
      contentPanel.setBorder(contentBorder);
      contentPanel.setOpaque(false);
      scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
      scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      scrollPane.setBorder(BorderFactory.createRaisedBevelBorder());
      bottomPanel.setLayout(bottomLayout);
      headerPanel.setLayout(headerLayout);
      headerPanel.setOpaque(false);
      bottomPanel.setBorder(bottomBorder);
      bottomPanel.setOpaque(false);
      bottomPanel.setPreferredSize(new Dimension(179, 170));
      table.addMouseListener(new OwnerMouseListener(this));
      orangeNote.setFont(new java.awt.Font("Dialog", 1, 11));
      orangeNote.setForeground(Color.yellow);
      orangeNote.setHorizontalAlignment(SwingConstants.LEFT);

      orangeNote.setText("Assignments in orange have not been sent in.");
      footerPanel.setOpaque(false);
      footerPanel.setLayout(footerLayout);
      redNote.setFont(new java.awt.Font("Dialog", 1, 11));
      redNote.setForeground(Color.red);
      redNote.setText("Dates in red are overdue.");
      this.setBackground(new Color(172, 172, 172));
      titleLabel.setFont(new java.awt.Font("Dialog", 0, 24));
      titleLabel.setText("Assignments");
      actionPanel.setLayout(actionLayout);
      // Top 10 and Start begin disabled; onRowSelected enables them once a row is selected.
      top10Button.setEnabled(false);
      top10Button.setText("Top 10 List");
      top10Button.addActionListener(new FourthOwnerActionListener(this));
      actionPanel.setBorder(panelBorder);
      actionPanel.setPreferredSize(new Dimension(155, 130));
      noteArea.setBackground(Color.darkGray);
      noteArea.setForeground(Color.green);
      noteArea.setBorder(noteBorder);
      noteArea.setPreferredSize(new Dimension(21, 21));
      startButton.setBorder(BorderFactory.createEtchedBorder());
      startButton.setBorderPainted(true);
      startButton.setEnabled(false);
      startButton.setFont(new java.awt.Font("Dialog", 1, 12));
      startButton.setMaximumSize(new Dimension(111, 19));
      startButton.setPreferredSize(new Dimension(110, 110));
      startButton.setText("Start >");
      startButton.addActionListener(new SecondOwnerActionListener(this));
      leftLayout.setAlignment(1);
      table.setFont(new java.awt.Font("Dialog", 0, 12));
      table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
      printButton.setActionCommand("Print My Grades");
     
      printButton.setText("Print My Grades");

      printButton.addActionListener(new ThirdOwnerActionListener(this));
      blueNote.setFont(new java.awt.Font("Dialog", 1, 11));
      blueNote.setForeground(Color.blue);
      blueNote.setText("Grades in blue can be redone until the due date.");
      footerLayout.setHgap(0);
      footerLayout.setVgap(0);
      blueRow.setLayout(blueLayout);
      orangeRow.setLayout(orangeLayout);
      orangeRow.setOpaque(false);
      blueRow.setOpaque(false);
      summaryLabel.setFont(new java.awt.Font("Dialog", 1, 11));
      summaryLabel.setText("...");


      headerPanel.add(titleLabel,BorderLayout.NORTH);
      contentPanel.add(scrollPane, java.awt.BorderLayout.CENTER);
      contentPanel.add(footerPanel, java.awt.BorderLayout.SOUTH);
      // The table goes into the scroll pane's viewport; the vertical bar is always shown and the
      // horizontal bar never, so columns are squeezed to fit the width.
      scrollPane.getViewport().add(table, null);
      this.add(headerPanel, java.awt.BorderLayout.NORTH);
      this.add(contentPanel, java.awt.BorderLayout.CENTER);
      this.add(bottomPanel, java.awt.BorderLayout.SOUTH);
      footerPanel.add(orangeRow, null);
      orangeRow.add(orangeNote, java.awt.BorderLayout.WEST);
      orangeRow.add(summaryLabel, java.awt.BorderLayout.EAST);
      footerPanel.add(blueRow, null);
      blueRow.add(blueNote, java.awt.BorderLayout.EAST);
      blueRow.add(redNote, java.awt.BorderLayout.WEST);
      bottomPanel.add(actionPanel, BorderLayout.NORTH);
      actionPanel.add(leftButtons, java.awt.BorderLayout.WEST);
      leftButtons.add(transmitButton, null);
      leftButtons.add(top10Button, null);
      leftButtons.add(printButton, null);
      actionPanel.add(noteArea, java.awt.BorderLayout.CENTER);
      actionPanel.add(startButton, java.awt.BorderLayout.EAST);
   }// end buildUi

   /**
    * Keeps the handler in monitorListener so unregisterListener can remove the same object later.
    */
   private void registerListener() {
      monitorListener = new AccountEventHandler(this);
      syncDialog.addListener(monitorListener);
   }// end registerListener

   /**
    * Return TRUE if student id & password exist in local list.
    * otherwise will prompt to sync and return FALSE.
    */
   public boolean showFor(String studentId,String password) {
      // Credentials must be stored before checkAccess runs, because checkAccess and
      // loadAssignments read studentId and password from the fields.
      setCredentials(studentId, password);
      registerListener();

      // On failure only transmit stays usable, so the student can sync but cannot start or view
      // lists until a later load succeeds.
      if (!checkAccess()) {
         transmitButton.setEnabled(true);
         startButton.setEnabled(false);
         top10Button.setEnabled(false);
         return false;// prevent caller from continuing.
      }// end if

      return true;
   }// end showFor

   /**
    * Removing the listener twice does nothing the second time, because unregisterListener returns
    * once monitorListener is null.
    */
   public synchronized void stop() {
      unregisterListener();
   }// end stop

   /**
    * Set the student id and the password to check against.
    */
   public void setCredentials(String studentId, String password) {
      this.studentId = studentId;
      this.password = password;
   }// end setCredentials

   public void setTitle(String title) {
      titleLabel.setText(title);
   }// end setTitle

   /**
    * Report a successful update and reload the assignments.
    */
   public void onClosed(ErrorEvent arg0) {
      // Stops blinking first so the transmit button is back to its default colour before the modal
      // message appears; the reload is silent, so a failed load here shows no error.
      stopBlink();
      JOptionPane.showMessageDialog(frame, "Your assignment list has been successfully updated.");
      transmitButton.setEnabled(false);
      this.loadAssignments(true);
   }// end onClose

   /**
    * Report why the assignments were not updated.
    */
   public void onWarning(ErrorEvent event) {
      stopBlink();
      String intro = "Your assignments were not updated.\nReason:  ";
      String cause = null;
      // Roster and assignment failures get fixed explanations; a failure from any other task falls
      // back to the event's own cause message.
      if (event.getChunkIndex() == this.rosterTask) {
         cause = "There are currently no class rosters in the online school account.";
      } else if (event.getChunkIndex() == this.assignmentTask) {
         cause = "There are currently no assignments in the online school account for your class.";
      } else {
         cause = event.getCauseMessage();
      }
      JOptionPane.showMessageDialog(frame, intro + cause, "iPAS Online Librarian", JOptionPane.ERROR_MESSAGE);
   }// end onWarning

   public void onData(ErrorEvent event) {
      // Only events from the queue that syncAccount started with INITIAL_CHUNK count, and only the
      // teacher database task, queued last, triggers the work below.
      if (event.getSourceTime() != INITIAL_CHUNK) {
         return;
      }
      if (event.getChunkIndex() == this.teacherDbTask) {
         // Reloading first means the gradebook that uploadStudentFiles saves and uploads holds the
         // newly downloaded data; the upload tasks are appended before the dialog is asked to
         // resume.
         this.loadAssignments(true);
         this.uploadStudentFiles();
         syncDialog.resumeIfNeeded();
      }
   }// end onData

   public void onOpened(ErrorEvent arg0) {
   }// end onOpened

   /**
    * Returns early when nothing is registered, and clears the field afterwards so a second call is
    * a no-op.
    */
   private void unregisterListener() {
      if (monitorListener == null) {
         return;
      }
      syncDialog.removeListener(monitorListener);
      monitorListener = null;
   }// end unregisterListener

   /**
    * Indicate if assignments are available for this student.
    * Otherwise start a transfer from the online school account.
    */
   public boolean checkAccess() {

      // Three checks run in order: a roster profile for the ID, an .asn file for that profile, and
      // a password match. Each failure explains itself, enables transmit and clicks it
      // programmatically to start a sync, then returns false. Only when all three pass are the
      // assignments loaded, with errors shown to the student.
      StoredProfile profile = syncDialog.findStudent(this.studentId);

      if (profile == null) {
         JOptionPane.showMessageDialog(frame, "iPAS will need to connect to the online school account to verify your ID and password.", "iPAS Online Manager", JOptionPane.INFORMATION_MESSAGE);
         transmitButton.setEnabled(true);
         transmitButton.doClick();
         return false;// prevent caller from continuing.
      }// end if

      // Is there an assignment for this student?
      String fileName = syncDialog.getLocalPath() + profile.getFileStem() + ".asn";
      File file = new File(fileName);

      if (!file.exists()) {
         JOptionPane.showMessageDialog(frame, "iPAS will need to connect to the online school account to look for assignments.", "iPAS Online Manager", JOptionPane.INFORMATION_MESSAGE);
         transmitButton.setEnabled(true);
         transmitButton.doClick();
         return false;// prevent caller from continuing.
      }// end if

      if (!profile.checkPassword(this.password)) {
         JOptionPane.showMessageDialog(frame, "Could not match your password on this computer.\niPAS will need to connect to the online school account to verify.", "iPAS Online Manager", JOptionPane.ERROR_MESSAGE);
         // A password mismatch also clears the dialog's stored data before syncing, so the next
         // check uses freshly downloaded roster data.
         syncDialog.clearAll();
         transmitButton.setEnabled(true);
         transmitButton.doClick();
         return false;// prevent caller from continuing.
      }// end if

      return loadAssignments(false);
   }// end checkAccess

   /**
    * Load the Gradebook, merge the Assignments, and attach to table.
    */
   private boolean loadAssignments(boolean silent) {
      try {
         // Profile and password are checked again and failures are thrown, so they reach the same
         // catch and message as load errors.
         StoredProfile profile = syncDialog.findStudent(this.studentId);
         if (profile == null) {
            throw (new Exception("Did not find  a student with the iPAS Student ID " + this.studentId + " on the class roster."));
         }
         if (!profile.checkPassword(password)) {
            throw (new Exception("Incorrect password for " + profile.getName() + " (ID#" + profile.getNumber() + ")"));
         }// end if
         // Load and bind the data.
         syncDialog.getTopTenLists().scanLessons();

         // The field is replaced before binding, so an exception in a later step leaves this new
         // gradebook in place even though the method returns false.
         this.gradebook = Gradebook.loadGradebook(syncDialog.getLocalPath(), profile, this.logTag);
         gradebook.applyLookup(syncDialog.getTopTenLists());
         gradebook.setMode(Gradebook.MODE_EDIT);
         gradebook.bind(table, syncDialog, null);
         top10Button.setVisible(this.gradebook.isEditable());

         this.allowLate = this.gradebook.getCourse().allowLate;

         // Grades found in the assessments folder are applied before sorting; if any were
         // accepted, the note asks the student to turn them in and the transmit button starts
         // blinking.
         if (this.applyAccountEntries()) {
            this.noteArea.setText("There are grades in your assignment\nsheet that have not been turned in.\n\n" +
                    "Click the flashing RED button\nto turn in your grades.");
            this.startBlink();
         }// endif

         summaryLabel.setText("Your " + this.gradebook.getCourse().gradeText());

         this.gradebook.sortRows();
         
      } catch (Exception e) {
         // When silent is true, as in onClosed and onData, a failure is reported only through the
         // false result.
         if (!silent) {
            JOptionPane.showMessageDialog(frame, "There was a problem displaying assignments.\n" + e.getMessage(), "iPAS Online Manager", JOptionPane.ERROR_MESSAGE);
         }
         return false;
      }// end try-catch

      return true;
   }// end loadAssignments

   /**
    * Apply the grades from a record to the assignment.
    */
   private boolean updateAssignment(GradeRecord record)
   {
      // Records are rejected for an unknown assignment number, a locked assignment, a time before
      // the assignment opened, or an invalid record. The remaining cases are decided below from
      // the graded, hidden, late and extension flags.
      Assignment assignment = gradebook.findByNumber(record.getNumber());
      if (assignment == null) {
         return false;
      }

      // is this assignment finished for good?
      if (assignment.isLocked()) {
         return false;
      }

      if (assignment.getOpenTime() > record.getTime()) {
         return false;
      }

      // is this record valid?
      if (!record.isValid()) {
         return false;// bad record
      }

      boolean lateFlag = (record.getTime() > assignment.getDueTime());
      boolean alreadyGraded = assignment.isGraded();
      boolean alreadyHidden = assignment.isHidden();
      boolean hasExtended = assignment.hasExtension();
      // Because an already graded assignment is never a first grade, isUpdate reduces to
      // isImprovement whenever the assignment is graded.
      boolean isImprovement = (record.getScore() > assignment.getGradeValue());
      boolean isFirstGrade = !alreadyGraded;

      // a first grade or a better score
      boolean isUpdate = (isFirstGrade || isImprovement);

      boolean acceptable = false;
      // Any ungraded assignment, hidden or not, accepts an on-time record, and accepts a late one
      // only when allowLate is set.
      if (!alreadyGraded  &&  !alreadyHidden  &&  !lateFlag) {
         acceptable = true;
      }
      if (!alreadyGraded  &&  !alreadyHidden  &&  lateFlag && this.allowLate) {
         acceptable = true;
      }
      if (!alreadyGraded  &&  alreadyHidden  &&  !lateFlag) {
         acceptable = true;
      }
      if (!alreadyGraded  &&  alreadyHidden  &&  lateFlag && this.allowLate) {
         acceptable = true;
      }

      // A graded, visible assignment accepts only an on-time improvement with an extension. For
      // example, a grade of 80 with an extension and a record of 90 before the due time is
      // applied, but the same record after the due time is rejected whatever allowLate says.
      if (alreadyGraded && !alreadyHidden && !lateFlag && hasExtended && isUpdate) {
         acceptable = true;
      }
      // A graded, hidden assignment accepts any on-time improvement, extension or not.
      if (alreadyGraded && alreadyHidden && !lateFlag && isUpdate) {
         acceptable = true;
      }
      if (acceptable) {
         assignment.applyRecord(record);
      }// end if
      return acceptable;
   }// end updateAssignment

   /**
    * Copy a take's file from the assessments folder into the attachments folder.
    */
   private void copyAttachment(String fileName)
   {
      // A null name, as the audio or image getter may return, is skipped without touching the
      // folder.
      if (fileName == null) {
         return;
      }
      String localPathName = this.syncDialog.getLocalPath() + "attachments/";
      File file = new File(localPathName);
      file.mkdirs();

      // For a name "1f.wav" this tries <assessments>1f.wav, then <assessments>$1f.wav, both copied
      // to <local>attachments/1f.wav.
      String sourcePathName = this.controller.getPathResolver().getAssessmentsDir() + fileName;
      String sourcePathNameButtonName = this.controller.getPathResolver().getAssessmentsDir() + "$" + fileName;
      String destPathName = this.syncDialog.getLocalPath() + "attachments/" + fileName;
      // The plain name is tried first, and a "$"-prefixed name in that folder only if that copy
      // fails. The folder is created beforehand; mkdirs returning false for an existing folder is
      // ignored.
      if (!FileUtil.copyFile(sourcePathName, destPathName)) {
         FileUtil.copyFile(sourcePathNameButtonName, destPathName);
      }
   }// end copyAttachment

   /**
    * Copy the recording and image of each modified assignment, then remove old attachments.
    */
   private void copyAttachments()
   {
      // Only modified assignments have their recording and image copied, and then the whole
      // attachments folder is pruned, including files just copied whose name stamp is over ten
      // days old.
      for (int k = 0; k < this.gradebook.getRowCount(); ++k) {
         Assignment assignment = this.gradebook.getAssignment(k);

         if (assignment.isModified()) {
            copyAttachment(assignment.getAudioFileName(this.gradebook.getName()));
            copyAttachment(assignment.getImageFileName(this.gradebook.getName()));
         }// end if
      }// end for k

      cleanOldAttachments();
   }// end copyAttachments

   /**
    * Return the binary stamp represented by the hex characters up to the extension
    * of the parameter file name.
    */
   public static long parseStamp(String fileName)
   {
      // Reads the name up to its first '.' as a hexadecimal number: "1f.wav" gives 31 and "a.b.c"
      // gives 10. A name with no dot, a non-hex part or a value out of long range gives 0.
      long stamp = 0L;
      int k = fileName.indexOf('.');
      if (k != -1) {
         String numToken = fileName.substring(0, k);
         try {
            stamp = Long.parseLong(numToken, 16);
         } catch (NumberFormatException ex) {
         }
      }// end if

      return stamp;
   }// end parseStamp

   /**
    * Delete attachments whose stamp is more than 10 days old.
    */
   private void cleanOldAttachments()
   {
      // listFiles returns null when the folder is missing or cannot be read, and an empty folder
      // has nothing to prune.
      File[] files = (new File(this.syncDialog.getLocalPath() + "attachments/")).listFiles();

      if (files == null) {
         return;
      }
      if (files.length == 0) {
         return;
      }

      for (int k = 0; k < files.length; ++k) {
         long stamp = parseStamp(files[k].getName());
         // Whole days come from truncating division: a stamp 11.5 days old gives 11 and is
         // deleted, while one 10.9 days old gives 10 and is kept. A stamp of 0 from an unparsable
         // name gives an age of decades, so such files are deleted, and a future stamp gives a
         // negative age, so they are kept.
         long age = System.currentTimeMillis() - stamp;
         long nDays = new Long(age / DAY_MILLIS).intValue();

         if (nDays > 10) {
            files[k].delete();
         }
      }// end for k


   }// end cleanOldAttachments

   /**
    * Check for any waiting grades and apply them.
    */
   private boolean applyAccountEntries()
   {
      // Every entry that AccountFileIndex finds in the assessments folder for this gradebook is
      // offered to updateAssignment. The table is told to refresh only when at least one record
      // was accepted.
      boolean teacherGraded = false;

      try {
         AccountFileIndex accountIndex = new AccountFileIndex(this.controller.getPathResolver().getAssessmentsDir(), this.gradebook);
         int count = accountIndex.entryCount();

         for (int k = 0; k < count; ++k) {
            boolean success = this.updateAssignment(accountIndex.entryAt(k).getFile());

            if (success) {
               teacherGraded = true;
            }
         }// end for k

         if (teacherGraded) {
            this.gradebook.fireTableDataChanged();
         }// end if
      } catch (Exception ex) {
         ex.printStackTrace();
      }// end catch

      return teacherGraded;
   }// end applyAccountEntries

   /**
    * Upload the current student file.
    */
   private void uploadStudentFiles()
   {
      // Without a loaded gradebook there is nothing to save or upload.
      if (this.gradebook == null) {
         return;
      }

      // Save the local copy, so always have the latest.
      String logName = (new String(this.gradebook.getName() + "." + this.logTag + ".log")).toLowerCase();
      String logPath = this.syncDialog.getLocalPath() + logName;
      String tmpPath = logPath + ".tmp";

      try {
         // Saving goes to a .tmp file first, so a failed save leaves the previous log untouched
         // and skips all uploads.
         this.gradebook.save(tmpPath);
      } catch (Exception ex) {
         JOptionPane.showMessageDialog(this.frame, "Problem creating student log.");
         ex.printStackTrace();
         return;
      }// end try-catch

      boolean success = FileUtil.moveFile(tmpPath, logPath);

      // If the temp file cannot be moved into place, it is uploaded directly and a rename task is
      // queued after it, so the temp file must stay until the dialog runs those tasks.
      if (!success) {
         this.syncDialog.addTask(ResultChunk.storeFile(tmpPath, logName, true, true, "Uploading student log."));
         this.syncDialog.addTask(ResultChunk.renameFile(tmpPath, logPath, "Saving a copy."));
      } else {
         this.syncDialog.addTask(ResultChunk.storeFile(logPath, logName, true, false, "Uploading student log."));
         (new java.io.File(tmpPath)).delete();
      }// end if

      String attachPath = this.syncDialog.getLocalPath() + "attachments/";

      // Attachments are copied and old ones pruned before the folder is listed, so the queued
      // uploads cover exactly what remains, with progress text such as "3 of 7".
      this.copyAttachments();

      String[] attachments = FileUtil.listFileNames(attachPath);
      for (int k = 0; k < attachments.length; ++k) {
         this.syncDialog.addTask(ResultChunk.storeFile(attachPath + attachments[k], attachments[k], false, true, "Uploading recordings and graphs. " + (k + 1) + " of " + attachments.length));
      }   // end for k

   }// end uploadStudentFiles

   /**
    * Download roster info and practice topics using the sync dialog.
    */
   void syncAccount(ActionEvent event)
   {
      // Resetting with INITIAL_CHUNK is what lets onData's source-time filter match events from
      // this queue. Tasks are added in the order they are meant to run, and offline mode leaves
      // out the root, system-settings and account-settings steps.
      this.syncDialog.setLicenseCheck(false);
      this.syncDialog.resetTasks(INITIAL_CHUNK);// clear
      
      if(!syncDialog.isOffline()) {
	      this.syncDialog.addTask(ResultChunk.createRoot("Accessing iPAS Online."));
	      this.syncDialog.addTask(ResultChunk.downloadSystemSettings(this.syncDialog.getLocalPath()));
      }
      this.syncDialog.addTask(ResultChunk.createChild("Opening the online school account."));
      if(!syncDialog.isOffline()) {
	      this.syncDialog.addTask(ResultChunk.downloadAccountSettings(this.syncDialog.getLocalPath()));
      }
      this.syncDialog.addTask(ResultChunk.checkExisting(true,true,"students.lst","There is currently nothing in the online school account."));
      // The roster, assignment and teacher database task IDs are kept so that onWarning and onData
      // can tell which step an event came from.
      this.rosterTask = this.syncDialog.addTask(ResultChunk.downloadRoster(this.syncDialog.getLocalPath()));
      this.assignmentTask = this.syncDialog.addTask(ResultChunk.downloadAssignments(this.syncDialog.getLocalPath(), this.studentId, this.password));
      this.syncDialog.addTask(ResultChunk.downloadAnnouncements(this.syncDialog.getLocalPath(), this.studentId, this.password));
      this.syncDialog.addTask(ResultChunk.downloadLessons(this.syncDialog.getLocalPath()));
      this.teacherDbTask = this.syncDialog.addTask(ResultChunk.forCode("Updating teacher databases."));
      this.syncDialog.display();
   }// end syncAccount

   /**
    * Return the Description segment from this lesson file.
    */
   private String readDescription(String path)
   {
      // A null path or a missing file gives the same not-found text. Otherwise each line is parsed
      // as ActivityParams, and the mode text of consecutive CONT lines is collected, one per line.
      if (path == null) {
         return ("This lesson was not found\nin your installation of iPAS.");
      }

      if (!(new File(path)).exists()) {
         return ("This lesson was not found\nin your installation of iPAS.");
      }
      try {
         BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
         StringBuffer sb = new StringBuffer();
         String rec;

         while ((rec = br.readLine()) != null) {
            ActivityParams frag = new ActivityParams(null, rec);

            if (frag.isKey("CONT")) {
               sb.append(frag.getMode());
               sb.append('\n');
            } else if (sb.length() > 0) {
               br.close();
               return (sb.toString());
            } // end if
         }// end while

         br.close();
      } catch (Exception ex) {
         return (null);
      }// end try

      return (null);
   }// end readDescription

   /**
    * Enable the start button.
    * Show the description.
    */
   void onRowSelected(MouseEvent e) {
      // A double click starts the lesson only if Start is already enabled. The first click of the
      // pair has already run this method, so the selection is set by then.
      if (e != null) {
         if (e.getClickCount() == 2) {
            if (this.startButton.isEnabled()) {
               this.startButton.doClick();
            }
         }// end if
      }// end if

      int row = this.table.getSelectedRow();

      // With no row selected, both buttons are disabled and the selection fields are cleared, so
      // onStart and onShowCounter return early.
      if (row == -1) {
         startButton.setEnabled(false);
         top10Button.setEnabled(false);
         this.selectedPath = null;
         this.selectedAssignment = null;
         return;
      }// end if

      // The selected table row is used directly as the gradebook's row index, and the lesson is
      // found by the assignment's ID; an unknown lesson leaves the path null and shows the
      // not-found description.
      Assignment assignment = this.gradebook.getAssignment(row);
      long uniqueCode = assignment.getId();
      LessonScores topList = syncDialog.getTopTenLists().findById(uniqueCode);
      String path = (topList == null) ? null : topList.path;

      this.selectedPath = path;
      this.selectedAssignment = assignment;

         // add description to edit area
      String description = readDescription(path);
      this.noteArea.setText(description);
      startButton.setEnabled(true);

      // The Top 10 button is enabled only when the lesson has a list that holds scores.
      if (topList == null) {
         top10Button.setEnabled(false);
      } else if (!topList.hasScores()) {
         top10Button.setEnabled(false);
      } else {
         top10Button.setEnabled(true);
      }// end if
   }// end onRowSelected

   /**
    * Return file path of the selected lesson.
    */
   public String getSelectedPath() {
      return (this.selectedPath);
   }// end selectedPath

   /**
    * Return the assignment data, if any is selected.
    */
   public Assignment getSelectedAssignment() {
      return (this.selectedAssignment);
   }// end getSelectedAssignment

   /**
    * Color the heading text.
    */
   public void setTitleColor(Color color) {
      this.titleLabel.setForeground(color);
   }// end setTitleColor

   /**
    * Delegate starting to this listener.
    */
   public void setStartListener(ActionListener listener) {
      this.startListener = listener;
   }// end start listener

   /**
    * Show a note in edit area.
    */
   public void showNote(String note) {
      // Any note shown this way also makes the transmit button blink.
      this.noteArea.setText(note);
      this.startBlink();
   }// end showNote

    /**
     * Flash the transmit button to attract the student's attention.
     */
    public void startBlink()
    {
       // The button is enabled so the student can click it while it blinks.
       this.transmitButton.setEnabled(true);
       this.blinkTimer.start();
    }// end startBlink

    private void stopBlink()
    {
       this.blinkTimer.stop();
       this.transmitButton.setBackground(this.defaultButtonColor );
    }// end stopBlink

    final void toggleBlink()
    {
       // Reference comparison works because stopBlink and this method only ever set the exact
       // defaultButtonColor object or Color.red.
       if (this.transmitButton.getBackground() == this.defaultButtonColor ) {
          this.transmitButton.setBackground(Color.red);
       } else {
          this.transmitButton.setBackground(this.defaultButtonColor );
       }// end if
    }// end toggleBlink

    void onShowCounter(ActionEvent e)
    {
       // The counter dialog gets whatever findById returns, which may be null for a lesson not
       // installed.
       if (this.selectedAssignment == null) {
          return;
       }

       long uniqueCode = this.selectedAssignment.getId();
       LessonScores topList = syncDialog.getTopTenLists().findById(uniqueCode);
       (new PracticeCounter(frame, topList)).setVisible(true);
    }// end onShowCounter

    /**
     * When late work is allowed, the student is only informed and 0 (JOptionPane.YES_OPTION) is
     * returned, so the start goes ahead. Otherwise the student chooses, and closing the dialog
     * returns CLOSED_OPTION, which does not start.
     */
    private int confirmOverdue(String lessonName)
    {
       int answer = 0;

       if (this.allowLate) {
          JOptionPane.showMessageDialog(this.frame, lessonName + '\n' + '\n' + "This assignment is past due.\n" + "The lesson can be done, but it will be marked overdue.\n",
                                        "iPAS Online Manager", JOptionPane.ERROR_MESSAGE);
          answer = 0;
       } else {
          answer = JOptionPane.showConfirmDialog(this.frame, lessonName + '\n' +
                                                 '\n' +
                                                 "This assignment past due.\n" +
                                                 "The lesson can be practiced, but can not be turned in again for a better grade.\n" +
                                                 "Do you want to start the lesson?", "iPAS Online Manager", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
       }// end if

       return (answer);
    }// end confirmOverdue

    private int confirmFinalGrade(String lessonName)
    {
       int answer = JOptionPane.showConfirmDialog(this.frame, lessonName + '\n' +
                                                  '\n' +
                                                  "This assignment grade has already been turned in and can not be redone.\n" +
                                                  "The lesson can be practiced, but can not be turned in again for a better a grade.\n" +
                                                  "Do you want to start the lesson?", "iPAS Online Manager", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
       return (answer);
    }// end confirmFinalGrade

    private int confirmTooLate(String lessonName)
    {
       int answer = JOptionPane.showConfirmDialog(this.frame, lessonName + '\n' +
                                                  '\n' +
                                                  "This assignment grade has already been turned in and it is too late to redo.\n" +
                                                  "The lesson can be practiced, but can not be turned in again for a better grade.\n" +
                                                  "Do you want to start the lesson?", "iPAS Online Manager", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
       return (answer);
    }// end confirmTooLate

    /**
     * Perform some checks before passing on to start listener.
     */
    void onStart(ActionEvent e)
    {
       // answer starts at 0, equal to YES_OPTION, so a state that matches none of the checks
       // starts without a prompt. These are ungraded and on time, graded and on time with an
       // extension, and graded, hidden and on time: the cases where updateAssignment can still
       // accept a record.
       if (this.selectedAssignment == null) {
          return;
       }

       long uniqueCode = this.selectedAssignment.getId();
       LessonScores topList = syncDialog.getTopTenLists().findById(uniqueCode);

       if (topList == null) {
          JOptionPane.showMessageDialog(this.frame, "This assignment cannot be started because the lesson was not found on your computer.", "iPAS Online Manager", JOptionPane.ERROR_MESSAGE);
          return;
       }

       String lessonName = topList.lessonName;
       int answer = 0;

       // A locked assignment can still be practised after confirmation; an assignment that is not
       // yet open cannot be started at all.
       if (this.selectedAssignment.isLocked()) {
          answer = JOptionPane.showConfirmDialog(this.frame, lessonName + '\n' +
                                                 '\n' +
                                                 "This assignment grade has been locked by the teacher.\n" +
                                                 "The lesson can be practiced, but can not be turned in for a grade.\n" +
                                                 "Do you want to start the lesson?", "iPAS Online Manager", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
       } else if (this.selectedAssignment.isNotYetOpen()) {
          JOptionPane.showMessageDialog(this.frame, "It is not time to do this assignment.\nIt will be assigned on " + this.selectedAssignment.formatOpenDate() + ".", "iPAS Online Manager",
                              JOptionPane.ERROR_MESSAGE);
          return;
       } else {
          boolean taskGraded = this.selectedAssignment.isGraded();
          boolean isLate = this.selectedAssignment.isOverdue();
          boolean taskHidden = this.selectedAssignment.isHidden();
          boolean hasExtended = this.selectedAssignment.hasExtension();

          // The five conditions below are mutually exclusive, so at most one dialog is shown.
          if (!taskGraded && !taskHidden && isLate) {
             answer = this.confirmOverdue(lessonName); // not graded
          }

          if (!taskGraded && taskHidden && isLate) {
             answer = this.confirmOverdue(lessonName); // not graded
          }

          if (taskGraded && !taskHidden && !isLate && !hasExtended) {
             answer = this.confirmFinalGrade(lessonName);
          }

          if (taskGraded && !taskHidden && isLate) {
             answer = this.confirmFinalGrade(lessonName);
          }

          if (taskGraded && taskHidden && isLate) {
             answer = this.confirmTooLate(lessonName);
          }
       }// end if

       // setStartListener must have been called before a start gets this far, because the event is
       // passed on without a check.
       if (answer == JOptionPane.YES_OPTION) {
          this.startListener.actionPerformed(e);
       }// end if
    }// end onStart

   void onPrint(ActionEvent event) {
    // Printing needs a roster profile for the student's name; without one, a message is shown and
    // nothing is printed.
    StoredProfile profile = syncDialog.findStudent(this.studentId);

    if (profile == null) {
        JOptionPane.showMessageDialog(frame, "Your Student ID is not found in the Student Roster.", "IPas Librarian", JOptionPane.INFORMATION_MESSAGE);
      return;
    }

    try {

       // Each print starts a new job with a serif header holding the title and today's date in the
       // medium date format, and adds the gradebook's flow printer as the single pageable shown in
       // preview at scale 1.0.
       this.printJob.newJob("iPAS Student Report");
       this.printJob.setHeaderFont(new Font("Serif", Font.PLAIN, 14));
       this.printJob.setLeftHeader(" iPAS Student Report");
       DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
       this.printJob.setRightHeader(formatter.format(new Date(System.currentTimeMillis())));
       J2FlowPrinter flowPrinter = LessonDetailDialog.createFlowPrinter(this.gradebook,profile.getName(),null);
       this.printJob.setPreviewScale(1.0D);
       this.printJob.addPageable(flowPrinter);
       this.printJob.showPreview(this.frame);
    } catch (Exception ex) {
     }
  }// end onPrint

     public GradingPolicy getPolicy() {
		// Returns the course of the loaded gradebook, so it needs a successful loadAssignments
		// first.
		return (this.gradebook.getCourse());    	 
     }// end getPolicy
     
	public void selectAssignment(long id) {
     // Does nothing without a gradebook or when the ID is not in it; changeSelection with both
     // flags false replaces any selection with this single row.
     if (this.gradebook == null) { return; }
     int row = this.gradebook.indexOfAssignment(id);
     if (row != -1) {
         this.table.changeSelection(row,0,false,false);
         // Passing null skips the double-click branch, so selecting a row from code never starts a
         // lesson.
         onRowSelected((MouseEvent)null);
     }
	}// end selectAssignment

 }// end class
