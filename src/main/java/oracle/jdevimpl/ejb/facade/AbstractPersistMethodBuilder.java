package oracle.jdevimpl.ejb.facade;

import oracle.jdeveloper.engine.ClassEngine;

/**
 * Base of the builders of the facade's persistX(X) methods, one per entity.
 */
public abstract class AbstractPersistMethodBuilder extends AbstractMethodBuilder
{
  /**
   * Hands the existing class's engine to the shared method builder base.
   */
  protected AbstractPersistMethodBuilder(ClassEngine existingClassEngine)
  {
    super(existingClassEngine);
  }
}
