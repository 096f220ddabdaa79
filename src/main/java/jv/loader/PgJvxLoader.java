/*
 * Converts between JVX XML documents and PgJvxSrc geometry objects in both directions. Reading
 * starts at read(String), which opens the file, and goes through read(BufferedReader), where
 * PsXmlLoader builds a PsXmlSrc tree, into parseRsrcTree. That method creates one PgJvxSrc per
 * geometry node and copies the shared version, title, author and description data into each.
 * Writing goes from either write method into fillRsrcTree, which builds a jvx-model tree whose
 * header comes from the first geometry and then adds pointSet, lineSet, faceSet, vectorField,
 * bndbox and center nodes for each geometry before PsXmlSrc serializes it. Visibility travels as
 * show/hide attributes that parseVisibility turns into three states, and label settings travel as
 * labelAtt nodes that parseLabelAtt and fillLabelAttr convert to and from a six-entry integer
 * vector. The static small-size flag is shared by every loader and is read only on the writing
 * path.
 */
package jv.loader;

import java.awt.Color;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.Writer;
import java.util.Date;

import jv.number.PuString;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PgJvxSrc;
import jv.rsrc.PsAuthorInfo;
import jv.rsrc.PsGeometryInfo;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;
import jv.vecmath.PuData;

/**
* Input and Output Utility for JVX.
*/
public class PgJvxLoader implements PgLoaderIf {

	/**
	* Flag if animation running.
	*/
	protected boolean m_bIsAnimation= false;

	/**
	* Flag if columns of vectors and data should be sized.
	*/
	protected static boolean m_bIsEnabledSmallSize = false;

	/**
	 * Three-state result of parseVisibility, also stored in entry 5 of label vectors. Callers test
	 * "!= FALSE" to make a missing attribute mean shown, and "== TRUE" to make a missing attribute
	 * mean hidden.
	 */
	private static final int UNKNOWN= -1;
	private static final int TRUE= 1;
	private static final int FALSE= 0;

	//_____________________________________________________________________
	// CONSTRUCTOR BASED METHODS
	//_____________________________________________________________________

	/**
	* Set flag if columns of vectors and data should be streamed already for small objects. This facility is helpful if e.g. vertex vectors, colors and normals are only stored if shown.
	*/
	protected static void setEnabledSmallSize(boolean flag) {
		// The field is static, so this setting applies to every loader instance and to every later
		// call of fillRsrcTree in the same process.
		m_bIsEnabledSmallSize= flag;
	}
	//_____________________________________________________________________
	// JVX_INPUT IMPLEMENTATION
	//_____________________________________________________________________

