/*
 * The simulation in the editor window: firing the selected transition with the toolbar's action,
 * the markings in the states panel, the message for a transition that is not enabled, and
 * PetriNetState's store of markings.
 */
package org.brivitec.core;

import static org.brivitec.TestSupport.figures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.brivitec.Main;
import org.brivitec.TestSupport;
import org.brivitec.gui.jhotdraw.editor.MainWindow;
import org.brivitec.gui.jhotdraw.figures.PlaceImpl;
import org.brivitec.gui.jhotdraw.figures.TransitionImpl;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Drives a MainWindow built by Main's singleton. The test PNML is restored through the storage
 * format chosen for the file, simulation is turned on, Go is selected with a click, and it is
 * fired through the toolbar's first button. The test then checks token counts, the single recorded
 * marking, the red mark drawn above the newly enabled transition, and the message and unchanged
 * marking when Go fires again with Start empty. A second test checks PetriNetState's fixed-size
 * store of markings.
 */
public class SimulationTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void firesTheSelectedTransitionAndListsTheMarking() throws Exception {
		File file = folder.newFile("net.pnml");
		Files.writeString(file.toPath(), TestSupport.PNML);
		MainWindow window = Main.getInstance().createMainWindow();
		window.view().setDrawing(Main.getInstance().getInputFilters().findStorageFormat(file).restore(file.getPath()));
		window.setSimulationEnabled(true);
		PetriNetImpl net = (PetriNetImpl) window.getNet();
		List<PlaceImpl> places = figures(net, PlaceImpl.class);
		TransitionImpl go = figures(net, TransitionImpl.class).get(0);
		TransitionImpl stop = figures(net, TransitionImpl.class).get(1);
		JButton fire = (JButton) TestSupport.find(window.getJFrameContentPane(), JToolBar.class).getComponent(0);
		JList<?> states = TestSupport.find(window.getStatesPanel(), JList.class);

		// A press with no drag only selects Go.
		TestSupport.press(window.getDrawingArea(), go.center(), MouseEvent.BUTTON1, null);
		// doClick runs on the event thread and invokeAndWait waits for it, so the firing is
		// finished before the assertions.
		SwingUtilities.invokeAndWait(fire::doClick);
		assertEquals(List.of(0, 1, 0), List.of(places.get(0).getTokens(), places.get(1).getTokens(), places.get(2).getTokens()));
		assertEquals(1, states.getModel().getSize());
		assertEquals("Start=0, Middle=1, End=0", states.getModel().getElementAt(0).toString());
		// 500x200 covers every figure, since the positions reach x=450, y=50. The pixel tested
		// lies 2 above the box and 5 inside its left edge.
		BufferedImage image = new BufferedImage(500, 200, BufferedImage.TYPE_INT_RGB);
		net.draw(image.getGraphics());
		Rectangle box = stop.displayBox();
		// After Go fires, Middle holds 1 token, which enables Stop. Go is left with Start empty,
		// so it is not marked.
		assertEquals("the enabled transition stands out", Color.RED.getRGB(), image.getRGB(box.x + 5, box.y - 2));
		assertFalse(Color.RED.getRGB() == image.getRGB(go.displayBox().x + 5, go.displayBox().y - 2));

		// Go is still selected but no longer enabled, so the modal message appears. OK closes it,
		// and the marking and the state list must stay unchanged.
		TestSupport.answer(fire::doClick, JOptionPane.OK_OPTION,
				pane -> assertEquals("La transizione selezionata non è abilitata", pane.getMessage()));
		assertEquals(1, places.get(1).getTokens());
		assertEquals(1, states.getModel().getSize());
	}

	@Test
	public void stateHoldsOneMarkingAPlace() {
		// The capacity is 2. A second put of A replaces its value and leaves size at 2, while a
		// third distinct place throws with the STATE_FULL message.
		PetriNetState state = new PetriNetState(2);
		state.put("A", "1");
		state.put("B", "0");
		state.put("A", "2");
		assertEquals(2, state.size());
		assertEquals("2", state.get("A"));
		assertTrue(state.containsKey("B") && state.containsValue("0") && !state.containsValue("1"));
		try {
			state.put("C", "1");
			fail("a third place in a state of two");
		} catch (ArrayIndexOutOfBoundsException e) {
			assertEquals(PetriNetState.STATE_FULL, e.getMessage());
		}
		state.clear();
		assertTrue(state.isEmpty());
		assertFalse(state.containsKey("A"));
	}
}
