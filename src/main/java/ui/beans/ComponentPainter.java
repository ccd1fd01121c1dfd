package ui.beans;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

/**
 * Paints a bean with antialiased shapes and text, through the bean's paintSuper.
 */
class ComponentPainter {

	private final GradientSkin skin;

	ComponentPainter(GradientSkin skin) {
		this.skin = skin;
	}

	void paint(Graphics g) {
		if (!(g instanceof Graphics2D)) {
			skin.paintSuper(g);
			return;
		}
		// This is a copy, so the hints never reach the caller's graphics, and it is disposed even
		// when painting throws.
		Graphics2D g2 = (Graphics2D) g.create();
		try {
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
			skin.paintSuper(g2);
		} finally {
			g2.dispose();
		}
	}
}
