package app.zaldaza;

import app.PlaybackController;
import app.util.PrintJob;
import layout.AlignedFlowLayout;
import ipas.AppConstants;

import com.wildcrest.j2printerworks.J2PanelPrinter;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Printable proof-of-purchase page. It is built with placeholder text, setPurchaseDetails and
 * setDescription fill it in, and printReceipt then prints the panel exactly as it is laid out.
 */
public class ReceiptPanel extends JPanel {

	private PrintJob printJob;
	private ImageIcon logoIcon;

	private JLabel headerLabel = new JLabel();
	private JPanel centerPanel = new JPanel();

	private BorderLayout mainLayout = new BorderLayout();
	private AlignedFlowLayout flowLayout = new AlignedFlowLayout();
	private JLabel reinstallCodeLabel = new JLabel();
	private JLabel logoLabel = new JLabel();
	private JTextArea cardInfoArea = new JTextArea();
	private JLabel invoiceLabel = new JLabel();
	private JLabel descriptionLabel = new JLabel();
	private JLabel dateLabel = new JLabel();
	private JLabel expireLabel = new JLabel();
	private JPanel leftPanel = new JPanel();
	private BorderLayout leftLayout = new BorderLayout();
	private JPanel dateInvoicePanel = new JPanel();
	private AlignedFlowLayout dateLayout = new AlignedFlowLayout();
	private JLabel purchaseLabel = new JLabel();
	private JLabel priceLabel = new JLabel();
	private JPanel bottomPanel = new JPanel();
	private BorderLayout bottomLayout = new BorderLayout();
	private JTextArea descriptionArea = new JTextArea();

