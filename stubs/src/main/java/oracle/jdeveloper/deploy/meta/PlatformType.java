// Stand-in for the IDE's PlatformType: the kinds of application server a deployment can target.
package oracle.jdeveloper.deploy.meta;

public enum PlatformType {
  WEBLOGIC, OC4J, WEBSPHERE, JBOSS, TOMCAT
}
