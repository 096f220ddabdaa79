package jv.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import jv.geom.PgElementSet;
import jv.project.PgGeometryIf;
import jv.project.PvCameraEvent;
import jv.project.PvCameraListenerIf;
import jv.project.PvPickEvent;
import jv.project.PvPickListenerIf;
import jv.vecmath.PdMatrix;
import jv.vecmath.PdVector;

/** Interaction with the display by mouse and keys: orbit the camera, pick and drag a vertex. */
public class PvDisplayTest {
	private Frame			m_frame;
	private PvDisplay		m_disp;
	private PgElementSet	m_geom;
	/**
	 * Listener calls are recorded by name and checked with contains, so their order and
	 * repetitions do not matter.
	 */
	private Vector			m_events = new Vector();

	@Before
	public void setUp() {
		m_frame	= new Frame();
		// The display comes from PvGeometryTest: SIZE x SIZE pixels in a frame with peers that is
		// not shown.
		m_disp	= PvGeometryTest.display(m_frame);
		m_geom	= PvGeometryTest.triangle();
		m_disp.addGeometry(m_geom);
		m_disp.m_sleep.setValue(0);
		m_disp.addCameraListener(new PvCameraListenerIf() {
			public String getName() { return "camera"; }
			public void pickCamera(PvCameraEvent pos) { m_events.add("pickCamera"); }
			public void dragCamera(PvCameraEvent pos) { m_events.add("dragCamera"); }
		});
		m_disp.addPickListener(new PvPickListenerIf() {
			public String getName() { return "pick"; }
			public void pickDisplay(PvPickEvent pos) {}
			public void dragDisplay(PvPickEvent pos) {}
			public void pickInitial(PvPickEvent pos) {}
			public void dragInitial(PvPickEvent pos) {}
			public void pickVertex(PgGeometryIf geom, int index, PdVector vertex) { m_events.add("pickVertex "+index); }
			public void dragVertex(PgGeometryIf geom, int index, PdVector vertex) { m_events.add("dragVertex "+index); }
			public void markVertices(PvPickEvent markBox) {}
			public void unmarkVertices(PvPickEvent markBox) {}
		});
		// One paint fills the screen positions in m_vertexTrans, which the vertex tests press on.
		paint();
	}

	@After
	public void tearDown() {
		m_frame.dispose();
	}

	private void paint() {
		PvGeometryTest.paintOnEventThread(m_disp, new BufferedImage(PvGeometryTest.SIZE, PvGeometryTest.SIZE, BufferedImage.TYPE_INT_RGB));
	}
	private void mouse(int id, int x, int y) {
		// Events are dispatched straight to the display with button 1 held and a click count of
		// one.
		m_disp.dispatchEvent(new MouseEvent(m_disp, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
	}
	/** Key events go to the key handler of the display, the display of the test has no focus. */
	private void key(int id, int code) {
		KeyEvent e = new KeyEvent(m_disp, id, System.currentTimeMillis(), 0, code, KeyEvent.CHAR_UNDEFINED);
		if (id == KeyEvent.KEY_PRESSED)
			m_disp.keyPressed(e);
		else
			m_disp.keyReleased(e);
	}
	/** Press at a, drag to b (the first drag event after a press is skipped by the display), release. */
	private void drag(int[] a, int[] b) {
		// The display gets an enter event before the press, as from a real pointer.
		mouse(MouseEvent.MOUSE_ENTERED, a[0], a[1]);
		mouse(MouseEvent.MOUSE_PRESSED, a[0], a[1]);
		mouse(MouseEvent.MOUSE_DRAGGED, a[0], a[1]);
		mouse(MouseEvent.MOUSE_DRAGGED, b[0], b[1]);
		mouse(MouseEvent.MOUSE_RELEASED, b[0], b[1]);
	}

	/** Dragging in the default orbit mode rotates the camera and notifies camera listeners. */
	@Test
	public void orbitRotatesCamera() {
		PdVector dir = PdVector.copyNew(m_disp.getCamera().getViewDir());
		drag(new int[] {100, 100}, new int[] {140, 90});
		// The view direction must move by more than 0.1 for the orbit to count as a rotation, not
		// rounding noise.
		assertTrue(PdVector.dist(dir, m_disp.getCamera().getViewDir()) > 0.1);
		assertTrue(m_events.contains("dragCamera"));
	}

	/** With the p key held a vertex is picked and dragged to the mouse position on the screen. */
	@Test
	public void pickModeDragsVertexUnderMouse() {
		dragVertexUnderMouse();
	}

	/** Also after the model is rotated with the model camera. */
	@Test
	public void pickModeDragsVertexUnderMouseInModelMode() {
		// Mode 1 is model mode, as on the model camera further below.
		m_disp.setTransformationMode(1);
		drag(new int[] {100, 100}, new int[] {90, 95});
		// A repaint brings m_vertexTrans up to date with the rotated model before the vertex is
		// located on the screen.
		paint();
		dragVertexUnderMouse();
	}

	private void dragVertexUnderMouse() {
		PvGeometry geom = m_disp.m_scene.getGeometry(m_geom);
		// The array is cloned so p keeps the position before the drag; q below reads the array
		// again after the repaint.
		int[] p = (int[])geom.m_vertexTrans[1].m_data.clone();
		PdVector v = PdVector.copyNew(m_geom.getVertex(1));
		// Holding p during the drag selects picking. It is released afterwards, so the display
		// returns to camera interaction.
		key(KeyEvent.KEY_PRESSED, KeyEvent.VK_P);
		drag(p, new int[] {p[0]-30, p[1]+20});
		key(KeyEvent.KEY_RELEASED, KeyEvent.VK_P);
		assertTrue(m_events.contains("pickVertex 1"));
		assertTrue(m_events.contains("dragVertex 1"));
		// The vertex must have moved in space, not only be reported as dragged.
		assertFalse(PdVector.dist(v, m_geom.getVertex(1)) < 0.1);
		paint();
		int[] q = geom.m_vertexTrans[1].m_data;
		// One pixel of tolerance allows for rounding between the mouse position and the projected
		// vertex.
		assertEquals(p[0]-30, q[0], 1);
		assertEquals(p[1]+20, q[1], 1);
		// Other vertices stay.
		assertEquals(-1., m_geom.getVertex(0).getEntry(0), 1.e-12);
	}

	/** A model drag after an ambient drag leaves the ambient matrix as the ambient drag left it. */
	@Test
	public void modelDragKeepsAmbientMatrix() {
		PvModelCamera cam = new PvModelCamera(m_disp);
		// The camera needs the image size before mouse positions are given to it.
		cam.resizeImage(PvGeometryTest.SIZE, PvGeometryTest.SIZE);
		PdMatrix id = new PdMatrix(4);
		id.setIdentity();
		// With identity matrices the translation entry starts at 0, so a non-zero value afterwards
		// comes from the ambient drag.
		cam.setAmbientMatrix(id, id);
		cam.setMode(3);					// translate
		cam.setTransformationMode(2);	// ambient
		cam.mousePressed(100, 100);
		cam.mouseDragged(120, 100, false);
		double x = cam.getAmbientMatrix().getEntry(0, 3);
		assertTrue(x != 0.);
		cam.setTransformationMode(1);	// model
		// A new press starts the model drag from the same point as the ambient one.
		cam.mousePressed(100, 100);
		cam.mouseDragged(120, 100, false);
		assertEquals(x, cam.getAmbientMatrix().getEntry(0, 3), 1.e-12);
	}
}
