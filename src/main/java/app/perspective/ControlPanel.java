/*
 * Builds the playback control strip: transport buttons, a position slider with a counter display,
 * two range selectors, option toggles and a zoom slider. User actions are reported to one
 * ActionListener as commands. Small listener classes route each widget's events to package-private
 * handlers here. Those handlers either forward the event directly (play, pause, stop, audio) or
 * re-emit it through fireAction with a command string. The ranges array is shared by both
 * selectors, so selector indices and array indices line up; stopRangeBox picks the range start and
 * startRangeBox the range end. updatingDepth is raised around programmatic slider and selector
 * changes so fireAction stays silent, and callers read the chosen settings back through the public
 * getters.
 */
package app.perspective;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

import app.PlaybackController;
import app.SkinDecorator;
import app.drill.DrillFile;
import app.drill.SheetRows;
import layout.AlignedFlowLayout;
import layout.ColumnLayout;
import ui.beans.GradientToggleButton;
import ui.beans.ItemSpinner;

public class ControlPanel extends JPanel
{
  /**
   * The constructor loads these from the skin root; each option toggle shows its off icon normally
   * and its on icon when pressed or selected.
   */
  private ImageIcon playIcon, pauseIcon, stopIcon, soundIcon, loopIcon,
    continuousIcon, allIcon, labelIcon, propsIcon, textIcon, rangeIcon,
    noLabelIcon, noPropsIcon, noTextIcon, soundOffIcon, zoomIcon;

  /**
   * Nesting count of programmatic updates in progress; while it is above zero, fireAction drops
   * events. It is a counter rather than a flag because setCount raises it, the resulting
   * onCountChanged raises it again, and the outer level must still hold after the inner one ends.
   */
  private int updatingDepth = 0;
  /**
   * Receiver of every command this panel emits.
   */
  private ActionListener actionListener;
  /**
   * One entry per selectable range, shared with both range selectors so a selector's index indexes
   * this array directly; initRanges guarantees at least one entry.
   */
  private PaddedLabel[] ranges;
  private DrillFile session;
  private PerspectiveView playback;

  /**
   * Shows the current count and the name of the range that contains it.
   */
  private CounterPanel visualizer = new CounterPanel();
  private AlignedFlowLayout mainLayout = new AlignedFlowLayout();
  private JPanel rangePanel = new JPanel();
  private ItemSpinner startRangeBox = new ItemSpinner();
  private ItemSpinner stopRangeBox = new ItemSpinner();
  private JPanel sliderPanel = new JPanel();
  private JSlider positionSlider = new JSlider();
  private JPanel leftPanel = new JPanel();
  private BorderLayout sliderLayout = new BorderLayout();
  private AlignedFlowLayout rangeLayout = new AlignedFlowLayout();
  private JPanel startRow = new JPanel();
  private JLabel startLabel = new JLabel();
  private ColumnLayout startRowLayout = new ColumnLayout();
  private JPanel stopRow = new JPanel();
  private JLabel stopLabel = new JLabel();
  private ColumnLayout stopRowLayout = new ColumnLayout();
  private JPanel transportPanel = new JPanel();
  private GradientToggleButton playButton = new GradientToggleButton();
  private GradientToggleButton pauseButton = new GradientToggleButton();
  private GradientToggleButton stopButton = new GradientToggleButton();
  private ButtonGroup transportGroup = new ButtonGroup();
  private JPanel zoomPanel = new JPanel();
  private GradientToggleButton audioButton = new GradientToggleButton();
  private JPanel countPanel = new JPanel();
  private JLabel setLabel = new JLabel();
  private JLabel countLabel = new JLabel();
  private JPanel countSpacer = new JPanel();
  private ColumnLayout countLayout = new ColumnLayout();
  private JLabel startRangeText = new JLabel();
  private JLabel stopRangeText = new JLabel();
  private AlignedFlowLayout transportLayout = new AlignedFlowLayout();
  private FlowLayout flowLayout = new FlowLayout();
  private GridLayout gridLayout = new GridLayout();
  private GradientToggleButton repeatButton = new GradientToggleButton();
  private Border emptyBorder = BorderFactory.createEmptyBorder(0,0,5,0);
  private GradientToggleButton rangeButton = new GradientToggleButton();
  private JPanel zoomSliderPanel = new JPanel();
  private BorderLayout zoomLayout = new BorderLayout();
  private JPanel contentPanel = new JPanel();
  private AlignedFlowLayout contentLayout = new AlignedFlowLayout();
  private Border etchedBorder = BorderFactory.createCompoundBorder(
    BorderFactory.createEtchedBorder(Color.white,new Color(156,156,158)),
    BorderFactory.createEmptyBorder(0,3,3,3)
  );
  private JPanel helpPanel = new JPanel();
  private JLabel helpLabel = new JLabel();
  private BorderLayout helpLayout = new BorderLayout();
  private GradientToggleButton textButton = new GradientToggleButton();
  private GradientToggleButton propsButton = new GradientToggleButton();
  private GradientToggleButton labelsButton = new GradientToggleButton();
  private JPanel optionsPanel = new JPanel();
  private GridLayout optionsLayout = new GridLayout();
  private JSlider zoomSlider = new JSlider();
  private BorderLayout rightLayout = new BorderLayout();
  private JPanel zoomRow = new JPanel();
  private BorderLayout zoomRowLayout = new BorderLayout();
  private JLabel zoomIconLabel = new JLabel();
  private GridLayout transportGrid = new GridLayout();
  private Border leftBorder = BorderFactory.createEmptyBorder(0,5,0,0);

