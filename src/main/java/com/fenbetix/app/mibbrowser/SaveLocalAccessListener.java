package com.fenbetix.app.mibbrowser;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SaveLocalAccessListener implements ActionListener {
    final SecurityPanel this$0;

    SaveLocalAccessListener(SecurityPanel panel) {
        this.this$0 = panel;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        this.this$0.saveLocalAccess();
    }
}
