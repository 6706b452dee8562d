/*
 * A checked exception whose message and getDetailMessage both return the string value of the
 * TExceptionType passed in.
 */
package io.dcloud.H516ADA4C.library.takephoto.model;

/**
 * 定义 TakePhoto 异常
 */

public class TException extends Exception{
    String detailMessage;

    public TException(TExceptionType exceptionType){
        super(exceptionType.getStringValue());
        detailMessage=exceptionType.getStringValue();
    }

    public String getDetailMessage() {
        return detailMessage;
    }
}
