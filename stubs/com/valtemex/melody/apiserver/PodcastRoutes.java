// Stand-in for the app's API server (part of it): albums (a series with one or more hosts) and their
// podcasts (episodes): the podcast tabs and lists, a podcast's detail, an album's episodes in order, a
// host's podcasts and albums, play counts, reports, an album's detail, hosts and subscribers, and
// subscribing. Albums and podcasts are published outside the app, so they come from ApiServer.addAlbum
// and addPodcast.
package com.valtemex.melody.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class PodcastRoutes {
    private PodcastRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.get("podcast/home/tabs", ApiServer.Access.USER, call -> HomeRoutes.tabs(state, ApiState.TABS_PODCAST));

        server.post("podcast/home/list", ApiServer.Access.USER, call -> {
            long tab = call.longValue("tab", 0);
            List<ApiState.Podcast> all = new ArrayList<>();
            for (ApiState.Podcast p : state.podcasts.values()) {
                if (state.inTab(tab, p.tabId)) {
                    all.add(p);
                }
            }
            Collections.reverse(all);
            return podcastPage(state, all, call.intValue("pageIndex", 1), call.user());
        });

        server.post("podcast/detail", ApiServer.Access.USER, call ->
                podcast(state, podcast(state, call.requireLong("podcastId")), call.user()));

        // The album's episodes in order; pageIndex 0 with a podcastId answers the page holding that podcast.
        server.post("podcast/list", ApiServer.Access.USER, call -> {
            ApiState.Album album = album(state, call.requireLong("albumId"));
            List<ApiState.Podcast> all = episodes(state, album);
            int pageNo = call.intValue("pageIndex", 0);
            long podcastId = call.longValue("podcastId", 0);
            if (pageNo <= 0) {
                pageNo = 1;
                for (int i = 0; i < all.size(); i++) {
                    if (all.get(i).id == podcastId) {
                        pageNo = i / ApiServer.PAGE_SIZE + 1;
                    }
                }
            }
            JsonObject out = podcastPage(state, all, pageNo, call.user());
            out.addProperty("name", album.name);
            return out;
        });

        server.get("podcast/list/master", ApiServer.Access.USER, call -> {
            long userId = UserRoutes.target(state, call.queryLong("userId", call.user().userId)).userId;
            List<ApiState.Podcast> all = new ArrayList<>();
            for (ApiState.Podcast p : state.podcasts.values()) {
                if (p.ownerId == userId) {
                    all.add(p);
                }
            }
            Collections.reverse(all);
            return podcastPage(state, all, call.queryInt("pageIndex", 1), call.user());
        });

        server.post("podcast/play/num", ApiServer.Access.USER, call -> {
            podcast(state, call.requireLong("podcastId")).playNum++;
            return null;
        });

        // szoneId carries the podcast's id.
        server.post("podcast/report", ApiServer.Access.USER, call -> {
            RoomRoutes.report(state, call.user(), "podcast", podcast(state, call.requireLong("szoneId")).id);
            return null;
        });

        server.post("album/detail", ApiServer.Access.USER, call -> {
            ApiState.Album a = album(state, call.requireLong("albumId"));
            JsonObject out = albumBean(state, a, call.user());
            out.addProperty("updateTime", String.valueOf(a.updatedAt));
            out.addProperty("subscribed", a.subscribers.containsKey(call.user().userId));
            out.addProperty("subscribable", a.subscribable && !a.hostIds.contains(call.user().userId));
            return out;
        });

        server.post("album/hosts", ApiServer.Access.USER, call -> {
            ApiState.Album a = album(state, call.requireLong("albumId"));
            JsonArray hosts = new JsonArray();
            for (long id : a.hostIds) {
                ApiState.Account h = state.accounts.get(id);
                JsonObject o = new JsonObject();
                o.addProperty("userId", h.userId);
                o.addProperty("avatar", h.avatar);
                o.addProperty("nickname", h.nickname);
                o.addProperty("fansNum", state.fansOf(id).size());
                hosts.add(o);
            }
            JsonObject out = new JsonObject();
            out.addProperty("albumId", a.id);
            out.add("hosts", hosts);
            return out;
        });

        server.post("album/host/list", ApiServer.Access.USER, call -> {
            long hostId = UserRoutes.target(state, call.requireLong("hostId")).userId;
            List<ApiState.Album> all = new ArrayList<>();
            for (ApiState.Album a : state.albums.values()) {
                if (a.hostIds.contains(hostId)) {
                    all.add(a);
                }
            }
            Collections.reverse(all);
            return albumPage(state, all, call.intValue("pageIndex", 1), call.user());
        });

        server.post("album/subscribed/list", ApiServer.Access.USER, call -> {
            List<ApiState.Album> all = new ArrayList<>();
            for (ApiState.Album a : state.albums.values()) {
                if (a.subscribers.containsKey(call.user().userId)) {
                    all.add(a);
                }
            }
            Collections.reverse(all);
            return albumPage(state, all, call.intValue("pageIndex", 1), call.user());
        });

        server.post("album/subscriber/list", ApiServer.Access.USER, call -> {
            ApiState.Album a = album(state, call.requireLong("albumId"));
            List<Long> all = new ArrayList<>(a.subscribers.keySet());
            Collections.reverse(all);
            int pageNo = call.intValue("pageIndex", 1);
            JsonObject out = UserRoutes.pageInfo(all, pageNo);
            JsonArray list = new JsonArray();
            for (long id : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
                ApiState.Account u = state.accounts.get(id);
                JsonObject o = new JsonObject();
                o.addProperty("userId", String.valueOf(u.userId));
                o.addProperty("nickname", u.nickname);
                o.addProperty("avatarUrl", u.avatar);
                list.add(o);
            }
            out.add("subscribes", list);
            return out;
        });

        server.post("album/subscribe", ApiServer.Access.USER, call -> {
            ApiState.Album a = album(state, call.requireLong("albumId"));
            if (!a.subscribable || a.hostIds.contains(call.user().userId)) {
                throw ApiError.forbidden("this album can't be subscribed to");
            }
            a.subscribers.putIfAbsent(call.user().userId, state.now());
            return null;
        });

        server.post("album/unsubscribe", ApiServer.Access.USER, call -> {
            album(state, call.requireLong("albumId")).subscribers.remove(call.user().userId);
            return null;
        });
    }

    private static ApiState.Podcast podcast(ApiState state, long id) throws ApiError {
        ApiState.Podcast p = state.podcasts.get(id);
        if (p == null) {
            throw ApiError.notFound("no such podcast");
        }
        return p;
    }

    private static ApiState.Album album(ApiState state, long id) throws ApiError {
        ApiState.Album a = state.albums.get(id);
        if (a == null) {
            throw ApiError.notFound("no such album");
        }
        return a;
    }

    private static List<ApiState.Podcast> episodes(ApiState state, ApiState.Album album) {
        List<ApiState.Podcast> out = new ArrayList<>();
        for (ApiState.Podcast p : state.podcasts.values()) {
            if (p.albumId == album.id) {
                out.add(p);
            }
        }
        return out;
    }

    private static JsonObject podcastPage(ApiState state, List<ApiState.Podcast> all, int pageNo, ApiState.Account viewer) {
        JsonObject out = UserRoutes.pageInfo(all, pageNo);
        JsonArray list = new JsonArray();
        for (ApiState.Podcast p : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
            list.add(podcast(state, p, viewer));
        }
        out.add("list", list);
        return out;
    }

    /** As the app's PodcastBean reads it. */
    static JsonObject podcast(ApiState state, ApiState.Podcast p, ApiState.Account viewer) {
        ApiState.Album a = state.albums.get(p.albumId);
        ApiState.Tab tab = state.tab(p.tabId);
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("albumId", p.albumId);
        o.addProperty("albumName", a == null ? null : a.name);
        o.addProperty("title", p.title);
        o.addProperty("audioUrl", p.audioUrl);
        o.addProperty("cover", p.cover != null ? p.cover : a == null ? null : a.cover);
        o.addProperty("mainColor", p.mainColor);
        o.addProperty("timeLen", p.timeLen);
        o.addProperty("createTime", p.createdAt);
        o.addProperty("playNum", p.playNum);
        o.addProperty("status", 0);
        o.addProperty("categoryTitle", tab == null ? null : tab.name);
        o.addProperty("subscribed", a != null && a.subscribers.containsKey(viewer.userId));
        o.addProperty("subscribable", a != null && a.subscribable && !a.hostIds.contains(viewer.userId));
        o.add("owner", UserRoutes.owner(state, state.accounts.get(p.ownerId), viewer));
        return o;
    }

    /** The fields AlbumData and the host album lists share. */
    private static JsonObject albumBean(ApiState state, ApiState.Album a, ApiState.Account viewer) {
        List<ApiState.Podcast> episodes = episodes(state, a);
        int plays = 0;
        for (ApiState.Podcast p : episodes) {
            plays += p.playNum;
        }
        JsonArray hosts = new JsonArray();
        for (long id : a.hostIds) {
            hosts.add(UserRoutes.owner(state, state.accounts.get(id), viewer));
        }
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("name", a.name);
        o.addProperty("desc", a.desc);
        o.addProperty("cover", a.cover);
        o.addProperty("tags", a.tags);
        o.addProperty("mainColor", a.mainColor);
        o.addProperty("podcastNum", episodes.size());
        o.addProperty("playNum", plays);
        o.addProperty("subscriberNum", a.subscribers.size());
        o.add("hosts", hosts);
        return o;
    }

    private static JsonObject albumPage(ApiState state, List<ApiState.Album> all, int pageNo, ApiState.Account viewer) {
        JsonObject out = UserRoutes.pageInfo(all, pageNo);
        JsonArray list = new JsonArray();
        for (ApiState.Album a : ApiServer.page(all, pageNo, ApiServer.PAGE_SIZE)) {
            JsonObject o = albumBean(state, a, viewer);
            o.addProperty("updateTime", a.updatedAt);
            list.add(o);
        }
        out.add("albums", list);
        return out;
    }
}
