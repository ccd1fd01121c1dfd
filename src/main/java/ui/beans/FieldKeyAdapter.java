/*
 * Turns up and page-up presses in the spinner's text field into upward steps and down and
 * page-down into downward steps, consuming those keys and ignoring all others. A held key repeats
 * keyPressed, so while the spinner is not accelerating the step size grows by one every 11
 * presses, and keyReleased drops it back to 1.
 */
package ui.beans;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Steps the spinner with the arrow and page keys.<br>
 */
class FieldKeyAdapter extends KeyAdapter
{
    
    private final SpinnerField owner;
    
    FieldKeyAdapter(SpinnerField o)
    {
        owner = o;
        step = 1;
        repeatCount = 0;
    }
    
    int step;
    int repeatCount;
    
    public void  keyReleased(KeyEvent e)
    {
        step = 1;
        repeatCount = 0;
        
        
        
    }
    
    public void  keyPressed(KeyEvent e)
    {
        // don't do anything if we're not enabled..
        if(! owner.isEnabled())
            return;
        
        int vk = e.getKeyCode();
        
        int coff = 0;
        
        // This local step holds only the direction and shadows the field; the field holds the
        // size, and the two multiply at the stepSpinner call.
        int step = -1;
        
        if( (vk == KeyEvent.VK_UP)
        || (vk == KeyEvent.VK_PAGE_UP))
        {
            step = 1;
        }
        else if( (vk == KeyEvent.VK_DOWN)
        || (vk == KeyEvent.VK_PAGE_DOWN))
        {
            step = -1;
        }
        else 
            return;
        
        // and consume it.
        e.consume();
        
        if(!owner.getSpinner(owner).isAccelerating())
        {
            repeatCount++;
            
            // Example: the 11th press makes repeatCount 11, so it resets to 0 and this.step
            // becomes 2.
            if(repeatCount > 10)
            {
                repeatCount = 0;
                this.step++;
            }
            
        }// if; not accelerating
        
        long lastVal = owner.getSpinner(owner).getValue();
        
        NumberSpinner.stepSpinner(owner.getSpinner(owner), step * this.step);
        
        // In wrap mode an unchanged value after stepping resets the step size to 1.
        if(owner.getSpinner(owner).isWrap())
        {
            if(lastVal == owner.getSpinner(owner).getValue())
            {
                this.step = 1;
            }
        }
        
        
    }//keyPressed
    
}// class FieldKeyAdapter
