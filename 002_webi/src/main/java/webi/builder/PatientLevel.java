package webi.builder;

import com.mm2.common.base.beans.ClaimBean;
import com.mm2.common.base.beans.ReferringBean;
import com.mm2.common.dbclasses.ClaimsDetail;
import com.mm2.common.dbclasses.Exams;
import com.mm2.common.dbclasses.Patients;
import com.brirotro.logging.Logger;

import java.io.BufferedWriter;
import java.io.IOException;

import medimatrix.api.common.ApplicationProperties;

import org.apache.commons.lang3.StringUtils;

/**
 * Writes the "P" record for one claim detail. Blank constants fill the fields that are not sent.
 * Without overflow, a line is 483 characters plus CRLF.
 */
public class PatientLevel {


    final private ApplicationProperties APP_PROPS = ApplicationProperties.getApplicationProperties();
    final private Logger logger = APP_PROPS.getApplicationLogger();

    private static final String RECORD_ID = "P";
    private static final String SSN = " ";
    private static final String DOB = " ";
    private static final String GENDER = " ";
    private static final String ROOM_N = " ";
    private static final String SUPPLIER_PN = " ";
    private static final String PROVIDER_PN = " ";
    private static final String PAYER_SOURCE = " ";
    private static final String PHY_NUMBER = " ";
    private static final String PRODUCT_SERIAL_N = " ";
    private static final String AUXILIARY_CODE = " ";


    //Paitent_Level

    public void writePatientlevel(ClaimsDetail claimDetail,ClaimBean claims, Patients patient,  Exams exam,ReferringBean refer , BufferedWriter bw) throws IOException {
        try {
            logger.info("Start of Patient level ");


            String paddingCharacter = " ";
            bw.write(RECORD_ID);
            //Service START DATE
            String serviceStartD = exam.getScheduleServiceDate().getDateTime("yyyyMMdd");
            String serviceStartDate = StringUtils.rightPad(serviceStartD, 8, paddingCharacter);
            bw.write(serviceStartDate);
            //Service END DATE
            String serviceEndD = exam.getScheduleServiceDate().getDateTime("yyyyMMdd");
            String serviceEndDate = StringUtils.rightPad(serviceEndD, 8, paddingCharacter);
            bw.write(serviceEndDate);

            //Patient Last Name
            String lastName = patient.getLastName();

            // Each value is cut to its column's width, so a long name can't shift later columns. A
            // null name stays null, and bw.write then throws NullPointerException. That exception
            // is not caught, leaving a partial line.
            String lastNameF = StringUtils.rightPad(StringUtils.left(lastName, 40), 40, paddingCharacter);
            bw.write(lastNameF);

            //Patient First Name
            String firstName = patient.getFirstName();
            String firstNameF = StringUtils.rightPad(StringUtils.left(firstName, 30), 30, paddingCharacter);
            bw.write(firstNameF);

            //Patient Middle Name
            String middleName = patient.getMiddleName();
            String middleNameF = StringUtils.rightPad(StringUtils.left(middleName, 30), 30, paddingCharacter);
            bw.write(middleNameF);

            //Patient SSN
            String ssNumber = StringUtils.rightPad(SSN, 9, paddingCharacter);
            bw.write(ssNumber);

            //Patient Date of Birth
            String dateOfBirth = StringUtils.rightPad(DOB, 8, paddingCharacter);
            bw.write(dateOfBirth);

            //Patient GENDER
            String genderP = StringUtils.rightPad(GENDER, 1, paddingCharacter);
            bw.write(genderP);

            //Patient ROOM NO
            String roomNumber = StringUtils.rightPad(ROOM_N, 10, paddingCharacter);
            bw.write(roomNumber);

            //Supplier Patient Account Number
            String supplierPaccN = StringUtils.rightPad(SUPPLIER_PN, 30, paddingCharacter);
            bw.write(supplierPaccN);

            //Provider Patient Account Number
            String providerPaccN = StringUtils.rightPad(PROVIDER_PN, 30, paddingCharacter);
            bw.write(providerPaccN);

            //Claim Number
            String claim = String.valueOf(claimDetail.getFkClaim());

            String claimN = StringUtils.rightPad(claim, 30, paddingCharacter);
            bw.write(claimN);


            //Payer Source
            String insPlanP = StringUtils.rightPad(PAYER_SOURCE, 40, paddingCharacter);
            bw.write(insPlanP);
            //Primary Provider
            String docLastName = refer.getLastName();
            String docLastNameP = StringUtils.rightPad(StringUtils.left(docLastName, 40), 40, paddingCharacter);
            bw.write(docLastNameP);

            //Primary Provider First Name
            String docFirstName = refer.getFirstName();
            String docFirstNameP = StringUtils.rightPad(StringUtils.left(docFirstName, 30), 30, paddingCharacter);
            bw.write(docFirstNameP);

            //Physician Number/NPI
            String phyNumberNpi = StringUtils.rightPad(PHY_NUMBER, 40, paddingCharacter);
            bw.write(phyNumberNpi);

            //Product Serial Number
            String productSn = StringUtils.rightPad(PRODUCT_SERIAL_N, 48, paddingCharacter);
            bw.write(productSn);

            //Reason Code for Order
            String reasonCode = claims.getDiagCode1();
            String reasonCodeOrder = StringUtils.rightPad(StringUtils.left(reasonCode, 10), 10, paddingCharacter);
            bw.write(reasonCodeOrder);

            //Auxiliary Order Code
            String auxCode = StringUtils.rightPad(AUXILIARY_CODE, 40, paddingCharacter);
            bw.write(auxCode);
            bw.write("\r\n");

            logger.info("Patient level is finished");

        } catch (IOException e) {
            // IO failures are logged and passed on; the line may already be partly written.
            logger.severe("Failed to write patient infomation " + e.getMessage());
            throw e;

        }
    }

}
