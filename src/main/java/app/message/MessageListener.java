package app.message;

/**
 * Same as payload listener, but instead of getting a Payload object,
 * the listener gets a Message object that has a source object
 * attached to it.
 */
public class MessageListener
{
  /**
   * Default message handlers... do nothing (no-op)
   */
  public void onReceive( Message message ) {}
  /**
   * Subclasses override only the callbacks they need; the rest stay no-ops.
   */
  public void onSend( Message message ) {}
  public void onClose( Message message ) {}
}