	/**
	* Parse information in the given resource XML tree and store it in a geometry.
	*/
	protected static PgJvxSrc[] parseRsrcTree(PsXmlSrc src) {
		// Build reference structure.
		PgJvxSrc[] m_geom= null;
		// Attribute names handed to the list parsers for points, lines and faces. The normals,
		// colors, textures, neighbours and edges lists pass null instead.
		String[] attr= {"tag", "name"};

		// Parse data.
		String strVersion= null;
		String strVersionType= null;
		String strTitle= null;

		// Without a root node nothing can be read, so the whole parse yields null rather than an
		// empty array.
		PsXmlNode root= src.getRootNode();
		if (root == null) {
			PsDebug.warning("missing root node.");
			return null;
		}

		// A missing version node does not abort the parse; every geometry still receives a version
		// of "0.0" with type "dump".
		PsXmlNode version= src.getRsrcNode(root, "version");
		if (version == null) {
			PsDebug.warning("missing version information, using default.");
			strVersion= "0.0";
			strVersionType= "dump";
		}
		else {
			strVersion= version.getContent();
			strVersionType= version.getAttribute("type");
		}

		// The title may be null here, and it is passed to every geometry unchanged.
		strTitle	= src.getRsrc(root, "title");

		PsXmlNode authors	= src.getRsrcNode(root, "authors");
		PsAuthorInfo authorInfo= null;
		// The author object is built once and the same instance is passed to the setter of each
		// geometry in the loop below.
		if (authors != null) {
			authorInfo= new PsAuthorInfo();
			authorInfo.setXmlNode(authors);
		}

		PsXmlNode description	= src.getRsrcNode(root, "description");
		PsGeometryInfo geometryInfo= null;
		// As with the authors, one PsGeometryInfo built from the description node is handed to
		// every geometry.
		if (description != null) {
			geometryInfo= new PsGeometryInfo();
			geometryInfo.setXmlNode(description, null);
		}

		PsXmlNode geometries	= src.getRsrcNode(root, "geometries");
		// When there is no geometries node, control skips to the warning at the end, which returns
		// m_geom while it is still null.
		if (geometries != null) {
			PsXmlNode[] geometry= src.getRsrcNodes(geometries, "geometry");
			// A geometries node with no geometry children makes the whole result null, not an
			// empty array.
			if (geometry == null || geometry.length == 0) return null;
			// Each slot is filled in document order, so index i in the result matches the i-th
			// geometry node.
			m_geom= new PgJvxSrc[geometry.length];

			for (int i= 0; i < geometry.length; i++) {
				PgJvxSrc geom= new PgJvxSrc();
				if (authorInfo != null) geom.setAuthorInfo(authorInfo);
				if (geometryInfo != null)
					geom.setGeometryInfo(geometryInfo);
				m_geom[i]	= geom;
				String tmpName;

				geom.setVersion(strVersion);
				geom.setVersionType(strVersionType);
				geom.setTitle(strTitle);
				geom.setName(geometry[i].getAttribute("name"));
				// A geometry is hidden only when its visible attribute is present and is not
				// "show". A missing attribute gives UNKNOWN (-1), which is not FALSE, so the
				// geometry stays visible, while "hide" gives FALSE (0) and hides it.
				geom.setVisible(
					parseVisibility(geometry[i].getAttribute("visible"))
						!= FALSE);

				PiVector labelAtt;
				// Only the first labelAtt child of the geometry is used, and any others are
				// ignored.
				PsXmlNode[] labelAttNode= geometry[i].getChildren("labelAtt");
				if (labelAttNode != null
					&& labelAttNode.length > 0
					&& labelAttNode[0] != null) {
					labelAtt= parseLabelAtt(labelAttNode[0]);
					if (labelAtt != null) {
						// Entry 5 of the parsed vector holds the label's visibility, so showing
						// the title follows the visible attribute of this labelAtt node.
						geom.setLabelAttribute(
							5,
							labelAtt);
						geom.showTitle(
							labelAtt.getEntry(5)
								== TRUE);
					}
				}

				Color c= null;
				double d= 0.;

				PsXmlNode pointSet= src.getRsrcNode(geometry[i], "pointSet");
				Color[] cList;
				PdVector[] dList;
				String s;
				if (pointSet != null) {
					// The dim attribute is required. Without it the method returns null for the
					// whole file and drops the geometries already built. A non-numeric value makes
					// Integer.parseInt throw NumberFormatException, which is not caught here.
					String dimStr= pointSet.getAttribute("dim");
					if (dimStr == null) {
						PsDebug.warning(
							"missing dimension of geometry[" + i + "]");
						return null;
					}
					geom.setDimOfVertices(Integer.parseInt(dimStr));
					// Points default to shown when the attribute is missing (test against FALSE).
					// Normals, normal arrows and colors default to hidden (test against TRUE).
					geom.showVertices(
						parseVisibility(pointSet.getAttribute("point"))
							!= FALSE);
					geom.showVertexNormals(
						parseVisibility(pointSet.getAttribute("normal"))
							== TRUE);
					geom.showVertexNormalArrow(
						parseVisibility(pointSet.getAttribute("normalArrow"))
							== TRUE);
					geom.showVertexColors(
						parseVisibility(pointSet.getAttribute("color"))
							== TRUE);
					// The type is set to 30 here. A lineSet later sets 32 and a faceSet sets 33,
					// so the last of these sets present in the geometry decides the final type.
					geom.setType(30);

					PsXmlNode points= src.getRsrcNode(pointSet, "points");
					if (points != null) {
						// The numeric "p" form is tried first. The string "pf" form is tried only
						// when the numeric list comes back null.
						PdVector[] vertex= PsXmlLoader.parseDoubleList(points, "p", attr);
						if (vertex != null) {
							// The vertex dimension is reset from the size of the first parsed
							// vertex, overriding the dim attribute. For example, dim="2" with
							// three numbers per p entry ends with dimension 3.
							geom.setDimOfVertices(vertex[0].getSize());
							geom.setNumVertices(vertex.length);
							geom.setVertices(vertex);
						}
						else {
							// Function vertices are kept as strings, one per component. Their
							// dimension comes from the number of components in the first pf row.
							String[][] fun= parseFunList(points, "pf", attr);
							if (fun != null) {
								geom.setDimOfVertices(fun[0].length);
								geom.setNumVertices(fun.length);
								geom.setVertexFunctions(fun);
							}
						}
						// Thickness is applied only when the child exists, so the geometry keeps
						// its current global vertex size otherwise.
						if (points.hasChild("thickness")) {
							d= src.getRsrcAsDouble(points, "thickness");
							geom.setGlobalVertexSize(d);
						}

						c= PsXmlLoader.parseColorRGB(points, "color");
						if (c != null)
							geom.setGlobalVertexColor(c);

						c= PsXmlLoader.parseColorRGB(points, "colorTag");
						if (c != null)
							geom.setGlobalVertexTagColor(c);

						// getRsrcNode may return null here. parseLabelAtt returns null for a null
						// node, and then no label slot is set.
						labelAtt=
							parseLabelAtt(
								src.getRsrcNode(points, "labelAtt"));
						if (labelAtt != null) {
							geom.setLabelAttribute(
								0,
								labelAtt);
							geom.showVertexLabels(
								labelAtt.getEntry(5)
									== TRUE);
						}
					}

					// Colors, normals and textures are siblings of points under pointSet, so they
					// are read even when the points node is missing.
					PsXmlNode colors= src.getRsrcNode(pointSet, "colors");
					if (colors != null) {
						cList= PsXmlLoader.parseColorList(colors, "c");
						if (cList != null)
							geom.setVertexColors(cList);
					}

					PsXmlNode normals= src.getRsrcNode(pointSet, "normals");
					if (normals != null) {
						dList= PsXmlLoader.parseDoubleList(normals, "n", null);
						if (dList != null)
							geom.setVertexNormals(dList);

						if (normals.hasChild("thickness")) {
							d= src.getRsrcAsDouble(normals, "thickness");
							geom.setGlobalVertexNormalSize(d);
						}
						if (normals.hasChild("length")) {
							d= src.getRsrcAsDouble(normals, "length");
							geom.setGlobalVertexNormalLength(d);
						}

						c= PsXmlLoader.parseColorRGB(normals, "color");
						if (c != null)
							geom.setGlobalVertexNormalColor(c);
					}

					PsXmlNode textures= src.getRsrcNode(pointSet, "textures");
					if (textures != null) {
						// The vertex-texture flag is read from the pointSet attribute "texture",
						// and only when a textures node exists. A faceSet later in the same
						// geometry overwrites it.
						geom.showVertexTexture(
							parseVisibility(pointSet.getAttribute("texture"))
								== TRUE);
						String textureType= textures.getAttribute("type");
						if (textureType != null && textureType.equals("image"))
							; // !!! !!! not implemented !!! !!!

						dList= PsXmlLoader.parseDoubleList(textures, "t", null);
						if (dList != null) {
							geom.setVertexTextures(dList);
						}
						PsXmlNode image= src.getRsrcNode(textures, "image");
						// The image content becomes the texture image name. A repeat value other
						// than "no" only produces a warning, and the name is still stored.
						s= (image != null) ? image.getContent() : null;
						if (s != null) {
							String repeat= image.getAttribute("repeat");
							if (repeat != null && !"no".equals(repeat))
								PsDebug.warning(
									"repeat mode in images not supported yet.");
							geom.setTextureImageName(s);
						}
					}
				}

				PsXmlNode lineSet= src.getRsrcNode(geometry[i], "lineSet");
				if (lineSet != null) {
					// On lines, only the line attribute defaults to shown. Start and end arrows,
					// normals, normal arrows and colors all require an explicit "show".
					geom.showPolygonStartArrow(
						parseVisibility(
							lineSet.getAttribute("startArrow"))
							== TRUE);
					geom.showPolygonEndArrow(
						parseVisibility(lineSet.getAttribute("arrow"))
							== TRUE);
					geom.showPolygons(
						parseVisibility(lineSet.getAttribute("line"))
							!= FALSE);
					geom.showPolygonNormals(
						parseVisibility(lineSet.getAttribute("normal"))
							== TRUE);
					geom.showPolygonNormalArrow(
						parseVisibility(lineSet.getAttribute("normalArrow"))
							== TRUE);
					geom.showPolygonColors(
						parseVisibility(lineSet.getAttribute("color"))
							== TRUE);
					geom.setType(32);

					PsXmlNode lines= src.getRsrcNode(lineSet, "lines");
					if (lines != null) {
						// The number of polygons is taken from the number of parsed l entries, and
						// that count is set before the polygon data.
						PiVector[] polygon= PsXmlLoader.parseIntegerList(lines, "l", attr);
						if (polygon != null) {
							geom.setDimOfPolygons(-1);
							geom.setNumPolygons(polygon.length);
							geom.setPolygons(polygon);
						}
						if (lines.hasChild("thickness")) {
							d= src.getRsrcAsDouble(lines, "thickness");
							geom.setGlobalPolygonSize(d);
						}

						c= PsXmlLoader.parseColorRGB(lines, "color");
						if (c != null)
							geom.setGlobalPolygonColor(c);

						c= PsXmlLoader.parseColorRGB(lines, "colorTag");
						if (c != null)
							geom.setGlobalPolygonTagColor(c);

						labelAtt=
							parseLabelAtt(
								src.getRsrcNode(lines, "labelAtt"));
						if (labelAtt != null) {
							geom.setLabelAttribute(
								2,
								labelAtt);
							geom.showPolygonLabels(
								labelAtt.getEntry(5)
									== TRUE);
						}
					}

					// Colors and normals are children of lineSet, not of lines, and are read even
					// when the lines node is missing.
					PsXmlNode colors= src.getRsrcNode(lineSet, "colors");
					if (colors != null) {
						cList= PsXmlLoader.parseColorList(colors, "c");
						if (cList != null)
							geom.setPolygonColors(cList);
					}

					PsXmlNode normals= src.getRsrcNode(lineSet, "normals");
					if (normals != null) {
						dList= PsXmlLoader.parseDoubleList(normals, "n", null);
						if (dList != null)
							geom.setPolygonNormals(dList);
						if (normals.hasChild("thickness")) {
							d= src.getRsrcAsDouble(normals, "thickness");
							geom.setGlobalPolygonNormalSize(d);
						}
						if (normals.hasChild("length")) {
							d= src.getRsrcAsDouble(normals, "length");
							geom.setGlobalPolygonNormalLength(d);
						}
						c= PsXmlLoader.parseColorRGB(normals, "color");
						if (c != null)
							geom.setGlobalPolygonNormalColor(c);
					}
				}

				PsXmlNode faceSet= src.getRsrcNode(geometry[i], "faceSet");
				if (faceSet != null) {
					// Faces, edges and backfaces default to shown when their attribute is missing.
					// Normals, arrows, colors, back colors, textures, boundaries and outline
					// default to hidden.
					geom.showElements(
						parseVisibility(faceSet.getAttribute("face"))
							!= FALSE);
					geom.showEdges(
						parseVisibility(faceSet.getAttribute("edge"))
							!= FALSE);
					geom.showElementNormals(
						parseVisibility(faceSet.getAttribute("normal"))
							== TRUE);
					geom.showElementNormalArrow(
						parseVisibility(faceSet.getAttribute("normalArrow"))
							== TRUE);
					geom.showElementColors(
						parseVisibility(faceSet.getAttribute("color"))
							== TRUE);
					geom.showElementBackColor(
						parseVisibility(
							faceSet.getAttribute("colorBackGlobal"))
							== TRUE);
					geom.showElementBackColors(
						parseVisibility(
							faceSet.getAttribute("colorBackLocal"))
							== TRUE);
					// The one "texture" attribute drives both vertex and element texture display.
					// When a faceSet is present, it overwrites the vertex-texture flag already
					// read from the pointSet.
					geom.showVertexTexture(
						parseVisibility(faceSet.getAttribute("texture"))
							== TRUE);
					geom.showElementTexture(
						parseVisibility(faceSet.getAttribute("texture"))
							== TRUE);
					// The backface flag is kept in a local variable because it also decides below
					// whether element normals are generated when the file has none.
					boolean bShowBackface= (
						parseVisibility(faceSet.getAttribute("backface"))
							!= FALSE);
					geom.showBackface(bShowBackface);
					geom.showBoundaries(
						parseVisibility(faceSet.getAttribute("boundary"))
							== TRUE);
					geom.showOutline(
						parseVisibility(faceSet.getAttribute("outline"))
							== TRUE);
					geom.setType(33);
					// Elements are read here, before the textures block. The element texture code
					// below needs the element count and sizes that this step sets.
					PsXmlNode faces= src.getRsrcNode(faceSet, "faces");
					if (faces != null) {
						PiVector[] element= PsXmlLoader.parseIntegerList(faces, "f", attr);
						if (element != null) {
							geom.setDimOfElements(-1);
							geom.setNumElements(element.length);
							geom.setElements(element);
						}
						c= PsXmlLoader.parseColorRGB(faces, "color");
						if (c != null)
							geom.setGlobalElementColor(c);

						c= PsXmlLoader.parseColorRGB(faces, "colorBack");
						if (c != null)
							geom.setGlobalElementBackColor(c);

						c= PsXmlLoader.parseColorRGB(faces, "colorTag");
						if (c != null)
							geom.setGlobalElementTagColor(c);

						labelAtt=
							parseLabelAtt(
								src.getRsrcNode(faces, "labelAtt"));
						if (labelAtt != null) {
							geom.setLabelAttribute(
								3,
								labelAtt);
							geom.showElementLabels(
								labelAtt.getEntry(5)
									== TRUE);
						}
					}

					PsXmlNode neighbours= src.getRsrcNode(faceSet, "neighbours");
					// The else branch passes null on purpose, so that a faceSet without a
					// neighbours node always leaves the geometry with null neighbours.
					if (neighbours != null) {
						PiVector[] neighbour=
							PsXmlLoader.parseIntegerList(neighbours, "nb", null);
						if (neighbour != null)
							geom.setNeighbours(neighbour);
					} else
						geom.setNeighbours(null);	// computed by the element set

					PsXmlNode edges= src.getRsrcNode(faceSet, "edges");
					if (edges != null) {
						// Edges are parsed as integer vectors. Thickness, colors and labels are
						// read from the edges node whether or not the list parsed.
						PiVector[] iList= PsXmlLoader.parseIntegerList(edges, "e", null);
						if (iList != null)
							geom.setEdges(iList);

						if (edges.hasChild("thickness")) {
							d= src.getRsrcAsDouble(edges, "thickness");
							geom.setGlobalEdgeSize(d);
						}

						c= PsXmlLoader.parseColorRGB(edges, "color");
						if (c != null)
							geom.setGlobalEdgeColor(c);

						c= PsXmlLoader.parseColorRGB(edges, "colorTag");
						if (c != null)
							geom.setGlobalEdgeTagColor(c);

						labelAtt=
							parseLabelAtt(
								src.getRsrcNode(edges, "labelAtt"));
						if (labelAtt != null) {
							// Edge label attributes go into slot 1. Together with slots 0, 2, 3
							// and 5 used above, each label node read from the file has its own
							// slot.
							geom.setLabelAttribute(
								1,
								labelAtt);
							geom.showEdgeLabels(
								labelAtt.getEntry(5)
									== TRUE);
						}
					}

					PsXmlNode colors= src.getRsrcNode(faceSet, "colors");
					if (colors != null) {
						cList= PsXmlLoader.parseColorList(colors, "c");
						if (cList != null)
							geom.setElementColors(cList);
					}

					// Back colors come from a node named colorsBack, which is a sibling of colors
					// under faceSet.
					PsXmlNode backColors= src.getRsrcNode(faceSet, "colorsBack");
					if (backColors != null) {
						cList= PsXmlLoader.parseColorList(backColors, "c");
						if (cList != null)
							geom.setElementBackColors(cList);
					}

					PsXmlNode normals= src.getRsrcNode(faceSet, "normals");
					// When the file has no normals node, element normals are computed only if
					// backfaces are hidden or element normals are shown. For example,
					// backface="hide" with no normal attribute still triggers makeElementNormals.
					if (normals != null) {
						dList= PsXmlLoader.parseDoubleList(normals, "n", null);
						if (dList != null)
							geom.setElementNormals(dList);

						if (normals.hasChild("thickness")) {
							d= src.getRsrcAsDouble(normals, "thickness");
							geom.setGlobalElementNormalSize(d);
						}
						if (normals.hasChild("length")) {
							d= src.getRsrcAsDouble(normals, "length");
							geom.setGlobalElementNormalLength(d);
						}
						c= PsXmlLoader.parseColorRGB(normals, "color");
						if (c != null)
							geom.setGlobalElementNormalColor(c);
					}
					else if (!bShowBackface || geom.isShowingElementNormals())
						// Create element normals if not there.
						geom.makeElementNormals();

					PsXmlNode textures= src.getRsrcNode(faceSet, "textures");
					if (textures != null) {
						String textureType= textures.getAttribute("type");
						if (textureType != null && textureType.equals("image"))
							; // !!! !!! not implemented !!! !!!
						// Texture coordinates form one flat list consumed corner by corner in
						// element order. For two triangles, six t entries are expected.
						PdVector[] texCoord= PsXmlLoader.parseDoubleList(textures, "t", null);
						int noe= geom.getNumElements();
						// No element textures are set unless the faces have already produced at
						// least one element.
						if (texCoord != null && noe > 0) {
							// The nested loop indexes texture[k][kk] for every corner of every
							// element. The array returned next must therefore have a row per
							// element with one vector per corner.
							geom.assureElementTextures();
							PdVector[][] texture= geom.getElementTextures();
							int num= 0;
							PiVector[] elem= geom.getElements();
							for (int k= 0; k < noe; k++) {
								int elemSize= elem[k].getSize();
								// The num < texCoord.length guard stops copying when the file
								// supplies too few coordinates, while num still counts every
								// corner.
								for (int kk= 0; kk < elemSize; kk++, num++)
									if (num < texCoord.length)
										texture[k][kk].copy(texCoord[num]);
							}
							// With two triangles, num ends at 6. Five or seven t entries both
							// differ from 6, so the warning fires and the element textures are
							// cleared instead of being left partly filled.
							if (num != texCoord.length) {
								PsDebug.warning(
									"element texture coordinates do not match elements.");
								geom.setElementTextures(null);
							}
						}
						PsXmlNode image= src.getRsrcNode(textures, "image");
						s= (image != null) ? image.getContent() : null;
						if (s != null) {
							String repeat= image.getAttribute("repeat");
							if (repeat != null && !"no".equals(repeat))
								PsDebug.warning(
									"repeat mode in images not supported yet.");
							geom.setTextureImageName(s);
						}
					}

					// From boundaries, only thickness and colors are read. Whether boundaries are
					// shown comes from the faceSet's boundary attribute.
					PsXmlNode boundaries= src.getRsrcNode(faceSet, "boundaries");
					if (boundaries != null) {
						if (boundaries.hasChild("thickness")) {
							d= src.getRsrcAsDouble(boundaries, "thickness");
							geom.setGlobalBndSize(d);
						}
						c= PsXmlLoader.parseColorRGB(boundaries, "color");
						if (c != null)
							geom.setGlobalBndColor(c);

						c= PsXmlLoader.parseColorRGB(boundaries, "colorTag");
						if (c != null)
							geom.setGlobalBndTagColor(c);

					}
				}
				PsXmlNode[] vectorField=
					src.getRsrcNodes(geometry[i], "vectorField");
				if (vectorField != null && vectorField.length > 0) {
					// The number of fields is set first, so that each field below can be
					// configured by its index j.
					geom.setNumVectorFields(vectorField.length);
					for (int j= 0; j < vectorField.length; j++) {
						tmpName= vectorField[j].getAttribute("name");
						geom.setVectorFieldName(j, tmpName);
						String base= vectorField[j].getAttribute("base");
						// A base value other than "vertex" or "element" leaves the field's current
						// setting unchanged.
						if (base != null) {
							if (base.equals("vertex"))
								geom.setVectorElementBased(j, false);
							else if (base.equals("element"))
								geom.setVectorElementBased(j, true);
						}
						geom.showVectorArrows(
							j,
							parseVisibility(
								vectorField[j].getAttribute("arrow"))
								== TRUE);
						PsXmlNode vectors=
							src.getRsrcNode(vectorField[j], "vectors");
						if (vectors != null) {
							dList= PsXmlLoader.parseDoubleList(vectors, "v", null);
							if (dList != null) {
								// The vector count and dimension come from the parsed list, with
								// the dimension taken from the first vector. An empty list leaves
								// the field without vectors.
								int num= dList.length;
								if (num > 0) {
									geom.setNumVectors(
										j,
										num,
										dList[0].getSize());
									geom.setVectors(j, dList);
								}
							}
							if (vectors.hasChild("thickness")) {
								d= src.getRsrcAsDouble(vectors, "thickness");
								geom.setGlobalVectorSize(j, d);
							}
							if (vectors.hasChild("length")) {
								d= src.getRsrcAsDouble(vectors, "length");
								geom.setGlobalVectorLength(j, d);
							}
							c= PsXmlLoader.parseColorRGB(vectors, "color");
							if (c != null)
								geom.setGlobalVectorColor(j, c);
						}
						PsXmlNode colors=
							src.getRsrcNode(vectorField[j], "colors");
						if (colors != null) {
							cList= PsXmlLoader.parseColorList(colors, "c");
							if (cList != null)
								geom.setVectorColors(j, cList);
						}
					}
				}
			}
			// Normal exit. The warning below is reached only when there is no geometries node.
			return m_geom;
		}
		PsDebug.warning("missing references node.");
		return m_geom;
	}

