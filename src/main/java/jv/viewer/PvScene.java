/*
 * Holds the regular geometries of one viewer in a growable array and the geometries with drawing
 * order -1 or 1 in a separate list, and paints them all as one depth-sorted set of items. Each
 * regular geometry owns a contiguous block of global item slots (vertices or unused vertices, then
 * elements, then polygon segments), recorded in m_itemInd and rebuilt by assureIndexList whenever
 * a count changes. paint projects every visible geometry and fills the heights from projected z in
 * copyItemHeight. It then sorts the items and hands each one back to its owner's drawItem with a
 * local index. When the viewer's new z-buffer is on, pixels are written into a shared
 * MemoryImageSource buffer and blitted once at the end.
 */
package jv.viewer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.util.Enumeration;
import java.util.Vector;

import jv.object.PsDebug;
import jv.object.PsObject;
import jv.project.PgGeometryIf;
import jv.project.PvDisplayIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;
import jv.vecmath.PuMath;


public final class PvScene extends PsObject 
{
	protected int			m_maxNumGeometries;

	protected int			m_numGeometries;

	/**
	 * Only the first m_numGeometries slots are filled; the array doubles in addGeometry when full.
	 */
	protected PvGeometry	m_geometry[];

	/**
	 * Geometries with drawing order -1 or 1; they take no item slots and are drawn before or after
	 * the sorted items.
	 */
	protected Vector		m_special;

	protected PvGeometry	m_currentGeom;

	protected int			m_numItems;

	/**
	 * One row per regular geometry: {first global item, last global item, item count}; only the
	 * count is set from outside, the bounds are derived.
	 */
	protected int[][]		m_itemInd;

	/**
	 * Projected z per global item, filled by copyItemHeight and indexed through m_itemSort.
	 */
	protected double[]		m_itemHeight;

	protected int[]			m_itemSort;

	protected int 			m_dim;

	protected PdVector[]  	m_bndBox;

	protected PdVector  	m_center;

	protected int     m_pickedVertex;

	protected int     m_pickedGeometry;
	



	/**
	 * Index of the regular geometry whose item is being drawn; getHeightOfElementInCurrentGeometry
	 * resolves local indices against it.
	 */
	private int m_geomInd;

	private PdMatrix transMatrix = new PdMatrix(4);

	protected int m_dimWithZBuffer = 4;

	/**
	 * Position in the sorted order of the item currently passed to drawItem.
	 */
	protected static int t_itemInd = 0;

	/**
	 * Range of z over all visible geometries, reset to an empty range at the start of every paint.
	 */
	protected static int m_zMin = 0;
	protected static int m_zMax = 0;		
	
	/**
	 * Light direction before viewing; paint transforms it by the view matrix into m_lightDirTrans
	 * each frame.
	 */
	protected static PdVector m_lightDir 		= new PdVector( 0.0, 0.7071, 0.7071, 0.0);
	protected static PdVector m_lightDirTrans	= new PdVector( 0.0, 0.7071, 0.7071, 0.0);

	protected boolean m_bUseTexture = false;

	private transient Image m_destImage;
	
	private int imgHeight;
    private int imgWidth;
    /**
     * Animated image source over m_pix; recreated only when the display size changes.
     */
    private transient MemoryImageSource mis;
	
	private PiVector 	m_pix 		= new PiVector();
	private PiVector 	m_faceDestBnd[];
	private PiVector	m_pixZero 	= new PiVector();

	private static Class geometryClass;


	/**
	 * Keys 69 and 70 are accepted without effect; any other key only logs a warning.
	 */
	public void setState( int aKey, boolean aState) {
		switch ( aKey) {
		case 69:
		case 70:
			break;
		default: PsDebug.warning("invalid key = "+ aKey);
		}
	}


