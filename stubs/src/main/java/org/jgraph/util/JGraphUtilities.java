// Stand-in for org.jgraph.util.JGraphUtilities of the old JGraph utilities (not in the jgraph
// artifact on Maven Central): graph helpers; toImage renders the graph into an image.
package org.jgraph.util;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.jgraph.JGraph;

/** Static helpers for JGraph. */
public final class JGraphUtilities {

    private JGraphUtilities() {
    }

    /**
     * Paints the graph's cells into a new image with the given background and a margin of inset
     * pixels around them; null if the graph has no cells.
     */
    public static BufferedImage toImage(JGraph graph, Color background, int inset) {
        return graph.getImage(background, inset);
    }
}
