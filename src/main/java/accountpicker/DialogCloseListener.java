package accountpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** 
 * Listens for dialog close (cancel) button presses.
 *
 */
class DialogCloseListener implements ActionListener
{
    /**
     * Holds the dialog so the button press can be routed to its package-private onCancel.
     */
    final NewUploadDialog dialog;
    
    /** Attaches ourselves to the given dialog. */
    DialogCloseListener(NewUploadDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /** Invokes the dialog's cancel method. 
     * @see NewUploadDialog#onCancel(ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // Hides the dialog without setting the upload flag.
        dialog.onCancel(e);
    }
}
