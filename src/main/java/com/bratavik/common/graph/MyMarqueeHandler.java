package com.bratavik.common.graph;

import com.bratavik.common.model.NetworkConnection;
import com.bratavik.common.model.NetworkInterface;
import com.bratavik.common.model.NetworkNode;
import com.bratavik.common.model.NetworkNodeBean;
import com.bratavik.common.model.Subnet;
import com.bratavik.common.util.VirtulInterfaceUtil;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Hashtable;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.jgraph.graph.BasicMarqueeHandler;
import org.jgraph.graph.CellView;
import org.jgraph.graph.ConnectionSet;
import org.jgraph.graph.DefaultPort;
import org.jgraph.graph.GraphConstants;
import org.jgraph.graph.PortView;

/**
 * Custom marquee handler to Handle port-port connections.
 */
public class MyMarqueeHandler extends BasicMarqueeHandler
{


	/**
	 * Rubberband ends in screen coordinates. Both are null outside a drag; mouseDragged draws
	 * nothing while _start is null.
	 */
	protected Point2D _start, _current;

	/**
	 * The source port when drawing port-port
	 * connections.
	 */
	protected PortView _port;

	/**
	 * The first port view when drawing port-port connections.
	 */
	protected PortView _firstPort;

	/**
	 * Reference to the enclosing graph.
	 */
	protected PadGraph _graph;
	
	/**
	 * Static and shared by all handlers: each constructor overwrites it, so getInstance returns
	 * the graph of the last handler built.
	 */
	private static PadGraph _getGraph;
	/**
	 * Cell under the most recent right-click, or null if that click hit no cell. It is static so
	 * getCell can read it without a handler reference.
	 */
	private static Object _cell;

	public MyMarqueeHandler(PadGraph  graph)
	{
		_graph = graph;
		_getGraph=_graph;
	}
	
	// Returns the graph of the most recently created handler
	public static PadGraph getInstance(){
		return _getGraph;
	}


	/**
	 * Overrides superclass to check for a port under the cursor.
	 * Initiates a port-port connection if one is found.
	 */
	public boolean isForceMarqueeEvent(MouseEvent event)
	{
		// Shift-clicks never force marquee handling
		if (event.isShiftDown())
		{
			return false;
		}
		// 当鼠标右键按下时，由mousePressed显示弹出窗口
		if (SwingUtilities.isRightMouseButton(event)) {
			return true;
		}

		/*
		 * 数据链路的连接
		 */
		_port = getSourcePortAt(event.getPoint());
		if (_port != null && _graph.isPortsVisible())
			return true;
		return super.isForceMarqueeEvent(event);
	}


	public void mousePressed(final MouseEvent event) {

			if (SwingUtilities.isRightMouseButton(event)) {

				_cell =_graph.getFirstCellForLocation(event.getX(),event.getY());
				JPopupMenu menu = _graph.createPopupMenu(event.getPoint(), _cell);
				if(menu != null){
					menu.show(_graph, event.getX(), event.getY());
				}
				// With loopGuard unset, a right-click stops here and never captures a source port,
				// so it cannot start a connection.
				if(!NetworkGraphModel.loopGuard){
					super.mousePressed(event);
					return;
				}
				
			}
		
		if (_port != null && _graph.isPortsVisible())
		{
			// Stored in screen coordinates because drawRubberBand paints straight onto component
			// graphics, not through the graph's scaling.
			_start = _graph.toScreen(_port.getLocation());
			_firstPort = _port;
		}
		super.mousePressed(event);
	}


	/**
	 * Overrides superclass to paint the current port being used to connect cells.
	 */
	public void mouseDragged(MouseEvent event)
	{
		// Shows the rubberband if some port is currently a source
		if (_start != null)
		{
			// Gets the graphics for drawing outside the normal painting loop
			Graphics g = _graph.getGraphics();

			// Erases the previous rubberband
			drawRubberBand(Color.black, _graph.getBackground(), g);
			// _port now tracks the drop target. mouseReleased connects _firstPort to whatever
			// _port holds last.
			_port = findTargetPort(event.getPoint());

			if (_port != null)
			{
				_current = _graph.toScreen(_port.getLocation());
				// Under loopGuard the line end follows the snapped mouse point even when a target
				// port is found.
				if (NetworkGraphModel.loopGuard) {
					_current = _graph.snap(event.getPoint());
				}
				
			}
			else
				_current = _graph.snap(event.getPoint());

			// Paints the new rubberband
			drawRubberBand(_graph.getBackground(), Color.black, g);
		}

		super.mouseDragged(event);
	}

