/*
 * Draws 20-pixel single-colour line icons for row actions, chosen by a string: "ACK" draws two
 * check marks, "CLEAR" draws an eraser, and any other value, null included, draws a trash can.
 * paintIcon copies the graphics context, turns on antialiasing, sets a round 1.8 stroke and a
 * colour, and then hands the copy to one shape method. Every shape method draws in fixed
 * coordinates inside the 0–20 box.
 */
package com.fenbetix.app.mibbrowser;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;

import javax.swing.Icon;

/**
 * Swing 运行时 icon，按动作类型绘制单色线条图标。
 */
class ActionIcon implements Icon
{
	// 图标边长。
	private static final int SIZE = 20;
	/**
	 * Only compared with equals on constant literals, so a null action is allowed and falls
	 * through to the trash drawing.
	 */
	private final String _action;

	/**
	 * 创建指定动作的图标。
	 *
	 * @param action 动作名称
	 */
	ActionIcon(String action)
	{
		_action = action;
	}

	/**
	 * 返回图标宽度。
	 *
	 * @return 像素宽度
	 */
	public int getIconWidth()
	{
		return SIZE;
	}

	/**
	 * 返回图标高度。
	 *
	 * @return 像素高度
	 */
	public int getIconHeight()
	{
		return SIZE;
	}

	/**
	 * 绘制图标。
	 *
	 * @param c 组件，图标不依赖它
	 * @param g 图形上下文
	 * @param x 绘制坐标 x
	 * @param y 绘制坐标 y
	 */
	public void paintIcon(Component c, Graphics g, int x, int y)
	{
		// Works on a copy so that the translate, hints, colour and stroke do not leak into the
		// caller's Graphics, and the finally block disposes only that copy.
		Graphics2D g2 = (Graphics2D) g.create();
		try
		{
			g2.translate(x, y);
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

			// Colour and shape are chosen separately. "DELETE" matches no branch below, so it gets
			// red and the trash shape, while an unknown action gets blue and the same trash shape.
			g2.setColor("DELETE".equals(_action) ? new Color(179, 59, 73) : new Color(54, 90, 136));
			g2.setStroke(new BasicStroke(1.8f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

			if ("ACK".equals(_action))
			{
				paintAck(g2);
			} else if ("CLEAR".equals(_action))
			{
				paintEraser(g2);
			} else
			{
				paintTrash(g2);
			}
		} finally
		{
			g2.dispose();
		}
	}

	/**
	 * 绘制确认动作图标。
	 *
	 * @param g 图形上下文
	 */
	private void paintAck(Graphics2D g)
	{
		// Two check marks, the second shifted 3 px right and 3 px down, with its left leg cut to
		// 1.5 px so it stays clear of the first mark.
		Path2D first = new Path2D.Double();
		first.moveTo(15.5, 5);
		first.lineTo(7.5, 13);
		first.lineTo(4.0, 9.5);
		g.draw(first);

		Path2D second = new Path2D.Double();
		second.moveTo(18.5, 8);
		second.lineTo(11.0, 15.5);
		second.lineTo(9.5, 14);
		g.draw(second);
	}

	/**
	 * 绘制清除标记动作图标。
	 *
	 * @param g 图形上下文
	 */
	private void paintEraser(Graphics2D g)
	{
		// Tilted eraser outline with corners rounded by quadTo and a flat lower edge at y 17. The
		// diagonal splits off the tip, and the last line extends the base to the right as a floor.
		Path2D eraser = new Path2D.Double();
		eraser.moveTo(4.2, 11.2);
		eraser.lineTo(11.2, 4.2);
		eraser.quadTo(12.4, 3.0, 13.6, 4.2);
		eraser.lineTo(17.3, 7.9);
		eraser.quadTo(18.5, 9.1, 17.3, 10.3);
		eraser.lineTo(10.6, 17.0);
		eraser.lineTo(7.5, 17.0);
		eraser.lineTo(4.2, 13.7);
		eraser.quadTo(3.0, 12.5, 4.2, 11.2);
		eraser.closePath();
		g.draw(eraser);
		g.draw(new Line2D.Double(7.2, 8.2, 13.3, 14.3));
		g.draw(new Line2D.Double(10.6, 17, 18.5, 17));
	}

	/**
	 * 绘制删除动作图标。
	 *
	 * @param g 图形上下文
	 */
	private void paintTrash(Graphics2D g)
	{
		// Lid at y 6 with a shorter handle above it, then an open body path whose top is the lid,
		// and two slats that lean slightly toward each other.
		g.drawLine(4, 6, 16, 6);
		g.draw(new Line2D.Double(8, 3.5, 12, 3.5));
		Path2D body = new Path2D.Double();
		body.moveTo(5.5, 6);
		body.lineTo(6.5, 17);
		body.lineTo(13.5, 17);
		body.lineTo(14.5, 6);
		g.draw(body);
		g.draw(new Line2D.Double(8.5, 9, 8.8, 14));
		g.draw(new Line2D.Double(11.5, 9, 11.2, 14));
	}
}