	/**
	 * Read in a JVX-model from buffered reader.
	 * @param in BufferedReader object containing stream of JVX-model to be read.
	 */
	public PgJvxSrc[] read(BufferedReader in) {
		// Each of the three stages (reader, XML parse, JVX interpretation) logs a warning and
		// returns null on failure, so callers only need to test for null.
		if (in == null) {
			PsDebug.warning("missing buffered reader");
			return null;
		}
		PsXmlSrc src= PsXmlLoader.read(in);
		if (src == null) {
			PsDebug.warning("failed to parse XML stream");
			return null;
		}

		PgJvxSrc[] geom= PgJvxLoader.parseRsrcTree(src);
		if (geom == null) {
			PsDebug.warning("failed to interpret JVX tree");
			return null;
		}

		return geom;
	}

	/**
	 * Read in a JVX-model from file.
	 * Give the file name.
	 * @param fileName File Name.
	 */
	public static PgJvxSrc[] read(String fileName) {
		// PsUtil.open supplies the reader. A null reader means the file could not be opened, and
		// nothing is parsed.
		BufferedReader in= PsUtil.open(fileName);
		if (in == null) {
			PsDebug.warning("could not open = " + fileName);
			return null;
		}

		PgLoaderIf loader= new PgJvxLoader();
		// The call goes through the PgLoaderIf interface to the instance reader above.
		PgJvxSrc[] geomArr= loader.read(in);
		if (geomArr != null) {
			PgJvxSrc geom;
			// Geometries with no name, or a name starting with "object_", are named after the
			// file. With base name B, the first becomes "B" and later ones "B[1]", "B[2]" and so
			// on. Null entries are skipped.
			for( int i=0; i<geomArr.length; i++) {
				geom= geomArr[i];
				if(geom != null)
				if (geom.getName() == null
					|| (geom.getName().startsWith("object_"))) {
					if( i == 0)
						geom.setName(PsUtil.getFileBaseName(fileName));
					else
						geom.setName(PsUtil.getFileBaseName(fileName)+"["+i+"]");
				}
			}
		}
		// The reader is closed after parsing, even when parsing returned null. A failure while
		// closing is ignored, and the parsed result is still returned.
		try {
			in.close();
		} catch(IOException ie) {
		}
		return geomArr;
	}

