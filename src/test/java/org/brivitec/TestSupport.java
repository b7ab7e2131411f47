/*
 * What the tests share: a small PNML net, the figures of a drawing, mouse and key events sent to a
 * view as a person makes them, and modal option panes read and answered.
 */
package org.brivitec;

import static org.junit.Assert.assertNotNull;

import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.framework.Figure;
import CH.ifa.draw.framework.FigureEnumeration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public final class TestSupport {
	/** Start (1 token) -> Go -> Middle -> Stop -> End, inside a page. */
	public static final String PNML = """
			<?xml version="1.0" encoding="ISO-8859-1"?>
			<pnml><net id="n1"><page id="pg">
			<place id="p1"><name><text>Start</text></name><graphics><position x="50" y="50"/></graphics>
			<initialMarking><text>1</text></initialMarking></place>
			<place id="p2"><name><text>Middle</text></name><graphics><position x="250" y="50"/></graphics></place>
			<place id="p3"><name><text>End</text></name><graphics><position x="450" y="50"/></graphics></place>
			<transition id="t1"><name><text>Go</text></name><graphics><position x="150" y="50"/></graphics></transition>
			<transition id="t2"><name><text>Stop</text></name><graphics><position x="350" y="50"/></graphics></transition>
			<arc id="a1" source="p1" target="t1"/><arc id="a2" source="t1" target="p2"/>
			<arc id="a3" source="p2" target="t2"/><arc id="a4" source="t2" target="p3"/>
			</page></net></pnml>
			""";

	private TestSupport() {
	}

	public static List<Figure> figures(Drawing drawing) {
		List<Figure> result = new ArrayList<>();
		FigureEnumeration figures = drawing.figures();
		while (figures.hasNextFigure()) {
			result.add(figures.nextFigure());
		}
		return result;
	}

	/** The figures of the drawing of the class, in order. */
	public static <T> List<T> figures(Drawing drawing, Class<T> type) {
		List<T> result = new ArrayList<>();
		for (Figure figure : figures(drawing)) {
			if (type.isInstance(figure)) {
				result.add(type.cast(figure));
			}
		}
		return result;
	}

	/** A mouse press of the button at the point, then drags to the end point when it is not null. */
	public static void press(Component view, Point at, int button, Point dragTo) throws Exception {
		int mask = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		SwingUtilities.invokeAndWait(() -> {
			long now = System.currentTimeMillis();
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, now, mask, at.x, at.y, 1, false, button));
			if (dragTo != null) {
				view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_DRAGGED, now, mask, dragTo.x, dragTo.y, 1, false, button));
			}
			view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_RELEASED, now, 0, at.x, at.y, 1, false, button));
		});
	}

	/** A key pressed in the view, which has the focus. */
	public static void key(Component view, int keyCode) throws Exception {
		KeyEvent e = new KeyEvent(view, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
		SwingUtilities.invokeAndWait(() -> {
			for (KeyListener listener : view.getKeyListeners()) {
				listener.keyPressed(e);
			}
		});
	}

	/**
	 * Runs the action on the event thread, where it opens a modal option pane; hands the pane to
	 * the check, then answers it with the value and waits for the action to end.
	 */
	public static void answer(Runnable action, Object value, Consumer<JOptionPane> check) throws Exception {
		CountDownLatch done = new CountDownLatch(1);
		SwingUtilities.invokeLater(() -> {
			action.run();
			done.countDown();
		});
		JOptionPane pane = null;
		for (int i = 0; i < 200 && pane == null; i++) {
			Thread.sleep(25);
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && pane == null) {
					pane = find(((JDialog) window).getContentPane(), JOptionPane.class);
				}
			}
		}
		assertNotNull("no dialog opened", pane);
		check.accept(pane);
		JOptionPane shown = pane;
		SwingUtilities.invokeAndWait(() -> shown.setValue(value));
		done.await(5, TimeUnit.SECONDS);
	}

	/** The first component of the type in the tree under the container, or null. */
	public static <T> T find(Container container, Class<T> type) {
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				return type.cast(child);
			}
			if (child instanceof Container) {
				T found = find((Container) child, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
