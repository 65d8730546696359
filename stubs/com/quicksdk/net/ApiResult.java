// Stand-in for the channel SDK's server answer: a result flag with its data, or an error text.
package com.quicksdk.net;

public class ApiResult {
    private final boolean result;
    private final Object data;
    private final String error;

    public ApiResult(boolean result, Object data, String error) {
        this.result = result;
        this.data = data;
        this.error = error;
    }

    public boolean getResult() {
        return result;
    }

    public Object getData() {
        return data;
    }

    public String getError() {
        return error;
    }
}
