/*
 * Passes index events to RegistrationController.onRegistrationState, which filters them down to
 * registration messages.
 */
package app;

class RegistrationEventListener extends SequencerListener {

    final RegistrationController owner;

    RegistrationEventListener(RegistrationController owner) {
        this.owner = owner;
    }

    @Override
    public void onIndex(SequencerEvent event) {
        owner.onRegistrationState(event);
    }
}
