/*
 * Turns job events from the panel's job manager into status text and dialogs. A finished job hands
 * control to verifyGroup. An aborted job restores the name, ID and prefix that start() saved, then
 * reloads the fields.
 */
package account.setup;

import app.model.BusyException;
import app.model.PricingEvent;
import app.model.PricingListenerAdapter;

/**
 * A status handler which updates the account setup panel with the progress of
 * network connections.
 */
class SetupStatusHandler extends PricingListenerAdapter {
	final AccountSetupPanel panel;

	SetupStatusHandler(AccountSetupPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onJobStarted(PricingEvent evt) {
		panel.statusLabel.flash("Accessing the internet...");
	}

	@Override
	public void onJobFinished(PricingEvent evt) {
		panel.statusLabel
				.flash("Online School Account found...");
		panel.verifyGroup();
	}

	@Override
	public void onJobAborted(PricingEvent evt) {
		panel.progressPanel.setVisible(false);

		String message;

		// For NOT_FOUND, the message is built before the restore, so it names the rejected name
		// and ID; the saved ID prefix is restored too.
		if (evt.getErrorCode() == BusyException.NOT_FOUND) {
			message = "The account ["
					+ panel.account.getFtpUserDomain() + "] with Account ID ["
					+ panel.account.getFtpAccountName() + "] was not found.";

			panel.account.setFtpAccountNoLock(panel.originalId,
					panel.originalName);

			panel.account.setFtpSid(panel.originalGroup);
		} else {
			message = "There was a problem performing this operation.  \n"
					+ evt.getErrorMessage();
		}

		panel.host.getDataCache().showSimpleDialog("Online Account Manager",
				message);

		// This branch also runs for errors other than NOT_FOUND, so the name and ID are restored
		// whenever an ID snapshot exists.
		if (panel.originalId != null) {
			panel.account.setFtpAccountNoLock(panel.originalId,
					panel.originalName);
		}

		panel.refreshFields();
	}

	@Override
	public void onTaskStarted(PricingEvent evt) {
		String message = evt.getMessage();

		panel.statusLabel.flash(message);
	}

	@Override
	public void onInstallationStatus(PricingEvent evt) {
		panel.host.getDataCache().showSimpleDialog("Online Account Manager",
				evt.getMessage());
	}

	@Override
	public void onConnectionStatus(PricingEvent evt) {
		// Only status value 1 changes the label; every other status is ignored.
		if (evt.getStatus() == 1) {
			panel.statusLabel.flash("Searching...");
		}
	}
}