	/**
	 * Linear search for the block whose inclusive [first, last] range holds the global item; -1
	 * means no block matched.
	 */
	private int getGeometryIndOfItem( int aItemIndex) {
		for ( int i=0; i<m_numGeometries; i++) {
			if (m_itemInd[i][0] <= aItemIndex) {
				if (aItemIndex <= m_itemInd[i][1]) return i;				
			}
		}
		PsDebug.warning("missing geometry of item = "+ aItemIndex); 
		return -1;
	}	

	/**
	 * Resizes the pixel buffers and builds a new image source only on first use or a size change,
	 * returning MIS_IMAGE_REQUIRED so callers rebind geometries and create a new Image; otherwise
	 * MIS_IMAGE_REDRAW. The source is animated so later newPixels calls push the changed buffer.
	 */
	protected int assureMIS_new( int aWidth, int aHeight) {		
		if( mis==null || imgHeight != aHeight || imgWidth != aWidth) {	

			imgWidth = aWidth;
			imgHeight = aHeight;			
			m_pix.setSize( imgWidth*imgHeight);
			m_pixZero.setSize( imgWidth*imgHeight);				
			mis = new MemoryImageSource(
				imgWidth, imgHeight, m_pix.m_data, 0, imgWidth);
			mis.setAnimated(true);
			return PvGeometry.MIS_IMAGE_REQUIRED;
		} else {
			return PvGeometry.MIS_IMAGE_REDRAW;
		}
	}


	/**
	 * Starts with room for 20 regular geometries; init must run after m_bndBox exists because it
	 * fills both corners.
	 */
	public PvScene() {

		m_maxNumGeometries = 20;
		m_numGeometries    = 0;
		m_geometry         = new PvGeometry[m_maxNumGeometries];
		m_itemInd          = new int[m_maxNumGeometries][3];
		
		m_bndBox         = new PdVector[2];	
		m_special		 = new Vector();	

		init();
	}

	public boolean containsGeometry(PgGeometryIf aGeometry) {
		if(aGeometry == null)
			return false;
		if(getGeometry(aGeometry) != null)
			return true;
		return false;
	}



