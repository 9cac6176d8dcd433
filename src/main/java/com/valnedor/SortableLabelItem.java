/*
 * A label that sorts against other such labels by text; a null text centres it.
 */
package com.valnedor;

import javax.swing.Icon;
import javax.swing.JLabel;

class SortableLabelItem extends JLabel implements ColorCell {
  public static final SortableLabelItem EMPTY_ITEM =   new SortableLabelItem("", null, LEFT);
  public SortableLabelItem(String s, Icon i, int a) {
    super(s, i, a);
    if(s==null) {
      setHorizontalAlignment(CENTER);
    }
  }
  @Override
  public int compareTo(Object o) {
    SortableLabelItem sli = (SortableLabelItem)o;
    String label0 = getText();
    String label1 = sli.getText();
    // Blank means null or empty. Two blank items order by icon, with one that has an icon after
    // one without. Otherwise String.compareTo decides, so "" against "abc" gives a negative
    // result.
    if((label0 == null || label0.length() == 0) && (label1 == null || label1.length() == 0)) {
      // If both strings are "blank", compare based on icon
      Icon icon0 = getIcon();
      Icon icon1 = sli.getIcon();
      if(icon0 != null)
        return icon1 != null ? 0 : 1;
      if(icon1 != null)
        return -1;
      return 0;
    }
    if(label0 == null)
      return label1 == null ? 0 : -1;
    if(label1 == null)
      return 1;
    return label0.compareTo(label1);
  }
}
