// Stand-in for the IDE's SourceFactory: makes new source elements (from text) for one file; add them with the
// model's live lists or SourceElement.addSelf.
package oracle.javatools.parser.java.v2;

import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceBlock;
import oracle.javatools.parser.java.v2.model.SourceClass;
import oracle.javatools.parser.java.v2.model.SourceClassInitializer;
import oracle.javatools.parser.java.v2.model.SourceDocComment;
import oracle.javatools.parser.java.v2.model.SourceLocalVariable;
import oracle.javatools.parser.java.v2.model.expression.SourceListExpression;
import oracle.javatools.parser.java.v2.model.statement.SourceBlockStatement;
import oracle.javatools.parser.java.v2.model.statement.SourceForStatement;
import oracle.javatools.parser.java.v2.model.statement.SourceIfStatement;
import oracle.javatools.parser.java.v2.model.statement.SourceSynchStatement;
import oracle.javatools.parser.java.v2.model.statement.SourceTryStatement;
import oracle.javatools.parser.java.v2.model.SourceElement;
import oracle.javatools.parser.java.v2.model.SourceFieldDeclaration;
import oracle.javatools.parser.java.v2.model.SourceFile;
import oracle.javatools.parser.java.v2.model.SourceImport;
import oracle.javatools.parser.java.v2.model.SourceMethod;
import oracle.javatools.parser.java.v2.model.SourceTypeReference;
import oracle.javatools.parser.java.v2.model.expression.SourceExpression;
import oracle.javatools.parser.java.v2.model.statement.SourceStatement;

public interface SourceFactory {
  /** Operator code of createInfixExpression: less-than. */
  int OP_LT = 30;
  /** Operator code of createUnaryExpression: (postfix) increment. */
  int OP_INCREMENT = 46;

  SourceFile getSourceFile();

  /** A block holding the given statements. */
  SourceBlock createBlock(SourceElement[] statements);

  /** The block used as a statement (the same element). */
  SourceBlockStatement createBlockStatement(SourceBlock block);

  /** "mods type name = init;" as a statement; init may be null. mods: java.lang.reflect.Modifier bits (FINAL). */
  SourceStatement createLocalVariableDeclaration(int modifiers, SourceTypeReference type, String name, SourceExpression init);

  /** A local variable "type name" (for a for-each or a catch clause). */
  SourceLocalVariable createLocalVariable(SourceTypeReference type, String name);

  /** A local variable "type name = init". */
  SourceLocalVariable createLocalVariable(SourceTypeReference type, String name, SourceExpression init);

  SourceIfStatement createIfStatement(SourceExpression condition, SourceStatement then);

  SourceIfStatement createIfStatement(SourceExpression condition, SourceStatement then, SourceStatement otherwise);

  SourceTryStatement createTryFinallyStatement(SourceBlockStatement tryBlock, SourceBlockStatement finallyBlock);

  SourceTryStatement createTryCatchStatement(SourceBlockStatement tryBlock, SourceLocalVariable caught, SourceBlockStatement catchBlock);

  SourceSynchStatement createSynchronizedStatement(SourceExpression lock, SourceBlockStatement block);

  /** for (variable : iterable) body */
  SourceForStatement createForEnhancedStatement(SourceLocalVariable variable, SourceExpression iterable, SourceStatement body);

  /** for (variable = init; condition; update) body */
  SourceForStatement createForVariableStatement(SourceLocalVariable variable, SourceExpression condition, SourceExpression update, SourceStatement body);

  /** An infix expression; the operator is one of the OP_ codes above. */
  SourceExpression createInfixExpression(int operator, SourceExpression left, SourceExpression right);

  /** A unary expression; the operator is one of the OP_ codes above. */
  SourceExpression createUnaryExpression(int operator, SourceExpression operand);

  /** static { block } */
  SourceClassInitializer createStaticInitializer(SourceBlock block);

  /** A doc comment from its text, with or without the surrounding comment marks. */
  SourceDocComment createDocComment(String text);

  /** An argument list for createAnnotation: "name = value" expressions or one value. */
  SourceListExpression createArgumentList(SourceExpression[] arguments);

  /** An annotation of the (short or qualified) name with the arguments (null: a marker annotation). */
  SourceAnnotation createAnnotation(String name, SourceListExpression arguments);

  /** The annotation used as an expression (an annotation value); the same element. */
  SourceExpression createAnnotationExpression(SourceAnnotation annotation);

  /** An expression parsed from text. */
  SourceExpression createExpression(String text);

  /** A statement parsed from text (with its semicolon). */
  SourceStatement createStatement(String text);

  /** An empty block. */
  SourceBlock createBlock();

  /** A block parsed from text, with its braces. */
  SourceBlock createBlock(String text);

  /** A type reference parsed from text, e.g. "java.util.List<Emp>". */
  SourceTypeReference createType(String text);

  /** An annotation parsed from text, e.g. "@Stateless(name = \"X\")". */
  SourceAnnotation createAnnotation(String text);

  /** A member (method, constructor, field, class) parsed from text. */
  SourceElement createMember(String text);

  /** A method or constructor parsed from text. */
  SourceMethod createMethod(String text);

  /** A field declaration parsed from text. */
  SourceFieldDeclaration createFieldDeclaration(String text);

  /** A class parsed from text. */
  SourceClass createClass(String text);

  /** An import of the name (".*" at the end for on-demand). */
  SourceImport createImport(String name);

  // The same, under the names the IDE gives them.

  default SourceExpression createExpressionFromText(String text) {
    return createExpression(text);
  }

  default SourceAnnotation createAnnotationFromText(String text) {
    return createAnnotation(text);
  }

  default SourceMethod createMethodFromText(String text) {
    return createMethod(text);
  }

  default SourceFieldDeclaration createFieldDeclarationFromText(String text) {
    return createFieldDeclaration(text);
  }
}
