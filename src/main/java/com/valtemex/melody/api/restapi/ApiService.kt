/*
 * Declares, as Retrofit suspend functions, the HTTP endpoints the app calls, grouped by area.
 * Retrofit builds the implementation at run time from the annotations: the @GET or @POST path, the
 * @Query and @QueryMap pairs appended to the URL, and an @Body object serialised by the Retrofit
 * instance's converter. Each call suspends until the response is parsed. A non-2xx HTTP status
 * throws HttpException and a network failure throws IOException instead of returning, so callers
 * see a BaseResp only when the HTTP exchange itself succeeded. Some paths are declared twice, as
 * overloads that differ only in which query parameters they send.
 */
package com.valtemex.melody.api.restapi

import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.model.ColorDetailBean
import com.valtemex.melody.api.restapi.model.StatusBean
import com.valtemex.melody.api.restapi.model.TestQuestionsBean
import com.valtemex.melody.api.restapi.requestbody.ColorSubmitBody
import com.valtemex.melody.api.restapi.requestbody.InviteCodeBody
import com.valtemex.melody.api.restapi.requestbody.UpdateUserProfileBody
import com.valtemex.melody.api.restapi.model.AgoraTokensBean
import com.valtemex.melody.api.restapi.model.AgreementBean
import com.valtemex.melody.api.restapi.model.AlbumDetailBean
import com.valtemex.melody.api.restapi.model.AlbumHostList
import com.valtemex.melody.api.restapi.model.AlbumSubscribeListBean
import com.valtemex.melody.api.restapi.model.AudioListBean
import com.valtemex.melody.api.restapi.model.AvatarListBean
import com.valtemex.melody.api.restapi.model.BarrageList
import com.valtemex.melody.api.restapi.model.BaseResp
import com.valtemex.melody.api.restapi.model.BonusTaskListBean
import com.valtemex.melody.api.restapi.model.CertInfo
import com.valtemex.melody.api.restapi.model.ColumnDetailBean
import com.valtemex.melody.api.restapi.model.ColumnListBean
import com.valtemex.melody.api.restapi.model.ColumnTopicListBean
import com.valtemex.melody.api.restapi.model.CoverListBean
import com.valtemex.melody.api.restapi.model.GuestListBean
import com.valtemex.melody.api.restapi.model.InvitationBean
import com.valtemex.melody.api.restapi.model.InvitedUsersBean
import com.valtemex.melody.api.restapi.model.SearchUsersBean
import com.valtemex.melody.api.restapi.requestbody.ColumnIdBody
import com.valtemex.melody.api.restapi.requestbody.RecordIdBody
import com.valtemex.melody.api.restapi.model.ChatMessageListBean
import com.valtemex.melody.api.restapi.model.ContentBean
import com.valtemex.melody.api.restapi.model.DailyVoiceBean
import com.valtemex.melody.api.restapi.model.DetailRoomBean
import com.valtemex.melody.api.restapi.model.DynamicDetailCategoryList
import com.valtemex.melody.api.restapi.model.BannersBean
import com.valtemex.melody.api.restapi.model.DynamicFeedList
import com.valtemex.melody.api.restapi.model.DynamicTopicCategoryList
import com.valtemex.melody.api.restapi.model.EmojiGroupVersionBean
import com.valtemex.melody.api.restapi.model.EndBean
import com.valtemex.melody.api.restapi.model.EndRoomStateBean
import com.valtemex.melody.api.restapi.model.FaceDetectResultBean
import com.valtemex.melody.api.restapi.model.FansBean
import com.valtemex.melody.api.restapi.model.FollowFansNumBean
import com.valtemex.melody.api.restapi.model.FollowResultBean
import com.valtemex.melody.api.restapi.model.FollowTwoWayBean
import com.valtemex.melody.api.restapi.model.FollowsBean
import com.valtemex.melody.api.restapi.model.GifGroupInfoBean
import com.valtemex.melody.api.restapi.model.GiftRankList
import com.valtemex.melody.api.restapi.model.GiftRankResultBean
import com.valtemex.melody.api.restapi.model.GiftReceivedList
import com.valtemex.melody.api.restapi.model.GlobalSetting
import com.valtemex.melody.api.restapi.model.HandUpListBean
import com.valtemex.melody.api.restapi.model.HomeCategoryListBean
import com.valtemex.melody.api.restapi.model.HomeLivingBean
import com.valtemex.melody.api.restapi.model.HostAlbumListDetailBean
import com.valtemex.melody.api.restapi.model.HotScoreBean
import com.valtemex.melody.api.restapi.model.HxUserListBean
import com.valtemex.melody.api.restapi.model.LoginModel
import com.valtemex.melody.api.restapi.model.MasterAudioList
import com.valtemex.melody.api.restapi.model.MemberBean
import com.valtemex.melody.api.restapi.model.MomentDetailBean
import com.valtemex.melody.api.restapi.model.MusicListBean
import com.valtemex.melody.api.restapi.model.NotificationCheckBean
import com.valtemex.melody.api.restapi.model.OSSToken
import com.valtemex.melody.api.restapi.model.PayCoinList
import com.valtemex.melody.api.restapi.model.PayHisListBean
import com.valtemex.melody.api.restapi.model.PayResultBean
import com.valtemex.melody.api.restapi.model.PersonalMomentRespBean
import com.valtemex.melody.api.restapi.model.PodcastBean
import com.valtemex.melody.api.restapi.model.PodcastListBean
import com.valtemex.melody.api.restapi.model.PodcastTabListBean
import com.valtemex.melody.api.restapi.model.PrepayIdBean
import com.valtemex.melody.api.restapi.model.QrCodeBean
import com.valtemex.melody.api.restapi.model.RoomMembersBean
import com.valtemex.melody.api.restapi.model.SentCommentsBean
import com.valtemex.melody.api.restapi.model.SettingConfig
import com.valtemex.melody.api.restapi.model.ShareUrlBean
import com.valtemex.melody.api.restapi.model.SpeakerListBean
import com.valtemex.melody.api.restapi.model.SzoneCoverListBean
import com.valtemex.melody.api.restapi.model.SzoneDetailBean
import com.valtemex.melody.api.restapi.model.SzoneDetailListBean
import com.valtemex.melody.api.restapi.model.SzoneIdBean
import com.valtemex.melody.api.restapi.model.SzoneRecommendGroupListBean
import com.valtemex.melody.api.restapi.model.TokenBean
import com.valtemex.melody.api.restapi.model.TopicCommentListBean
import com.valtemex.melody.api.restapi.model.TopicDataBean
import com.valtemex.melody.api.restapi.model.TopicDataList
import com.valtemex.melody.api.restapi.model.TopicListBean
import com.valtemex.melody.api.restapi.model.UpdateBean
import com.valtemex.melody.api.restapi.model.UserInfoInRoom
import com.valtemex.melody.api.restapi.model.UserPersonalBean
import com.valtemex.melody.api.restapi.model.UserRoomBean
import com.valtemex.melody.api.restapi.model.VerifyCertBean
import com.valtemex.melody.api.restapi.model.VoiceDetectBean
import com.valtemex.melody.api.restapi.model.VoiceRegistryBean
import com.valtemex.melody.api.restapi.model.gift.AllGiftResult
import com.valtemex.melody.api.restapi.model.gift.GiftCategory
import com.valtemex.melody.api.restapi.model.gift.GiftResult
import com.valtemex.melody.api.restapi.model.gift.SendGiftResult
import com.valtemex.melody.api.restapi.model.gift.UserMdse
import com.valtemex.melody.api.restapi.model.home.ComponentList
import com.valtemex.melody.api.restapi.model.notification.LivingFollowsBean
import com.valtemex.melody.api.restapi.model.notification.NotificationGroup
import com.valtemex.melody.api.restapi.model.notification.NotificationsBean
import com.valtemex.melody.api.restapi.requestbody.AgoraTokenBody
import com.valtemex.melody.api.restapi.requestbody.AgreementBody
import com.valtemex.melody.api.restapi.requestbody.AlbumBody
import com.valtemex.melody.api.restapi.requestbody.AlbumPageBody
import com.valtemex.melody.api.restapi.requestbody.AlbumPodcastPageBody
import com.valtemex.melody.api.restapi.requestbody.BarrageBody
import com.valtemex.melody.api.restapi.requestbody.CashReqBody
import com.valtemex.melody.api.restapi.requestbody.DeleteTopicCommentBody
import com.valtemex.melody.api.restapi.requestbody.DetectBody
import com.valtemex.melody.api.restapi.requestbody.EmojiGroupVersionBody
import com.valtemex.melody.api.restapi.requestbody.FaceCertBody
import com.valtemex.melody.api.restapi.requestbody.GifGroupBody
import com.valtemex.melody.api.restapi.requestbody.GiftListBody
import com.valtemex.melody.api.restapi.requestbody.GiftQueryAccountBody
import com.valtemex.melody.api.restapi.requestbody.GiftRankUserBody
import com.valtemex.melody.api.restapi.requestbody.GiftSendBody
import com.valtemex.melody.api.restapi.requestbody.GroupMsgBody
import com.valtemex.melody.api.restapi.requestbody.HostPageBody
import com.valtemex.melody.api.restapi.requestbody.HotScoreBody
import com.valtemex.melody.api.restapi.requestbody.HxUidListBody
import com.valtemex.melody.api.restapi.requestbody.LikeTopicCommentBody
import com.valtemex.melody.api.restapi.requestbody.LoginBody
import com.valtemex.melody.api.restapi.requestbody.MomentBody
import com.valtemex.melody.api.restapi.requestbody.MomentTopicQueryBody
import com.valtemex.melody.api.restapi.requestbody.NotificationGroupBody
import com.valtemex.melody.api.restapi.requestbody.NotificationRequestBody
import com.valtemex.melody.api.restapi.requestbody.OssBody
import com.valtemex.melody.api.restapi.requestbody.PageBody
import com.valtemex.melody.api.restapi.requestbody.PayApplyBody
import com.valtemex.melody.api.restapi.requestbody.PeerMsgBody
import com.valtemex.melody.api.restapi.requestbody.PersonalMomentBody
import com.valtemex.melody.api.restapi.requestbody.PodcastBody
import com.valtemex.melody.api.restapi.requestbody.QrQueryBody
import com.valtemex.melody.api.restapi.requestbody.QueryPayBody
import com.valtemex.melody.api.restapi.requestbody.RankListBody
import com.valtemex.melody.api.restapi.requestbody.RecommendListBody
import com.valtemex.melody.api.restapi.requestbody.RegistryVoiceBody
import com.valtemex.melody.api.restapi.requestbody.ReportBody
import com.valtemex.melody.api.restapi.requestbody.RoomBody
import com.valtemex.melody.api.restapi.requestbody.RoomInviteBody
import com.valtemex.melody.api.restapi.model.AssociationInfo
import com.valtemex.melody.api.restapi.model.CreateRoomBean
import com.valtemex.melody.api.restapi.model.FansClubInfo
import com.valtemex.melody.api.restapi.model.SignStatusInfo
import com.valtemex.melody.api.restapi.model.SignStatusResultInfo
import com.valtemex.melody.api.restapi.model.UnionSearchListBean
import com.valtemex.melody.api.restapi.model.detail.FlippedDetailRoomBean
import com.valtemex.melody.api.restapi.model.detail.FlippedEndBean
import com.valtemex.melody.api.restapi.model.detail.FlippedQueryTimeBean
import com.valtemex.melody.api.restapi.model.fansclub.FansClubInterests
import com.valtemex.melody.api.restapi.model.fansclub.FansClubMemberList
import com.valtemex.melody.api.restapi.model.fansclub.FansClubPrivilegeList
import com.valtemex.melody.api.restapi.model.fansclub.FansClubTasksResultBean
import com.valtemex.melody.api.restapi.model.fansclub.JoinedFansClubList
import com.valtemex.melody.api.restapi.model.wc.WCAvatarFrameListBean
import com.valtemex.melody.api.restapi.model.wc.WCBadgeListBean
import com.valtemex.melody.api.restapi.model.wc.WCBubbleListBean
import com.valtemex.melody.api.restapi.requestbody.AssociationIdBody
import com.valtemex.melody.api.restapi.requestbody.CreateRoomBody
import com.valtemex.melody.api.restapi.requestbody.WearBody
import com.valtemex.melody.api.restapi.requestbody.RoomPageBody
import com.valtemex.melody.api.restapi.requestbody.RoomUserBody
import com.valtemex.melody.api.restapi.requestbody.SearchPageBody
import com.valtemex.melody.api.restapi.requestbody.SendTopicBody
import com.valtemex.melody.api.restapi.requestbody.ShareFinishBody
import com.valtemex.melody.api.restapi.requestbody.ShareSuccessEventBody
import com.valtemex.melody.api.restapi.requestbody.SzoneIdBody
import com.valtemex.melody.api.restapi.requestbody.SzoneUpdateBody
import com.valtemex.melody.api.restapi.requestbody.TabBody
import com.valtemex.melody.api.restapi.requestbody.TabRecBody
import com.valtemex.melody.api.restapi.requestbody.TopicBody
import com.valtemex.melody.api.restapi.requestbody.TopicCommentBody
import com.valtemex.melody.api.restapi.requestbody.TopicIdBody
import com.valtemex.melody.api.restapi.requestbody.TopicTabBody
import com.valtemex.melody.api.restapi.requestbody.UmDeviceBody
import com.valtemex.melody.api.restapi.requestbody.UpdateBody
import com.valtemex.melody.api.restapi.requestbody.UserIdBody
import com.valtemex.melody.api.restapi.requestbody.UserRoomBody
import com.valtemex.melody.api.restapi.requestbody.VerifyCodeBody
import com.valtemex.melody.api.restapi.requestbody.VerifyMetaInfo
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.QueryMap

