/*
 * Stand-in for the outside API gateway: the client's controller together with the gateway behind
 * it. Requests are answered from the H2 database at the URL given to init, created from the
 * script gateway.sql.
 */
package medimatrix.api.webgateway;

import com.mm2.common.base.beans.ClaimBean;
import com.mm2.common.base.beans.FacilityBean;
import com.mm2.common.base.beans.ProviderBean;
import com.mm2.common.base.beans.ReferringBean;
import com.mm2.common.dbclasses.ClaimsDetail;
import com.mm2.common.dbclasses.DBDate;
import com.mm2.common.dbclasses.Exams;
import com.mm2.common.dbclasses.OpenInvoiceItems;
import com.mm2.common.dbclasses.Patients;
import com.mm2.common.staticdbclasses.CPTCodes;
import com.transfer.mmapi.MMApiResponseBean;

import java.io.IOException;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class RestfulController {

    private String url;

    private String loggedInUser;

    /** Reads one result row. */
    private interface Row {
        Object read(ResultSet rs) throws SQLException, ReflectiveOperationException;
    }

    /**
     * Connects to the gateway and creates its data where missing.
     * @param url           the JDBC URL of the gateway's database
     * @param objectType    the answer format; this gateway always answers with Java objects
     */
    public void init(String url, String objectType) {
        this.url = url;
        try (Connection c = connect(); Statement s = c.createStatement()) {
            s.execute("RUNSCRIPT FROM 'classpath:/gateway.sql'");
        } catch (SQLException | IOException e) {
            throw new IllegalStateException("Cannot initialize the gateway at " + url + ": " + e.getMessage(), e);
        }
    }

    /**
     * Answers one request, chosen by its msg_id.
     * @param np    the request parameters
     * @return      the answer
     * @throws APIException for an unknown msg_id, refused credentials or a key that finds no record
     * @throws IOException  when the gateway can't be reached
     */
    public synchronized APIResponse executeAPI(NameValuePairs np) throws APIException, IOException {
        String msgId = String.valueOf(np.getValue("msg_id"));
        switch (msgId) {
            case "api_login":
                List<Object> users = query("SELECT userName FROM users WHERE userName = ? AND password = ? AND pin = ?",
                    rs -> rs.getString(1), np, "user", "password", "pin");
                if (users.isEmpty()) {
                    throw new APIException("Invalid user, password or pin");
                }
                loggedInUser = (String) users.get(0);
                return new APIResponse(new MMApiResponseBean("User " + loggedInUser + " logged in"));
            case "api_logout":
                String message = loggedInUser == null ? "No user was logged in" : "User " + loggedInUser + " logged out";
                loggedInUser = null;
                return new APIResponse(new MMApiResponseBean(message));
            case "api_ping":
                Object count = one("SELECT COUNT(*) FROM open_invoice_items", rs -> rs.getLong(1), np);
                return new APIResponse(new MMApiResponseBean("Gateway up with " + count + " open invoices"));
            case "api_invoice_num":
                return record(OpenInvoiceItems.class, "open_invoice_items WHERE pkInvoiceNumber = ?", np, "pkInvoiceNumber");
            case "api_facility_id":
                return record(FacilityBean.class, "facility WHERE pkFacility = ?", np, "pkFacility");
            case "api_provider":
                return record(ProviderBean.class, "provider ORDER BY pkProvider", np);
            case "api_claim_inv_num":
                return new APIResponse(query("SELECT * FROM claims WHERE invNumber = ? ORDER BY pkClaim",
                    rs -> toBean(rs, ClaimBean.class), np, "invNumber"));
            case "api_claim_detail":
                return new APIResponse(query("SELECT * FROM claims_detail WHERE fkClaim = ? ORDER BY pkClaimDetail",
                    rs -> toBean(rs, ClaimsDetail.class), np, "pkClaim"));
            case "api_patient_id":
                return record(Patients.class, "patients WHERE pkPatient = ?", np, "pkPatient");
            case "api_exam_id":
                return record(Exams.class, "exams WHERE pkExam = ?", np, "pkExam");
            case "api_referring_id":
                return record(ReferringBean.class, "referring WHERE pkReferringPhysician = ?", np, "pkReferringPhysician");
            case "api_cpt_code":
                return record(CPTCodes.class, "cpt_codes WHERE pkCPTCode = ? AND claimType = ?", np, "procedureCode", "claimType");
            default:
                throw new APIException("Unknown msg_id " + msgId);
        }
    }

    private Connection connect() throws IOException {
        try {
            return DriverManager.getConnection(url);
        } catch (SQLException e) {
            throw new IOException("Cannot reach the gateway at " + url + ": " + e.getMessage(), e);
        }
    }

    private APIResponse record(Class<?> type, String from, NameValuePairs np, String... keys)
            throws APIException, IOException {
        return new APIResponse(one("SELECT * FROM " + from, rs -> toBean(rs, type), np, keys));
    }

    private Object one(String sql, Row row, NameValuePairs np, String... keys) throws APIException, IOException {
        List<Object> rows = query(sql, row, np, keys);
        if (rows.isEmpty()) {
            List<String> values = new ArrayList<>();
            for (String key : keys) {
                values.add(key + "=" + np.getValue(key));
            }
            throw new APIException("SQLException: no record found for " + values);
        }
        return rows.get(0);
    }

    private List<Object> query(String sql, Row row, NameValuePairs np, String... keys) throws APIException, IOException {
        try (Connection c = connect(); PreparedStatement ps = c.prepareStatement(sql)) {
            for (int i = 0; i < keys.length; i++) {
                ps.setString(i + 1, np.getValue(keys[i]));
            }
            List<Object> rows = new ArrayList<>();
            try (ResultSet rs = ps.executeQuery()) {
                while (rs.next()) {
                    rows.add(row.read(rs));
                }
            }
            return rows;
        } catch (SQLException | ReflectiveOperationException e) {
            throw new APIException("SQLException: " + e.getMessage());
        }
    }

    /** Fills each field of a new record from the column of the same name. */
    private static Object toBean(ResultSet rs, Class<?> type) throws SQLException, ReflectiveOperationException {
        Object bean = type.getDeclaredConstructor().newInstance();
        for (Field field : type.getDeclaredFields()) {
            String column = field.getName();
            Class<?> t = field.getType();
            Object value;
            if (t == long.class) {
                value = rs.getLong(column);
            } else if (t == int.class) {
                value = rs.getInt(column);
            } else if (t == DBDate.class) {
                value = new DBDate(rs.getDate(column));
            } else {
                value = rs.getObject(column, t);
            }
            field.setAccessible(true);
            field.set(bean, value);
        }
        return bean;
    }
}
