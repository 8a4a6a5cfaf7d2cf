/*
 * Serves a WebSocket endpoint that turns a stored invoice into a text file under the configured
 * output folder and reports progress to the client. onOpen keeps the session. onMessage reads the
 * "do" command and routes it to exportInvoice, which builds a full invoice from claims, or to
 * exportInvoiceCredit, which builds a one-line write-off credit; "ping" gets a "pong" reply. Both
 * exports write a header record, then detail records, then a summary record, and send "DONE" only
 * if no exception escaped. Every reply goes out through three small senders that share the one
 * stored session.
 */
package webi.websockets;

import com.mm2.common.base.beans.ClaimBean;
import com.mm2.common.base.beans.ReferringBean;
import com.mm2.common.dbclasses.ClaimsDetail;
import com.mm2.common.dbclasses.Exams;
import com.mm2.common.dbclasses.OpenInvoiceItems;
import com.mm2.common.dbclasses.Patients;
import com.mm2.common.staticdbclasses.CPTCodes;
import com.brirotro.logging.Logger;
import com.brirotro.util.GeneralUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import javax.websocket.CloseReason;
import javax.websocket.OnClose;
import javax.websocket.OnError;
import javax.websocket.OnMessage;
import javax.websocket.OnOpen;
import javax.websocket.Session;
import javax.websocket.server.ServerEndpoint;

import medimatrix.api.common.ApplicationProperties;
import medimatrix.api.utils.WebSocketUtils;
import medimatrix.api.webgateway.APIException;
import medimatrix.api.webgateway.RestfulController;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;

import webi.Defines;
import webi.builder.DetailLevel;
import webi.builder.HeaderLevel;
import webi.builder.InvoiceHelper;
import webi.builder.PatientLevel;
import webi.builder.Summary;

/**
 * Clients connect at /buildInvoice; onOpen stores the session that every sender method below
 * writes to.
 */
@ServerEndpoint("/buildInvoice")

public class BuildInvoice {
    
    private final ApplicationProperties appProps = ApplicationProperties.getApplicationProperties();
    private final Logger logger = appProps.getApplicationLogger();
    private final RestfulController controller = (RestfulController) appProps.get(Defines.API_CONNECTION);
    /**
     * Set by onOpen; sendMessage, sendError and sendCmd all dereference it, so nothing can be sent
     * before onOpen has run.
     */
    private Session session;
    private List<String> errorList = new ArrayList<String>();
    
    @OnOpen
    public void onOpen(Session session) {
        this.session = session;
    }

    @OnClose
    public void onClose(CloseReason reason, Session session) {
        // The reason phrase is sent as a plain message; an empty phrase sends nothing, because
        // sendMessage skips empty text.
        sendMessage("Closing a WebSocket due to " + reason.getReasonPhrase());
    }

    @OnError
    public void onError(Throwable t) {
        System.out.println("Error: " + session.getId() + " " + t.getMessage());
        // Forwards the throwable's message to the client; a throwable with a null or empty message
        // produces no error reply.
        sendError(t.getMessage());
    }

    @OnMessage
    public void onMessage(String txt, Session session) throws IOException {
        // "do" selects the action, "invoice" and "custCode" feed both exports, and "amount" is
        // read only by the credit branch.
        Map<String, String> map = WebSocketUtils.parseRequest(txt, session);
        String cmd = map.get("do");
        String outpath = appProps.getProperty("app.setting.dssifiles");
        String invoice = map.get("invoice");
        String customerCode = map.get("custCode");
        
        // A request without a "do" key gives a null cmd, and switching on a null String throws
        // NullPointerException; an unknown command matches no case and is ignored.
        switch (cmd) {
            case "build_invoice":
				try {
					// A non-numeric invoice value throws NumberFormatException from Long.valueOf,
					// which this catch does not cover; the export methods send their own error
					// reply before throwing DSSIException, so here it is only logged.
					exportInvoice(Long.valueOf(invoice), customerCode, outpath);
				} catch (DSSIException | APIException ex) {
					java.util.logging.Logger.getLogger(BuildInvoice.class.getName()).log(Level.SEVERE, null, ex);
				}
                break;
            case "build_invoice_credit":
                String s_amount = map.get("amount");
                // Rounded HALF_UP to two decimals before the call, e.g. "12.345" becomes 12.35,
                // which lets exportInvoiceCredit use setScale(2) without a rounding mode.
                BigDecimal c_amount = new BigDecimal(s_amount);
				try {
					exportInvoiceCredit(Long.valueOf(invoice), c_amount.setScale(2,BigDecimal.ROUND_HALF_UP), customerCode, outpath);
				} catch (DSSIException | APIException ex) {
					java.util.logging.Logger.getLogger(BuildInvoice.class.getName()).log(Level.SEVERE, null, ex);
				}
                break;
            case "ping":
                sendCmd("pong");
                break;

        }
    }
    


