/*
 * Typed SDO result view adding a list-valued value property to the inherited message.
 */
package oracle.jdevimpl.ejb.sdoobjects.types;

public interface BigDecimalResult extends MethodResult {
	java.util.List getValue();

	void setValue(java.util.List value);
}