	/**
	 * Check if the attribute value equals the given value, ignoring case.
	 * A missing attribute gives false.
	 */
	private static boolean hasAttribute(String attr, String value) {
		// Case-insensitive and null-tolerant. For example, ("SHOW", "show") gives true and (null,
		// "show") gives false.
		if (attr != null && attr.equalsIgnoreCase(value))
			return true;
		return false;
	}

	/**
	 * Generate label attribute node with visibility only.
	 * @param isVisible visibility of labels.
	 */
	protected static PsXmlNode fillLabelAttr(boolean isVisible) {
		// Only the visible attribute is written. When this node is read back, parseLabelAtt sets
		// alignment and font to 0 and leaves the offsets unset.
		PsXmlNode labelAtt= new PsXmlNode("labelAtt");
		labelAtt.addAttribute("visible", fillVisibility(isVisible));
		return labelAtt;
	}

	/**
	 * Generate label attribute node given alignment.
	 * @param isVisible visibility of labels.
	 * @param horAlign horizontal 0=head alignment, 1=center, 2=tail alignment.
	 * @param verAlign vertical 0=head alignment, 1=center, 2=tail alignment.
	 * @param font font number.
	 * @param xOffset horizontal offset.
	 * @param yOffset vertical offset.
	 */
	protected static PsXmlNode fillLabelAttr(
		boolean isVisible,
		int horAlign,
		int verAlign,
		int font,
		int xOffset,
		int yOffset) {
		// This is the inverse of parseLabelAtt. Values outside 0 to 2 for alignment or 0 to 4 for
		// font add no attribute, and parseLabelAtt reads a missing attribute as 0.
		PsXmlNode labelAtt= new PsXmlNode("labelAtt");
		labelAtt.addAttribute("visible", fillVisibility(isVisible));

		switch (horAlign) {
			case 0 :
				labelAtt.addAttribute("horAlign", "head");
				break;
			case 1 :
				labelAtt.addAttribute("horAlign", "center");
				break;
			case 2 :
				labelAtt.addAttribute("horAlign", "tail");
				break;
		}
		// Vertical codes map to base, middle and top, the words parseLabelAtt accepts for entry 3.
		switch (verAlign) {
			case 0 :
				labelAtt.addAttribute("verAlign", "base");
				break;
			case 1 :
				labelAtt.addAttribute("verAlign", "middle");
				break;
			case 2 :
				labelAtt.addAttribute("verAlign", "top");
				break;
		}
		switch (font) {
			case 0 :
				labelAtt.addAttribute("font", "text");
				break;
			case 1 :
				labelAtt.addAttribute("font", "fixed");
				break;
			case 2 :
				labelAtt.addAttribute("font", "menu");
				break;
			case 3 :
				labelAtt.addAttribute("font", "header2");
				break;
			case 4 :
				labelAtt.addAttribute("font", "header4");
				break;
		}
		// Offsets are written as child elements, not attributes, because parseLabelAtt reads them
		// with getRsrcNode from the children.
		labelAtt.addChild("xOffset", String.valueOf(xOffset));
		labelAtt.addChild("yOffset", String.valueOf(yOffset));
		return labelAtt;
	}

