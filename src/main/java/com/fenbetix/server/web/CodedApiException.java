package com.fenbetix.server.web;

/**
 * Runtime failure that carries an API error code along with its message.
 */
public final class CodedApiException extends RuntimeException
{
    /**
     * This is the API error code, kept separate from the human-readable message.
     */
    public final String code;

    public CodedApiException(String apiErrorCode, String message)
    {
        super(message);
        this.code = apiErrorCode;
    }
}
