/*
 * Modal dialog that hosts a RegistrationPanel, centred over the script runner's frame. The
 * two-argument constructor adds the panel, repacks, and centres the dialog. It then registers a
 * CloseDialogHandler on the view so the dialog hides when that sequencer callback fires.
 */
package app.ui2;

import app.context.ScriptRunner;
import app.ui3.RegistrationPanel;
import app.util.WindowUtils;

import java.awt.BorderLayout;
import java.awt.Frame;

import javax.swing.JDialog;
import javax.swing.JPanel;

public class RegistrarDialog extends JDialog {

    private JPanel panel = new JPanel();
    private BorderLayout layout = new BorderLayout();

    public RegistrarDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            initComponents();
            pack();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RegistrarDialog() {
        this(null, "", false);
    }

    public RegistrarDialog(RegistrationPanel x, ScriptRunner lp) {

        this(lp.getFrame(), "iPAS Registrar", true);
        panel.add(x, BorderLayout.CENTER);
        // The base constructor packed an empty panel, so packing again after adding x is what
        // sizes the dialog to the registration panel.
        pack();
        WindowUtils.centerOver(getOwner(), this);

        // hides this dialog when the view fires the registered listener
        lp.getView().addListenerLogged(new CloseDialogHandler(this),
            "RegistrationDialog");
    }

    private void initComponents() {
        panel.setLayout(layout);
        getContentPane().add(panel);
    }

}
