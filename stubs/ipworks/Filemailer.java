// Stand-in for the /n software IP*Works! Filemailer component (commercial, not served): SMTP mail
// with file attachments, handed on to Jakarta Mail (Eclipse Angus Mail). send() blocks; the
// Start/Transfer/EndTransfer events report the message bytes as they go out.
package ipworks;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.TooManyListenersException;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

public class Filemailer {
	private String mailServer;
	private int mailPort = 25;
	private String user;
	private String password;
	private String messageId;
	private String sendTo;
	private String from;
	private String subject;
	private String messageText;
	private String replyTo;
	private final List<String> attachments = new ArrayList<>();
	private FilemailerEventListener listener;
	private volatile Transport transport;

	/** The component's own runtime key; the stand-in needs none. */
	public void setRuntimeLicense(String key) {
	}

	public String getMailServer() {
		return mailServer;
	}

	public void setMailServer(String host) {
		mailServer = host;
	}

	public int getMailPort() {
		return mailPort;
	}

	public void setMailPort(int port) {
		mailPort = port;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/** "*" (or none) lets the mail library make a unique Message-ID. */
	public void setMessageId(String id) {
		messageId = id;
	}

	public String getSendTo() {
		return sendTo;
	}

	/** One address or a comma-separated list. */
	public void setSendTo(String to) {
		sendTo = to;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setMessageText(String text) {
		messageText = text;
	}

	public void setReplyTo(String replyTo) {
		this.replyTo = replyTo;
	}

	/** Path of a file sent as an attachment. */
	public void addAttachment(String path) {
		attachments.add(path);
	}

	public void addFilemailerEventListener(FilemailerEventListener l) throws TooManyListenersException {
		if (listener != null) throw new TooManyListenersException();
		listener = l;
	}

	public void removeFilemailerEventListener(FilemailerEventListener l) {
		if (listener == l) listener = null;
	}

	/** Aborts a send in progress by closing its connection. */
	public void interrupt() throws IPWorksException {
		Transport t = transport;
		if (t == null) return;
		try {
			t.close();
		} catch (MessagingException e) {
			throw new IPWorksException(e.getMessage(), e);
		}
	}

	/**
	 * Unlike the component, send fires no ConnectionStatus, PITrail or Error events; a failure
	 * only throws IPWorksException.
	 */
	public void send() throws IPWorksException {
		try {
			Properties props = new Properties();
			String protocol = configure(props);
			// Both timeouts are fixed at 60 seconds here, while the component has its own Timeout
			// setting.
			props.put("mail." + protocol + ".connectiontimeout", "60000");
			props.put("mail." + protocol + ".timeout", "60000");
			boolean auth = user != null && user.length() > 0;
			props.put("mail." + protocol + ".auth", String.valueOf(auth));
			Session session = Session.getInstance(props);
			MimeMessage message = buildMessage(session);
			Transport t = session.getTransport(protocol);
			transport = t;
			try {
				t.connect(mailServer, mailPort, auth ? user : null, auth ? password : null);
				onStart();
				t.sendMessage(message, message.getAllRecipients());
				onEnd();
			} finally {
				transport = null;
				t.close();
			}
		} catch (MessagingException | IOException e) {
			throw new IPWorksException(e.getMessage(), e);
		}
	}

	/** Fills in the session settings and names the protocol; plain SMTP here. */
	protected String configure(Properties props) throws MessagingException {
		return "smtp";
	}

	protected void onStart() {
		if (listener != null) listener.startTransfer(new FilemailerStartTransferEvent(this));
	}

	protected void onTransfer(long bytes) {
		if (listener == null) return;
		FilemailerTransferEvent e = new FilemailerTransferEvent(this);
		e.bytesTransferred = bytes;
		listener.transfer(e);
	}

	protected void onEnd() {
		if (listener != null) listener.endTransfer(new FilemailerEndTransferEvent(this));
	}

	private MimeMessage buildMessage(Session session) throws MessagingException, IOException {
		MimeMessage message = new MimeMessage(session) {
			public void writeTo(OutputStream os, String[] ignoreList) throws IOException, MessagingException {
				super.writeTo(new FilterOutputStream(os) {
					long count;

					public void write(int b) throws IOException {
						out.write(b);
						onTransfer(++count);
					}

					public void write(byte[] b, int off, int len) throws IOException {
						out.write(b, off, len);
						onTransfer(count += len);
					}
				}, ignoreList);
			}

			protected void updateMessageID() throws MessagingException {
				if (messageId == null || messageId.equals("*")) super.updateMessageID();
				else setHeader("Message-ID", messageId);
			}
		};
		message.setFrom(new InternetAddress(from));
		message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(sendTo));
		if (replyTo != null && replyTo.length() > 0) message.setReplyTo(InternetAddress.parse(replyTo));
		message.setSubject(subject);
		String text = messageText == null ? "" : messageText;
		if (attachments.isEmpty()) {
			message.setText(text);
		} else {
			MimeMultipart parts = new MimeMultipart();
			MimeBodyPart body = new MimeBodyPart();
			body.setText(text);
			parts.addBodyPart(body);
			for (String path : attachments) {
				MimeBodyPart file = new MimeBodyPart();
				file.attachFile(new File(path));
				parts.addBodyPart(file);
			}
			message.setContent(parts);
		}
		return message;
	}
}
