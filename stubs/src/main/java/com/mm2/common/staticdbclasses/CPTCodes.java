/* Stand-in for the outside API gateway client: a record the gateway answers with. */
package com.mm2.common.staticdbclasses;

/** Filled by the gateway from the columns of the same names. */
public class CPTCodes {

    private String pkCPTCode;
    private String description;

    public String getPkCPTCode() {
        return pkCPTCode;
    }

    public String getDescription() {
        return description;
    }
}
