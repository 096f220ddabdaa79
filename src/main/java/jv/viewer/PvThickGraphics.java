package jv.viewer;

import java.awt.Graphics;

import jv.vecmath.PiVector;

//#########################################################################
//# CLASS PvThickGraphics
//#########################################################################
final class PvThickGraphics {

	// for corners of parallelepiped
	private static PiVector xCorners = new PiVector(4);
	/**
	 * Both buffers are shared by drawLineAura and the sided drawPolygon and are overwritten on
	 * every call.
	 */
	private static PiVector yCorners = new PiVector(4);

	// ---------------------------------------------------------------------
	// drawing a thick horizontal or vertical rectangle
	// ---------------------------------------------------------------------

	public static void drawRect(Graphics g, int lineWidth, 
						  int left, int top, int width, int height) {
		// The width is scaled only to move the outer edge out by half the scaled width, then
		// divided back. The loop then draws lineWidth nested outlines, each inset by PS_ZOOM. For
		// example, with lineWidth 3 the edge moves out by 3*PS_ZOOM/2 (integer division) and three
		// outlines are drawn.
		lineWidth  *= PvGeometry.PS_ZOOM;
		left	-= lineWidth / 2;
		top		-= lineWidth / 2;
		width	+= lineWidth;
		height	+= lineWidth;
		lineWidth /= PvGeometry.PS_ZOOM;
		for (int i=0; i<lineWidth; i++) {
			g.drawRect(left, top, width, height);
			left		+= PvGeometry.PS_ZOOM;
			top			+= PvGeometry.PS_ZOOM;
			width		-= 2*PvGeometry.PS_ZOOM;
			height		-= 2*PvGeometry.PS_ZOOM;
		}
	}

	// ---------------------------------------------------------------------
	// drawing a thick line
	// ---------------------------------------------------------------------

	public static void drawLine(Graphics g, int lineWidth, 
								int x1, int y1, int x2, int y2) {
		// The test uses the unscaled width. Any other width is drawn as a filled quad around the
		// line.
		if (lineWidth == 1)
			g.drawLine(x1, y1, x2, y2);
		else {
			lineWidth *= PvGeometry.PS_ZOOM;
			double halfWidth = lineWidth / 2.;
			double deltaX = x2-x1;
			// The y difference is reversed because screen y grows downward. This keeps the angle
			// in the usual counter-clockwise sense.
			double deltaY = y1-y2;
			double angle;
			if (x1 == x2)
				angle = 0;
			else
				angle = Math.atan(deltaY/deltaX) - Math.PI/2;
			int xOffset = (int)Math.round(halfWidth * Math.cos(angle));
			int yOffset = (int)Math.round(halfWidth * Math.sin(angle));
			int[] xCorners = new int[] {x1+xOffset, x2+xOffset, x2-xOffset, x1-xOffset};
			int[] yCorners = new int[] {y1-yOffset, y2-yOffset, y2+yOffset, y1+yOffset};
			g.fillPolygon(xCorners, yCorners, 4);
			// Round caps are added only for widths above 3 zoom units, where the square ends of
			// the quad become visible.
			if (lineWidth > 3*PvGeometry.PS_ZOOM) {
				int hw = (int)halfWidth;
				g.fillOval(x1-hw, y1-hw, lineWidth-PvGeometry.PS_ZOOM, lineWidth-PvGeometry.PS_ZOOM);
				g.fillOval(x2-hw, y2-hw, lineWidth-PvGeometry.PS_ZOOM, lineWidth-PvGeometry.PS_ZOOM);
			}
		}
	}

	// ---------------------------------------------------------------------
	// drawing a thick oval
	// ---------------------------------------------------------------------

