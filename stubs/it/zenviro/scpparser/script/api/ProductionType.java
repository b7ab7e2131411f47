/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * What a script component produces (a place, a transition, a whole script).
 */
package it.zenviro.scpparser.script.api;

/** Marker of the production types. */
public interface ProductionType {
}
