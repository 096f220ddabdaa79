/*
 * Builds a panel for editing the expression strings of a PuFunction. setParent stores the
 * function, and init must already have created the inner m_funPanel. When update receives the
 * function itself, it builds an argument list from the variable count. It rebuilds one label and
 * text field row per function only when the function count has changed; otherwise it just
 * refreshes the texts. Pressing Enter in a field makes actionPerformed pass that text to
 * setExpression at the field's index, then call the function's update with null.
 */
package jv.function;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsPanel;
import jv.object.PsUpdateIf;
import jv.objectGui.GuiStackLayout;

public class PuFunction_IP extends PsPanel implements ActionListener {

	protected PuFunction					m_function;
	protected int							m_numFunctions;
	protected int							m_textLength = 10;
	protected TextField []		m_textExpr = null;

	protected PsPanel			m_funPanel;

	protected static String [] m_funName = {"x", "y", "z", "t"};

	public PuFunction_IP() {
		super();
		if (getClass() == PuFunction_IP.class) init();
	}

	public void setParent(PsUpdateIf fun) {
		super.setParent(fun);
		if (fun == null) {
			m_function = null;
			setTitle(PsConfig.getMessage("NoFunctionAssociated"));
			return;
		}
		m_function = (PuFunction)fun;
	}

	public boolean update( Object event) {
		int numFunctions, j;
		PsDebug.notify("called");

		if(m_function == null){
			PsDebug.warning("missing function");
			return false;
		}
		if (event == m_function) {
			setTitle(m_function.getName());
			String argList = "";
			switch (m_function.getNumVariables()) {
			  case 3:
				argList = ", w";
			  case 2:
		    argList = ", v" + argList;
			  case 1:
		    argList = "(u" + argList;
		    break;
			  default:
		    argList = "(";
		    break;
			}
			argList += ") = ";

			// get number of functions
			numFunctions = m_function.getNumFunctions();
			m_funPanel.setLayout(new GridLayout(numFunctions, 1));

			// check if number of functions has changed
			if (m_numFunctions != numFunctions) {
				m_funPanel.removeAll();
				m_textExpr = new TextField[ numFunctions];
				for (j = 0; j < numFunctions; j++) {
					Panel pFun = new Panel();
					pFun.setLayout(new GuiStackLayout(0, 0));
					add(pFun);
					// Up to three functions use the names x, y, z; four or more use indexed names
					// "F[j]".
					if (numFunctions < 4)
						pFun.add("WIDE*3", new Label(m_funName[j] + argList));
					else pFun.add("WIDE*3", new Label("F[" + j + "]" + argList));
					m_textExpr[j] = new TextField(m_textLength);
					m_textExpr[j].addActionListener(this);
					m_textExpr[j].setText(m_function.getExpression(j));
					pFun.add("FILL*5", m_textExpr[j]);
					m_funPanel.add(pFun);
			  }
				m_numFunctions = numFunctions;
				validate();
			} else {// update all textfields
				for (j = 0; j < numFunctions; j++) {
					m_textExpr[j].setText(m_function.getExpression(j));
				}
			}
			return true;
		} else return super.update(event);
	}

/********************************************************************************
** ActionListener
*********************************************************************************/
	public void actionPerformed(ActionEvent event) {
	PsDebug.notify("entered");
		Object source = event.getSource();
		if (m_function == null) return;

		// Only rows created by the last rebuild are searched, since m_numFunctions is set together
		// with m_textExpr.
		for(int index=0; index<m_numFunctions;index++){
			if(source==m_textExpr[index]) {
				PsDebug.notify("expr[" + index + "]" + " changed");
				m_function.setExpression(m_textExpr[index].getText(), index);
				m_function.update(null);
				return;
			}
		}
	}

	public void init() {
		super.init();
		addTitle("");
		m_funPanel = new PsPanel();
		m_funPanel.setInsetSize(0);
		add(m_funPanel);
	}
}