	/**
	 * && binds tighter than ||, so the early return happens when there is nothing at all, or when
	 * only regular geometries exist and they hold no items; special geometries alone still get
	 * painted.
	 */
	public void paint( Graphics aGraphicObjekt, PvDisplayIf aViewer) {

		int l_numAll = getNumAllGeometries();
		if ( l_numAll == 0 || l_numAll == m_numGeometries && m_numItems == 0)
			return;
		
        double l_minHeight = 0.0;
        double l_maxHeight = 0.0;
		double l_heightFac = 0.0;
        // paint casts the viewer to PvDisplay and, in drawMIS_new, to Component, so it needs a
        // viewer that is both.
        boolean l_bShowDepthcue     = aViewer.isShowingDepthcue();

        PdMatrix l_viewMat          = aViewer.getTransMatrix(4);
		PdMatrix l_projMat          = aViewer.getTransMatrix(2);
		PdMatrix l_projectView	    = aViewer.getTransMatrix(1);

		PvGeometry[] l_allGeom = getGeometries();

		Dimension l_dispSize = aViewer.getSize();
		m_bUseTexture 	= false;
		m_zMin = Integer.MAX_VALUE;
		m_zMax = Integer.MIN_VALUE;		
		boolean l_bZBuffer = ((PvDisplay)aViewer).isEnabledZBuffer();
		boolean l_bNewZBuffer = ((PvDisplay)aViewer).m_bEnableNewZBuffer;
		
		// All geometries share the one light direction transformed by the current view.
		m_lightDirTrans.leftMultMatrix(l_viewMat, m_lightDir);
	
		for( int i=0; i<l_numAll; i++) {
	   		 	
	   		if ( l_allGeom[i].isVisible()) {

					
		   		l_allGeom[i].m_lightDir.copyArray(m_lightDirTrans);
				l_allGeom[i].m_lightDir.normalize();
					
				l_allGeom[i].m_backColor     = aViewer.getBackgroundColor();
				l_allGeom[i].m_bShowEdgeAura = aViewer.isShowingEdgeAura();
				l_allGeom[i].showBndBox( aViewer.isShowingBndBox());
				l_allGeom[i].m_bShowEdgeOnce = aViewer.isShowingEdgesOnce();
				l_allGeom[i].m_bShowDepthcue = aViewer.isShowingDepthcue();							
				l_allGeom[i].m_bEnableClip   = aViewer.isEnabledClip();
				// Clip planes are passed on scaled by 1000.
				l_allGeom[i].m_clipFar		 = 1000.0*aViewer.getFarClip();
				l_allGeom[i].m_clipNear	 	 = 1000.0*aViewer.getNearClip();	   
				l_allGeom[i].m_scene		 = this;
				l_allGeom[i].m_dispSize		 = l_dispSize;
				l_allGeom[i].m_bEnableZBuffer= l_bZBuffer;

					
				
				if ( l_allGeom[i].isShowingVertexTexture() ||
					 l_allGeom[i].isShowingElementTexture() ) {
					m_bUseTexture = true;
				}
					
				PdMatrix l_modelMat = l_allGeom[i].hasModelMatrix() ? 
					l_allGeom[i].getModelMatrix() : null;

				
				
				
				l_allGeom[i].projectItems( l_projectView, l_projMat, l_viewMat, l_modelMat); 
					
				m_zMin = Math.min(m_zMin,l_allGeom[i].getZMin());
				m_zMax = Math.max(m_zMax,l_allGeom[i].getZMax());

	
	     	}
	   	}

		// Stays REDRAW unless a new image source was built in this frame.
		int l_misImage=PvGeometry.MIS_IMAGE_REDRAW;	
		if( m_bUseTexture || l_bZBuffer) {
			// One shared boundary buffer of 2*(height+width) rows of m_dimWithZBuffer ints, e.g.
			// 1400 rows for a 400x300 display, handed to every geometry that needs it.
			m_faceDestBnd	= PiVector.realloc( m_faceDestBnd, (l_dispSize.height+l_dispSize.width)*2, m_dimWithZBuffer);

			if ( l_bNewZBuffer) {
				l_misImage = assureMIS_new( l_dispSize.width, l_dispSize.height);
			}
			for ( int i=0; i<l_numAll; i++) {			
		   		l_allGeom[i].m_dispSize = l_dispSize;
		   		
				// A geometry is rebound to the pixel buffers when its z-buffer mode differs from
				// the viewer's or when the buffers were just reallocated, because its stored
				// arrays would otherwise point at the old ones.
				if ( l_allGeom[i].m_bNewZBuffer != l_bNewZBuffer || l_bNewZBuffer &&
					 l_misImage == PvGeometry.MIS_IMAGE_REQUIRED) {
					l_allGeom[i].clearMIS();			
					if ( l_bNewZBuffer) {
						l_allGeom[i].setMIS(imgWidth, imgHeight, m_pix.m_data, m_pixZero.m_data);
					}
					l_allGeom[i].m_bNewZBuffer = l_bNewZBuffer;
				}							
				if ( l_allGeom[i].isShowingVertexTexture() ||
					 l_allGeom[i].isShowingElementTexture() || l_bZBuffer) {
						
					l_allGeom[i].m_faceDestBnd 		= m_faceDestBnd;
					l_allGeom[i].m_faceTextureBnd	= PdVector.realloc( l_allGeom[i].m_faceTextureBnd, (l_dispSize.height+l_dispSize.width)*2, 3);	
				}
			}					
	   	} else {
	   		m_faceDestBnd = null;
	   	}

		// Heights must be refreshed after projectItems, since they are read from the projected
		// vertices.
		copyItemHeight();		
						
		// Without painter sorting the items keep their own order and only the height range is
		// measured. With zero items the range stays inverted (max -MAX_VALUE, min MAX_VALUE),
		// which makes the distance below negative and selects a constant height.
		if (!aViewer.isEnabledPainters() || m_numItems <= 0) {

			l_maxHeight = -Double.MAX_VALUE;
			l_minHeight = Double.MAX_VALUE;
			for (int itemPos = 0; itemPos<m_numItems; itemPos++) {
				if(m_itemHeight[itemPos] > l_maxHeight) l_maxHeight= m_itemHeight[itemPos]; 
				if(m_itemHeight[itemPos] < l_minHeight) l_minHeight= m_itemHeight[itemPos]; 
				
				m_itemSort[itemPos] = itemPos;
			}
		} else {

			// The code reads m_itemSort[0] as the lowest and the last entry as the highest item
			// after sorting.
			PuMath.heapsort(m_numItems, m_itemHeight, m_itemSort);
			l_minHeight = m_itemHeight[m_itemSort[0]];
			l_maxHeight = m_itemHeight[m_itemSort[m_numItems-1]];
		}

		Enumeration l_enum = m_special.elements();
		while (l_enum.hasMoreElements()) {
			PvGeometry l_geom = (PvGeometry)l_enum.nextElement();
			// Order -1 specials are drawn first, without edge-once or depth cueing; they get the
			// height factor 0.0 because it is not computed yet.
			if(l_geom.getDrawingOrder() == -1) {
				if( l_geom.isVisible()) {
					l_geom.m_bShowEdgeOnce = false;
					l_geom.m_bShowDepthcue = false;
					int l_num = l_geom.getNumItems();
					for( int i=0; i<l_num; i++) {
						l_geom.drawItem( aGraphicObjekt, i, l_heightFac, 0.0);
					}
				}
			}
		}

		boolean l_bConstantHeight = false;
		double  l_heightDist = l_maxHeight - l_minHeight;
		// Equal heights would divide by zero in depth cueing, so a flat scene uses a fixed factor
		// of 1.
		if (l_heightDist < 1.e-10) {
			l_bConstantHeight = true;
			l_heightFac = 1.;
		}
		int l_itemInd;
		
		// With several geometries each item's owner is looked up; with exactly one, its visibility
		// is checked once and block 0 is used directly.
		if ( m_numGeometries!=1) {

		  	for ( int i=0; i<m_numItems; i++) {

				if ( l_bZBuffer && l_bNewZBuffer) { 
					// Under the new z-buffer the item index is mapped to m_numItems-1 minus the
					// sort entry, e.g. with 5 items an entry of 0 yields item 4.
					l_itemInd = m_numItems-m_itemSort[i]-1;
				} else {
					l_itemInd = m_itemSort[i];
				}
				
				m_geomInd = getGeometryIndOfItem( l_itemInd);
				if ( m_geometry[m_geomInd].isVisible()) {
					// Depth cue factor is the item's position inside the height range, e.g. min 2,
					// max 6, height 5 gives 0.75.
					if ( l_bShowDepthcue && !l_bConstantHeight)
						l_heightFac = (m_itemHeight[l_itemInd] - l_minHeight)/l_heightDist;
			 		
					t_itemInd = i;
					// The global index is made local by subtracting the block's first slot, so
					// drawItem gets an index into its own items.
					m_geometry[m_geomInd].drawItem( aGraphicObjekt, 
	  										l_itemInd-m_itemInd[m_geomInd][0], 
	  										l_heightFac, 
	  										m_itemHeight[l_itemInd]);
				}
		  	}
		
		} else {
		
			m_geomInd = 0;
			if ( m_geometry[m_geomInd].isVisible()) {		 
			 	for( int i=0; i<m_numItems; i++) {

					if ( l_bZBuffer && l_bNewZBuffer) { 
						l_itemInd = m_numItems-m_itemSort[i]-1;
					} else {
						l_itemInd = m_itemSort[i];
					}					

					if ( l_bShowDepthcue && !l_bConstantHeight) {
						l_heightFac = (m_itemHeight[l_itemInd] - l_minHeight)/l_heightDist;
					}			 

					t_itemInd = i;
					m_geometry[m_geomInd].drawItem( aGraphicObjekt, 
	  					 l_itemInd-m_itemInd[m_geomInd][0],
	  					  l_heightFac, 
	  					  m_itemHeight[l_itemInd]);
				}	
			}		
		}
		
		for ( int i=0; i<l_numAll; i++) {
			if ( l_allGeom[i].isShowingTitle()) {
				l_allGeom[i].drawTitle( aGraphicObjekt);
			}
		}
		
	   	
		l_enum = m_special.elements();
		while (l_enum.hasMoreElements()) {
			PvGeometry l_geom = (PvGeometry)l_enum.nextElement();
			// Order 1 specials are drawn last, over the sorted items and titles, reusing whatever
			// height factor was last computed.
			if ( l_geom.getDrawingOrder() == 1) {
				if ( l_geom.isVisible()) {
					l_geom.m_bShowEdgeOnce = false;
					l_geom.m_bShowDepthcue = false;
					int l_num = l_geom.getNumItems();
					for ( int i=0; i<l_num; i++) {
						l_geom.drawItem( aGraphicObjekt, i, l_heightFac, 0.0);
					}
				}
			}
		}
		if( l_bNewZBuffer && (m_bUseTexture || l_bZBuffer)) {
			drawMIS_new( aGraphicObjekt, l_misImage, aViewer);
		}
    }

