/*
 * The panel as a host uses it: opening it, the sample net, loading and saving PNML, selection,
 * moving and deleting with the mouse and keyboard.
 */
package org.brivitec;

import static org.brivitec.TestSupport.figures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import CH.ifa.draw.framework.Drawing;
import CH.ifa.draw.framework.FigureAttributeConstant;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JToolBar;

import org.brivitec.gui.jhotdraw.editor.JDrawingView;
import org.brivitec.gui.jhotdraw.figures.ArcImpl;
import org.brivitec.gui.jhotdraw.figures.PlaceImpl;
import org.brivitec.gui.jhotdraw.figures.TransitionExtImpl;
import org.brivitec.gui.jhotdraw.figures.TransitionImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests WorkflowNetPanel through its public methods as a host would call them. Each test loads a
 * net from the built-in sample drawing, a PNML string, a file, a path or the parser, and reads the
 * result back through TestSupport's figure lists. The names helper lists places as "name:tokens"
 * followed by transitions, so one list comparison checks order and markings together. Each test
 * expects loading to leave isChanged false. Dragging, token edits and removals set it, and
 * savePNML clears it again.
 */
public class WorkflowNetPanelTest {
	/**
	 * TemporaryFolder gives each test its own directory and deletes it afterwards. pnmlFile always
	 * uses "net.pnml", so newFile would throw if a test called it twice.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * JUnit makes a new test instance for each method, so every test starts from a fresh panel.
	 */
	private final WorkflowNetPanel panel = new WorkflowNetPanel();

	private File pnmlFile(String text) throws IOException {
		File file = folder.newFile("net.pnml");
		Files.writeString(file.toPath(), text);
		return file;
	}

	/**
	 * For TestSupport.PNML this gives [Start:1, Middle:0, End:0, Go, Stop], because the places
	 * come first and then the transitions, each in drawing order.
	 */
	private List<String> names(Drawing drawing) {
		List<String> names = new ArrayList<>();
		for (PlaceImpl place : figures(drawing, PlaceImpl.class)) {
			names.add(place.getName() + ":" + place.getTokens());
		}
		for (TransitionImpl transition : figures(drawing, TransitionImpl.class)) {
			names.add(transition.getName());
		}
		return names;
	}

	@Test
	public void opensTheEditorWithTheSimulationOffAndTheStatesHidden() {
		// The toolbar's first button is the fire button, so its disabled state shows the
		// simulation is off. The states list sits two parents deep, in its viewport and scroll
		// pane, and that scroll pane is the hidden one.
		JToolBar toolBar = TestSupport.find(panel, JToolBar.class);
		assertFalse(((JButton) toolBar.getComponent(0)).isEnabled());
		assertSame(panel.getDrawingView(), TestSupport.find(panel, JDrawingView.class));
		assertFalse(TestSupport.find(panel, JList.class).getParent().getParent().isVisible());
	}

	@Test
	public void showsTheSampleNetUnchanged() {
		panel.loadPNMLFromDrawing();
		Drawing drawing = panel.getDrawingView().drawing();
		// Only the first five names are places, so subList skips the transitions that follow.
		assertEquals(List.of("Inizio:0", "L2:0", "L3:0", "L4:0", "L5:0"), names(drawing).subList(0, 5));
		List<Object> transitions = new ArrayList<>();
		for (TransitionImpl transition : figures(drawing, TransitionImpl.class)) {
			transitions.add(transition.getAttribute(FigureAttributeConstant.getConstant("id")));
		}
		assertEquals(List.of("T01", "T02", "T03"), transitions);
		// The sixth figure in drawing order is expected to be the extended transition kind.
		assertTrue(figures(drawing).get(5) instanceof TransitionExtImpl);
		assertEquals(8, figures(drawing, ArcImpl.class).size());
		assertFalse(panel.isChanged());
	}

