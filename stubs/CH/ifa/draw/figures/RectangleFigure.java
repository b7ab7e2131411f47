/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.figures;

import CH.ifa.draw.standard.AbstractFigure;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/** A rectangle: filled with the current colour, framed in black. */
public class RectangleFigure extends AbstractFigure {
	private final Rectangle box = new Rectangle();

	public RectangleFigure(Point origin, Point corner) {
		basicDisplayBox(origin, corner);
	}

	public void basicDisplayBox(Point origin, Point corner) {
		box.setBounds(new Rectangle(origin));
		box.add(corner);
	}

	public Rectangle displayBox() {
		return new Rectangle(box);
	}

	protected void basicMoveBy(int dx, int dy) {
		box.translate(dx, dy);
	}

	@Override
	public void drawBackground(Graphics g) {
		g.fillRect(box.x, box.y, box.width, box.height);
	}

	@Override
	public void drawFrame(Graphics g) {
		g.drawRect(box.x, box.y, box.width, box.height);
	}
}
