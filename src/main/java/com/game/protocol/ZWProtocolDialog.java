/*
 * First-run consent dialog that shows a permission statement and agree and disagree buttons. Two
 * fixed character ranges in the statement act as links to the privacy and user agreements.
 * Agreeing stores true under ZWConstant.AgreementSPKey before notifying the callback, so later
 * launches skip this dialog. Disagreeing only notifies the callback. Each link click opens a new
 * ZWProtocolDetailDialog on top.
 */
package com.game.protocol;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ZWProtocolDialog extends ZWBaseDialog {

    /**
     * Assigned after super(), so it is still null while initView and initData run; only the click
     * listeners read it.
     */
    private final AgreementCallBack mAgreementCallBack;

    private TextView mTvPermissionStatement;

    public ZWProtocolDialog(Context context, AgreementCallBack callBack) {
        super(context);
        mAgreementCallBack = callBack;
    }

    @Override
    public String layoutName() {
        return "zw_protocol_desc";
    }


    @Override
    public void initView() {

        mTvPermissionStatement = mContentView.findViewById(ZWResourceUtils.getIdByName(mContext, "id", "all_permission_desc"));
        // Without LinkMovementMethod, taps on ClickableSpans are ignored; a transparent highlight
        // hides the press background.
        mTvPermissionStatement.setMovementMethod(LinkMovementMethod.getInstance());
        mTvPermissionStatement.setHighlightColor(Color.TRANSPARENT);

        Button btnDisAgree = findViewById(ZWResourceUtils.getIdByName(mContext, "id", "btn_disagree"));
        btnDisAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mAgreementCallBack.onDisAgree();
                dismiss();
            }
        });

        Button btnAgree = findViewById(ZWResourceUtils.getIdByName(mContext, "id", "btn_agree"));
        btnAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Consent is stored before onAgree runs, so it is saved even if the callback
                // leaves this screen at once.
                ZWSPUtils.getInstance().setBoolean(ZWConstant.AgreementSPKey, true);
                mAgreementCallBack.onAgree();
                dismiss();
            }
        });

    }

    @Override
    public void initData() {
        String permissionStatement = ZWResourceUtils.getStringByName(mContext, "string", "zw_permission_desc");

        SpannableStringBuilder spannableString = new SpannableStringBuilder(permissionStatement);

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showAgreementDialog(ZWConstant.PRIVACY_AGREEMENT);
            }
        };
        // 65–71 and 72–78 are character offsets into the string resource, with the end excluded,
        // so each link is six characters. The text must be at least 78 characters long, or setSpan
        // throws. Rewording it means updating all six range calls.
        spannableString.setSpan(privacySpan, 65, 71, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan userSpan = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                showAgreementDialog(ZWConstant.USER_AGREEMENT);
            }
        };
        spannableString.setSpan(userSpan, 72, 78, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Sets the orange link color on the same ranges as the ClickableSpans; the override never
        // calls super, so this span adds no underline itself.
        UnderlineSpan privacyColorSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文本的颜色
                ds.setColor(Color.parseColor("#fe9500"));
            }
        };
        UnderlineSpan userColorSpan = new UnderlineSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                //设置文本的颜色
                ds.setColor(Color.parseColor("#fe9500"));
            }
        };

        spannableString.setSpan(privacyColorSpan, 65, 71, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(userColorSpan, 72, 78, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Bold is applied to the same two ranges so the links stand out from the surrounding text.
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 65, 71, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 72, 78, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvPermissionStatement.setText(spannableString);
    }

    /**
     * 显示协议
     *
     * @param type 类型
     */
    private void showAgreementDialog(int type) {
        // A new detail dialog is built on every click rather than reused.
        ZWProtocolDetailDialog detailDialog = new ZWProtocolDetailDialog(mContext);
        detailDialog.setType(type);
        detailDialog.show();
    }

    /**
     * 协议回调
     */
    public interface AgreementCallBack {

        void onAgree();

        void onDisAgree();
    }

}
