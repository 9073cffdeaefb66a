/*
 * One serializable entry of the bundles config, filled by the JSON parser or this constructor. Its
 * toString output is what gets written back when the config file is rewritten.
 */
package com.facebook.react.bundles;

import androidx.annotation.NonNull;

import java.io.Serializable;

public class BundleModel implements Serializable {
    public int id;
    public String version;
    public String name;
    public String bundleName;
    public String platform;
    public String path;
    public String resType;

    public BundleModel() {

    }

    public BundleModel(int id, String version, String name, String bundleName, String platform, String path, String resType) {
        this.id = id;
        this.version = version;
        this.name = name;
        this.bundleName = bundleName;
        this.platform = platform;
        this.path = path;
        this.resType = resType;
    }

    @NonNull
    @Override
    public String toString() {
        // Only id, version, name, bundleName and platform are emitted, so path and resType don't
        // survive a rewrite of the config. A null string field is written as the quoted text
        // "null".
        String json = "{ \"id\" : " + this.id +
                ",\"version\" : \"" + this.version + "\"" +
                ",\"name\" : \"" + this.name + "\"" +
                ",\"bundleName\" : \"" + this.bundleName + "\"" +
                ",\"platform\" : \"" + this.platform + "\"}";
        return json;
    }
}
