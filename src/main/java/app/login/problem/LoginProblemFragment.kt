/*
 * Runs a chat-style questionnaire inside a list screen. A successful profile load stores the user
 * and fetches a question set; the fragment then shows an intro item and a start item, and tapping
 * start opens a countdown dialog. When the countdown ends, questions are appended one at a time,
 * and each option tap marks the choice, echoes it as an item, records an Answer, and either
 * appends the next question or submits every answer. A successful submit appends a loading report
 * item whose retry runs onFinish. Every step is posted to a main-looper handler with a delay and
 * is appended through addItemAndScroll.
 */
package app.login.problem

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.dialog.TimerDialog
import app.list.BaseListFragment2
import app.login.viewmodel.ColorViewModel
import app.profile.viewmodel.UserProfileViewModel2
import com.valtemex.melody.R
import com.valtemex.melody.account.AccountManager
import com.valtemex.melody.account.UserInfo
import com.valtemex.melody.api.restapi.requestbody.Answer
import com.valtemex.melody.api.restapi.requestbody.ColorSubmitBody
import com.valtemex.melody.utils.extension.showToast
import com.valtemex.melody.utils.ui.detail.SmoothLinearLayoutManager
import com.valtemex.melody.weiget.adapter.BaseQuickAdapter
import com.valtemex.melody.weiget.adapter.BaseQuickViewHolder
import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity

class LoginProblemFragment : BaseListFragment2<MultiItemEntity>() {
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * Set only when the waiting item is appended after the final answer.
     */
    private var finalItemData: LoginProblem? = null

    private val MAIN_THREAD = 1
    private val WORK_THREAD = 2

    var onRetry: () -> Unit = {}

    var onFinish: () -> Unit = {}
    /**
     * questionList is filled by showPreQuestions; answerList is replaced with a mutable list in
     * onFragmentCreated and grows by one Answer per option tap.
     */
    private var questionList: List<LoginProblem>? = null
    private var answerList: List<Answer>? = null

    var userProfileViewModel: UserProfileViewModel2? = null
    var colorViewModel: ColorViewModel? = null

    override fun createAdapter(): BaseQuickAdapter<MultiItemEntity, BaseQuickViewHolder> {
        return LoginProblemAdapter(requireActivity())
    }

    override fun hasRefresh() = false

    override fun hasLoadMore() = false

    override fun getPageName() = "LoginProblemFragment"

    override fun loadInitialData() {
        userProfileViewModel = ViewModelProvider(this)[UserProfileViewModel2::class.java]
        colorViewModel = ViewModelProvider(this)[ColorViewModel::class.java]
        // Questions are fetched only after a successful profile load. On failure a toast shows the
        // exception message or, when there is none, the network-error string.
        userProfileViewModel?.userProfileObserver?.observe(this) {
            if (it.isSuccess && it.result != null) {
                AccountManager.setCurrentUserInfo(it.result as UserInfo)
                colorViewModel?.fetchColors()
            } else {
                val msg = it.exception?.message ?: getString(R.string.net_error)
                showToast(msg)
            }
        }
        colorViewModel?.questionsData?.observe(this) {
            if (it.isSuccess && it.result != null) {
                val questionsBean = it.result!!
                // Item types used here are 0 for intro and status lines, 2 for the countdown start
                // item and 4 for questions; echoed answers use type 1.
                val pre = mutableListOf<LoginProblem>()
                val questions = mutableListOf<LoginProblem>()
                questionsBean.intros.forEach {
                    val loginProblemData = LoginProblem(0)
                    loginProblemData.title = it
                    pre.add(loginProblemData)
                }
                val startData = LoginProblem(2).apply {
                    this.title = questionsBean.countdownText
                    option1 = resources.getString(R.string.ask_process_3s)
                }
                questionsBean.questions.forEach { question ->
                    val loginProblemData = LoginProblem(4)
                    loginProblemData.questionId = question.id
                    loginProblemData.title = question.content
                    // Only the first five options are mapped, so an option at index 5 or higher is
                    // dropped, and fields for missing options keep their defaults.
                    question.options.forEachIndexed { index, option ->
                        when (index) {
                            0 -> loginProblemData.option1 = option
                            1 -> loginProblemData.option2 = option
                            2 -> loginProblemData.option3 = option
                            3 -> loginProblemData.option4 = option
                            4 -> loginProblemData.option5 = option
                        }
                    }
                    questions.add(loginProblemData)
                }
                showPreQuestions(questions, pre, startData)
            } else {
                val msg = it.exception?.message ?: getString(R.string.net_error)
                showToast(msg)
            }
        }
        colorViewModel?.reportData?.observe(this) {
            if (it.isSuccess) {
                // Only a successful submit appends the report item, 2000 ms later; its adapter
                // retry callback forwards to onFinish.
                runOnThread(
                    {
                        val loginProblemData = LoginProblem(0)
                        loginProblemData.title = "星河报告生成中，点击查看"
                        loginProblemData.loading = true
                        (adapter as LoginProblemAdapter).onRetry = {
                            onFinish.invoke()
                        }
                        addItemAndScroll(loginProblemData)
                    }, timeDelayed = 2000
                )
            }
        }
    }


    override fun onFragmentCreated(savedInstanceState: Bundle?) {
        super.onFragmentCreated(savedInstanceState)
        answerList = mutableListOf()

        // Child clicks on the five option buttons are routed to the tapped item's onOptionClick.
        adapter.setOnItemChildClickListener(OptionClickListener)

        userProfileViewModel?.requestUserProfile(null)
    }

