package app.player

import com.valtemex.melody.api.restapi.model.MusicListBean

/**
 * 直播间背景音乐的播放监听
 */
interface OnPlayNextListener {
    /**
     * 开始播放 [music]
     */
    fun onPlayNext(music: MusicListBean.MusicsBean)

    /**
     * 音乐停止播放
     */
    fun onStopMusic()
}