	/**
	 * After blitting, m_pix is overwritten with m_pixZero so the next frame starts from that
	 * buffer's contents.
	 */
	protected void drawMIS_new( Graphics aGraphics, 
								int aMISImage, 
								PvDisplayIf aViewer) {
		if ( aMISImage == PvGeometry.MIS_IMAGE_REQUIRED) {
			// A fresh Image is needed when the source was rebuilt; otherwise newPixels pushes the
			// changed buffer into the existing image.
			m_destImage = ((Component)aViewer).createImage( mis);
		} else {
			mis.newPixels( 0, 0, imgWidth, imgHeight);
		}
						
		if(m_destImage!=null) {
			aGraphics.drawImage( m_destImage, 0, 0, null);
		}
		System.arraycopy( m_pixZero.m_data, 0, m_pix.m_data, 0, imgWidth*imgHeight);				
	}

	/**
	 * Regular geometries come first, then the specials in list order; paint relies on this when it
	 * loops over both.
	 */
	protected PvGeometry[] getGeometries() {
		int l_numAll = getNumAllGeometries();
		PvGeometry l_geom[] = new PvGeometry[l_numAll];
		if ( l_numAll == 0) {
			  return l_geom;
		}
		int i;
		for ( i=0; i<m_numGeometries; i++) {
			l_geom[i] = m_geometry[i];
		}	
		Enumeration l_enum = m_special.elements();
		while (l_enum.hasMoreElements()) {
			l_geom[i++] = (PvGeometry)l_enum.nextElement();
		}
		return l_geom;
	}