    fun showPreQuestions(
        dataList: List<LoginProblem>,
        preList: List<LoginProblem>,
        startData: LoginProblem
    ) {
        // An empty question list or intro list returns before anything is stored or shown.
        if (dataList.size <= 0) {
            return
        }
        if (preList.size <= 0) {
            return
        }

        questionList = dataList

        // Only the first intro item is displayed.
        val problemData = preList[0]



        // Both posts use the default TIME_GAP_CHAT, so the intro appears after 1000 ms and the
        // start item 1000 ms after that.
        runOnThread({
            adapter.addData(problemData)
            runOnThread({
                // After the first tap this handler swaps itself for ProblemPositionAction, so
                // further taps on the start item do not open another dialog.
                startData.onOptionClick = { loginProblemData, position ->
                    if (!questionList.isNullOrEmpty()) showCountdownDialog()
                    startData.onOptionClick = ProblemPositionAction
                }
                adapter.addData(startData)
            })
        })
    }

    fun showCountdownDialog() {
        TimerDialog().apply {
            // Each question gets a tap handler that captures its index, and the first question is
            // appended once the countdown ends.
            onTimeEnd = {
                questionList?.forEachIndexed { index, it ->
                    it.onOptionClick = { data, position ->
                        val option = when (position) {
                            0 -> data.option1
                            1 -> data.option2
                            2 -> data.option3
                            3 -> data.option4
                            4 -> data.option5
                            else -> ""
                        }
                        when (position) {
                            0 -> data.selected1 = true
                            1 -> data.selected2 = true
                            2 -> data.selected3 = true
                            3 -> data.selected4 = true
                            4 -> data.selected5 = true
                        }
                        this@LoginProblemFragment.view?.findViewById<RecyclerView>(R.id.rv)?.adapter?.notifyDataSetChanged()

                        val optionData = LoginProblem(1)
                        optionData.title = option
                        (answerList as? MutableList<Answer>)?.add(Answer(position, it.questionId))
                        if (index >= ((questionList?.size ?: 1) - 1)) {
                            // Reached when index >= size - 1. With three questions, the tap on
                            // index 2 echoes the answer and then, 1000 ms later, appends the
                            // waiting item and submits.
                            addItemAndScroll(optionData)
                            runOnThread(
                                {
                                    val problem = LoginProblem(0)
                                    problem.title = "正在找寻你的星河..."
                                    addItemAndScroll(problem)
                                    finalItemData = problem
                                    // The body carries every Answer collected so far, each pairing
                                    // the tapped position with the question's id.
                                    colorViewModel?.submitAnswers(ColorSubmitBody(answerList!!))
                                }
                            )
                        } else {
                            // For an earlier question, the echo is appended now and the next
                            // question follows one TIME_GAP_CHAT later.
                            addItemAndScroll(optionData)
                            runOnThread({
                                addItemAndScroll(questionList!![index + 1])
                            })
                        }
                        it.onOptionClick = ProblemDataAction
                    }
                }
                addItemAndScroll(questionList!![0])
            }
            // The dialog is attached immediately to this fragment's child fragment manager.
            showNow(this@LoginProblemFragment.childFragmentManager, "")
        }
    }

    override fun refresh() {
        super.refresh()
    }

    override fun loadMore() {
        super.loadMore()
    }

    /**
     * The scroll targets the last index, itemCount - 1. It is posted with a 0 ms delay so it runs
     * after the new item is added to the RecyclerView, and it is skipped once the fragment is
     * detached.
     */
    fun addItemAndScroll(data: LoginProblem) {
        (adapter as? LoginProblemAdapter)?.addData(data)
        if (!isDetached) {
            view?.findViewById<RecyclerView>(R.id.rv)?.postDelayed({
                view?.findViewById<RecyclerView>(R.id.rv)
                    ?.smoothScrollToPosition(((adapter as? LoginProblemAdapter)?.itemCount ?: 1) - 1)
            }, 0L)
        }
    }

    override fun initView() {
        super.initView()
        // The RecyclerView uses a vertical, non-reversed layout, and removing the item animator
        // keeps newly appended items from animating in.
        linearLayoutManager = SmoothLinearLayoutManager(requireActivity(), 1, false, 60f)
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = linearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.rv).itemAnimator = null
    }

    var linearLayoutManager: SmoothLinearLayoutManager? = null

    /**
     * Only MAIN_THREAD runs the task. A positive delay uses postDelayed, while zero or a negative
     * value posts it with no delay.
     */
    fun runOnThread(doTask: () -> Unit, threadChoice: Int = MAIN_THREAD, timeDelayed: Long = TIME_GAP_CHAT) {
        if (threadChoice == MAIN_THREAD)
            if (timeDelayed > 0)
                mHandler.postDelayed(
                    {
                        doTask.invoke()
                    }, timeDelayed
                )
            else
                mHandler.post {
                    doTask.invoke()
                }
    }

    /**
     * Default spacing in milliseconds between consecutive chat steps.
     */
    private val TIME_GAP_CHAT = 1000L

    override fun onDetach() {
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * The listener holds no state, so one shared object serves the adapter. Button ids map to
     * option positions 0 to 4.
     */
    private object OptionClickListener : BaseQuickAdapter.OnItemChildClickListener {
        override fun onItemChildClick(
            adapter: BaseQuickAdapter<Any, BaseQuickViewHolder>,
            view: View,
            position: Int
        ) {
            // The item at the clicked position is assumed to be a LoginProblem.
            val data = (adapter.data[position] as LoginProblem) ?: return
            when (view.id) {
                R.id.tv_btn_first -> data.onOptionClick(data, 0)
                R.id.tv_btn_second -> data.onOptionClick(data, 1)
                R.id.tv_btn_third -> data.onOptionClick(data, 2)
                R.id.tv_btn_fourth -> data.onOptionClick(data, 3)
                R.id.tv_btn_fifth -> data.onOptionClick(data, 4)
            }
        }
    }
}
