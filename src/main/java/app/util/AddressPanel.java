/*
 * Swing form for a shipping address, with labeled text fields and combo boxes stacked in a fixed
 * 450x265 panel. Country and state choices are loaded from two list files under a data directory.
 * Key listeners on most text fields call fireInputChanged, which fires a "UserInput" property
 * change carrying "complete" or "incomplete" as judged by isComplete. Picking a country runs
 * countryChanged, which shows the state combo for the US and a free postal-code field otherwise;
 * getState and getStateName follow that visibility. When a BillForm is supplied, a check box
 * copies its fields in and locks the inputs, and formatShipping assembles the trimmed getter
 * values into a printable block.
 */
package app.util;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import app.widgets.HeavyweightComboBox;
import app.widgets.FlatCheckBox;
import app.widgets.FlatLabel;
import layout.CenteredFlowLayout;
import layout.SpacedLayout;

public class AddressPanel extends JPanel {
	/**
	 * Billing data copied in by the same-as-billing check box; setProfile hides that box while
	 * this is null.
	 */
	private BillForm profile = null;
	/**
	 * Country choices backing countryCombo; filled only by the constructor that takes a data
	 * directory.
	 */
	private CountryList countries;
	/**
	 * State entries backing stateCombo; getState, getStateName and the profile copy map between
	 * combo indexes and entries through it. It stays null after the no-argument constructor.
	 */
	private StateList states;
	private JPanel companyPanel = new JPanel();
	private FlatLabel companyLabel = new FlatLabel();
	private JTextField companyField = new JTextField();
	private SpacedLayout companyLayout = new SpacedLayout();
	private JPanel firstNamePanel = new JPanel();
	private FlatLabel firstNameLabel = new FlatLabel();
	private JTextField firstNameField = new JTextField();
	private SpacedLayout firstNameLayout = new SpacedLayout();
	private JPanel addressPanel = new JPanel();
	private FlatLabel addressLabel = new FlatLabel();
	private JTextField addressField = new JTextField();
	private SpacedLayout addressLayout = new SpacedLayout();
	private CenteredFlowLayout mainLayout = new CenteredFlowLayout();
	private JPanel cityPanel = new JPanel();
	private FlatLabel cityLabel = new FlatLabel();
	private JTextField cityField = new JTextField();
	private FlatLabel stateLabel = new FlatLabel();
	private HeavyweightComboBox stateCombo = new HeavyweightComboBox();
	private FlatLabel zipLabel = new FlatLabel();
	private JTextField zipField = new JTextField();
	private SpacedLayout cityLayout = new SpacedLayout();
	private JPanel phonePanel = new JPanel();
	private FlatLabel phoneLabel = new FlatLabel();
	private JTextField phoneField = new JTextField();
	private SpacedLayout phoneLayout = new SpacedLayout();
	private JPanel countryPanel = new JPanel();
	private FlatLabel countryLabel = new FlatLabel();
	private HeavyweightComboBox countryCombo = new HeavyweightComboBox();
	private SpacedLayout countryLayout = new SpacedLayout();
	private FlatLabel lastNameLabel = new FlatLabel();
	private JTextField lastNameField = new JTextField();
	private JPanel lastNamePanel = new JPanel();
	private SpacedLayout lastNameLayout = new SpacedLayout();
	private JPanel shippingPanel = new JPanel();
	private FlatLabel shippingLabel = new FlatLabel();
	private JPanel regionPanel = new JPanel();
	private SpacedLayout regionLayout = new SpacedLayout();
	/**
	 * Free-text region used instead of stateCombo outside the US; it shares regionPanel with the
	 * combo and has no key listener.
	 */
	private JTextField postalCodeField = new JTextField();
	private JPanel emailPanel = new JPanel();
	private SpacedLayout emailLayout = new SpacedLayout();
	private FlatLabel emailLabel = new FlatLabel();
	private JTextField emailField = new JTextField();
	/**
	 * Visible only while a billing profile is set; checking it copies the profile into the fields
	 * and disables editing.
	 */
	private FlatCheckBox sameAsBillingBox = new FlatCheckBox();
	private JPanel address2Panel = new JPanel();
	private FlatLabel address2Label = new FlatLabel();
	private JTextField address2Field = new JTextField();
	private SpacedLayout address2Layout = new SpacedLayout();

