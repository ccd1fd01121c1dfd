package app.ui3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

import app.PlaybackController;
import app.SkinDecorator;
import ipas.AppConstants;
import ui.beans.BookCoverPanel;
import ui.beans.LayeredLabel;
import layout.ColumnLayout;
import app.util.IniFile;

//---------- The master class ----------------------------------------------------
public class LessonPickerPanel extends JPanel {

  // States.
  private boolean suppressEvents = false; // When true, selection changes play the click sound.

  // The "owner".
  private PlaybackController listener;

  // Property holders set after init.
  private String groupHeading = "";
  /**
   * These start empty and are filled by loadSeriesInfo on each selection.
   */
  private String scriptHeading = "";
  private String logoName = null;

  // The actual list.
  private JList list = new JList();

  // Static UI.
  private BorderLayout mainLayout = new BorderLayout();
  private JPanel listPanel = new JPanel();
  private JScrollPane scrollPane = new JScrollPane();
  private Border textBorder;
  private Border bevelBorder;
  private JPanel bottomPanel = new JPanel();
  private JLabel logoLabel = new JLabel();
  private JPanel centerPanel = new JPanel();
  private BookCoverPanel nextButton = new BookCoverPanel();
  private JTextArea descriptionArea = new JTextArea();
  private BorderLayout logoLayout = new BorderLayout();
  private BorderLayout centerLayout = new BorderLayout();
  private JPanel logoPanel = new JPanel();
  private BorderLayout bottomLayout = new BorderLayout();
  private Border bottomBorder;
  private JPanel headingPanel = new JPanel();
  private LayeredLabel heading = new LayeredLabel();
  private ColumnLayout listLayout = new ColumnLayout();


  //-------------------- Construction ---------------------------------------------

  public LessonPickerPanel() {
    try {
      initComponents();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The renderer is attached after the no-argument constructor has laid out the panel.
   */
  public LessonPickerPanel(PlaybackController listener) {
    this();

    this.listener = listener;

    // Attach the renderer.
    list.setCellRenderer(new LessonListRenderer(this));

  }


  private void initComponents() {

    // Basic borders.
    textBorder = BorderFactory.createEmptyBorder(10, 10, 10, 10);
    bevelBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(99, 99, 99), new Color(142, 142, 142)), BorderFactory.createEmptyBorder(10, 10, 10, 10));
    bottomBorder = BorderFactory.createEmptyBorder(20, 20, 20, 20);

    // -------------------
    setLayout(mainLayout);
    listPanel.setLayout(listLayout);
    list.addListSelectionListener(new LessonSelectionForwarder(this));
    scrollPane.setBorder(BorderFactory.createRaisedBevelBorder());
    // A width capped at 500 with an unbounded height (32767).
    scrollPane.setMaximumSize(new Dimension(500, 32767));
    this.setBackground(AppConstants.BACKGROUND_COLOR);
    listPanel.setOpaque(false);
    list.setBackground(Color.lightGray);
    list.setFont(new java.awt.Font("Dialog", 1, 12));
    list.setBorder(BorderFactory.createLoweredBevelBorder());
    list.addMouseListener(new LessonMouseForwarder(this));
    list.addKeyListener(new LessonKeyForwarder(this));
    logoLabel.setBackground(Color.gray);
    logoLabel.setBorder(BorderFactory.createLoweredBevelBorder());
    logoLabel.setOpaque(true);
    logoLabel.setPreferredSize(new Dimension(100, 100));
    logoLabel.setHorizontalAlignment(SwingConstants.CENTER);
    centerPanel.setLayout(centerLayout);
    centerPanel.setBorder(bevelBorder);
    centerPanel.setPreferredSize(new Dimension(179, 134));
    nextButton.setEnabled(false);
    nextButton.setPreferredSize(new Dimension(100, 100));
    nextButton.setBorder(BorderFactory.createEtchedBorder());
    nextButton.setText("Next >");
    nextButton.setBackground(Color.lightGray);
    nextButton.setFont(new java.awt.Font("Dialog", 1, 12));
    descriptionArea.setBackground(Color.darkGray);
    descriptionArea.setFont(new java.awt.Font("Dialog", 0, 14));
    descriptionArea.setForeground(Color.green);
    descriptionArea.setBorder(textBorder);
    // A tiny preferred size lets the text area fill the CENTER region instead of growing with its
    // text.
    descriptionArea.setPreferredSize(new Dimension(21, 21));
    descriptionArea.setEditable(false);
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    logoPanel.setLayout(logoLayout);
    logoPanel.setPreferredSize(new Dimension(100, 100));
    bottomPanel.setLayout(bottomLayout);
    bottomPanel.setBorder(bottomBorder);
    bottomPanel.setOpaque(false);
    // The width of 10 is nominal; SOUTH stretches it across the panel. Only the height of 164
    // takes effect.
    bottomPanel.setPreferredSize(new Dimension(10, 164));
    headingPanel.setOpaque(false);
    heading.setText("Pick a Lesson Series or Activity");
    heading.setToolTipText("");
    heading.setFont(new java.awt.Font("Dialog", 0, 24));
    listLayout.setColumns(1);
    this.add(listPanel, java.awt.BorderLayout.CENTER);
    scrollPane.getViewport().add(list, null);
    this.add(bottomPanel, java.awt.BorderLayout.SOUTH);
    bottomPanel.add(centerPanel, java.awt.BorderLayout.CENTER);
    centerPanel.add(descriptionArea, java.awt.BorderLayout.CENTER);
    centerPanel.add(nextButton, java.awt.BorderLayout.EAST);
    centerPanel.add(logoPanel, java.awt.BorderLayout.WEST);
    logoPanel.add(logoLabel, java.awt.BorderLayout.CENTER);
    this.add(headingPanel, java.awt.BorderLayout.NORTH);
    headingPanel.add(heading, null);
    listPanel.add(scrollPane, null);
  }

//------------------------------- Internal methods -----------------------------

