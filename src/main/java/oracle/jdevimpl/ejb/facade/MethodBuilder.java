package oracle.jdevimpl.ejb.facade;

import oracle.ide.util.Namespace;
import oracle.jdeveloper.engine.ClassEngine;

/**
 * One facade method (or member) that a session facade builder can generate into a class: it
 * describes itself for the facade tree, tells whether the class already has it, and generates or
 * removes it.
 */
public interface MethodBuilder
{
  /**
   * The text shown for the method in the facade tree, e.g. "Dept persistDept(Dept)"; null when
   * the builder cannot describe a method.
   */
  String getMethodSignature();

  /**
   * Whether the class the builder was made for already has the method; null when there is no such
   * class (a class that is still to be generated).
   */
  Boolean exists();

  /**
   * Whether the given class already has the method; null when that cannot be told (no class).
   */
  Boolean existsIn(ClassEngine classEngine);

  /** Whether the method is chosen when the user has not chosen otherwise. */
  boolean generateByDefault(Namespace namespace);

  /** Whether the user may not change the choice of this method. */
  boolean isImmutable();

  /** Refuses the method when it cannot be generated for the facade in the namespace. */
  void validate(Namespace namespace) throws FacadeValidationException;

  /** Adds the method to the facade class (and its interfaces). */
  void generate(SessionFacadeBuilder sessionFacadeBuilder, ClassEngine classEngine, Namespace namespace);

  /** Removes the method from the class the builder was made for (and its interfaces). */
  void remove(SessionFacadeBuilder sessionFacadeBuilder);
}
