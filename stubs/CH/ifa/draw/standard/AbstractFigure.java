/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.standard;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureAttributeConstant;
import CH.ifa.draw.framework.FigureChangeEvent;
import CH.ifa.draw.framework.FigureChangeListener;
import CH.ifa.draw.framework.FigureEnumeration;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps a figure's attributes, listeners and dependent figures. Drawing sets the colour from
 * FILL_COLOR and calls drawBackground, then draws the frame in black.
 */
public abstract class AbstractFigure implements Figure {
	private final Map<FigureAttributeConstant, Object> attributes = new HashMap<>();
	private final List<FigureChangeListener> listeners = new ArrayList<>();
	private final List<Figure> dependents = new ArrayList<>();

	/**
	 * In JHotDraw these drawing steps belong to AttributeFigure, which takes the frame colour from
	 * its FrameColor attribute. This stub always draws the frame in black and skips the background
	 * only when FILL_COLOR is null.
	 */
	public void draw(Graphics g) {
		Color fill = (Color) getAttribute(FigureAttributeConstant.FILL_COLOR);
		if (fill != null) {
			g.setColor(fill);
			drawBackground(g);
		}
		g.setColor(Color.BLACK);
		drawFrame(g);
	}

	public void drawBackground(Graphics g) {
	}

	public void drawFrame(Graphics g) {
	}

	public void displayBox(Point origin, Point corner) {
		basicDisplayBox(origin, corner);
		changed();
	}

	public abstract void basicDisplayBox(Point origin, Point corner);

	protected abstract void basicMoveBy(int dx, int dy);

	public void moveBy(int dx, int dy) {
		basicMoveBy(dx, dy);
		changed();
	}

	public Point center() {
		Rectangle r = displayBox();
		return new Point(r.x + r.width / 2, r.y + r.height / 2);
	}

	public boolean containsPoint(int x, int y) {
		return displayBox().contains(x, y);
	}

	public Object getAttribute(FigureAttributeConstant attribute) {
		return attributes.get(attribute);
	}

	public void setAttribute(FigureAttributeConstant attribute, Object value) {
		attributes.put(attribute, value);
	}

	public void addToContainer(FigureChangeListener container) {
		addFigureChangeListener(container);
	}

	/** Tells the listeners that the figure is removed, then leaves the container. */
	public void removeFromContainer(FigureChangeListener container) {
		FigureChangeEvent e = new FigureChangeEvent(this);
		for (FigureChangeListener l : new ArrayList<>(listeners)) {
			l.figureRemoved(e);
		}
		removeFigureChangeListener(container);
	}

	public void addFigureChangeListener(FigureChangeListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeFigureChangeListener(FigureChangeListener listener) {
		listeners.remove(listener);
	}

	public void changed() {
		FigureChangeEvent e = new FigureChangeEvent(this);
		for (FigureChangeListener l : new ArrayList<>(listeners)) {
			l.figureChanged(e);
		}
	}

	public void addDependendFigure(Figure figure) {
		if (!dependents.contains(figure)) {
			dependents.add(figure);
		}
	}

	public void removeDependendFigure(Figure figure) {
		dependents.remove(figure);
	}

	public FigureEnumeration getDependendFigures() {
		return new FigureEnumerator(new ArrayList<>(dependents));
	}
}
