package app.model;

/**
 * One iPay DMR transfer from gethistoryipaydmr {acno, ifsc, bank, optxn, status, amount,
 * timestamp, tranid, ipay_id, cust_id, type}. optxn is shown as the bank RRN and cust_id as the
 * customer number.
 */
public class GenericRecord {
	/**
	 * ipayId has a setter but no getter. Read it through the public field.
	 */
	public String ipayId;
	public String acno;
	public String ifsc;
	public String bank;
	public String optxn;
	public String status;
	public String amount;
	public String timestamp;
	public String tranid;
	public String custId;
	public String type;

	/**
	 * @return the tranid
	 */
	public String getTranId() {
		return tranid;
	}

	/**
	 * @return the bank
	 */
	public String getBankName() {
		return bank;
	}

	/**
	 * @return the amount
	 */
	public String getAmount() {
		return amount;
	}

	/**
	 * @return the custId
	 */
	public String getCustomerNo() {
		return custId;
	}

	/**
	 * @return the timestamp
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * @return the status
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * @return the optxn
	 */
	public String getBankRrn() {
		return optxn;
	}

	/**
	 * @return the ifsc
	 */
	public String getIfsc() {
		return ifsc;
	}

	/**
	 * @return the acno
	 */
	public String getAccountNumber() {
		return acno;
	}

	/**
	 * @param tranid
	 *            the tranid to set
	 */
	public void setTranid(String tranid) {
		this.tranid = tranid;
	}

	/**
	 * @param bank
	 *            the bank to set
	 */
	public void setBank(String bank) {
		this.bank = bank;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * @param custId
	 *            the custId to set
	 */
	public void setCustId(String custId) {
		this.custId = custId;
	}

	/**
	 * @param timestamp
	 *            the timestamp to set
	 */
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * @param ipayId
	 *            the ipayId to set
	 */
	public void setIpayId(String ipayId) {
		this.ipayId = ipayId;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * @param optxn
	 *            the optxn to set
	 */
	public void setOptxn(String optxn) {
		this.optxn = optxn;
	}

	/**
	 * @param ifsc
	 *            the ifsc to set
	 */
	public void setIfsc(String ifsc) {
		this.ifsc = ifsc;
	}

	/**
	 * @param acno
	 *            the acno to set
	 */
	public void setAcno(String acno) {
		this.acno = acno;
	}

	/**
	 * @return the type
	 */
	public String getTransferType() {
		return type;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
}
