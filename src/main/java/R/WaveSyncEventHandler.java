/*
 * Turns WaveSync errors and messages into text messages for the player's listeners, putting a
 * "WaveSyncPlayer Error" line before error texts.
 */
package R;

class WaveSyncEventHandler extends WaveSyncListener
{
  final MidiPlayer player;


  WaveSyncEventHandler( MidiPlayer mp )
  {
    this.player = mp;
  }


  @Override
  public void onError(WaveSyncEvent e) {
    new MessageNotifier(player).showText(
				       "WaveSyncPlayer Error\n" + e.getText() );
  }

  @Override
  public void onMessage(WaveSyncEvent e) {
    new MessageNotifier(player).showText(
				     e.getText() );
  }
}
