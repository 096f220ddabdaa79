package jv.loader;

import java.awt.Image;
import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.StringWriter;

import jv.anim.PsAnimation;
import jv.anim.PsKeyframe;
import jv.geom.PgElementSet;
import jv.geom.PgPointSet;
import jv.geom.PgPolygonSet;
import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.objectGui.PsImage;
import jv.project.PgGeometry;
import jv.project.PgGeometryIf;
import jv.project.PgJvxSrc;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.thirdParty.acmeEncoders.GifEncoder;
import jv.thirdParty.acmeEncoders.ImageEncoder;
import jv.thirdParty.acmeEncoders.PpmEncoder;
import jv.vecmath.PuData;

/**
 * Main class to load geometries, display options and to save geometries.
 * This class provides a set of high-level static methods to store
 * geometries into a file as well as to read geometries from a file.
 * Basically there are two implementations,
 * <OL>
 * <LI>load(PgGeometry[] geom, String data, String ext)
 * <LI>load(PgGeometry[] geom, String fileName)
 * </OL>
 * The first one works with a String to hold data, the second one works
 * with a file name which is opened and read.
 * The 'geom' parameter allows to provide existing geometries into which
 * the data is loaded. 'ext' denotes the format in the text data.
 *
 * An existing geometry may have a different type or dimension than the one
 * in the incoming data. In this case a new geometry of the type and dimension
 * of the incoming data is created for loading the data. Otherwise the existing
 * geometry is reused to load the data.
 * The function returns the loaded geometry objects.
 */
public final class PgLoader
{
	// Instance variables.
	/**
	* Flag telling whether to show the animation panel when loading an animation.
	*/
	protected static boolean m_bShowAnimationPanel = true;

	/**
	* Display options if present.
	*/
	protected static PvDisplayOption m_displayOption;

	/**
	* Flag telling whether to load an animation sequence as part of data.
	*/
	protected static boolean m_bIsAnimation = false;

