/*
 * Wraps three colour-test server calls. Each goes through the shared request helper into its own
 * LiveData, so a screen observes questionsData, reportData or colorDetailData and gets the
 * WrapResult of the latest call. Nothing in this class waits for one call before starting another.
 */
package app.login.viewmodel

import androidx.lifecycle.MutableLiveData
import app.gift.base.BaseViewModel
import com.valtemex.melody.api.restapi.RequestManager
import com.valtemex.melody.api.restapi.WrapResult
import com.valtemex.melody.api.restapi.model.ColorDetailBean
import com.valtemex.melody.api.restapi.model.TestQuestionsBean
import com.valtemex.melody.api.restapi.requestbody.ColorSubmitBody
import com.valtemex.melody.utils.extension.dataConvert
import com.valtemex.melody.utils.extension.request

/**
 * The colour test of the registration: its questions, the submitted answers, and the colour card
 * the server works out from them.
 */
class ColorViewModel : BaseViewModel() {
    val questionsData = MutableLiveData<WrapResult<TestQuestionsBean>>()
    val reportData = MutableLiveData<WrapResult<Any>>()
    val colorDetailData = MutableLiveData<WrapResult<ColorDetailBean>>()

    // 获取测试题目
    fun fetchColors() {
        request(this, questionsData) {
            RequestManager
                .getInstance()
                .apiService
                .getColorQuestions()
                .dataConvert()
        }
    }

    // 提交答案，生成颜色报告
    fun submitAnswers(body: ColorSubmitBody) {
        // The report payload is typed Any, so observers can only read whether it worked.
        request(this, reportData) {
            RequestManager
                .getInstance()
                .apiService
                .submitColorAnswers(body)
                .dataConvert()
        }
    }

    // 获取颜色卡片
    fun fetchColorDetail() {
        request(this, colorDetailData) {
            RequestManager
                .getInstance()
                .apiService
                .getColorDetail()
                .dataConvert()
        }
    }
}
