/*
 * A check box that cannot take keyboard focus and otherwise paints like JCheckBox.
 */
package app.widgets;

import java.awt.Graphics;

import javax.swing.JCheckBox;

public class FlatCheckBox extends JCheckBox {
	final long marker = 1L;

	public FlatCheckBox() {
		super();
		this.setFocusable(false);
	}

	public void paint(Graphics g) {
		super.paint(g);
	}

}