  /**
   * Read the common file.
   * @param series The relative path to the series dir.
   */
  private void loadSeriesInfo (String series) {

    // The series folder is resolved against the root, so series is a path relative to it, e.g.
    // root + "abc" + "/series.ini".
    IniFile seriesInfo = new IniFile(listener.getPathResolver().getLessonsDir() + series + "/series.ini");

    // Get the overview and two headings.
    descriptionArea.setText(seriesInfo.getString("Settings", "Desc", series).replace('/', '\n'));
    groupHeading = seriesInfo.getString("Settings", "Group Heading", "Pick from the list.");
    scriptHeading = seriesInfo.getString("Settings", "Script Heading", "Pick from the list.");

    // Get the logo, if any.
    logoName = seriesInfo.getString("Settings", "Logo", null);

  } // loadSeriesInfo()


  /**
   * Load an icon, if present.
   * @param path The path on disk.
   * @return The icon, or null if not found.
   */
  private ImageIcon loadIcon (String path) {

    // Exists?
    if (new File(path).exists()) {

      // Yes. Load it.
      return new ImageIcon(path);

    } else {

      // No such file.
      return null;

    }

  } // loadIcon()


  /**
   * Show a given logo in the series.
   * @param series The relative path to the series dir.
   */
  private void showLogo (String series) {

    // Exists?
    if (series == null) {

      // No.
      return;

    }

    // Start with the defined logo, if any.
    ImageIcon logo = null;
    // The order of lookups sets precedence: the named logo in the series folder, then logo.jpg,
    // logo.png and logo.gif, then the named logo resolved globally. The first file that exists
    // wins.
    if ((logo == null) && (logoName != null)) {

      // Try to load same.
      logo = loadIcon(listener.getPathResolver().getLessonsDir() + series + '/' + logoName);

    } // if ((logo == null) && (logoName != null))

    // Check for the specific formats.
    if (logo == null) {

      // Only reached when no name was set or the named file does not exist.
      logo = loadIcon(listener.getPathResolver().getLessonsDir() + series + "/logo.jpg");

    } // if (logo == null)


    if (logo == null) {

      logo = loadIcon(listener.getPathResolver().getLessonsDir() + series + "/logo.png");

    } // if (logo == null)


    if (logo == null) {

      logo = loadIcon(listener.getPathResolver().getLessonsDir() + series + "/logo.gif");

    } // if (logo == null)


    // Check for a generic.
    if ((logo == null) && (logoName != null)) {

      // Try to load same.
      logo = loadIcon(listener.getPathResolver().getImagePath(logoName));

    } // if ((logo == null) && (logoName != null))


    // Show the logo if one was found.
    if (logo != null) {

      // We got a logo.
      logoLabel.setIcon(logo);
      // The logo panel is hidden when nothing is found, so the WEST space collapses.
      logoPanel.setVisible(true);

    } else {

      // None found.
      logoPanel.setVisible(false);

    }

  } // showLogo()


//-------------------- Event detection ----------------------------------------

