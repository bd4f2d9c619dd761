package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Holds the views of one web screen. Every reference is final and set once by the constructor, so
 * a built binding cannot be repointed.
 */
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

    /**
     * Returns the same root instance on every call.
     */
    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }
}
