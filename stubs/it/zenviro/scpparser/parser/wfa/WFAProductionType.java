/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * The production types of the WFA script language.
 */
package it.zenviro.scpparser.parser.wfa;

import it.zenviro.scpparser.script.api.ProductionType;

/** What a scriptable item produces: a place, a transition or a whole script. */
public enum WFAProductionType implements ProductionType {
	LUO, TRA, SCRIPT
}