  /**
   * Loads the skin icons, builds and wires the widgets, and fills the range selectors and slider
   * limits. It then stores the listener and applies the range button state, which emits an initial
   * "range" command. Any exception during setup is printed and leaves a partly built panel.
   */
  public ControlPanel
  (
    PlaybackController mainFrame,
    DrillFile session,
    PerspectiveView playback,
    ActionListener listener
  )
  {
    try
    {
      this.session = session;
      this.playback = playback;
      this.playIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonPlay.gif");
      this.pauseIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonPause.gif");
      this.stopIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonStop.gif");
      this.soundIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonSound.gif");
      this.loopIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonLoop.gif");
      this.continuousIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonContinuous.gif");
      this.allIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonAll.gif");
      this.labelIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonLabel.gif");
      this.propsIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonProps.gif");
      this.textIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonText.gif");
      this.rangeIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonRange.gif");
      this.noLabelIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonNoLabel.gif");
      this.noPropsIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonNoProps.gif");
      this.noTextIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonNoText.gif");
      this.soundOffIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "buttonSoundOff.gif");
      this.zoomIcon =
        new ImageIcon(mainFrame.getMainPanel().getSkinRoot() + "zoomTool.gif");
      initComponents();
      // Sizes the left area to match the counter display it holds.
      zoomSliderPanel.setPreferredSize(CounterPanel.getDefaultSize());
      initRanges();
      initSliders();
      // Assigned only after the init steps, so any change events those steps raise reach
      // fireAction while the listener is still null and are ignored.
      actionListener = listener;
      updateRangeState(); // Used to enable or disable range parameters.
      // Audio can be toggled only when the session's sync info has a name; the button still starts
      // selected.
      audioButton.setEnabled(session.getSyncInfo().hasName());
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
  }

