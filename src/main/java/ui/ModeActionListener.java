/*
 * Toggles an ExplainBookDialog when an action arrives: normal mode starts the show animation,
 * expanded mode starts the hide animation, and any other mode does nothing.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ModeActionListener implements ActionListener {
    final ExplainBookDialog owner;

    ModeActionListener( ExplainBookDialog owner) {
	this.owner =owner;
    }

    public void actionPerformed( ActionEvent e ){
        if ( owner.mode== ExplainBookDialog.MODE_NORMAL ){
            owner.animateShow( );
       }

        if ( owner.mode== ExplainBookDialog.MODE_EXPANDED ){
            owner.animateHide( );
        }
    }
}
