/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * The statement types (line tokens) of the WFA script language.
 */
package it.zenviro.scpparser.parser.wfa;

import it.zenviro.scpparser.script.api.ScriptComponentType;

/** Statement types; the token is the name. */
public enum WFAStatementType implements ScriptComponentType {
	LUO, PRC_FUN, DIC_FUN, DIS_FUN, ASS_FUN, REQ_EXT_P, REQ_EXT_C, TRA, WHN, OTH, TO;

	public String getToken() {
		return name();
	}
}
