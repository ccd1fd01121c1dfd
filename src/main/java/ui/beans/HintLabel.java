/*
 * A JLabel that, before its normal painting, applies its LayeredLabel owner's rendering hints
 * whenever they are set and the graphics is a Graphics2D.
 */
package ui.beans;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JLabel;

class HintLabel extends JLabel {
    private final LayeredLabel owner;

    HintLabel(LayeredLabel owner) {
        this.owner = owner;
    }

    public void paint(Graphics g) {
        if (owner.renderingHints != null && (g instanceof Graphics2D)) {
            ((Graphics2D) g).setRenderingHints(owner.renderingHints);
        }
        super.paint(g);
    }
}
