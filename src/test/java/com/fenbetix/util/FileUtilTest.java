package com.fenbetix.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A config file copied from the application's config directory (as the trap settings are reset
 * to the shipped trapd.xml) keeps its bytes.
 */
class FileUtilTest
{
    @Test
    void copiedConfigFileKeepsNonAsciiBytes(@TempDir File dir) throws Exception
    {
        File source = new File(MibBrowserUtil.getAppHomeDirectory(), "config/fileutil-test.xml");
        source.getParentFile().mkdirs();
        Files.write(source.toPath(), "<trapd name=\"caf\u00e9\"/>".getBytes("ISO-8859-1"));
        try {
            MibBrowserUtil.resetConfigFile(dir.getPath(), source.getName(), true);
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(new File(dir, source.getName()).toPath()));
        } finally {
            source.delete();
        }
    }
}
