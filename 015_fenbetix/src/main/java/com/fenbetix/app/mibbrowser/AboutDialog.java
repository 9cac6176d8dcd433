package com.fenbetix.app.mibbrowser;

import com.a.gd;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.bounce.FormLayout;
import org.bounce.LinkButton;
import org.bounce.QPanel;

public class AboutDialog extends JDialog {
    /**
     * The version label in init spells out the same version and build as literal text, so editing
     * these constants does not change what the dialog shows.
     */
    public static final String VERSION = "12.0";
    public static final String BUILD_NUMBER = "4531";
    private static final Dimension SIZE = new Dimension(600, 300);
    LinkButton referenceField = null;

    public AboutDialog(JFrame jframe) {
        // false makes the dialog non-modal, so setVisible(true) returns at once and the owner
        // stays usable.
        super(jframe, false);
        init();
    }

    public AboutDialog(JDialog jdialog) {
        super(jdialog, false);
        init();
    }

    private void init() {
        setResizable(false);
        setSize(SIZE);
        setTitle("About");
        QPanel qpanel = new QPanel(new FormLayout(5, 3));
        qpanel.setBorder(new CompoundBorder(new LineBorder(Color.darkGray), new EmptyBorder(5, 5, 5, 5)));
        qpanel.setGradientBackground(true);
        // The absolute path is resolved from the classpath root, and the image must be present
        // there for the icon to load.
        ImageIcon imageicon = new ImageIcon(getClass().getResource("/images/browser.png"));
        JPanel jpanel = new JPanel(new BorderLayout());
        String s = "<html><body>Northwind MIB Browser<br>";
        s = s + "Personal Edition";
        String s1 = s + "<br><font size=\"-1\" color=\"blue\"><i>Powered by Northwind SNMP API</i></font>";
        gd titleLabel = new gd(s1);
        titleLabel.setAntiAlias(true);
        Font font = titleLabel.getFont();
        // Style 1 is bold, and the size is the label's default plus 8, so a 12-point font becomes
        // 20-point.
        titleLabel.setFont(new Font(font.getFontName(), 1, font.getSize() + 8));
        // The empty label sits between the title and the version in the vertical box as a spacer.
        gd blankLabel = new gd("");
        gd versionLabel = new gd("Version: 12.0  (Build 4531)");
        blankLabel.setAntiAlias(true);
        versionLabel.setAntiAlias(true);
        referenceField = new LinkButton("http://www.northwind.example");
        referenceField.setHorizontalAlignment(0);
        referenceField.setForeground(Color.blue);
        referenceField.addActionListener(new nb(this));
        int yr = new Date().getYear() + 1900;
        gd copyrightLabel = new gd("Copyright(c) 2002-" + yr + " Bluefield Inc. All rights reserved. ");
        copyrightLabel.setAntiAlias(true);
        copyrightLabel.setHorizontalAlignment(0);
        gd iconLabel = new gd(imageicon);
        iconLabel.setBorder(new EmptyBorder(0, 10, 0, 10));
        Box box = Box.createVerticalBox();
        box.add(titleLabel);
        box.add(blankLabel);
        box.add(versionLabel);
        JPanel jpanel1 = new JPanel(new BorderLayout());
        jpanel1.setOpaque(false);
        jpanel1.add(box, "Center");
        jpanel1.add(iconLabel, "East");
        jpanel1.setBorder(new EmptyBorder(5, 5, 10, 5));
        JButton jbutton = new JButton("OK");
        jbutton.addActionListener(new ob(this));
        jpanel.setBorder(new EmptyBorder(2, 2, 2, 2));
        copyrightLabel.setBorder(new EmptyBorder(10, 0, 0, 0));
        JPanel jpanel2 = new JPanel(new FlowLayout(1, 0, 0));
        jpanel2.setBorder(new EmptyBorder(5, 0, 3, 0));
        jpanel2.add(jbutton);
        qpanel.add(jpanel1, FormLayout.FULL_FILL);
        qpanel.add(referenceField, FormLayout.FULL_FILL);
        qpanel.add(copyrightLabel, FormLayout.FULL_FILL);
        jpanel.add(qpanel, "Center");
        jpanel.add(jpanel2, "South");
        setContentPane(jpanel);
        // Makes Enter inside the dialog press OK.
        getRootPane().setDefaultButton(jbutton);
        // 1 is HIDE_ON_CLOSE, so the window's close button hides the dialog just as
        // okButtonPressed does and keeps it for reuse.
        setDefaultCloseOperation(1);
    }

    private void okButtonPressed() {
        setVisible(false);
    }

    // accessor used by the OK button listener
    static void pressOk(AboutDialog dialog) {
        dialog.okButtonPressed();
    }
}
