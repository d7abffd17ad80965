/*
 * A layout-backed prompt that asks whether a web origin may use geolocation and passes the answer
 * to the WebView's callback. bindViews must run after the child views exist and before showPrompt,
 * since it finds the views and wires the buttons. showPrompt stores the origin and callback, then
 * shows the prompt. Either button hides the prompt and invokes the callback with its answer.
 * hidePrompt only hides the prompt and leaves the callback unanswered.
 */
package jp.co.weltalin.android.ybuzzdetection.browser;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.weltalin.android.ybuzzdetection.R;

public class YGeolocationPermissionsPrompt extends LinearLayout {
    private LinearLayout promptContainer;
    private TextView messageView;

    private Button allowButton;
    private Button denyButton;

    private String requestingOrigin;
    /**
     * Set by showPrompt; resolvePermission needs it to be non-null, so a button tap before any
     * showPrompt call would fail.
     */
    private GeolocationPermissions.Callback permissionCallback;

    public YGeolocationPermissionsPrompt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void resolvePermission(boolean allow) {
        setPromptVisible(false);
        // The third argument, false, tells the WebView not to retain the choice, so the origin is
        // asked again on its next request.
        permissionCallback.invoke(requestingOrigin, allow, false);
    }

    private void setPromptVisible(boolean visible) {
        promptContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setMessage(CharSequence origin) {
        // The origin is inserted with String.format into the prompt message resource.
        messageView.setText(String.format(getResources().getString(R.string.ybuzzdetection_geolocation_perms_prompt_message), origin));
    }

    public void hidePrompt() {
        setPromptVisible(false);
    }

    public void bindViews() {
        // Captured so the anonymous listeners can call the private resolvePermission on this
        // prompt.
        final YGeolocationPermissionsPrompt prompt = this;
        promptContainer = (LinearLayout) findViewById(R.id.prompt_container);
        messageView = (TextView) findViewById(R.id.geolocation_permission_prompt_message_text);
        allowButton = (Button) findViewById(R.id.allow_btn);
        denyButton = (Button) findViewById(R.id.deny_btn);
        allowButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                prompt.resolvePermission(true);
            }
        });
        denyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                prompt.resolvePermission(false);
            }
        });
    }

    public void showPrompt(String requestingOrigin, GeolocationPermissions.Callback permissionCallback) {
        this.requestingOrigin = requestingOrigin;
        this.permissionCallback = permissionCallback;
        String shortenedOrigin = requestingOrigin;
        Uri originUri = Uri.parse(requestingOrigin);
        String schemeName = originUri.getScheme();
        // Uri.parse supplies the scheme. Only an http origin is shortened, to the text after its
        // 7-character prefix; https and other schemes are shown in full.
        if ("http".equals(schemeName)) {
            // Drop the "http://" prefix
            shortenedOrigin = shortenedOrigin.substring(7);
        }
        setMessage(shortenedOrigin);
        setPromptVisible(true);
    }
}
