// Stand-in for the Alipay SDK's PayTask. No payment service is contacted: every payment answers
// unpaid, as Alipay does when the user backs out (resultStatus 6001). Only a test may set another
// answer through setResultForTest.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static String resultForTest;

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        if (resultForTest != null) {
            return resultForTest;
        }
        return "resultStatus={6001};memo={};result={}";
    }

    public static void setResultForTest(String result) {
        resultForTest = result;
    }
}
