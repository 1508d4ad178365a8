// Stand-in for the IDE's ContentLevelFilter: changes what a folder listing of some content sets shows (the elements
// and sub-folders of one folder under the set's roots).
package oracle.ide.model;

import java.util.Arrays;
import java.util.List;

import oracle.ide.Context;
import oracle.ide.net.URLPath;

public abstract class ContentLevelFilter {
  private final String[] contentSetKeys;

  protected ContentLevelFilter(String[] contentSetKeys) {
    this.contentSetKeys = contentSetKeys == null ? new String[0] : contentSetKeys.clone();
  }

  public boolean appliesTo(String contentSetKey) {
    return Arrays.asList(contentSetKeys).contains(contentSetKey);
  }

  /**
   * Called for each folder listed: srcRoots are the content set's roots, dirRelPath the folder ("com/acme/", "" for
   * the roots), elementList its elements and subdirList its sub-folder names; both lists may be changed.
   */
  public abstract void updateDir(URLPath srcRoots, String dirRelPath, List elementList, List subdirList, Context context);
}
