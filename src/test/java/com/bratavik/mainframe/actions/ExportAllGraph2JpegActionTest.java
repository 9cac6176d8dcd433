package com.bratavik.mainframe.actions;

import static org.junit.jupiter.api.Assertions.*;

import com.bratavik.ServerFixture;
import com.bratavik.common.graph.CustomerGraphModel;
import com.bratavik.common.graph.GraphID;
import com.bratavik.common.graph.GraphModelXMLWriter;
import com.bratavik.common.graph.GraphXMLReader;
import com.bratavik.common.graph.GraphXMLWriter;
import com.bratavik.common.graph.NetworkGraphModel;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.TopologyData;
import com.bratavik.common.util.FileUtil;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.graph.NetworkGraph;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Exporting all topology graphs as JPEG files from the client's local graph store.
 */
class ExportAllGraph2JpegActionTest {

    /** The shown export frame's graph is loaded and drawn on the event thread only. */
    @Test
    void graphIsChangedOnTheEventThreadOnly() throws Exception {
        GraphID graph = new GraphID("1", "customer");
        String beans = GraphXMLWriter.asBeansXML(ServerFixture.customerWithHosts(graph, "10.9.8.7"));
        TopologyData data = GraphXMLReader.fromNodesXML(Collections.singletonList(beans));
        NetworkGraphModel model = new CustomerGraphModel(data, graph, null, null);
        model.insert(new Object[] {new NetworkNode(data.getBean("110.9.8.7"))}, null, null, null, null);
        File dataDir = new File(GraphLoader.dataDir);
        FileUtil.writeFile(new File(dataDir, "customers").getPath(), GraphXMLWriter.asCustomersXML(Arrays.asList("1")));
        FileUtil.writeFile(new File(dataDir, "1/beans").getPath(), beans);
        FileUtil.writeFile(new File(dataDir, "1/customer").getPath(), GraphModelXMLWriter.asViewXML(model));
        List<String> offEventThread = new Vector<>();
        RepaintManager.setCurrentManager(new RepaintManager() {
            @Override
            public void addDirtyRegion(JComponent c, int x, int y, int w, int h) {
                if (c instanceof NetworkGraph && c.isShowing() && !SwingUtilities.isEventDispatchThread()) {
                    offEventThread.add(Thread.currentThread().getName());
                }
                super.addDirtyRegion(c, x, y, w, h);
            }
        });
        Startup.setFrame(new JFrame());
        File out = new File("target/export-jpeg");
        out.mkdirs();
        Thread export = new ExportAllGraph2JpegAction.ExportAllGraphThread(out);
        export.start();
        export.join();
        Startup.setFrame(null);
        RepaintManager.setCurrentManager(null);
        assertTrue(new File(out, "1.jpg").isFile());
        assertEquals(new ArrayList<String>(), offEventThread);
    }
}
