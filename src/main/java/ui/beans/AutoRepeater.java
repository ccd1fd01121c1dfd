package ui.beans;

import java.awt.Component;

/***************************************************************************

  Program Name:  AutoRepeater

  Description:  This is our repeat thread for the 
                Auto-press algorithm.

  Business Rules:  This object is made, threaded,
                   and intrinsically tied to an ArrowButton2.
                   
  When the run method ends, the repeatThread dies. It also stops
  as soon as ArrowButton2.repeatThread refers to another thread,
  the button is released, or its parent is hidden.

  Between steps the thread sleeps for the spinner's repeatDelay.

  Notes:  
  This is a worker class for ArrowButton2, See that for
  details.

 ***************************************************************************/

class AutoRepeater implements Runnable
{
  
  int step;

  int multiplier;

  // accelerating number spinner stuff.

  private final ArrowButton2 owner;  
  int counter; /* counts repeats since the last multiplier increase */  

  AutoRepeater(ArrowButton2 _owner, int step)
  {
    owner = _owner;    
    multiplier = 1;
    counter = 0;     
    this.step = step;
  }
  
  public void run()
  {
    Thread t = Thread.currentThread();

    try
    {
      // wait before repeating, then lower our priority by one.
      Thread.sleep(333);
      
      if(t.getPriority() != Thread.MIN_PRIORITY)
        t.setPriority(t.getPriority() -1 );
      
      Component userSees = owner.getParent();        
        
      // When the button has no parent, the thread ends without repeating.
      if(!(userSees instanceof Component)) return;
              
      for(
          ;
          owner.pressed && userSees.isVisible() ;
      )
      {          
        // check to see if we should run anymore 

        if(t != owner.repeatThread)
        {
          return;
        }
        
        // every 10 repeats the step grows

        if(!owner.getOwner(owner).isAccelerating())
        {
          counter++;
          if(counter > 10)
          {
            counter = 0;
            multiplier++;
          }          
        }        

        // Did we just hit a wall?
        long lastVal = owner.getOwner(owner).getValue();
        NumberSpinner.stepSpinner(owner.getOwner(owner), step * multiplier);

        if(owner.getOwner(owner).isWrap())
        {
          // When wrapping leaves the value unchanged, the multiplier goes back to 1.
          if(lastVal == owner.getOwner(owner).getValue())
          {
            multiplier = 1;
          }
        }
            
        // Unless for some reason we've set the repeatDelay to 
        // "don't repeat".
  
        if(owner.getOwner(owner).repeatDelay != -1)
        {
          Thread.sleep(owner.getOwner(owner).repeatDelay);
        }
      }//for  
    }//try          
    catch (Exception e)
    { }
  }//run

}// end class AutoRepeater