	/**Creates a new instance of ReceiptPanel with the specified PlaybackController
	 * from which to obtain a PrintJob
	*@param playback the controller supplying the image directory and print job*/
	public ReceiptPanel(PlaybackController playback) {
		// Any failure here is only printed. Fields set after the failing step, such as printJob,
		// stay null.
		try {
			layoutComponents();
			// This runs after layoutComponents so that the full, locale-formatted date replaces
			// the "date" placeholder set there.
			DateFormat df = DateFormat.getDateInstance(DateFormat.FULL);
			String d = df.format(new Date(System.currentTimeMillis()));
			dateLabel.setText(d);
			String imgdir = playback.getMainPanel().getSkinPath();
			// The file name is appended directly, so the image directory must already end with a
			// path separator.
			logoIcon = new ImageIcon(imgdir + "Pyware.whiteback.smaller.jpg");
			logoLabel.setIcon(logoIcon);
			// Kept for printReceipt, which sends every receipt through this PrintJob.
			printJob = playback.getTempoTracker();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void layoutComponents() {
		setLayout(mainLayout);
		headerLabel.setBorder(BorderFactory.createLineBorder(Color.black));
		headerLabel.setHorizontalAlignment(SwingConstants.CENTER);
		headerLabel.setText("This is your " + AppConstants.PRODUCT_NAME
			+ " proof of purchase.");
		centerPanel.setLayout(flowLayout);
		// Font style 1 is Font.BOLD. Every font in this panel uses that style.
		reinstallCodeLabel.setFont(new java.awt.Font("Monospaced", 1, 14));
		reinstallCodeLabel.setHorizontalAlignment(SwingConstants.LEFT);
		reinstallCodeLabel.setText("(reinstall code)");
		logoLabel.setIcon(logoIcon);
		logoLabel.setText("");
		cardInfoArea.setFont(new java.awt.Font("Dialog", 1, 12));
		// The fixed 250-pixel width decides where the card text wraps.
		cardInfoArea.setPreferredSize(new Dimension(250, 160));
		cardInfoArea.setEditable(false);
		cardInfoArea.setText("(card info)");
		cardInfoArea.setLineWrap(true);
		cardInfoArea.setWrapStyleWord(true);
		// White page background. The child panels below are made non-opaque so this white shows
		// through when printed.
		setBackground(Color.white);
		invoiceLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		invoiceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		invoiceLabel.setText("(invoice Num)");
		descriptionLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		descriptionLabel.setText("(desc1)");
		dateLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		dateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		dateLabel.setText("date");
		expireLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		expireLabel.setText("(expire)");
		leftPanel.setLayout(leftLayout);
		dateInvoicePanel.setLayout(dateLayout);
		purchaseLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		purchaseLabel.setText("Purchase:");
		priceLabel.setFont(new java.awt.Font("Dialog", 1, 12));
		priceLabel.setText("(price)");
		leftPanel.setOpaque(false);
		centerPanel.setOpaque(false);
		dateInvoicePanel.setOpaque(false);
		flowLayout.setAlignment(0);
		bottomPanel.setLayout(bottomLayout);
		descriptionArea.setFont(new java.awt.Font("Dialog", 1, 12));
		descriptionArea.setMinimumSize(new Dimension(250, 192));
		descriptionArea.setPreferredSize(new Dimension(250, 160));
		descriptionArea.setEditable(false);
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		bottomPanel.setMinimumSize(new Dimension(500, 16));
		bottomPanel.setOpaque(false);
		bottomPanel.setPreferredSize(new Dimension(500, 160));
		// Add order is display order in the flow layout: the logo with the date and invoice row,
		// then the card and description areas, then the purchase lines.
		centerPanel.add(leftPanel);
		centerPanel.add(bottomPanel);
		centerPanel.add(purchaseLabel);
		centerPanel.add(descriptionLabel);
		centerPanel.add(expireLabel);
		centerPanel.add(priceLabel);
		centerPanel.add(reinstallCodeLabel);
		add(headerLabel, BorderLayout.NORTH);
		add(centerPanel, BorderLayout.CENTER);
		leftPanel.add(dateInvoicePanel, BorderLayout.CENTER);
		dateInvoicePanel.add(dateLabel);
		dateInvoicePanel.add(invoiceLabel);
		leftPanel.add(logoLabel, BorderLayout.WEST);
		bottomPanel.add(cardInfoArea, BorderLayout.WEST);
		bottomPanel.add(descriptionArea, BorderLayout.EAST);
	}

	/**Update the data in the area.  This should be set before printing.
	*@param cardInfo A string representing the credit card used in
	* the transaction.
	*@param price A string representing the price of the purchase.
	*@param expire A string representing the date the purchase expires.
	*@param description A string describing the purchase
	*@param reinstallCode The Reinstall Code for the purchase.
	*@param invoice The invoice number for the purchase.*/
	public void setPurchaseDetails(String cardInfo, String price, String expire,
		String description, String reinstallCode, String invoice) {
		//reinstall code is optional, so don't show it unless we have one.
		reinstallCodeLabel.setVisible(reinstallCode != null);
		// Like the reinstall code, the expiry line is hidden when it is null, so the "null" text
		// built below never shows.
		expireLabel.setVisible(expire != null);
		reinstallCodeLabel.setText("Your Reinstallation Code: " + reinstallCode);
		// Card info, invoice, description and price have no null guard. A null value prints as the
		// word null.
		cardInfoArea.setText(cardInfo);
		invoiceLabel.setText("Invoice #" + invoice);
		// The leading spaces indent these lines under the "Purchase:" label.
		descriptionLabel.setText("       " + description);
		expireLabel.setText("       Operational until " + expire);
		priceLabel.setText("       Price: " + price);
	}

	/**Set the description part of the receipt.
	*@param description the description to use.*/
	public void setDescription(String description) {
		descriptionArea.setText(description);
	}

	/**Set the label at the top of the ReceiptPanel.
	*@param headerText the text to show*/
	public void setHeaderText(String headerText) {
		headerLabel.setText(headerText);
	}

	public void printReceipt() {
		// Print errors are only printed to the console. The caller gets no signal that printing
		// failed.
		try {
			printJob.newJob(AppConstants.PRODUCT_NAME + " Purchase Receipt");
			// The preview is shown at 100% so it matches the printed size.
			printJob.setPreviewScale(1.0);
			J2PanelPrinter pagePrinter = new J2PanelPrinter();
			// The panel is printed in its current state, so purchase details must be set before
			// this call.
			pagePrinter.setPanel(this);
			printJob.addPageable(pagePrinter);
			printJob.showPreview(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
