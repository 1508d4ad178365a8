/*
 * SDO data object interface exposing a list-valued message property that the result interfaces
 * here extend.
 */
package oracle.jdevimpl.ejb.sdoobjects.types;

import commonj.sdo.DataObject;

public interface MethodResult extends DataObject {
	java.util.List getMessage();

	void setMessage(java.util.List value);
}
