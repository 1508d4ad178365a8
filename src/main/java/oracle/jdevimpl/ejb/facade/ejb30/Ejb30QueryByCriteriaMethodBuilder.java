/*
 * Generates a public facade method, queryByRange, that runs a caller-supplied JPQL string with
 * optional paging. getMethodInfoImpl describes its signature. generateImpl adds a method with an
 * empty body to the facade's source class and declares it on the interface, then _generateImpl
 * fills that same body in place. The body creates the query from the facade's entity-manager
 * lookup and applies each paging bound only when it is positive. It then returns the result list.
 */
package oracle.jdevimpl.ejb.facade.ejb30;

import java.util.List;

import oracle.ide.util.Namespace;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.statement.SourceIfStatement;
import oracle.jdeveloper.ejb.EjbMethodInfo;
import oracle.jdeveloper.engine.ClassEngine;
import oracle.jdeveloper.engine.EngineUtils;
import oracle.jdevimpl.ejb.facade.AbstractMethodBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeBuilder;
import oracle.jdevimpl.ejb.facade.SessionFacadeHelper;

class Ejb30QueryByCriteriaMethodBuilder
  extends AbstractMethodBuilder
{
  Ejb30QueryByCriteriaMethodBuilder(ClassEngine existingClassEngine)
  {
    super(existingClassEngine);
  }

  @Override
  protected EjbMethodInfo getMethodInfoImpl()
  {
    EjbMethodInfo   emi;
    
    emi = new EjbMethodInfo();
    emi.type = "java.lang.Object";
    emi.modifiers = 1;
    emi.setClassMask(11);
    emi.setEjbMethodType(1);
    emi.name = "queryByRange";
    emi.addParameter("java.lang.String", "jpqlStmt");
    emi.addParameter("int", "firstResult");
    emi.addParameter("int", "maxResults");

    return (emi);
  }

  @Override
  protected void generateImpl(
                             SessionFacadeBuilder sessionFacadeBuilder,
                             ClassEngine          classEngine,
                             Namespace            namespace)
  {
    // When no method info is available, nothing is generated: the class gets no method and the
    // interface gets no declaration.
    EjbMethodInfo emi = getEjbMethodInfo();
    if (emi == null)
    {
      return;
    }

    // The cast requires the EJB 3.0 facade builder; any other builder type throws
    // ClassCastException here.
    Ejb30SessionFacadeBuilder esfb =
      (Ejb30SessionFacadeBuilder)sessionFacadeBuilder;

    SourceBlock   srcBlock  = esfb.factory.createBlock();
    // The block is attached to the method before it holds any statements; _generateImpl appends to
    // this same block afterwards, so the order of the two calls matters.
    SourceMethod  srcMethod = emi.createSourceMethod(esfb.srcFile, srcBlock);
                  esfb.srcClass.getSourceMethods().add(srcMethod);

    SessionFacadeHelper.addInterfaceMethod(namespace, emi, false);

    _generateImpl(esfb, srcBlock);
  }

  final protected void _generateImpl(
                                    Ejb30SessionFacadeBuilder esfb,
                                    SourceBlock               srcBlock)
  {
    SourceIfStatement   ifStmt;
    SourceBlock         ifBlock;
    List                ifElems;
    List                elems = srcBlock.getCodeElements();
    // The import lets the generated declaration use the short type name Query.
    EngineUtils.addImport("javax.persistence.Query", esfb.srcFile);
    // The initializer string from _getCreateQueryCall carries no semicolon, because it is used as
    // an expression and not as a statement.
    elems.add(esfb.factory.createLocalVariableDeclaration(0,
      esfb.factory.createType("Query"),"query",
      // A ';' was appended inside the initializer expression,
      // which gave "...createQuery(jpqlStmt);;" or an expression that does not parse.
      esfb.factory.createExpression(_getCreateQueryCall(esfb))));

    ifBlock = esfb.factory.createBlock();
    ifElems = ifBlock.getCodeElements();
    // A bound of 0 or less leaves the query default in place. For example, firstResult=0 with
    // maxResults=10 runs only the setMaxResults branch.
    ifStmt  = esfb.factory.createIfStatement(esfb.factory.
                                  createExpression("(firstResult > 0)"),
                                  esfb.factory.createBlockStatement(ifBlock));
    ifElems.add(esfb.factory.createStatement("query = query.setFirstResult(firstResult);"));
    elems.add(ifStmt);

    ifBlock = esfb.factory.createBlock();
    ifElems = ifBlock.getCodeElements();
    ifStmt  = esfb.factory.createIfStatement(esfb.factory.
                                  createExpression("(maxResults > 0)"),
                                  esfb.factory.createBlockStatement(ifBlock));
    ifElems.add(esfb.factory.createStatement("query = query.setMaxResults(maxResults);"));
    elems.add(ifStmt);

    // Appended last, so the generated method returns after both optional paging calls.
    elems.add(esfb.factory.createStatement("return query.getResultList();"));
  }

  final protected String _getCreateQueryCall(Ejb30SessionFacadeBuilder esfb)
  {
    StringBuffer strBuf = new StringBuffer();
    // If the lookup statement were getEntityManager(), the result would be
    // getEntityManager().createQuery(jpqlStmt).
    strBuf.append(esfb.getEntityManagerLookupStmt()+".createQuery(jpqlStmt)");
    return (strBuf.toString());
  }
}
