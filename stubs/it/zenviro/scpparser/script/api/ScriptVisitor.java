/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * Visitor of the parts of a script.
 */
package it.zenviro.scpparser.script.api;

import it.zenviro.scpparser.script.Block;
import it.zenviro.scpparser.script.Script;
import it.zenviro.scpparser.script.Statement;
import it.zenviro.scpparser.script.TextBlock;

/** Visitor of a script tree. */
public interface ScriptVisitor {

	void visitScript(Script script);

	void visitStatement(Statement statement);

	void visitBlock(Block block);

	void visitTextBlock(TextBlock textBlock);
}
