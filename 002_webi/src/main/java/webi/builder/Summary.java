/*
 * Writes the closing "S" summary record: the record id, then a line count the caller supplies,
 * then CRLF.
 */
package webi.builder;

import com.brirotro.logging.Logger;

import java.io.BufferedWriter;
import java.io.IOException;

import medimatrix.api.common.ApplicationProperties;

import org.apache.commons.lang3.StringUtils;

public class Summary {

  private static final String RECORD_ID = "S";
    final private ApplicationProperties APP_PROPS = ApplicationProperties.getApplicationProperties();
    final private Logger logger = APP_PROPS.getApplicationLogger();

    public void writeSummaryLevel(BufferedWriter bw,long count) throws IOException {
        try {
            logger.info("Start of Summary level");
            String paddingCharacter = " ";
                      //Record_ID
            bw.write(RECORD_ID);
            

            // The count is left-padded to seven characters, e.g. 42 gives "S     42"; a count over
            // seven digits widens the line instead of being cut.
            String detailLineCount = String.valueOf(count);           
            detailLineCount = StringUtils.leftPad(detailLineCount, 7, paddingCharacter);
            bw.write(detailLineCount);
            bw.write("\r\n");
            
            logger.info("Summary level is finished");

        } catch (IOException ex) {
            logger.info(ex.getMessage());
            throw ex;
        }
    }
}
