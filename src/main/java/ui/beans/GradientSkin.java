package ui.beans;

import java.awt.Graphics;

/**
 * A bean painted through a ComponentPainter: the painter prepares the graphics and hands them
 * back to the bean's own Swing painting.
 */
public interface GradientSkin {

	/** Paints the bean the normal Swing way (background first where the bean is opaque). */
	void paintSuper(Graphics g);
}
