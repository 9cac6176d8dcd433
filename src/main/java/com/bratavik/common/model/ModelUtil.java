package com.bratavik.common.model;

import com.bratavik.common.graph.NetworkGraphModel;

/**
 * Helpers on graph models.
 */
public class ModelUtil {

    private ModelUtil() {
    }

    /** The type code of the model's graph ("m", "c", "s" or "v"). */
    public static String getGraphType(NetworkGraphModel model) {
        return model.getGraphType();
    }
}