  private void initComponents()
  {
    this.setLayout(mainLayout);
    mainLayout.setHgap(0);
    mainLayout.setVgap(0);
    rangePanel.setLayout(rangeLayout);
    startRangeBox.setArrowsEnabled(false);
    startRangeBox.setFont(new Font("Dialog", 0, 11));
    startRangeBox.setMaximumSize(new Dimension(55, 32767));
    startRangeBox.setPreferredSize(new Dimension(55, 20));
    startRangeBox.setRequestFocusEnabled(false);
    startRangeBox.setVerifyInputWhenFocusTarget(false);
    // startRangeBox acts as the range-end selector and reports to onStopRangeChanged, while
    // stopRangeBox picks the start and reports to onStartRangeChanged.
    startRangeBox.addChangeListener(new app.perspective.StopRangeListener(this));
    stopRangeBox.setArrowsEnabled(false);
    stopRangeBox.setFont(new Font("Dialog", 0, 11));
    stopRangeBox.setMaximumSize(new Dimension(55, 32767));
    stopRangeBox.setPreferredSize(new Dimension(55, 20));
    stopRangeBox.setRequestFocusEnabled(false);
    stopRangeBox.setVerifyInputWhenFocusTarget(false);
    stopRangeBox.addChangeListener(new app.perspective.StartRangeListener(this));
    sliderPanel.setLayout(sliderLayout);
    this.setBackground(Color.green);
    this.setBorder(leftBorder);
    rangePanel.setBorder(etchedBorder);
    rangePanel.setOpaque(false);
    startLabel.setFont(new Font("Dialog", 0, 11));
    startLabel.setMaximumSize(new Dimension(30, 15));
    startLabel.setPreferredSize(new Dimension(30, 15));
    startLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    startLabel.setText("Start ");
    startRow.setLayout(startRowLayout);
    stopLabel.setFont(new Font("Dialog", 0, 11));
    stopLabel.setMaximumSize(new Dimension(30, 15));
    stopLabel.setPreferredSize(new Dimension(30, 15));
    stopLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    stopLabel.setText("Stop ");
    stopRow.setLayout(stopRowLayout);
    positionSlider.setFont(new Font("Dialog", 0, 11));
    positionSlider.setOpaque(false);
    positionSlider.setRequestFocusEnabled(false);
    positionSlider.addChangeListener(new app.perspective.CountListener(this));
    playButton.setFont(new Font("Dialog", 0, 10));
    playButton.setIcon(playIcon);
    playButton.setMaximumSize(new Dimension(100, 40));
    playButton.setPressedIcon(playIcon);
    playButton.setSelectedIcon(playIcon);
    playButton.setText("play");
    playButton.addActionListener(new app.perspective.PlayListener(this));
    pauseButton.setFont(new Font("Dialog", 0, 10));
    pauseButton.setIcon(pauseIcon);
    pauseButton.setPressedIcon(pauseIcon);
    pauseButton.setSelectedIcon(pauseIcon);
    pauseButton.setText("pause");
    pauseButton.addActionListener(new app.perspective.PauseListener(this));
    stopButton.setFont(new Font("Dialog", 0, 10));
    stopButton.setIcon(stopIcon);
    stopButton.setPressedIcon(stopIcon);
    // Stop starts selected; audio, repeat and the three display toggles also start selected, while
    // the range button starts off.
    stopButton.setSelected(true);
    stopButton.setSelectedIcon(stopIcon);
    stopButton.setText("stop");
    stopButton.addActionListener(new app.perspective.StopListener(this));
    audioButton.setFont(new Font("Dialog", 0, 10));
    audioButton.setIcon(soundOffIcon);
    audioButton.setPressedIcon(soundIcon);
    audioButton.setSelected(true);
    audioButton.setSelectedIcon(soundIcon);
    audioButton.setText("audio");
    audioButton.addActionListener(new app.perspective.AudioListener(this));
    transportPanel.setLayout(transportGrid);
    zoomPanel.setLayout(rightLayout);
    setLabel.setFont(new Font("Dialog", 0, 11));
    setLabel.setMaximumSize(new Dimension(55, 15));
    setLabel.setPreferredSize(new Dimension(55, 15));
    setLabel.setText("  Set #");
    countLabel.setFont(new Font("Dialog", 0, 11));
    countLabel.setText("Count");
    countPanel.setLayout(countLayout);
    countSpacer.setMaximumSize(new Dimension(30, 32767));
    countSpacer.setOpaque(false);
    countSpacer.setPreferredSize(new Dimension(30, 10));
    startRangeText.setBackground(Color.black);
    startRangeText.setFont(new Font("Monospaced", 0, 11));
    startRangeText.setForeground(Color.green);
    startRangeText.setBorder(BorderFactory.createLoweredBevelBorder());
    startRangeText.setOpaque(true);
    startRangeText.setText(" 000");
    stopRangeText.setBackground(Color.black);
    stopRangeText.setFont(new Font("Monospaced", 0, 11));
    stopRangeText.setForeground(Color.green);
    stopRangeText.setBorder(BorderFactory.createLoweredBevelBorder());
    stopRangeText.setOpaque(true);
    stopRangeText.setText(" 000");
    leftPanel.setLayout(flowLayout);
    rangeLayout.setVgap(1);
    transportLayout.setVgap(0);
    transportLayout.setFillWidth(false);
    gridLayout.setHgap(2);
    gridLayout.setVgap(0);
    repeatButton.setFont(new Font("Dialog", 0, 10));
    repeatButton.setIcon(continuousIcon);
    repeatButton.setMaximumSize(new Dimension(30, 22));
    repeatButton.setMinimumSize(new Dimension(30, 22));
    repeatButton.setPressedIcon(loopIcon);
    repeatButton.setSelected(true);
    repeatButton.setSelectedIcon(loopIcon);
    repeatButton.setText("repeat");
    sliderPanel.setBorder(emptyBorder);
    sliderPanel.setOpaque(false);
    rangeButton.setFont(new Font("Dialog", 0, 10));
    rangeButton.setIcon(allIcon);
    rangeButton.setPressedIcon(rangeIcon);
    rangeButton.setSelectedIcon(rangeIcon);
    rangeButton.setText("range");
    rangeButton.addActionListener(new app.perspective.RangeListener(this));
    leftPanel.setOpaque(false);
    transportPanel.setOpaque(false);
    zoomPanel.setOpaque(false);
    zoomPanel.setPreferredSize(new Dimension(10, 80));
    zoomSliderPanel.setLayout(zoomLayout);
    contentPanel.setLayout(contentLayout);
    contentPanel.setBorder(BorderFactory.createRaisedBevelBorder());
    countPanel.setOpaque(false);
    startRow.setOpaque(false);
    stopRow.setOpaque(false);
    helpLabel.setHorizontalAlignment(SwingConstants.CENTER);
    helpLabel.setText("");
    helpPanel.setLayout(helpLayout);
    helpPanel.setOpaque(false);
    textButton.setFont(new Font("Dialog", 0, 10));
    textButton.setIcon(noTextIcon);
    textButton.setPressedIcon(textIcon);
    textButton.setSelected(true);
    textButton.setSelectedIcon(textIcon);
    textButton.setText("text");
    textButton.addActionListener(new app.perspective.TextListener(this));
    propsButton.setFont(new Font("Dialog", 0, 10));
    propsButton.setIcon(noPropsIcon);
    propsButton.setPressedIcon(propsIcon);
    propsButton.setSelected(true);
    propsButton.setSelectedIcon(propsIcon);
    propsButton.setText("props");
    propsButton.addActionListener(new app.perspective.PropsListener(this));
    labelsButton.setFont(new Font("Dialog", 0, 10));
    labelsButton.setIcon(noLabelIcon);
    labelsButton.setPressedIcon(labelIcon);
    labelsButton.setSelected(true);
    labelsButton.setSelectedIcon(labelIcon);
    labelsButton.setText("labels");
    labelsButton.addActionListener(new app.perspective.LabelsListener(this));
    optionsPanel.setLayout(optionsLayout);
    zoomSlider.setOrientation(JSlider.VERTICAL);
    zoomSlider.setOpaque(false);
    zoomSlider.setRequestFocusEnabled(false);
    zoomSlider.addChangeListener(new app.perspective.ZoomListener(this));
    // Two rows of three hold the six option toggles added below.
    optionsLayout.setColumns(3);
    optionsLayout.setRows(2);
    optionsPanel.setOpaque(false);
    zoomRow.setLayout(zoomRowLayout);
    zoomIconLabel.setIcon(zoomIcon);
    zoomIconLabel.setText("");
    zoomRow.setOpaque(false);
    countPanel.add(countSpacer);
    countPanel.add(setLabel);
    countPanel.add(countLabel);
    rangePanel.add(countPanel);
    rangePanel.add(startRow);
    rangePanel.add(stopRow);
    // The Stop row holds startRangeBox with the end readout, and the Start row holds stopRangeBox
    // with the start readout, matching the handlers that set those texts.
    stopRow.add(stopLabel);
    stopRow.add(startRangeBox);
    stopRow.add(stopRangeText);
    startRow.add(startLabel);
    startRow.add(stopRangeBox);
    startRow.add(startRangeText);
    optionsPanel.add(rangeButton);
    optionsPanel.add(audioButton);
    optionsPanel.add(repeatButton);
    optionsPanel.add(labelsButton);
    optionsPanel.add(textButton);
    optionsPanel.add(propsButton);
    transportPanel.add(playButton);
    transportPanel.add(pauseButton);
    transportPanel.add(stopButton);
    // The button group allows only one of play, pause and stop to be selected at a time.
    transportGroup.add(playButton);
    transportGroup.add(pauseButton);
    transportGroup.add(stopButton);
    leftPanel.add(zoomSliderPanel);
    sliderPanel.add(positionSlider, BorderLayout.CENTER);
    zoomSliderPanel.add(visualizer, BorderLayout.CENTER);
    contentPanel.add(transportPanel);
    contentPanel.add(sliderPanel);
    contentPanel.add(rangePanel);
    contentPanel.add(zoomPanel);
    contentPanel.add(helpPanel);
    this.add(leftPanel);
    this.add(contentPanel);
    helpPanel.add(helpLabel, BorderLayout.CENTER);
    zoomPanel.add(optionsPanel, BorderLayout.CENTER);
    zoomPanel.add(zoomRow, BorderLayout.EAST);
    zoomRow.add(zoomSlider, BorderLayout.CENTER);
    zoomRow.add(zoomIconLabel, BorderLayout.SOUTH);
  }

