/*
 * Holds the promo-code reply, whose single reduction value Gson reads from the JSON key
 * "reduction" as text.
 */
package com.ak.poulay.coursa.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CodePromo {

    @SerializedName("reduction")
    @Expose
    private String reduction;

    public String getReduction() {
        return reduction;
    }

    public void setReduction(String reduction) {
        this.reduction = reduction;
    }

}
