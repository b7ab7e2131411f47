/*
 * The Telbetix model and its WFA scripts: reading a script with ScriptReader, the reader's rules,
 * writing it back, the model kept by the figures, and the transitions' status.
 */
package org.brivitec.core.telbetix;

import static org.brivitec.TestSupport.figures;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import CH.ifa.draw.framework.Drawing;

import it.zenviro.scpparser.parser.Parser;
import it.zenviro.scpparser.parser.ParserFactory;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;

import org.brivitec.TestSupport;
import org.brivitec.WorkflowNetPanel;
import org.brivitec.gui.jhotdraw.figures.ArcImpl;
import org.brivitec.gui.jhotdraw.figures.NodeFigure;
import org.brivitec.gui.jhotdraw.figures.telbetix.TelbetixArcImpl;
import org.brivitec.gui.jhotdraw.figures.telbetix.TelbetixPetriNetImpl;
import org.brivitec.gui.jhotdraw.figures.telbetix.TelbetixPlaceImpl;
import org.brivitec.gui.jhotdraw.figures.telbetix.TelbetixTransitionImpl;
import org.brivitec.gui.jhotdraw.io.transform.ScriptReader;
import org.junit.Test;

/**
 * Each test reads its script again, so no test depends on the net another test changed. The only
 * shared state is the static WorkflowNetPanel.tipoTelbeTix, which the last test sets and then sets
 * back to null.
 */
public class TelbetixTest {
	/**
	 * The script has one conditional transition, T01. Its input place L01 has Tip I. Under the WHN
	 * condition it outputs to L02, and otherwise (OTH) to the final place L03. It also has a VAR
	 * block, a REQ_EXT_P block and a trailing "// ..." that the reader keeps as the transition's
	 * comment. The field is public because PopupMenuTest shows the same script.
	 */
	public static final String EXAMPLE = """
			::T01
			Flusso di approvazione
			::END
			::VAR
			IMPORTO=0
			::END
			::TRA Name="T01" Des="Verifica" PosX="100" PosY="60" // prima transizione
			::FROM
			::LUO Name="L01" Tip="I" PosX="100" PosY="0"
			::END
			::TO Tip="C"
			::WHN Con="IMPORTO>1000" Des="Importo alto"
			::LUO Name="L02" PosX="40" PosY="140"
			::END
			::OTH Des="Altrimenti"
			::LUO Name="L03" Tip="F" PosX="160" PosY="140"
			::END
			::END
			::REQ_EXT_P Cod="R1"
			::END
			""";

	/**
	 * Place B is declared twice: as the output of T1 and as the input of T2. The tests expect one
	 * shared place, so the net should have 3 places and 4 arcs (A→T1, T1→B, B→T2, T2→C).
	 */
	private static final String TWO_TRANSITIONS = """
			::TRA Name="T1" PosX="0" PosY="50"
			::FROM
			::LUO Name="A" PosX="0" PosY="0"
			::END
			::TO
			::LUO Name="B" PosX="0" PosY="100"
			::END
			::END
			::TRA Name="T2" PosX="0" PosY="150"
			::FROM
			::LUO Name="B" PosX="0" PosY="100"
			::END
			::TO
			::LUO Name="C" PosX="0" PosY="200"
			::END
			::END
			""";

	/**
	 * The same WFA parser both parses scripts and writes generated script components back to text,
	 * so a round trip uses one grammar.
	 */
	private final Parser parser = ParserFactory.getInstance().getParser(ParserFactory.ScriptType.WFA);

	/**
	 * The parser's tree is visited by a new ScriptReader each time. Script errors come out of this
	 * call as RuntimeExceptions carrying the reader's message, as
	 * rejectsABadScriptWithTheRuleItBreaks expects.
	 */
	private TelbetixPetriNet read(String text) {
		ScriptReader reader = new ScriptReader();
		parser.parse(text).accept(reader);
		return reader.getPetriNet();
	}

	private static TelbetixTransition transition(TelbetixPetriNet net, String name) {
		for (TelbetixTransition transition : net.getTelbetixTransitions()) {
			if (transition.getName().equals(name)) {
				return transition;
			}
		}
		// Failing here names the missing transition, instead of returning null and causing a
		// NullPointerException later in the test.
		throw new AssertionError("no transition " + name);
	}

