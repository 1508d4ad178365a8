// Stand-in for the IDE's BuilderArb: the class-builder bundle, read by number. Text is not part of the project:
// getString(n) gives "BuilderArb_n", format(n, args) gives "BuilderArb_n" followed by the arguments.
package oracle.jdeveloper.builder.resource;


import oracle.jdeveloper.resource.NumberedArb;

public final class BuilderArb extends NumberedArb {
  private static final BuilderArb INSTANCE = new BuilderArb();

  private BuilderArb() {
    super("BuilderArb");
  }

  public static String getString(int id) {
    return INSTANCE.text(id);
  }

  public static String format(int id, Object... args) {
    return INSTANCE.formatText(id, args);
  }
}
