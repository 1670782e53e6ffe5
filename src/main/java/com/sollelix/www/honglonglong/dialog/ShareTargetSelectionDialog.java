/*
 * Offers two WeChat share targets and sends the URL given at construction as a web page message to
 * the chosen one. The WeChat API object comes from MainApplication. The dialog closes after
 * sending, or stays open with a toast when WeChat is not installed.
 */
package com.sollelix.www.honglonglong.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baimi.comlib.ToastHelper;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

/**
 * Bottom chooser that shares a web page link to a WeChat chat or to the WeChat moments.
 */
public class ShareTargetSelectionDialog extends DialogEx {
    /**
     * Side length in pixels of the square thumbnail attached to the message.
     */
    private static final int THUMB_SIZE = 120;
    private String mUrl;

    public ShareTargetSelectionDialog(Context context, String url) {
        super(context, R.style.customDialog);
        this.mUrl = url;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share_target_selection_layout);

        // The two buttons differ only in the scene constant passed on, session for a chat and
        // timeline for moments.
        findViewById(R.id.share_to_wx_session).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat(SendMessageToWX.Req.WXSceneSession);
            }
        });
        findViewById(R.id.share_to_wx_timeline).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareToWeChat(SendMessageToWX.Req.WXSceneTimeline);
            }
        });
        findViewById(R.id.share_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
    }

    private void shareToWeChat(int scene) {
        IWXAPI api = MainApplication.getInstance().getApi();
        // When WeChat is missing nothing is built or sent, and the dialog stays open.
        if (!api.isWXAppInstalled()) {
            ToastHelper.show(getContext(), "请先安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = mUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "邀请您一起接单";
        msg.description = "注册即可查看工程需求，报价接单";
        // If the launcher icon cannot be decoded, the message is sent without a thumbnail.
        Bitmap icon = BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.ic_launcher);
        if (icon != null) {
            // WeChat refuses thumbnails over 32 KB; a small copy stays well below that.
            Bitmap thumb = Bitmap.createScaledBitmap(icon, THUMB_SIZE, THUMB_SIZE, true);
            msg.setThumbImage(thumb);
        }

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time makes the transaction string differ for each request sent.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
        // The dialog closes whatever sendReq returned.
        dismiss();
    }
}
