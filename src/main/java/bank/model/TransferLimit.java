/*
 * Mutable holder of one transfer option's limits and messages, with public fields also reachable
 * through getters and setters. Amount bounds are strings defaulting to "0". getName and setName
 * read and write label, which defaults to "BULK".
 */
package bank.model;

import com.cytevik.model.BaseSerializable;

public class TransferLimit extends BaseSerializable {

	public String code = "";

	public String getCode() {
		return this.code;
	}

	/**
	 * getTransferModes and getValue read the code field, which holds the provider's transfermodes
	 * value; callers look for IMPS, NEFT, RTGS and UPI in it.
	 */
	public String getTransferModes() {
		return this.code;
	}

	public String getValue() {
		return this.code;
	}

	public void setCode(final String code) {
		this.code = code;
	}

	public String displayMessage = "";

	public String getDisplaymessage() {
		return this.displayMessage;
	}

	/**
	 * This returns the stored string unparsed, so a caller comparing amounts has to convert it
	 * first.
	 */
	public String getMaxamt() {
		return this.maxAmount;
	}

	public String maxAmount = "0";

	public String getMinamt() {
		return this.minAmount;
	}

	public String minAmount = "0";

	/**
	 * This reads label; there is no field called name.
	 */
	public String getName() {
		return this.label;
	}

	public String label = "BULK";

	public String getValidationmessage() {
		return this.validationMessage;
	}

	/**
	 * This defaults to "", as does displayMessage, so both getters return an empty string until a
	 * value is set.
	 */
	public String validationMessage = "";

	public void setDisplaymessage(final String displaymessage) {
		this.displayMessage = displaymessage;
	}

	public void setMaxamt(final String maxamt) {
		this.maxAmount = maxamt;
	}

	public void setMinamt(final String minamt) {
		this.minAmount = minamt;
	}

	public void setName(final String name) {
		this.label = name;
	}

	public void setValidationmessage(final String validationmessage) {
		this.validationMessage = validationmessage;
	}

}
