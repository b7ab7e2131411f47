/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.framework;

/** A container of figures that tells its views when it changes. */
public interface Drawing extends Figure, FigureChangeListener {
	Figure add(Figure figure);
	Figure remove(Figure figure);
	FigureEnumeration figures();
	/** The topmost figure containing the point, or null. */
	Figure findFigure(int x, int y);
	void release();
	void addDrawingChangeListener(DrawingChangeListener listener);
	void removeDrawingChangeListener(DrawingChangeListener listener);
}
