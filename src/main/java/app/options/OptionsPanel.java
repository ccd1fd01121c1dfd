/*
 * A plain Swing panel with an empty constructor and a theme hook that changes nothing.
 */
package app.options;

import app.SkinDecorator;

import javax.swing.JPanel;

public class OptionsPanel extends JPanel {

	private static int gap = 3;


	public OptionsPanel() {
	}

	public void applyTheme(SkinDecorator theme) {
	}

}
