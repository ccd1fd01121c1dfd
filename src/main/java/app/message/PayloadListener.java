package app.message;

/**
 * A collection of callback functions for when data arrives.
 * The subclass of the PayloadListener can override any methods that
 * they want to listen for.
 */
public class PayloadListener
{
  /**
   * Every callback is a no-op; onEmpty takes no payload because there is nothing to carry.
   */
  public void onText( Payload text ) {}
  public void onSample( Payload sample ) {}
  public void onNumber( Payload number ) {}
  public void onEnd( Payload text ) {}
  public void onEmpty() {}
}
