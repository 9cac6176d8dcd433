package com.fenbetix.protocol;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.fenbetix.message.CompletionMessage;
import com.fenbetix.message.Message;

/**
 * A TL1 response is read with the completion code that follows its CTAG, whatever words its
 * payload holds.
 */
class MessageParser2Test
{
    @Test
    void completionCodeIsTheOneAfterTheCtag() throws Exception
    {
        String response = "\r\n\n   NE-SIM1 24-05-01 10:00:00\r\n"
            + "M  9 PRTL\r\n"
            + "   \"SLOT-3:CR,EQPT:ACCESS DENY ON CARD\"\r\n"
            + ";";
        Message[] messages = new MessageParser2(response).parse();
        assertEquals(1, messages.length);
        CompletionMessage answer = (CompletionMessage) messages[0];
        assertEquals("PRTL", answer.getCompletionCode());
        assertEquals("9", answer.getCTAG());
    }
}
