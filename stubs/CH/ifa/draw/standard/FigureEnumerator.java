/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.standard;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureEnumeration;

import java.util.List;

/** Enumerates a list of figures. */
public class FigureEnumerator implements FigureEnumeration {
	private final List<Figure> figures;
	private int next;

	public FigureEnumerator(List<Figure> figures) {
		this.figures = figures;
	}

	public boolean hasNextFigure() {
		return next < figures.size();
	}

	public Figure nextFigure() {
		return figures.get(next++);
	}

	public void reset() {
		next = 0;
	}
}
