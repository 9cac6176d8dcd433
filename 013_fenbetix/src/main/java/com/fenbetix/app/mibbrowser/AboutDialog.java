package com.fenbetix.app.mibbrowser;

import com.gui.AntiAliasedLabel;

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
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.bounce.FormLayout;
import org.bounce.LinkButton;
import org.bounce.QPanel;

public class AboutDialog extends JDialog
{

    /**
     * Created in buildLayout and null until then.
     */
    LinkButton homepageLink;
    public static final String VERSION = "7.2";
    public static final String BUILD_NUMBER = "2625";
    private static final Dimension DEFAULT_SIZE = new Dimension(400, 280);

    public AboutDialog(JFrame parent)
    {
        // false makes the dialog non-modal, so the owner window stays usable while it is open.
        super(parent, false);
        homepageLink = null;
        buildLayout();
    }

    public AboutDialog(JDialog parent)
    {
        super(parent, false);
        homepageLink = null;
        buildLayout();
    }

    private void buildLayout()
    {
        setResizable(false);
        setSize(DEFAULT_SIZE);
        setTitle("About");
        // FormLayout comes from the bounce library; every child below is added with FULL_FILL so
        // that it spans the full width of the form.
        final QPanel mainPanel = new QPanel(new FormLayout(5, 3));
        mainPanel.setBorder(new CompoundBorder(new LineBorder(Color.darkGray), new EmptyBorder(5, 5, 5, 5)));
        mainPanel.setGradientBackground(true);
        ImageIcon icon = new ImageIcon(getClass().getResource("/images/browser.png"));
        JPanel root = new JPanel(new BorderLayout());
        String productName = "Acme MIB Browser";
        String edition = "Personal Edition";
        // The title is HTML so that one label can show three lines, joined by br tags: the product
        // name, the edition and a smaller blue italic tag line. The html and body prefix is added
        // last, after the lines are joined.
        productName = (new StringBuilder()).append(productName).append("<br>").append(edition).toString();
        productName = (new StringBuilder()).append(productName).append("<br>").append("<font size=\"-1\" color=\"blue\"><i>Powered by Acme SNMP API</i></font>").toString();
        productName = (new StringBuilder()).append("<html><body>").append(productName).toString();
        AntiAliasedLabel name = new AntiAliasedLabel(productName);
        name.setAntiAlias(true);
        Font font = name.getFont();
        // Style 1 is Font.BOLD; the title keeps the label's font face and is 8 points larger, so a
        // 12-point default becomes 20.
        name.setFont(new Font(font.getFontName(), 1, font.getSize() + 8));
        // An empty label that only adds vertical space between the title and the version line.
        AntiAliasedLabel blankLabel = new AntiAliasedLabel("");
        String version = (new StringBuilder()).append("Version: ").append("7.2").append("  (Build ").append("2625").append(")").toString();
        AntiAliasedLabel versionLabel = new AntiAliasedLabel(version);
        blankLabel.setAntiAlias(true);
        versionLabel.setAntiAlias(true);
        homepageLink = new LinkButton("http://www.acme.example");
        // 0 is SwingConstants.CENTER, which centres the link text in its full-width row.
        homepageLink.setHorizontalAlignment(0);
        homepageLink.setForeground(Color.blue);
        // Clicks on the link go to a listener that is given this dialog.
        homepageLink.addActionListener(new HomepageLinkListener(this));
        AntiAliasedLabel copylabel = new AntiAliasedLabel("Copyright(c) 2002-2010 Acme, Inc. All rights reserved. ");
        copylabel.setAntiAlias(true);
        copylabel.setHorizontalAlignment(0);
        AntiAliasedLabel iconLabel = new AntiAliasedLabel(icon);
        iconLabel.setBorder(new EmptyBorder(0, 10, 0, 10));
        Box infoPanel = Box.createVerticalBox();
        infoPanel.add(name);
        infoPanel.add(blankLabel);
        infoPanel.add(versionLabel);
        JPanel titlePanel = new JPanel(new BorderLayout());
        titlePanel.setOpaque(false);
        titlePanel.add(infoPanel, "Center");
        titlePanel.add(iconLabel, "East");
        titlePanel.setBorder(new EmptyBorder(5, 5, 10, 5));
        JButton ok = new JButton("OK");
        ok.addActionListener(new AboutOkListener(this));
        root.setBorder(new EmptyBorder(2, 2, 2, 2));
        copylabel.setBorder(new EmptyBorder(10, 0, 0, 0));
        // FlowLayout(1, 0, 0) centres the OK button with no horizontal or vertical gaps.
        JPanel buttonPanel = new JPanel(new FlowLayout(1, 0, 0));
        buttonPanel.setBorder(new EmptyBorder(5, 0, 3, 0));
        buttonPanel.add(ok);
        mainPanel.add(titlePanel, FormLayout.FULL_FILL);
        mainPanel.add(homepageLink, FormLayout.FULL_FILL);
        mainPanel.add(copylabel, FormLayout.FULL_FILL);
        root.add(mainPanel, "Center");
        root.add(buttonPanel, "South");
        setContentPane(root);
        // Making OK the default button lets Enter trigger the OK button's listener.
        getRootPane().setDefaultButton(ok);
        // 1 is WindowConstants.HIDE_ON_CLOSE, so the close box only hides the dialog and keeps it
        // for reuse.
        setDefaultCloseOperation(1);
    }

    private void hideDialog()
    {
        setVisible(false);
    }

    /**
     * Static, package-visible entry point that lets other classes in this package hide the dialog
     * through the private hideDialog.
     */
    static void closeDialog(AboutDialog dialog)
    {
        dialog.hideDialog();
    }



}
