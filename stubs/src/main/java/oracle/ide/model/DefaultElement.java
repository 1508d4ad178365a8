// Stand-in for the IDE's DefaultElement: a plain Element whose labels come from its data.
package oracle.ide.model;

public class DefaultElement implements Element {
  public DefaultElement() {
  }

  public String getShortLabel() {
    Object data = getData();
    return data == this ? getClass().getSimpleName() : String.valueOf(data);
  }

  public String toString() {
    return getShortLabel();
  }
}
