/*
 * A place: a circle with its name under it and its tokens inside. An initial place has a thick
 * border, a final one a second inner circle.
 */
package org.brivitec.gui.jhotdraw.figures;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class PlaceImpl extends NodeFigure implements Place {
	public static final int INITIAL = 1;
	public static final int FINAL = 2;

	private int tokens;
	private int placeType;

	public PlaceImpl() {
		this(new Point(0, 0), new Point(30, 30));
	}

	public PlaceImpl(boolean newPlace) {
		this();
	}

	public PlaceImpl(Point origin, Point corner) {
		super(origin, corner);
	}

	public int getTokens() {
		return tokens;
	}

	public void setTokens(int tokens) {
		this.tokens = tokens;
		changed();
	}

	/** @param placeType INITIAL, FINAL or 0 for an ordinary place */
	public void setPlaceType(int placeType) {
		this.placeType = placeType;
		changed();
	}

	@Override
	public void drawBackground(Graphics g) {
		Rectangle r = displayBox();
		g.fillOval(r.x, r.y, r.width, r.height);
	}

	@Override
	public void drawFrame(Graphics g) {
		Rectangle r = displayBox();
		g.drawOval(r.x, r.y, r.width, r.height);
		if (placeType == INITIAL) {
			g.drawOval(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
		} else if (placeType == FINAL) {
			g.drawOval(r.x + 4, r.y + 4, r.width - 8, r.height - 8);
		}
		if (tokens > 0) {
			String text = String.valueOf(tokens);
			g.drawString(text, r.x + (r.width - g.getFontMetrics().stringWidth(text)) / 2, r.y + r.height / 2 + 5);
		}
	}
}
