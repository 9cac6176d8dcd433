package com.bratavik.mainframe.util;

import com.jgoodies.looks.plastic.PlasticTreeUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.image.FilteredImageSource;
import java.util.Enumeration;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * <p>	
 *  This class contains different  methods for Swing component.
 *  
 * </p>
 */
public final class SwingUtil
{
	private final static int DESATURATE_FILTER_VALUE = 20;

	private static DesaturateFilter rolloverFilter =
		new DesaturateFilter(DESATURATE_FILTER_VALUE);

	// used by all methods that can loop.
	public static boolean stopLoops = false;

	/**
	 * Add support for ESC key in a JDialog on a component except for JTextField/JTextArea.<br>
	 * It binds the InputKey KeyStroke(java key code = 27) to the Action.<br>
	 * For JTextField/JTextArea the KeyStroke is passed to the parent holder and the default action occur.
	 * @param dialog the dialog to bind to.
	 * @param action the action to execute.
	 */
	public static void dialogBindingESC(final JDialog dialog, final Action action)
	{
		if (null == dialog)
		{
			throw new IllegalArgumentException("Dialog is null!");
		}

		// The content pane must be a JPanel; any other content pane makes this cast throw
		// ClassCastException.
		JPanel pa = (JPanel)dialog.getContentPane();
		
		pa.setFocusable(true);
		
		Action closeDialogAction = action;

		// With no action given, ESC just disposes the dialog.
		if (null == closeDialogAction)
		{
			closeDialogAction = new AbstractAction()
			{
				private static final long serialVersionUID = 1L;

				public void actionPerformed(ActionEvent e)
				{
					if (null != dialog)
					{
						dialog.dispose();
					}
				}

			};
		}

		// WHEN_IN_FOCUSED_WINDOW makes ESC fire wherever focus is inside the dialog, unless the
		// focused component consumes ESC itself.
		InputMap imap = pa.getInputMap(JPanel.WHEN_IN_FOCUSED_WINDOW);

		KeyStroke kstESC =
			KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		imap.put(kstESC, "disposeDialog");

		ActionMap amap = pa.getActionMap();

		// Both maps use the key "disposeDialog", so calling this again on the same dialog replaces
		// the earlier action.
		amap.put("disposeDialog", closeDialogAction);
	}

	/**
	 * Load the image in the package "images".<br>
	 * @param image - the image filename.
	 * @return ImageIcon - the image.
	 */
	public static ImageIcon getImage(String image)
	{
		// The leading slash resolves against the classpath root, so images come from /images
		// whatever this class's package is; a null name gives null.
		return (image == null) ? null
			: new ImageIcon(SwingUtil.class.getResource("/images/" + image));
	}

	/**
	 * Gets the absolute path name of the specified image relative
	 * to the root of the classpath.
	 *
	 * @param image the name of the image of interest.
	 * @return the absolute path of the image.
	 * @see #getImage
	 */
	public static String getImageAbsoluteFileName(String image){
	  // Unlike getImage, no leading slash is added, and a null name yields "images/null".
	  return "images/" + image;
	}
		
	/**
	 * The method must be called after setModel of the JTree.
	 * @param tree
	 * @param expand - true if expand or false collapse.
	 */
	public static void expandAllJTree(JTree tree, boolean expand)
	{
		// The model must have a non-null root that is a TreeNode.
		TreeNode root = (TreeNode) tree.getModel().getRoot();

		// Traverse tree from root
		expandSubtree(tree, new TreePath(root), expand);
	}

	private static void expandSubtree(JTree tree, TreePath treePath,
			boolean expand)
	{

		// Each call, recursive ones included, copies stopLoops on entry; when it is true only the
		// first child at each level is visited.
		boolean stop = stopLoops;
		
		TreeNode node = (TreeNode) treePath.getLastPathComponent();

		if (node.getChildCount() >= 0)
		{
			TreeNode n;

			for (Enumeration e = node.children() ; e.hasMoreElements() ; )
			{
				n = (TreeNode) e.nextElement();
				TreePath path = treePath.pathByAddingChild(n);
				expandSubtree(tree, path, expand);
						
				if (stop == true)
				{
					break;
				}
			}
		}

		// Expansion or collapse must be done bottom-up
		if (expand == true)
		{
			tree.expandPath(treePath);
			
			if (stop == true)
			{
				return;
			}
			return;

		}
		
		tree.collapsePath(treePath);		
		
	}

