/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * The block types of the WFA script language.
 */
package it.zenviro.scpparser.parser.wfa;

import it.zenviro.scpparser.script.api.ScriptComponentType;

/** Block types; the token is the one of the opening line. */
public enum WFABlockType implements ScriptComponentType {
	FROM, TRA, VAR, GRA, T01, WHEN, OTH, AZ_EXT, CSG_EXT, TO;

	public String getToken() {
		return this == WHEN ? "WHN" : name();
	}
}
