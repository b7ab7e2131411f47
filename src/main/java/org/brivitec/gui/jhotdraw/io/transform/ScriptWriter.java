/*
 * Turns the Telbetix model (places, transitions, net) into WFA script components; ScriptReader
 * reads back what it writes.
 */
package org.brivitec.gui.jhotdraw.io.transform;

import it.zenviro.scpparser.parser.wfa.WFABlockType;
import it.zenviro.scpparser.parser.wfa.WFAStatementType;
import it.zenviro.scpparser.script.Block;
import it.zenviro.scpparser.script.Script;
import it.zenviro.scpparser.script.Statement;
import it.zenviro.scpparser.script.TextBlock;
import it.zenviro.scpparser.script.api.ScriptComponent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.brivitec.core.telbetix.Condition;
import org.brivitec.core.telbetix.TelbetixPetriNet;
import org.brivitec.core.telbetix.TelbetixPlace;
import org.brivitec.core.telbetix.TelbetixTransition;

/**
 * Trasforma il modello Java della rete di Petri di Telbetix nei componenti dello Script.
 * Luoghi e transizioni sono ordinati per nome, così il testo prodotto è stabile.
 */
public class ScriptWriter {

	/** The LUO statement of a place. */
	public ScriptComponent getScriptComponent(TelbetixPlace place) {
		return statement(WFAStatementType.LUO, place.getAttributeMap(), place.getComment());
	}

	/** The TRA block of a transition: TRA line, FROM, TO and the raw parts the transition keeps. */
	public ScriptComponent getScriptComponent(TelbetixTransition t) {
		Block tra = new Block(WFABlockType.TRA);
		tra.add(statement(WFAStatementType.TRA, t.getAttributeMap(), t.getComment()));
		Block from = new Block(WFABlockType.FROM);
		addPlaces(from, t.getInputPlaces());
		tra.add(from);
		Block to = new Block(WFABlockType.TO);
		Statement toStm = new Statement(WFAStatementType.TO, null, 0);
		to.add(toStm);
		Map<Condition, Set<TelbetixPlace>> out = new TreeMap<Condition, Set<TelbetixPlace>>(t.getOutConditions());
		boolean conditioned = false;
		for (Condition c : out.keySet()) {
			if (c.getExpression().length() > 0) conditioned = true;
		}
		if (conditioned) {
			toStm.add("Tip", "C");
			Block oth = null;
			for (Map.Entry<Condition, Set<TelbetixPlace>> e : out.entrySet()) {
				Condition c = e.getKey();
				if (c.getExpression().length() > 0) {
					to.add(branch(WFABlockType.WHEN, WFAStatementType.WHN, c, e.getValue()));
				} else if (!e.getValue().isEmpty()) {
					oth = branch(WFABlockType.OTH, WFAStatementType.OTH, c, e.getValue());
				}
			}
			if (oth != null) to.add(oth);
		} else {
			List<TelbetixPlace> places = new ArrayList<TelbetixPlace>();
			for (Set<TelbetixPlace> s : out.values()) places.addAll(s);
			addPlaces(to, places);
		}
		tra.add(to);
		for (String text : new String[] { t.getActExt(), t.getCsgExt(), t.getReqExt(), t.getTelbetixIntegration() }) {
			if (text != null) tra.add(new TextBlock(text));
		}
		return tra;
	}

	/** The whole script of a net: documentation, variables, graphics, then the transitions. */
	public Script getScript(TelbetixPetriNet net) {
		Script script = new Script();
		for (String text : new String[] { net.getDocumentation(), net.getVars(), net.getGraphics() }) {
			if (text != null) script.add(new TextBlock(text));
		}
		if (net.getTelbetixTransitions() != null) {
			List<TelbetixTransition> ts = new ArrayList<TelbetixTransition>(net.getTelbetixTransitions());
			ts.sort(Comparator.comparing(TelbetixTransition::getName));
			for (TelbetixTransition t : ts) script.add(getScriptComponent(t));
		}
		return script;
	}

	/** A WHN or OTH block: its statement (Con, Des) and the LUO lines of its places. */
	private Block branch(WFABlockType type, WFAStatementType stmType, Condition c, Collection<TelbetixPlace> places) {
		Block b = new Block(type);
		Statement s = new Statement(stmType, null, 0);
		if (stmType == WFAStatementType.WHN) s.add("Con", c.getExpression());
		if (c.getDescription() != null) s.add("Des", c.getDescription());
		b.add(s);
		addPlaces(b, places);
		return b;
	}

	private void addPlaces(Block b, Collection<TelbetixPlace> places) {
		List<TelbetixPlace> sorted = new ArrayList<TelbetixPlace>(places);
		sorted.sort(Comparator.comparing(TelbetixPlace::getName));
		for (TelbetixPlace p : sorted) b.add(getScriptComponent(p));
	}

	/** A statement with the non-null attributes of the map, "Name" first, the others by name. */
	private Statement statement(WFAStatementType type, Map<String, String> attributes, String comment) {
		Statement s = new Statement(type, comment, 0);
		if (attributes.get("Name") != null) s.add("Name", attributes.get("Name"));
		for (Map.Entry<String, String> e : new TreeMap<String, String>(attributes).entrySet()) {
			if (e.getValue() != null && !e.getKey().equals("Name")) s.add(e.getKey(), e.getValue());
		}
		return s;
	}
}
