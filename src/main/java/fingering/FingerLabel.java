/*
 * Builds the small marks placed over a fingering picture: either an image label chosen by a
 * numeric kind, or a bold white text label. Each label is sized to its content and positioned by
 * its centre point rather than by its top-left corner. The factory methods set the size and bounds
 * before anything positions the label, because the centring in setLocation and getLocation uses
 * the current width and height.
 */
package fingering;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

import ipas.AppConstants;

/**
 * A JLabel that shows one fingering mark, either an icon or a short text,
 * positioned by its centre.
 *
 */
public class FingerLabel extends JLabel
  {
  /**
   * Kind codes passed to createIcon, which compares them through an instance of this class;
   * NoteFingering maps its tilde codes in the INI text onto these values.
   */
  public static int  led16          = 1;
  public static int  led12          = 2;
  public static int  led1           = 3;
  public static int  text           = 4;
  public static int  trumpetValve   = 5;
  public static int  sousaValve     = 6;
  public static int  led8Half       = 7;
  public static int  baritoneValve  = 8;
  public static int  euphoniumValve = 9;
  public static int  ebHornButton   = 10;
  public static int  ebTubaButton1  = 11;
  public static int  ebTubaButton2  = 12;
  public static int  led6           = 13;
  public static int  led4           = 14;

  /**
   * The kind given to the factory that built this label; createText stores the text kind here.
   */
  private int        kind           = 0;
  private boolean    highlighted    = false;


  public FingerLabel()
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

  private void init()
    {
    }

  /**
   * Loads the image for the kind from the session directory and sizes the label to that image. Any
   * kind without a branch of its own, such as led1 or text, gets led8.png.
   */
  public static FingerLabel createIcon(final int kind)
    {
    FingerLabel l = new FingerLabel();
    ImageIcon  i  = null;

    if (kind == l.led16)
      {
      i = new ImageIcon(AppConstants.session + "led16.png");
      }
    else if (kind == l.led12)
      {
      i = new ImageIcon(AppConstants.session + "led12.png");
      }
    else if (kind == l.trumpetValve)
      {
      i = new ImageIcon(AppConstants.session + "trumpetValve.png");
      }
    else if (kind == l.sousaValve)
      {
      i = new ImageIcon(AppConstants.session + "sousaValve.png");
      }
    else if (kind == l.led8Half)
      {
      i = new ImageIcon(AppConstants.session + "led8half.png");
      }
    else if (kind == l.baritoneValve)
      {
      i = new ImageIcon(AppConstants.session + "baritoneValve.png");
      }
    else if (kind == l.euphoniumValve)
      {
      i = new ImageIcon(AppConstants.session + "euphoniumValve.png");
      }
    else if (kind == l.ebHornButton)
      {
      i = new ImageIcon(AppConstants.session + "Eb Horn button.png");
      }
    else if (kind == l.ebTubaButton1)
      {
      i = new ImageIcon(AppConstants.session + "Eb Tuba Button 1.png");
      }
    else if (kind == l.ebTubaButton2)
      {
      i = new ImageIcon(AppConstants.session + "Eb Tuba Button 2.png");
      }
    else if (kind == l.led6)
      {
      i = new ImageIcon(AppConstants.session + "led6.png");
      }
    else if (kind == l.led4)
      {
      i = new ImageIcon(AppConstants.session + "led4.png");
      }
    else
      {
      i = new ImageIcon(AppConstants.session + "led8.png");
      }

    // Preferred size and bounds both follow the image, so the label keeps its size inside a null
    // layout, where setLocation centres it using this width and height.
    l.setIcon(i);
    l.setPreferredSize(new Dimension(i.getIconWidth(), i.getIconHeight()));
    l.setBounds(0, 0, i.getIconWidth(), i.getIconHeight());
    l.setBorder(BorderFactory.createEmptyBorder());
    l.kind = kind;

    return l;
    }

  /**
   * Makes a fixed 80 by 24 box with centred, bold, 14-point white text in the family of the
   * default label font, so a text mark is centred the same way as an icon.
   */
  public static FingerLabel createText(final String name)
    {
    FingerLabel l = new FingerLabel();

    l.setText(name);

    Font f = l.getFont();
    l.setFont(new Font(f.getName(), Font.BOLD, 14));
    l.setHorizontalAlignment(SwingConstants.CENTER);
    l.setPreferredSize(new Dimension(80, 24));
    l.setBounds(0, 0, 80, 24);
    l.setBorder(BorderFactory.createEmptyBorder());
    l.setForeground(Color.white);
    l.kind = text;

    return l;
    }

  /**
   * Treats x and y as the centre. With an 80 by 24 text label, setLocation(50, 30) puts the
   * top-left corner at (10, 18). The size must already be set, as both factories do; otherwise the
   * offset is zero.
   */
  @Override
  public void setLocation(final int x, final int y)
    {
    super.setLocation(x - (getWidth() / 2), y - (getHeight() / 2));
    }

  /**
   * Inverse of setLocation: returns the centre, so an 80 by 24 label whose corner is at (10, 18)
   * reads back as (50, 30). getX and getY still give the corner.
   */
  @Override
  public Point getLocation()
    {
    Point p = super.getLocation();

    return new Point(p.x + (getWidth() / 2), p.y + (getHeight() / 2));
    }
  }
