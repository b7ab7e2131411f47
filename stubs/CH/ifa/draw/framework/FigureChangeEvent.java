/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.framework;

import java.util.EventObject;

public class FigureChangeEvent extends EventObject {
	private static final long serialVersionUID = 1L;

	public FigureChangeEvent(Figure figure) {
		super(figure);
	}

	public Figure getFigure() {
		return (Figure) getSource();
	}
}
