// Stand-in for the IDE's URLFileSystem: file operations on file: URLs, handed on to java.io and java.nio.
package oracle.ide.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public final class URLFileSystem {
  private URLFileSystem() {
  }

  static File toFile(URL url) {
    try {
      return new File(new URL(url.getProtocol(), url.getHost(), url.getPort(), url.getPath()).toURI());
    } catch (Exception e) {
      return new File(url.getPath());
    }
  }

  public static boolean exists(URL url) {
    return url != null && toFile(url).exists();
  }

  public static boolean isDirectory(URL url) {
    return url != null && toFile(url).isDirectory();
  }

  public static boolean isReadOnly(URL url) {
    File f = toFile(url);
    return f.exists() && !f.canWrite();
  }

  public static boolean setReadOnly(URL url, boolean readOnly) {
    return toFile(url).setWritable(!readOnly);
  }

  public static boolean isValid(URL url) {
    return url != null;
  }

  public static boolean mkdirs(URL url) {
    File f = toFile(url);
    return f.isDirectory() || f.mkdirs();
  }

  public static boolean delete(URL url) {
    return toFile(url).delete();
  }

  public static void copy(URL from, URL to) throws IOException {
    File target = toFile(to);
    if (target.getParentFile() != null) {
      target.getParentFile().mkdirs();
    }
    Files.copy(toFile(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
  }

  public static InputStream openInputStream(URL url) throws IOException {
    return new FileInputStream(toFile(url));
  }

  public static OutputStream openOutputStream(URL url) throws IOException {
    File f = toFile(url);
    if (f.getParentFile() != null) {
      f.getParentFile().mkdirs();
    }
    return new FileOutputStream(f);
  }

  /** The folder that holds the file or folder, as a directory URL. */
  public static URL getParent(URL url) {
    File parent = toFile(url).getParentFile();
    return parent == null ? null : URLFactory.newDirURL(parent.getPath());
  }

  public static String getFileName(URL url) {
    return toFile(url).getName();
  }

  /** The file name without its extension. */
  public static String getName(URL url) {
    String name = getFileName(url);
    int dot = name.lastIndexOf('.');
    return dot > 0 ? name.substring(0, dot) : name;
  }

  public static String getPath(URL url) {
    return url.getPath();
  }

  public static String getPlatformPathName(URL url) {
    return toFile(url).getPath();
  }

  public static URL canonicalize(URL url) {
    try {
      URL u = URLFactory.newFileURL(toFile(url).getCanonicalPath());
      return url.toString().endsWith("/") ? URLFactory.newDirURL(u) : u;
    } catch (IOException e) {
      return url;
    }
  }

  /** The spec of url relative to the folder of base, such that new URL(base, spec) gives url back. */
  public static String toRelativeSpec(URL url, URL base) {
    String b = base.toString();
    b = b.substring(0, b.lastIndexOf('/') + 1);
    String u = url.toString();
    if (u.startsWith(b)) {
      return u.substring(b.length());
    }
    String[] bp = b.split("/", -1);
    String[] up = u.split("/", -1);
    int common = 0;
    while (common < bp.length - 1 && common < up.length && bp[common].equals(up[common])) {
      common++;
    }
    if (common < 3) {
      return u;
    }
    StringBuilder sb = new StringBuilder();
    for (int i = common; i < bp.length - 1; i++) {
      sb.append("../");
    }
    for (int i = common; i < up.length; i++) {
      sb.append(up[i]).append(i < up.length - 1 ? "/" : "");
    }
    return sb.toString();
  }
}