/**
 * The app's REST API. Every call answers the envelope [BaseResp] (code 0 is success); callers turn
 * it into a WrapResult with dataConvert. Reads without a body are GETs with query parameters,
 * everything else POSTs a JSON body. Paths are relative to RequestManager's base URL.
 */
interface ApiService {

    // ---- account and token ----

    /** Has the server send a login verification code to the phone. */
    @POST("account/verify_code")
    suspend fun requestVerifyCode(@Body body: VerifyCodeBody): BaseResp<Any>

    /** Answers the token and the login status the login screen routes on (200, 120, 140, 150, 400). */
    @POST("account/login")
    suspend fun login(@Body body: LoginBody): BaseResp<LoginModel>

    @POST("user/token/refresh")
    suspend fun refreshToken(): BaseResp<TokenBean>

    /** Changes the fields of the signed-in user's profile that the body sets; null fields stay. */
    @POST("user/profile/update")
    suspend fun updateUserProfile(@Body body: UpdateUserProfileBody): BaseResp<Any>

    /** Registration goes on without the voice test (for a phone whose microphone can't take it). */
    @POST("user/voice/skip")
    suspend fun skipTestVoice(): BaseResp<Any>

    /** Checks an invitation code and binds it to the signed-in user. */
    @POST("user/invitation/verify")
    suspend fun verifyInviteCode(@Body body: InviteCodeBody): BaseResp<StatusBean>

