// Stand-in for the IDE's IndexManager: hands out an Index over a project's content set.
package oracle.ide.index;

import oracle.ide.model.ContentSet;
import oracle.ide.model.Project;

public final class IndexManager {
  private static final IndexManager INSTANCE = new IndexManager();

  private IndexManager() {
  }

  public static IndexManager getIndexManager() {
    return INSTANCE;
  }

  /** An index over the files under the content set's root folders (the project's folder when it has none). */
  public Index getIndex(Project project, ContentSet contentSet) {
    return new Index(project, contentSet);
  }
}
