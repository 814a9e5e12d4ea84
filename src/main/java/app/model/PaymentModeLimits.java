/*
 * Holds one payment mode's amount limits and messages as strings, defaulting to IMPS with "0" for
 * both limits and empty messages until set.
 */
package app.model;

import com.cytevik.model.BaseSerializable;

public class PaymentModeLimits extends BaseSerializable {

    public String paymentMode = "IMPS";
    public String minAmount = "0";
    public String maxAmount = "0";
    public String displayMessage = "";
    public String validationMessage = "";

	public String getDisplaymessage() {
		return displayMessage;
	}

	public String getMaxamt() {
		return maxAmount;
	}

	public String getMinamt() {
		return minAmount;
	}

	/**
	 * getName and setName read and write paymentMode. The other accessors also use short names
	 * (minamt, maxamt) for longer fields, and the limits stay text for callers to parse.
	 */
	public String getName() {
		return paymentMode;
	}

	public String getValidationmessage() {
		return validationMessage;
	}

	public void setDisplaymessage(String displayMessage) {
		this.displayMessage = displayMessage;
	}

	public void setMaxamt(String maxAmount) {
		this.maxAmount = maxAmount;
	}

	public void setMinamt(String minAmount) {
		this.minAmount = minAmount;
	}

	public void setName(String paymentMode) {
		this.paymentMode = paymentMode;
	}

	public void setValidationmessage(String validationMessage) {
		this.validationMessage = validationMessage;
	}

    
}
