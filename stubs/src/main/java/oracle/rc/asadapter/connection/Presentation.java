// Stand-in for the IDE's Presentation: one opened way of talking to a server (get() hands out its object).
package oracle.rc.asadapter.connection;

public class Presentation<T> {
  private final T value;

  public Presentation(T value) {
    this.value = value;
  }

  public T get() {
    return value;
  }
}
