package app.ui3;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders each lesson series row of the picker as its folder name.
 */
class LessonListRenderer extends JLabel implements ListCellRenderer
{
	final LessonPickerPanel	picker;

	LessonListRenderer( LessonPickerPanel picker )
	{
		super();
		this.picker = picker;
	}

	@Override
	public Component getListCellRendererComponent(JList list, Object value,
	                                              int index, boolean isSelected,
	                                              boolean cellHasFocus)
	{
		setText( " " + value );

		if( isSelected ) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		}
		else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}

		setOpaque(true);
		setEnabled(list.isEnabled());
		setFont(list.getFont());
		return this;
	}
}