	/**
	 * Returns the port at the event's position mapped
	 * into the unscaled graph coordinate system.
	 */
	public PortView getSourcePortAt(Point2D point)
	{
		// Disables tolerance
		point = _graph.fromScreen((Point2D) point.clone());
		// Hit testing happens in unscaled model coordinates, so the zoom level does not change
		// which port is found.
		return _graph.getPortViewAt(point.getX(), point.getY());
	}

	/**
	 * Returns the most specific port which is directly under the specified
	 * mouse coordinates
	 * 
	 * @param pt the point of hit testing
	 * @return the port that lies directly underneath the point of hit testing
	 */
	protected PortView findTargetPort(Point2D pt)
	{
		// Ports of the cell under the point are tried first, skipping the source port. The
		// fallback hit test may still return _firstPort, and mouseReleased rejects that case.
		boolean debug = NetworkGraphModel.loopGuard;
		// 得到在jgraph中鼠标坐标的对象
		Object tmp = _graph.getFirstCellForLocation(pt.getX(), pt.getY());
		// Looks for a port in the graph
		for (int i = 0; i < _graph.getModel().getChildCount(tmp); i++)
		{
			Object cell = _graph.getModel().getChild(tmp, i);
			CellView cv = _graph.getGraphLayoutCache().getMapping(cell, false);
			if (cv instanceof PortView && cv != _firstPort)
			{
				return (PortView) cv;
			}
			if(debug) break;
		}
		// Finds best fitting port view in graph
		{
			return getSourcePortAt(pt);
		}
	}

	/**
	 * Overrides superclass to perform the portal-port
	 * connection if a port exists.
	 */
	public void mouseReleased(MouseEvent event)
	{
		// Connects the current port and the first port
		// if they are not the same and not null
		if (event != null && _port != null && _firstPort != null && _firstPort != _port)
		{
			// Both port cells must be DefaultPort instances, or the cast throws.
			connect((DefaultPort) _firstPort.getCell(),
					(DefaultPort) _port.getCell());
			if(NetworkGraphModel.loopGuard){
				_graph.repaint();
			}
		}else{
			// Repaints to clear any XOR rubberband left on screen when no connection is made.
			_graph.repaint();
		}

		// Resets the state

		_port = null;
		// All drag state is cleared, so the next press starts fresh and mouseDragged stops
		// drawing.
		_firstPort = null;
		_current = null;
		_start = null;
		super.mouseReleased(event);
	}

	public void mouseMoved(MouseEvent event)
	{
		if (event != null && getSourcePortAt(event.getPoint()) != null && _graph.isPortsVisible())
		{
			// The event is consumed, and with loopGuard unset the superclass is skipped, so the
			// hand cursor is not replaced.
			_graph.setCursor(new Cursor(Cursor.HAND_CURSOR));
			event.consume();
			if (!NetworkGraphModel.loopGuard) return;
		}
		super.mouseMoved(event);
	}

	/**
	 * Override to show preview for edge
	 */
	protected void drawRubberBand(Color color1, Color color2, Graphics g)
	{
		// Displays the rubberband from the initial location to the mouse
		// location
		g.setColor(color1);
		// XOR painting: drawing the same line twice with the same colour pair restores the pixels,
		// which is how the first call in mouseDragged erases the old line.
		g.setXORMode(color2);
		// The highlight goes through a new Graphics from the graph, not g, so it is painted
		// without the XOR mode set above.
		paintPortHighlight(_graph.getGraphics());

		if (_firstPort != null && _start != null && _current != null)
		{
			g.drawLine((int) _start.getX(), (int) _start.getY(), (int) _current.getX(), (int) _current.getY());
		}
	}

