// Stand-in for the IDE's MoveClassesCriteria: the list of classes to rename or move to another package, with the
// name and description of the undoable edit.
package oracle.jdeveloper.refactoring.criteria;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.jdeveloper.java.JavaManager;

public class MoveClassesCriteria {
  /** One requested move: oldPackage.oldName becomes newPackage.newName. */
  public static final class ClassMove {
    public final JavaManager javaManager;
    public final String oldPackage;
    public final String oldName;
    public final String newPackage;
    public final String newName;

    ClassMove(JavaManager javaManager, String oldPackage, String oldName, String newPackage, String newName) {
      this.javaManager = javaManager;
      this.oldPackage = oldPackage == null ? "" : oldPackage;
      this.oldName = oldName;
      this.newPackage = newPackage == null ? "" : newPackage;
      this.newName = newName;
    }

    public String getOldQualifiedName() {
      return oldPackage.isEmpty() ? oldName : oldPackage + "." + oldName;
    }

    public String getNewQualifiedName() {
      return newPackage.isEmpty() ? newName : newPackage + "." + newName;
    }

    @Override
    public String toString() {
      return getOldQualifiedName() + " -> " + getNewQualifiedName();
    }
  }

  private final boolean searchTextOccurrences;
  private final boolean preview;
  private final String undoName;
  private final String description;
  private final List<ClassMove> moves = new ArrayList<>();

  /**
   * @param searchTextOccurrences also rename in comments and strings (the stand-in does not)
   * @param preview show the changes before applying them (the stand-in applies them directly)
   */
  public MoveClassesCriteria(boolean searchTextOccurrences, boolean preview, String undoName, String description) {
    this.searchTextOccurrences = searchTextOccurrences;
    this.preview = preview;
    this.undoName = undoName;
    this.description = description;
  }

  public void addClassMove(JavaManager javaManager, String oldPackage, String oldName, String newPackage,
      String newName) {
    moves.add(new ClassMove(javaManager, oldPackage, oldName, newPackage, newName));
  }

  public List<ClassMove> getClassMoves() {
    return Collections.unmodifiableList(moves);
  }

  @Override
  public String toString() {
    return description + " " + moves;
  }
}