	/**
	 * Flag used when saving geometries in JVX format, default is 'false'.
	 * @see jv.loader.PgJvxLoader
	 */
	protected static boolean m_bIsEnabledSmallSize = false;

public	PgLoader() {
}
	/**
	 * Enables or disables small size mode. This option is passed to the
	 * JVX loader when saving geometries. Default is 'false'.
	 * @see jv.loader.PgJvxLoader
	 */
public static void setEnabledSmallSize(boolean flag) {
		m_bIsEnabledSmallSize = flag;
}
	/**
	 * Saves display options to a file given by file name with extension 'jvd'.
	 * @return  'true' if successfully saved data, else 'false'.
	 */
public static boolean saveDisplay(PvDisplayOption[] option, String fileName) {
		if(option == null) {
			PsDebug.warning("missing option to save.");
			return false;
		}
		if(fileName == null) {
			PsDebug.warning("missing fileName");
			return false;
		}
		// A file name without a dot gives the whole name as extension, which then fails the jvd
		// test below.
		String ext = fileName.substring(fileName.lastIndexOf('.')+1, fileName.length());
		if(ext == null) {
			PsDebug.warning("missing extension in file name.");
			return false;
		}
		if(!ext.equalsIgnoreCase("jvd")) {
			PsDebug.warning("unknown option file ext = "+ext);
			return false;
		}
		String optionString = PvDisplayLoader.write(option);
		return save(optionString, fileName);
	}
	/**
	 * Loads a single geometry at given keyframes.
	 * This method creates a keyframe animation sequence.
	 * The animation keyframes are evenly spaced on the uniform time scale
	 * from 0 to 100, i.e. keyframe i is at 100*i/(geomAnim.length-1).
	 * @param geomAnim array of keyframes of a single geometry.
	 * @param bIsAnimation  flag telling whether to load a geometry animation.
	 * @param bShowAnimationPanel  flag telling whether to show animation panel.
	 * @return    array of interpolated geometries.
	 */
public static PgGeometry[] read(PgJvxSrc[] geomAnim, boolean bIsAnimation, boolean bShowAnimationPanel) {
		if(geomAnim == null || geomAnim.length == 0) {
			PsDebug.warning("missing geometry animation");
			return null;
		}
		int numKeys = geomAnim.length;
		// Each key becomes a row with a single geometry, so the result holds exactly one
		// interpolated geometry.
		PgJvxSrc[][] geomSrc = new PgJvxSrc[numKeys][1];
		for(int j=0; j<numKeys; j++)
			geomSrc[j][0]= geomAnim[j];
		return read(geomSrc, bIsAnimation, bShowAnimationPanel);
}
	/**
	 * Loads geometries at given keyframes.
	 * This method creates a keyframe animation sequence.
	 * The animation keyframes are evenly spaced on the uniform time scale
	 * from 0 to 100, i.e. keyframe i is at 100*i/(geomAnim.length-1).
	 * @param geomAnim rectangular array of keyframe geometries:
	 * 		geomAnim[Key][Geometry].
	 * @param bIsAnimation  flag telling whether to load a geometry animation.
	 * @param bShowAnimationPanel  flag telling whether to show animation panel.
	 * @return    array of interpolated geometries, one per geometry.
	 */
public static PgGeometry[] read(PgJvxSrc[][] geomAnim, boolean bIsAnimation, boolean bShowAnimationPanel) {
		// Check whether we have an animation.
		if(geomAnim == null || geomAnim.length == 0) {
			PsDebug.warning("missing geometry animation");
			return null;
		}
		// Init count of keys and geometries.
		int numKeys  = geomAnim.length;
		// The number of geometries is taken from key 0, so every key row must hold at least that
		// many entries.
		int numGeoms = geomAnim[0].length;
		PgGeometry geom;
		PgGeometry[] geomArr = new PgGeometry[numGeoms];
		PsKeyframe[] keyframe = new PsKeyframe[numGeoms];
		// For each Geometry create a keyframe object.
		for(int j=0; j<numGeoms; j++) {
			// Type and vertex dimension of key 0 fix them for every key of this geometry; any
			// mismatch aborts the whole read with null.
			int geomType = geomAnim[0][j].getType();
			int dim = geomAnim[0][j].getDimOfVertices();
			keyframe[j] = new PsKeyframe();
			// Fill slots of keyframe with different geometries.
			for(int i=0; i<numKeys; i++) {
				if(geomType != geomAnim[i][j].getType()) {
					PsDebug.warning("geometry type changes among key frames");
					return null;
				}
				if(dim != geomAnim[i][j].getDimOfVertices()) {
					PsDebug.warning("dimension of vertices changes among key frames");
					return null;
				}
				// Types 30, 32 and 33 get a fresh point, polygon or element set per key, so each
				// key holds a separate object filled by setJvx.
				switch(geomType) {
				case 30:
					geom = new PgPointSet(dim);
					break;
				case 32:
					geom = new PgPolygonSet(dim);
					break;
				case 33:
					geom = new PgElementSet(dim);
					break;
				default:
					// Use the source geometry itself.
					geom = geomAnim[i][j];
					break;
				}
				geom.setJvx(geomAnim[i][j]);
				// The keyframe animation sequence is evenly spaced on
				// the uniform time scale from 0 to 100, i.e. Frame i is
				// at 100 * i / (numKeys-1).
				double currTime;
				if(numKeys == 1)
					currTime = 0.;
				else currTime  = 100.*i/(numKeys-1.);
				keyframe[j].addKey(geom, currTime);
			}
			// Create interpolated geometry for current time.
			keyframe[j].setTime(0.);
			geomArr[j] = keyframe[j].getDynamic();
			// A null result from getDynamic stays null in the returned array and is not named.
			if(geomArr[j] != null)
				geomArr[j].setName("Interpol["+j+"]");
		}
		// Use animation object to manage keyframe time listeners.
		PsAnimation anim = new PsAnimation();
		anim.setName("Keyframe Animation");
		// Register keyframe time listeners to animation thread.
		for(int j=0; j<numGeoms; j++) {
			anim.addTimeListener(keyframe[j]);
		}
		// Enable key animation.
		anim.enableKeys(true);
		// Show animation panel.
		if(bShowAnimationPanel)
			anim.getAnimationPanel().show();
		// Set time interval of animation.
		if(bIsAnimation)
			anim.setTimeInterval(0., 100., 100./(numKeys-1.), 100./(numKeys-1.));
		else anim.setTimeInterval(0., 100., 10./(numKeys-1.), 50./(numKeys-1.));

		return geomArr;
}
	/**
	 * Converts geometries to a String according to given format.
	 * @param geom array of geometries which are exported in one file.
	 * @param ext extension denotes the output format and the corresponding
	 * 		Loader is allocated accordingly.
	 * @return  String according to given format, 'null' if failed.
	 */
public static String saveToString(PgGeometryIf[] geom, String ext) {
		if(geom == null || geom.length == 0) {
			PsDebug.warning("missing geometry to save.");
			return null;
		}
		if(ext == null) {
			PsDebug.warning("missing file name extension.");
			return null;
		}
		// Check consistency of geometry types and of extension.
		// These text formats store the active geometry only.
		if( ext.equalsIgnoreCase("byu") ||
			ext.equalsIgnoreCase("dxf") ||
			ext.equalsIgnoreCase("fe")  ||
			ext.equalsIgnoreCase("mgs") ||
			ext.equalsIgnoreCase("mpl") ||
			ext.equalsIgnoreCase("obj") ||
			ext.equalsIgnoreCase("off") ||
			ext.equalsIgnoreCase("stl")) {
			if(geom.length > 1)
				PsDebug.warning("only the active geometry of the scene is saved\n\tbecause restriction of the file format resp. export module\n\tUse JVX format to save more geometries in a single file.");

			if( (ext.equalsIgnoreCase("byu") || ext.equalsIgnoreCase("stl"))
				 && !(geom[0] instanceof PgJvxSrc)
				 && !(geom[0] instanceof PgElementSet)) {
				PsDebug.warning("format does not save other geometries besides surfaces, ext = "+ext);
				return null;
			}
		}
		// Assure PgJvxSrc objects to save data if needed.
		PgJvxSrc[] src = assureJvx(geom);
		// Open the proper loader according to the extension, if any.
		PgLoaderIf loader;
		// Handle all geometries at once.
		StringWriter writer = new StringWriter();
		boolean bOk=false;
		// Save all geometries in a file if format supports it.
		if(ext.equalsIgnoreCase("mgs")) {
			try {
				PgMathLoader mathLoader = new PgMathLoader();
				bOk = mathLoader.write(writer, src);
				if(!bOk) {
					PsDebug.warning("error during export.");
					return null;
				}
			} catch(IOException ex) {
				PsDebug.warning("failed writing to writer,", ex);
			}
		} else {
			loader = PgLoader.getLoader(ext);
			if(loader == null) {
				PsDebug.warning("unknown file extension, no loader found");
				return null;
			}
			// Pass proper initialization objects to the loader.
			if(ext.equalsIgnoreCase("jvx")) {
				PgJvxLoader jvxLoader = (PgJvxLoader)loader;
				PgJvxLoader.setEnabledSmallSize(isEnabledSmallSize());	
			}
			// The static display option, if set, is handed to the writer of every format except
			// mgs.
			if(m_displayOption != null)
				loader.setDisplayOption(m_displayOption);
			try {
				bOk = loader.write(writer, src);
				if(!bOk) {
					PsDebug.warning("error during export.");
					return null;
				}
			} catch(IOException ex) {
				PsDebug.warning("failed writing to writer,", ex);
			}
		}
		return writer.toString();
}
	/**
	 * Reads directory and model names from an XML list file into the given list.
	 * @return  'false' if the file could not be read or misses a section.
	 */
    public static boolean readAll(java.awt.List list, String fileName)
		throws IOException
	{
		if(fileName == null) 
		{
			PsDebug.warning("missing fileName");
			return false;
		}
		
		// Open XML file 
		PsXmlSrc src = PsXmlLoader.read(fileName);
		if(src == null) {
			PsDebug.warning("failed to read list from file = "+fileName, list);
			return false;
		}
		
		// Create Root Node according to the src 
		PsXmlNode root = src.getRootNode();
		if(root == null) {
			PsDebug.warning("missing root node when reading list from file = "+fileName, list);
			return false;
		}	
	
		// Remove all entries from the list 
		list.removeAll();
		
		// read directories list 
		PsXmlNode dirs = root.getChild("directories");	
		if(dirs == null) {
			PsDebug.warning("directory contains no directory section, dir = "+fileName);
			return false;
		}	
		
		// Create a reference to directory list
		PsXmlNode[] dirArr = dirs.getChildren("directory");	
		if(dirArr != null) {
			PsDebug.message("directory contains no subdirectories, dir = "+fileName, false);
			// Add directories to the list               
			for(int i=0; i<dirArr.length; i++) {
				PsXmlNode name = dirArr[i].getChild("name");	
				if(name == null) {
					PsDebug.warning("directory has no name, dir = "+fileName);
					continue;
				}
				list.add(name.getContent());
			}
		}
		
		
		// Read Model List 
		PsXmlNode models = root.getChild("models");
		if(models == null) {
			PsDebug.warning("directory contains no directory section, model = "+fileName);
			return false;
		}
		
		// Create a model reference array;
		PsXmlNode[] modelArr; 
		modelArr = models.getChildren("model");
		if(modelArr == null) {
			// A models section without model entries is not an error.
			return true;
		}
		// Read Model List  
		for(int i=0; i<modelArr.length; i++) {  
		  	list.add(modelArr[i].getContent());
		}
		
		return true;
}
	/**
	 * Getter for 'property m_displayOption'.
	 */
public static PvDisplayOption getDisplayOption() {
		return m_displayOption;
}
	/**
	 * Setter for 'property m_displayOption'.
	 */
public static void setDisplayOption(PvDisplayOption option) {
		m_displayOption = option;
}
	/**
	 * Set flag telling whether to load an animation sequence as part of data.
	 */
public static void setAnimation(boolean flag) {
		m_bIsAnimation = flag;
}
	/**
	 * Tells whether small size is enabled.
	 * @return true If enabled it returns true, otherwise false.
	 */
public static boolean isEnabledSmallSize() {
		return m_bIsEnabledSmallSize;
}
	/**
	 * Loads geometries from a string.
	 * @param geom array of geometries providing an initial geometry of proper
	 * 		type to load.
	 * @param data string from which to load geometries.
	 * @param ext extension denotes the format of data.
	 * @return    array of loaded geometries.
	 */
public static PgGeometry[] load(PgGeometry[] geom, String data, String ext) {
		if(data == null) {
			PsDebug.warning("missing argument: data");
			return null;
		}
		// Create a BufferedReader for reader.
		BufferedReader in = new BufferedReader(new StringReader(data));
		geom = load(geom, in, ext);
		// Errors when closing the string reader are ignored; the loaded result is returned
		// regardless.
		try {in.close();} catch(IOException ex) {}
		return geom;
}
	/**
	 * Loads geometries from a file given by file name.
	 * A known file extension must follow the basename, otherwise the loader
	 * does not find the extension.
	 * @param fileName  file name from which the geometries are loaded.
	 * @return    array of loaded geometries.
	 */
public static PgGeometry[] load(String fileName) {
		if(fileName == null) {
			PsDebug.warning("missing fileName");
			return null;
		}
		return load((PgGeometry[])null, fileName);
}
	/**
	 * Loads geometries from a file given by file name.
	 * A known file extension must follow the basename, otherwise the loader
	 * does not find the extension.
	 * @param geom array of geometries providing an initial geometry of proper
	 * 		type to load.
	 * @param fileName  file name from which the geometries are loaded.
	 * @return    array of loaded geometries.
	 */
public static PgGeometry[] load(PgGeometry[] geom, String fileName) {
		if(fileName == null) {
			PsDebug.warning("missing fileName");
			return null;
		}
		String ext = PsUtil.getFileExtension(fileName);
		if(ext == null) {
			PsDebug.warning("missing extension in file="+fileName);
			return null;
		}
		PsDebug.notify("reading file = "+fileName);
		BufferedReader in = PsUtil.open(fileName);
		if(in == null) {
			PsDebug.warning("could not open file = "+fileName);
			return null;
		}
		// Read from given buffered reader.
		geom = load(geom, in, ext);
		try {in.close();} catch(IOException ex) {}

		if(geom == null) {
			PsDebug.warning("error when reading file = "+fileName);
			return null;
		}
		// Set default name for each geometry which does not hold a name.
		for(int i=0; i<geom.length; i++) {
			// Geometries without a name, or with a name starting with "object_", are named after
			// the file base name; index 0 gets the plain base name, later ones get "[i]" appended.
			if( geom[i] != null && (geom[i].getName() == null
			 || geom[i].getName().startsWith("object_"))) {
				if(i == 0)
					geom[i].setName(PsUtil.getFileBaseName(fileName));
				else geom[i].setName(PsUtil.getFileBaseName(fileName)+"["+i+"]");
			}
		}
		// Load possible textures.
		if(ext.indexOf("jvx") != -1) {
			for(int i=0; i<geom.length; i++) {
				String texFile = geom[i].getTextureImageName();
				if(texFile != null) {
					Image image = PsImage.getImage
						(PsUtil.getFilePath(fileName)+texFile);
					if(image != null) {
						if(!PsImage.loadImage(
							PsConfig.getFrame(), image))
							PsDebug.warning(
								"failed loading image = "+texFile);
						else geom[i].setTextureImage(image);
					}
				}
			}
		}
		return geom;
}
	/**
	 * Loads geometries from a buffered reader.
	 * @param geom array of geometries providing an initial geometry of proper
	 * 		type to load.
	 * @param in    buffered reader, must not be 'null'.
	 * @param ext extension denotes the format type of input according to which
	 * 		the proper loader is allocated.
	 * @return  array of loaded geometries, 'null' if failed.
	 */
public static PgGeometry[] load(PgGeometry[] geom, BufferedReader in, String ext) {
		if(in == null) {
			PsDebug.warning("missing buffered reader");
			return null;
		}
		if(ext == null) {
			PsDebug.warning("missing format type");
			return null;
		}
		PsDebug.notify("reading from reader");
		ext = ext.toLowerCase();
		// The static display option is cleared first so an option from an earlier load is not
		// reported for this data; loaders that supply one set it again.
		setDisplayOption(null);
		// Check whether reader is ready.
		try {
			// A reader that is not ready yields null without a warning.
			if(!in.ready())
				return null;
		} catch(Exception ex) {
			PsDebug.warning("exception = "+ex.toString());
			PsDebug.message("failed reading from reader.", false);
			return null;
		}
		// Select the loader according to the format.
		if(ext.indexOf("mgs") != -1) {
			// load into an animation array.
			PgMathLoader loader = new PgMathLoader();
			if(isAnimation()) {
				loader.setKeyAnimation(isAnimation());
			}
			// The result is indexed [key][geometry]; without animation only key 0 is used.
			PgJvxSrc jvxArr[][] = loader.read(in);
			if(jvxArr == null || jvxArr.length==0
			   || jvxArr[0] == null || jvxArr[0].length==0) {
				PsDebug.warning("reading failed");
				return null;
			}
			setDisplayOption(loader.getDisplayOption());
			if(!loader.isAnimation()&&!loader.isKeyAnimation()) {
				// Pass over initial loaded geometries.
				PgJvxSrc geomSrc[] = jvxArr[0];
				// assureLength returns the caller's array itself when the length already matches,
				// so the caller's entries are replaced in place.
				geom = assureLength(geom, geomSrc.length);
				for(int i=0; i<geomSrc.length; i++) {
					geom[i] = assureType(geom[i], geomSrc[i].getType(), geomSrc[i].getDimOfVertices());
					geom[i].setJvx(geomSrc[i]);
				}
				return geom;
			} else
				// Install, possibly, geometry animation.
				geom = read(jvxArr, loader.isAnimation(), m_bShowAnimationPanel);
		} else if(ext.indexOf("mpl") != -1) {
			PgMapleLoader loader = new PgMapleLoader();
			PgJvxSrc geomSrc[] = loader.read(in);
			if(geomSrc==null || geomSrc.length==0) {
				PsDebug.notify("reading failed");
				return null;
			}
			if(!loader.isAnimation()) {
				geom = assureLength(geom, geomSrc.length);
				for(int i=0; i<geomSrc.length; i++) {
					geom[i] = assureType(geom[i], geomSrc[i].getType(), geomSrc[i].getDimOfVertices());
					geom[i].setJvx(geomSrc[i]);
					// Make color for different type of geometries.
					switch(geomSrc[i].getType()) {
					case 30: {
						PgPointSet vertGeom = (PgPointSet)geom[i];
						vertGeom.makeVertexColorsFromXYZ();
						vertGeom.showVertexColors(true);
						} break;
					case 32: {
						PgPolygonSet polyGeom = (PgPolygonSet)geom[i];
						polyGeom.makePolygonColorsFromXYZ();
						polyGeom.showPolygonColors(true);
						} break;
					case 33: {
						PgElementSet elemGeom = (PgElementSet)geom[i];
						elemGeom.makeElementColorsFromXYZ();
						elemGeom.showElementColors(true);
						} break;
					}
				}
				return geom;
			} else geom = read(geomSrc, !loader.isAnimation(), m_bShowAnimationPanel);
 		} else if(ext.indexOf("obj") != -1 || ext.indexOf("edg") != -1) {
			PgObjLoader loader = new PgObjLoader();
			PgJvxSrc[] geomArr = loader.read(in);
 			// Only the first geometry read from an OBJ or EDG source is used.
 			PgJvxSrc geomSrc = geomArr == null ? null : geomArr[0];
			if(geomSrc == null) {
				PsDebug.notify("reading failed");
				return null;
			}
			geom = assureLength(geom,1);
			geom[0] = assureType(geom[0], geomSrc.getType(), geomSrc.getDimOfVertices());
			geom[0].setJvx(geomSrc);
			switch(geomSrc.getType()) {
			case 33: {
				// Special mesh type gets quadrilateral connectivity, otherwise neighbours.
				PgElementSet elemSet = (PgElementSet)geom[0];
				int meshType[] = loader.m_meshType;
				if(loader.m_numMeshType > 0 && meshType[0] == 1
				   && meshType[1] == 2) 
					elemSet.makeQuadrConn(meshType[3], meshType[2]);
				else
					elemSet.makeNeighbour();
				} break;
			}
		} else if(ext.indexOf("jvd") != -1) {
			PsDebug.warning(
				"use method PgLoader.loadDisplay(..) "
				+ "to load a display configuration.");
			return null;
		} else if(ext.indexOf("bd") != -1) {
			// Load a BD format file into element sets.
			PgBdLoader loader = (PgBdLoader)getLoader(ext);
			PgElementSet geomSrc[] = loader.readElementSet(in);
			if(geomSrc == null || geomSrc.length == 0) {
				PsDebug.notify("reading failed");
				return null;
			}
			// Generate edges and neighbors for element geometry.
			for(int i=0; i<geomSrc.length; i++) 
				geomSrc[i].makeNeighbour();
			// The loaded element sets replace any geometries passed in; with equal lengths
			// assureLength returns geomSrc itself.
			geom = assureLength(geomSrc, geomSrc.length);
		} else {
			// Get loader according to extension given.
			PgLoaderIf loader = getLoader(ext);
			if(loader == null) {
				PsDebug.warning("unknown file extension, no loader found");
				return null;
			}
			PgJvxSrc geomSrc[] = loader.read(in);
			if(geomSrc==null || geomSrc.length==0) {
				PsDebug.notify("reading failed");
				return null;
			}
			setDisplayOption(loader.getDisplayOption());
			if(!loader.isAnimation()) {
				geom = assureLength(geom, geomSrc.length);
				for(int i=0; i<geomSrc.length; i++) {
					geom[i] = assureType(geom[i], geomSrc[i].getType(), geomSrc[i].getDimOfVertices());
					geom[i].setJvx(geomSrc[i]);
					// Make neighbours for element sets of non-JVX formats.
					if(!ext.equalsIgnoreCase("jvx")) {
						switch(geomSrc[i].getType()) {
						case 33: {
							PgElementSet elemSet = (PgElementSet)geom[i];
							elemSet.makeNeighbour();
							} break;
						}
					}
				}
				return geom;
			} else geom = read(geomSrc, false, m_bShowAnimationPanel);
		}
		return geom;
	}
	/**
	 * Loads display options from a buffered reader.
	 * @param in    buffered reader, must not be 'null'.
	 * @param ext extension denotes the format type of input according to which
	 * 		the proper loader is allocated.
	 * @return  array of loaded display options, 'null' if failed.
	 * @see PgLoader.loadDisplay(BufferedReader, String)
	 * @deprecated instead use new method loadDisplay.
	 */
public static PvDisplayOption[] load(BufferedReader in, String ext) {
		PsDebug.warning("usage of deprecated method.");
		return loadDisplay(in, ext);
	}
	/**
	 * Fills the given list with ".." followed by the directory names of an XML list file.
	 */
    public static boolean readDirs(java.awt.List list, String fileName) 
		throws IOException
	{
		if(fileName == null) 
		{
			PsDebug.warning("missing fileName");
			return false;
		}
		// The ".." entry always comes first, and true is returned even when no directories were
		// read.
		list.removeAll();
        	list.add("..");
		
		String [] dirName = readDirs(fileName);
		if(dirName!=null) {
			for(int i=0; i<dirName.length; i++) 
				list.add(dirName[i]);
			return true;
		}
		return true;
	
	}
	/**
	 * Reads the directory names of an XML list file.
	 * @return  array of directory names, 'null' if failed or none present.
	 */
    public static String[] readDirs(String fileName) 
		throws IOException
	{
		if(fileName == null) 
		{
			PsDebug.warning("missing fileName");
			return null;
		}
		
		// Open XML file 
		PsXmlSrc src = PsXmlLoader.read(fileName);
		if(src == null) {
			PsDebug.warning("failed to read list from file = "+fileName);
			return null;
		}
		
		// Create Root Node according to the src 
		PsXmlNode root = src.getRootNode();
		if(root == null) {
			PsDebug.warning("could not read list from file = "+fileName);
			return null;
		}
		
		// read directories list 
		PsXmlNode dirs = root.getChild("directories");	
		if(dirs == null) {
			PsDebug.warning("directory contains no directory section, dir = "+fileName);
			return null;
		}	
		
		// Create a reference to directory list
		PsXmlNode[] dirArr = dirs.getChildren("directory");	
		if(dirArr ==null) {
			return null;
		}
		String[] dirName = new String[dirArr.length];
		int numDirs = 0;
		for(int i=0; i<dirArr.length; i++) {
			PsXmlNode name = dirArr[i].getChild("name");	
			if(name == null) {
				PsDebug.warning("directory has no name, dir = "+fileName);
				continue;
			}
			dirName[numDirs++] = name.getContent();
		}
		// The array is trimmed to the named entries: 3 directories with one unnamed give 2 names.
		return PuData.realloc(dirName, numDirs);
	}
	/**
	 * Saves geometries to a file given by file name.
	 * @param geom array of geometries being saved into a file.
	 * @param fileName  file name into which to save data. Extension denotes
	 * 		the format type and is needed for allocation of the proper loader.
	 * @return  'true' if successfully saved data, else 'false'.
	 */
public static boolean save(PgGeometryIf[] geom, String fileName) {
		if(geom == null) {
			PsDebug.warning("missing geometries");
			return false;
		}
		if(fileName == null) {
			PsDebug.warning("missing fileName");
			return false;
		}
		String ext = PsUtil.getFileExtension(fileName);
		if(ext == null) {
			PsDebug.warning("missing extension in file name.");
			return false;
		}
		ext = ext.toLowerCase(); 
		// If geom has images attached, save them too.
		String dirName =  null;
		String baseName = null;
		for(int i=0; i<geom.length; i++) {
			// Only visible geometries have their texture written; path and base name are extracted
			// once, at the first visible geometry.
			if(geom[i].isVisible()) {
				if(dirName == null) {
					dirName   = PsUtil.getFilePath(fileName);
					baseName  = PsUtil.getFileBaseName(fileName);
				}
				// Cancel whole process in case of error.
				if(dirName == null || baseName == null) {
					// Unable to extract path or basename of filename.
					PsDebug.warning("unable to extract path or base name of file name = "+fileName);
					break;
				}
				// Image not empty so store it if the geometry is visible.
				Image textureImage = geom[i].getTextureImage();
				if(textureImage != null) {
					if(!ext.equalsIgnoreCase("jvx"))
						PsDebug.warning("geometry format does not know about texture. Texture saved anyway.");
					String textureName = geom[i].getTextureImageName();
					if(textureName == null) {
						// Texture name not known, derive it from base file name and geometry name.
						textureName = baseName+"_"+geom[i].getName()+".gif";
						// The name is stored in the geometry before the geometry data is written
						// below.
						geom[i].setTextureImageName(textureName);
					} else {
						// The path is stripped so the texture is written into the directory of the
						// saved file, whatever directory the name held.
						textureName = PsUtil.getFileName(textureName);
						if(!textureName.endsWith(".gif")) {
							PsDebug.warning(
								"currently, texture is always saved in GIF format.");
							textureName += ".gif";
						}
						// Reset name with extracted file name, converted to GIF format.
						geom[i].setTextureImageName(textureName);
					}
					String textureFile = dirName+textureName;
					save(textureImage, textureFile);
				}
			}
		}
		// Write to file.
		PrintWriter writer;
		// As an application the file is written directly; otherwise the text goes through
		// saveToString and save(String, String), which shows it in an export dialog.
		if(PsConfig.isApplication()) {
			// Save all geometries in a file if format supports it.
			// Assure PgJvxSrc objects to save data if needed.
			PgJvxSrc[] src = assureJvx(geom);
			writer = PsUtil.writeFile(fileName);
			if(writer == null) {
				PsDebug.warning("could not open file = "+fileName);
				return false;
			}
			PgLoaderIf loader;
			boolean bOk=false;
			// As in saveToString, mgs bypasses getLoader and uses PgMathLoader.
			if(ext.equalsIgnoreCase("mgs")) {
				try {
					PgMathLoader mathLoader = new PgMathLoader();
					bOk = mathLoader.write(writer, src);
					if(!bOk) {
						PsDebug.warning("error during export.");
						writer.close();
						return false;
					}
				} catch(IOException ex) {
					PsDebug.warning("failed writing to writer,", ex);
				}
			} else {
				loader = PgLoader.getLoader(ext);
				if(loader == null) {
					PsDebug.warning("unknown file extension, no loader found");
					writer.close();
					return false;
				}
				// Pass proper initialization objects to the loader.
				if(m_displayOption != null)
					loader.setDisplayOption(m_displayOption);
				if(ext.equalsIgnoreCase("jvx")) {
					PgJvxLoader jvxLoader = (PgJvxLoader)loader;
					PgJvxLoader.setEnabledSmallSize(isEnabledSmallSize());		
				}
				try {
					bOk = loader.write(writer, src);
					if(!bOk) {
						PsDebug.warning("error during export.");
					}
				} catch(IOException ex) {
					PsDebug.warning("failed writing to writer,", ex);
				}
			}
			// Once opened, the writer is closed on every path, also after an IOException.
			writer.close();
			return bOk;
		} else {
			String data = saveToString(geom, ext);
			if(data == null) {
				PsDebug.warning("error during export.");
				return false;
			} 
			return save(data, fileName);
		}
	}
	/**
	 * Saves text to file given by file name. If not running as application
	 * the text is shown in an export dialog instead.
	 * @param data  data to save.
	 * @param fileName  file name into which to save data.
	 * @return  'true' if successfully saved data, else 'false'.
	 */
public static boolean save(String data, String fileName) {
		if(data == null) {
			PsDebug.warning("missing data to save.");
			return false;
		}
		if(fileName == null) {
			PsDebug.warning("missing fileName");
			return false;
		}
		if(PsConfig.isApplication()) {
			PrintWriter writer = PsUtil.writeFile(fileName);
			if(writer == null) {
				PsDebug.warning("could not open file = "+fileName);
				return false;
			}
			PsDebug.notify("writing = "+fileName);
			writer.println(data);
			writer.close();
		} else {
			// Create Export_Dialog for non-application.
			PgExport_Dialog expDialog = new PgExport_Dialog(PsConfig.getFrame(),
						   "JavaView "+PsConfig.getMessage("Export"), false);
			String ext = PsUtil.getFileExtension(fileName);
			if(ext != null)
				expDialog.setFilenameExtension(ext);
			expDialog.setText(data);
			expDialog.setVisible(true);
		}
		return true;
	}
	/**
	 * Saves display options to a file given by file name.
	 * @return  'true' if successfully saved data, else 'false'.
	 * @deprecated instead use new method saveDisplay.
	 */
public static boolean save(PvDisplayOption[] option, String fileName) {
		PsDebug.warning("usage of deprecated method.");
		return saveDisplay(option, fileName);
	}
	/**
	 * Saves image to file given by file name.
	 * @return  'true' if successfully saved data, else 'false'.
	 */
public static boolean save(Image image, String fileName) {
		if(image == null) {
			PsDebug.warning("missing image to save.");
			return false;
		}
		if(fileName == null) {
			PsDebug.warning("missing fileName");
			return false;
		}
		// A file name without a dot gives the whole name as extension, which then fails the
		// gif/ppm test below.
		String ext = fileName.substring(fileName.lastIndexOf('.')+1, fileName.length());
		if(ext == null) {
			PsDebug.warning("missing extension in file name.");
			return false;
		}
		if(!ext.equalsIgnoreCase("gif") && !ext.equalsIgnoreCase("ppm")) {
			PsDebug.warning("unknown image file ext = "+ext);
			return false;
		}
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			if(out == null) {
				PsDebug.warning("could not open file = "+fileName);
				return false;
			}
			ImageEncoder encoder = null;
			if(ext.equalsIgnoreCase("gif"))
				encoder = new GifEncoder(image, out);
			else if(ext.equalsIgnoreCase("ppm"))
				encoder = new PpmEncoder(image, out);
			if(encoder == null) {
				PsDebug.warning("Failed to create an encoder, ext = "+ext+"\n\t file = "+fileName);
				return false;
			}
			else {
				// The stream is flushed and closed only after a successful encode.
				encoder.encode();
				out.flush();
				out.close();
			}
		} catch(IOException e) { 
			PsDebug.error("Failed to save image: Exception = "+e.toString()+"\n\t file = "+fileName);
			return false;
		}
		return true;
	}
	// helper section:
	/**
	 * Reads a double number from stream tokenizer, including an exponent
	 * part like 'e12' or 'E -3' which StreamTokenizer does not parse as
	 * part of the number.
	 * @param st  stream tokenizer referencing the input stream.
	 * @return    double parsed from the stream.
	 * @exception IOException failed on I/0.
	 */
