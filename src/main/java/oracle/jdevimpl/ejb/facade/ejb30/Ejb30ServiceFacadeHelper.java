/*
 * Builds a method body that manages its own entity manager and resource-local transaction. It
 * obtains em from getEntityManager() and, inside a try, gets et. An inner try begins the
 * transaction, runs the caller's statements and commits. The inner finally rolls back a
 * still-active transaction, and the outer finally closes an open entity manager. Blocks are filled
 * before being wrapped into try/finally statements, and the finished method is added to the
 * builder's source class.
 */
package oracle.jdevimpl.ejb.facade.ejb30;

import java.util.List;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.SourceFactory;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.statement.SourceBlockStatement;
import oracle.javatools.parser.java.v2.model.statement.SourceIfStatement;
import oracle.javatools.parser.java.v2.model.statement.SourceTryStatement;
import oracle.jdeveloper.ejb.EjbConstants;
import oracle.jdeveloper.ejb.EjbMethodInfo;

class Ejb30ServiceFacadeHelper implements EjbConstants 
{
  /**
   * When returnEntity is true, the generated code clears and returns a variable named entity, so
   * the method info must provide it.
   */
  static void genServiceTXMethod( 
					Ejb30SessionFacadeBuilder sessionFacadeBuilder,
					Namespace             	 	namespace,
					EjbMethodInfo                     ejbMethodInfo,
					String[]                          exprs,
					boolean				       returnEntity)
  {
      SourceFactory factory = sessionFacadeBuilder.factory;


      SourceBlock     srcBlock = factory.createBlock();
      List            elems = srcBlock.getCodeElements();
	elems.add(factory.createLocalVariableDeclaration(
                                          16, factory.createType("javax.persistence.EntityManager"),
                                          "em", 				
                                          factory.createExpression("getEntityManager()")));


      SourceBlock emTryBlock = factory.createBlock();
      List        emTryElems = emTryBlock.getCodeElements();

	emTryElems.add(factory.createLocalVariableDeclaration(
                              16, factory.createType("javax.persistence.EntityTransaction"),
                              "et",
                              factory.createExpression("em.getTransaction()")));


      SourceBlock etTryBlock = factory.createBlock();
      List        etTryElems = etTryBlock.getCodeElements();

      etTryElems.add(factory.createStatement("et.begin();"));


      // A null exprs returns before anything is attached, so no method is generated. An empty
      // array still yields begin followed directly by commit.
      if (exprs!=null)
      {
        for (int i = 0; i < exprs.length; i++)
        {
          etTryElems.add(factory.createStatement(exprs[i]));
        }
      }
      else return;

	// Commit comes last in the inner try. If any caller statement throws, commit is skipped and
	// the finally finds the transaction still active.
	etTryElems.add(factory.createStatement("et.commit();"));

      SourceBlock etFinallyBlock = factory.createBlock();
      List etFinallyElems = etFinallyBlock.getCodeElements();

      SourceBlock etFinallyIfBlock = factory.createBlock();
      List        etFinallyIfElems = etFinallyIfBlock.getCodeElements();

	if (returnEntity)	
	{
		etFinallyIfElems.add(factory.createStatement("entity = null;"));
		}

	etFinallyIfElems.add(factory.createStatement("et.rollback();"));
	
	// After a successful commit the transaction is no longer active, so rollback runs only on the
	// failure path.
	SourceIfStatement etFinallyIfStmt =
                        factory.createIfStatement(
                          factory.createExpression("et != null && et.isActive()"),
                          factory.createBlockStatement(etFinallyIfBlock));


	etFinallyElems.add(etFinallyIfStmt);




      SourceBlock emFinallyBlock = factory.createBlock();
      List emFinallyElems = emFinallyBlock.getCodeElements();

      SourceBlock emFinallyIfBlock = factory.createBlock();
      List        emFinallyIfElems = emFinallyIfBlock.getCodeElements();

	emFinallyIfElems.add(factory.createStatement("em.close();"));
	
	// This runs whatever the outcome, so the entity manager opened for this call is always closed
	// once it is open.
	SourceIfStatement emFinallyIfStmt =
                        factory.createIfStatement(
                          factory.createExpression("em != null && em.isOpen()"),
                          factory.createBlockStatement(emFinallyIfBlock));

	emFinallyElems.add(emFinallyIfStmt);


      // The inner try/finally is placed inside the outer try's block, after the et declaration, so
      // et is in scope in its finally.
      SourceBlockStatement  etTryBlockStmt = factory.createBlockStatement(etTryBlock);
      SourceBlockStatement  etFinallyBlockStmt = factory.createBlockStatement(etFinallyBlock);
      SourceTryStatement etTryStmt = factory.createTryFinallyStatement(etTryBlockStmt, etFinallyBlockStmt);
      emTryElems.add(etTryStmt);

      SourceBlockStatement  emTryBlockStmt = factory.createBlockStatement(emTryBlock);
      SourceBlockStatement  emFinallyBlockStmt = factory.createBlockStatement(emFinallyBlock);
      SourceTryStatement emTryStmt = factory.createTryFinallyStatement(emTryBlockStmt, emFinallyBlockStmt);
      elems.add(emTryStmt);

	// The return is placed after the outer try/finally and runs only when the transaction
	// completed without throwing.
	if (returnEntity)
		{
		elems.add(factory.createStatement("return entity;"));
	 	}

      // add to class declaration
    	sessionFacadeBuilder.srcClass.getSourceMethods().add(
                               ejbMethodInfo.createSourceMethod(
                                           sessionFacadeBuilder.srcFile, srcBlock));                                               

		
	}


}