    /** The questions of the colour test, with its intro lines and countdown text. */
    @GET("user/color/questions")
    suspend fun getColorQuestions(): BaseResp<TestQuestionsBean>

    /** The answers of the colour test; the server works out the user's colour from them. */
    @POST("user/color/answers")
    suspend fun submitColorAnswers(@Body body: ColorSubmitBody): BaseResp<Any>

    /** The signed-in user's colour card. */
    @GET("user/color/detail")
    suspend fun getColorDetail(): BaseResp<ColorDetailBean>

    /**
     * POSTs a UmDeviceBody; the data is typed Any, so only the envelope's outcome is of use to the
     * caller.
     */
    @POST("user/device/bind")
    suspend fun bindUmToken(@Body body: UmDeviceBody): BaseResp<Any>

    /**
     * Takes a RegistryVoiceBody and answers a VoiceDetectBean.
     */
    @POST("user/voice/registry")
    suspend fun postRegistryVoice(@Body body: RegistryVoiceBody): BaseResp<VoiceDetectBean>

    /**
     * Shares the user/voice/registry path prefix with postRegistryVoice, but takes a DetectBody
     * and answers a different type, VoiceRegistryBean.
     */
    @POST("user/voice/registry/result")
    suspend fun pullForRegistryVoiceResult(@Body body: DetectBody): BaseResp<VoiceRegistryBean>

    /**
     * POSTs an UpdateBody; the answer's data is an UpdateBean.
     */
    @POST("app/update/check")
    suspend fun checkUpdate(@Body body: UpdateBody): BaseResp<UpdateBean>

    /**
     * POSTs an OssBody; the answer's data is an OSSToken.
     */
    @POST("oss/token")
    suspend fun getOSSAccessToken(@Body body: OssBody): BaseResp<OSSToken>

    // ---- users ----

    /** The signed-in user's own profile. */
    @GET("user/profile/me")
    suspend fun getUserProfile(): BaseResp<UserInfo>

    /**
     * Overloads the no-argument getUserProfile. This one POSTs a UserIdBody to user/profile, so
     * the Kotlin argument list alone decides which endpoint runs; getUserProfile() never reaches
     * this path.
     */
    @POST("user/profile")
    suspend fun getUserProfile(@Body body: UserIdBody): BaseResp<UserInfo>

    /**
     * A GET with no parameters, answering an AvatarListBean.
     */
    @GET("user/avatar/map")
    suspend fun getAvatarMap(): BaseResp<AvatarListBean>

    /**
     * follow and unfollow take the same UserIdBody and answer untyped data.
     */
    @POST("user/follow")
    suspend fun follow(@Body body: UserIdBody): BaseResp<Any>

    @POST("user/unfollow")
    suspend fun unfollow(@Body body: UserIdBody): BaseResp<Any>

    /**
     * Takes the same UserIdBody as follow, but its answer carries a FollowResultBean.
     */
    @POST("user/block")
    suspend fun block(@Body body: UserIdBody): BaseResp<FollowResultBean>

    /**
     * Mirrors block: same body, same FollowResultBean answer.
     */
    @POST("user/unblock")
    suspend fun unblock(@Body body: UserIdBody): BaseResp<FollowResultBean>

    /**
     * Takes a ReportBody rather than a UserIdBody, unlike the other per-user calls here.
     */
    @POST("user/report")
    suspend fun reportUser(@Body body: ReportBody): BaseResp<Any>

    /** Keys: userId (absent for the signed-in user), pageIndex. */
    @GET("user/fans")
    suspend fun getUserFans(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): BaseResp<FansBean>

    /** Keys: userId (absent for the signed-in user), pageIndex, keyword (optional). */
    @GET("user/follows")
    suspend fun getUserFollows(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): BaseResp<FollowsBean>

    /** Key: userId (absent for the signed-in user). */
    @GET("user/follows/fans/num")
    suspend fun getUserFollowsFansNum(@QueryMap params: Map<String, @JvmSuppressWildcards Any>): BaseResp<FollowFansNumBean>

    /**
     * Paged by a POSTed PageBody, whereas getUserFans and getUserFollows put their page in the
     * query string.
     */
    @POST("user/follow/two-way")
    suspend fun getFollowTwoWay(@Body body: PageBody): BaseResp<FollowTwoWayBean>

    /**
     * The same PageBody paging, answering a LivingFollowsBean.
     */
    @POST("user/follow/living")
    suspend fun getLivingFollows(@Body body: PageBody): BaseResp<LivingFollowsBean>

    /**
     * The ids travel in an HxUidListBody, which keeps a long list out of the URL.
     */
    @POST("im/user/list")
    suspend fun getHxUserInfosList(@Body body: HxUidListBody): BaseResp<HxUserListBean>

    // ---- home ----

    @GET("setting/global")
    suspend fun getGlobalSetting(): BaseResp<GlobalSetting>

    /**
     * Answers the same SettingConfig type that updateSettingConfig POSTs, so a config read here
     * can be changed and sent back as it is.
     */
    @GET("setting/config")
    suspend fun getSettingConfig(): BaseResp<SettingConfig>

    /**
     * Takes a RecommendListBody, the same body as getRecommendRooms, but answers a ComponentList.
     */
    @POST("home/recommend/list")
    suspend fun getHomeList(@Body body: RecommendListBody): BaseResp<ComponentList>

    /**
     * A GET with no parameters, answering a DailyVoiceBean.
     */
    @GET("home/daily/voice")
    suspend fun getDailyVoice(): BaseResp<DailyVoiceBean>

    /**
     * Query pairs follow the parameter order; for example, tab=3 and pageNo=2 give
     * home/audio/list?tab=3&pageNo=2.
     */
    @GET("home/audio/list")
    suspend fun getAudioListHome(@Query("tab") tab: Long, @Query("pageNo") pageNo: Int): BaseResp<AudioListBean>

    /**
     * The body is a whole SettingConfig object, serialised as a single JSON body.
     */
    @POST("setting/config/update")
    suspend fun updateSettingConfig(@Body body: SettingConfig): BaseResp<Any>

    /** Category tabs of a home page: group 1 the recommend tab, group 2 the replay tab. */
    @GET("home/tabs")
    suspend fun getHomeTabs(@Query("group") group: Int): BaseResp<HomeCategoryListBean>

    /**
     * A GET with no parameters, answering a BannersBean.
     */
    @GET("home/banners")
    suspend fun getHomeBanners(): BaseResp<BannersBean>

