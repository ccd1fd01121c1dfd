/*
 * Timer listener that flips the picker's pass button text between red and white on each tick. Any
 * colour other than red, such as the black set when blinking stops, turns red on the next tick.
 */
package accountpicker;

import java.awt.Color;
import java.awt.event.ActionEvent;

class PassButtonBlinker implements java.awt.event.ActionListener
{
    final AccountPicker owner;


    PassButtonBlinker(AccountPicker owner)
    {
        this.owner = owner;
    }


    public void actionPerformed(ActionEvent e)
    {
        if (owner.passButton.getForeground() == Color.red)
            owner.passButton.setForeground(Color.white);
        else
            owner.passButton.setForeground(Color.red);
    }
}
