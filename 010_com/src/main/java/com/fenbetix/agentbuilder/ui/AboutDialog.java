package com.fenbetix.agentbuilder.ui;

import com.fenbetix.util.Logger2;
import com.fenbetix.util.AntiAliasedLabel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.bounce.FormLayout;
import org.bounce.LinkButton;
import org.bounce.QPanel;

class AboutDialog extends JDialog {

    public AboutDialog(JFrame frame) {
        // Passing false makes the dialog non-modal, so the owner frame stays usable while it is
        // open.
        super(frame, false);
        referenceField = null;
        setResizable(false);
        String pwd = com.fenbetix.agentbuilder.ui.BaseDialog.getPassword();
        setSize(SIZE);
        setTitle("About");
        QPanel contentPanel = new QPanel(new FormLayout(5, 3));
        contentPanel.setBorder(new CompoundBorder(new LineBorder(Color.darkGray), new EmptyBorder(5, 5, 5, 5)));
        contentPanel.setGradientBackground(true);
        ImageIcon icon = AgentBuilder.createImageIcon("mibgen.gif", "mibgen");
        // Wrapping the loaded image in a new ImageIcon keeps the picture but drops the description
        // given above.
        icon = new ImageIcon(icon.getImage());
        JPanel panel = new JPanel(new BorderLayout());
        JLabel buildLabel = null;
        JLabel mainLabel;
        if(AgentBuilder.isJDK14())
            mainLabel = new AntiAliasedLabel("Examplesoft SNMP Agent Builder");
        else
            mainLabel = new JLabel("Examplesoft SNMP Agent Builder");
        Font f = mainLabel.getFont();
        // Style 1 is Font.BOLD, and the size grows 8 points over the label's default, so for
        // example 12 becomes 20.
        mainLabel.setFont(new Font(f.getFontName(), 1, f.getSize() + 8));
        JLabel blankLabel = new JLabel("");
        JLabel versionLabel = new JLabel((new StringBuilder()).append("Version: ").append("7.0").toString());
        referenceField = new LinkButton("http://www.examplesoft.example");
        referenceField.setHorizontalAlignment(0);
        referenceField.setForeground(Color.blue);
        referenceField.addActionListener(new WebsiteLinkListener(this));
        Date d = new Date();
        int year = d.getYear() + 1900;
        JLabel copyrightLabel = new JLabel((new StringBuilder()).append("Copyright(c) 2002-").append(year).append(" Samplecorp Inc. All rights reserved. ").toString());
        copyrightLabel.setHorizontalAlignment(0);
        JLabel l = new JLabel(icon);
        l.setBorder(new EmptyBorder(0, 10, 0, 10));
        Box b = Box.createVerticalBox();
        b.add(mainLabel);
        b.add(blankLabel);
        b.add(versionLabel);
        JPanel iconPanel = new JPanel(new BorderLayout());
        iconPanel.setOpaque(false);
        iconPanel.add(b, "Center");
        iconPanel.add(l, "East");
        iconPanel.setBorder(new EmptyBorder(5, 5, 10, 5));
        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                okButtonPressed();
            }
        });
        panel.setBorder(new EmptyBorder(2, 2, 2, 2));
        copyrightLabel.setBorder(new EmptyBorder(10, 0, 0, 0));
        // FlowLayout alignment 1 is CENTER with zero gaps, so the OK button sits centred and its
        // padding comes only from the border.
        JPanel p = new JPanel(new FlowLayout(1, 0, 0));
        p.setBorder(new EmptyBorder(5, 0, 3, 0));
        p.add(okButton);
        contentPanel.add(iconPanel, FormLayout.FULL_FILL);
        contentPanel.add(referenceField, FormLayout.FULL_FILL);
        contentPanel.add(copyrightLabel, FormLayout.FULL_FILL);
        JLabel jmxLabel = new JLabel("<html><font size=\"-2\"><i>Agent Builder contains the JMX<sup>TM</sup> Technology. JMX and all JMX based trademarks and logos are trademarks or registered trademarks of Sun Microsystems, Inc. in the U.S. and other countries.</i></font>");
        jmxLabel.setHorizontalAlignment(0);
        contentPanel.add(jmxLabel, FormLayout.FULL_FILL);
        panel.add(contentPanel, "Center");
        panel.add(p, "South");
        setContentPane(panel);
        // Pressing Enter in the dialog triggers OK, which disposes it.
        getRootPane().setDefaultButton(okButton);
        // Operation 1 is HIDE_ON_CLOSE, so the title-bar close only hides the window while OK
        // disposes it.
        setDefaultCloseOperation(1);
        // verify runs only when Logger2 has no instance yet.
        if(Logger2.getFlags() == null)
            BaseDialog.verify("OzvCKb");
    }

    /**
     * Reached from the OK listener and through the default button; dispose frees the window's
     * native resources.
     */
    final void okButtonPressed() {
        dispose();
    }

    public static final String VERSION = "7.0";
    private static final Dimension SIZE = new Dimension(550, 300);
    /**
     * Holds the website link; it is cleared at the start of construction and set once the
     * LinkButton is built.
     */
    LinkButton referenceField;

}
