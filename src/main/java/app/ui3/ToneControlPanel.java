package app.ui3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

import javax.sound.midi.Instrument;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;

import app.PlaybackController;
import app.SequencerEvent;
import app.SequencerListener;
import app.SkinDecorator;
import app.AppPreferences;
import app.dance.SongList;
import app.dance.SongSelection;
import app.domain.Instrument2;
import app.widgets.HeavyweightComboBox;
import layout.AlignedFlowLayout;
import ipas.AppConstants;
import ui.beans.DialGauge;
import ui.beans.JbcProgressBar;
import ui.beans.LayeredLabel;
import ui.beans.NumberSpinner;

/**
* Tuner panel with reference tone and metronome
*/
public class ToneControlPanel extends JPanel
  implements MetaEventListener
{
  // MIDI
  
  private static int PROGRAM_CHANGE = 0xC0;
  /**
   * Status bytes of MIDI channel messages; the channel number goes in separately when a message is
   * built.
   */
  private static int NOTE_ON = 0x90;
  private static int NOTE_OFF = 0x80;
  /**
   * Pitch of the metronome click. It is sent on channel 9, which General MIDI reserves for
   * percussion, so the pitch selects a drum sound rather than a tone.
   */
  private static int CLICK_NOTE = 76;
  
  /**
   * Left package-visible, while most other fields are private.
   */
  PlaybackController     session;
  private Frame               frame;
  private SongSelection   instruments; // current song list
  /**
   * Kept so that shutdown() can hand the same listener object back to the session.
   */
  private SequencerListener   tunerListener; // bridge listener stored here to enable unregister
  private MidiChannel         channel;    // selected channel
  private Synthesizer         synth = null;
  
  /**
   * A value of -1 means no note is sounding; stopNote() and playNote() both depend on this
   * sentinel.
   */
  private int                 playingNote = -1; // the pitch presently playing
  /**
   * Created in registerTuner(), so it is null until start() has run.
   */
  private Timer               noteTimer;  // timer used to turn off note after delay
  private Track               track;      // metronome track
  private Sequencer           sequencer;  // used for playing metronom
  
  /**
   * Taken in start() and selected again in shutdown(true), so tuning with another instrument does
   * not change the song list's selection.
   */
  private Instrument2         savedInstrument = null; // used to restore instrument on exit
  
  // UI elements
  
  private boolean        ready  = false;
  private BorderLayout   mainLayout      = new BorderLayout();
  private JPanel         northPanel      = new JPanel();
  private JPanel         centerPanel = new JPanel();
  private JPanel         southPanel     = new JPanel();
  DialGauge displayBar = new DialGauge();
  private BorderLayout   centerLayout    = new BorderLayout();
  private JPanel         eastPanel       = new JPanel();
  JbcProgressBar levelBar = new JbcProgressBar();
  
  private AlignedFlowLayout eastFlowLayout = new AlignedFlowLayout();

  
  private Border panelBorder;
  private JPanel        northWrap    = new JPanel();
  private JPanel          spacerPanel    = new JPanel();
  private BorderLayout northLayout = new BorderLayout();
  private LayeredLabel      noteLabel = new LayeredLabel();
  private LayeredLabel metronomeButton = new LayeredLabel();
  private BorderLayout southLayout  = new BorderLayout();
  private JPanel metronomePanel = new JPanel();
  private JPanel instrumentPanel = new JPanel();
  private LayeredLabel instrumentButton = new LayeredLabel();
  private HeavyweightComboBox instrumentCombo = new HeavyweightComboBox();
  private JPanel referencePanel  = new JPanel();
  private JCheckBox   referenceCheck = new JCheckBox();
  private JPanel        instrumentFrame = new JPanel();
  private JPanel        sliderWrap      = new JPanel();
  private JPanel          sliderPanel    = new JPanel();
  private Border sliderBorder;
  private BorderLayout  referenceLayout     = new BorderLayout();
  private JPanel referenceVolumePanel = new JPanel();
  private JSlider        referenceVolume       = new JSlider();
  private JPanel         loweredPanel = new JPanel();
  private BorderLayout loweredLayout = new BorderLayout();private BorderLayout sliderPanelLayout = new BorderLayout();
  private Border sliderBorderAlt;
  
  private JLabel offLabel = new JLabel();
  private BorderLayout volumeLayout = new BorderLayout();
  private JLabel loudLabel = new JLabel();
  private JPanel referenceHeader = new JPanel();
  private BorderLayout headerLayout = new BorderLayout();
  private Border headerBorder;
  private LayeredLabel      referenceToneButton = new LayeredLabel();
  private BorderLayout metronomeLayout = new BorderLayout();
  private JCheckBox metronomeCheck = new JCheckBox();
  private JPanel metronomeRow = new JPanel();
  private Border rowBorder;
  private BorderLayout rowLayout = new BorderLayout();
  private JPanel metronomeVolumeRow = new JPanel();
  private JSlider metronomeVolume = new JSlider();
  private BorderLayout volumeRowLayout = new BorderLayout();
  private JLabel metronomeLoudLabel = new JLabel();
  private JLabel metronomeOffLabel = new JLabel();
  private Border volumeBorder;
  private BorderLayout instrumentLayout = new BorderLayout();
  private NumberSpinner tempoSlider = new NumberSpinner();
  private JLabel bpmLabel = new JLabel();
  private JPanel tempoPanel = new JPanel();
  private JPanel instrumentHeader = new JPanel();private Border metronomeBorder;
  
  /**
  * Construct new
  */
  
  public ToneControlPanel(Frame frame, PlaybackController session, SongSelection instruments)
  {
    // Any exception skips the rest of setup and leaves ready false, so the instrument and
    // metronome-volume hooks keep ignoring events.
    try
    {
      // build layout
      
      buildLayout();
      
      // save formals
      
      this.session     = session;
      // Assigned after buildLayout(), whose listeners can fire only through the hooks, and those
      // check ready.
      this.instruments = instruments;
      this.frame   = frame;
      
      // get synthesizer
      
      this.synth = MidiSystem.getSynthesizer();
      
      // select saved defaults
      
      loadSettings();
      
      // set flags and return
      
      ready = true;
      
      // skin params
      
      applyTheme(session.getMainPanel());
      
      // style cbox images
      
      ImageIcon onIcon    = new ImageIcon(session.getMainPanel().getSkinRoot() + "redOnLed.png");
      // The file names differ in case ("redOnLed" vs "RedOffLed"), and that matters on
      // case-sensitive file systems.
      ImageIcon offIcon  = new ImageIcon(session.getMainPanel().getSkinRoot() + "RedOffLed.png");
      referenceCheck.setIcon(offIcon);
      referenceCheck.setSelectedIcon(onIcon);
      metronomeCheck.setIcon(offIcon);
      metronomeCheck.setSelectedIcon(onIcon);
      
    }
    
    catch(Exception ex)
    { ex.printStackTrace(); }
  }
  
  /////////////////////////////////////////////////////////////////////////////
  //
  // LAYOUT
  //
  /////////////////////////////////////////////////////////////////////////////
  
  /**
  * Build GUI layout
  */
  
  void buildLayout()
  {
    // The display bar below asks for 512x256, so this size leaves room for the south controls.
    setPreferredSize(new Dimension(600, 400));
    setLayout(mainLayout);
    setBackground(AppConstants.BACKGROUND_COLOR);
    
    panelBorder    = BorderFactory.createCompoundBorder(
            BorderFactory.createBevelBorder(BevelBorder.LOWERED,
            Color.white, Color.white, new Color(99, 99, 99),new Color(142, 142, 142)),
            BorderFactory.createEmptyBorder(0,5,0,5));
    
    sliderBorder  =  BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
            Color.white, Color.white, new Color(99, 99, 99),new Color(142, 142, 142)),
            BorderFactory.createEmptyBorder(2,2,2,2));
    
    sliderBorderAlt =  BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED,
            Color.white, Color.white, new Color(99, 99, 99),new Color(142, 142, 142)),
            BorderFactory.createEmptyBorder(5,5,5,5));
    
    headerBorder = BorderFactory.createEmptyBorder(0,10, 0,0);
    rowBorder = BorderFactory.createEmptyBorder(0,10, 0,0);
    volumeBorder = BorderFactory.createEmptyBorder(0,38,0,38);
    metronomeBorder = BorderFactory.createEmptyBorder(0,0,3,0);
    
    // center panel
    
    centerPanel.setLayout(centerLayout);
    
    // The zones at -10/+10 and thresholds at -5/+5 are symmetric around zero, with a tick every 1
    // and a major tick every 5.
    displayBar.setHighZone(10);
    displayBar.setPreferredSize(new Dimension(512,256));
    displayBar.setHighZoneColor(Color.blue);
    displayBar.setPolygonNeedle(true);
    displayBar.setMinorTickStep(1);
    displayBar.setHighThreshold(5);
    displayBar.setLowZoneColor(Color.blue);
    displayBar.setMajorTickStep(5);
    displayBar.setHighRangeColor(Color.cyan);
    displayBar.setLowZone(-10);
    displayBar.setBackground(SystemColor.control);
    displayBar.setLowThreshold(-5);
    displayBar.setLowRangeColor(Color.cyan);
    
    centerPanel.setBorder(metronomeBorder);
    centerPanel.setOpaque(false);
    centerPanel.setPreferredSize(new Dimension(10,10));
    
    // level bar
    
    levelBar.setOrientation(1);
    levelBar.setPreferredSize(new Dimension(30, 150));
    levelBar.setBorder(panelBorder);
    // The maximum is 32767, the largest positive 16-bit signed value.
    levelBar.setMaximum(32767);
    
    // east panel
    
    eastPanel.setLayout(eastFlowLayout);
    eastFlowLayout.setAlignment(FlowLayout.RIGHT);
    eastFlowLayout.setVgap(0);
    eastFlowLayout.setFillWidth(false);
    
    // south panel
    
    southPanel.setBorder(sliderBorder);
    southPanel.setPreferredSize(new Dimension(10, 80));
    southPanel.setLayout(southLayout);
    
    // northWrap
    
    northWrap.setLayout(northLayout);
    
    // spacerPanel
    
    spacerPanel.setOpaque(false);
    spacerPanel.setPreferredSize(new Dimension(40,10));
    
    // note label
    
    noteLabel.setPreferredSize(new Dimension(150, 41));
    noteLabel.setMinimumSize(new Dimension(120, 41));
    noteLabel.setText("...");
    noteLabel.setForeground(Color.green);
    noteLabel.setBackground(Color.darkGray);
    noteLabel.setFont(new java.awt.Font("Dialog", 0, 18));
    
    northPanel.setOpaque(false);
    northPanel.setPreferredSize(new Dimension(10, 0));
    eastPanel.setOpaque(false);
    northWrap.setOpaque(false);
    
    // metronome button
    
    metronomeButton.setAlignment(2);
    metronomeButton.setRequestFocusEnabled(false);
    metronomeButton.setPreferredSize(new Dimension(90,18));
    metronomeButton.setText("Metronome");
    metronomeButton.setFont(new java.awt.Font("Dialog", 0, 13));
    metronomeButton.addMouseListener(new MetronomeClickListener(this));
    
    
    // metronome panel
    
    metronomePanel.setBorder(BorderFactory.createEtchedBorder());
    metronomePanel.setMinimumSize(new Dimension(176, 53));
    metronomePanel.setPreferredSize(new Dimension(250,72));
    metronomePanel.setLayout(metronomeLayout);
    
    // instrument panel
    
    instrumentPanel.setBorder(BorderFactory.createEtchedBorder());
    instrumentPanel.setLayout(instrumentLayout);
    
    // instrumentButton
    
    instrumentButton.setPreferredSize(new Dimension(104, 30));
    instrumentButton.setMinimumSize(new Dimension(104, 30));
    instrumentButton.setText("Instrument");
    instrumentButton.setFont(new java.awt.Font("Dialog", 0, 13));
    
    // instrumentCombo
    
    instrumentCombo.setBackground(Color.darkGray);
    instrumentCombo.setForeground(Color.green);
    instrumentCombo.addItemListener(new InstrumentChangeListener(this));
    
    // reference panel

    referenceCheck.setPreferredSize(new Dimension(23, 23));
    referenceCheck.setFocusPainted(false);
    referenceCheck.setFont(new Font("Dialog", Font.PLAIN, 16));
    referenceCheck.setOpaque(false);
    referencePanel.setLayout(referenceLayout);
    referencePanel.setBorder(BorderFactory.createEtchedBorder());
    referencePanel.setPreferredSize(new Dimension(155, 75));
    sliderWrap.setOpaque(false);
    sliderWrap.setPreferredSize(new Dimension(260, 50));

    // sliderPlane
    
    sliderPanel.setBorder(sliderBorderAlt);
    sliderPanel.setPreferredSize(new Dimension(250, 44));
    sliderPanel.setLayout(sliderPanelLayout);
    instrumentFrame.setBackground(Color.gray);
    instrumentFrame.setOpaque(false);
    referenceVolumePanel.setOpaque(false);
    referenceVolumePanel.setPreferredSize(new Dimension(32, 32));
    referenceVolumePanel.setLayout(volumeLayout);
    // Matches the MIDI data byte range 0..127. The slider value is used directly as note-on
    // velocity.
    referenceVolume.setMaximum(127);
    referenceVolume.setFont(new java.awt.Font("Dialog", 0, 9));
    referenceVolume.setOpaque(false);
    referenceVolume.setFocusable(false);
    referenceVolume.setPreferredSize(new Dimension(100, 28));
    referenceVolume.addChangeListener(new StateChangeListener(this));

    // loweredPanel
    
    loweredPanel.setBackground(Color.darkGray);
    loweredPanel.setBorder(BorderFactory.createLoweredBevelBorder());
    loweredPanel.setPreferredSize(new Dimension(235, 30));
    loweredPanel.setLayout(loweredLayout);
    offLabel.setText(" Off ");
    loudLabel.setText(" Loud ");
    referenceHeader.setBorder(headerBorder);
    referenceHeader.setOpaque(false);
    referenceHeader.setPreferredSize(new Dimension(142, 32));
    referenceHeader.setLayout(headerLayout);
    
    // referenceButton panel
    
    referenceToneButton.setAlignment(2);
    referenceToneButton.setText("Reference Tone");
    referenceToneButton.setFont(new java.awt.Font("Dialog", 0, 12));
    referenceToneButton.addMouseListener(new ClickListener(this));

    // metronomeRow
    
    metronomeRow.setBorder(rowBorder);
    metronomeRow.setOpaque(false);
    metronomeRow.setPreferredSize(new Dimension(127, 32));
    metronomeRow.setLayout(rowLayout);
    metronomeCheck.setOpaque(false);
    metronomeCheck.addActionListener(new ActionHandler(this));
    metronomeVolumeRow.setLayout(volumeRowLayout);
    metronomeVolumeRow.setPreferredSize(new Dimension(32, 32));
    metronomeVolumeRow.setBorder(volumeBorder);
    metronomeVolumeRow.setOpaque(false);
    // The same 0..127 range as MIDI controller 7 (channel volume), which setMetronomeVolume
    // writes.
    metronomeVolume.setMaximum(127);
    metronomeVolume.setFont(new java.awt.Font("Dialog", 0, 9));
    metronomeVolume.setOpaque(false);
    metronomeVolume.setFocusable(false);
    metronomeVolume.setPreferredSize(new Dimension(100, 28));
    metronomeVolume.addChangeListener(new ChangeHandler(this));
    metronomeLoudLabel.setText(" Loud ");
    metronomeOffLabel.setText(" Off ");
    
    // tempoSlider
    
    tempoSlider.setPreferredSize(new Dimension(70, 26));
    // The minimum of 1 keeps the sequencer tempo positive, which is why start() tests for a value
    // above 0.
    tempoSlider.setMinimum(1);
    tempoSlider.setMaximum(240);
    tempoSlider.setForeground(Color.green);
    tempoSlider.setBackground(Color.darkGray);
    tempoSlider.setFont(new java.awt.Font("Dialog", 1, 18));
    tempoSlider.addChangeListener(new ChangeDelegate(this));
    bpmLabel.setFont(new java.awt.Font("Dialog", 0, 11));
    bpmLabel.setText("b.p.m.");
    tempoPanel.setOpaque(false);
    instrumentHeader.setOpaque(false);
    metronomeRow.add(metronomeCheck, BorderLayout.WEST);
    metronomeRow.add(metronomeButton, BorderLayout.CENTER);
    metronomeRow.add(tempoPanel, BorderLayout.EAST);
    tempoPanel.add(tempoSlider);
    tempoPanel.add(bpmLabel);
    metronomePanel.add(metronomeVolumeRow, BorderLayout.SOUTH);
    metronomeVolumeRow.add(metronomeOffLabel, BorderLayout.WEST);
    metronomeVolumeRow.add(metronomeVolume, BorderLayout.CENTER);
    metronomeVolumeRow.add(metronomeLoudLabel, BorderLayout.EAST);
    
    // stitch together the panels
    
    add(northPanel, BorderLayout.NORTH);
    add(southPanel, BorderLayout.SOUTH);
    add( centerPanel, BorderLayout.CENTER);
    centerPanel.add(displayBar, BorderLayout.CENTER);
    centerPanel.add(eastPanel, BorderLayout.EAST);
    eastPanel.add(levelBar, null);
    centerPanel.add(northWrap, BorderLayout.NORTH);
    northWrap.add(spacerPanel, BorderLayout.EAST);
    northWrap.add(sliderWrap, BorderLayout.CENTER);
    sliderWrap.add(sliderPanel);
    sliderPanel.add(loweredPanel, BorderLayout.CENTER);
    loweredPanel.add(noteLabel, BorderLayout.CENTER);
    southPanel.add(metronomePanel, BorderLayout.EAST);
    metronomePanel.add(metronomeRow, BorderLayout.NORTH);
    southPanel.add(referencePanel, BorderLayout.WEST);
    referencePanel.add(referenceVolumePanel, BorderLayout.SOUTH);
    referenceVolumePanel.add(offLabel, BorderLayout.WEST);
    referenceVolumePanel.add(referenceVolume, BorderLayout.CENTER);
    referenceVolumePanel.add(loudLabel, BorderLayout.EAST);
    referencePanel.add(referenceHeader, BorderLayout.NORTH);
    referenceHeader.add(referenceCheck, BorderLayout.WEST);
    referenceHeader.add(referenceToneButton, BorderLayout.CENTER);
    southPanel.add(instrumentPanel, BorderLayout.CENTER);
    instrumentPanel.add(instrumentFrame, BorderLayout.CENTER);
    instrumentFrame.add(instrumentCombo);
    instrumentPanel.add(instrumentHeader, BorderLayout.NORTH);
    instrumentHeader.add(instrumentButton);
  }
  
  /**
  * Apply new skin
  */
  
  public void applyTheme(SkinDecorator decorator)
  {
    // Frames narrower than 820 pixels get 14-point button fonts and a narrower reference panel.
    // Wider frames get 16 points and 180 pixels.
    if (frame.getWidth() < 820)
    {
      decorator.applyFont(instrumentButton,        14);
      decorator.applyFont(referenceToneButton,     14);
      decorator.applyFont(metronomeButton,         14);
      referencePanel.setPreferredSize(new Dimension(155, 75));
    }
    
    else
    {
      decorator.applyFont(instrumentButton,        16);
      decorator.applyFont(referenceToneButton,     16);
      decorator.applyFont(metronomeButton,         16);
      referencePanel.setPreferredSize(new Dimension(180, 75));
    }
    
    // Each brighter() step lightens the skin color again: zones get one step, ranges two, and the
    // needle/foreground three.
    displayBar.setLowZoneColor(decorator.colorScheme.brighter());
    displayBar.setHighZoneColor(decorator.colorScheme.brighter());
    displayBar.setLowRangeColor(decorator.colorScheme.brighter().brighter());
    displayBar.setHighRangeColor(decorator.colorScheme.brighter().brighter());
    displayBar.setForeground(decorator.colorScheme.brighter().brighter().brighter());
  }
  
  /////////////////////////////////////////////////////////////////////////////
  //
  // INITIALIZATION
  //
  /////////////////////////////////////////////////////////////////////////////
  
  /**
  * Load the Tuner's Gui controls from the saved preferences.
  */
  
  private void loadSettings()
  {
    // load defaults for instrument list, volume, reference & metronome
    
    SongList songList = instruments.getSongList();
    // The combo uses the song list itself as its model, so the combo and the selection share one
    // list of instruments.
    instrumentCombo.setModel(songList);
    // This can fire the item listener. The call runs before ready is set, so onInstrumentChanged
    // ignores it, and the synth is not open yet anyway.
    instrumentCombo.setSelectedItem(instruments.getSelectedSong());
    
    AppPreferences prefs = session.getSettings();
    // Defaults on first run: both volumes 0, both switches off, and a tempo of 120 bpm.
    referenceVolume.setValue(prefs.getPreferenceInt("ReferenceVol", 0));
    referenceCheck.setSelected(prefs.getPreferenceBoolean("ReferenceOn", false));
    metronomeVolume.setValue(prefs.getPreferenceInt("MetronomeVol", 0));
    metronomeCheck.setSelected(prefs.getPreferenceBoolean("MetronomeOn", false));
    tempoSlider.setValue(prefs.getPreferenceInt("MetronomeTempo", 120));
  }
  
  /**
  * Save the Tuner's Gui settings
  */
  
  private void saveSettings()
  {
    AppPreferences myPrefs = session.getSettings();
    myPrefs.setPreferenceInt("ReferenceVol", referenceVolume.getValue());
    myPrefs.setPreferenceBoolean("ReferenceOn", referenceCheck.isSelected());
    myPrefs.setPreferenceInt("MetronomeVol", metronomeVolume.getValue());
    myPrefs.setPreferenceBoolean("MetronomeOn", metronomeCheck.isSelected());
    // The spinner value goes through Long to get an int. A value beyond the int range would wrap,
    // but the spinner is limited to 1..240.
    myPrefs.setPreferenceInt("MetronomeTempo", new Long(tempoSlider.getValue()).intValue());
  }
  
  /**
  * (Re)register the Profile panel message listener
  */
  
  private void registerTuner()
  {
    // create, and save for removal on exit, listener for messages to field
    
    noteTimer = new javax.swing.Timer(2000, new ActionDelegate(this));
    tunerListener = new ProfileStatusListener(this);
    // Registered under the name "TunerPanel". The reference is kept in tunerListener so shutdown
    // can pass the same object back.
    session.addListenerLogged(tunerListener, "TunerPanel");
  }
  
  /**
  * Get an instance of the default Sequencer Device
  */
  
  public void openSequencer()
  {
    try
    {
      // The clicks play on the panel's synthesizer, whose channel 9 setMetronomeVolume sets.
      sequencer = MidiSystem.getSequencer(false);
      sequencer.getTransmitter().setReceiver(synth.getReceiver());
      // If getSequencer or open fails, only a message is logged. When getSequencer itself throws,
      // sequencer stays as it was, and callers that dereference it without a check will fail.
      sequencer.open();
    }
    
    catch (Exception ex)
    { session.logMessage("Problem opening MIDI Sequencer " + ex.getMessage()); }
  }
  
  /**
  * Close the sequencer, if the device is open
  */
  
  public void closeSequencer()
  {
    if (sequencer != null)
    { sequencer.close(); }
    
    // Cleared even when it was already null, so onTempoChanged's null test sees a closed device as
    // absent.
    sequencer = null;
  }
  
  /**
  * Get a channel on the synthesizer
  */
  
  private void openSynth()
  {
    try
    {
      synth.open();
      MidiChannel[] channels = synth.getChannels();
      
      // Reference tones use channel 0. With no channels, channel stays null and playNote and
      // selectInstrument return early.
      if (channels != null && channels.length > 0)
      { channel = channels[0]; }
      
      // select default sound from bank
      
      selectInstrument(instruments.getSelectedSong());
    }
    
    catch (Exception ex)
    { session.logMessage("Problem opening MIDI Channels " + ex.getMessage()); }
  }
  
  /**
  * Silence the channel and close the synthesizer
  */
  
  private void closeSynth()
  {
    if (channel != null)
    { channel.allNotesOff();  }
    
    // Notes are silenced first, so nothing is left hanging when the device closes.
    synth.close();
  }
  
  /////////////////////////////////////////////////////////////////////////////
  //
  // INSTRUMENT SELECTION
  //
  /////////////////////////////////////////////////////////////////////////////

  /**
  * Select a system default instrument from the default soundbank, given
  * the General MIDI name of the instrument. If no name matches, the first
  * instrument of the soundbank is used.
  */
  
  private void selectInstrument(Instrument2 instrument)
  {
    // no channel
    
    if (channel == null)
    { return; }
    
    // no sound bank
    
    Soundbank soundbank = synth.getDefaultSoundbank();
    // Without a default soundbank the channel keeps whatever program it had.
    if (soundbank == null) return;
    
    // find the instrument
    
    int         instrumentToUse = 0;
    // Matching ignores case and surrounding spaces.
    String songName         = instrument.getGenMidiName().trim();
    Instrument[] instruments    = soundbank.getInstruments();
    
    // There is no break, so when several names match, the last one wins. When none match, index 0
    // is used.
    for (int i=0; i < instruments.length; i++)
    {
      if (instruments[i].getName().trim().compareToIgnoreCase(songName) == 0)
      { instrumentToUse = i; }
    }
    
    synth.loadInstrument(instruments[instrumentToUse]);
    // The soundbank index is used as the program number. This assumes the bank's order follows
    // program numbers.
    channel.programChange(instrumentToUse);
  }
  
  /////////////////////////////////////////////////////////////////////////////
  //
  // EVENT HANDLING PRIMITIVES
  //
  /////////////////////////////////////////////////////////////////////////////
  
  /**
  * Action response for turning off a note playing on the reference channel
  */
  
  final void stopNote()
  {
    // Only acts while a note sounds, so calling it repeatedly or from the timer does no harm.
    if (playingNote != -1)
    {
      noteTimer.stop();
      channel.noteOff(playingNote);
      playingNote = -1;
      // The label is cleared together with the sound, so a stale pitch name is not shown after the
      // note ends.
      noteLabel.setText("");
    }
  }
  
  /**
  * Action response to play a new note on the reference channel.<br>
  * A check is made to determine whether the current note is the same as that note
  * being requested to play. If it is then playing the note is suppressed.
  */
  
  synchronized void playNote(SequencerEvent event)
  {
    // no channel
    
    if (channel == null) return;
    if (event == null) return;
    
    // note is already playing
    
    int notePitch = event.getPrimaryValue();
    // A repeat of the same pitch neither retriggers the note nor restarts the timer, so a held
    // pitch still stops about two seconds after it first started.
    if (notePitch == playingNote) return;
    
    // display pitch class in label
    
    String label = "Concert " + event.getDetailText();
    // For example, detail "A4" with detail text "440" gives "A4   (Concert 440)". Without a
    // detail, only "Concert 440" is shown.
    if (event.getDetail() != null) label = event.getDetail() + "   (" + label + ")";
    noteLabel.setText(label);
    
    // volume is zero or reference tone is off
    
    boolean suppress = (referenceVolume.getValue() == 0) |
            !referenceCheck.isSelected();

    // The label has already been updated, so the display tracks pitch even when the tone is muted.
    if (suppress) return;
    
    // turn off old note if playing, turn on new note, restart delay timer
    
    stopNote();
    // stopNote() has run just before this, releasing the previous pitch so only one reference note
    // sounds at a time.
    channel.noteOn(notePitch, referenceVolume.getValue());
    noteTimer.restart();
    // Set after stopNote(), because stopNote() resets playingNote to -1.
    playingNote = notePitch;
  }
  
  /**
  * The tempo value has changed
  */
  
  void onTempoChanged(ChangeEvent e)
  {
    if (sequencer != null)
    { sequencer.setTempoInBPM((float) tempoSlider.getValue()); }
  }
  
  /////////////////////////////////////////////////////////////////////////////
  //
  // EVENT HANDLING HOOKS
  //
  /////////////////////////////////////////////////////////////////////////////
  
  /**
  * The instrument combo selection has changed
  */
  void onInstrumentChanged(ItemEvent e)
  {
    // Ignores the selection made while loadSettings fills the combo.
    if (ready)
    {
      Instrument2 instrument = (Instrument2) instrumentCombo.getSelectedItem();
      instruments.select(instrument);
      selectInstrument(instrument);
    }
  }
  /**
  * The volume slider has been changed. this normalizes this event to a checkbox event, ensuring
  * that the state of the slider is never inconsistent.
  */
  void onReferenceVolumeChanged(ChangeEvent e)
  {
    // The slider maximum is already 127, so the clamp matters only if that range is changed.
    int vol = Math.min(referenceVolume.getValue(), 127);
    if (vol == 0) stopNote();
    // A volume of 0 always means off, and any nonzero volume turns the tone on.
    referenceCheck.setSelected(vol != 0);
  }
  
  /**
  * Called whenever a meta event on the metronome loop track occurs
  */
  public void meta(MetaMessage meta)
  {
    // 47 is the end of track: restart the metronome loop
    if (meta.getType() == 47)
    {
      // Type 47 is the standard MIDI end-of-track meta event. Volume and tempo are applied again
      // on every restart.
      if (sequencer != null && sequencer.isOpen())
      {
        sequencer.start();
        setMetronomeVolume(metronomeVolume.getValue());
        sequencer.setTempoInBPM((float) this.tempoSlider.getValue());
      }
    }
  }
  
  /**
  * Add a new midi event to the current Track
  */
  
  private void addMidiEvent(int status, int itrack, int note, long tick)
  {
    ShortMessage msg = new ShortMessage();
    try
    {
      // The second data byte is fixed at 127, so every click note-on plays at full velocity.
      // Loudness comes from controller 7 instead.
      msg.setMessage(status, itrack, note, 127);
      MidiEvent mev = new MidiEvent(msg, tick);
      track.add(mev);
    }
    
    catch (Exception ex)
    { ex.printStackTrace(); }
  }
  
  /**
  * Set the metronome volume.
  */
  
  private synchronized void setMetronomeVolume(int volume)
  {
    int vol = Math.min(volume, 127);
    MidiChannel[] channels = synth.getChannels();
    // Controller 7 is channel volume on channel 9, the percussion channel that carries the clicks.
    channels[9].controlChange(7, vol);
    
    // If the synth did not keep the controller value, channel pressure is set as a fallback.
    if (channels[9].getController(7) != vol)
    { channels[9].setChannelPressure(vol); }
  }
  
  /**
  * Build the metronome track
  */
  
  private void buildMetronomeTrack()
  {
    // create a new track
    
    Sequence seq = null;
    
    try
    { seq = new Sequence(Sequence.PPQ, 1); }
    
    catch (Exception ex)
    {  ex.printStackTrace();  }
    
    // create a track and populate w/ events
    
    track = seq.createTrack();
    addMidiEvent(PROGRAM_CHANGE, 9, 1, 0);
    
    // 4000 beats last about 33 minutes at 120 bpm (4000/120) before end-of-track restarts the
    // loop.
    for (int i = 0; i < 4000; i++)
    {
      addMidiEvent(NOTE_ON, 9, CLICK_NOTE, i);
      // Each note-off shares its tick with the next note-on, so a click lasts a full beat.
      addMidiEvent(NOTE_OFF, 9, CLICK_NOTE, i + 1);
    }
    
    addMidiEvent(PROGRAM_CHANGE, 9, 1, 15);
    
    // set track
    
    try
    { sequencer.setSequence(seq); }
    
    catch (Exception ex)
    {   ex.printStackTrace();  }
  }
  
  /**
  * Start the metronome sequencer
  */
  
  private void startMetronome()
  {
    sequencer.start();
    // Volume and tempo are applied after start(), the same order the end-of-track restart uses.
    setMetronomeVolume(metronomeVolume.getValue());
    sequencer.setTempoInBPM((float) this.tempoSlider.getValue());
  }
  
  /**
  * Mouse clicked on reference label. Fire off the synthetic toggle button.
  */
  
  void onReferenceClick(MouseEvent e)
  { referenceCheck.doClick(); }
  
  /**
  * Mouse clicked on metronome button. Fire off the synthetic toggle button.
  */
  
  void onMetronomeClick(MouseEvent e)
  { metronomeCheck.doClick(); }
  
  /**
  * Start or stop the metronome when the check box has been checked.
  */
  
  void onMetronomeToggled(ActionEvent e)
  {
    if (metronomeCheck.isSelected())
    { startMetronome(); }
    
    else
    { sequencer.stop(); }
  }
  
  /**
  * The metronome slider has been moved.
  */
  
  void onMetronomeVolumeChanged(ChangeEvent e)
  {
    // Ignores the value set by loadSettings, which runs before the sequencer exists.
    if (!ready) return;
    
    int volume        = metronomeVolume.getValue();
    
    if (volume == 0)
    { sequencer.stop(); }
    
    else if (!sequencer.isRunning())
    { startMetronome(); }
    
    else
    { setMetronomeVolume(metronomeVolume.getValue()); }
    
    // Keeps the check box consistent with the slider: 0 is off, anything else is on.
    metronomeCheck.setSelected(volume != 0);
  }
  
  ////////////////////////////////////////////////////////////////////////////
  //
  // METRONOME ACCESSORS
  //
  ////////////////////////////////////////////////////////////////////////////
  
  /**
  * Set the tempo of metronome.
  */
  
  public void setTempo(int value)
  { tempoSlider.setValue(value); }
  
  /**
  * Show or hide the metronome panel
  */
  
  public void setMetronomeVisible(boolean flag)
  { metronomePanel.setVisible(flag); }
  
  /**
  * Get name of the instrument
  */
  
  public String getInstrumentName()
  { return instruments.getSelectedSong().getName(); }
  
  /**
  * Open up the synthesizer and sequencer, start metronome if saved state is On
  */
  
  public synchronized void start()
  {
    // save reference instrument
    
    savedInstrument = instruments.getSelectedSong();
    
    // initialize reference sounds
    
    openSynth();
    // openSequencer must come before buildMetronomeTrack and addMetaEventListener, which both use
    // the sequencer. registerTuner creates the timer that playNote needs.
    openSequencer();
    registerTuner();
    
    // add the metronome track
    
    buildMetronomeTrack();
    sequencer.addMetaEventListener(this);
    
    // activate cuetrackers
    
    session.getCueTracker().setCapturing(true);
    
    // start metronome if initial check box was selected
    
    if (metronomeCheck.isSelected() && tempoSlider.getValue() > 0)
    { startMetronome(); }
  }
  
  /**
  * Close down open synthesizer, sequencer and remove profile listener
  */
  
  public synchronized void stop()
  { shutdown(true); }
  
  /**
  * Close down open synthesizer, sequencer and remove profile listener. If
  * restoreInstrument parameter is true then restore the instrument saved
  * at start.
  */
  
  public synchronized void shutdown(boolean restoreInstrument)
  {
    session.removeListener(tunerListener);
    session.getCueTracker().setCapturing(false);
    sequencer.removeMetaEventListener(this);
    session.stop();
    closeSynth();
    closeSequencer();
    // Runs after the devices are closed, but only reads widget state.
    saveSettings(); // save before restoring instrument
    
    // restore saved instrument
    
    if (savedInstrument != null && restoreInstrument)
    { instruments.select(savedInstrument); }
  }
  
  ////////////////////////////////////////////////////////////////////////////
  //
  // INSTRUMENT ACCESSORS
  //
  ////////////////////////////////////////////////////////////////////////////
  
  /**
  * Show or hide the instrument panel.
  */
  
  public void setInstrumentPanelVisible(boolean flag)
  {instrumentPanel.setVisible(flag); }
}
