package accountpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsWarnListener implements ActionListener
{
    /**
     * Holds the dialog so the warning button press reaches its package-private onWarn.
     */
    final UploadOptionsDialog dialog;
    
    /** Attaches ourselves to the given dialog. */
    OptionsWarnListener(UploadOptionsDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /** Invokes the dialog's warning method. 
     * @see UploadOptionsDialog#onWarn(ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // Shows the warning, then turns on and enables overwrite.
        dialog.onWarn(e);
    }
}
