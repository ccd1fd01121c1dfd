/*
 * Shows a mailer panel for an email step, headed by the step's mode text when that text is
 * non-empty. Demo editions and lab logins get a notice instead, and the step ends at once.
 * Otherwise each activation builds a fresh panel and sequencer listener. The panel's Send or
 * Cancel goes through EmailActionListener to onSend or onCancel, which close the step. deactivate
 * unregisters the listener, stops playback and drops both objects.
 */
package activity;

import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import app.SequencerListener;
import app.activation.ui.Settings;
import app.ui3.MailerPanel;

public class EmailPage extends CommandBase {
  public static String typeName = "EMAIL";

  MailerPanel sender = null;
  private String address;
  private SequencerListener sendCommand = null;
  private ActionListener actionListener = new EmailActionListener(this);

  public EmailPage(ActivityParams program) {
    super(program, typeName);
    address = program.getMode();
  }
  /*
   * Handle the SEND key.
   */
  final void onSend() {
    getSession().speak("MOUSE_CLICK");
    deactivate();
    refresh();
  }
  /*
   * Handle the CANCEL key.
   */
  final void onCancel() {
    getSession().speak("MOUSE_CLICK");
    deactivate();
    refresh();
  }
  /*
   * Show the mailer panel, unless this is a demonstration or lab version.
   */
  @Override
  public synchronized void activate() {
    if (isActive()) {
      return;
    }
    // Activation is marked first, so the demo and lab paths below deactivate and refresh a step
    // that is already active.
    super.activate();

    if (getSession().getDisplayManager().getEdition() == Settings.DEMO) {
      JOptionPane.showMessageDialog(getContext().getFrame(), "This is a demonstration version and does not email.", "iPAS Demonstration", JOptionPane.INFORMATION_MESSAGE);
      deactivate();
      refresh();
      return;
    }

    if (getSession().getSettings().isLabLogIn()) {
      JOptionPane.showMessageDialog(getContext().getFrame(), "This is a lab version and does not email.", "iPAS Security", JOptionPane.INFORMATION_MESSAGE);
      deactivate();
      refresh();
      return;
    }

    sender = new MailerPanel(getContext());
    if (address.length() > 0) {
      sender.setHeading(address);
    }
    sendCommand = new EmailSendListener(this);
    sender.addSendListener(actionListener);
    getSequence().setContent(sender);
    getSession().addListenerLogged(sendCommand, "CmdEmail");

    // While another email is still sending, the registration check is skipped and progress is
    // shown instead; the send button state is refreshed on both paths.
    if (getSession().getSongLoader().isRunning()) {
      getSession().getDataCache().showDefaultDialog("iPAS eMailer", "Currently sending an email.  You can send this one shortly.", null);
      getSession().getSongLoader().showProgress();
      sender.updateSendEnabled();
    } else {
      checkRegistration();
    }
  }

  /*
   * Ask for registration if the software is not registered, then update
   * the send button.
   */
  final void checkRegistration() {
    if (!getSession().getSettings().isRegistrationSent()) {
      getSession().getDataCache().showDefaultDialog("iPAS eMailer", "You must register your software before you can send email.", null);
      getSession().getReportWriter().showRegistration(getContext());
    }
    sender.updateSendEnabled();
  }
  /*
   * When disabled, remove the mailer panel.
   */
  @Override
  public synchronized void deactivate() {
    super.deactivate();
    if (sendCommand != null) {
      getSession().removeListener(sendCommand);
    }
    if (sender != null) {
      sender.stopPlayback();
      getSequence().removeContent(sender);
    }
    // Both fields are cleared unconditionally, so a second deactivate finds them null and neither
    // removes the listener again nor touches the panel.
    sender = null;
    sendCommand = null;
  }
}
