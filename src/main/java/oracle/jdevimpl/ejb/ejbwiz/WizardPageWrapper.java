package oracle.jdevimpl.ejb.ejbwiz;

/**
 * A wizard page that a session facade factory adds to the New Session Bean wizard: the page class,
 * its title and help id, and the constructor argument types and values it is made with (both null
 * for the no-argument constructor).
 */
public class WizardPageWrapper {
  public Class _panel;
  public String _title;
  public String _f1Help;
  /**
   * Paired by index with _args, and must have the same length.
   */
  public Class[] _argTypes;
  public Object[] _args;

  public WizardPageWrapper(Class panel, String title, String f1Help) {
    this(panel, title, f1Help, null, null);
  }

  public WizardPageWrapper(Class panel, String title, String f1Help, Class[] argTypes, Object[] args) {
    _panel = panel;
    _title = title;
    _f1Help = f1Help;
    _argTypes = argTypes;
    _args = args;
  }
}
