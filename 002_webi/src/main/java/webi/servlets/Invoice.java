/*
 * Servlet that looks up the billing facility for an invoice number in two chained API calls. The
 * first call fetches the open invoice item for the number. The second fetches the facility the
 * item was invoiced to. The facility is serialized to JSON; if no invoice item comes back, an
 * empty FacilityBean is serialized instead. API errors become a JSON error body.
 */
package webi.servlets;

import com.mm2.common.base.beans.FacilityBean;
import com.mm2.common.dbclasses.OpenInvoiceItems;
import com.brirotro.logging.Logger;
import com.brirotro.util.JSONWebiHelper;

import java.io.IOException;
import java.io.PrintWriter;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import medimatrix.api.common.ApplicationProperties;
import medimatrix.api.webgateway.APIException;
import medimatrix.api.webgateway.APIResponse;
import medimatrix.api.webgateway.NameValuePairs;
import medimatrix.api.webgateway.RestfulController;

import webi.Defines;

public class Invoice extends HttpServlet {

    private final ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
    private final Logger logger = appProps.getApplicationLogger();
    /**
     * The controller is taken from the shared properties when the servlet is built, after the
     * startup listener has stored it.
     */
    private final RestfulController controller = (RestfulController)appProps.get(Defines.API_CONNECTION);

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        
        APIResponse resp;
        
        String jsonStr;
        String msg_id    = request.getParameter ("msg_id");
        String invoice   = request.getParameter ("invoice");
        JSONWebiHelper jsonHelper = new JSONWebiHelper();

        jsonStr = "{\"success\": \"true\"}";
        
        NameValuePairs np;
        try{
            // A missing msg_id becomes "null" here and gets the "No such message ID registered"
            // error.
            switch (String.valueOf(msg_id)) {
                case "validate_invoice":
                    np = new NameValuePairs();
                    // The request's msg_id and the API's msg_id differ: validate_invoice is sent
                    // as api_invoice_num.
                    np.addPair("msg_id", "api_invoice_num");
                    np.addPair("pkInvoiceNumber", invoice); 

                    resp = controller.executeAPI(np);
                    // This empty bean is the fallback reply when the first call returns nothing or
                    // something other than an OpenInvoiceItems.
                    FacilityBean facilityBean = new FacilityBean(); 

                    // A single invoice item is returned for the invoice number
                    Object ret = resp.getData();
                    // The instanceof test is already false for null, so this also skips an empty
                    // result.
                    if (ret != null && ret instanceof OpenInvoiceItems) {
                        OpenInvoiceItems openInvoiceItem = (OpenInvoiceItems)ret;

                        np = new NameValuePairs();
                        np.addPair ("msg_id", "api_facility_id");
                        // The invoiced entity id from the invoice item becomes the facility key
                        // for the second lookup.
                        np.addPair ("pkFacility", String.valueOf(openInvoiceItem.getFkInvoicedEntity())); 
                        resp = controller.executeAPI(np);

                        facilityBean = (FacilityBean)resp.getData();
                        logger.info("facility info: " + facilityBean.getName() + " " + facilityBean.getBillingCity() + " ");
                    }

                    // Both the found facility and the empty fallback are serialized the same way,
                    // so the client tells them apart by the field values.
                    jsonHelper.setJavaClass(facilityBean);
                    jsonStr = jsonHelper.jsonToString();

                    break;
                default:
                    jsonHelper.setErrorMsg("No such message ID registered");
                    jsonStr = jsonHelper.jsonToErrorString();
                    break;
            }
        }
        catch (APIException ex) {
            String errMsg = ex.getMessage();
            // Any API error whose text mentions SQLException is reported as "No record(s) found";
            // other messages pass through unchanged.
            if (errMsg.contains("SQLException")) {
                errMsg =  "No record(s) found";
            }
            
            jsonHelper = new JSONWebiHelper();
            jsonHelper.setErrorMsg(errMsg);
            jsonStr = jsonHelper.jsonToErrorString();
        }
        
        PrintWriter out = response.getWriter();
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        out.print(jsonStr);
        out.flush();
    }

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }


    @Override
    protected void doPost(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
        processRequest(request, response);
    }

    @Override
    public String getServletInfo() {
        return "Short description";
    }

}
