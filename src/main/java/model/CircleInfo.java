package model;

/**
 * One telecom circle from the stored MPLAN_CIRCLE list {title, code}.
 */
public class CircleInfo {

    private String id;
    private String title;
    private String code;

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    /**
     * id is stored but has no getter.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
