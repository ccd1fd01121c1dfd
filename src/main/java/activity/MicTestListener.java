/*
 * Reacts to mic test step results for a MicTestActivity. A restart result ends the activity and
 * refreshes it. A closed result moves to the next input line, but only when restarting is allowed.
 */
package activity;

import app.levelcheck.StepListener;
import app.levelcheck.StepResult;

class MicTestListener extends StepListener {
    final MicTestActivity owner;

    MicTestListener(MicTestActivity activity) {
        this.owner = activity;
    }

    public void onStepResult(StepResult r) {
  	  if (r.getState() == StepResult.RESULT_RESTART){
  		owner.deactivate();
  		owner.refresh();
  	  } else if ((r.getState() == StepResult.RESULT_CLOSED) && owner.canRestart){
  		  int index = 0;
  		  index = owner.getSession().getCueTracker().getSavedMicIndex();
  		  // Moves to the line after the saved one and wraps to 0 past the end: with 3 lines, saved
  		  // index 2 becomes 0.
  		  index++ ;
  		  if (index >= owner.getSession().getCueTracker().getLineCount()){
  			  index = 0;
  		  }
  		  owner.getSession().getCueTracker().lineAt(index);
  	  }
    }

	/**
	 * Clears the mic test redirect and launch time before deactivating, so the next start is a normal one.
	 */
	public void onFinished(StepResult r) {
		owner.getSession().getSettings().setRedirect("NONE");
		owner.getSession().getSettings().clearLaunchTime();
		owner.deactivate();
		owner.refresh();
	}

}
