/*
 * A plain Swing panel whose constructor and theme hook change nothing beyond the JPanel defaults.
 */
package app.recordings;

import app.SkinDecorator;

import javax.swing.JPanel;

public class RecordingsPanel extends JPanel {

	private static int margin = 85;


	public RecordingsPanel() {
		super();

	}

	public void applyTheme(SkinDecorator theme) {
	}

}
