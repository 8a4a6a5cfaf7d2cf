/*
 * Fetches invoice, claim, claim detail, patient, exam, referring physician and procedure code data
 * through the API connection. It also names and opens the output file that the record writers
 * fill. Each fetch builds name-value pairs whose msg_id selects the API message, sends them
 * through the shared controller, casts the response data to the expected type and logs a few of
 * its fields. Because the logging reads fields of the result, a null result or list makes the call
 * fail with NullPointerException, and data of another type fails with ClassCastException. The
 * private constructor keeps the class static-only.
 */
package webi.builder;

import com.mm2.common.base.beans.ClaimBean;
import com.mm2.common.base.beans.ProviderBean;
import com.mm2.common.base.beans.ReferringBean;
import com.mm2.common.dbclasses.ClaimsDetail;
import com.mm2.common.dbclasses.Exams;
import com.mm2.common.dbclasses.OpenInvoiceItems;
import com.mm2.common.dbclasses.Patients;
import com.mm2.common.staticdbclasses.CPTCodes;
import com.brirotro.util.GeneralUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import medimatrix.api.common.ApplicationProperties;
import medimatrix.api.webgateway.APIException;
import medimatrix.api.webgateway.APIResponse;
import medimatrix.api.webgateway.NameValuePairs;
import medimatrix.api.webgateway.RestfulController;

import webi.Defines;

public final class InvoiceHelper {

    private InvoiceHelper() {
    }

    /**
     * Both fields are set once, when the class is first used, so the API connection must already
     * be stored under Defines.API_CONNECTION by then; replacing it later does not reach these
     * methods.
     */
    static public final ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
    static public final RestfulController controller = (RestfulController) appProps.get(Defines.API_CONNECTION);

    /**
     * A null result fails in the log line with NullPointerException.
     */
    public static OpenInvoiceItems buildHeader(long invN) throws APIException, IOException {

        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_invoice_num");
        np.addPair("pkInvoiceNumber", String.valueOf(invN));
        APIResponse response = controller.executeAPI(np);
        OpenInvoiceItems openInvoiceItem = (OpenInvoiceItems) response.getData();
        appProps.getApplicationLogger().info("Invoice info: " + openInvoiceItem.getInvoiceDate() + " " + openInvoiceItem.getInvAmount() + " ");
        return openInvoiceItem;
    }

    /**
     * Returns nothing: the provider data is only fetched and logged.
     */
    public static void getProviderInfo() throws APIException, IOException {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_provider");
        APIResponse response = controller.executeAPI(np);
        ProviderBean pb = (ProviderBean) response.getData();
        appProps.getApplicationLogger().info("Provider info: " + pb.getName() + " " + pb.getContact() + " ");


    }

    public static List getClaim(long invN) throws APIException, IOException {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_claim_inv_num");
        np.addPair("invNumber", String.valueOf(invN));
        APIResponse response = controller.executeAPI(np);
        // The raw List is cast without checking its elements. Each element is cast to ClaimBean
        // only as the loop reaches it, so a wrong element type fails there.
        List<ClaimBean> claimBean = (List) response.getData();

        for (ClaimBean cb : claimBean) {
            appProps.getApplicationLogger().info("Claim info: " + cb.getPkPatient() + " " + cb.getClaimAmount() + " ");
        }
        return claimBean;
    }

    public static Patients getPatient(long pkPatientN) throws APIException, IOException {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_patient_id");
        np.addPair("pkPatient", String.valueOf(pkPatientN));
        APIResponse response = controller.executeAPI(np);
        Patients patient = (Patients) response.getData();
        appProps.getApplicationLogger().info("Patient info: " + patient.getPkPatient() + " " + patient.getLastName() + " " + patient.getFirstName());
        return patient;

    }

