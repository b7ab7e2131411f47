/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * Gives the parser of a script language.
 */
package it.zenviro.scpparser.parser;

/** Factory of parsers; the only language is WFA. */
public class ParserFactory {
	private static final ParserFactory INSTANCE = new ParserFactory();

	public enum ScriptType { WFA }

	public static ParserFactory getInstance() {
		return INSTANCE;
	}

	public Parser getParser(ScriptType type) {
		return new Parser();
	}
}
