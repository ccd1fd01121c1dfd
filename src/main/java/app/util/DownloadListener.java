package app.util;

/**
 * Receives the reports of a PageLoader: its status codes, its progress and its failures. Each
 * report comes on the event dispatch thread; a subclass overrides the ones it needs.
 */
public abstract class DownloadListener {

  /**
   * A change of state: the event's code is CODE_A1 (connecting), CODE_A2 (connected),
   * CODE_A3 (transfer done) or CODE_A6 (loaded; hasFlag says the cached copy is ready).
   */
  public void downloadStatus(ControlEvent event) {
  }

  /** More of the file has arrived; getRatio and getProgress tell how much. */
  public void downloadProgress(ControlEvent event) {
  }

  /**
   * The load failed: getNumber is CODE_B4 (file not found), CODE_B5 (server not found) or
   * CODE_B6 (transfer failed) and asString the reason. hasFlag says a cached copy is used instead.
   */
  public void downloadError(ControlEvent event) {
  }
}
