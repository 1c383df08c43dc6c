// Stand-in for the app's API server (part of it): the AI drawings the app's H5 pages start. Those pages
// and the drawing service are not part of this stand-in, so no drawing exists and cancelling one is
// answered as an unknown drawing.
package com.valtemex.melody.apiserver;

final class AiRoutes {
    private AiRoutes() {
    }

    static void register(ApiServer server, ApiState state) {
        server.post("ai/drawing/cancel", ApiServer.Access.USER, call -> {
            String id = call.query("drawingId");
            if (id == null || id.isEmpty()) {
                throw ApiError.badRequest("drawingId is required");
            }
            throw ApiError.notFound("no such drawing");
        });
    }
}
