/*
 * Builds frames that describe one device, with byte 0x14 after the credentials. One factory reads
 * every field from a DeviceInfo object and the other takes each field as a separate argument. Both
 * sum the field lengths, write that sum as a two-byte length, append the gateway order value and
 * then the fields, and address the frame to the gateway's local IP and port.
 */
package dali.command;

import l.a.b.frame.FrameBuilder;
import app.util.ByteUtils;
import l.a.b.frame.GatewayFrame;
import app.gateway.DeviceInfo;
import app.gateway.Gateway;
import app.ui.ViewHelpers;

public class DeviceInfoCommand extends GatewayFrame {
    public DeviceInfoCommand(byte[] buffer, String ip, int port, Gateway gw) {
        super(buffer, ip, port, gw);
        parseFields(buffer);
    }

    /**
     * Appends account and password directly rather than through appendAuth. The length is the sum
     * of every array field plus one for the single endpoint byte.
     */
    static public DeviceInfoCommand createDeviceInfo(Gateway gw, DeviceInfo newGw) {
        int size_gateway_name = 0;
        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        fb.appendBytes(gw.getGatewayAccount());
        fb.appendBytes(gw.getGatewayPassword());
        fb.append((byte) 0x14);

        // For example, index 1, address 2, name 16, profile 2, device 2, factory 2, firmware 2,
        // version 2 and MAC 8 bytes give 1+2+1+16+2+2+2+2+2+8 = 38.
        int size = size_gateway_name
                +newGw.getDevInGatewayIndex().length
                +newGw.getDeviceAddress().length;
        newGw.getEndpoint();
        size = size
                +1//endpoint
                +newGw.getDeviceName().length
                +newGw.getProfileID().length
                +newGw.getDeviceID().length
                +newGw.getFactoryID().length
                +newGw.getFirmwareID().length
                +newGw.getDeviceVersion().length
                +newGw.getDeviceMacAddress().length;

        byte[] temp = ByteUtils.shortToBytesBigEndian(size);

        fb.appendBytes(temp);
        fb.append(gw.getOrder());
        // In this factory the name follows the endpoint, while createWithParams writes the name
        // last.
        fb.appendBytes(newGw.getDevInGatewayIndex());
        fb.appendBytes(newGw.getDeviceAddress());
        fb.append(newGw.getEndpoint());
        fb.appendBytes(newGw.getDeviceName());
        fb.appendBytes(newGw.getProfileID());
        fb.appendBytes(newGw.getDeviceID());
        fb.appendBytes(newGw.getFactoryID());
        fb.appendBytes(newGw.getFirmwareID());
        fb.appendBytes(newGw.getDeviceVersion());
        fb.appendBytes(newGw.getDeviceMacAddress());

        return new DeviceInfoCommand(fb.finishWithChecksum(),
                gw.getIp(), gw.getLocalPort(), gw);
    }

    /**
     * Builds the same kind of frame from loose arguments. endpoints is the only single byte, and
     * every other field is an array whose length feeds the size, so a null array throws before any
     * frame is built.
     */
    static public DeviceInfoCommand createWithParams(Gateway gw, byte[] netid, byte[] devaddr, byte endpoints,
                                                     byte[] profileID, byte[] deviceID, byte[] devVersion, byte[] devMac,
                                                     byte[] devFactory, byte[] devFirmware, byte[] devName) {

        FrameBuilder fb = ViewHelpers.newPacketWith((byte) 1);
        ViewHelpers.appendAuth(gw, fb, (byte) 0x14);

        int size = 0
                + netid.length
                + devaddr.length
                + 1//endpoints
                + profileID.length
                + deviceID.length
                + devVersion.length
                + devMac.length
                + devFactory.length
                + devFirmware.length
                + devName.length;

        byte[] temp = ByteUtils.shortToBytesBigEndian(size);
        fb.appendBytes(temp);
        fb.append(gw.getOrder());


        // Fields go out as net ID, address, endpoints, profile, device, version, MAC, factory,
        // firmware and name. Each is counted once in the size above.
        fb.appendBytes(netid);
        fb.appendBytes(devaddr);
        fb.buffer.add(endpoints);
        fb.appendBytes(profileID);
        fb.appendBytes(deviceID);
        fb.appendBytes(devVersion);
        fb.appendBytes(devMac);
        fb.appendBytes(devFactory);
        fb.appendBytes(devFirmware);
        fb.appendBytes(devName);

        return new DeviceInfoCommand(fb.finishWithChecksum(),
                gw.getIp(), gw.getLocalPort(), gw);
    }
}
