/*
 * Checks that a message's status and type words map to their enum values in any case and under any
 * default locale.
 */
package com.vallemex.sdk.services.messaging;

import static org.junit.Assert.assertEquals;

import java.util.Locale;

import org.junit.Test;

/**
 * How a message of the reply is read.
 */
public class MessageRulesTest {

    @Test
    public void statusAndTypeMatchInAnyCaseWhateverTheDeviceLanguage() {
        Locale before = Locale.getDefault();
        // Under Turkish rules "i" upper-cases to a dotted capital I, so default-locale conversion
        // would miss HIDDEN and INFO; finally restores the locale.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            ServerMessage message = new GetMessagesResponse("{\"status\":\"00.000\",\"reason\":\"OK\",\"data\":[{\"id\":7,"
                    + "\"text\":\"hi\",\"status\":\"hidden\",\"type\":\"info\",\"gmtCreated\":1000}]}").getMessages().get(0);
            assertEquals(MessageStatus.HIDDEN, message.getStatus());
            assertEquals(MessageType.INFO, message.getType());
        } finally {
            Locale.setDefault(before);
        }
    }
}
