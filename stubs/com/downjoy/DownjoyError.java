/*
 * Stand-in for the Downjoy SDK's error (the sign-in and payment SDK is not part of this project).
 */
package com.downjoy;

public class DownjoyError
{
    private final int code;
    private final String message;

    public DownjoyError(int code, String message)
    {
        this.code = code;
        this.message = message;
    }

    public int getMErrorCode()
    {
        return code;
    }

    public String getMErrorMessage()
    {
        return message;
    }

    @Override
    public String toString()
    {
        return code + ":" + message;
    }
}