    /**
     * Shares RecommendListBody with getHomeList but answers a HomeLivingBean, the type the
     * upcoming and headline lists also answer.
     */
    @POST("home/recommend/rooms")
    suspend fun getRecommendRooms(@Body body: RecommendListBody): BaseResp<HomeLivingBean>

    /**
     * For example, pageNo=1, orderBy=2 and tab=5 give home/upcoming/list?pageNo=1&orderBy=2&tab=5.
     */
    @GET("home/upcoming/list")
    suspend fun getUpcomingList(@Query("pageNo") pageNo: Int, @Query("orderBy") orderBy: Int, @Query("tab") tab: Long): BaseResp<HomeLivingBean>

    /** One page of the rooms on the home headline. */
    @GET("home/headline/list")
    suspend fun getHeadlineList(@Query("pageNo") pageNo: Int): BaseResp<HomeLivingBean>

    /**
     * Both values go into the query string, for example notification/check?lastId=88&lastType=1.
     */
    @GET("notification/check")
    suspend fun getHasNewNotification(@Query("lastId") lastId: Long, @Query("lastType") lastType: Int): BaseResp<NotificationCheckBean>

    /**
     * POSTs a NotificationGroupBody; the answer is a NotificationGroup.
     */
    @POST("notification/groups")
    suspend fun getNotificationGroups(@Body body: NotificationGroupBody): BaseResp<NotificationGroup>

    /**
     * POSTs a NotificationRequestBody and answers a NotificationsBean, a different type from the
     * groups call above.
     */
    @POST("notification/list")
    suspend fun getNotificationListByGroups(@Body body: NotificationRequestBody): BaseResp<NotificationsBean>

    // ---- rooms ----

    @POST("room/detail")
    suspend fun getLivingRoomDetail(@Body body: RoomBody): BaseResp<DetailRoomBean>

    /**
     * bookingRoom and unbookingRoom both take a RoomBody and answer untyped data.
     */
    @POST("room/booking")
    suspend fun bookingRoom(@Body body: RoomBody): BaseResp<Any>

    @POST("room/booking/cancel")
    suspend fun unbookingRoom(@Body body: RoomBody): BaseResp<Any>

    /**
     * Paged by a PageBody, answering a UserRoomBean.
     */
    @POST("room/booked/list")
    suspend fun getBookedList(@Body body: PageBody): BaseResp<UserRoomBean>

    /**
     * Answers the same UserRoomBean type as getBookedList, but is paged through the query string,
     * for example pageIndex=1&userId=42; the names pageIndex and pageNo differ between endpoints
     * and must match the server exactly.
     */
    @GET("room/host/list")
    suspend fun getLivingRoomByHost(@Query("pageIndex") pageIndex: Int, @Query("userId") userId: Long): BaseResp<UserRoomBean>

    /**
     * userId goes in the query string, and the answer is a UserPersonalBean.
     */
    @GET("room/host/current")
    suspend fun getLivingRoomCurrent(@Query("userId") userId: Long): BaseResp<UserPersonalBean>

    /**
     * Takes a RoomBody and answers untyped data.
     */
    @POST("room/begin")
    suspend fun beginLiveRoom(@Body body: RoomBody): BaseResp<Any>

    /**
     * Takes the same RoomBody as beginLiveRoom, but its answer carries an EndBean.
     */
    @POST("room/end")
    suspend fun endLiveRoom(@Body body: RoomBody): BaseResp<EndBean>

    /**
     * Takes a RoomBody and answers an EndRoomStateBean.
     */
    @POST("room/end/stats")
    suspend fun getEndRoomStats(@Body body: RoomBody): BaseResp<EndRoomStateBean>

    /**
     * Takes an AgoraTokenBody and answers an AgoraTokensBean.
     */
    @POST("room/agora/tokens")
    suspend fun getAgoraTokens(@Body body: AgoraTokenBody): BaseResp<AgoraTokensBean>

    /**
     * Takes a UserRoomBody, a different type from getMember's RoomUserBody despite the similar
     * name.
     */
    @POST("room/user/info")
    suspend fun getUserInfoInRoom(@Body body: UserRoomBody): BaseResp<UserInfoInRoom>

    /**
     * Takes a RoomUserBody, not UserRoomBody; the two types are easy to swap by mistake.
     */
    @POST("room/member")
    suspend fun getMember(@Body body: RoomUserBody): BaseResp<MemberBean>

    /**
     * Paged by a RoomPageBody, answering a RoomMembersBean.
     */
    @POST("room/member/list")
    suspend fun queryRoomMembers(@Body body: RoomPageBody): BaseResp<RoomMembersBean>

    /**
     * Takes a RoomBody and answers a SpeakerListBean.
     */
    @POST("room/speaker/list")
    suspend fun getSpeakerList(@Body body: RoomBody): BaseResp<SpeakerListBean>

    /**
     * roomId goes in the query string, for example room/handup/list?roomId=7.
     */
    @GET("room/handup/list")
    suspend fun getHandUpList(@Query("roomId") roomId: Long): BaseResp<HandUpListBean>

    /**
     * Reads with a RoomBody and answers a HotScoreBean; the update below uses its own
     * HotScoreBody.
     */
    @POST("room/hot/score")
    suspend fun getRoomHotScore(@Body body: RoomBody): BaseResp<HotScoreBean>

    /**
     * Takes a HotScoreBody and answers untyped data.
     */
    @POST("room/hot/score/update")
    suspend fun updateHotScore(@Body body: HotScoreBody): BaseResp<Any>

    /**
     * Takes a RoomBody and answers a ShareUrlBean, the same type as getSzoneShareUrl.
     */
    @POST("room/share/url")
    suspend fun getShareUrl(@Body body: RoomBody): BaseResp<ShareUrlBean>

    /**
     * Takes a QrQueryBody rather than a RoomBody, and answers a QrCodeBean.
     */
    @POST("room/share/qrcode")
    suspend fun getRoomQrCode(@Body body: QrQueryBody): BaseResp<QrCodeBean>

    /**
     * The only call here whose data is declared Any?, so a null data field is typed as such.
     */
    @POST("room/share/success")
    suspend fun reportShareSuccess(@Body body: ShareSuccessEventBody): BaseResp<Any?>

    /**
     * Takes only a RoomBody, unlike reportUser's ReportBody.
     */
    @POST("room/report")
    suspend fun reportRoom(@Body body: RoomBody): BaseResp<Any>

    /**
     * Takes a RoomInviteBody and answers untyped data.
     */
    @POST("room/invite/friends")
    suspend fun getDetailInviteFriends(@Body body: RoomInviteBody): BaseResp<Any>

    /**
     * roomId goes in the query string, and the answer is a ChatMessageListBean.
     */
    @GET("room/chat/latest")
    suspend fun getLatestChatMessage(@Query("roomId") roomId: Long): BaseResp<ChatMessageListBean>

    /**
     * Both ids go in the query string, for example roomId=7&lastMessageId=120.
     */
    @GET("room/danmaku/list")
    suspend fun getDanmakuList(@Query("roomId") roomId: Long, @Query("lastMessageId") lastMessageId: Long): BaseResp<BarrageList>

    /**
     * Takes a BarrageBody and answers untyped data.
     */
    @POST("room/danmaku/create")
    suspend fun createBarrageMessage(@Body body: BarrageBody): BaseResp<Any>

