/*
 * A progress bar UI that paints the filled part as a shaded tube with rounded ends instead of the
 * basic flat bar. Each paint first derives highlight and shadow colours from the bar's foreground,
 * then finds the inner area inside the insets. It fills that area with mirrored gradients across
 * its thickness and adds half-ellipse caps at the start and at the fill edge. A bar at value 0
 * gets only its background colour.
 */
package ui.beans;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;

import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.plaf.basic.BasicProgressBarUI;

class JbcProgressBarPainter extends BasicProgressBarUI {
    /**
     * Recomputed from the bar on every paint; the constructor only clears them.
     */
    Color foreground;
    Color midColor;
    Color highlightColor;
    Color shadowColor;
    GradientPaint gradient;
    private final JbcProgressBar bar;

    JbcProgressBarPainter(JbcProgressBar bar) {
        super();
        this.bar = bar;
        foreground = null;
        midColor = null;
        highlightColor = null;
        shadowColor = null;
    }

    public void paint(Graphics g, JComponent c) {
        if (!(g instanceof Graphics2D)) return;
        foreground = progressBar.getForeground();
        // In HSB mode only the foreground's hue is kept, with fixed saturation and brightness, so
        // any foreground gives the same tube shading in its own hue.
        if (((JbcProgressBar) progressBar).isHsbGradient()) {
            float hsb[] = Color.RGBtoHSB(foreground.getRed(),
                    foreground.getGreen(),
                    foreground.getBlue(),
                    null);
            float hue;
            hue = hsb[0];
            midColor = Color.getHSBColor(hue, 0.57f, 0.95f);
            highlightColor = Color.getHSBColor(hue, 0.20f, 1.00f);
            shadowColor = Color.getHSBColor(hue, 1.00f, 0.33f);
        } else {
            midColor = foreground;
            highlightColor = foreground.brighter().brighter();
            shadowColor = foreground.darker().darker().darker();
        }
        progressBar.getModel();

        // handle "empty" case
        int x = 0, y = 0, w, h;
        w = progressBar.getWidth();
        h = progressBar.getHeight();
        Insets insets = progressBar.getInsets();
        x += insets.left;
        y += insets.top;
        // Width and height shrink by both insets: a 200 by 20 bar with 2-pixel insets gives x 2, y
        // 2, w 196, h 16.
        w -= (insets.right + x);
        h -= (insets.bottom + y);
        if (progressBar.getValue() == 0) {
            g.setColor(progressBar.getBackground());
            g.fillRect(x, y, w, h);
            return;
        }

        // draw a fancy progress bar
        int amountFull = getAmountFull(insets, w, h);
        Graphics2D g2 = (Graphics2D) g;
        Paint save = g2.getPaint();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        // Clipping to the inner area trims the caps and the 2-pixel overfill of the second
        // gradient half.
        g2.setClip(new Rectangle(x, y, w, h));
        // Vertical bars fill upward from the bottom, mirroring the horizontal case with width
        // taking the place of height.
        if ((progressBar.getOrientation() == JProgressBar.VERTICAL)) {
            gradient = new GradientPaint(x, 0, shadowColor, x + w / 2, 0, highlightColor);
            g2.setPaint(gradient);
            g2.fillRect(x, y + h - amountFull, w / 2, h);
            gradient = new GradientPaint(x + w / 2, 0, highlightColor, x + w, 0, shadowColor);
            g2.setPaint(gradient);
            g2.fillRect(x + w / 2, y + h - amountFull, 2 + w / 2, h);
            if (amountFull - insets.bottom > w / 2) {
                gradient = new GradientPaint(x, y + h - w / 4, highlightColor, x, y + h, shadowColor);
                g2.setPaint(gradient);
                g2.fill(new Arc2D.Float(x, y + h - w / 4, w, w / 2, 0, 180, Arc2D.CHORD));
            }
            gradient = new GradientPaint(0, y + h - amountFull - w / 4, highlightColor, 0, y + h - amountFull, shadowColor, true);
            g2.setPaint(gradient);
            g2.fill(new Arc2D.Float(x, y + h - amountFull - w / 4, w, w / 2, 0, -180, Arc2D.CHORD));
        } else {
            // Shadow at the top edge shading to highlight at mid-height, then back to shadow at
            // the bottom; the second half is 2 pixels taller to cover the row lost when h / 2
            // rounds down.
            gradient = new GradientPaint(x, y, shadowColor, x, y + h / 2, highlightColor);
            g2.setPaint(gradient);
            g2.fillRect(x, y, amountFull, h);
            gradient = new GradientPaint(x, y + h / 2, highlightColor, x, y + h, shadowColor);
            g2.setPaint(gradient);
            g2.fillRect(x, y + h / 2, amountFull, 2 + h / 2);
            // The start cap only appears once the fill is longer than half the height; with h 16
            // each cap ellipse is h / 2 = 8 wide, reaching h / 4 = 4 either side of its edge.
            if (amountFull - insets.left > h / 2) {
                gradient = new GradientPaint(x, y, shadowColor, x + h / 4, y, highlightColor);
                g2.setPaint(gradient);
                g2.fill(new Arc2D.Float(x - h / 4, y, h / 2, h, -90, 180, Arc2D.CHORD));
            }
            // The end cap is centred on the fill edge at x + amountFull, so it moves as the value
            // grows.
            gradient = new GradientPaint(x + amountFull - h / 4, 0, highlightColor, x + amountFull, 0, shadowColor);
            g2.setPaint(gradient);
            g2.fill(new Arc2D.Float(x + amountFull - h / 4, y, h / 2, h, -90, -180, Arc2D.CHORD));
        }
        // Restores the caller's paint saved before drawing.
        g2.setPaint(save);
    }
}
