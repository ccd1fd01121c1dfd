/*
 * A label that lets the user drag a separate panel around inside the viewer's owner frame, and
 * that keeps its own icon scaled to its size. A press stores the grab point, and each drag moves
 * the panel by the mouse's offset from that point. Each resize rescales the icon that was kept
 * from setIcon.
 */
package ui;

import java.awt.Image;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

class DraggableLabel extends JLabel {
    final ViewerPanel viewerPanel;
    /**
     * Set by PressListener on each press; dragTo reads it, so a press must come before any drag.
     */
    Point dragStart;
    private JPanel panel;
    private Icon icon;

    public DraggableLabel(ViewerPanel p,
            JPanel panel) {
        super();
        this.viewerPanel = p;
        this.panel = panel;

        addComponentListener(new ResizeListener2(this));
        addMouseListener(new PressListener(this));
        addMouseMotionListener(new DragListener2(this));
    }

    final void dragTo(MouseEvent e) {

        // Example: a grab point of (5, 5) and a drag event at (15, 8) move the panel 10 right and
        // 3 down.
        Point p = panel.getLocation();
        p.translate(e.getX() - dragStart.x,
                e.getY() - dragStart.y);

        // Don't let it get dragged past the first quadrant.
        p.x = Math.max(p.x, 0);
        p.y = Math.max(p.y, 0);
        // The upper limits are the frame size minus the panel size, which keeps the panel's far
        // edge inside the frame.
        p.x = Math.min(p.x, viewerPanel.ownerFrame.getWidth()
                - panel.getWidth());
        p.y = Math.min(p.y, viewerPanel.ownerFrame.getHeight()
                - panel.getHeight());

        panel.setLocation(p);
    }

    final void rescaleIcon() {
        int w = this.getWidth();
        int h = this.getHeight();
        // Nothing is scaled until layout has given the label a positive width and height.
        if (w <= 0 | h <= 0) {
            return;
        }
        // Expects the stored icon to be an ImageIcon, because its image is needed for scaling.
        ImageIcon ii = (ImageIcon) this.icon;
        if (ii == null) {
            return;
        }

        int originalWidth = ii.getIconWidth();
        int originalHeight = ii.getIconHeight();
        // At the icon's natural size, the stored icon is reused instead of building a scaled copy.
        if (w == originalWidth && h == originalHeight) {
            super.setIcon(ii);
            return;
        }

        Image scaled = ii.getImage().getScaledInstance(w, h,
                Image.SCALE_DEFAULT);
        super.setIcon(new ImageIcon(scaled));
    }

    @Override
    public void setIcon(Icon icon) {
        // The unscaled icon is kept so that each rescale starts from the source image rather than
        // from an earlier scaled copy.
        this.icon = icon;
        super.setIcon(icon);
    }
}
