// Stand-in for the Umeng push SDK's UmengNotifyClickActivity: the activity a phone maker's push channel
// opens when its notification is tapped; the push message travels in the intent's "body" extra, and
// onMessage receives that intent (on creation and on each new intent that carries one).
package com.umeng.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class UmengNotifyClickActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null && getIntent().hasExtra("body")) onMessage(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        if (intent != null && intent.hasExtra("body")) onMessage(intent);
    }

    public void onMessage(Intent intent) {
    }
}
