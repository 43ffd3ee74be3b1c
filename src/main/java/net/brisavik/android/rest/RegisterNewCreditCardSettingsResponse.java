/*
 * Gson model whose results object carries the boolean isDisabledRegisterNewCreditCard; an absent
 * results key leaves results null, and an absent flag leaves it false.
 */
package net.brisavik.android.rest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RegisterNewCreditCardSettingsResponse implements Serializable {

    private static final long serialVersionUID = -3381676355539894611L;

    @SerializedName("results")
    public Results results;

    public static class Results implements Serializable {

        private static final long serialVersionUID = 8339752943121475119L;

        @SerializedName("isDisabledRegisterNewCreditCard")
        public boolean isDisabledRegisterNewCreditCard;
    }
}
