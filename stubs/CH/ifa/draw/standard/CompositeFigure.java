/*
 * Small replacement for the JHotDraw 5.3 drawing framework (CH.ifa.draw), written for this project
 * from its callers: only the members the project calls.
 */
package CH.ifa.draw.standard;

import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureChangeEvent;
import CH.ifa.draw.framework.FigureChangeListener;
import CH.ifa.draw.framework.FigureEnumeration;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A figure made of figures, in order, each held once. It listens to its figures and passes their
 * changes on as its own.
 */
public abstract class CompositeFigure extends AbstractFigure implements FigureChangeListener {
	private final List<Figure> figures = new ArrayList<>();

	public Figure add(Figure figure) {
		if (!figures.contains(figure)) {
			figures.add(figure);
			figure.addToContainer(this);
			changed();
		}
		return figure;
	}

	/** Removes the figure and the figures that depend on it. */
	public Figure remove(Figure figure) {
		if (figures.remove(figure)) {
			figure.removeFromContainer(this);
			FigureEnumeration dependents = figure.getDependendFigures();
			while (dependents.hasNextFigure()) {
				remove(dependents.nextFigure());
			}
			changed();
		}
		return figure;
	}

	/**
	 * The figures of a composite depend on it: this takes one out, with the figures that depend on
	 * it, without telling them.
	 */
	@Override
	public void removeDependendFigure(Figure figure) {
		super.removeDependendFigure(figure);
		if (figures.remove(figure)) {
			FigureEnumeration dependents = figure.getDependendFigures();
			while (dependents.hasNextFigure()) {
				removeDependendFigure(dependents.nextFigure());
			}
			changed();
		}
	}

	public boolean containsFigure(Figure figure) {
		return figures.contains(figure);
	}

	public FigureEnumeration figures() {
		return new FigureEnumerator(new ArrayList<>(figures));
	}

	public Figure findFigure(int x, int y) {
		for (int i = figures.size() - 1; i >= 0; i--) {
			if (figures.get(i).containsPoint(x, y)) {
				return figures.get(i);
			}
		}
		return null;
	}

	@Override
	public void draw(Graphics g) {
		for (Figure figure : figures) {
			figure.draw(g);
		}
	}

	public Rectangle displayBox() {
		Rectangle box = null;
		for (Figure figure : figures) {
			if (box == null) {
				box = figure.displayBox();
			} else {
				box.add(figure.displayBox());
			}
		}
		return box == null ? new Rectangle() : box;
	}

	public void basicDisplayBox(Point origin, Point corner) {
	}

	protected void basicMoveBy(int dx, int dy) {
		for (Figure figure : figures) {
			figure.moveBy(dx, dy);
		}
	}

	public void figureChanged(FigureChangeEvent e) {
		changed();
	}

	public void figureInvalidated(FigureChangeEvent e) {
		changed();
	}

	public void figureRemoved(FigureChangeEvent e) {
	}

	public void figureRequestRemove(FigureChangeEvent e) {
		remove(e.getFigure());
	}

	public void figureRequestUpdate(FigureChangeEvent e) {
		changed();
	}
}
