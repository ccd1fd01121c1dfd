/*
 * Renders each recording list entry as an opaque label that uses the list's font and enabled
 * state. The entry's text comes from the value. Its wording and colour depend on the name at the
 * same index in the panel's recordingNames array.
 */
package app.ui3;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

class RecordingListRenderer extends JLabel implements ListCellRenderer
{
	final RecordingListPanel	recordings;

	RecordingListRenderer( RecordingListPanel recordings )
	{
		super();
		this.recordings = recordings;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
	                                              int index, boolean isSelected,
	                                              boolean cellHasFocus)
	{
		// index must be valid for recordingNames, and a name starting with "$" marks a kept
		// recording. Example: value "Piano" with name "$take1" shows " Recording on Piano
		// (keeping)".
		String instr = value.toString();
		if( recordings.recordingNames[index].startsWith("$") )
			setText( " Recording on " + instr + " (keeping)" );
		else
			setText( " Recent recording on " + instr + " (not keeping)" );

		if( isSelected ) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		}
		else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		// This replaces the selection foreground, so kept entries are black and the others red
		// whether or not they are selected; only the background shows selection.
		if( recordings.recordingNames[index].startsWith("$") )
			setForeground(Color.black);
		else
			setForeground(Color.red);

		setOpaque(true);
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		return this;
	}
}
