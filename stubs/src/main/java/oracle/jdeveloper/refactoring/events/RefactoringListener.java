// Stand-in for the IDE's RefactoringListener: told before and after the refactoring manager changes sources.
package oracle.jdeveloper.refactoring.events;

import java.util.EventListener;

public interface RefactoringListener extends EventListener {
  void beforeDo(RefactoringEvent event);

  void afterDo(RefactoringEvent event);
}
