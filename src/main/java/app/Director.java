/*
 * Keeps an ordered list of CommandBase steps and moves through them on its own background thread,
 * started by the constructor. advance, reset and gotoLabel never switch steps directly: they only
 * set pendingIndex. The thread checks it every 100 ms; when one is waiting it saves the step being
 * left, makes the pending index current, clears the mark and activates the new step. When advance
 * is called on the last step, it restarts the owner instead. shutdown deactivates active steps,
 * unregisters every step and nulls the thread, so the loop ends at its next check.
 */
package app;

import java.util.Vector;

import activity.CommandBase;
import activity.ExitPage;
import app.context.ScriptRunner;
import app.ui2.CueScheduler;
import fingering.NoteFingering;

public class Director implements Runnable
{
	private Vector steps = new Vector();
	private Vector listeners = new Vector();
	private ScriptRunner owner;
	private int currentIndex = 0;
	/**
	 * -1 means no move is waiting; any other value is taken by run on its next poll.
	 */
	private int pendingIndex = -1;
	private int startIndex = -1;
	private Thread thread = null;
	private CommandBase currentStep = null;
	private int previousIndex = -1;
	
	public Director(ScriptRunner owner)
	{
		this.owner = owner;
		thread = new Thread(this);
		thread.setName("Director");
		thread.start();
	}
	
	public void shutdown()
	{
		resetAll();
		
		for(int i=0; i<steps.size(); i++)
		{
			stepAt(i).unregister();
		}
		
		thread = null;
	}
	
	public void addStep(CommandBase step)
	{
		steps.add(step);
	}
	
	private CommandBase stepAt(int index)
	{
		// Out-of-range indexes, including the -1 that reset leaves in currentIndex, give null
		// rather than throwing.
		if (index < 0 | index >= steps.size())
			return null;
		
		return (CommandBase)steps.elementAt(index);
	}
	
	public void resetSteps(Class c)
	{
		for(int i=0; i<steps.size(); i++)
		{
			CommandBase dwa = stepAt(i);
			// A null class matches every step, which is how resetAll deactivates everything.
			boolean isTheRight = dwa.getClass() == c | c == null;
			if(!isTheRight) continue;
			if(dwa.isActive())
				stepAt(i).deactivate();
		}
	}
	
	public void resetAll()
	{
		resetSteps(null);
	}
	
	public synchronized void reset()
	{
		// Starting from -1 makes advance pick index 0 as the next step.
		currentIndex = -1;
		currentStep = null;
		previousIndex = -1;
		advance();
	}
	
	public void advance()
	{
		owner.getView().getPeakMonitor().notifyDocument((NoteFingering)null);
		
		// Example: with 5 steps and currentIndex 4 there is no later step, so the owner is
		// restarted instead of moving.
		if(currentIndex < steps.size()-1)
			pendingIndex = currentIndex+1;
		else
			owner.restart((ExitPage)null);
	}
	
	public void gotoLabel(String label)
	{
		if(label == null) return;
		if(label.length() == 0) return;
		
		for(int i=0; i<steps.size(); i++)
		{
			// Labels match without regard to case, and the first matching step wins.
			if(stepAt(i).getLabel().compareToIgnoreCase(label) == 0)
			{
				pendingIndex = i;
				return;
			}
		}
		
		owner.abortWithError("Attempting to GOTO a label that does not exist. Label:" + label);
	}
	
	public CommandBase findStep(String label)
	{
		if(label.length() == 0) return null;
		
		for(int i=0; i<steps.size(); i++)
		{
			if(stepAt(i).getLabel().compareToIgnoreCase(label) == 0)
			{
				return stepAt(i);
			}
		}
		return null;
	}
	
	public CommandBase findStepOfClass(Class c)
	{
		for(int i=0; i<steps.size(); i++)
		{
			CommandBase dwa = stepAt(i);
			if(c.isInstance(dwa))
				return dwa;
		}
		return null;
	}
	
	public CommandBase getCurrentStep()
	{
		return currentStep;
	}
	
	public void addListener(CueScheduler listener)
	{
		listeners.addElement(listener);
	}
	
	public void run()
	{
		while(true)
		{
			if(thread == null) break;
			
			if(pendingIndex == -1)
			{
				try
				{
					Thread.sleep(100);
				}
				catch(Exception ex)
				{
				}
				
				continue;
			}
			
			previousIndex = currentIndex;
			
			// currentStep becomes the step being left, not the one about to run; after reset it is
			// null, because stepAt(-1) is null.
			currentStep = stepAt(previousIndex);
			
			currentIndex = pendingIndex;
			
			pendingIndex = -1;
			
			stepAt(currentIndex).activate();
		}
	}
	
	public CommandBase getActiveStep()
	{
		return currentIndex < 0 ? null : stepAt(currentIndex);
	}
	
	public void updateSteps()
	{
		for(int i=0; i<steps.size(); i++)
		{
			if(stepAt(i).isActive())
				stepAt(i).onRefresh();
		}
	}
}
