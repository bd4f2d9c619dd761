/*
 * Forwards a curtain button press to a CurtainBase. Each case first sets the three state flags so
 * that only the pressed button's flag is true, then calls the matching click handler. The flags
 * are always set before the handler is called.
 */
package unnamed;

import android.view.View;

import app.ui.control.CurtainBase;

/**
 * Curtain buttons: action 0 closes (down), 1 stops and 2 opens (up). Any other code ends in an exception.
 */
public final class GatewayPanelClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public GatewayPanelClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.action) {
            case 0:
                ((CurtainBase) this.target).setCurtainStates(true, false, false);
                ((CurtainBase) this.target).onCloseClick();
                return;
            case 1:
                ((CurtainBase) this.target).setCurtainStates(false, true, false);
                ((CurtainBase) this.target).onStopClick();
                return;
            case 2:
                ((CurtainBase) this.target).setCurtainStates(false, false, true);
                ((CurtainBase) this.target).onOpenClick();
                return;
            default:
                throw null;
        }
    }
}
