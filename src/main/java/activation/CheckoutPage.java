/*
 * Runs a purchase wizard as a settings panel whose CardLayout switches between intro, billing,
 * shipping, success, fail and receipt cards. setStyle must run before refresh: it sets the cart
 * session and merchant login and sets up the Icharge gateway. refresh shows the intro card,
 * registers a cart listener and starts a blink timer and a one-shot poll timer, and loadPrices
 * then fills the price labels and the charge amount. A purchase pre-authorizes the card,
 * authorizes the charge, and then either mails the order and shows the success card or shows the
 * fail card. Other buttons move between cards or fire a UserInput property change to the host.
 */
package activation;

import ibizpay.IBizPayException;
import ibizpay.Icharge;
import ibizpay.IchargeSSLServerAuthenticationEvent;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.NumberFormat;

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
import app.SslSmtpMailer;
import app.core.SiteConfig;
import app.core.UserSettings;
import app.zaldaza.ReceiptPanel;
import app.drill2.PluginEntry;
import app.model.AssignmentAction;
import app.model.BusyException;
import app.model.CartListener;
import app.model.ConnectDialogs;
import app.model.FtpJobManager;
import app.model.PriceCatalog;
import app.ui2.EmailMessage;
import app.util.AddressPanel;
import app.util.BillForm;
import app.util.CredentialCodec;
import app.widgets.FlashLabel;
import app.widgets.FlatButton;
import layout.AlignedFlowLayout;
import ipas.AppConstants;

public class CheckoutPage extends SettingsPanel {

	/**
	 * Formats a float with at least one integer digit and exactly two decimals, so 12.5 prints as
	 * "$12.50" and 0.5 as "$0.50".
	 */
	private NumberFormat priceFormat = new DecimalFormat("$#0.00");
	private static boolean debugMode = AppConstants.DEBUG_MODE;
	private static String productName = "Formaware 3D March Pad";
	
	/**
	 * Identity hash of this page, passed to AssignmentAction as the key for the price request.
	 */
	long instanceKey = hashCode();
	private Frame parentFrame;
	private PlaybackController context;
	/**
	 * Charge amount as text, replaced in loadPrices by the sum of the catalog price fields and
	 * shipping.
	 */
	private String amount = "40.00";
	private Icharge charge = new Icharge();
	private AddressPanel shipForm;
	private BillForm billForm;
	private SiteConfig merchantLogin;
	private FtpJobManager cartSession;
	private ReceiptPanel receiptPanel;
	
