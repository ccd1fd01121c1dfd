/*
 * A button that paints its background, takes no keyboard focus and draws no focus ring; both
 * constructors share the same setup.
 */
package app.widgets;

import java.awt.Graphics;

import javax.swing.JButton;

public class FlatButton extends JButton {
	final long marker = 1L;

	public FlatButton() {
		super();
		this.configure();
	}

	public FlatButton(String text) {
		super(text);
		this.configure();
	}

	private void configure() {
		this.setOpaque(true);
		this.setFocusable(false);
		this.setFocusPainted(false);
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

}
