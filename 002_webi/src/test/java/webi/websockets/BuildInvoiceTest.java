/*
 * Drives the invoice-building WebSocket endpoint with query-string messages. The tests capture, in
 * order, every text it sends through a mocked remote and read the export files it writes to the
 * configured folder. Setup empties that folder before each test, so lines() finds exactly one
 * file. A good build writes fixed-width CRLF lines and ends with the DONE command. An amount
 * mismatch beyond one dollar turns the file into .err and ends with an error message. Missing
 * invoices and file names that leave the folder are refused.
 */
package webi.websockets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import javax.websocket.CloseReason;
import javax.websocket.RemoteEndpoint;
import javax.websocket.Session;

import medimatrix.api.common.ApplicationProperties;

import org.junit.Before;
import org.junit.Test;

import webi.TestApp;

public class BuildInvoiceTest {

    /**
     * Expected as the last message of every successful build.
     */
    private static final String DONE = "do=command&data=DONE";

    private final List<String> sent = new ArrayList<>();

    private final Session session = mock(Session.class);

    private BuildInvoice endpoint;

    private File folder;

    @Before
    public void open() throws IOException {
        TestApp.start();
        // The export folder comes from the settings that TestApp.start loaded.
        folder = new File(ApplicationProperties.getApplicationProperties().getProperty("app.setting.dssifiles"));
        for (File f : folder.listFiles()) {
            f.delete();
        }
        RemoteEndpoint.Basic remote = mock(RemoteEndpoint.Basic.class);
        // Records each text the endpoint sends, in the order sent.
        doAnswer(i -> sent.add(i.getArgument(0))).when(remote).sendText(anyString());
        when(session.getBasicRemote()).thenReturn(remote);
        when(session.getId()).thenReturn("7");
        endpoint = new BuildInvoice();
        // The endpoint gets its session through onOpen before any message.
        endpoint.onOpen(session);
    }

    /** The lines of the one file whose name starts and ends so; each line must end with CRLF. */
    private String[] lines(String start, String end) throws IOException {
        // Exactly one file must match, so a leftover or second file fails the test.
        File[] files = folder.listFiles((dir, name) -> name.startsWith(start) && name.endsWith(end));
        assertEquals(1, files.length);
        String text = Files.readString(files[0].toPath());
        assertTrue(text.endsWith("\r\n"));
        // Cuts off the final CRLF and splits on CRLF; the loop below then fails on any bare line
        // feed inside a line.
        String[] lines = text.substring(0, text.length() - 2).split("\r\n");
        for (String line : lines) {
            assertFalse(line.contains("\n"));
        }
        return lines;
    }

    @Test
    public void buildInvoiceWritesTheExportFileAndSendsDone() throws IOException {
        endpoint.onMessage("do=build_invoice&invoice=1001&custCode=ABC", session);
        // The name ends with the supplier, the custCode and the invoice number.
        String[] lines = lines("INV01_", "_MMIS_ABC_1001.txt");
        assertEquals(6, lines.length);
        // Reading the first letters down the file gives one H line, two D and P pairs, and a
        // closing S line.
        assertEquals("HDPDPS", "" + lines[0].charAt(0) + lines[1].charAt(0) + lines[2].charAt(0)
            + lines[3].charAt(0) + lines[4].charAt(0) + lines[5].charAt(0));
        // The S line holds the number of D lines, two here, right-aligned in seven characters; the
        // credit file shows 1 for its single D line.
        assertEquals("S      2", lines[5]);
        assertEquals("do=message&data=Starting processing -- please wait.", sent.get(0));
        assertTrue(sent.contains("do=message&data=Detail Total: $250.00"));
        assertEquals(DONE, sent.get(sent.size() - 1));
    }

    @Test
    public void headerDetailAndPatientLinesHaveTheirFixedLayouts() throws IOException {
        endpoint.onMessage("do=build_invoice&invoice=1001&custCode=ABC", session);
        String[] lines = lines("INV01_", "_ABC_1001.txt");
        String h = lines[0];
        assertEquals(186, h.length());
        // The header is fixed-width (186 characters); these slices pin the start, the middle and
        // the end of the layout.
        assertEquals("HMMIS ABCMM10           1001           I20261130", h.substring(0, 48));
        assertEquals("1001                2026113020261130     250.00       0.00", h.substring(63, 121));
        assertEquals("1001                Y", h.substring(165));
        String d = lines[3];
        assertEquals(225, d.length());
        // Fixed-width fields: D, 13 spaces, code padded to 30, then quantity, EA, price and two
        // more numeric fields of 11 characters each, then the description;
        // 1+13+30+11+2+11+11+11+17 is 107.
        assertEquals("D" + " ".repeat(13) + String.format("%-30s", "93000") + "     2.0000EA    65.0000"
            + "       0.00     0.0000Electrocardiogram", d.substring(0, 107));
        // The detail line is padded with spaces to 225 characters.
        assertEquals(" ".repeat(55), d.substring(170));
        String p = lines[4];
        assertEquals(483, p.length());
        // The patient line starts with two dates, then last, first and middle names in fields of
        // 40, 30 and 30 characters.
        assertEquals("P2026112820261128" + String.format("%-40s%-30s%-30s", "Miller", "Anna", "Louise"), p.substring(0, 117));
        assertEquals(String.format("%-30s", "501"), p.substring(205, 235));
        assertEquals(String.format("%-40s%-30s", "Chen", "Laura"), p.substring(275, 345));
        assertEquals(String.format("%-10s", "R07.9"), p.substring(433, 443));
    }

