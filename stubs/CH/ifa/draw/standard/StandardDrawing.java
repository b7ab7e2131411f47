/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.standard;

import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.framework.DrawingChangeEvent;
import CH.ifa.draw.framework.DrawingChangeListener;

import java.util.ArrayList;
import java.util.List;

/** A drawing: a composite figure that tells its views, through their listeners, of each change. */
public class StandardDrawing extends CompositeFigure implements Drawing {
	private final List<DrawingChangeListener> drawingListeners = new ArrayList<>();

	@Override
	public void changed() {
		super.changed();
		DrawingChangeEvent e = new DrawingChangeEvent(this);
		for (DrawingChangeListener l : new ArrayList<>(drawingListeners)) {
			l.drawingInvalidated(e);
		}
	}

	/** The drawing is no longer shown: its views stop listening. */
	public void release() {
		drawingListeners.clear();
	}

	public void addDrawingChangeListener(DrawingChangeListener listener) {
		drawingListeners.add(listener);
	}

	public void removeDrawingChangeListener(DrawingChangeListener listener) {
		drawingListeners.remove(listener);
	}
}
