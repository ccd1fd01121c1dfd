/*
 * Paints the panel normally, then lays a black band over its top rows whose opacity falls off row
 * by row.
 */
package ui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

class FadeOverlayPanel extends JPanel {
    final AudioPlayerFrame owner;

    public FadeOverlayPanel(AudioPlayerFrame owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void paint(Graphics graphics) {
        super.paint(graphics);

        Graphics2D g2 = (Graphics2D) graphics;
        g2.setColor(Color.black);

        for (int i = 0; i < AudioPlayerFrame.FADE_STEPS; i++) {
            // Row i gets alpha 1 - i/FADE_STEPS - 0.35, floored at 0. If FADE_STEPS were 20, row 0
            // would be 0.65 and rows 13 onward clear.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, Math.max(1 - (float) i / AudioPlayerFrame.FADE_STEPS - 0.35f, 0f)));
            g2.drawLine(0, i, getWidth(), i);
        }

        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1f));
    } //paint
}
