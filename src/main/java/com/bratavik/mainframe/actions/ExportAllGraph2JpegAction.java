/*
 * Renders every topology graph to a JPEG in a user-chosen directory. actionPerformed asks for an
 * existing directory on the event thread and hands it to ExportAllGraphThread, which does the long
 * work off that thread. The thread shows one 800x600 frame holding a single NetworkGraph and loads
 * each graph into it in turn. After a short wait it captures the graph as an image and writes it
 * under the graph's title. Graph loading and capture go through invokeAndWait, so each step
 * finishes before the next.
 */
package com.bratavik.mainframe.actions;

import com.bratavik.common.graph.GraphID;
import com.bratavik.mainframe.ConsoleComponent;
import com.bratavik.mainframe.Startup;
import com.bratavik.mainframe.graph.GraphLoader;
import com.bratavik.mainframe.graph.NetworkGraph;
import com.bratavik.mainframe.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;
import org.jgraph.util.JGraphUtilities;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.actions.SystemAction;

public class ExportAllGraph2JpegAction extends SystemAction {

    static final Logger log = Logger.getLogger(ExportAllGraph2JpegAction.class.getName());

    static {
        // Lets ImageIO buffer stream data in temporary files rather than memory. It is set once,
        // when the class loads.
        ImageIO.setUseCache(true);
    }

    /**
     * Create a new ExportAllGraph2JpegAction.
     */
    public ExportAllGraph2JpegAction() {
    }

    // Implementations.
    public String getName() {
        return getLocalizedString("actions_all_export");
    }

    public HelpCtx getHelpCtx() {
        return HelpCtx.DEFAULT_HELP;
    }

    public void actionPerformed(ActionEvent ev) {
        // The current graph is used only as the parent of the error message below.
        NetworkGraph graph = ConsoleComponent.getInstance().getCurrentGraph();

        JFileChooser fc = new JFileChooser();
        fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        javax.swing.filechooser.FileFilter filter = new javax.swing.filechooser.FileFilter() {
            public boolean accept(File f) {
                return f.isDirectory();
            }

            public String getDescription() {
                return getLocalizedString("actions_jpg_directory_filter");
            }
        };
        fc.setFileFilter(filter);

        int r = fc.showSaveDialog(Startup.getFrame());
        if (r != JFileChooser.APPROVE_OPTION) {
            return;
        }

        File f = fc.getSelectedFile();
        // A typed path may not exist, so it is checked before any export starts.
        if (f == null || !f.exists()) {
            JOptionPane.showMessageDialog(graph, getLocalizedString("actions_no_such_directory"));
            return;
        }

        ExportAllGraphThread exportThread = new ExportAllGraphThread(f);
        exportThread.start();
    }

    /**
     * Get localized String
     */
    static String getLocalizedString(String key) {
        return NbBundle.getMessage(ExportAllGraph2JpegAction.class, key);
    }

    static class ExportAllGraphThread extends Thread {

        private File directory;

        public ExportAllGraphThread(File dir) {
            this.directory = dir;
        }

        @Override
        public void run() {
            List<GraphID> graphIDList = GraphLoader.getTopologyGraphID();
            // With no graphs, no frame is created and nothing is written.
            if (graphIDList == null || graphIDList.size() <= 0) {
                return;
            }

            JFrame frame = new JFrame();
            // Every graph in the list is loaded into this same component in turn.
            NetworkGraph gr = new NetworkGraph(null);
            JScrollPane scroll = new JScrollPane(gr);
            frame.getContentPane().add(scroll, BorderLayout.CENTER);
            frame.setSize(800, 600);

            SwingUtil.centerOnFrame(Startup.getFrame(), frame);
            // The frame is shown so the graph is laid out and painted before capture.
            frame.setVisible(true);

            int i = 0, size = graphIDList.size();
            for (; i < size; i++) {
                GraphID id = graphIDList.get(i);
                try {
                    // The graph is loaded and captured on the event thread, which paints the frame.
                    SwingUtilities.invokeAndWait(() -> GraphLoader.load(id, gr, GraphLoader.getInstance().isEmpty()));
                    String title = getGraphTitle(id);
                    frame.setTitle(title);

                    // give the frame time to lay out and paint the graph before capturing it
                    pauseBriefly();
                    BufferedImage[] bi = new BufferedImage[1];
                    // A one-element array carries the image out of the lambda, which cannot assign
                    // a local. The value 5 is the inset passed to toImage.
                    SwingUtilities.invokeAndWait(() -> bi[0] = JGraphUtilities.toImage(gr, gr.getBackground(), 5));
                    // The file name is the graph title plus .jpg, so a repeated title overwrites
                    // the earlier file. A failed load, capture or write is logged and the loop
                    // continues.
                    ImageIO.write(bi[0], "jpg", new File(this.directory, title + ".jpg"));
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
            }

            // Per-graph failures are caught inside the loop, so the frame is disposed after the
            // last graph even when some exports fail.
            frame.dispose();
        }

        /**
         * Example: name master gives master, and name customer gives the customer's name. Any
         * other name, such as core for customer north, gives north_core.
         */
        private String getGraphTitle(GraphID id) {
            if (id.getGraphName().equals("master")) {
                return "master";
            }
            String customerName = GraphLoader.getCustomerName(id.getCustomerID());
            if (id.getGraphName().equals("customer")) {
                return customerName;
            } else {
                return customerName + "_" + id.getGraphName();
            }
        }

        /**
         * Waits 500 ms. An interrupt is logged and the export goes on without the rest of the
         * wait.
         */
        private void pauseBriefly() {
            try {
                sleep(500);
            } catch (InterruptedException ex) {
                log.error(ex.getMessage(), ex);
            }
        }
    }//end ExportAllGraphThread
}
