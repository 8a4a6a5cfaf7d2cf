/*
 * Servlet that turns a login, logout or ping request, chosen by the msg_id parameter, into a call
 * on the shared RestfulController. The API reply message is only logged. The JSON body written
 * back is a fixed success object unless msg_id is unknown or the call throws. Both GET and POST go
 * through processRequest.
 */
package webi.security;

import com.transfer.mmapi.MMApiResponseBean;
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

public class Authenticate extends HttpServlet {

    /**
     * These fields are set when the servlet instance is built, so they hold whatever the startup
     * listener stored; the controller is cast from a plain property value.
     */
    private final ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
    private final Logger logger = appProps.getApplicationLogger();
    private final RestfulController controller = (RestfulController)appProps.get(Defines.API_CONNECTION);

    protected void processRequest(HttpServletRequest request, HttpServletResponse response)
            throws ServletException, IOException {
 
        APIResponse resp;
        
        String jsonStr;
        String msg_id  	 = request.getParameter ("msg_id");
        String user      = request.getParameter ("user");
        String password  = request.getParameter ("password");
        String pin       = request.getParameter ("pin");
        JSONWebiHelper jsonHelper = new JSONWebiHelper();
       
        // This default body is sent for every recognized msg_id, whatever message the API
        // returned.
        jsonStr = "{\"success\": \"true\"}";    
        try {
           // String.valueOf turns a missing msg_id into the text "null", so a request without it
           // reaches the default branch instead of throwing.
           switch (String.valueOf(msg_id)) {
               case  "api_login":
                   {
                   NameValuePairs np = new NameValuePairs();
               
                   logger.info("Logging in as user  " + user);
                   // Each parameter is forwarded exactly as received, including null values for
                   // any absent user, password or pin.
                   np.addPair("msg_id", "api_login");
                   np.addPair("user", user);
                   np.addPair("password", password);
                   np.addPair("pin", pin);
            
                   resp = controller.executeAPI(np);
                   // The API data is expected to be an MMApiResponseBean; only its message is
                   // used, and only for logging.
                   MMApiResponseBean loginResp = (MMApiResponseBean)resp.getData();
                   logger.info(loginResp.getMessage());
               
                   break;
               }
               case  "api_logout":
                   {
                   NameValuePairs np = new NameValuePairs();
                   np.addPair("msg_id", "api_logout");
                    
                   resp = controller.executeAPI(np);
                   MMApiResponseBean loginResp = (MMApiResponseBean)resp.getData();
                   logger.info(loginResp.getMessage());               
                   // The client is sent to login.html after logout, but the JSON body below is
                   // still written to the same response.
                   response.sendRedirect("login.html");
                   break;
               }
           case  "api_ping":
               {
                   NameValuePairs np = new NameValuePairs();
                   
                   np.addPair("msg_id", "api_ping");
                   resp = controller.executeAPI(np);
                   // Ping may return no data, so the bean is read only when present.
                   if(resp.getData() != null) {
                   MMApiResponseBean loginResp = (MMApiResponseBean)resp.getData();
                   logger.info(loginResp.getMessage());
                   }
                   break;
               }
           default:
               jsonHelper.setErrorMsg("No such message ID registered");
               jsonStr = jsonHelper.jsonToErrorString(); 
           }
         }  
        
        catch (IOException | APIException ex) {
            // A fresh helper is used so that any error text set earlier in the switch is replaced
            // by the exception message.
            jsonHelper = new JSONWebiHelper();
            jsonHelper.setErrorMsg(ex.getMessage());
            jsonStr = jsonHelper.jsonToErrorString();
        }     
           
        PrintWriter out = response.getWriter();
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        out.print(jsonStr);
        out.flush();
    }

    /**
     * GET and POST are handled the same way, so parameters may come from the query string or a
     * form body.
     */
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
        return "Authentication Servlet";
    }

}
