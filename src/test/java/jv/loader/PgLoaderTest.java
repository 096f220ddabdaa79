package jv.loader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import jv.geom.PgElementSet;
import jv.object.PsConfig;
import jv.object.PsUtil;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Import from disk, export of geometries and export of the picture, as the File menu does. */
public class PgLoaderTest {
	@Rule
	public TemporaryFolder m_folder = new TemporaryFolder();

	@Before
	public void setUp() {
		// Runs before every test.
		PsConfig.init(null, null, null); // application mode: PgLoader.save writes files
	}

	private String write(String name, String text) throws Exception {
		// Unlike TemporaryFolder.newFile, this overwrites an existing file of the same name.
		File file = new File(m_folder.getRoot(), name);
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
		return file.getPath();
	}

	/** The faces of a geometry as lists of their vertex coordinates, independent of vertex numbering. */
	private static List<String> faces(PgGeometry geom) {
		PgJvxSrc src = geom.getJvx();
		List<String> list = new ArrayList<String>();
		for (int i=0; i<src.getNumElements(); i++) {
			StringBuffer face = new StringBuffer();
			for (int j=0; j<src.getElements()[i].getSize(); j++) {
				double[] v = src.getVertices()[src.getElements()[i].m_data[j]].m_data;
				// Cut to float so that values written as text with fewer digits still compare
				// equal. Faces are compared by coordinates, since formats may number vertices
				// differently.
				face.append("("+(float)v[0]+" "+(float)v[1]+" "+(float)v[2]+")");
			}
			list.add(face.toString());
		}
		return list;
	}

	/** File > Import > Disk: the loader is chosen by the extension of the file. */
	@Test
	public void loadsObjByuBdAndMathematicaFiles() throws Exception {
		String[] file = {
			write("two.obj", "# two triangles\nv 0 0 0\nv 1 0 0\nv 1 1 0.5\nv 0 1 0\nf 1 2 3\nf 1 3 4\n"),
			write("two.byu", "     1     4     2     6     0\n     1     2\n"
				+ " 0.00000E+00 0.00000E+00 0.00000E+00 1.00000E+00 0.00000E+00 0.00000E+00\n"
				+ " 1.00000E+00 1.00000E+00 5.00000E-01 0.00000E+00 1.00000E+00 0.00000E+00\n"
				+ "     1     2    -3     1     3    -4\n"),
			write("two.mgs", "Graphics3D[{SurfaceColor[RGBColor[1, 0.5, 0]],\n"
				+ "Polygon[{{0, 0, 0}, {1, 0, 0}, {1, 1, 0.5}}], Polygon[{{0, 0, 0}, {1, 1, 0.5}, {0, 1, 0}}]}]\n")};
		for (int i=0; i<file.length; i++) {
			PgGeometry[] geom = PgLoader.load(file[i]);
			assertNotNull(file[i], geom);
			assertTrue(geom[0] instanceof PgElementSet);
			List<String> expected = new ArrayList<String>();
			expected.add("(0.0 0.0 0.0)(1.0 0.0 0.0)(1.0 1.0 0.5)");
			expected.add("(0.0 0.0 0.0)(1.0 1.0 0.5)(0.0 1.0 0.0)");
			assertEquals(file[i], expected, faces(geom[0]));
		}
		// A BD patch with straight edges and 4 lines in each direction is a grid of 3x3 quadrilaterals.
		String bd = write("quad.bd", "patch 0 0 0 0\n1 4\n"
			+ "0 0 0 0 0 0\n0 0 0 1 0 0\n0 0 0 1 1 0.5\n0 0 0 0 1 0\n0 0 4 0 1 2 3 4 4 0 0\n");
		PgElementSet patch = (PgElementSet)PgLoader.load(bd)[0];
		// 4x4 lines give 16 vertices and 3x3 = 9 quads.
		assertEquals(16, patch.getNumVertices());
		assertEquals(9, patch.getNumElements());
		PdVector[] bndBox = patch.getBounds();
		assertArrayEquals(new double[] {0., 0., 0.}, bndBox[0].m_data, 1e-12);
		assertArrayEquals(new double[] {1., 1., .5}, bndBox[1].m_data, 1e-12);
		// A malformed file is reported as not read.
		assertNull(PgLoader.load(write("bad.obj", "v 0 0 0\n* broken\n")));
	}

	/** File > Export in BYU, OBJ, MGS and small JVX: each file loads back to the same faces. */
	@Test
	public void exportedFilesLoadBackToSameGeometry() throws Exception {
		PgElementSet roof = new PgElementSet(3);
		roof.setName("roof");
		roof.setNumVertices(5);
		roof.setVertex(0, new PdVector(0., 0., 0.));
		roof.setVertex(1, new PdVector(2., 0., 0.));
		roof.setVertex(2, new PdVector(2., 2., 0.));
		roof.setVertex(3, new PdVector(0., 2., 0.));
		roof.setVertex(4, new PdVector(1., 1., 1.5));
		roof.setNumElements(4);
		for (int i=0; i<4; i++)
			roof.setElement(i, i, (i+1)%4, 4);
		roof.assureElementColors();
		roof.setElementColor(2, Color.blue);
		roof.showElementColors(true);
		String[] ext = {"byu", "obj", "mgs", "jvx"};
		for (int i=0; i<ext.length; i++) {
			String fileName = new File(m_folder.getRoot(), "roof."+ext[i]).getPath();
			// Small size only for JVX. The finally block resets this static setting even if the
			// save fails, so later saves are not affected.
			PgLoader.setEnabledSmallSize(ext[i].equals("jvx"));
			try {
				assertTrue(ext[i], PgLoader.save(new PgGeometryIf[] {roof}, fileName));
			} finally {
				PgLoader.setEnabledSmallSize(false);
			}
			PgGeometry[] geom = PgLoader.load(fileName);
			assertNotNull(ext[i], geom);
			assertEquals(ext[i], faces(roof), faces(geom[0]));
		}
		// Small JVX keeps colours but leaves out normals.
		PgElementSet small = (PgElementSet)PgLoader.load(new File(m_folder.getRoot(), "roof.jvx").getPath())[0];
		assertEquals(Color.blue, small.getElementColor(2));
	}

