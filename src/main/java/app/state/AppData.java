/*
 * Holds app-wide state as public static fields that request handlers fill and screens read, so
 * data passes between classes through shared references rather than method calls. Every field
 * starts as an empty ArrayList or a fresh model instance when the class loads. None is final, so a
 * field may be reassigned at any time, and code that kept an earlier reference keeps seeing the
 * earlier object. The class is abstract and has no methods, so it is used only through its static
 * members.
 */
package app.state;

import com.cytevik.model.BankListBean;
import com.cytevik.model.Commission;
import com.cytevik.model.EkoModel;
import com.cytevik.model.FieldEightContent;
import com.cytevik.model.FieldFiveContent;
import com.cytevik.model.FieldFourContent;
import com.cytevik.model.FieldNineContent;
import com.cytevik.model.FieldOneContent;
import com.cytevik.model.FieldSevenContent;
import com.cytevik.model.FieldSixContent;
import com.cytevik.model.FieldTenContent;
import com.cytevik.model.FieldThreeContent;
import com.cytevik.model.FieldTwoContent;
import com.cytevik.model.GetOperatorBean;
import com.cytevik.model.OTPBean;
import com.cytevik.model.PackageBean;
import com.cytevik.model.ProviderTypes;
import com.cytevik.model.ReportDmrBean;
import com.cytevik.model.ReportMainBean;
import com.cytevik.model.RoleTypeBean;
import com.cytevik.model.ViewBillBean;

import app.model.BeneficiaryBean;
import app.model.EkoLimit;
import app.remit.MoneyRemittance;
import bank.model.TransferLimit;

import java.util.ArrayList;
import java.util.List;

public abstract class AppData {

    /**
     * Raw, untyped lists: nothing here fixes their element type, so each reader must cast items to
     * whatever the filling code stored.
     */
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

    /**
     * One MoneyRemittance created at class load; a change made through this field is seen by every
     * other reader of it.
     */
    public static MoneyRemittance preferences = new MoneyRemittance();
    public static List listQ = new ArrayList<>();
    public static List listR = new ArrayList<>();
    public static List listS = new ArrayList<>();
    public static List listT = new ArrayList<>();
    public static List listU = new ArrayList<>();
    /**
     * One OTPBean, likewise created once at class load and shared by every reader.
     */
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

    /**
     * Single report bean instances shared in the same way as the lists; they start as whatever
     * their no-argument constructors produce.
     */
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
     * Read by BeneficiaryFragment, where its size at view creation picks between the list layout
     * and the empty layout. It is also handed to every BeneficiaryAdapter that fragment builds.
     */
    public static List<BeneficiaryBean> beneficiaryList = new ArrayList<>();
    /**
     * Read by TransactionFragment, which passes it to a new TransactionListAdapter2 both at view
     * creation and after each result, so a reassigned list is picked up.
     */
    public static List transactionList = new ArrayList<>();
    /**
     * One shared EkoModel, created at class load.
     */
    public static EkoModel ekoModel = new EkoModel();
    public static List listUpperX = new ArrayList<>();
    /**
     * One shared TransferLimit under the name settings, created at class load.
     */
    public static TransferLimit settings = new TransferLimit();
    public static List listZ0 = new ArrayList<>();
    public static List listA0 = new ArrayList<>();
    public static List listB0 = new ArrayList<>();
    public static List listC0 = new ArrayList<>();
    public static List listD0 = new ArrayList<>();
    public static List listE0 = new ArrayList<>();

    /**
     * Named shared lists. The request handlers replace them with the parsed rows, and the screens
     * and adapters read them afterwards.
     */
    public static List<GetOperatorBean> operators = new ArrayList<>();
    /**
     * Ten typed lists, one for each type from FieldOneContent to FieldTenContent, each starting
     * empty.
     */
    public static List<FieldOneContent> fieldOneContents = new ArrayList<>();
    public static List<FieldTwoContent> fieldTwoContents = new ArrayList<>();
    public static List<FieldThreeContent> fieldThreeContents = new ArrayList<>();
    public static List<FieldFourContent> fieldFourContents = new ArrayList<>();
    public static List<FieldFiveContent> fieldFiveContents = new ArrayList<>();
    public static List<FieldSixContent> fieldSixContents = new ArrayList<>();
    public static List<FieldSevenContent> fieldSevenContents = new ArrayList<>();
    public static List<FieldEightContent> fieldEightContents = new ArrayList<>();
    public static List<FieldNineContent> fieldNineContents = new ArrayList<>();
    public static List<FieldTenContent> fieldTenContents = new ArrayList<>();
    /**
     * Typed lists give readers their element type without casting; the raw lists among them still
     * need casts.
     */
    public static List<ProviderTypes> providerTypes = new ArrayList<>();
    public static List noticeList = new ArrayList<>();
    public static List<BankListBean> bankList = new ArrayList<>();
    public static List<ViewBillBean> billList = new ArrayList<>();
    public static List addInfoList = new ArrayList<>();
    public static List<Commission> commissionList = new ArrayList<>();
    public static List cachedList = new ArrayList<>();
    public static List<PackageBean> packageList = new ArrayList<>();
    public static List userList = new ArrayList<>();
    public static List<RoleTypeBean> roleTypeList = new ArrayList<>();
    public static List amountList = new ArrayList<>();
    public static List paymentList = new ArrayList<>();
    public static List paymentModeList = new ArrayList<>();
    public static List fundTransferList = new ArrayList<>();
    public static List fundReceivedList = new ArrayList<>();
    public static List historyList = new ArrayList<>();
    public static List bannerList = new ArrayList<>();
    public static List notificationList = new ArrayList<>();
    public static List downLineList = new ArrayList<>();
    public static List downLineUserList = new ArrayList<>();
    public static List requestList = new ArrayList<>();
    public static List requestsList = new ArrayList<>();
    public static List settlementList = new ArrayList<>();
    public static List transferHistoryList = new ArrayList<>();
    /**
     * Typed list of EkoLimit rows, empty until something fills it.
     */
    public static List<EkoLimit> limitList = new ArrayList<>();

}
