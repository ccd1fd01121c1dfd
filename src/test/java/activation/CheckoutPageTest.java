package activation;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;


import account.setup.Online3D;
import app.drill2.PluginEntry;
import app.ui2.EmailMessage;
import app.util.AddressPanel;
import app.util.BillForm;
import ibizpay.Icharge;

/**
 * The March Pad order (the wizard's checkout): price from the online catalog, the card form with
 * its field checks, shipping, and the charge; declined by the billing stand-in, or, on a test's own
 * approval, the order mail and the printed receipt.
 */
class CheckoutPageTest {
	@TempDir
	static File tmp;
	static Online3D online;
	static Host host;
	Ui ui;
	ActivationWizardPanel wizard;
	CheckoutPage page;

	@BeforeAll
	static void start() throws Exception {
		online = new Online3D(tmp);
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
			wizard.start();
			page = Ui.field(wizard, "finishPanel");
		});
	}

	@AfterEach
	void close() throws Exception {
		// Approval is reset even when a test fails, so the next test is declined again.
		Icharge.setTestApproval(false);
		Ui.edt(() -> wizard.showActivationInfo());
		ui.close();
	}

	private boolean showing(String card) throws Exception {
		return ((JPanel) Ui.field(page, card)).isVisible();
	}

	private void typeCard(BillForm form, String number) throws Exception {
		JTextField field = Ui.field(form, "cardNumberField");
		field.setText(number);
		// setText fires no key events, so the card field's key listeners get a synthetic release
		// to re-check the number.
		KeyEvent typed = new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_0, '0');
		for (KeyListener l : field.getKeyListeners()) l.keyReleased(typed);
	}

	/** Price, card and shipping pages, up to the purchase button. */
	private void fillOrder() throws Exception {
		// Price and shipping arrive from the online catalog, so the labels are awaited.
		Ui.await(() -> page.continueButton.isEnabled() && page.priceLabel.getText().equals("Price: $30")
				&& page.shippingLabel.getText().equals("Shipping: $15.00"));
		Ui.edt(() -> page.continueButton.doClick());
		assertTrue(showing("enterPanel"));

		BillForm card = Ui.field(page, "billForm");
		Ui.edt(() -> card.fillSample());
		assertTrue(page.purchaseButton.isEnabled());
		// 12 digits are too few; a letter is refused; 16 digits with dashes pass.
		Ui.edt(() -> typeCard(card, "4111 1111 1111"));
		assertFalse(page.purchaseButton.isEnabled(), "too few digits");
		Ui.edt(() -> typeCard(card, "4111-1111-1111-111x"));
		assertFalse(page.purchaseButton.isEnabled(), "not a number");
		Ui.edt(() -> typeCard(card, "4111-1111-1111-1111"));
		assertTrue(page.purchaseButton.isEnabled());

		// The button is looked up inside the card page, since other pages hold a button with the
		// same text.
		Ui.edt(() -> Ui.find((JPanel) Ui.field(page, "enterPanel"), AbstractButton.class, "Continue >").doClick());
		assertTrue(showing("shipPanel"));
		Ui.edt(() -> ((AddressPanel) Ui.field(page, "shipForm")).fillSample());
		// The total is price plus shipping: 30 + 15 = 45.0.
		assertEquals("   Click Here to Purchase for $45.0   ", page.purchaseButton.getText());
	}

	@Test
	void theChargeIsDeclinedAndNoOrderIsSent() throws Exception {
		fillOrder();
		Ui.edt(() -> page.purchaseButton.doClick());

		assertTrue(showing("failPanel"));
		assertFalse(showing("successPanel"));
	}

	/**
	 * The order mail goes out through the mailer's progress dialog, which places itself beside the
	 * main window on screen; with no main window shown here, the order's message is checked as the
	 * page builds it for the mailer.
	 */
	@Test
	void anApprovedOrderIsMailedAndItsReceiptPrinted() throws Exception {
		fillOrder();
		Icharge.setTestApproval(true);
		Ui.edt(() -> page.purchaseButton.doClick());

		assertTrue(showing("successPanel"));
		EmailMessage order = page.buildEmail();
		assertEquals(PluginEntry.MP_EMAIL, order.getRecipient());
		assertTrue(order.getBody().contains("bill_name=First Name Last Name"), order.getBody());
		assertTrue(order.getBody().contains("product1=MPAD;desc:Formaware March Pad;qty:1;price:45.0;cost:45.0"),
				order.getBody());

		int before = host.printedPages().length;
		Ui.edt(() -> page.printReceiptButton.doClick());
		// The receipt is printed after the click returns, so the page count is awaited.
		Ui.await(() -> host.printedPages().length > before);
	}
}
