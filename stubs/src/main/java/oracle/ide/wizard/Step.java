// Stand-in for the IDE's Step: one wizard page, given by its class (and constructor arguments), title and help id.
package oracle.ide.wizard;

import oracle.ide.panels.Traversable;

public class Step {
  private Class<?> panelClass;
  private final String panelClassName;
  private final Class<?>[] argTypes;
  private final Object[] args;
  private String pageTitle;
  private String helpID;

  public Step(Class<?> panelClass) {
    this(panelClass, null, null);
  }

  public Step(Class<?> panelClass, Class<?>[] argTypes, Object[] args) {
    this.panelClass = panelClass;
    this.panelClassName = panelClass.getName();
    this.argTypes = argTypes;
    this.args = args;
  }

  public Step(String pageTitle, Class<?> panelClass, String helpID) {
    this(panelClass);
    this.pageTitle = pageTitle;
    this.helpID = helpID;
  }

  public Step(String pageTitle, Class<?> panelClass, Class<?>[] argTypes, Object[] args, String helpID) {
    this(panelClass, argTypes, args);
    this.pageTitle = pageTitle;
    this.helpID = helpID;
  }

  /** A page given by class name; the class is loaded when the page is first shown. */
  public Step(String pageTitle, String panelClassName, String helpID) {
    this.panelClassName = panelClassName;
    this.argTypes = null;
    this.args = null;
    this.pageTitle = pageTitle;
    this.helpID = helpID;
  }

  public String getPageTitle() {
    return pageTitle;
  }

  public void setPageTitle(String pageTitle) {
    this.pageTitle = pageTitle;
  }

  public void setHelpID(String helpID) {
    this.helpID = helpID;
  }

  /** A new page: the class's constructor with the given argument types, called with the given values. */
  public Traversable newPanel() {
    try {
      if (panelClass == null) {
        panelClass = Class.forName(panelClassName);
      }
      java.lang.reflect.Constructor<?> ctor = argTypes == null || args == null
          ? panelClass.getDeclaredConstructor() : panelClass.getDeclaredConstructor(argTypes);
      ctor.setAccessible(true);
      return (Traversable) (argTypes == null || args == null ? ctor.newInstance() : ctor.newInstance(args));
    } catch (ReflectiveOperationException | ClassCastException e) {
      Throwable cause = e.getCause() != null ? e.getCause() : e;
      throw new IllegalStateException("Cannot create wizard page " + panelClassName + ": " + cause, cause);
    }
  }

  @Override
  public String toString() {
    return pageTitle != null ? pageTitle : panelClassName;
  }
}
