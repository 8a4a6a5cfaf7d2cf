/* Stand-in for the outside API gateway client: a record the gateway answers with. */
package com.mm2.common.dbclasses;

/** Filled by the gateway from the columns of the same names. */
public class Patients {

    private long pkPatient;
    private String lastName;
    private String firstName;
    private String middleName;

    public long getPkPatient() {
        return pkPatient;
    }

    public String getLastName() {
        return lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }
}
