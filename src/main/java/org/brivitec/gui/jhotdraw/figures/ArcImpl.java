/*
 * An arc: a line with an arrow head from the figure set as "StartComponent" to the one set as
 * "EndComponent". Setting either attribute connects that end; the arc depends on both ends, so it
 * goes when one of them is removed.
 */
package org.brivitec.gui.jhotdraw.figures;

import CH.ifa.draw.framework.Connector;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureAttributeConstant;
import CH.ifa.draw.standard.AbstractFigure;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Line2D;

public class ArcImpl extends AbstractFigure {
	public static final FigureAttributeConstant START = FigureAttributeConstant.getConstant("StartComponent");
	public static final FigureAttributeConstant END = FigureAttributeConstant.getConstant("EndComponent");

	public String getName() {
		return (String) getAttribute(NodeFigure.NAME);
	}

	public void setName(String name) {
		setAttribute(NodeFigure.NAME, name);
	}

	public Figure getStartFigure() {
		return (Figure) getAttribute(START);
	}

	public Figure getEndFigure() {
		return (Figure) getAttribute(END);
	}

	@Override
	public void setAttribute(FigureAttributeConstant attribute, Object value) {
		super.setAttribute(attribute, value);
		if (value instanceof Figure figure) {
			if (attribute == START) {
				connectStart(() -> figure);
			} else if (attribute == END) {
				connectEnd(() -> figure);
			}
		}
	}

	public void connectStart(Connector start) {
		start.owner().addDependendFigure(this);
		changed();
	}

	public void connectEnd(Connector end) {
		end.owner().addDependendFigure(this);
		changed();
	}

	/** The line from border to border of the two ends, or null while one is missing. */
	private Line2D line() {
		Figure start = getStartFigure();
		Figure end = getEndFigure();
		if (start == null || end == null) {
			return null;
		}
		return new Line2D.Double(border(start, end.center()), border(end, start.center()));
	}

	/** Where the line from the figure's center towards the point leaves its box (or circle). */
	private static Point border(Figure figure, Point towards) {
		Rectangle r = figure.displayBox();
		Point c = figure.center();
		double dx = towards.x - c.x;
		double dy = towards.y - c.y;
		if (dx == 0 && dy == 0) {
			return c;
		}
		double rx = Math.max(r.width / 2.0, 1);
		double ry = Math.max(r.height / 2.0, 1);
		double scale = figure instanceof PlaceImpl
				? 1 / Math.hypot(dx / rx, dy / ry)
				: Math.min(Math.abs(rx / dx), Math.abs(ry / dy));
		return new Point((int) Math.round(c.x + dx * scale), (int) Math.round(c.y + dy * scale));
	}

	@Override
	public void draw(Graphics g) {
		Line2D line = line();
		if (line == null) {
			return;
		}
		g.setColor(java.awt.Color.BLACK);
		int x1 = (int) line.getX1(), y1 = (int) line.getY1(), x2 = (int) line.getX2(), y2 = (int) line.getY2();
		g.drawLine(x1, y1, x2, y2);
		double angle = Math.atan2(y2 - y1, x2 - x1);
		for (double side : new double[] { -0.4, 0.4 }) {
			g.drawLine(x2, y2, (int) (x2 - 10 * Math.cos(angle + side)), (int) (y2 - 10 * Math.sin(angle + side)));
		}
	}

	public Rectangle displayBox() {
		Line2D line = line();
		return line == null ? new Rectangle() : line.getBounds();
	}

	@Override
	public boolean containsPoint(int x, int y) {
		Line2D line = line();
		return line != null && line.ptSegDist(x, y) <= 4;
	}

	public void basicDisplayBox(Point origin, Point corner) {
	}

	protected void basicMoveBy(int dx, int dy) {
	}
}
