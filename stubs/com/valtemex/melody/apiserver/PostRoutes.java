// Stand-in for the app's API server (part of it): the posts ("topics") people write in a room (domainType
// 1) or an S-zone (domainType 3, where the domain id is the zone owner's user id), and their comments:
// sending, deleting (the author or the domain's owner), liking, and the lists the room and S-zone
// screens page through (hottest or newest; a post or comment id asks for the page holding it). Contents
// are the JSON of the app's SendPostMessageBody; its text is what the lists show as content.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

final class PostRoutes {
    static final int ORDER_HOT = 1;
    static final int COMMENTS_IN_LIST = 3;
    static final String SZONE_DOMAIN = "szone";

    private PostRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.get("topic/list", ApiServer.Access.USER, call -> {
            int type = call.queryInt("type", ApiState.DOMAIN_ROOM);
            long roomId = call.queryLong("roomId", 0);
            long categoryId = call.queryLong("categoryId", 0);
            List<ApiState.Post> all = new ArrayList<>();
            for (ApiState.Post p : state.posts.values()) {
                if (p.deleted || p.domainType != type || (roomId != 0 && p.domainId != roomId)) {
                    continue;
                }
                ApiState.Room r = type == ApiState.DOMAIN_ROOM ? state.rooms.get(p.domainId) : null;
                if (categoryId == 0 || (r != null && state.inTab(categoryId, r.tabId))) {
                    all.add(p);
                }
            }
            Collections.reverse(all);
            int size = call.queryInt("pageSize", ApiServer.PAGE_SIZE);
            if (size <= 0) {
                throw ApiError.badRequest("pageSize must be above 0");
            }
            return postList(state, ApiServer.page(all, call.queryInt("page", 1), size), false, call.user());
        });

        // postId names the room, the moment (parentId 2), or with postIdDes "szone" or parentId 3 the S-zone owner's user id.
        server.post("topic/send", ApiServer.Access.USER, call -> {
            ApiState.Account me = call.user();
            long target = call.requireLong("postId");
            ApiState.Post p = new ApiState.Post();
            int parentId = call.intValue("parentId", 0);
            if (parentId == ApiState.DOMAIN_MOMENT) {
                ApiState.Moment m = state.moments.get(target);
                if (m == null || m.deleted) {
                    throw ApiError.notFound("no such moment");
                }
                p.domainType = ApiState.DOMAIN_MOMENT;
            } else if (SZONE_DOMAIN.equals(call.string("postIdDes")) || parentId == ApiState.DOMAIN_SZONE) {
                if (state.szoneOf(target) == null) {
                    throw ApiError.notFound("no such S-zone");
                }
                p.domainType = ApiState.DOMAIN_SZONE;
            } else {
                RoomRoutes.room(state, target);
                Set<Long> banned = state.chatBans.get(target);
                if (banned != null && banned.contains(me.userId)) {
                    throw ApiError.forbidden("you can't post in this room");
                }
                p.domainType = ApiState.DOMAIN_ROOM;
            }
            p.id = state.newId();
            p.domainId = target;
            p.userId = me.userId;
            p.richContent = call.requireString("content");
            p.text = textOf(p.richContent);
            p.createdAt = state.now();
            state.posts.put(p.id, p);
            return null;
        });

        server.post("topic/delete", ApiServer.Access.USER, call -> {
            ApiState.Post p = post(state, call.requireLong("topicId"));
            if (p.userId != call.user().userId && domainOwner(state, p) != call.user().userId) {
                throw ApiError.forbidden("only the author or the owner can delete this");
            }
            p.deleted = true;
            return null;
        });

        server.post("topic/like", ApiServer.Access.USER, call -> {
            ApiState.Post p = post(state, call.requireLong("topicId"));
            ApiState.Account me = call.user();
            if (p.likes.add(me.userId) && p.userId != me.userId) {
                state.notify(p.userId, ApiState.NOTIFY_MOMENT, "post_like", me.nickname, "liked your post", me.avatar, me.userId);
            }
            return null;
        });

        server.post("topic/like/cancel", ApiServer.Access.USER, call -> {
            post(state, call.requireLong("topicId")).likes.remove(call.user().userId);
            return null;
        });

        // sort 1 the most liked first, 2 the newest first, else the oldest first; a cursor starts after that comment.
        server.get("topic/comment/list", ApiServer.Access.USER, call -> {
            ApiState.Post p = post(state, call.queryLong("topicId", 0));
            List<ApiState.Comment> all = sorted(p.comments, call.queryInt("sort", 0));
            long cursor = call.queryLong("cursor", 0);
            for (int i = 0; i < all.size() && cursor != 0; i++) {
                if (all.get(i).id == cursor) {
                    all = new ArrayList<>(all.subList(i + 1, all.size()));
                    break;
                }
            }
            int offset = Math.max(call.queryInt("offset", 0), 0);
            int limit = call.queryInt("limit", ApiServer.PAGE_SIZE);
            if (limit <= 0) {
                throw ApiError.badRequest("limit must be above 0");
            }
            return commentList(state, p, ApiServer.afterCursor(all, offset, limit), false, call.user());
        });