public static double parseDouble(StreamTokenizer st) throws IOException {
		// Parse next item on stack.
		st.nextToken();
		// A token that is not a number is consumed and yields 0, the same value as a parsed zero.
		if(st.ttype != StreamTokenizer.TT_NUMBER) {
			PsDebug.warning("called with tokenType different to TT_NUMBER, st = "+st.toString());
			return 0.;
		}
		double value = st.nval;
		// StreamTokenizer reads "1.5e5" as the number 1.5 followed by the word "e5", so the next
		// token is checked for an exponent; "1.5e5" yields 1.5 * 1.e5 = 150000.
		if(st.nextToken() == StreamTokenizer.TT_WORD && (st.sval.startsWith("e") || st.sval.startsWith("E"))) {
			// StreamTokenizer parses the exponent part 'e7897' of '1.23456e7897'
			// as a separate word token.
			if(!st.sval.equals("e") && !st.sval.equals("E")) {
				// Prefix '1.' so that the word 'eNNN' parses as the factor 10^NNN.
				String expr = "1."+st.sval;
				return value * Double.valueOf(expr).doubleValue();
			} else {
				// Process double values of the syntax 'f.fffE d'.
				st.nextToken();
				double exp;
				// With default number parsing, 'E -3' usually gives the number token -3, which the
				// last branch takes as is; the '+' and '-' branches cover signs that come back as
				// ordinary characters.
				if(st.ttype == '+') {
					st.nextToken();
					exp = st.nval;
				} else if(st.ttype == '-') {
					st.nextToken();
					exp = -st.nval;
				} else
					exp = st.nval;
				// A number is expected here.
				if(st.ttype != StreamTokenizer.TT_NUMBER) {
					// If no number follows the 'e', 0 is returned instead of the mantissa read so
					// far.
					PsDebug.warning("Number expected.");
					return 0.;
				}
				// Compute value with double exponent.
				return value * Math.pow(10., exp);
			}
		} else
			st.pushBack();

		// Any token after the number that is not an exponent word has been pushed back, so the
		// caller reads it next.
		return value;
}
	/**
	 * Get flag telling whether to load an animation sequence as part of data.
	 * @return  'true' if animation else 'false'.
	 */