	/**
	 * Lays the blocks end to end from their counts, e.g. counts 3 and 5 give ranges [0,2] and
	 * [3,7] and m_numItems 8. With no geometries it returns before touching m_numItems.
	 */
	private void assureIndexList() {
		if( m_numGeometries == 0)
			return;
		m_itemInd[0][0] = 0;		
		for( int i=0; i<m_numGeometries; i++) {
			m_itemInd[i][1] = m_itemInd[i][0] + m_itemInd[i][2] - 1;
			if( i+1 < m_numGeometries)
				m_itemInd[i+1][0] = m_itemInd[i][1] + 1;
		}
		m_numItems = m_itemInd[m_numGeometries-1][1] + 1;
		PsDebug.notify("num of items = "+ m_numItems);
		
		// Height and sort arrays are reallocated only when the total item count changes.
		if ( m_itemHeight == null || m_itemHeight.length != m_numItems) {
			m_itemHeight = new double[m_numItems];
			m_itemSort   = new int[m_numItems];
		}
	}

	/**
	 * A special geometry is acknowledged without any rebuild. A regular one has its item count
	 * refreshed and the index rebuilt before observers are notified with null. Anything else logs
	 * a warning and is passed on unchanged.
	 */
	public boolean update( Object event) {		 
		
		for( Enumeration l_enum = m_special.elements(); l_enum.hasMoreElements();) {
			if( event == l_enum.nextElement())				
				return true;
		}
		
		for( int i=0; i<m_numGeometries; i++) {
			if ( m_geometry[i]==event) {
				PsDebug.notify("updating geometry");
				m_itemInd[i][2] = m_geometry[i].getNumItems();
				assureIndexList();
				return super.update(null);
			}			
		}
		PsDebug.warning("missing geometry");
		return super.update(event);
	}
    
