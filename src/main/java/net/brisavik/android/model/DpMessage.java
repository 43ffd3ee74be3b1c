/*
 * Holds one message string parsed by Gson; it has no table mapping.
 */
package net.brisavik.android.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DpMessage implements Serializable {

    @SerializedName("message")
    public String message;
}
