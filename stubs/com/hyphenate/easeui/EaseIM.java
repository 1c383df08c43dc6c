// Stand-in for Easemob's EaseUI kit entry point EaseIM (the kit needs the Easemob IM SDK, which can't run
// here). Initialises the in-process chat client, forwards the messages it receives to the app's
// OnEaseMessageReceived listener and holds the user profile provider the conversation list asks for
// names and avatars.
package com.hyphenate.easeui;

import android.content.Context;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMOptions;
import com.hyphenate.easeui.modules.conversation.OnEaseMessageReceived;
import com.hyphenate.easeui.provider.EaseUserProfileProvider;

import java.util.List;

public class EaseIM {
    private static final EaseIM INSTANCE = new EaseIM();

    private volatile EaseUserProfileProvider userProvider;
    private volatile OnEaseMessageReceived messageReceiveListener;
    private boolean forwarding;

    private final EMMessageListener forwarder = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            OnEaseMessageReceived listener = messageReceiveListener;
            if (listener != null) listener.processMessage(messages);
        }

        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    private EaseIM() {
    }

    public static EaseIM getInstance() {
        return INSTANCE;
    }

    /** Returns whether the chat client is initialised. */
    public synchronized boolean init(Context context, EMOptions options) {
        if (context == null) return false;
        EMClient.getInstance().init(context, options);
        if (!forwarding) {
            EMClient.getInstance().chatManager().addMessageListener(forwarder);
            forwarding = true;
        }
        return EMClient.getInstance().isSdkInited();
    }

    public void setMessageReceiveListener(OnEaseMessageReceived listener) {
        this.messageReceiveListener = listener;
    }

    public void setUserProvider(EaseUserProfileProvider provider) {
        this.userProvider = provider;
    }

    public EaseUserProfileProvider getUserProvider() {
        return userProvider;
    }
}
