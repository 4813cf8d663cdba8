/*
 * Abstract serializable base for messages that carry a sequence number and a security id, with
 * each subclass supplying its own service type and action string.
 */
package unnamed;

import java.io.Serializable;

public abstract class BaseMessage implements Serializable {

    public int nSn;
    private int nSecurityID;

    public int getnSecurityID() {
        return nSecurityID;
    }

    public void setnSecurityID(int nSecurityID) {
        this.nSecurityID = nSecurityID;
    }

    /**
     * 获取服务type
     *
     * @return
     */
    public abstract int getType();

    /**
     * 获取请求action
     *
     * @return
     */
    public abstract String getAction();
}
