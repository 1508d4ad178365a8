// Stand-in for the IDE's Navigable: a labelled entry of a settings dialog and the page class it shows.
package oracle.ide.panels;

public class Navigable {
  private final String label;
  private final Class<?> traversableClass;

  public Navigable(String label, Class<?> traversableClass) {
    this.label = label;
    this.traversableClass = traversableClass;
  }

  public String getLabel() {
    return label;
  }

  /** A new page instance made with the class's no-argument constructor. */
  public Traversable newTraversable() {
    try {
      return (Traversable) traversableClass.getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("Cannot create page " + traversableClass.getName(), e);
    }
  }

  @Override
  public String toString() {
    return label;
  }
}
