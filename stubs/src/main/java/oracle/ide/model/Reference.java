// Stand-in for the IDE's Reference: a link to an element (its data).
package oracle.ide.model;

public class Reference {
  private Object data;

  public Reference(Object data) {
    this.data = data;
  }

  public Object getData() {
    return data;
  }
}
