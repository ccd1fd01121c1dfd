package app.ui3;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import app.context.ScriptRunner;
import app.profile.ItemListModel;
import app.profile.Profile;
import app.ui2.EmailMessage;
import app.ui2.Evaluation;
import app.ui4.ScreenBed;

/** Mailing a performance: the EMAIL command and the mailer panel it opens. */
class MailerTest {

	static ScreenBed bed;

	@BeforeAll
	static void start() throws Exception {
		bed = new ScreenBed();
	}

	@AfterAll
	static void stop() {
		bed.close();
	}

	@Test
	void aDemonstrationCopyDoesNotEmail() throws Exception {
		ScriptRunner runner = bed.run("email", "e: EMAIL=Send it\nw: DELAY=5000\n");
		// The bed runs as a demonstration copy, so EMAIL shows this notice and opens no mailer.
		assertTrue(bed.awaitDialog("demonstration version and does not email").length() > 0);
		ScreenBed.await(() -> runner.getNotifier().findStep("w").isActive());
		assertNull(ScreenBed.find(bed.frame, MailerPanel.class));
		runner.getNotifier().shutdown();
	}

	@Test
	void sendWaitsForRegistrationAndTheMessageCarriesThePickedTake() throws Exception {
		File dir = new File(bed.controller.getPathResolver().getAssessmentsDir());
		dir.mkdirs();
		Evaluation take = new Evaluation();
		take.performer = new Profile("Ann", "Flute");
		// The take's timestamp, written in hex, starts its file names: 0x18a00000000L gives
		// "18a00000000.Ann." in the base below.
		take.timestamp = 0x18a00000000L;
		take.title = "Minuet";
		take.notes = "";
		take.lesson = "Songs";
		// Score 88 appears in the body as "Grade: 88", and grade 0.75f appears as "Tempo: 75%".
		take.score = 88;
		take.grade = 0.75f;
		take.saveToFile(dir.getPath() + "/");
		String base = dir.getPath() + "/18a00000000.Ann.";
		// Attachment names are this base followed by "png" or "wav".
		bed.controller.getControlState().putString("Playlist Selection File", base);
		bed.controller.getControlState().putString("Playlist Selection Title", "Ann: Minuet");
		ItemListModel profiles = bed.items.getModel();
		Profile ann = new Profile(profiles, "Ann", "", "", "Flute");
		ann.setEmail("ann@school.test");
		profiles.addElement(ann);
		// The selected profile's email address becomes the sender.
		bed.items.setSelectedItem(ann);

		ScriptRunner runner = bed.run("mailer", "w: DELAY=5000\n");
		MailerPanel[] mailer = new MailerPanel[1];
		// as the EMAIL command builds it, behind the demonstration check
		ScreenBed.onEdt(() -> mailer[0] = new MailerPanel(runner));
		MailerPanel panel = mailer[0];
		List<JTextField> fields = ScreenBed.all(panel, JTextField.class);
		// The recipient field is the only editable field that starts out empty.
		JTextField to = fields.stream().filter(f -> f.getText().isEmpty() && f.isEditable()).findFirst().get();
		ScreenBed.onEdt(() -> {
			to.setText("teacher@school.test");
			// The send state is recomputed by hand, since setText alone is not relied on to do it.
			panel.updateSendEnabled();
		});
		// Without registration, Send stays disabled even when a recipient is filled in.
		assertFalse(ScreenBed.button(panel, "Send").isEnabled());
		assertTrue(ScreenBed.text(panel).contains("You must be registered to email."), ScreenBed.text(panel));
		assertTrue(ScreenBed.text(panel).contains("ann@school.test"));
		assertTrue(ScreenBed.text(panel).contains("Ann: Minuet"));

		ScreenBed.onEdt(() -> {
			// With every box checked, the message lists both the png and the wav of the take.
			for (JCheckBox box : ScreenBed.all(panel, JCheckBox.class)) box.setSelected(true);
		});
		EmailMessage message = panel.buildMessage();
		assertEquals("teacher@school.test", message.getRecipient());
		assertEquals("ann@school.test", message.getSender());
		assertEquals("Ann: Minuet", message.getSubject());
		assertEquals(List.of(base + "png", base + "wav"), message.getLines());
		assertTrue(message.getBody().contains("Performance: Minuet"), message.getBody());
		assertTrue(message.getBody().contains("Grade: 88    Tempo: 75%"), message.getBody());
		runner.getNotifier().shutdown();
	}
}
