// Stand-in for the third-party expression parser's Syntax_error: the exception that Parser.parse throws on a malformed expression.
package jv.thirdParty.expr;

/**
 * Thrown by {@link Parser#parse(String)} when a typed expression is malformed;
 * the message says what is wrong and where.
 */
public class Syntax_error extends Exception {
	/** Create an error with a message. */
	public Syntax_error(String msg) {
		super(msg);
	}
}
