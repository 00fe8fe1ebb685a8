/*
 * Checked exception that carries an ExtractorExceptionType; the int constructor maps a native code
 * to that type through getEnum.
 */
package com.zaldedor.sdk.extractor;

/**
 * Extractor Exceptions
 */
public class ExtractorException extends Exception {
    private ExtractorExceptionType exceptionType;

    public ExtractorException(ExtractorExceptionType exceptionType) {
        this.exceptionType = exceptionType;
    }

    public ExtractorException(int exceptionType) {
        this.exceptionType = ExtractorExceptionType.getEnum(exceptionType);
    }

    public ExtractorExceptionType getExceptionType() {
        return exceptionType;
    }
}
