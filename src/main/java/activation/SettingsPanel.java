/*
 * Stores the wizard style passed to setStyle and reports its hash code as its identity. The
 * constructor runs buildUi and prints any exception from it instead of throwing it.
 */
package activation;

import java.io.IOException;

import javax.swing.JPanel;

import app.SkinDecorator;

public class SettingsPanel extends JPanel {
    
    ActivationWizardPanel style = null;
    
    public SettingsPanel() {
        try {
            buildUi();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    private void buildUi() {
    }
    
    public void setStyle(ActivationWizardPanel style) throws IOException {
        this.style = style;  
    }
    
    public void handleUpdate(SkinDecorator skin) {
    }
    
    public String getIdentity() {
        // A hash code of 255 gives the identity "255". Two instances may have the same hash code.
        return Integer.toString(hashCode());
    }

    public synchronized void refresh() {
    }

    public synchronized void reset() {
    }
}
