/*
 * Posts requests to the authentication servlet, which picks its action by msg_id. After the shared
 * start, the tests cover a successful and a failed login, a logout redirect, ping and an unknown
 * id. Success answers have a space after the colon, while error answers have none; that is the
 * shape Gson gives the JSON helper's error object.
 */
package webi.security;

import static org.junit.Assert.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import javax.servlet.http.HttpServletResponse;

import org.junit.Before;
import org.junit.Test;

import webi.TestApp;

public class AuthenticateTest {

    private final HttpServletResponse response = mock(HttpServletResponse.class);

    private Authenticate servlet;

    @Before
    public void start() {
        TestApp.start();
        servlet = new Authenticate();
    }

    @Test
    public void loginChecksUserPasswordAndPinAtTheGateway() throws Exception {
        assertEquals("{\"success\": \"true\"}", TestApp.post(servlet, response,
            "msg_id", "api_login", "user", "clerk", "password", "invoice2026", "pin", "4711"));
        assertEquals("{\"success\":\"false\",\"message\":\"Invalid user, password or pin\"}", TestApp.post(servlet,
            response, "msg_id", "api_login", "user", "clerk", "password", "invoice2026", "pin", "1111"));
    }

    @Test
    public void logoutRedirectsToLoginPingAnswersAndUnknownIdIsAnError() throws Exception {
        TestApp.post(servlet, response, "msg_id", "api_logout");
        // Logout answers with a redirect to the login page.
        verify(response).sendRedirect("login.html");
        assertEquals("{\"success\": \"true\"}", TestApp.post(servlet, response, "msg_id", "api_ping"));
        // An id that is not registered gets the error object, not an exception.
        assertEquals("{\"success\":\"false\",\"message\":\"No such message ID registered\"}",
            TestApp.post(servlet, response, "msg_id", "api_other"));
    }
}
