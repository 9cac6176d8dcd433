package com.bratavik.mainframe.graph;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.GraphXMLWriter;
import com.bratavik.common.util.FileUtil;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The client's local graph store (GraphLoader.dataDir) as the login sync leaves it: the customers
 * file written from the server, one folder per customer that has graphs.
 */
class GraphLoaderTest {

    private File dataDir;

    @BeforeEach
    void freshDataDir() {
        dataDir = new File(GraphLoader.dataDir);
        File[] old = dataDir.listFiles();
        if (old != null) {
            for (File f : old) {
                File[] inner = f.listFiles();
                if (inner != null) for (File g : inner) g.delete();
                f.delete();
            }
        }
        dataDir.mkdirs();
    }

    /** A customer of the customers file with no graph folder yet adds no graphs to the list. */
    @Test
    void customerWithoutLocalFolderIsListedWithoutGraphs() throws Exception {
        FileUtil.writeFile(new File(dataDir, "customers").getPath(),
                GraphXMLWriter.asCustomersXML(Arrays.asList("c1", "c2")));
        new File(dataDir, "c1").mkdir();
        new File(new File(dataDir, "c1"), "g1").createNewFile();

        List<GraphID> ids = GraphLoader.getTopologyGraphID();

        assertEquals(Arrays.asList(new GraphID("c1", "g1")), ids);
    }

    /** The login sync's removal of graphs the user has no view of keeps the customers file. */
    @Test
    void staleGraphRemovalKeepsTheCustomersFile() throws Exception {
        File customers = new File(dataDir, "customers");
        FileUtil.writeFile(customers.getPath(), GraphXMLWriter.asCustomersXML(Arrays.asList("c1")));
        new File(dataDir, "c1").mkdir();

        Method remove = GraphLoader.class.getDeclaredMethod("removeStaleGraphFiles", List.class);
        remove.setAccessible(true);
        remove.invoke(null, new ArrayList());

        assertTrue(customers.isFile(), "customers file deleted");
        assertEquals(new ArrayList<GraphID>(), GraphLoader.getTopologyGraphID());
    }
}
