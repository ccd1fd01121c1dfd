package activity;

import app.UiAction;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetSeriesListener
	implements ActionListener
{
	final PickSeriesActivity owner;

	ResetSeriesListener(PickSeriesActivity value)
	{
		owner = value;
	}

	public void actionPerformed(ActionEvent ae)
	{
		// Restores the last saved series choice, discarding unsaved edits in the picker, then
		// reloads it and sets the back button idle.
		owner.seriesPicker.setSelected(owner.getSession().getControlState().getString("LAST_SERIES_SELECTED"));
		owner.seriesPicker.reload();
		owner.getMixer().notifyComponentIndex(owner.backButton, UiAction.STATE_IDLE);
	}
}
