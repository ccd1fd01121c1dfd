package activity;

import app.PlaybackController;
import app.SequencerEvent;
import app.SequencerListener;

/** Listen for sequencer events during recording. */
class RecordEventListener extends SequencerListener {
	private final RecordTask task;

	RecordEventListener(RecordTask task) {
		this.task = task;
	}

	/** End the task on a mute event. */
	public void onModel(SequencerEvent event) {
		// A mute event ends the recording task.
		if (event.getNumber() == SequencerEvent.TYPE_MUTE) {
			task.deactivate();
			task.refresh();
		}
	}

	/** Update the fingering display. */
	public void onReset(SequencerEvent event) {
		task.updateFingering(event);
	}

	/** Pause or resume recording on sequencer actions. */
	public void onPitch(SequencerEvent event) {
		// Clearing the last pitch makes the next fingering update redraw even for the same note.
		task.lastNote = -1;

		// A short delay when the activity is stopped.
		if (event.getNumber() == SequencerEvent.ACTION_STOP) {
			task.setButtonsVisible(false);
			// The stop waits a second before pausing; a rewind in that time does not resume.
			task.pauseTimer.restart();
		}

		// Resume when the sequencer is playing and no pause is pending.
		if (event.getNumber() == SequencerEvent.ACTION_REWIND && task.getSession().getSequencer().isPlaying()
				&& !task.pauseTimer.isRunning()) {
			task.setButtonsVisible(false);
			task.resume();
			task.refreshTimer.restart();
		}
	}

	/** Resume playback if paused midway. */
	public void onMidiEvent(SequencerEvent event) {
		// A resume is skipped while a pause is pending.
		if (task.pauseTimer.isRunning() == false) {
			task.resume();
			task.refreshTimer.restart();
		}
	}

	/** Stop the restart timer and resume recording. */
	public void onCount(SequencerEvent event) {
		// Cancels a pending restart before resuming.
		task.refreshTimer.stop();
		if (task.pauseTimer.isRunning() == false)
			task.resume();
	}

	/** Start or stop recording upon tool pause. */
	public void onNoteLength(SequencerEvent event) {
		// The tool state is kept so other code can read the last mode seen.
		task.eventState = event.getIndex();
		// Start the playback and indicate recording
		if (task.eventState == PlaybackController.MODE_START) {
			task.setButtonsVisible(true);
			task.session.getRecordedNotes().startRecording();
			if (task.outputMode == RecordTask.OUTPUT_WAVE)
				task.session.getWaveRecorder().start();
			task.session.startPlayback();

			// Pause/resume the MIDI sequencer and audio recorder
		} else if (task.eventState == PlaybackController.MODE_FLUSH) {
			task.session.stopPlayback();
			task.session.getWaveRecorder().resume();
			task.session.getRecordedNotes().startRecording();

			// Stop the MIDI sequencer and audio recorder
		} else if (task.eventState == PlaybackController.MODE_STOP) {
			task.session.stopPlayback();
			task.session.getRecordedNotes().stopRecording();
			task.session.getWaveRecorder().pause();
		}
	}
};
