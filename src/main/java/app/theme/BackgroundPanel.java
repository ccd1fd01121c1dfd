/*
 * A panel whose theme hook sets its background to the theme's stage background colour.
 */
package app.theme;

import app.SkinDecorator;

import javax.swing.JPanel;

public class BackgroundPanel extends JPanel {

	public void applyTheme(SkinDecorator theme) {
		this.setBackground(theme.stageBackground);
	}

}
