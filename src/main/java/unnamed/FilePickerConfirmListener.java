/*
 * Handles the file picker's close and confirm buttons, chosen by mode. Mode 0 finishes without
 * setting a result, which leaves Android's default RESULT_CANCELED. Mode 1 gathers the paths of
 * the selected entries. The paths do not travel in the returned Intent, which stays empty; they go
 * into the static FilePickerResult.selectedPaths, and the result code tells the caller whether to
 * read it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.soldavel.lms.component.FilePickerActivity;

import java.util.ArrayList;
import java.util.Iterator;

import app.filepicker.FileEntry;
import app.common.ui.filepicker.result.FilePickerResult;

public final class FilePickerConfirmListener implements View.OnClickListener {
    public final int mode;
    public final Object activity;

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                ((FilePickerActivity) this.activity).finish();
                return;
            case 1:
                // Collect the paths of all selected entries.
                ArrayList<String> arrayList = new ArrayList<>();
                Intent intent = new Intent();
                ArrayList<FileEntry> arrayList2 = ((FilePickerActivity) this.activity).getListDataList();
                Iterator<FileEntry> it = arrayList2.iterator();
                // Paths keep the order of the listed entries, not the order in which they were
                // selected.
                while (it.hasNext()) {
                    FileEntry next = it.next();
                    if (next.getSelected()) {
                        arrayList.add(next.getPath());
                    }
                }
                // With nothing selected, the result is 0 (RESULT_CANCELED) and selectedPaths keeps
                // whatever it held before, so callers should read it only after -1.
                if (arrayList.isEmpty()) {
                    ((FilePickerActivity) this.activity).setResult(0, intent);
                    ((FilePickerActivity) this.activity).finish();
                    return;
                }
                FilePickerResult filePickerResult = FilePickerResult.INSTANCE;
                FilePickerResult.selectedPaths = arrayList;
                ((FilePickerActivity) this.activity).setResult(-1, intent);
                ((FilePickerActivity) this.activity).finish();
                return;
            default:
                throw null;
        }
    }

    public FilePickerConfirmListener(int i, Object obj) {
        this.mode = i;
        this.activity = obj;
    }
}
