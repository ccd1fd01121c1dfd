package app.ui3;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renders each group row of the picker by its entry text, which hides the "+" ordering prefix.
 */
class GroupCellRenderer extends JLabel implements ListCellRenderer
{
	final ScriptGroupPanel	groups;

	GroupCellRenderer( ScriptGroupPanel groups )
	{
		super();
		this.groups = groups;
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
