// Stand-in for the app's API server (part of it): buying coins. The coin packages of a platform (the
// first-recharge offer only while the user has no paid order); pay/apply opens an unpaid order for a
// package with the prepay parameters for the payment app; the payment itself is confirmed by the payment
// platform, which can't be reached from here, so an order stays unpaid until the test hook
// ApiServer.markOrderPaid confirms it, and only then are its coins credited. pay/result answers the
// order's state; the history lists paid orders; the bonus tasks say which the user has done.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

final class PayRoutes {
    /** PayResultBean.result */
    static final int RESULT_UNPAID = 0;
    static final int RESULT_PAID = 1;
    /** BonusTaskBean.type: complete the profile, post a moment, bind a phone. */
    static final int TASK_PROFILE = 2;
    static final int TASK_MOMENT = 3;
    static final int TASK_PHONE = 4;

    private PayRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.post("pay/coin/list", ApiServer.Access.USER, call -> {
            int platform = call.intValue("platform", 0);
            JsonArray list = new JsonArray();
            for (ApiState.CoinPackage p : state.coinPackages) {
                if (!p.newUserOnly && (p.platform == 0 || p.platform == platform)) {
                    JsonObject o = new JsonObject();
                    o.addProperty("mdseId", p.mdseId);
                    o.addProperty("coin", p.coin);
                    o.addProperty("price", p.price);
                    list.add(o);
                }
            }
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });

        server.post("pay/apply", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            long mdseId = call.requireLong("coinMdseId");
            ApiState.CoinPackage p = null;
            for (ApiState.CoinPackage c : state.coinPackages) {
                if (c.mdseId == mdseId) {
                    p = c;
                }
            }
            if (p == null) {
                throw ApiError.notFound("no such coin package");
            }
            if (call.intValue("coin", -1) != p.coin || call.intValue("price", -1) != p.price) {
                throw ApiError.badRequest("coin and price don't match the package");
            }
            if (p.newUserOnly && hasPaid(state, me)) {
                throw ApiError.forbidden("this offer is for the first recharge only");
            }
            ApiState.Order o = new ApiState.Order();
            o.orderId = state.newId();
            o.prepayId = "prepay" + state.randomHex(12);
            o.userId = me.userId;
            o.mdseId = p.mdseId;
            o.coin = p.coin;
            o.price = p.price;
            o.createdAt = state.now();
            state.orders.put(o.orderId, o);
            String nonce = state.randomHex(8);
            String timestamp = String.valueOf(o.createdAt / 1000);
            JsonObject out = new JsonObject();
            out.addProperty("orderId", o.orderId);
            out.addProperty("prepayId", o.prepayId);
            out.addProperty("appid", state.payAppId);
            out.addProperty("nonce", nonce);
            out.addProperty("timestamp", timestamp);
            out.addProperty("sign", sha256("appid=" + state.payAppId + "&nonce=" + nonce + "&prepayid=" + o.prepayId
                    + "&timestamp=" + timestamp));
            return out;
        });

        server.post("pay/result", ApiServer.Access.USER, call -> {
            ApiState.Order o = state.orders.get(call.requireLong("orderId"));
            if (o == null || o.userId != call.user().userId || !o.prepayId.equals(call.string("prepayId"))) {
                throw ApiError.notFound("no such order");
            }
            JsonObject out = new JsonObject();
            out.addProperty("orderId", o.orderId);
            out.addProperty("prepayId", o.prepayId);
            out.addProperty("result", o.paid ? RESULT_PAID : RESULT_UNPAID);
            out.addProperty("totalCoin", call.user().coin);
            return out;
        });

        // No data when the user isn't eligible.
        server.get("pay/discount/new", ApiServer.Access.USER, call -> newUserOffer(state, call.user()));

        server.get("pay/history", ApiServer.Access.USER, call -> {
            List<ApiState.Order> paid = new ArrayList<>();
            for (ApiState.Order o : state.orders.values()) {
                if (o.paid && o.userId == call.user().userId) {
                    paid.add(o);
                }
            }
            paid.sort((a, b) -> Long.compare(b.paidAt, a.paidAt));
            int offset = ApiServer.cursorOffset(call.query("pageInfo"));
            JsonArray list = new JsonArray();
            for (ApiState.Order o : ApiServer.afterCursor(paid, offset, ApiServer.PAGE_SIZE)) {
                JsonObject h = new JsonObject();
                h.addProperty("id", o.orderId);
                h.addProperty("payTime", o.paidAt);
                h.addProperty("aiPoint", o.coin * 100L); // in hundredths, as PayHisBean has it
                h.addProperty("price", o.price);
                list.add(h);
            }
            JsonObject out = new JsonObject();
            out.addProperty("pageInfo", ApiServer.nextCursor(paid, offset, ApiServer.PAGE_SIZE));
            out.add("list", list);
            return out;
        });

        server.get("pay/bonus/tasks", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            boolean moment = false;
            for (ApiState.Moment m : state.moments.values()) {
                moment |= m.userId == me.userId && !m.deleted;
            }
            JsonArray list = new JsonArray();
            list.add(task(TASK_PROFILE, "Complete your profile", "Set an avatar and a signature", "Edit",
                    me.avatar != null && me.resume != null && !me.resume.isEmpty(), 20));
            list.add(task(TASK_MOMENT, "Post a moment", "Share your first moment", "Post", moment, 10));
            list.add(task(TASK_PHONE, "Bind your phone", "Sign in with a phone number", "Bind", me.phone != null, 10));
            JsonObject out = new JsonObject();
            out.add("list", list);
            return out;
        });
    }

    static boolean hasPaid(ApiState state, ApiState.Account a) {
        for (ApiState.Order o : state.orders.values()) {
            if (o.userId == a.userId && o.paid) {
                return true;
            }
        }
        return false;
    }

    /** The first-recharge package as the app's UserMdse, or null when the user has paid before. */
    static JsonObject newUserOffer(ApiState state, ApiState.Account a) {
        if (hasPaid(state, a)) {
            return null;
        }
        for (ApiState.CoinPackage p : state.coinPackages) {
            if (p.newUserOnly) {
                JsonObject o = new JsonObject();
                o.addProperty("mdseId", p.mdseId);
                o.addProperty("coin", p.coin);
                o.addProperty("price", p.price);
                o.addProperty("image", p.image);
                o.addProperty("icon", p.icon);
                // the poster's size, which the offer's dialog keeps the proportions of
                o.addProperty("width", 750);
                o.addProperty("height", 1000);
                o.addProperty("productId", p.productId);
                return o;
            }
        }
        return null;
    }

    /** Confirms the order as paid and credits its coins, once. */
    static void markPaid(ApiState state, ApiState.Order o) {
        if (!o.paid) {
            o.paid = true;
            o.paidAt = state.now();
            state.accounts.get(o.userId).coin += o.coin;
        }
    }

    private static JsonObject task(int type, String name, String description, String jumpText, boolean finished, int points) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.addProperty("name", name);
        o.addProperty("description", description);
        o.addProperty("jumpText", jumpText);
        o.addProperty("finished", finished);
        o.addProperty("unitAiPoints", points);
        return o;
    }

    private static String sha256(String text) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
