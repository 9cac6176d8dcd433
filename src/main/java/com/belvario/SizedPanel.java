/*
 * Fill progress label whose preferred size is fixed at 100 by 20 pixels.
 */
package com.belvario;

import java.awt.Dimension;

class SizedPanel extends FillProgressLabel {

    private final MemoryStatusBar owner;

    SizedPanel(MemoryStatusBar _owner) {
        owner = _owner;
    }

    public Dimension getPreferredSize() {
        return new Dimension(100, 20);
    }
}
