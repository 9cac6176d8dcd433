package com.fenbetix.app.mibbrowser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * BookmarkStore stores/retrieves bookmarks into/from the configuration
 */
public class BookmarkStore implements Serializable {
	
	/**
	 * Retrieves bookmarks from the configuration
	 * @return a <code>List</code> of bookmarks 
	 * 			in the form of <code>Bookmark</code>
	 */

	public List getBookmarks()
	{
		List bookmarksList = new ArrayList();

		// Reads every bookmark element directly under the configuration root, in document order.
		List bookmarks = MainFrame.getConfig().getRootElement().elements("bookmark");
		for (int i = 0, Sz = bookmarks.size(); i < Sz; i++)
		{
			Bookmark bookmark = new Bookmark();
			
			Element e = (Element) bookmarks.get(i);
			String nameStr = com.fenbetix.util.XmlUtil.getAttributeValue(e, "name");
			String oidStr = com.fenbetix.util.XmlUtil.getAttributeValue(e, "oid");
			String operationStr = com.fenbetix.util.XmlUtil.getAttributeValue(e, "operation");
			
			bookmark.setBookmarkName(nameStr);
			bookmark.setBookmarkOID(oidStr);
			bookmark.setOperation(operationStr);
			// trim requires a non-null operation value; any non-blank operation marks the bookmark
			// as an operation.
			if (operationStr.trim().length() > 0)
				bookmark.setIsOperation(true);
			
			
			bookmarksList.add(bookmark);
		}

		return bookmarksList;
	}

	/**
	 * Saves (a) <code>bookmark</code> into the configuration
	 * 
	 * @param bookmark (element to be saved)
	 */

	public void saveBookmarks(Bookmark bookmark)
	{
		// Each call appends a new element, so saving the same bookmark twice stores a duplicate.
		Element bElement	= MainFrame.getConfig().getRootElement().
									addElement("bookmark");
		bElement.addAttribute("name", bookmark.getBookmarkName());
		bElement.addAttribute("oid", bookmark.getBookmarkOID());
		bElement.addAttribute("operation", bookmark.getOperation());
	}


	/**
	 * Deletes <code>bookmarks</code> from the configuration
	 * @param bookmarks(<code>List</code> of Bookmarks to be deleted)
	 */
	public void removeBookmarks(List bookmarks)
	{
		for(int i=0, sz=bookmarks.size(); i<sz; i++) {
			Bookmark b = (Bookmark)bookmarks.get(i);
			// Each removal rescans the configuration from the start.
			removeBookmarks(b);
		}
	}
	
	/**
	 * Deletes (a) <code>Bookmark</code> from the configuration
	 * @param b(a <code>Bookmark</code> to be deleted)
	 */
	public void removeBookmarks(Bookmark b)
	{
		String nameStr = b.getBookmarkName();

		Element root = MainFrame.getConfig().getRootElement();
		List bookmarks = root.elements("bookmark");
		for (int i = 0, Sz = bookmarks.size(); i < Sz; i++)
		{
			Element e = (Element) bookmarks.get(i);
			String curNameStr = com.fenbetix.util.XmlUtil.getAttributeValue(e, "name");
			// Matches by name only, and a null bookmark name throws here.
			if (nameStr.equals(curNameStr))
			{
				root.remove(e);
				// Only the first element with that name is removed; any duplicates remain.
				return;
			}
		}
	}
}
