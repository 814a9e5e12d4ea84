/*
 * Plain holder for one operator, filled through its setters; every field stays null until it is
 * set.
 */
package model;

/**
 * One DTH plan operator from the stored MPLAN_DTH_OP list {operator, code, custinfo, plan}.
 */
public class PlanInfo {

    /**
     * id can be set, but this class offers no getter for it.
     */
    private String id;
    private String operator;
    private String code;
    /**
     * custInfo and plan hold the list's custinfo and plan values as text.
     */
    private String custInfo;
    private String plan;

    public String getOperator() {
        return operator;
    }

    public String getCode() {
        return code;
    }

    public String getCustInfo() {
        return custInfo;
    }

    public String getPlan() {
        return plan;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setCustInfo(String custInfo) {
        this.custInfo = custInfo;
    }

    public void setPlan(String plan) {
        this.plan = plan;
    }
}
