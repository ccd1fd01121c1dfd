package accountpicker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class OptionsOkListener implements ActionListener
{
    /**
     * Holds the dialog so the OK press reaches its package-private onOk.
     */
    final UploadOptionsDialog dialog;
    
    /** Attaches ourselves to the given dialog. */
    OptionsOkListener(UploadOptionsDialog dialog)
    {
        this.dialog = dialog;
    }
    
    /** Invokes the dialog's OK method. 
     * @see UploadOptionsDialog#onOk(ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        // Marks the dialog confirmed and hides it.
        dialog.onOk(e);
    }
}
