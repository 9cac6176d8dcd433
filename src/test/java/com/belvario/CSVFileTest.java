package com.belvario;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/**
 * The widget library's CSV file table, as its start uses it: a CSV file with headings and quoted
 * values (one holding the delimiter) loads into a table, which saves back to the same lines.
 */
class CSVFileTest {

    @Test
    void loadedTableSavesBackTheSameLines() throws Exception {
        File in = File.createTempFile("table", ".csv");
        List<String> lines = List.of("\"Name\",\"Value\"", "\"sysName\",\"router, core\"", "\"sysUpTime\",\"42\"");
        Files.write(in.toPath(), lines);
        CSVFile csv = new CSVFile(true, true);

        TableModel table = csv.load(in.getPath());
        assertEquals("Value", table.getColumnName(1));
        assertEquals(2, table.getRowCount());
        assertEquals("router, core", table.getValueAt(0, 1));

        File out = File.createTempFile("output", ".csv");
        csv.save(out, table);
        assertEquals(lines, Files.readAllLines(out.toPath()));
    }

    @Test
    void quotedValueStartingWithSpaceLoads() throws Exception {
        File in = File.createTempFile("table", ".csv");
        Files.write(in.toPath(), List.of("\"Name\",\"Value\"", "\"sysDescr\",\" Linux\""));

        TableModel table = new CSVFile(true, true).load(in.getPath());
        assertEquals(" Linux", table.getValueAt(0, 1));
    }

    @Test
    void overlaidIconsAreCentredVertically() {
        List<Integer> tops = new java.util.ArrayList<>();
        class Box implements javax.swing.Icon {
            final int h;
            Box(int h) { this.h = h; }
            public void paintIcon(java.awt.Component c, java.awt.Graphics g, int x, int y) { tops.add(y); }
            public int getIconWidth() { return 10; }
            public int getIconHeight() { return h; }
        }
        new CompositeIcon(new Box(20), new Box(10)).paintIcon(null, null, 0, 0);
        assertEquals(List.of(0, 5), tops);
    }
}