	private JPanel introPanel = new JPanel();
	private JTextArea introText = new JTextArea();
	private JPanel purchasePanel = new JPanel();
	private JPanel purchaseButtons = new JPanel();
        FlatButton purchaseButton = new FlatButton();
	private AlignedFlowLayout purchaseLayout = new AlignedFlowLayout();
	private JPanel securePanel = new JPanel();
	private JPanel enterPanel = new JPanel();
	private AlignedFlowLayout enterLayout = new AlignedFlowLayout();
	private JPanel successPanel = new JPanel();
	private CardLayout cards = new CardLayout();
	private AlignedFlowLayout successLayout = new AlignedFlowLayout();
	private JTextArea thanksText = new JTextArea();
	private JPanel failPanel = new JPanel();
	private AlignedFlowLayout failLayout = new AlignedFlowLayout();
	private FlatButton tryAgainButton = new FlatButton();
	private JPanel introCard = new JPanel();
	private AlignedFlowLayout introLayout = new AlignedFlowLayout();
	private JPanel navBar = new JPanel();
	FlatButton continueButton = new FlatButton();
	private JLabel failMessage = new JLabel();
	private JPanel tryAgainRow = new JPanel();
	private JLabel successMessage = new JLabel();
	private FlatButton returnButton = new FlatButton();
	private JPanel receiptRow = new JPanel();
	FlashLabel priceLabel = new FlashLabel();
  FlashLabel shippingLabel = new FlashLabel();
  private JPanel priceRow = new JPanel();
  private AlignedFlowLayout priceLayout = new AlignedFlowLayout();
	FlatButton printReceiptButton = new FlatButton();
	private JPanel returnRow = new JPanel();
	private JPanel printRow = new JPanel();
	private AlignedFlowLayout receiptLayout = new AlignedFlowLayout();
	private JLabel authorizingLabel = new JLabel();
	private Border textBorder = BorderFactory.createCompoundBorder(BorderFactory.
	  createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(
	  93, 93, 93), new Color(134, 134, 134)), BorderFactory.createEmptyBorder(5,
	  5, 5, 5));
	private JPanel textRow = new JPanel();
	private Border thanksBorder = BorderFactory.createCompoundBorder(BorderFactory
	.createBevelBorder(BevelBorder.RAISED, Color.white, Color.white, new Color(
	124, 124, 124), new Color(178, 178, 178)), BorderFactory.createEmptyBorder(5,
	5, 5, 5));
  private FlatButton backButton = new FlatButton();
  private JLabel enterLabel = new JLabel();
  private AlignedFlowLayout introFlow = new AlignedFlowLayout();
  private JPanel introButtons = new JPanel();
  private JPanel shipPanel = new JPanel();
  private BorderLayout navLayout = new BorderLayout();
  private JPanel shipNav = new JPanel();
  private AlignedFlowLayout shipLayout = new AlignedFlowLayout();
  private JPanel shipButtonRow = new JPanel();
  private FlatButton shipContinueButton = new FlatButton();
  private JLabel shipLabel = new JLabel();
  private FlatButton shipBackButton = new FlatButton();
  private BorderLayout shipButtonLayout = new BorderLayout();
  private FlatButton purchaseBackButton = new FlatButton();
  
    /**
     * Any exception during construction is only printed, leaving the page partly built rather than
     * failing the caller.
     */
    public CheckoutPage(PlaybackController context) {
	  
	try {
	
	  this.context = context;
	  // Dialogs in connectToServer use this frame as their parent.
	  parentFrame = context.getMainPanel().getFrame();
	  receiptPanel = new ReceiptPanel(context);
	  shipForm = new AddressPanel(context.getPathResolver().getSettingsDir());
          billForm = new BillForm(context.getPathResolver().getSettingsDir());
       	  // buildUi attaches billForm to the layout, so both forms must exist before it runs.
       	  buildUi();
	  // The timers are field initializers declared further down, but Java runs all field
	  // initializers before the constructor body, so pollTimer already exists here. With repeats
	  // off it fires only once per start.
	  pollTimer.setRepeats(false);

	  // link form-sets, listen for user input, populate sample data.
	  shipForm.setProfile(billForm);
	  shipForm.setSameAsBillingVisible(true);
	  shipForm.setShippingHeader(null);
	  // Shipping-form changes reach this page through the relay; onUserInput and
	  // onUserInputChanged both turn "complete" and "incomplete" into the purchase button's
	  // enabled state.
	  shipForm.addPropertyChangeListener(new InputChangedRelay(this));
	  if (AppConstants.DEBUG_MODE)  shipForm.fillSample();

	} // end TRY
	catch (Exception e) { e.printStackTrace(); }

    } // end ctor
    
