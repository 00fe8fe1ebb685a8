/*
 * Gson-mapped body with a reader name, a message, a request type and a transaction id. It has
 * setters only, so callers fill it before serialisation and nothing in it is read back.
 */
package com.drarafen.id.sdk.api.models.testPush;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TestPushData {

    /**
     * Serialised as "reader_name".
     */
    @SerializedName(value = "reader_name")
    private String hidReaderName;

    @SerializedName(value = "message")
    private String mMeg;

    @SerializedName(value = "request_type")
    private String mRequestType;

    @SerializedName(value = "transaction_id")
    private String mTransactionId;

    public void setHidReaderName(String hidReaderName) {
        this.hidReaderName = hidReaderName;
    }

    /**
     * Stores into mMeg, which is serialised under the key "message".
     */
    public void setMessage(String meg) {
        mMeg = meg;
    }

    public void setRequestType(String requestType) {
        mRequestType = requestType;
    }

    /**
     * Each setter stores its value as given. A field left unset stays null.
     */
    public void setTransactionId(String transactionId) {
        mTransactionId = transactionId;
    }
}
