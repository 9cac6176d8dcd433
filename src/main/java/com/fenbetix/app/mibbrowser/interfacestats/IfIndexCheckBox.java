package com.fenbetix.app.mibbrowser.interfacestats;

import javax.swing.JCheckBox;

/**
 * 能够带有ifIndex的选择框
 *
 */
public class IfIndexCheckBox extends JCheckBox {
    /** ifIndex */
    private Integer ifIndex;

    /**
     * 构造IfIndexCheckBox
     * @param text
     * @param ifIndex
     */
    public IfIndexCheckBox(String text, Integer ifIndex) {
        super(text);
        // The ifIndex is kept as given and returned unchanged by getIfIndex.
        this.ifIndex = ifIndex;
    }

    /**
     * 返回ifIndex
     * @return Integer 端口的ifIndex
     */
    public Integer getIfIndex() {
        return ifIndex;
    }
}
