/*
 * Holds one functionUri string behind a plain getter and setter; it reads null until set.
 */
package com.quanorio.tougu.net.result;

/**
 * des:h5调用原生传过来的数据
 */

public class H5ToNativeData {
    private String functionUri;

    public String getFunctionUri() {
        return functionUri;
    }

    public void setFunctionUri(String functionUri) {
        this.functionUri = functionUri;
    }
}
