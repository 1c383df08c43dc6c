/*
 * Base PagerAdapter that gives every page the same convertId layout and lets a subclass fill it
 * through bindView. The page count equals dataList size. obtainItemView looks up a two-entry
 * LruCache keyed by position and inflates a new view when there is no hit. instantiateItem adds
 * the view to the container before binding it. Each page's key object is the view itself.
 */
package app.invite

import android.content.Context
import android.util.LruCache
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

internal abstract class ListPagerAdapter<T>(
    val context: Context,
    val convertId: Int ,
    val dataList: List<T>
) : PagerAdapter() {

    private val layoutInflater = LayoutInflater.from(context)
    /**
     * Holds at most two views, keyed by page position.
     */
    private val viewWeakHashMap = LruCache<Int, View>(2)

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Keys that are not a View, such as the Any() fallback, are left alone.
        if (obj is View) container.removeView(obj)
    }
    fun obtainItemView(container: ViewGroup, position: Int): View? {
        val t = viewWeakHashMap.get(position)
        val layoutView = if (t == null) {
            layoutInflater.inflate(convertId, container, false)
        } else {
            t
        }
        // Tagging the view with its position lets code find the page a view belongs to.
        layoutView?.setTag(position)
        return layoutView
    }

    override fun getCount(): Int = dataList.size

    abstract fun bindView(view: View, data: T)

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view: View? = obtainItemView(container, position)
        container.addView(view)
        if (view != null) {
            bindView(view, dataList[position])
        }

        // The Any() fallback never equals a view, so isViewFromObject matches no page for it.
        return view ?: Any()
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean =
       view == obj


}
