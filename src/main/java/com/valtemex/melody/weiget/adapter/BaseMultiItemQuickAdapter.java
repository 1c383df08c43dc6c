package com.valtemex.melody.weiget.adapter;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.valtemex.melody.weiget.adapter.entity.MultiItemEntity;

import java.util.List;

/**
 * An adapter whose rows take their layout from the item's type: each type is registered with
 * addItemType(type, layout).
 */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseQuickViewHolder>
        extends BaseQuickAdapter<T, K> {

    private static final int DEFAULT_VIEW_TYPE = -0xff;

    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(Context context, List<T> data) {
        super(context, 0, data);
    }

    @Override
    protected int getDefItemViewType(int position) {
        T item = getData().get(position);
        if (item != null) {
            return item.type;
        }
        return DEFAULT_VIEW_TYPE;
    }

    @Override
    protected K onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(parent, layouts.get(viewType));
    }

    /**
     * Rows whose item has this type use this layout.
     */
    protected void addItemType(int type, @LayoutRes int layoutResId) {
        layouts.put(type, layoutResId);
    }
}
