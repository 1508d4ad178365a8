/*
 * Abstract base for EJB explorer tree elements, holding the EjbEngine an element reads from while
 * subclasses supply the wrapped data and editing. EjbExplorer reuses elements through setData and
 * setEjbEngine.
 */
package oracle.jdevimpl.ejb.explorer;

import oracle.ide.model.DefaultElement;
import oracle.jdeveloper.ejb.EjbEngine;

/**
 * EjbExplorerElement is the superclass of all elements that may be displayed
 * in EJB Explorer.
 */

abstract class EjbExplorerElement extends DefaultElement
{
   /**
    * Kind codes for EjbExplorer.setList; only FIELD and METHOD produce elements there.
    */
   static final int SOURCE_FILE    = 1;
   static final int FIELD          = 2;
   static final int METHOD         = 3;
   static final int ENV_ENTRY      = 4;
   static final int RESOURCE_REF   = 5;
   static final int RESOURCE_ENV_REF   = 6;
   static final int RELATIONSHIP   = 7;
   
   protected EjbEngine _ejbEngine;

   public EjbExplorerElement(EjbEngine ejbEngine)
   {
      _ejbEngine = ejbEngine;
   }
   
   public abstract Object getData();
   public abstract void   setData(Object data);
   public abstract void   edit();
   void setEjbEngine(EjbEngine ejbEngine)
   {
      _ejbEngine = ejbEngine;
   }
}
