package com.belvario;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Panel with a title bar that can be removed from and restored to its host.
 *
 *
 */
public class CollapsiblePanel extends JPanel {
   SplitPanel host;
   float expandedHeight;
   /**
    * expand() takes the panel out of the host and collapse() inserts it again; this flag records
    * which of the two happened last.
    */
   boolean collapsed = true;
   boolean animated;

   /**
    * Constructor.
    *
    * @param host panel that owns the flap panel
    * @param labelText name of the panel, null for none
    * @param animated how the panel is restored to the host
    * @param expandedHeight height of each expanded flap
    */

   public CollapsiblePanel(SplitPanel host, String labelText, boolean animated,
         int expandedHeight) {
      setLayout(new BorderLayout());

      setBorder(SwingUtils.createRaisedBorder());

      this.expandedHeight = expandedHeight;
      this.host = host;
      this.animated = animated;

      TitledPanel titleBar = new TitledPanel(this, labelText, null, false, true);
      add(titleBar, BorderLayout.NORTH);
      titleBar.addActionListener(new ActionRelay(this));
      titleBar.setBorder(SwingUtils.createInsetBorder());
   }

   /**
    * Does nothing by default.
    */
   public void onHeaderClick() {
   }

   public void expand() {
      // The current relative size is saved before removal, so collapse() can restore it. This
      // overwrites the height given to the constructor.
      expandedHeight = host.getRelativeSize(this);
      host.removeComponent(this);
      collapsed = false;
      host.revalidate();
      host.repaint();
   }

   public void collapse() {

      // Animated panels are put back at the front of the host. The others go before the last
      // weighted component.
      if (animated) {
         host.prependComponent(this, expandedHeight);

         if (DecoratedPanel.opaqueFlag) {
            host.insertBeforeLastWeighted(this, expandedHeight);
         }
      } else {
         host.insertBeforeLastWeighted(this, expandedHeight);
      }
      collapsed = true;
      // The host's layout changed, so it has to be laid out and painted again.
      host.revalidate();
      host.repaint();
   }

   public boolean isExpanded() {
      return !collapsed;
   }
}