        server.post("topic/comment/create", ApiServer.Access.USER, call -> {
            ApiState.Post p = post(state, call.requireLong("topicId"));
            ApiState.Account me = call.user();
            long replyTo = call.longValue("replyTo", 0);
            ApiState.Account replied = replyTo == 0 ? null : UserRoutes.target(state, replyTo);
            ApiState.Comment c = comment(state, p.id, me, call.requireString("content"), replyTo);
            p.comments.add(c);
            if (p.userId != me.userId) {
                state.notify(p.userId, ApiState.NOTIFY_MOMENT, "post_comment", me.nickname, c.text, me.avatar, me.userId);
            }
            if (replied != null && replied.userId != me.userId && replied.userId != p.userId) {
                state.notify(replied.userId, ApiState.NOTIFY_MOMENT, "comment_reply", me.nickname, c.text, me.avatar, me.userId);
            }
            JsonObject out = new JsonObject();
            out.addProperty("commentId", c.id);
            out.addProperty("postId", p.id);
            out.addProperty("content", c.text);
            out.addProperty("richContent", c.richContent);
            out.addProperty("roomId", p.domainId);
            ApiState.Room r = p.domainType == ApiState.DOMAIN_ROOM ? state.rooms.get(p.domainId) : null;
            out.addProperty("role", r == null ? ApiState.ROOM_ROLE_AUDIENCE : state.roomRole(r, me.userId));
            out.addProperty("replyToNickname", replied == null ? "" : replied.nickname);
            out.addProperty("replyToUserId", replyTo);
            return out;
        });

        server.post("topic/comment/delete", ApiServer.Access.USER, call -> {
            ApiState.Post p = post(state, call.requireLong("topicId"));
            ApiState.Comment c = comment(p, call.requireLong("commentId"));
            long me = call.user().userId;
            if (c.userId != me && p.userId != me && domainOwner(state, p) != me) {
                throw ApiError.forbidden("only the author, the post's author or the owner can delete this");
            }
            c.deleted = true;
            return null;
        });

        // contentId is the post, commentId the comment.
        server.post("topic/comment/like", ApiServer.Access.USER, call -> {
            ApiState.Comment c = comment(post(state, call.requireLong("contentId")), call.requireLong("commentId"));
            ApiState.Account me = call.user();
            if (c.likes.add(me.userId) && c.userId != me.userId) {
                state.notify(c.userId, ApiState.NOTIFY_MOMENT, "comment_like", me.nickname, "liked your comment", me.avatar, me.userId);
            }
            return null;
        });

        server.post("topic/comment/like/cancel", ApiServer.Access.USER, call -> {
            comment(post(state, call.requireLong("contentId")), call.requireLong("commentId")).likes.remove(call.user().userId);
            return null;
        });

