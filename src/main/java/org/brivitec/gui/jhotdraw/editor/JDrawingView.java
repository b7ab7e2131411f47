/*
 * The drawing area: paints the drawing and its selection. A click selects a figure (with shift,
 * adds it), a drag moves the selection, the Delete key deletes it, and a right click opens the
 * figure's POPUP_MENU at the mouse.
 */
package org.brivitec.gui.jhotdraw.editor;

import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.framework.DrawingChangeEvent;
import CH.ifa.draw.framework.DrawingChangeListener;
import CH.ifa.draw.framework.DrawingView;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureAttributeConstant;
import CH.ifa.draw.framework.FigureEnumeration;
import CH.ifa.draw.standard.FigureEnumerator;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.brivitec.PopupMenuBuilder;
import org.brivitec.core.PetriNetImpl;

public class JDrawingView extends JPanel implements DrawingView, DrawingChangeListener {
	private static final long serialVersionUID = 1L;

	/**
	 * Static, so one builder is shared by every view and by every MainWindow that sets it.
	 */
	private static PopupMenuBuilder popupMenuBuilder;

	private Drawing drawing;
	/**
	 * Figures in click order; the list belongs to this view and is cleared whenever the drawing is
	 * replaced.
	 */
	private final List<Figure> selection = new ArrayList<>();
	/**
	 * Last mouse point; each drag step moves by the distance from it and then updates it.
	 */
	private Point last;

	public JDrawingView() {
		setBackground(Color.WHITE);
		setFocusable(true);
		// Starts with an empty net, so painting and mouse handling never meet a null drawing.
		setDrawing(new PetriNetImpl());
		MouseAdapter mouse = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				// Takes the focus so the key listener below receives Delete and Backspace.
				requestFocusInWindow();
				last = e.getPoint();
				Figure figure = drawing.findFigure(e.getX(), e.getY());
				// A click on empty space clears the selection. Shift adds the figure. A plain
				// click on an unselected figure makes it the only one. A plain click on an already
				// selected figure keeps the whole selection, so a drag then moves all of it.
				if (figure == null) {
					selection.clear();
				} else if (e.isShiftDown() || !selection.contains(figure)) {
					if (!e.isShiftDown()) {
						selection.clear();
					}
					selection.add(figure);
				}
				repaint();
				// The popup opens only for a right click on a figure whose POPUP_MENU attribute
				// holds a JPopupMenu; the selection has already been updated.
				if (figure != null && SwingUtilities.isRightMouseButton(e)
						&& figure.getAttribute(FigureAttributeConstant.POPUP_MENU) instanceof JPopupMenu menu) {
					menu.show(JDrawingView.this, e.getX(), e.getY());
				}
			}

			@Override
			public void mouseDragged(MouseEvent e) {
				if (SwingUtilities.isLeftMouseButton(e)) {
					for (Figure figure : selection) {
						// Moves by the step since the last event: last (10,10) and event (15,12)
						// give moveBy(5,2). Drags with other buttons move nothing.
						figure.moveBy(e.getX() - last.x, e.getY() - last.y);
					}
					last = e.getPoint();
				}
			}
		};
		addMouseListener(mouse);
		addMouseMotionListener(mouse);
		addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
					for (Figure figure : selection) {
						drawing.remove(figure);
					}
					selection.clear();
					repaint();
				}
			}
		});
	}

	public static PopupMenuBuilder getPopupMenuBuilder() {
		return popupMenuBuilder;
	}

	public static void setPopupMenuBuilder(PopupMenuBuilder builder) {
		popupMenuBuilder = builder;
	}

	public Drawing drawing() {
		return drawing;
	}

	/**
	 * Stops listening to the old drawing so its changes no longer repaint this view. The selection
	 * is dropped because its figures belong to the old drawing. The new drawing must not be null.
	 */
	public void setDrawing(Drawing drawing) {
		if (this.drawing != null) {
			this.drawing.removeDrawingChangeListener(this);
		}
		this.drawing = drawing;
		selection.clear();
		drawing.addDrawingChangeListener(this);
		revalidate();
		repaint();
	}

	public FigureEnumeration selection() {
		// Enumerates a copy, so later clicks do not change what a caller is iterating.
		return new FigureEnumerator(new ArrayList<>(selection));
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		drawing.draw(g);
		g.setColor(Color.BLUE);
		for (Figure figure : selection) {
			Rectangle r = figure.displayBox();
			// Outline 3 pixels outside the figure: box (10,10,30,30) gives rect (7,7,36,36).
			g.drawRect(r.x - 3, r.y - 3, r.width + 6, r.height + 6);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		Rectangle r = drawing.displayBox();
		// Drawing extent plus a 60-pixel margin, at least 400 by 300. A box at x=100 with width
		// 500 gives width 660.
		return new Dimension(Math.max(r.x + r.width + 60, 400), Math.max(r.y + r.height + 60, 300));
	}

	public void drawingInvalidated(DrawingChangeEvent e) {
		// Revalidate lets the scroll pane pick up a changed preferred size.
		revalidate();
		repaint();
	}

	public void drawingRequestUpdate(DrawingChangeEvent e) {
		repaint();
	}

	public void drawingTitleChanged(DrawingChangeEvent e) {
	}
}
