// Stand-in for the IDE's RefactoringAdapter: a RefactoringListener that ignores every event; override what you need.
package oracle.jdeveloper.refactoring.events;

public class RefactoringAdapter implements RefactoringListener {
  @Override
  public void beforeDo(RefactoringEvent event) {
  }

  @Override
  public void afterDo(RefactoringEvent event) {
  }
}