public static boolean isAnimation() {
		return m_bIsAnimation;
}
	/**
	 * Assures that given geometry has correct type. If not it is replaced
	 * with a geometry of correct type.
	 */
private static PgGeometry assureType(PgGeometry geom, int type, int dim) {
		// A geometry of a different vertex dimension is dropped so that a new one of the right
		// dimension is created below.
		if(geom!=null && geom.getDimOfVertices()!=dim) 
			geom = null;

		// Check or create existing geometry in correct type and dimension.
		switch(type) {
		case 32:
			// Check type.
			if(geom==null || !(geom instanceof PgPolygonSet)) {
				PsDebug.notify("argument geom is incompatible with file geom,\n\tand replaced with PgPolygonSet object");
				geom = new PgPolygonSet(dim);
			}
			break;
		case 33:
			// Check type.
			if(geom==null || !(geom instanceof PgElementSet)) {
				PsDebug.notify("argument geom is incompatible with file geom,\n\tand replaced with PgElementSet object");
				geom = new PgElementSet(dim);
			}
			break;
		// Every type code other than 32 and 33 yields a point set.
		default:
			// Check type.
			if(geom==null || !(geom instanceof PgPointSet)) {
				PsDebug.notify("argument geom is incompatible with file geom,\n\tand replaced with PgPointSet object");
				geom = new PgPointSet(dim);
			}
			break;
		}
		return geom;
}
	/**
	 * Allocates proper PgLoader according to extension given.
	 * The loader class name is built from the extension as 'Pg'+Ext+'Loader'
	 * and looked up in package jv.loader, then in jvx.loader.
	 */
