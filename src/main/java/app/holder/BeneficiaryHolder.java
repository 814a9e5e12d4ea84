package app.holder;

import app.model.BankInfo;
import app.model.Beneficiary;
import app.model.GenericRecord;
import app.model.PaymentModeLimits;
import app.model.TransferPayload;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide iPay DMR state: the remitter's beneficiaries and limits, its transfer history, the
 * bank list, and the iPay DMR limits from getsettings. Handlers replace these before they call
 * back, and the screens read them afterwards.
 */
public abstract class BeneficiaryHolder {

    /**
     * Handlers assign new lists rather than editing these in place, so a reference held earlier
     * keeps the old contents. Each starts empty.
     */
    public static List<Beneficiary> beneficiaries = new ArrayList<>();
    public static List<TransferPayload> remitterLimits = new ArrayList<>();
    public static List<GenericRecord> transactions = new ArrayList<>();
    public static List<BankInfo> banks = new ArrayList<>();
    public static PaymentModeLimits limitInfo = new PaymentModeLimits();
}
