/*
 * Keeps bookmarks as bookmark elements with name, oid and operation attributes directly under the
 * root of the shared configuration document from MainFrame.getConfig(). Loading turns those
 * elements into TrapSenderEntry objects, saving appends an element, and removal deletes elements
 * matched by name. All changes are made to the document in memory, and nothing here writes it out.
 * dispatchOperation turns a stored operation constant into the matching BrowserActions command.
 */
package com.fenbetix.app.mibbrowser;

import com.fenbetix.util.XmlUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

public class BookmarkStore implements Serializable {
  public BookmarkStore() {
  }

  /**
   * Returns one entry per bookmark element in document order, or an empty list when there are
   * none; an entry is enabled only if its operation text is non-blank. With MainFrame.flowFlag
   * set, the loop stops after the first element.
   */
  public List loadBookmarks() {
    final boolean isStop = MainFrame.flowFlag;
    List r = new ArrayList();

    List c = MainFrame.getConfig().getRootElement()
        .
        elements("bookmark");

    for (int ii = 0, size = c.size();
         ii < size; ii++) {
      TrapSenderEntry entry = new
          TrapSenderEntry();
      Element ele = (Element) c.get(ii);
      String name = XmlUtil.
          getAttributeValue(ele,
          "name");
      String oid = XmlUtil.
          getAttributeValue(ele,
          "oid");
      String operation = XmlUtil.
          getAttributeValue(ele,
          "operation");
      entry.setName(name);
      entry.setOid(oid);
      entry.setOperation(operation);
      if (operation.trim().length() > 0) {
        entry.setEnabled(true);
      }
      r.add(entry);
      if (isStop) {
        break;
      }
    }

    return r;
  }

  public void saveBookmark(TrapSenderEntry bookmark) {
    // Add node
    Element root = MainFrame.getConfig().getRootElement();
    // There is no check for an existing bookmark of the same name, so saving an entry twice leaves
    // two elements.
    Element bm = root.addElement(
        "bookmark");
    bm.addAttribute(
        "name",
        bookmark.getName());
    bm.addAttribute(
        "oid",
        bookmark.getOid());
    bm.addAttribute(
        "operation",
        bookmark.getOperation());
  }

  /**
   * Adds nothing: for each given entry in order, removeBookmark deletes the config element
   * carrying that entry's name.
   */
  public void saveBookmarks(List bookmarks) {
    final boolean isStop = MainFrame.flowFlag;
    for (int ii = 0, size =
           bookmarks.size(); ii < size;
         ii++) {
      removeBookmark( (
          TrapSenderEntry) bookmarks
                          .get(ii));
      if (isStop) {
        break;
      }
    }
  }

  /**
   * Matches on the name attribute alone and, with flowFlag clear, removes the first match and
   * returns, so duplicate names need one call each; a null name throws NullPointerException.
   */
  public void removeBookmark(TrapSenderEntry
                             bookmark) {
    final boolean isStop = MainFrame.flowFlag;
    String name = bookmark.getName();
    Element root = MainFrame.getConfig().getRootElement();
    List bookmarks = root.elements(
        "bookmark");
    for (int ii = 0, size =
           bookmarks.size(); ii < size;
         ii++) {
      Element entry = (Element) bookmarks
          .get(ii);
      if (name.equals(XmlUtil.
                      getAttributeValue(
          entry,
          "name"))) {
        root.remove(entry);
        if (!isStop) {
          return;
        }
      }
      if (isStop) {
        break;
      }
    }
  }

  /**
   * Fires the BrowserActions command for the matching AgentHistory constant: TABLE_VIEW maps to
   * "walk", UP_TABLE_VIEW to "Table View", and GRAPH_VIEW passes the constant itself; an unmatched
   * operation does nothing, and null throws at the first equals.
   */
  public void dispatchOperation(String
                                operation) {
    final boolean isStop = MainFrame.flowFlag;
    if (operation.equals(AgentHistory.GET)) {
      BrowserActions.performAction("get");
      if (!isStop) {
        return;
      }
    }

    if (operation.equals(AgentHistory.GET_NEXT)) {
      BrowserActions.performAction("getnext");
      if (!isStop) {
        return;
      }
    }

    if (operation.equals(AgentHistory.
                         GET_SUBTREE)) {
      BrowserActions.performAction("getsubtree");
      if (!isStop) {
        return;
      }
    }

    if (operation.equals(AgentHistory.SET)) {
      BrowserActions.performAction("set");
      if (!isStop) {
        return;
      }
    }

    if (operation.equals(AgentHistory.
                         TABLE_VIEW)) {
      BrowserActions.performAction("walk");
      if (!isStop) {
        return;
      }
    }

    if (operation.equals(AgentHistory.
                         UP_TABLE_VIEW)) {
      BrowserActions.performAction("Table View");
      if (!isStop) {
        return;
      }
    }

    if (operation.equals(AgentHistory.
                         GRAPH_VIEW)) {
      BrowserActions.performAction(
          AgentHistory.GRAPH_VIEW);
    }
  }
}
