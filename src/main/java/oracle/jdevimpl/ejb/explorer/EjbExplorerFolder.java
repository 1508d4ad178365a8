/*
 * Observable folder with fixed labels and an icon, serving as the root, fields and methods folders
 * of the EJB explorer; the root gets all three null.
 */
package oracle.jdevimpl.ejb.explorer;

import javax.swing.Icon;

import oracle.ide.model.ObservableFolder;
import oracle.ide.model.Subject;

/**
 * This class is used to represent folders in EJB Explorer.
 */

public class EjbExplorerFolder extends ObservableFolder
                               implements Subject 
{
   /**
    * EjbExplorer tells the folders apart by comparing this label with resource strings.
    */
   private String _shortLabel;
   private String _longLabel;
   private Icon    _icon;

   public EjbExplorerFolder(String shortLabel, String longLabel, Icon icon)
   {
      _shortLabel = shortLabel;
      _longLabel  = longLabel;
      _icon       = icon;
   }
   
   /* (non-Javadoc)
    * @see oracle.ide.model.AbstractElement#getShortLabel()
    */
   public String getShortLabel()
   {
      return _shortLabel;
   }

   public String getLongLabel()
   {
      return _longLabel;
   }
   
   public Icon getIcon()
   {      
      return _icon;
   }
}
