package com.seldeno.h5game.tools.http;

/**
 * Outcome of one request: status 0 with the body, or -1 with the error message.
 */
public class AggH5ResResult {
    private int status;
    /**
     * Null until setResult is called, because the constructor takes the status only.
     */
    private String result;

    public AggH5ResResult(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
