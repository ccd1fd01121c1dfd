/*
 * A progress bar whose painting goes through a ComponentPainter built with this bar, while
 * paintSuper exposes the plain JProgressBar painting. Its UI delegate is a JbcProgressBarPainter,
 * installed again on every UI or orientation change.
 */
package ui.beans;

import java.awt.Color;
import java.awt.Graphics;

import javax.swing.JProgressBar;
import javax.swing.plaf.ColorUIResource;

public class JbcProgressBar extends JProgressBar
        implements GradientSkin {
    private final ComponentPainter painter;
    private boolean hsbGradient = true;
    private static Color defaultForeground = new Color(89, 89, 179);

    public JbcProgressBar() {
        super();
        painter = new ComponentPainter(this);
        setForeground(null);
        updateUI();
    }

    public final void paintSuper(Graphics g) {
        super.paint(g);
    }

    public void paint(Graphics g) {
        painter.paint(g);
    }

    public void updateUI() {
        super.updateUI();
        // Replaces whatever delegate the look and feel installed with a new painter bound to this
        // bar.
        setUI(new JbcProgressBarPainter(this));
    }

    public void setOrientation(int orientation) {
        super.setOrientation(orientation);
        updateUI();
    }

    public boolean isHsbGradient() {
        return hsbGradient;
    }

    public Color getForeground() {
        return super.getForeground();
    }

    public void setForeground(Color foreground) {
        Color fg = foreground;
        // Null or look-and-feel colours become the fixed default wrapped as a ColorUIResource, so
        // a later UI change can still replace it while an explicitly set colour is kept.
        if (fg == null || fg instanceof ColorUIResource) {
            fg = new ColorUIResource(defaultForeground);
        }
        super.setForeground(fg);
    }
}
