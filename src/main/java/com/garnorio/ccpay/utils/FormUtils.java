/*
 * Static helpers for login and registration forms. Check methods read a text field, show a toast
 * and recolor the text when the value is rejected, and return whether it passed. Binding methods
 * attach click, text-change and focus listeners that link a trigger or indicator view to an input
 * field. Builder methods return agreement sentences whose bracketed titles each carry a click span
 * and a red color span over the same range.
 */
package com.garnorio.ccpay.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garnorio.ccpay.sdk.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表单相关的工具方法类
 */
public class FormUtils {

    /**
     * 获取输入框去掉首尾空白后的文本
     *
     * @param textView 输入框组件
     * @return 输入框的文本
     */
    public static String getTrimmedText(EditText textView) {
        // String.trim drops leading and trailing characters up to and including space, so "  abc "
        // becomes "abc".
        return textView.getText().toString().trim();
    }

    /**
     * 检查密码长度是否合法.
     * 在UI上做出反馈,并在不合法时返回false.
     * <p>
     * 规则:长度是6-16位之间.
     */
    public static boolean checkPasswordLength(EditText pwd) {
        // The raw length is used, not the trimmed one, so spaces count toward the limit.
        int length = pwd.getText().toString().length();
        // Bounds are inclusive: 5 chars fails, 6 and 16 pass, 17 fails.
        boolean legit = length >= 6 && length <= 16;
        if (!legit) {
            ToastUtils.showToast(pwd.getContext(), pwd.getContext().getString(R.string.lion_toast_pwd_length_error));
            // The error color is not reset here, so it stays until something else changes it.
            pwd.setTextColor(0xffd33d3e);
        }
        return legit;
    }

    /**
     * 给指示View设置点击监听,关联对应的EditText
     */
    public static void setClickListener(View indicatorView, EditText editText) {
        // Passing null means there is no extra click response.
        setClickListener(indicatorView, editText, null);
    }

    /**
     * 给指示View设置点击监听,关联对应的EditText
     *
     * @param delegate 自定义的一个点击响应
     */
    public static void setClickListener(View indicatorView, EditText editText, View.OnClickListener delegate) {
        // The wrapper gets the indicator, the field and the optional delegate, and replaces any
        // click listener already set on the indicator.
        indicatorView.setOnClickListener(new OnClickWrapper(indicatorView, editText, delegate));
    }

    /**
     * 给{@link EditText}添加文本监听,关联元素{@code objectToHide}.
     */
    public static void bindTextWatcher(View objectToHide, EditText eData) {
        // Each call adds another watcher, so binding the same field twice gives it two watchers.
        eData.addTextChangedListener(new ErrorClearWatcher(objectToHide));
    }

    public static void watchTextColor(TextView textView) {
        // Black is the default color handed to the two-argument form.
        watchTextColor(textView, Color.BLACK);
    }

    public static void watchTextColor(TextView textView, int defColor) {
        textView.addTextChangedListener(new ColorResetWatcher(textView, defColor));
    }

    public static void setFocusChangeListener(View focusView, ViewGroup anchor) {
        focusView.setOnFocusChangeListener(new FocusHighlightListener(focusView, anchor));
    }

    /**
     * 将光标移动到行尾
     */
    public static void moveCursorToEnd(EditText text) {
        // Equal start and end give a collapsed cursor placed after the last character.
        text.setSelection(text.getText().length(), text.getText().length());
    }

    /**
     * 检查这个输入框里输入的内容是否是电话
     */
    public static boolean checkPhoneNumber(TextView tip) {
        boolean result = false;
        String tipStr = tip.getText().toString();
        Pattern pattern = Pattern
                .compile("^(1[3-9])\\d{9}$");
        Matcher matcher = pattern.matcher(tipStr);
        if (!matcher.matches()) {
            tip.setTextColor(Color.RED);
            result = false;
            ToastUtils.showToast(tip.getContext(), "电话号码输入有误~");
        }else{
            result=true;
        }
        return result;

    }

    /**
     * 是否是一个电话号码
     */
    public static boolean isPhoneNumber(String numStr) {
        boolean result = false;
        // Null or empty input returns false before the regex runs.
        if(TextUtils.isEmpty(numStr)){
            return result;
        }
        Pattern pattern = Pattern
                .compile("^(1[3-9])\\d{9}$");
        Matcher matcher = pattern.matcher(numStr);
        if (!matcher.matches()) {
            result = false;
        }else{
            result=true;
        }
        return result;
    }

    /**
     * 给指定组件绑定一个关联输入框的点击监听
     */
    public static void bindClearText(View trigger, EditText text) {
        trigger.setOnClickListener(new ClearTextListener(text));
    }

    /**
     * Keeps at most the last 11 characters. A 14-char input such as "+8613800000000" gives
     * "13800000000", shorter input comes back unchanged, and null or empty gives "".
     */
    public static String getLast11Digits(String rawString) {
        String tail;
        if (TextUtils.isEmpty(rawString)) {
            tail = "";
        } else if (rawString.length() > 11) {
            tail = rawString.substring(rawString.length() - 11);
        } else {
            tail = rawString;
        }
        return tail;
    }

