package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import com.fenbetix.util.Logger2;
import com.minerix.AntiAliasedLabel;

import org.bounce.FormLayout;
import org.bounce.LinkButton;
import org.bounce.QPanel;

public class AboutDialog
    extends JDialog {
    /**
     * Public constants, so other classes can read the version and build without creating the
     * dialog.
     */
    public static final String VERSION = "9.6";
    public static final String BUILD_NUMBER = "3707";
    /**
     * Package-visible and assigned in buildLayout, so it is set once either constructor has
     * finished.
     */
    LinkButton websiteLink = null;

    /**
     * One shared size for every instance; with setResizable(false) it fixes the window at 450 by
     * 300 pixels.
     */
    private static final Dimension size = new Dimension(450, 300);

    public AboutDialog(JFrame parent) {
        // The false flag makes the dialog non-modal, so its owner stays usable while it is shown.
        super(parent, false);
        buildLayout();
    }

    public AboutDialog(JDialog parent) {
        super(parent, false);
        buildLayout();
    }

    private void buildLayout() {
        setResizable(false);
        setSize(size);
        setTitle("About");
        QPanel central = new QPanel(new FormLayout(5, 3));
        central.setBorder(new CompoundBorder(new LineBorder(Color.darkGray), new EmptyBorder(5, 5, 5, 5)));
        central.setGradientBackground(true);

        // The icon is loaded from the classpath path /images/browser.png, so that resource has to
        // be packaged with the application.
        ImageIcon ii = new ImageIcon(getClass().getResource("/images/browser.png"));

        JPanel rootPanel = new JPanel(new BorderLayout());

        // lic is an HTML fragment appended to the name label. When MainFrame.flowFlag is clear, it
        // gets a small trial note if Logger2.IS_EVAL is true, then a line break and an italic blue
        // credit line. When the flag is set, it stays empty and the label shows only two lines.
        String lic = "";
        if (!MainFrame.flowFlag) {
            if (Logger2.IS_EVAL) {
                lic = " <font size=\"-2\">(30-day Trial)</font>";
            }
            lic = lic + "<br><font size=\"-1\" color=\"blue\"><i>Powered by Examplesoft SNMP API</i></font>";
        }

        AntiAliasedLabel nameLabel = new AntiAliasedLabel("<html><body>Examplesoft MIB Browser<br>" +
                                                          "Enterprise Edition" + lic);
        nameLabel.setAntiAlias(true);
        Font f = nameLabel.getFont();
        // Keeps the label's font face but makes it bold and 8 points larger, e.g. a 12-point
        // default becomes 20-point bold.
        nameLabel.setFont(new Font(f.getFontName(), Font.BOLD, f.getSize() + 8));

        // infoLabel starts empty but still takes a slot in the vertical box between the name and
        // the version.
        AntiAliasedLabel infoLabel = new AntiAliasedLabel("");
        AntiAliasedLabel versionLabel = new AntiAliasedLabel("Version: " + VERSION + "  (Build " + BUILD_NUMBER + ")");
        infoLabel.setAntiAlias(true);
        versionLabel.setAntiAlias(true);

        websiteLink = new LinkButton("http://www.examplesoft.example");
        websiteLink.setHorizontalAlignment(SwingConstants.CENTER);
        websiteLink.setForeground(Color.blue);
        websiteLink.addActionListener(new AboutLinkListener(this));

        AntiAliasedLabel copyrightLabel = new AntiAliasedLabel("Copyright(c) " + "2002-2014" +
                                                               " Examplecorp Inc. All rights reserved. "
        );

        copyrightLabel.setAntiAlias(true);

        copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);

        AntiAliasedLabel iconLabel = new AntiAliasedLabel(ii);
        iconLabel.setBorder(new EmptyBorder(0, 10, 0, 10));
        Box vBox = Box.createVerticalBox();
        vBox.add(nameLabel);
        vBox.add(infoLabel);
        vBox.add(versionLabel);

        JPanel vBox2 = new JPanel(new BorderLayout());
        // Transparent so the gradient background of the central panel shows behind the text and
        // the icon.
        vBox2.setOpaque(false);

        vBox2.add(vBox, BorderLayout.CENTER);
        vBox2.add(iconLabel, BorderLayout.EAST);
        vBox2.setBorder(new EmptyBorder(5, 5, 10, 5));

        JButton okButton = new JButton("OK");
        okButton.addActionListener(new ForwardingActionListener(this));
        rootPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
        copyrightLabel.setBorder(new EmptyBorder(10, 0, 0, 0));
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        buttonPanel.setBorder(new EmptyBorder(5, 0, 3, 0));
        buttonPanel.add(okButton);
        central.add(vBox2, FormLayout.FULL_FILL);
        central.add(websiteLink, FormLayout.FULL_FILL);
        central.add(copyrightLabel, FormLayout.FULL_FILL);
        rootPanel.add(central, BorderLayout.CENTER);
        rootPanel.add(buttonPanel, BorderLayout.SOUTH);
        setContentPane(rootPanel);

        // Making OK the default button lets Enter trigger it from anywhere in the dialog.
        getRootPane().setDefaultButton(okButton);

        // HIDE_ON_CLOSE keeps the window and its components alive after closing, in the same way
        // as hideDialog, so the instance can be made visible again.
        setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
    }

    private void hideDialog() {
        setVisible(false);
    }

    // accessed from inner classes
    static void hideAboutDialog(AboutDialog dialog) {
        dialog.hideDialog();
    }

}