  /**
   * Handler for selection changed event.
   * @param e The event.
   */
  void onSelectionChanged (ListSelectionEvent e) {

    // Get the selected series folder.
    String folder = (String)list.getSelectedValue();
    if (folder == null) {

      // Nothing selected.
      nextButton.setEnabled(false);
      return;

    }

    // Update.
    loadSeriesInfo(folder);
    // Both calls run on every selection event, including adjusting ones, so the series file is
    // re-read each time.
    showLogo(folder);

    // Enable the next button.
    nextButton.setEnabled(true);

    // Play the click sound if the change is final and came from the user.
    if (!e.getValueIsAdjusting() && suppressEvents) {

      // Play the click sound.
      listener.speak("MOUSE_CLICK");

    }

  } // onSelectionChanged()


  /**
   * Event fired when a user types. We use to detect enters.
   * @param e The KeyEvent object.
   */
  void onKeyPressed (KeyEvent e) {

    // If enter, click the next button.
    if (e.getKeyCode() == KeyEvent.VK_ENTER) {

      // Click it.
      nextButton.doClick();

    } // if (e.getKeyCode() == KeyEvent.VK_ENTER)

  } // onKeyPressed()


  /**
   * Event fired when a user clicks with the mouse.
   * @param e The mouse event object.
   */
  void onMouseClicked (MouseEvent e) {

    // If double-click, mimic enter.
    if (e.getClickCount() == 2) {

      // Fakeout.
      nextButton.doClick();

    }

  } // onMouseClicked()


//--------------------- Public API ---------------------------------------------

/**
 * Set the series list for keyboard selection.
 * @param lessons The list of possible series names.
 */
 public void setLessons (String[] lessons) {

   // Add it.
   suppressEvents = false;
   // setListData replaces the whole model. Selecting index 0 fires a selection event, which loads
   // that series' info and logo.
   list.setListData(lessons);
   list.setSelectedIndex(0);
   suppressEvents = true;

 } // setLessons()


 /**
  * Environment call to hot-wire the next button.
  * @param listener The next button listener.
  */
 public void addNextListener (ActionListener listener) {

   // Add the listener.
   nextButton.addActionListener(listener);

 } // addNextListener()


  /**
   * Give the keyboard focus to the list.
   */
  public void focusList () {

    list.requestFocus();

  } // focusList()


  /**
   * Select a particular lesson for keyboard navigation.
   * @param lesson The lesson name.
   */
  public void selectLesson (String lesson) {

    // Make the selection.
    suppressEvents = false;
    // A name not in the list leaves the selection unchanged.
    if (lesson != null) {

      list.setSelectedValue(lesson, true);

    } else {

      // No lesson given. Select the first item.
      list.setSelectedIndex(0);

    }
    suppressEvents = true;

  } // selectLesson()


  /**
   * Click the next button without the click sound.
   */
  public void clickNext () {

    // Silence events while clicking.
    suppressEvents = false;
    // Next's listeners run synchronously within doClick.
    nextButton.doClick();
    suppressEvents = true;

  } // clickNext()


  /**
   * Return the (optional) group heading to display on the program coming after the list.
   * @return The heading, or empty string if none.
   */
  public String getGroupHeading () {

    return groupHeading;

  } // getGroupHeading()


  /**
   * Return the (optional) script heading to display on the program coming after the list.
   * @return The heading, or empty string if none.
   */
  public String getScriptHeading () {

    return scriptHeading;

  } // getScriptHeading()


  /**
   * Return the name of the selected lesson series.
   * @return The name, or null if none.
   */
  public String getSelectedLesson () {

    // The list holds the strings given to setLessons, so the cast holds.
    return (String)list.getSelectedValue();

  } // getSelectedLesson()


  /**
   * Set the heading color.
   * @param skin The decorator object that contains the color.
   */
  public void setHeadingColor (SkinDecorator skin) {

    // Set given color.
    heading.setForeground(skin.stageFontColor);

  } // setHeadingColor(SkinDecorator)


} // LessonPickerPanel
