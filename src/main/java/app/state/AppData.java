package app.state;

import com.cytevik.model.EkoModel;
import com.cytevik.model.OTPBean;
import com.cytevik.model.ReportDmrBean;
import com.cytevik.model.ReportMainBean;

import app.remit.MoneyRemittance;
import bank.model.TransferLimit;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide shared state. Fragments build adapters straight over these lists, so a request
 * handler must change them in place and then call back, or the screen shows old data.
 */
public abstract class AppData {

    public static List listA = new ArrayList<>();
    public static List listB = new ArrayList<>();
    public static List listC = new ArrayList<>();
    public static List listD = new ArrayList<>();
    public static List listE = new ArrayList<>();

    public static List listF = new ArrayList<>();
    public static List listG = new ArrayList<>();
    public static List listH = new ArrayList<>();
    public static List listI = new ArrayList<>();
    public static List listJ = new ArrayList<>();
    public static List listK = new ArrayList<>();
    public static List listL = new ArrayList<>();
    public static List listM = new ArrayList<>();
    public static List listN = new ArrayList<>();
    public static List listO = new ArrayList<>();

    public static MoneyRemittance preferences = new MoneyRemittance();
    public static List listQ = new ArrayList<>();
    public static List listR = new ArrayList<>();
    public static List listS = new ArrayList<>();
    public static List listT = new ArrayList<>();
    public static List listU = new ArrayList<>();
    public static OTPBean otpBean = new OTPBean();
    public static List listW = new ArrayList<>();
    public static List listX = new ArrayList<>();
    public static List listY = new ArrayList<>();
    public static List listZ = new ArrayList<>();

    public static List listUpperA = new ArrayList<>();
    public static List listUpperB = new ArrayList<>();
    public static List listUpperC = new ArrayList<>();
    public static List listUpperD = new ArrayList<>();
    public static List listUpperE = new ArrayList<>();
    public static List listUpperF = new ArrayList<>();
    public static List listUpperG = new ArrayList<>();
    public static List listUpperH = new ArrayList<>();
    public static List listUpperI = new ArrayList<>();

    public static ReportMainBean reportMainBean = new ReportMainBean();
    public static ReportDmrBean reportDmrBean = new ReportDmrBean();


    public static List listUpperL = new ArrayList<>();
    public static List listUpperM = new ArrayList<>();
    public static List listUpperN = new ArrayList<>();
    public static List listUpperO = new ArrayList<>();
    public static List listUpperP = new ArrayList<>();
    public static List listUpperQ = new ArrayList<>();
    public static List listUpperR = new ArrayList<>();
    public static List listUpperS = new ArrayList<>();
    public static List listUpperT = new ArrayList<>();
    /**
     * Read directly by BeneficiaryFragment, both for the layout choice and as its adapter data.
     */
    public static List beneficiaryList = new ArrayList<>();
    /**
     * Read directly by TransactionFragment as its adapter data.
     */
    public static List transactionList = new ArrayList<>();
    public static EkoModel ekoModel = new EkoModel();
    public static List listUpperX = new ArrayList<>();
    public static TransferLimit settings = new TransferLimit();
    public static List listZ0 = new ArrayList<>();
    public static List listA0 = new ArrayList<>();
    public static List listB0 = new ArrayList<>();
    public static List listC0 = new ArrayList<>();
    public static List listD0 = new ArrayList<>();
    public static List listE0 = new ArrayList<>();

}
