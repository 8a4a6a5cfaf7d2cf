/* Stand-in for the outside API gateway client: a record the gateway answers with. */
package com.mm2.common.base.beans;

/** Filled by the gateway from the columns of the same names. */
public class ProviderBean {

    private String name;
    private String contact;

    public String getName() {
        return name;
    }

    public String getContact() {
        return contact;
    }
}
