/*
 * Carries the message text DDHttp passes to ObjectRCB.onError.
 */
package com.alsavo.http;

public class NetCode {
    public String codeStr;

    public NetCode(String codeStr) {
        this.codeStr = codeStr;
    }
}
