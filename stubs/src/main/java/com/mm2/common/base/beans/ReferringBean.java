/* Stand-in for the outside API gateway client: a record the gateway answers with. */
package com.mm2.common.base.beans;

/** Filled by the gateway from the columns of the same names. */
public class ReferringBean {

    private String firstName;
    private String lastName;
    private String physicianID;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhysicianID() {
        return physicianID;
    }
}
