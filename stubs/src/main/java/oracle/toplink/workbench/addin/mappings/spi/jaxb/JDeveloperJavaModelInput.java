// Stand-in for the TopLink workbench's JDeveloperJavaModelInput: the classes of the source model handed to MOXy's
// schema generator, as MOXy's reflection model over the project's compiled classes (the project is built first when
// a class is not compiled yet).
package oracle.toplink.workbench.addin.mappings.spi.jaxb;

import oracle.ide.Context;
import oracle.ide.compiler.CompileArguments;
import oracle.ide.compiler.Compiler;
import oracle.javatools.parser.java.v2.model.JavaClass;
import oracle.javatools.parser.java.v2.model.JavaPackage;
import oracle.jdeveloper.java.JavaManager;

import org.eclipse.persistence.jaxb.javamodel.reflection.JavaModelImpl;
import org.eclipse.persistence.jaxb.javamodel.reflection.JavaModelInputImpl;

public class JDeveloperJavaModelInput extends JavaModelInputImpl {
  public JDeveloperJavaModelInput(JavaClass[] classes, JavaPackage[] packages, JavaManager javaManager) {
    super(load(classes, javaManager), new JavaModelImpl(javaManager.getClassLoader()));
  }

  private static Class[] load(JavaClass[] classes, JavaManager javaManager) {
    Class[] out = new Class[classes.length];
    boolean built = false;
    for (int i = 0; i < classes.length; i++) {
      String name = classes[i].getQualifiedName();
      Class c = tryLoad(javaManager, name);
      if (c == null && !built) {
        built = true;
        Compiler compiler = Compiler.getCompiler();
        if (compiler != null && javaManager.getProject() != null) {
          Context context = new Context(null, javaManager.getProject());
          compiler.compile(new CompileArguments(context));
        }
        c = tryLoad(javaManager, name);
      }
      if (c == null) {
        throw new IllegalStateException("class not compiled: " + name);
      }
      out[i] = c;
    }
    return out;
  }

  private static Class tryLoad(JavaManager javaManager, String name) {
    try {
      return Class.forName(name, false, javaManager.getClassLoader());
    } catch (ClassNotFoundException | LinkageError e) {
      return null;
    }
  }
}
