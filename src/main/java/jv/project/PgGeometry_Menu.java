package jv.project;

import jv.object.PsConfig;
import jv.object.PsDebug;
import jv.object.PsObject;
import jv.object.PsUpdateIf;
import jv.objectGui.PsMethodMenu;

/**
 * Method program menu for generic objects of class PgGeometry.
 **/
public class PgGeometry_Menu extends jv.objectGui.PsMethodMenu implements PsUpdateIf	{
	// Program item menu.
	public final static int		MTHD_UPDATE	= 0;
	/**
	 * These indices must match the positions in m_geometryMethod.
	 */
	public final static int		MTHD_PRINT_ALL	= 1;
	/**
	 * The labels are fetched once, when the class is initialized, in the language active then.
	 */
	public final static String[] m_geometryMethod = 
	{
			PsConfig.getMessage("Update"),
			PsConfig.getMessage("PrintAll")
	};

	protected PgGeometry m_geometry;

	/**
	 * Apply the method determined by the command string.
	 */
	public boolean applyMethod(String aMethod)	{
		// Methods of the base menu take precedence over those of this menu.
		if ( super.applyMethod(aMethod) )
			return true;
			
		// Not handled by the base class, try the methods of this menu.
		int found = PsMethodMenu.getIndexOfMethod(m_geometryMethod, aMethod);
		switch ( found )	{
			case -1:	// method not found
				return false;
			// Update only logs a notice here.
			case MTHD_UPDATE: {
				PsDebug.notify("update(this)");
				return true;
			}
			case MTHD_PRINT_ALL: {
				PsDebug.message(m_geometry.toString());
				return true;
			}
			default:
				PsDebug.warning("method string = "+aMethod+" not found");
				return false;
		}
	}
	
	/**
	 * Initialize the program item menu for the given geometry.
	 */
	public void init(PsObject anObject)	{
		super.init(anObject);
		// The object must be a PgGeometry, otherwise the cast throws.
		m_geometry = (PgGeometry)anObject;
	
		// Set the menu strings.
		addMenu(PsConfig.getMessage("Info"));
		addMenuItem(PsConfig.getMessage("Info"), m_geometryMethod[MTHD_UPDATE]);
		addMenuItem(PsConfig.getMessage("Info"), m_geometryMethod[MTHD_PRINT_ALL]);
	}
}
