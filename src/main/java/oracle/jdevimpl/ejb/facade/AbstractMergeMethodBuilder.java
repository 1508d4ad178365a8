package oracle.jdevimpl.ejb.facade;

import oracle.jdeveloper.engine.ClassEngine;

/**
 * Base of the builders of the facade's mergeX(X) methods, one per entity.
 */
public abstract class AbstractMergeMethodBuilder extends AbstractMethodBuilder
{
  /**
   * Hands the existing class's engine to the shared method builder base.
   */
  protected AbstractMergeMethodBuilder(ClassEngine existingClassEngine)
  {
    super(existingClassEngine);
  }
}
