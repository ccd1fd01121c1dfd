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
}
@Override
public void paint(Graphics graphics) {
	// The owner builds this panel before its player is set, so the image is resolved on the first
	// paint that has a player, and then kept.
	if (image == null && owner.player != null)
		this.image = new ImageIcon(this.owner.player.getPathResolver().getImagePath("Screen250x130.png"));
	// Drawn before super.paint so child components paint on top of the background.
	if (image != null) {
		Image bgImage = image.getImage();
		graphics.drawImage(bgImage, 0, 0, this);
	}
	super.paint(graphics);
}
}
