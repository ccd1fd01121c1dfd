/*
 * Builds an on-screen preview of one drill book page for a single performer: a two-row area for
 * chart panels supplied through addPanel, a header with drill name, performer, set and count, and
 * a coordinate table of up to three rows. The constructor picks the selected set and the nearest
 * visible set before and after it, fills the labels and the column header, and loads one skin icon
 * per row. Coordinates appear only after update is called with a Ruler. Each row then computes the
 * move count since the previous visible set and formats the selected group's position on that set,
 * using the terms and precision from the ini file's "Printing" section.
 */
package app.zaldaza;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.SystemColor;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import app.PlaybackController;
import app.chart.view.Ruler;
import app.config.CoordFormatter;
import app.drill.Cell;
import app.drill.DrillFile;
import app.drill.Label;
import app.drill.SheetRow;
import app.drill.SheetRows;
import layout.AlignedFlowLayout;
import app.util.IniFile;

public class DrillBookPreviewPanel extends JPanel {
  private ImageIcon squareIcon;
  private ImageIcon circleIcon;
  private ImageIcon dotIcon;
  private DrillFile drillBook;
  private Label performer;
  private SheetRows moveSets;
  private IniFile settings;
  private CoordLabelPanel squarePanel = new CoordLabelPanel();
  private CoordLabelPanel circlePanel = new CoordLabelPanel();
  private CoordLabelPanel dotPanel = new CoordLabelPanel();
  /**
   * Index 0, 1 and 2 of symbolPanels, symbolIcons and currentSets all mean previous visible set,
   * selected set and next visible set, in that order.
   */
  private CoordLabelPanel[] symbolPanels = new CoordLabelPanel[3];
  private ImageIcon[] symbolIcons = { squareIcon, circleIcon, dotIcon };
  /**
   * An entry is null when no visible set exists on that side, and updateRow then hides the
   * matching panel.
   */
  private SheetRow[] currentSets = new SheetRow[3];
  private BorderLayout outerLayout = new BorderLayout();
  private JPanel gridPanel = new JPanel();
  private GridLayout gridLayout = new GridLayout();
  private JPanel boardPanel = new JPanel();
  private JPanel sidePanel = new JPanel();
  private JPanel bottomPanel = new JPanel();
  private JLabel headerLabel = new JLabel();
  private AlignedFlowLayout bottomLayout = new AlignedFlowLayout();
  private JPanel topPanel = new JPanel();
  private JLabel countLabel = new JLabel();
  private BorderLayout sideLayout = new BorderLayout();
  private BorderLayout boardLayout = new BorderLayout();
  private JLabel setLabel = new JLabel();
  private AlignedFlowLayout topLayout = new AlignedFlowLayout();
  private Border bottomBorder = BorderFactory.createCompoundBorder(BorderFactory.createLineBorder(SystemColor.controlText, 2),
      BorderFactory.createEmptyBorder(5, 5, 5, 5));
  /**
   * The 60-pixel empty bottom inset matches the 60-pixel vertical gap between the two grid rows.
   */
  private Border gridBorder = BorderFactory.createEmptyBorder(0, 0, 60, 0);
  private JPanel infoPanel = new JPanel();
  private BorderLayout infoLayout = new BorderLayout();
  private JPanel countPanel = new JPanel();
  private JPanel namePanel = new JPanel();
  private JLabel nameLabel = new JLabel();
  private JLabel performerLabel = new JLabel();
  private BorderLayout countLayout = new BorderLayout();
  private BorderLayout nameLayout = new BorderLayout();

