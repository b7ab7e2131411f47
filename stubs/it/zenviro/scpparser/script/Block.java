/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * A block of a WFA script: its components up to ::END, or the raw lines of a raw block.
 */
package it.zenviro.scpparser.script;

import it.zenviro.scpparser.parser.wfa.WFABlockType;
import it.zenviro.scpparser.parser.wfa.WFAStatementType;
import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptComponentType;
import it.zenviro.scpparser.script.api.ScriptComposite;
import it.zenviro.scpparser.script.api.ScriptVisitor;
import it.zenviro.scpparser.script.api.VisitableComponent;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * A block. Blocks opened by a statement (TRA, TO, WHN, OTH) hold it as their first component;
 * the others keep their opening line as text (head). Raw blocks keep their body lines as text.
 */
public class Block implements ScriptComposite, VisitableComponent {
	private final WFABlockType type;
	private final List<ScriptComponent> components = new ArrayList<ScriptComponent>();
	private final List<String> lines = new ArrayList<String>();
	private String head;

	public Block(WFABlockType type) {
		this.type = type;
		if (EnumSet.of(WFABlockType.FROM, WFABlockType.VAR, WFABlockType.GRA, WFABlockType.T01,
				WFABlockType.AZ_EXT, WFABlockType.CSG_EXT).contains(type)) {
			head = "::" + type.getToken();
		}
	}

	public void add(ScriptComponent component) {
		components.add(component);
	}

	public ScriptComponentType getType() {
		return type;
	}

	public List<ScriptComponent> getComponents() {
		return components;
	}

	public List<ScriptComponent> getComponents(ScriptComponentType type) {
		List<ScriptComponent> r = new ArrayList<ScriptComponent>();
		for (ScriptComponent c : components) {
			if ((c instanceof Statement && ((Statement) c).getType() == type)
					|| (c instanceof Block && ((Block) c).getType() == type)) r.add(c);
		}
		return r;
	}

	/** The first direct child statement of that type, null if none. */
	public Statement getStatement(WFAStatementType type) {
		List<ScriptComponent> r = getComponents(type);
		return r.isEmpty() ? null : (Statement) r.get(0);
	}

	/** The opening line, for blocks not opened by a statement; null otherwise. */
	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	/** The body lines of a raw block (VAR, GRA, T01, AZ_EXT, CSG_EXT), as read; live list. */
	public List<String> getLines() {
		return lines;
	}

	public void accept(ScriptVisitor visitor) {
		visitor.visitBlock(this);
	}
}
