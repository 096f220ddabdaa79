package jv.loader;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.io.Writer;

import jv.number.PuString;
import jv.object.PsDebug;
import jv.object.PsUtil;
import jv.project.PgJvxSrc;
import jv.vecmath.PdVector;
import jv.vecmath.PiVector;

/**
 * This class loads, save and/or shows Byu files. <br>
 * A Byu file contains geometry information about 3D objects. It consists of a
 * header block describing the file format followed by a block describing the
 * geometry of the 3D object. <br>
 * The geometry block gives coordinates for the vertices and a combinatorial
 * description of the polygons.
 */
public class PgByuLoader implements PgLoaderIf {

  protected boolean m_bIsAnimation = false;

  /**
   * Constructor to create instance.
   */
  public PgByuLoader() {}

  /**
   * Reads a BYU file from specified reader and stores the parsed data in the
   * given geometry.
   * @param bufReader input character stream
   * @param geom geometry which receives the parsed data
   * @return true if parsing succeeded, false otherwise.
   * @exception IOException if reading fails
   */
  protected static boolean parse(BufferedReader bufReader, PgJvxSrc geom) throws IOException {
    // Counts from the header. All of them must be non-negative before they size any array or loop.
    int numParts = 0, numVertices = 0, numElements = 0, nConnEntries = 0, nMagicNumber = 0;
    int intFormat = 0, floatFormat = 0;
    String line;
    // Create an stream tokenizer for the supplied buffered reader.
    StreamTokenizer st = new StreamTokenizer(bufReader);
    // Digits, sign, point and space are first made ordinary to drop the default number parsing,
    // then made word characters. A whole data line, leading blanks included, then comes back as
    // one word token, so the fixed column offsets stay intact. Line ends stay separate tokens.
    st.wordChars('A', 'Z');
    st.wordChars('a', 'z');
    st.ordinaryChar('0');
    st.ordinaryChars('1', '9');
    st.ordinaryChar('.');
    st.ordinaryChar(' ');
    st.ordinaryChar('-');
    st.ordinaryChar('+');
    st.wordChars('0', '0');
    st.wordChars('1', '9');
    st.wordChars('.', '.');
    st.wordChars(' ', ' ');
    st.wordChars('-', '-');
    st.wordChars('+', '+');
    st.eolIsSignificant(true);
    // An empty first line or empty input leaves sval null.
    st.nextToken();
    if (st.sval == null) {
      PsDebug.warning("missing header");
      return false;
    }
    int iTestNumber = 0, ileng = st.sval.length();
    line = st.sval;
    PsDebug.notify("(Debug): sval=*" + st.sval + "*" + "\n\t(Debug): line=*" + line + "*");
    // Tries field widths 9 down to 5. A five-field header of width w ends at index 5w-1 with a
    // last digit of 0, 8 or 5. For example, the 30-character header from write() is too short for
    // widths 9 to 7 and matches width 6 at index 29.
    formatLoop:
    for (intFormat = 9; intFormat > 4; intFormat--) //first test netscape
    {
      iTestNumber = 5 * intFormat;
      PsDebug.notify("(Debug): ileng=" + ileng + ", intFormat=" + intFormat);
      if (ileng >= iTestNumber) {
        PsDebug.notify("(Debug): ileng=" + ileng + ", intFormat=" + intFormat + ", char=" + line.charAt(iTestNumber - 1));
        if (line.charAt(iTestNumber - 1) == '0' || line.charAt(iTestNumber - 1) == '8' || line.charAt(iTestNumber - 1) == '5')
        {
          // netscape format has been found, check if the other 4 int formats
          // are all blanks or zeros
          for (int i = iTestNumber - intFormat; i < iTestNumber; i++) {
            PsDebug.notify("(Debug): i=" + i + ", line.charAt(i)=" + line.charAt(i));
            if (line.charAt(i) != ' ' && line.charAt(i) != '0') {
            }
          }
          // -1 marks a five-field header. Later it selects reading the fifth field and the
          // fixed-column vertex format.
          iTestNumber = -1;
          PsDebug.notify("netscape format found = " + intFormat);
          break;
        } // else ileng may be the microsoft format, just 1 byte longer
        else
          if (iTestNumber < ileng) {
            // Same test one column further right. Here the line carries one extra leading
            // character, which is dropped so that the fields start at index 0.
            switch (line.charAt(iTestNumber)) {
              case '0':
              case '8':
              case '5':
              {
                // microsoft format has been found, check if the other 4 int
                // formats are all blanks or zeros
                for (int i = iTestNumber - intFormat + 1; i <= iTestNumber; i++) {
                  // 0 at start can be omitted now with microsoft format
                  if (line.charAt(i) != ' ' && line.charAt(i) != '0') {
                  }
                }
                iTestNumber = -1;
                PsDebug.notify("microsoft format found = " + intFormat);
                line = st.sval.substring(1, ileng);
                PsDebug.notify("(Debug): sval=*" + st.sval + "*" + "\n\t(Debug): line=*" + line + "*");
                ileng--;
                // The labelled break is needed because a plain break would only leave the switch.
                break formatLoop;
              }
              default:
                break;
            }
          }
      }
    }

    // Fallback for a four-field header. Trailing blanks are dropped, and a length of at least 20
    // that is divisible by 4 gives the width; for example, 24 characters give width 6. iTestNumber
    // 0 then selects free-format vertices.
    if (iTestNumber != -1) {
      PsDebug.warning("Test Number != 0, trying format ...");
      iTestNumber = 0;
      do {
        ileng--;
      } while ((line.charAt(ileng) == ' ' || line.charAt(ileng) == '\n') && ileng >= 19);
      if (++ileng >= 20 && ileng % 4 == 0) {
        intFormat = ileng / 4;
        PsDebug.notify("format found = " + intFormat);
      } else {
        PsDebug.warning("cannot determine number format from header"
            + "\n\tdump of currently scanned string: " + line
            + "\n\tno meaningful format used in header, return");
        return false;
      }
    }
    try {
      // Fields are fixed columns [k*w, (k+1)*w). A header shorter than the fields need ends in the
      // index exception below.
      numParts = Integer.parseInt(line.substring(0 * intFormat, 1 * intFormat).trim());
      numVertices = Integer.parseInt(line.substring(1 * intFormat, 2 * intFormat).trim());
      numElements = Integer.parseInt(line.substring(2 * intFormat, 3 * intFormat).trim());
      nConnEntries = Integer.parseInt(line.substring(3 * intFormat, 4 * intFormat).trim());
      if (iTestNumber == -1) {
        nMagicNumber = Integer.parseInt(line.substring(4 * intFormat, 5 * intFormat).trim());
        PsDebug.notify("Header = " + numParts + ' ' + numVertices + ' ' + numElements + ' ' + nConnEntries + ' '
            + nMagicNumber);
      }
      else {
        PsDebug.notify("Header = " + numParts + ' ' + numVertices + ' ' + numElements + ' ' + nConnEntries);
      }
    }
    catch (NumberFormatException e) {
      PsDebug.warning("error in header" + "\n\tdump of currently scanned string: " + line
          + "\n\tnumber format error in header");
      return false;
    }
    catch (StringIndexOutOfBoundsException se) {
      PsDebug.warning("error in part list" + "\n\tdump of currently scanned string: " + line
          + "\n\tstring index out of bounds error in header");
      return false;
    }
    // Negative counts would otherwise size the arrays and loops below.
    if (numParts < 0 || numVertices < 0 || numElements < 0 || nConnEntries < 0) {
      PsDebug.warning("error in header" + "\n\tdump of currently scanned string: " + line
          + "\n\tnegative count in header");
      return false;
    }

    // Two integers per part, eight fields per line, each intFormat wide.
    int part[] = new int[2 * numParts];
    int j = 0;
    int i = 0; // initialize j=0, to be used for Exception error msg
    try {
      for (i = 0; i < 2 * numParts; i++) {
        // read in 8 integers at a time
        if (i % 8 == 0) {
          j = 0;
          // The first call consumes the end-of-line token left by the previous line; the second
          // returns the next line.
          st.nextToken();
          st.nextToken();
          line = st.sval;
        }
        part[i] = Integer.parseInt(line.substring((j) * intFormat, (j + 1) * intFormat).trim());
        j++;
      }
    }
    catch (NumberFormatException e) {
      PsDebug.warning("error in part list" + "\n\tdump of currently scanned string: "
          + line.substring((j) * intFormat, (j + 1) * intFormat) + "\n\tnumber format error in part list");
      return false;
    }
    catch (StringIndexOutOfBoundsException se) {
      PsDebug.warning("error in part list = " + i + "\n\tdump of currently scanned string: " + line
          + "\n\tstring index out of bounds error in part list");
      return false;
    }
    //....set vertex coordinates
    PsDebug.notify("parsing vertices ...");
    // vertices are triples of floats
    int dim = 3;
    geom.setDimOfVertices(dim);
    geom.setNumVertices(numVertices);
    PdVector[] vertex = geom.getVertices();
    int iBase = 0;
    // Fixed format uses 12-character floats, two vertices (six values) per line, so the second
    // vertex of a line starts at column 36.
    floatFormat = 12;
    try {
      if (iTestNumber == -1) {
        for (i = 0; i < numVertices; i++) {
          // read in 6 floats at a time
          if (i % 2 == 0) {
            iBase = 0;
            st.nextToken();
            st.nextToken();
            line = st.sval;
          }
          for (j = 0; j < dim; j++) {
            vertex[i].m_data[j] = Double.valueOf(line.substring(iBase, iBase + floatFormat).trim()).doubleValue();
            iBase += floatFormat;
          }
        }
      }
      else { //try free format
        // In free format each line is split on whitespace and holds two vertices. '#' starts a
        // comment and '/' is no longer a comment character. The tokenizer built for an even vertex
        // is reused by the following odd one.
        i = 0;
        j = 0;
        StreamTokenizer stStr = null;
        for (i = 0; i < numVertices; i++) {
          // read in 6 floats at a time
          if (i % 2 == 0) {
            iBase = 0;
            st.nextToken();
            st.nextToken();
            line = st.sval;
            stStr = new StreamTokenizer(new StringReader(line));
            stStr.eolIsSignificant(true);
            stStr.wordChars('A', 'Z');
            stStr.wordChars('a', 'z');
            stStr.ordinaryChar('0');
            stStr.ordinaryChars('1', '9');
            stStr.ordinaryChar('.');
            stStr.ordinaryChar('-');
            stStr.ordinaryChar('+');
            stStr.wordChars('0', '0');
            stStr.wordChars('1', '9');
            stStr.wordChars('.', '.');
            stStr.wordChars('-', '-');
            stStr.wordChars('+', '+');
            stStr.ordinaryChar('/');
            stStr.commentChar('#');
          }
          for (j = 0; j < dim; j++) {
            stStr.nextToken();
            vertex[i].m_data[j] = Double.valueOf(stStr.sval.trim()).doubleValue();
          }
        }
      }
    }
    catch (NumberFormatException e) {
      PsDebug.warning("error at vertex = " + i + "\n\tdump of currently scanned string: "
          + line.substring(iBase, iBase + floatFormat) + "\n\tnumber format error in vertex list");
      return false;
    }
    catch (StringIndexOutOfBoundsException se) {
      PsDebug.warning("error at vertex = " + i + "\n\tvertex-line = " + i / 2
          + "\n\tdump of currently scanned string: " + line
          + "\n\tstring index out of bounds error in vertex list");
      return false;
    }
    //.... get connectivity information
    PsDebug.notify("parsing connectivity ...");
    int elemCnt = 0, vertCnt = 0;
    // -1 is allowed, can be set later
    geom.setDimOfElements(-1);
    geom.setNumElements(numElements);
    PiVector[] element = geom.getElements();
    // 1 connect entry is composed of 6 Byte = characters
    intFormat = 6;
    int connEntry;
    int maxVert = 100;
    int[] storeFace = new int[maxVert];
    try {
      for (i = 0; i < nConnEntries; i++) {
        // set line and counter iBase to start for every 16th entry
        if (i % 16 == 0) {
          iBase = 0;
          st.nextToken();
          st.nextToken();
          line = st.sval;
        }
        connEntry = Integer.parseInt(line.substring(iBase, iBase + intFormat).trim());
        iBase += intFormat;
        // Entries are 1-based, and a negative entry is the last vertex of a face. Zero maps to -1
        // and is rejected. For example, 1 2 -3 gives the face {0, 1, 2}.
        int vertInd = connEntry > 0 ? connEntry - 1 : -connEntry - 1;
        if (vertInd < 0 || vertInd >= numVertices) {
          PsDebug.warning("error at connectivity entry = " + i + "\n\tvertex index out of range = " + vertInd);
          return false;
        }
        // A face longer than the buffer doubles it, starting from 100, and keeps the vertices read
        // so far.
        if (vertCnt >= storeFace.length) {
          int[] newStoreFace = new int[2 * storeFace.length];
          System.arraycopy(storeFace, 0, newStoreFace, 0, vertCnt);
          storeFace = newStoreFace;
        }
        if (connEntry > 0) {
          storeFace[vertCnt++] = connEntry - 1;
        }
        else {
          // end of current face reached, store the face
          // remember store faces with index starting with 0
          storeFace[vertCnt++] = -connEntry - 1;
          // Keeps writes inside element[] when more faces are closed than the header declares.
          if (elemCnt >= numElements) {
            PsDebug.warning("error at connectivity entry = " + i + "\n\tmore elements than given in header = "
                + numElements);
            return false;
          }
          element[elemCnt].setSize(vertCnt);
          element[elemCnt].copy(storeFace, vertCnt);
          elemCnt++;
          vertCnt = 0;
        }
      }
    }
    catch (NumberFormatException e) {
      PsDebug.warning("error at connectivity entry = " + i + "\n\tdump of currently scanned string: "
          + line.substring(iBase, iBase + intFormat) + "\n\tnumber format error in conncetivity list");
      return false;
    }
    catch (StringIndexOutOfBoundsException se) {
      PsDebug.warning("error at connectivity entry = " + i + "\n\tconn-line = " + i / 16
          + "\n\tdump of currently scanned string: " + line
          + "\n\tstring index out of bounds error in conncetivity list");
      return false;
    }
    // Entries after the last negative one never form a face and are dropped. Elements beyond the
    // faces read are not filled here.
    PsDebug.notify("... finished");
    return true;
  }

