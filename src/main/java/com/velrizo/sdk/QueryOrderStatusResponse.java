/*
 * Holds the answer of an order status query as a status number and a message, filled through the
 * setters or by code in the same package.
 */
package com.velrizo.sdk;

/**
 * Answer of the order status query: status 1 means the order is paid.
 */
public class QueryOrderStatusResponse {

    int status;

    String message;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
