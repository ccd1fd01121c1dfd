/*
 * Runs a credit card purchase as four CardLayout screens: intro with price, card entry, success
 * and failure. setStyle must run before refresh, since it supplies the pricing service, site
 * credentials, receipt panel and gateway setup used later. refresh shows the intro, starts the
 * blink timer and loads pricing, starting a server job if no catalog is at hand; Continue is
 * enabled only once a nonzero price loads. A purchase pre-authorizes the card, then authorizes the
 * charge; approval extends the expiry, enables the purchased feature and shows the activation
 * code. Go Back and the success Continue report the outcome as a PanelState property change.
 */
package activation;

import ibizpay.IBizPayException;
import ibizpay.Icharge;
import ibizpay.IchargeSSLServerAuthenticationEvent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import app.AppPaths;
import app.PlaybackController;
import app.SkinDecorator;
import app.zaldaza.ReceiptPanel;
import app.core.SiteConfig;
import app.core.UserSettings;
import app.model.AssignmentAction;
import app.model.BusyException;
import app.model.CartListener;
import app.model.ConnectDialogs;
import app.model.FtpJobManager;
import app.model.PriceCatalog;
import app.widgets.FlashLabel;
import app.widgets.FlatButton;
import layout.AlignedFlowLayout;
import ipas.AppConstants;
import app.util.BillForm;
import app.util.CardStringUtil;
import app.util.CredentialCodec;
import app.util.LicenseValidator;

public class PurchasePanel extends SettingsPanel {
	
	/**
	 * Read once at class load; in debug mode the form is filled with sample card data, extra
	 * details go to standard output, and authorizeCard treats every charge as approved without
	 * calling the gateway.
	 */
	private static boolean debugMode = AppConstants.DEBUG_MODE;
	
	/**
	 * Sent as the transaction description and printed on the receipt.
	 */
	private static String productName = AppConstants.PRODUCT_NAME;
	
	/**
	 * The hashCode of this panel, passed to AssignmentAction as the job source and matched by
	 * PricingCheckListener so only this panel's pricing events are handled.
	 */
	long instanceId = hashCode();
	
	/**
	 * Owner for the busy dialog; set in setStyle, so null before it runs.
	 */
	private Frame parentFrame;

	/**
	 * Supplies the settings directory, preferences, serial number, expiry control and pricing
	 * cache.
	 */
	private PlaybackController host;

	// These are default values, but get reset when pricing is loaded.
	private String price = "20.00";

	/**
	 * Kept in step with price by loadPricing and shown on the button and receipt.
	 */
	private String displayPrice = "$20.00";

	/**
	 * Days the purchase adds to the expiry; also encoded into the activation code.
	 */
	private int durationDays = 365;

	/**
	 * Text for the expiration label; exactly 365 days reads as one year.
	 */
	private String durationText = "1 year";

	/**
	 * Payment gateway component reused for every attempt; its last response supplies the receipt's
	 * invoice number.
	 */
	private Icharge charge = new Icharge();

	/**
	 * Merchant login, password and gateway URL, loaded in setStyle just before configureCharge
	 * reads them.
	 */
	private SiteConfig credentials;
	
	/**
	 * The host's cache holding the price catalog; it also runs the pricing job and reports its
	 * events to registered listeners.
	 */
	private FtpJobManager pricingService;

	/**
	 * Created in setStyle and added as an extra card; filled and printed by onPrintReceipt.
	 */
	private ReceiptPanel receiptPanel;

	/**
	 * Billing and card form; its UserInput property drives the purchase button, and its fields
	 * feed both gateway calls.
	 */
	private BillForm cardForm;

	private JPanel introTextPanel = new JPanel();

	private JTextArea introText = new JTextArea();

	private JPanel purchasePanel = new JPanel();

	private JPanel purchaseButtonPanel = new JPanel();

	/**
	 * Package-visible so the blink timer can recolor it; disabled on refresh and during
	 * authorization, enabled by complete form input and by onRetry.
	 */
	FlatButton purchaseButton = new FlatButton();

	private AlignedFlowLayout purchaseLayout = new AlignedFlowLayout();

	private JPanel cardFormPanel = new JPanel();

	private JPanel enterPanel = new JPanel();

