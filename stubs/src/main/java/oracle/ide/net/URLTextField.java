// Stand-in for the IDE's URLTextField: a text field that shows a URL in its display form (a platform path for
// a file URL) and reads typed text back as a URL.
package oracle.ide.net;

import java.net.URL;

import javax.swing.JTextField;

public class URLTextField extends JTextField {
  public URLTextField() {
  }

  public URLTextField(URL url) {
    setURL(url);
  }

  public void setURL(URL url) {
    setText(toDisplay(url));
  }

  private static String toDisplay(URL url) {
    if (url == null) {
      return "";
    }
    if ("file".equals(url.getProtocol())) {
      String path = URLFileSystem.getPlatformPathName(url);
      return path != null ? path : url.toString();
    }
    return url.toString();
  }
}
