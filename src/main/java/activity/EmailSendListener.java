package activity;

import app.SequencerEvent;
import app.SequencerListener;
import app.ui2.EmailMessage;

/**
 * As the email command reports progress, this
 * listener updates the mailer panel.
 */
class EmailSendListener extends SequencerListener {
  final EmailPage page;

  EmailSendListener(EmailPage page) {
    this.page = page;
  }
  @Override
  public void onIndex(SequencerEvent event) {
    // Events can still arrive after deactivate has cleared sender, so a null sender is ignored.
    if (page.sender != null) {
      // A registration or password mail checks registration again before the send button is
      // refreshed.
      if (event.getModel().getType() != EmailMessage.TYPE_EMAIL) {
        page.checkRegistration();
      }
      page.sender.updateSendEnabled();
    }
  }
  @Override
  public void onTrack(SequencerEvent event) {
    if (event.getNumber() == SequencerEvent.REGISTRATION_COMPLETE) {
      if (page.sender != null) {
        page.sender.updateSendEnabled();
      }
    }
  }
}