    public void selectGeometry( PvGeometry aGeometry) {
    	if ( aGeometry==null) {
    		return;
    	}
		
		
		// Specials are checked before regular geometries; an unknown geometry leaves the current
		// selection unchanged.
		if( m_special.contains(aGeometry)) {				
			m_currentGeom = aGeometry;
			return;
   		}
		
    	for ( int i=0; i<m_numGeometries; i++) {
    		if ( m_geometry[i]==aGeometry) {
    			m_currentGeom = m_geometry[i];
				return;
	    	}
		}
    	PsDebug.warning("geometry not found, name = "+ aGeometry.getGeometry().getName());
    }

	/**
	 * Matches by identity of the wrapped PgGeometryIf, searching specials first.
	 */
	protected PvGeometry getGeometry(PgGeometryIf aGeometry) {
		if( aGeometry == null) 
			return null;
		for( Enumeration e = m_special.elements(); e.hasMoreElements();) {
			PvGeometry l_geo = (PvGeometry)e.nextElement();
			if( l_geo.getGeometry() == aGeometry) 
				return l_geo;				
		}
			
		for( int i=0; i<m_numGeometries; i++) {
			if( m_geometry[i].getGeometry() == aGeometry) 
				return m_geometry[i];
		}
		PsDebug.notify("geometry not found, name = "+ aGeometry.getName());
		return null; 
	}
    
	/**
	 * Distance between the scene's bounding corners, or 0 when there are no items.
	 */
	public double getDiameter() {
		if ( m_numItems == 0) {
			return 0.;
		}
		
		PdVector[] l_bndBox = getBounds();
		double l_diameter   = PdVector.dist( l_bndBox[0], l_bndBox[1]);
		return l_diameter;
	}
	

	/**
	 * Turns a missing class into an error so the caller in addGeometry need not handle a checked
	 * exception.
	 */
	private static Class classForName(String aClassName) {
	try {
	    return Class.forName(aClassName);
	} catch (ClassNotFoundException e) {
	    throw new NoClassDefFoundError(e.getMessage());
	    }
	}