	/** Each transition with its attributes, input places and output places under their conditions. */
	private static String describe(TelbetixPetriNet net) {
		// The map is keyed by transition name. The TreeMap and TreeSet copies below sort every
		// attribute map and place set, so the text does not depend on iteration order, and two
		// nets read separately can be compared as strings.
		Map<String, String> result = new TreeMap<>();
		for (TelbetixTransition t : net.getTelbetixTransitions()) {
			TreeSet<String> inputs = new TreeSet<>();
			t.getInputPlaces().forEach(p -> inputs.add(p.getName() + new TreeMap<>(p.getAttributeMap())));
			Map<String, TreeSet<String>> outputs = new TreeMap<>();
			t.getOutConditions().forEach((c, places) -> {
				TreeSet<String> names = new TreeSet<>();
				places.forEach(p -> names.add(p.getName() + new TreeMap<>(p.getAttributeMap())));
				// The key joins the expression and the description, so two branches with the same
				// expression but different descriptions stay apart in the text.
				outputs.put(c.getExpression() + "/" + c.getDescription(), names);
			});
			result.put(t.getName(), new TreeMap<>(t.getAttributeMap()) + " " + inputs + " -> " + outputs + " " + t.getReqExt());
		}
		return result.toString();
	}

	@Test
	public void readsAScriptThatThePanelShows() throws Exception {
		TelbetixPetriNet net = read(EXAMPLE);
		assertTrue(net instanceof TelbetixPetriNetImpl);
		TelbetixTransition t01 = transition(net, "T01");
		assertEquals("prima transizione", t01.getComment());
		assertEquals("L01", t01.getInputPlaces().iterator().next().getName());
		// The key's description is null, yet L02 is expected, so the lookup is expected to ignore
		// the description.
		TelbetixPlace l02 = t01.getOutputPlaces(new Condition("IMPORTO>1000", null)).iterator().next();
		assertEquals("L02", l02.getName());
		assertEquals("Importo alto", t01.getCondition(l02).getDescription());
		// The no-argument getOutputPlaces is expected to give the OTH branch's place, here only
		// L03.
		TelbetixPlace l03 = t01.getOutputPlaces().iterator().next();
		assertTrue(l03.isFinale());
		assertEquals("Altrimenti", t01.getCondition(l03).getDescription());
		// The REQ_EXT and VAR blocks are kept as raw script text, each line ending in a newline.
		assertEquals("::REQ_EXT_P Cod=\"R1\"\n", t01.getReqExt());
		assertEquals("::VAR\nIMPORTO=0\n::END\n", net.getVars());
		// PosX/PosY of L01 (100, 0) become the top-left corner of the place figure's display box.
		assertEquals(new Point(100, 0), ((TelbetixPlaceImpl) t01.getInputPlaces().iterator().next()).displayBox().getLocation());

		WorkflowNetPanel panel = new WorkflowNetPanel();
		panel.getDrawingView().setDrawing((Drawing) net);
		Drawing shown = panel.getDrawingView().drawing();
		assertEquals(3, figures(shown, TelbetixPlaceImpl.class).size());
		assertEquals(1, figures(shown, TelbetixTransitionImpl.class).size());
		List<String> labels = new ArrayList<>();
		figures(shown, TelbetixArcImpl.class).forEach(arc -> labels.add(arc.getText()));
		// The input arc has no label. A WHN arc shows "expression - description", and the OTH arc
		// shows only its description.
		assertEquals(new TreeSet<>(List.of("", "IMPORTO>1000 - Importo alto", "Altrimenti")), new TreeSet<>(labels));
		assertEquals(3, figures(shown, org.brivitec.gui.jhotdraw.figures.Text.class).size());

		// The model transition is itself the figure. So moving the figure is expected to change
		// getPosX/getPosY, with no copy to keep in step.
		TelbetixTransitionImpl figure = (TelbetixTransitionImpl) t01;
		TestSupport.press(panel.getDrawingView(), figure.center(), MouseEvent.BUTTON1, new Point(5, 5));
		assertEquals("dragged past the corner, it stops there", new Point(0, 0), figure.displayBox().getLocation());
		assertEquals("0/0", t01.getPosX() + "/" + t01.getPosY());
	}

	@Test
	public void sharesAPlaceBetweenTransitions() {
		TelbetixPetriNet net = read(TWO_TRANSITIONS);
		TelbetixPlace b = transition(net, "T2").getInputPlaces().iterator().next();
		assertTrue(transition(net, "T1").getOutputPlaces().contains(b));
		// The place B read twice counts once: A, B and C.
		assertEquals(3, figures((Drawing) net, TelbetixPlaceImpl.class).size());
		assertEquals(4, figures((Drawing) net, TelbetixArcImpl.class).size());
	}

