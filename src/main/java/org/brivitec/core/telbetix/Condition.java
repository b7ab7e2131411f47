/*
 * The condition of the outgoing arcs of a Telbetix transition: an expression and its description.
 * The default condition (the arcs taken otherwise) has the empty expression.
 */
package org.brivitec.core.telbetix;

/**
 * Condizione di uscita di una transizione. Ordinata, uguale e con hash secondo la sola espressione,
 * così la mappa ordinata delle condizioni ritrova la condizione di default.
 */
public class Condition implements Comparable<Condition> {
	private final String expression;
	private String description;

	public Condition(String expression, String description) {
		this.expression = expression;
		this.description = description;
	}

	/** A new default condition: empty expression, no description. */
	public static Condition getDefaultCondition() {
		return new Condition("", null);
	}

	public String getExpression() {
		return expression;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int compareTo(Condition other) {
		return expression.compareTo(other.expression);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Condition && expression.equals(((Condition) o).expression);
	}

	@Override
	public int hashCode() {
		return expression.hashCode();
	}
}
