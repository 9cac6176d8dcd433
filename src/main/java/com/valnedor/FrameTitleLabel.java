package com.valnedor;

import javax.swing.Icon;

/**
 * Title label of a TitledFramePanel: the title text and icon, drawn vertically for a vertical
 * title bar. It is transparent so that the title bar's gradient shows behind it.
 */
class FrameTitleLabel extends VerticalLabel {

    final TitledFramePanel titledFramePanel;

    FrameTitleLabel(TitledFramePanel titledFramePanel, String title, Icon icon, int horizontalAlignment,
            boolean vertical) {
        super(title, icon, horizontalAlignment, vertical);
        this.titledFramePanel = titledFramePanel;
        setOpaque(false);
    }
}
