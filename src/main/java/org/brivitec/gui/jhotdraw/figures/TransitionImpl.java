/*
 * A transition: a rectangle with its name under it, drawn with a red border while the simulation
 * finds it enabled.
 */
package org.brivitec.gui.jhotdraw.figures;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class TransitionImpl extends NodeFigure implements Transition {
	private boolean active;

	public TransitionImpl() {
		this(new Point(0, 0), new Point(40, 30));
	}

	public TransitionImpl(boolean newTransition) {
		this();
	}

	public TransitionImpl(Point origin, Point corner) {
		super(origin, corner);
	}

	/** Marks the transition as one the simulation can fire. */
	public void setActive(boolean active) {
		this.active = active;
		changed();
	}

	@Override
	public void drawFrame(Graphics g) {
		super.drawFrame(g);
		if (active) {
			Rectangle r = displayBox();
			g.setColor(Color.RED);
			g.drawRect(r.x - 2, r.y - 2, r.width + 4, r.height + 4);
		}
	}
}
