/*
 * Part of the gateway stand-in for tests (see GatewayStandIn): the account frames. Not app code; the answers
 * are computed from and change GatewayState.accounts, the way the gateway keeps its accounts (index 1 the
 * administrator, 2..11 sub-accounts, each with name, password, permission flags and devices).
 *
 * App -> gateway (params after [45]) and the reply (payload after [12], see GatewayStandIn):
 *   0x35 sub-account bitmap (InitCommand, N=0) -> code 0x35 (Signature), 2 bytes, big-endian: bit i is the
 *        account with index i + 1 (bit 0 the administrator). The app asks 0x31 for each sub-account.
 *   0x34 account list page (GatewayQuery: [page]) -> code 0xA2 (EntryList): [0] 0 [1] page, bit 7 set on page 1
 *        (a page 2 follows) [2] r, then r records of 42 bytes: [index][name 24][password 16][permission].
 *        Page 1 carries every account (at most 11); page 2 closes the list with none.
 *   0x28 bind bitmap (GetNetworkInfoCommand, N=0), asked after the account list -> code 0x28 (ControlBytesPacket):
 *        [0..1] version 1, 7 bytes of bind bits; the stand-in keeps no binds, so none is set.
 *   0x30 with 25 params: rename (AccountImpl.saveSetting): [index][name 24] -> code 0x30, the params echoed
 *        (38 bytes: Payload). Nothing if the index is unknown.
 *   0x30 with 46 or more: set an account (SetSceneMembersCommand): [index][name 24][password 16][permission]
 *        [devices in this frame, 2][page][r][r x address 2, endpoint] -> an unknown index is added; page 1
 *        replaces the devices, later pages add to them. Reply code 0x30 (ItemListPacket), as to 0x31: the
 *        account's devices of that page.
 *   0x32 password (RawDataCommand): [index][password 16] -> code 0x32 (MajorMinor): [index, 1], or [index, 0]
 *        if the index is unknown.
 *   0x33 delete (DeviceStatusQuery): [index] -> code 0x33 (TwoBytePacket): [index, 1], or [index, 0] for the
 *        administrator or an unknown index.
 *   0x36 remote permission: [index][flag] -> code 0x36 (Counter): [index, flag]; nothing if the index is unknown.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

public class AccountFrames {

    public static final int CMD_ACCOUNT_LIST = 0x34;
    public static final int REPLY_ACCOUNT_LIST = 0xA2;
    public static final int CMD_BIND_BITMAP = 0x28;
    public static final int CMD_SET_ACCOUNT = 0x30;
    public static final int CMD_ACCOUNT_PASSWORD = 0x32;
    public static final int CMD_DELETE_ACCOUNT = 0x33;
    public static final int CMD_ACCOUNT_PERMISSION = 0x36;

    static final int RENAME_PARAMS = 25;

    public static byte[] subAccountBitmap(GatewayStandIn g, GatewayStandIn.Received r) {
        int bits = 0;
        for (GatewayState.Account a : g.state.accounts) bits |= 1 << (a.index - 1);
        return g.frame(GatewayStandIn.CMD_SUB_ACCOUNT_BITMAP, r.order(), GatewayStandIn.shortBE(bits));
    }

    public static byte[] accountList(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        int page = params.length > 0 ? params[0] & 0xFF : 1;
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0);
        b.write(page <= 1 ? 0x81 : 0x02);
        if (page <= 1) {
            b.write(g.state.accounts.size());
            for (GatewayState.Account a : g.state.accounts) {
                b.write(a.index);
                b.writeBytes(GatewayStandIn.field(a.name, 24));
                b.writeBytes(GatewayStandIn.field(a.password, 16));
                b.write(a.permission);
            }
        } else {
            b.write(0);
        }
        return g.frame(REPLY_ACCOUNT_LIST, r.order(), b.toByteArray());
    }

    public static byte[] bindBitmap(GatewayStandIn g, GatewayStandIn.Received r) {
        byte[] p = new byte[9];
        p[1] = 1;
        return g.frame(CMD_BIND_BITMAP, r.order(), p);
    }

    public static byte[] setAccount(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length == RENAME_PARAMS) {
            GatewayState.Account a = g.state.findAccount(params[0] & 0xFF);
            if (a == null) return null;
            a.name = GatewayStandIn.text(params, 1, 24);
            return g.frame(CMD_SET_ACCOUNT, r.order(), params);
        }
        if (params.length < 46) return null;
        int index = params[0] & 0xFF;
        GatewayState.Account a = g.state.findAccount(index);
        if (a == null) {
            a = new GatewayState.Account(index, "", "", (byte) 0);
            g.state.accounts.add(a);
        }
        a.name = GatewayStandIn.text(params, 1, 24);
        a.password = GatewayStandIn.text(params, 25, 16);
        a.permission = params[41];
        int page = params[44] & 0xFF;
        if (page <= 1) a.devices.clear();
        for (int i = 0; i < (params[45] & 0xFF) && 46 + 3 * i + 3 <= params.length; i++) {
            byte[] address = Arrays.copyOfRange(params, 46 + 3 * i, 48 + 3 * i);
            int endpoint = params[48 + 3 * i] & 0xFF;
            GatewayState.Device d = g.state.findDevice(address, endpoint);
            a.devices.add(d != null ? d : new GatewayState.Device(address, endpoint, ""));
        }
        return g.accountDevicesReply(r, new byte[]{(byte) index, (byte) page});
    }

    public static byte[] password(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 17) return null;
        GatewayState.Account a = g.state.findAccount(params[0] & 0xFF);
        if (a != null) a.password = GatewayStandIn.text(params, 1, 16);
        return g.frame(CMD_ACCOUNT_PASSWORD, r.order(), new byte[]{params[0], (byte) (a != null ? 1 : 0)});
    }

    public static byte[] delete(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 1) return null;
        GatewayState.Account a = g.state.findAccount(params[0] & 0xFF);
        boolean deleted = a != null && a.index != 1 && g.state.accounts.remove(a);
        return g.frame(CMD_DELETE_ACCOUNT, r.order(), new byte[]{params[0], (byte) (deleted ? 1 : 0)});
    }

    public static byte[] permission(GatewayStandIn g, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 2) return null;
        GatewayState.Account a = g.state.findAccount(params[0] & 0xFF);
        if (a == null) return null;
        a.permission = params[1];
        return g.frame(CMD_ACCOUNT_PERMISSION, r.order(), new byte[]{params[0], params[1]});
    }
}
