/*
 * Overlay pane that paints a PlaybackCursor on top of its own children and is shown only while it
 * holds components. Adding a component makes it visible, and removing one hides it once none
 * remain. Each removal then forces an immediate repaint of the owner frame's current panel, so the
 * removed component's pixels are cleared at once.
 */
package app.ui4;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.Timer;

import app.ui3.PlaybackCursor;
import ipas.MainFrame;

/**
 * A glass pane that paints the PlaybackCursor and
 * is visible only while it holds components.
 */
public class GlassPane extends JPanel {
  MainFrame owner;
  private PlaybackCursor painter = null;
  private Timer repaintTimer = new Timer(400, new GlassRepaintListener(this));
  
  public GlassPane(MainFrame frame) {
    owner = frame;
    setLayout(null);
    repaintTimer.setRepeats(false);
    try {
      configure();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void configure() {
    setVisible(false);
    setOpaque(false);
  }
  
  /**
   * The cursor is painted after super.paint so it lies above any child components.
   */
  @Override
  public void paint(Graphics gr) {
    super.paint(gr);
    if ((painter != null)) {
      painter.paintCursor(gr);
    }
  }

  // set the painting delegate
  public void setPainter(PlaybackCursor painter) {
    this.painter = painter;
  }
  

  @Override
  public Component add(Component comp, int index) {
    setVisible(true);
    return super.add(comp, index);
  }

  @Override
  public Component add(Component comp) {
    setVisible(true);
    return super.add(comp);
  }

  /**
   * Visibility ends up equal to whether any component is left; the message is printed only when
   * the pane was already hidden and is still empty.
   */
  @Override
  public void remove(Component comp) {
    boolean nowGlassed = false;
    super.remove(comp);
    nowGlassed = (getComponentCount() > 0);
    if ((isVisible() == true) &  (nowGlassed == false)) {
      setVisible(false);
    } else {
      if (nowGlassed == false) {
        System.out.println("SETTING GLASSPANE INVISIBLE");
      }
      setVisible(nowGlassed);
    }
    //repaint the whole current panel immediately
    int centerWidth = owner.getCurrentPanel().getWidth();
    int centerHeight = owner.getCurrentPanel().getHeight();
    revalidate();
    owner.getCurrentPanel().paintImmediately(0, 0, centerWidth, centerHeight);
  }  
}
