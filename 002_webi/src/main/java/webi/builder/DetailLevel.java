/*
 * Writes one fixed-width "D" detail record, ending in CRLF, for a claim detail line to a writer
 * the caller opens and closes. It returns the line's net amount so the caller can total the lines.
 * The unit price comes from getUnitCharge. The tax and tax-percent columns come from fields that
 * default to zero and, once set, stay set for later calls on the same instance.
 */
package webi.builder;

import com.mm2.common.dbclasses.ClaimsDetail;
import com.mm2.common.staticdbclasses.CPTCodes;
import com.brirotro.logging.Logger;

import java.io.BufferedWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

import medimatrix.api.common.ApplicationProperties;

import org.apache.commons.lang3.StringUtils;

public class DetailLevel{
    
    private static final String RECORD_ID = "D";
    private static final String CUSTOMER_ITEM = " ";
    private static final String UNIT_OF_MEASURE = "EA";
    /**
     * Written with toString, so the scale given is the scale printed; the default shows as "0.00".
     */
    private BigDecimal DETAIL_TAX = new BigDecimal("0.00");
    private BigDecimal TAX_PERCENT = new BigDecimal("0.0000");
    private static final String MANUFACTURE_CODE = " ";
    private static final String MANUFACTURE_ITEM = " ";
    private static final String GL_ACCOUNT = " ";
      
    final private ApplicationProperties APP_PROPS = ApplicationProperties.getApplicationProperties();
    final private Logger logger = APP_PROPS.getApplicationLogger();
    
    public void setTaxPercent(BigDecimal TAX_PERCENT) {
        this.TAX_PERCENT = TAX_PERCENT;
    }

     public void setDetailTax(BigDecimal DETAIL_TAX) {
        this.DETAIL_TAX = DETAIL_TAX;
    }
     
    
    /**
     * Returns unit charge times quantity; a write failure is passed on to the caller. leftPad
     * and rightPad never truncate, so a longer value shifts every later column.
     */
    public  BigDecimal writeDetail(ClaimsDetail claimsDetail, CPTCodes cpt, BufferedWriter bw) throws IOException {
        BigDecimal amt = new BigDecimal(0.0);
        try {

            logger.info("Start of Detail level");

            String paddingCharacter = " ";
            // Record Id

            bw.write(RECORD_ID);

            //Customer Item

            String customerItemNo = StringUtils.rightPad(CUSTOMER_ITEM, 13, paddingCharacter);           
            bw.write(customerItemNo);

            // Supplier Item

            String supplierItem;

            if (claimsDetail.getProcedureCode() != null) {
                supplierItem = claimsDetail.getProcedureCode();
            } else {
                supplierItem = CUSTOMER_ITEM;
            }
            // Codes over 29 characters are cut to 29 and padded to 30, so this column stays 30
            // wide; a null code becomes a blank column.
            String supplierItemNum = StringUtils.substring(supplierItem, 0, 29); 
            String supplierItemN = StringUtils.rightPad(supplierItemNum, 30, paddingCharacter);
            bw.write(supplierItemN);

            // Quantity

            BigDecimal bdquantity = new BigDecimal(claimsDetail.getUnitQuantity());
            // A quantity of 3 prints as "3.0000", left-padded to 11. A value needing more than
            // four decimals makes setScale throw ArithmeticException, which is not caught here.
            String strquantity = String.valueOf(bdquantity.setScale(4));
            String quantityI = StringUtils.leftPad(strquantity, 11, paddingCharacter);
            bw.write(quantityI);

            // Unit of Measure

            String unitOfMeasureV = StringUtils.rightPad(UNIT_OF_MEASURE, 2, paddingCharacter);
            bw.write(unitOfMeasureV);

            // Unit Cost

           
            BigDecimal unitCharge = getUnitCharge(claimsDetail);
            
            // The total uses the rounded unit charge: a net 100.00 over 3 units gives 33.333 each,
            // so amt is 99.999.
            amt = unitCharge.multiply(bdquantity);

            // Raising the scale from 3 to 4 only appends a zero, e.g. "33.3330".
            String unitCost = String.valueOf(unitCharge.setScale(4));

            String unitCostI = StringUtils.leftPad(unitCost, 11, paddingCharacter);
            bw.write(unitCostI);

            // Detail Tax

            String detailTaxI = DETAIL_TAX.toString();
            String detailTaxF = StringUtils.leftPad(detailTaxI, 11, paddingCharacter);
            bw.write(detailTaxF);

            // Tax Percent
            String taxPercentI = TAX_PERCENT.toString();
            String taxPercentF = StringUtils.leftPad(taxPercentI, 11, paddingCharacter);
            bw.write(taxPercentF);

            // Deascription

            String description;

            if (cpt.getDescription() != null) {
                description = cpt.getDescription();

            } else {
                description = " ";
            }

            // Cut to 79 and padded to 80, as with the supplier item; a null description becomes a
            // blank column.
            String descriptionS = StringUtils.substring(description, 0, 79); 
            String descriptionF = StringUtils.rightPad(descriptionS, 80, paddingCharacter);
            bw.write(descriptionF);

            // Manufacture Code
            String manufactureCodeF = StringUtils.rightPad(MANUFACTURE_CODE, 5, paddingCharacter);
            bw.write(manufactureCodeF);

            // Manufacture Item
            String manufactureItemF = StringUtils.rightPad(MANUFACTURE_ITEM, 30, paddingCharacter);
            bw.write(manufactureItemF);

            // GL Account
            String glAccountF = StringUtils.rightPad(GL_ACCOUNT, 20, paddingCharacter);
            bw.write(glAccountF);
            // When nothing overflows, the record is 225 characters before CRLF: 1 + 13 + 30 + 11 +
            // 2 + 11 + 11 + 11 + 80 + 5 + 30 + 20.
            bw.write("\r\n");
            logger.info("Detail  level is finished");

        } catch (IOException ex) {
            logger.severe("Failed to write detail level infomation " + ex.getMessage());
            throw ex;
        }
        return amt;
    }

     /**
      * Divides the net charge, item charge less discount amount, by the quantity, rounding half up
      * to three decimals: 10.00 over 6 gives 1.667.
      */
     private  BigDecimal getUnitCharge(ClaimsDetail claimsDetail) {
        BigDecimal unitCharge = new BigDecimal(0.0);
        try {

            BigDecimal bdquantity = new BigDecimal(claimsDetail.getUnitQuantity());

            BigDecimal charge = claimsDetail.getItemCharge().subtract(claimsDetail.getPpsItemDiscountAmt());

            unitCharge = charge.divide(bdquantity, 3, RoundingMode.HALF_UP);

        } catch (ArithmeticException e) {
            logger.severe("Failed to calcualte unit cost " + e.getMessage());
        }

        return unitCharge;

    }
    
}
