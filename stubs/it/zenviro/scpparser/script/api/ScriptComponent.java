/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * A part of a WFA script: a statement, a block or a text block.
 */
package it.zenviro.scpparser.script.api;

/** Marker of the parts of a script. */
public interface ScriptComponent {
}
