// Stand-in for the TopLink workbench's TopLinkContext: the workbench's handle on one model (a project's JPA
// configuration, or one persistence.xml) of an IDE project.
package oracle.toplink.workbench.addin.application;

import oracle.ide.model.Project;

public interface TopLinkContext extends Comparable<TopLinkContext> {
  /** The IDE project of the context; a context implements this or getJDevProject. */
  default Project getProject() {
    return getJDevProject();
  }

  /** The IDE project of the context (the same as getProject). */
  default Project getJDevProject() {
    return getProject();
  }

  /** The model the context holds. */
  Object getModelObject();

  /** Contexts have no order of their own: all compare equal unless a context says otherwise. */
  @Override
  default int compareTo(TopLinkContext other) {
    return 0;
  }
}
