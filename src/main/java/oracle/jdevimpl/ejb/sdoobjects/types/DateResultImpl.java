/*
 * Stores the value list at SDO property index 1, following the inherited message at 0.
 */
package oracle.jdevimpl.ejb.sdoobjects.types;

public class DateResultImpl extends MethodResultImpl implements DateResult  {

	public DateResultImpl() {
		super();
	}



	/**
	 * Becomes 1 because the parent stops at 0; END equals START for one property.
	 */
	public static final int START_PROPERTY_INDEX = MethodResultImpl.END_PROPERTY_INDEX + 1;

	public static final int END_PROPERTY_INDEX = START_PROPERTY_INDEX + 0;

	public java.util.List getValue() {
		return (java.util.List) this.getList(1);
	}

	public void setValue(java.util.List value) {
		this.set(1, value);
	}

}
