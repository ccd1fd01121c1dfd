package app.domain;

/**
 * Adapter for MediaEvent listener callbacks.
 *
 * Provides no-op default implementations so callers can override only the
 * events they care about. Used by AudioRecorder to notify listeners of
 * errors, state changes, and progress updates.
 */
public class MediaAdapter {
	/**
	 * Default handler for error events.
	 * @param event the event payload
	 */
	public void onError(MediaEvent event) {
	}

	/**
	 * Default handler for state change events.
	 * @param event the event payload
	 */
	public void onStateChange(MediaEvent event) {
	}

	/**
	 * Default handler for mix ready notifications.
	 * @param event the event payload
	 */
	public void onMixReady(MediaEvent event) {
	}

	/**
	 * Default handler for finished notifications.
	 * @param event the event payload
	 */
	public void onFinished(MediaEvent event) {
	}

	/**
	 * Default handler for progress updates.
	 * @param event the event payload
	 */
	public void onProgress(MediaEvent event) {
	}

	/**
	 * Default handler for load (buffer) progress of a streamed source.
	 * @param event the event payload
	 */
	public void onLoadProgress(MediaEvent event) {
	}
}