	/**
	* Return display option of loader.
	* Dummy Implementation.
	*/
	public PvDisplayOption getDisplayOption() {
		// Always null, and setDisplayOption below stores nothing.
		return null;
	}

	/**
	 * Set display option of loader.
	 * Dummy Implementation.
	 */
	public void setDisplayOption(PvDisplayOption option) {
	}

	/**
	 * Enable loading for frequently read files.
	 * In this case no resource processing should be done to allow for fast reading.
	 */
	public void setAnimation(boolean flag) {
		// Nothing in this class's reading or writing path consults this flag, and isAnimation only
		// reports it back.
		m_bIsAnimation= flag;
	}

	//_____________________________________________________________________
	// STATIC UTILITIES
	//_____________________________________________________________________

	/**
	* Check if columns of vectors and data should be sized.
	*/
	protected static boolean isEnabledSmallSize() {
		// Returns the static flag shared by all loaders and set by setEnabledSmallSize.
		return m_bIsEnabledSmallSize;
	}

	/**
	* Parse visibility from string attribute.
	*/
	protected static int parseVisibility(String attr) {
		// The match is case-insensitive. "Show" gives TRUE (1), null gives UNKNOWN (-1), and every
		// other string, including "hide" or an empty one, gives FALSE (0).
		if (attr == null)
			return UNKNOWN;

		if (attr.equalsIgnoreCase("show"))
			return TRUE;
		return FALSE;
	}

	/**
	 * Parse function data containing one string per component.
	 * @return String [#vectors][#components]
	 */
	public static String[][] parseFunList(
		PsXmlNode parentNode,
		String type,
		String[] attr) {
		// The result has one row per matching child node, in document order.
		PsXmlNode[] p= PsXmlSrc.getRsrcNodes(parentNode, type);
		if (p == null || p.length == 0)
			return null;

		String[][] vertex= new String[p.length][];
		String pStr;
		String[] comp;
		for (int j= 0; j < p.length; j++) {
			pStr= p[j].getContent();
			// A node without content leaves its row null in the result instead of being dropped,
			// so the row count always equals the node count.
			if (pStr == null)
				continue;
			// Components are split on a single space character, and each row's length is the
			// number of pieces the split produced.
			comp= PuString.splitString(pStr, ' ');
			vertex[j]= new String[comp.length];
			for (int k= 0; k < comp.length; k++)
				vertex[j][k]= comp[k];
		}
		return vertex;
	}

	//_____________________________________________________________________
	// JVX_OUTPUT IMPLEMENTATION
	//_____________________________________________________________________

	/**
	 * Write given geometries to specified stream.
	 * @param writer Writer object connected to the stream.
	 * @param geom Geometry object to be written.
	 */
	public boolean write(Writer writer, PgJvxSrc[] geom) {
		// Returns false, after a warning, for empty input, a failed tree build or an IOException.
		// Otherwise it returns the boolean reported by PsXmlSrc.write.
		if (geom == null || geom.length == 0) {
			PsDebug.warning("missing geometries.");
			return false;
		}

		// Passing null makes fillRsrcTree build a new tree each time, so repeated writes do not
		// add to an earlier tree.
		PsXmlSrc src= fillRsrcTree(null, geom);
		if (src == null) {
			PsDebug.warning("failed to generate XML tree");
			return false;
		}

		try {
			return src.write(writer, src);
		} catch (IOException ex) {
			PsDebug.warning("failed to generate XML tree", ex);
			return false;
		}
	}

	/**
	 * Get given geometry in JVX-geometry format.
	 * @param geom Geometry object to be written.
	 */
	public static String write(PgJvxSrc[] geom) {
		// Same checks as the Writer variant, but the result is the serialized string, or null on
		// failure.
		if (geom == null || geom.length == 0) {
			PsDebug.warning("missing geometries.");
			return null;
		}

		PsXmlSrc src= fillRsrcTree(null, geom);
		if (src == null) {
			PsDebug.warning("failed to generate XML tree");
			return null;
		}

		return src.write(src);
	}

