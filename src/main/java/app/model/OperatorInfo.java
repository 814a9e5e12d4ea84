/*
 * Each value has two accessor names over one field: operator and operatorName share operator, code
 * and operatorCode share code, simple and simpleValue share simple, and roffer and rofferValue
 * share roffer. Writing through either name changes what both read. id can be set but has no
 * getter, and roffer is read only through getRofferValue.
 */
package app.model;

/**
 * One plan operator from the stored MPLAN_OP list {operator, code, simple, roffer}.
 */
public class OperatorInfo {

    private String id;
    private String operator;
    private String code;
    private String simple;
    private String roffer;

    public String getOperator() {
        return operator;
    }

    public String getOperatorName() {
        return operator;
    }

    public String getCode() {
        return code;
    }

    public String getOperatorCode() {
        return code;
    }

    public String getSimple() {
        return simple;
    }

    public String getSimpleValue() {
        return simple;
    }

    public String getRofferValue() {
        return roffer;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     * Writes the same field as setOperator; whichever runs later wins.
     */
    public void setOperatorName(String operator) {
        this.operator = operator;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setOperatorCode(String code) {
        this.code = code;
    }

    public void setSimple(String simple) {
        this.simple = simple;
    }

    public void setSimpleValue(String simple) {
        this.simple = simple;
    }

    public void setRoffer(String roffer) {
        this.roffer = roffer;
    }

    public void setRofferValue(String roffer) {
        this.roffer = roffer;
    }
}