	@Test
	public void rejectsABadScriptWithTheRuleItBreaks() {
		String tra = "::TRA Name=\"T1\" PosX=\"0\" PosY=\"0\"\n::FROM\n::END\n::TO\n::END\n::END\n";
		// The TreeMap runs the cases in a fixed order. Map.of throws on duplicate keys, so every
		// variant must be a different string.
		Map<String, String> bad = new TreeMap<>(Map.of(
				tra.replace("PosX", "Foo=\"1\" PosX"), "Attributo 'Foo' alla linea '1' non valido per il tag 'TRA'",
				tra.replace("PosY=\"0\"", "PosY=\"x\""), "Il valore 'x' alla linea '1' non è accettabile",
				tra.replace("Name=\"T1\" ", ""), "Attributo 'Name' alla linea '1' obbligatorio per il tag 'TRA'",
				tra.replace("::END\n::END", "::LUO Name=\"L\" PosX=\"1\"\n::END\n::END"), "Attributo 'PosY' alla linea '5' obbligatorio per il tag 'LUO'",
				tra + tra, "La transizione 'T1' alla linea '7' è stata dichiarata più volte",
				tra.replace("::TO", "::TO Tip=\"C\""), "Blocco condizionale obbligatorio per il tipo C alla linea 4",
				tra.replace("::TO\n", "::TO\n::WHN Con=\"X\"\n::END\n"), "Tipo 'C' obbligatorio alla linea 4"));
		bad.forEach((script, message) -> {
			try {
				// fail throws an AssertionError, which is not a RuntimeException, so a script that
				// reads without error is not caught below and fails the test.
				read(script);
				fail("read " + script);
			} catch (RuntimeException e) {
				// startsWith is used because the reader may add more text after the rule's
				// message.
				assertTrue(e.getMessage(), e.getMessage().startsWith(message));
			}
		});
	}

	@Test
	public void writesScriptsThatReadBackToTheSameNet() {
		TelbetixPetriNet net = read(EXAMPLE);
		TelbetixTransition t01 = transition(net, "T01");
		String place = parser.writeScriptComponent(t01.getInputPlaces().iterator().next().generateScriptComponent());
		// Tip is written after PosX/PosY even though the script gave it first, so the writer uses
		// its own attribute order.
		assertEquals("::LUO Name=\"L01\" PosX=\"100\" PosY=\"0\" Tip=\"I\"\n", place);
		String block = parser.writeScriptComponent(t01.generateScriptComponent());
		assertTrue(block, block.startsWith("::TRA Name=\"T01\" Des=\"Verifica\" PosX=\"100\" PosY=\"60\" // prima transizione\n::FROM\n"));

		// The whole net is written, read back and compared through describe. Positions,
		// conditions, REQ_EXT and the shared place must survive the round trip.
		String script = parser.writeScriptComponent(net.generateScriptComponent());
		TelbetixPetriNet again = read(script);
		assertEquals(describe(net), describe(again));
		assertEquals(net.getDocumentation(), again.getDocumentation());
		assertEquals(describe(read(TWO_TRANSITIONS)), describe(read(parser.writeScriptComponent(read(TWO_TRANSITIONS).generateScriptComponent()))));
	}

