/*
 * Sends one email message over SMTP with SSL on a background thread using the Filemailers
 * component, showing progress in a ConnectDialog and reporting results to the playback controller.
 * send stores the message, dialog text and mode, then starts a thread that runs run. run tries
 * port 465, falls back to port 587, and then updates the dialog and notifies the controller.
 * Server, user and certificate settings come from user settings.
 */
package app;

import app.core.SiteConfig;
import app.core.UserSettings;
import app.dance.ConnectDialog;
import app.ui2.EmailMessage;
import ipas.AppConstants;
import ipworksssl.Filemailers;
import ipworksssl.FilemailersConnectionStatusEvent;
import ipworksssl.FilemailersEndTransferEvent;
import ipworksssl.FilemailersErrorEvent;
import ipworksssl.FilemailersEventListener;
import ipworksssl.FilemailersPITrailEvent;
import ipworksssl.FilemailersSSLServerAuthenticationEvent;
import ipworksssl.FilemailersSSLStatusEvent;
import ipworksssl.FilemailersStartTransferEvent;
import ipworksssl.FilemailersTransferEvent;
import ipworksssl.IPWorksSSLException;
import app.util.CredentialCodec;

import java.util.Vector;

public class SslSmtpMailer implements FilemailersEventListener, Runnable {

	private Thread worker;
	private Filemailers mailer;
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

	public SslSmtpMailer(PlaybackController o) {
		worker = null;
		dialogText = null;
		mode = MODE_HIDDEN;
		owner = o;
		progressDialog = new ConnectDialog(o);
	}

	public void connectionStatus(FilemailersConnectionStatusEvent filemailersconnectionstatusevent) {
	}

	public void endTransfer(FilemailersEndTransferEvent filemailersendtransferevent) {
	}

	public void PITrail(FilemailersPITrailEvent filemailerspitrailevent) {
	}

	public void startTransfer(FilemailersStartTransferEvent filemailersstarttransferevent) {
	}

	public void SSLServerAuthentication(FilemailersSSLServerAuthenticationEvent filemailerssslserverauthenticationevent) {
		// An accepted server certificate needs no action. Otherwise the send is interrupted, the
		// dialog is hidden and the owner receives the status text; an interrupt failure is ignored
		// so the dialog still gets hidden.
		if (filemailerssslserverauthenticationevent.accept) {
			return;
		}
		try {
			mailer.interrupt();
		} catch (IPWorksSSLException interrupted) {
		}
		progressDialog.setVisible(false);
		owner.notifyMessage(this, (new StringBuilder()).append("iPAS Mailer Problem: ").append(filemailerssslserverauthenticationevent.status).toString());
	}

	public void SSLStatus(FilemailersSSLStatusEvent filemailersslstatusevent) {
	}

	public void transfer(FilemailersTransferEvent filemailerstransferevent) {
		// Scaled by 1.5 times the message size, so 1000 of 1000 bytes gives 100000 / 1500, which
		// is 66 percent.
		progressDialog.setProgress(new Double((filemailerstransferevent.bytesTransferred * 100L) / (totalBytes * 1.5D)).intValue());
		progressDialog.setStatus("Sending your email.");
	}

	public void error(FilemailersErrorEvent filemailerserrorevent) {
		progressDialog.setVisible(false);
		owner.notifyMessage(this, (new StringBuilder()).append("iPAS Mailer Problem: ").append(filemailerserrorevent.description).toString());
	}

	public void run() {
		int port = 465;
		int portal = 587;
		int i = 0; // success
		try {
			if (mode == MODE_SHOW_FAILURE) {
				progressDialog.show(message, dialogText, false);
			} else if (mode == MODE_HIDDEN) {
				progressDialog.show(message, dialogText, true);
			}
			totalBytes = message.getSize();
			mailer = new Filemailers();
			UserSettings usersettings = new UserSettings(owner.getSettings()
					.getPrefStore());
			mailer.setMailServer(usersettings.getMailMastHost());
			mailer.setUser(usersettings.getMailMastUser());
			// The password is the site configuration's mail password followed directly by the
			// user-settings password, with no separator.
			mailer.setPassword((new StringBuilder()).append(
					(new SiteConfig(AppPaths.resolveFromWorkingDir(AppConstants.SITE_CONFIG), new CredentialCodec()))
							.getMailPassword()).append(
					usersettings.getMailMastPassword()).toString());
			mailer.setSSLAcceptServerCert(usersettings.getMailMastCert());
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

			// Reports 0 here and 100 after both attempts, whatever the outcome.
			owner.notifyDetectEnd(message, 0);
			mailer.addFilemailersEventListener(this);
			mailer.setMailPort(port);
			mailer.send();
			i = 1;
		} catch (Exception exception) {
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
		mailer.removeFilemailersEventListener(this);
		owner.notifyDetectEnd(message, 100);
		owner.getSettings().flushPreferences();
		mailer = null;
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
	 * Returns true at once, before any result is known. run reads the fields set here on the new
	 * thread, so they must stay unchanged until it ends.
	 */
	public boolean send(EmailMessage emailmessage, String s, int i) {
		mode = i;
		message = emailmessage;
		dialogText = s;
		worker = new Thread(this);
		worker.setName("Mailer");
		worker.start();
		return true;
	}

}
