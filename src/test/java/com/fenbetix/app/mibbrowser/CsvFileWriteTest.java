package com.fenbetix.app.mibbrowser;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenbetix.snmp.AsnInteger;
import com.fenbetix.snmp.MibLoader;
import com.fenbetix.snmp.OctetString;
import com.fenbetix.snmp.VarBind;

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

    @Test
    void tableExportKeepsColouredStatusValues() throws Exception
    {
        // The table view shows ifOperStatus as coloured "up"/"down"; its CSV export keeps the words.
        MibLoader.loadMib(new File("mibs/RFC1213.MIB").getAbsolutePath());
        ValueFormattingTableModel model = new ValueFormattingTableModel();
        model.addRow(new VarBind[] {new VarBind(".1.3.6.1.2.1.2.2.1.2.1", new OctetString("lo")), new VarBind(".1.3.6.1.2.1.2.2.1.8.1", new AsnInteger(1))});
        model.addRow(new VarBind[] {new VarBind(".1.3.6.1.2.1.2.2.1.2.2", new OctetString("eth0")), new VarBind(".1.3.6.1.2.1.2.2.1.8.2", new AsnInteger(2))});
        model.setColumnName(0, "ifDescr");
        model.setColumnName(1, "ifOperStatus");
        model.setTranslateValue(true);

        File ok = new File("target/home/table-export-test.csv");
        ok.getParentFile().mkdirs();
        new ModelCsvExporter(model).writeToFile(ok.getPath());
        assertEquals(List.of("\"ifDescr\",\"ifOperStatus\"", "\"lo\",\"up\"", "\"eth0\",\"down\""), Files.readAllLines(ok.toPath()));
        assertTrue(ok.delete());
    }
}
