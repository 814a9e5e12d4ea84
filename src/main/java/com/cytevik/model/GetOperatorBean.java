/*
 * Holds one operator's full configuration: identity, rules for the number entry, ten optional
 * extra input fields, amount settings, price, note and a bill fetch flag. Each field has its own
 * setter; getters exist only for the identity fields, the number entry, fields 1 and 2, the amount
 * label, content, minimum and maximum, and the fetch flag. No setter checks or links values, so
 * consistency between related fields is up to the data source and the caller.
 */
package com.cytevik.model;

/**
 * One operator from the operators list, with its number, field and amount settings.
 */
public class GetOperatorBean {

    /**
     * These first six fields match ClickOperatorBean's fields one for one, so a tile can be filled
     * straight from these getters.
     */
    private String providercode;
    private String providername;
    private String providericon;
    private String providersmscode;
    /**
     * Text rather than boolean, unlike the mandatory and fetch flags further down, so callers must
     * compare it as a string.
     */
    private String isenabled;
    private String providertype;
    /**
     * Rules for the number entry: a label, length bounds and a datatype. The bounds are ints that
     * read 0 when never set, so a 10-character entry checked against unset bounds sees a maximum
     * of 0; nothing here keeps min at or below max.
     */
    private String mnlabel;
    private int mnlengthmin;
    private int mnlengthmax;
    private String mndatatype;
    /**
     * Extra field 1 is described by five values: showfield1 as text, a label, a type, a datatype
     * and a boolean mandatory flag that reads false until set. Fields 2 to 10 repeat the same
     * five-value pattern.
     */
    private String showfield1;
    private String field1label;
    private String field1type;
    private String field1datatype;
    private boolean field1ismandatory;
    /**
     * Field 2 has getters like field 1; for fields 3 to 10 this class has setters only.
     */
    private String showfield2;
    private String field2label;
    private String field2type;
    private String field2datatype;
    private boolean field2ismandatory;
    private String showfield3;
    private String field3label;
    private String field3type;
    private String field3datatype;
    private boolean field3ismandatory;
    private String showfield4;
    private String field4label;
    private String field4type;
    private String field4datatype;
    private boolean field4ismandatory;
    private String showfield5;
    private String field5label;
    private String field5type;
    private String field5datatype;
    private boolean field5ismandatory;
    private String showfield6;
    private String field6label;
    private String field6type;
    private String field6datatype;
    private boolean field6ismandatory;
    private String showfield7;
    private String field7label;
    private String field7type;
    private String field7datatype;
    private boolean field7ismandatory;
    private String showfield8;
    private String field8label;
    private String field8type;
    private String field8datatype;
    private boolean field8ismandatory;
    private String showfield9;
    private String field9label;
    private String field9type;
    private String field9datatype;
    private boolean field9ismandatory;
    private String showfield10;
    private String field10label;
    private String field10type;
    private String field10datatype;
    private boolean field10ismandatory;
    /**
     * amtlabel, amttype and amtcontent are text; amtcontent is one String, so any structured
     * options inside it must be parsed by the caller.
     */
    private String amtlabel;
    private String amttype;
    private String amtcontent;
    /**
     * Ints that default to 0, unlike the text limits in EkoModel; with maxamt never set, a test
     * such as amount <= maxamt fails for every amount above 0.
     */
    private int minamt;
    private int maxamt;
    /**
     * isfixedprice and price are text and only stored; nothing here makes price depend on the
     * flag.
     */
    private String isfixedprice;
    private String price;
    private String note;
    /**
     * Reads false unless setEnablefetchbill(true) is called, so a record that never sets it offers
     * no bill fetch to a caller that checks it.
     */
    private boolean enablefetchbill;

    public String getProvidercode() {
        return providercode;
    }

    public String getProvidername() {
        return providername;
    }

    public String getProvidericon() {
        return providericon;
    }

    public String getProvidersmscode() {
        return providersmscode;
    }

    public String getIsenabled() {
        return isenabled;
    }

    public String getProvidertype() {
        return providertype;
    }

    public String getMnlabel() {
        return mnlabel;
    }

    /**
     * Returns 0 when the bound was never set.
     */
    public int getMnlengthmin() {
        return mnlengthmin;
    }

