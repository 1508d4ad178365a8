/*
 * Source list for picking database tables that hides whatever already sits in the paired target
 * list, so a table cannot be chosen twice.
 */
package oracle.jdevimpl.ejb.cmpwiz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

import oracle.ide.db.SchemaObjectDescriptor;
import oracle.ide.db.controls.DBObjectSourcePicker;
import oracle.ide.db.controls.SchemaObjectTargetPicker;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SystemObject;

/*===========================================================================
 * The TablesPicker class filters out the objects already listed in the target picker
 * TopLink extension
 *============================================================================
 */


class TablesPicker extends DBObjectSourcePicker {
	private SchemaObjectTargetPicker m_to;

	public TablesPicker(DBObjectProvider pro, SchemaObjectTargetPicker to) {
		super(pro, false, true);
		m_to = to;
	}

	/**
	 * Copies the array into a list, removes each target entry's unwrapped object, then lets the
	 * base class filter and sort the rest; with a null or empty target the full input goes to the
	 * base class.
	 */
	protected SystemObject[] filterAndSort(SystemObject[] systemObjects) {
	    Collection objs = new ArrayList(Arrays.asList(systemObjects));
	    int toRemove = (m_to == null) ? 0 : m_to.getListModel().getSize();
	    if (toRemove > 0) {
	        for (int i=0; i<toRemove; i++) {
	            SchemaObjectDescriptor desc =
	                  (SchemaObjectDescriptor) m_to.getListModel().getElementAt(i);
	            try {
	                // A descriptor that no longer resolves against the provider is skipped, so the
	                // filter does not stop.
	                SchemaObject object = desc.unwrapDescriptor(getProvider());
	                if (objs.contains(object)) {
	                    objs.remove(object);
	                }
	            } catch (DBException dbe) {
	                // If we can't unwrap it, the user probably dropped it already
	            }
	        }
	    }
	    SystemObject[] sorted =
	          super.filterAndSort((SystemObject[])objs.toArray(new SystemObject[objs.size()]));
	    return sorted;
	}



}//end of TablesPicker
