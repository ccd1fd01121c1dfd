/*
 * Paints a JPanel with a thin outline and a solid drop shadow along its bottom and right edges,
 * sized by the owning dialog's borderWidth.
 */
package ui;

import java.awt.Graphics;

import javax.swing.JPanel;

class BorderedPanel extends JPanel {
    final MessageDialog dialog;

    public BorderedPanel(MessageDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // The outline stops borderWidth pixels short of the right and bottom edges, leaving room
        // for the shadow strip beside it.
        g.drawRect(0, 0,
                getWidth() - dialog.borderWidth - 1,
                getHeight() - dialog.borderWidth - 1);
        // Each pass draws one horizontal and one vertical line shifted by i. With a borderWidth of
        // 3, the strips cover the last three rows and columns, each line one pixel further right
        // and down.
        for (int i = 0; i < dialog.borderWidth; i++) {
            g.drawLine(
                    i,
                    getHeight() - dialog.borderWidth + i,
                    getWidth() - dialog.borderWidth + i,
                    getHeight() - dialog.borderWidth + i
            );
            g.drawLine(
                    getWidth() - dialog.borderWidth + i,
                    i,
                    getWidth() - dialog.borderWidth + i,
                    getHeight() - dialog.borderWidth + i
            );
        }
    }
}