	/**
	 * Fills the item heights in the layout of each block: one per vertex when vertices are used,
	 * otherwise one per unused vertex, then the average vertex z of each element (z values 1, 2, 6
	 * give 3), then the midpoint z of each polygon segment. A polygon with 4 indices gives 3
	 * segments, and a polygon with null data takes no slots.
	 */
	private void copyItemHeight() {
		for( int i=0; i<m_numGeometries; i++) {
			int l_offset = 0;
			PvGeometry l_geom = m_geometry[i];
			if( l_geom.m_useVertices) {
				int l_nov = l_geom.getNumVertices();					
				for( int j=0; j<l_nov; j++) {
					m_itemHeight[m_itemInd[i][0]+j] = l_geom.m_vertexTrans[j].m_data[2];
				}
				l_offset = l_nov;
			} else if ( l_geom.m_useUnusedVertices) {
				int l_tempInt[] = l_geom.getUnusedVertices();
				if ( l_tempInt != null) {						
					int l_nouv = l_geom.getNumUnusedVertices();
					for( int j=0; j<l_nouv; j++) {
						m_itemHeight[m_itemInd[i][0]+j] = l_geom.m_vertexTrans[l_tempInt[j]].m_data[2];
					}
					l_offset = l_nouv;
				}
			}
			int l_tempInt[]=null;
			double l_middle = 0.0;						
			if ( l_geom.m_useElements) {
				int l_noe = l_geom.getNumElements();
				PiVector[] l_element = l_geom.getElements();		
				for ( int j=0; j<l_noe; j++) {
					l_tempInt = l_element[j].m_data;
					l_middle = 0.;
					for ( int k=0; k<l_tempInt.length; k++) {
						l_middle += l_geom.m_vertexTrans[l_tempInt[k]].m_data[2];				
					}
					l_middle /= l_tempInt.length;
					m_itemHeight[m_itemInd[i][0]+l_offset+j] = l_middle;
				}
				l_offset+=l_noe;
			}
			if ( l_geom.m_usePolygons) {
				int l_nop = l_geom.getNumPolygons();
				
				PiVector[] l_polygon = l_geom.getPolygons();					
				for( int j=0; j<l_nop; j++) {	
					
					l_tempInt = l_polygon[j].m_data;
					if ( l_tempInt != null) {
						// one height per polygon segment
						for( int k=0; k<l_tempInt.length-1; k++) {
							l_middle = (l_geom.m_vertexTrans[l_tempInt[k]].m_data[2] + l_geom.m_vertexTrans[l_tempInt[k+1]].m_data[2])/2.;
							m_itemHeight[m_itemInd[i][0]+l_offset++] = l_middle;
							
							}
					}
				}	
			}
		}
	}

	private int getNumAllGeometries() {
		return m_numGeometries + m_special.size();
	}

	/**
	 * Combines the boxes of visible regular geometries only; specials do not count. The returned
	 * corners are this scene's own vectors, refreshed on each call.
	 */
	public PdVector[] getBounds() {

		PdVector[] l_bndBoxList = new PdVector[m_maxNumGeometries]; 
		PdVector[] l_tempBndBoxList= new PdVector[m_maxNumGeometries]; 

		int count = 0;
		for ( int i=0; i<m_numGeometries; i++) {
			if ( m_geometry[i].isVisible()) {
				PdVector[] l_geomBndBox = m_geometry[i].getBounds();
				if( l_geomBndBox != null) {
					l_bndBoxList[count] = l_geomBndBox[0];
					l_tempBndBoxList[count] = l_geomBndBox[1];
					count++;
				}
			}	
		}
		if( count != 0) {
			PdVector.min( m_bndBox[0], l_bndBoxList, count);
			PdVector.max( m_bndBox[1], l_tempBndBoxList, count);		
		}
		// With no box or a degenerate one the bounds fall back to the cube from -10 to 10 in each
		// coordinate.
		if( count == 0 || PdVector.dist(m_bndBox[0], m_bndBox[1]) < 1.e-10) {
			m_bndBox[0].setConstant(-10.);
			m_bndBox[1].setConstant( 10.);	
		}
		return m_bndBox;
		
	}


	public void init() {
		super.init();
		m_dim		  = 3;
		m_numItems	  = 0;
		m_itemHeight  = null;
		m_itemSort    = null;
		m_bndBox[0]   = new PdVector(m_dim);
		m_bndBox[1]   = new PdVector(m_dim);
		m_center	  = new PdVector(m_dim);
		m_bndBox[0].setConstant(-10.);
		m_bndBox[1].setConstant( 10.);
		m_center.setConstant(0.);
	}

