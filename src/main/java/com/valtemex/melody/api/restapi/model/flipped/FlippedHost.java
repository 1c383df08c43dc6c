package com.valtemex.melody.api.restapi.model.flipped;

/**
 * Host of a matched room, with their coin count.
 */
public class FlippedHost {

    /**
     *    是 string	用户图像
     */
    public String avatar;

    /**
     *  是 string	用户昵称
     */
    public String nickname;

    /**
     *    是 int		用户花生币数量
     */
    public int partyCoin ;

    /**
     *     是 long	用户ID
     */
    public long userId ;


    @Override
    public String toString() {
        return "FlippedHost{" +
                "avatar='" + avatar + '\'' +
                ", nickname='" + nickname + '\'' +
                ", partyCoin=" + partyCoin +
                ", userId=" + userId +
                '}';
    }
}