/**
 * Builds the card layout: intro, ship, enter, success, fail and
 * receipt pages.
 */    
    private void buildUi() {
	
	// Each panel added later with a string key becomes a card, and cards.show with that key brings
	// it forward.
	setLayout(cards);
	introText.setBackground(new Color(228, 228, 228));
	introText.setFont(new java.awt.Font("Dialog", 1, 13));
	introText.setBorder(textBorder);
	introText.setOpaque(true);
	introText.setPreferredSize(new Dimension(425, 150));
	introText.setEditable(false);
	introText.setText(
	"The Formaware March Pad can be purchased online by Credit Card.\n" +
	"\n" +
	"Your March Pad will be shipped 2nd Day within one working day of your order.  " +
	"For faster delivery, or delivery outside of the contiguous United States, call Formation Media at 1-800-555-0199.");
	introText.setLineWrap(true);
	introText.setWrapStyleWord(true);
	// The continue button stays disabled until loadPrices succeeds, so the user can't leave the
	// intro card before prices are shown.
	continueButton.setEnabled(false);
	continueButton.setFont(new java.awt.Font("Dialog", 1, 14));
	// Starting red means the first blink tick switches these buttons to black.
	continueButton.setForeground(Color.red);
	continueButton.setOpaque(true);
	continueButton.setText("Continue >");
	continueButton.setPreferredSize(new Dimension(110, 24));

	continueButton.addActionListener(
		new BackToEnterPageListener(this));
        backButton.setFont(new java.awt.Font("Dialog", 1, 14));
        backButton.setFocusPainted(false);
        backButton.setText("< Go Back");
        backButton.setPreferredSize(new Dimension(110, 24));
		backButton.addActionListener(
		  new CancelOrderListener(this));
		  
        priceLabel.setFont(new java.awt.Font("Dialog", 1, 16));
        priceLabel.setForeground(Color.red);
	priceLabel.setHorizontalAlignment(SwingConstants.CENTER);
        priceLabel.setText("(price)");
	
      shippingLabel.setFont(new java.awt.Font("Dialog", 1, 16));
      shippingLabel.setForeground(Color.red);
      shippingLabel.setHorizontalAlignment(SwingConstants.CENTER);
      shippingLabel.setText("(shipping)");
	purchasePanel.setLayout(purchaseLayout);
	purchaseButton.setFont(new java.awt.Font("Dialog", 1, 12));
	purchaseButton.setForeground(Color.red);
	purchaseButton.setPreferredSize(new Dimension(300, 30));
	purchaseButton.setOpaque(true);
        purchaseButton.setFocusPainted(false);
	purchaseButton.setText("   Click Here to Purchase on Secured Site");
        purchaseButton.addActionListener(
		new PurchaseListener(this));
	purchasePanel.setOpaque(false);
	securePanel.setOpaque(false);
        purchaseButtons.setOpaque(false);
	enterPanel.setLayout(enterLayout);
	successPanel.setLayout(successLayout);
	thanksText.setBackground(new Color(228, 228, 228));
	thanksText.setFont(new java.awt.Font("Dialog", 1, 12));
	thanksText.setBorder(thanksBorder);
	thanksText.setOpaque(true);
	thanksText.setPreferredSize(new Dimension(425, 110));
	thanksText.setEditable(false);
	thanksText.setText(
	"Thank you for your purchase.\n\n\n" +
	"For your order status or questions, call 800-555-0199.");
	thanksText.setLineWrap(true);
	thanksText.setWrapStyleWord(true);
	failPanel.setLayout(failLayout);
	tryAgainButton.setFont(new java.awt.Font("Dialog", 1, 14));
	tryAgainButton.setOpaque(true);
	tryAgainButton.setText("Try Again");
	tryAgainButton.setPreferredSize(new Dimension(100, 30));
	tryAgainButton.addActionListener(
	  new TryAgainListener(this));
	introLayout.setAlignment(1);
	introLayout.setVgap(15);
	successLayout.setAlignment(1);
	successLayout.setVgap(15);
	failMessage.setFont(new java.awt.Font("Dialog", 1, 12));
	failMessage.setHorizontalAlignment(SwingConstants.CENTER);
	failMessage.setText(
	"The Credit Card Verification failed.  Click \"Try Again\" if you want to try another time.");
	failLayout.setAlignment(1);
	failLayout.setVgap(20);
	successMessage.setFont(new java.awt.Font("Dialog", 1, 14));
	successMessage.setHorizontalAlignment(SwingConstants.CENTER);
	successMessage.setText("Thank you for your purchase.");
	successPanel.setOpaque(false);
	failPanel.setOpaque(false);
	tryAgainRow.setOpaque(false);
	enterPanel.setOpaque(false);
	navBar.setOpaque(false);
	navBar.setPreferredSize(new Dimension(425, 36));
	navBar.setLayout(navLayout);
	
	returnButton.setFont(new java.awt.Font("Dialog", 1, 14));
	returnButton.setOpaque(true);
        returnButton.setFocusPainted(false);
	returnButton.setPreferredSize(new Dimension(300, 30));
	returnButton.setText("Return to the 3D Simulator");
	returnButton.addActionListener(
		new CompleteOrderListener(this));
		
	receiptRow.setOpaque(false);
	receiptRow.setLayout(receiptLayout);
	priceRow.setLayout(priceLayout);
	printReceiptButton.setFont(new java.awt.Font("Dialog", 1, 14));
	printReceiptButton.setForeground(Color.red);
        printReceiptButton.setFocusPainted(false);
	printReceiptButton.setPreferredSize(new Dimension(300, 40));
	printReceiptButton.setText("Print My Receipt");
	printReceiptButton.addActionListener(new PrintReceiptListener(this));
	
	enterLabel.setFont(new java.awt.Font("Dialog", 1, 14));
	enterLabel.setHorizontalAlignment(SwingConstants.CENTER);
	enterLabel.setText(
  	"Enter the following secured credit card information and click \"Continue\".");
	priceRow.setOpaque(false);
	printRow.setOpaque(false);
	returnRow.setOpaque(false);
	authorizingLabel.setFont(new java.awt.Font("Dialog", 1, 12));
	authorizingLabel.setForeground(Color.red);
	authorizingLabel.setHorizontalAlignment(SwingConstants.CENTER);
	authorizingLabel.setText("One moment.... Authorizing your Credit Card.");
	enterLayout.setAlignment(1);
	enterLayout.setHgap(0);
	enterLayout.setVgap(0);
	textRow.setOpaque(false);
	
  introFlow.setAlignment(1);
  // Setting the minimum, maximum and preferred size together pins the billing form at 450 by 280.
  billForm.setMaximumSize(new Dimension(450, 280));
  billForm.setMinimumSize(new Dimension(450, 280));
  billForm.setPreferredSize(new Dimension(450, 280));
  billForm.addPropertyChangeListener(new PropertyChangeRelay(this));
  introButtons.setOpaque(false);
  introPanel.setOpaque(false);
  shipPanel.setLayout(shipLayout);
  shipLayout.setAlignment(1);
  shipContinueButton.setFont(new java.awt.Font("Dialog", 1, 12));
	shipContinueButton.setPreferredSize(new Dimension(100, 24));
	shipContinueButton.setText("Continue >");
	shipContinueButton.addActionListener(
	  new ShowShipPageListener(this));
  shipLabel.setFont(new java.awt.Font("Dialog", 1, 14));
  shipLabel.setHorizontalAlignment(SwingConstants.CENTER);
  shipLabel.setText("Enter Shipping Address and Click Purchase to buy.");
  shipBackButton.setFont(new java.awt.Font("Dialog", 1, 12));
  shipBackButton.setPreferredSize(new Dimension(100, 24));
  shipBackButton.setText("< Go Back");
  shipBackButton.addActionListener(new CancelShipListener(this));
  shipButtonRow.setOpaque(false);
  shipButtonRow.setPreferredSize(new Dimension(350, 33));
  shipButtonRow.setLayout(shipButtonLayout);
  setOpaque(false);
  shipNav.setOpaque(false);
  
  	purchaseBackButton.setFont(new java.awt.Font("Dialog", 1, 12));
  	purchaseBackButton.setPreferredSize(new Dimension(125, 30));
  	purchaseBackButton.setText("< Go Back");
  	purchaseBackButton.addActionListener(
  			new ReturnToEnterListener(this));
	
  shipPanel.setOpaque(false);
  purchasePanel.add(securePanel);
  securePanel.add(billForm);  
  successPanel.add(successMessage);
  successPanel.add(textRow);
  textRow.add(thanksText);
  successPanel.add(receiptRow);
  receiptRow.add(printRow);
  printRow.add(printReceiptButton);
  receiptRow.add(returnRow);
  returnRow.add(returnButton);
	enterPanel.add(enterLabel);
	enterPanel.add(purchasePanel);
	enterPanel.add(shipNav);
	shipNav.add(shipButtonRow);
	failPanel.add(failMessage);
	failPanel.add(tryAgainRow);
	tryAgainRow.add(tryAgainButton);
	priceRow.add(priceLabel);
  	priceRow.add(shippingLabel);
	navBar.add(backButton, BorderLayout.WEST);
	introButtons.add(navBar);
	navBar.add(continueButton, BorderLayout.EAST);
	introPanel.add(introText, null);
	introCard.setLayout(introLayout);
	introCard.setOpaque(false);
	introCard.add(introPanel);
	introCard.add(priceRow);
	introCard.add(introButtons);
	// Card keys used by the show calls below: "success", "fail", "enter", "intro", "ship" and
	// "activationReceipt".
	add(successPanel, "success");
	add(failPanel, "fail");
	add(enterPanel, "enter");
	add(introCard, "intro");
  add(shipPanel, "ship");
  add(receiptPanel, "activationReceipt");
  // The purchase and back buttons sit on the shipping card, below the shipping form and above the
  // authorizing notice.
  purchaseButtons.add(purchaseBackButton);
  purchaseButtons.add(purchaseButton, null);
  shipPanel.add(shipLabel);
  shipPanel.add(shipForm);
  
  shipPanel.add(purchaseButtons);
  shipPanel.add(authorizingLabel);
  shipButtonRow.add(shipContinueButton, BorderLayout.EAST);
  shipButtonRow.add(shipBackButton, BorderLayout.WEST);
    } // end buildUi()
    
    /**
     * Sets merchant account credentials and the payment gateway.
     */
    private void configureGateway() {
      
	// The merchant login and password sent to the gateway are the site's value with the user's
	// stored value appended.
	UserSettings u = new UserSettings(context.getSettings().getPrefStore());
	charge.setMerchantLogin(merchantLogin.getCcMerchantLogin()  + u.getCcMastUser());
	charge.setMerchantPassword(merchantLogin.getCcMerchantPassword() + u.getCcMastPassword());
	
	// The password itself is masked in debug output.
	if (debugMode) {
	    System.out.println("Lgn:" + merchantLogin.getCcMerchantLogin() + u.getCcMastUser());
	    System.out.println("Pwd:****");
	} // end if
	
	// The gateway URL comes from the site configuration loaded in setStyle. The SSL listener
	// routes certificate checks to onSslAuthentication.
	charge.setGateway(1);
	charge.setGatewayURL(merchantLogin.getCcGatewayUrl());
	charge.addIchargeEventListener(new SslEventListener(this));
    }

    /**
     * Ignores other property names, and leaves the button unchanged for values other than
     * "complete" or "incomplete"; the new value must be a String, or the cast throws.
     */
    void onUserInput(PropertyChangeEvent e) {
		
	if (e.getPropertyName().equalsIgnoreCase("UserInput")) {
	  if (((String) e.getNewValue()).equalsIgnoreCase("complete"))  purchaseButton.setEnabled(true);
	  else if (((String) e.getNewValue()).equalsIgnoreCase("incomplete"))  purchaseButton.setEnabled(false);
	}
    }
