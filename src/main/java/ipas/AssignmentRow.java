package ipas;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * One of the eight border pieces around the content area: it paints the skin image it is given,
 * stretched over its whole area.
 */
class AssignmentRow extends JPanel {
  final MainFrame mainFrame;
  private Image image;

  AssignmentRow(MainFrame frame) {
    mainFrame = frame;
    // The panel is not opaque, so the parent shows through wherever the skin image is transparent.
    setOpaque(false);
  }

  void setImage(Image image) {
    this.image = image;
    repaint();
  }

  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    // Until an image is set, nothing is painted.
    if (image != null)
      g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
  }
}
