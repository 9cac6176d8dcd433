package com.bratavik.mainframe.graph;

import com.bratavik.common.model.IconFactory;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The toolbox beside an editable graph: one icon per device type. An icon dragged onto the graph
 * opens the dialog that adds a device of that type where it was dropped.
 */
public class EditGraphPane extends JPanel {
	/** Device types of the toolbox; each type's icon is type/type.gif of the topology icons. */
	private static final String[] DEVICE_TYPES = { "router", "switch", "hub", "bridge", "firewall", "server", "host",
			"printer", "generic", "subnet" };

	private final NetworkGraph graph;

	private EditGraphPane(NetworkGraph graph) {
		super(new GridLayout(0, 1, 0, 4));
		this.graph = graph;
		setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		for (int i = 0; i < DEVICE_TYPES.length; i++) {
			add(createTool(DEVICE_TYPES[i]));
		}
	}

	public static EditGraphPane createEditPane(NetworkGraph graph) {
		return new EditGraphPane(graph);
	}

	private JLabel createTool(final String deviceType) {
		final String iconName = deviceType + ".gif";
		JLabel tool = new JLabel(deviceType, IconFactory.getIcon(deviceType, iconName), SwingConstants.CENTER);
		tool.setVerticalTextPosition(SwingConstants.BOTTOM);
		tool.setHorizontalTextPosition(SwingConstants.CENTER);
		tool.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		tool.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				Component source = (Component) e.getSource();
				Point p = SwingUtilities.convertPoint(source, e.getPoint(), graph);
				if (graph.isShowing() && graph.getVisibleRect().contains(p)) {
					addDevice(p, iconName, deviceType);
				}
			}
		});
		return tool;
	}

	/** Opens the add-device dialog for a drop at p (view coordinates of the graph). */
	private void addDevice(Point p, String iconName, String deviceType) {
		Point2D at = graph.fromScreen(new Point2D.Double(p.getX(), p.getY()));
		new VertexDialog(graph, new Point((int) at.getX(), (int) at.getY()), iconName, deviceType);
	}
}
