/* Stand-in for the outside API gateway client: a date the gateway answers with. */
package com.mm2.common.dbclasses;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DBDate {

    private final Date date;

    public DBDate(Date date) {
        this.date = date;
    }

    /**
     * @param pattern   a SimpleDateFormat pattern
     * @return          this date in that pattern
     */
    public String getDateTime(String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    @Override
    public String toString() {
        return getDateTime("yyyy-MM-dd");
    }
}
