/*
 * Declares an empty public class with no fields or methods.
 */
package oracle.jdevimpl.ejb.inspector;

public class EjbPropertyModelUtils {
}
