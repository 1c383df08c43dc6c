// Stand-in for the app's API server (part of it): the global setting (the games the server lists) and
// the signed-in user's setting config, which the user changes field by field (null fields stay).
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class SettingRoutes {
    private SettingRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.get("setting/global", ApiServer.Access.ANYONE, call -> {
            JsonArray games = new JsonArray();
            for (ApiState.Game g : state.games) {
                JsonObject o = new JsonObject();
                o.addProperty("name", g.name);
                o.addProperty("icon", g.icon);
                o.addProperty("scheme", g.scheme);
                games.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("games", games);
            return out;
        });

        server.get("setting/config", ApiServer.Access.USER, call -> settingConfig(call.user()));

        server.post("setting/config/update", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            Boolean filterMale = call.bool("filterMale");
            Boolean showSzone = call.bool("showSzone");
            Boolean showVoice = call.bool("showVoice");
            if (filterMale != null) {
                me.filterMale = filterMale;
            }
            if (showSzone != null) {
                me.showSzone = showSzone;
            }
            if (showVoice != null) {
                me.showVoice = showVoice;
            }
            return null;
        });
    }

    /** The user's settings as the app's SettingConfig reads them. */
    static JsonObject settingConfig(ApiState.Account a) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", a.userId);
        o.addProperty("filterMale", a.filterMale);
        o.addProperty("showSzone", a.showSzone);
        o.addProperty("showVoice", a.showVoice);
        return o;
    }
}
