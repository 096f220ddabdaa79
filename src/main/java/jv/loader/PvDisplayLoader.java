/*
 * Converts between XML display-settings documents and arrays of PvDisplayOption, in both
 * directions. Reading goes from read(String), which opens the file, to read(BufferedReader), which
 * parses the XML and passes the tree to parseRsrcTree; that builds one option object per display
 * element. Writing goes from write to fillRsrcTree, which builds a jv-disp tree from the options;
 * PsXmlSrc.write then serializes it. Boolean flags are stored under integer tags, and each
 * attribute name uses the same tag number when reading and when writing. Every failure is reported
 * through PsDebug.warning and returned as null.
 */
package jv.loader;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.IOException;
import java.util.Date;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PvDisplayIf;
import jv.rsrc.PsXmlNode;
import jv.rsrc.PsXmlSrc;
import jv.vecmath.PdVector;

/**
 * This class loads and writes collections of graphics settings from/to XML files.
 */

public class PvDisplayLoader {
  /**
   * Three-state results of parseVisibility: absent, shown or hidden. UNKNOWN also marks a camera
   * name that was not found during lookup in parseRsrcTree.
   */
  private static final int  	UNKNOWN = -1;
  private static final int  	TRUE = 1;
  private static final int  	FALSE = 0;


  /**
   * Parse one display option.
   */
  private static void parseOption(PvDisplayOption option, int tag, String attr) {
	 // A missing attribute leaves the flag as it already was, so an absent attribute keeps the
	 // PvDisplayOption default. Any other value, such as "hide" or "off", clears the flag.
	 if (attr == null)
		 return;
	 // The match ignores case, so "Show" and "SHOW" also set the flag to true.
	 if (attr.equalsIgnoreCase("show"))
		 option.setOption(tag, true);
	 else 
		 option.setOption(tag, false);
  }