/**
 * SSL server authentication. Asks the user whether to accept a
 * certificate that was not accepted automatically.
 */
  void onSslAuthentication(IchargeSSLServerAuthenticationEvent e) {
    // Only certificates not already accepted are asked about. showConfirmDialog returns 0 for OK,
    // so accept becomes true only when the user clicks OK; Cancel or closing the dialog leaves it
    // false.
    if (!e.accept) {
	  e.accept = JOptionPane.showConfirmDialog(this, e.status + "\n\n" + e.certIssuer + "\n" + e.certSubject + "\n\nDo you accept it?", "Security information", JOptionPane.OK_CANCEL_OPTION) == 0;
    }
  }
    
  /**
   * Reads prices from the cart session and updates the labels.
   */
  final boolean loadPrices() {
    
      // Returns false without touching the UI when the catalog is missing, the MPAD entry is
      // empty, or its first field is "0", so connectToServer can try the server.
      PriceCatalog prices = cartSession.getSystemPrefs();
      if (prices == null) return false; 
      String[] fields = prices.getStringArray("Catalog.PPT.01", "MPAD");
      if (fields.length == 0) return false;
      // Shipping falls back to 10 when the SHIP entry is absent.
      float shipping = (float) prices.getDouble("Catalog.PPT.01", "SHIP", 10.0F);      
      // Index 3 is read, so a non-empty MPAD entry must hold at least four fields.
      float price = Float.parseFloat(fields[3]);
      String priceText = fields[0];
      if (priceText.equalsIgnoreCase("0")) return false;
      priceLabel.flash("Price: $" + priceText);
      // The shipping label shows fields[3] plus shipping, while the amount adds fields[0] as well.
      // With fields[0] "30", fields[3] "2.5" and shipping 10, the labels read "Price: $30" and
      // "Shipping: $12.50" and the amount becomes "42.5".
      shippingLabel.flash("Shipping: " + priceFormat.format(price + shipping));
      // Float-to-string concatenation gives no fixed decimals, so the amount may read "42.5"
      // rather than "42.50".
      amount = "" + (Float.parseFloat(priceText) + price + shipping);
      purchaseButton.setText("   Click Here to Purchase for $" +  amount + "   " );
      continueButton.setEnabled(true);
      return true;

  } // end loadPrices