    /**
     * 校验验证码长度
     */
    public static boolean checkVerificationCode(EditText eCode) {
        boolean r = true;
        // Exactly 6 characters is required, and any characters count, not only digits.
        if (eCode.getText().toString().length() != 6) {
            ToastUtils.showToast(eCode.getContext(), eCode.getContext().getString(R.string.lion_toast_verification_code_length_error));
            eCode.setTextColor(eCode.getContext().getResources().getColor(R.color.lion_common_basic_red));
            r = false;
        }
        return r;
    }

    /**
     * 账号长度校验
     */
    public static boolean checkAccountLength(EditText account) {
        boolean r = true;
        String text = account.getText().toString();
        // Only a lower bound of 4 characters applies, and there is no upper limit.
        if (text.length() < 4) {
            r = false;
            ToastUtils.showToast(account.getContext(), account.getContext().getString(R.string.lion_toast_account_length_error));
            account.setTextColor(Color.RED);
        }
        return r;
    }

    /**
     * Offsets come from the lengths of the literals. The 5-char prefix puts the first title at
     * [5,11), then the 1-char joiner moves the second title to [12,18).
     */
    public static CharSequence buildLoginAgreementText(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append("登录即同意");
        int start, end;
        start = "登录即同意".length();
        ssb.append("《用户协议》");
        end = start + "《用户协议》".length();
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text later inserted at either edge out of the span.
        ssb.setSpan(new ServiceAgreementSpan(context), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lion_common_basic_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // start is computed before "及" is appended, which works because it is derived from
        // lengths, not from ssb.length().
        start = end + "及".length();
        ssb.append("及");
        ssb.append("《隐私政策》");
        end = start + "《隐私政策》".length();
        ssb.setSpan(new PrivacyPolicySpan(context), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lion_common_basic_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Same layout and offsets as the login version: the prefix is also 5 chars, so the titles sit
     * at [5,11) and [12,18).
     */
    public static CharSequence buildRegisterAgreementText(Context context) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append("注册即同意");
        int start, end;
        start = "注册即同意".length();
        ssb.append("《用户协议》");
        end = start + "《用户协议》".length();
        ssb.setSpan(new ServiceAgreementSpan(context), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lion_common_basic_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = end + "及".length();
        ssb.append("及");
        ssb.append("《隐私政策》");
        end = start + "《隐私政策》".length();
        ssb.setSpan(new PrivacyPolicySpan(context), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lion_common_basic_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * The prefix includes a trailing space, so its length is 6. With a 4-char gameName the first
     * title covers [6,12), the 3-char " 和 " moves start to 15, and the 10-char second title covers
     * [15,25). A null gameName becomes "《null》" through string concatenation.
     */
    public static CharSequence buildServiceAgreementText(Context context, String gameName, String buyInfo) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append("登录即同意 ");
        String gameAgreement = "《" + gameName + "》";
        int start, end;
        start = "登录即同意 ".length();
        end = start + gameAgreement.length();
        ssb.append(gameAgreement);
        ssb.setSpan(new GameAgreementSpan(context, gameName), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lion_common_basic_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(" 和 ");
        start = end + " 和 ".length();
        end = start + "《蛐蛐用户服务协议》".length();
        ssb.append("《蛐蛐用户服务协议》");
        ssb.setSpan(new ServiceAgreementSpan(context), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.lion_common_basic_red)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The final line is appended after both spans, so it stays plain and unclickable.
        ssb.append("\n并授权蛐蛐助手获取本机号码");

        return ssb;
    }

    public static CharSequence buildPrivacyNoticeText(Context context) {
        // Both spans reuse this color.
        int color = context.getResources().getColor(R.color.lion_common_basic_red);
        String content = "请您务必审慎阅读、充分理解“用户协议”和“隐私政策”各条款，您可阅读《用户协议》和《隐私政策》了解详细信息，如您同意，请点击“同意”开始接收我们的服务。包括但不限于：为了向您提供注册登录支付等平台服务，我们需要收集你的设备信息、操作日志等个人信息。";
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(content);
        int start, end;
        // The search includes the 《》 brackets, so it skips the earlier “”-quoted mentions and
        // finds the linked titles. If a bracketed title is removed from content, indexOf returns
        // -1 and setSpan rejects the range.
        start = content.indexOf("《用户协议》");
        end = start + "《用户协议》".length();
        ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ServiceAgreementSpan(context), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        start = content.indexOf("《隐私政策》");
        end = start + "《隐私政策》".length();
        ssb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new PrivacyPolicySpan(context), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return ssb;
    }

    /**
     * Empty input gets its own toast and returns false without running the regex.
     */
    public static boolean checkMobileNumber(TextView tip) {
        boolean result = false;
        String tipStr = tip.getText().toString();
        if(TextUtils.isEmpty(tipStr)){
            tip.setTextColor(Color.RED);
            ToastUtils.showToast(tip.getContext(), "请输入手机号~");
        }else{
            Pattern pattern = Pattern
                    .compile("1[0-9]{10}");
            Matcher matcher = pattern.matcher(tipStr);
            if (!matcher.matches()) {
                tip.setTextColor(Color.RED);
                result = false;
                ToastUtils.showToast(tip.getContext(), "电话号码输入有误~");
            }else{
                result=true;
            }
        }
        return result;
    }

    /**
     * A non-Activity context, such as an application context, reports false.
     */
    public static boolean isActivityFinishing(Context context) {
        if (context instanceof Activity) {
            return ((Activity) context).isFinishing();
        }
        return false;
    }
}
