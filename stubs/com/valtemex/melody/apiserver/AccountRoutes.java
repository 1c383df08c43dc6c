// Stand-in for the app's API server (part of it): accounts and tokens. A phone asks for a verification
// code (issued and kept by the server; tests read it through ApiServer.lastCodeFor), logs in with it
// (first login creates the account) and gets a token plus the login status the app routes on, derived
// from the account's state; a signed-in user refreshes the token and binds the push device.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonObject;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.post("account/verify_code", ApiServer.Access.OPEN, call -> {
            String phone = phone(call);
            String region = call.requireString("region");
            ApiState.VerifyCode last = state.codes.get(phone);
            long now = state.now();
            if (last != null && !last.used && now - last.issuedAt < ApiState.CODE_RESEND_GAP_MS) {
                throw ApiError.fail(ApiServer.REQUEST_REACH_TIME, "a code was sent less than a minute ago");
            }
            ApiState.VerifyCode code = new ApiState.VerifyCode();
            code.phone = phone;
            code.region = region;
            code.code = state.randomDigits(ApiState.CODE_LENGTH);
            code.issuedAt = now;
            state.codes.put(phone, code);
            server.codeIssued(phone, code.code);
            return null;
        });

        server.post("account/login", ApiServer.Access.OPEN, call -> {
            String phone = phone(call);
            String given = call.requireString("code");
            String region = call.requireString("region");
            ApiState.VerifyCode code = state.codes.get(phone);
            if (code == null || code.used || !code.code.equals(given) || !code.region.equals(region)
                    || state.now() - code.issuedAt > ApiState.CODE_TTL_MS) {
                throw ApiError.fail(ApiServer.VERIFY_CODE_WRONG, "wrong or expired verification code");
            }
            code.used = true;
            ApiState.Account a = state.accountByPhone(phone);
            if (a == null) {
                a = state.createAccount(phone, region);
            }
            // A disabled account gets a token too, so the app shows its "login disabled" answer;
            // every call made with that token is refused while the account stays disabled.
            JsonObject out = new JsonObject();
            out.addProperty("token", state.newSession(a).token);
            out.addProperty("status", state.loginStatus(a));
            JsonObject profile = new JsonObject();
            profile.addProperty("nickName", a.nickname);
            profile.addProperty("photo", a.avatar);
            profile.addProperty("sex", a.gender);
            profile.addProperty("withID", a.withId);
            out.add("profile", profile);
            return out;
        });

        server.post("user/token/refresh", ApiServer.Access.USER, call -> {
            JsonObject out = new JsonObject();
            out.addProperty("token", state.newSession(call.user()).token);
            return out;
        });

        server.post("user/device/bind", ApiServer.Access.USER, call -> {
            call.user().deviceToken = call.requireString("deviceToken");
            return null;
        });
    }

    private static String phone(ApiCall call) throws ApiError {
        String phone = normalizePhone(call.requireString("phone"));
        if (phone == null) {
            throw ApiError.badRequest("not a phone number");
        }
        return phone;
    }

    /** The phone number as the server keys it: digits only (spaces, dashes and a leading + dropped), or null. */
    static String normalizePhone(String raw) {
        String phone = raw.replaceAll("[\\s-]", "");
        if (phone.startsWith("+")) {
            phone = phone.substring(1);
        }
        return phone.matches("[0-9]{5,15}") ? phone : null;
    }
}
