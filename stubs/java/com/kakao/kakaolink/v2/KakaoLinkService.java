// Stand-in for the Kakao Link SDK class com.kakao.kakaolink.v2.KakaoLinkService (no registry serves that SDK).
package com.kakao.kakaolink.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.kakao.message.template.ButtonObject;
import com.kakao.message.template.TextTemplate;
import com.kakao.network.ErrorResult;
import com.kakao.network.callback.ResponseCallback;

/**
 * Shares a text template with the KakaoTalk app as plain text through ACTION_SEND.
 */
public class KakaoLinkService {
    private static final String KAKAOTALK_PACKAGE = "com.kakao.talk";
    private static final KakaoLinkService instance = new KakaoLinkService();

    private KakaoLinkService() {
    }

    public static KakaoLinkService getInstance() {
        return instance;
    }

    /**
     * The text is the template text, then one line per button with its title and mobile web url.
     * Without KakaoTalk, the callback gets onFailure and nothing is started.
     */
    public void sendDefault(Context context, TextTemplate template, ResponseCallback<KakaoLinkResponse> callback) {
        StringBuilder text = new StringBuilder(template.getText());
        for (ButtonObject button : template.getButtons()) {
            text.append('\n').append(button.getTitle()).append(' ').append(button.getLink().getMobileWebUrl());
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text.toString());
        intent.setPackage(KAKAOTALK_PACKAGE);
        // Checked here because an unresolved startActivity does not throw under Robolectric.
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            if (callback != null) callback.onFailure(new ErrorResult("KakaoTalk not installed"));
            return;
        }
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        if (callback != null) callback.onSuccess(new KakaoLinkResponse());
    }
}
