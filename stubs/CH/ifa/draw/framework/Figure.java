/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.framework;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/** A figure of a drawing: a display box, attributes and the listeners told of its changes. */
public interface Figure {
	void draw(Graphics g);
	Rectangle displayBox();
	void displayBox(Point origin, Point corner);
	Point center();
	void moveBy(int dx, int dy);
	boolean containsPoint(int x, int y);
	Object getAttribute(FigureAttributeConstant attribute);
	void setAttribute(FigureAttributeConstant attribute, Object value);
	void addToContainer(FigureChangeListener container);
	void removeFromContainer(FigureChangeListener container);
	void addFigureChangeListener(FigureChangeListener listener);
	void removeFigureChangeListener(FigureChangeListener listener);
	void changed();
	/** Figures that depend on this one (a connection on its ends) are removed with it. */
	void addDependendFigure(Figure figure);
	void removeDependendFigure(Figure figure);
	FigureEnumeration getDependendFigures();
}
