/* Stand-in for the outside API gateway client: a record the gateway answers with. */
package com.mm2.common.dbclasses;

import java.math.BigDecimal;

/** Filled by the gateway from the columns of the same names. */
public class OpenInvoiceItems {

    private long pkInvoiceNumber;
    private long fkInvoicedEntity;
    private DBDate invoiceDate;
    private BigDecimal invAmount;

    public long getPkInvoiceNumber() {
        return pkInvoiceNumber;
    }

    public long getFkInvoicedEntity() {
        return fkInvoicedEntity;
    }

    public DBDate getInvoiceDate() {
        return invoiceDate;
    }

    public BigDecimal getInvAmount() {
        return invAmount;
    }

    public void setInvAmount(BigDecimal invAmount) {
        this.invAmount = invAmount;
    }
}
