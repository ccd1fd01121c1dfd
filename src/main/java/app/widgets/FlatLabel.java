/*
 * A label whose paint simply defers to JLabel.
 */
package app.widgets;

import java.awt.Graphics;

import javax.swing.JLabel;

public class FlatLabel extends JLabel {

	private float fontScale = 1.0f;

	public void paint(Graphics g) {
		super.paint(g);
	}

}
