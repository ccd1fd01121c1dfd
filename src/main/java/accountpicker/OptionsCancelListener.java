package accountpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsCancelListener implements ActionListener
{
    /**
     * Holds the dialog so the Cancel press reaches its package-private onCancel.
     */
    final UploadOptionsDialog dialog;
    
    /** Attaches ourselves to the given dialog. */
    OptionsCancelListener(UploadOptionsDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /** Invokes the dialog's cancel method. 
     * @see UploadOptionsDialog#onCancel(ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // Hides the dialog without setting the confirmed flag.
        dialog.onCancel(e);
    }
}