    /**
     * Takes a SearchPageBody, the same body as getGuestList, searchUnions and searchUsers.
     */
    @POST("room/music/list")
    suspend fun getMusicList(@Body body: SearchPageBody): BaseResp<MusicListBean>

    /** Relays a room-control message to one user of the room. */
    @POST("im/message/peer")
    suspend fun sendP2PMsg(@Body body: PeerMsgBody): BaseResp<Any>

    /** Relays a room-control message to everyone in the room. */
    @POST("im/message/group")
    suspend fun sendGroupMsg(@Body body: GroupMsgBody): BaseResp<Any>

    // ---- emoji ----

    @POST("emoji/group/check")
    suspend fun checkEmojiGroupUpdate(@Body body: EmojiGroupVersionBody): BaseResp<EmojiGroupVersionBean>

    /**
     * Takes a GifGroupBody and answers a GifGroupInfoBean, the same type getGifList answers.
     */
    @POST("emoji/gif/group/list")
    suspend fun searchGifGroupList(@Body body: GifGroupBody): BaseResp<GifGroupInfoBean>

    // ---- room topics (posts) and their comments ----

    @GET("topic/list")
    suspend fun getTopicList(
        @Query("roomId") roomId: Long,
        @Query("categoryId") categoryId: Long,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("type") type: Int,
    ): BaseResp<TopicListBean>

    /**
     * Same path as the overload above, but without roomId. The URL then has no roomId at all, for
     * example topic/list?categoryId=2&page=1&pageSize=20&type=0, rather than roomId=0; Kotlin
     * picks the overload by argument count, five or four.
     */
    @GET("topic/list")
    suspend fun getTopicList(
        @Query("categoryId") categoryId: Long,
        @Query("page") page: Int,
        @Query("pageSize") pageSize: Int,
        @Query("type") type: Int,
    ): BaseResp<TopicListBean>

    /**
     * Takes a SendTopicBody and answers untyped data.
     */
    @POST("topic/send")
    suspend fun sendTopicMsg(@Body body: SendTopicBody): BaseResp<Any>

    /**
     * delete, like and like/cancel all take the same TopicBody.
     */
    @POST("topic/delete")
    suspend fun deleteTopicMsg(@Body body: TopicBody): BaseResp<Any>

    /**
     * Takes a TopicBody and answers untyped data.
     */
    @POST("topic/like")
    suspend fun likeTopic(@Body body: TopicBody): BaseResp<Any>

    /**
     * Takes a TopicBody and answers untyped data.
     */
    @POST("topic/like/cancel")
    suspend fun likeCancelTopic(@Body body: TopicBody): BaseResp<Any>

    /**
     * Offset paging, for example roomId=1&topicId=9&offset=20&limit=20&sort=1.
     */
    @GET("topic/comment/list")
    suspend fun getTopicCommentList(
        @Query("roomId") roomId: Long,
        @Query("topicId") topicId: Long,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("sort") sort: Int,
    ): BaseResp<TopicCommentListBean>

    /**
     * Same path as the overload above, with cursor added before offset. Kotlin picks this overload
     * by its six arguments, for example roomId=1&topicId=9&cursor=500&offset=0&limit=20&sort=1.
     */
    @GET("topic/comment/list")
    suspend fun getTopicCommentList(
        @Query("roomId") roomId: Long,
        @Query("topicId") topicId: Long,
        @Query("cursor") cursor: Long,
        @Query("offset") offset: Int,
        @Query("limit") limit: Int,
        @Query("sort") sort: Int,
    ): BaseResp<TopicCommentListBean>

    /**
     * The answer carries a SentCommentsBean rather than untyped data.
     */
    @POST("topic/comment/create")
    suspend fun createTopicComment(@Body body: TopicCommentBody): BaseResp<SentCommentsBean>

    /**
     * Takes a DeleteTopicCommentBody and answers untyped data.
     */
    @POST("topic/comment/delete")
    suspend fun deleteTopicComment(@Body body: DeleteTopicCommentBody): BaseResp<Any>

    /**
     * like and like/cancel share the LikeTopicCommentBody.
     */
    @POST("topic/comment/like")
    suspend fun likeTopicComment(@Body body: LikeTopicCommentBody): BaseResp<Any>

    /**
     * Takes a LikeTopicCommentBody and answers untyped data.
     */
    @POST("topic/comment/like/cancel")
    suspend fun cancelLikeTopicComment(@Body body: LikeTopicCommentBody): BaseResp<Any>

    // ---- moments ----

    @GET("moment/tabs")
    suspend fun getMomentTabs(): BaseResp<HomeCategoryListBean>

    /** One page of a moments tab; pageInfo is the cursor from the last page ("" for the first). */
    @GET("moment/list")
    suspend fun getMomentList(@Query("tab") tab: Int, @Query("pageInfo") pageInfo: String): BaseResp<DynamicFeedList>

    /** A user's moments older than lastId (0 for the newest). */
    @GET("moment/list/user")
    suspend fun getMomentListByUser(@Query("lastId") lastId: Long, @Query("userId") userId: Long): BaseResp<DynamicFeedList>

    /**
     * momentId goes in the query string, for example moment/detail?momentId=31.
     */
    @GET("moment/detail")
    suspend fun getMomentDetail(@Query("momentId") momentId: Long): BaseResp<MomentDetailBean>

    /**
     * like, unlike and delete all take the same MomentBody.
     */
    @POST("moment/like")
    suspend fun likeMoment(@Body body: MomentBody): BaseResp<Any>

    /**
     * Takes a MomentBody and answers untyped data.
     */
    @POST("moment/unlike")
    suspend fun unlikeMoment(@Body body: MomentBody): BaseResp<Any>

    /**
     * Takes a MomentBody and answers untyped data.
     */
    @POST("moment/delete")
    suspend fun deleteMoment(@Body body: MomentBody): BaseResp<Any>

    /**
     * POSTs a PersonalMomentBody to moment/comment/create and answers a PersonalMomentRespBean.
     */
    @POST("moment/comment/create")
    suspend fun createPersonalTopicComment(@Body body: PersonalMomentBody): BaseResp<PersonalMomentRespBean>

    /**
     * A GET with no parameters, answering a DynamicTopicCategoryList.
     */
    @GET("moment/topic/categories")
    suspend fun getMomentTopicCategories(): BaseResp<DynamicTopicCategoryList>

    /**
     * Takes a MomentTopicQueryBody and answers a TopicDataList.
     */
    @POST("moment/topic/list")
    suspend fun getMomentTopicList(@Body body: MomentTopicQueryBody): BaseResp<TopicDataList>

    /**
     * detail, tabs, subscribe and unsubscribe all take a TopicIdBody.
     */
    @POST("moment/topic/detail")
    suspend fun getMomentTopicDetail(@Body body: TopicIdBody): BaseResp<TopicDataBean>

    /**
     * Takes a TopicIdBody and answers a DynamicDetailCategoryList.
     */
    @POST("moment/topic/tabs")
    suspend fun getTopicMomentTabs(@Body body: TopicIdBody): BaseResp<DynamicDetailCategoryList>

    /**
     * Takes a TopicTabBody and answers a DynamicFeedList, the same type as getMomentList and
     * getMomentListByUser.
     */
    @POST("moment/topic/moments")
    suspend fun getTopicMomentList(@Body body: TopicTabBody): BaseResp<DynamicFeedList>

