package activation;

import static org.junit.jupiter.api.Assertions.*;

import java.beans.PropertyChangeEvent;
import java.io.File;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import account.setup.Online3D;
import app.LicenseManager;
import app.core.Account;
import app.drill2.PluginEntry;
import app.util.LicenseValidator;
import jakarta.mail.internet.MimeMessage;

/**
 * The activation wizard (3D_ACTIVATE): the purchase page, whose charge the billing stand-in
 * declines, the activation code page, whose codes the validator refuses, and the group
 * registration that a group activation ends in, mailed with the group's seat count.
 */
class ActivationWizardTest {
	@TempDir
	static File tmp;
	static Online3D online;
	static Host host;
	Ui ui;
	ActivationWizardPanel wizard;

	@BeforeAll
	static void start() throws Exception {
		online = new Online3D(tmp);
		// Both codes belong to group1 with 10 seats, one with 3 installs and one with 10; the
		// mails report "3 of 10" and then the exceeded maximum.
		online.addAccount("12345.noname", "[PPT:GRP]\nPPT12345-K0000-000=group1,sectionpw,10,3,OK\n"
				+ "PPT12345-K0000-001=group1,sectionpw,10,10,OK\n");
		host = new Host(online);
	}

	@AfterAll
	static void stop() {
		host.close();
		online.close();
	}

	@BeforeEach
	void open() throws Exception {
		ui = new Ui();
		Ui.edt(() -> {
			wizard = new ActivationWizardPanel(host.controller);
			wizard.showActivationInfo();
		});
	}

	@AfterEach
	void close() throws Exception {
		// The wizard is reset to its first page so the next test starts from there.
		Ui.edt(() -> wizard.showActivationInfo());
		ui.close();
	}

	private static boolean showing(Object page, String card) throws Exception {
		return ((JPanel) Ui.field(page, card)).isVisible();
	}

	@Test
	void aPurchaseIsDeclinedAndGrantsNothing() throws Exception {
		Ui.click(wizard, "Buy!");
		PurchasePanel purchase = Ui.field(wizard, "purchasePanel");
		Ui.await(() -> purchase.continueButton.isEnabled());
		// Price and term come from the catalog entry: 49.95, and 365 days shown as 1 year.
		assertEquals("Price: $49.95", purchase.priceLabel.getText());
		assertEquals("Operates for 1 year.", purchase.expirationLabel.getText());

		Ui.edt(() -> purchase.continueButton.doClick());
		// The purchase button stays off until the card form is filled.
		assertFalse(purchase.purchaseButton.isEnabled());
		Ui.edt(() -> ((app.util.BillForm) Ui.field(purchase, "cardForm")).fillSample());
		assertTrue(purchase.purchaseButton.isEnabled());
		Ui.edt(() -> purchase.purchaseButton.doClick());

		assertTrue(showing(purchase, "failPanel"));
		LicenseManager licence = host.controller.getDisplayManager();
		// A declined charge leaves the expiry at 0 and the product unlicensed.
		assertEquals(0L, licence.getExpiryMillis());
		assertFalse(licence.isLicensed());
	}

	private ActivationPanel enterCode(String code) throws Exception {
		Ui.click(wizard, "Activate");
		ActivationPanel page = Ui.field(wizard, "activatePanel");
		Ui.await(page::isVisible);
		Ui.edt(() -> {
			page.codeField.setText(code);
			// Setting the text fires no key events, so the enable check is called directly.
			page.updateActivateEnabled();
		});
		Ui.click(page, "Activate");
		return page;
	}

	@Test
	void madeUpActivationCodesAreRefused() throws Exception {
		LicenseManager licence = host.controller.getDisplayManager();
		// Each code is refused, including one listed in the account's group entries.
		for (String code : new String[] {"PPT12345-K0000-000", "CDPPT-K0000-000", "ppt-99"}) {
			// Cleared so each loop waits for a dialog of its own code.
			ui.dialogs.clear();
			ActivationPanel page = enterCode(code);
			ui.awaitDialog("Invalid Code");
			assertFalse(page.getActivationCode().isValid(), code);
			Ui.edt(() -> wizard.showActivationInfo());
		}
		assertFalse(licence.isLicensed());
		assertEquals("", licence.getSerialNumber());
		assertFalse(host.controller.getSettings().isPlugInEnabled(ipas.AppConstants.PLUGIN_NAME));
	}

	/** The group page, as a group activation reaches it once the account prefs are read. */
	private GroupRegistrationPanel registerGroup(String code, GreenMail server) throws Exception {
		enterCode(code);
		// The code is refused first; the group page is then reached by opening the account and
		// sending the completed group state by hand.
		ui.awaitDialog("Invalid Code");
		// The account prefs must be read before the group page can count installs.
		assertEquals("finished", Online3D.open(host.controller.getFtpCache(), new Account("12345.noname", "home")));
		GroupRegistrationPanel page = Ui.field(wizard, "groupInstallPanel");
		Ui.edt(() -> {
			wizard.handleInstallState(new PropertyChangeEvent(this, "PanelState", "", "completed_group_install"));
			((JTextField) Ui.field(page, "nameField")).setText("Lincoln Band");
			((JTextField) Ui.field(page, "cityField")).setText("Lincoln");
			((JComboBox) Ui.field(page, "sizeCombo")).setSelectedIndex(2);
			page.updateContinueState();
			page.continueButton.doClick();
		});
		// Waits up to 20 seconds for exactly one mail.
		assertTrue(server.waitForIncomingEmail(20000, 1));
		return page;
	}

	@Test
	void theGroupRegistrationIsMailedWithItsSeatCount() throws Exception {
		// The mail server listens on the SMTP submission port 587 without authentication, so the
		// program can send with no login.
		GreenMail server = new GreenMail(new ServerSetup(587, "127.0.0.1", "smtp"))
				.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());
		server.start();
		try {
			// The program's mail host is pointed at this local server.
			host.controller.getSettings().getPrefStore().setString("Mail", "MastHst", "127.0.0.1");
			registerGroup("PPT12345-K0000-000", server);
			MimeMessage mail = server.getReceivedMessages()[0];
			assertEquals(PluginEntry.REG_EMAIL, mail.getAllRecipients()[0].toString());
			String body = GreenMailUtil.getBody(mail);
			assertTrue(body.contains("Group Name: Lincoln Band"), body);
			assertTrue(body.contains("Group Size: 100 to 200"), body);
			assertTrue(body.contains("PPT Group Install: 3 of 10"), body);
			assertTrue(body.contains("PPT Install Count: ok."), body);
			assertFalse(mail.getSubject().contains("EXCEEDED"));

			// Received mail is cleared, so index 0 below is the second registration's mail.
			server.reset();
			registerGroup("PPT12345-K0000-001", server);
			mail = server.getReceivedMessages()[0];
			assertTrue(mail.getSubject().contains("MAXIMUM INSTALLS EXCEEDED!!!"));
			assertTrue(GreenMailUtil.getBody(mail).contains("PPT Install Count: MAXIMUM INSTALLS EXCEEDED!!!"));
		} finally {
			server.stop();
		}
		assertFalse(new LicenseValidator("", "PPT12345-K0000-000", "", false).isValid());
	}
}
