package app.limits;

import app.spais.LimitDetails;

/**
 * Holds the SPaisa DMR limits parsed from getsettings for the whole process.
 */
public abstract class LimitHolder {

    /**
     * Starts as an empty LimitDetails, so reads before getsettings never see null.
     */
    public static LimitDetails spaisLimits = new LimitDetails();
}