    /**
     * Takes a TopicIdBody and answers untyped data.
     */
    @POST("moment/topic/subscribe")
    suspend fun subscribeMomentTopic(@Body body: TopicIdBody): BaseResp<Any>

    /**
     * Takes a TopicIdBody and answers untyped data.
     */
    @POST("moment/topic/unsubscribe")
    suspend fun unsubscribeMomentTopic(@Body body: TopicIdBody): BaseResp<Any>

    // ---- s-zones ----

    @GET("szone/detail")
    suspend fun getSzoneDetail(@Query("szoneId") szoneId: Long): BaseResp<SzoneDetailBean>

    /**
     * Answers a HomeCategoryListBean, the same type as the home, moment and podcast tab calls.
     */
    @GET("szone/discovery/tabs")
    suspend fun getSzoneDiscoveryTabs(): BaseResp<HomeCategoryListBean>

    /**
     * For example, pageNo=2 and tab=4 give szone/discovery/list?pageNo=2&tab=4.
     */
    @GET("szone/discovery/list")
    suspend fun getSzoneDiscoveryList(@Query("pageNo") pageNo: Int, @Query("tab") tab: Long): BaseResp<SzoneDetailListBean>

    /**
     * Same answer type as the discovery list, but filtered by userId, for example
     * pageNo=1&userId=42.
     */
    @GET("szone/discovery/user")
    suspend fun getSzoneDiscoveryListByUser(@Query("pageNo") pageNo: Int, @Query("userId") userId: Long): BaseResp<SzoneDetailListBean>

    /**
     * Sends only pageNo, with no userId parameter.
     */
    @GET("szone/discovery/me")
    suspend fun getSzoneDiscoveryListByUserMe(@Query("pageNo") pageNo: Int): BaseResp<SzoneDetailListBean>

    /**
     * Takes a TabBody and answers a SzoneRecommendGroupListBean.
     */
    @POST("szone/recommend/group")
    suspend fun getSzoneRecommendGroup(@Body body: TabBody): BaseResp<SzoneRecommendGroupListBean>

    /**
     * Paged by a PageBody, unlike getCoverList, which takes no parameters.
     */
    @POST("szone/cover/list")
    suspend fun getSzoneCoverList(@Body body: PageBody): BaseResp<SzoneCoverListBean>

    /**
     * Answers a ContentBean, the same type as getUnionAgreement.
     */
    @GET("szone/topic/suggest")
    suspend fun getSuggestTopic(): BaseResp<ContentBean>

    /**
     * Answers a SzoneIdBean; updateSzoneDetailInfo takes the same SzoneUpdateBody but answers
     * untyped data.
     */
    @POST("szone/create")
    suspend fun createSzone(@Body body: SzoneUpdateBody): BaseResp<SzoneIdBean>

    /**
     * Takes a SzoneUpdateBody and answers untyped data.
     */
    @POST("szone/update")
    suspend fun updateSzoneDetailInfo(@Body body: SzoneUpdateBody): BaseResp<Any>

    /**
     * delete, visit, subscribe, cancel, report, share url and qrcode all take the same
     * SzoneIdBody.
     */
    @POST("szone/delete")
    suspend fun deleteSzone(@Body body: SzoneIdBody): BaseResp<Any>

    /**
     * Takes a SzoneIdBody and answers untyped data.
     */
    @POST("szone/visit")
    suspend fun updateVisitNumber(@Body body: SzoneIdBody): BaseResp<Any>

    /**
     * Takes a SzoneIdBody and answers untyped data.
     */
    @POST("szone/subscribe")
    suspend fun subscribeSzone(@Body body: SzoneIdBody): BaseResp<Any>

    /**
     * Takes a SzoneIdBody and answers untyped data.
     */
    @POST("szone/subscribe/cancel")
    suspend fun cancelSubscribeSzone(@Body body: SzoneIdBody): BaseResp<Any>

    /**
     * Both values go in the query string, for example szoneId=12&pageNo=1.
     */
    @GET("szone/subscribers")
    suspend fun getSzoneSubscribers(@Query("szoneId") szoneId: Long, @Query("pageNo") pageNo: Int): BaseResp<SzoneSubscriers>

    /**
     * Takes a SzoneIdBody and answers untyped data.
     */
    @POST("szone/report")
    suspend fun reportSzone(@Body body: SzoneIdBody): BaseResp<Any>

    /**
     * Takes a SzoneIdBody and answers a ShareUrlBean.
     */
    @POST("szone/share/url")
    suspend fun getSzoneShareUrl(@Body body: SzoneIdBody): BaseResp<ShareUrlBean>

    /**
     * Takes a SzoneIdBody and answers a QrCodeBean.
     */
    @POST("szone/share/qrcode")
    suspend fun szoneShareQrcodes(@Body body: SzoneIdBody): BaseResp<QrCodeBean>

    /**
     * Takes a ShareFinishBody rather than a SzoneIdBody.
     */
    @POST("szone/share/finish")
    suspend fun shareSzoneFinish(@Body body: ShareFinishBody): BaseResp<Any>

    // ---- albums and podcasts ----

    @GET("podcast/home/tabs")
    suspend fun getHomePodcastTabs(): BaseResp<HomeCategoryListBean>

    /**
     * Takes a TabRecBody and answers a PodcastTabListBean.
     */
    @POST("podcast/home/list")
    suspend fun getHomePodcastList(@Body body: TabRecBody): BaseResp<PodcastTabListBean>

    /**
     * Takes a PodcastBody, the same body as updatePodcastPlayNum.
     */
    @POST("podcast/detail")
    suspend fun getPodcastDetail(@Body body: PodcastBody): BaseResp<PodcastBean>

    /**
     * Paged by an AlbumPodcastPageBody, answering a PodcastListBean.
     */
    @POST("podcast/list")
    suspend fun getPodcastList(@Body body: AlbumPodcastPageBody): BaseResp<PodcastListBean>

    /**
     * The same PodcastListBean answer, paged through the query string, for example
     * pageIndex=1&userId=42.
     */
    @GET("podcast/list/master")
    suspend fun getPodcastListByMaster(@Query("pageIndex") pageIndex: Int, @Query("userId") userId: Long): BaseResp<PodcastListBean>

    /**
     * Takes a PodcastBody and answers untyped data.
     */
    @POST("podcast/play/num")
    suspend fun updatePodcastPlayNum(@Body body: PodcastBody): BaseResp<Any>

    /**
     * Takes a SzoneIdBody, the same body type as reportSzone.
     */
    @POST("podcast/report")
    suspend fun reportPodcast(@Body body: SzoneIdBody): BaseResp<Any>

    /**
     * Parameter order is userId then pageNo, the reverse of getPodcastListByMaster, so positional
     * arguments must follow each signature.
     */
    @GET("audio/list/master")
    suspend fun getAudioListByMaster(@Query("userId") userId: Long, @Query("pageNo") pageNo: Int): BaseResp<MasterAudioList>

    /**
     * The data is the nested AlbumDetailBean.AlbumData, not AlbumDetailBean itself.
     */
    @POST("album/detail")
    suspend fun getAlbumDetail(@Body body: AlbumBody): BaseResp<AlbumDetailBean.AlbumData>

