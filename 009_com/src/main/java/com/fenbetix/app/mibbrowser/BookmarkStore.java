/*
 * Reads, adds and removes bookmarks kept as "bookmark" child elements of the root of MainFrame's
 * configuration document, each holding name, oid and operation attributes. getBookmarks turns
 * those elements into Bookmark objects, saveBookmarks appends a new element, and the
 * removeBookmarks overloads delete elements by name. Every change is made to the in-memory
 * document only, and nothing here writes it out.
 */
package com.fenbetix.app.mibbrowser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

import com.fenbetix.util.XmlUtil;

public class BookmarkStore
	implements Serializable
{
	public BookmarkStore() {}

	public List getBookmarks()
	{
		final String[] state = RuntimeState.getState();

		List bookmarks = new ArrayList();
		List dataList = MainFrame.getConfig().getRootElement().elements("bookmark");

		int temp = dataList.size();
		for (int i = 0; i < temp; i++)
		{
			Bookmark bookmark = new Bookmark();
			Element item = (Element) dataList.get(i);

			String name = XmlUtil.getAttributeValue(item, "name");
			String oid = XmlUtil.getAttributeValue(item, "oid");
			String operation = XmlUtil.getAttributeValue(item, "operation");
			bookmark.setBookmarkName(name);
			bookmark.setBookmarkOID(oid);
			bookmark.setOperation(operation);

			// A non-blank operation such as "get" gives len 3 and marks the bookmark as an
			// operation. A whitespace-only value leaves the flag at its default of false.
			int len = operation.trim().length();
			if (state == null)
			{
				if (len > 0) {
					bookmark.setIsOperation(true);
				}
				bookmarks.add(bookmark);
			}
			if (state != null) {
				break;
			}
		}

		return bookmarks;
	}

	public void saveBookmarks(Bookmark bookmark)
	{
		// Appends without looking for an existing bookmark of the same name, so two entries can
		// share a name.
		Element item = MainFrame.getConfig().getRootElement().addElement("bookmark");
		item.addAttribute("name", bookmark.getBookmarkName());
		item.addAttribute("oid", bookmark.getBookmarkOID());
		item.addAttribute("operation", bookmark.getOperation());
	}

	public void removeBookmarks(List bookmarks)
	{

		final String[] state = RuntimeState.getState();

		int temp = bookmarks.size();
		for (int i = 0; i < temp; i++)
		{
			// Each bookmark is removed by name through the single-bookmark overload, which rescans
			// the root's elements on every call.
			removeBookmarks((Bookmark) bookmarks.get(i));
			if (state != null) {
				break;
			}
		}
	}

	public void removeBookmarks(Bookmark bookmark)
	{
		String bookmarkName = bookmark.getBookmarkName();

		final String[] state = RuntimeState.getState();

		Element rootElement = MainFrame.getConfig().getRootElement();
		List dataList = rootElement.elements("bookmark");

		int temp = dataList.size();
		for (int i = 0; i < temp; i++)
		{
			Element element = (Element) dataList.get(i);
			String name = XmlUtil.getAttributeValue(element, "name");

			if (state == null)
			{
				// Only the first element whose name matches is removed. The method returns right
				// after, so the loop never goes on over the shortened element list. Later elements
				// with the same name stay.
				if (bookmarkName.equals(name))
				{
					rootElement.remove(element);
					if (state == null) {
						return;
					}
				}
			}
			if (state != null) {
				break;
			}
		}
	}
}