	public static void drawOval(Graphics g, int lineWidth,
								int left, int top, int width, int height) {
		lineWidth *= PvGeometry.PS_ZOOM;
		left	-= lineWidth / 2;
		top		-= lineWidth / 2;
		width	+= lineWidth;
		height	+= lineWidth;
		lineWidth /= PvGeometry.PS_ZOOM;
		for (int i=0; i<lineWidth; i++) {
			g.drawOval(left, top, width, height);
			// The four shifted, smaller ovals fill the pixel gaps between successive rings. The
			// last ring skips them.
			if (i+1 < lineWidth) {
				g.drawOval(left,					top,					 width-PvGeometry.PS_ZOOM,height-PvGeometry.PS_ZOOM);
				g.drawOval(left+PvGeometry.PS_ZOOM,	top,					 width-PvGeometry.PS_ZOOM,height-PvGeometry.PS_ZOOM);
				g.drawOval(left,					top+PvGeometry.PS_ZOOM,width-PvGeometry.PS_ZOOM,height-PvGeometry.PS_ZOOM);
				g.drawOval(left+PvGeometry.PS_ZOOM,	top+PvGeometry.PS_ZOOM,width-PvGeometry.PS_ZOOM,height-PvGeometry.PS_ZOOM);
				left		+= PvGeometry.PS_ZOOM;
				top			+= PvGeometry.PS_ZOOM;
				width		-= 2*PvGeometry.PS_ZOOM;
				height		-= 2*PvGeometry.PS_ZOOM;
			}
		}
	}

	// ---------------------------------------------------------------------
	// drawing a thick arc
	// ---------------------------------------------------------------------

	public static void drawArc(Graphics g, int lineWidth,
							   int left, int top, int width, int height,
							   int startAngle, int deltaAngle) {
		lineWidth *= PvGeometry.PS_ZOOM;
		left	-= lineWidth / 2;
		top		-= lineWidth / 2;
		width	+= lineWidth;
		height	+= lineWidth;
		lineWidth /= PvGeometry.PS_ZOOM;
		for (int i=0; i<lineWidth; i++) {
			g.drawArc(left, top, width, height, startAngle, deltaAngle);
			if (i+1 < lineWidth) {
				g.drawArc(left,		top,	 width-PvGeometry.PS_ZOOM,height-PvGeometry.PS_ZOOM,
						  startAngle,deltaAngle);
				g.drawArc(left+1,	top,	 width-PvGeometry.PS_ZOOM,height-PvGeometry.PS_ZOOM,
						  startAngle,deltaAngle);
				g.drawArc(left,		top+1,width-PvGeometry.PS_ZOOM,height-PvGeometry.PS_ZOOM,
						  startAngle,deltaAngle);
				g.drawArc(left+1,	top+1,width-PvGeometry.PS_ZOOM,height-PvGeometry.PS_ZOOM,
						  startAngle,deltaAngle);
				left		+= PvGeometry.PS_ZOOM;
				top			+= PvGeometry.PS_ZOOM;
				width		-= 2*PvGeometry.PS_ZOOM;
				height		-= 2*PvGeometry.PS_ZOOM;
			}
		}
	}

	// ---------------------------------------------------------------------
	// drawing a thick horizontal or vertical rectangle
	// ---------------------------------------------------------------------
	// draw3DRect( g, lineWidth, left, top, width, height, isRaised)
	// draw a 3D rectangle with given content dimension.
	// isRaised: if true, top edge is higher than bottom edge.
	// ---------------------------------------------------------------------

	public static void draw3DRect(Graphics g,		int lineWidth,
								  int left,			int top,
								  int width,		int height,
								  boolean isRaised) {
		lineWidth  *= PvGeometry.PS_ZOOM;
		left	-= lineWidth / 2;
		top		-= lineWidth / 2;
		width	+= lineWidth;
		height	+= lineWidth;
		lineWidth /= PvGeometry.PS_ZOOM;
		for (int i=0; i<lineWidth; i++) {
			g.draw3DRect(left, top, width, height, isRaised);
			left		+= PvGeometry.PS_ZOOM;
			top			+= PvGeometry.PS_ZOOM;
			width		-= 2*PvGeometry.PS_ZOOM;
			height		-= 2*PvGeometry.PS_ZOOM;
		}
	}

	// ---------------------------------------------------------------------
	// drawLineAura( g, lineWidth, x1, y1, x2, y2, side)
	// drawLines with aura of width lineWidth around prescribed line (x1,y1,x2,y2)
	// 		side==0, both sides,
	//		side==1, only drawing left of given line direction
	// 		otherwise, only drawing right of given line direction
	// ---------------------------------------------------------------------

