// Helper shared by the stand-ins for the IDE's numbered resource bundles (EJBArb, GalleryArb, ...); not an IDE
// class. The real text is not part of the project: a string is an identifier-safe key "<Bundle>_<n>", a
// formatted string is that key followed by its arguments, a mnemonic is 0 (none) and an icon is one blank
// 16x16 icon per id, the same object each time.
package oracle.jdeveloper.resource;

import java.awt.image.BufferedImage;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public abstract class NumberedArb extends ResourceBundle {
  private final String name;
  private final Map<Integer, ImageIcon> icons = new ConcurrentHashMap<>();

  protected NumberedArb(String name) {
    this.name = name;
  }

  public String text(int id) {
    return name + "_" + id;
  }

  public String formatText(int id, Object... args) {
    StringBuilder b = new StringBuilder(text(id));
    if (args != null) {
      for (Object a : args) {
        b.append(' ').append(a);
      }
    }
    return b.toString();
  }

  public Integer mnemonic(int id) {
    return 0;
  }

  public Icon icon(int id) {
    return icons.computeIfAbsent(id, k -> new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB)));
  }

  /** Keys are the ids as decimal text; the value is the same key getString(id) gives. */
  @Override
  protected Object handleGetObject(String key) {
    try {
      return text(Integer.parseInt(key.trim()));
    } catch (NumberFormatException e) {
      return null;
    }
  }

  /**
   * Lists no keys, so containsKey("5") is false though getString("5") answers, unlike a usual
   * ResourceBundle.
   */
  @Override
  public Enumeration<String> getKeys() {
    return Collections.emptyEnumeration();
  }
}
