// Stand-in for the IDE's AnnotationPropertyModelFactory: gives the annotation property model of a source element
// (class, method or field). annotationsForParentClass holds the annotations of the element's class (of the class
// itself for a class), keyed by qualified annotation name; annotations those of the element itself.
package oracle.jdeveloper.annotation.inspector;

import java.util.Map;

import oracle.bali.inspector.PropertyModel;
import oracle.ide.Context;
import oracle.ide.model.TechId;
import oracle.javatools.parser.java.v2.model.SourceAnnotation;
import oracle.javatools.parser.java.v2.model.SourceHasModifiers;

public interface AnnotationPropertyModelFactory {
  PropertyModel getPropertyModel(Context context, SourceHasModifiers element,
                                 Map<String, SourceAnnotation> annotationsForParentClass,
                                 Map<String, SourceAnnotation> annotations);

  TechId getAssociatedTechonologyScope();
}
