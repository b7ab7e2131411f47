/*
 * A label that stands at the center of the figure it is connected to and follows it.
 */
package org.brivitec.gui.jhotdraw.figures;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.standard.AbstractFigure;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class Text extends AbstractFigure {
	private String text = "";
	private Figure owner;

	public void setText(String text) {
		this.text = text;
		changed();
	}

	/** Follows the figure, and goes when it is removed. */
	public void connect(Figure figure) {
		owner = figure;
		figure.addDependendFigure(this);
	}

	public Rectangle displayBox() {
		Point p = owner == null ? new Point() : owner.center();
		return new Rectangle(p.x + 4, p.y - 14, 7 * text.length(), 16);
	}

	@Override
	public void draw(Graphics g) {
		Rectangle r = displayBox();
		g.setColor(Color.BLACK);
		g.drawString(text, r.x, r.y + 12);
	}

	public void basicDisplayBox(Point origin, Point corner) {
	}

	protected void basicMoveBy(int dx, int dy) {
	}
}
