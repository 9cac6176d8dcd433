/*
 * Static helpers that scan the window system's opened components and act only on those that are
 * ViewComponent instances. They look views up by display name, count them, reload or close them,
 * or collect their graphs.
 */
package com.bratavik.mainframe;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.openide.windows.WindowManager;

public final class ComponentUtils {

	private ComponentUtils() {
	}

	/**
	 * Matches the display name exactly; a null name throws NullPointerException as soon as any
	 * ViewComponent is open.
	 */
	public static boolean isOpened(String displayName) {
		Iterator opened = WindowManager.getDefault().getRegistry().getOpened()
				.iterator();
		while (opened.hasNext()) {
			Object obj = opened.next();
			if (obj instanceof ViewComponent) {
				if (displayName.equals(((ViewComponent) obj)
						.getDisplayName())) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns the first match in the registry's iteration order, or null when no view with that
	 * name is open.
	 */
	public static ViewComponent getOpenedViewComponent(String displayName) {
		Iterator opened = WindowManager.getDefault().getRegistry().getOpened()
				.iterator();
		while (opened.hasNext()) {
			Object obj = opened.next();
			if (obj instanceof ViewComponent) {
				ViewComponent vc = ((ViewComponent) obj);
				if (displayName.equals(vc.getDisplayName())) {
					return vc;
				}
			}
		}

		return null;
	}

	public static int getOpenedViewCount() {
		int count = 0;
		Iterator opened = WindowManager.getDefault().getRegistry().getOpened()
				.iterator();
		while (opened.hasNext()) {
			if (opened.next() instanceof ViewComponent) {
				count++;
			}
		}

		return count;
	}
	
	/**
	 * Counts only views that are both opened and currently showing, so the result never exceeds
	 * getOpenedViewCount.
	 */
	public static int getShowViewCount() {
		int count = 0;
		Iterator opened = WindowManager.getDefault().getRegistry().getOpened()
				.iterator();
		while (opened.hasNext()) {
			Object obj = opened.next();
			if (obj instanceof ViewComponent && ((ViewComponent)obj).isShowing()) {
				count++;
			}
		}

		return count;
	}
	
	/**
	 * The first view found reloads with true and every other view with false, so exactly one view
	 * gets the true pass whenever any view is open.
	 */
	public static void refreshOpenedViews() {
		boolean first = true;
		Iterator opened = WindowManager.getDefault().getRegistry().getOpened()
				.iterator();
		while (opened.hasNext()) {
			Object obj = opened.next();
			if (obj instanceof ViewComponent) {
				ViewComponent viewComp = (ViewComponent) obj;
				if (first){
					viewComp.reloadGraph(true);
					first = false;
				}else{
					viewComp.reloadGraph(false);
				}
			}
		}
	}

	public static boolean noOpenedViews() {
		Iterator opened = WindowManager.getDefault().getRegistry().getOpened()
				.iterator();
		while (opened.hasNext()) {
			if (opened.next() instanceof ViewComponent) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Copies the opened set to an array before closing, so closing views does not change the
	 * collection being walked.
	 */
	public static void closeAllViewComponents() {
		Object[] array = WindowManager.getDefault().getRegistry().getOpened()
				.toArray();
		for (int i = 0; i < array.length; i++) {
			if (array[i] instanceof ViewComponent) {
				((ViewComponent) array[i]).close();
			}
		}
	}

	/**
	 * Returns one graph per opened view in registry order, in a new list on each call that is
	 * empty when no views are open.
	 */
	public static List getOpenedGraphs() {
		List graphs = new ArrayList();
		Iterator opened = WindowManager.getDefault().getRegistry().getOpened()
				.iterator();
		while (opened.hasNext()) {
			Object obj = opened.next();
			if (obj instanceof ViewComponent) {
				graphs.add(((ViewComponent) obj).getGraph());
			}
		}
		return graphs;
	}
}
