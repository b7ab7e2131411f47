/*
 * Small replacement for the outside script parser library (it.zenviro.scpparser), written for this
 * project, with only the members the project calls.
 * Reads and writes the WFA script text (see shared/wfa-script.md).
 */
package it.zenviro.scpparser.parser;

import it.zenviro.scpparser.parser.wfa.WFABlockType;
import it.zenviro.scpparser.parser.wfa.WFAStatementType;
import it.zenviro.scpparser.script.Attribute;
import it.zenviro.scpparser.script.Block;
import it.zenviro.scpparser.script.Script;
import it.zenviro.scpparser.script.Statement;
import it.zenviro.scpparser.script.TextBlock;
import it.zenviro.scpparser.script.api.ScriptComponent;
import it.zenviro.scpparser.script.api.ScriptComponentType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Parser and writer of WFA scripts. */
public class Parser {
	private static final Set<WFABlockType> RAW = EnumSet.of(WFABlockType.VAR, WFABlockType.GRA,
			WFABlockType.T01, WFABlockType.AZ_EXT, WFABlockType.CSG_EXT);
	private static final Pattern TOKEN = Pattern.compile("\\s*::(\\w+)");
	private static final Pattern ATTR = Pattern.compile("\\s+(\\w+)=\"([^\"]*)\"");
	private static final Pattern TAIL = Pattern.compile("\\s*(?://(.*))?");

	/**
	 * Parses a script text.
	 * @throws IllegalArgumentException naming the line, on a bad script
	 */
	public Script parse(String text) {
		Script script = new Script();
		Deque<Block> open = new ArrayDeque<Block>();
		Deque<Integer> openedAt = new ArrayDeque<Integer>();
		open.push(script);
		String[] lines = text.split("\r?\n", -1);
		for (int i = 0; i < lines.length; i++) {
			String line = lines[i];
			int n = i + 1;
			Block top = open.peek();
			if (RAW.contains(top.getType())) {
				if (line.trim().equals("::END")) {
					open.pop();
					openedAt.pop();
				} else {
					top.getLines().add(line);
				}
				continue;
			}
			if (line.trim().isEmpty()) continue;
			Matcher m = TOKEN.matcher(line);
			if (!m.lookingAt()) throw error(n, "a line must start with ::TOKEN");
			String token = m.group(1);
			WFAStatementType st = find(WFAStatementType.values(), token);
			WFABlockType bt = find(WFABlockType.values(), token);
			if (st == null && bt == null && !token.equals("END")) throw error(n, "unknown token " + token);
			List<String[]> attrs = new ArrayList<String[]>();
			int p = m.end();
			m = ATTR.matcher(line);
			while (m.region(p, line.length()).lookingAt()) {
				attrs.add(new String[] { m.group(1), m.group(2) });
				p = m.end();
			}
			m = TAIL.matcher(line).region(p, line.length());
			if (!m.matches()) throw error(n, "attribute not of the form Name=\"value\"");
			String comment = m.group(1) == null ? null : m.group(1).trim();
			if (token.equals("END")) {
				if (open.size() == 1) throw error(n, "::END with no open block");
				open.pop();
				openedAt.pop();
				continue;
			}
			Statement s = null;
			if (st != null) {
				s = new Statement(st, comment, n);
				for (String[] a : attrs) s.add(a[0], a[1]);
			}
			if (bt == null) {
				top.add(s);
				continue;
			}
			Block b = new Block(bt);
			if (s != null) b.add(s);
			else b.setHead(line);
			top.add(b);
			open.push(b);
			openedAt.push(n);
		}
		if (open.size() > 1) throw error(openedAt.peek(), "block " + open.peek().getType().getToken() + " not closed by ::END");
		return script;
	}

	/** Writes a component as script text (lines ending in "\n"). */
	public String writeScriptComponent(ScriptComponent component) {
		StringBuilder out = new StringBuilder();
		write(component, out);
		return out.toString();
	}

	private void write(ScriptComponent c, StringBuilder out) {
		if (c instanceof TextBlock) {
			out.append(((TextBlock) c).getText());
		} else if (c instanceof Statement) {
			Statement s = (Statement) c;
			out.append("::").append(s.getType().getToken());
			for (Attribute a : s.getAttributes()) {
				out.append(' ').append(a.getName()).append("=\"").append(a.getValue()).append('"');
			}
			if (s.getComment() != null) out.append(" // ").append(s.getComment());
			out.append('\n');
		} else {
			Block b = (Block) c;
			if (b.getHead() != null) out.append(b.getHead()).append('\n');
			for (ScriptComponent k : b.getComponents()) write(k, out);
			for (String l : b.getLines()) out.append(l).append('\n');
			if (!(b instanceof Script)) out.append("::END\n");
		}
	}

	private static <T extends ScriptComponentType> T find(T[] types, String token) {
		for (T t : types) {
			if (t.getToken().equals(token)) return t;
		}
		return null;
	}

	private static IllegalArgumentException error(int line, String message) {
		return new IllegalArgumentException("line " + line + ": " + message);
	}
}