    @Test
    public void amountsWithinOneDollarPassAndBeyondItTheFileBecomesErr() throws IOException {
        endpoint.onMessage("do=build_invoice&invoice=1003&custCode=ABC", session);
        // The amounts of 1003 differ by no more than a dollar, so a normal .txt file is written.
        assertEquals(4, lines("INV01_", "_ABC_1003.txt").length);
        assertEquals(DONE, sent.get(sent.size() - 1));

        sent.clear();
        endpoint.onMessage("do=build_invoice&invoice=1002&custCode=ABC", session);
        // 1002 differs by more than a dollar (500.00 against 120.00), so the file keeps its four
        // lines but ends in .err, and no .txt is left.
        assertEquals(4, lines("INV01_", "_ABC_1002.err").length);
        assertEquals(0, folder.list((dir, name) -> name.endsWith("_1002.txt")).length);
        String error = sent.get(sent.size() - 1);
        assertTrue(error.startsWith("do=error&data=Error in file "));
        assertTrue(error.contains("Invoice Amount 500.00 does not match total transaction amount 120.00"));
    }

    @Test
    public void zeroQuantityCostsNothingAndAMissingInvoiceIsAnError() throws Exception {
        String url = ApplicationProperties.getApplicationProperties().getProperty("app.url");
        try (Connection c = DriverManager.getConnection(url); Statement s = c.createStatement()) {
            // MERGE ... KEY replaces a row with the same key, so reruns of this test leave one row
            // in each table.
            s.execute("MERGE INTO open_invoice_items KEY (pkInvoiceNumber) VALUES (1004, 10, DATE '2026-12-01', 0.00)");
            s.execute("MERGE INTO claims KEY (pkClaim) VALUES (504, 1004, 301, 401, 0.00, 'R07.9')");
            s.execute("MERGE INTO claims_detail KEY (pkClaimDetail) VALUES (605, 504, '93000', 'P', 0, 50.00, 0.00)");
        }
        endpoint.onMessage("do=build_invoice&invoice=1004&custCode=ABC", session);
        // Characters 57 to 67 are the price field; with a quantity of 0 it reads 0.0000 even
        // though the detail row holds 50.00.
        assertEquals("     0.0000", lines("INV01_", "_ABC_1004.txt")[1].substring(57, 68));
        assertEquals(DONE, sent.get(sent.size() - 1));

        sent.clear();
        endpoint.onMessage("do=build_invoice&invoice=9999&custCode=ABC", session);
        // A build and a credit for a missing invoice each answer with one "Error buildInvoice"
        // message.
        endpoint.onMessage("do=build_invoice_credit&invoice=9999&custCode=ABC&amount=1", session);
        assertEquals(2, sent.stream().filter(m -> m.startsWith("do=error&data=Error buildInvoice")).count());
    }

    @Test
    public void fileNameOutsideTheFolderIsRefused() throws IOException {
        // The custCode decodes to "../out", which would place the file outside the export folder.
        endpoint.onMessage("do=build_invoice&invoice=1001&custCode=..%2Fout", session);
        // Message 0 is "Starting processing", so the refusal is message 1; splitting at " INV"
        // drops the file name after the reason.
        assertEquals("do=error&data=Error buildInvoice Invalid output file name", sent.get(1).split(" INV")[0]);
        assertFalse(sent.contains(DONE));
        // The refusal comes before anything is written, so the folder stays empty.
        assertEquals(0, folder.list().length);
    }

    @Test
    public void creditWritesTheCreditFile() throws IOException {
        endpoint.onMessage("do=build_invoice_credit&invoice=1001&custCode=ABC&amount=25.5", session);
        String[] lines = lines("CR_INV01_", "_ABC_1001.txt");
        assertEquals(3, lines.length);
        assertEquals(186, lines[0].length());
        assertEquals('C', lines[0].charAt(39));
        // The credit header carries C at position 39, the invoice number with CR, and the amount
        // as -25.50.
        assertEquals("1001CR              2026113020261130     -25.50          0", lines[0].substring(63, 121));
        assertEquals(225, lines[1].length());
        // The credit has one write-off detail line: quantity -1 and price 25.5000, taken from
        // amount=25.5.
        assertEquals("D" + " ".repeat(13) + String.format("%-30s", "WROFF") + "    -1.0000EA    25.5000"
            + "       0.00     0.0000Invoice Charge Off.", lines[1].substring(0, 109));
        assertEquals("S      1", lines[2]);
        assertEquals(DONE, sent.get(sent.size() - 1));
    }

    @Test
    public void pingClosingAndErrorsAreAnswered() throws IOException {
        endpoint.onMessage("do=ping", session);
        endpoint.onClose(new CloseReason(CloseReason.CloseCodes.NORMAL_CLOSURE, "done"), session);
        endpoint.onError(new IOException("broken pipe"));
        // Ping answers pong, close reports its reason phrase, and onError forwards the exception
        // message, in this order.
        assertEquals(List.of("do=command&data=pong", "do=message&data=Closing a WebSocket due to done",
            "do=error&data=broken pipe"), sent);
    }
}
