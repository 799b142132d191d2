/*
 * Shows the saved auto-login account with a spinning icon, then logs in with its stored username
 * and password three seconds later unless the user taps switch account first. initData reads the
 * account from DBhelper.QueryLoginData and schedules autoLogin. The change-account button clears
 * the login flag, which autoLogin checks when the delayed task runs. SdkApi.login calls back
 * through Dissmiss, which closes the dialog, or OnError, which shows the message as a toast.
 */
package com.quarevex.sdklib.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarevex.sdklib.api.SdkApi;
import com.quarevex.sdklib.db.DBhelper;
import com.quarevex.sdklib.db.User;
import com.quarevex.sdklib.helper.GameSdkLogic;
import com.quarevex.sdklib.ui.ResourceHelper;

//自动登录动画
public class AutomaticLandingDialog extends BaseDialog implements View.OnClickListener {
    private TextView user_account;
    private ImageView image_title;
    private Button change_accout;
    private User USER;
    private String TAG = AutomaticLandingDialog.class.getSimpleName();
    /**
     * The change-account button sets this to false; the delayed autoLogin reads it so a cancelled
     * dialog does not log in.
     */
    private boolean login = true;
    private Context mContext;

    public AutomaticLandingDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceHelper.getIdId(mContext, "change_accout")) {
            //取消登录
            login = false;
            image_title.clearAnimation();
            //切换账号
            GameSdkLogic.ChangeUser((Activity) mContext);
            dismiss();
        }
    }

    @Override
    public void initViews() {
        user_account = $(ResourceHelper.getIdId(mContext, "user_account"));
        change_accout = $(ResourceHelper.getIdId(mContext, "change_accout"));
        image_title = $(ResourceHelper.getIdId(mContext, "image_title"));
        change_accout.setOnClickListener(this);
        //自动登录动画
        Animation rotateAnimation = AnimationUtils.loadAnimation(mContext, ResourceHelper.getAnimId(mContext, "hx_anim_rotate"));
        // setFillAfter keeps the image at its final rotation when the animation ends.
        rotateAnimation.setFillAfter(true);
        image_title.startAnimation(rotateAnimation);
    }

    @Override
    public void initData() {
        USER = DBhelper.QueryLoginData(mContext);
        // Appending "" prints "null" instead of throwing if the saved username is null.
        user_account.setText(USER.getUsername() + "");
        // Posted on the TextView with a 3000 ms delay, so autoLogin runs on the UI thread three
        // seconds after initData.
        user_account.postDelayed(new Runnable() {
            @Override
            public void run() {
                autoLogin();
            }
        }, 3000);
    }

    /**
     * 使用保存的账号自动登录
     */
    private void autoLogin() {
        if (!login) {
            return;
        }
        SdkApi.getInstance().login(mContext, USER.getUsername(), USER.getPassword(), new DialogDissListener() {
            @Override
            public void Dissmiss() {
                dismiss();
            }

            @Override
            public void OnError(String msg) {
                showToast(msg);
            }
        });
    }

    public void onCancel(final DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public String getLayoutName() {
        //自动登录布局
        return "hx_auto_login";
    }

}
