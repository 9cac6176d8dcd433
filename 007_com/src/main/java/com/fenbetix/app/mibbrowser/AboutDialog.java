package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;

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

import com.belvario.HeaderLabel;

import org.bounce.FormLayout;
import org.bounce.LinkButton;
import org.bounce.QPanel;

/**
 * Either constructor works; both use the same owner-independent layout.
 */
public class AboutDialog extends JDialog {

    /**
     * VERSION and BUILD are joined into the version line, e.g. "Version: 6.31  (Build 2565)".
     */
    public static final String VERSION = "6.31";
    public static final String BUILD = "2565";
    /**
     * Applied with setSize and paired with setResizable(false), so the layout must fit within 400
     * by 280 pixels.
     */
    private static final Dimension DIALOG_SIZE = new Dimension(400, 280);
    /**
     * Assigned in initLayout; its click is handled by an OpenUrlListener given this dialog.
     */
    LinkButton websiteLink = null;

    public AboutDialog(JFrame owner) {
        // The false flag makes the dialog non-modal, so the owner window stays usable while it is
        // open.
        super(owner, false);
        initLayout();
    }

    public AboutDialog(JDialog owner) {
        super(owner, false);
        initLayout();
    }

    private void initLayout() {

        setResizable(false);
        setSize(DIALOG_SIZE);
        setTitle("About");

        // Create a main panel with the Form layout

        QPanel mainPanel = new QPanel(new FormLayout(5, 3));
        mainPanel.setBorder(new CompoundBorder(new LineBorder(Color.darkGray), new EmptyBorder(5, 5, 5, 5)));
        mainPanel.setGradientBackground(true);

        // The image is looked up from the classpath root, so it must be packaged under /images.
        ImageIcon icon = new ImageIcon(getClass().getResource("/images/browser.png"));

        // Create components

        JPanel p = new JPanel(new BorderLayout());

        String message = "<html><body>Examplesoft MIB Browser<br>Professional Edition";
        // The trial note is added only when Logger.trialVersion is set.
        if (Logger.trialVersion)
            message += " <font size=\"-2\">(30-day Trial)</font>";
        message += "<br>" +
                "<font size=\"-1\" color=\"blue\"><i>Powered by Examplesoft SNMP API</i></font>";
        HeaderLabel headerLabel = new HeaderLabel(message);
        headerLabel.setTransparent(true);

        Font font = headerLabel.getFont();
        // Reuses the label's own font name but makes it bold and 8 points larger than its default
        // size.
        headerLabel.setFont(new Font(font.getFontName(), Font.BOLD,
                font.getSize() + 8));
        // Empty label that acts as a spacer line between the header and the version line.
        HeaderLabel lb2 = new HeaderLabel("");
        HeaderLabel lb3 = new HeaderLabel("Version: " + VERSION + "  (Build " + BUILD + ")");
        lb2.setTransparent(true);
        lb3.setTransparent(true);

        websiteLink = new LinkButton("http://www.examplesoft.example");
        websiteLink.setHorizontalAlignment(SwingConstants.CENTER);
        websiteLink.setForeground(Color.blue);
        websiteLink.addActionListener(new OpenUrlListener(this));

        HeaderLabel copyrightLabel = new HeaderLabel("Copyright(c) 2002-2009 Examplesoft, Inc. " +
                "All rights reserved. ");
        copyrightLabel.setTransparent(true);
        copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);

        HeaderLabel iconLabel = new HeaderLabel(icon);
        // The 10-pixel side padding keeps the icon clear of the text box and the panel edge.
        iconLabel.setBorder(new EmptyBorder(0, 10, 0, 10));

        Box box = Box.createVerticalBox();
        box.add(headerLabel);
        box.add(lb2);
        box.add(lb3);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setOpaque(false);
        panel.add(box, BorderLayout.CENTER);
        panel.add(iconLabel, BorderLayout.EAST);
        panel.setBorder(new EmptyBorder(5, 5, 10, 5));

        JButton button = new JButton("OK");
        button.addActionListener(new ButtonActionListener(this));

        p.setBorder(new EmptyBorder(2, 2, 2, 2));
        copyrightLabel.setBorder(new EmptyBorder(10, 0, 0, 0));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        buttonPanel.setBorder(new EmptyBorder(5, 0, 3, 0));
        buttonPanel.add(button);

        // Add the components to the main panel

        mainPanel.add(panel, FormLayout.FULL_FILL);
        mainPanel.add(websiteLink, FormLayout.FULL_FILL);
        mainPanel.add(copyrightLabel, FormLayout.FULL_FILL);


        p.add(mainPanel, BorderLayout.CENTER);
        p.add(buttonPanel, BorderLayout.SOUTH);

        this.setContentPane(p);
        // Makes Enter trigger the OK button.
        this.getRootPane().setDefaultButton(button);
        // Hiding instead of disposing keeps the built components, so the dialog can be shown
        // again.
        this.setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /**
     * Hides rather than disposes, which matches HIDE_ON_CLOSE.
     */
    final void closeDialog() {
        this.setVisible(false);
    }
}
