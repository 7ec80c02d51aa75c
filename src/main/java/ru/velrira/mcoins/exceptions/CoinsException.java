/*
 * Checked exception that stores its own message field and returns it from getMessage instead of
 * the one Throwable keeps.
 */
package ru.velrira.mcoins.exceptions;

public class CoinsException extends Exception {

    private static final long serialVersionUID = 1L;
    private String message;

    public CoinsException(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        return message;
    }

}
