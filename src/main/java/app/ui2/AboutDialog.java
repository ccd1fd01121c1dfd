/*
 * Shows an about box: a centred, bold, white label on a transparent panel inside the content panel
 * inherited from ExplainBookDialog. Every constructor reaches initContent, either directly or
 * through another constructor. initContent builds that panel and attaches an AboutCloseListener,
 * so a click anywhere on the panel hides the dialog. The constructor that takes an extra panel
 * builds the default content first and then swaps it for the given panel.
 */
package app.ui2;

import app.PlaybackController;
import ui.ExplainBookDialog;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class AboutDialog extends ExplainBookDialog {
    private JPanel panel = new JPanel();
    private BorderLayout layout2 = new BorderLayout();
    private JLabel label = new JLabel();

    public AboutDialog(Frame frame, String title, boolean modal) {
        super(frame, title, modal);
        try {
            initContent();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    public AboutDialog() {
        this(null, "", false);
    }

    public AboutDialog(PlaybackController app) {
        super(app, 400, 400);

        try {
            setTitle("About");
            setControls(false, false, true);
            initContent();
        }
        catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds the about dialog with the given panel in place of the default
     * content panel.
     *
     * @param app the application
     * @param p the external panel
     */
    public AboutDialog(PlaybackController app, JPanel p) {
        this(app);
        // Removal works because this(app) has already added panel to the content panel; the
        // replacement p gets no close-on-click listener of its own.
        getContentPanel().remove(panel);
        getContentPanel().add(p);
    }

    private void initContent() {

        panel.setLayout(layout2);
        label.setFont(new java.awt.Font("Tahoma", Font.BOLD, 14));
        label.setForeground(Color.white);
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setText("Author, Publisher and Copyright goes here...");
        panel.setOpaque(false);
        // The listener goes on the panel rather than the label, so clicks anywhere in the panel's
        // area close the dialog.
        panel.addMouseListener(new AboutCloseListener(this));
        panel.add(label, BorderLayout.CENTER);
        getContentPanel().add(panel);
    }

    /**
     * The event is ignored; hiding instead of disposing leaves the dialog ready to be shown again.
     */
    final void closeOnClick(MouseEvent e) {
        setVisible(false);
    }

}
