/*
 * A non-focusable button split diagonally into two triangular halves, each acting as a step arrow
 * for its ItemSpinner owner. Hit testing in contains records which half the pointer is over in
 * direction, and mousePressed reads it to pick a step of +1 or -1. It then calls
 * ItemSpinner.moveSelection once and starts an ArrowRepeater on a new thread. The pressed flag,
 * cleared on release, click or exit, is shared by the mouse handlers and by paintComponent and
 * paintBorder, which shift the arrow and swap border shades for the pressed side. A background
 * gradient is sampled from an XP combo box button and rebuilt whenever size, enabled state or UI
 * changes.
 */
package ui.beans;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

class ArrowButton
        extends JButton implements MouseListener {
    /**
     * Stays null until the button has a nonzero size and an XP combo box button is found;
     * paintComponent then falls back to a flat control-colour fill.
     */
    GradientPaint gradientPaint;
    Shape arrowShape;
    Shape rightArrowShape;
    /**
     * Bounds the two hit triangles were built for; updateShapes rebuilds them only when getBounds
     * differs.
     */
    Shape cachedBounds;
    /**
     * Empty, "left" or "right", set as a side effect of contains; any value other than "left"
     * makes a press step by -1.
     */
    String direction;
    ArrowRepeater repeater;
    Thread repeatThread;
    /**
     * Shared by the mouse handlers and both paint methods, which draw the pressed side shifted and
     * with swapped border shades.
     */
    boolean pressed;
    Color darkShadowColor;
    Color shadowColor;
    private final ItemSpinner owner;

    public ArrowButton(ItemSpinner owner) {
        super();
        this.owner = owner;
        direction = "";
        repeater = null;
        pressed = false;
        // ColorUIResource fallbacks used only when UIManager has no controlDkShadow or
        // controlShadow colour.
        darkShadowColor = new ColorUIResource(Color.black);
        shadowColor = new ColorUIResource(Color.darkGray);
        addMouseListener(this);
        // Keeps the look and feel from filling the content area over the gradient that paint lays
        // down first.
        setContentAreaFilled(false);
        // The size is still zero here, so this yields null; the real gradient appears after the
        // first setSize.
        gradientPaint = createGradient();
    }

    public void updateUI() {
        super.updateUI();
        // Rebuilds the gradient so it follows the newly installed look and feel.
        gradientPaint = createGradient();
    }

    // Samples the colour of the XP combo box button to build a matching gradient.
    private GradientPaint createGradient() {
        // With no size there is nothing for the gradient to span, so none is made.
        if (getWidth() == 0 || getHeight() == 0)
            return null;
        // A throwaway combo box supplies the look-and-feel arrow button; only a child JButton
        // whose class name ends in XPComboBoxButton is used, and if none is found null is
        // returned.
        JComboBox comboBox = new JComboBox();
        comboBox.setEnabled(isEnabled());
        for (int i = 0; i < comboBox.getComponentCount(); i++) {
            Component component = comboBox.getComponent(i);
            String className = component.getClass().getName();
            if (component instanceof JButton && className.endsWith("XPComboBoxButton")) {
                JButton button = (JButton) component;
                button.setSize(button.getPreferredSize());
                int buttonWidth = button.getWidth();
                int buttonHeight = button.getHeight();
                BufferedImage bufferedImage =
                        new BufferedImage(buttonWidth, buttonHeight, BufferedImage.TYPE_INT_ARGB);
                Graphics2D offscreenGraphics = bufferedImage.createGraphics();
                offscreenGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                        RenderingHints.VALUE_ANTIALIAS_ON);
                offscreenGraphics.setColor(Color.darkGray);
                // Dark gray underlay, so any transparent pixels of the painted button blend toward
                // it in the sample.
                offscreenGraphics.fillRect(0, 0, buttonWidth, buttonHeight);
                button.paint(offscreenGraphics);
                BufferedImage subimage = bufferedImage.getSubimage(0, 0, buttonWidth, buttonHeight);
                Color controlDkShadow = null;
                Color controlHighlight = null;
                long redSum = 0;
                long greenSum = 0;
                long blueSum = 0;
                // Five pixels down the centre column, rows 12 to 16, are averaged per channel; for
                // example reds 200, 202, 204, 206, 208 sum to 1020 and divide by 5 to give 204.
                int startY = 12;
                int endY = 17;
                for (int y = startY; y < endY; ++y) {
                    Color pixelColor = new Color(subimage.getRGB(buttonWidth / 2, y));
                    redSum += pixelColor.getRed();
                    greenSum += pixelColor.getGreen();
                    blueSum += pixelColor.getBlue();
                }
                redSum /= (endY - startY);
                greenSum /= (endY - startY);
                blueSum /= (endY - startY);
                Color baseColor = new Color((int) redSum, (int) greenSum, (int) blueSum);
                Color lightBaseColor = baseColor.brighter();
                int width = getWidth();
                int height = getHeight();

                // Lightened colour at this button's top-left corner fading to the sampled colour
                // at its bottom-right, sized to the current width and height.
                return new GradientPaint(0, 0,
                        lightBaseColor,
                        width, height,
                        baseColor);
            }
        }
        return null;
    }

    public void setEnabled(boolean b) {
        super.setEnabled(b);
        gradientPaint = createGradient();
    }

    public void setSize(int width, int height) {
        super.setSize(width, height);
        gradientPaint = createGradient();
    }

    public void setSize(Dimension d) {
        // Routed through setSize(int, int) so the gradient is rebuilt for the new size.
        setSize(d.width, d.height);
    }

    public void paint(Graphics g) {
        if (g instanceof Graphics2D) {
            Graphics2D graphics2D = (Graphics2D) g;
            // The gradient goes under everything, before super.paint draws the arrows and the
            // border.
            graphics2D.setPaint(gradientPaint);
            graphics2D.fillRect(0, 0, getWidth(), getHeight());
        }
        super.paint(g);
    }

    public boolean isFocusTraversable() {
        // Both focus methods report false, so the button never becomes a focus target.
        return isFocusable();
    }

    public boolean isFocusable() {
        return false;
    }

    public void mousePressed(MouseEvent e) {
        // A press arriving while pressed is still true is swallowed and only clears the flag.
        if (pressed) {
            pressed = false;
            return;
        }
        if (!isEnabled()) return;
        int dy;
        // direction was set by the contains hit test that located this press: the left half gives
        // +1, the right half -1.
        if (direction.equals("left"))
            dy = 1;
        else
            dy = -1;
        // One immediate step, then the repeater thread gets this button and the same dy; the
        // latest thread is kept in repeatThread.
        ItemSpinner.moveSelection(owner, dy);
        ArrowRepeater runnable = new ArrowRepeater(this, dy);
        pressed = true;
        repeatThread = new Thread(runnable);
        repeatThread.start();
    }

    public void mouseClicked(MouseEvent e) {
        pressed = false;
    }

    public void mouseReleased(MouseEvent e) {
        pressed = false;
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
        // Leaving the button ends the pressed state, so the pushed-in look goes away.
        pressed = false;
    }

    // The button is split diagonally into two triangular hit areas.
    protected void updateShapes() {
        // arrowShape is the triangle (0,0), (w,0), (0,h) above the top-right to bottom-left
        // diagonal, rightArrowShape the triangle (w,h), (0,h), (w,0) below it. The null test comes
        // first, so cachedBounds is not read before it is set.
        if (arrowShape == null || !cachedBounds.getBounds().equals(getBounds())) {
            cachedBounds = getBounds();
            int size = 3;
            int xpoints[] = new int[size];
            int ypoints[] = new int[size];

            xpoints[0] = 0;
            ypoints[0] = 0;
            xpoints[1] = getWidth();
            ypoints[1] = 0;
            xpoints[2] = 0;
            ypoints[2] = getHeight();
            arrowShape = new Polygon(xpoints, ypoints, size);

            xpoints[0] = getWidth();
            ypoints[0] = getHeight();
            xpoints[1] = 0;
            ypoints[1] = getHeight();
            xpoints[2] = getWidth();
            ypoints[2] = 0;
            rightArrowShape = new Polygon(xpoints, ypoints, size);
        }
    }

    protected void paintComponent(Graphics g) {
        Color bg = UIManager.getColor("control");
        Color fg;
        // Disabled buttons use the lighter shadow colour unless the owner is a table cell editor,
        // which keeps the dark arrows.
        if (!isEnabled() && !owner.tableCellEditor) {
            fg = UIManager.getColor("controlShadow");
            if (fg == null)
                fg = shadowColor;
        } else {
            fg = UIManager.getColor("controlDkShadow");
            if (fg == null)
                fg = darkShadowColor;
        }
        g.setColor(bg);
        if (gradientPaint == null)
            g.fillRect(0, 0, getWidth() - 1, getHeight() - 1);
        // Arrow size scales with height: height 24 gives innerWidth 8 and innerHeight 4, so the
        // left arrow is drawn in 4 passes from (8,8), each pass widening its two lines by one
        // pixel each way.
        int innerWidth = getHeight() / 3;
        int innerHeight = (innerWidth / 2);
        int startx = innerWidth;
        // The pressed side moves its arrow one pixel right so it looks pushed in.
        if (pressed && direction.equals("left")) startx++;
        int starty = startx;
        int endx = startx;
        int endy = starty;
        g.setColor(fg);
        for (int line = 0; line < innerHeight; line++) {
            g.drawLine(startx, starty, endx, starty);
            g.drawLine(startx, starty, startx, endy);
            starty--;
            endy++;
            startx--;
            endx++;
        }
        // The right arrow starts innerWidth + 1 pixels in from the right edge and grows toward it
        // pass by pass.
        startx = getWidth() - innerWidth - 1;
        if (pressed && direction.equals("right")) startx++;
        endx = startx;
        starty = startx;
        endy = starty;
        for (int line = 0; line < innerHeight; line++) {
            g.drawLine(startx, starty, endx, starty);
            g.drawLine(startx, starty, startx, endy);
            starty++;
            endy--;
            startx++;
            endx--;
        }
    }

    protected void paintBorder(Graphics g) {
        Dimension d = getSize();
        int width = d.width - 1;
        int height = d.height - 1;
        // Unpressed draws a raised 3D rectangle; a pressed left half gets a light diagonal with a
        // dark outline, and a pressed right half the reverse.
        if (!pressed) {
            g.setColor(Color.lightGray.darker());
            g.drawLine(0, width - 1, height - 1, 0);
            g.setColor(Color.lightGray.brighter());
            g.drawLine(0, width, height, 0);
            g.setColor(Color.lightGray);
            g.draw3DRect(0, 0, width, height, true);
        } else if (pressed && direction.equals("left")) {
            g.setColor(Color.lightGray.brighter());
            g.drawLine(0, width - 1, height - 1, 0);
            g.drawLine(0, width, height, 0);
            g.setColor(Color.lightGray.darker());
            g.drawRect(0, 0, width, height);
        } else {
            g.setColor(Color.lightGray.darker());
            g.drawLine(0, width - 1, height - 1, 0);
            g.drawLine(0, width, height, 0);
            g.setColor(Color.lightGray.brighter());
            g.drawRect(0, 0, width, height);
        }
    }

    public boolean contains(int x, int y) {
        // Swing's hit testing calls this, so besides answering it records in direction which
        // triangle holds the point; a point in neither returns false and leaves direction
        // unchanged.
        updateShapes();
        if (arrowShape.contains(x, y)) {
            direction = "left";
            return true;
        }
        if (rightArrowShape.contains(x, y)) {
            direction = "right";
            return true;
        }
        return false;
    }

    static ItemSpinner getOwner(ArrowButton widget) {
        // Returns the spinner given to the constructor.
        return widget.owner;
    }
}
