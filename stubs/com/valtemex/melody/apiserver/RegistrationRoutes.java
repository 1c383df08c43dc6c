// Stand-in for the app's API server (part of it): the registration wizard after the first login. The voice
// test (a sample is posted, analysed for ApiState.voiceDetectMs, then polled for the avatars and
// nicknames to pick from) or skipping it moves registerStep, so login answers 140; the profile update
// that sets registered makes it 200 (UserRoutes). Also the invitation code check, the colour test and
// the upload grants for the file store.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RegistrationRoutes {
    /** The app's codes: invitation code unknown or own, code already used; voice detection unknown. */
    static final int INVITATION_CODE_ERROR = 402020;
    static final int INVITATION_CODE_ILLEGAL = 402012;
    static final int VOICE_DETECT_UNKNOWN = 404205;
    static final long UPLOAD_GRANT_MS = 60 * 60 * 1000L;

    private RegistrationRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.post("user/voice/skip", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            if (!me.registered) {
                me.registerStep = Math.max(me.registerStep, 1);
            }
            return null;
        });

        server.post("user/invitation/verify", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            String given = call.requireString("code");
            ApiState.InvitationCode code = state.invitationCode(given);
            if (code == null || code.ownerId == me.userId) {
                throw ApiError.fail(INVITATION_CODE_ERROR, "this invitation code is not valid");
            }
            if (code.usedBy != 0 && code.usedBy != me.userId) {
                throw ApiError.fail(INVITATION_CODE_ILLEGAL, "this invitation code has been used");
            }
            if (me.invitationCode != null && !me.invitationCode.equals(code.code)) {
                throw ApiError.fail(INVITATION_CODE_ERROR, "you already bound an invitation code");
            }
            code.usedBy = me.userId;
            code.usedAt = state.now();
            me.invitationCode = code.code;
            me.canSpeak = true;
            JsonObject out = new JsonObject();
            out.addProperty("status", state.loginStatus(me));
            return out;
        });

        server.get("user/color/questions", ApiServer.Access.USER, call -> {
            JsonArray questions = new JsonArray();
            for (ApiState.ColorQuestion q : state.colorQuestions) {
                JsonObject o = new JsonObject();
                o.addProperty("id", q.id);
                o.addProperty("content", q.content);
                o.add("options", strings(q.options));
                questions.add(o);
            }
            JsonObject out = new JsonObject();
            out.add("questions", questions);
            out.addProperty("countdownText", state.colorCountdownText);
            out.add("intros", strings(state.colorIntros));
            return out;
        });

        // Every question answered once with one of its options; the sum of the chosen options picks the colour.
        server.post("user/color/answers", ApiServer.Access.USER, call -> {
            Map<Long, Integer> answers = new HashMap<>();
            for (JsonElement e : call.array("answers")) {
                if (!e.isJsonObject() || !e.getAsJsonObject().has("questionId") || !e.getAsJsonObject().has("answer")) {
                    throw ApiError.badRequest("each answer needs questionId and answer");
                }
                answers.put(e.getAsJsonObject().get("questionId").getAsLong(), e.getAsJsonObject().get("answer").getAsInt());
            }
            int sum = 0;
            for (ApiState.ColorQuestion q : state.colorQuestions) {
                Integer a = answers.get(q.id);
                if (a == null || a < 0 || a >= q.options.size()) {
                    throw ApiError.badRequest("question " + q.id + " needs one of its options");
                }
                sum += a;
            }
            if (answers.size() != state.colorQuestions.size()) {
                throw ApiError.badRequest("answers name unknown questions");
            }
            ApiState.ColorDef color = state.colors.get(sum % state.colors.size());
            ApiState.Account me = call.user();
            if (!color.name.equals(me.colorName)) {
                int holders = 0;
                for (ApiState.Account a : state.accounts.values()) {
                    if (color.name.equals(a.colorName)) {
                        holders++;
                    }
                }
                me.colorName = color.name;
                me.colorValue = color.value;
                me.colorSequence = holders + 1;
            }
            return null;
        });

        server.get("user/color/detail", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            int index = -1;
            for (int i = 0; i < state.colors.size(); i++) {
                if (state.colors.get(i).name.equals(me.colorName)) {
                    index = i;
                }
            }
            if (index < 0) {
                throw ApiError.notFound("the colour test is not done yet");
            }
            ApiState.ColorDef color = state.colors.get(index);
            int n = state.colors.size();
            JsonObject out = new JsonObject();
            out.addProperty("qrcodeBase64", RoomRoutes.qrPngBase64(state.shareBaseUrl + "color/" + me.userId));
            out.addProperty("colorDescription", color.description);
            out.add("keywords", strings(color.keywords));
            out.addProperty("keywordsDescription", color.keywordsDescription);
            out.add("attractingColors", colorList(state.colors.get((index + 1) % n)));
            out.add("repellingColors", colorList(state.colors.get((index + n / 2) % n)));
            out.addProperty("colorName", color.name);
            out.addProperty("colorValue", color.value);
            out.addProperty("colorUserSeq", me.colorSequence);
            return out;
        });

        server.post("user/voice/registry", ApiServer.Access.USER, call -> {
            ApiState.VoiceDetect d = new ApiState.VoiceDetect();
            d.detectId = state.randomHex(12);
            d.userId = call.user().userId;
            d.url = call.requireString("url");
            d.postedAt = state.now();
            d.refused = state.refuseVoices;
            state.voiceDetects.put(d.detectId, d);
            JsonObject out = new JsonObject();
            out.addProperty("detectId", d.detectId);
            return out;
        });

        // No data while the sample is still being analysed; the app polls again.
        server.post("user/voice/registry/result", ApiServer.Access.USER, call -> {
            ApiState.VoiceDetect d = state.voiceDetects.get(call.requireString("detectId"));
            if (d == null || d.userId != call.user().userId) {
                throw ApiError.fail(VOICE_DETECT_UNKNOWN, "no such voice detection");
            }
            if (state.now() - d.postedAt < state.voiceDetectMs) {
                return null;
            }
            ApiState.Account me = call.user();
            JsonObject out = new JsonObject();
            out.addProperty("refused", d.refused);
            if (d.refused) {
                return out;
            }
            me.regVoice = d.url;
            JsonArray avatars = new JsonArray();
            JsonArray nicknames = new JsonArray();
            Set<String> taken = new HashSet<>();
            for (ApiState.Account a : state.accounts.values()) {
                if (a != me) {
                    taken.add(a.nickname);
                }
            }
            for (Map.Entry<String, String> e : state.avatars.entrySet()) {
                JsonObject o = new JsonObject();
                o.addProperty("fileName", e.getKey());
                o.addProperty("fileUrl", e.getValue());
                avatars.add(o);
                String name;
                do {
                    name = (me.colorName != null ? me.colorName : "Voice") + state.randomDigits(4);
                } while (!taken.add(name));
                nicknames.add(name);
            }
            out.addProperty("withId", me.withId);
            out.addProperty("gender", me.gender);
            out.add("avatar", avatars);
            out.add("nickname", nicknames);
            return out;
        });

        // Short-lived credentials for one upload; the file name is the key the app stores the file under.
        server.post("oss/token", ApiServer.Access.USER, call -> {
            String type = call.requireString("fileType").replaceAll("[^A-Za-z0-9]", "");
            if (type.isEmpty()) {
                throw ApiError.badRequest("fileType must be a file suffix");
            }
            ApiState.UploadGrant g = new ApiState.UploadGrant();
            g.accessKeyId = "STS." + state.randomHex(8);
            g.fileName = call.user().userId + "/" + state.randomHex(8) + "." + type.toLowerCase();
            g.userId = call.user().userId;
            g.expiresAt = state.now() + UPLOAD_GRANT_MS;
            state.uploads.add(g);
            JsonObject out = new JsonObject();
            out.addProperty("accessKeyId", g.accessKeyId);
            out.addProperty("accessKeySecret", state.randomHex(16));
            out.addProperty("securityToken", state.randomHex(32));
            out.addProperty("expiration", Instant.ofEpochMilli(g.expiresAt).toString());
            out.addProperty("fileName", g.fileName);
            // the object key the upload is written under
            out.addProperty("user_id", g.fileName);
            return out;
        });
    }

    static JsonArray strings(List<String> list) {
        JsonArray out = new JsonArray();
        for (String s : list) {
            out.add(s);
        }
        return out;
    }

    private static JsonArray colorList(ApiState.ColorDef c) {
        JsonObject o = new JsonObject();
        o.addProperty("colorName", c.name);
        o.addProperty("colorValue", c.value);
        JsonArray out = new JsonArray();
        out.add(o);
        return out;
    }
}
