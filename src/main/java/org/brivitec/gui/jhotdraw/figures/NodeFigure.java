/*
 * What places and transitions share: a box of width by height scaled by zoom, a name drawn under
 * the box and the attribute keys that identify a Telbetix object.
 */
package org.brivitec.gui.jhotdraw.figures;

import CH.ifa.draw.figures.RectangleFigure;
import CH.ifa.draw.framework.FigureAttributeConstant;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class NodeFigure extends RectangleFigure {
	public static final FigureAttributeConstant NAME = FigureAttributeConstant.getConstant("Name");
	/** Keys of the Telbetix type, parameter and code of the object. */
	public static final FigureAttributeConstant TIPO = FigureAttributeConstant.getConstant("TELBETIX_TIPO");
	public static final FigureAttributeConstant PARAMETRO = FigureAttributeConstant.getConstant("TELBETIX_PARAMETRO");
	public static final FigureAttributeConstant CODICE = FigureAttributeConstant.getConstant("TELBETIX_CODICE");

	protected int width;
	protected int height;
	protected double zoom = 1;

	protected NodeFigure(Point origin, Point corner) {
		super(origin, corner);
		width = corner.x - origin.x;
		height = corner.y - origin.y;
		init();
	}

	/** Sets the default look; subclasses call it again from their own constructors. */
	protected void init() {
		setAttribute(FigureAttributeConstant.FILL_COLOR, Color.WHITE);
	}

	public String getName() {
		return (String) getAttribute(NAME);
	}

	public void setName(String name) {
		super.setAttribute(NAME, name);
		changed();
	}

	/** Draws the figure with its name, or its "id" when it has no name. */
	@Override
	public void draw(Graphics g) {
		super.draw(g);
		Object name = getName() != null ? getName() : getAttribute(FigureAttributeConstant.getConstant("id"));
		if (name != null) {
			Rectangle r = displayBox();
			int w = g.getFontMetrics().stringWidth(name.toString());
			g.setColor(Color.BLACK);
			g.drawString(name.toString(), r.x + (r.width - w) / 2, r.y + r.height + 14);
		}
	}
}