	@Test
	public void arcsAndDeletionsKeepTheModel() {
		TelbetixPetriNetImpl net = new TelbetixPetriNetImpl();
		// The transition is given the net in its constructor, separately from net.add.
		TelbetixTransitionImpl t = new TelbetixTransitionImpl(net);
		t.setName("T");
		net.add(t);
		TelbetixPlaceImpl in = new TelbetixPlaceImpl();
		TelbetixPlaceImpl out = new TelbetixPlaceImpl();
		TelbetixArcImpl inArc = new TelbetixArcImpl();
		// Only START and END are set on the arcs, and the places and arcs are never added to the
		// net. The asserts below expect that setting the ends alone registers the places with the
		// transition and puts all four figures into the net.
		inArc.setAttribute(ArcImpl.START, in);
		inArc.setAttribute(ArcImpl.END, t);
		TelbetixArcImpl outArc = new TelbetixArcImpl();
		Condition high = new Condition("X>1", "alto");
		outArc.setCondition(high);
		outArc.setAttribute(ArcImpl.START, t);
		outArc.setAttribute(ArcImpl.END, out);
		assertEquals(List.of(in), new ArrayList<>(t.getInputPlaces()));
		assertEquals(List.of(out), new ArrayList<>(t.getOutputPlaces(high)));
		assertTrue(figures(net).containsAll(List.of(in, out, inArc, outArc)));

		TelbetixTransitionImpl t2 = new TelbetixTransitionImpl(net);
		t2.setName("T2");
		net.add(t2);
		List<TelbetixPetriNetItem> removed = new ArrayList<>();
		// The observer is added only after the first connections, so the list records just what
		// the next steps remove.
		t.addObserver(new TransitionObserver() {
			public void telbetixPetriNetItemAdded(TelbetixTransition transition, TelbetixPetriNetItem item) {
			}

			public void telbetixPetriNetItemRemoved(TelbetixTransition transition, TelbetixPetriNetItem item) {
				removed.add(item);
			}
		});
		// Moving the arc's start to T2 is expected to detach it from T, report its place as
		// removed, and give T2 the place under the same condition.
		outArc.setAttribute(ArcImpl.START, t2);
		assertFalse(t.getTelbetixArcs().contains(outArc));
		assertTrue(t.getAllOutputPlaces().isEmpty());
		assertEquals(List.of(out), removed);
		assertEquals(List.of(out), new ArrayList<>(t2.getOutputPlaces(high)));

		net.remove(outArc);
		assertTrue(t2.getAllOutputPlaces().isEmpty());
		assertFalse(t2.getTelbetixArcs().contains(outArc));
		// Removing a place also takes its arc out of the net and out of the transition's inputs.
		net.remove(in);
		assertTrue(t.getInputPlaces().isEmpty());
		assertFalse(figures(net).contains(inArc));
		// An arc with only a start can still be added to and removed from the net.
		TelbetixArcImpl loose = new TelbetixArcImpl();
		loose.setAttribute(ArcImpl.START, out);
		net.add(loose);
		net.remove(loose);
		assertFalse(figures(net).contains(loose));
		net.remove(t);
		assertFalse(net.getTelbetixTransitions().contains(t));

		// The two kinds of figure reject an unknown attribute with different exceptions:
		// IllegalArgumentException for a transition and IllegalStateException for a place.
		try {
			t.setAttribute("Foo", "1");
			fail("unknown attribute of a transition");
		} catch (IllegalArgumentException expected) {
		}
		try {
			in.setAttribute("Con", "1");
			fail("unknown attribute of a place");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void recalculatesOneArcPerPlaceUnderItsCondition() {
		TelbetixPetriNetImpl net = (TelbetixPetriNetImpl) read(EXAMPLE);
		String model = describe(net);
		// The arcs are rebuilt twice. The model must not change, and there must still be 3 arcs,
		// one per place of T01. So a second rebuild replaces the arcs instead of adding to them.
		net.recalculateArcs();
		net.recalculateArcs();
		assertEquals(model, describe(net));
		List<TelbetixArcImpl> arcs = figures(net, TelbetixArcImpl.class);
		assertEquals(3, arcs.size());
		TelbetixTransition t01 = transition(net, "T01");
		for (TelbetixArcImpl arc : arcs) {
			if (arc.getStartFigure() == t01) {
				// Each output arc is expected to carry the same condition description that the
				// transition holds for the arc's end place.
				assertEquals(t01.getCondition((TelbetixPlace) arc.getEndFigure()).getDescription(), arc.getCondition().getDescription());
			}
		}
		// The Text figures must still number 3 after two rebuilds, so they are not duplicated
		// either.
		assertEquals(3, figures(net, org.brivitec.gui.jhotdraw.figures.Text.class).size());
	}

	@Test
	public void statusColoursTheTransitionAndSetsItsCode() {
		TelbetixPetriNet net = read(EXAMPLE);
		TelbetixTransitionImpl t01 = (TelbetixTransitionImpl) transition(net, "T01");
		// This value is static and is expected to become the transition's TIPO attribute. It is
		// set back to null at the end so other tests see it unset.
		WorkflowNetPanel.tipoTelbeTix = "TA";
		Map<String, Color> colours = Map.of("3", Color.GREEN, "5", Color.RED, "1", Color.YELLOW);
		colours.forEach((stato, colour) -> {
			// For status "1" the code is empty, and the expected code falls back to the
			// transition's name, T01. Statuses 3 and 5 carry IMP3 and IMP5.
			net.setStatus(Map.of("T01", new TelbetixTransitionStatus(stato.equals("1") ? "" : "IMP" + stato, stato)));
			// The image is 300×300, which holds T01 drawn near (100, 60).
			BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
			t01.draw(image.getGraphics());
			Point c = t01.center();
			// The fill colour is checked at a pixel 5 right and 5 above the centre, inside the
			// transition's box.
			assertEquals(colour.getRGB(), image.getRGB(c.x + 5, c.y - 5));
			assertEquals(stato.equals("1") ? "T01" : "IMP" + stato, t01.getCodiceOggettoTelbeTix());
			assertEquals("TA", t01.getAttribute(NodeFigure.TIPO));
		});
		WorkflowNetPanel.tipoTelbeTix = null;
	}
}
