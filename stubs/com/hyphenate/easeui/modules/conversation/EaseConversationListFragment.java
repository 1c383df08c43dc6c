// Stand-in for Easemob EaseUI's EaseConversationListFragment (the kit needs the Easemob IM SDK, which
// can't run here): hosts an EaseConversationListLayout, loads the conversations when its view is
// created and passes row taps and finished loads to the subclass hooks.
package com.hyphenate.easeui.modules.conversation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.hyphenate.easeui.modules.conversation.model.EaseConversationInfo;

import java.util.List;

public class EaseConversationListFragment extends Fragment implements EaseConversationListLayout.OnConversationLoadListener {
    protected EaseConversationListLayout conversationListLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        conversationListLayout = new EaseConversationListLayout(inflater.getContext());
        conversationListLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return conversationListLayout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(savedInstanceState);
        initData();
    }

    public void initView(@Nullable Bundle savedInstanceState) {
        conversationListLayout.setOnItemClickListener(this::onItemClick);
        conversationListLayout.setOnConversationLoadListener(this);
    }

    public void initData() {
        conversationListLayout.loadDefaultData();
    }

    /** Called when a row is tapped; subclasses open the conversation. */
    public void onItemClick(View view, int position) {
    }

    @Override
    public void loadDataFinish(List<EaseConversationInfo> data) {
        finishRefresh();
    }

    /** Called after each load of the list; the list has no refresh indicator of its own to stop. */
    public void finishRefresh() {
    }
}
