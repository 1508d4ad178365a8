// Stand-in for the web-services runtime's SDODatabinding annotation, which an ADF service interface carries: the
// schema of its SDO types.
package oracle.webservices.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SDODatabinding {
  String schemaLocation();
}
