package com.bratavik.common.graph;

import java.util.List;
import java.util.Map;

/**
 * Preprocessor of the subnet and view graphs: prepares their nodes and connections for the
 * graph as the common preprocessor does.
 */
public class SubnetGraphPreprocessor extends GraphPreprocessor
{
    public SubnetGraphPreprocessor(Map bean2NodeMap, List conns)
    {
        super(bean2NodeMap, conns);
    }
}
