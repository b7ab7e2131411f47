/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * A whole script: the block, with no type, of the top-level components.
 */
package it.zenviro.scpparser.script;

import it.zenviro.scpparser.script.api.ScriptVisitor;

/** The root of a script tree; written as its components, with no ::END. */
public class Script extends Block {

	public Script() {
		super(null);
	}

	@Override
	public void accept(ScriptVisitor visitor) {
		visitor.visitScript(this);
	}
}
