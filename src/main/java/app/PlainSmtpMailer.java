/*
 * Sends one email message over plain SMTP on a background thread using the Filemailer component,
 * showing progress in a ConnectDialog and reporting results to the playback controller. send
 * stores the message, dialog text and mode in fields, then starts a thread that runs run. run
 * configures the mailer, tries port 587, falls back to port 25, and then reports the outcome.
 * Transfer and error events reach the listener methods while sending is under way, and the worker
 * field doubles as the running flag.
 */
package app;

import app.core.UserSettings;
import app.dance.ConnectDialog;
import app.ui2.EmailMessage;
import ipas.AppConstants;
import ipworks.Filemailer;
import ipworks.FilemailerConnectionStatusEvent;
import ipworks.FilemailerEndTransferEvent;
import ipworks.FilemailerErrorEvent;
import ipworks.FilemailerEventListener;
import ipworks.FilemailerPITrailEvent;
import ipworks.FilemailerStartTransferEvent;
import ipworks.FilemailerTransferEvent;

import java.util.Vector;

public class PlainSmtpMailer implements FilemailerEventListener, Runnable {

	private Thread worker;
	private Filemailer mailer;
	private PlaybackController owner;
	private EmailMessage message;
	private long totalBytes;
	private ConnectDialog progressDialog;
	private String dialogText;
	public static int MODE_HIDDEN = 0;
	public static int MODE_SHOW_SUCCESS = 1;
	public static int MODE_DEFAULT = 2;
	public static int MODE_SHOW_FAILURE = 3;
	/**
	 * Sets when the progress dialog opens: mode 3 before sending with a false flag, mode 0 before
	 * sending with a true flag, mode 1 after sending, and mode 2 at neither point.
	 */
	private int mode;

