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

import com.talvanix.AntiAliasLabel;
import org.bounce.FormLayout;
import org.bounce.LinkButton;
import org.bounce.QPanel;

public class AboutDialog extends JDialog {

  /**
   * Joined with BUILD_NUMBER into the version label text, in the form "Version: X  (Build Y)".
   */
  public static final String VERSION = "7.5";

  public static final String BUILD_NUMBER = "2702";

  private static final Dimension DEFAULT_SIZE = new Dimension(400, 300);

  /**
   * Null until buildContent runs, which happens in either constructor.
   */
  LinkButton homepageLink = null;

  public AboutDialog(JFrame owner) {
    // The false argument makes the dialog modeless, so the owner window stays usable while it is
    // open.
    super(owner, false);
    buildContent();
  }

  public AboutDialog(JDialog owner) {
    super(owner, false);
    buildContent();
  }

  private void buildContent() {
    setResizable(false);
    setSize(DEFAULT_SIZE);
    setTitle("About");
    QPanel contentPanel = new QPanel(new FormLayout(5, 3));
    contentPanel.setBorder(new CompoundBorder(new LineBorder(Color.darkGray),
        new EmptyBorder(5, 5, 5, 5)));

    contentPanel.setGradientBackground(true);
    // The icon is looked up from the classpath root, so the image has to be packaged with the
    // application resources.
    ImageIcon aboutIcon = new ImageIcon(getClass().getResource("/images/browser.png"));
    JPanel mainPanel = new JPanel(new BorderLayout());

    // HTML markup lets one label show line breaks and a smaller blue italic line under the
    // heading.
    String htmlText = "<html><body>Acme MIB Browser<br>" + 
		"Personal Edition";
    htmlText += "<br><font size=\"-1\" color=\"blue\"><i>Powered by Acme SNMP API</i></font>";
    AntiAliasLabel label = new AntiAliasLabel(htmlText);
    label.setAntiAlias(true);

    Font font = label.getFont();
    // The heading uses the label's default font family, in bold and 8 points larger than its
    // default size.
    label.setFont(new Font(font.getFontName(), Font.BOLD, font.getSize() + 8));
    AntiAliasLabel versionlabel = new AntiAliasLabel("Version: " + VERSION + "  (Build " + BUILD_NUMBER + ")");
    
    // An empty label that acts as a spacer between the heading and the version line in the
    // vertical box.
    AntiAliasLabel blankLabel = new AntiAliasLabel("");
    blankLabel.setAntiAlias(true);
    versionlabel.setAntiAlias(true);
    
    homepageLink = new LinkButton("http://www.acme.example");
    homepageLink.setHorizontalAlignment(SwingConstants.CENTER);
    homepageLink.setForeground(Color.blue);
    homepageLink.addActionListener(new BrowserLinkListener(this));

    AntiAliasLabel envColabel = new AntiAliasLabel("Copyright(c) 2002-2011 Acme, Inc. All rights reserved. ");
    envColabel.setAntiAlias(true);
    envColabel.setHorizontalAlignment(SwingConstants.CENTER);
    AntiAliasLabel imageLabel = new AntiAliasLabel(aboutIcon);

    imageLabel.setBorder(new EmptyBorder(0, 10, 0, 10));

    // Stacks the heading, spacer and version line vertically, and topPanel places the icon to
    // their right.
    Box labelPanel = Box.createVerticalBox();
    labelPanel.add(label);
    labelPanel.add(blankLabel);
    labelPanel.add(versionlabel);
    
    JPanel topPanel = new JPanel(new BorderLayout());
    topPanel.setOpaque(false);
    topPanel.add(labelPanel, BorderLayout.CENTER);
    topPanel.add(imageLabel, BorderLayout.EAST);
    // The 10-pixel bottom inset separates the top section from the link below it.
    topPanel.setBorder(new EmptyBorder(5, 5, 10, 5));

    JButton okButton = new JButton("OK");

    okButton.addActionListener(new DelegatingActionListener(this));

    mainPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
    envColabel.setBorder(new EmptyBorder(10, 0, 0, 0));

    // Centred with zero gaps, so all spacing around the button comes from the border.
    JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    buttonPanel.setBorder(new EmptyBorder(5, 0, 3, 0));
    buttonPanel.add(okButton);

    contentPanel.add(topPanel, FormLayout.FULL_FILL);
    contentPanel.add(homepageLink, FormLayout.FULL_FILL);
    contentPanel.add(envColabel, FormLayout.FULL_FILL);

    mainPanel.add(contentPanel, BorderLayout.CENTER);
    mainPanel.add(buttonPanel, BorderLayout.SOUTH);
    setContentPane(mainPanel);
    // Pressing Enter anywhere in the dialog activates OK.
    getRootPane().setDefaultButton(okButton);
    setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);
  }

  private void hideDialog() {
    this.setVisible(false);
  }

  /**
   * Static package-level entry point to the private hideDialog.
   */
  static void accessHideDialog(AboutDialog dialog) {
    dialog.hideDialog();
  }

}
