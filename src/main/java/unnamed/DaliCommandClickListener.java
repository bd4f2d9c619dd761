package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.soldavel.lms.activity.Gateway.GatewayDeleteDaliActivity;

import l.a.b.frame.Frame;
import dali.command.TypedCommand;
import app.gateway.handler.GatewayManager;

/**
 * Click handler for the DALI gateway screen. The activity must be a GatewayDeleteDaliActivity, and
 * mode selects the action.
 */
public final class DaliCommandClickListener implements View.OnClickListener {
    public final Object activity;
    public final int mode;

    public DaliCommandClickListener(int mode, Object activity) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int mode = this.mode;
        // Modes 0 and 1 differ only in the flag passed: mode 0 passes true, mode 1 passes false.
        if (mode == 0) {
            ((GatewayDeleteDaliActivity) this.activity).startDeleteCountdown(true);
            return;
        }
        if (mode == 1) {
            ((GatewayDeleteDaliActivity) this.activity).startDeleteCountdown(false);
            return;
        }
        // Any mode other than 0, 1 or 2 throws a NullPointerException.
        if (mode != 2) {
            throw null;
        }
        // Fields are checked in the order cmdType, address, opCode, opCode2. The first empty one
        // shows a toast and nothing is sent. Text that Integer.parseInt rejects also shows a toast
        // and nothing is sent, and each value keeps only its low 8 bits, e.g. 300 becomes 44
        // and 255 becomes -1.
        EditText editText = ((GatewayDeleteDaliActivity) this.activity).getUi().cmdTypeET;
        if (TextUtils.isEmpty(editText.getText())) {
            ((GatewayDeleteDaliActivity) this.activity).showShortToast((GatewayDeleteDaliActivity) this.activity, "cmdType is Empty");
            return;
        }
        EditText editText2 = ((GatewayDeleteDaliActivity) this.activity).getUi().addressET;
        if (TextUtils.isEmpty(editText2.getText())) {
            ((GatewayDeleteDaliActivity) this.activity).showShortToast((GatewayDeleteDaliActivity) this.activity, "Address is Empty");
            return;
        }
        EditText editText3 = ((GatewayDeleteDaliActivity) this.activity).getUi().opCodeET;
        if (TextUtils.isEmpty(editText3.getText())) {
            ((GatewayDeleteDaliActivity) this.activity).showShortToast((GatewayDeleteDaliActivity) this.activity, "OpCode is Empty");
            return;
        }
        EditText editText4 = ((GatewayDeleteDaliActivity) this.activity).getUi().opCode2ET;
        if (TextUtils.isEmpty(editText4.getText())) {
            ((GatewayDeleteDaliActivity) this.activity).showShortToast((GatewayDeleteDaliActivity) this.activity, "OpCode is Empty");
            return;
        }
        // payload: address, fixed 0xFC, opcode, second opcode, command type
        Frame frame;
        try {
            frame = TypedCommand.buildTypedCommand(((GatewayDeleteDaliActivity) this.activity).getGateway(), TypedCommand.CommandKind.DALI_TEST_COMMAND, new byte[]{(byte) Integer.parseInt(((GatewayDeleteDaliActivity) this.activity).getUi().addressET.getText().toString()), (byte) -4, (byte) Integer.parseInt(((GatewayDeleteDaliActivity) this.activity).getUi().opCodeET.getText().toString()), (byte) Integer.parseInt(((GatewayDeleteDaliActivity) this.activity).getUi().opCode2ET.getText().toString()), (byte) Integer.parseInt(((GatewayDeleteDaliActivity) this.activity).getUi().cmdTypeET.getText().toString())});
        } catch (NumberFormatException e) {
            ((GatewayDeleteDaliActivity) this.activity).showShortToast((GatewayDeleteDaliActivity) this.activity, "Invalid number");
            return;
        }
        // The frame waits for a response (not fire-and-forget), with a retry count of 1. It is
        // queued for the same gateway it was built for.
        frame.encrypted = false;
        frame.retries = 1;
        GatewayManager.getInstance().enqueueCommand(((GatewayDeleteDaliActivity) this.activity).getGateway(), frame, false);
    }

}