  /**
   * accept resource node and build component from this node and it's children. 
   */
  protected static PvDisplayOption[] parseRsrcTree(PsXmlSrc src) {
     // Version, version type and abstract are read once from the root and then copied into every
     // option in the returned array.
     String         strVersion = null;
     String         strVersionType = null;
     String         strAbstract = null;
	 PvDisplayOption[] 	option;
	 PsXmlNode      root, version, display[], displays;
 	 String			enable, perspective, type, attr[];
	 int 			i, j, k;
 	 String			imageVisibility, repeat, currCamera;
	 int			currCameraInd;
	 int			xPos, yPos, width, height;

	
	 // get root node.
	 root = src.getRootNode();
	 // Missing root, missing displays node and zero display elements each abort the whole parse
	 // with null; no partial array is returned.
	 if (root == null) {
		 PsDebug.warning("missing root node.");
		 return null;
	 }

	 // parse version string.
	 version = PsXmlSrc.getRsrcNode(root, "version");
	 if (version == null) {
		 PsDebug.warning("missing version information, using default."); 
		 // These default values apply only when the version element is absent. If the element
		 // exists but has no type attribute, the type is whatever getAttribute returns.
		 strVersion = "0.0";
		 strVersionType = "dump";
	 } else {
		 strVersion = version.getContent();
		 strVersionType = version.getAttribute("type");
	 }
	 // get abstract.
	 strAbstract = PsXmlSrc.getRsrc(root, "abstract");
	 
	 // search for displays. 
	 displays = PsXmlSrc.getRsrcNode(root, "displays");
	 if (displays == null) {
		 PsDebug.warning("missing displays node");
		 return null;
	 }

	 // attribute names used when parsing vectors.
	 attr = new String[2];
	 attr[0] = "tag";
	 attr[1] = "name";
	 
	 // now build up displays.
	 display = PsXmlSrc.getRsrcNodes(displays, "display");
	 if (display == null || display.length == 0) {
		 PsDebug.warning("missing display node");
		 return null;
	 }
	 // The array has one slot per display element, in document order, and each slot gets a fresh
	 // PvDisplayOption. Three display elements therefore give an array of length 3 with indices 0
	 // to 2.
	 option = new  PvDisplayOption[display.length]; 
	 for (i=0; i<display.length; i++) {
	 	option[i] = new PvDisplayOption();
		option[i].setVersion(strVersion);
		option[i].setVersionType(strVersionType);
		option[i].setAbstract(strAbstract);
	 	option[i].setTitle(display[i].getAttribute("name"));
	 	
		// Tags 5 and 14 are not in this list. They are set from the background and foreground
		// "image" attributes further down.
		parseOption(option[i], 1,	display[i].getAttribute("antiAlias"));
		parseOption(option[i], 2,	display[i].getAttribute("autoRotate"));
		parseOption(option[i], 3,	display[i].getAttribute("axes"));
		parseOption(option[i], 4,	display[i].getAttribute("axesLabel"));
		parseOption(option[i], 7,	display[i].getAttribute("border"));
		parseOption(option[i], 8,	display[i].getAttribute("boundingBox"));
		parseOption(option[i], 9,	display[i].getAttribute("center"));
		parseOption(option[i], 10,	display[i].getAttribute("cross"));
		parseOption(option[i], 11,	display[i].getAttribute("depthcue"));
		parseOption(option[i], 12,	display[i].getAttribute("drawing"));
		parseOption(option[i], 13,	display[i].getAttribute("edgeAura"));
		parseOption(option[i], 15,	display[i].getAttribute("frame"));
		parseOption(option[i], 16,	display[i].getAttribute("info"));
		parseOption(option[i], 18,	display[i].getAttribute("magnet"));
		parseOption(option[i], 19,	display[i].getAttribute("single"));
		parseOption(option[i], 20,	display[i].getAttribute("sorting"));
		parseOption(option[i], 21,	display[i].getAttribute("visible"));
		parseOption(option[i], 22,	display[i].getAttribute("xyGrid"));
		parseOption(option[i], 23,	display[i].getAttribute("xzGrid"));
		parseOption(option[i], 24,	display[i].getAttribute("yzGrid"));
		parseOption(option[i], 25,	display[i].getAttribute("zBuffer"));
		
		// set cameras.
		PsXmlNode cameras = PsXmlSrc.getRsrcNode(display[i], "cameras");
		if (cameras != null) {
			currCamera = cameras.getAttribute("select");
			// The "select" name is matched case-sensitively against CAMERA_NAME, and its position
			// becomes the camera index. A null or unmatched name never equals any entry, so it
			// falls back to index 0 with a warning.
			currCameraInd = UNKNOWN;
			for(k=0; k<PvDisplayIf.CAMERA_NAME.length; k++) {
				if(PvDisplayIf.CAMERA_NAME[k].equals(currCamera)) {
					currCameraInd = k;
					break;
				}
			}
			if(currCameraInd==UNKNOWN) {
				PsDebug.warning("unknown selected camera type = " + currCamera);
				currCameraInd = 0;
			}
			option[i].setCurrentCamera(currCameraInd);
		
			// Without camera children the count is left unchanged, and only the selected-camera
			// index is applied.
			PsXmlNode camera[] = PsXmlSrc.getRsrcNodes(cameras, "camera");
			if (camera != null) {
				// The camera count is set before any per-camera setter is called; j then runs from
				// 0 to length-1.
				option[i].setNumCameras(camera.length);
			    for (j=0; j<camera.length; j++) {
					// The same lookup is done per camera for its projection attribute, and
					// unmatched or missing names again fall back to index 0.
					currCamera = camera[j].getAttribute("projection");
					currCameraInd = UNKNOWN;
					for(k=0; k<PvDisplayIf.CAMERA_NAME.length; k++) {
						if(PvDisplayIf.CAMERA_NAME[k].equals(currCamera)) {
							currCameraInd = k;
							break;
						}
					}
					if(currCameraInd==UNKNOWN) {
						PsDebug.warning("unknown type of camera["+j+"], type = " + currCamera);
						currCameraInd = 0;
					}
					option[i].setCameraProjection(j, currCameraInd);
			    
  
			    	PdVector vec = PsXmlLoader.parsePdVector(camera[j], "position", attr);
			    	if (vec != null)
				 		option[i].setCameraPosition(j, vec);
			    	vec = PsXmlLoader.parsePdVector(camera[j], "interest", attr);
			    	if (vec != null)
				 		option[i].setCameraInterest(j, vec);
   					// A value of exactly 0 counts as not given, so a zero field of view or roll
   					// leaves the option's existing value in place. The same rule applies to the
   					// near and far clip values below.
   					double val = PsXmlSrc.getRsrcAsDouble(camera[j], "fieldOfView");
			    	if (val != 0)
				 		option[i].setCameraFieldOfView(j, val);
   					val = PsXmlSrc.getRsrcAsDouble(camera[j], "roll");
			    	if (val != 0)
				 		option[i].setCameraRoll(j, val);
				 
			    	PsXmlNode transform = PsXmlSrc.getRsrcNode(camera[j], "transform");
					if (transform != null) {
						enable = transform.getAttribute("enable");
						// This check is case-sensitive and can only switch the transform on. Any
						// other value leaves the current setting untouched, unlike parseOption,
						// which clears the flag.
						if (enable != null && enable.equals("show"))
							option[i].setEnabledCameraTransform(j, true);										 
						String ambient = transform.getAttribute("ambient");
						if (ambient != null) {
							// An unrecognised ambient name leaves the camera ambient unchanged; it
							// does not fall back to a default.
							if (ambient.equals("R3Euclidean"))
								option[i].setCameraAmbient(j, 3);										 
							else if (ambient.equals("R4Euclidean"))
								option[i].setCameraAmbient(j, 6);										 
							else if (ambient.equals("S3Sphere"))
								option[i].setCameraAmbient(j, 7);										 
							else if (ambient.equals("H3Hyperbolic"))
								option[i].setCameraAmbient(j, 8);										 
						}
						perspective = transform.getAttribute("perspective");
						if (perspective != null) {
							// Both "stereographic" and "poincareBall" map to 1. fillRsrcTree
							// writes 1 back as "stereographic", so a "poincareBall" file is saved
							// under the other name.
							if (perspective.equals("parallel"))
								option[i].setCameraPerspective(j, 0);										 
							else if (perspective.equals("stereographic"))
								option[i].setCameraPerspective(j, 1);										 
							else if (perspective.equals("poincareBall"))
								option[i].setCameraPerspective(j, 1);										 
							else if (perspective.equals("kleinBall"))
								option[i].setCameraPerspective(j, 2);										 
							else if (perspective.equals("upperHalfspace"))
								option[i].setCameraPerspective(j, 3);										 
						}
					}
					PsXmlNode clip = PsXmlSrc.getRsrcNode(camera[j], "clipping");
			    	if (clip != null) {
				    	enable = clip.getAttribute("enable");
				    	if (enable != null && enable.equals("show"))
					 		option[i].setEnabledCameraClip(j, true);										 
						val = PsXmlSrc.getRsrcAsDouble(clip, "near");
						if (val != 0)
					 		option[i].setCameraNearClip(j, val);
						val = PsXmlSrc.getRsrcAsDouble(clip, "far");
						if (val != 0)
					 		option[i].setCameraFarClip(j, val);
					}																					 
				}
			}
		} else {
			PsDebug.warning("missing element 'cameras'.");
		}
		// set lights.
		PsXmlNode lights = PsXmlSrc.getRsrcNode(display[i], "lights");
		if (lights != null) {
			PsXmlNode ambient = PsXmlSrc.getRsrcNode(lights, "ambient");
			if (ambient != null) {
				// The color is parsed from the lights node under the name "ambient", and only
				// after that child has been found. The result is passed on without a null check,
				// unlike the light and background colors.
				Color color = PsXmlLoader.parseColorRGB(lights, "ambient");
			 	option[i].setAmbientLight(color);										 
			}
			PsXmlNode light[] = PsXmlSrc.getRsrcNodes(lights, "light");
			if (light != null) {
				// The light count is set from the number of light elements before the per-light
				// setters run.
				option[i].setNumLights(light.length);
			    for (j=0; j<light.length; j++) {
					type = light[j].getAttribute("type");
					if (type != null) {
						// The type names map to 1 to 5. An unmatched or missing type leaves the
						// light type unchanged.
						if (type.equals("bulb"))
							option[i].setLightType(j, 1);										 
						else if (type.equals("rgbCube"))
							option[i].setLightType(j, 2);										 
						else if (type.equals("hue"))
							option[i].setLightType(j, 3);										 
						else if (type.equals("spot"))
							option[i].setLightType(j, 4);										 
						else if (type.equals("sun"))
							option[i].setLightType(j, 5);										 
					}
			    	PdVector vec = PsXmlLoader.parsePdVector(light[j], "position", attr);
			    	if (vec != null)
				 		option[i].setLightPosition(j, vec);
			    	vec = PsXmlLoader.parsePdVector(light[j], "interest", attr);
			    	if (vec != null)
				 		option[i].setLightInterest(j, vec);
			    	Color colr = PsXmlLoader.parseColorRGB(light[j], "color");
			    	if (colr != null)
				 		option[i].setLightColor(j, colr);
				}
			}
		}
		// set background.
		PsXmlNode background = PsXmlSrc.getRsrcNode(display[i], "background");
		if (background != null) {
			Color colr = PsXmlLoader.parseColorRGB(background, "color");
		 	if (colr != null)
		 		option[i].setBackgroundColor(colr);
			
			// Unlike parseOption, a missing "image" attribute here clears flag 5 rather than
			// leaving it. This matches fillRsrcTree, which writes the attribute only when the flag
			// is set.
			imageVisibility = background.getAttribute("image");
			if (imageVisibility != null && imageVisibility.equals("show"))
				option[i].setOption(5, true);
			else 
				option[i].setOption(5, false);

			PsXmlNode image = PsXmlSrc.getRsrcNode(background, "image");
			if (image != null) {
				repeat = image.getAttribute("repeat");
				if (repeat != null)
					option[i].setBackgroundImageRepeat(repeat);
				PsXmlNode url = PsXmlSrc.getRsrcNode(image, "url");
				if (url != null)
					option[i].setBackgroundImage(url.getContent());
			}
		}
		// set foreground.
		PsXmlNode foreground = PsXmlSrc.getRsrcNode(display[i], "foreground");
		if (foreground != null) {
			Color colr = PsXmlLoader.parseColorRGB(foreground, "color");
		 	if (colr != null)
		 		option[i].setForegroundColor(colr);
			// The foreground uses flag 14 in the same way as the background uses flag 5.
			imageVisibility = foreground.getAttribute("image");
			if (imageVisibility != null && imageVisibility.equals("show"))
				option[i].setOption(14, true);
			else 
				option[i].setOption(14, false);
			PsXmlNode image = PsXmlSrc.getRsrcNode(foreground, "image");
			if (image != null) {
				repeat = image.getAttribute("repeat");
				if (repeat != null)
					option[i].setForegroundImageRepeat(repeat);
				PsXmlNode url = PsXmlSrc.getRsrcNode(image, "url");
				if (url != null)
					option[i].setForegroundImage(url.getContent());
			}
		}
		// set window position and size.
		PsXmlNode window = PsXmlSrc.getRsrcNode(display[i], "window");
		if (window != null) {
			// The y position is read only when an x child exists, and both are then applied
			// together. Width and height are read whenever a window element exists.
			PsXmlNode x = PsXmlSrc.getRsrcNode(window, "x");
			if (x != null) {
				xPos = PsXmlSrc.getRsrcAsInteger(window, "x");
				yPos = PsXmlSrc.getRsrcAsInteger(window, "y");
				option[i].setWindowPosition(xPos, yPos);
			}
			width  = PsXmlSrc.getRsrcAsInteger(window, "width");
			height = PsXmlSrc.getRsrcAsInteger(window, "height");
			option[i].setWindowSize(width, height);
		}
	 }
	 return option;
  }

