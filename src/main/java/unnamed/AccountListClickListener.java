/*
 * Handles the back and add-account buttons of the account list screen, with $owner cast to
 * AccountListActivity on each click. Back just finishes the activity. Add either opens the account
 * editor or shows a limit dialog. Any id other than 0 or 1 throws a NullPointerException.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soldavel.lms.R;
import com.soldavel.lms.activity.Account.AccountEditActivity;
import com.soldavel.lms.activity.Account.AccountListActivity;
import com.soldavel.lms.base.BaseActivity;

import kotlin.jvm.internal.Intrinsics;

public final class AccountListClickListener implements View.OnClickListener {
    // 0 for the back button, 1 for the add account button.
    public final int $id;
    public final Object $owner;

    public AccountListClickListener(int i, Object obj) {
        this.$id = i;
        this.$owner = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.$id;
        if (i == 0) {
            ((AccountListActivity) this.$owner).finish();
        } else if (i == 1) {
            BaseActivity baseActivity = (AccountListActivity) this.$owner;
            int requestCode = AccountListActivity.DEFAULT_REQUEST_CODE;
            // When the settings report isReady() as true, the subAccountCountAlreadyReachMax
            // dialog is shown and no editor opens.
            if (baseActivity.getSettings().isReady()) {
                AccountListActivity accountListActivity = (AccountListActivity) this.$owner;
                String string = accountListActivity.getString(R.string.subAccountCountAlreadyReachMax);
                Intrinsics.checkNotNullExpressionValue(string, "getString(R.string.subAccountCountAlreadyReachMax)");
                accountListActivity.showContentDialog(string);
            } else {
                Intent intent = new Intent((AccountListActivity) this.$owner, (Class<?>) AccountEditActivity.class);
                // The add path always launches the editor with the extra "Type" set to 1.
                intent.putExtra("Type", 1);
                ((AccountListActivity) this.$owner).startActivity(intent);
            }
        } else {
            throw null;
        }
    }
}
