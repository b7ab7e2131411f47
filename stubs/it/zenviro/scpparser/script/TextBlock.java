/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * Text put into a script by code, written as it is.
 */
package it.zenviro.scpparser.script;

import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptVisitor;
import it.zenviro.scpparser.script.api.VisitableComponent;

/** Script text kept as it is. */
public class TextBlock implements ScriptComponent, VisitableComponent {
	private final String text;

	public TextBlock(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public void accept(ScriptVisitor visitor) {
		visitor.visitTextBlock(this);
	}
}