	public static void drawLineAura(Graphics g, int lineWidth, 
									int x1, int y1, int x2, int y2, int side) {
		if (lineWidth == 1)
			g.drawLine(x1, y1, x2, y2);
		else {
			lineWidth *= PvGeometry.PS_ZOOM;
			double halfWidth = lineWidth / 2.;
			double deltaX = x2-x1;
			double deltaY = y1-y2;
			double angle;
			if (x1 == x2) {
				if (deltaY > 0)
					angle = 0;
				else
					angle = -Math.PI;
			}
			else {
				// Unlike drawLine, the quadrant is corrected here, so "left" and "right" follow
				// the direction from (x1,y1) to (x2,y2).
				angle = Math.atan(deltaY/deltaX) - Math.PI/2;
				if (x2 < x1) {
					if (deltaY > 0)
						angle += Math.PI;
					else
						angle -= Math.PI;
				}
			}
			int xOffset = (int)(halfWidth * Math.cos(angle));
			int yOffset = (int)(halfWidth * Math.sin(angle));
			if (side  == 0) {
				xCorners.set(x1-xOffset, x2-xOffset, x2+xOffset, x1+xOffset);
				yCorners.set(y1+yOffset, y2+yOffset, y2-yOffset, y1-yOffset);
			}
			else if (side  == 1) {
				xCorners.set(x1-xOffset, x2-xOffset, x2, x1);
				yCorners.set(y1+yOffset, y2+yOffset, y2, y1);
			}
			else {
				xCorners.set(x1+xOffset, x2+xOffset, x2, x1);
				yCorners.set(y1-yOffset, y2-yOffset, y2, y1);
			}
			// Only the four corners just set are used.
			g.fillPolygon(xCorners.m_data, yCorners.m_data, 4);
		}
	}

	// ---------------------------------------------------------------------
	// draw a thin circle with given center position and radius.
	// ---------------------------------------------------------------------

	public static void drawCircle(Graphics g, int x,int y, int r) {
		g.drawOval(x-r,y-r,2*r,2*r);
	}

	// ---------------------------------------------------------------------
	// draw a thick circle with given center position lineWidth and radius.
	// ---------------------------------------------------------------------

	public static void drawCircle(Graphics g, int lineWidth, int x,int y, int r) {
		// Half the width is added before zooming. The centre is not zoomed.
		r += lineWidth/2;
		r *= PvGeometry.PS_ZOOM;
		for (int i=0; i<lineWidth; i++) {
			drawCircle( g, x, y, r);
			if (i+1 < lineWidth) {
				// The shifted circles fill gaps between rings, as in drawOval.
				drawCircle( g, x+PvGeometry.PS_ZOOM, y, r-PvGeometry.PS_ZOOM);
				drawCircle( g, x-PvGeometry.PS_ZOOM, y, r-PvGeometry.PS_ZOOM);
				drawCircle( g, x, y+PvGeometry.PS_ZOOM, r-PvGeometry.PS_ZOOM);
				drawCircle( g, x, y-PvGeometry.PS_ZOOM, r-PvGeometry.PS_ZOOM);
				r		-= PvGeometry.PS_ZOOM;
			}
		}
	}

	// ---------------------------------------------------------------------
	// drawPolygon( g, lineWidth, x, y, len)
	// draw thick polygon with given lineWidth.
	//  x, y:	coordinate arrays of polygon vertices in pixel coordinates
	//  len:	number of vertices of polygon
	// ---------------------------------------------------------------------

	public static void drawPolygon(Graphics g, int lineWidth, int[] x, int[] y, int len) {
		// A width equal to PS_ZOOM uses the plain polygon. Otherwise every edge is drawn,
		// including the closing edge from the last vertex to vertex 0 through the modulo.
		if (lineWidth != PvGeometry.PS_ZOOM) {
			for (int i=0; i<len; i++)
				drawLine(g, lineWidth, x[i], y[i], x[(i+1)%len], y[(i+1)%len]);
			return;
		}	  
		g.drawPolygon(x, y, len);
	}

	// ---------------------------------------------------------------------
	// drawPolygon( g, lineWidth, x, y, len, side)
	// draw thick polygon with given lineWidth.
	//  x, y:	coordinate arrays of polygon vertices in pixel coordinates
	//  len:	number of vertices of polygon
	//  side:	side of the polygon on which the thick border is drawn
	// ---------------------------------------------------------------------

