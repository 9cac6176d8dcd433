package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.Logger;
import com.belvario.CLabel;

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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.bounce.FormLayout;
import org.bounce.LinkButton;
import org.bounce.QPanel;

/**
 * A dialog box that shows the product name, edition, version and copyright.
 */
public class AboutDialog extends JDialog
{

    /**
     * Specifies the current version string
     */
    public static final String VERSION = "7.5";
    /**
     * Shown after VERSION in the version label, giving "Version: 7.5  (Build 2729)".
     */
    public static final String BUILD = "2729";
    /**
     * Applied once in buildLayout, and setResizable(false) there keeps the user from changing it.
     */
    private static final Dimension windowSize = new Dimension(400, 300);
    /**
     * Assigned in buildLayout, so it is non-null once either constructor returns.
     */
    LinkButton linkButton = null;

    /**
     * Constructs a <code>AboutDialog</code> dialog.
     */
    public AboutDialog(JFrame ownerFrame)
    {
        // The false argument makes the dialog non-modal, so the owner frame stays usable while it
        // is open.
        super(ownerFrame, false);
        buildLayout();
    }

    /**
     * Constructs a <code>AboutDialog</code> dialog.
     */
    public AboutDialog(JDialog ownerDialog)
    {
        // Same as the frame constructor, with a dialog as the owner.
        super(ownerDialog, false);
        buildLayout();
    }

    /**
     * Initializes the UI.
     */
    private void buildLayout()
    {
        setResizable(false);
        setSize(windowSize);
        setTitle("About");

        QPanel pn = new QPanel(new FormLayout(5, 3));

        // border of the main panel
        CompoundBorder outerBorder = new CompoundBorder(new LineBorder(
                Color.darkGray), new EmptyBorder(5, 5, 5, 5));

        pn.setBorder(outerBorder);
        pn.setGradientBackground(true);

        // The path is resolved from the classpath root; if the image is absent, getResource yields
        // null and building the icon fails, so the dialog cannot be built.
        ImageIcon image = new ImageIcon(getClass().getResource(
                "/images/browser.png"));

        JPanel contentPane = new JPanel(new BorderLayout());

        //display the product name and edition
        String text = "<html><body>Example MIB Browser<br>" + "Professional Edition";
        // When Logger.a is set, a smaller trial note is appended to the edition line.
        if(Logger.a)
        {
            text += " <font size=\"-2\">(30-day Trial)</font>";
        }
        text += "<br><font size=\"-1\" color=\"blue\"><i>Powered by fenbeTix SNMP API</i></font>";
        CLabel textLabel = new CLabel(text);
        textLabel.setAntiAlias(true);

        Font fo = textLabel.getFont();
        // Bold, and 8 points above the label's default size, so a 12-point default becomes 20.
        textLabel.setFont(new Font(fo.getFontName(), Font.BOLD,
                fo.getSize() + 8));

        // An empty label used as a spacer between the product text and the version line.
        CLabel vacantLabel = new CLabel("");
        CLabel versionLabel = new CLabel("Version: " + VERSION + "  (Build " + BUILD + ")");

        vacantLabel.setAntiAlias(true);
        versionLabel.setAntiAlias(true);

        //http link
        linkButton = new LinkButton("http://www.examplesoftware.example");

        linkButton.setHorizontalAlignment(JLabel.CENTER);

        linkButton.setForeground(Color.blue);

        // The listener receives this dialog so it can act on it when the link is pressed.
        linkButton.addActionListener(new AboutLinkListener(this));
        CLabel copyright = new CLabel("Copyright(c) 2002-2011 Example Software, Inc. All rights reserved. ");

        //make labels antialias

        copyright.setAntiAlias(true);

        //make them centered
        copyright.setHorizontalAlignment(JLabel.CENTER);

        //place the logo.
        CLabel companyLabel = new CLabel(image);
        // Adds 10 pixels of space on the left and right of the logo, and none above or below.
        companyLabel.setBorder(new EmptyBorder(0, 10, 0, 10));


        Box box = Box.createVerticalBox();
        box.add(textLabel);
        box.add(vacantLabel);
        box.add(versionLabel);

        JPanel upperPnl = new JPanel(new BorderLayout());
        // Non-opaque so the gradient background of the main panel shows through behind the text
        // and logo.
        upperPnl.setOpaque(false);
        upperPnl.add(box, BorderLayout.CENTER);
        upperPnl.add(companyLabel, BorderLayout.EAST);
        upperPnl.setBorder(new EmptyBorder(5, 5, 10, 5));

        //Button panel

        JButton okBtn = new JButton("OK");
        okBtn.addActionListener(new AboutOkListener(this));

        contentPane.setBorder(new EmptyBorder(2, 2, 2, 2));

        copyright.setBorder(new EmptyBorder(10, 0, 0, 0));

        // Zero gaps, so the OK button's spacing comes only from the 5/3 pixel border on the next
        // line.
        JPanel buttonPn = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        buttonPn.setBorder(new EmptyBorder(5, 0, 3, 0));

        //add buttons
        buttonPn.add(okBtn);

        //add components to the main panel
        pn.add(upperPnl, FormLayout.FULL_FILL);
        pn.add(linkButton, FormLayout.FULL_FILL);
        pn.add(copyright, FormLayout.FULL_FILL);

        //add components to the content pane
        contentPane.add(pn, BorderLayout.CENTER);
        contentPane.add(buttonPn, BorderLayout.SOUTH);

        // Replaces the default content pane, so everything shown comes from the panels built
        // above.
        setContentPane(contentPane);

        //OK is the default button
        getRootPane().setDefaultButton(okBtn);

        //closing the window hides it.
        setDefaultCloseOperation(HIDE_ON_CLOSE);
    }

    /**
     * Hides the dialog.
     */
    final void hideDialog()
    {
        // Only hides the window; the dialog and its components stay alive for reuse.
        setVisible(false);
    }
}
