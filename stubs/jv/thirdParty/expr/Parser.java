// Stand-in for the third-party expression parser's Parser: turns a typed formula into an Expr (recursive descent).
package jv.thirdParty.expr;

/**
 * Parser of typed expressions such as <code>2*u^2 + sin(pi*v)</code>: numbers
 * (also 1.5e-3), variables made by {@link Variable#make(String)}, the constants
 * pi and e, the operators + - * / ^ (right associative, above unary minus, so
 * -x^2 = -(x^2)), parentheses, and the functions of one argument listed in Expr.
 */
public class Parser {
	protected final String	m_text;
	protected int				m_pos;

	private Parser(String text) {
		m_text = text;
	}
	/** Parse an expression. Unknown names are errors, variables must be made beforehand. */
	public static Expr parse(String text) throws Syntax_error {
		if (text == null)
			throw new Syntax_error("missing expression");
		Parser p = new Parser(text);
		Expr e = p.sum();
		if (p.peek() != 0)
			throw p.error("unexpected '" + p.peek() + "'");
		return e;
	}
	/** Skip blanks and return the next character, 0 at the end. */
	private char peek() {
		while (m_pos < m_text.length() && Character.isWhitespace(m_text.charAt(m_pos)))
			m_pos++;
		return m_pos < m_text.length() ? m_text.charAt(m_pos) : 0;
	}
	private Syntax_error error(String msg) {
		return new Syntax_error(msg + " at position " + (m_pos+1) + " in \"" + m_text + "\"");
	}
	private Expr sum() throws Syntax_error {
		Expr e = product();
		for (char c = peek(); c == '+' || c == '-'; c = peek()) {
			m_pos++;
			e = new Expr(c == '+' ? Expr.ADD : Expr.SUB, e, product());
		}
		return e;
	}
	private Expr product() throws Syntax_error {
		Expr e = unary();
		for (char c = peek(); c == '*' || c == '/'; c = peek()) {
			m_pos++;
			e = new Expr(c == '*' ? Expr.MUL : Expr.DIV, e, unary());
		}
		return e;
	}
	private Expr unary() throws Syntax_error {
		char c = peek();
		if (c == '-' || c == '+') {
			m_pos++;
			Expr e = unary();
			return c == '-' ? new Expr(Expr.NEG, e, null) : e;
		}
		Expr base = primary();
		if (peek() == '^') {
			m_pos++;
			return new Expr(Expr.POW, base, unary());
		}
		return base;
	}
	private Expr primary() throws Syntax_error {
		char c = peek();
		if (c == '(') {
			m_pos++;
			Expr e = sum();
			if (peek() != ')')
				throw error("missing ')'");
			m_pos++;
			return e;
		}
		if (Character.isDigit(c) || c == '.')
			return number();
		if (!Character.isLetter(c))
			throw error(c == 0 ? "unexpected end of expression" : "unexpected '" + c + "'");
		int start = m_pos;
		while (m_pos < m_text.length() && (Character.isLetterOrDigit(m_text.charAt(m_pos)) || m_text.charAt(m_pos) == '_'))
			m_pos++;
		String name = m_text.substring(start, m_pos);
		if (peek() == '(') {
			for (int i = 0; i < Expr.FUNCTIONS.length; i++)
				if (Expr.FUNCTIONS[i].equals(name))
					return Expr.function(i, primary());
			m_pos = start;
			throw error("unknown function '" + name + "'");
		}
		Variable var = Variable.lookup(name);
		if (var != null)
			return Expr.variable(var);
		if (name.equals("pi"))
			return Expr.constant(Math.PI);
		if (name.equals("e"))
			return Expr.constant(Math.E);
		m_pos = start;
		throw error("unknown variable '" + name + "'");
	}
	private Expr number() throws Syntax_error {
		int start = m_pos, len = m_text.length();
		while (m_pos < len && (Character.isDigit(m_text.charAt(m_pos)) || m_text.charAt(m_pos) == '.'))
			m_pos++;
		if (m_pos < len && (m_text.charAt(m_pos) == 'e' || m_text.charAt(m_pos) == 'E')) {
			int exp = m_pos+1;
			if (exp < len && (m_text.charAt(exp) == '+' || m_text.charAt(exp) == '-'))
				exp++;
			if (exp < len && Character.isDigit(m_text.charAt(exp))) {
				m_pos = exp;
				while (m_pos < len && Character.isDigit(m_text.charAt(m_pos)))
					m_pos++;
			}
		}
		String num = m_text.substring(start, m_pos);
		try {
			return Expr.constant(Double.parseDouble(num));
		} catch (NumberFormatException ex) {
			m_pos = start;
			throw error("bad number '" + num + "'");
		}
	}
}
