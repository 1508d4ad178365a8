/*
 * Holds string constants for the EJB wizard's transitions: no facade, JPA facade, POJO facade and
 * primary key.
 */
package oracle.jdevimpl.ejb.ejbwiz;

public interface EjbWizardTransitions {
    public static final String NO_FACADE_TRANS = "NoFacadeTrans";
    public static final String JPA_FACADE_TRANS  = "JpaFacadeTrans";
    public static final String POJO_FACADE_TRANS  = "PojoFacadeTrans";
    public static final String PRIMARYKEY_TRANS = "PrimaryKeyTrans";
}