        server.get("topic/post/list", ApiServer.Access.USER, call -> {
            int domainType = call.queryInt("domainType", ApiState.DOMAIN_ROOM);
            long domainId = call.queryLong("roomId", 0);
            List<ApiState.Post> all = new ArrayList<>();
            for (ApiState.Post p : state.posts.values()) {
                if (!p.deleted && p.domainType == domainType && p.domainId == domainId) {
                    all.add(p);
                }
            }
            Collections.reverse(all);
            if (call.queryInt("order", 0) == ORDER_HOT) {
                all.sort(Comparator.comparingInt(p -> -(p.likes.size() + live(p.comments).size())));
            }
            int pageNo = call.queryInt("pageIndex", 1);
            long postId = call.queryLong("postId", 0);
            boolean targetDeleted = false;
            if (postId != 0) {
                ApiState.Post target = state.posts.get(postId);
                targetDeleted = target == null || target.deleted;
                int at = target == null ? -1 : all.indexOf(target);
                if (at >= 0) {
                    pageNo = at / ApiServer.PAGE_SIZE + 1;
                }
            }
            return postList(state, ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE), targetDeleted, call.user());
        });

        server.get("topic/post/comment/list", ApiServer.Access.USER, call -> {
            ApiState.Post p = state.posts.get(call.queryLong("postId", 0));
            if (p == null) {
                throw ApiError.notFound("no such post");
            }
            List<ApiState.Comment> all = sorted(p.comments, call.queryInt("order", 0) == ORDER_HOT ? 1 : 2);
            int pageNo = call.queryInt("pageIndex", 1);
            long commentId = call.queryLong("commentId", 0);
            boolean targetDeleted = p.deleted;
            if (commentId != 0) {
                ApiState.Comment target = null;
                for (ApiState.Comment c : p.comments) {
                    if (c.id == commentId) {
                        target = c;
                    }
                }
                targetDeleted |= target == null || target.deleted;
                int at = target == null ? -1 : all.indexOf(target);
                if (at >= 0) {
                    pageNo = at / ApiServer.PAGE_SIZE + 1;
                }
            }
            return commentList(state, p, ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE), targetDeleted, call.user());
        });
    }

    static ApiState.Post post(ApiState state, long id) throws ApiError {
        ApiState.Post p = state.posts.get(id);
        if (p == null || p.deleted) {
            throw ApiError.notFound("no such post");
        }
        return p;
    }

    private static ApiState.Comment comment(ApiState.Post p, long id) throws ApiError {
        for (ApiState.Comment c : p.comments) {
            if (c.id == id && !c.deleted) {
                return c;
            }
        }
        throw ApiError.notFound("no such comment");
    }

    static ApiState.Comment comment(ApiState state, long postId, ApiState.Account author, String richContent, long replyTo) {
        ApiState.Comment c = new ApiState.Comment();
        c.id = state.newId();
        c.postId = postId;
        c.userId = author.userId;
        c.replyToUserId = replyTo;
        c.richContent = richContent;
        c.text = textOf(richContent);
        c.createdAt = state.now();
        return c;
    }

    /** The owner of the room, or (S-zone posts) the zone owner, or (moment posts) the moment's author, whom the post lives with. */
    private static long domainOwner(ApiState state, ApiState.Post p) {
        if (p.domainType == ApiState.DOMAIN_SZONE) {
            return p.domainId;
        }
        if (p.domainType == ApiState.DOMAIN_MOMENT) {
            ApiState.Moment m = state.moments.get(p.domainId);
            return m == null ? 0 : m.userId;
        }
        ApiState.Room r = state.rooms.get(p.domainId);
        return r == null ? 0 : r.ownerId;
    }

    /** The text of a SendPostMessageBody JSON; a content that isn't one is its own text. */
    static String textOf(String richContent) {
        try {
            JsonElement e = JsonParser.parseString(richContent);
            if (e.isJsonObject()) {
                JsonElement text = e.getAsJsonObject().get("text");
                return text == null || text.isJsonNull() ? "" : text.getAsString();
            }
        } catch (RuntimeException e) {
            // not JSON: plain text
        }
        return richContent;
    }

    static List<ApiState.Comment> live(List<ApiState.Comment> comments) {
        List<ApiState.Comment> out = new ArrayList<>();
        for (ApiState.Comment c : comments) {
            if (!c.deleted) {
                out.add(c);
            }
        }
        return out;
    }

    private static List<ApiState.Comment> sorted(List<ApiState.Comment> comments, int sort) {
        List<ApiState.Comment> all = live(comments);
        if (sort == 1) {
            all.sort(Comparator.comparingInt(c -> -c.likes.size()));
        } else if (sort == 2) {
            Collections.reverse(all);
        }
        return all;
    }

    private static JsonObject postList(ApiState state, List<ApiState.Post> posts, boolean targetDeleted, ApiState.Account viewer) {
        JsonArray list = new JsonArray();
        for (ApiState.Post p : posts) {
            List<ApiState.Comment> comments = live(p.comments);
            JsonArray first = new JsonArray();
            for (ApiState.Comment c : comments.subList(0, Math.min(COMMENTS_IN_LIST, comments.size()))) {
                first.add(commentBean(state, p, c, viewer));
            }
            JsonObject o = new JsonObject();
            o.addProperty("postId", p.id);
            o.addProperty("content", p.text);
            o.addProperty("richContent", p.richContent);
            o.addProperty("createTime", p.createdAt);
            o.addProperty("deletable", p.userId == viewer.userId || domainOwner(state, p) == viewer.userId ? 1 : 0);
            o.addProperty("likeNum", p.likes.size());
            o.addProperty("liked", p.likes.contains(viewer.userId) ? 1 : 0);
            o.addProperty("commentNum", comments.size());
            o.add("comments", first);
            o.add("user", UserRoutes.userBean(state, state.accounts.get(p.userId), viewer));
            list.add(o);
        }
        JsonObject out = new JsonObject();
        out.addProperty("targetDeleted", targetDeleted);
        out.add("posts", list);
        return out;
    }

    private static JsonObject commentList(ApiState state, ApiState.Post p, List<ApiState.Comment> comments, boolean targetDeleted,
                                          ApiState.Account viewer) {
        JsonArray list = new JsonArray();
        for (ApiState.Comment c : comments) {
            list.add(commentBean(state, p, c, viewer));
        }
        JsonObject out = new JsonObject();
        out.addProperty("targetDeleted", targetDeleted);
        out.add("comments", list);
        return out;
    }

    private static JsonObject commentBean(ApiState state, ApiState.Post p, ApiState.Comment c, ApiState.Account viewer) {
        ApiState.Account replied = state.accounts.get(c.replyToUserId);
        long me = viewer.userId;
        JsonObject o = new JsonObject();
        o.addProperty("commentId", c.id);
        o.addProperty("postId", p.id);
        o.addProperty("content", c.text);
        o.addProperty("richContent", c.richContent);
        o.addProperty("createTime", c.createdAt);
        o.addProperty("replyToUserId", c.replyToUserId);
        o.addProperty("replyToNickName", replied == null ? null : replied.nickname);
        o.addProperty("likeNum", c.likes.size());
        o.addProperty("liked", c.likes.contains(me) ? 1 : 0);
        o.addProperty("deletable", c.userId == me || p.userId == me || domainOwner(state, p) == me ? 1 : 0);
        o.add("user", UserRoutes.userBean(state, state.accounts.get(c.userId), viewer));
        return o;
    }
}