	/** File > Export > GIF and PPM image of the display. */
	@Test
	public void savesImageAsGifAndPpm() throws Exception {
		// More than 256 colours: the GIF gets a reduced palette, pure colours stay.
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		for (int x=0; x<40; x++)
			for (int y=0; y<30; y++)
				img.setRGB(x, y, x<20 ? (x*6)<<16 | (y*8)<<8 | 100 : (y<15 ? 0xff0000 : 0x0000ff));
		File gif = new File(m_folder.getRoot(), "disp.gif");
		assertTrue(PgLoader.save(img, gif.getPath()));
		BufferedImage res = ImageIO.read(gif);
		assertEquals(40, res.getWidth());
		assertEquals(30, res.getHeight());
		// The pixel (30,5) is in the pure red part and (30,25) in the pure blue part.
		assertEquals(0xff0000, res.getRGB(30, 5) & 0xffffff);
		assertEquals(0x0000ff, res.getRGB(30, 25) & 0xffffff);

		// A number before the extension still leaves .ppm as the chosen format.
		File ppm = new File(m_folder.getRoot(), "disp.001.ppm");
		assertTrue(PgLoader.save(img, ppm.getPath()));
		DataInputStream in = new DataInputStream(new FileInputStream(ppm));
		byte[] header = new byte["P6\n40 30\n255\n".length()];
		in.readFully(header);
		assertEquals("P6\n40 30\n255\n", new String(header, "US-ASCII"));
		byte[] pixels = new byte[3*40*30];
		in.readFully(pixels);
		// Nothing may follow the 3*40*30 = 3600 pixel bytes.
		assertEquals(-1, in.read());
		in.close();
		for (int i=0; i<40*30; i++) {
			// Pixels are stored row by row from the top, left to right.
			int rgb = img.getRGB(i%40, i/40);
			assertEquals(rgb & 0xffffff, (pixels[3*i]&0xff)<<16 | (pixels[3*i+1]&0xff)<<8 | pixels[3*i+2]&0xff);
		}
		// PNG is not one of the image formats save writes.
		assertFalse(PgLoader.save(img, new File(m_folder.getRoot(), "disp.png").getPath()));
	}

	/** File > Import > VGP: a directory entry without a name is skipped, the other entries are listed. */
	@Test
	public void modelListSkipsDirectoryWithoutName() throws Exception {
		String list = write("_modelList.xml", "<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<modelList><directories>"
			+ "<directory><name>byu</name></directory><directory></directory><directory><name>jvx</name></directory>"
			+ "</directories><models><model>a.jvx</model></models></modelList>\n");
		// The entry without a name is skipped.
		assertArrayEquals(new String[] {"byu", "jvx"}, PgLoader.readDirs(list));
		java.awt.List entries = new java.awt.List();
		assertTrue(PgLoader.readAll(entries, list));
		// Directories are listed before models.
		assertArrayEquals(new String[] {"byu", "jvx", "a.jvx"}, entries.getItems());
	}

	/** File > Import > Disk: an edge directive the loader does not know is skipped, an empty BYU file is not read. */
	@Test(timeout=10000)
	public void unknownEdgeDirectiveAndEmptyByuFile() throws Exception {
		PgGeometry[] geom = PgLoader.load(write("edge.mgs", "Graphics3D[{EdgeForm[AbsoluteThickness[2]],\n"
			+ "Polygon[{{0, 0, 0}, {1, 0, 0}, {1, 1, 0.5}}]}]\n"));
		assertNotNull(geom);
		List<String> expected = new ArrayList<String>();
		expected.add("(0.0 0.0 0.0)(1.0 0.0 0.0)(1.0 1.0 0.5)");
		assertEquals(expected, faces(geom[0]));
		// A file holding only a newline is not read.
		assertNull(PgLoader.load(write("blank.byu", "\n")));
	}

	/** File > Export > OBJ: with vertex normals only, a face corner is v//vn, the normal index in the third slot. */
	@Test
	public void objExportWritesNormalIndexInNormalSlot() throws Exception {
		PgElementSet tri = new PgElementSet(3);
		tri.setNumVertices(3);
		tri.setVertex(0, new PdVector(0., 0., 0.));
		tri.setVertex(1, new PdVector(1., 0., 0.));
		tri.setVertex(2, new PdVector(0., 1., 0.));
		tri.setNumElements(1);
		tri.setElement(0, 0, 1, 2);
		// With only vertex normals, the texture slot of each corner stays empty.
		tri.makeVertexNormals();
		String obj = PgLoader.saveToString(new PgGeometryIf[] {tri}, "obj");
		// The exact text, including the two spaces after f.
		assertTrue(obj, obj.contains("\nf  1//1 2//2 3//3"));
	}

	/** A file name without extension, as typed into the save dialog, is its own base name. */
	@Test
	public void fileBaseNameWithoutExtension() {
		assertEquals("movie", PsUtil.getFileBaseName("movie"));
		assertEquals("movie", PsUtil.getFileBaseName("/tmp/movie.gz"));
		// Both .jvx and .gz are cut off.
		assertEquals("square", PsUtil.getFileBaseName("/tmp/square.jvx.gz"));
	}
}
