/*
 * Renders the quick-registration layout off-screen with the given account and password filled in,
 * draws it into a bitmap and inserts that bitmap into the device image store through MediaStore.
 * saveRegisterScreenshot drives the flow, and captureView measures, lays out and draws the
 * detached view.
 */
package com.quarevex.sdklib.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarevex.sdklib.ui.ResourceHelper;

/**
 * 截图助手
 **/
public class ScreenshotHelper {
    public Context context;

    public ScreenshotHelper(Context context) {
        this.context = context;
    }

    /**
     * 保存注册截图
     *
     * @param account  账号
     * @param password 密码
     */
    @SuppressLint("InflateParams")
    public void saveRegisterScreenshot(String account, String password) {
        // 加载布局
        LayoutInflater inflater = LayoutInflater.from(context);
        // Layout and view ids are resolved by name at runtime through ResourceHelper, so these
        // names must match resources packaged with the app.
        int layoutId = ResourceHelper.getLayoutId(context, "hx_quick_reg_dialog");
        // Inflated with a null parent, so the view is never attached to a window and the root's
        // layout attributes are not applied.
        View popUpsView = inflater.inflate(layoutId, null);

        // 设置文本内容
        EditText accountInput = popUpsView.findViewById(ResourceHelper.getIdId(context, "account_input"));
        accountInput.setText(account);

        TextView passwordInput = popUpsView.findViewById(ResourceHelper.getIdId(context, "password_input"));
        passwordInput.setText(password);

        // 截取保存
        Bitmap bitmap = captureView(popUpsView);
        if (bitmap != null) {
            System.out.println("开始保存截图");
            // Names the image after the current epoch milliseconds, e.g.
            // xmw_regist_1700000000000.jpg.
            String fileName = "xmw_regist_" + System.currentTimeMillis() + ".jpg";
            MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName, "");
        }
    }

    /**
     * 截取View到Bitmap对象
     */
    private Bitmap captureView(View view) {
        int width = DensityUtil.dpToPx(context, 300.0F);
        int height = DensityUtil.dpToPx(context, 300.0F);
        // measure must run before the final layout so that the children get sizes; the EXACTLY
        // specs force the view to the 300dp square.
        view.layout(0, 0, width, height);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        int w = view.getMeasuredWidth();
        int h = view.getMeasuredHeight();
        // A zero measured size yields null, and saveRegisterScreenshot then skips saving.
        if (w <= 0 || h <= 0) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(
                DensityUtil.dpToPx(context, 300.0F),
                DensityUtil.dpToPx(context, 300.0F),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }
}
