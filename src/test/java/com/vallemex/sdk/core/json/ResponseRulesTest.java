/*
 * Checks the reply envelope rules: a "reason" value read as a boolean, an error status turned into
 * an exception, and text that is not JSON refused.
 */
package com.vallemex.sdk.core.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.vallemex.sdk.core.exception.ParsingException;
import com.vallemex.sdk.core.exception.SdkRuntimeException;

import org.junit.Test;

/**
 * The envelope and value rules every SDK reply goes through.
 */
public class ResponseRulesTest {

    /**
     * The reason goes in raw, so a string must carry its own quotes; reply("00.000", "true") gives
     * {"status":"00.000","reason":true}.
     */
    static String reply(String status, String reasonJson) {
        return "{\"status\":\"" + status + "\",\"reason\":" + reasonJson + "}";
    }

    @Test
    public void reasonReadsAsBooleanFromWordsBooleansAndNumbers() {
        assertTrue(new BooleanResponse(reply("00.000", "\"yes\""), "reason").getParsedValue());
        assertTrue(new BooleanResponse(reply("00.000", "true"), "reason").getParsedValue());
        assertTrue(new BooleanResponse(reply("00.000", "2"), "reason").getParsedValue());
        assertFalse(new BooleanResponse(reply("00.000", "\"done\""), "reason").getParsedValue());
        assertFalse(new BooleanResponse(reply("00.000", "0"), "reason").getParsedValue());
    }

    @Test
    public void anErrorStatusThrowsWithItsCodeAndReason() {
        // Building the response alone must throw; the default translator has no case for "07.007",
        // so it reports code + ": " + reason, giving "07.007: went wrong".
        try {
            new NumberResponse(reply("07.007", "\"went wrong\""), "count");
        } catch (SdkRuntimeException e) {
            assertEquals("07.007: went wrong", e.getMessage());
            return;
        }
        throw new AssertionError("an error status must throw");
    }

    @Test(expected = ParsingException.class)
    public void textThatIsNotJsonIsAParsingError() {
        // The JSON parser cannot read this text, and the envelope reader wraps that failure in
        // ParsingException.
        new StringResponse("<html>gateway error</html>", "version");
    }
}