    /**
     * Accepts only a bare file name, so the file stays directly inside outpath: null, ".", "..",
     * any forward or back slash, and any name that File.getName would shorten are rejected with
     * IOException, which both exports turn into DSSIException.
     */
    private String checkedFileName(String name) throws IOException {
        if (name == null || name.equals(".") || name.equals("..")
                || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0
                || !new File(name).getName().equals(name)) {
            throw new IOException("Invalid output file name " + name);
        }
        return name;
    }

    /**
     * Replies have the form "do=<kind>&data=<text>" with the text JSON-escaped, and sendError and
     * sendCmd follow the same pattern; null or empty text sends nothing, and a failed send is only
     * printed, never rethrown.
     */
    public void sendMessage(String str) {
        if (GeneralUtils.nullOrEmpty(str)) {
            return;
        }
        try {
            session.getBasicRemote().sendText("do=message&data=" + StringEscapeUtils.escapeJson(str));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendError(String str) {
        if (GeneralUtils.nullOrEmpty(str)) {
            return;
        }
        try {
            session.getBasicRemote().sendText("do=error&data=" + StringEscapeUtils.escapeJson(str));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void sendCmd(String str) {
        if (GeneralUtils.nullOrEmpty(str)) {
            return;
        }
        try {
            session.getBasicRemote().sendText("do=command&data=" + StringEscapeUtils.escapeJson(str));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Opens the output file, writes the header from the stored invoice, loads provider info, and
     * writes the detail, patient and summary records. It then closes the file and compares the
     * invoice amount with the summed detail amounts.
     */
    public void exportInvoice(long invoiceNumber, String customerCode,String outpath) throws DSSIException, APIException {
        sendMessage("Starting processing -- please wait.");

    	BigDecimal invAmount = new BigDecimal("0.00");
        BigDecimal detailTransactionTotal = new BigDecimal("0.00");
    	BufferedWriter bw = null;
    	String filename="";
        try {
            filename = filename + outpath + File.separator;
            // The name comes from createOutputFileName and is joined to outpath with the platform
            // separator; a name that fails checkedFileName ends up in the IOException catch below.
            filename =filename + checkedFileName(InvoiceHelper.createOutputFileName(invoiceNumber, customerCode));
    		bw = InvoiceHelper.createOutputFile(filename);

            
    		// write header level to the file
            sendMessage("Building invoice header for " + invoiceNumber);
    		OpenInvoiceItems openInvoiceItem = InvoiceHelper.buildHeader(invoiceNumber);

            // set corp Code to write into the header
    		HeaderLevel headerLevel = new HeaderLevel();
            headerLevel.setCorporateCode(customerCode);
    		headerLevel.writeHeader(openInvoiceItem, bw);

    		// write detail level record to the file
    		InvoiceHelper.getProviderInfo();
            sendMessage("Building invoice credit detail for " + invoiceNumber);
    		detailTransactionTotal = buildDetailLevel(invoiceNumber, bw);
    		// flush data into a file and close the file
    		bw.flush();
            // The finally block closes the writer again; closing an already closed BufferedWriter
            // has no effect.
            bw.close();
            
            // check invoice and details totals match
            invAmount = openInvoiceItem.getInvAmount();
            boolean isgoodrun = false;
            logger.info("Invoice Amt: $" + String.valueOf(invAmount));
            sendMessage("Invoice Amt: $" + String.valueOf(invAmount));
            logger.info("Detail Total: $" + String.valueOf(detailTransactionTotal));
            sendMessage("Detail Total: $" + String.valueOf(detailTransactionTotal));
            // compareTo rather than equals, so amounts with different scales such as 100.0 and
            // 100.00 still count as equal.
            if (invAmount.compareTo(detailTransactionTotal) == 0) {
                isgoodrun = true;
            } else {
                BigDecimal diff = invAmount.subtract(detailTransactionTotal);
                diff = diff.abs();
                // allow deviation of 1 dollar for rounding
                if (diff.doubleValue()<=1.0) {
                    isgoodrun = true;
                }
            }
            if (!isgoodrun) {
                // rename file
                String oldName = filename;
                // Only a trailing ".txt" is swapped for ".err"; a name without that ending maps to
                // itself.
                String newName = oldName.replaceAll("\\.txt$", ".err");
                File fold = new File(oldName);
                File fnew = new File(newName);
                // A failed rename is reported but does not stop the method; the mismatch exception
                // is still thrown.
                boolean isgood = fold.renameTo(fnew);
                if (!isgood) {
                    logger.severe("Failed to rename file " + oldName + " to file " + newName);
                    sendError("Failed to rename file " + oldName + " to file " + newName);
                }
                 String msg = "Error in file " + oldName + "\n Invoice Amount " + invAmount + " does not match total transaction amount " + detailTransactionTotal + ".\n Renaming file with a .err file type.";
                logger.severe(msg);
                sendError(msg);
                // DSSIException is not in the catch list below, so it leaves directly after
                // finally closes the writer, and "DONE" is never sent.
                throw new DSSIException(msg);
            }
    	} catch (IOException | APIException ex) {
            logger.severe("Error buildInvoice " + ex.getMessage());
            sendError("Error buildInvoice " + ex.getMessage());
            // The original exception text is only logged and sent; the thrown DSSIException
            // carries just the invoice number.
            throw new DSSIException("Error Building invoice number " + invoiceNumber);
    	} finally {
    		try {
    			if (bw != null){
                    bw.close();
                }
            } catch (IOException e) {
            }
    	}
        sendCmd("DONE");
    }

    /**
     * Walks each claim of the invoice, then each of that claim's detail lines. For each line it
     * looks up the patient, exam, referring physician and CPT code, writes a detail record
     * followed by a patient record, and adds the detail amount. It ends with one summary record
     * and returns the sum for exportInvoice's comparison.
     */
    public BigDecimal buildDetailLevel(long invNo, BufferedWriter bw) throws APIException, IOException {

        BigDecimal transactionTotal = new BigDecimal("0.00");
    	List <ClaimBean> claimBean = InvoiceHelper.getClaim(invNo);
    	long count = 0;
        
    	DetailLevel detailLevel = new DetailLevel();
    	PatientLevel patientLevel = new PatientLevel();

    	for(int i=0; i<claimBean.size(); i++){
    		List <ClaimsDetail> claimsDetail = InvoiceHelper.getClaimsDetail(claimBean.get(i).getPkClaim());      
            
            sendMessage("Getting claim details for claim id: " + claimBean.get(i).getPkClaim());
            
    		for (int i1=0; i1<claimsDetail.size(); i1++) {
    			Patients patients = InvoiceHelper.getPatient(claimBean.get(i).getPkPatient());
    			Exams exam = InvoiceHelper.getExam(claimBean.get(i).getFkExam());

    			ReferringBean refer = InvoiceHelper.getReferringInfo(exam.getFkReferringPhysician());
                    			
    			CPTCodes cptCodes = InvoiceHelper.getCptCode(claimsDetail.get(i1).getProcedureCode(),
    					claimsDetail.get(i1).getClaimType());
    			
    			// detail level
    			// write a record to the file
    			BigDecimal amt = detailLevel.writeDetail(claimsDetail.get(i1), cptCodes, bw);
                // Each line is rounded HALF_UP before summing, e.g. 10.005 becomes 10.01, so the
                // total is built from two-decimal amounts.
                amt = amt.setScale(2, BigDecimal.ROUND_HALF_UP);
                transactionTotal = transactionTotal.add(amt);
    			// patient level
    			// write a record to the file
    			patientLevel.writePatientlevel(claimsDetail.get(i1), claimBean.get(i), patients, exam, refer, bw);

    			// count counts detail lines, not claims; a claim with no lines adds nothing, and
    			// an invoice with no claims still gets a summary with count 0.
    			count++;
    		}

    	}

    	//write summary level record
    	Summary summary = new Summary();
    	summary.writeSummaryLevel(bw, count);
        
        return transactionTotal;
    }
    
    	/**
    	 * Writes a credit file with a "CR_" prefix. The header uses the negated credit as the
    	 * invoice amount, shipment type "C", suffix "CR" and zero tax, freight and other charges.
    	 * One hand-built write-off detail line and a summary with count 1 follow.
    	 */
    	public void exportInvoiceCredit(long invoiceNumber, BigDecimal amt, String customerCode, String outpath ) throws DSSIException, APIException{
         
         sendMessage("Starting processing -- please wait.");
         
    		BufferedWriter bw = null;
    		String filename="";
    		
            try {
                filename = filename + outpath + File.separator;
                // The prefix is added after checkedFileName, so the checked part is still a bare
                // name and the credit file gets a name distinct from the invoice file.
                filename = filename + "CR_" + checkedFileName(InvoiceHelper.createOutputFileName(invoiceNumber, customerCode));
        		bw = InvoiceHelper.createOutputFile(filename);

                // write header level record to the file
                sendMessage("Building invoice credit header for " + invoiceNumber);
        		OpenInvoiceItems openInvoiceItem = InvoiceHelper.buildHeader(invoiceNumber);
        		// setScale(2) has no rounding mode, so an amount with more than two decimals
        		// throws ArithmeticException; onMessage rounds first. A credit of 25.50 becomes a
        		// header amount of -25.50.
        		openInvoiceItem.setInvAmount(amt.setScale(2).negate());
             
        		HeaderLevel headerLevel = new HeaderLevel();
        		headerLevel.setShipmentType("C");
                headerLevel.setInvoiceAppend("CR");
        		BigDecimal zero = new BigDecimal(0.000);
        		headerLevel.setTotalTax(zero);
        		headerLevel.setFreight(zero);
        		headerLevel.setFreightTax(zero);
        		headerLevel.setOtherCharges(zero);
        		headerLevel.setOtherChargesTax(zero);
        		headerLevel.writeHeader(openInvoiceItem, bw);
        		        

                //Write Detail Level
                sendMessage("Building invoice credit detail for " + invoiceNumber);
                try {
                            logger.info("Start of Detail level");
                            String paddingCharacter = " ";
                            // The fields and widths are: record type D, 13 blanks, "WROFF" padded
                            // to 30, quantity 11, "EA" 2, unit cost 11, tax 11, tax percent 11,
                            // description 80, then blanks of 5, 30 and 20. That gives 225
                            // characters before CRLF.
                            bw.write("D");
                            String customerItemNo = StringUtils.rightPad("", 13, paddingCharacter);
                            bw.write(customerItemNo);
                            String supplierItemN = StringUtils.rightPad("WROFF",30,paddingCharacter );
                            bw.write(supplierItemN);
                            BigDecimal bdquantity = new BigDecimal("-1");
                            // -1 at scale 4 is "-1.0000", left-padded to "    -1.0000"; with a
                            // negative quantity and a positive unit cost, the line's value is
                            // minus the credit, matching the negated header.
                            String strquantity = String.valueOf(bdquantity.setScale(4));
                            String quantityI = StringUtils.leftPad(strquantity, 11, paddingCharacter);
                            bw.write(quantityI);
                            String unitOfMeasureV = StringUtils.rightPad("EA", 2, paddingCharacter);
                            bw.write(unitOfMeasureV);
                            // A credit of 25.50 becomes "25.5000" padded to 11; leftPad never
                            // truncates, so a value longer than 11 characters widens the line.
                            String unitCost =String.valueOf(amt.setScale(4));
                            String unitCostI = StringUtils.leftPad(unitCost, 11, paddingCharacter);
                            bw.write(unitCostI);
                            String detailTaxF = StringUtils.leftPad("0.00", 11, paddingCharacter);
                            bw.write(detailTaxF);
                            String taxPercentF = StringUtils.leftPad("0.0000", 11, paddingCharacter);
                            bw.write(taxPercentF);
                            String descriptionF = StringUtils.rightPad("Invoice Charge Off.", 80, paddingCharacter);
                            bw.write(descriptionF);
                            String manufactureCodeF = StringUtils.rightPad("", 5, paddingCharacter);
                            bw.write(manufactureCodeF);
                            String manufactureItemF = StringUtils.rightPad("", 30, paddingCharacter);
                            bw.write(manufactureItemF);
                            String glAccountF = StringUtils.rightPad("", 20, paddingCharacter);
                            bw.write(glAccountF);
                            bw.write("\r\n");
                            logger.info("Detail  level is finished");
                } catch (IOException ex) { 
                    logger.severe("Failed to write detail level infomation " + ex.getMessage());
                    // Rethrown so the outer catch sends the error reply and converts it to
                    // DSSIException.
                    throw ex;
                }
        		//End of detail
        		//Write Record for Summary
        		Summary summary = new  Summary();
        		// A count of 1 matches the single detail line written above.
        		summary.writeSummaryLevel(bw, 1);

             // flush data into a file and close the file
             bw.flush();
             bw.close();
            } catch (IOException | APIException ex) {
                logger.severe("Error buildInvoiceCredit " + ex.getMessage());
                sendError("Error buildInvoiceCredit " + ex.getMessage());
                throw new DSSIException("Error Building invoice number credit " + invoiceNumber);
            	} finally {
                try {
                    if (bw != null){
                        bw.close();
                    }
                } catch (IOException e) {
                }
            }
         // Reached only when no exception left the try.
         sendCmd("DONE");
    	}
    
}