	/**
	 * Overrides the paint highlight to take care of any repaints that might be required
	 * due to previous, larger highlight.
	 */
	protected void paintPortHighlight(Graphics g)
	{
		if (_port != null)
		{
			// A port with an offset has its own bounds. Otherwise the highlight covers the whole
			// parent cell.
			Rectangle2D rect = (GraphConstants.getOffset(_port.getAllAttributes()) != null) ? _port.getBounds()
					: _port.getParentView().getBounds();
			rect = _graph.toScreen((Rectangle2D) rect.clone());
			// Grows the rectangle by 3 pixels on every side: 10x10 at (20,20) becomes 16x16 at
			// (17,17).
			rect.setFrame(rect.getX() - 3, rect.getY() - 3, rect.getWidth() + 6, rect.getHeight() + 6);
			_graph.getUI().paintCell(g, _port, rect, true);
		}
	}

	/**
	 * Creates a Connection that connects the two ports. Override this to add a
	 * connection using your own connection class.
	 * 在两个端口之间画线 connection不可为空
	 * 
	 * @param source the first portport.
	 * @param target the second portport.
	 */
	public void connect(DefaultPort source, DefaultPort target)
	{
		ConnectionSet cs = new ConnectionSet();// Make a new connection set
		
		//如果两个设备相同，返回
		if (source.getParent() == target.getParent()) return;
		
		Object connection = null;
		Object sourceNode = null;
		Object targetNode = null;
		Object[] sourceT = null;
		// The parent must be a NetworkNodeBean, and for a real interface also a NetworkNode (see
		// the casts below). A Subnet parent always gets its virtual subnet interface.
		NetworkNodeBean nc = (NetworkNodeBean)source.getParent();
		if(nc instanceof Subnet){
			// 当为Subnet，作为虚拟子网接口来用
			NetworkInterface virtualSubnetInterface = VirtulInterfaceUtil.getVirtulSubnetInterface((Subnet)nc);
			sourceT =  new NetworkInterface[]{virtualSubnetInterface};
		}else{
			sourceT = nc.getFreeInterface();	
		}	
		Object[] targetT = null;
		NetworkNodeBean nt = (NetworkNodeBean)target.getParent();
		if(nt instanceof Subnet){
			NetworkInterface virtualSubnetInterface = VirtulInterfaceUtil.getVirtulSubnetInterface((Subnet)nt);
			targetT =  new NetworkInterface[]{virtualSubnetInterface};
		}else{
			targetT = nt.getFreeInterface();
			
		}
		NetworkInterface sourceInterface = null;
		NetworkInterface targetInterface = null;
		// 只有一个接口时使用它，否则创建个虚拟的
		if(sourceT != null && sourceT.length ==1){
			sourceInterface = (NetworkInterface)sourceT[0];
		}else{
			sourceInterface = VirtulInterfaceUtil.getVirtulInterface();
		}
		if(targetT != null && targetT.length == 1){
			targetInterface = (NetworkInterface)targetT[0];
		}else{
			targetInterface = VirtulInterfaceUtil.getVirtulInterface();
		}
		
		connection = new NetworkConnection(sourceInterface, targetInterface, null);

		cs.connect(connection, source, target);

		{
			// 真实的接口放到mapping中
			if(!sourceInterface.isVirtual()){
				// New views are registered only for ends bound to a real interface; ends with a
				// virtual interface keep their current view.
				sourceNode = source.getParent();
				_graph.getGraphLayoutCache().putMapping(sourceNode, new NetworkNodeView((NetworkNode)sourceNode));
			}
			if(!targetInterface.isVirtual()){
				targetNode = target.getParent();
				_graph.getGraphLayoutCache().putMapping(targetNode, new NetworkNodeView((NetworkNode)targetNode));
			}
		}
		// 放入要画的connect.
		Hashtable at = new Hashtable();
		// Attributes are keyed by the connection so insert applies them to that cell.
		at.put(connection, ((NetworkConnection) connection).getAttributes());
		
		// 放到cache中，进行connectset关联，画进去
		_graph.getGraphLayoutCache().insert(new Object[] { connection }, at, cs, null, null);
	}
	
	/**
	 * Null before any right-click, or when the last one hit no cell.
	 */
	public static Object getCell(){
		return _cell;
	}

}