  /**
   * Accept a file name and construct component array of the file content. 
   * @param fileName name of file with XML data.
   */
  public static PvDisplayOption[] read(String fileName) {
  	// PsUtil.open returning null, for example for an unreadable file, is turned into a warning and
  	// a null result.
  	BufferedReader in = PsUtil.open(fileName);
	if (in == null) {
		PsDebug.warning("could not open = "+ fileName);
		return null;
	}
	// The reader is closed here whether or not parsing succeeded. A failure to close is ignored,
	// and the parsed result is still returned.
	PvDisplayOption[] option = read(in);
	try {
		in.close();
	} catch (IOException ie) {}
    
    return option;
  }
  
  /**
   * Accept a reader and construct component array of the file content. 
   * @param in reader for XML data.
   */
  public static PvDisplayOption[] read(BufferedReader in) {
	if (in == null) {
		PsDebug.warning("missing reader");
		return null;
	}
	
	// parse XML file.
	PsXmlSrc src = PsXmlLoader.read(in);
	if (src == null) {
		PsDebug.warning("failed to parsing XML in reader");
		return null;
	}

	PvDisplayOption[] option = parseRsrcTree(src);
	if (option == null) {
		PsDebug.warning("failed to interpret content of JVD in reader");
		return null;
	}
    return option;
  }

