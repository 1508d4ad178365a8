// Stand-in for the web-services runtime's PortableWebService annotation, which an ADF service interface and its bean
// carry: the members the generated code sets.
package oracle.webservices.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PortableWebService {
  String name() default "";

  String serviceName() default "";

  String portName() default "";

  String targetNamespace() default "";

  String wsdlLocation() default "";

  String endpointInterface() default "";
}
