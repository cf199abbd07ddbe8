/*
 * Tests the FormUtils form helpers under Robolectric, using a real Activity. The validators either
 * return true and show nothing, or return false, show a short toast and recolor the field. The
 * listeners and watchers tie one view's clicks, focus or text to another view. The agreement texts
 * carry clickable spans that start WebUtils.WebActivity. Two small helpers cover phone strings and
 * activity state. Toasts are read back through ShadowToast, and started activities through the
 * application's shadow.
 */
package com.garnorio.ccpay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FormUtilsTest {

    /**
     * The color that the password and verification-code checks give a failing field. The account,
     * phone and mobile checks use 0xffff0000 instead, so the expected colors differ between
     * checks.
     */
    private static final int RED = 0xffd33d3e;

    private Application app;
    private Activity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // setup() attaches the activity to a window, which the focus assertions in
        // watchersAndListenersReact depend on. A new activity per test keeps views and focus from
        // leaking between tests.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Builds a field that is not attached to any window. Only watchersAndListenersReact attaches
     * fields, because only it needs focus to move.
     */
    private EditText field(String text) {
        EditText e = new EditText(activity);
        e.setText(text);
        return e;
    }

    @Test
    public void checksPassQuietlyAndFailWithToastAndRed() {
        // Length limits are inclusive: 6 and 16 characters pass here, while 5 and 17 fail below.
        assertTrue(FormUtils.checkPasswordLength(field("123456")));
        assertTrue(FormUtils.checkPasswordLength(field("1234567890123456")));
        assertTrue(FormUtils.checkVerificationCode(field("123456")));
        assertTrue(FormUtils.checkAccountLength(field("abcd")));
        // "13812345678" passes both phone checks, but "12812345678" passes only checkMobileNumber,
        // so checkPhoneNumber is stricter about the digits after the leading 1.
        assertTrue(FormUtils.checkPhoneNumber(field("13812345678")));
        assertTrue(FormUtils.checkMobileNumber(field("12812345678")));
        // Still zero after six checks proves that a passing check shows no toast at all.
        assertEquals(0, ShadowToast.shownToastCount());

        EditText e = field("12345");
        assertFalse(FormUtils.checkPasswordLength(e));
        assertEquals("密码长度需为6-16位", ShadowToast.getTextOfLatestToast());
        // The failure toast uses Toast.LENGTH_SHORT.
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
        assertEquals(RED, e.getCurrentTextColor());
        assertFalse(FormUtils.checkPasswordLength(field("12345678901234567")));

        e = field("12345");
        assertFalse(FormUtils.checkVerificationCode(e));
        assertEquals("验证码需为6位", ShadowToast.getTextOfLatestToast());
        assertEquals(RED, e.getCurrentTextColor());

        e = field("abc");
        assertFalse(FormUtils.checkAccountLength(e));
        assertEquals("账号长度至少为4位", ShadowToast.getTextOfLatestToast());
        // A failing account field gets 0xffff0000, not RED.
        assertEquals(0xffff0000, e.getCurrentTextColor());

        e = field("12812345678");
        assertFalse(FormUtils.checkPhoneNumber(e));
        assertEquals("电话号码输入有误~", ShadowToast.getTextOfLatestToast());
        assertEquals(0xffff0000, e.getCurrentTextColor());

        // An empty field gets its own message, distinct from the one shown for a wrong number.
        e = field("");
        assertFalse(FormUtils.checkMobileNumber(e));
        assertEquals("请输入手机号~", ShadowToast.getTextOfLatestToast());
        assertEquals(0xffff0000, e.getCurrentTextColor());
        // A non-empty value that fails, here ten digits starting with 2, falls through to the same
        // wrong-number message as checkPhoneNumber.
        assertFalse(FormUtils.checkMobileNumber(field("2381234567")));
        assertEquals("电话号码输入有误~", ShadowToast.getTextOfLatestToast());

        assertTrue(FormUtils.isPhoneNumber("13812345678"));
        assertFalse(FormUtils.isPhoneNumber("12812345678"));
        // A null string gives false and does not throw.
        assertFalse(FormUtils.isPhoneNumber(null));
    }

    @Test
    public void watchersAndListenersReact() {
        EditText account = field("abc");
        EditText other = field("");
        View indicator = new View(activity);
        View tip = new View(activity);
        View clear = new View(activity);
        LinearLayout anchor = new LinearLayout(activity);
        LinearLayout root = new LinearLayout(activity);
        // Every view shares one root set as the content view, so requestFocus can move focus
        // between them as on a device.
        root.addView(account);
        root.addView(other);
        root.addView(indicator);
        root.addView(tip);
        root.addView(clear);
        root.addView(anchor);
        activity.setContentView(root);

        // A one-slot array lets the anonymous listener record the clicked view, since a captured
        // local variable cannot be reassigned.
        final View[] delegated = new View[1];
        FormUtils.setClickListener(indicator, account, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delegated[0] = v;
            }
        });
        // Focus starts on the other field, so the click below must move it.
        other.requestFocus();
        indicator.performClick();
        assertTrue(account.hasFocus());
        // The caret lands at the end of "abc", giving index 3 for both ends with no selection.
        assertEquals(3, account.getSelectionStart());
        assertEquals(3, account.getSelectionEnd());
        // The extra listener is also called, and it receives the clicked indicator rather than the
        // field.
        assertSame(indicator, delegated[0]);
        // The two-argument overload rebinds the same indicator so that it now focuses other.
        FormUtils.setClickListener(indicator, other);
        indicator.performClick();
        assertTrue(other.hasFocus());

        FormUtils.setFocusChangeListener(account, anchor);
        // Binding alone does not select the anchor; only a focus change does.
        assertFalse(anchor.isSelected());
        account.requestFocus();
        assertTrue(anchor.isSelected());
        other.requestFocus();
        assertFalse(anchor.isSelected());

        // Both watchers fire on setText. The tip is hidden once the account text changes to
        // "abcd", and a color set earlier (RED) is reset to 0xff000000.
        FormUtils.bindTextWatcher(tip, account);
        FormUtils.watchTextColor(account);
        account.setTextColor(RED);
        account.setText("abcd");
        assertEquals(View.GONE, tip.getVisibility());
        assertEquals(0xff000000, account.getCurrentTextColor());

        // Clicking the clear view empties the bound field.
        FormUtils.bindClearText(clear, account);
        clear.performClick();
        assertEquals("", account.getText().toString());
    }

    /** Clicks the link over {@code link} in {@code text} and shows the page it starts. */
    private void assertOpens(CharSequence text, String link, String title, String url) {
        // The build methods must return Spanned text, or this cast fails.
        Spanned spanned = (Spanned) text;
        // indexOf finds the first match, so each link string must appear only once in the text
        // under test.
        int at = text.toString().indexOf(link);
        ClickableSpan[] spans = spanned.getSpans(at, at + 1, ClickableSpan.class);
        // Exactly one ClickableSpan must sit under the link's first character, and it must cover
        // the link exactly, from its start to its end.
        assertEquals(1, spans.length);
        assertEquals(at, spanned.getSpanStart(spans[0]));
        assertEquals(at + link.length(), spanned.getSpanEnd(spans[0]));
        // The click gets a plain TextView from the application context, so the activity it starts
        // is recorded on the application's shadow.
        spans[0].onClick(new TextView(app));

        Intent intent = shadowOf(app).getNextStartedActivity();
        // The page is built from the recorded intent, so its title and URL come from that intent's
        // extras.
        WebUtils.WebActivity page = Robolectric.buildActivity(WebUtils.WebActivity.class, intent).setup().get();
        assertEquals(title, page.getTitle().toString());
        // The page's WebView is expected as the first child of the content frame.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void agreementLinksOpenTheirPages() {
        // Expected URLs are read from AppConstants, so these tests follow any change to those
        // fields.
        String service = AppConstants.serviceAgreementUrl;
        String privacy = AppConstants.privacyPolicyUrl;
        CharSequence text = FormUtils.buildLoginAgreementText(app);
        assertOpens(text, "《用户协议》", "蛐蛐用户服务协议", service);
        assertOpens(text, "《隐私政策》", "隐私政策", privacy);
        text = FormUtils.buildRegisterAgreementText(app);
        assertOpens(text, "《用户协议》", "蛐蛐用户服务协议", service);
        assertOpens(text, "《隐私政策》", "隐私政策", privacy);
        // The name passed as the second argument becomes both the bracketed link text and the page
        // title, and that link opens AppConstants.gameAgreementUrl.
        text = FormUtils.buildServiceAgreementText(app, "王者之城", "");
        assertOpens(text, "《王者之城》", "王者之城", AppConstants.gameAgreementUrl);
        assertOpens(text, "《蛐蛐用户服务协议》", "蛐蛐用户服务协议", service);
        text = FormUtils.buildPrivacyNoticeText(app);
        assertOpens(text, "《用户协议》", "蛐蛐用户服务协议", service);
        assertOpens(text, "《隐私政策》", "隐私政策", privacy);

        // The link keeps the red of its ForegroundColorSpan and has no underline.
        ClickableSpan link = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class)[0];
        // The paint starts as RED with a different linkColor, so an unchanged color after
        // updateDrawState shows that the span did not apply the link color.
        TextPaint paint = new TextPaint();
        paint.setColor(RED);
        paint.linkColor = 0xff0000ff;
        link.updateDrawState(paint);
        assertEquals(RED, paint.getColor());
        assertFalse(paint.isUnderlineText());
    }

    @Test
    public void last11DigitsAndActivityFinishing() {
        // Only the last 11 characters are kept: "+8613812345678" has 14, so the first 3 are
        // dropped.
        assertEquals("13812345678", FormUtils.getLast11Digits("+8613812345678"));
        // A shorter string comes back unchanged, and null gives an empty string.
        assertEquals("123", FormUtils.getLast11Digits("123"));
        assertEquals("", FormUtils.getLast11Digits(null));

        assertFalse(FormUtils.isActivityFinishing(activity));
        activity.finish();
        assertTrue(FormUtils.isActivityFinishing(activity));
        // A Context that is not an Activity, and also null, count as not finishing.
        assertFalse(FormUtils.isActivityFinishing(app));
        assertFalse(FormUtils.isActivityFinishing(null));
    }
}
