// Stand-in for the IDE's URLFactory: builds file: URLs.
package oracle.ide.net;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

public final class URLFactory {
  private URLFactory() {
  }

  public static URL newURL(String spec) {
    try {
      return new URL(spec);
    } catch (MalformedURLException e) {
      // An absolute platform path (no protocol) is taken as a file, as the IDE does.
      if (spec != null && (spec.startsWith("/") || spec.matches("^[A-Za-z]:[\\\\/].*"))) {
        return newFileURL(spec);
      }
      return null;
    }
  }

  public static URL newURL(URL context, String spec) {
    try {
      return new URL(context, spec);
    } catch (MalformedURLException e) {
      return null;
    }
  }

  /** A URL from its parts (null parts left out; a negative port means none); null when they make no URL. */
  public static URL newURL(String protocol, String userInfo, String host, int port, String path, String query, String ref) {
    try {
      return new java.net.URI(protocol, userInfo, host, port, path, query, ref).toURL();
    } catch (java.net.URISyntaxException | java.net.MalformedURLException | IllegalArgumentException e) {
      return null;
    }
  }

  public static URL newFileURL(String path) {
    try {
      return new File(path).getAbsoluteFile().toURI().toURL();
    } catch (MalformedURLException e) {
      return null;
    }
  }

  public static URL newFileURL(File file) {
    return newFileURL(file.getPath());
  }

  /** A URL that names a directory: it ends with a slash. */
  public static URL newDirURL(String path) {
    String text = newFileURL(path).toString();
    return newURL(text.endsWith("/") ? text : text + "/");
  }

  public static URL newDirURL(URL url) {
    String text = url.toString();
    return newURL(text.endsWith("/") ? text : text + "/");
  }

  public static URL newDirURL(URL parent, String relative) {
    return newDirURL(newURL(newDirURL(parent), relative));
  }

  public static URL newURL(URL parent, String relativeSpec, boolean unused) {
    return newURL(parent, relativeSpec);
  }

  public static URL replaceRefPart(URL url, String ref) {
    String text = url.toString();
    int hash = text.indexOf('#');
    String base = hash < 0 ? text : text.substring(0, hash);
    return newURL(ref == null ? base : base + "#" + ref);
  }

  public static URL replacePathPart(URL url, String path) {
    try {
      return new URL(url.getProtocol(), url.getHost(), url.getPort(), path + (url.getRef() == null ? "" : "#" + url.getRef()));
    } catch (MalformedURLException e) {
      return null;
    }
  }
}
