package app.ui3;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;

import activity.ActivityParams;
import activity.ScriptTask;
import app.PlaybackController;
import app.SkinDecorator;
import ipas.AppConstants;
import ui.beans.BookCoverPanel;
import ui.beans.LayeredLabel;
import layout.ColumnLayout;
import app.lesson.LessonScores;

//---------- The master class ----------------------------------------------------
public class ScriptPickerPanel extends JPanel {

  // States.
  private boolean suppressEvents = false;

  // The "owner".
  private PlaybackController listener;

  // The data.
  private DefaultListModel items = new DefaultListModel();

  // The List being rendered.
  private JList list = new JList();
  private Border itemBorder;
  private Border emptyBorder;
  private Border bevelBorder;

  // UI
  private BorderLayout mainLayout = new BorderLayout();
  private JPanel listPanel = new JPanel();
  private JPanel bottomPanel = new JPanel();
  private JPanel topPanel = new JPanel();
  private LayeredLabel heading = new LayeredLabel();
  private BorderLayout bottomLayout = new BorderLayout();
  private JScrollPane scrollPane = new JScrollPane();
  private JPanel infoPanel = new JPanel();
  private BookCoverPanel nextButton = new BookCoverPanel();
  private JTextArea descriptionArea = new JTextArea();
  private BorderLayout infoLayout = new BorderLayout();
  private ColumnLayout listLayout = new ColumnLayout();


//-------------------- Construction ---------------------------------------------

  public ScriptPickerPanel() {
    try {
      initComponents();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * The list model and renderer are attached here, after the no-argument constructor has built the
   * layout. The heading is overwritten with the task's folder.
   */
  public ScriptPickerPanel(PlaybackController listener, ScriptTask task) {
    this();
    
    this.listener = listener;
    heading.setText(task.getFolder());

    // Link data to the right list.
    list.setModel(items);

    // Attach the renderer.
    list.setCellRenderer(new LessonListRenderer(this));
  }


  /**
   * Builds the fixed layout: heading in NORTH, the scrolling list in CENTER, and the description
   * and Next button in SOUTH. The Next button starts disabled until a selection arrives.
   */
  private void initComponents() {

    // Create the borders.
    itemBorder = BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(new Color(3, 3, 3), Color.black), BorderFactory.createEmptyBorder(5, 5, 5, 5));
    emptyBorder = BorderFactory.createEmptyBorder(20, 20, 20, 20);
    bevelBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(99, 99, 99), new Color(142, 142, 142)), BorderFactory.createEmptyBorder(10, 10, 10, 10));

