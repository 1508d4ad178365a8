/*
 * Represents one bean inside a module engine. It is built either from an id and name or from a
 * URL, and passes code 4 to the base engine. Equality and hashing use only the EJB id. Every
 * interface-name accessor here returns null.
 */
package oracle.jdeveloper.ejb;

import java.net.URL;

@SuppressWarnings("deprecation")
class BaseMessageDrivenEngine extends BaseEjbEngine 
                                     implements MessageDrivenEngine {

    BaseMessageDrivenEngine(BaseEjbModuleEngine ejbModuleEngine, 
                            String ejbId, String ejbName) {
        super(ejbModuleEngine, ejbId, ejbName, 4);
    }


    BaseMessageDrivenEngine(BaseEjbModuleEngine ejbModuleEngine, 
                            URL ejbUrl) {
        super(ejbModuleEngine, ejbUrl, 4);
    }


    /**
     * Two engines are equal when their EJB ids are equal.
     */
    public boolean equals(Object obj) {
        if (obj instanceof BaseMessageDrivenEngine) {
            BaseMessageDrivenEngine mde = 
                (BaseMessageDrivenEngine)obj;
            return mde.getEjbId().equals(getEjbId());
        } else
            return false;
    }

    /**
     * Hash code based on the EJB id.
     */
    public int hashCode() {
        // Starts from 37 * 13 = 481 and adds the id's hash code, so equal ids give equal hashes,
        // as equals requires; the id must not be null.
        int result = 13;
        result = (37 * result) + getEjbId().hashCode();
        return result;
    }


    public String getRemote() {
        return null;
    }

    public String getHome() {
        return null;
    }

    public String getLocal() {
        return null;
    }


    public String getLocalHome() {
        return null;
    }


    public String getWebService() {
        return null;
    }
}