  /**
   * Reads a BYU file from specified buffered reader and transforms the parsed
   * data into internal geometry format.
   * @param in buffered reader for BYU data
   * @return newly created list of geometries
   */
  public PgJvxSrc[] read(BufferedReader in) {
    // Returns a one-element array, or null on a null reader, a parse failure or a read error. The
    // reader is not closed here; the caller owns it.
    if (in == null) {
      PsDebug.warning("missing reader");
      return null;
    }
    PgJvxSrc geom = new PgJvxSrc();
    // The type is set before parsing so that geomInitType afterwards takes the branch that builds
    // neighbours and shows edges and elements.
    geom.setType(33);
    boolean check;
    try {
      check = parse(in, geom);
      if (!check) {
        PsDebug.warning("error during parsing of reader");
        return null;
      }
    }
    catch (IOException e) {
      PsDebug.warning("error when during parsing of reader");
      e.printStackTrace();
      return null;
    }
    // switch to proper format
    geomInitType(geom);
    return new PgJvxSrc[] { geom };
  }

  /**
   * Reads a BYU file and transforms the parsed data into internal format.
   * @param fileName name of file to read
   * @return geometry information in internal format, sets the file base name to
   *         the geometry name
   */
  public static PgJvxSrc[] read(String fileName) {
    // Opens the file, loads it, names the geometry after the file base name, then closes the
    // reader. A failure on close is ignored.
    BufferedReader in;
    in = jv.object.PsUtil.open(fileName);
    if (in == null) {
      PsDebug.warning("could not open = " + fileName);
      return null;
    }
    PgLoaderIf loader = new PgByuLoader();
    PgJvxSrc[] geomArr = loader.read(in);
    if (geomArr != null && geomArr.length > 0 && geomArr[0] != null) {
      geomArr[0].setName(jv.object.PsUtil.getFileBaseName(fileName));
    }
    try {
      in.close();
    }
    catch (IOException ie) {}
    return geomArr;
  }