private static PgLoaderIf getLoader(String ext) {
		// Cut off extension like *.zip or *.gz.
		if(ext.endsWith(".gz") || ext.endsWith(".zip"))
			ext = ext.substring(0, ext.lastIndexOf("."));

		// The class name is built from the extension with its first letter upper-cased, e.g. "obj"
		// gives PgObjLoader, and "jvx.gz" first loses ".gz" and then gives PgJvxLoader.
		String id = String.valueOf(ext.charAt(0)).toUpperCase()+ext.substring(1,ext.length());
		String loaderName = "Pg"+id+"Loader";
		PgLoaderIf loader = null;

		// Special treatment to create Maple loader since no relation to extension is implemented here.
		if(ext.equalsIgnoreCase("mpl"))
			loader = new PgMapleLoader();
		else {
			loader = (PgLoaderIf)PsUtil.newInstance("jv.loader."+loaderName);
			if(loader == null)
			loader = (PgLoaderIf)PsUtil.newInstance("jvx.loader."+loaderName);
		}
		return loader;
	}
	/**
	 * Assures that for an array of geometries there exists an array of JVX
	 * geometries.
	 * Geometries which are already JVX sources are taken directly, otherwise
	 * a JVX source is obtained from the geometry.
	 * @param geom array of geometries being saved in JVX format.
	 * @return  array of JVX sources for geometries in 'geom'.
	 */
