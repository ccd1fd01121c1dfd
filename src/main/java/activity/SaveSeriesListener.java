package activity;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveSeriesListener
  implements ActionListener
{
	final PickSeriesActivity owner;

	SaveSeriesListener(PickSeriesActivity value)
	{
		owner = value;
	}

/**
 * Invoked when an action occurs.
 */
public void actionPerformed(ActionEvent e)
{
	// copy the data out of the components
	owner.series.listSeries(owner.seriesPicker.getSelected());
	// The picker's first and last bounds are copied after the series list so they apply to the
	// selection just listed.
	owner.series.setFirst(owner.seriesPicker.getFirst());
	owner.series.setLast(owner.seriesPicker.getLast());

	// remember this as the default selection
	owner.getSession().getControlState().put("LAST_SERIES_SELECTED", owner.seriesPicker.getSelected());

	// move to the next task
	owner.getSession().speak("MOUSE_CLICK");
	// Deactivation comes before refresh so the refresh sees this activity as finished and moves to
	// the next task.
	owner.deactivate();
	owner.refresh();
}
}