    // -------------------
    setLayout(mainLayout);
    heading.setText("Script Heading");
    heading.setFont(new java.awt.Font("Dialog", 0, 24));
    listPanel.setLayout(listLayout);
    bottomPanel.setLayout(bottomLayout);
    bottomPanel.setBorder(emptyBorder);
    bottomPanel.setOpaque(false);
    // The fixed height of 170 keeps the description strip the same size whatever the list holds.
    bottomPanel.setPreferredSize(new Dimension(179, 170));
    list.addListSelectionListener(new SelectionForwarder(this));
    scrollPane.getViewport().setBackground(Color.lightGray);
    scrollPane.setBorder(BorderFactory.createRaisedBevelBorder());
    // A maximum height of 32767 (Short.MAX_VALUE) leaves the height unbounded while capping the
    // width at 500.
    scrollPane.setMaximumSize(new Dimension(500, 32767));
    scrollPane.setOpaque(false);
    list.setBackground(Color.lightGray);
    list.setFont(new java.awt.Font("Dialog", 1, 12));
    list.setBorder(BorderFactory.createLoweredBevelBorder());
    list.setOpaque(false);
    list.addKeyListener(new KeyForwarder(this));
    list.addMouseListener(new MouseForwarder(this));
    topPanel.setOpaque(false);
    listPanel.setBackground(Color.gray);
    listPanel.setOpaque(false);
    this.setBackground(AppConstants.BACKGROUND_COLOR);
    nextButton.setEnabled(false);
    nextButton.setPreferredSize(new Dimension(110, 110));
    nextButton.setBorder(BorderFactory.createEtchedBorder());
    nextButton.setText("Next >");
    nextButton.setFont(new java.awt.Font("Dialog", 1, 12));
    descriptionArea.setBackground(Color.darkGray);
    descriptionArea.setFont(new java.awt.Font("Dialog", 0, 14));
    descriptionArea.setForeground(Color.green);
    descriptionArea.setBorder(itemBorder);
    // A tiny preferred size lets the wrapping text area take whatever room the BorderLayout gives
    // it, rather than growing with its text.
    descriptionArea.setPreferredSize(new Dimension(21, 21));
    descriptionArea.setEditable(false);
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    infoPanel.setLayout(infoLayout);
    infoPanel.setBorder(bevelBorder);
    infoPanel.setPreferredSize(new Dimension(155, 130));
    // One column, so the scroll pane fills the list panel's width.
    listLayout.setColumns(1);
    this.add(listPanel, java.awt.BorderLayout.CENTER);
    // The list goes into the viewport, not into the scroll pane itself, so that it scrolls.
    scrollPane.getViewport().add(list, null);
    this.add(bottomPanel, java.awt.BorderLayout.SOUTH);
    this.add(topPanel, java.awt.BorderLayout.NORTH);
    topPanel.add(heading, null);
    bottomPanel.add(infoPanel, java.awt.BorderLayout.NORTH);
    infoPanel.add(nextButton, java.awt.BorderLayout.EAST);
    infoPanel.add(descriptionArea, java.awt.BorderLayout.CENTER);
    listPanel.add(scrollPane, null);
  }

//------------------ Item methods ---------------------------------------------

  /**
   * Get the label at the specified row.
   * @param row The specified row.
   * @return The label, if the row exists. Otherwise, null.
   */
  private String getLabel(int row) {

    // Bounds check: a row of -1, as JList reports when nothing is selected, or a row past the end
    // gives null instead of throwing. The non-short-circuit | is harmless because both sides are
    // plain comparisons.
    return ((row < 0) | (row >= items.size())) ? null : ((ScriptItem)items.elementAt(row)).label;

  }

  /**
   * Get the key at the specified row.
   * @param row The specified row.
   * @return The key, if the row exists. Otherwise, null.
   */
  private String getKey(int row) {

    return ((row < 0) | (row >= items.size())) ? null : ((ScriptItem)items.elementAt(row)).key;

  }

  /**
   * Get the id at the specified row.
   * @param row The specified row, which must exist.
   * @return The id.
   */
  private long getId(int row) {

    // The range check only matters for rows that exist; callers pass indexes already known to be
    // in range.
    return ((row < 0) | (row >= items.size())) ? null : ((ScriptItem)items.elementAt(row)).id;

  }

  /**
   * Get the description at the specified row.
   * @param row The specified row.
   * @return The description, if the row exists. Otherwise, null.
   */
  private String getDescription(int row) {

    return ((row < 0) | (row >= items.size())) ? null : ((ScriptItem)items.elementAt(row)).description;

  }


