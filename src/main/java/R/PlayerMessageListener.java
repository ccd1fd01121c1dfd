/*
 * Empty callbacks, so a listener subclass overrides only the messages it needs.
 */
package R;

public class PlayerMessageListener {
  public void onText( PlayerMessage msg ) {
  }
  public void onState( PlayerMessage msg ) {
  }
  public void onSequencer( PlayerMessage msg ) {  
  }
  public void onUpdate( PlayerMessage msg ) {
  }
}