/**
 * Prices have not been loaded.  Attempt connection 
 * to obtain prices.
 */
  final void connectToServer() {
      
    // Nothing is requested when prices can already be read from the local cart session.
    if (loadPrices()) return;

    // Queues a connect reply and a list-header request on the cart session and runs them as one
    // action; a BusyException means another action holds the session, and the user is told to
    // retry.
    AssignmentAction action = new AssignmentAction(instanceKey, cartSession);
    action.addTask(ConnectDialogs.createReply(cartSession, "Connecting to a Formaware server...", false));
    action.addTask(ConnectDialogs.createListHeader(cartSession));
    
    try {
      action.execute(); 
    }
    catch (BusyException be) {
      JOptionPane.showMessageDialog(parentFrame, "Currently busy.... Try again in a few minutes.");
      be.printStackTrace();
    }
  }
/**
 * Performs a pre-authorization verification of the credit card info.
 *
 * @return true if everything verified; false if not.
 */
private boolean preAuthorize() {
	
	try {
	
		// Only expiry and card number are set before the pre-authorization; the customer and
		// transaction fields are filled later in authorizeCard.
		charge.setCardExpMonth(billForm.getCardExpMonth());
		charge.setCardExpYear(billForm.getCardExpYear());
		charge.setCardNumber(billForm.getCardNumber());
		charge.preAuthorize();
		return true;
	  	
	} // end TRY
	catch (IBizPayException ibe) {
	    
		// The gateway's own message is shown to the user and the purchase stops before any charge
		// is attempted.
		JOptionPane.showMessageDialog(this, "The pre-authorization check failed.  \nReason: " + ibe.getMessage() +
	        "\n\nPlease check your card number and expiration date.");
      return false;
	      
	}
}

