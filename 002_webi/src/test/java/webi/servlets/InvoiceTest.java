/*
 * Posts validate_invoice requests to the invoice servlet after the shared start. A known invoice
 * answers with the billed facility's name and billing city as Gson JSON. A missing invoice and an
 * unknown msg_id each answer with an error object.
 */
package webi.servlets;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;

import javax.servlet.http.HttpServletResponse;

import org.junit.Before;
import org.junit.Test;

import webi.TestApp;

public class InvoiceTest {

    private final HttpServletResponse response = mock(HttpServletResponse.class);

    private Invoice servlet;

    @Before
    public void start() {
        TestApp.start();
        servlet = new Invoice();
    }

    @Test
    public void validateInvoiceAnswersTheBilledFacility() throws Exception {
        assertEquals("{\"name\":\"Lakeside Care Center\",\"billingCity\":\"Springfield\"}",
            TestApp.post(servlet, response, "msg_id", "validate_invoice", "invoice", "1001"));
    }

    @Test
    public void missingInvoiceAndUnknownIdAreErrors() throws Exception {
        assertEquals("{\"success\":\"false\",\"message\":\"No record(s) found\"}",
            TestApp.post(servlet, response, "msg_id", "validate_invoice", "invoice", "9999"));
        assertEquals("{\"success\":\"false\",\"message\":\"No such message ID registered\"}",
            TestApp.post(servlet, response, "msg_id", "other", "invoice", "1001"));
    }
}
