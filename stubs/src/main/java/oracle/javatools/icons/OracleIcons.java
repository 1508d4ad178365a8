// Stand-in for the IDE's OracleIcons: icons by image path. The IDE's images are not part of the project: each
// path gives one blank 16x16 icon (header images 32x32), the same object each time.
package oracle.javatools.icons;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class OracleIcons {
  private static final Map<String, ImageIcon> ICONS = new ConcurrentHashMap<>();

  private OracleIcons() {
  }

  public static Icon getIcon(String path) {
    return ICONS.computeIfAbsent(path, p -> {
      int size = p.startsWith("header/") ? 32 : 16;
      return new ImageIcon(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), p);
    });
  }

  /** The icon's image (an ImageIcon's own image, else the icon painted onto a new image). */
  public static Image toImage(Icon icon) {
    if (icon instanceof ImageIcon) {
      return ((ImageIcon) icon).getImage();
    }
    BufferedImage image = new BufferedImage(Math.max(1, icon.getIconWidth()), Math.max(1, icon.getIconHeight()),
        BufferedImage.TYPE_INT_ARGB);
    Graphics g = image.getGraphics();
    icon.paintIcon(null, g, 0, 0);
    g.dispose();
    return image;
  }
}