	public PlainSmtpMailer(PlaybackController o) {
		worker = null;
		mailer = new Filemailer();
		dialogText = null;
		mode = MODE_HIDDEN;
		try {
			owner = o;
			progressDialog = new ConnectDialog(o);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}

	public void connectionStatus(FilemailerConnectionStatusEvent filemailerconnectionstatusevent) {
	}

	public void endTransfer(FilemailerEndTransferEvent filemailerendtransferevent) {
	}

	public void PITrail(FilemailerPITrailEvent filemailerpitrailevent) {
	}

	public void startTransfer(FilemailerStartTransferEvent filemailerstarttransferevent) {
	}

	public void transfer(FilemailerTransferEvent filemailertransferevent) {
		// Progress is scaled by 1.5 times the message size, so a full transfer reads about 66
		// percent: 1000 of 1000 bytes gives 100000 / 1500, which is 66.
		progressDialog
				.setProgress((new Double(
						(filemailertransferevent.bytesTransferred * 100L)
								/ (totalBytes * 1.5D))).intValue());
		progressDialog.setStatus("Sending your email.");
	}

	public void error(FilemailerErrorEvent filemailererrorevent) {
		progressDialog.setVisible(false);
		owner
				.notifyMessage(
						this,
						(new StringBuilder())
								.append("iPAS Mailer Problem: ")
								.append(filemailererrorevent.description)
								.toString());
	}

	public boolean isRunning() {
		if (worker != null) {
			return true;
		} else {
			return false;
		}
	}

	public void showProgress() {
		if (!progressDialog.isShowing()) {
			progressDialog.setVisible(true);
		}
	}

	public void cancel() {
		try {
			// Interrupts only while the worker is set, and swallows any exception from the
			// interrupt.
			if (isRunning()) {
				if (mailer != null) {
					mailer.interrupt();
				}
			}
		} catch (Exception exception) {
		}
	}

	public void run() {
		int port = 587;
		int portal = 25;
		int i = 0; // success
		try {
			if (mode == MODE_SHOW_FAILURE) {
				progressDialog.show(message, dialogText, false);
			} else if (mode == MODE_HIDDEN) {
				progressDialog.show(message, dialogText, true);
			}
			// Read before sending so transfer events have the denominator for their percentage.
			totalBytes = message.getSize();
			mailer = new Filemailer();
			mailer.setRuntimeLicense(AppConstants.IPWORKS_RUNTIME_LICENSE);
			UserSettings usersettings = new UserSettings(owner.getSettings()
					.getPrefStore());
			mailer.setMailServer(usersettings.getMailMastHost());
			mailer.setUser("mailer@acmetone.example");
			mailer.setPassword("YOUR_MAIL_PASSWORD");
			mailer.setMessageId("*");
			mailer.setSendTo(message.getRecipient());
			if (AppConstants.DEBUG_MODE) {
				System.out.println((new StringBuilder()).append("Server:")
						.append(mailer.getMailServer()).toString());
				System.out.println((new StringBuilder()).append("User:")
						.append(mailer.getUser()).toString());
				System.out.println((new StringBuilder()).append("Pwd:")
						.append("********").toString());
				System.out.println((new StringBuilder()).append("To:")
						.append(mailer.getSendTo()).toString());
			}
			mailer.setMessageId("*");
			mailer.setSendTo(message.getRecipient());
			mailer.setFrom(message.getSender());
			mailer.setSubject(message.getSubject());
			mailer.setMessageText(message.getBody());
			mailer.setReplyTo(message.getSender());
			Vector vector = message.getLines();
			for (int k = 0; k < vector.size(); k++) {
				mailer.addAttachment((String) vector.elementAt(k));
			}

			// Reports 0 here and 100 after both attempts, whether or not sending succeeded.
			owner.notifyDetectEnd(message, 0);
			// The listener is attached just before sending so progress and error events reach this
			// object, and it is removed once both attempts are done.
			mailer.addFilemailerEventListener(this);
			mailer.setMailPort(port);
			mailer.send();
			i = 1;
		} catch (Exception exception) {
			// A failure in setup or in the first send retries once on the fallback port with the
			// same settings. A second failure is only logged and leaves the success flag at 0.
			try {
				if (portal != 0) {
					System.out.println(new StringBuilder().append(
							"Failed using port ").append(mailer.getMailPort())
							.append(".\nException thrown: ").append(exception)
							.append("\nTrying port ").append(portal).append(".")
							.toString());
					mailer.setMailPort(portal);
					mailer.send();
					i = 1;
				} else {
					throw exception;
				}
			} catch (Exception exception1) {
				System.out.println((new StringBuilder())
						.append("Failed using port ").append(mailer.getMailPort())
						.append(".\nException thrown:").append(exception1)
						.toString());
			}
		}
		mailer.removeFilemailerEventListener(this);
		owner.notifyDetectEnd(message, 100);
		owner.getSettings().flushPreferences();
		mailer = null;
		// Clearing worker is what makes isRunning report false and stops cancel from acting.
		worker = null;
		if (mode == MODE_SHOW_SUCCESS) {
			progressDialog.show(message, dialogText, true);
		}
		// Success shows the completed state and notifies with MODE_SINGLE; failure shows the
		// failed state and notifies with MODE_REPEAT.
		if (i != 0) {
			progressDialog.showCompleted();
			owner.notifyDetectStart(message, SequencerEvent.MODE_SINGLE);
		} else {
			progressDialog.showFailed();
			owner.notifyDetectStart(message, SequencerEvent.MODE_REPEAT);
		}
	}

	/**
	 * Returns true at once; the result shows up only through the dialog and the owner
	 * notifications. run reads the fields set here on the new thread, so they must stay unchanged
	 * until it ends.
	 */
	public boolean send(EmailMessage emailmessage, String s, int i) {
		mode = i;
		message = emailmessage;
		dialogText = s;
		if (emailmessage.getType() == EmailMessage.TYPE_REGISTRATION) {
			progressDialog.setTitle("iPAS Registrar");
		}
		worker = new Thread(this);
		worker.setName("Mailer");
		worker.start();
		return true;
	}
}
