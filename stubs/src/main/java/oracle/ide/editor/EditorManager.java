// Stand-in for the IDE's EditorManager: the requests to open a document in its default editor. The stand-in
// keeps the list of opened documents (the host's window, in example/, shows them); it has no editor frames.
package oracle.ide.editor;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public final class EditorManager {
  private static final EditorManager INSTANCE = new EditorManager();

  private final List<URL> opened = new ArrayList<>();

  private EditorManager() {
  }

  public static EditorManager getEditorManager() {
    return INSTANCE;
  }

  /** Opens (here: records) the document at url in its default editor; opening it again brings it to front (last). */
  public synchronized void openDefaultEditorInFrame(URL url) {
    if (url != null) {
      opened.remove(url);
      opened.add(url);
    }
  }

  /** The documents opened, least recently opened first. */
  public synchronized List<URL> getOpenedURLs() {
    return new ArrayList<>(opened);
  }

  public synchronized void closeEditors(URL url) {
    opened.remove(url);
  }
}
