package jv.objectGui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;
import java.util.Hashtable;

import jv.object.PsDebug;

/**
 * Layout manager which places the visible components of a container in a row from left
 * to right. The name given in <code>add(name, component)</code> controls the width:
 * a component added without name keeps its own size (its preferred size, or the size given
 * by <code>setSize</code> if this is larger), a named component gets a share
 * of the remaining width proportional to its weight, given by a suffix <code>*n</code> of the
 * name (default 1), e.g. <code>"WIDE*2"</code>, <code>"Right Fill*4"</code>. A name containing
 * "fill" (any case) stretches the component to the full height of the row, other components
 * get their preferred height and are centered vertically.
 */
public class GuiStackLayout implements LayoutManager, Serializable {
	/** Horizontal gap between consecutive components. */
	protected int m_hGap;
	/** Vertical gap above and below the components. */
	protected int m_vGap;
	/** Name given to each named component when added. */
	protected Hashtable m_name = new Hashtable();

	/** Create a row layout with given horizontal gap between components. */
	public GuiStackLayout(int hGap) {
		this(hGap, 0);
	}
	/** Create a row layout with given horizontal gap between components and vertical gap at top and bottom. */
	public GuiStackLayout(int hGap, int vGap) {
		m_hGap = hGap;
		m_vGap = vGap;
	}
	/** Remember the name of a component, it determines weight and filling. */
	public void addLayoutComponent(String name, Component comp) {
		if (name != null)
			m_name.put(comp, name);
	}
	/** Forget the name of a removed component. */
	public void removeLayoutComponent(Component comp) {
		m_name.remove(comp);
	}
	/** Weight of a component in the distribution of width, 0 for a component of fixed width. */
	protected int getWeight(Component comp) {
		String name = (String)m_name.get(comp);
		if (name == null)
			return 0;
		int ind = name.indexOf('*');
		if (ind == -1)
			return 1;
		try {
			return Math.max(1, Integer.parseInt(name.substring(ind+1).trim()));
		} catch (NumberFormatException e) {
			PsDebug.warning("wrong weight in name = "+name);
			return 1;
		}
	}

	/** Own size of a component added without name: preferred size, enlarged to its current size. */
	protected Dimension getFixedSize(Component comp) {
		Dimension d = comp.getPreferredSize();
		Dimension s = comp.getSize();
		return new Dimension(Math.max(d.width, s.width), Math.max(d.height, s.height));
	}

	/** Preferred size such that every named component gets at least its preferred width. */
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}
	/** Minimum size such that every named component gets at least its minimum width. */
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}
	private Dimension layoutSize(Container parent, boolean bPreferred) {
		synchronized (parent.getTreeLock()) {
			int fixed = 0, h = 0, num = 0, sumWeight = 0;
			int n = parent.getComponentCount();
			for (int i=0; i<n; i++) {
				Component c = parent.getComponent(i);
				if (c.isVisible())
					sumWeight += getWeight(c);
			}
			int weighted = 0;
			for (int i=0; i<n; i++) {
				Component c = parent.getComponent(i);
				if (!c.isVisible())
					continue;
				int weight = getWeight(c);
				Dimension d = weight==0 ? getFixedSize(c) : (bPreferred ? c.getPreferredSize() : c.getMinimumSize());
				if (weight == 0)
					fixed += d.width;
				else
					weighted = Math.max(weighted, (d.width*sumWeight+weight-1)/weight);
				h = Math.max(h, d.height);
				num++;
			}
			int w = fixed+weighted+(num>1 ? (num-1)*m_hGap : 0);
			Insets in = parent.getInsets();
			return new Dimension(w+in.left+in.right, h+2*m_vGap+in.top+in.bottom);
		}
	}

	/** Place the components in a row, distributing the width left by fixed components by weight. */
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			Dimension size = parent.getSize();
			int height = size.height-in.top-in.bottom-2*m_vGap;
			int n = parent.getComponentCount();
			int rest = size.width-in.left-in.right, sumWeight = 0, num = 0;
			for (int i=0; i<n; i++) {
				Component c = parent.getComponent(i);
				if (!c.isVisible())
					continue;
				int weight = getWeight(c);
				if (weight == 0)
					rest -= getFixedSize(c).width;
				sumWeight += weight;
				num++;
			}
			if (num > 1)
				rest -= (num-1)*m_hGap;
			rest = Math.max(rest, 0);
			int x = in.left, usedWeight = 0, used = 0;
			for (int i=0; i<n; i++) {
				Component c = parent.getComponent(i);
				if (!c.isVisible())
					continue;
				int weight = getWeight(c);
				Dimension d = weight==0 ? getFixedSize(c) : c.getPreferredSize();
				int w = d.width;
				if (weight > 0) {
					usedWeight += weight;
					w = rest*usedWeight/sumWeight-used;
					used += w;
				}
				String name = (String)m_name.get(c);
				int h = height;
				if (name == null || name.toLowerCase().indexOf("fill") == -1)
					h = Math.min(d.height, height);
				c.setBounds(x, in.top+m_vGap+(height-h)/2, w, h);
				x += w+m_hGap;
			}
		}
	}
}