	public static Frame getParentFrame(Component c)
	{
		boolean stop = stopLoops;
		
		// The search starts at the parent, so c itself is never returned; null comes back when the
		// top-level ancestor is not a Frame, for example a Dialog.
		for (Container p = c.getParent(); p != null; p = p.getParent())
		{
			if (p instanceof Frame)
			{
				return (Frame) p;
			}
			
			if (stop == true)
			{
				break;
			}
		}
		
		return null;
	}
	/**
		 * Finds the correct position to place a dialog so it is centered
		 * above it's parent dialog.  Uses a Component because it could
		 * be either a JPanel or a JDialog that calls this method.
		 *
		 * @param comp the component that we want to find the center of.
		 * @param target the destination to center on.
		 * @return the top left point of the destination.
		 */
	public static Point getCenter(Component comp, Dimension target)
	{
		// The result is in the coordinate space of comp's parent. Example: comp at (100, 50) sized
		// 400x300 and target 200x100 give (200, 150). A target larger than comp gives a point
		// above or left of comp.
		Dimension parentSize = comp.getSize();
		Point parentLocation = comp.getLocation();
		int x = parentLocation.x + (parentSize.width - target.width) / 2;
		int y = parentLocation.y + (parentSize.height - target.height) / 2;

		return new Point(x, y);
	}
	
	/**
	 * Centers a component on the screen by setting the location.
	 * Note:  the component must be initialized and its size should be fixed.
	 *
	 * @param comp the component that we want to center on the screen.
	 */
	public static void centerOnScreen(Component comp){
	boolean isVisible = comp.isVisible();
	  
	  // The component is hidden while it moves, then restored to its earlier visibility, so a
	  // hidden component stays hidden.
	  comp.setVisible(false);
	  Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	  Dimension compSize = comp.getSize();

	  // Each size is halved separately with integer division. Example: screen 1920x1080 and
	  // component 400x300 give (760, 390).
	  screenSize.height /= 2;
	  screenSize.width /= 2;
	  compSize.height /= 2;
	  compSize.width /= 2;

	  int newY = screenSize.height - compSize.height;
	  int newX = screenSize.width  - compSize.width;

	  comp.setLocation(newX, newY);
	  comp.setVisible(isVisible);
	}	

	/**
	 * center the dialog vertically and horizontally on the given frame.
	 * @param frame
	 * @param comp - the component that we want to center on the screen.
	 */
	public static void centerOnFrame(Window frame, Component comp)
	{
		Dimension size = frame.getSize();

		// getLocationOnScreen below throws IllegalComponentStateException unless the frame is
		// showing, hence these early returns; comp then stays where it is.
		if (!frame.isVisible())
		{
			return;
		}

		if ((frame instanceof Frame) &&
				(((Frame) frame).getState() == Frame.ICONIFIED))
		{
			return;
		}

		if ((size.height == 0) || (size.width == 0))
		{
			return;
		}

		boolean isVisible = comp.isVisible();

		comp.setVisible(false);

		Dimension compSize = comp.getSize();

		int newY = 0;
		int newX = 0;

		size.height /= 2;
		size.width /= 2;
		compSize.height /= 2;
		compSize.width /= 2;

		Point location = frame.getLocationOnScreen();
		// Example: frame at (100, 100) sized 800x600 and comp 200x100 give (400, 350).
		newY = (size.height - compSize.height) + location.y;
		newX = (size.width - compSize.width) + location.x;
		comp.setLocation(newX, newY);
		comp.setVisible(isVisible);
	}

	/**
	 * A default leaf icon overrides java blue dots.<br/>
	 * 
	 * @param tree
	 */
	public static void setTreeLeafIcon(JTree tree)
	{
		// Any renderer already set on the tree is replaced.
		DefaultTreeCellRenderer renderer = new DefaultTreeCellRenderer();
		tree.setCellRenderer(renderer);
		ImageIcon leafIcon = SwingUtil.getImage("leaf.gif");
		renderer.setLeafIcon(leafIcon);
	}
	
	/**
	 * Creates a JTree that uses the Plastic tree UI.
	 * @param root
	 */
	public static JTree createJTree(TreeNode root){
	  JTree tree = new JTree(root);
	  tree.setUI(new PlasticTreeUI());
	  return tree;
	}
		
	/**
	 * Create a JTable with a new <code>TableSorter</code> model.
	 * @param sorter
	 * @return
	 */
	public static JTable createJTable(TableSorter sorter){
	  JTable table = new JTable(sorter);
	  styleTableHeader(table);
	  return table;
	}
	
