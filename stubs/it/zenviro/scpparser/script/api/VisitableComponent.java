/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * A script component that takes a ScriptVisitor.
 */
package it.zenviro.scpparser.script.api;

/** A component that calls the visitor method of its kind. */
public interface VisitableComponent {

	void accept(ScriptVisitor visitor);
}
