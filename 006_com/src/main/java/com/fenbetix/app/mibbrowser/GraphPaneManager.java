/*
 * Keeps one static list of open graph panes and, when a graph is requested for a target and its
 * OIDs, decides whether to show ChooseGraphPaneDialog or to start a new GraphRequestThread.
 */
package com.fenbetix.app.mibbrowser;

import com.gui.DialogUtil;
import com.fenbetix.util.SnmpTarget;

import java.util.ArrayList;
import java.util.List;

class GraphPaneManager
{
	/**
	 * Static, so every manager shares it; getGraphPanes returns this list itself, and changes made
	 * through it are seen by all callers.
	 */
	private static List graphPanes;

	static
	{
		graphPanes = new ArrayList();
	}

	public GraphPaneManager()
	{
	}

	public static List getGraphPanes()
	{
		return graphPanes;
	}

	public void openSelectDialog(SnmpTarget target, List oids, boolean paneCount)
	{
		int p = MainFrame.mode;
		// In mode 0, having no panes sends the request straight to a new GraphRequestThread.
		// Otherwise paneCount decides: true shows the dialog and returns, false starts the thread.
		// Example: 2 panes and paneCount false gives paneSize 0, so the thread starts.
		int paneSize = graphPanes.size();
		choose:
		{
			if (p == 0)
			{
				if (paneSize <= 0)
				{
					break choose;
				}
				paneSize = paneCount ? 1 : 0;
			}
			if (paneSize != 0)
			{
				ChooseGraphPaneDialog d = new ChooseGraphPaneDialog(MainFrame.getFrame(), MainFrame.isDialog(), target, oids);
				DialogUtil.centerOnFrame(MainFrame.getFrame(), d);
				d.setVisible(true);
				if (p == 0)
				{
					return;
				}
			}
		}
		new GraphRequestThread(OperationBar
				.getAddressCombo(), target, oids).start();
	}

	public static void removeGraphPane(GraphPane graphPane)
	{
		graphPanes.remove(graphPane);
	}
}