private static PgJvxSrc[] assureJvx(PgGeometryIf[] geom) {
		// The result keeps the length and indices of geom; null or failed entries stay null at
		// their index.
		PgJvxSrc[] src = new PgJvxSrc[geom.length];
		for(int i=0; i<geom.length; i++) {
			if(geom[i] == null)
				PsDebug.warning("missing geometry at index i = "+i);
			else if(geom[i] instanceof PgJvxSrc)
				src[i] = (PgJvxSrc)geom[i];
			else {
				// Obtain a source for the current geometry.
				src[i] = geom[i].getJvx();
				if(src[i] == null)
					PsDebug.warning("failed to create jvx source of geom = "+geom[i].getName());
			}
		}
		return src;
	}
	/**
	 * Parses a text to a double value.
	 */
public static double parseDouble(String string) {
		double val=0;
		try {
			// A malformed string yields 0 with a warning, the same as a parsed zero; a null string
			// is not caught, since new Double(null) throws NullPointerException.
			val = new Double(string).doubleValue();
		} catch(NumberFormatException e) {
			PsDebug.warning("wrong format = "+string);
			return 0;
		}
		return val;
	}
	/**
	 * Loads display options from a buffered reader.
	 * @param in    buffered reader, must not be 'null'.
	 * @param ext extension denotes the format type of input according to which
	 * 		the proper loader is allocated.
	 * @return  array of loaded display options, 'null' if failed.
	 */
