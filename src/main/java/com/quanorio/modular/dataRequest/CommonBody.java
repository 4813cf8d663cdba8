/*
 * Sets the contract every request/response body follows. A subclass sets reqBodyLength in its
 * constructor, writes that many bytes with copyBytesReqBody and decodes the reply with
 * parseRetBody. Both methods signal bad input by returning false.
 */
package com.quanorio.modular.dataRequest;

/**
 * 所有数据Body 的基类
 */
public abstract class CommonBody {

    // 请求数据的长度
    public int reqBodyLength = 0;

    // 返回数据的长度
    protected int retBodyLength = 0;

    public int getReqBodyLength() {
        // Callers can use this to size the buffer before calling copyBytesReqBody. JSON bodies
        // recompute the value in initReqLength.
        return reqBodyLength;
    }

    public int getRetBodyLength() {
        return retBodyLength;
    }

    /**
     * 将请求体写入buffer
     * 
     * @param buffer
     * @param byteArrayOffset
     *            byteArrayOffset--buffer操作的起始偏移量
     */
    public abstract boolean copyBytesReqBody(byte[] buffer, int byteArrayOffset);

    /**
     * 将收到的数据转换成可操作数据
     * 
     * @param buffer
     * @param offset
     */
    public abstract boolean parseRetBody(byte[] buffer, int offset);

    /**
     * 按给定长度解析返回数据，默认不做处理
     * 
     * @param buffer
     * @param byteArrayOffset
     *            byteArrayOffset--buffer操作的起始偏移量
     * @param len
     *            数据长度
     */
    public boolean parseRetBody(byte[] buffer, int byteArrayOffset, int len) {
        // Bodies whose reply length is supplied from outside override this method. The default
        // accepts any input without reading it.
        return true;
    }

    /*
     * 清除组包体对象中的一些非法数据
     */
    public void clearData() {

    }
}