//---------------------


  /**
   * Read a particular key value from the header.
   * @param filePath The path to the file.
   * @return The value, if found, or null if not.
   */
  String readFileValue(String filePath) {

    // Any I/O or parse failure is swallowed, and the method falls through to return null.
    try {

      // The path is turned into a file: URL, so filePath must be usable as the path part of such a
      // URL.
      URL urlObj = new URL("file:" + filePath);
      InputStream input = urlObj.openStream();
      BufferedReader reader = new BufferedReader(new InputStreamReader(input));
      String line;

      // Read one line at a time.
      while ((line = reader.readLine()) != null) {

        // Decode as an ActivityParams.
        ActivityParams info = new ActivityParams(null, line);

        // Something we want?
        if (!info.isKey(ScriptTask.taskLabel)) {

          // No. Continue.
          continue;

        }

        // So close the input file, return the mode.
        input.close();
        // Only the first line whose key is ScriptTask.taskLabel counts; any later lines are never
        // read.
        return info.getMode();

      }

      input.close();

    } catch (Exception e) {}

    // Coming here means the key was not found.
    return null;

  } // readFileValue()


  /**
   * Read the file's continued text, if there is same.
   * @param filePath The path to the file.
   * @return The continued text, or null, if none was detected.
   */
  String readContinuedText(String filePath) {

    // Collects the value of consecutive CONT lines, one per output line. For example, lines
    // CONT=a, CONT=b, X=c, CONT=d give "a\nb\n". Reading stops at the first non-CONT line after
    // the block, so the later CONT=d is dropped.
    try {

      URL urlObj = new URL("file:" + filePath);
      InputStream input = urlObj.openStream();
      BufferedReader reader = new BufferedReader(new InputStreamReader(input));

      StringBuffer output; // The output buffer.
      String line; // The input line.

      // Create the buffer.
      output = new StringBuffer();

      // Read one line at a time.
      while ((line = reader.readLine()) != null) {

        // Decode as an ActivityParams.
        ActivityParams info = new ActivityParams(null, line);

        // Something we want?
        if (!info.isKey("CONT")) {

          // No. If we've got data, exit.
          if (output.length() > 0) {

            // The first non-CONT line after the block ends it.
            break;

          } else {

            // Else continue.
            continue;

          }

        } // if (!info.isKey("CONT"))

        output.append(info.getMode());
        output.append('\n');

      } // while (line = reader.readLine() != null)

      // Done.
      input.close();
      // An empty block gives null, not "", so callers can test for absence.
      return output.length() > 0 ? output.toString() : null;

    } catch (Exception e) {}
    // Reached only when an exception was swallowed.
    return null;

  } // readContinuedText()


  /**
   * Read the id from the file, if there is one.
   * @param filePath The path to the file to read.
   * @return The id, or -1 if none was found.
   */
  final long readId(String filePath) {

    // Only the first line of the file is examined for an ID parameter.
    try {

      URL urlObj = new URL("file:" + filePath);
      InputStream input = urlObj.openStream();
      BufferedReader reader = new BufferedReader(new InputStreamReader(input));
      String line;

      // Read one line.
      if ((line = reader.readLine()) != null) {

        // Decode as a set of parameters.
        ActivityParams params = new ActivityParams(null, line);

        // Take the ID, close the input file, and parse it.
        String id = params.getString("ID", (String) null);
        input.close();
        // The stream is closed before parsing, so a parse exception still leaves the file closed.
        return LessonScores.parseId(id);

      }
      // So. Close the input file.
      input.close();

    } catch (Exception e) {}

    // Coming here means nothing was found.
    return -1L;

  } // readId()


//-------------------- Event detection ----------------------------------------

