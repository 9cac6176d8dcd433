package com.fenbetix.app.mibbrowser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import org.bounce.FormLayout;
import org.bounce.LinkButton;
import org.bounce.QPanel;

public class AboutDialog extends JDialog
{
    /**
     * Joined with BUILD_NUMBER into the version label, giving "Version: 6.22  (Build 2551)".
     */
    public static final String VERSION = "6.22";
    public static final String BUILD_NUMBER = "2551";
    
    /**
     * Applied once in initLayout; because the dialog is also made non-resizable, this stays its
     * size.
     */
    private static final Dimension DEFAULT_SIZE = new Dimension(400, 280);

    LinkButton linkButton = null;

    public AboutDialog(JFrame mainframe) {
        // Non-modal, so the parent window keeps taking input while the dialog is open.
        super(mainframe, false /*not modal*/);
		initLayout();   
	}

    public AboutDialog(JDialog p) {
        super(p, false /*not modal*/);
		initLayout();   
	}


	private void initLayout() {

         // set dialog size
        this.setResizable(false);
        this.setSize(DEFAULT_SIZE);		
		this.setTitle("About");

        QPanel contentPane = new QPanel(new FormLayout(5,3));		

		Border inside = new EmptyBorder(5, 5, 5, 5);
		Border outside = new LineBorder(Color.darkGray);
		Border cb = new CompoundBorder(outside, inside);
		contentPane.setBorder(cb);

		contentPane.setGradientBackground(true);		
		ImageIcon image =
			new ImageIcon( this.getClass().getResource("/images/browser.png") );		
				
        String version = "Personal Edition";
        String text = "<html><body>" +
              "Netvale MIB Browser<br>" +
              version;
        text += "<br><font size=\"-1\" color=\"blue\"><i>Powered by Netvale SNMP API</i></font>";
        com.widgets.AntiAliasLabel l1 = new com.widgets.AntiAliasLabel(text);
        l1.setAntiAlias(true);
        Font f = l1.getFont();
        // The title font keeps the label's face but is bold and 8 points larger, so a 12-point
        // default becomes 20.
        Font f2 = new Font(f.getFontName(), Font.BOLD, f.getSize()+8);		
        l1.setFont(f2);

        // Holds no text; it only sits in the vertical box between the title and the version line.
        com.widgets.AntiAliasLabel l2 = new com.widgets.AntiAliasLabel("");		
        com.widgets.AntiAliasLabel l3 = new com.widgets.AntiAliasLabel("Version: "+VERSION+"  (Build "+BUILD_NUMBER+")");		
        l2.setAntiAlias(true);
        l3.setAntiAlias(true);

		linkButton = new org.bounce.LinkButton("http://www.netvale.example");		
		linkButton.setHorizontalAlignment(SwingConstants.CENTER);
		linkButton.setForeground(Color.blue);
		linkButton.addActionListener(new OpenUrlListener(this));

		
        com.widgets.AntiAliasLabel copy = new com.widgets.AntiAliasLabel("Copyright(c) 2002-2008 Netvale, Inc. All rights reserved. ");
        copy.setAntiAlias(true);
		copy.setHorizontalAlignment(SwingConstants.CENTER);
		

		com.widgets.AntiAliasLabel iconLabel = new com.widgets.AntiAliasLabel(image);
		iconLabel.setBorder(new EmptyBorder(0,10,0,10));
		
		Box b1 = Box.createVerticalBox();
		b1.add(l1);
        b1.add(l2);
        b1.add(l3);
		
		JPanel p = new JPanel(new BorderLayout());		
		// Transparent so the gradient background of contentPane shows behind the title and icon.
		p.setOpaque(false);
		p.add(b1, BorderLayout.CENTER);
		p.add(iconLabel, BorderLayout.EAST);
		p.setBorder(new EmptyBorder(5, 5, 10, 5));
		

        JButton okButton = new JButton("OK");
		okButton.addActionListener(new ControllerActionListener(this));

		JPanel secondPane = new JPanel(new BorderLayout());
		secondPane.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
		copy.setBorder(new EmptyBorder(10, 0 ,0 ,0));
		
		JPanel bbox = new JPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        bbox.setBorder(new EmptyBorder(5, 0, 3, 0));
		bbox.add(okButton);

		contentPane.add(p, FormLayout.FULL_FILL );
		contentPane.add(linkButton, FormLayout.FULL_FILL );
		contentPane.add(copy, FormLayout.FULL_FILL );

		secondPane.add(contentPane, BorderLayout.CENTER);
		secondPane.add(bbox, BorderLayout.SOUTH);

        this.setContentPane(secondPane);
		// Makes Enter activate OK while the dialog has focus.
		this.getRootPane().setDefaultButton(okButton);        
       
		this.setDefaultCloseOperation( JFrame.HIDE_ON_CLOSE );
    }

     /**
      * hide dialog.
      */
      private void hideDialog()
      {
          this.setVisible( false );
      }

      /**
       * Package-level entry point that lets other classes hide the dialog while hideDialog stays
       * private.
       */
      static void closeAbout( AboutDialog dialog ) {
          dialog.hideDialog();
      }

}