	@Test
	public void selectsMovesAndDeletesWithMouseAndKeyboard() throws Exception {
		panel.loadPNMLFromString(TestSupport.PNML);
		JDrawingView view = panel.getDrawingView();
		// Index 1 is Middle, and arc a2 runs from Go to Middle. Its box must move when Middle
		// moves.
		PlaceImpl middle = figures(view.drawing(), PlaceImpl.class).get(1);
		ArcImpl arc = figures(view.drawing(), ArcImpl.class).get(1);
		Point arcEnd = arc.displayBox().getLocation();

		// The release carries the press coordinates, so the drag event is what has to set the
		// final centre of (250,150).
		TestSupport.press(view, middle.center(), MouseEvent.BUTTON1, new Point(250, 150));
		assertEquals(List.of(middle), List.of(panel.getSelectedFigures()));
		assertEquals(new Point(250, 150), middle.center());
		assertNotEquals(arcEnd, arc.displayBox().getLocation());
		assertTrue(panel.isChanged());

		TestSupport.key(view, KeyEvent.VK_DELETE);
		assertFalse(figures(view.drawing()).contains(middle));
		// Two of the four arcs (a2 and a3) touch Middle, which leaves 2.
		assertEquals("the arcs of the place go with it", 2, figures(view.drawing(), ArcImpl.class).size());
		assertEquals(0, panel.getSelectedFigures().length);
	}

	@Test
	public void loadsPnmlThroughEachLoader() throws Exception {
		File file = pnmlFile(TestSupport.PNML);
		List<String> expected = List.of("Start:1", "Middle:0", "End:0", "Go", "Stop");
		// Resetting to the sample drawing before each loader means every loader has to replace a
		// different net rather than leave the previous one showing.
		for (int i = 0; i < 4; i++) {
			panel.loadPNMLFromDrawing();
			switch (i) {
			case 0 -> panel.loadPNMLFromFile(file);
			case 1 -> panel.loadPNMLFromFilePath(file.getPath());
			case 2 -> panel.loadPNMLFromString(TestSupport.PNML);
			default -> panel.loadPNMLFromParser(file.getPath());
			}
			Drawing drawing = panel.getDrawingView().drawing();
			assertEquals(expected, names(drawing));
			assertEquals(4, figures(drawing, ArcImpl.class).size());
			// Go's centre matches its PNML position of (150,50).
			assertEquals(new Point(150, 50), figures(drawing, TransitionImpl.class).get(0).center());
			assertFalse(panel.isChanged());
		}
	}

	@Test
	public void savesEditsAndReadsThemBack() throws Exception {
		File file = pnmlFile(TestSupport.PNML);
		panel.loadPNMLFromFile(file);
		Drawing drawing = panel.getDrawingView().drawing();
		figures(drawing, PlaceImpl.class).get(0).setTokens(3);
		// Removing Stop should also take away a3 and a4, which explains the 2 arcs after
		// reloading.
		drawing.remove(figures(drawing, TransitionImpl.class).get(1));
		assertTrue(panel.isChanged());

		panel.savePNML();
		assertFalse(panel.isChanged());
		// The file is read as ISO-8859-1, the encoding the PNML declares. getPNML is expected to
		// return the saved file's text exactly.
		String text = Files.readString(file.toPath(), java.nio.charset.StandardCharsets.ISO_8859_1);
		assertEquals(text, panel.getPNML());

		panel.loadPNMLFromString(text);
		Drawing again = panel.getDrawingView().drawing();
		assertEquals(List.of("Start:3", "Middle:0", "End:0", "Go"), names(again));
		assertEquals(2, figures(again, ArcImpl.class).size());
		assertEquals(new Point(250, 50), figures(again, PlaceImpl.class).get(1).center());

		// getPNML reads the file last loaded. Once that file is deleted, the test expects null and
		// the FileNotFoundException printed to System.err.
		panel.loadPNMLFromFile(file);
		Files.delete(file.toPath());
		// System.err is swapped to capture the printed error. It is restored in finally so later
		// tests print normally.
		PrintStream err = System.err;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setErr(new PrintStream(printed));
		try {
			assertNull(panel.getPNML());
		} finally {
			System.setErr(err);
		}
		assertTrue("the error is reported", printed.toString().contains("FileNotFoundException"));
	}

	@Test
	public void refusesWhatIsNotPnmlAndKeepsTheNetShown() throws Exception {
		panel.loadPNMLFromDrawing();
		Drawing shown = panel.getDrawingView().drawing();
		// The three inputs are text that is not XML, XML that is not PNML, and PNML whose arc a4
		// targets an unknown id. Each must throw IOException and leave the same drawing object
		// shown.
		for (String bad : new String[] { "not xml at all", "<html><body/></html>",
				TestSupport.PNML.replace("target=\"p3\"", "target=\"nowhere\"") }) {
			try {
				panel.loadPNMLFromString(bad);
				fail("loaded " + bad);
			} catch (IOException expected) {
				assertSame(shown, panel.getDrawingView().drawing());
			}
		}
	}
}
