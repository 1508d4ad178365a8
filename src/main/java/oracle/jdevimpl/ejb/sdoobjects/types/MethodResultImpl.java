/*
 * Base SDO data object for method results, storing the message list at property index 0, so
 * subclasses place their value list at index 1.
 */
package oracle.jdevimpl.ejb.sdoobjects.types;

import org.eclipse.persistence.sdo.SDODataObject;

public class MethodResultImpl extends SDODataObject implements MethodResult  {

	public MethodResultImpl() {
		super();
	}



	public static final int START_PROPERTY_INDEX = 0;

	/**
	 * Stays 0 with one property; subclasses derive their START_PROPERTY_INDEX as this plus one.
	 */
	public static final int END_PROPERTY_INDEX = START_PROPERTY_INDEX + 0;

	public java.util.List getMessage() {
		return (java.util.List) this.getList(0);
	}

	public void setMessage(java.util.List value) {
		this.set(0, value);
	}

}
