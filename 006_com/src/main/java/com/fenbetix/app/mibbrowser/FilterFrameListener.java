package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.ErrorLog;
import com.ui.DialogUtil;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class FilterFrameListener implements ActionListener {
    public void actionPerformed(ActionEvent event) {
        try {
            // 显示过滤器框架
            ConnectionManager.getFilterState().showFilterFrame();
            // 设置Frame位置
            DialogUtil.centerOnFrame( MainFrame.getFrame(), ConnectionManager.getFilterState() );
            ConnectionManager.getFilterState().setVisible( true );
        } catch ( Exception e) {
            ErrorLog.error( e );
        }

    }
}
