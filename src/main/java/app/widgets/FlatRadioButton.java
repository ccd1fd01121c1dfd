/*
 * A radio button that cannot take keyboard focus and otherwise paints normally.
 */
package app.widgets;

import java.awt.Graphics;

import javax.swing.JRadioButton;

public class FlatRadioButton extends JRadioButton {

	public FlatRadioButton() {
		super();
		this.setFocusable(false);
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

}
