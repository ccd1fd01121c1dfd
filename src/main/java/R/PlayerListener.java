package R;

/**
 * Empty bodies let a subclass override only the callbacks it needs.
 */
public class PlayerListener {

	public void onComplete(PlayerEvent event){};
	public void onStart(PlayerEvent event){};
	public void onUpdate(PlayerEvent event){};

}
