/*
 * Empty error, state and progress callbacks; subclasses override only the ones they need.
 */
package R;

public class PlayerListener {

	public void onError(PlayerEvent event){};
	public void onState(PlayerEvent event){};
	public void onProgress(PlayerEvent event){};

}
