/*
 * A label that stretches its icon to fill its current size and, when dragged, moves a separate
 * panel inside the owner's frame. The constructor wires a resize listener to rescaleIcon, and
 * press and drag listeners that set pressPoint and call dragTo.
 */
package ui;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class ResizableIconLabel extends JLabel {
final PictureViewer owner;
Point pressPoint;
private JPanel movablePanel;
private Icon originalIcon;

   public ResizableIconLabel(PictureViewer owner, JPanel movablePanel) {
      super();
      this.owner=owner;
      this.movablePanel=movablePanel;
      addComponentListener(new ResizeListener4(this));
      addMouseListener(new DragStartListener3(this));
      addMouseMotionListener(new DragMotionListener(this));
   }

   /**
    * Moves the panel by the pointer's distance from pressPoint, clamped first to the frame's
    * top-left and then to the frame size less the panel size.
    */
   final void dragTo(MouseEvent e) {
      Point p=movablePanel.getLocation();
      p.translate(e.getX()-pressPoint.x, e.getY()-pressPoint.y);
      p.x=Math.max(p.x, 0);
      p.y=Math.max(p.y, 0);
      p.x=Math.min(p.x, owner.frame.getWidth()-movablePanel.getWidth());
      p.y=Math.min(p.y, owner.frame.getHeight()-movablePanel.getHeight());
      movablePanel.setLocation(p);
   }
   
   /**
    * Always scales from originalIcon, and super.setIcon leaves originalIcon unchanged, so repeated
    * resizes don't compound. Width and height are scaled independently.
    */
   final void rescaleIcon() {
   int destWidth = this.getWidth();
   int destHeight = this.getHeight();
   boolean invalid = destWidth <= 0|destHeight <= 0;
   if (invalid)
      return;
   ImageIcon icon = (ImageIcon) originalIcon;
   if (icon == null)
      return;
   int imageWidth = icon.getIconWidth();
   int imageHeight = icon.getIconHeight();
   if (destWidth == imageWidth && destHeight == imageHeight) {
      super.setIcon(icon);
      return;
   }
   Image scaled = icon.getImage().getScaledInstance(destWidth, destHeight,
      Image.SCALE_DEFAULT);
   super.setIcon(new ImageIcon(scaled));
}

   @Override
   public void setIcon(Icon icon) {
      originalIcon=icon;
      super.setIcon(icon);
   }
}
