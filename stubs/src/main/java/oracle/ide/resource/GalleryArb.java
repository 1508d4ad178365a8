// Stand-in for the IDE's GalleryArb: the new-gallery bundle, read by number. Text is not part of the project:
// getString(n) gives "GalleryArb_n".
package oracle.ide.resource;


import oracle.jdeveloper.resource.NumberedArb;

public final class GalleryArb extends NumberedArb {
  private static final GalleryArb INSTANCE = new GalleryArb();

  private GalleryArb() {
    super("GalleryArb");
  }

  public static String getString(int id) {
    return INSTANCE.text(id);
  }
}