private String generateInvoiceNumber() {
	
   // Milliseconds since the epoch in lowercase hex, so 1000000 ms gives "f4240" and the invoice
   // becomes "<serial>-f4240".
   String s = Long.toHexString(System.currentTimeMillis());	
   return context.getDisplayManager().getSerialNumber() + "-" + s;
}

/**
 * Authorizes the credit card charge.
 *
 * @return true if the transaction was approved; false if not.
 */
private boolean authorizeCard() {
	
	// The button stays disabled and the notice stays visible while the gateway call blocks; both
	// the error path and the normal path restore them.
	purchaseButton.setEnabled(false);
	authorizingLabel.setVisible(true);

	try {

		charge.setCustomerAddress(billForm.getAddress());
		charge.setCustomerCity(billForm.getCity());
		charge.setCustomerCountry(billForm.getCountry());
		charge.setCustomerFirstName(billForm.getFirstName());
		charge.setCustomerLastName(billForm.getLastName());
		charge.setCustomerPhone(billForm.getPhone());
		charge.setCustomerState(billForm.getStateName());
		charge.setCustomerZip(billForm.getZip());
		charge.setInvoiceNumber(generateInvoiceNumber());
		charge.setTransactionAmount(amount);
		charge.setTransactionDesc(productName);
		charge.setTransactionType(0);
		// In debug mode no charge is sent, the debug printout reads whatever responses the
		// component holds, and the method returns true.
		if (!debugMode)  charge.authorize();
		if (AppConstants.DEBUG_MODE) {
	        String msg = "Approval Code: " + charge.getResponseApprovalCode() + "\r\n";
	        msg += "Response AVS: " + charge.getResponseAVS() + "\r\n";
	        msg += "Response Code: " + charge.getResponseCode() + "\r\n";
	        msg += "Response CVV2: " + charge.getResponseCVV2() + "\r\n";
	        msg += "Invoice Number: " + charge.getResponseInvoiceNumber() + "\r\n";
	        msg += "Transaction ID: " + charge.getResponseTransactionId() + "\r\n";
	        msg += "Response Text: " + charge.getResponseText() + "\r\n\r\n";
	        msg += "Transaction " + (charge.isTransactionApproved() ? "Approved." : "Declined.");
	        System.out.println(msg);
		}
	}
	catch (IBizPayException ibe) {
		
		JOptionPane.showMessageDialog(
		this, "ERROR: " + ibe.getMessage());
		purchaseButton.setEnabled(true);
		authorizingLabel.setVisible(false);
		return false;
	}

	purchaseButton.setEnabled(true);
	authorizingLabel.setVisible(false);
	// Outside debug mode the result is the gateway's approval flag, so a declined charge returns
	// false without an exception.
	return debugMode ? true : charge.isTransactionApproved();
}

    /**
     * Produces one "name=value" line ending in the platform line separator.
     */
    private String formatField(String name, String value) {
	
	return name + "=" + value + AppConstants.LINE_SEPARATOR;
  
}
    /**
     * Builds the order body as key=value lines in billing, shipping, product and form groups, with
     * a blank line between groups.
     */
    private String buildEmailBody() {
    
	StringBuffer b = new StringBuffer();
	b.append(formatField("header", "Auto-generated email order from PPT Application"));
	b.append(AppConstants.LINE_SEPARATOR);
	b.append(formatField("subject", "PPT Online Catalog Purchase (SHIPPING ALERT!!!)"));
	b.append(AppConstants.LINE_SEPARATOR);
	b.append(formatField("bill_name", billForm.getFullName()));
	b.append(formatField("bill_address", billForm.getAddress()));
	b.append(formatField("bill_ciry", billForm.getCity()));
	b.append(formatField("bill_st", billForm.getState()));
	b.append(formatField("bill_zip", billForm.getZip()));
	b.append(formatField("bill_country", billForm.getCountry()));
	b.append(formatField("bill_phone", billForm.getPhone()));
	b.append(AppConstants.LINE_SEPARATOR);
	b.append(formatField("ship_name", shipForm.getFullName()));
	b.append(formatField("ship_address", shipForm.getAddress()));
	b.append(formatField("ship_address2", shipForm.getAddress2()));
	b.append(formatField("ship_ciry", shipForm.getCity()));
	b.append(formatField("ship_st", shipForm.getState()));
	b.append(formatField("ship_zip", shipForm.getZip()));
	b.append(formatField("ship_country", shipForm.getCountryCode()));
	b.append(formatField("ship_phone", shipForm.getPhone()));
	b.append(formatField("ship_email", shipForm.getEmail()));
	b.append(AppConstants.LINE_SEPARATOR);
	// Read back from the charge, so it equals the amount set in authorizeCard; it is used as both
	// price and cost for a quantity of one.
	String transactionAmount = charge.getTransactionAmount();
	b.append(formatField("product1", "MPAD;desc:Formaware March Pad" +
	  ";qty:1;price:" + transactionAmount + ";cost:" + transactionAmount));
	b.append(AppConstants.LINE_SEPARATOR);
	b.append(formatField("form", "PPT.CATALOG.01"));
	return b.toString();
}
    
