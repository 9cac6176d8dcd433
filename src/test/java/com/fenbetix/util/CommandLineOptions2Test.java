package com.fenbetix.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

/**
 * The start's command-line options (MainFrame.main hands its arguments to CommandLineOptions2).
 */
class CommandLineOptions2Test
{
    @Test
    void parsesAnAgentAndAnOperation()
    {
        assertTrue(CommandLineOptions2.getOptions(new String[] {
            "-h", "127.0.0.1", "-p", "16100", "-v", "3", "-c", "private", "-o", ".1.3.6.1.2.1.1", "-a", "GetNext", "-f", "out.csv"}));
        assertTrue(CommandLineOptions2.isOptions());
        assertEquals("127.0.0.1", CommandLineOptions2.getHost());
        assertEquals(16100, CommandLineOptions2.getPort());
        assertEquals(3, CommandLineOptions2.getVersion());
        assertEquals("private", CommandLineOptions2.getCommunity());
        assertEquals(".1.3.6.1.2.1.1", CommandLineOptions2.getOID());
        assertEquals("GetNext", CommandLineOptions2.getAction());
        assertEquals("out.csv", CommandLineOptions2.getFileName());
    }

    @Test
    void rejectsBadValuesAndAMissingHost()
    {
        assertFalse(CommandLineOptions2.getOptions(new String[] {"-h", "host", "-p", "0"}));
        assertFalse(CommandLineOptions2.getOptions(new String[] {"-h", "host", "-p", "65536"}));
        assertFalse(CommandLineOptions2.getOptions(new String[] {"-h", "host", "-v", "4"}));
        assertFalse(CommandLineOptions2.getOptions(new String[] {"-h", "host", "-a", "set"}));
        assertFalse(CommandLineOptions2.getOptions(new String[] {"-h", "-p", "161"}));
        assertFalse(CommandLineOptions2.getOptions(new String[] {"-p", "161", "-c", "public"}));
        assertFalse(CommandLineOptions2.getOptions(new String[] {"-h", "host", "-s", "no-such-session-file"}));
        assertFalse(CommandLineOptions2.getOptions(new String[] {"-x"}));
    }

    @Test
    void aLoneWatchOptionOpensTheWatchTab()
    {
        assertTrue(CommandLineOptions2.getOptions(new String[] {"-w"}));
        assertTrue(CommandLineOptions2.isOpenWatchTab());
    }
}
