/*
 * Generates a private getEntityManager() method into the facade's target class, creating the
 * entity manager lazily from the selected persistence unit. It reads factory, srcFile and srcClass
 * from the Ejb30SessionFacadeBuilder passed in. That builder's generateFacade must therefore have
 * set those fields, and the builder passed in must be of that type for the cast to succeed.
 */
package oracle.jdevimpl.ejb.facade.ejb30;

import java.lang.reflect.Modifier;
import java.util.List;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdeveloper.engine.FieldInfo;
import oracle.jdeveloper.engine.MethodInfo;
import oracle.jdevimpl.ejb.codegen.SessionFacade30Options;
import oracle.jdevimpl.ejb.facade.AbstractMethodBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;

class Entity30GetEntityManagerMethodBuilder extends AbstractMethodBuilder
{
  Entity30GetEntityManagerMethodBuilder(ClassEngine existingClassEngine)
  {
    super(existingClassEngine);
  }

  /**
   * Signature of the generated method: private, no parameters, returning
   * javax.persistence.EntityManager.
   */
  protected EjbMethodInfo getMethodInfoImpl()
  {
    return new EjbMethodInfo(
      new MethodInfo("javax.persistence.EntityManager",
        "getEntityManager",
        Modifier.PRIVATE));
  }

  /**
   * The body is nested in layers: the outer block holds the if, the if block holds the
   * synchronized statement, and that holds the factory declaration and the assignment. The return
   * is appended after the if. The generated code assigns and returns em, which is not declared by
   * this method.
   */
  protected void generateImpl(
    SessionFacadeBuilder sessionFacadeBuilder,
    ClassEngine beanEngine, // unused
    Namespace n)
  {
    Ejb30SessionFacadeBuilder esfb =
       ((Ejb30SessionFacadeBuilder) sessionFacadeBuilder);

    SourceBlock srcBlock =
       esfb.factory.createBlock();
    List elems = srcBlock.getCodeElements();

    // method body: if (em == null) { synchronized (this) { ... } } return em;
    SourceBlock ifBlock =
       esfb.factory.createBlock();
    elems.add(
       esfb.factory.createIfStatement(
            esfb.factory.createExpression("(em == null)"),
            esfb.factory.createBlockStatement(ifBlock)));
    List ifElems = ifBlock.getCodeElements();

    SourceBlock synchBlock =
       esfb.factory.createBlock();
    ifElems.add(
       esfb.factory.createSynchronizedStatement(
            esfb.factory.createExpression("(this)"),
            esfb.factory.createBlockStatement(synchBlock)));
    List synchElems = synchBlock.getCodeElements();

    // import javax.persistence.Persistence
    EngineUtils.addImport("javax.persistence.Persistence", esfb.srcFile);
    
    // emf = Persistence.createEntityManagerFactory("PUNAME")
    FieldInfo fi =
        new FieldInfo("javax.persistence.EntityManagerFactory",
                      "emf",
                      Modifier.FINAL);
    // The unit is the one the facade selected.
    String persistenceUnit =
        SessionFacade30Options.getPersistenceUnitWrapper(n).getName();
    // Declared as a final local variable inside the synchronized block.
    synchElems.add(fi.createLocalVariableDeclaration(
            esfb.srcFile,
            "Persistence.createEntityManagerFactory(\"" + persistenceUnit + "\")"));

    // em = emf.createEntityManager();
    synchElems.add(esfb.factory.createStatement("em = emf.createEntityManager();"));

    
    elems.add(esfb.factory.createStatement("return em;"));

    // Builds the method from the declared method info and the assembled body, then appends it to
    // the target class.
    esfb.srcClass.getSourceMethods().add(
         getEjbMethodInfo().createSourceMethod(esfb.srcFile, srcBlock));
  }
}
