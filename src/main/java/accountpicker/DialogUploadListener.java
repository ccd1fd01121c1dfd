package accountpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Routes the upload button press to the dialog's package-private onUpload.
 */
class DialogUploadListener implements ActionListener
{
    final NewUploadDialog dialog;
    
    /** Attaches ourselves to the given dialog. */
    DialogUploadListener(NewUploadDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /** Invokes the dialog's upload method. 
     * @see NewUploadDialog#onUpload(ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // Sets the upload flag and hides the dialog.
        dialog.onUpload(e);
    }
}
