/*
 * Forwards each mouse click to the owning PianoRollView's handleClick, which does the note
 * selection.
 */
package app.ui3;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickAdapter extends MouseAdapter {

    final PianoRollView owner;
	
	ClickAdapter(PianoRollView owner){
		this.owner = owner; 
	}
	
	@Override
	public void mouseClicked(MouseEvent e){ owner.handleClick(e); }
}
