/*
 * Told when each request starts and ends, with the caller's progress-dialog flag.
 */
package com.quanorio.tougu.module.quotation.dataprovider;

import com.quanorio.tougu.net.Request;

public interface IRequsetProcessListener{
    void onStart(Request request, boolean showProgressDialog);
    void onEnd(Request request, boolean showProgressDialog);
}