	/**
	 * Default constructor.
	 */
	public AddressPanel() {
		// Only the layout is built here; countries, states and profile stay null, and the combo
		// boxes are given no list models.
		try {
			initComponents();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds an address panel and loads country and state list files.
	 */
	public AddressPanel(String dataDir, BillForm billingProfile) {
		// initComponents runs first so the country item listener is registered before the country
		// model and default selection are set. Any exception, such as a missing list file, is
		// printed and skips the remaining steps, including setProfile.
		try {
			initComponents();

			// dataDir is prefixed directly, so it must end with a separator: "data/" gives
			// "data/ISO3166 Country Codes.txt".
			countries = new CountryList(dataDir + "ISO3166 Country Codes.txt");
			countryCombo.setModel(new DefaultComboBoxModel(countries));
			countryCombo.setSelectedIndex(countries.getDefaultIndex());
			states = new StateList(dataDir + "USPS State Abbreviations.txt");
			stateCombo.setModel(new DefaultComboBoxModel(states));
			setProfile(billingProfile);

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds an address panel and loads country and state list files.
	 */
	public AddressPanel(String dataDir) {
		// Passing no billing profile makes setProfile hide the same-as-billing check box.
		this(dataDir, null);
	}

	/**
	 * Component initializations.
	 */
	private void initComponents() {
		// The panel is pinned to 450x265 by setting the minimum, maximum, preferred and current
		// size to the same value.
		setLayout(mainLayout);
		setBorder(BorderFactory.createEtchedBorder());
		setMinimumSize(new Dimension(450, 265));
		setMaximumSize(new Dimension(450, 265));
		setPreferredSize(new Dimension(450, 265));
		setSize(new Dimension(450, 265));

		// Font style 0 is plain and 1 is bold, so labels are plain and inputs bold. Each label
		// gets the same 90x15 right-aligned box so the fields line up in one column.
		companyLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		companyLabel.setPreferredSize(new Dimension(90, 15));
		companyLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		companyLabel.setText("Company: ");
		companyField.setFont(new java.awt.Font("Dialog", 1, 11));
		companyField.setText("");
		// Each key listener only calls fireInputChanged on key release, so completeness is
		// announced again after every keystroke.
		companyField.addKeyListener(new CompanyKeyListener(this));
		companyPanel.setLayout(companyLayout);
		firstNameLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		firstNameLabel.setPreferredSize(new Dimension(90, 15));
		firstNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		firstNameLabel.setText("First Name: ");
		firstNameField.setFont(new java.awt.Font("Dialog", 1, 11));
		firstNameField.setText("");
		firstNameField.addKeyListener(new FirstNameKeyListener(this));
		firstNamePanel.setLayout(firstNameLayout);
		addressLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		addressLabel.setPreferredSize(new Dimension(90, 15));
		addressLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		addressLabel.setText("Address: ");
		addressField.setFont(new java.awt.Font("Dialog", 1, 11));
		addressField.setText("");
		addressField.addKeyListener(new AddressKeyListener(this));
		addressPanel.setLayout(addressLayout);
		cityLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		cityLabel.setPreferredSize(new Dimension(90, 15));
		cityLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		cityLabel.setText("City: ");
		cityField.setFont(new java.awt.Font("Dialog", 1, 11));
		cityField.setText("");
		cityField.addKeyListener(new CityKeyListener(this));
		stateLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		stateLabel.setPreferredSize(new Dimension(90, 15));
		stateLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		stateLabel.setText("  State/Parish: ");
		zipLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		zipLabel.setText("  ZIP: ");
		zipField.setFont(new java.awt.Font("Dialog", 1, 11));
		zipField.setText("");
		zipField.addKeyListener(new ZipKeyListener(this));
		cityPanel.setLayout(cityLayout);
		phoneLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		phoneLabel.setPreferredSize(new Dimension(90, 15));
		phoneLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		phoneLabel.setText("Phone: ");
		phoneField.setFont(new java.awt.Font("Dialog", 1, 11));
		phoneField.setText("");
		phoneField.addKeyListener(new PhoneKeyListener(this));
		phonePanel.setLayout(phoneLayout);
		emailLabel.setText("EMail: ");
		emailLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		emailLabel.setPreferredSize(new Dimension(90, 15));
		emailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		emailField.setFont(new java.awt.Font("Dialog", 1, 11));
		emailField.setText("");
		emailField.addKeyListener(new EmailKeyListener(this));
		countryLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		countryLabel.setPreferredSize(new Dimension(90, 15));
		countryLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		countryLabel.setText("Country: ");
		countryPanel.setLayout(countryLayout);
		cityPanel.setFont(new java.awt.Font("Dialog", 0, 11));
		countryCombo.setFont(new java.awt.Font("Dialog", 1, 11));
		countryCombo.setBackground(Color.white);
		// Only the country combo has a listener; changing the state selection fires no UserInput
		// event.
		countryCombo.addItemListener(new CountryItemListener(this));
		stateCombo.setFont(new java.awt.Font("Dialog", 1, 11));
		stateCombo.setBackground(Color.white);
		mainLayout.setAlignment(FlowLayout.CENTER);
		mainLayout.setVgap(0);
		lastNameLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		lastNameLabel.setPreferredSize(new Dimension(90, 15));
		lastNameLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		lastNameLabel.setText("Last Name: ");
		lastNameField.setFont(new java.awt.Font("Dialog", 1, 11));
        lastNameField.addKeyListener(new LastNameKeyListener(this));
		lastNamePanel.setLayout(lastNameLayout);
		shippingLabel.setFont(new java.awt.Font("Dialog", 0, 11));
		shippingLabel.setHorizontalAlignment(SwingConstants.LEFT);
		shippingLabel.setText(" Shipping Address ");
		regionPanel.setLayout(regionLayout);
		postalCodeField.setFont(new java.awt.Font("Dialog", 1, 11));
		postalCodeField.setText("");
		emailPanel.setLayout(emailLayout);
		emailLabel.setPreferredSize(new Dimension(90, 15));
		emailLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		sameAsBillingBox.setFont(new java.awt.Font("Dialog", 1, 11));
		sameAsBillingBox.setFocusPainted(false);
		sameAsBillingBox.setText("Same as Billing Information");
		sameAsBillingBox
				.addActionListener(new SameAsBillingListener(this));
		address2Label.setFont(new java.awt.Font("Dialog", 0, 11));
		address2Label.setPreferredSize(new Dimension(90, 15));
		address2Label.setText("Address (line 2): ");
		// address2Field gets no key listener and is not checked by isComplete.
		address2Field.setFont(new java.awt.Font("Dialog", 1, 11));
		address2Field.setText("");
		address2Panel.setLayout(address2Layout);

		addressPanel.add(addressLabel);
		addressPanel.add(addressField);
		firstNamePanel.add(firstNameLabel);
		firstNamePanel.add(firstNameField);
		companyPanel.add(companyLabel);
		companyPanel.add(companyField);
		countryPanel.add(countryLabel);
		countryPanel.add(countryCombo);
		phonePanel.add(phoneLabel);
		phonePanel.add(phoneField);
		cityPanel.add(cityLabel);
		cityPanel.add(cityField);
		shippingPanel.add(shippingLabel);
		lastNamePanel.add(lastNameLabel);
		lastNamePanel.add(lastNameField);
		// stateCombo and postalCodeField sit side by side in regionPanel; countryChanged shows one
		// and hides the other.
		regionPanel.add(stateLabel);
		regionPanel.add(stateCombo);
		regionPanel.add(postalCodeField);
		regionPanel.add(zipLabel);
		regionPanel.add(zipField);
		emailPanel.add(emailLabel);
		emailPanel.add(emailField);
		address2Panel.add(address2Label);
		address2Panel.add(address2Field);

		// Rows appear in the order they are added here, with no vertical gap between them.
		add(shippingPanel);
		add(sameAsBillingBox);
		add(companyPanel);
		add(firstNamePanel);
		add(lastNamePanel);
		add(addressPanel);
		add(address2Panel);
		add(cityPanel);
		add(countryPanel);
		add(regionPanel);
		add(phonePanel);
		add(emailPanel);
	}

	/**
	 * The old value is always "", which differs from either new value, so every call delivers an
	 * event to "UserInput" listeners even when completeness has not changed.
	 */
	final void fireInputChanged() {
		if (isComplete())
			firePropertyChange("UserInput", "", "complete");
		else
			firePropertyChange("UserInput", "", "incomplete");
	}

	/**
	 * The getCountryCode value is compared with "US" ignoring case. US shows stateCombo with a ZIP
	 * label; any other country hides the combo and shows postalCodeField with a Postal Code label.
	 * zipField stays visible in both cases.
	 */
	void countryChanged(ItemEvent ie) {
		if (getCountryCode().equalsIgnoreCase("US")) {
			zipLabel.setText("  ZIP: ");
			postalCodeField.setVisible(false);
			stateCombo.setVisible(true);
		} else {
			zipLabel.setText("  Postal Code: ");
			postalCodeField.setVisible(true);
			stateCombo.setVisible(false);

		}
	}

	void sameAsBillingChanged(ActionEvent e) {
		if (sameAsBillingBox.isSelected()) {
			firstNameField.setText(profile.getFirstName());
			lastNameField.setText(profile.getLastName());
			addressField.setText(profile.getAddress());
			cityField.setText(profile.getCity());
			stateCombo.setSelectedIndex(states.indexOfName(profile.getStateName()));
			zipField.setText(profile.getZip());
			phoneField.setText(profile.getPhone());
			emailField.setText(profile.getEmail());
		} else {
			// Unchecking empties every text field and the state selection, not only the copied
			// ones.
			clearFields();
		}
		// Inputs stay locked while the box is checked; setFieldsEnabled ends with
		// fireInputChanged, so listeners learn the new completeness.
		setFieldsEnabled(!sameAsBillingBox.isSelected());
	}

	/**
	 * Joins the trimmed names with one space: "Ann" and "Lee" give "Ann Lee"; two empty fields
	 * give a single space.
	 */
	public String getFullName() {
		return getFirstName() + ' ' + getLastName();
	}

	public String getFirstName() {
		return firstNameField.getText().trim();
	}

	public String getLastName() {
		return lastNameField.getText().trim();
	}

	/**
	 * Reads the COLUMN_NAME column of countries at the selected index; countryChanged compares
	 * this value with "US".
	 */
	public String getCountryCode() {
		return countries.getValue(CountryList.COLUMN_NAME, countryCombo
				.getSelectedIndex());
	}

	public String getAddress() {
		return addressField.getText().trim();
	}

	public String getAddress2() {
		return address2Field.getText().trim();
	}

	public String getCity() {
		return cityField.getText().trim();
	}

	/**
	 * The visibility of stateCombo, set by countryChanged, picks the source: the selected entry's
	 * code for the US, otherwise the postal-code text, which is not trimmed.
	 */
	public String getState() {
		return stateCombo.isVisible() ? states.getCode(stateCombo
				.getSelectedIndex()) : postalCodeField.getText();
	}

	/**
	 * The name of the chosen state, or the postal code text outside the US.
	 */
	public String getStateName() {
		// String.valueOf calls StateEntry.toString and so gives the entry's name; with no
		// selection the result is the string "null".
		return stateCombo.isVisible() ? String.valueOf(stateCombo.getSelectedItem())
				: postalCodeField.getText();
	}

	/**
	 * The name of the chosen country.
	 */
	public String getCountry() {
		// With no selection, String.valueOf yields the string "null".
		return String.valueOf(countryCombo.getSelectedItem());
	}

	public String getZip() {
		return zipField.getText().trim();
	}

	public String getPhone() {
		return phoneField.getText().trim();
	}

	public String getEmail() {
		return emailField.getText().trim();
	}

	public void setFieldsEnabled(boolean enabled) {
		companyField.setEnabled(enabled);
		firstNameField.setEnabled(enabled);
		lastNameField.setEnabled(enabled);
		addressField.setEnabled(enabled);
		address2Field.setEnabled(enabled);
		cityField.setEnabled(enabled);
		stateCombo.setEnabled(enabled);
		zipField.setEnabled(enabled);
		countryCombo.setEnabled(enabled);
		phoneField.setEnabled(enabled);
		emailField.setEnabled(enabled);
		fireInputChanged();
	}

	/**
	 * The country selection and postalCodeField are left unchanged. Index -1 clears the state
	 * combo's selection.
	 */
	public void clearFields() {
		companyField.setText("");
		firstNameField.setText("");
		lastNameField.setText("");
		addressField.setText("");
		address2Field.setText("");
		cityField.setText("");
		stateCombo.setSelectedIndex(-1);
		zipField.setText("");
		phoneField.setText("");
		emailField.setText("");
		fireInputChanged();
	}

	/**
	 * Sets whether the "Same As Billing" check box is visible.
	 */
	public void setSameAsBillingVisible(boolean visible) {
		// Hiding also unchecks the box, so a hidden box never reports itself as selected.
		sameAsBillingBox.setVisible(visible);
		if (!visible)
			sameAsBillingBox.setSelected(false);
	}

	public boolean isComplete() {
		boolean result = true;
		if (firstNameField.getText().length() == 0)
			result = false;
		if (lastNameField.getText().length() == 0)
			result = false;
		if (addressField.getText().length() == 0)
			result = false;
		if (cityField.getText().length() == 0)
			result = false;
		if (zipField.getText().length() == 0)
			result = false;
		if (phoneField.getText().length() == 0)
			result = false;
		if (emailField.getText().length() == 0)
			result = false;
		return result;
	}

	public void fillSample() {
		companyField.setText("Company");
		firstNameField.setText("First Name");
		lastNameField.setText("Last Name");
		addressField.setText("Address 1");
		address2Field.setText("Address 2");
		cityField.setText("City");
		// "TEXAS" is matched against state names ignoring case; if it is absent, -1 leaves no
		// state selected.
		stateCombo.setSelectedIndex(states.indexOfName("TEXAS"));
		zipField.setText("00000");
		phoneField.setText("000-000-0000");
		emailField.setText("test@mail.example");
		// Every required field is now non-empty, so this announces "complete".
		fireInputChanged();
	}

	public String toString() {
		return formatShipping("\n");
	}

	/**
	 * Returns the shipping address formatted with the specified line separator.
	 */
	public String formatShipping(String lineSeparator) {
		StringBuffer sb = new StringBuffer();
		sb.append("Shipping Address:");
		sb.append(lineSeparator);
		sb.append("    " + getFirstName() + ' ' + getLastName());
		sb.append(lineSeparator);
		sb.append("    " + getAddress());
		sb.append(lineSeparator);
		if (getAddress2().length() > 0) {
			sb.append("    " + getAddress2());
			sb.append(lineSeparator);
		}
		sb.append("    " + getCity() + ", " + getState() + "    "
				+ getZip());
		sb.append(lineSeparator);
		sb.append("Phone: " + getPhone());
		sb.append(lineSeparator);
		sb.append("EMail: " + getEmail());
		sb.append(lineSeparator);
		return sb.toString();
	}

	public void setProfile(BillForm billingProfile) {
		// Only the reference is kept; the fields are copied from it later, when the check box is
		// checked.
		profile = billingProfile;
		setSameAsBillingVisible((billingProfile != null));
	}

	public void setShippingHeader(String s) {
		// Null or empty text hides the header label; any other text shows it.
		if (s == null)
			shippingLabel.setVisible(false);
		else
			shippingLabel.setVisible((s.length() > 0));
		shippingLabel.setText(s);
	}
}