    /**
     * Returns 0 when never set, which is below any real entry length.
     */
    public int getMnlengthmax() {
        return mnlengthmax;
    }

    public String getMndatatype() {
        return mndatatype;
    }

    /**
     * Returned as text; turning it into a show or hide decision is up to the caller.
     */
    public String getShowfield1() {
        return showfield1;
    }

    public String getField1label() {
        return field1label;
    }

    public String getField1type() {
        return field1type;
    }

    public String getField1datatype() {
        return field1datatype;
    }

    /**
     * false until setField1ismandatory(true) is called.
     */
    public boolean isField1ismandatory() {
        return field1ismandatory;
    }

    public String getShowfield2() {
        return showfield2;
    }

    public String getField2label() {
        return field2label;
    }

    public String getField2type() {
        return field2type;
    }

    public String getField2datatype() {
        return field2datatype;
    }

    /**
     * false until setField2ismandatory(true) is called.
     */
    public boolean isField2ismandatory() {
        return field2ismandatory;
    }

    public String getAmtlabel() {
        return amtlabel;
    }

    /**
     * The raw text as stored; no parsing happens here.
     */
    public String getAmtcontent() {
        return amtcontent;
    }

    /**
     * 0 when never set.
     */
    public int getMinamt() {
        return minamt;
    }

    /**
     * 0 when never set; see the note on the field for what that does to an upper-bound test.
     */
    public int getMaxamt() {
        return maxamt;
    }

    public boolean isEnablefetchbill() {
        return enablefetchbill;
    }

    public void setProvidercode(String providercode) {
        this.providercode = providercode;
    }

    public void setProvidername(String providername) {
        this.providername = providername;
    }

    public void setProvidericon(String providericon) {
        this.providericon = providericon;
    }

    public void setProvidersmscode(String providersmscode) {
        this.providersmscode = providersmscode;
    }

    public void setIsenabled(String isenabled) {
        this.isenabled = isenabled;
    }

    public void setProvidertype(String providertype) {
        this.providertype = providertype;
    }

    public void setMnlabel(String mnlabel) {
        this.mnlabel = mnlabel;
    }

    /**
     * Stored as given; negative values or a value above the maximum are not rejected.
     */
    public void setMnlengthmin(int mnlengthmin) {
        this.mnlengthmin = mnlengthmin;
    }

    /**
     * Stored as given; a value below the minimum is not rejected.
     */
    public void setMnlengthmax(int mnlengthmax) {
        this.mnlengthmax = mnlengthmax;
    }

    public void setMndatatype(String mndatatype) {
        this.mndatatype = mndatatype;
    }

    /**
     * Takes text; fields 2 to 10 have the same kind of show setter.
     */
    public void setShowfield1(String showfield1) {
        this.showfield1 = showfield1;
    }

    public void setField1label(String field1label) {
        this.field1label = field1label;
    }

    public void setField1type(String field1type) {
        this.field1type = field1type;
    }

    public void setField1datatype(String field1datatype) {
        this.field1datatype = field1datatype;
    }

    /**
     * Overwrites the flag on each call; the last call wins.
     */
    public void setField1ismandatory(boolean field1ismandatory) {
        this.field1ismandatory = field1ismandatory;
    }

    public void setShowfield2(String showfield2) {
        this.showfield2 = showfield2;
    }

    public void setField2label(String field2label) {
        this.field2label = field2label;
    }

    public void setField2type(String field2type) {
        this.field2type = field2type;
    }

    public void setField2datatype(String field2datatype) {
        this.field2datatype = field2datatype;
    }

    public void setField2ismandatory(boolean field2ismandatory) {
        this.field2ismandatory = field2ismandatory;
    }

    public void setShowfield3(String showfield3) {
        this.showfield3 = showfield3;
    }

    public void setField3label(String field3label) {
        this.field3label = field3label;
    }

    public void setField3type(String field3type) {
        this.field3type = field3type;
    }

    public void setField3datatype(String field3datatype) {
        this.field3datatype = field3datatype;
    }

    public void setField3ismandatory(boolean field3ismandatory) {
        this.field3ismandatory = field3ismandatory;
    }

    public void setShowfield4(String showfield4) {
        this.showfield4 = showfield4;
    }

    public void setField4label(String field4label) {
        this.field4label = field4label;
    }