void onSelectionChanged (ListSelectionEvent e) {

    // Set the description.
    descriptionArea.setText(getDescription(list.getSelectedIndex()));
    // Any selection change enables Next, including ones made programmatically while events are
    // suppressed.
    nextButton.setEnabled(true);

    // Play the click sound unless the change is still adjusting or events are suppressed.
    if (!e.getValueIsAdjusting() && !suppressEvents) {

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

    }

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


//------------------------ Internal methods ---------------------------------------

  /**
   * Select the script with a particular key, or the first script.
   * @param key The key in question.
   */
  private void selectByKey (String key) {

    // If zero, ignore.
    if (items.size() == 0) {

      // No way!
      return;

    }

    // If specific, look for same.
    if (key != null) {

      // Keys are compared case-insensitively. The first match wins when keys differ only in case.
      for (int row = 0; row < items.size(); row++) {

        // Is this the one?
        if (getKey(row).equalsIgnoreCase(key)) {

          // Yes. Get the item, scroll to same.
          ScriptItem item = (ScriptItem)items.elementAt(row);
          // The true argument scrolls the chosen row into view.
          list.setSelectedValue(item, true);
          return;

        } // if (getKey(row).equalsIgnoreCase(key))

      } // for (row = 0; row < items.size(); row++)

    } // if (key != null)

    // If not forced or not found, take the first.
    ScriptItem item = (ScriptItem)items.elementAt(0);
    // Fallback when key is null or matches nothing; the list is known to be non-empty here.
    list.setSelectedValue(item, true);

  } // selectByKey()


//--------------------- Public API ---------------------------------------------

  /**
   * Set the next button listener.
   * @param listener The listener.
   */
  public void addNextListener (ActionListener listener) {

    nextButton.addActionListener(listener);

  } // addNextListener()


  /**
   * Set the list's script data.
   * @param path The path to look in.
   * @param scripts An array of scripts found.
   */
  public void setScripts (String path, String[] scripts) {

    // Clearing first means the list holds exactly this call's scripts. An empty array leaves the
    // list empty.
    items.removeAllElements();

    // Add in all our scripts.
    for (int i = 0; i < scripts.length; i++) {

      // Add the items.
      items.addElement(new ScriptItem(this, path, scripts[i]));

    } // for (i = 0; i < scripts.length; i++)

    // Select the first item, with events suppressed.
    suppressEvents = true;
    // The flag is raised around the selection so the listener skips the click sound for this
    // programmatic change.
    list.setSelectedValue(items.isEmpty() ? null : items.elementAt(0), true);
    suppressEvents = false;

  } // setScripts()


  /**
   * Focus on the list.
   */
  public void focusList () {

    list.requestFocus();

  } // focusList()


  /**
   * Select a particular key, or the first key.
   * @param key The specified key.
   */
  public void selectKey (String key) {

    // Call the actual method.
    suppressEvents = true;
    // The flag is raised so the selection made by selectByKey plays no click sound.
    selectByKey(key);
    suppressEvents = false;

  } // selectKey()


  /**
   * Select the script with the given id, or the first script.
   * @param scriptId The id to detect with.
   */
  public void selectById (long scriptId) {

    // Anything to select?
    if (items.size() == 0) {

      // No.
      return;

    }

    // That we know of?
    suppressEvents = true;
    // The first item whose id equals scriptId is selected. Items whose file had no ID carry -1.
    for (int i = 0; i < items.size(); i++) {

      // Is this it?
      if (getId(i) == scriptId) {

        // Yes. Do the deed.
        list.setSelectedValue((ScriptItem)items.elementAt(i), true);
        // The flag must be lowered on each exit path, or later user selections would stay silent.
        suppressEvents = false;
        return;

      } // if (getId(i) == scriptId)

    } // for (i = 0; i < items.size(); i++)

    // Coming here means not found. Select first item instead.
    list.setSelectedValue((ScriptItem)items.elementAt(0), true);
    suppressEvents = false;

  } // selectById()


  /**
   * Return the key of the selected script.
   * @return The key text, if anything is selected. Otherwise, null.
   */
  public String getSelectedKey () {

    // If no selection, return null.
    int sel = list.getSelectedIndex();
    // -1 means no selection.
    return (sel == -1) ? null : getKey(sel);

  } // getSelectedKey()


  /**
   * Return the id of the selected script.
   * @return The id, if anything is selected. Otherwise, -1.
   */
  public long getSelectedId () {

    // If no selection, return default.
    int sel = list.getSelectedIndex();
    // Returns -1 both when nothing is selected and when the selected script has no id.
    return (sel == -1) ? -1 : getId(sel);

  } // getSelectedId()


  /**
   * Click the next button with events suppressed.
   */
  public void clickNext () {

    // Suppress events while clicking.
    suppressEvents = true;
    // Listeners on Next run synchronously inside doClick, so they see the flag raised.
    nextButton.doClick();
    suppressEvents = false;

  } // clickNext()


  /**
   * Set the heading color.
   * @param skin The decorator object that contains the color.
   */
  public void setHeadingColor (SkinDecorator skin) {

    // Set given color.
    heading.setForeground(skin.stageFontColor);

  } // setHeadingColor


} // ScriptPickerPanel
