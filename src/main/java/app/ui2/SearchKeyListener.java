/*
 * Passes each character typed in the search field to searchByKey; key press and release events are
 * ignored.
 */
package app.ui2;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SearchKeyListener extends KeyAdapter 
{
	final GlossaryDialog dialog;

	SearchKeyListener(GlossaryDialog dialog)
	{
		this.dialog = dialog;
	}

	public void keyTyped(KeyEvent e)
	{
		dialog.searchByKey(e);
	}
}
