// Stand-in for the /n software IBiz E-Payment Icharge component: a card billing service, which is
// not rebuilt. It contacts no gateway and declines every charge, so nothing is ever paid. Only a
// test's own call to setTestApproval(true) makes authorize() approve.
package ibizpay;

public class Icharge {
	private static boolean testApproval;

	private String invoiceNumber = "";
	private String transactionAmount = "";
	private boolean approved;
	private String responseCode = "";
	private String responseText = "";
	private String responseInvoiceNumber = "";

	/** For tests only: whether later charges are approved (false, the default, declines them). */
	public static void setTestApproval(boolean approve) {
		testApproval = approve;
	}

	/** No gateway connection is made, so no SSL or error events ever fire. */
	public void addIchargeEventListener(IchargeEventListener l) {
	}

	/**
	 * These setters ignore their values, unlike the component, which sends them on to the gateway.
	 */
	public void setMerchantLogin(String login) {
	}

	public void setMerchantPassword(String password) {
	}

	public void setGateway(int gateway) {
	}

	public void setGatewayURL(String url) {
	}

	public void setCardExpMonth(int month) {
	}

	public void setCardExpYear(int year) {
	}

	public void setCardNumber(String number) {
	}

	public void setCustomerAddress(String value) {
	}

	public void setCustomerCity(String value) {
	}

	public void setCustomerCountry(String value) {
	}

	public void setCustomerFirstName(String value) {
	}

	public void setCustomerLastName(String value) {
	}

	public void setCustomerPhone(String value) {
	}

	public void setCustomerState(String value) {
	}

	public void setCustomerZip(String value) {
	}

	public void setInvoiceNumber(String number) {
		invoiceNumber = number;
	}

	public String getTransactionAmount() {
		return transactionAmount;
	}

	public void setTransactionAmount(String amount) {
		transactionAmount = amount;
	}

	public void setTransactionDesc(String description) {
	}

	public void setTransactionType(int type) {
	}

	/** No gateway to ask, so there is nothing to check before the charge. */
	public void preAuthorize() throws IBizPayException {
	}

	public void authorize() throws IBizPayException {
		approved = testApproval;
		responseCode = approved ? "1" : "2";
		responseText = approved ? "Approved by a test" : "Declined: no billing service in this build";
		responseInvoiceNumber = invoiceNumber;
	}

	public boolean isTransactionApproved() {
		return approved;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public String getResponseText() {
		return responseText;
	}

	public String getResponseInvoiceNumber() {
		return responseInvoiceNumber;
	}

	/**
	 * Always empty here, whereas the component returns the gateway's approval code.
	 */
	public String getResponseApprovalCode() {
		return "";
	}

	public String getResponseAVS() {
		return "";
	}

	public String getResponseCVV2() {
		return "";
	}

	public String getResponseTransactionId() {
		return "";
	}
}