/**
 * Builds an email order message.
 */
    
    public EmailMessage buildEmail() {
           
	// Sender and recipient are the same address, so the order is mailed to the merchant, not to
	// the customer.
	EmailMessage m = new EmailMessage(EmailMessage.TYPE_EMAIL);
	m.setSender(PluginEntry.MP_EMAIL);
	m.setRecipient(PluginEntry.MP_EMAIL);
	m.setSubject("PPT Online Catalog Purchase - FORMATION MEDIA SHIPPING ALERT!!!");
	m.setBody(buildEmailBody());
	return m;
}

private void sendOrderEmail() {
    
	SslSmtpMailer mailer = new SslSmtpMailer(context);
	// The success card is shown right after send returns; nothing here checks whether delivery
	// succeeded.
	mailer.send(buildEmail(), "EMailing Order to Formation Media", SslSmtpMailer.MODE_HIDDEN);                      
	cards.show(this, "success");
}

private void showFailPage() {
	
	cards.show(this, "fail");
}

/**
 * Displays the purchase card and enables the purchase button
 * for another purchase attempt.
 */
void enableAndShowEnter(ActionEvent ae) {

	purchaseButton.setEnabled(true);
	cards.show(this, "enter");
}

void backToEnterPage(ActionEvent ae) {
	
	cards.show(this, "enter");
}

