/*
 * Lists the recordings in the assessments directory that belong to the selected profile, newest
 * first, and shows the stored assessment text and image for the selected one. Each row is played
 * through the shared recording buffer, and it can be kept, by renaming its files with a "$"
 * prefix, or deleted. The constructor builds the widgets, loads the list and subscribes to player
 * state. From then on, selection changes drive updateButtonStates, and player events toggle Play
 * and Stop. recordingNames must stay index-aligned with the list rows, because every file path is
 * built from the selected index.
 */
package app.ui3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;

import app.PlaybackController;
import app.SkinDecorator;
import R.PlayerEvent;
import R.WaveFilePlayer;
import app.context.ScriptRunner;
import layout.AlignedFlowLayout;
import app.profile.ItemManager;
import app.profile.Profile;
import app.ui2.Evaluation;
import app.util.FileUtil;
import app.util.WindowUtils;
import app.widgets.FlatButton;
import ipas.AppConstants;
import ui.beans.LayeredLabel;

/**
 * Panel which represents a list of recordings. The panel allows deletion,
 * playback, and browsing through the list.
 */
public class RecordingListPanel extends JPanel {
  /**
   * Source of the recording buffer, path resolver, control state, sound cues and logging; it is
   * read from the runner in the constructor, before anything else uses it.
   */
  private PlaybackController app;
  /**
   * File base names, sorted in descending order; entry i is the name behind list row i, and
   * filePath appends "." plus an extension to it.
   */
  String[] recordingNames;

  /**
   * Owner frame for the delete confirmation dialog and for image loading.
   */
  private Frame frame;
  /**
   * Its selected Profile decides which file suffix loadRecordings accepts.
   */
  private ItemManager recordings;
  /**
   * Stays true until restoreSelection has applied the first selection, so updateButtonStates plays
   * no click sound for that automatic selection.
   */
  private boolean initializing = true;
  private BorderLayout mainLayout = new BorderLayout();
  private JPanel listPanel = new JPanel();
  private JPanel detailsPanel = new JPanel();
  private JPanel headerPanel = new JPanel();
  private LayeredLabel titleLabel = new LayeredLabel();
  private BorderLayout listLayout = new BorderLayout();
  private BorderLayout detailsLayout = new BorderLayout();
  private JScrollPane listScroll = new JScrollPane();
  private JList recordingList = new JList();
  private JPanel westPanel = new JPanel();
  private JPanel eastPanel = new JPanel();
  private Border etchedBorder;
  private Border paddedBorder;
  private JPanel assessmentPanel = new JPanel();
  private JTextArea assessmentText = new JTextArea();
  private BorderLayout assessmentLayout = new BorderLayout();
  private Border assessmentBorder;
  private JPanel gradePanel = new JPanel();
  private JPanel imagePanel = new JPanel();
  private JScrollPane imageScroll = new JScrollPane();
  private JLabel imageLabel = new JLabel();
  private BorderLayout imageLayout = new BorderLayout();
  private Border imageBorder;
  private JPanel controlsPanel = new JPanel();
  private JPanel spacerPanel = new JPanel();
  private JPanel playbackButtons = new JPanel();
  private BorderLayout controlsLayout = new BorderLayout();
  private JSlider volumeSlider = new JSlider();
  private AlignedFlowLayout playbackLayout = new AlignedFlowLayout();
  private JPanel actionButtons = new JPanel();
  private BorderLayout eastLayout = new BorderLayout();
  private AlignedFlowLayout actionLayout = new AlignedFlowLayout();
  private FlatButton extraButton1 = new FlatButton();
  private FlatButton extraButton2 = new FlatButton();
  private FlatButton deleteButton = new FlatButton();
  private FlatButton keepButton = new FlatButton();
  private JPanel spacer = new JPanel();
  private FlatButton playButton = new FlatButton();
  private FlatButton stopButton = new FlatButton();
  private Border controlsBorder;
  private JTextArea deleteNote = new JTextArea();
  private BorderLayout gradeLayout = new BorderLayout();
  private Border gradeBorder;
  private FlatButton extraButton3 = new FlatButton();

