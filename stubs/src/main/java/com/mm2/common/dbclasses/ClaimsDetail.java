/* Stand-in for the outside API gateway client: a record the gateway answers with. */
package com.mm2.common.dbclasses;

import java.math.BigDecimal;

/** Filled by the gateway from the columns of the same names. */
public class ClaimsDetail {

    private long pkClaimDetail;
    private long fkClaim;
    private String procedureCode;
    private String claimType;
    private int unitQuantity;
    private BigDecimal itemCharge;
    private BigDecimal ppsItemDiscountAmt;

    public long getPkClaimDetail() {
        return pkClaimDetail;
    }

    public long getFkClaim() {
        return fkClaim;
    }

    public String getProcedureCode() {
        return procedureCode;
    }

    public String getClaimType() {
        return claimType;
    }

    public int getUnitQuantity() {
        return unitQuantity;
    }

    public BigDecimal getItemCharge() {
        return itemCharge;
    }

    public BigDecimal getPpsItemDiscountAmt() {
        return ppsItemDiscountAmt;
    }
}
