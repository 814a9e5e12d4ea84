/*
 * Carries a payment failure as an exception with a numeric code and a message. The named constants
 * give the known codes, and a shared Gson converts instances to and from JSON. toString prints the
 * code with the exception message.
 */
package in.ixreto.lib;

import com.google.gson.Gson;

public final class PgError extends Exception {
    /**
     * ERR_UNKNOWN is 99, apart from the sequential 1 to 3.
     */
    public static final int
            ERR_NET      = 1,
            ERR_DECLINED = 2,
            ERR_INVALID  = 3,
            ERR_UNKNOWN  = 99;

    public final int    code;
    public final String msg;

    public PgError(int code, String msg) {
        // Passing msg to super keeps getMessage equal to msg for instances built by this
        // constructor.
        super(msg);
        this.code = code;
        this.msg  = msg;
    }

    /* ---------- helpers ---------- */
    public static final Gson gson = new Gson();

    public String toJson() { return gson.toJson(this); }

    public static PgError fromJson(String json) {
        return gson.fromJson(json, PgError.class);
    }

    /* ---------- accessors ---------- */
    public int    getCode() { return code; }
    public String getMsg()  { return msg;  }

    @Override public String toString() {
        // For example, code 2 with message "declined" gives "PgError{2: declined}".
        return "PgError{" + code + ": " + getMessage() + '}';
    }
}
