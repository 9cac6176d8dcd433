package com.fenbetix.app.mibbrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The CSV export and the watch-result file writer report whether the file was written. A write
 * that fails (here: a full device, /dev/full) must be reported as a failure, so the export shows
 * its "Could not write file" message instead of silently losing the rows.
 */
class CsvFileWriteTest
{
    private static final File FULL = new File("/dev/full");

    @Test
    void csvExportReportsAWriteThatFails() throws Exception
    {
        assertTrue(FULL.exists());
        List<String[]> rows = List.of(new String[] {"Name", "OID"}, new String[] {"sysDescr", ".1.3.6.1.2.1.1.1.0"});
        assertFalse(CsvWriter.writeCSV(FULL.getPath(), rows));

        File ok = new File("target/home/csv-export-test.csv");
        ok.getParentFile().mkdirs();
        assertTrue(CsvWriter.writeCSV(ok.getPath(), rows));
        assertEquals(2, Files.readAllLines(ok.toPath()).size());
        assertTrue(ok.delete());
    }

    @Test
    void watchResultFileReportsAWriteThatFails() throws Exception
    {
        assertTrue(FULL.exists());
        String[] lines = {"Date-Time,sysUpTime", "2024-01-01 00:00:00,1"};
        assertFalse(LineFileWriter.writeLines(FULL.getPath(), lines));
        assertFalse(CsvWriter.WriteCSV(FULL.getPath(), lines));

        File ok = new File("target/home/watch-result-test.csv");
        ok.getParentFile().mkdirs();
        assertTrue(LineFileWriter.writeLines(ok.getPath(), lines));
        assertEquals(List.of(lines), Files.readAllLines(ok.toPath()));
        assertTrue(ok.delete());
    }
}
