package jv.object;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * Layout manager which stacks the visible components of a container from top to bottom.
 * Each component gets its preferred height and the full width of the container,
 * consecutive components are separated by a vertical gap.
 */
public class PsStackLayout implements LayoutManager, Serializable {
	/** Vertical gap between consecutive components. */
	protected int m_gap;

	/** Create a vertical stack layout with given gap in pixels between components. */
	public PsStackLayout(int gap) {
		m_gap = gap;
	}
	/** Components are laid out by position, names are ignored. */
	public void addLayoutComponent(String name, Component comp) {}
	/** Components are laid out by position, nothing to remove. */
	public void removeLayoutComponent(Component comp) {}

	/** Sum of the preferred heights and maximal preferred width, plus gaps and insets. */
	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}
	/** Sum of the minimum heights and maximal minimum width, plus gaps and insets. */
	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}
	private Dimension layoutSize(Container parent, boolean bPreferred) {
		synchronized (parent.getTreeLock()) {
			int w = 0, h = 0, num = 0;
			for (int i=0; i<parent.getComponentCount(); i++) {
				Component c = parent.getComponent(i);
				if (!c.isVisible())
					continue;
				Dimension d = bPreferred ? c.getPreferredSize() : c.getMinimumSize();
				w = Math.max(w, d.width);
				h += d.height;
				num++;
			}
			if (num > 1)
				h += (num-1)*m_gap;
			Insets in = parent.getInsets();
			return new Dimension(w+in.left+in.right, h+in.top+in.bottom);
		}
	}

	/** Place the components below each other with full width and preferred height. */
	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			Insets in = parent.getInsets();
			int width = parent.getSize().width-in.left-in.right;
			int y = in.top;
			for (int i=0; i<parent.getComponentCount(); i++) {
				Component c = parent.getComponent(i);
				if (!c.isVisible())
					continue;
				int h = c.getPreferredSize().height;
				c.setBounds(in.left, y, width, h);
				y += h+m_gap;
			}
		}
	}
}
