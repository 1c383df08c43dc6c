/*
 * Shows the union-joining screen, whose fragment depends on the user's association status. doInit
 * registers an observer on the view model's association data and then starts a fetch. Each result
 * replaces the fragment in R.id.content with a new initial or apply fragment. A failure shows an
 * error toast and closes the activity. refreshData fetches again, so the same observer can pick a
 * different fragment when the status changes.
 */
package com.valtemex.melody.ui.union_join

import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import app.immersion.core.helper.StatusBarImmersion
import app.melody.main.ui.base.BaseJoinFragment
import app.melody.main.ui.joinunion.JoinUnionApplyFragment
import app.melody.main.ui.joinunion.JoinUnionInitialFragment
import app.melody.main.ui.joinunion.JoinUnionViewModel
import com.alibaba.android.arouter.facade.annotation.Route
import com.valtemex.melody.R
import com.valtemex.melody.api.restapi.model.AssociationInfo
import com.valtemex.melody.ui.base.BaseActivity
import com.valtemex.melody.utils.StatusBarCompat
import com.valtemex.melody.utils.extension.setOnSingleClickListener
import com.valtemex.melody.utils.extension.showErrorToast

@Route(path = "/app/join_union")
class JoinUnionActivity : BaseActivity() {

    /**
     * Set only in doInit, so refreshData does nothing before doInit has run.
     */
    private var viewModel: JoinUnionViewModel? = null

    override fun isSwipeBackEnabled(): Boolean = true
    private var viewCache: HashMap<Int, View>? = null

    override fun getPageBackgroundColor(): Int {
        return super.getPageBackgroundColor()
    }

    /**
     * Each call builds a new fragment, records it in currentFragmet and replaces whatever
     * R.id.content holds.
     */
    private fun addInitialFragment() {
        val fm = supportFragmentManager

        val transaction = fm.beginTransaction()

        currentFragmet =
            JoinUnionInitialFragment().also {
                it?.let { fra ->
                    transaction.replace(R.id.content, fra)
                    transaction.commit()
                }
            }
    }

    /**
     * Holds the fragment shown last, updated by both addInitialFragment and showJoinFragment.
     */
    private var currentFragmet: BaseJoinFragment? = null

    fun showJoinFragment() {
        val fm = supportFragmentManager

        val transaction = fm.beginTransaction()

        currentFragmet =
            JoinUnionApplyFragment().also {
                it?.let { fra ->
                    transaction.replace(R.id.content, fra)
                    transaction.commit()
                }
            }
    }

    /**
     * Re-runs the fetch. For example, if the new status is 3, the observer swaps in a fresh
     * initial fragment.
     */
    fun refreshData(){
        viewModel?.fetchAssociationInfo()
    }

    override fun doInit() {
        super.doInit()

        StatusBarCompat.setStatusBarColor(this, resources.getColor(R.color.home_bg_dark_141621))
        StatusBarCompat.setLightStatusBar(this, false)

        StatusBarImmersion.immersionStatusBar(this)
        viewModel = ViewModelProvider(this).get(JoinUnionViewModel::class.java)
        // Tied to this activity's lifecycle, so results arrive only while it is active and stop
        // after it is destroyed.
        viewModel?.getAssociationLiveData()?.observe(this, { result ->
            if (result.isSuccess && result.result != null) {
                // The cast throws if the result holds any other type.
                val info = result.result as AssociationInfo?
                info?.let {
                    // 状态为 2、3、4 时显示初始页面，其他状态显示申请页面
                    when (info.status) {
                        3, 2, 4 -> {
                            addInitialFragment()
                        }
                        else -> {
                            showJoinFragment()
                        }
                    }
                }

            } else {
                // A success with a null result also ends here, so the toast shows result.exception
                // and the screen closes.
                showErrorToast(result.exception)
                finish()
            }
        })

        // Runs after the observer is registered, so the observer handles this first result.
        viewModel?.fetchAssociationInfo()

        (findViewCached(R.id.iv_back) as ImageView).setOnSingleClickListener {
            finish()
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_join_union_base

    override fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Same lazy map cache as elsewhere: a miss calls findViewById and stores the view under rId.
     */
    override fun findViewCached(rId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!!.get(rId)
        if (view == null) {
            view = findViewById(rId)
            viewCache!!.set(rId, view)
        }
        return view
    }

}