	/**
	* Parse label attributes of the given node into a vector of
	* offsets, alignments, font and visibility.
	*/
	protected static PiVector parseLabelAtt(PsXmlNode attr) {
		// The vector layout is: 0 x offset, 1 y offset, 2 horizontal alignment, 3 vertical
		// alignment, 4 font, 5 visibility (TRUE or FALSE).
		if (attr == null) return null;
		PiVector labelAtt= new PiVector(6);

		String visible= attr.getAttribute("visible");
		// Labels count as visible unless the attribute is exactly "hide", ignoring case.
		if (visible != null && "hide".equalsIgnoreCase(visible)) {
			labelAtt.setEntry(5, FALSE);
		}
		else // handels if visible missing
		labelAtt.setEntry(5, TRUE);

		String horAlign= attr.getAttribute("horAlign");
		// head, center and tail map to 0, 1 and 2. An unknown word such as "left" is not null and
		// not head, so entry 2 is not set at all and keeps its initial value.
		if (horAlign != null && !"head".equalsIgnoreCase(horAlign)) {
			if ("center".equalsIgnoreCase(horAlign)) {
				labelAtt.setEntry(
					2,
					1);
			}
			else if ("tail".equalsIgnoreCase(horAlign)) {
				labelAtt.setEntry(
					2,
					2);
			}
		}
		else // handles if horAlign missing
		labelAtt.setEntry(
			2,
			0);

		String verAlign= attr.getAttribute("verAlign");
		// base, middle and top map to 0, 1 and 2. An unknown word leaves entry 3 at its initial
		// value, as with the horizontal alignment.
		if (verAlign != null && !"base".equalsIgnoreCase(verAlign)) {
			if ("middle".equalsIgnoreCase(verAlign)) {
				labelAtt.setEntry(
					3,
					1);
			}
			else if ("top".equalsIgnoreCase(verAlign)) {
				labelAtt.setEntry(
					3,
					2);
			}
		}
		else // handles if verAlign missing
		labelAtt.setEntry(
			3,
			0);

		String font= attr.getAttribute("font");
		// text, fixed, menu, header2 and header4 map to 0, 1, 2, 3 and 4. Inside this branch font
		// is never null, so the inner null test does not set anything and unknown words leave
		// entry 4 unset.
		if (font != null && !"text".equalsIgnoreCase(font)) {
			if ("fixed".equalsIgnoreCase(font)) {
				labelAtt.setEntry(4, 1);
			}
			else if ("header2".equalsIgnoreCase(font)) {
				labelAtt.setEntry(
					4,
					3);
			}
			else if ("header4".equalsIgnoreCase(font)) {
				labelAtt.setEntry(
					4,
					4);
			}
			else if ("menu".equalsIgnoreCase(font)) {
				labelAtt.setEntry(4, 2);
			}
			else { // handles if font missing.
				if (font == null) {
					labelAtt.setEntry(
						4,
						0);
				}
			}
		}
		else // handles if font missing
		labelAtt.setEntry(4, 0);

		// Missing offset nodes leave entries 0 and 1 unset. A non-integer or empty offset makes
		// the whole label attribute null, and callers then set no label slot.
		try {
			PsXmlNode xOffset= PsXmlSrc.getRsrcNode(attr, "xOffset");
			if (xOffset != null)
				labelAtt.setEntry(
					0,
					Integer.parseInt(xOffset.getContent()));

			PsXmlNode yOffset= PsXmlSrc.getRsrcNode(attr, "yOffset");
			if (yOffset != null)
				labelAtt.setEntry(
					1,
					Integer.parseInt(yOffset.getContent()));
		} catch (NumberFormatException e) {
			PsDebug.warning("wrong format parsing offset");
			return null;
		}
		return labelAtt;
	}
	/**
	* Check if loading for frequently read files is enabled.
	*/
	public boolean isAnimation() {
		// Reports the per-instance flag set by setAnimation.
		return m_bIsAnimation;
	}