  /**
   * Constructs a RecordingListPanel with a given title and runner.
   *
   * @param panelTitle title for the panel
   * @param scriptRunner associated runner
   */
  public RecordingListPanel(String panelTitle, ScriptRunner scriptRunner) {
    // Any exception is printed and swallowed, so a failure part-way leaves a partly built panel;
    // app and recordings must be set before loadRecordings and registerStateListener, which both
    // use them.
    try {
      initComponents();
      frame = scriptRunner.getFrame();
      app = scriptRunner.getView();
      recordings = scriptRunner.getContext();
      // An empty title keeps the "Pick a Recording" text set in initComponents.
      if (panelTitle.length() > 0) {
        titleLabel.setText(panelTitle);
      }
      // extraButton2 and extraButton1 stay hidden until setExtraButtons gives them a label and
      // command.
      extraButton2.setVisible(false);
      extraButton1.setVisible(false);
      extraButton1.setVisible(false);
      deleteNote.setVisible(false);
      // Stop becomes enabled only when onPlaybackState reports that playback has started.
      stopButton.setEnabled(false);
      loadRecordings();
      registerStateListener();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void initComponents() {
    etchedBorder = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(new Color(3, 3, 3), Color.black), BorderFactory.createEmptyBorder(5, 5, 5, 5));
    paddedBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    assessmentBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(99, 99, 99), new Color(142, 142, 142)), BorderFactory.createEmptyBorder(0, 5, 5, 5));
    imageBorder = BorderFactory.createEmptyBorder(10, 0, 0, 0);
    controlsBorder = BorderFactory.createEmptyBorder(0, 10, 0, 0);
    gradeBorder = BorderFactory.createEmptyBorder(0, 0, 0, 5);
    setLayout(mainLayout);
    titleLabel.setText("Pick a Recording");
    titleLabel.setFont(new Font("Dialog", Font.PLAIN, 24));
    listPanel.setLayout(listLayout);
    detailsPanel.setLayout(detailsLayout);
    detailsPanel.setBorder(paddedBorder);
    detailsPanel.setOpaque(false);
    detailsPanel.setPreferredSize(new Dimension(179, 245));
    // Selection events start arriving once loadRecordings sets list data, and every non-adjusting
    // change runs updateButtonStates.
    recordingList.addListSelectionListener(new RecordingSelectionListener(this));
    westPanel.setOpaque(false);
    westPanel.setPreferredSize(new Dimension(50, 10));
    eastPanel.setOpaque(false);
    eastPanel.setPreferredSize(new Dimension(125, 10));
    eastPanel.setLayout(eastLayout);
    listScroll.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    listScroll.setAutoscrolls(true);
    listScroll.setBorder(BorderFactory.createRaisedBevelBorder());
    listScroll.setPreferredSize(new Dimension(25, 25));
    setBackground(AppConstants.BACKGROUND_COLOR);
    headerPanel.setOpaque(false);
    listPanel.setOpaque(false);
    recordingList.setBackground(Color.lightGray);
    recordingList.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
    recordingList.setBorder(BorderFactory.createLoweredBevelBorder());
    recordingList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    recordingList.addMouseListener(new RecordingMouseAdapter(this));
    recordingList.addKeyListener(new RecordingKeyAdapter(this));
    assessmentText.setBackground(Color.darkGray);
    assessmentText.setForeground(Color.green);
    assessmentText.setBorder(etchedBorder);
    assessmentText.setPreferredSize(new Dimension(21, 21));
    assessmentText.setEditable(false);
    assessmentText.setLineWrap(true);
    assessmentText.setWrapStyleWord(true);
    assessmentPanel.setLayout(assessmentLayout);
    assessmentPanel.setBorder(assessmentBorder);
    gradePanel.setLayout(gradeLayout);
    gradePanel.setBorder(gradeBorder);
    gradePanel.setPreferredSize(new Dimension(75, 35));
    imagePanel.setBorder(imageBorder);
    imagePanel.setPreferredSize(new Dimension(10, 125));
    imagePanel.setLayout(imageLayout);
    controlsPanel.setBorder(controlsBorder);
    controlsPanel.setPreferredSize(new Dimension(125, 35));
    controlsPanel.setLayout(controlsLayout);
    volumeSlider.addChangeListener(new VolumeChangeListener(this));
    playbackButtons.setLayout(playbackLayout);
    playbackLayout.setAlignment(FlowLayout.CENTER);
    playbackButtons.setPreferredSize(new Dimension(80, 10));
    actionButtons.setOpaque(false);
    actionButtons.setPreferredSize(new Dimension(100, 10));
    actionButtons.setLayout(actionLayout);
    actionLayout.setAlignment(FlowLayout.CENTER);
    actionLayout.setVgap(0);
    deleteButton.setEnabled(false);
    deleteButton.setPreferredSize(new Dimension(10, 24));
    deleteButton.setText("Delete");
    deleteButton.addActionListener(new DeleteButtonListener(this));
    keepButton.setEnabled(false);
    keepButton.setPreferredSize(new Dimension(10, 24));
    keepButton.setText("Keep");
    keepButton.addActionListener(new KeepButtonListener(this));
    spacer.setOpaque(false);
    spacer.setPreferredSize(new Dimension(90, 5));
    playButton.setEnabled(false);
    playButton.setText("Play");
    playButton.addActionListener(new PlayButtonListener(this));
    stopButton.setText("Stop");
    stopButton.addActionListener(new StopButtonListener(this));
    volumeSlider.setOrientation(SwingConstants.VERTICAL);
    volumeSlider.setPaintTicks(true);
    volumeSlider.setPreferredSize(new Dimension(45, 200));
    deleteNote.setFont(new Font("Dialog", Font.BOLD, 11));
    deleteNote.setForeground(Color.red);
    deleteNote.setBorder(null);
    deleteNote.setOpaque(false);
    deleteNote.setEditable(false);
    // The number of days is read from the constant once, when the panel is built.
    deleteNote.setText("This recording will be deleted after " + AppConstants.deleteAfterDays + " days!");
    deleteNote.setLineWrap(true);
    deleteNote.setWrapStyleWord(true);
    extraButton2.setEnabled(false);
    extraButton2.setPreferredSize(new Dimension(10, 24));
    extraButton1.setEnabled(false);
    extraButton1.setPreferredSize(new Dimension(10, 24));
    extraButton3.setEnabled(false);
    extraButton3.setPreferredSize(new Dimension(10, 24));
    add(listPanel, BorderLayout.CENTER);
    listPanel.add(listScroll, BorderLayout.CENTER);
    listScroll.getViewport().add(recordingList, null);
    add(detailsPanel, BorderLayout.SOUTH);
    add(headerPanel, BorderLayout.NORTH);
    headerPanel.add(titleLabel, null);
    add(westPanel, BorderLayout.WEST);
    add(eastPanel, BorderLayout.EAST);
    eastPanel.add(actionButtons, BorderLayout.WEST);
    actionButtons.add(keepButton, null);
    actionButtons.add(deleteButton, null);
    actionButtons.add(spacer, null);
    actionButtons.add(extraButton2, null);
    actionButtons.add(extraButton1, null);
    actionButtons.add(extraButton3, null);
    detailsPanel.add(assessmentPanel, BorderLayout.CENTER);
    assessmentPanel.add(assessmentText, BorderLayout.CENTER);
    assessmentPanel.add(gradePanel, BorderLayout.WEST);
    gradePanel.add(deleteNote, BorderLayout.CENTER);
    assessmentPanel.add(imagePanel, BorderLayout.SOUTH);
    imagePanel.add(imageScroll, BorderLayout.CENTER);
    imageScroll.getViewport().add(imageLabel, null);
    controlsPanel.add(playbackButtons, BorderLayout.CENTER);
    playbackButtons.add(playButton, null);
    playbackButtons.add(stopButton, null);
    controlsPanel.add(volumeSlider, BorderLayout.EAST);
    assessmentPanel.add(spacerPanel, BorderLayout.NORTH);
    assessmentPanel.add(controlsPanel, BorderLayout.EAST);
  }

  private void registerStateListener() {
    PlaybackStateListener listener = new PlaybackStateListener(this);

    // The player is shared, so this panel receives state events for any playback on that buffer,
    // not only its own.
    app.getRecordingBuffer().addListener(listener);
  }

  void onPlaybackState(PlayerEvent e) {
    // On stop, Play and Stop swap back, and updateButtonStates re-enables Keep and Delete, which
    // were disabled while playing; with Stop now disabled it takes the branch that enables Play.
    if (e.getState() == WaveFilePlayer.STATE_STOPPED) {
      playButton.setEnabled(true);
      stopButton.setEnabled(false);
      updateButtonStates();
    }
    if (e.getState() == WaveFilePlayer.STATE_PLAYING) {
      playButton.setEnabled(false);
      stopButton.setEnabled(true);
      deleteButton.setEnabled(false);
      keepButton.setEnabled(false);
    }
  }

  private String filePath(int index, String infix, String ext) {
    // No separator is inserted, so the directory string is used exactly as returned; for name
    // "18c.s01" with infix "$" and ext "wav" the result is dir + "$18c.s01.wav", and ext "" gives
    // dir + "18c.s01." with a trailing dot.
    return app.getPathResolver().getAssessmentsDir() + infix + recordingNames[index] + '.' + ext;
  }

  private String filePath(int index, String ext) {
    return filePath(index, "", ext);
  }

  /**
   * Strips a leading "$", cuts at the first dot and parses the rest as hex milliseconds; for
   * "$18c.s01", t0=1 and t1=4, giving "18c" = 396. Without a dot the whole string, including any
   * "$", goes to parseLong and throws NumberFormatException, which loadRecordings catches.
   */
  private long parseTimestamp(String fileBase) {
    int t0 = 0, t1 = fileBase.indexOf('.');
    if (fileBase.startsWith("$")) {
      t0 = 1;
    }
    if (t1 > 0) {
      fileBase = fileBase.substring(t0, t1);
    }

    long time = Long.parseLong(fileBase, 16);
    return time;
  }

  /**
   * The suffix is ".wav" with no profile, otherwise "." + sanitized student id + ".wav", falling
   * back to the sanitized profile name when the id is empty; matching ignores case.
   */
  private void loadRecordings() {
    Vector recs = new Vector();
    String[] wavFiles = FileUtil.listFileNames(app.getPathResolver().getAssessmentsDir());
    Profile prof = recordings.getSelectedItem();
    String fmt;
    if (prof == null) {
      fmt = ".wav";
    } else if (prof.getStudentId().length() > 0) {
      fmt = "" + '.' + FileUtil.sanitizeName(prof.getStudentId()) + ".wav";
    } else {
      fmt = "" + '.' + FileUtil.sanitizeName(prof.getName()) + ".wav";
    }
    for (int i = 0; i < wavFiles.length; i++) {
      if (FileUtil.endsWithIgnoreCase(wavFiles[i], fmt)) {
        recs.addElement(wavFiles[i]);
      }
    }

    // Rebuilt on every load, so any index held from before a reload refers to the old order.
    recordingNames = new String[recs.size()];
    for (int i = 0; i < recs.size(); i++) {
      String fileName = (String) recs.elementAt(i);

      recordingNames[i] = FileUtil.baseName(fileName);
    }

    // sort the names in reverse alphabetical order, which puts the newest recordings first
    // because the names start with a hex time stamp measured in milliseconds
    for (int i = 0; i < recordingNames.length; i++) {
      // An exchange sort: for each i it swaps in any later name that compares greater, so position
      // i ends with the largest remaining name. Because '$' sorts below the digits and letters,
      // kept recordings end up after the unkept ones.
      for (int j = i + 1; j < recordingNames.length; j++) {
        if (recordingNames[i].compareToIgnoreCase(recordingNames[j]) < 0) {
          String swap = recordingNames[i];

          recordingNames[i] = recordingNames[j];
          recordingNames[j] = swap;
        }
      }
    }

    // convert the names to their display format, typically the recording date
    String[] displayNames = new String[recordingNames.length];
    // Weekday, month, day and 12-hour time with AM/PM, formatted in the default locale and time
    // zone.
    SimpleDateFormat formatter = new SimpleDateFormat("EEE, MMM dd 'at' hh:mm a");

    // recs.size() equals recordingNames.length, so this visits every sorted name; a name that
    // fails to parse is shown as its base name instead of a date.
    for (int i = 0; i < recs.size(); i++) {
      String fileName = recordingNames[i];
      String recDate = null;

      try {
        long recTime = parseTimestamp(fileName);
        Date date = new Date(recTime);

        recDate = formatter.format(date);
      } catch (Exception ignore) {
        recDate = FileUtil.baseName(fileName);
      }
      displayNames[i] = recDate;
    }

    // Replacing the model clears the current selection, which fires a selection change that
    // disables the buttons until a row is chosen again.
    recordingList.setListData(displayNames);
    recordingList.setCellRenderer(new RecordingListRenderer(this));
  }

  /**
   * Reads the .dat file for the selected row and shows its title, grade, tempo and score lines.
   * Tempo is eval.grade scaled to a rounded percent, so 0.874 becomes 87.4 and shows as 87%. Score
   * lines are joined with four spaces. Any failure falls back to a fixed message, and the list's
   * display string is used as the selection title.
   */
  private void showAssessment() {
    int selIndex = recordingList.getSelectedIndex();

    try {
      Evaluation eval = Evaluation.load(filePath(selIndex, "dat"));
      String[] scoreFields = eval.getScoreLines();
      StringBuffer sb = new StringBuffer(eval.title + '\n');

      sb.append("Grade: " + eval.score + "    Tempo: " + Math.round(eval.grade * 100f) + "%" + '\n');
      for (int i = 0; i < scoreFields.length; i++) {
        sb.append(scoreFields[i] + "    ");
      }
      assessmentText.setText(sb.toString());
      app.getControlState().putString("Playlist Selection Title", eval.performer.getName() + ": " + eval.title);
    } catch (Exception e) {
      app.getControlState().putString("Playlist Selection Title", (String) recordingList.getSelectedValue());
      assessmentText.setText("No assessment information found for this recording.");
    }

    // The image is loaded from the .png file even when the assessment could not be read.
    Image image = WindowUtils.loadImage(frame, filePath(selIndex, "png"));
    ImageIcon icon = new ImageIcon(image);

    imageLabel.setIcon(icon);
  }

  /**
   * Index -1 means no row is selected, for example right after setListData, and then every action
   * is disabled.
   */
  private void updateButtonStates() {
    int selIndex = recordingList.getSelectedIndex();

    if (selIndex == -1) {
      extraButton2.setEnabled(false);
      extraButton1.setEnabled(false);
      extraButton3.setEnabled(false);
      stopButton.setEnabled(false);
      playButton.setEnabled(false);
      deleteButton.setEnabled(false);
      keepButton.setEnabled(false);
      return;
    }
    // A "$" prefix marks a kept recording, so Keep is offered only for unkept ones and the prefix
    // is never doubled.
    keepButton.setEnabled(!recordingNames[selIndex].startsWith("$"));
    // show the deletion warning only for recordings that have not been kept
    deleteNote.setVisible(keepButton.isEnabled());
    // ext "" yields the path without an extension but ending in a dot.
    app.getControlState().putString("Playlist Selection File", filePath(selIndex, ""));
    showAssessment();
    extraButton2.setEnabled(true);
    extraButton1.setEnabled(true);
    extraButton3.setEnabled(true);
    deleteButton.setEnabled(true);
    // Selecting another row during playback stops it; Play is then re-enabled by the STOPPED event
    // in onPlaybackState, not here.
    if (stopButton.isEnabled()) {
      stopButton.doClick();
    } else {
      playButton.setEnabled(true);
    }
    // No click sound until the initial selection has been restored.
    if (!initializing) {
      app.speak("MOUSE_CLICK");
    }
  }

  void onSelectionChanged(ListSelectionEvent e) {
    // Skips intermediate events while a mouse drag is still changing the selection, so the
    // assessment loads once per final selection.
    if (e.getValueIsAdjusting()) {
      return;
    }
    updateButtonStates();
  }

  /** Applies a given skin's format to the recordings panel. */
  public void applyTheme(SkinDecorator skin) {
    skin.applyFont(titleLabel, 22);
    imageScroll.setBackground(skin.stageBackground);
  }

  // Listeners

  void onKeyPressed(KeyEvent e) {
    // Routing Enter and double-click through doClick means nothing fires while Play is disabled,
    // because the button model ignores presses on a disabled button.
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {
      playButton.doClick();
    }
  }

  void onMouseClicked(MouseEvent e) {
    if (e.getClickCount() == 2) {
      playButton.doClick();
    }
  }

  /**
   * Loads the selected .wav file into the shared player, starts it, then pushes the current slider
   * value; onVolumeChanged ignores its event argument, so null is accepted. Failures are logged,
   * not thrown.
   */
  void playSelected(ActionEvent e) {
    int selIndex = recordingList.getSelectedIndex();

    if (selIndex == -1) {
      return;
    }
    WaveFilePlayer player = app.getRecordingBuffer();

    try {
      player.setFile(filePath(selIndex, "wav"));
      player.start();
      onVolumeChanged(null);
    } catch (Exception e2) {
      app.logMessage("Problem playing recording.\n" + e2.getMessage());
    }
  }

  /**
   * Stop-button path; the public synchronized stopAll below does the same for callers outside the
   * panel.
   */
  void stopAll(ActionEvent e) {
    app.getRecordingBuffer().stop();
  }

  /**
   * Enables the panel's optional extra buttons for special behavior.
   *
   * @param listener listener for button events
   * @param spec1 string of name:command for the first button
   * @param spec2 string of name:command for the second button
   * @param spec3 string of name:command for the third button
   */
  public void setExtraButtons(ActionListener listener, String spec1, String spec2, String spec3) {
    // Each spec is "label:command" split at the first colon; for "Print:print" the label is
    // "Print" and the command "print". A spec without a colon gives indexOf -1, and substring(0,
    // -1) throws StringIndexOutOfBoundsException. spec1 drives extraButton2 and spec2 drives
    // extraButton1, and each call adds the listener again.
    if (spec1 != null) {
      extraButton2.addActionListener(listener);
      extraButton2.setVisible(true);
      // split to get button label and command
      int p = spec1.indexOf(':');

      extraButton2.setText(spec1.substring(0, p));
      extraButton2.setActionCommand(spec1.substring(p + 1));
    }
    if (spec2 != null) {
      extraButton1.addActionListener(listener);
      extraButton1.setVisible(true);
      // split to get button label and command
      int p = spec2.indexOf(':');

      extraButton1.setText(spec2.substring(0, p));
      extraButton1.setActionCommand(spec2.substring(p + 1));
    }
    if (spec3 != null) {
      extraButton3.addActionListener(listener);
      extraButton3.setVisible(true);
      // split to get button label and command
      int p = spec3.indexOf(':');

      extraButton3.setText(spec3.substring(0, p));
      extraButton3.setActionCommand(spec3.substring(p + 1));
    }
  }

  /** Restores the program's previously selected recording. */
  public synchronized void restoreSelection() {
    // The stored value is compared with the list's display strings; when nothing is stored, the
    // newest recording is selected if any exist. The selection event runs updateButtonStates while
    // initializing is still true.
    String recName = app.getControlState().getString("Last Playlist Selection");

    if (recName != null) {
      recordingList.setSelectedValue(recName, true);
    } else if (recordingNames.length > 0) {
      recordingList.setSelectedIndex(0);
    }
    initializing = false;
  }

  public synchronized void stopAll() {
    app.getRecordingBuffer().stop();
  }

  /**
   * The slider uses its default range, 0 to 100, and the value is passed to the player unchanged.
   */
  void onVolumeChanged(ChangeEvent e) {
    int volume = volumeSlider.getValue();

    app.getRecordingBuffer().setVolume(volume);
  }

  /**
   * Renames the .wav, .png and .dat files by adding the "$" prefix, ignoring renameTo results. It
   * then reloads and selects row 0. Because "$" names sort last, row 0 is usually a different,
   * unkept recording, not the one just kept.
   */
  void keepRecording(ActionEvent e) {
    int selIndex = recordingList.getSelectedIndex();
    File file2 = new File(filePath(selIndex, "$", "wav"));

    new File(filePath(selIndex, "wav")).renameTo(file2);
    file2 = new File(filePath(selIndex, "$", "png"));
    new File(filePath(selIndex, "png")).renameTo(file2);
    file2 = new File(filePath(selIndex, "$", "dat"));
    new File(filePath(selIndex, "dat")).renameTo(file2);
    loadRecordings();
    recordingList.setSelectedIndex(0);
  }

  /**
   * The prompt shows the display string; the index is read after the modal dialog closes, and each
   * delete result is ignored, so a missing file does not stop the others.
   */
  void deleteRecording(ActionEvent e) {
    int reply = JOptionPane.showConfirmDialog(frame, "Okay to delete recording on " + (String) recordingList.getSelectedValue(), "Delete Confirmation", JOptionPane.YES_NO_OPTION);

    if (reply != JOptionPane.YES_OPTION) {
      return;
    }
    int selIndex = recordingList.getSelectedIndex();
    File file = new File(filePath(selIndex, "wav"));

    file.delete();
    file = new File(filePath(selIndex, "dat"));
    file.delete();
    file = new File(filePath(selIndex, "png"));
    file.delete();
    loadRecordings();
    // Row 0 is selected only when recordings remain, because selecting index 0 in an empty list
    // leaves nothing to show.
    if (recordingNames.length > 0) {
      recordingList.setSelectedIndex(0);
    }
  }
}
