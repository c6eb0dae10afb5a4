/*
 * Holds a logout answer: an int result, 0 until set, and a message, null until set.
 */
package com.galmera.ghomecore.login;

public class LogoutResponse {

    int result;

    String message;

    public int getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
