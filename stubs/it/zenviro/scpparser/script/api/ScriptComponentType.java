/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * The type of a statement or a block, with the token of its line.
 */
package it.zenviro.scpparser.script.api;

/** Type of a statement or block. */
public interface ScriptComponentType {

	/** The token of the line, without "::". */
	String getToken();
}
