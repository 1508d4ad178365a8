// Stand-in for the IDE's GalleryArb: the new-gallery bundle, read by number. Text is not part of the project: getString(n) gives
// "GalleryArb_n", format(n, args) that key followed by the arguments, getInteger(n) 0 (no mnemonic), getIcon(n) one blank icon per id.
package oracle.ide.resource;

import javax.swing.Icon;

import oracle.jdeveloper.resource.NumberedArb;

public final class GalleryArb extends NumberedArb {
  private static final GalleryArb INSTANCE = new GalleryArb();

  private GalleryArb() {
    super("GalleryArb");
  }

  public static GalleryArb getInstance() {
    return INSTANCE;
  }

  public static String getString(int id) {
    return INSTANCE.text(id);
  }

  public static String format(int id, Object... args) {
    return INSTANCE.formatText(id, args);
  }

  public static Integer getInteger(int id) {
    return INSTANCE.mnemonic(id);
  }

  public static Icon getIcon(int id) {
    return INSTANCE.icon(id);
  }
}
