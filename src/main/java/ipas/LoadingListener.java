/*
 * Shows the loading label card when the player reaches the opening state, and hides the loading
 * panel when it reaches the stopped state; progress events are ignored.
 */
package ipas;

import R.PlayerEvent;
import R.PlayerListener;
import R.WaveFilePlayer;

/**
* Start/Stop "Loading" indicator
*/
class LoadingListener
        extends PlayerListener
{
  final MainFrame mainFrame;
  LoadingListener( MainFrame frame){ super(); mainFrame = frame;}

	@Override
	public void onState( PlayerEvent e)
	{
		if( e.getState() == WaveFilePlayer.STATE_OPENING){
			mainFrame.cardLayout.show( mainFrame.loadingPanel, "lblLoading");
			mainFrame.loadingPanel.setVisible( true);
		}
		if( e.getState() == WaveFilePlayer.STATE_STOPPED)
			mainFrame.loadingPanel.setVisible( false);
	}

	@Override
	public void onProgress( PlayerEvent e){}

}