  /**
   * Builds one PaddedLabel per sheet entry up to countWithinLimit, each with the entry's formatted
   * label and id. An empty sheet gets a single "1" entry so later arithmetic such as ranges.length
   * - 1 never goes negative. Both selectors share the same list and stay disabled until
   * updateRangeState enables them.
   */
  private void initRanges()
  {
    Vector list = new Vector();
    SheetRows tabSet = session.getTabSet();
    int count = tabSet.countWithinLimit();
    if (count != 0)
      for (int i=0; i<count; i++)
        list.addElement
        (
          new PaddedLabel
          (
            this,
            tabSet.formatLabel(i,true),
            tabSet.itemAt(i).id
          )
        );
    else list.addElement(new PaddedLabel(this,"1",0));
    // Copied into the array so handlers can index ranges directly by selector index.
    ranges = new PaddedLabel[list.size()];
    list.copyInto(ranges);
    stopRangeBox.setItems(list);
    startRangeBox.setItems(list);
    stopRangeBox.setSelectedIndex(0);
    stopRangeBox.setEnabled(false);
    startRangeBox.setEnabled(false);
  }

  /**
   * The position slider spans 0 to the session's page count; zoom runs in ten steps from 0, which
   * getZoomFactor divides by 12.
   */
  private void initSliders()
  {
    positionSlider.setMinimum(0);
    positionSlider.setMaximum(session.getPageCount());
    positionSlider.setValue(0);
    zoomSlider.setMinimum(0);
    zoomSlider.setMaximum(10);
    zoomSlider.setValue(0);
  }

