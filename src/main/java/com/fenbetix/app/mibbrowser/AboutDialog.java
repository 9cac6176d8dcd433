package com.fenbetix.app.mibbrowser;

import com.valnedor.VerticalLabel;
import com.fenbetix.util.Logger2;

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
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.bounce.FormLayout;
import org.bounce.LinkButton;
import org.bounce.QPanel;

public class AboutDialog
    extends JDialog {
  public static final String VERSION = "16";
  public static final String BUILD_NUMBER = "6003";
  /**
   * Created in init and handed, together with this dialog, to a ReferenceBrowseListener; it stays
   * null until init has run.
   */
  LinkButton referenceField = null;
  private static final Dimension SIZE = new Dimension(600, 320);

  public AboutDialog(JFrame parent) {
    // false makes the dialog non-modal, so the parent window stays usable while it is open.
    super(parent, false);
    init();
  }

  public AboutDialog(JDialog parent) {
    super(parent, false);
    init();
  }

  private void init() {
    setResizable(false);
    // When this build code is 0, the title gains the optional trial note and the powered-by line.
    int mode = BuildMode.getModeCode();

    // The leading slash resolves the image from the classpath root, so it must be packaged there.
    ImageIcon browser = new ImageIcon(this.getClass().getResource(
        "/images/browser.png"));

    setSize(SIZE);

    setTitle("About");

    JPanel currentPanel = new JPanel(new BorderLayout());
    QPanel outerPanel = new QPanel(new FormLayout(5, 3));

    outerPanel.setBorder(new CompoundBorder(new LineBorder(Color.darkGray),
                                            new EmptyBorder(5, 5, 5, 5)));

    outerPanel.setGradientBackground(true);

    // Swing renders the label text as HTML because it starts with <html>, which allows the line
    // breaks and font tags appended below.
    String label = "<html><body>Acmesoft MIB Browser<br>" +
        "Enterprise Edition";
    if (mode == 0) {
      if (Logger2.IS_EVAL) {
        label += " <font size=\"-2\">(30-day Trial)</font>";
      }
      label += "<br><font size=\"-1\" color=\"blue\"><i>Powered by Acmesoft SNMP API</i></font>";
    }

    VerticalLabel fenbeTixLabel = new VerticalLabel(label);
    fenbeTixLabel.setAntiAlias(true);
    Font font = fenbeTixLabel.getFont();
    // Bold and 8 points larger than the label's default font, so a 12 pt default becomes 20 pt
    // bold.
    fenbeTixLabel.setFont(new Font(font.getFontName(), Font.BOLD,
                                     font.getSize() + 8));

    VerticalLabel licenseLabel = new VerticalLabel(MainFrame.getLicenseInfoText());
    VerticalLabel versionLabel = new VerticalLabel("Version: " + VERSION +
                                                   "  (Build " +
                                                   BUILD_NUMBER + ")");
    licenseLabel.setAntiAlias(true);
    versionLabel.setAntiAlias(true);
    referenceField = new LinkButton("http://www.acmesoft.example");
    referenceField.setHorizontalAlignment(SwingConstants.CENTER);
    referenceField.setForeground(Color.blue);
    referenceField.addActionListener(new ReferenceBrowseListener(this));

    int year = new Date().getYear() + 1900;
    VerticalLabel copyrightLabel = new VerticalLabel(
        "Copyright(c) 2002-" + year +
        " Examplecorp Inc. All rights reserved. ");
    copyrightLabel.setAntiAlias(true);
    copyrightLabel.setHorizontalAlignment(SwingConstants.CENTER);

    VerticalLabel browserLabel = new VerticalLabel(browser);
    browserLabel.setBorder(new EmptyBorder(0, 10, 0, 10));

    // The text stack fills the centre and the image sits to its east inside boxPanel, which is
    // left transparent so the gradient background shows through.
    Box box = Box.createVerticalBox();
    box.add(fenbeTixLabel);
    box.add(licenseLabel);
    box.add(versionLabel);

    JPanel boxPanel = new JPanel(new BorderLayout());
    boxPanel.setOpaque(false);
    boxPanel.add(box, BorderLayout.CENTER);
    boxPanel.add(browserLabel, BorderLayout.EAST);
    boxPanel.setBorder(new EmptyBorder(5, 5, 10, 5));

    JButton okBtn = new JButton("OK");
    okBtn.addActionListener(new OkButtonListener(this));

    currentPanel.setBorder(new EmptyBorder(2, 2, 2, 2));
    copyrightLabel.setBorder(new EmptyBorder(10, 0, 0, 0));

    JPanel p = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
    p.setBorder(new EmptyBorder(5, 0, 3, 0));
    p.add(okBtn);

    // Each FULL_FILL row spans the whole form width, and rows appear top to bottom in the order
    // they are added.
    outerPanel.add(boxPanel, FormLayout.FULL_FILL);
    outerPanel.add(referenceField, FormLayout.FULL_FILL);
    outerPanel.add(copyrightLabel, FormLayout.FULL_FILL);

    currentPanel.add(outerPanel, BorderLayout.CENTER);
    currentPanel.add(p, BorderLayout.SOUTH);

    setContentPane(currentPanel);

    // Pressing Enter anywhere in the dialog activates OK.
    getRootPane().setDefaultButton(okBtn);
    // Hiding rather than disposing keeps the built components, so the dialog can be reused.
    setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
  }

  /**
   * Hides without disposing, the same as the close operation, so the instance stays reusable.
   */
  final void okButtonPressed() {
    setVisible(false);
  }

}
