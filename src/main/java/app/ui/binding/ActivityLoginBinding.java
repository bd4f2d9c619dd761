package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

/**
 * Binding for the activity_login layout. LoginActivity looks its views up by id itself, so only the root is
 * held.
 */
public final class ActivityLoginBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    public ActivityLoginBinding(@NonNull LinearLayout _root)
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
    public static ActivityLoginBinding inflate(@NonNull LayoutInflater _inflater)
    {
        return new ActivityLoginBinding((LinearLayout) _inflater.inflate(R.layout.activity_login, null, false));
    }
}
