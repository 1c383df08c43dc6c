package com.valtemex.melody.api.restapi.model.flipped;

/**
 * The user's own voice card on the home page.
 */
public class HomeVoiceInfo {

    /**
     *  是 String	用户语音
     */
    public String voice;

    /**
     *  是 String	用户图片
     */
    public String image;

    /**
     * 是	int	玩法标识
     */
    public int voiceType;

    /**
     * 是	String	玩法名称
     */
    public String voiceTypeName;

    /**
     * 是 	boolean	是否正在语音相关
     */
    public boolean isPlaying ;

    /**
     * 是 	long 语音时长,单位：毫秒
     */
    public long voiceDuration;

    /**
     * isPlaying and voiceDuration are left out of this text, and voiceTypeName prints as
     * voiceName.
     */
    @Override
    public String toString() {
        return "HomeVoiceInfo{" +
                "voice='" + voice + '\'' +
                ", image='" + image + '\'' +
                ", voiceType=" + voiceType +
                ", voiceName='" + voiceTypeName + '\'' +
                '}';
    }
}