    public void setField4type(String field4type) {
        this.field4type = field4type;
    }

    public void setField4datatype(String field4datatype) {
        this.field4datatype = field4datatype;
    }

    public void setField4ismandatory(boolean field4ismandatory) {
        this.field4ismandatory = field4ismandatory;
    }

    public void setShowfield5(String showfield5) {
        this.showfield5 = showfield5;
    }

    public void setField5label(String field5label) {
        this.field5label = field5label;
    }

    public void setField5type(String field5type) {
        this.field5type = field5type;
    }

    public void setField5datatype(String field5datatype) {
        this.field5datatype = field5datatype;
    }

    public void setField5ismandatory(boolean field5ismandatory) {
        this.field5ismandatory = field5ismandatory;
    }

    public void setShowfield6(String showfield6) {
        this.showfield6 = showfield6;
    }

    public void setField6label(String field6label) {
        this.field6label = field6label;
    }

    public void setField6type(String field6type) {
        this.field6type = field6type;
    }

    public void setField6datatype(String field6datatype) {
        this.field6datatype = field6datatype;
    }

    public void setField6ismandatory(boolean field6ismandatory) {
        this.field6ismandatory = field6ismandatory;
    }

    public void setShowfield7(String showfield7) {
        this.showfield7 = showfield7;
    }

    public void setField7label(String field7label) {
        this.field7label = field7label;
    }

    public void setField7type(String field7type) {
        this.field7type = field7type;
    }

    public void setField7datatype(String field7datatype) {
        this.field7datatype = field7datatype;
    }

    public void setField7ismandatory(boolean field7ismandatory) {
        this.field7ismandatory = field7ismandatory;
    }

    public void setShowfield8(String showfield8) {
        this.showfield8 = showfield8;
    }

    public void setField8label(String field8label) {
        this.field8label = field8label;
    }

    public void setField8type(String field8type) {
        this.field8type = field8type;
    }

    public void setField8datatype(String field8datatype) {
        this.field8datatype = field8datatype;
    }

    public void setField8ismandatory(boolean field8ismandatory) {
        this.field8ismandatory = field8ismandatory;
    }

    /**
     * Like every show setter here, it stores the text unchanged; field 9 has no getters in this
     * class.
     */
    public void setShowfield9(String showfield9) {
        this.showfield9 = showfield9;
    }

    public void setField9label(String field9label) {
        this.field9label = field9label;
    }

    public void setField9type(String field9type) {
        this.field9type = field9type;
    }

    public void setField9datatype(String field9datatype) {
        this.field9datatype = field9datatype;
    }

    public void setField9ismandatory(boolean field9ismandatory) {
        this.field9ismandatory = field9ismandatory;
    }

    /**
     * Field 10 is the last extra field; like fields 3 to 9, it can be set but not read back here.
     */
    public void setShowfield10(String showfield10) {
        this.showfield10 = showfield10;
    }

    public void setField10label(String field10label) {
        this.field10label = field10label;
    }

    public void setField10type(String field10type) {
        this.field10type = field10type;
    }

    public void setField10datatype(String field10datatype) {
        this.field10datatype = field10datatype;
    }

    public void setField10ismandatory(boolean field10ismandatory) {
        this.field10ismandatory = field10ismandatory;
    }

    public void setAmtlabel(String amtlabel) {
        this.amtlabel = amtlabel;
    }

    public void setAmttype(String amttype) {
        this.amttype = amttype;
    }

    /**
     * Stores the whole text at once; any split into options happens outside this class.
     */
    public void setAmtcontent(String amtcontent) {
        this.amtcontent = amtcontent;
    }

    /**
     * Stored as given; nothing compares it with maxamt.
     */
    public void setMinamt(int minamt) {
        this.minamt = minamt;
    }

    /**
     * Stored as given; a value below minamt is accepted.
     */
    public void setMaxamt(int maxamt) {
        this.maxamt = maxamt;
    }

    /**
     * Takes text, not a boolean; it has no getter here.
     */
    public void setIsfixedprice(String isfixedprice) {
        this.isfixedprice = isfixedprice;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * The only setter in this class that sets the bill fetch flag; without a call the flag stays
     * false.
     */
    public void setEnablefetchbill(boolean enablefetchbill) {
        this.enablefetchbill = enablefetchbill;
    }
}