	/**
	 * Removes a geometry from whichever list holds it and returns the geometry that is selected
	 * afterwards. Regular removal moves the last geometry into the freed slot, so the order of
	 * regular geometries is not kept.
	 */
	public PvGeometry removeGeometry(PvGeometry aGeometry) {
		if(aGeometry == null)
			return null;
		int i;
		if(m_special.contains(aGeometry)) {
			m_special.removeElement(aGeometry);
			if( aGeometry == m_currentGeom) {
				if( m_numGeometries > 0) {
					selectGeometry(m_geometry[0]);
				}
				else {
					m_numItems = 0;
					m_currentGeom = null;
				}
			}
			return m_currentGeom;
		}
		PsDebug.notify("remove geometry, name = "+ aGeometry.getGeometry().getName());
		for ( i=0; i<m_numGeometries; i++) {
			if ( m_geometry[i] == aGeometry)
				break;
		}
		if ( i>=m_numGeometries) {
    		PsDebug.notify("geometry not found, name = "+ aGeometry.getGeometry().getName());
    		return m_currentGeom;
    	}  
    	m_numGeometries--;
    	if( i<m_numGeometries) {
		    m_geometry[i] = m_geometry[m_numGeometries];
			// Only the count moves with the geometry; assureIndexList recomputes the bounds.
			m_itemInd[i][2] = m_itemInd[m_numGeometries][2];
			// Re-selects the moved geometry in its new slot when it was the current one.
			if( m_geometry[m_numGeometries] == m_currentGeom)
				selectGeometry(m_geometry[i]);
    	}
    	m_geometry[m_numGeometries] = null;
		if( m_numGeometries > 0) {
			assureIndexList();
			if( aGeometry == m_currentGeom) {
				selectGeometry(m_geometry[0]);
			}	
		} else {
			// With no regular geometries left the item count and selection are cleared.
			m_numItems = 0;
			m_currentGeom = null;
		}
		return m_currentGeom;
	}

	/**
	 * Drawing order -1 or 1 puts the geometry into the special list; any other order adds it as a
	 * regular geometry. A regular geometry already present is only updated. The first regular
	 * geometry added becomes the current one.
	 */
	public void addGeometry(PvGeometry aGeometry) {
		if ( aGeometry == null)
			return;
		if ( aGeometry.getDrawingOrder() == -1
			 || aGeometry.getDrawingOrder() == 1 ) {
			 m_special.addElement(aGeometry);
		} else {
	    	for ( int i=0; i<m_numGeometries; i++) {
	    		if ( m_geometry[i]==aGeometry) {
	    			update(aGeometry);
					return;
		    	}
			}
			// When full, both the geometry array and the index rows double, and the old rows are
			// copied so their counts survive.
			if ( m_numGeometries==m_maxNumGeometries) {
				PsDebug.notify("resizing internal array.");
				int l_prevItem[][] = m_itemInd;
				m_geometry = (PvGeometry[])PuData.realloc( (geometryClass!=null) ? geometryClass : (geometryClass=classForName("jv.viewer.PvGeometry")), m_geometry, 2*m_maxNumGeometries);
				m_itemInd = new int[2*m_maxNumGeometries][3];
				for ( int i=0; i<m_maxNumGeometries; i++) {
					for ( int k=0; k<3; k++) {
						m_itemInd[i][k] = l_prevItem[i][k];
	    			}
	    		}
				m_maxNumGeometries = 2*m_maxNumGeometries;
	    	}
	    	m_geometry[m_numGeometries++] = aGeometry;
	    	if( m_numGeometries == 1)
	    		selectGeometry(aGeometry);
		}
		// Registers the new item count, or returns at once for a special geometry.
		update(aGeometry);
	}

	/**
	 * Turns a local index of the geometry being drawn into its stored height; indices above that
	 * geometry's item count give negative infinity.
	 */
	protected double getHeightOfElementInCurrentGeometry( int aItemInd) {
		
		if( aItemInd > m_itemInd[m_geomInd][2])
			return Double.NEGATIVE_INFINITY;
		aItemInd += m_itemInd[m_geomInd][0];	
		return m_itemHeight[aItemInd];	
	}
}