	public static void drawPolygon(Graphics g, int lineWidth, int[] x, int[] y, int len, boolean side) {
		if (lineWidth != PvGeometry.PS_ZOOM) {
			int[] xp = new int[len];
			int[] yp = new int[y.length];
			lineWidth *= PvGeometry.PS_ZOOM;
			// The curve is treated as closed. If it cannot be offset cleanly, nothing is drawn.
			boolean ok = getParallelCurve( xp, yp, x, y, len, lineWidth, true, side);
			if (!ok)
				return;
			// From here on, len is the index of the last vertex. Each quad joins an edge to its
			// offset copy.
			len--;
			for (int i=0; i<len; i++) {
				xCorners.set(x[i], xp[i], xp[i+1], x[i+1]);
				yCorners.set(y[i], yp[i], yp[i+1], y[i+1]);
				g.fillPolygon(xCorners.m_data, yCorners.m_data, 4);
			}
			// The closing quad joins the last vertex to vertex 0. It is skipped when there is a
			// single vertex.
			if (len > 0) {
				xCorners.set(x[len], xp[len], xp[0], x[0]);
				yCorners.set(y[len], yp[len], yp[0], y[0]);
				g.fillPolygon(xCorners.m_data, yCorners.m_data, 4);
			}
			return;
		}	  
		g.drawPolygon(x, y, len);
	}

	// ---------------------------------------------------------------------
	// drawing a thick rectangle with round corners
	// ---------------------------------------------------------------------

	public static void drawRoundRect(Graphics g, int lineWidth,
									 int left, int top, int width, int height,
									 int arcWidth, int arcHeight) {
		lineWidth  *= PvGeometry.PS_ZOOM;
		left	-= lineWidth / 2;
		top		-= lineWidth / 2;
		width	+= lineWidth;
		height	+= lineWidth;
		lineWidth /= PvGeometry.PS_ZOOM;
		for (int i=0; i<lineWidth; i++) {
			g.drawRoundRect(left, top, width, height, arcWidth, arcHeight);
			if (i+1 < lineWidth) {
				g.drawRoundRect(left,					top,					 width-PvGeometry.PS_ZOOM,height-PvGeometry.PS_ZOOM,arcWidth, arcHeight);
				g.drawRoundRect(left+PvGeometry.PS_ZOOM,top,					 width-PvGeometry.PS_ZOOM,height-PvGeometry.PS_ZOOM,arcWidth, arcHeight);
				g.drawRoundRect(left,					top+PvGeometry.PS_ZOOM,width-PvGeometry.PS_ZOOM,height-PvGeometry.PS_ZOOM,arcWidth, arcHeight);
				g.drawRoundRect(left+PvGeometry.PS_ZOOM,top+PvGeometry.PS_ZOOM,width-PvGeometry.PS_ZOOM,height-PvGeometry.PS_ZOOM,arcWidth, arcHeight);
				left		+= PvGeometry.PS_ZOOM;
				top			+= PvGeometry.PS_ZOOM;
				width		-= 2*PvGeometry.PS_ZOOM;
				height		-= 2*PvGeometry.PS_ZOOM;
			}
		}
	}

	// ---------------------------------------------------------------------
	// fillCircle( g, x, y, r)
	// fill a circle with given center position and radius.
	// ---------------------------------------------------------------------

	public static void fillCircle(Graphics g, int x,int y, int r) {
		// The radius is zoomed but the centre is not, the same as in the thick drawCircle.
		r *= PvGeometry.PS_ZOOM;
		g.fillOval(x-r,y-r,2*r,2*r);
	}

	// ---------------------------------------------------------------------
	// getParallelCurve( xp, yp, x, y, len, dist, bClosed, bSide)
	// calculate parallel curve to curve given by point coordinates x,y,
	// using incremental difference vectors of distance dist.
	// The parallel curve is returned in point coordinate arrays xp, yp.
	// bClosed declares whether the curve is to be set up as closed curve,
	// bSide specifies the side to be taken.
	// Caution: user has to provide sufficient length of xp and yp
	// (normally size of x and y).
	// 
	// Returns:	false if parallel curve cannot be set up without distortion
	//			(i.e. for curves which require holes of given size).
	// ---------------------------------------------------------------------

