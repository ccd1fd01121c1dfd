/*
 * Runs a command step that shows the activation wizard unless the install is already licensed,
 * with a Skip For Now button that ends the step. The AskOnce and AskAgain parameters choose how
 * the prompt behaves. AskOnce skips the wizard when a shared control-state key records an earlier
 * prompt, and AskAgain always prompts. Either one suppresses the already-enhanced message. A
 * property listener on the wizard ends the step when activation changes.
 */
package app.drill2;

import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

import activation.ActivationWizardPanel;
import activity.ActivityParams;
import activity.CommandBase;
import app.UiAction;
import app.ui3.NavButton;
import window.WindowPanel;

public class EnhanceActivationPlugin extends CommandBase {
    
    public static String ACTIVATE_KEY = "3D_ACTIVATE";
    
    private ActivationWizardPanel activationMonitor;
    private NavButton skipAction = null;
    private boolean askOnce = false;
    private boolean askAgain = false;

    public EnhanceActivationPlugin(ActivityParams params) {
        super(params, ACTIVATE_KEY);
        askOnce = params.hasParam("AskOnce");
        askAgain = params.hasParam("AskAgain");
    }
    
    @Override
    public void handleAction(ActionEvent e) {
        // Only the skip button is handled here; every other action goes to the base class.
        if (e.getSource() == skipAction) {
            deactivate();
            refresh();
        } else {
            super.handleAction(e);
        }
    }
    
    // --- DISPLAY CONTROL

    @Override
    public synchronized void activate() {
        if (isActive()) {
            return;
        }
        super.activate();
        try {
            activationMonitor = new ActivationWizardPanel(getSession());
            activationMonitor.addPropertyChangeListener(new ActivationChangeListener(this));
            // A licensed install ends the step at once, before any content is shown.
            if (getSession().getDisplayManager().isLicensed()) {
                if (!askOnce && !askAgain) {
                    JOptionPane.showMessageDialog(getContext().getFrame(), "Your iPAS is already enhanced.",
                            "Plug-In Manager", JOptionPane.INFORMATION_MESSAGE);
                }
                deactivate();
			    refresh();
			    return;
            }
			if (askOnce | askAgain) {
				boolean bypass = getSession().getControlState().contains("3DPPT_ENHANCE_ASK");
				// Example: with AskOnce set and the key already present, bypass stays true and the
				// step ends. With AskAgain set, bypass is forced to false, so the wizard shows and
				// the key is written again.
				if (askAgain) bypass = false;			    
				if (bypass) {
					//skip enhance during this run
					deactivate();   		    		
					refresh();
					return;
				} else {
					skipAction = createNavButton("Skip For Now", null);  
					// Records that the prompt was shown, so a later AskOnce run that sees this key
					// skips the wizard.
					getSession().getControlState().putString("3DPPT_ENHANCE_ASK", "ASKED"); 
				}			       		    	
			} else { 				
				skipAction = createNavButton("Skip For Now", null);
			}
            WindowPanel sequence = getSequence();
            sequence.raiseCurtain();
            sequence.setContent(activationMonitor);
            getMixer().notifyComponentIndex(skipAction,UiAction.STATE_IDLE);
            activationMonitor.applyColorScheme(getSession().getMainPanel());
            activationMonitor.showActivationInfo();
        }
        catch(Exception ex) {
            ex.printStackTrace();
            deactivate();
            refresh();
        }
    }
    
    @Override
    public synchronized void deactivate() {
        if (!isActive()) {
            return;
        }
        super.deactivate();
        getMixer().notifyComponent(skipAction);
        getSequence().removeContent(activationMonitor);
        activationMonitor.dispose();
        activationMonitor = null;
    }

}
