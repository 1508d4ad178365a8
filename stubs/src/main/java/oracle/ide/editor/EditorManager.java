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

  private final List<EditorAddin> dynamicAddins = new ArrayList<>();

  /** Registers an editor add-in whose getEditorWeight decides which elements it edits. */
  public synchronized void registerDynamic(EditorAddin addin) {
    if (addin != null && !dynamicAddins.contains(addin)) {
      dynamicAddins.add(addin);
    }
  }

  public synchronized List<EditorAddin> getDynamicAddins() {
    return new ArrayList<>(dynamicAddins);
  }

  /**
   * Opens an editor for the context's node: the registered add-in that weighs the node highest (NaN: not offered)
   * makes the editor, which gets the context and is opened; null when no add-in offers one.
   */
  public oracle.ide.editor.Editor openEditor(oracle.ide.Context context) {
    oracle.ide.model.Node node = context == null ? null : context.getNode();
    EditorAddin best = null;
    float bestWeight = Float.NEGATIVE_INFINITY;
    for (EditorAddin a : getDynamicAddins()) {
      float w = a.getEditorWeight(node);
      if (!Float.isNaN(w) && w > bestWeight) {
        best = a;
        bestWeight = w;
      }
    }
    if (best == null) {
      return null;
    }
    try {
      oracle.ide.editor.Editor editor =
          (oracle.ide.editor.Editor) best.getEditorClass().getDeclaredConstructor().newInstance();
      editor.setContext(context);
      editor.open();
      if (node != null) {
        node.attach(editor);
        openDefaultEditorInFrame(node.getURL());
      }
      return editor;
    } catch (ReflectiveOperationException e) {
      throw new IllegalStateException("cannot make editor " + best.getEditorClass().getName(), e);
    }
  }
}
