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
	owner.series.setSeries(owner.seriesPicker.getSelectedLesson());
	// The series' group and script headings are copied after the series so they go with it.
	owner.series.setSubset(owner.seriesPicker.getGroupHeading());
	owner.series.setFolder(owner.seriesPicker.getScriptHeading());

	// remember this as the default selection
	owner.getSession().getControlState().put("LAST_SERIES_SELECTED", owner.seriesPicker.getSelectedLesson());

	// move to the next task
	owner.getSession().speak("MOUSE_CLICK");
	// Deactivation comes before refresh so the refresh sees this activity as finished and moves to
	// the next task.
	owner.deactivate();
	owner.refresh();
}
}