public static PvDisplayOption[] loadDisplay(BufferedReader in, String ext) {
		if(in == null) {
			PsDebug.warning("missing buffered reader");
			return null;
		}
		if(ext == null) {
			PsDebug.warning("missing format type");
			return null;
		}
		// Check for correct extension.
		if(ext.indexOf("jvd") == -1) {
			PsDebug.warning("wrong format for display options, ext = "+ext);
			return null;
		}
		PsDebug.notify("reading from reader");
		ext = ext.toLowerCase();
		// Check whether reader is ready.
		try {
			if(!in.ready()) {
				PsDebug.notify("reader not ready");
				return null;
			}
		} catch(IOException ex) {
			PsDebug.warning("exception = "+ex.toString());
			PsDebug.message("failed reading from reader.", false);
			return null;
		}
		PvDisplayOption[] option = PvDisplayLoader.read(in);
		if(option == null || option.length == 0) {
			PsDebug.warning("reading of display from reader");
			return null;
		}
		// Set display options.
		setDisplayOption(option[0]);
		return option;
	}
	/**
	 * Set flag telling whether to show animation control panel when loading
	 * an animation sequence as part of data. Default is 'true'.
	 */
public static void showAnimationPanel(boolean flag) {
		m_bShowAnimationPanel = flag;
}
	/**
	 * Assures that given array has length of length as given.
	 */
private static PgGeometry[] assureLength(PgGeometry[] geom, int length) {
		// Example: length 3 with an array of 5 keeps the first 3 entries; with an array of 2 the
		// third entry is null. A null array gives an array of nulls, which assureType then fills.
		if(geom == null)
			return new PgGeometry[length];
		if(length==geom.length)
			return geom;
		PgGeometry[] newGeom = new PgGeometry[length];	
		for(int i=0; i<Math.min(length, geom.length); i++)
			newGeom[i] = geom[i];
		return newGeom;
	}

}
