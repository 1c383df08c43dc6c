// Stand-in for the app's API server (part of it): identity certification and the payment agreement. A
// certification takes the name, the ID number and the face check's meta info and gives a certify id;
// its result never passes, as the face check can't be done here, so certType stays 0. The user accepts
// the newest agreement version; the profile's hasNewAgreement says whether there is a newer one.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonObject;

final class VerificationRoutes {
    private VerificationRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        // Only a passed certification would add the (masked) name and number.
        server.get("user/cert/info", ApiServer.Access.USER, call -> {
            JsonObject out = new JsonObject();
            out.addProperty("userId", call.user().userId);
            return out;
        });

        server.post("user/cert/verify", ApiServer.Access.USER, call -> {
            String certNo = call.requireString("certNo");
            if (!certNo.matches("[0-9]{15}|[0-9]{17}[0-9Xx]")) {
                throw ApiError.badRequest("not an ID number");
            }
            ApiState.Certification c = new ApiState.Certification();
            c.certifyId = state.randomHex(16);
            c.userId = call.user().userId;
            c.certName = call.requireString("certName");
            c.certNo = certNo;
            call.requireString("metaInfo");
            c.createdAt = state.now();
            state.certifications.put(c.certifyId, c);
            JsonObject out = new JsonObject();
            out.addProperty("certifyId", c.certifyId);
            return out;
        });

        server.post("user/cert/result", ApiServer.Access.USER, call -> {
            ApiState.Certification c = state.certifications.get(call.requireString("certId"));
            if (c == null || c.userId != call.user().userId) {
                throw ApiError.notFound("no such certification");
            }
            JsonObject out = new JsonObject();
            out.addProperty("passed", false);
            return out;
        });

        server.get("pay/agreement/newest", ApiServer.Access.USER, call -> {
            JsonObject out = new JsonObject();
            out.addProperty("version", state.newestAgreement);
            return out;
        });

        server.post("pay/agreement/agree", ApiServer.Access.USER, call -> {
            if (!state.newestAgreement.equals(call.requireString("version"))) {
                throw ApiError.conflict("that is not the newest agreement");
            }
            call.user().agreedAgreement = state.newestAgreement;
            return null;
        });
    }
}
