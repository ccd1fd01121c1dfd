package app.ui3;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;

/**
 * Renders each row of the series, group and script pickers as the text of its entry: a series
 * by its folder name, a group by its entry text (without the "+" ordering prefix), a script by
 * its label.
 */
class LessonListRenderer extends JLabel implements ListCellRenderer
{
	final JPanel	picker;

	LessonListRenderer( JPanel picker )
	{
		super();
		this.picker = picker;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
	                                              int index, boolean isSelected,
	                                              boolean cellHasFocus)
	{
		// The leading space keeps the text off the cell's left edge; the text is whatever the
		// value's toString gives.
		setText( " " + value );

		if( isSelected ) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		}
		else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		// A JLabel paints no background unless opaque, so without this the selection colours would
		// not show.
		setOpaque(true);
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		// One label serves every row, so each call must set every property it changes.
		return this;
	}
}
