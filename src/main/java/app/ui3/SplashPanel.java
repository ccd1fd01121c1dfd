package app.ui3;

import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JPanel;

/**
 * Panel that paints a background image behind its children.
 */
public class SplashPanel extends JPanel {

private ImageIcon image;
final TypewriterPanel owner;

/**
 * Constructs a new SplashPanel
 */
public SplashPanel(TypewriterPanel owner) {
	super();
	this.owner = owner;
	// The image is resolved once, so owner.player must already be set when this panel is built.
	this.image = new ImageIcon(this.owner.player.getPathResolver().getImagePath("Screen250x130.png"));
}
@Override
public void paint(Graphics graphics) {
	Image bgImage = image.getImage();
	// Drawn before super.paint so child components paint on top of the background.
	graphics.drawImage(bgImage, 0, 0, this);
	super.paint(graphics);
}
}
