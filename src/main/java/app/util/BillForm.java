package app.util;

import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Calendar;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import layout.SpacedLayout;

/**
 * The billing form: the address of an AddressPanel with the credit card number and expiry date.
 * It reports "UserInput" complete or incomplete like the address panel.
 */
public class BillForm extends AddressPanel {

	private JPanel cardPanel = new JPanel();
	private JLabel cardLabel = new JLabel();
	private JTextField cardNumberField = new JTextField();
	private JLabel expiresLabel = new JLabel();
	private JComboBox monthCombo = new JComboBox();
	private JComboBox yearCombo = new JComboBox();

	public BillForm(String dataDir) {
		super(dataDir);
		setShippingHeader(" Billing Information ");
		cardLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		cardLabel.setPreferredSize(new Dimension(90, 15));
		cardLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		cardLabel.setText("Card Number: ");
		cardNumberField.setFont(new java.awt.Font("Dialog", 1, 11));
		cardNumberField.setPreferredSize(new Dimension(150, 20));
		cardNumberField.addKeyListener(new KeyAdapter() {
			public void keyReleased(KeyEvent e) {
				// Every key release lets listeners re-check completeness.
				fireInputChanged();
			}
		});
		expiresLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		expiresLabel.setText("  Expires: ");
		// Years run from the current year to ten years on: 11 choices.
		int year = Calendar.getInstance().get(Calendar.YEAR);
		for (int m = 1; m <= 12; m++)
			monthCombo.addItem(String.valueOf(m));
		for (int y = year; y <= year + 10; y++)
			yearCombo.addItem(String.valueOf(y));
		cardPanel.setLayout(new SpacedLayout());
		cardPanel.add(cardLabel);
		cardPanel.add(cardNumberField);
		cardPanel.add(expiresLabel);
		cardPanel.add(monthCombo);
		cardPanel.add(yearCombo);
		// Index 1 puts the card row right after the address panel's first component.
		add(cardPanel, 1);
	}

	/**
	 * The card number without spaces or dashes.
	 */
	public String getCardNumber() {
		// "4111-1111 1111" gives "411111111111"; any other character stays and makes isComplete
		// fail.
		return cardNumberField.getText().replaceAll("[ -]", "");
	}

	public int getCardExpMonth() {
		// Items are 1 to 12 in order, so index 0 is month 1; with no selection this gives 0.
		return monthCombo.getSelectedIndex() + 1;
	}

	public int getCardExpYear() {
		// Every item is a year string, so parsing succeeds while an item is selected.
		return Integer.parseInt((String) yearCombo.getSelectedItem());
	}

	/**
	 * The address must be complete and the card number must hold 13 to 19 digits.
	 */
	public boolean isComplete() {
		return super.isComplete() && getCardNumber().matches("[0-9]{13,19}");
	}

	/**
	 * Fills the address with sample data and the card with a test number that no card service
	 * charges.
	 */
	public void fillSample() {
		showSampleCard();
		super.fillSample();
	}

	/**
	 * Shows the test card number 4111 1111 1111 1111.
	 */
	public void showSampleCard() {
		cardNumberField.setText("4111 1111 1111 1111");
		fireInputChanged();
	}

	public String toString() {
		String card = getCardNumber();
		StringBuffer sb = new StringBuffer();
		sb.append("Billing Address:\n");
		sb.append("    " + getFullName() + "\n");
		sb.append("    " + getAddress() + "\n");
		sb.append("    " + getCity() + ", " + getStateName() + "    " + getZip() + "\n");
		sb.append("    " + getCountry() + "\n");
		// Only the last four digits are shown; a shorter number is shown whole.
		sb.append("Card: ****" + card.substring(Math.max(0, card.length() - 4)) + "\n");
		return sb.toString();
	}
}
