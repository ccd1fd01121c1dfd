/*
 * Drives software registration. It decides from stored preferences whether to ask, shows the
 * registration panel, and records the user's choice or the send result. Panel buttons reach it
 * through RegistrationActionListener, and send results come back as sequencer events through a
 * listener registered under "Register". Each outcome is reported to the analyzer as a registration
 * event.
 */
package app;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.sql.Timestamp;

import javax.swing.JOptionPane;

import app.context.ScriptRunner;
import ipas.AppConstants;
import app.ui2.EmailMessage;
import app.ui2.RegistrarDialog;
import app.ui3.RegistrationPanel;

public class RegistrationController {

    private RegistrationPanel regDialog;
    private Frame frame;
    private PlaybackController context;

    public RegistrationController(PlaybackController context) {
        this.context = context;
        frame = context.getMainPanel().getFrame();
        context.addListenerLogged(new RegistrationEventListener(this), "Register");

    }

    void onRegistrationState(SequencerEvent event) {
        // Events for other message types are ignored. MODE_SINGLE marks registration sent, clears
        // skip and retry, and flushes; MODE_REPEAT only reports failure and leaves preferences
        // unchanged.
        if (event.getModel().getType() != EmailMessage.TYPE_REGISTRATION) {
            return;
        }
        AppPreferences prefs = context.getSettings();
        if (event.getModelValue() == SequencerEvent.MODE_SINGLE) {
            prefs.setRegistrationBoolean("Sent", true);
            prefs.clearRegistration("Skip");
            prefs.clearRegistration("NextTry");
            prefs.flushPreferences();
            context.notifyAnalyzer(SequencerEvent.REGISTRATION_COMPLETE);
        } else if (event.getModelValue() == SequencerEvent.MODE_REPEAT) {
            context.notifyAnalyzer(SequencerEvent.REGISTRATION_FAILED);
        }
    }

    public boolean needsRegistration() {
        AppPreferences prefs = context.getSettings();
        if (prefs.getRegistrationBoolean("Sent", false)) {
            return false;
        }
        if (prefs.getRegistrationBoolean("Skip", false)) {
            return false;
        }
        // An unset retry time defaults to the epoch, so a user who never postponed is asked at
        // once; a retry time in the future suppresses asking until it passes.
        Timestamp nextTry = prefs.getRegistrationTime("NextTry", new Timestamp(0));
        Timestamp now = new Timestamp(System.currentTimeMillis());
        if (nextTry.after(now)) {
            return false;
        } else {
            return true;
        }
    }

    public void showWaitAndRegister(EmailMessage msg) {
        context.getSongLoader().send(msg, "Please wait, registering your software.", JOptionPane.OK_OPTION);
        context.notifyAnalyzer(SequencerEvent.REGISTRATION_STARTED);
    }

    public void postponeRegistration() {
        AppPreferences prefs = context.getSettings();
        // Sent and Skip are cleared so that needsRegistration depends on the retry time alone.
        Timestamp nextTry = new Timestamp(System.currentTimeMillis() + AppConstants.NEXT_TRY_DELAY);
        prefs.clearRegistration("Sent");
        prefs.clearRegistration("Skip");
        prefs.setRegistrationTime("NextTry", nextTry);
        context.notifyAnalyzer(SequencerEvent.REGISTRATION_POSTPONED);

    }

    public void disableRegistration() {
        AppPreferences prefs = context.getSettings();
        prefs.clearRegistration("Sent");
        prefs.setRegistrationBoolean("Skip", true);
        prefs.clearRegistration("NextTry");
        context.notifyAnalyzer(SequencerEvent.REGISTRATION_DECLINED);

    }



    
    void onRegistrationAction(ActionEvent command) {
        // Commands are matched by prefix. "register" reads the panel made by createDialog, so it
        // needs a panel that clearDialog has not yet dropped.
        if (command.getActionCommand().startsWith("register")) {
            showWaitAndRegister(regDialog.createMessage());
        } else if (command.getActionCommand().startsWith("never")) {
            int n = JOptionPane.showConfirmDialog(frame,
                    "You must register to activate the iPAS email function.\n" + "Are you sure you want to ignore the iPAS registration?",
                    "iPAS Registration",
                    JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            if (n == JOptionPane.YES_OPTION) {
                disableRegistration();
            }
        } else if (command.getActionCommand().startsWith("later")) {
            postponeRegistration();
        }
    }

    public RegistrationPanel createDialog(Frame owner) {
        frame = owner;
        regDialog = new RegistrationPanel(owner, context);
        regDialog.addRegisterListener(new RegistrationActionListener(this));
        return regDialog;
    }


    public void clearDialog() {
        regDialog = null;
    }

    public void showRegistration(ScriptRunner owner) {
        RegistrationPanel panel = createDialog(owner.getFrame());
        // clearDialog runs as soon as setVisible returns, which drops the panel reference.
        new RegistrarDialog(panel, owner).setVisible(true);
        clearDialog();
    }
}
