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
		// Restores the last saved series choice, focuses the list and sets the back button idle.
		owner.seriesPicker.selectLesson(owner.getSession().getControlState().getString("LAST_SERIES_SELECTED"));
		owner.seriesPicker.focusList();
		owner.getMixer().notifyComponentIndex(owner.backButton, UiAction.STATE_IDLE);
	}
}
