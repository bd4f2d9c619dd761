/*
 * Gives a test screen typed references to seven Buttons, each found by id under a LinearLayout
 * root. inflate builds activity_test_remote and passes its root to the public constructor, which
 * does all the lookups. The package is lib.shared.app.databinding, but the layout and ids come
 * from com.soldavel.lms.R. Unlike the other bindings here, it has no toolbar.
 */
package lib.shared.app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.soldavel.lms.R;

/**
 * Binding for the activity_test_remote layout: one button per remote gateway frame.
 */
public final class ActivityTestRemoteBinding implements ViewBinding
{
    @NonNull
    public final LinearLayout rootView;

    @NonNull
    public final Button sendCommandButton;

    @NonNull
    public final Button sendConfigButton;

    @NonNull
    public final Button notifyButton;

    @NonNull
    public final Button sendConfigButton2;

    @NonNull
    public final Button queryButton;

    @NonNull
    public final Button initButton;

    @NonNull
    public final Button exportMacAddressButton;

    /**
     * Each id must exist in the layout. Otherwise findViewById returns null and the final field
     * keeps that null.
     */
    public ActivityTestRemoteBinding(@NonNull LinearLayout _root)
    {
        this.rootView = _root;
        this.sendCommandButton = _root.findViewById(R.id.sendCommandButton);
        this.sendConfigButton = _root.findViewById(R.id.sendConfigButton);
        this.notifyButton = _root.findViewById(R.id.notifyButton);
        this.sendConfigButton2 = _root.findViewById(R.id.sendConfigButton2);
        this.queryButton = _root.findViewById(R.id.queryButton);
        this.initButton = _root.findViewById(R.id.initButton);
        this.exportMacAddressButton = _root.findViewById(R.id.exportMacAddressButton);
    }

    @Override
    @NonNull
    public View getRoot()
    {
        return rootView;
    }

    @NonNull
    public static ActivityTestRemoteBinding inflate(@NonNull LayoutInflater inflater)
    {
        // Inflating without a parent keeps the tree detached until it is attached. The cast
        // requires a LinearLayout root element.
        return new ActivityTestRemoteBinding((LinearLayout) inflater.inflate(R.layout.activity_test_remote, null, false));
    }
}
