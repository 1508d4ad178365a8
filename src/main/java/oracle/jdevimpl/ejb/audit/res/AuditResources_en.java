/*
 * Empty English variant, so English lookups return the default contents unchanged.
 */
package oracle.jdevimpl.ejb.audit.res;

public class AuditResources_en extends AuditResources {
}
