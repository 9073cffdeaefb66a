/*
 * Reads and rewrites the bundles config JSON and checks for bundle files under the app's data
 * directory. The config can come from the packaged asset or the stored file, and both go through
 * one parser that turns the "components" array into BundleModel objects. Lookups by name read the
 * stored file on every call. updateComponentConfig merges new entries over the stored ones, keyed
 * by bundleName, and rewrites the file from BundlesConfigsModel.toString. All paths are fixed
 * once, in the constructor.
 */
package com.facebook.react.bundles;

import android.app.Application;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ComponentsUtils {
    private Application application;
    /**
     * Static and non-final. The asset loader reads it at call time, but configFilePath copies it
     * at construction, so a later change affects only the asset read.
     */
    public static String configFileName = "bundles.config.json";
    public static String bundleFile = "bundles";
    public static String resFile = "res";
    public final String configFilePath;
    public final String bundlesDir;
    public final String resDirPath;
    public final String bundleDownloadDir;


    /**
     * With data directory D, bundlesDir is D/bundles/, with a trailing separator so a name can be
     * appended directly. Likewise resDirPath is D/res/ and bundleDownloadDir is D/download/.
     */
    public ComponentsUtils(Application application) {
        this.application = application;
        this.configFilePath = PathUtils.getDataDirectory(application) + File.separator + configFileName;
        this.bundlesDir = PathUtils.getDataDirectory(application) + File.separator + bundleFile + File.separator;
        this.resDirPath = PathUtils.getDataDirectory(application) + File.separator + resFile + File.separator;
        this.bundleDownloadDir = PathUtils.getDataDirectory(application) + File.separator + "download" + File.separator;
    }

    public boolean bundlesConfigExists() {
        File jsonFile = new File(configFilePath);
        return jsonFile.exists();
    }

    public boolean bundleExists(String bundleName) {
        // A bundle counts as present only as <name>.android.bundle directly inside bundlesDir.
        File jsonFile = new File(bundlesDir + bundleName + ".android.bundle");
        return jsonFile.exists();
    }

    public void copyAssetsToFile(String assetPath, String dstPath) throws IOException {
        InputStream in = application.getAssets().open(assetPath);
        File target = new File(dstPath);
        // Opening dstPath creates or truncates the file. Its parent directory must already exist,
        // or this throws FileNotFoundException.
        FileOutputStream fout = new FileOutputStream(dstPath);
        copyFile(in, fout);
    }

    /**
     * Looks up a bundle by component name in the stored config file.
     *
     * @param bundleName component name
     * @return the matching bundle, or null if none is found or the config cannot be read
     */
    public BundleModel getBundleInfo(String bundleName) {
        try {
            BundlesConfigsModel bundlesConfigsModels = loadBundlesConfigsFromFile();
            if (null != bundlesConfigsModels) {
                // Matches on name, not bundleName, and returns the first hit. A null name throws
                // NullPointerException, which the catch below turns into null, as it does for read
                // or parse errors.
                for (BundleModel componentModel : bundlesConfigsModels.componentModels) {
                    if (componentModel.name.equals(bundleName)) {
                        return componentModel;
                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
        return null;
    }


    public BundlesConfigsModel loadBundlesConfigsFromAssets() throws IOException, JSONException {
        // Reads configFileName from the root of the APK assets.
        InputStream fis = application.getAssets().open(configFileName);
        return parseJsonToObject(fis);
    }

    /**
     * Reads the config file from the data directory.
     *
     * @return the parsed config, or null if the file does not exist
     */
    @Nullable
    public BundlesConfigsModel loadBundlesConfigsFromFile() throws IOException, JSONException {
        if (bundlesConfigExists()) {
            FileInputStream fis = new FileInputStream(configFilePath);
            return parseJsonToObject(fis);
        }
        return null;
    }

    private BundlesConfigsModel parseJsonToObject(InputStream fis) throws IOException, JSONException {
        BundlesConfigsModel bundlesConfigsModel = new BundlesConfigsModel();

        BufferedReader buffreader = null;

        buffreader = new BufferedReader(new InputStreamReader(fis));
        StringBuilder sb = new StringBuilder();
        String temp = null;
        // Lines are joined without their terminators. JSON treats newlines only as whitespace, so
        // the parse result is unchanged.
        while ((temp = buffreader.readLine()) != null) {
            sb.append(temp);
        }

        String json = new String(sb);

        JSONObject jsonObject = new JSONObject(json);
        // A missing "components" key throws JSONException. A non-object element fails the cast
        // below with ClassCastException.
        JSONArray componentes = jsonObject.getJSONArray("components");
        bundlesConfigsModel.componentModels = new ArrayList<BundleModel>();
        for (int i = 0; i < componentes.length(); i++) {
            JSONObject jsonObj = (JSONObject) componentes.get(i);
            BundleModel bundleModel = parseComponentFromJsonObj(jsonObj);
            bundlesConfigsModel.componentModels.add(bundleModel);
        }
        return bundlesConfigsModel;
    }

    /**
     * bundleName, id, version, name and platform are all required; any absent key throws
     * JSONException. path and resType stay null.
     */
    @NotNull
    private BundleModel parseComponentFromJsonObj(JSONObject jsonObj) throws JSONException {
        BundleModel bundleModel = new BundleModel();
        bundleModel.bundleName = jsonObj.getString("bundleName");
        bundleModel.id = jsonObj.getInt("id");
        bundleModel.version = jsonObj.getString("version");
        bundleModel.name = jsonObj.getString("name");
        bundleModel.platform = jsonObj.getString("platform");

        return bundleModel;
    }

    private void copyFile(InputStream in, OutputStream out) throws IOException {
        // Copies in 16 KB chunks until read returns -1, writing only the count actually read each
        // time.
        byte[] buffer = new byte[16 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    /**
     * Entries are keyed by bundleName, so a new model replaces a stored one with the same
     * bundleName and the others are kept. For example, stored {a, b} plus new {b', c} gives {a,
     * b', c}. The rewritten list follows HashMap iteration order, not input order.
     */
    public void updateComponentConfig(ArrayList<BundleModel> bundleModels) throws IOException, JSONException {
        BundlesConfigsModel loadCfg = loadBundlesConfigsFromFile();
        Map<String, BundleModel> bundleModelMap = new HashMap<>();
        // With no stored file, the result is just the new models. Within the new list, the last
        // model wins for a repeated bundleName.
        if (null != loadCfg) {
            for (BundleModel componentModel : loadCfg.componentModels) {
                bundleModelMap.put(componentModel.bundleName,componentModel);
            }
        }

        for (BundleModel component : bundleModels) {
            bundleModelMap.put(component.bundleName,component);
        }

        BundlesConfigsModel bundlesConfigsModel = new BundlesConfigsModel();
        bundlesConfigsModel.componentModels = new ArrayList<>();
        Set<Map.Entry<String, BundleModel>> entries = bundleModelMap.entrySet();
        for (Map.Entry<String, BundleModel> entry : entries) {
            bundlesConfigsModel.componentModels.add(entry.getValue());
        }

        // writeFile reports failure only through its return value, so a write error here shows up
        // as a printed stack trace rather than a thrown exception.
        writeFile(configFilePath,bundlesConfigsModel.toString());
    }

    /**
     * Overwrites path with content followed by a line separator. Returns true on success, or false
     * after printing the stack trace on IOException.
     */
    private boolean writeFile(String path, String content) {
        boolean result = false;

        FileWriter fWriter = null;
        PrintWriter mWriter = null;
        try {
            fWriter = new FileWriter(path);
            mWriter = new PrintWriter(fWriter);
            mWriter.write(content);
            mWriter.println();
            fWriter.close();
            mWriter.close();
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
            result = false;
        }
        return result;
    }
}
