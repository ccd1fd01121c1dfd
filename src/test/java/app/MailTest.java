package app;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import jakarta.mail.Multipart;
import jakarta.mail.Part;
import jakarta.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import app.ui2.EmailMessage;

/**
 * PlainSmtpMailer sends through the mail stand-in to the SMTP server that the Mail/MastHst setting
 * names: a local one on the mailer's first port here.
 */
class MailTest {

	static Testbed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new Testbed();
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	private static EmailMessage message(File attachment) {
		EmailMessage msg = new EmailMessage(EmailMessage.TYPE_EMAIL);
		msg.setSender("student@school.example");
		msg.setRecipient("teacher@school.example");
		msg.setSubject("My recording");
		msg.setBody("Here it is.");
		msg.addLine(attachment.getPath());
		return msg;
	}

	private static int send(EmailMessage msg) throws Exception {
		Testbed.Recorder progress = new Testbed.Recorder();
		// Registered before sending so no progress event is missed, and removed afterwards so
		// later tests' events do not reach it.
		bed.controller.addListenerLogged(progress, "test");
		try {
			assertTrue(bed.controller.getSongLoader().send(msg, "Sending your email.", PlainSmtpMailer.MODE_DEFAULT));
			// MODE_SINGLE ends a successful send and MODE_REPEAT a failed one, as the two tests
			// show.
			Testbed.await(() -> progress.received.stream().anyMatch(e -> e.getModelValue() == SequencerEvent.MODE_SINGLE
					|| e.getModelValue() == SequencerEvent.MODE_REPEAT));
			// Progress must have reached 100 before the end.
			assertTrue(progress.received.stream().anyMatch(e -> e.getModelValue() == SequencerEvent.MODE_TIMED
					&& e.getAmount() == 100));
			// The last event received is the outcome.
			return progress.received.get(progress.received.size() - 1).getModelValue();
		} finally {
			bed.controller.removeListener(progress);
		}
	}

	@Test
	void aMessageWithItsAttachmentReachesTheServerTheSettingNames() throws Exception {
		// Port 587 is the SMTP submission port; the server accepts this one login.
		GreenMail server = new GreenMail(new ServerSetup(587, "127.0.0.1", "smtp"))
				.withConfiguration(GreenMailConfiguration.aConfig().withUser("mailer@acmetone.example", "YOUR_MAIL_PASSWORD"));
		server.start();
		try {
			bed.controller.getSettings().getPrefStore().setString("Mail", "MastHst", "127.0.0.1");
			// Only a header, which is enough for a file to attach.
			File take = bed.write("take.wav", "RIFF....WAVE");

			assertEquals(SequencerEvent.MODE_SINGLE, send(message(take)));

			MimeMessage[] got = server.getReceivedMessages();
			assertEquals(1, got.length);
			assertEquals("My recording", got[0].getSubject());
			Multipart parts = (Multipart) got[0].getContent();
			boolean attached = false;
			// Passes when any part is an attachment named take.wav.
			for (int i = 0; i < parts.getCount(); i++)
				attached |= Part.ATTACHMENT.equalsIgnoreCase(parts.getBodyPart(i).getDisposition())
						&& "take.wav".equals(parts.getBodyPart(i).getFileName());
			assertTrue(attached);
		} finally {
			server.stop();
		}
	}

	@Test
	void withoutAServerTheFailureIsReported() throws Exception {
		bed.controller.getSettings().getPrefStore().setString("Mail", "MastHst", "127.0.0.1");
		assertEquals(SequencerEvent.MODE_REPEAT, send(message(bed.write("take.wav", "RIFF"))));
	}
}