  /**
   * Returns the index of the last range whose number is at or below index, assuming the numbers
   * ascend. With numbers 0, 8 and 16, index 10 stops at i = 2 and returns 1, index 3 returns 0,
   * and index 20 finds no larger number and returns 2. An index below the first number also
   * returns 0.
   */
  private int findRangeIndex(int index)
  {
    for (int i=0; i<ranges.length; i++) if (ranges[i].number > index)
      return Math.max(0,i-1);
    return ranges.length - 1;
  }

  /**
   * Clamps index into the array before reading the range number, so skipRange can pass offsets
   * past either end; with four ranges, index 7 reads entry 3 and index -2 reads entry 0.
   */
  private int rangeStartAt(int index)
  {
    return ranges[Math.max(0,Math.min(index,ranges.length-1))].number;
  }
  /**
   * Sends command as a new ActionEvent with component as source, unless a programmatic update is
   * in progress or no listener is set; every filtered command goes through here.
   */
  private void fireAction(JComponent component,String command)
  {
    if (updatingDepth > 0 | actionListener == null) return;
    actionListener.actionPerformed
    (
      new ActionEvent(component,0,command)
    );
  }
  /**
   * Runs when the start selector (stopRangeBox) changes. It shows the chosen start's padded
   * number, moves the end selector to the entry right after it, clamped to the last, then emits
   * "startRange". With five ranges and start index 4, the end goes to min(5, 4) = 4.
   */
  void onStartRangeChanged(ChangeEvent e)
  {
    int stopIndex = stopRangeBox.getSelectedIndex();
    PaddedLabel dialog = ranges[stopIndex];
    startRangeText.setText(dialog.paddedNumber());
    startRangeBox.setSelectedIndex(Math.min(stopIndex+1,ranges.length-1));
    fireAction(stopRangeBox,"startRange");
  }
  /**
   * Runs when the end selector (startRangeBox) changes and keeps the end at or after the start. An
   * end index below the start index is raised to it before the padded number is shown and
   * "stopRange" is emitted; for start 3 and end 1, both end up at 3.
   */
  void onStopRangeChanged(ChangeEvent e)
  {
    int startIndex = startRangeBox.getSelectedIndex();
    int stopIndex = stopRangeBox.getSelectedIndex();
    if (startIndex < stopIndex)
    {
      startIndex = stopIndex;
      startRangeBox.setSelectedIndex(stopIndex);
    }
    PaddedLabel dialog = ranges[startIndex];
    stopRangeText.setText(dialog.paddedNumber());
    fireAction(startRangeBox,"stopRange");
  }
  /**
   * Updates the counter and range name for the new slider position, then emits "countSlider". When
   * the change came from setCount or moveCount, updatingDepth is already above zero and that
   * command is dropped, so only direct slider moves reach the listener.
   */
  final void onCountChanged(ChangeEvent e)
  {
    int rangeIndex = findRangeIndex(positionSlider.getValue());
    visualizer.setCounter(positionSlider.getValue());
    visualizer.setValueText(ranges[rangeIndex].getName());
    // Raised so any range-change handlers triggered by the selection below stay silent.
    updatingDepth++;
    // During playback the start selector is left alone; otherwise it follows the range that
    // contains the current position.
    if
    (
      !playback.isPlaybackActive() &&
      stopRangeBox.getSelectedIndex() !=  rangeIndex
    )
      stopRangeBox.setSelectedIndex(rangeIndex);
    updatingDepth--;
    fireAction(positionSlider,"countSlider");
  }
  /**
   * Emits "zoomSlider" while the user is still dragging and "zoomSliderFinished" for a change made
   * while not adjusting, such as the release at the end of a drag.
   */
  final void onZoomChanged(ChangeEvent e)
  {
    if (zoomSlider.getValueIsAdjusting()) fireAction(zoomSlider,"zoomSlider");
    else fireAction(zoomSlider,"zoomSliderFinished");
  }
  /**
   * Enables the selectors and their labels only while the range button is selected, then emits
   * "range". It is called from the constructor and on each range button click.
   */
  final void updateRangeState()
  {
    boolean enabled = rangeButton.isSelected();
    stopRangeBox.setEnabled(enabled);
    startRangeBox.setEnabled(enabled);
    setLabel.setEnabled(enabled);
    countLabel.setEnabled(enabled);
    startLabel.setEnabled(enabled);
    stopLabel.setEnabled(enabled);
    fireAction(rangeButton,"range");
  }
  /**
   * Passes the event unchanged to the listener, bypassing fireAction, so play, pause, stop and
   * audio clicks are delivered even while updatingDepth is above zero.
   */
  void forwardAction(ActionEvent e)
  {
    actionListener.actionPerformed(e);
  }
  /**
   * Re-emits a labels, text or props toggle click with its own source and command through
   * fireAction, so it is subject to the same suppression.
   */
  void onTransportAction(ActionEvent e)
  {
    fireAction((JComponent)e.getSource(),e.getActionCommand());
  }