	/**
	* Store information from the given geometry to a resource XML tree.
	*/
	protected static PsXmlSrc fillRsrcTree(PsXmlSrc src, PgJvxSrc[] m_geom) {
		// Build reference structure.
		if (m_geom == null || m_geom.length == 0)
			return null;

		// A given tree is reused, and nodes are added to its existing root. A null tree or a tree
		// without a root gets a new jvx-model root.
		if (src == null)
			src= new PsXmlSrc();
		PsXmlNode root= src.getRootNode();
		if (root == null) {
			root= new PsXmlNode("jvx-model");
			src.setRootNode(root);
		}
		// Version, title, authors and description are taken from the first geometry only. Header
		// data of the other geometries is not written.
		PgJvxSrc geom= m_geom[0];
		src.setDocName("jvx-model");
		PsXmlNode[] meta= new PsXmlNode[2];
		// Two separate meta children are added, one carrying the generator program and version
		// from PsConfig, the other the current time.
		meta[0]= root.addChild("meta");
		meta[0].addAttribute(
			"generator",
			PsConfig.getProgram() + " v." + PsConfig.getVersion());
		meta[1]= root.addChild("meta");
		meta[1].addAttribute("date", new Date().toString());

		PsXmlNode version= root.addChild("version", geom.getVersion());
		version.addAttribute("type", geom.getVersionType());
		// When there is no title, the geometry name is written as the title.
		if (geom.getTitle() != null)
			root.addChild("title", geom.getTitle());
		else
			root.addChild("title", geom.getName());

		static_info: {
			PsAuthorInfo author= geom.getAuthors();
			if (author != null) {
				PsXmlNode authors= author.getXmlNode();
				if (authors != null)
					root.addChild(authors);
			}

			PsGeometryInfo geometryInfo= geom.getGeometryInfo();
			if (geometryInfo != null) {
				PsXmlNode description= geometryInfo.getXmlNode();
				if (description != null)
					root.addChild(description);
			}
		}

		PsXmlNode geometries= root.addChild("geometries");
		if (m_geom != null) {
			for (int i= 0; i < m_geom.length; i++) {
				// The geom variable is reused here for each geometry in turn. It held the first
				// geometry only for the header above.
				geom= m_geom[i];
				PsXmlNode geometry= geometries.addChild("geometry");
				geometry.addAttribute("name", geom.getName());
				// Only the hidden case is written, because parseVisibility treats a missing
				// visible attribute as shown.
				if (!geom.isVisible())
					geometry.addAttribute("visible", "hide");

				// Every one of types 30 to 33 writes a pointSet, types 31 and 32 add a lineSet,
				// and type 33 adds a faceSet.
				if (geom.getType() == 30
					|| geom.getType() == 31
					|| geom.getType() == 32
					|| geom.getType() == 33) {
					PsXmlNode pointSet= geometry.addChild("pointSet");
					pointSet.addAttribute(
						"dim",
						String.valueOf(geom.getDimOfVertices()));
					// The point attribute is always written, as either show or hide.
					if (geom.isShowingVertices())
						pointSet.addAttribute("point", "show");
					else if (!geom.isShowingVertices())
						pointSet.addAttribute("point", "hide");
					// These flags are written only when shown and backed by data, since the reader
					// treats missing color and normal attributes as hidden.
					if (geom.isShowingVertexColors()
						&& geom.getVertexColors() != null)
						pointSet.addAttribute("color", "show");
					if (geom.isShowingVertexNormals()
						&& geom.getVertexNormals() != null)
						pointSet.addAttribute("normal", "show");
					if (geom.isShowingVertexNormalArrow()
						&& geom.getVertexNormals() != null)
						pointSet.addAttribute("normalArrow", "show");

					PsXmlNode points= pointSet.addChild("points");
					PsXmlLoader.addVectorList(
						points,
						"p",
						geom.getVertices(),
						geom.getNumVertices());
					// Thickness is always written for points, so reading the file back always sets
					// the global vertex size.
					points.addChild("thickness", geom.getGlobalVertexSize());
					if (geom.getGlobalVertexColor() != null)
						PsXmlLoader.addColor(points, "color", geom.getGlobalVertexColor());
					if (geom.getGlobalVertexTagColor() != null)
						PsXmlLoader.addColor(
							points,
							"colorTag",
							geom.getGlobalVertexTagColor());
					// Inside this branch the argument is always true, so the label node carries
					// only visible="show".
					if (geom.isShowingIndices()
						|| geom.isShowingVertexLabels()) {
						points.addChild(
							fillLabelAttr(
								geom.isShowingIndices()
									|| geom.isShowingVertexLabels()));
					}

					// Without small size, vertex colors are written whenever present. With small
					// size on, they are written only when both vertices and vertex colors are
					// shown.
					if (geom.getVertexColors() != null
						&& (!m_bIsEnabledSmallSize
							|| (geom.isShowingVertices()
								&& geom.isShowingVertexColors()))) {
						PsXmlNode colors= pointSet.addChild("colors");
						colors.addAttribute("type", "rgb");
						PsXmlLoader.addVectorList(
							colors,
							"c",
							geom.getVertexColors(),
							geom.getNumVertices());
					}
					// With small size on, vertex normals are written only when they are shown.
					// Thickness, length and color go inside the same normals node.
					if (geom.getVertexNormals() != null
						&& (!m_bIsEnabledSmallSize
							|| geom.isShowingVertexNormals())) {
						PsXmlNode normals= pointSet.addChild("normals");
						PsXmlLoader.addVectorList(
							normals,
							"n",
							geom.getVertexNormals(),
							geom.getNumVertices());
						normals.addChild(
							"thickness",
							geom.getGlobalVertexNormalSize());
						normals.addChild(
							"length",
							geom.getGlobalVertexNormalLength());
						if (geom.getGlobalVertexNormalColor() != null) {
							PsXmlLoader.addColor(
								normals,
								"color",
								geom.getGlobalVertexNormalColor());
						}
					}
					if (geom.getVertexTextures() != null
						&& (!m_bIsEnabledSmallSize
							|| geom.isShowingVertexTexture())) {
						PsXmlNode textures= pointSet.addChild("textures");
						// The texture dimension is always written as 2.
						textures.addAttribute("dim", String.valueOf(2));
						PsXmlLoader.addVectorList(
							textures,
							"t",
							geom.getVertexTextures(),
							geom.getNumVertices());

						// When a texture image exists, its stored name is used. Otherwise the name
						// is built from the geometry name, so a geometry "G" gets "G_texture.gif".
						if (geom.getTextureImage() != null) {
							textures.addAttribute("type", "image");
							String textureFileName= geom.getTextureImageName();
							if (textureFileName == null) {
								textureFileName=
									geom.getName() + "_texture.gif";
							}
							PsXmlNode image= textures.addChild("image", textureFileName);
							image.addAttribute("repeat", "no");
						}
					}
				}

				if (geom.getType() == 31
					|| geom.getType() == 32) {
					PsXmlNode lineSet= geometry.addChild("lineSet");
					// The line attribute is always written, either way. The other line flags are
					// written only when shown, matching the reader's defaults.
					if (geom.isShowingPolygons())
						lineSet.addAttribute("line", "show");
					else if (!geom.isShowingPolygons())
						lineSet.addAttribute("line", "hide");
					if (geom.isShowingPolygonStartArrow())
						lineSet.addAttribute("startArrow", "show");
					if (geom.isShowingPolygonEndArrow())
						lineSet.addAttribute("arrow", "show");
					if (geom.isShowingPolygonColors())
						lineSet.addAttribute("color", "show");
					if (geom.isShowingPolygonNormals())
						lineSet.addAttribute("normal", "show");
					if (geom.isShowingPolygonNormalArrow())
						lineSet.addAttribute("normalArrow", "show");

					PsXmlNode lines= lineSet.addChild("lines");
					PsXmlLoader.addVectorList(
						lines,
						"l",
						geom.getPolygons(),
						geom.getNumPolygons());
					// Thickness is always written for lines, whatever the polygon count.
					lines.addChild("thickness", geom.getGlobalPolygonSize());
					if (geom.getGlobalPolygonColor() != null)
						PsXmlLoader.addColor(lines, "color", geom.getGlobalPolygonColor());
					if (geom.getGlobalPolygonTagColor() != null)
						PsXmlLoader.addColor(
							lines,
							"colorTag",
							geom.getGlobalPolygonTagColor());

					if (geom.isShowingIndices()
						|| geom.isShowingPolygonLabels()) {
						lines.addChild(
							fillLabelAttr(
								geom.isShowingIndices()
									|| geom.isShowingPolygonLabels()));
					}
					// With small size on, polygon colors and polygon normals are written only when
					// they are shown. Otherwise they are written whenever present.
					if (geom.getPolygonColors() != null
						&& (!m_bIsEnabledSmallSize
							|| geom.isShowingPolygonColors())) {
						PsXmlNode colors= lineSet.addChild("colors");
						colors.addAttribute("type", "rgb");
						PsXmlLoader.addVectorList(
							colors,
							"c",
							geom.getPolygonColors(),
							geom.getNumPolygons());
					}

					if (geom.getPolygonNormals() != null
						&& (!m_bIsEnabledSmallSize
							|| geom.isShowingPolygonNormals())) {
						PsXmlNode normals= lineSet.addChild("normals");
						PsXmlLoader.addVectorList(
							normals,
							"n",
							geom.getPolygonNormals(),
							geom.getNumPolygons());
						normals.addChild(
							"thickness",
							geom.getGlobalPolygonNormalSize());
						normals.addChild(
							"length",
							geom.getGlobalPolygonNormalLength());
						if (geom.getGlobalPolygonNormalColor() != null)
							PsXmlLoader.addColor(
								normals,
								"color",
								geom.getGlobalPolygonNormalColor());
					}
				}

				if (geom.getType() == 33) {
					PsXmlNode elementSet= geometry.addChild("faceSet");
					// Edge and face visibility are always written in both states, because the
					// reader defaults both to shown.
					if (geom.isShowingEdges())
						elementSet.addAttribute("edge", "show");
					else
						elementSet.addAttribute("edge", "hide");
					if (geom.isShowingElements())
						elementSet.addAttribute("face", "show");
					else
						elementSet.addAttribute("face", "hide");
					if (geom.isShowingElementColors()
						&& geom.getElementColors() != null)
						elementSet.addAttribute("color", "show");
					if (geom.isShowingElementBackColor())
						elementSet.addAttribute("colorBackGlobal", "show");
					if (geom.isShowingElementBackColors()
						&& geom.getElementBackColors() != null) {
						elementSet.addAttribute("colorBackLocal", "show");
					}

					if ((geom.isShowingElementNormals()
						&& geom.getElementNormals() != null))
						elementSet.addAttribute("normal", "show");
					if ((geom.isShowingElementNormalArrow()
						&& geom.getElementNormals() != null))
						elementSet.addAttribute("normalArrow", "show");
					// One texture attribute covers both vertex and element textures, matching the
					// reader, which uses it for both.
					if ((geom.isShowingVertexTexture()
						&& geom.getVertexTextures() != null)
						|| (geom.isShowingElementTexture()
							&& geom.getElementTextures() != null)) {
						elementSet.addAttribute("texture", "show");
					}
					// Backface is written only when hidden, because the reader treats a missing
					// attribute as shown.
					if (!geom.isShowingBackface())
						elementSet.addAttribute("backface", "hide");
					if (geom.isShowingBoundaries())
						elementSet.addAttribute("boundary", "show");

					PsXmlNode faces= elementSet.addChild("faces");
					PsXmlLoader.addVectorList(
						faces,
						"f",
						geom.getElements(),
						geom.getNumElements());
					if (geom.getGlobalElementColor() != null)
						PsXmlLoader.addColor(faces, "color", geom.getGlobalElementColor());
					// The back color is written whenever the global back color is shown. Unlike
					// the other colors here, there is no null test.
					if (geom.isShowingElementBackColor()) {
						PsXmlLoader.addColor(
							faces,
							"colorBack",
							geom.getGlobalElementBackColor());
					}
					if (geom.getGlobalElementTagColor() != null)
						PsXmlLoader.addColor(
							faces,
							"colorTag",
							geom.getGlobalElementTagColor());

					if (geom.isShowingIndices()
						|| geom.isShowingElementLabels()) {
						faces.addChild(
							fillLabelAttr(
								geom.isShowingIndices()
									|| geom.isShowingElementLabels()));
					}
					// Neighbours do not depend on any show flag. They are written whenever present
					// and small size is off.
					if (geom.getNeighbours() != null
						&& !m_bIsEnabledSmallSize) {
						PsXmlNode neighbours= elementSet.addChild("neighbours");
						PsXmlLoader.addVectorList(
							neighbours,
							"nb",
							geom.getNeighbours(),
							geom.getNumElements());
					}
					// An edges node is always created, with thickness, even when there are no
					// edges, so the reader always finds the edges settings.
					PsXmlNode edges= elementSet.addChild("edges");
					if (geom.getNumEdges() > 0)
						PsXmlLoader.addVectorList(
							edges,
							"e",
							geom.getEdges(),
							geom.getNumEdges());
					edges.addChild("thickness", geom.getGlobalEdgeSize());
					if (geom.getGlobalEdgeColor() != null)
						PsXmlLoader.addColor(edges, "color", geom.getGlobalEdgeColor());
					if (geom.getGlobalEdgeTagColor() != null)
						PsXmlLoader.addColor(
							edges,
							"colorTag",
							geom.getGlobalEdgeTagColor());

					if (geom.isShowingIndices()
						|| geom.isShowingEdgeLabels()) {
						edges.addChild(
							fillLabelAttr(
								geom.isShowingIndices()
									|| geom.isShowingEdgeLabels()));
					}

					// && binds tighter than ||, so this reads: colors present and (small size off
					// or (faces shown and colors shown)).
					if (geom.getElementColors() != null
						&& (!m_bIsEnabledSmallSize
							|| geom.isShowingElements()
								&& geom.isShowingElementColors())) {
						PsXmlNode colors= elementSet.addChild("colors");
						colors.addAttribute("type", "rgb");
						PsXmlLoader.addVectorList(
							colors,
							"c",
							geom.getElementColors(),
							geom.getNumElements());
					}
					// Back colors go into colorsBack, the node the reader looks for, and use the
					// same precedence as the colors test above.
					if (geom.getElementBackColors() != null
						&& (!m_bIsEnabledSmallSize
							|| geom.isShowingElements()
								&& geom.isShowingElementBackColors())) {
						PsXmlNode colors= elementSet.addChild("colorsBack");
						colors.addAttribute("type", "rgb");
						PsXmlLoader.addVectorList(
							colors,
							"c",
							geom.getElementBackColors(),
							geom.getNumElements());
					}

					if (geom.getElementNormals() != null
						&& (!m_bIsEnabledSmallSize
							|| geom.isShowingElementNormals())) {
						PsXmlNode normals= elementSet.addChild("normals");
						PsXmlLoader.addVectorList(
							normals,
							"n",
							geom.getElementNormals(),
							geom.getNumElements());
						normals.addChild(
							"thickness",
							geom.getGlobalElementNormalSize());
						normals.addChild(
							"length",
							geom.getGlobalElementNormalLength());
						if (geom.getGlobalElementNormalColor() != null)
							PsXmlLoader.addColor(
								normals,
								"color",
								geom.getGlobalElementNormalColor());
					}
					// Element textures are written with the element count, and addVectorList
					// receives the two-level array from getElementTextures.
					if (geom.getElementTextures() != null
						&& (!m_bIsEnabledSmallSize
							|| geom.isShowingElementTexture())) {
						PsXmlNode textures= elementSet.addChild("textures");
						textures.addAttribute("dim", String.valueOf(2));
						PsXmlLoader.addVectorList(
							textures,
							"t",
							geom.getElementTextures(),
							geom.getNumElements());

						if (geom.getTextureImage() != null) {
							textures.addAttribute("type", "image");
							String textureFileName= geom.getTextureImageName();
							if (textureFileName == null) {
								textureFileName=
									geom.getName() + "_texture.gif";
							}
							PsXmlNode image=
								textures.addChild("image", textureFileName);
							image.addAttribute("repeat", "no");
						}
					}
					// Boundaries are written only while shown. The reader takes their visibility
					// from the faceSet boundary attribute written above.
					if (geom.isShowingBoundaries()) {
						PsXmlNode boundaries= elementSet.addChild("boundaries");
						boundaries.addChild(
							"thickness",
							geom.getGlobalBndSize());
						if (geom.getGlobalBndColor() != null)
							PsXmlLoader.addColor(
								boundaries,
								"color",
								geom.getGlobalBndColor());
						if (geom.getGlobalBndTagColor() != null)
							PsXmlLoader.addColor(
								boundaries,
								"colorTag",
								geom.getGlobalBndTagColor());
					}
				}

				if (geom.getNumVectorFields() != 0) {
					int novf= geom.getNumVectorFields();
					PdVector[] vArr;
					// Arrow and base attributes are always written, so reading the file back sets
					// both for every field.
					for (int k= 0; k < novf; k++) {
						PsXmlNode vectorField= geometry.addChild("vectorField");
						if (geom.getVectorFieldName(k) != null)
							vectorField.addAttribute(
								"name",
								geom.getVectorFieldName(k));
						if (geom.isShowingVectorArrows(k))
							vectorField.addAttribute("arrow", "show");
						else
							vectorField.addAttribute("arrow", "hide");
						if (geom.isVectorElementBased(k))
							vectorField.addAttribute("base", "element");
						else
							vectorField.addAttribute("base", "vertex");

						vArr= geom.getVectors(k);
						// A field without vectors still gets its node and attributes but no
						// vectors or colors. The warning below reports it.
						if (vArr != null && vArr.length != 0) {
							PsXmlNode vectors= vectorField.addChild("vectors");
							PsXmlLoader.addVectorList(vectors, "v", vArr, vArr.length);
							vectors.addChild(
								"thickness",
								geom.getGlobalVectorSize(k));
							vectors.addChild(
								"length",
								geom.getGlobalVectorLength(k));
							if (geom.getGlobalVectorColor(k) != null) {
								PsXmlLoader.addColor(
									vectors,
									"color",
									geom.getGlobalVectorColor(k));
							}
							// Field colors are written with the vector count and placed beside
							// vectors under the vectorField node.
							if (geom.getVectorFieldColors(k) != null) {
								PsXmlNode colors= vectorField.addChild("colors");
								colors.addAttribute("type", "rgb");
								PsXmlLoader.addVectorList(
									colors,
									"c",
									geom.getVectorFieldColors(k),
									vArr.length);
							}
						}
						else {
							PsDebug.warning(
								"missing vectors of vector field[" + k + "]");
						}
					}
				}
				PdVector[] b= geom.getBounds();
				// The bounding box is written only when getBounds returns exactly two vectors,
				// stored as two p children. parseRsrcTree does not read bndbox or center back.
				if (b != null && b.length == 2) {
					PsXmlNode bndbox= geometry.addChild("bndbox");
					if (geom.isShowingBndBox())
						bndbox.addAttribute("visible", "show");
					else
						bndbox.addAttribute("visible", "hide");
					bndbox.addChild("p", PuData.toString(b[0].getEntries()));
					bndbox.addChild("p", PuData.toString(b[1].getEntries()));
				}

				PdVector cen= geom.getCenter();
				if (cen != null) {
					PsXmlNode center= geometry.addChild("center");
					if (geom.isShowingCenter())
						center.addAttribute("visible", "show");
					else
						center.addAttribute("visible", "hide");
					center.addChild("p", PuData.toString(cen.getEntries()));
				}
				// The title label goes directly under the geometry node, where the reader takes
				// the first labelAtt child as the title label.
				if (geom.isShowingTitle())
					geometry.addChild(fillLabelAttr(geom.isShowingTitle()));
			}
		}
		return src;
	}

	/**
	* Generate visibility attribute value from flag.
	*/
	protected static String fillVisibility(boolean isVisible) {
		// Produces the two values parseVisibility distinguishes, with "show" reading back as TRUE
		// and "hide" as FALSE.
		if (isVisible)
			return "show";
		else
			return "hide";
	}
}
