/*
 * Shows one fingering position: a picture painted at the top-left corner as background, with that
 * position's FingerLabels as absolutely placed children on top. setNote hands the panel to the
 * note's showOn, which replaces the children and passes the picture name to setIconFile.
 */
package fingering;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

import ipas.AppConstants;

/**
 * A ValvePanel paints a fingering picture as its background, with the
 * FingerLabels of one position placed on top of it.
 *
 */
public class ValvePanel extends JPanel
  {
  ImageIcon    icon     = null;
  int          position = 0;
  NoteFingering note     = null;

  public ValvePanel()
    {
    try
      {
      init();
      }
    catch (Exception e)
      {
      e.printStackTrace();
      }
    }

  //Component initialization

  void init()
    {
    this.setPreferredSize(new Dimension(100, 150));
    this.setLayout(null);
    this.setOpaque(false);
    }

  /**
   * Names are relative to the session directory. An empty name, such as the default picture of an
   * instrument without a Picture key, clears the picture.
   */
  public void setIconFile(final String name)
    {
    if (name.length() == 0)
      {
      setIcon((ImageIcon) null);
      }
    else
      {
      setIcon(new ImageIcon(AppConstants.session + name));
      }
    }

  public void setIcon(final ImageIcon i)
    {
    icon = i;
    repaint();
    }

  @Override
  public void paint(final Graphics g)
    {
    // The icon is painted before super.paint so the labels appear over it; the panel is not
    // opaque, so nothing fills the area behind the icon.
    if (icon != null)
      {
      icon.paintIcon(this, g, 0, 0);
      }

    super.paint(g);
    }

  /**
   * A null note only updates the stored fields; the current labels and picture stay.
   */
  public void setNote(final NoteFingering note, final int position)
    {
    this.position = position;
    this.note     = note;

    if (note != null)
      {
      note.showOn(this, position);
      }
    }
  }
