/*
 * Holds one bank's details as sent by the server, bound by Gson through the SerializedName keys.
 * Every value stays a String, including the IMPS, AEPS and NEFT flags and the down flag.
 */
package app.model;

import com.cytevik.model.BaseSerializable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankInfo extends BaseSerializable {
	/**
	 * The SerializedName value is the JSON key and must match the server spelling. Renaming the
	 * Java field is harmless, but changing the key breaks binding.
	 */
	@SerializedName("id")
    @Expose
	public String id;
	/**
	 * Expose on each field keeps it in JSON binding when Gson is built to skip unexposed fields.
	 */
	@SerializedName("bank_name")
    @Expose
    public String bankName;
    /**
     * Flag values are kept as text, so callers compare strings; nothing here turns them into
     * booleans or checks their format.
     */
    @SerializedName("imps_enabled")
    @Expose
    public String impsEnabled;
    @SerializedName("aeps_enabled")
    @Expose
    public String aepsEnabled;
    @SerializedName("neft_enabled")
    @Expose
    public String neftEnabled;
   
    /**
     * bankSortName, bankIin, impsEnabled, aepsEnabled, neftEnabled and isDown have setters but no
     * getters, so they are read through these public fields.
     */
    @SerializedName("bank_sort_name")
    @Expose
    public String bankSortName;

    

    @SerializedName("branch_ifsc")
    @Expose
    public String branchIfsc;

    @SerializedName("ifsc_alias")
    @Expose
    public String ifscAlias;
    
    @SerializedName("bank_iin")
    @Expose
    public String bankIin;
    
    @SerializedName("is_down")
    @Expose
    public String isDown;
    
    /**
     * These two JSON keys, ifscrequired and isverificationavailable, are lowercase without
     * underscores, unlike the snake_case keys above.
     */
    @SerializedName("ifscrequired")
    @Expose
    public String ifscRequired;
    
    @SerializedName("isverificationavailable")
    @Expose
    public String isVerificationAvailable;
    
    
    public String getBankName() {
        return bankName;
    }

   
    public String getBranchIfsc() {
        return branchIfsc;
    }

   
    public String getIfscAlias() {
        return ifscAlias;
    }

   
	

	/**
	 * @return the ifscRequired
	 */
	public String getIfscRequired() {
		return ifscRequired;
	}


	/**
	 * @return the isVerificationAvailable
	 */
	public String getIsVerificationAvailable() {
		return isVerificationAvailable;
	}


	/**
	 * The setters do no checks; a null or empty value is stored as given.
	 */
	public void setAepsEnabled(String aepsEnabled) {
		this.aepsEnabled = aepsEnabled;
	}


	public void setBankIin(String bankIin) {
		this.bankIin = bankIin;
	}


	public void setBankName(String bankName) {
		this.bankName = bankName;
	}


	public void setBankSortName(String bankSortName) {
		this.bankSortName = bankSortName;
	}


	public void setBranchIfsc(String branchIfsc) {
		this.branchIfsc = branchIfsc;
	}


	public void setIfscAlias(String ifscAlias) {
		this.ifscAlias = ifscAlias;
	}


	/**
	 * @param ifscRequired the ifscRequired to set
	 */
	public void setIfscRequired(String ifscRequired) {
		this.ifscRequired = ifscRequired;
	}


	public void setImpsEnabled(String impsEnabled) {
		this.impsEnabled = impsEnabled;
	}


	public void setIsDown(String isDown) {
		this.isDown = isDown;
	}


	/**
	 * @param isVerificationAvailable the isVerificationAvailable to set
	 */
	public void setIsVerificationAvailable(String isVerificationAvailable) {
		this.isVerificationAvailable = isVerificationAvailable;
	}


	public void setNeftEnabled(String neftEnabled) {
		this.neftEnabled = neftEnabled;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}

   
}
