package app.model;

import com.cytevik.model.BaseSerializable;

import s9.a_2;
import s9.c_2;

/**
 * Every field is a String exactly as the server sends it, including the flags such as impsEnabled
 * and isDown. Callers compare text, so a flag is not a boolean here.
 */
public class BankInfo extends BaseSerializable {
	/**
	 * The name in c_2 is the JSON key and must match the server spelling. Renaming the Java field
	 * is harmless, but changing the key breaks binding.
	 */
	@c_2("id")
    @a_2
	public String id;
	@c_2("bank_name")
    @a_2
    public String bankName;
    @c_2("imps_enabled")
    @a_2
    public String impsEnabled;
    @c_2("aeps_enabled")
    @a_2
    public String aepsEnabled;
    @c_2("neft_enabled")
    @a_2
    public String neftEnabled;
   
    @c_2("bank_sort_name")
    @a_2
    public String bankSortName;

    

    @c_2("branch_ifsc")
    @a_2
    public String branchIfsc;

    @c_2("ifsc_alias")
    @a_2
    public String ifscAlias;
    
    @c_2("bank_iin")
    @a_2
    public String bankIin;
    
    @c_2("is_down")
    @a_2
    public String isDown;
    
    /**
     * These keys are all lowercase with no underscore, unlike the other keys in this class. Keep
     * them exactly as written.
     */
    @c_2("ifscrequired")
    @a_2
    public String ifscRequired;
    
    @c_2("isverificationavailable")
    @a_2
    public String isVerificationAvailable;
    
    
    /**
     * Only some fields have getters. Code outside the class may also read the public fields
     * directly.
     */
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
