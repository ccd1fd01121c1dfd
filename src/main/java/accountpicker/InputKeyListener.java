package accountpicker;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/** 
 * Listens for changes to the input field.
 *
 */
class InputKeyListener extends KeyAdapter
{
    /**
     * Holds the dialog so key releases in the input field reach onInputChanged.
     */
    final NewUploadDialog dialog;
    
    /** Attaches ourselves to the given dialog. */
    InputKeyListener(NewUploadDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /** Invokes the dialog's onInputChanged method once the field text has been updated. 
     * @see NewUploadDialog#onInputChanged(KeyEvent)
     */
    public void keyReleased(KeyEvent e)
    {
        // Uses key release because by then the typed character is already in the field's text.
        dialog.onInputChanged(e);
    }
}
