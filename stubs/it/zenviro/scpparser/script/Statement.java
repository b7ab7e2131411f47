/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * A statement: one line of a WFA script, its attributes and its comment.
 */
package it.zenviro.scpparser.script;

import it.zenviro.scpparser.parser.wfa.WFAStatementType;
import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptComponentType;
import it.zenviro.scpparser.script.api.ScriptVisitor;
import it.zenviro.scpparser.script.api.VisitableComponent;

import java.util.ArrayList;
import java.util.List;

/** A line `::TOKEN Name="value" ... // comment`. */
public class Statement implements ScriptComponent, VisitableComponent {
	private final WFAStatementType type;
	private final String comment;
	private final int line;
	private final List<Attribute> attributes = new ArrayList<Attribute>();

	/** @param line the line number in the parsed text (0 when built by code) */
	public Statement(WFAStatementType type, String comment, int line) {
		this.type = type;
		this.comment = comment;
		this.line = line;
	}

	/** Appends an attribute. */
	public void add(String name, String value) {
		attributes.add(new Attribute(name, value));
	}

	public ScriptComponentType getType() {
		return type;
	}

	public List<Attribute> getAttributes() {
		return attributes;
	}

	/** The attribute of that name, null when absent. */
	public Attribute getAttribute(String name) {
		for (Attribute a : attributes) {
			if (a.getName().equals(name)) return a;
		}
		return null;
	}

	public String getComment() {
		return comment;
	}

	public int getLine() {
		return line;
	}

	public void accept(ScriptVisitor visitor) {
		visitor.visitStatement(this);
	}
}