  /**
   * Styles the table header to display the height of 20.
   * @param table
   */
  private static void styleTableHeader(JTable table){
    TableCellRenderer tableRenderer = table.getTableHeader().getDefaultRenderer();
    // The height is applied only when the header's default renderer is a JLabel; otherwise the
    // header keeps its own height.
    if (tableRenderer instanceof JLabel) {
      JLabel label = (JLabel) tableRenderer;
      label.setPreferredSize(new Dimension(0, 20));
    }  
  }
  
	/**
	 * Create a JTable with the given <code>TableModel</code> value.
	 * @param tableModel
	 * @return
	 */
	public static JTable createJTable(TableModel tableModel){
	  JTable table = new JTable(tableModel);
	  styleTableHeader(table);
	  return table;
	}
	
  /**
   * Create a JTable with a default model.
   * @return
   */
  public static JTable createJTable(){
    JTable table = new JTable();
    styleTableHeader(table);
    return table;
  }
  
	/**
	 * @param rowData
	 * @param columnName
	 * @return
	 */
	public static JTable createJTable(Object[][] rowData, Object[] columnName){
	 JTable table = new JTable(rowData, columnName);
	 styleTableHeader(table);
	 return table;
	}
	
	public static void setJTableProperties(JTable table){  
	  styleTableHeader(table);
	}
	
  /**
   * Creates an empty border of one pixel on each side.
   * @return the custom border.
   */
  public static Border createInactiveBorder(){
  return new EmptyBorder(1, 1, 1, 1);
  }
  