	private AlignedFlowLayout enterLayout = new AlignedFlowLayout();

	private JPanel successPanel = new JPanel();

	/**
	 * Switches among the success, fail, enter and intro screens by those names; the receipt card
	 * is added later under activationReceipt.
	 */
	private CardLayout cards = new CardLayout();

	private AlignedFlowLayout successLayout = new AlignedFlowLayout();

	private JTextArea successText = new JTextArea();

	private JPanel failPanel = new JPanel();

	private AlignedFlowLayout failLayout = new AlignedFlowLayout();

	private FlatButton retryButton = new FlatButton();

	private JPanel introCardPanel = new JPanel();

	private AlignedFlowLayout introLayout = new AlignedFlowLayout();

	private JPanel buttonBar = new JPanel();

	/**
	 * Intro screen's Continue; stays disabled until loadPricing succeeds, so the card screen
	 * cannot be reached without a price.
	 */
	FlatButton continueButton = new FlatButton();

	private JLabel successKeepLabel = new JLabel();

	private JLabel activationCodeLabel = new JLabel();

	private JLabel failLabel = new JLabel();

	private JPanel failButtonPanel = new JPanel();

	private JLabel successThanksLabel = new JLabel();

	private FlatButton successContinueButton = new FlatButton();

	private JPanel successBottomPanel = new JPanel();

	/**
	 * Shared with PricingCheckListener, which flashes progress and error text here.
	 */
	FlashLabel priceLabel = new FlashLabel();

	FlashLabel expirationLabel = new FlashLabel();

	private JPanel pricePanel = new JPanel();

	private AlignedFlowLayout pricePanelLayout = new AlignedFlowLayout();

	/**
	 * Blinked by the timer along with the purchase and Continue buttons.
	 */
	FlatButton printReceiptButton = new FlatButton();

	private JPanel continueButtonPanel = new JPanel();

	private JPanel printButtonPanel = new JPanel();

	private AlignedFlowLayout successBottomLayout = new AlignedFlowLayout();

	/**
	 * Shown only while authorizeCard runs; hidden on refresh and on both of authorizeCard's exits.
	 */
	private JLabel authorizingLabel = new JLabel();

