// Stand-in for the third-party expression parser's Variable: a named value, one object per name, read by parsed expressions.
package jv.thirdParty.expr;

import java.util.Hashtable;

/**
 * Named variable of expressions. There is one variable per name; expressions
 * that name it read its current value at evaluation.
 */
public class Variable {
	/** All variables made so far, by name. */
	private static final Hashtable	m_variables = new Hashtable();

	protected final String	m_name;
	protected double			m_value;

	private Variable(String name) {
		m_name = name;
	}
	/** Get the variable of this name, making it (with value 0) if it does not exist yet. */
	public static synchronized Variable make(String name) {
		Variable var = (Variable)m_variables.get(name);
		if (var == null) {
			var = new Variable(name);
			m_variables.put(name, var);
		}
		return var;
	}
	/** Get the variable of this name, or null if none has been made. */
	static synchronized Variable lookup(String name) {
		return (Variable)m_variables.get(name);
	}
	/** Set the value of the variable. */
	public void setValue(double value) {
		m_value = value;
	}
	/** Get the value of the variable. */
	public double getValue() {
		return m_value;
	}
	/** Get the name of the variable. */
	public String toString() {
		return m_name;
	}
}
