/*
 * Stand-in for com.huawei.agconnect.AGConnectOptionsBuilder (the vendor's app-gallery connect SDK,
 * which the tree lacks): the app's connect settings, read from its agconnect-services.json.
 */
package com.huawei.agconnect;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AGConnectOptionsBuilder {
    private JSONObject config = new JSONObject();

    public AGConnectOptionsBuilder setInputStream(InputStream input) {
        try (InputStream in = input; ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            config = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException | JSONException e) {
            config = new JSONObject();
        }
        return this;
    }
}
