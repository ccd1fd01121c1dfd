/*
 * Forwards every table selection change, including intermediate adjusting events, to
 * onSelectionChanged, which filters and handles them.
 */
package app.ui2;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class GlossarySelectionListener implements ListSelectionListener {
	final GlossaryDialog dialog;

	GlossarySelectionListener(GlossaryDialog dialog)
	{
		this.dialog = dialog;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		dialog.onSelectionChanged(e);
	}
}
