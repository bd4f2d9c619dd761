/*
 * Binds a LinearLayout layout containing a WebView, a ProgressBar and a nested toolbar binding.
 * inflate builds it detached and passes the looked-up views to the constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

public final class WebLayoutBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final WebView webView;

    @NonNull
    public final ToolbarCardBinding toolbar;

    /**
     * The WebView comes before the ProgressBar in the parameter list, although the fields are
     * declared the other way round.
     */
    public WebLayoutBinding(@NonNull LinearLayout _root,
                            @NonNull WebView _webView,
                            @NonNull ProgressBar _progressBar,
                            @NonNull ToolbarCardBinding _toolbar)
    {
        this.rootView = _root;
        this.webView = _webView;
        this.progressBar = _progressBar;
        this.toolbar = _toolbar;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    /**
     * The privacy page (activity_privacy_show); the views go to the constructor in the order of
     * their ids.
     */
    @NonNull
    public static WebLayoutBinding inflate(@NonNull LayoutInflater inflater)
    {
        // The cast throws ClassCastException if the root element is not a LinearLayout. With no
        // parent, the view is left for the caller to attach.
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.activity_privacy_show, null, false);
        return new WebLayoutBinding(root, root.findViewById(R.id.appPrivacyWebView), root.findViewById(R.id.loadingPB),
                ToolbarCardBinding.bind(root.findViewById(R.id.toolbar)));
    }
}
