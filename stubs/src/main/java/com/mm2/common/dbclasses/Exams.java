/* Stand-in for the outside API gateway client: a record the gateway answers with. */
package com.mm2.common.dbclasses;

/** Filled by the gateway from the columns of the same names. */
public class Exams {

    private long pkExam;
    private long fkTechnician;
    private long fkReferringPhysician;
    private DBDate scheduleServiceDate;

    public long getPkExam() {
        return pkExam;
    }

    public long getFkTechnician() {
        return fkTechnician;
    }

    public long getFkReferringPhysician() {
        return fkReferringPhysician;
    }

    public DBDate getScheduleServiceDate() {
        return scheduleServiceDate;
    }
}
