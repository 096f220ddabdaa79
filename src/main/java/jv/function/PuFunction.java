package jv.function;

import java.util.Hashtable;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.thirdParty.expr.Expr;
import jv.thirdParty.expr.Parser;
import jv.thirdParty.expr.Syntax_error;
import jv.thirdParty.expr.Variable;

/**
 * This class provides functional descriptions of mathematical functions.
 * Currently only evaluation is supported.
 */
public class PuFunction extends PsObject {
	
	/** 
	 *	Number of variables, functions, and parameters.
	 */
	protected int			m_numVariables;
	protected int			m_numFunctions;
	protected int			m_numParameters;
	
	/** function expressions */
	protected Expr []		m_expr;
	protected String []		m_exprString;
	/**
	 * Holds the first string successfully set at each index; init restores the current strings
	 * from it.
	 */
	protected String []		m_defExprString;
	
	/** function variables */
	protected Variable []	m_var;
	
	/** function parameters */
	protected Hashtable		m_parm;
	
	/**
	 *	Constructor. 
	 */
	public PuFunction() {
		// Values below 1 are ignored by both setters, so counts stay 0 and the arrays stay null.
		this(0, 0);
	}
	
	/**
	 * Constructor with number of variables and functions.
	 * @param numVariables  number of function variables.
	 * @param numFunctions  number of function expressions.
	 */
	public PuFunction(int numVariables, int numFunctions) {
		super();
		setTag(HAS_INFO_PANEL);
		setNumVariables(numVariables);
		setNumFunctions(numFunctions);

		// make PI available as variable
		Variable.make("pi").setValue(Math.PI);
		// init runs only for this exact class; subclasses call it themselves.
		if (getClass() == PuFunction.class) init();
	}

	/**
	 * Add parameter <code>name</code> to list of function parameters.
	 * @param name  name of the parameter, e.g. "u"
	 * @param value initial value to be set to parameter.
	 */
	public void addParameter(String name, double value) {
		Variable	var;
		if (m_parm == null) {
			m_parm = new Hashtable();
		}
		var = Variable.make(name);
		var.setValue(value);
		m_parm.put(name, var);
		m_numParameters++;
	}

	/**
	 * Get number of function variables.
	 */
	public int getNumVariables() {
		return m_numVariables;
	}

	/**
	 * Get maximum number of function expressions.
	 */
	public int getNumFunctions() {
		return m_numFunctions;
	}

	/**
	 * Set maximum number of function variables.
	 * @param numVariables number of function variables.
	 */
	public void setNumVariables(int numVariables) {
		int j;
		// A count below 1, or equal to the current count, is ignored. Any other count reallocates
		// the variables.
		if (numVariables == m_numVariables || numVariables < 1)
			return;
		m_numVariables = numVariables;

		// init parameter variables with default values
		m_var = new Variable[numVariables];
		// The cases fall through: 3 gives w, v, u; 2 gives v, u; 1 gives u; more than 3 gives u0,
		// u1, ...
		switch(m_numVariables) {
		case 3:
			m_var[2] = Variable.make("w");
		case 2:
			m_var[1] = Variable.make("v");
		case 1:
			m_var[0] = Variable.make("u");
			break;
		default:
			for (j = 0; j < m_numVariables; j++)
				m_var[j] = Variable.make("u"+j);
			break;
		}
	}

	/**
	 * Set maximum number of function expressions.
	 * @param numFunctions number of expressions to be available.
	 */
	public void setNumFunctions(int numFunctions) {
		// Reallocating discards all parsed expressions, strings and defaults.
		if (numFunctions == m_numFunctions || numFunctions < 1)
			return;
		m_numFunctions = numFunctions;
		m_expr = new Expr[m_numFunctions];
		m_exprString = new String[m_numFunctions];
		m_defExprString = new String[m_numFunctions];
	}

	/**
	 * Get expression at index <code>ind</code> in the list of function expressions.
	 * Return <code>null</code> if not found.
	 * @param ind   index of the expression.
	 */
	public String getExpression(int ind) {
		if (ind >= m_numFunctions) {
			PsDebug.warning("index=" + ind + " out of range");
			return null;
		}
		return m_exprString[ind];
	}

