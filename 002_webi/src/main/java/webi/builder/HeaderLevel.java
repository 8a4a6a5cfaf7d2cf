/*
 * Writes the single "H" header record of an invoice file: a fixed-width line of codes, invoice
 * number, dates, amounts and a patient flag, ending in CRLF. The constructor reads the supplier
 * code from the application properties once, while the key prefix is read again on each
 * writeHeader call. Tax, freight, other-charge, corporate-code, shipment-type and invoice-suffix
 * values start as zero or blank. They appear in the line only if the setters are called before
 * writeHeader.
 */
package webi.builder;

import com.mm2.common.dbclasses.OpenInvoiceItems;
import com.brirotro.logging.Logger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.math.BigDecimal;

import medimatrix.api.common.ApplicationProperties;

import org.apache.commons.lang3.StringUtils;

public class HeaderLevel {

    final private ApplicationProperties APP_PROPS;
    final private Logger logger;
    final private String supplierCode;
    private static final String RECORD_ID = "H";
    /**
     * Amount fields are written with toString, so they appear with whatever scale they were given;
     * the default prints "0.00".
     */
    private BigDecimal TOTAL_TAX = new BigDecimal("0.00");
    private BigDecimal FREIGHT = new BigDecimal("0.00");
    private BigDecimal FREIGHT_TAX = new BigDecimal("0.00");
    private BigDecimal OTHER_CHARGES = new BigDecimal("0.00");
    private BigDecimal OTHER_CHARGES_TAX = new BigDecimal("0.00");
    /**
     * An empty corporate code becomes three spaces in its column.
     */
    private String corpCode = "";
    private String PATIENT_FLAG = "Y";
    private String ORDER_CONTACT = " ";
    /**
     * Written without padding, so a shipment type longer than one character shifts every later
     * column.
     */
    private String SHIPMENT_TYPE = "I";
    private String INVOICE_APPEND = "";

    public HeaderLevel() {
        APP_PROPS = ApplicationProperties.getApplicationProperties();
        logger = APP_PROPS.getApplicationLogger();
        supplierCode = APP_PROPS.getProperty("app.dssi.supplier");

    }

    public void setShipmentType(String type) {
        SHIPMENT_TYPE = type;
    }

    public void setInvoiceAppend(String val) {
        INVOICE_APPEND = val;
    }

    public void setTotalTax(BigDecimal TOTAL_TAX) {
        this.TOTAL_TAX = TOTAL_TAX;
    }

    public void setFreight(BigDecimal FREIGHT) {
        this.FREIGHT = FREIGHT;
    }

    public void setFreightTax(BigDecimal FREIGHT_TAX) {
        this.FREIGHT_TAX = FREIGHT_TAX;
    }

    public void setOtherCharges(BigDecimal OTHER_CHARGES) {
        this.OTHER_CHARGES = OTHER_CHARGES;
    }

    public void setOtherChargesTax(BigDecimal OTHER_CHARGES_TAX) {
        this.OTHER_CHARGES_TAX = OTHER_CHARGES_TAX;
    }

    public void setCorporateCode(String cCode) {
        this.corpCode = cCode;
    }

    public void writeHeader(OpenInvoiceItems openInvoiceItem, BufferedWriter bw) throws IOException {
        try {
            logger.info("Start of Header level");

            String mmPrefix = APP_PROPS.getProperty("app.dssi.prefix");
            // The facility key joins the configured prefix to the invoiced entity's key, e.g.
            // prefix "MM" and entity 42 give "MM42", padded to 15.
            String keyHeader = mmPrefix + openInvoiceItem.getFkInvoicedEntity();

            String paddingCharacter = " ";
            bw.write(RECORD_ID);

            String supplierCodeF = StringUtils.rightPad(supplierCode, 5, paddingCharacter);
            bw.write(supplierCodeF);

            String providerCodeF = StringUtils.rightPad(corpCode, 3, paddingCharacter);
            bw.write(providerCodeF);

            String facilityCodeF = StringUtils.rightPad(keyHeader, 15, paddingCharacter);
            bw.write(facilityCodeF);

            // The invoice's own number fills three columns: purchase order, invoice number (with
            // INVOICE_APPEND after it) and original invoice number.
            String purchaseOrder = Long.toString(openInvoiceItem.getPkInvoiceNumber());
            String purchaseOrderf = StringUtils.rightPad(purchaseOrder, 15, paddingCharacter);

            bw.write(purchaseOrderf);
            bw.write(SHIPMENT_TYPE);
            // The invoice date fills the order, ship and invoice date columns alike, each as eight
            // digits in yyyyMMdd form.
            String orderDate = openInvoiceItem.getInvoiceDate().getDateTime("yyyyMMdd");
            bw.write(orderDate);

            String orderContactF = StringUtils.rightPad(ORDER_CONTACT, 15, paddingCharacter);
            bw.write(orderContactF);
            String invoiceNumber = Long.toString(openInvoiceItem.getPkInvoiceNumber());
            // With invoice 12345 and suffix "A" this column holds "12345A" followed by 14 spaces.
            String invoiceNumberF = StringUtils.rightPad(invoiceNumber + INVOICE_APPEND, 20, paddingCharacter);
            bw.write(invoiceNumberF);
            String shipDate = openInvoiceItem.getInvoiceDate().getDateTime("yyyyMMdd");
            bw.write(shipDate);

            String invoiceDate = openInvoiceItem.getInvoiceDate().getDateTime("yyyyMMdd");
            bw.write(invoiceDate);

            // setScale(2) with no rounding mode pads 100.5 to "100.50" but throws
            // ArithmeticException for a value such as 100.505, which the catch below does not
            // handle.
            String totalProductCost = String.valueOf(openInvoiceItem.getInvAmount().setScale(2));
            String totalProductCostF = StringUtils.leftPad(totalProductCost, 11, paddingCharacter);
            bw.write(totalProductCostF);
            String totaltaxF = String.valueOf(TOTAL_TAX);
            String totaltaxL = StringUtils.leftPad(totaltaxF, 11, paddingCharacter);
            bw.write(totaltaxL);
            String freightF = FREIGHT.toString();
            String freightL = StringUtils.leftPad(freightF, 11, paddingCharacter);
            bw.write(freightL);
            String freightTaxF = FREIGHT_TAX.toString();
            String freightTaxL = StringUtils.leftPad(freightTaxF, 11, paddingCharacter);
            bw.write(freightTaxL);
            String otherChargesF = OTHER_CHARGES.toString();
            String otherChargesL = StringUtils.leftPad(otherChargesF, 11, paddingCharacter);
            bw.write(otherChargesL);
            String otherChargesTaxF = OTHER_CHARGES_TAX.toString();
            String otherChargesTaxL = StringUtils.leftPad(otherChargesTaxF, 11, paddingCharacter);
            bw.write(otherChargesTaxL);
            String invoiceOriginalNumber = Long.toString(openInvoiceItem.getPkInvoiceNumber());
            String invoiceOriginalNumberL = StringUtils.rightPad(invoiceOriginalNumber, 20, paddingCharacter);
            bw.write(invoiceOriginalNumberL);
            // When no value overflows its width, the line is 186 characters before CRLF: 1 + 5 + 3
            // + 15 + 15 + 1 + 8 + 15 + 20 + 8 + 8 + six columns of 11 + 20 + 1.
            bw.write(PATIENT_FLAG);

            logger.info("header level is finished");
            bw.write("\r\n");

        } catch (IOException ex) {
            // Write failures are logged at info level and passed on to the caller.
            logger.info(ex.getMessage());
            throw ex;

        }

    }

}