final void onPurchase(ActionEvent ae) {

  // A failed pre-authorization keeps the user on the shipping card after its dialog; only a failed
  // authorization leads to the fail card.
  if (preAuthorize()) {
		
    if (authorizeCard())  sendOrderEmail();
		else  showFailPage();
  }
}

final void printReceipt(ActionEvent ae) {
	
  receiptPanel.setHeaderText("This is your Formaware 3D March Pad proof of purchase.");
  // The invoice number is the gateway's response value, so it is only meaningful after an
  // authorization has run.
  receiptPanel.setPurchaseDetails(billForm.toString(), "$" + amount, null, productName, null, charge.getResponseInvoiceNumber());
  receiptPanel.setDescription(shipForm.toString());
  receiptPanel.printReceipt();
}

final void cancelOrder(ActionEvent ae) {
	
  // The old value "" differs from the new one, so PropertyChangeSupport fires the event; equal
  // non-null old and new values would be dropped.
  firePropertyChange("UserInput", "", "cancelled");
}

/**
 * Signals that the user has completed the order.
 */
final void completeOrder(ActionEvent ae) {
	
  firePropertyChange("UserInput", "", "completed");
}

void onUserInputChanged(PropertyChangeEvent pce) {

  if (!pce.getPropertyName().equalsIgnoreCase("UserInput"))  return;
  String val = (String)pce.getNewValue();
  if (val.equalsIgnoreCase("complete"))  purchaseButton.setEnabled(true);
  else if (val.equalsIgnoreCase("incomplete"))  purchaseButton.setEnabled(false);
  
}

final void showShipPage(ActionEvent ae) {

  cards.show(this, "ship");
}

final void cancelShip(ActionEvent ae) {
	
  firePropertyChange("UserInput", "", "cancelled");
}

final void returnToEnter(ActionEvent ae) {
	
  cards.show(this, "enter");
}

/**
 * Both timers tick every 500 ms; the blink timer repeats until reset stops it, and the poll timer
 * fires once per start.
 */
private Timer blinkTimer = new Timer(500, new BlinkListener(this));

private Timer pollTimer = new Timer(500, new ConnectListener(this));

/**
 * Listens for cart session task updates.
 */
private CartListener cartListener = new PriceCheckListener(this); 

@Override
public void handleUpdate(SkinDecorator d) {}

@Override
public synchronized void refresh() {
  cards.show(this, "intro");
  cartSession.addTaskListener(cartListener);
  purchaseButton.setEnabled(false);
  authorizingLabel.setVisible(false);
  blinkTimer.start();
  pollTimer.start();
    
}

@Override
public synchronized void reset() {

  // Only the blink timer is stopped here; the one-shot poll timer ends by itself after it fires.
  blinkTimer.stop(); // stop timer
  cartSession.removeTaskListener(cartListener); // remove cart listener
}

@Override
public void setStyle(ActivationWizardPanel d) throws IOException {

   super.setStyle(d);
   // The cart session and merchant login must be set before configureGateway, which reads
   // merchantLogin.
   cartSession = context.getFtpCache();      
   merchantLogin = new SiteConfig(AppPaths.resolveFromWorkingDir(AppConstants.SITE_CONFIG), new CredentialCodec());
   configureGateway();
   if (debugMode) {
     // In debug mode the billing form is filled with sample data and its completeness check runs.
     billForm.fillSample(); // draw sample data
     billForm.isComplete();
   }
}
}