	/**
	 * Set expression at index <code>ind</code> in the list of
	 * function expressions.
	 * @param s     string containing the function expression.
	 * @param ind   index of the expression to be set.
	 */
	public boolean setExpression(String s, int ind) {
		if (ind >= m_numFunctions) {
			PsDebug.warning("index=" + ind + " out of range");
			return false;
		}
		try {
			// On a parse error the previous expression and string at ind stay unchanged.
			m_expr[ind] = Parser.parse(s);
		} catch (Syntax_error e) {
			PsDebug.warning("Syntax error parsing string s[" + ind + "]=" + s +
							"\n\tSyntax error: " + e);
			return false;
		}
		// Only the first successful string at an index becomes its default.
		if (m_defExprString[ind] == null)
			m_defExprString[ind] = s;
		m_exprString[ind] = s;
		return true;
	}

	/**
	 * Set all function expressions, adjusting the number of functions
	 * to the length of the array.
	 * @param s     strings containing the function expressions.
	 */
	public boolean setExpression(String[] s) {
		int j;
		
		if(s==null                   // no new functions passed
		  || s.length==0) {
			PsDebug.warning("missing or empty argument");
			return false;
		}

		// A size change resets the defaults, so the new strings become defaults.
		if(m_numFunctions != s.length)
			setNumFunctions(s.length);
		// Parse failures are only warned about; the method still returns true.
		for(j=0; j<m_numFunctions;j++)
			setExpression(s[j],j);
		return true;
	}

	/**
	 * Deprecated, no longer functional. Always returns <code>null</code>.
	 * @param lower  minimum values of all arguments of the function.
	 * @param upper  maximum values of all arguments of the function.
	 */
	public double[] findZero(double lower[], double upper[]) {
		PsDebug.error("method is deprecated, it is no longer functional.");
		return null;
	}
	
	/**
	 * Deprecated, no longer functional. Always returns <code>null</code>.
	 * @param lower  minimum values of all arguments of the function.
	 * @param upper  maximum values of all arguments of the function.
	 * @param value 
	 */
	public double[] findValue(double lower[], double upper[], double value) {
		PsDebug.error("method is deprecated, it is no longer functional.");
		return null;
	}

	/**
	 * Initialize all components.
	 */
	public void init() {
		super.init();
		for(int i=0; i<m_numFunctions;i++){
			// Only the strings are reset here; m_expr keeps its parsed expressions.
			if(m_defExprString[i]!=null)
				m_exprString[i] = (m_defExprString[i]).toString();
		}
	}

	/**
	 * Sets only the first variable and evaluates only the first expression.
	 */
	public double eval(double arg) {
		if (m_numFunctions == 0) {
			PsDebug.warning("missing function.");
			return 0.;
		}		
		if (m_numVariables == 0) {
			PsDebug.warning("function has no variables.");
			return 0.;
		}		
		m_var[0].setValue(arg);
		return m_expr[0].getValue();
	}

	/**
	 * All variables are set from arg, with extra entries ignored, then expression ind is
	 * evaluated.
	 */
	public double eval(int ind, double[] arg) {
		int i;
		
		if (arg == null) {
			PsDebug.warning("missing argument array");
			return 0.;
		}
		if (arg.length < m_numVariables) {
			PsDebug.warning("argument array too small, len="+arg.length);
			return 0.;
		}
		for (i = 0; i < m_numVariables; i++) {
			m_var[i].setValue(arg[i]);
		}
		return m_expr[ind].getValue();
	}

	public boolean eval(double[] result, double[] arg) {
		int i;
		 
		if (result == null) {
			PsDebug.warning("missing result array", this);
			return false;
		}
		if (result.length < m_numFunctions) {
			PsDebug.warning("result array too small, len="+result.length, this);
			return false;
		}
		if (arg == null) {
			PsDebug.warning("missing argument array", this);
			return false;
		}
		if (arg.length < m_numVariables) {
			PsDebug.warning("argument array too small, len="+arg.length, this);
			return false;
		}
		for (i = 0; i < m_numVariables; i++) {
			m_var[i].setValue(arg[i]);
		}
		// All variables are assigned before any expression is evaluated.
		for (i = 0; i < m_numFunctions; i++) {
			result[i] = m_expr[i].getValue();
		}
		return true;
	}

	public void setParameter(String name, double value) {
		Variable	var;

		if (m_parm == null) {
			PsDebug.warning("empty parameter list");
			return;
		}
		// Only names added through addParameter are found here.
		var = (Variable)m_parm.get(name);
		if (var == null)
			PsDebug.warning("missing parameter = " + name);
		else {
			var.setValue(value);
		}
	}
}
