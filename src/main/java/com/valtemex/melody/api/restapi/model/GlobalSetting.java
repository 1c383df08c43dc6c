package com.valtemex.melody.api.restapi.model;

import java.util.List;

/**
 * Holds a list of game entries whose private name, icon and scheme fields toGameModel copies into
 * a GameModel.
 */
public class GlobalSetting {


    public List<GameVo> games;

    public static class GameVo {
        private String name;

        private String icon;

        private String scheme;

        /**
         * Returns a fresh GameModel on each call, and any field that was never set is passed on as
         * null.
         */
        public GameModel toGameModel() {
            GameModel model = new GameModel();
            model.setName(name);
            model.setIcon(icon);
            model.setScheme(scheme);
            return model;
        }
    }
}
