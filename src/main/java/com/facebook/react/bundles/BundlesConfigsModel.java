/*
 * The whole bundles config as a list of entries, printed as {"components" : [...]}, the same shape
 * the parser reads.
 */
package com.facebook.react.bundles;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.List;

public class BundlesConfigsModel implements Serializable {

   public List<BundleModel>  componentModels;


    public BundlesConfigsModel() {

    }



    @NonNull
    @Override
    public String toString() {
        // Throws NullPointerException if componentModels was never assigned.
        String json = "{\"components\" : " + componentModels.toString()  +"}";

        return json;
    }
}