    public static Exams getExam(long pkExamN) throws APIException, IOException {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_exam_id");
        np.addPair("pkExam", String.valueOf(pkExamN));
        APIResponse response = controller.executeAPI(np);
        Exams exam = (Exams) response.getData();
        appProps.getApplicationLogger().info("Exam info: " + exam.getPkExam() + " " + exam.getFkTechnician());
        return exam;

    }

    public static ReferringBean getReferringInfo(long pkRefeId) throws APIException, IOException {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_referring_id");
        np.addPair("pkReferringPhysician", String.valueOf(pkRefeId));
        APIResponse response = controller.executeAPI(np);
        ReferringBean refer = (ReferringBean) response.getData();
        appProps.getApplicationLogger().info("ReferringPhysician info: " + refer.getFirstName() + " " + refer.getPhysicianID());
        return refer;

    }

    public static CPTCodes getCptCode(String pkCPTCode, String claimType) throws APIException, IOException {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_cpt_code");
        np.addPair("procedureCode", pkCPTCode);
        np.addPair("claimType", claimType);
        APIResponse response = controller.executeAPI(np);
        CPTCodes cptCodes = (CPTCodes) response.getData();

        appProps.getApplicationLogger().info("Codes info: " + cptCodes.getDescription() + " " + cptCodes.getPkCPTCode());
        return cptCodes;

    }

    public static List getClaimsDetail(long pkClaimN) throws APIException, IOException {
        NameValuePairs np = new NameValuePairs();
        np.addPair("msg_id", "api_claim_detail");
        np.addPair("pkClaim", String.valueOf(pkClaimN));
        APIResponse response = controller.executeAPI(np);
        // Same unchecked cast as in getClaim; the ClaimsDetail elements are checked one by one in
        // the logging loop.
        List<ClaimsDetail> list = (List) response.getData();

        for (ClaimsDetail detail : list) {
            appProps.getApplicationLogger().info("ClaimsDetail info: " + detail.getFkClaim() + " " + detail.getItemCharge() + " " + detail.getPkClaimDetail());
        }
        return list;

    }

    /**
     * Builds file code + version + "_" + yyyyMMdd + "_" + HHmmss + "_" + supplier + "_" + customer
     * + "_" + invoice number + ".txt", then normalizes it as a path; a null property value is
     * appended as the text "null".
     */
    public static String createOutputFileName(long invoiceNumber, String customerCode) throws IOException {

        String version = appProps.getProperty("app.setting.dssi.version");

        String filecode = appProps.getProperty("app.dssi.file.type.code");

        String supplierCode = appProps.getProperty("app.dssi.supplier");

        // Date and time both come from this one Date, so they describe the same instant even
        // across midnight.
        Date date = new Date();
        StringBuilder fName = new StringBuilder();
        fName.append(filecode);
        fName.append(version);
        fName.append("_");

        // date
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
        fName.append(dateFormat.format(date));
        fName.append("_");

        // time
        dateFormat = new SimpleDateFormat("HHmmss");
        fName.append(dateFormat.format(date));
        fName.append("_");

        //supplier code, customer code, invoice number
        fName.append(supplierCode);
        fName.append("_");
        fName.append(customerCode);
        fName.append("_");
        fName.append(invoiceNumber);
        fName.append(".txt");
        return GeneralUtils.normalizePath(fName.toString());

    }

    /**
     * Deletes any file already at that path, then opens a new writer on it; the caller owns the
     * writer and must close it to flush the records.
     */
    public static BufferedWriter createOutputFile(String filename) throws IOException {

        File file = new File(filename);

        if (file.exists()) {
            // If delete returns false, FileWriter still truncates an existing file when it opens
            // it.
            file.delete();
        }

        BufferedWriter bw = null;

        try {
            // FileWriter encodes with the platform default charset.
            bw = new BufferedWriter(new FileWriter(file));

        } catch (IOException e) {
            appProps.getApplicationLogger().severe("Failed to open buffered writer " + e.getMessage());
            throw e;
        }
        return bw;

    }
}
