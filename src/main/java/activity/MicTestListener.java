package activity;

import app.levelcheck.StepListener;
import app.levelcheck.StepResult;

/**
 * Reacts to audio test results for the owning activity.
 */
class MicTestListener extends StepListener {
    final MicTestActivity owner;

    MicTestListener(MicTestActivity activity) {
        this.owner = activity;
    }

    public void onStepResult(StepResult r) {
  	  // A restart deactivates and refreshes so that the next activation builds a fresh panel.
  	  if (r.getState() == StepResult.RESULT_RESTART){
  		owner.deactivate();
  		owner.refresh();
  	  } else if ((r.getState() == StepResult.RESULT_CLOSED) && owner.canRestart){
  		  // Advances the selected cue and wraps to zero past the last, e.g. count 3: 2 becomes 0.
  		  int index = 0;
  		  index = owner.getSession().getCueTracker().getSelectedIndex();
  		  index++ ;
  		  if (index >= owner.getSession().getCueTracker().getCount()){
  			  index = 0;
  		  }
  		  owner.getSession().getCueTracker().setSelectedIndex(index);
  	  }
    }

	/**
	 * Clears the recording buffer before deactivating so that no selection carries over.
	 */
	public void onFinished(StepResult r) {
		owner.getSession().getRecordingBuffer().select("NONE");
		owner.getSession().getRecordingBuffer().reset();
		owner.deactivate();
		owner.refresh();
	}

}
