package com.bratavik.mainframe.performance;

import java.util.List;
import java.util.Map;

/**
 * A node of the monitor configuration tree (category, service community, service family or
 * service): its name, its children's names in document order with the child nodes by name, its
 * display name and tooltip.
 */
public class XmlNodeElement {
    private final String name;
    private final List children;
    private final String displayName;
    private final Map childMap;
    private final String tooltip;

    public XmlNodeElement(String name, List children, String displayName, Map childMap, String tooltip) {
        this.name = name;
        this.children = children;
        this.displayName = displayName;
        this.childMap = childMap;
        this.tooltip = tooltip;
    }
}
