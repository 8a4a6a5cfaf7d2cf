/* Stand-in for the outside API gateway client: a record the gateway answers with. */
package com.mm2.common.base.beans;

import java.math.BigDecimal;

/** Filled by the gateway from the columns of the same names. */
public class ClaimBean {

    private long pkClaim;
    private long pkPatient;
    private long fkExam;
    private BigDecimal claimAmount;
    private String diagCode1;

    public long getPkClaim() {
        return pkClaim;
    }

    public long getPkPatient() {
        return pkPatient;
    }

    public long getFkExam() {
        return fkExam;
    }

    public BigDecimal getClaimAmount() {
        return claimAmount;
    }

    public String getDiagCode1() {
        return diagCode1;
    }
}