  public DrillBookPreviewPanel(PlaybackController main, DrillFile book, IniFile ini, Label performer, int select) {
    try {
      initComponents();
      drillBook = book;
      settings = ini;
      this.performer = performer;
      moveSets = drillBook.getTabSet();
      // Both neighbours skip rows whose visible flag is false: with select 3 and row 2 hidden, the
      // previous set is row 1.
      currentSets[0] = findPreviousSet(moveSets, select);
      currentSets[1] = moveSets.itemAt(select);
      currentSets[2] = findNextSet(moveSets, select);
      symbolPanels[0] = squarePanel;
      symbolPanels[1] = circlePanel;
      symbolPanels[2] = dotPanel;

      // The icon file names are appended directly to the skin path, so that path has to end with a
      // separator already.
      squareIcon = new ImageIcon(new StringBuilder(String.valueOf(main.getMainPanel().getSkinPath())).append("DrillBookSquare.gif").toString());
      circleIcon = new ImageIcon(new StringBuilder(String.valueOf(main.getMainPanel().getSkinPath())).append("DrillBookCircle.gif").toString());
      dotIcon = new ImageIcon(new StringBuilder(String.valueOf(main.getMainPanel().getSkinPath())).append("DrillBookDot.gif").toString());
      // the field initializer ran before the icons were loaded
      symbolIcons = new ImageIcon[] { squareIcon, circleIcon, dotIcon };

      // Must come after currentSets is filled, because updateLabels reads currentSets[1].
      updateLabels();
      updateHeader();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  void initComponents() {
    this.setLayout(outerLayout);
    gridPanel.setLayout(gridLayout);
    gridLayout.setColumns(1);
    // One column and two rows: sidePanel, added first, takes the top row and boardPanel takes the
    // bottom row.
    gridLayout.setRows(2);
    gridLayout.setVgap(60);
    gridPanel.setBackground(Color.white);
    gridPanel.setBorder(gridBorder);
    gridPanel.setOpaque(false);
    headerLabel.setFont(new java.awt.Font("Dialog", 1, 18));
    headerLabel.setHorizontalAlignment(SwingConstants.LEFT);
    headerLabel.setText("COORDINATES");
    bottomPanel.setLayout(bottomLayout);
    bottomLayout.setAlignment(FlowLayout.CENTER);
    bottomLayout.setHgap(0);
    topPanel.setLayout(topLayout);
    sidePanel.setLayout(sideLayout);
    boardPanel.setLayout(boardLayout);
    topLayout.setHgap(0);
    topLayout.setVgap(5);
    bottomPanel.setBorder(bottomBorder);
    bottomPanel.setOpaque(false);
    sidePanel.setBorder(null);
    sidePanel.setOpaque(false);
    boardPanel.setBorder(BorderFactory.createLineBorder(Color.black));
    boardPanel.setOpaque(false);
    topPanel.setOpaque(false);
    topPanel.setPreferredSize(new Dimension(10, 100));
    infoPanel.setLayout(infoLayout);
    infoPanel.setOpaque(false);
    namePanel.setLayout(nameLayout);
    countPanel.setLayout(countLayout);
    namePanel.setOpaque(false);
    countPanel.setOpaque(false);
    gridPanel.add(sidePanel);
    gridPanel.add(boardPanel);
    bottomPanel.add(infoPanel);
    bottomPanel.add(squarePanel);
    bottomPanel.add(circlePanel);
    bottomPanel.add(dotPanel);
    topPanel.add(namePanel);
    topPanel.add(countPanel);
    infoPanel.add(headerLabel, BorderLayout.CENTER);
    nameLabel.setFont(new java.awt.Font("Dialog", 1, 22));
    nameLabel.setText("Drill Name");
    performerLabel.setFont(new java.awt.Font("Dialog", 1, 22));
    performerLabel.setText("Performer");
    setLabel.setFont(new java.awt.Font("Dialog", 1, 22));
    setLabel.setPreferredSize(new Dimension(200, 26));
    setLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    setLabel.setText("Set");
    countLabel.setFont(new java.awt.Font("Dialog", 1, 22));
    countLabel.setPreferredSize(new Dimension(200, 26));
    countLabel.setHorizontalAlignment(SwingConstants.RIGHT);
    countLabel.setText("Count");
    namePanel.add(nameLabel, BorderLayout.CENTER);
    namePanel.add(setLabel, BorderLayout.EAST);
    countPanel.add(performerLabel, BorderLayout.CENTER);
    countPanel.add(countLabel, BorderLayout.EAST);
    this.setBackground(Color.white);
    this.add(gridPanel, BorderLayout.CENTER);
    this.add(bottomPanel, BorderLayout.SOUTH);
    this.add(topPanel, BorderLayout.NORTH);
  }

  /***************************************************************************
   * Utilities
   ***************************************************************************/

  private SheetRow findPreviousSet(SheetRows moveSets, int select) {
    // Pre-decrement steps to the row before select; the recursion keeps stepping back past hidden
    // rows and returns null once it runs off the front.
    if (--select < 0) {
      return null;
    }

    if (!moveSets.itemAt(select).visible) {
      return findPreviousSet(moveSets, select);
    }

    return moveSets.itemAt(select);
  }

  private SheetRow findNextSet(SheetRows moveSets, int select) {
    // Pre-increment steps to the row after select; the recursion skips hidden rows and returns
    // null past the last row.
    if (++select >= moveSets.size()) {
      return null;
    }

    if (!moveSets.itemAt(select).visible) {
      return findNextSet(moveSets, select);
    }

    return moveSets.itemAt(select);
  }

  private void updateLabels() {
    StringBuffer label = new StringBuffer();
    // Untitled drills get a "File: " prefix before the display name.
    if (drillBook.isUntitled()) {
      label.append("File: ");
    }
    label.append(drillBook.getDisplayName());
    nameLabel.setText(label.toString());

    label = new StringBuffer("Performer: ");
    label.append(performer.getName());
    performerLabel.setText(label.toString());

    label = new StringBuffer("Set #");
    // The set label uses the row's formatted label, and the count label shows set.id, the same
    // cumulative value that updateRow shows as the total.
    label.append(moveSets.formatLabel(moveSets.indexOf(currentSets[1]), true));
    SheetRow current = currentSets[1];
    setLabel.setText(label.toString());

    label = new StringBuffer("Count: ");
    label.append(current.id);
    countLabel.setText(label.toString());
  }

  private void updateHeader() {
    // format and set header
    String leftTerm = settings.getString("Printing", "LeftTerm", "Left");
    String rightTerm = settings.getString("Printing", "RightTerm", "Right");

    String visTerm = settings.getString("Printing", "TopTerm", "Visitor");
    String homeTerm = settings.getString("Printing", "BottomTerm", "Home");

    String west = new StringBuilder(String.valueOf(leftTerm)).append('-').append(rightTerm).toString();
    String south = new StringBuilder(String.valueOf(visTerm)).append('-').append(homeTerm).toString();

    // With the defaults, "Left-Right" has 10 characters, so 56 spaces pad it to 66 before
    // "Visitor-Home" is appended; a west term of 66 characters or more gets no padding.
    for (int i = west.length(); i < 66; i++) {
      west = new StringBuilder(String.valueOf(west)).append(' ').toString();
    }

    headerLabel.setText(new StringBuilder("   Set Move Count   ").append(west).append(south).toString());
  }

  /**
   * Gives the formatter the same four terms the header uses, plus a precision named by
   * CoordResolution, which defaults to "quarter".
   */
  private void configureTerms(CoordFormatter formatter) {
    formatter.setLabels(settings.getString("Printing", "LeftTerm", "Left"), settings.getString("Printing", "RightTerm", "Right"),
        settings.getString("Printing", "TopTerm", "Visitor"), settings.getString("Printing", "BottomTerm", "Home"));

    formatter.setPrecisionByName(settings.getString("Printing", "CoordResolution", "quarter"));
  }

  /**
   * Returns the id of the nearest visible set before moveSet, or 0 if only hidden sets precede it.
   * The index is clamped to 0, so for the first row the row itself is examined, and if it is
   * visible its own id comes back, giving a move count of 0. Example: with ids 4, 12 and 20 and
   * the middle row hidden, the third row recurses through the hidden row to the first and gets 4.
   */
  private int countMovesBefore(DrillFile book, SheetRow moveSet) {
    SheetRows moveSets = book.getTabSet();
    int index = moveSets.indexOf(moveSet);

    // catch for first element
    index = index - 1;
    if (index < 0) {
      index = 0;
    }

    moveSet = moveSets.itemAt(index);

    if (!moveSet.visible) {
      // recursive for invisible sets
      // prev of first set is zero
      if (index == 0) {
        return 0;
      } else {
        return countMovesBefore(book, moveSet);
      }
    } else {
      return moveSet.id;
    }
  }

  /***************************************************************************
   * Logic
   ***************************************************************************/

  private void updateRow(Ruler ruler, int index) {
    // hide rows that have no set
    SheetRow set = currentSets[index];
    if (set == null) {
      symbolPanels[index].setVisible(false);
      return;
    }

    // fetch coordinates
    CoordFormatter formatter = new CoordFormatter(ruler);
    configureTerms(formatter);

    // Looks up the selected group's symbol at the count given by set.id; null means the group has
    // no position on that set.
    Cell cell = drillBook.getSymbolAt(drillBook.getSelectedGroup(), set.id);

    String setName = new StringBuilder(" ").append(moveSets.formatLabel(moveSets.indexOf(set), true)).toString();
    // The move count is this set's id minus the previous visible set's id, and the total is the id
    // itself: with ids 16 then 24 the row shows count 8 and total 24.
    String count = Integer.toString(set.id - countMovesBefore(drillBook, set));
    String total = Integer.toString(set.id);

    String latitude = "Not performing on this set.";
    String longitude = "";

    if (cell != null) {
      // The x position is formatted as latitude and the y position as longitude.
      latitude = formatter.formatLatitude(cell.position.x);
      longitude = formatter.formatLongitude(cell.position.y);
    }

    // copy coordinates
    symbolPanels[index].setValues(symbolIcons[index], setName, count, total, latitude, longitude);
  }

  /**
   * Fills the rows in the order previous, selected, next, using the given Ruler for every
   * coordinate formatter.
   */
  public void update(Ruler ruler) {
    updateRow(ruler, 0);
    updateRow(ruler, 1);
    updateRow(ruler, 2);
  }

  /**
   * An id of 0 puts the panel in the top grid row and any other id puts it in the black-bordered
   * bottom row; both use BorderLayout.CENTER, so the layout places only the latest panel added to
   * each.
   */
  public void addPanel(int id, OverlayPanel panel) {
    if (id == 0) {
      sidePanel.add(panel, BorderLayout.CENTER);
    } else {
      boardPanel.add(panel, BorderLayout.CENTER);
    }
  }
}
