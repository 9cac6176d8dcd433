/*
 * Builds an SNMP SET dialog with one editable hi row per selected object, and turns those rows
 * into an array of ic bindings, each pairing an OID string with an ab value. The rows are kept in
 * items in selection order, and the OK and Cancel buttons get si and ti listeners. The static
 * helpers map a selected object or a MIB syntax name to one of the type labels below.
 * translate(String) turns a label plus the typed text into an ab value, and translate(int) does
 * the same from a numeric type tag.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.a.a.ab;
import com.fenbetix.a.a.ac;
import com.fenbetix.a.a.bc;
import com.fenbetix.a.a.cc;
import com.fenbetix.a.a.gb;
import com.fenbetix.a.a.ic;
import com.fenbetix.a.a.kb;
import com.fenbetix.a.a.lb;
import com.fenbetix.a.a.mb;
import com.fenbetix.a.a.nb;
import com.fenbetix.a.a.ob;
import com.fenbetix.a.a.pb;
import com.fenbetix.a.a.z;
import com.fenbetix.a.a.zb;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.fb;
import com.fenbetix.util.uc;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class SnmpSetDialog extends JDialog {
  /**
   * Holds the hi rows in the same order as the selection passed to the constructor. Both
   * validation and getVarBinds walk this list, so bindings come out in selection order.
   */
  private ArrayList items = new ArrayList();
  JButton okButton = new JButton(MibBrowserUtil.getString("Ok"));
  JButton cancelButton = new JButton(MibBrowserUtil.getString("Cancel"));
  /**
   * isOk reports this flag. It starts false, so unless something sets it, the dialog reads as not
   * confirmed.
   */
  boolean ok = false;

  /**
   * Type labels that getTypeItemByType and getSyntaxType return and translate(String) dispatches
   * on. COUNTER, BIT_COUNTER32 and BIT_COUNTER64 name spellings that getSyntaxType folds into
   * COUNTER32 or COUNTER64. translate(String) has no case for them and would throw. FLOAT and
   * DATE_AND_TIME are accepted by translate(String) but never produced by the two mappers.
   */
  public final static String INTEGER = "Integer";
  public final static String UINTEGER = "UnsignedInteger";
  public final static String TIMETICKS = "TimeTicks";
  public final static String IP_ADDRESS = "IpAddress";
  public final static String OID = "OID";
  public final static String OSTRING = "OctetString";
  public final static String BITS = "BITS";
  public final static String FLOAT = "Float";

  public final static String DATE_AND_TIME = "DateAndTime";

  public final static String GAUGE = "Gauge";
  public final static String COUNTER32 = "Counter32";
  public final static String COUNTER = "Counter";
  public final static String BIT_COUNTER32 = "32-bit Counter";
  public final static String COUNTER64 = "Counter64";
  public final static String BIT_COUNTER64 = "64-bit Counter64";

  /**
   * Lays the rows out in a one-column grid sized to the selection count. A single selection counts
   * as a single-row dialog, which changes how each row is built and gives the 600x200 size instead
   * of 600x360.
   */
  private void buildUi(Object[] selection) {
	    boolean flag = MainFrame.l;
	    setTitle(MibBrowserUtil.getString("SNMP SET"));
	    JPanel pn = new JPanel();
	    int count = selection.length;
	    boolean singleRow = false;
	    if(flag) {
	      singleRow = true;
	    }
	    if(count == 1) {
	      singleRow = true;
	    }
	    pn.setLayout(new GridLayout(count, 1));

	    for(int i = 0; i < count; i++) {
	      hi dp = new hi(selection[i]);
	      this.items.add(dp);
	      // Rows are numbered from 1, so the third selected object is built with index 3.
	      pn.add(dp.a((i + 1), singleRow));
	      if(flag) {
	        break;
	      }
	    }
	    JPanel buttonsPanel = new JPanel();

	    okButton.addActionListener(new si(this));

	    cancelButton.addActionListener(new ti(this));

	    buttonsPanel.add(okButton);
	    buttonsPanel.add(cancelButton);

	    // Makes Enter in any field trigger OK.
	    getRootPane().setDefaultButton(okButton);

	    getContentPane().add(new JScrollPane(pn), BorderLayout.CENTER);
	    if(!flag) {
	      getContentPane().add(buttonsPanel, BorderLayout.SOUTH);

	      if(singleRow) {
	        setSize(600, 200);
	        if(!flag) {
	          return;
	        }
	      }
	    }
	    setSize(600, 360);
	  }

  public SnmpSetDialog(Frame frame, boolean modal, Object[] selection) {
    super(frame, modal);
    buildUi(selection);
  }

  public boolean isOk() {
    return this.ok;
  }

  /**
   * Runs each row's type and text through translate(String) without keeping the result. It returns
   * false at the first row that yields null, which happens for blank non-OctetString text after a
   * dialog has already been shown. It also returns false on any exception, such as a
   * NumberFormatException for "12a" as Integer or an unknown type, after logging the exception and
   * showing it. An empty row list passes.
   */
  private boolean validateValues() {
    boolean flag = MainFrame.l;
    Iterator iter = items.iterator();
    while(iter.hasNext()) {
     try {
      hi comp = (hi) iter.next();
      String type = comp.getType();
      String value = comp.getValue();
      ab var = SnmpSetDialog.translate(type, value);
      if(flag) {
        break;
      }
      if(var == null) {
        return false;
      }
      if(flag) {
        break;
      }
     }
     catch (Exception e) {
       uc.error(e);
       JOptionPane.showMessageDialog(MainFrame.getFrame(), e.toString(), "Error", JOptionPane.ERROR_MESSAGE);
        return false;
     }
    }
    return true;
  }

  /**
   * Uses every row, including ones with empty text, and adds no OID suffix.
   */
  public ic[] getVarBinds() {
  	return getVarBinds(this.items, false, null);
  }

  /**
   * Builds one ic per row from the row's OID and translated value, keeping row order. It returns
   * null instead of a partial array if any row translates to null, if no binding results, or if an
   * exception is thrown (which is logged). Callers must therefore treat null as nothing to send.
   */
  public static ic[] getVarBinds(ArrayList items, boolean include, String part) {
    boolean flag = MainFrame.l;
	  List bindList = new ArrayList();
	  try {
  	  int v = 0;
	    for (Iterator ite = items.iterator(); ite.hasNext();) {
        hi row = (hi) ite.next();
        if (include) {
      	  // The length is taken untrimmed, so a value of two spaces is not skipped here and is
      	  // then rejected by translate unless the type is OctetString.
      	  v = row.getValue().length();
        	if (flag) {
        		break;
        	}
          if (v == 0) {
          	continue;
          }
        }
        String type = row.getType();
        String value = row.getValue();
        ab var = SnmpSetDialog.translate(type, value);
        if (var == null) {
      	  return null;
        }
        String oidPath = row.getOid();
        // The suffix is appended with no separator, so it must carry its own dot. For example,
        // "1.3.6.1.2.1.1.5" with part ".0" gives "1.3.6.1.2.1.1.5.0".
        if (part != null) {
          oidPath += part;
        }

        ic varBind = new ic(oidPath, var);
        bindList.add(varBind);
        if (flag) {
        	break;
        }
      }
	    v = bindList.size();

	    if(v < 1) {
	    	return null;
	    }

	    ic[] varBinds = new ic[bindList.size()];
	    
	    for(int i = 0; i < varBinds.length; i++) {
	      varBinds[i] = (ic) bindList.get(i);
	      if (flag) {
	    	  break;
	      }
	    }

	    return varBinds;
	  }
	  catch(Exception e) {
	    uc.error("getVarBinds:", e);
	    return null;
	  }
  }


  /**
   * For an ab value, it returns the label of the first listed subclass it is an instance of, or ""
   * if none match. Otherwise it takes the MIB node from a wp or an fb and maps its syntax name
   * through getSyntaxType. If neither kind yields a node, including for null, it returns "". A
   * node with no syntax name gives OctetString.
   */
  public static String getTypeItemByType(Object selected) {
    boolean flag = MainFrame.l;
    String result = "";
    boolean b = selected instanceof ab;
    if (!flag) {
        if(!b) {
          fb mtn = null;
          if (!flag) {
            if(selected instanceof wp) {
              mtn = ((wp)selected).getMibTreeNode();
            }
          }
          else {
            mtn = ((wp)selected).getMibTreeNode();
          }
          if (!flag) {
            if(selected instanceof fb) {
              mtn = (fb)selected;
            }
          }
          else {
            mtn = (fb)selected;
          }
          if (!flag) {
            if(mtn != null) {
              String syntaxType = mtn.getSyntaxType();
              if(flag) {
                return syntaxType;
              }
              if(syntaxType != null) {
                return getSyntaxType(syntaxType);
              }
            }
            else {
              return result;
            }
          }
          return "OctetString";
        }
        b = selected instanceof gb;
    }

    if (!flag) {
      if(b) {
        result = SnmpSetDialog.INTEGER;
        if (!flag) {
          return result;
        }
      }
      b = selected instanceof bc;
    }

    if (!flag) {
      if(b) {
        result = SnmpSetDialog.GAUGE;
        if (!flag) {
          return result;
        }
      }
      b = selected instanceof ac;
    }

    if (!flag) {
      if(b) {
        result = SnmpSetDialog.COUNTER32;
        if (!flag) {
          return result;
        }
      }
      b = selected instanceof cc;
    }

    if (!flag) {
      if(b) {
        result = SnmpSetDialog.TIMETICKS;
        if (!flag) {
          return result;
        }
      }
      b = selected instanceof zb;
    }

    if (!flag) {
      if(b) {
        result = SnmpSetDialog.UINTEGER;
        if (!flag) {
          return result;
        }
      }
      b = selected instanceof z;
    }

    if (!flag) {
      if(b) {
        result = SnmpSetDialog.COUNTER64;
        if (!flag) {
          return result;
        }
      }
      b = selected instanceof nb;
    }

    if (!flag) {
      if(b) {
        result = SnmpSetDialog.IP_ADDRESS;
        if (!flag) {
          return result;
        }
      }
      b = selected instanceof pb;
    }

    if (!flag) {
      if(b) {
        result = SnmpSetDialog.OID;
        if (!flag) {
          return result;
        }
      }
      b = selected instanceof kb;
    }

    if (!flag) {
      if(b) {
        result = SnmpSetDialog.OSTRING;
        if (!flag) {
          return result;
        }
      }
      b = selected instanceof lb;
    }

    if(b) {
      result = SnmpSetDialog.BITS;
    }

    return result;
  }

  /**
   * Compares case-insensitively against fixed spellings. Counter32, Counter and "32-bit Counter"
   * give Counter32, Counter64 and "64-bit Counter64" give Counter64, and IpAddress and
   * NetworkAddress give IpAddress. "OBJECT IDENTIFIER" gives OID. Null or any unlisted name falls
   * back to OctetString, so "Integer32" yields OctetString while "integer" yields Integer.
   */
  public static String getSyntaxType(String st) {
    boolean flag = MainFrame.l;
    String type = SnmpSetDialog.OSTRING;
    if (!flag) {
      if(st == null) {
        return type;
      }
    }

    if (!flag) {
      if(st.equalsIgnoreCase("Integer")) {
        type = SnmpSetDialog.INTEGER;
        if (flag) {
          return type;
        }
      }
      if (!flag) {
        if(st.equalsIgnoreCase("Gauge")) {
          type = SnmpSetDialog.GAUGE;
          if (flag) {
            return type;
          }
        }
        else if (!flag) {
          if(!st.equalsIgnoreCase("Counter32") && !st.equalsIgnoreCase("Counter")) {
            if (!flag) {
              if(st.equalsIgnoreCase("32-bit Counter"))
                type = SnmpSetDialog.COUNTER32;
              else if (!flag) {
                if(st.equalsIgnoreCase("TimeTicks")) {
                  type = SnmpSetDialog.TIMETICKS;
                  if (flag) {
                    return type;
                  }
                }
                else if (!flag) {
                  if(st.equalsIgnoreCase("UnsignedInteger")) {
                    type = SnmpSetDialog.UINTEGER;
                    if (flag) {
                      return type;
                    }
                  }
                  else if (!flag) {
                    if(st.equalsIgnoreCase("Counter64"))
                      type = SnmpSetDialog.COUNTER64;
                    else if (!flag) {
                      if(st.equalsIgnoreCase("64-bit Counter64"))
                        type = SnmpSetDialog.COUNTER64;
                      else if ((!flag) && 
                          st.equalsIgnoreCase("IpAddress")) {
                        type = SnmpSetDialog.IP_ADDRESS;
                        if (flag) {
                          return type;
                        }
                      } else {
						if (!flag) {
							if (st.equalsIgnoreCase("NetworkAddress")) {
								type = SnmpSetDialog.IP_ADDRESS;
								if (flag) {
									return type;
								}
							}
						}
						if (!flag) {
							if (st.equalsIgnoreCase("OBJECT IDENTIFIER")) {
								type = SnmpSetDialog.OID;
								if (flag) {
									return type;
								}
							} else
								if (!flag) {
								if (st.equalsIgnoreCase("BITS")) {
									type = SnmpSetDialog.BITS;
									if (flag) {
										return type;
									}
								}
							}
						}
                      }
                    }
                  }
                }
              }
            }
          }
          else
            type = SnmpSetDialog.COUNTER32;
        }
      }
    }
    return type;
  }

  /**
   * Picks the ab subclass from a numeric tag: 2 gb, 3 lb, 4 kb, 6 pb, 64 nb, 65 ac, 66 bc, 67 cc
   * and 70 z. Any other tag throws "Unknown data type". Parsing errors from Integer.parseInt or
   * Long.parseLong propagate to the caller.
   */
  public static ab translate(int type, String value) {
    boolean flag = MainFrame.l;
    ab var = null;
     if (!flag) {
    	 if(type == 2) {
    		    var = new gb(Integer.parseInt(value)); // Integer
    	      if (!flag) {
    	    	  return var;
    	      }
    	 }
     }
     if (!flag) {
    	 if(type == 3) {
    		    //BITS
    	      if(value.equals("0")) {
    	        value = "{0}";
    	      }
    	      var = new lb();
    	      ((lb)var).setValue(value, true);
    	        if (!flag) {
    	          return var;
    	        }
    	    }
     }
    if(!flag) {
      if(type == 4) {
        l5:
        {
          // "0x" followed by hex bytes separated by spaces is parsed as raw bytes
          if (!value.startsWith("0x")) {
            break l5;
          }
          // The text is taken as raw hex bytes only if it starts with "0x" and is either exactly
          // four characters or has a space at index 4. "0x0A" and "0x0A 0B" become byte values.
          // "0x0A0B" and "0x1" stay literal text.
          if (value.length() != 4) {
            if (value.length() < 4 || value.charAt(4) != 32) {
              break l5;
            }
          }
          String s16 = value;
          byte[] bytes = kb.getBytes(s16);
          var = new kb(bytes);
          return var;
        }
        return new kb(value);
      }
    }
    if(!flag) {
      if(type == 6) {
        var = new pb(value);
        if (!flag) {
          return var;
        }
      }
    }
    if(!flag) {
      if(type == 64) {
        // A bare "0" becomes an empty string before nb is built.
        if(value.equals("0")) {
          value = "";
        }
        var = new nb(value);
        if (!flag) {
          return var;
        }
      }
    }
    if(!flag) {
      if(type == 65) {
        var = new ac(value);
        if (!flag) {
          return var;
        }
      }
    }
    if(!flag) {
      if(type == 66) {
        var = new bc(value);
        if (!flag) {
          return var;
        }
      }
    }
    
      if (!flag) {
        if(type == 67) {
          var = new cc(Long.parseLong(value)); // TimeTicks
          if (!flag) {
            return var;
          }
        }
      }
    if (type == 70) {
      var = new z(value); //Counter64
      return var;
    }
    throw new RuntimeException("Unknown data type");
  }

  /**
   * Dispatches on the exact label from the constants above; no case folding is applied here.
   * Integer uses Integer.parseInt, so "4294967295" throws. UnsignedInteger and TimeTicks use
   * Long.parseLong. Counter32, Counter64, Gauge, OID, IpAddress and DateAndTime pass the text to
   * their constructors. Opaque and Float both produce ob values. Any other label throws "Unknown
   * data type".
   */
  public static ab translate(String type, String value) {
	    boolean flag = MainFrame.l;
	    ab var = null;

	    // Only OctetString may be blank. For any other label, whitespace-only text shows an error
	    // dialog and returns null, which callers read as invalid input rather than an exception.
	    if(!type.equals(SnmpSetDialog.OSTRING)) {
	    	int v = value.trim().length();
	        if(!flag) {
	    	    if(v == 0) {
	    	        JOptionPane.showMessageDialog(MainFrame.getFrame(),
	    	        		MibBrowserUtil.getString("Value cannot be empty."),
	  	                        "Error", JOptionPane.ERROR_MESSAGE);
	    	        return null;
	    	    }
	        }
		}
	    
	    if(!flag) {
	      if(type.equals(SnmpSetDialog.INTEGER)) {
		    	var = new gb(Integer.parseInt(value)); // Integer
		        if (!flag) {
		          return var;
		        }
	      }
	    }

	    if(!flag) {
	      if(type.equals(SnmpSetDialog.UINTEGER)) {
	    	var = new zb(Long.parseLong(value)); // UnsignedInteger
	        if (!flag) {
	          return var;
	        }
	      }
	    }

	    if(!flag) {
	      if(type.equals(SnmpSetDialog.TIMETICKS)) {
	          var = new cc(Long.parseLong(value)); // TimeTicks
	        if (!flag) {
	          return var;
	        }
	      }
	    }

	    if(!flag) {
	      if(type.equals(SnmpSetDialog.IP_ADDRESS)) {
	        if(value.equals("0")) {
	          value = "";
	        }
	        var = new nb(value);
	        if (!flag) {
	          return var;
	        }
	      }
	    }

	    if(!flag) {
	      if(type.equals(SnmpSetDialog.COUNTER32)) {
	        var = new ac(value);
	        if (!flag) {
	          return var;
	        }
	      }
	    }

	    if(!flag) {
	      if(type.equals(SnmpSetDialog.COUNTER64)) {
	        var = new z(value); //Counter64
	        if (!flag) {
	          return var;
	        }
	      }
	    }

	    if(!flag) {
	      if(type.equals(SnmpSetDialog.GAUGE)) {
	        var = new bc(value);
	        if (!flag) {
	          return var;
	        }
	      }
	    }

	    if(!flag) {
	      if(type.equals(SnmpSetDialog.OID)) {
	        var = new pb(value);
	        if (!flag) {
	          return var;
	        }
	      }
	    }

	    if(!flag) {
	      if(type.equals(SnmpSetDialog.FLOAT)) {
	        try {
	          // The value is stored as an ob of seven bytes: a fixed three-byte prefix followed by
	          // the float's IEEE 754 bits, most significant first. For example, "1.0" has bits
	          // 0x3F800000 and gives 0x3F, 0x80, 0x00, 0x00 after the prefix. Any parse failure is
	          // replaced by "Not a float type", which drops the original cause.
	          float f = Float.parseFloat(value);
	          int bits = Float.floatToIntBits(f);
	          byte[] bs = new byte[7];
	          bs[0] = -97;
	          bs[1] = 120;
	          bs[2] = 4;
	          bs[3] = (byte) (0XFF & (bits >>> 24));
	          bs[4] = (byte) (0XFF & (bits >>> 16));
	          bs[5] = (byte) (0XFF & (bits >>> 8));
	          bs[6] = (byte) (0XFF & bits);
	          ob ob1;
	          return ob1 = new ob(bs);
	        }
	        catch(Exception e) {
	          throw new RuntimeException("Not a float type");
	        }
	      }
	    }

	    if(!flag) {
	      if(type.equals(SnmpSetDialog.BITS)) {
	        //BITS
	        if(value.equals("0")) {
	          value = "{0}";
	        }
	        var = new lb();
	        ((lb)var).setValue(value, true);
	        if (!flag) {
	          return var;
	        }
	      }
	    }
	    if(!flag) {
	      if(type.equals(SnmpSetDialog.OSTRING)) {
	        l3:
	        {
	          // "0x" followed by hex bytes separated by spaces is parsed as raw bytes
	        	if (!value.startsWith("0x")) {
	        		break l3;
	        	}
	        	if (value.length() != 4) {
	        		if (value.length() < 4 || value.charAt(4) != 32) {
	        			break l3;
	        		}
	        	}
	          String s16 = value;
	          byte[] bytes = kb.getBytes(s16);
	          var = new kb(bytes);
	          return var;
	        }
	        return new kb(value);
	      }
	    }
	    {
	      if(!flag) {
	        if(type.equals(SnmpSetDialog.DATE_AND_TIME)) {
	          // Surrounding whitespace is trimmed before mb parses the text.
	          var = new mb(value.trim());
	          if (!flag) {
	            return var;
	          }
	        }
	      }
	    }

	    if(!flag) {
	      // Opaque is the only label that reaches the code below. It uses the same "0x" hex-byte
	      // rule as OctetString but wraps the result in ob instead of kb.
	      if(!type.equals("Opaque")) {
	        throw new RuntimeException("Unknown data type");
	      }
	    }

	    l4:
	    {
	    	if (!value.startsWith("0x")) {
	    		break l4;
	    	}
	    	if (value.length() != 4) {
	    		if (value.length() < 4 || value.charAt(4) != 32) {
	    			break l4;
	    		}
	    	}
	      String s16 = value;
	      byte[] bytes = kb.getBytes(s16);
	      var = new ob(bytes);
	      return var;
	    }
	    return var = new ob(value);

	}

  /**
   * Gives other classes in the package access to the private row check.
   */
  static boolean validate(SnmpSetDialog setDlg) {
    return setDlg.validateValues();
  }
}