  /**
   * Check if object contains an attribute. 
   */
  private static boolean hasAttribute(String attr, String value) {
	// Returns true only for a non-null attribute equal to value, ignoring case; null always gives
	// false.
	if (attr == null)
		return false;
	if (attr != null && attr.equalsIgnoreCase(value))
		return true;
	return false;
  }

  /**
   * Check if object contains an attribute and return visible value. 
   */
  private static int parseVisibility(String attr) {
	// Example: null gives UNKNOWN (-1), "SHOW" gives TRUE (1), and "hide" or any other text gives
	// FALSE (0).
	if (attr == null)
		return UNKNOWN;
	else if (attr.equalsIgnoreCase("show"))
		return TRUE;
	else 
		return FALSE;
  }

  /** 
   * Interpret the current options into XML string.
   * @return XML string.
   */
  public static String write(PvDisplayOption[] option) {
	// make XML source.
	if (option == null || option.length == 0) {
		// A null or empty array is rejected before any tree is built.
		PsDebug.warning("missing options.");
		return null;
	}
	// A null source makes fillRsrcTree create a new PsXmlSrc, so the returned string holds only
	// these options.
	PsXmlSrc src = fillRsrcTree(null, option);
	if (src == null) {
		PsDebug.warning("failed to generate XML tree");
		return null;
	}
	return PsXmlSrc.write(src);
  }

  
  /**
   * Update resource node of xml source with the display options. 
   * @param src XML source holding resource tree.
   */
  protected static PsXmlSrc fillRsrcTree(PsXmlSrc src, PvDisplayOption[] option) {
    int				i, j, numLights, cameraType, currCam, type, numCameras;
    PsXmlNode      	root;
    PsXmlNode      	display, cameras, camera, lights, light, window, background, 
    				foreground, transform, clipping, image;
    String         	imageUrl;
    
    // sanity check.
    if (option == null || option.length == 0 || option[0] == null)
    	return null;
    // A passed-in source is filled in place and returned. Its existing root, if any, is reused,
    // and the new children are appended after whatever it already holds.
    if (src == null)
    	src = new PsXmlSrc();
    root = src.getRootNode();
    // check root node.
    if (root == null) { // need to generate root node.
    	root = new PsXmlNode("jv-disp");
    	src.setRootNode(root);
    }
    src.setDocName("jv-disp");

    // add meta statement
    PsXmlNode[] meta = new PsXmlNode[2];
    // Two meta children record the generating program and version and the current time as given by
    // Date.toString.
    meta[0] = root.addChild("meta");
    meta[0].addAttribute("generator", PsConfig.getProgram()+" v."+PsConfig.getVersion());
    meta[1] = root.addChild("meta");
    meta[1].addAttribute("date", new Date().toString());
    if (option[0] != null) {
		// Version, type, title and abstract are taken from the first option only. parseRsrcTree
		// copies them back into every option, so per-option differences in these fields do not
		// survive a round trip.
		PsXmlNode version = root.addChild("version", option[0].getVersion());
		version.addAttribute("type", option[0].getVersionType());
		if (option[0].getTitle() != null)
			root.addChild("title", option[0].getTitle());
		root.addChild("abstract", option[0].getAbstract());
    }
    PsXmlNode displays = root.addChild("displays");
    if (option == null)
    	return src;
    for (i=0; i<option.length; i++) {
	    display = displays.addChild("display");
   // add options.
    	display.addAttribute("name", option[i].getTitle());
		// Flags that default to on (7, 11, 12, 20, 21) are written only as "hide" when cleared.
		// The rest are written only as "show" when set. An omitted attribute relies on the reader
		// keeping the PvDisplayOption default.
		if (option[i].getOption(1)) 
			display.addAttribute("antiAlias", "show");
    	if (option[i].getOption(2)) 
			display.addAttribute("autoRotate", "show");
        if (option[i].getOption(3)) 
			display.addAttribute("axes", "show");
        if (option[i].getOption(4)) 
			display.addAttribute("axesLabel", "show");
    	if (!option[i].getOption(7)) 
			display.addAttribute("border", "hide");
        if (option[i].getOption(8)) 
    		display.addAttribute("boundingBox", "show");
    	if (option[i].getOption(9)) 
			display.addAttribute("center", "show");
        if (option[i].getOption(10)) 
			display.addAttribute("cross", "show");
    	if (!option[i].getOption(11)) 
			display.addAttribute("depthcue", "hide");
    	if (!option[i].getOption(12)) 
			display.addAttribute("drawing", "hide");
        if (option[i].getOption(13)) 
			display.addAttribute("edgeAura", "show");
        if (option[i].getOption(15)) 
			display.addAttribute("frame", "show");
    	if (option[i].getOption(16)) 
			display.addAttribute("info", "show");
    	if (option[i].getOption(18)) 
			display.addAttribute("magnet", "show");
        if (option[i].getOption(19)) 
			display.addAttribute("single", "show");
    	if (!option[i].getOption(20)) 
			display.addAttribute("sorting", "hide");
    	if (!option[i].getOption(21)) 
			display.addAttribute("visible", "hide");
        if (option[i].getOption(22)) 
			display.addAttribute("xyGrid", "show");
        if (option[i].getOption(23)) 
			display.addAttribute("xzGrid", "show");
        if (option[i].getOption(24)) 
			display.addAttribute("yzGrid", "show");
        if (option[i].getOption(25)) 
			display.addAttribute("zBuffer", "show");

	    // set cameras.
	    cameras = display.addChild("cameras");
	    currCam = option[i].getCurrentCamera();
	    // An out-of-range selected camera omits "select" with a warning. On reading, the missing
	    // name then falls back to camera index 0.
	    if(currCam>=0 && currCam < PvDisplayIf.CAMERA_NAME.length)
			cameras.addAttribute("select", PvDisplayIf.CAMERA_NAME[currCam]);
		else
			PsDebug.warning("unknown camera type = " + currCam);
		numCameras = option[i].getNumCameras();
	    for(j=0; j<numCameras; j++) {
			camera = cameras.addChild("camera");	
	    	cameraType = option[i].getCameraProjection(j);
		    // An invalid projection index likewise drops the attribute, and reading maps the
		    // missing projection back to index 0.
		    if(cameraType>=0 && cameraType < PvDisplayIf.CAMERA_NAME.length)
				camera.addAttribute("projection", 
					PvDisplayIf.CAMERA_NAME[cameraType]);
			else
				PsDebug.warning("unknown camera type = " + cameraType);
		
	   		PsXmlLoader.addVector(camera, "position",
			option[i].getCameraPosition(j), true);
			PsXmlLoader.addVector(camera, "interest",
			option[i].getCameraInterest(j), true);
	   		// The field of view is written from getCameraAngle. parseRsrcTree reads it back
	   		// through setCameraFieldOfView.
	   		camera.addChild("fieldOfView", option[i].getCameraAngle(j));
			camera.addChild("roll", option[i].getCameraRoll(j));
		
			transform = camera.addChild("transform");
			// The enable flag is always written as "show" or "hide", but reading only acts on
			// "show".
			if (option[i].isEnabledCameraTransform(j))
				transform.addAttribute("enable", "show");
		    else
				transform.addAttribute("enable", "hide");
		    int ambient = option[i].getCameraAmbient(j);
		    switch(ambient)
		    {
		    case 3:
				transform.addAttribute("ambient", "R3Euclidean");
		    	break;
		    case 6:
		    	transform.addAttribute("ambient", "R4Euclidean");
		    	break;
		    case 7:
		    	transform.addAttribute("ambient", "S3Sphere");
		    	break;
		    case 8:
		    	transform.addAttribute("ambient", "H3Hyperbolic");
		    	break;
			// Any ambient value other than 6, 7 or 8 is written as R3Euclidean, which reads back
			// as 3. For example, a stored 5 becomes 3 after a save and load.
			default: // R3
				transform.addAttribute("ambient", "R3Euclidean");
		    	break;
		    }
		    
		    int perspective = option[i].getCameraPerspective(j);
		    switch(perspective)
		    {
		    case 0:
		    	transform.addAttribute("perspective", "parallel");
		    	break;
		    case 1:
				transform.addAttribute("perspective", "stereographic");
		    	break;
		    case 2:
				transform.addAttribute("perspective", "kleinBall");
		    	break;
		    case 3:
				transform.addAttribute("perspective", "upperHalfspace");
		    	break;
			// An unknown perspective omits the attribute, so on reading the camera keeps its
			// default perspective.
			default:
				PsDebug.warning("unknown perspective type = " + perspective);
		    	break;
		    }
		
			clipping = camera.addChild("clipping");
			if (option[i].isEnabledCameraClip(j))
				clipping.addAttribute("enable", "show");
		    else
				clipping.addAttribute("enable", "hide");
			// Near and far are always written, but a value of 0 is ignored on reading.
			clipping.addChild("near", option[i].getCameraNearClip(j));
			clipping.addChild("far", option[i].getCameraFarClip(j));
	    }
	    // set lights.
	    lights = display.addChild("lights");
	    // The ambient light color is written under the lights node as "ambient", which is the
	    // element parseRsrcTree looks for before parsing it.
	    PsXmlLoader.addColor(lights, "ambient", option[i].getAmbientLight());
	    numLights = option[i].getNumLights();
	    for (j=0; j<numLights; j++) {
	    	light= lights.addChild("light");
	    	type = option[i].getLightType(j);
	    	switch (type) {
	    	case 1:
				light.addAttribute("type", "bulb");
	    		break;
	    	case 2:
	    		light.addAttribute("type", "rgbCube");
	    		break;
	    	case 3:
	    		light.addAttribute("type", "hue");
	    		break;
	    	case 4:
	    		light.addAttribute("type", "spot");
	    	break;
	    	case 5:
	    		light.addAttribute("type", "sun");
	    	break;
			// An unknown light type omits the attribute. The position, interest and color are
			// still written.
			default:
				PsDebug.warning("unknown light type = " + type);
				break;
		}
		PsXmlLoader.addVector(light, "position",
			option[i].getLightPosition(j), true);
		PsXmlLoader.addVector(light, "interest",
			option[i].getLightInterest(j), true);
		PsXmlLoader.addColor(light, "color", option[i].getLightColor( j));
	   }
	   // set background.
	   background = display.addChild("background");
	   PsXmlLoader.addColor(background, "color", option[i].getBackgroundColor());

       // The image element and its visibility attribute are written only when an image URL exists.
       // A set flag 5 with no URL is lost on save, because reading then clears it.
       imageUrl = option[i].getBackgroundImage();
       if(imageUrl!=null)
       {
		   if (option[i].getOption(5))
				background.addAttribute("image", "show");
		   image = background.addChild("image");
		   image.addAttribute("repeat", option[i].getBackgroundImageRepeat());
		   image.addChild("url", imageUrl);
       }
       
       // set foreground.
	   foreground = display.addChild("foreground");
	   PsXmlLoader.addColor(foreground, "color", option[i].getForegroundColor());

       // The foreground follows the same rule as the background, using flag 14.
       imageUrl = option[i].getForegroundImage();
       if(imageUrl!=null)
       {
		   if (option[i].getOption(14))
				foreground.addAttribute("image", "show");
		   image = foreground.addChild("image");
		   image.addAttribute("repeat", option[i].getForegroundImageRepeat());
		   image.addChild("url", imageUrl);
       }
       // set window.
       window = display.addChild("window");
	   // Null position or size values are skipped. If the position is omitted, reading skips
	   // setWindowPosition because no x child exists.
	   Point point = option[i].getWindowPosition();
	   if (point != null) {
		   window.addChild("x", point.x);
		   window.addChild("y", point.y);
	   }
	   Dimension dim = option[i].getWindowSize();
	   if (dim != null) {
		   window.addChild("width", dim.width);
		   window.addChild("height", dim.height);
	   }
    }
    return src;
  }
}
