// Stand-in for the SDK's result code: a code and its message.
package com.alibaba.sdk.android;

public class ResultCode {
    public final int code;
    public final String message;

    private ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public static ResultCode create(int code, String message) {
        return new ResultCode(code, message);
    }
}
