/*
 * Hides the owning ExplainBookDialog whenever the control it is registered on fires an action.
 */
package ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideActionListener2 implements ActionListener {
    final ExplainBookDialog owner;

    HideActionListener2( ExplainBookDialog owner){
	this.owner =owner;
    }
    
    public void actionPerformed( ActionEvent e ){
        owner.setVisible(false);
	}
}