  /**
   * Creates a custom border similar to Windows raised border.
   * @return
   */
  public static Border createRaisedBorder(){
  return new BevelBorder(BevelBorder.RAISED) {
      @Override
      protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
        super.paintLoweredBevel(c, g, x, y, width, height);
      }
  };
  }
  
	/**
	 * Creates a custom border similar to Windows lowered border.
	 * @return
	 */
	public static Border createLoweredBorder(){
	return new BevelBorder(BevelBorder.LOWERED) {
	    @Override
	    protected void paintLoweredBevel(Component c, Graphics g, int x, int y, int width, int height) {
	        super.paintLoweredBevel(c, g, x, y, width, height);
	    }
	};
	}  

  /**
	 * Retrieves the 'rollover' image.  The 'rollover' image is simply the
	 * specified image filtered by a desaturate filter.
	 *
	 * @param image the image to be converted into a roll over version.
	 * @return the 'rollover' version of the input parameter.
	 */
	public static ImageIcon getRolloverImage(Image image)
	{
		// A new icon is built on each call; the source image is left unchanged.
		FilteredImageSource fisRollover = new FilteredImageSource(image.
				getSource(), rolloverFilter);

		return new ImageIcon(Toolkit.getDefaultToolkit().createImage(fisRollover));
	}

	/**
	 * Creates a border at the side(s) specified, but not at the others. The
	 * thickness variable specifies how thick the line is drawn.  The sides
	 * need to be some combination of SwingConstants.LEFT, SwingConstants.RIGHT
	 * SwingConstants.TOP and SwingConstants.BOTTOM.
	 *
	 * @param sides an array of int's indicating which sides to draw a line.
	 * @param thickness the thickness of the line.
	 */
	public static Border createOneSidedBorder(int[] sides, int thickness)
	{
		return new OneSidedBorder(sides, thickness);
	}

	public static JTextFieldLimit getTextLimit(int limit)
	{
		return new JTextFieldLimit(limit);
	}

	/**
	 * 			Sample usage:<br/>
	 *   
	 *  JTextField myField = new JTextField();<br/>
	 *	myField.setDocument(new JTextFieldLimit(3));
	
	 * 
	 * @param limit
	 * @return
	 * 
	 */
	public static JTextField createTextLimitField(int limit)
	{
		JTextField jTextField = new JTextField();
		jTextField.setDocument(getTextLimit(limit));
		
		return jTextField;
	}
	
	/**
	 * Expands to the maximun depth and all the nodes that have less than
	 * maxChildren.<br>
	 * A root node is level 0.<br>
	 * maxDepth = 2. All nodes at level 0 and 1 will be expanded(if level1 node size < maxChildren).<br> 
	 * level 2 nodes and all of its children will not be expanded. 
	 * 
	 * @param tree 
	 * @param maxChildren nodes with more than maxChildren will not be expanded.
	 * @param maxDepth the maximum depth to expand to.
	 */
	public static void expandAllNodes(final JTree tree,
		final int maxChildren, final int maxDepth)
	{
		TreeModel model = tree.getModel();

		if (null == model)
		{
			return;
		}

		TreePath parent = new TreePath(model.getRoot());
		expandToDepth(tree, parent, maxChildren, maxDepth);
	}
	
	/**
	 * Expands all nodes of the tree without a depth limit.
	 * 
	 * @param tree the tree to expand
	 */
	public static void expandAllNodes(final JTree tree)
	{
		TreeModel model = tree.getModel();

		if (null == model)
		{
			return;
		}

		TreePath parent = new TreePath(model.getRoot());
		int maxChildren = 10;
		// maxDepth 0 turns off the depth limit, and the child-count test needs level == -1, which
		// never occurs, so every node is expanded and maxChildren has no effect.
		int maxDepth = 0;		
		expandToDepth(tree, parent, maxChildren, maxDepth);
	}	

	/**
	 * Helper function for expandAllNodes(). Expands thru the level while np
	 * child count < maxChildren.
	 * 
	 * @param tree
	 * @param parent
	 * @param maxChildren
	 */
	private static void expandToDepth(JTree tree, TreePath parent,
		int maxChildren, int maxDepth)
	{
		boolean stop = stopLoops;
		// Nodes must be DefaultMutableTreeNode, otherwise this cast throws ClassCastException.
		DefaultMutableTreeNode node =
			(DefaultMutableTreeNode) parent.getLastPathComponent();

		// Example with maxDepth 2: the root (level 0) and level-1 nodes can be expanded, while
		// level-2 nodes return here unexpanded.
		if ((maxDepth > 0) && (node.getLevel() >= maxDepth))
		{
			return;
		}

		if (node.isLeaf())
		{
			return;
		}

		int childCount = node.getChildCount();

		// The child limit applies only on the last expanded level; shallower nodes expand whatever
		// their size.
		if ((childCount > maxChildren) && (node.getLevel() == (maxDepth - 1)))
		{
			return;
		}

		tree.expandPath(parent);

		for (int i = 0 ; i < childCount ; i++)
		{
			expandToDepth(tree, parent.pathByAddingChild(
														node.getChildAt(i)), maxChildren, maxDepth);

			if (stop == true)
			{
				break;
			}
	
		}
	}	

	/**
	 * A Border that draws a line only on the sides specified.
	 */
	static class OneSidedBorder extends BevelBorder
	{
		int[] sides;
		int thickness;

		public OneSidedBorder(int[] sides, int thickness)
		{
			super(BevelBorder.LOWERED);
			this.sides = sides;
			this.thickness = thickness;
		}

		/**
		 * Overridden to draw the border on the appropriate sides.
		 * @param c
		 * @param g
		 * @param x
		 * @param y
		 * @param w
		 * @param h
		 */
		@Override
		protected void paintLoweredBevel(Component c, Graphics g, int x, int y,
																		 int w, int h)
		{
			// Lines are one pixel wide, and thickness only insets them from the edges. Example: w
			// 100, h 20, thickness 1 draws BOTTOM from (1, 19) to (99, 19).
			boolean stop = SwingUtil.stopLoops;
			
			Color oldColor = g.getColor();

			// The translation and color are undone below because this Graphics is shared with the
			// rest of the painting.
			g.translate(x, y);

			g.setColor(this.getShadowInnerColor(c));

			// Unknown side values draw nothing, and a repeated side is drawn twice.
			for (int i = 0 ; i < sides.length ; i++)
			{
				int side = sides[i];

				if (side == SwingConstants.BOTTOM)
				{
					g.drawLine(thickness, h - thickness, w - thickness, h - thickness);
					
					if (stop == true)
					{
						break;
					}
									
				}

				if (side == SwingConstants.TOP)
				{
					g.drawLine(thickness, thickness, w - thickness, thickness);
					
					if (stop == true)
					{
						break;
					}
					
				}

				if (side == SwingConstants.LEFT)
				{
					g.drawLine(thickness, thickness, thickness, h - thickness);
					
					if (stop == true)
					{
						break;
					}
					
				}

				if (side == SwingConstants.RIGHT)
				{
					g.drawLine(w - thickness, thickness, w - thickness, h - thickness);
				}
				
				if (stop == true)
				{
					break;
				}
				
			}

			g.translate(-x, -y);
			g.setColor(oldColor);
		}
	}
	
}
