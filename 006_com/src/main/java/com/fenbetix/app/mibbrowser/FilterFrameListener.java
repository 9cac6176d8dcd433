/*
 * Opens the filter window held by ConnectionManager: it is prepared, centred over the main frame
 * and made visible. Any exception is logged rather than shown to the user.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger2;
import com.valnedor.SwingUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilterFrameListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
        try {
            // 显示过滤器框架
            ConnectionManager.getFilterState().showFilterFrame();
            // 设置Frame位置
            SwingUtils.centerOnFrame( MainFrame.getFrame(), ConnectionManager.getFilterState() );
            ConnectionManager.getFilterState().setVisible( true );
        } catch ( Exception e) {
            Logger2.error( e );
        }

    }
}
