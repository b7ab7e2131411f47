/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.framework;

import java.util.EventListener;

public interface DrawingChangeListener extends EventListener {
	void drawingInvalidated(DrawingChangeEvent e);
	void drawingRequestUpdate(DrawingChangeEvent e);
	void drawingTitleChanged(DrawingChangeEvent e);
}