    /**
     * Takes an AlbumBody and answers an AlbumHostList.
     */
    @POST("album/hosts")
    suspend fun getAlbumHosts(@Body body: AlbumBody): BaseResp<AlbumHostList>

    /**
     * Takes a HostPageBody; getMySubAlbumList answers the same HostAlbumListDetailBean from a
     * PageBody.
     */
    @POST("album/host/list")
    suspend fun getHostAlbumList(@Body body: HostPageBody): BaseResp<HostAlbumListDetailBean>

    /**
     * Paged by a PageBody, answering a HostAlbumListDetailBean.
     */
    @POST("album/subscribed/list")
    suspend fun getMySubAlbumList(@Body body: PageBody): BaseResp<HostAlbumListDetailBean>

    /**
     * Paged by an AlbumPageBody, answering an AlbumSubscribeListBean.
     */
    @POST("album/subscriber/list")
    suspend fun getSubscribeAlbumList(@Body body: AlbumPageBody): BaseResp<AlbumSubscribeListBean>

    /**
     * subscribe and unsubscribe share the AlbumBody.
     */
    @POST("album/subscribe")
    suspend fun subscribeAlbum(@Body body: AlbumBody): BaseResp<Any>

    /**
     * Takes an AlbumBody and answers untyped data.
     */
    @POST("album/unsubscribe")
    suspend fun unsubscribeAlbum(@Body body: AlbumBody): BaseResp<Any>

    // ---- gifts ----

    @POST("gift/all")
    suspend fun getAllGiftList(@Body body: PageBody): BaseResp<AllGiftResult>

    /**
     * Takes a GiftQueryAccountBody and answers a GiftCategory.
     */
    @POST("gift/categories")
    suspend fun getGiftCategories(@Body body: GiftQueryAccountBody): BaseResp<GiftCategory>

    /**
     * Takes a GiftListBody and answers a GiftResult.
     */
    @POST("gift/list")
    suspend fun getGiftListWithoutCoin(@Body body: GiftListBody): BaseResp<GiftResult>

    /**
     * The answer carries a SendGiftResult.
     */
    @POST("gift/send")
    suspend fun sendGift(@Body body: GiftSendBody): BaseResp<SendGiftResult>

    /**
     * Takes a UserIdBody and answers a GiftReceivedList.
     */
    @POST("gift/wall")
    suspend fun getGiftWall(@Body body: UserIdBody): BaseResp<GiftReceivedList>

    /**
     * Takes a GiftRankUserBody and answers a GiftRankList, a different type from the
     * GiftRankResultBean of the rank calls below.
     */
    @POST("gift/wall/rank")
    suspend fun getGiftWallRankList(@Body body: GiftRankUserBody): BaseResp<GiftRankList>

    /**
     * charm and contribute take the same RankListBody; all five rank calls here answer a
     * GiftRankResultBean.
     */
    @POST("gift/rank/charm")
    suspend fun getGiftRankList(@Body body: RankListBody): BaseResp<GiftRankResultBean>

    /**
     * Takes a RankListBody and answers a GiftRankResultBean.
     */
    @POST("gift/rank/contribute")
    suspend fun getContributeList(@Body body: RankListBody): BaseResp<GiftRankResultBean>

    /**
     * week and month take a UserIdBody.
     */
    @POST("gift/rank/week")
    suspend fun getWeekGiftRank(@Body body: UserIdBody): BaseResp<GiftRankResultBean>

    /**
     * Takes a UserIdBody and answers a GiftRankResultBean.
     */
    @POST("gift/rank/month")
    suspend fun getMonthGiftRank(@Body body: UserIdBody): BaseResp<GiftRankResultBean>

    /**
     * Takes a RoomBody and answers a GiftRankResultBean.
     */
    @POST("gift/rank/room")
    suspend fun getRoomGiftRank(@Body body: RoomBody): BaseResp<GiftRankResultBean>

    // ---- post lists and comment lists as the list screens page them ----

    /**
     * One page of the posts of a room (domainType 1) or of an S-zone (domainType 3, roomId is then
     * the zone owner's user id), sorted by order (1 hottest, 2 newest); a non-zero postId asks for
     * the page that holds that post and sets targetDeleted when it is gone.
     */
    @GET("topic/post/list")
    suspend fun getPostList(
        @Query("roomId") roomId: Long,
        @Query("postId") postId: Long,
        @Query("order") order: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("domainType") domainType: Int,
    ): BaseResp<TopicListBean>

    /**
     * One page of the comments of a post; a non-zero commentId asks for the page that holds that
     * comment and sets targetDeleted when it is gone.
     */
    @GET("topic/post/comment/list")
    suspend fun getPostCommentList(
        @Query("roomId") roomId: Long,
        @Query("postId") postId: Long,
        @Query("commentId") commentId: Long,
        @Query("order") order: Int,
        @Query("pageIndex") pageIndex: Int,
        @Query("domainType") domainType: Int,
    ): BaseResp<TopicCommentListBean>

    /** One page of the GIFs of a GIF group. */
    @GET("emoji/gif/list")
    suspend fun getGifList(@Query("groupId") groupId: Long, @Query("pageIndex") pageIndex: Int): BaseResp<GifGroupInfoBean>

    // ---- columns, room guests and covers ----

    @GET("column/detail")
    suspend fun getColumnDetail(@Query("columnId") columnId: Long): BaseResp<ColumnDetailBean>

    /**
     * subscribe and unsubscribe share the ColumnIdBody.
     */
    @POST("column/subscribe")
    suspend fun subscribeColumn(@Body body: ColumnIdBody): BaseResp<Any>

    /**
     * Takes a ColumnIdBody and answers untyped data.
     */
    @POST("column/unsubscribe")
    suspend fun unsubscribeColumn(@Body body: ColumnIdBody): BaseResp<Any>

    /** One page of a column's recorded topics; a non-zero searchId asks for the page holding that topic. */
    @GET("column/topic/list")
    suspend fun getColumnTopicList(
        @Query("columnId") columnId: Long,
        @Query("pageIndex") pageIndex: Int,
        @Query("searchId") searchId: Long,
    ): BaseResp<ColumnTopicListBean>

    /** Counts one play of a room recording. */
    @POST("room/record/play")
    suspend fun updateRecordPlayNum(@Body body: RecordIdBody): BaseResp<Any>

    /** The current user's own columns, to pick one for a new room. */
    @POST("column/mine/list")
    suspend fun getMyColumnList(@Body body: PageBody): BaseResp<ColumnListBean>

    /** Users the current user can invite as guests (people they follow), filtered by keyword. */
    @POST("room/guest/list")
    suspend fun getGuestList(@Body body: SearchPageBody): BaseResp<GuestListBean>

    /**
     * A GET with no parameters, answering a CoverListBean.
     */
    @GET("room/cover/list")
    suspend fun getCoverList(): BaseResp<CoverListBean>

    /** Makes a room of the signed-in user (not started yet; room/begin starts it). */
    @POST("room/create")
    suspend fun createRoom(@Body body: CreateRoomBody): BaseResp<CreateRoomBean>

    // ---- flipped calls ----

    /** A flipped call: its room (voice channel and tokens), its two users and the time left. */
    @POST("flipped/room/detail")
    suspend fun getFlippedRoomDetail(@Body body: RoomBody): BaseResp<FlippedDetailRoomBean>

