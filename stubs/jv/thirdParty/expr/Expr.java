// Stand-in for the third-party expression parser's Expr: a parsed expression tree that evaluates itself.
package jv.thirdParty.expr;

/**
 * Node of a parsed expression: a constant, a variable, an operator on one or
 * two operands, or a function of one argument. Made by {@link Parser}.
 */
public class Expr {
	static final int	CONST = 0, VAR = 1, ADD = 2, SUB = 3, MUL = 4, DIV = 5, POW = 6, NEG = 7, FUN = 8;
	/** Names of the functions of one argument, index is the function code. */
	static final String []	FUNCTIONS = {"sin", "cos", "tan", "asin", "acos", "atan", "exp", "log",
		"sqrt", "abs", "floor", "ceil", "round", "sinh", "cosh", "tanh"};

	protected final int		m_op;
	protected double			m_value;
	protected Variable		m_var;
	protected int				m_fun;
	protected Expr				m_left, m_right;

	Expr(int op, Expr left, Expr right) {
		m_op = op;
		m_left = left;
		m_right = right;
	}
	static Expr constant(double value) {
		Expr e = new Expr(CONST, null, null);
		e.m_value = value;
		return e;
	}
	static Expr variable(Variable var) {
		Expr e = new Expr(VAR, null, null);
		e.m_var = var;
		return e;
	}
	static Expr function(int fun, Expr arg) {
		Expr e = new Expr(FUN, arg, null);
		e.m_fun = fun;
		return e;
	}
	/** Evaluate the expression with the current values of its variables. */
	public double getValue() {
		switch (m_op) {
		case CONST:	return m_value;
		case VAR:	return m_var.getValue();
		case ADD:	return m_left.getValue() + m_right.getValue();
		case SUB:	return m_left.getValue() - m_right.getValue();
		case MUL:	return m_left.getValue() * m_right.getValue();
		case DIV:	return m_left.getValue() / m_right.getValue();
		case POW:	return Math.pow(m_left.getValue(), m_right.getValue());
		case NEG:	return -m_left.getValue();
		default:		return apply(m_fun, m_left.getValue());
		}
	}
	private static double apply(int fun, double x) {
		switch (fun) {
		case 0:	return Math.sin(x);
		case 1:	return Math.cos(x);
		case 2:	return Math.tan(x);
		case 3:	return Math.asin(x);
		case 4:	return Math.acos(x);
		case 5:	return Math.atan(x);
		case 6:	return Math.exp(x);
		case 7:	return Math.log(x);
		case 8:	return Math.sqrt(x);
		case 9:	return Math.abs(x);
		case 10:	return Math.floor(x);
		case 11:	return Math.ceil(x);
		case 12:	return Math.floor(x + 0.5);
		case 13:	return Math.sinh(x);
		case 14:	return Math.cosh(x);
		default:	return Math.tanh(x);
		}
	}
}