	private Border introBorder = BorderFactory.createCompoundBorder(BorderFactory
			.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white,
					new Color(93, 93, 93), new Color(134, 134, 134)),
			BorderFactory.createEmptyBorder(5, 5, 5, 5));

	private JPanel successTextPanel = new JPanel();

	private Border successBorder = BorderFactory
			.createCompoundBorder(BorderFactory.createBevelBorder(
					BevelBorder.RAISED, Color.white, Color.white, new Color(
							124, 124, 124), new Color(178, 178, 178)), BorderFactory
					.createEmptyBorder(5, 5, 5, 5));

	private FlatButton goBackButton = new FlatButton();

	private JLabel enterInstructionLabel = new JLabel();

	private AlignedFlowLayout buttonLayout = new AlignedFlowLayout();

	private BorderLayout buttonBarLayout = new BorderLayout();

	private JPanel actionPanel = new JPanel();

	/**
	 * Fires every 500 ms between refresh and reset to blink the three red buttons.
	 */
	private Timer timer = new Timer(500, new ColorToggleListener2(this));
	
	/**
	 * Registered with the pricing service in refresh and removed in reset.
	 */
	private CartListener pricingListener = new PricingCheckListener(this);

	/**
	 * Any exception, including one from creating the billing form, is printed and not rethrown.
	 */
	public PurchasePanel(PlaybackController host) {
		try {
			this.host = host;
			// Needs the host's path resolver; the form is given the settings directory.
			cardForm = new BillForm(host.getPathResolver().getSettingsDir());
			buildUi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Styles each widget and nests the panels; the four screens are added last so CardLayout knows
	 * them by name.
	 */
	private void buildUi() {

		setOpaque(false);
		// The panel itself is the CardLayout container that cards.show switches.
		this.setLayout(cards);

		introText.setBackground(new Color(228, 228, 228));
		introText.setFont(new java.awt.Font("Dialog", 1, 14));
		introText.setBorder(introBorder);
		introText.setOpaque(true);
		introText.setPreferredSize(new Dimension(425, 150));
		introText.setEditable(false);
		introText
				.setText(AppConstants.PRODUCT_NAME
						+ " can be purchased online by Credit Card.\n\n"
						+ "Included are the following features: Drill Explorer, 3D Performance Simulator, 3D Drill Book Printer, Thumbnail Chart "
						+ "Printer, Multi-Drill Coordinate Printer, and Musical Instrument Practice and Assessment.");
		introText.setLineWrap(true);
		introText.setWrapStyleWord(true);

		// Disabled here; loadPricing enables it once a price is known.
		continueButton.setEnabled(false);
		continueButton.setFont(new java.awt.Font("Dialog", 1, 14));
		continueButton.setForeground(Color.red);
		continueButton.setOpaque(true);
		continueButton.setText("Continue >");
		continueButton.setPreferredSize(new Dimension(110, 10));
		continueButton.addActionListener(new EnterListener(this));

		goBackButton.setFont(new java.awt.Font("Dialog", 1, 14));
		goBackButton.setFocusPainted(false);
		goBackButton.setText("< Go Back");
		goBackButton.setPreferredSize(new Dimension(110, 10));
		goBackButton.addActionListener(new CancelListener(this));

		priceLabel.setFont(new java.awt.Font("Dialog", 1, 16));
		priceLabel.setForeground(Color.red);
		priceLabel.setHorizontalAlignment(SwingConstants.CENTER);
		priceLabel.setText("(price)");
		
		expirationLabel.setFont(new java.awt.Font("Dialog", 1, 16));
		expirationLabel.setForeground(Color.red);
		expirationLabel.setHorizontalAlignment(SwingConstants.CENTER);
		expirationLabel.setText("(expiration)");

		purchasePanel.setLayout(purchaseLayout);

		purchaseButton.setFont(new java.awt.Font("Dialog", 1, 12));
		purchaseButton.setForeground(Color.red);
		purchaseButton.setPreferredSize(new Dimension(300, 30));
		purchaseButton.setOpaque(true);
		purchaseButton.setFocusPainted(false);
		purchaseButton.setText("   Click Here to Purchase on Secured Site");
		purchaseButton.addActionListener(new PurchaseListener(this));

		setOpaque(false);
		purchasePanel.setOpaque(false);
		cardFormPanel.setOpaque(false);
		purchaseButtonPanel.setOpaque(false);

		enterPanel.setLayout(enterLayout);

		successPanel.setLayout(successLayout);

		successText.setBackground(new Color(228, 228, 228));
		successText.setFont(new java.awt.Font("Dialog", 1, 12));
		successText.setBorder(successBorder);
		successText.setOpaque(true);
		successText.setPreferredSize(new Dimension(425, 135));
		successText.setEditable(false);
		successText
				.setText(AppConstants.PRODUCT_NAME
						+ " has been successfully activated.  As a special bonus, the Musical "
						+ "Instrument Practice and Assessment features have have been activated for you with no time limit.\n\n"
						+ "Please note the "
						+ AppConstants.PRODUCT_NAME
						+ " Activateion Code below in case you should need to re-install.");
		successText.setLineWrap(true);
		successText.setWrapStyleWord(true);

		failPanel.setLayout(failLayout);

		retryButton.setFont(new java.awt.Font("Dialog", 1, 14));
		retryButton.setOpaque(true);
		retryButton.setText("Try Again");
		retryButton.setPreferredSize(new Dimension(100, 30));
		retryButton.addActionListener(new RetryListener(this));

		introLayout.setAlignment(FlowLayout.CENTER);
		introLayout.setVgap(15);

		successLayout.setAlignment(FlowLayout.CENTER);
		successLayout.setVgap(15);

		successKeepLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		successKeepLabel.setHorizontalAlignment(SwingConstants.CENTER);
		successKeepLabel
				.setText("Keep this Activation Code in case you need to reinstall your program.");

		activationCodeLabel.setFont(new java.awt.Font("Monospaced", 1, 18));
		activationCodeLabel.setForeground(Color.red);
		activationCodeLabel.setHorizontalAlignment(SwingConstants.CENTER);
		activationCodeLabel.setText("0000");

		failLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		failLabel.setHorizontalAlignment(SwingConstants.CENTER);
		failLabel
				.setText("The Credit Card Verification failed.  Click \"Try Again\" if you want to try another time.");

		failLayout.setAlignment(FlowLayout.CENTER);
		failLayout.setVgap(20);

		successThanksLabel.setFont(new java.awt.Font("Dialog", 1, 14));
		successThanksLabel.setHorizontalAlignment(SwingConstants.CENTER);
		successThanksLabel.setText("Thank you for your purchase.");

		successPanel.setOpaque(false);
		failPanel.setOpaque(false);
		failButtonPanel.setOpaque(false);
		enterPanel.setOpaque(false);

		buttonBar.setOpaque(false);
		buttonBar.setPreferredSize(new Dimension(425, 40));
		buttonBar.setLayout(buttonBarLayout);

		successContinueButton.setFont(new java.awt.Font("Dialog", 1, 14));
		successContinueButton.setOpaque(true);
		successContinueButton.setFocusPainted(false);
		successContinueButton.setPreferredSize(new Dimension(100, 30));
		successContinueButton.setText("Continue");
		successContinueButton.addActionListener(new ContinueListener(this));

		successBottomPanel.setOpaque(false);
		successBottomPanel.setLayout(successBottomLayout);

		pricePanel.setLayout(pricePanelLayout);

		printReceiptButton.setFont(new java.awt.Font("Dialog", 1, 14));
		printReceiptButton.setForeground(Color.red);
		printReceiptButton.setFocusPainted(false);
		printReceiptButton.setPreferredSize(new Dimension(300, 40));
		printReceiptButton.setText("Print My Receipt (with Reinstall Code)");
		printReceiptButton.addActionListener(new PrintReceiptListener2(this));

		enterInstructionLabel.setFont(new java.awt.Font("Dialog", 1, 14));
		enterInstructionLabel.setHorizontalAlignment(SwingConstants.CENTER);
		enterInstructionLabel
				.setText("Enter the following secured credit card information and click the button to purchase.");

		pricePanel.setOpaque(false);
		printButtonPanel.setOpaque(false);
		continueButtonPanel.setOpaque(false);

		authorizingLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		authorizingLabel.setForeground(Color.red);
		authorizingLabel.setHorizontalAlignment(SwingConstants.CENTER);
		authorizingLabel.setText("One moment.... Authorizing your Credit Card.");

		enterLayout.setAlignment(FlowLayout.CENTER);
		enterLayout.setHgap(0);
		enterLayout.setVgap(0);

		successTextPanel.setOpaque(false);
		buttonLayout.setAlignment(FlowLayout.CENTER);
		cardForm.setMaximumSize(new java.awt.Dimension(450, 280));
		cardForm.setMinimumSize(new java.awt.Dimension(450, 280));
		cardForm.setPreferredSize(new java.awt.Dimension(450, 280));
		cardForm.addPropertyChangeListener(new UserInputListener2(this));
		actionPanel.setOpaque(false);
		introTextPanel.setOpaque(false);

		purchaseButtonPanel.add(purchaseButton);

		purchasePanel.add(cardFormPanel);
		cardFormPanel.add(cardForm);

		successPanel.add(successThanksLabel);
		successPanel.add(successTextPanel);
		successTextPanel.add(successText);
		successPanel.add(successKeepLabel);
		successPanel.add(activationCodeLabel);
		successPanel.add(successBottomPanel);
		successBottomPanel.add(printButtonPanel);
		printButtonPanel.add(printReceiptButton);
		successBottomPanel.add(continueButtonPanel);
		continueButtonPanel.add(successContinueButton);

		enterPanel.add(enterInstructionLabel);
		enterPanel.add(purchasePanel);
		enterPanel.add(purchaseButtonPanel);
		enterPanel.add(authorizingLabel);

		failPanel.add(failLabel);
		failPanel.add(failButtonPanel);
		failButtonPanel.add(retryButton);

		pricePanel.add(priceLabel);
		pricePanel.add(expirationLabel);
		buttonBar.add(goBackButton, BorderLayout.WEST);
		actionPanel.add(buttonBar);
		buttonBar.add(continueButton, BorderLayout.EAST);
		introTextPanel.add(introText, null);
		introCardPanel.setLayout(introLayout);
		introCardPanel.setOpaque(false);
		introCardPanel.add(introTextPanel);
		introCardPanel.add(pricePanel);
		introCardPanel.add(actionPanel);
		// CardLayout shows the first card added, but refresh switches to intro before the panel is
		// used.
		this.add(successPanel, "success");
		this.add(failPanel, "fail");
		this.add(enterPanel, "enter");
		this.add(introCardPanel, "intro");
	}

	/**
	 * Builds the merchant login and password by appending the user's stored values to the site
	 * config values, then points the component at the gateway URL and hooks up event forwarding.
	 */
	private void configureCharge() {
		UserSettings settings = new UserSettings(host.getSettings().getPrefStore());
		charge.setMerchantLogin(credentials.getCcMerchantLogin()
				+ settings.getCcMastUser());
		charge.setMerchantPassword(credentials.getCcMerchantPassword()
				+ settings.getCcMastPassword());
		if (debugMode) {
			System.out.println("Lgn:" + credentials.getCcMerchantLogin()
					+ settings.getCcMastUser());
			System.out.println("Pwd:********");
		}
		charge.setGateway(1);
		charge.setGatewayURL(credentials.getCcGatewayUrl());
		charge.addIchargeEventListener(new ChargeEventListener(this));
	}

	/**
	 * Only logs a rejected server certificate in debug mode; it leaves the event's accept value
	 * unchanged, so the component's own decision stands.
	 */
	void handleSslAuthentication(
			IchargeSSLServerAuthenticationEvent event) {
		if (!event.accept && debugMode) {
			System.out.println("Server certificate rejected: " + event.status
					+ '\n' + event.certIssuer + '\n' + event.certSubject);
		}
	}

	/**
	 * @return true if the price was determined
	 */
	final boolean loadPricing() {
		// Null means no catalog is at hand yet; fetchPricing then starts a job to get one.
		PriceCatalog prefs = pricingService.getSystemPrefs();
		if (prefs==null) return false;
		
		// The entry holds the price at index 0 and the duration in days at index 2.
		String[] values = prefs.getStringArray("Catalog.PPT.01", "PPT:SGL");
		if (values.length == 0) return false;

		price = values[0];
		durationDays = Integer.parseInt(values[2]);
		// A zero price returns false after price and durationDays were already replaced, leaving
		// Continue disabled.
		if (price.equalsIgnoreCase("0")) return false;
		
		// For example 24.95 at index 0 and 180 at index 2 give displayPrice $24.95 and
		// durationText 180 days, while 365 gives 1 year.
		displayPrice = '$' + price;
		if (durationDays == 365) {
			durationText = "1 year";
		} else {
			durationText = durationDays + " days";
		}
		priceLabel.flash("Price: " + displayPrice);
		expirationLabel.flash("Operates for " + durationText + ".");
		purchaseButton.setText("   Click Here to Purchase for " + displayPrice
				+ "   ");
		// Enabling Continue is what opens the way to the card entry screen.
		continueButton.setEnabled(true);
		return true;
	}

	/**
	 * Uses the loaded catalog if possible; otherwise queues a connect step and a list step under
	 * this panel's instanceId and starts them, and PricingCheckListener calls loadPricing again
	 * when the job finishes.
	 */
	private void fetchPricing () {

		if (!loadPricing()) {
			AssignmentAction action = new AssignmentAction(instanceId, pricingService);
			action.addTask(ConnectDialogs.createReply(pricingService,
					"Connecting to a Pyware server...", false));
			action.addTask(ConnectDialogs.createListHeader(pricingService));
			try {
				action.execute();
			} 
			catch (BusyException be) {
				JOptionPane.showMessageDialog(parentFrame,
						"Currently busy.... Try again in a few minutes.");
				be.printStackTrace();
			}
		}
	}

	/**
	 * Sends the card number and expiry for a pre-authorization check; on a gateway error it shows
	 * the reason and returns false, and onPurchase then stays on the entry screen.
	 */
	private boolean preAuthorize() {
		try {
			charge.setCardExpMonth(cardForm.getCardExpMonth());
			charge.setCardExpYear(cardForm.getCardExpYear());
			charge.setCardNumber(cardForm.getCardNumber());
			charge.preAuthorize();
			return true;
		} catch (IBizPayException ibe) {
			JOptionPane.showMessageDialog(this,
					"The pre-authorization check failed.  \nReason: "
							+ ibe.getMessage() + "\n\n"
							+ "Please check your card number and expiration date.");
		}
		return false;
	}

	/**
	 * Serial number plus the current time in hex, so attempts in different milliseconds get
	 * different invoices; at 4096 ms past the epoch a serial S1 gives S1-1000.
	 */
	private String generateInvoiceNumber() {
		String uniqueMark = Long.toHexString(System.currentTimeMillis());
		String invoiceNumber = host.getDisplayManager().getSerialNumber() + "-"
				+ uniqueMark;
		return invoiceNumber;

	}

	/**
	 * Copies the billing fields, invoice, price and description into the gateway and charges the
	 * card. The purchase button is disabled and the authorizing label shown for the call, and both
	 * are restored on success and on error. A gateway error shows a dialog and returns false;
	 * otherwise the result is the gateway's approval, or true in debug mode.
	 */
	private boolean authorizeCard() {
		purchaseButton.setEnabled(false);
		authorizingLabel.setVisible(true);
		try {

			charge.setCustomerAddress(cardForm.getAddress());
			charge.setCustomerCity(cardForm.getCity());
			charge.setCustomerCountry(cardForm.getCountry());
			charge.setCustomerFirstName(cardForm.getFirstName());
			charge.setCustomerLastName(cardForm.getLastName());
			charge.setCustomerPhone(cardForm.getPhone());
			charge.setCustomerState(cardForm.getState());
			charge.setCustomerZip(cardForm.getZip());
			charge.setInvoiceNumber(generateInvoiceNumber());
			charge.setTransactionAmount(price);
			charge.setTransactionDesc(productName);
			charge.setTransactionType(0);

			// In debug mode no charge is sent.
			if (!debugMode) charge.authorize();

			// Dumps the gateway's response fields to standard output for inspection.
			if (AppConstants.DEBUG_MODE) {
				String chargeParm = "";
				chargeParm = chargeParm + "Approval Code: "
						+ charge.getResponseApprovalCode() + "\r\n";
				chargeParm = chargeParm + "Response AVS: "
						+ charge.getResponseAVS() + "\r\n";
				chargeParm = chargeParm + "Response Code: "
						+ charge.getResponseCode() + "\r\n";
				chargeParm = chargeParm + "Response CVV2: "
						+ charge.getResponseCVV2() + "\r\n";
				chargeParm = chargeParm + "Invoice Number: "
						+ charge.getResponseInvoiceNumber() + "\r\n";
				chargeParm = chargeParm + "Transaction ID: "
						+ charge.getResponseTransactionId() + "\r\n";
				chargeParm = chargeParm + "Response Text: "
						+ charge.getResponseText() + "\r\n\r\n";
				chargeParm = chargeParm + "Transaction "
						+ (charge.isTransactionApproved() ? "Approved." : "Declined.");
				System.out.println(chargeParm);
			}
		} catch (IBizPayException ibe) {
			JOptionPane.showMessageDialog (this, "ERROR: " + ibe.getMessage());
			purchaseButton.setEnabled(true);
			authorizingLabel.setVisible(false);
			return false;
		}

		purchaseButton.setEnabled(true);
		authorizingLabel.setVisible(false);
		return (debugMode || charge.isTransactionApproved());
	}

	/**
	 * Concatenates PPT, the serial number, the encoded machine hash and the encoded duration, then
	 * returns only the formatted checksum of that string, so the code depends on this machine and
	 * the purchased days.
	 */
	private String buildActivationCode() {
		StringBuffer sb = new StringBuffer("PPT");
		sb.append(host.getDisplayManager().getSerialNumber());
		sb.append(CardStringUtil.encodeMachine(LicenseValidator.getMacHash()));
		sb.append(CardStringUtil.encodeDays(durationDays));
		String checksum = CardStringUtil.formatSignature(CardStringUtil.checksum(sb.toString()));
		return checksum;
	}

	/*
	 * Store the purchased duration, show the activation code and switch screens
	 */
	private void onPaymentApproved() {
		host.getDisplayManager().extendExpiry(durationDays);
		activationCodeLabel.setText(buildActivationCode());
        host.getSettings().enablePlugIn(AppConstants.PURCHASED_FEATURE);
		cards.show(this, "success");
	}

	private void onPaymentDeclined() {
		cards.show(this, "fail");
	}

	/**
	 * Re-enables the button so the user can resubmit the same form after a decline.
	 */
	void onRetry(ActionEvent e) {
		purchaseButton.setEnabled(true);
		cards.show(this, "enter");
	}

	final void showEnterScreen(ActionEvent e) {
		cards.show(this, "enter");
	}

	/**
	 * A failed pre-authorization ends here with only its dialog; after it passes, the charge
	 * result picks the success or fail screen.
	 */
	final void onPurchase(ActionEvent e) {
		if (preAuthorize()) {
			if (authorizeCard()) {
				onPaymentApproved();
			} else {
				onPaymentDeclined();
			}
		}
	}

	/**
	 * Fills the receipt with the form text, price, expiry, product, a freshly rebuilt activation
	 * code and the gateway's invoice number, then prints.
	 */
	final void onPrintReceipt(ActionEvent e) {
		receiptPanel.setPurchaseDetails(cardForm.toString(), displayPrice, host
				.getDisplayManager().getExpiryDisplay(0), productName,
				buildActivationCode(), charge.getResponseInvoiceNumber());
		receiptPanel.printReceipt();
	}

	/**
	 * Listeners of the PanelState property learn that the user backed out; the old value differs
	 * from the new one, so the change is always fired.
	 */
	final void onCancel(ActionEvent e) {
        firePropertyChange("PanelState", "", "cancelled");
	}

	/**
	 * Reports completion from the success screen the same way.
	 */
	final void onContinue(ActionEvent e) {
        firePropertyChange("PanelState", "", "completed");
	}

	/**
	 * Reacts only to UserInput changes from the billing form; complete and incomplete, in any
	 * letter case, enable or disable purchasing, and other values leave the button as it is.
	 */
	void onUserInput(PropertyChangeEvent e) {
		if (!(e.getPropertyName().equalsIgnoreCase("UserInput"))) return;
		String val = (String) e.getNewValue();
		if (val.equalsIgnoreCase("complete")) {
			purchaseButton.setEnabled(true);
		} else if (val.equalsIgnoreCase("incomplete")) {
			purchaseButton.setEnabled(false);
		}
	}

	/**
	 * Skin changes need no action here.
	 */
	@Override
	public void handleUpdate(SkinDecorator skin) {
	}
	
	/**
	 * Each time the panel is shown: return to intro, listen for pricing before starting the job so
	 * no event is missed, keep purchasing off until the form reports complete input, and start
	 * blinking.
	 */
	@Override
	public synchronized void refresh() {
		cards.show(this, "intro");
		pricingService.addTaskListener(pricingListener);
		purchaseButton.setEnabled(false);
		authorizingLabel.setVisible(false);
		timer.start();
		fetchPricing();
	}

	/**
	 * Undoes refresh's timer start and listener registration.
	 */
	@Override
	public synchronized void reset() {
		timer.stop();
		pricingService.removeTaskListener(pricingListener);
	}
	

	/**
	 * Must run before refresh: it sets the owner frame, creates the receipt card, takes the host's
	 * pricing cache, loads site credentials from the working directory and then configures the
	 * gateway, which needs those credentials.
	 */
	@Override
	public void setStyle(ActivationWizardPanel panel) throws IOException {
		super.setStyle(panel);
		this.parentFrame = panel.getParentFrame();
		receiptPanel = new ReceiptPanel(host);
		add(receiptPanel, "activationReceipt");
		this.pricingService = host.getFtpCache();
		this.credentials = new SiteConfig(AppPaths.resolveFromWorkingDir(AppConstants.SITE_CONFIG),
						new CredentialCodec());
		configureCharge();
		// Debug mode prefills the form with sample card data.
		if (debugMode) {
			cardForm.fillSample();
			cardForm.showSampleCard();
		}
	}
}
