/*
 * Reads, appends and deletes bookmarks kept as "bookmark" child elements under the root of the
 * shared configuration document from MainFrame.getConfig(). Each element's name, oid and operation
 * attributes map to one Bookmark. The store holds no state of its own, so every call works
 * directly on that document.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

import com.fenbetix.util.XmlUtil;

public class BookmarkStore implements Serializable
{
	public BookmarkStore() {

	}

	public List getBookmarks()
	{
		List bookmarkList = new ArrayList();
		List children = MainFrame.getConfig().getRootElement().elements("bookmark");
		for (int i = 0, n = children.size(); i < n; i++)
		{
			Bookmark bookmark = new Bookmark();
			Element ctrl = (Element) children.get(i);
			String name = XmlUtil.getAttributeValue(ctrl, "name");
			String bookOID = XmlUtil.getAttributeValue(ctrl, "oid");
			String operation = XmlUtil.getAttributeValue(ctrl, "operation");
			bookmark.setBookmarkName(name);
			bookmark.setBookmarkOID(bookOID);
			bookmark.setOperation(operation);
			// A bookmark is flagged as an operation only when its operation attribute holds
			// non-blank text; otherwise the flag is left unset.
			int opL = operation.trim().length();
			if(opL > 0)	bookmark.setIsOperation(true);

			bookmarkList.add(bookmark);
		}

		return bookmarkList;
	}

	public void saveBookmarks(Bookmark bookmark)
	{
		// A new element is appended on every call, so saving the same bookmark twice gives two
		// entries.
		Element ctrl = MainFrame.getConfig().getRootElement().addElement("bookmark");
		ctrl.addAttribute("name", bookmark.getBookmarkName());
		ctrl.addAttribute("oid", bookmark.getBookmarkOID());
		ctrl.addAttribute("operation", bookmark.getOperation());
	}

	public void removeBookmarks(List bookmarkList)
	{
		for (int i = 0, n = bookmarkList.size(); i < n; i++)
		{
			Bookmark bookmark = (Bookmark) bookmarkList.get(i);
			removeBookmarks(bookmark);
		}
	}


	public void removeBookmarks(Bookmark bookmark)
	{
		String bookName = bookmark.getBookmarkName();
		Element rootEl = MainFrame.getConfig().getRootElement();
		List children = rootEl.elements("bookmark");
		for (int i = 0, n = children.size(); i < n; i++)
		{
			Element ctrl = (Element) children.get(i);
			String book = XmlUtil.getAttributeValue(ctrl, "name");
			// Matching is by name only and stops at the first hit, so when names repeat each call
			// removes just the earliest element.
			if (bookName.equals(book))
			{
				rootEl.remove(ctrl);
				break;
			}
		}
	}
}
