/*
 * Builds an AWT panel where the user types argument values for a PuFunction and sees the value of
 * each of its expressions. setFunction must run first: it sizes the argument, result and label
 * arrays from the function and lays out one PuDouble input per variable plus a grid of name and
 * result labels. Later, update matches incoming objects against the argument inputs; on a match it
 * reads every argument, calls the function's array eval and writes each result into its label.
 */
package jv.function;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

import jv.number.PuDouble;
import jv.object.PsDebug;
import jv.object.PsPanel;

public class PuFunction_EvalPanel extends PsPanel {

	protected PuFunction	m_function;
	protected int					m_numFunctions;
	protected Label []			m_lResult;		// label for result of function evaluation

	protected PuDouble []		m_arg;
	protected double []	m_result;
	
	protected static String [] m_funName = {"x", "y", "z", "t"};

	public PuFunction_EvalPanel() {
		super();
		if (getClass() == PuFunction_EvalPanel.class) init();
}

	public boolean update(Object anObject) {
		int j;

		// Events from the function itself are consumed here without re-evaluating.
		if (anObject == m_function) {
			return true;
		}
		// Only objects that are one of the argument inputs trigger evaluation; anything else goes
		// to the superclass.
		for (j = 0; j < m_function.m_numVariables; j++) {
			if (anObject == m_arg[j]) {
				PsDebug.notify("evaluate arguments");
				double [] arg = new double[m_function.m_numVariables];
				for (j = 0; j < m_function.m_numVariables; j++)
					arg[j] = m_arg[j].getValue();
				m_function.eval(m_result, arg);
				for (j = 0; j < m_numFunctions; j++)
					m_lResult[j].setText(String.valueOf(m_result[j]));
				return true;
			}
		}
		return super.update(anObject);
	}

/********************************************************************************
 **
 **	Class and Copy
 **
 ********************************************************************************/

  public void setFunction(PuFunction aFunction) {
		int				j;
		Panel			resultPanel;

	  if (aFunction == null) return;
		removeAll();
	  m_function = aFunction;
	  m_numFunctions = m_function.getNumFunctions();
	  m_lResult = new Label[m_numFunctions];
	  m_result = new double[m_numFunctions];

		// add title
		addSubTitle("Evaluation Panel of " + m_function.getName());

	  // add and set choice for arguments to function coded in arg
	  m_arg = new PuDouble[m_function.m_numVariables];
	  // Each input is labelled with its variable's text, such as "u =", and update compares
	  // incoming objects against these inputs.
	  for (j = 0; j < m_function.m_numVariables; j++) {
			m_arg[j] = new PuDouble(m_function.m_var[j].toString() + " =", this);
			add(m_arg[j].getInfoPanel());
	  }

		// add panel for result layout
		resultPanel = new Panel();
		// The grid has one row per function and two columns: the name label, then the result
		// label.
		resultPanel.setLayout(new GridLayout(m_numFunctions, 2));

		// add labels for results
		for (j = 0; j < m_numFunctions; j++) {
			// The four names x, y, z, t cover up to four functions, so two functions give "x(u, v)
			// = " and "y(u, v) = ". Five or more switch to indexed labels "F[j](u,v) = ".
			if (m_numFunctions < 5)
				resultPanel.add(new Label(m_funName[j] + "(u, v) = "));
			else resultPanel.add(new Label("F[" + j + "](u,v) = "));
			m_lResult[j] = new Label();
			resultPanel.add(m_lResult[j]);
		}
		add(resultPanel);
  }

}
