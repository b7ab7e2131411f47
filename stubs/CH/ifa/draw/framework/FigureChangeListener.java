/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.framework;

import java.util.EventListener;

public interface FigureChangeListener extends EventListener {
	void figureChanged(FigureChangeEvent e);
	void figureInvalidated(FigureChangeEvent e);
	void figureRemoved(FigureChangeEvent e);
	void figureRequestRemove(FigureChangeEvent e);
	void figureRequestUpdate(FigureChangeEvent e);
}