	public static boolean getParallelCurve(	int[] xp,		int[] yp, 
											int[] x,		int[] y,
											int len, 
											double dist, 
											boolean bClosed, 
											boolean bSide) {
		// A closed curve has one more edge, from the last point back to point 0.
		int numEdges = len-1;
		if (bClosed)
			numEdges++;
		double edgeAngle[] = new double[numEdges];
		double vertexAngle[] = new double[len];
		double deltaX, deltaY, angle;
		double tol = 0.2;
		int i;
		// get angle per edge
		for (i=0; i<numEdges; i++) {
			deltaX = x[(i+1)%len]-x[i];
			deltaY = y[i]-y[(i+1)%len];
			// Check whether distance is small
			if ((Math.abs(deltaX)+Math.abs(deltaY)) < Math.abs(dist))
				return false;
			// A vertical edge is handled apart to avoid dividing by zero. atan alone loses the
			// quadrant when x decreases, so ±π is added to recover the full direction.
			if (x[(i+1)%len] == x[i]) {
				if (deltaY > 0)
					angle = Math.PI/2;
				else
					angle = -Math.PI/2;
			}
			else {
				angle = Math.atan(deltaY/deltaX);
				if (x[(i+1)%len] < x[i]) {
					if (deltaY > 0)
						angle += Math.PI;
					else
						angle -= Math.PI;
				}
			}
			// Angles are normalized to [0,2π) so the vertex differences below fall in known
			// ranges.
			if (angle >= 0)					// normalize angle to positive value
				edgeAngle[i] = angle;
			else
				edgeAngle[i] = 2*Math.PI + angle;
		}
		// Get average angle between edges. Require angle to be non zero in range (0,PI).
		double diff;
		if (bClosed && len > 2) {
			for (i=0; i<len; i++) {
				// The vertex direction is the mean of the two edge angles, turned by -π/2. For
				// example, edges at 0 and π/2 give (0+π/2-π)/2 = -π/4.
				vertexAngle[i] = (edgeAngle[(i-1+len)%len] + edgeAngle[i] - Math.PI)/2.;
				diff = Math.abs(edgeAngle[(i-1+len)%len] - edgeAngle[i]);
				// A difference near 0 or π means the two edges are collinear or fold back. The
				// bisector would then be undefined or would flip, so the curve is rejected. The
				// tolerance is 0.2 rad, and the 2π and 3π checks cover angles that were normalized
				// into [0,2π).
				if (diff < tol
					|| Math.abs(diff - Math.PI) < tol
					|| Math.abs(diff - 2*Math.PI) < tol 
					|| Math.abs(diff - 3*Math.PI) < tol)
					return false;
				// When the two edge angles differ by π or more, their plain average points the
				// opposite way, so it is turned by π.
				if (Math.abs(diff) >= Math.PI)
					vertexAngle[i] += Math.PI;
			}
		}
		else {
			for (i=1; i<len-1; i++) {
				vertexAngle[i] = (edgeAngle[i-1] + edgeAngle[i] - Math.PI)/2.;
				diff = Math.abs(edgeAngle[i-1] - edgeAngle[i]);
				if (diff < tol
					|| Math.abs(diff - Math.PI) < tol
					|| Math.abs(diff - 2*Math.PI) < tol 
					|| Math.abs(diff - 3*Math.PI) < tol)
					return false;
				if (diff >= Math.PI)
					vertexAngle[i] += Math.PI;
			}
			// An open curve's end vertices have only one edge, so they use that edge's normal. An
			// open curve needs len of at least 2, otherwise edgeAngle[0] is out of range.
			vertexAngle[0]	  = edgeAngle[0]	  - Math.PI/2.;
			// last vertex takes the angle of the last edge
			vertexAngle[len-1] = edgeAngle[numEdges-1] - Math.PI/2.;
		}
		// Each point moves by dist along the vertex direction, not by the miter length, so the
		// offset at sharp corners is less than dist. bSide only flips the sign.
		for (i=0; i<len; i++) {
			if (bSide) {
				xp[i] = (int)(x[i] - dist*Math.cos(vertexAngle[i]));
				yp[i] = (int)(y[i] + dist*Math.sin(vertexAngle[i]));
			}
			else {
				xp[i] = (int)(x[i] + dist*Math.cos(vertexAngle[i]));
				yp[i] = (int)(y[i] - dist*Math.sin(vertexAngle[i]));
			}
		}
		return true;
	}
}