  public boolean isLabelsSelected()
  {
    return labelsButton.isSelected();
  }
  public boolean isTextSelected()
  {
    return textButton.isSelected();
  }
  public boolean isPropsSelected()
  {
    return propsButton.isSelected();
  }
  /**
   * Clicks through the button, so StopListener runs and the listener receives the stop event just
   * as for a user click.
   */
  public void clickStop()
  {
    stopButton.doClick();
  }
  public void clickPlay()
  {
    playButton.doClick();
  }
  /**
   * In range mode, returns the number of the range chosen as start; otherwise playback starts from
   * 0.
   */
  public int getStartTime()
  {
    return rangeButton.isSelected() ?
      ranges[stopRangeBox.getSelectedIndex()].number :
      0;
  }
  /**
   * In range mode, returns the number of the range chosen in the end selector; otherwise returns
   * the session's page count.
   */
  public int getStopTime()
  {
    return rangeButton.isSelected() ?
      ranges[startRangeBox.getSelectedIndex()].number :
      session.getPageCount();
  }
  public boolean isRangeSelected()
  {
    return rangeButton.isSelected();
  }
  public boolean isRepeatSelected()
  {
    return repeatButton.isSelected();
  }
  public boolean isAudioSelected()
  {
    return audioButton.isSelected();
  }
  /**
   * Maps slider steps 0 to 10 onto 0 to about 0.83; for example, step 6 gives 0.5.
   */
  public float getZoomFactor()
  {
    return (float)zoomSlider.getValue() / 12f;
  }
  public boolean isZoomed()
  {
    if (zoomSlider.getValue() == 0) return false;
    return true;
  }
  public void setAudioSelected(boolean enabled)
  {
    audioButton.setSelected(enabled);
  }
  /**
   * True while setCount, moveCount or onCountChanged is updating widgets.
   */
  public boolean isCounting()
  {
    if (updatingDepth > 0) return true;
    return false;
  }
  /**
   * Jumps the position to the start of the range that lies offset entries away from the current
   * start selection, clamped to the first or last range.
   */
  public void skipRange(int offset)
  {
    setCount(rangeStartAt(stopRangeBox.getSelectedIndex()+offset));
  }
  public int getCount()
  {
    return positionSlider.getValue();
  }
  /**
   * Shifts the position by distance, clamped to 0 through page count minus 1; with count 5 and
   * distance -10 the result is 0. If the result equals the current count, there is no slider
   * update and no flash. The slider change runs with updatingDepth raised, so no "countSlider"
   * command is sent.
   */
  public void moveCount(int distance,boolean briefFlash)
  {
    int index = session.getPageCount() - 1;
    int number = Math.min(index,Math.max(0,getCount()+distance));
    if (getCount() == number) return;
    updatingDepth++;
    positionSlider.setValue(number);
    updatingDepth--;
    if (briefFlash) visualizer.flash();
  }
  /**
   * Sets the position without emitting "countSlider"; the early return skips a redundant update,
   * and index is not clamped here.
   */
  public void setCount(int index)
  {
    if (getCount() == index) return;
    updatingDepth++;
    positionSlider.setValue(index);
    updatingDepth--;
  }
  /**
   * Applies the skin's colors to this panel, the counter display and the content area, and loads
   * the help arrow image from the skin root.
   */
  public void applyTheme(SkinDecorator decorator)
  {
    setBackground(decorator.colorScheme);
    visualizer.applyTheme(decorator);
    contentPanel.setBackground(decorator.stageBackground);
    helpLabel.setIcon
    (
      new ImageIcon
      (
        decorator.getSkinRoot() + "arrows.help.png"
      )
    );
  }
}
