/*
 * Holds one outgoing request's parameters and the dispatcher tied to it, and encodes it to bytes
 * through OasisProtocol on demand. nType selects the encoder: 10010 builds a subscribe message and
 * every other value builds a request message. nSn, dataType and msgBody feed either encoder.
 * nSecurityID, id, tag and status stay on the object and are not passed to either encoder.
 */
package unnamed;

import java.io.IOException;

public class MsgRequest {

    public long id;
    public String tag;
    public int nType;
    public int dataType;
    public String msgBody;
    public MsgDispatcher msgListener;
    private int status;
    public String nSecurityID;
    public int nSn;

    /**
     * Delegates with nSn fixed at 0; note its argument order (dataType second) differs from the
     * constructor it calls.
     */
    public MsgRequest(int nType, int dataType, String nSecurityID, String msgBody, MsgDispatcher msgListener) {
        this(nType, 0, nSecurityID, dataType, msgBody, msgListener);
    }

    /**
     * Reorders its arguments into the canonical constructor, so here the second int is dataType
     * and the third is nSn.
     */
    public MsgRequest(int nType, int dataType, int nSn, String nSecurityID, String msgBody, MsgDispatcher msgListener) {
        this(nType, nSn, nSecurityID, dataType, msgBody, msgListener);
    }

    public MsgRequest(int nType, int nSn, String nSecurityID, int dataType, String msgBody, MsgDispatcher msgListener) {
        this.nType = nType;
        this.nSn = nSn;
        this.dataType = dataType;
        this.msgBody = msgBody;
        this.msgListener = msgListener;
        this.nSecurityID = nSecurityID;
    }

    /**
     * nType -100 matches neither 10010 nor 10020, so getMsgByte encodes a default instance with
     * getRequestMsg.
     */
    public MsgRequest() {
        nType = -100;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getnType() {
        return nType;
    }

    public void setnType(int nType) {
        this.nType = nType;
    }

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getMsgBody() {
        return msgBody;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public MsgDispatcher getMsgListener() {
        return msgListener;
    }

    public void setMsgListener(MsgDispatcher msgListener) {
        this.msgListener = msgListener;
    }

    /**
     * Every nType except 10010 reaches getRequestMsg with identical arguments, and dataType fills
     * two of its parameters.
     */
    public byte[] getMsgByte() throws IOException {
        byte[] reqByte;
        if (10010 == nType) {
            reqByte = OasisProtocol.getSubscribeMsg(dataType, nSn, msgBody);
        } else if (10020 == nType) {
            reqByte = OasisProtocol.getRequestMsg(nSn, dataType, dataType, msgBody);
        } else {
            reqByte = OasisProtocol.getRequestMsg(nSn, dataType, dataType, msgBody);
        }
        return reqByte;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Returns this so status can be set inside a chained expression.
     */
    public MsgRequest setStatus(int status) {
        this.status = status;
        return this;
    }
}
