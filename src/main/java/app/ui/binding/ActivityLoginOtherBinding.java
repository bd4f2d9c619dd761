package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

/**
 * Binding for the activity_login_other layout. LoginActivity looks its views up by id itself, so only the root is
 * held.
 */
public final class ActivityLoginOtherBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    public ActivityLoginOtherBinding(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ActivityLoginOtherBinding inflate(@NonNull LayoutInflater _inflater)
    {
        return new ActivityLoginOtherBinding((LinearLayout) _inflater.inflate(R.layout.activity_login_other, null, false));
    }
}