    /** The time left of a flipped call, as the server counts it. */
    @POST("flipped/room/time")
    suspend fun queryFlippedTime(@Body body: RoomBody): BaseResp<FlippedQueryTimeBean>

    /** Ends a flipped call for both sides. */
    @POST("flipped/room/end")
    suspend fun endFlippedRoom(@Body body: RoomBody): BaseResp<FlippedEndBean>

    // ---- fans clubs ----

    /** The fans club of a host, with the signed-in user's standing in it (memberInfo, joined). */
    @GET("fansclub/interests")
    suspend fun getFansClubInterests(@Query("userId") userId: Long): BaseResp<FansClubInterests>

    /** Joins the fans club of a host (userId) from one of their rooms (roomId). */
    @POST("fansclub/join")
    suspend fun joinFansClub(@Body body: UserRoomBody): BaseResp<Any>

    /** The tasks that raise the signed-in user's intimacy in a host's club. */
    @GET("fansclub/tasks")
    suspend fun getFansClubTasks(@Query("userId") userId: Long): BaseResp<FansClubTasksResultBean>

    /** One page of the members of a host's club, the closest first. */
    @POST("fansclub/members")
    suspend fun getFansClubMembers(@Body body: HostPageBody): BaseResp<FansClubMemberList>

    /** The signed-in host's own club. */
    @GET("fansclub/mine")
    suspend fun getMyFansClub(): BaseResp<FansClubInfo>

    /** One page of the clubs the signed-in user joined. */
    @POST("fansclub/joined")
    suspend fun getJoinedFansClubs(@Body body: PageBody): BaseResp<JoinedFansClubList>

    /** The privileges of a host's club, those the signed-in user unlocked and those still locked. */
    @GET("fansclub/privileges")
    suspend fun getFansClubPrivileges(@Query("userId") userId: Long): BaseResp<FansClubPrivilegeList>

    // ---- wearing centre ----

    @POST("wear/avatar_frame/list")
    suspend fun getWearAvatarFrames(@Body body: PageBody): BaseResp<WCAvatarFrameListBean>

    /**
     * The bubble and badge lists are paged by a PageBody, like the avatar frames.
     */
    @POST("wear/bubble/list")
    suspend fun getWearBubbles(@Body body: PageBody): BaseResp<WCBubbleListBean>

    /**
     * Paged by a PageBody, answering a WCBadgeListBean.
     */
    @POST("wear/badge/list")
    suspend fun getWearBadges(@Body body: PageBody): BaseResp<WCBadgeListBean>

    /** Puts on or takes off a decoration; putting one on takes off the one of its kind worn before. */
    @POST("wear/wear")
    suspend fun wearDecoration(@Body body: WearBody): BaseResp<Any>

    // ---- unions ----

    /** The signed-in user's union and their standing in it. */
    @GET("union/association/info")
    suspend fun getAssociationInfo(): BaseResp<AssociationInfo>

    /** One page of the unions whose name or id matches the keyword (empty for all). */
    @POST("union/search")
    suspend fun searchUnions(@Body body: SearchPageBody): BaseResp<UnionSearchListBean>

    /**
     * Takes an AssociationIdBody, the same body as signUnionAgreement.
     */
    @POST("union/apply")
    suspend fun applyUnion(@Body body: AssociationIdBody): BaseResp<Any>

    /** How the signed-in user signed with a union (signStatus 1 offline, 2 online, else not). */
    @GET("union/sign/status")
    suspend fun getUnionSignStatus(@Query("associationId") associationId: Long): BaseResp<SignStatusInfo>

    /** The paragraphs of a union's agreement. */
    @GET("union/agreement")
    suspend fun getUnionAgreement(@Query("associationId") associationId: Long): BaseResp<ContentBean>

    /** Signs a union's agreement online. */
    @POST("union/sign")
    suspend fun signUnionAgreement(@Body body: AssociationIdBody): BaseResp<SignStatusResultInfo>

    // ---- invitation and search ----

    /** The current user's invitation codes and the users who used them. */
    @GET("user/invitation")
    suspend fun getInvitation(): BaseResp<InvitationBean>

    /**
     * Paged by a PageBody, answering an InvitedUsersBean.
     */
    @POST("user/invitation/users")
    suspend fun getInvitedUsers(@Body body: PageBody): BaseResp<InvitedUsersBean>

    /**
     * A GET with no parameters, answering a SearchUsersBean, the same type as searchUsers.
     */
    @GET("search/user/recommend")
    suspend fun getRecommendUsers(): BaseResp<SearchUsersBean>

    /** One page of the users whose name or id matches the keyword. */
    @POST("search/user")
    suspend fun searchUsers(@Body body: SearchPageBody): BaseResp<SearchUsersBean>

    // ---- payment and identity ----

    @POST("pay/coin/list")
    suspend fun getWCoinList(@Body body: CashReqBody): BaseResp<PayCoinList>

    /**
     * Takes a PayApplyBody and answers a PrepayIdBean.
     */
    @POST("pay/apply")
    suspend fun getPayAppResult(@Body body: PayApplyBody): BaseResp<PrepayIdBean>

    /**
     * Takes a QueryPayBody and answers a PayResultBean.
     */
    @POST("pay/result")
    suspend fun queryPayResult(@Body body: QueryPayBody): BaseResp<PayResultBean>

    /**
     * A GET with no parameters whose data is a UserMdse, a type from the gift models.
     */
    @GET("pay/discount/new")
    suspend fun getDiscountForNewUser(): BaseResp<UserMdse>

    /**
     * A GET with no parameters, answering an AgreementBean.
     */
    @GET("pay/agreement/newest")
    suspend fun getNewestAgreement(): BaseResp<AgreementBean>

    /**
     * Takes an AgreementBody and answers untyped data.
     */
    @POST("pay/agreement/agree")
    suspend fun agreeAgreement(@Body body: AgreementBody): BaseResp<Any>

    /**
     * A GET with no parameters, answering a CertInfo.
     */
    @GET("user/cert/info")
    suspend fun getCertInfo(): BaseResp<CertInfo>

    /**
     * POSTs a VerifyMetaInfo, a type from the request-body package, and answers a VerifyCertBean.
     */
    @POST("user/cert/verify")
    suspend fun getVerifyCert(@Body body: VerifyMetaInfo): BaseResp<VerifyCertBean>

    /**
     * Takes a FaceCertBody and answers a FaceDetectResultBean.
     */
    @POST("user/cert/result")
    suspend fun getVerifyResult(@Body body: FaceCertBody): BaseResp<FaceDetectResultBean>

    /** One page of the signed-in user's recharges; pageInfo is the cursor from the last page ("" for the first). */
    @GET("pay/history")
    suspend fun getPayHistory(@Query("pageInfo") pageInfo: String): BaseResp<PayHisListBean>

    /** The tasks that earn AI points, with whether the signed-in user finished each. */
    @GET("pay/bonus/tasks")
    suspend fun getBonusTasks(): BaseResp<BonusTaskListBean>

    // ---- H5 pages ----

    /** Cancels an AI drawing an H5 page started. */
    @POST("ai/drawing/cancel")
    suspend fun cancelDrawing(@Query("drawingId") drawingId: String): BaseResp<Any>
}
