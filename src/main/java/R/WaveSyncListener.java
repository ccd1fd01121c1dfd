package R;

/**
 * No-op defaults, so a receiver overrides only the callbacks it needs.
 */
public class WaveSyncListener {
    /** a player error message
     * @param e */
    public void onError(WaveSyncEvent e) {
    }

    /**  a player status changed */
    public void onState(WaveSyncEvent e) {
    }
    
    /** a value was played */    
    public void onValue(WaveSyncEvent e) {
    }

    /** a text message from the player */
    public void onMessage(WaveSyncEvent e) {
    }
   
 }
