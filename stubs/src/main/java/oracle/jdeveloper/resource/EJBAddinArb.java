// Stand-in for the IDE's EJBAddinArb: the EJB add-in's bundle (persistence-manager names and labels), read by number. Text is not part of the project:
// getString(n) gives "EJBAddinArb_n".
package oracle.jdeveloper.resource;


public final class EJBAddinArb extends NumberedArb {
  private static final EJBAddinArb INSTANCE = new EJBAddinArb();

  private EJBAddinArb() {
    super("EJBAddinArb");
  }

  public static String getString(int id) {
    return INSTANCE.text(id);
  }
}
