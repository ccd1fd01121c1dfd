/*
 * Shows the fingering of one note as a tabbed display with three tabs, each pairing a staff
 * drawing of the note with a valve picture for one fingering position. showNote pushes the same
 * note into all three staff panels and all three valve panels, then enables the second and third
 * tabs only when the note has those positions. Ticks from the playback controller reach setTheme
 * through FingeringListener; setTheme stores a title image, which paint draws behind the children,
 * and darkens the tab colour. buildUi uses the staff panels, so they must exist before it runs, as
 * the controller constructor ensures.
 */
package fingering;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import app.PlaybackController;
import app.SkinDecorator;
import layout.AlignedFlowLayout;

/**
 * This is the main Java view panel for the fingering display.
 *
 */
public class FingeringPanel extends JPanel
  {
  private NoteFingering   note           = null;
  private ImageIcon       i              = null;
  private JPanel          allPanel       = new JPanel();
  private ValvePanel      valvePanel2    = new ValvePanel();
  private ValvePanel      valvePanel1    = new ValvePanel();
  private JTabbedPane     jTabbedPane1   = new JTabbedPane();
  private JPanel          jPanel3        = new JPanel();
  private StaffPanel      staffPanel3;
  private StaffPanel      staffPanel2;
  private StaffPanel      staffPanel1;
  private JPanel          jPanel2        = new JPanel();
  private JPanel          jPanel1        = new JPanel();
  private AlignedFlowLayout flowLayout3      = new AlignedFlowLayout();
  private AlignedFlowLayout flowLayout2      = new AlignedFlowLayout();
  private AlignedFlowLayout flowLayout1      = new AlignedFlowLayout();
  private ValvePanel      valvePanel3    = new ValvePanel();
  private JPanel          jPanel4        = new JPanel();
  private BorderLayout    borderLayout1  = new BorderLayout();
  private AlignedFlowLayout flowLayout4      = new AlignedFlowLayout();

  public FingeringPanel()
    {
    try
      {
      buildUi();
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }
    }

  /**
   * Creates the three staff panels on the controller's notation directory before buildUi sizes and
   * adds them, then registers the tick listener under the name FingeringDisplay. Any exception is
   * printed and leaves the panel partly built.
   */
  public FingeringPanel(final PlaybackController po)
    {
    try
      {
      staffPanel3 = new StaffPanel(60, 8, po.getPathResolver().getNotationDir());
      staffPanel2 = new StaffPanel(60, 8, po.getPathResolver().getNotationDir());
      staffPanel1 = new StaffPanel(60, 8, po.getPathResolver().getNotationDir());
      buildUi();
      po.addListenerLogged(new FingeringListener(this), "FingeringDisplay");
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }
    }

  //Component initialization

  void buildUi()
    {
    // The outer panel is transparent so the title image drawn in paint shows around the tabs.
    this.setLayout(flowLayout4);
    this.setOpaque(false);

    jTabbedPane1.setTabPlacement(SwingConstants.BOTTOM);
    jTabbedPane1.setBackground(Color.darkGray);
    jTabbedPane1.setForeground(Color.green);
    jTabbedPane1.setBorder(BorderFactory.createLoweredBevelBorder());
    jTabbedPane1.setOpaque(true);
    jPanel3.setLayout(flowLayout3);
    jPanel3.setBackground(Color.darkGray);
    jPanel2.setLayout(flowLayout2);
    jPanel2.setBackground(Color.darkGray);
    jPanel1.setLayout(flowLayout1);
    jPanel1.setBackground(Color.darkGray);
    
    jPanel1.setPreferredSize(new Dimension(105, 285));
    
    staffPanel3.setPreferredSize(new Dimension(104, 120));
    staffPanel2.setPreferredSize(new Dimension(104, 120));
    staffPanel1.setOpaque(false);
    staffPanel1.setPreferredSize(new Dimension(104, 120));

    flowLayout3.setHgap(0);
    flowLayout3.setFillWidth(false);
    flowLayout2.setHgap(0);
    flowLayout2.setFillWidth(false);
    flowLayout1.setHgap(0);
    flowLayout1.setFillWidth(false);

    allPanel.setLayout(borderLayout1);
    jPanel4.setOpaque(false);
    // An empty 25-pixel strip above the tabs leaves room at the top of allPanel, where paint draws
    // the title image.
    jPanel4.setPreferredSize(new Dimension(10, 25));
    allPanel.setOpaque(false);
    flowLayout4.setAlignment(FlowLayout.CENTER);
    flowLayout4.setHgap(0);
    flowLayout4.setVgap(0);
    flowLayout4.setFillWidth(false);
    this.add(allPanel, null);
    allPanel.add(jPanel4, BorderLayout.NORTH);
    allPanel.add(jTabbedPane1, BorderLayout.CENTER);

    jPanel1.add(staffPanel1, null);
    jPanel1.add(valvePanel1, null);
    // Tabs are added in the order 1, 2, 3, so indices 0, 1 and 2 match the position numbers that
    // showNote passes to the valve panels and the tab indices it enables or disables.
    jTabbedPane1.add(jPanel1, "1");
    jTabbedPane1.add(jPanel2, "2");
    jTabbedPane1.add(jPanel3, "3");

    jPanel2.add(staffPanel2, null);
    jPanel2.add(valvePanel2, null);
    jPanel3.add(staffPanel3, null);
    jPanel3.add(valvePanel3, null);
    }

  /**
   * Runs on every tick, reloading the title image each time and setting the tab background one
   * shade darker than the skin colour; the new image appears at the next repaint.
   */
  public void setTheme(final SkinDecorator skin)
    {
    i = new ImageIcon(skin.getImage("FingeringTitle.png"));

    jTabbedPane1.setBackground(skin.colorScheme.darker());
    }

  @Override
  public void paint(final Graphics g)
    {
    // The title is drawn before super.paint so the children paint over it, centred on allPanel's
    // width. For example, a 60-pixel image in a 120-pixel-wide allPanel starts at x 30.
    if (i != null)
      {
      g.drawImage(i.getImage(), (allPanel.getWidth() - i.getIconWidth()) / 2, allPanel.getY(), this);
      }

    super.paint(g);
    }

  /**
   * Returns early when both the old and new notes are null, or when both share a note number, so
   * repeated calls for a held note neither rebuild the labels nor reset the selected tab. A null
   * note is stored and disables tabs 2 and 3, but the valve and staff panels ignore null and keep
   * what they showed before.
   */
  public void showNote(final NoteFingering newNote)
    {
    if ((newNote == null) && (this.note == null))
      {
      return;
      }

    if ((newNote != null) && (this.note != null) && (newNote.getNoteNumber() == this.note.getNoteNumber()))
      {
      return;
      }

    this.note = newNote;
    valvePanel1.setNote(newNote, 0);
    valvePanel2.setNote(newNote, 1);
    valvePanel3.setNote(newNote, 2);
    staffPanel1.showNote(newNote);
    staffPanel2.showNote(newNote);
    staffPanel3.showNote(newNote);

    // A disabled tab also has its title blanked, so an unused position shows as an empty tab.
    if ((newNote != null) && (newNote.hasSecondPosition() == true))
      {
      jTabbedPane1.setTitleAt(1, "2");
      jTabbedPane1.setEnabledAt(1, true);
      }
    else
      {
      jTabbedPane1.setTitleAt(1, "");
      jTabbedPane1.setEnabledAt(1, false);
      }

    if ((newNote != null) && (newNote.hasThirdPosition() == true))
      {
      jTabbedPane1.setTitleAt(2, "3");
      jTabbedPane1.setEnabledAt(2, true);
      }
    else
      {
      jTabbedPane1.setTitleAt(2, "");
      jTabbedPane1.setEnabledAt(2, false);
      }

    // Always returns to the first position, so a tab chosen for the previous note does not carry
    // over.
    jTabbedPane1.setSelectedIndex(0);
    }
  }
