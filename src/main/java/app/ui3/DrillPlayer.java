package app.ui3;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders each script row of the picker by its label, as read from the script file.
 */
class DrillPlayer extends JLabel implements ListCellRenderer
{
	final ScriptPickerPanel	scripts;

	DrillPlayer( ScriptPickerPanel scripts )
	{
		super();
		this.scripts = scripts;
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
