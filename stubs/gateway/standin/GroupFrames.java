/*
 * Part of the gateway stand-in for tests (see GatewayStandIn): the group frames of the app's group screens
 * (GroupAddOrEditActivity, GroupSettingParamsActivity), answered from GatewayState.groups and the devices' own
 * group tables the way a gateway and its devices would. Not app code.
 *
 * App -> gateway (params from [45], as GatewayStandIn.Received.params gives them):
 *   0x14 group record (DeviceInfoCommand.createWithParams, 49 bytes): [0..1] index in the gateway
 *     [2..3] group address [4] endpoint 0xFF [5..28] name [29..30] profile [31..32] device id [33..48] type
 *     data. Kept as the group (new on an unknown address, else renamed); reply code 0x14 (SectionedPacket):
 *     the record as kept.
 *   0x2A group members (SetGroupMembersCommand): [0] group number [1..2] group address [3..4] members in all
 *     [5] packet (1..) [6] r, then r x [address 2][endpoint]. Packet 1 replaces the members; entries that name
 *     no device (the app's {1,1}/2 placeholder of an empty group) are left out. Reply code 0x21 (Container):
 *     [number][address 2][members kept, 2][0x80 | packet][r][r x address 2, endpoint] of that packet's 70.
 *   0x2C remove the group's members (the delete's acknowledgement, ViewHelpers.appendAuth 44): [0] number.
 *     Reply code 0x2C (PairBytePacketC): [number, 1], or [number, 0] for an unknown number.
 *   0x16 delete a record (OrderQuery): [0..1] index in the gateway. Reply code 0x16 (LengthPrefixedPacket):
 *     [index 2][1] with the group dropped (or, if no group has that index, the device that has it, as the app asks
 *     after a DALI short address was deleted: GatewayFrames), [index 2][0] if none has it.
 * Device frames (header 0x04, AuthFrame.buildFrame): [45..46] address [47] endpoint [48..49] cluster
 *   [50] command [51..54] flags [55] n [56..] n data bytes.
 *   Groups cluster {0, 4} to one device: command 0 add group (data: group id little-endian, 0), 3 remove group
 *     (group id little-endian). The device's table (GatewayState.Device.groupIds) changes; its reply, type 0x08
 *     code 0x02 (ClusterPacket): [address little-endian 2][endpoint][cluster little-endian 2][command][3]
 *     [status: 0, 0x8A already a member, 0x8B not a member][group id little-endian 2].
 *   To a group address or the broadcast 0xFFFC..0xFFFF, Groups cluster or the parameter cluster {0xFF, 0xEE}:
 *     every device addressed acts (remove group: off every table; parameters, command 2 [attribute id
 *     little-endian 2][type][value]: kept in Group.attributes; other commands kept in Group.commands), and
 *     the gateway confirms the sending with a default response: command 0x0B, [2][command][0].
 *   Other device frames get no answer here.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GroupFrames {

    public static final int CMD_GROUP_RECORD = 0x14;
    public static final int CMD_GROUP_MEMBERS = 0x2A;
    public static final int CMD_REMOVE_GROUP_MEMBERS = 0x2C;
    public static final int CMD_DELETE_RECORD = 0x16;
    public static final int REPLY_GROUP_MEMBERS = 0x21;

    static final byte[] GROUPS_CLUSTER = {0, 4};
    static final byte[] PARAMS_CLUSTER = {(byte) 0xFF, (byte) 0xEE};

    public static GatewayState.Group findGroup(GatewayState state, byte[] address) {
        for (GatewayState.Group gr : state.groups) {
            if (Arrays.equals(gr.address, address)) return gr;
        }
        return null;
    }

    public static GatewayState.Group findGroup(GatewayState state, int number) {
        for (GatewayState.Group gr : state.groups) {
            if (gr.number == number) return gr;
        }
        return null;
    }

    /** 0x14: a record with endpoint 0xFF is a group, kept by its address. */
    static byte[] record(GatewayStandIn g, GatewayState state, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 49 || params[4] != (byte) 0xFF) return null;
        byte[] address = Arrays.copyOfRange(params, 2, 4);
        GatewayState.Group group = findGroup(state, address);
        if (group == null) {
            group = new GatewayState.Group();
            group.address = address;
            state.groups.add(group);
        }
        group.devIndex = Arrays.copyOfRange(params, 0, 2);
        group.name = GatewayStandIn.text(params, 5, 24);
        group.record = Arrays.copyOf(params, 49);
        return g.frame(CMD_GROUP_RECORD, r.order(), group.record);
    }

    /** 0x2A: the group's members, packet by packet. */
    static byte[] members(GatewayStandIn g, GatewayState state, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 7) return null;
        GatewayState.Group group = findGroup(state, Arrays.copyOfRange(params, 1, 3));
        if (group == null) return null;
        group.number = params[0] & 0xFF;
        int packet = params[5] & 0xFF;
        if (packet <= 1) group.devices.clear();
        for (int i = 0; i < (params[6] & 0xFF) && 7 + 3 * i + 3 <= params.length; i++) {
            GatewayState.Device d = state.findDevice(Arrays.copyOfRange(params, 7 + 3 * i, 9 + 3 * i), params[9 + 3 * i] & 0xFF);
            if (d != null && !group.devices.contains(d)) group.devices.add(d);
        }
        int from = Math.min(group.devices.size(), Math.max(packet - 1, 0) * GatewayStandIn.DEVICE_PAGE);
        List<GatewayState.Device> items = group.devices.subList(from, Math.min(group.devices.size(), from + GatewayStandIn.DEVICE_PAGE));
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(group.number);
        b.writeBytes(group.address);
        b.writeBytes(GatewayStandIn.shortBE(group.devices.size()));
        b.write(0x80 | (packet & 0x7F));
        b.write(items.size());
        for (GatewayState.Device d : items) {
            b.writeBytes(Arrays.copyOf(d.address, 2));
            b.write(d.endpoint);
        }
        return g.frame(REPLY_GROUP_MEMBERS, r.order(), b.toByteArray());
    }

    /** 0x2C: the group keeps no members. */
    static byte[] removeMembers(GatewayStandIn g, GatewayState state, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 1) return null;
        GatewayState.Group group = findGroup(state, params[0] & 0xFF);
        if (group != null) group.devices.clear();
        return g.frame(CMD_REMOVE_GROUP_MEMBERS, r.order(), new byte[]{params[0], (byte) (group != null ? 1 : 0)});
    }

    /** 0x16: the group, or else the device, with that index in the gateway is dropped. */
    static byte[] deleteRecord(GatewayStandIn g, GatewayState state, GatewayStandIn.Received r, byte[] params) {
        if (params.length < 2) return null;
        GatewayState.Group found = null;
        for (GatewayState.Group gr : state.groups) {
            if (gr.devIndex != null && gr.devIndex[0] == params[0] && gr.devIndex[1] == params[1]) found = gr;
        }
        if (found != null) state.groups.remove(found);
        GatewayState.Device device = null;
        for (GatewayState.Device d : state.devices) {
            if (found == null && d.devInGatewayIndex[0] == params[0] && d.devInGatewayIndex[1] == params[1]) device = d;
        }
        if (device != null) DeviceFrames.leave(state, device);
        return g.frame(CMD_DELETE_RECORD, r.order(), new byte[]{params[0], params[1], (byte) (found != null || device != null ? 1 : 0)});
    }

    /** A device frame: the Groups cluster to one device, or a group / broadcast frame; null for the rest. */
    static byte[] deviceFrame(GatewayStandIn g, GatewayState state, GatewayStandIn.Received r) {
        byte[] p = r.plain;
        if (p.length < 57) return null;
        byte[] address = Arrays.copyOfRange(p, 45, 47);
        int endpoint = p[47] & 0xFF;
        byte[] cluster = Arrays.copyOfRange(p, 48, 50);
        int command = p[50] & 0xFF;
        byte[] data = Arrays.copyOfRange(p, 56, Math.min(p.length - 1, 56 + (p[55] & 0xFF)));
        boolean groups = Arrays.equals(cluster, GROUPS_CLUSTER);
        boolean broadcast = (address[0] & 0xFF) == 0xFF && (address[1] & 0xFF) >= 0xFC;
        GatewayState.Group group = findGroup(state, address);
        if (broadcast || group != null) {
            if (!groups && !Arrays.equals(cluster, PARAMS_CLUSTER)) return null;
            List<GatewayState.Device> addressed = broadcast ? state.devices : new ArrayList<>(group.devices);
            if (groups && command == 3 && data.length >= 2) {
                for (GatewayState.Device d : addressed) d.groupIds.remove(groupId(data));
            } else if (!groups && group != null && command == 2 && data.length >= 4) {
                group.attributes.put(((data[1] & 0xFF) << 8) | (data[0] & 0xFF), Arrays.copyOfRange(data, 3, data.length));
            } else if (!groups && group != null) {
                group.commands.add(data);
            }
            return clusterReply(g, r, address, endpoint, cluster, 0x0B, new byte[]{(byte) command, 0});
        }
        GatewayState.Device device = state.findDevice(address, endpoint);
        if (!groups || device == null || data.length < 2 || (command != 0 && command != 3)) return null;
        Integer id = groupId(data);
        int status = command == 0 ? (device.groupIds.add(id) ? 0 : 0x8A) : (device.groupIds.remove(id) ? 0 : 0x8B);
        return clusterReply(g, r, address, endpoint, cluster, command, new byte[]{(byte) status, data[0], data[1]});
    }

    /** The group id as the app keeps the group's address: the two little-endian bytes, big-endian. */
    static Integer groupId(byte[] data) {
        return ((data[1] & 0xFF) << 8) | (data[0] & 0xFF);
    }

    /** A type 0x08 reply, code 0x02: [address LE][endpoint][cluster LE][command][n][n data bytes]. */
    static byte[] clusterReply(GatewayStandIn g, GatewayStandIn.Received r, byte[] address, int endpoint, byte[] cluster,
                               int command, byte[] data) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(address[1]);
        body.write(address[0]);
        body.write(endpoint);
        body.write(cluster[1]);
        body.write(cluster[0]);
        body.write(command);
        body.write(data.length);
        body.writeBytes(data);
        byte[] payload = body.toByteArray();
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(0x08);
        b.write(r.order());
        b.writeBytes(g.state.mac);
        b.write(0x02);
        b.writeBytes(GatewayStandIn.shortBE(payload.length));
        b.write(r.order());
        b.writeBytes(payload);
        b.write(GatewayStandIn.sum(b.toByteArray(), b.size()));
        return b.toByteArray();
    }
}