  /**
   * Get display option of loader.
   * @return display option of loader.
   */
  public PvDisplayOption getDisplayOption() {
    return null;
  }

  /**
   * Set display option.
   * @param disp display option to set
   */
  public void setDisplayOption(PvDisplayOption disp) {}

  /**
   * Set animation enabled or disabled. If animation is enabled the loaded
   * geometries are shown during loading separately, allowing to give individual
   * viewing information to each geometry.
   * @param flag true if animation is to be enabled, false if not.
   */
  public void setAnimation(boolean flag) {
    m_bIsAnimation = flag;
  }

  /**
   * Writes a BYU file to the specified writer from internal geometry format.
   * @param writer writer where data is to be written.
   * @param geomArr array of geometries, only first geometry is written.
   * @return true when writing succeeded.
   * @exception IOException if an I/O error occurs.
   */
  public boolean write(Writer writer, PgJvxSrc[] geomArr) throws IOException {
    // Only the first geometry is written.
    if (geomArr == null || geomArr.length == 0 || geomArr[0] == null) {
      PsDebug.warning("missing geometry");
      return false;
    }
    PgJvxSrc geom = geomArr[0];
    int numOfVertices = geom.getNumVertices();
    int numOfElements = geom.getNumElements();
    PiVector[] element = geom.getElements();
    // Sums the vertex references of all faces for the fourth header field. The header is five
    // six-wide fields ending in 0, followed by a one-part line covering all elements, which is the
    // width-6 five-field form parse() detects.
    int numElemEntries = 0;
    for (int i = 0; i < numOfElements; i++) {
      numElemEntries += element[i].getSize();
    }
    // write header
    writer.write(PuString.intToString(1, 6) + PuString.intToString(numOfVertices, 6)
        + PuString.intToString(numOfElements, 6) + PuString.intToString(numElemEntries, 6)
        + PuString.intToString(0, 6) + "\n" + PuString.intToString(1, 6) + PuString.intToString(numOfElements, 6)
        + "\n");
    // write vertices
    int count = 0;
    PdVector[] vertex = geom.getVertices();
    for (int i = 0; i < numOfVertices; i++) {
      if (vertex[i] != null) {
        for (int j = 0; j < vertex[i].m_data.length; j++) {
          writer.write(PuString.doubleToString(vertex[i].m_data[j], 5));
          // Newline after every sixth value, so two 3D vertices share a line as parse() expects.
          if (count == 5) {
            count = 0;
            writer.write("\n");
          }
          else {
            count++;
          }
        }
      }
    }
    // Only a partial last line still needs its newline.
    if (count != 0) {
      writer.write("\n");
    }
    // write connectivity
    int vertexInd, num;
    count = 0;
    num = 0;
    for (int i = 0; i < numOfElements; i++) {
      if (element[i] != null) {
        for (int j = 0; j < element[i].m_data.length; j++) {
          // vertex indices start with 0, need to be stored with start 1
          vertexInd = element[i].m_data[j] + 1;
          // Indices are written 1-based, and the last vertex of each face is negated, which is the
          // form parse() decodes.
          if (j == element[i].m_data.length - 1) {
            writer.write(PuString.intToString(-vertexInd, 6)); // negative
            // enumeration
            // for last
            // vertex of
            // polygon
          }
          else {
            writer.write(PuString.intToString(vertexInd, 6));
          }
          num++;
          // Sixteen entries per line, matching parse().
          if (count == 15) {
            count = 0;
            writer.write("\n");
          }
          else {
            count++;
          }
        }
      }
    }
    if (count != 0) {
      writer.write("\n");
    }
    return true;
  }

  /**
   * Get mode of loader.
   * @return true for animation false if not.
   * @see #setAnimation(boolean)
   */
  public boolean isAnimation() {
    return m_bIsAnimation;
  }

  /**
   * Enables the display flags of the geometry which fit its type.
   */
  private static void geomInitType(PgJvxSrc geom) {
    // Types not listed keep their display flags.
    switch (geom.getType()) {
      case 30:
        geom.showVertices(true);
        break;

      case 32:
        geom.showVertices(true);
        geom.showPolygons(true);
        geom.showEdges(true);
        break;

      case 33:
        geom.assureNeighbours();
        geom.showEdges(true);
        geom.showElements(true);
        break;

      default:
        break;
    }
  }

}
