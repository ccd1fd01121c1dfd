package R;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs on the Swing event thread when a MessageNotifier's timer fires and calls the callback
 * matching the message type on each registered PlayerMessageListener, in the order they were
 * added. The message is read from the notifier at fire time, and a type matching none of the four
 * cases goes to no one.
 */
class NotifyTimerListener implements ActionListener {
  final MessageNotifier owner;

  NotifyTimerListener( MessageNotifier parent ) {
    owner = parent;
  }
  
  public void	actionPerformed(ActionEvent e) {
    if( owner.message.isType( PlayerMessage.TYPE_TEXT ) ) {
      for( int i=0; i<owner.player.listeners.size(); i++ ) {
        ((PlayerMessageListener) owner.player.listeners.elementAt(i)).onText(owner.message);
      }      
    }
    else if( owner.message.isType( PlayerMessage.TYPE_STATE ) ) {
      for( int i=0; i<owner.player.listeners.size(); i++ ) {
        ((PlayerMessageListener) owner.player.listeners.elementAt(i)).onState(owner.message);
      }      
    }
    else if( owner.message.isType( PlayerMessage.TYPE_UPDATE ) ) {
      for( int i=0; i<owner.player.listeners.size(); i++ ) {
        ((PlayerMessageListener) owner.player.listeners.elementAt(i)).onUpdate(owner.message);
      }      
    }
    else if( owner.message.isType( PlayerMessage.TYPE_SEQUENCER ) ) {
      for( int i=0; i<owner.player.listeners.size(); i++ ) {
        ((PlayerMessageListener) owner.player.listeners.elementAt(i)).onSequencer(owner.message);
      }      
    }
  }
}
