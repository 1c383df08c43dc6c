// Stand-in for the app's API server (part of it): the update check. It compares the app's version code
// with the newest release published (ApiServer.publishRelease): updateStatus 0 when there is nothing
// newer, 1 for an optional update, 2 for a forced one.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonObject;

final class UpdateRoutes {
    static final int NO_UPDATE = 0;
    static final int OPTIONAL = 1;
    static final int FORCED = 2;

    private UpdateRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.post("app/update/check", ApiServer.Access.ANYONE, call -> {
            call.requireString("appKey");
            int versionCode = call.intValue("versionCode", 0);
            ApiState.Release r = state.release;
            JsonObject out = new JsonObject();
            out.addProperty("code", 0);
            if (r == null || r.versionCode <= versionCode) {
                out.addProperty("updateStatus", NO_UPDATE);
                out.addProperty("versionCode", versionCode);
                return out;
            }
            out.addProperty("updateStatus", r.forced ? FORCED : OPTIONAL);
            out.addProperty("versionCode", r.versionCode);
            out.addProperty("versionName", r.versionName);
            out.addProperty("modifyContent", r.content);
            out.addProperty("downloadUrl", r.downloadUrl);
            out.addProperty("apkSize", r.apkSize);
            out.addProperty("apkMd5", r.apkMd5);
            return out;
        });
    }
}
