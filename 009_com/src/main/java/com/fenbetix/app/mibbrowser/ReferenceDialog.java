package com.fenbetix.app.mibbrowser;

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

import com.fenbetix.util.Logger2;
import com.valnedor.VerticalLabel;

/**
 *
 * Help-about dialog
 */


public class ReferenceDialog extends JDialog
{
    /**
     * Both constants are joined into the version label shown in the dialog.
     */
    public static final String VERSION = "16";
    public static final String BUILD_NUMBER = "6003";

    private static final Dimension SIZE = new Dimension(600,320);

    /**
     * Unlike the other widgets this one is kept as a field and is assigned in init; its listener
     * receives the dialog itself.
     */
    LinkButton referenceField = null;

    public ReferenceDialog(JFrame frame)
    {
        super(frame, false);
        init();
    }

    public ReferenceDialog(JDialog dialog)
    {
        super(dialog, false);
        init();
    }

    private void init(){
        String[] state = RuntimeState.getState();
        setResizable(false);

        setSize(SIZE);

        setTitle("About");

        QPanel panel = new QPanel(new FormLayout(5, 3));
        panel.setBorder(
            new CompoundBorder(new LineBorder(Color.darkGray), new EmptyBorder(5, 5, 5, 5)));
        panel.setGradientBackground(true);

        ImageIcon icon = new ImageIcon(getClass().getResource("/images/browser.png"));
        JPanel pnl = new JPanel(new BorderLayout());

        // The title is HTML so that it can span lines. When the state is null, a trial note is
        // added if Logger2.IS_EVAL is set, and the powered-by line is always appended.
        String text = "<html><body>Examplesoft MIB Browser<br>";

        String title = text + "Professional Edition";
        if (state == null) {
            if (Logger2.IS_EVAL) {
               title = title + " <font size=\"-2\">(30-day Trial)</font>";
            }

            title = title + "<br><font size=\"-1\" color=\"blue\"><i>Powered by Examplesoft SNMP API</i></font>";
        }

        VerticalLabel label = new VerticalLabel(title);
        label.setAntiAlias(true);
        Font font = label.getFont();
        // The title uses the label's own font face, in bold and 8 points larger.
        label.setFont(new Font(font.getFontName(), Font.BOLD, font.getSize()+8));

        VerticalLabel licLabel = new VerticalLabel(MainFrame.getLicenseInfoText());

        VerticalLabel versionField = new VerticalLabel("Version: " + VERSION + "  (Build " + BUILD_NUMBER + ")");
        licLabel.setAntiAlias(true);
        versionField.setAntiAlias(true);
        referenceField = new LinkButton("http://www.examplesoft.example");

        referenceField.setHorizontalAlignment(SwingConstants.CENTER);
        referenceField.setForeground(Color.blue);
        referenceField.addActionListener(new ReferenceLinkListener(this));

        int year = (new Date()).getYear() + 1900;
        VerticalLabel  leaf = new VerticalLabel("Copyright(c) 2002-" + year + " Example Holdings Ltd. All rights reserved. ");
        leaf.setAntiAlias(true);
        leaf.setHorizontalAlignment(SwingConstants.CENTER);

        VerticalLabel iconLabel = new VerticalLabel(icon);

        iconLabel.setBorder(new EmptyBorder(0,10,0,10));

        Box box = Box.createVerticalBox();
        box.add(label);
        box.add(licLabel);
        box.add(versionField);

        JPanel leftPanel = new JPanel(new BorderLayout());
        leftPanel.setOpaque(false);
        leftPanel.add(box,BorderLayout.CENTER);
        leftPanel.add(iconLabel,BorderLayout.EAST);
        leftPanel.setBorder(new EmptyBorder(5,5,10,5));

        JButton okBtn = new JButton("OK");
        okBtn.addActionListener(new OkButtonListener(this));
        pnl.setBorder(new EmptyBorder(2,2,2,2));

        leaf.setBorder(new EmptyBorder(10,0,0,0));

        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER,0,0));
        buttonPanel.setBorder(new EmptyBorder(5,0,3,0));
        buttonPanel.add(okBtn);
        // Each of the three rows fills the full width of the form.
        panel.add(leftPanel, FormLayout.FULL_FILL);
        panel.add(referenceField, FormLayout.FULL_FILL);
        panel.add(leaf, FormLayout.FULL_FILL);

        pnl.add(panel, BorderLayout.CENTER);
        pnl.add(buttonPanel, BorderLayout.SOUTH);

        setContentPane(pnl);
        getRootPane().setDefaultButton(okBtn);

        // Closing only hides the dialog rather than disposing it, which matches okButtonPressed.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
    }

    final void okButtonPressed() {
        setVisible(false);
    }

}
