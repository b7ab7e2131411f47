/*
 * A transition that shows the names of its conditions beside it.
 */
package org.brivitec.gui.jhotdraw.figures;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.LinkedHashMap;
import java.util.Map;

public class TransitionExtImpl extends TransitionImpl {
	/**
	 * Insertion order is kept, so names are listed in the order added. Adding an existing name
	 * replaces its value but keeps its place.
	 */
	private final Map<String, Object> conditions = new LinkedHashMap<>();

	public TransitionExtImpl(Point origin, Point corner) {
		super(origin, corner);
	}

	public void addCondition(String name, Object condition) {
		conditions.put(name, condition);
		changed();
	}

	@Override
	public void drawFrame(Graphics g) {
		super.drawFrame(g);
		Rectangle r = displayBox();
		// Names start 4 pixels right of the box, each 14 pixels apart. For a box top at y=50 the
		// baselines are 62, 76 and so on.
		int y = r.y + 12;
		for (String name : conditions.keySet()) {
			g.drawString(name, r.x + r.width + 4, y);
			y += 14;
		}
	}
}
