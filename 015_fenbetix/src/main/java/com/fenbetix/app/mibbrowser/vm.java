/*
 * Runs one SNMP operation against one agent on a background thread and fills a result table from
 * the replies. The operation is a walk, subtree, get-next, get, bulk get, set or table view. run()
 * first checks SNMPv3 availability and licensing and, for SET, gathers values from a dialog. It
 * then dispatches on the action string to the session. GET, GET_NEXT and bulk replies go straight
 * through addRow, while subtree and walk pass this object as the listener, so replies arrive
 * through handleMsg. Both paths feed the table model behind _table. stopAction sets _isClosed,
 * which silences the error dialogs in run.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.app.mibbrowser.b.f;
import com.fenbetix.c.c;
import com.fenbetix.c.g;
import com.fenbetix.c.k;
import com.fenbetix.c.a.gb;
import com.fenbetix.c.a.je;
import com.fenbetix.c.a.m;
import com.fenbetix.c.a.md;
import com.fenbetix.c.a.oe;
import com.fenbetix.c.a.tc;
import com.fenbetix.util.AgentProperties;
import com.fenbetix.util.MibBrowserUtil;
import com.fenbetix.util.o;
import com.fenbetix.util.Logger2;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

public class vm extends Thread implements g {
  public static final String TABLE_VIEW = "Table View";
  public static final String WALK = "walk";
  public static final String GET_SUBTREE = "getsubtree";
  public static final String GET_NEXT = "getnext";
  public static final String GET = "get";
  public static final String GET_BULK = "getbulk";
  public static final String SET = "set";
  /**
   * Compared with equals against the constants, so a value matching none of them sends nothing and
   * only runs the cleanup in run.
   */
  String _action;
  //walk, getsubtree, getnext, get, getbulk, set

  pb _config;

  /**
   * Preset variable bindings for SET; when non-null, run skips the SET dialog and sends these.
   */
  md[] _vbOfSet;

  /**
   * Receives every translated variable binding from addRow and handleMsg; the constructor builds
   * _table around it, and setModel replaces only this field, not the table's model.
   */
  private nq _model = new nq();

  private com.a.pe _table;

  private m _session;

  /**
   * Set by stopAction; the catch blocks in run check it so no error dialog appears after the user
   * stops the request.
   */
  boolean _isClosed = false;
  /**
   * Stays true until handleMsg accepts a reply, and decides whether walk and subtree report that
   * no data is available.
   */
  private boolean _noData = true;
  /**
   * Shared by all instances; once checkFirst stores true here, later calls skip the license
   * checks.
   */
  static boolean _isLicensed = false;

  private AgentProperties _agentProp;
  private List _oids;
  private Frame _frame;
  /**
   * Whether closeDialog may dispose the dialogs that enclose the result table after a connection
   * error.
   */
  private boolean _toCloseDialog = false;

  public vm(Frame frame, String action, final pb config,
                          AgentProperties agent, List oids) {
    this(frame, action, config, agent, oids, false);
  }

  public vm(Frame frame, String action, final pb config,
                          AgentProperties agent, List oids, boolean toCloseDialog) {
    // The session is created before the MainFrame.z test, so it exists in every mode; it may be
    // null, which run reports as a connection error.
    _session = dj.createSnmpSession(config, agent);
    _frame = frame;
    _action = action;
    _config = config;
    _agentProp = agent;
    if (MainFrame.z == 0) {
      // A null list becomes empty, so run returns without sending anything.
      if (oids == null)
        _oids = new ArrayList();
      else
        _oids = oids;
      _toCloseDialog = toCloseDialog;
      _table = new com.a.pe(_model);
    }
  }

  /**
   * Leaves the session, agent, OID list and table unset; only _model and the boolean defaults are
   * initialized.
   */
  public vm() {
  }

  public String getAction() {
    return _action;
  }

  /**
   * With MainFrame.z at 0, an SNMPv3 agent gets an error dialog and false, and any other agent
   * gets true; in other modes the result is simply whether the agent uses SNMPv3.
   */
  private boolean check() {
    boolean available = _agentProp.isSnmpV3();
    if (MainFrame.z == 0) {
      if (available) {
        JOptionPane.showMessageDialog(_frame,
            MibBrowserUtil.getString("Cannot perform SNMPv3 operations in personal edition."),
            MibBrowserUtil.getString("Error"), 0);
        return false;
      }
      available = true;
    }
    return available;
  }

  /**
   * With MainFrame.z at 0 and no cached license, a paid edition must pass jn.checkLicense and then
   * jn.b, and any other edition must pass jn.b alone. For example, an unpaid edition whose jn.b
   * returns false with showErrorDialog true shows the expiry dialog and returns false, leaving the
   * cache unset so the next call checks again.
   */
  public static boolean checkFirst(Frame frame, boolean showErrorDialog) {
    int mode = MainFrame.z;
    boolean licensed = _isLicensed;
    if (mode == 0) {
      if (!licensed) {
        licensed = MainFrame.isPaidProf();
        if (mode == 0) {
          if (licensed) {
            licensed = jn.checkLicense(showErrorDialog);
            if (mode == 0) {
              if (!licensed)
                return false;
              licensed = jn.b();
            }
          } else {
            licensed = jn.b();
          }
        }

        if (mode == 0) {
          if (!licensed) {
            licensed = showErrorDialog;
            if (mode == 0) {
              if (licensed) {
                JOptionPane.showMessageDialog(frame,
                    MibBrowserUtil.getString("licenseExpired",
                        "License expired. Please contact sales@vendor.example for more information."),
                    MibBrowserUtil.getString("Error"), 0);
              }
              licensed = false;
            }
            return licensed;
          }
          licensed = true;
        }

        // Only a successful check reaches this point, so only success is cached.
        _isLicensed = licensed;
      }
      licensed = true;
    }
    return licensed;
  }

  public void run() {
    int mode = MainFrame.z;
    boolean licensed = check();
    int oidCount = 0;
    if (mode == 0) {
      if (licensed)
        oidCount = _oids.size();
      else {
        return;
      }
    }
    // This return comes before the try blocks, so neither the session close nor the cursor reset
    // runs.
    if (_oids.isEmpty())
      return;

    // The first OID is used as the subtree root, for the no-data message and for the wi callback,
    // and is the starting candidate for the walk.
    String oid = _oids.get(0).toString();

    try {
      md[] vbs = null;
      if (mode == 0) {
        if (this._action.equals(SET)) {
          // SET values are collected before the license check, so the dialog appears even if the
          // license check later fails.
          Object[] list = _oids.toArray(new Object[_oids.size()]);
          o error = new o(false);
          if (_vbOfSet != null)
            vbs = _vbOfSet;
          else {
            vbs = showSetDialog(_frame, list, error);
          }
          // The flag is set when the dialog was confirmed but produced no bindings; vbs is then
          // null and the return below follows the message.
          if (error.getValue()) {
            JOptionPane.showMessageDialog(_frame,
                MibBrowserUtil.getString("Exception occurred") + " (" + _session.getTarget().getHost() + ")",
                "Error", 0);
          }
          if (vbs == null) {
            return;
          }
        }

        boolean hasFloatingLicense = f.hasFloatingLicense();
        if (mode == 0) {
          // A floating license skips checkFirst entirely.
          if (hasFloatingLicense) {
            licensed = true;
          } else {
            licensed = checkFirst(MainFrame.getFrame(), true);
          }
        }
        if (!licensed) {
          return;
        }

        if (mode == 0) {
          // The outer finally still clears the status message and resets the cursor after this
          // return; host stays empty here because the session is null.
          if (_session == null) {
            String host = "";
            if (mode == 0) {
              if (_session != null) {
                if (this._session.getTarget() != null)
                  host = " (" + _session.getTarget().getHost() + ")";
              }
            }
            JOptionPane.showMessageDialog(_frame,
                MibBrowserUtil.CONNECT_ERROR_MSG + host, MibBrowserUtil.getString("Error"),
                0);
            return;
          }
          MainFrame.setStatusMessage("Request has been sent. Waiting for response...");
        }
        // set wait cursor
        _table.setCursor(new Cursor(Cursor.WAIT_CURSOR));
      }
      boolean shouldClose = true;
      try {
        // Table view sends nothing, but the inner finally still runs, so setEngineAndUsmUser and
        // the wi callback happen while the session stays open.
        if (this._action.equals(TABLE_VIEW)) {
          // the table view keeps its session open
          shouldClose = false;
          return;
        } else {
          shouldClose = true; //close the session after operations
          oidCount = _oids.size();
        }
        vp mainTabbedPane = zc.getMainTabbedPane();
        if (mode == 0) {
          if (mainTabbedPane != null) {
            mainTabbedPane.setSelectedIndex(0);
          }
        } else {
          mainTabbedPane.setSelectedIndex(0);
        }
        try {
          boolean directlyResponse = false;
          if (mode == 0) {
            // Each OID is resolved through gb.lookupOID. An unresolved one gets a message and the
            // loop moves on to the next, and each reply is added at once through addRow.
            if (this._action.equals(GET) || this._action.equals(GET_NEXT)) {
              for (int i = 0; i < oidCount; i++) {
                String s = _oids.get(i).toString();
                tc toid = gb.lookupOID(s);
                if (toid != null) {
                  s = toid.toString();
                  if (this._action.equals(GET)) {
                    addRow(_session.snmpGetRequest(s));
                  } else {
                    addRow(_session.snmpGetNextRequest(s));
                  }
                } else {
                  JOptionPane.showMessageDialog(_frame,
                      "Can't perform SNMP query for " + s + "."
                          + " (" + _session.getTarget().getHost() + ")");
                }
              }
            }
            // directlyResponse is reused as the match flag for each action in turn, so at most one
            // of the blocks below runs.
            directlyResponse = this._action.equals(GET_BULK);
          }
          if (mode == 0) {
            if (directlyResponse) {
              // All OIDs go into one bulk request; an OID that does not resolve leaves a null
              // entry in the array.
              tc[] loids = new tc[oidCount];
              for (int i = 0; i < loids.length; i++) {
                loids[i] = gb.lookupOID(_oids.get(i).toString());
              }
              int nonRepeaters = 0;
              if (mode == 0) {
                nonRepeaters = _config.getNonRepeaters();
              }
              int maxRepetitions = this._config.getMaxRepetitions();
              addRow(_session.snmpGetBulkRequest(loids, nonRepeaters, maxRepetitions));
            }
            directlyResponse = this._action.equals(GET_SUBTREE);
          }
          if (mode == 0) {
            if (directlyResponse) {
              // Replies are delivered to handleMsg because this object is passed as the listener.
              _session.snmpGetSubtree(oid, this);
            }
            directlyResponse = this._action.equals(WALK);
          }
          if (mode == 0) {
            if (directlyResponse) {
              // walk from the smallest of the selected OIDs
              tc toid = gb.lookupOID(oid);
              for (int i = 0; i < oidCount; i++) {
                directlyResponse = false;
                tc map = gb.lookupOID(_oids.get(i).toString());
                if (mode == 0) {
                  directlyResponse = map.compareTo(toid) < 0;
                  if (mode == 0) {
                    if (directlyResponse)
                      toid = map;
                  }
                }
              }

              _session.snmpWalk(toid, this);
            }
            directlyResponse = this._action.equals(SET);
          }
          if (mode == 0) {
            if (directlyResponse) {
              this.setValues(_session, vbs, _frame);
            }
          }
          // For subtree, and for walk, _noData still being true means handleMsg accepted no reply,
          // which triggers the message below.
          if (mode == 0) {
            if (this._action.equals(GET_SUBTREE)) {
              directlyResponse = this._noData;
            } else {
              directlyResponse = this._action.equals(WALK);
              if (mode == 0) {
                if (directlyResponse) {
                  directlyResponse = this._noData;
                }
              }
            }
          }

          if (directlyResponse) {
            // The raw OID string is shown when it cannot be translated to a name.
            String translated = gb.translateOID(oid, false);
            if (mode == 0) {
              if (translated == null) {
                translated = oid;
              }
            }
            JOptionPane.showMessageDialog(_frame, MibBrowserUtil.NO_DATA_AVAILABLE
                + " (" + _session.getTarget().getHost() + ")" + "\nOID: " + translated);
          }
        } catch (c e) {
          if (!_isClosed) {
            String fix = "";
            if (mode == 0) {
              if (((oe) _session.getTarget()).getVersion() == 3) {
                fix = "\n* SNMPv3 parameters are not right.";
              } else
                fix = "\n* Community name is not right.";
            }
            JOptionPane.showMessageDialog(_frame,
                "SNMP '" + _action.toUpperCase() +
                    "' request against " + _session.getTarget().getHost() +
                    " timed out. It may be caused by" +
                    "\n\n* The SNMP version number is not supported by agent." +
                    "\n* Agent is down or not reachable." +
                    "\n* Agent is too slow to respond. You can increase the timeout value." +
                    "\n* MIB browser has been blocked by firewall." +
                    fix +
                    "\n\nPress 'Advanced' button to change agent settings.",
                "Error", 0);
          }
        } catch (Exception e) {
          // Any other failure is logged and may close the enclosing dialog, unless the user
          // already stopped the action.
          if (mode == 0) {
            if (!_isClosed) {
              JOptionPane.showMessageDialog(_frame,
                  MibBrowserUtil.CONNECT_ERROR_MSG + " (" + _session.getTarget().getHost() + ")", "Error", 0);
              Logger2.error(e.getMessage(), e);
              closeDialog();
            }
          }
        }
      } finally {
        // Runs for every action, including table view and failures. The session is closed unless
        // the action is table view or its state is already 3, and then the wi callback is queued
        // on the event thread.
        zc.setEngineAndUsmUser(_session, _agentProp);
        if (mode == 0) {
          if (shouldClose) {
            if (_session != null) {
              if (_session.getState() != 3) {
                _session.close();
              }
            }
          }
        }
        SwingUtilities.invokeLater(new wi(this, oid));
      }
    } finally {
      MainFrame.setStatusMessage("");
      // set cursor back to default
      _table.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
    }
  }


  /**
   * Sends all bindings in one SET request and returns true only when the error status is 0 and
   * SNMPv3 authentication did not fail. With MainFrame.z not 0, it shows nothing and returns
   * false. An IOException from the send is passed to the caller, where run's general catch handles
   * it.
   */
  public static boolean setValues(m session, md[] vbs, Frame frame)
      throws IOException {
    int mode = MainFrame.z;
    int errStatus = -1;
    je response = null;

    je request =
        new je(-93);
    request.addVarBinds(vbs);

    response = session.snmpSetRequest(request);
    errStatus = response.getErrorStatus();

    if (mode == 0) {
    /* report SNMPv3 specified exception. */
      if (response.isSnmpV3AuthenticationFailed()) {
        JOptionPane.showMessageDialog(frame,
            MibBrowserUtil.getString("SNMPv3 authentication failed") +
                " (" + session.getTarget().getHost() + ")",
            MibBrowserUtil.getString("Error"), 0);
        return false;
      }

      if (errStatus == 0) {
        JOptionPane.showMessageDialog(frame,
            MibBrowserUtil.getString("SET succeeded"),
            MibBrowserUtil.getString("SET succeeded"), 1);
        return true;
      }
      JOptionPane.showMessageDialog(frame,
          MibBrowserUtil.getString("SET failed. " +
              " (" + session.getTarget().getHost() + ")"
              + ". Information: ") +
              response.getErrorString(),
          MibBrowserUtil.getString("Error"), 0);
    }
    return false;
  }

  public synchronized com.a.pe getResultTable() {

    return _table;
  }


  /**
   * Each call wraps the same table in a new scroll pane.
   */
  public synchronized JScrollPane getResultScrollPane() {
    JScrollPane sp = new JScrollPane(_table);
    sp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    return sp;
  }

  public synchronized void setTable(com.a.pe table) {
    _table = table;
  }

  public synchronized void setModel(nq model) {
    _model = model;
  }

  /**
   * With MainFrame.z at 0, closeDialog climbs from the table to the top-level container and
   * disposes every JDialog it passes. In other modes it examines only the table's direct parent.
   */
  private void closeDialog() {
    int mode = MainFrame.z;
    Container parent = null;
    if (mode == 0) {
      if (!_toCloseDialog) {
        return;
      } else {
        parent = _table;
      }
    } else {
      parent = _table;
    }

    do {
      parent = parent.getParent();
      if (parent == null) {
        return;
      }
      if (parent instanceof JDialog) {
        ((JDialog) parent).dispose();
      }
      if (mode != 0) {
        break;
      }
    } while (mode == 0);

  }

  /**
   * The dialog is modal, so the call blocks until the user closes it. Cancel returns null with the
   * flag untouched, while OK with no bindings returns null and sets the flag.
   */
  static md[] showSetDialog(Frame frame, Object[] oids, o error) {
    int mode = MainFrame.z;
    Logger2.info("Create SNMP SET dialog");

    to dialog = new to(frame, true, oids);
    com.a.jc.centerOnFrame(frame, dialog);
    dialog.setVisible(true);

    if (mode == 0) {
      if (!dialog.isOk()) {
        return null;
      }
    }

    md[] vbs = dialog.getVarBinds();
    if (mode == 0) {
      if (vbs == null) {
        error.setValue(true);
      }
    }
    return vbs;
  }

  public void stopAction() {
    // The flag is set before the session closes, so a request interrupted by the close does not
    // produce an error dialog.
    _isClosed = true;
    m session = _session;
    if (MainFrame.z == 0) {
      if (session == null) {
        return;
      }
      session = _session;
    }
    session.close();
  }


  /**
   * With MainFrame.z at 0, a positive error status shows the ERR_STRINGS entry at that index and
   * returns false, and an SNMPv3 authentication failure also returns false. In other modes the
   * result is true only for an odd error status.
   */
  private boolean checkError(je response) {
    int mode = MainFrame.z;
    int errStatus = response.getErrorStatus();
    if (mode == 0) {
      if (errStatus > 0) {
        JOptionPane.showMessageDialog(_frame,
            com.fenbetix.c.a.jc.ERR_STRINGS[response.getErrorStatus()] + " (" +
                _session.getTarget().getHost() + ")",
            MibBrowserUtil.getString("Error"), 0);
        return false;
      }

    /* report SNMPv3 specified exception. */

      if (response.isSnmpV3AuthenticationFailed()) {
        JOptionPane.showMessageDialog(_frame,
            MibBrowserUtil.getString("SNMPv3 authentication failed") +
                " (" + _session.getTarget().getHost() + ")",
            MibBrowserUtil.getString("Error"), 0);
        return false;
      }

      return true;
    }
    return (errStatus & 1) != 0;
  }


  private void addRow(je resp) {
    int mode = MainFrame.z;
    if (checkError(resp)) {
      int size = 0;
      if (mode == 0) {
        size = resp.getVarBindCount();

        for (int i = 0; i < size; i++) {
          // Each binding is labelled with the reply's destination as address:port, so rows from
          // different agents stay apart.
          hk.translateVarBindValue(resp.getVarBind(i), _model,
              true,
              resp.getDestinationAddress() + ":" + resp.getDestinationPort());
        }
      }

    }

  }

  /**
   * Called once per asynchronous reply. A reply without more data closes the sending session and
   * ends the sequence. Otherwise only the first binding of an accepted reply is added, and _noData
   * is cleared.
   */
  public void handleMsg(Object sender, k event) {
    int mode = MainFrame.z;
    je response = (je) event;
    boolean hasMore = false;
    if (mode == 0) {
      hasMore = response.hasMore();
      if (mode == 0) {
        if (!hasMore) {
          ((m) sender).close();
          return;
        }
        hasMore = checkError(response);
      }
    } else {
      hasMore = checkError(response);
    }
    if (hasMore) {
      this._noData = false;
      hk.translateVarBindValue(response.getFirstVarBind(), _model,
          true,
          response.getDestinationAddress() + ":" + response.getDestinationPort());

    }
  }

  /**
   * Unlike getResultTable, this static accessor is not synchronized.
   */
  static com.a.pe getTable(vm task) {
    return task._table;
  }
}
