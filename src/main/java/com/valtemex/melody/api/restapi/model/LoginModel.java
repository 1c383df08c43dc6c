/*
 * Maps a login response with a status, a token and a nested profile, using Gson's SerializedName
 * to fix each JSON key.
 */
package com.valtemex.melody.api.restapi.model;

import com.google.gson.annotations.SerializedName;

public class LoginModel {

    @SerializedName("profile")
    public ProfileBean profile;
    @SerializedName("status")
    public Integer status;
    @SerializedName("token")
    public String token;


    public static class ProfileBean {

        @SerializedName("nickName")
        public String nickName;
        @SerializedName("photo")
        public String photo;
        @SerializedName("sex")
        public Integer sex;
        /**
         * The key keeps the capital "ID". Renaming the field leaves parsing intact, but changing
         * this string breaks it.
         */
        @SerializedName("withID")
        public String withID;


    }
}
