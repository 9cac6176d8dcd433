/*
 * Keeps SNMP bookmarks as bookmark elements under the configuration's bookmark root. Each element
 * has name, oid and operation attributes. Loading turns each element into a TextSettings whose
 * label, text and description hold those three attributes. Adding writes the same three fields
 * back, so a saved and reloaded bookmark keeps them. Removal matches by name alone, and a separate
 * method maps an operation label to a browser action.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

import com.fenbetix.util.XmlUtil;

public class BookmarkStore implements Serializable
{

	/**
	 * Loads bookmarks from the configuration.
	 */
	public List loadBookmarks()
	{
		List bookmarks = new ArrayList();

		// The element list is read fresh from the configuration on each call, so bookmarks added
		// or removed since the last load show up.
		List bookmarkElements = MainFrame.getConfig().getBookmarkRoot().elements("bookmark");
		for (int i = 0, n = bookmarkElements.size(); i < n; i++)
		{
			TextSettings item = new TextSettings();
			Element curElem = (Element) bookmarkElements.get(i);
			String name = XmlUtil.getAttributeValue(curElem, "name");
			String oid = XmlUtil.getAttributeValue(curElem, "oid");
			String operationId = XmlUtil.getAttributeValue(curElem, "operation");
			// append to list
			item.setLabel(name);
			item.setText(oid);
			// the description holds the operation
			item.setDescription(operationId);
			// Only a bookmark with a non-blank operation is enabled; an operation of "  " trims to
			// length 0, so the item keeps its default enabled state.
			if (operationId.trim().length() > 0)
			{
				item.setEnabled(true);
			}
			bookmarks.add(item);
		}
		return bookmarks;
	}

	public void addBookmark(TextSettings item)
	{
		Element configRoot = MainFrame.getConfig().getBookmarkRoot();
		// addElement appends, so the new bookmark comes last on the next loadBookmarks call.
		Element newBookmark = configRoot.addElement("bookmark");
		newBookmark.addAttribute("name", item.getLabel());
		newBookmark.addAttribute("oid", item.getText());
		newBookmark.addAttribute("operation", item.getDescription());
	}

	/**
	 * Removes each of the given bookmarks from the configuration.
	 */
	public void saveBookmarks(List bookmarks)
	{
		for (int i = 0, n = bookmarks.size(); i < n; i++)
		{
			TextSettings item = (TextSettings) bookmarks.get(i);
			// Each item is matched by label, so two items sharing a label remove two elements in
			// turn.
			removeBookmark(item);
		}
	}

	public void removeBookmark(TextSettings item)
	{
		String oldName = item.getLabel();
		Element configRoot = MainFrame.getConfig().getBookmarkRoot();
		List bookmarkElements = configRoot.elements("bookmark");
		for (int i = 0, n = bookmarkElements.size(); i < n; i++)
		{
			Element curElem = (Element) bookmarkElements.get(i);
			String name = XmlUtil.getAttributeValue(curElem, "name");
			// Matching uses the label only; the oid and operation play no part.
			if (oldName.equals(name))
			{
				configRoot.remove(curElem);
				// Stopping at the first match means that when several bookmarks share a name, only
				// the earliest in the configuration is removed per call.
				break;
			}
		}
	}

	/**
	 * Compares the label against the AgentStore labels in turn and dispatches the matching
	 * SnmpRequestThread action; a label matching none of them does nothing.
	 */
	public void selectOperation(String operation)
	{
		
		// do the operation selected by user.
		if (operation.equals(AgentStore.getLabel))
		{
			MibBrowserController.dispatchAction(SnmpRequestThread.GET);
		}
		else if (operation.equals(AgentStore.getNextLabel))
		{
			MibBrowserController.dispatchAction(SnmpRequestThread.GET_NEXT);
		}
		else if (operation.equals(AgentStore.getSubtreeLabel))
		{
			MibBrowserController.dispatchAction(SnmpRequestThread.GET_SUBTREE);
		}
		else if (operation.equals(AgentStore.setLabel))
		{
			MibBrowserController.dispatchAction(SnmpRequestThread.SET);
		}
		else if (operation.equals(AgentStore.walkLabel))
		{
			MibBrowserController.dispatchAction(SnmpRequestThread.WALK);
		}
		else if (operation.equals(AgentStore.tableViewLabel))
		{
			MibBrowserController.dispatchAction(SnmpRequestThread.TABLE_VIEW);
		}
		else if (operation.equals(AgentStore.graphViewLabel))
		{
			// Unlike the other branches, the graph view dispatches the AgentStore label itself
			// rather than an SnmpRequestThread constant.
			MibBrowserController.dispatchAction(AgentStore.graphViewLabel);
		}

	}

}
