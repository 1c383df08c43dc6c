package com.valtemex.melody.api.restapi.model.flipped;

/**
 * One host card in the flipped list, with voice clip, picture and 12-hour online state.
 */
public class FlippedHostInfo {

    /**
     * 是 long  花生币数量
     */
    public long coin;

    /**
     * 是 long	用户ID
     */
    public long id ;

    /**
     * 是 boolean	语音过去12小时是否打开
     */
    public boolean open;

    /**
     * 是 String	用户图片
     */
    public String image;

    /**
     * 是 String	用户语音
     */
    public String voice;

    /**
     * 是 int	玩法标识
     */
    public int voiceType ;

    /**
     * 是	int		语音类型
     */
    public int flippedType ;

    /**
     * 是	String	玩法名称
     */
    public String voiceTypeName;

    /**
     * 是	String	过去12小时在线情况描述
     */
    public String openTimeDesc;

    /**
     * 是	boolean	是否正在语音相关
     */
    public boolean isPlaying;

    /**
     * 是	long 语音时长,单位：毫秒
     */
    public long voiceDuration;



    /**
     * 图片样式: 1正方形, 2长方形
     */
    public int imageStyle;

    /**
     * Lists every field, for logging.
     */
    @Override
    public String toString() {
        return "FlippedHostInfo{" +
                "coin=" + coin +
                ", id=" + id +
                ", image='" + image + '\'' +
                ", voice='" + voice + '\'' +
                ", voiceType=" + voiceType +
                ", voiceTypeName='" + voiceTypeName + '\'' +
                ", imageStyle=" + imageStyle +
                ", flippedType=" + flippedType +
                ", open=" + open +
                ", openTimeDesc='" + openTimeDesc + '\'' +
                ", isPlaying=" + isPlaying +
                ", voiceDuration=" + voiceDuration +
                '}';
    }


}
