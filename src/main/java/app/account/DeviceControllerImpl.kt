/*
 * Translates DeviceControl calls into frames queued on the device's gateway. Most operations
 * resolve the gateway with GatewayManager.getInstance().findBook(device.gatewayInfoIndex) and
 * quietly do nothing, or return false, when it is missing. Each frame comes from one of two
 * sources: a static builder on AuthFrame, HeartbeatFrame, QueryFrame and similar classes, or a
 * packet assembled through ViewHelpers. An assembled packet takes an auth header, then a byte
 * count handed to appendOrderWithTail with the address, then the body, and ends with
 * finishWithChecksum or addByteAndGet. The shared helpers sendCommand and sendRawCommand wrap
 * short payloads behind a fixed prefix and a one-byte length. Several calls also change DeviceInfo
 * or GlobalState fields before queuing, and isActive, isDimmable, isBusy and startBlink send no
 * frame at all.
 */
package app.account

import android.util.Log
import app.dali.api.DeviceControl
import app.device.status.ItemKind
import l.a.b.frame.Frame
import app.gateway.DeviceInfo
import app.gateway.Gateway
import app.gateway.handler.GatewayManager
import app.gateway.handler.ReaderStore
import app.state.GlobalState
import app.ui.ViewHelpers
import app.util.ByteUtils
import app.util.EmptyBuffers
import dali.command.DeviceInfoCommand
import dali.command.HeartbeatCommand
import dali.command.OrderQuery
import dali.command.StatusReply
import dali.command.TypedCommand
import dali.setup.AckFrame
import dali.setup.AuthFrame
import dali.setup.ControlFrame
import dali.setup.HeartbeatFrame
import dali.setup.ModeFrame
import dali.setup.NotifyFrame
import dali.setup.PingFrame
import dali.setup.PowerFrame
import dali.setup.QueryFrame
import dali.setup.RelayFrame
import dali.setup.ScheduleFrame
import dali.setup.TimerFrame
import net.prinorix.ProtocolCodes
import net.dalsalio.GatewayAuthCommand

/**
 * Has no instance fields; the data it reads and writes is the DeviceInfo passed in, the
 * GatewayManager singleton with its routeResolver, GlobalState and the PAYLOAD_SUFFIX constant.
 */
class DeviceControllerImpl : DeviceControl {
    /**
     * Returns true as soon as the gateway is known and the frame is queued, so true only means a
     * request was enqueued, not that the device answered. With no gateway for the index nothing is
     * sent and the result is false.
     */
    override fun isReachable(device: DeviceInfo): Boolean {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        return if (gateway != null) {
            // Four-byte block passed as the builder's last argument; its last element (1) is also
            // passed on its own as the seventh argument, so editing portBytes[3] changes both
            // places.
            val portBytes = ByteArray(4)
            portBytes[0] = 50
            portBytes[1] = 0
            portBytes[2] = 32
            portBytes[3] = 1
            GatewayManager.getInstance().enqueueCommand(
                gateway, AuthFrame.buildFrame(
                    gateway,
                    device.deviceAddress,
                    device.endpoint,
                    byteArrayOf(),
                    2.toByte(),
                    0.toByte(),
                    portBytes[3],
                    0.toByte(),
                    0.toByte(),
                    byteArrayOf(),
                    portBytes
                ), false
            )
            // The result does not wait for any reply; enqueueCommand is called with false and the
            // method returns immediately.
            true
        } else {
            false
        }
    }

    /**
     * Sends one PowerFrame whose body holds two 16-bit values, the first from colourTemp and the
     * second from xySrc combined with a flag pattern picked by the device's capabilities.
     */
    override fun setColourFull(
        device: DeviceInfo,
        showMaxBrightness: Boolean,
        daliTemperature: Int,
        daliColor: Int,
        centerTemperature: Int,
        centerColor: Int
    ) {
        var colourTemp = daliTemperature
        var xySrc = daliColor
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            // is901 devices take the center arguments instead of the dali ones; both dali
            // arguments are then unused for that call.
            if (device.is901) {
                colourTemp = centerTemperature
                xySrc = centerColor
            }
            // maxColourTemp supplies the top bits of the second value: 32768 (0x8000) with
            // showMaxBrightness, 49152 (0xC000) without, and 0 when isCanSwitchModeDaylightSensor
            // is false. Example: xySrc = 300 with showMaxBrightness gives 32768 or 300 = 33068;
            // with the flag off it gives 49452. If xySrc already had those top bits set they would
            // merge through the or.
            val maxColourTemp: Int = if (device.isCanSwitchModeDaylightSensor) {
                if (showMaxBrightness) {
                    32768
                } else {
                    49152
                }
            } else {
                0
            }
            val manager = GatewayManager.getInstance()
            val address = device.deviceAddress
            val endpoint = device.endpoint
            val colourTempByte = ByteUtils.shortToBytesBigEndian(colourTemp)
            val ratioByte = ByteUtils.shortToBytesBigEndian(maxColourTemp or xySrc)
            val isSetDimOption = device.isCanDimDaylightMode
            // len is the byte count handed to appendOrderWithTail and must equal address.size plus
            // every byte appended after that call: endpoint and three fixed bytes (4), the two
            // converted values and the optional four-byte block. With a two-byte address and
            // two-byte values that is 2 + 4 + 2 + 2 = 10, or 14 with the dim option.
            var len = 0
            len += address.size
            len++
            len++
            len++
            len++
            len += colourTempByte.size
            len += ratioByte.size
            if (isSetDimOption) {
                len += 4
            }
            // The builder starts from newPacketWith(4) and gets command 0x22 from appendAuth;
            // setRgb builds its packet with the same command and the same first four body bytes.
            val setColorBuilder = ViewHelpers.newPacketWith(4)
            ViewHelpers.appendAuth(gateway, setColorBuilder, 0x22)
            ViewHelpers.appendOrderWithTail(setColorBuilder, ByteUtils.shortToBytesBigEndian(len), gateway, address)
            setColorBuilder.buffer.add(endpoint)
            setColorBuilder.append(0)
            setColorBuilder.append(0)
            setColorBuilder.append(0x01)
            setColorBuilder.appendBytes(colourTempByte)
            setColorBuilder.appendBytes(ratioByte)
            // The same isCanDimDaylightMode flag added 4 to len above, so this block and that
            // increment have to change together.
            if (isSetDimOption) {
                setColorBuilder.appendBytes(byteArrayOf(0, 0, 0, 0))
            }
            val setColoursFrame: Frame =
                PowerFrame(setColorBuilder.finishWithChecksum(), gateway.ip, gateway.localPort, gateway)
            // PowerFrame's constructor receives only the bytes and the gateway's ip, localPort and
            // object, so the device address is attached to the frame afterwards.
            setColoursFrame.address = device.deviceAddress
            manager.enqueueCommand(gateway, setColoursFrame, false)
        }
    }

    /**
     * yStepRaw is cut to its low eight bits by toByte, so 256 goes out as 0 and 300 as 44.
     */
    override fun setLevelRaw(device: DeviceInfo, yStepRaw: Int) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            sendCommand(gateway, device, byteArrayOf(0x24.toByte(), 0.toByte(), 0x20, yStepRaw.toByte()))
        }
    }

    override fun setTemperature(device: DeviceInfo, temperature: Int) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            // Only 0 and 1 are forwarded; any other value returns without sending anything and
            // without reporting the rejection.
            if (temperature >= 0 && temperature <= 1) {
                sendCommand(gateway, device, byteArrayOf(0x32.toByte(), 0.toByte(), 0x20, temperature.toByte()))
            }
        }
    }

    /**
     * Needs no gateway lookup and sends nothing; the answer comes straight from
     * routeResolver.hasBoundSharedMacDevice for this device's gateway index and MAC.
     */
    override fun isDimmable(device: DeviceInfo): Boolean {
        return GatewayManager.getInstance().routeResolver
            .hasBoundSharedMacDevice(device.gatewayInfoIndex, device.deviceMacAddress)
    }

    /**
     * Builds the same MAC-addressed raw AuthFrame as unlock, but tags it with state OFFLINE and,
     * unlike unlock, neither sets its address nor touches GlobalState.
     */
    override fun turnOff(device: DeviceInfo) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            val manager = GatewayManager.getInstance()
            val entry: Frame = AuthFrame.buildRaw(gateway, device.deviceMacAddress)
            entry.state = ItemKind.OFFLINE
            manager.enqueueCommand(gateway, entry, false)
        }
    }

    /**
     * Queues one to three frames chosen by deviceType, each tagged with controlType as its state
     * and retries set to 1. Group devices are skipped entirely.
     */
    override fun setMode(device: DeviceInfo, controlType: ItemKind) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null && !device.isGroup) {
            // Raised before the type switch, so it is set even for a deviceType that matches no
            // branch; this method never clears it.
            GlobalState.updating = true
            when (device.deviceType) {
                // isTuYaSmartOnOff devices get AuthFrames with prefixes (0, 0x06) and (0, 0x08),
                // plus a third (0x03, 0) for type 2. Other devices get a heartbeat frame, and type
                // 2 isDaliDevice devices also get a hand-built 0xA1 packet.
                1, 2, 13, 16, 17, 22, 40002, 50002, 60002, 70002 -> {
                    if (device.isTuYaSmartOnOff) {
                        val manager = GatewayManager.getInstance()
                        val frame: Frame = AuthFrame.buildFrame(
                            gateway, device.deviceAddress, device.endpoint, byteArrayOf(0.toByte(), 0x06.toByte()),
                            0.toByte(), 0.toByte(), 0.toByte(), 0.toByte(), 0.toByte(), byteArrayOf(), byteArrayOf()
                        )
                        frame.address = device.deviceAddress
                        frame.state = controlType
                        frame.retries = 1
                        manager.enqueueCommand(gateway, frame, false)
                        val managerSecond = GatewayManager.getInstance()
                        val frameSecond: Frame = AuthFrame.buildFrame(
                            gateway, device.deviceAddress, device.endpoint, byteArrayOf(0.toByte(), 0x08.toByte()),
                            0.toByte(), 0.toByte(), 0.toByte(), 0.toByte(), 0.toByte(), byteArrayOf(), byteArrayOf()
                        )
                        frameSecond.address = device.deviceAddress
                        frameSecond.state = controlType
                        frameSecond.retries = 1
                        managerSecond.enqueueCommand(gateway, frameSecond, false)
                        // Only type 2 adds the third frame; types 1, 13, 16, 17, 22 and the larger
                        // numbered types stop after two.
                        if (device.deviceType == 2) {
                            val managerThird = GatewayManager.getInstance()
                            val frameThird: Frame = AuthFrame.buildFrame(
                                gateway,
                                device.deviceAddress,
                                device.endpoint,
                                byteArrayOf(0x03.toByte(), 0.toByte()),
                                0.toByte(),
                                0.toByte(),
                                0.toByte(),
                                0.toByte(),
                                0.toByte(),
                                byteArrayOf(),
                                byteArrayOf()
                            )
                            frameThird.address = device.deviceAddress
                            frameThird.state = controlType
                            frameThird.retries = 1
                            managerThird.enqueueCommand(gateway, frameThird, false)
                        }
                    } else {
                        Log.i(
                            "IDeviceImpl",
                            "Read: " + ByteUtils.bytesToString(device.deviceName)
                        )
                        val manager = GatewayManager.getInstance()
                        val frame: Frame = HeartbeatFrame.buildHeartbeat(
                            gateway,
                            device.deviceAddress,
                            device.endpoint
                        )
                        frame.address = device.deviceAddress
                        frame.state = controlType
                        frame.retries = 1
                        manager.enqueueCommand(gateway, frame, false)

                        // This packet writes gateway account, password and command 0xA1 directly
                        // instead of calling appendAuth, and its only body byte is the endpoint
                        // added by addByteAndGet, so len is address.size + 1.
                        if (device.deviceType == 2 && device.isDaliDevice) {
                            val entry = GatewayManager.getInstance()
                            val address = device.deviceAddress
                            val endpoint = device.endpoint
                            val qb = ViewHelpers.newPacketWith(1)
                            qb.appendBytes(gateway.gatewayAccount)
                            qb.appendBytes(gateway.gatewayPassword)
                            qb.buffer.add(0xA1.toByte())
                            var len = 0
                            len += address.size
                            len++
                            ViewHelpers.appendOrderWithTail(qb, ByteUtils.shortToBytesBigEndian(len), gateway, address)
                            // addByteAndGet appends the endpoint and its return value is used as
                            // the frame's bytes, taking the place of finishWithChecksum here.
                            val headerPart = ViewHelpers.addByteAndGet(endpoint, qb.buffer, qb)
                            val headerFrame: Frame =
                                TypedCommand(headerPart, gateway.ip, gateway.localPort, gateway)
                            headerFrame.address = device.deviceAddress
                            headerFrame.state = controlType
                            headerFrame.retries = 1
                            entry.enqueueCommand(
                                gateway,
                                headerFrame,
                                false
                            )
                        }
                    }
                }
                // Types 3 and 21 pick the frame by where the gateway is: a remote gateway gets a
                // heartbeat frame, a local one a query frame.
                3, 21 -> {
                    if (gateway.isRemote) {
                        val manager = GatewayManager.getInstance()
                        val frame: Frame = HeartbeatFrame.buildHeartbeat(
                            gateway,
                            device.deviceAddress,
                            device.endpoint
                        )
                        frame.address = device.deviceAddress
                        frame.state = controlType
                        frame.retries = 1
                        manager.enqueueCommand(gateway, frame, false)
                    } else {
                        val manager = GatewayManager.getInstance()
                        val queryFrame: Frame =
                            QueryFrame.buildQuery(gateway, device.deviceAddress, device.endpoint)
                        queryFrame.address = device.deviceAddress
                        queryFrame.state = controlType
                        queryFrame.retries = 1
                        manager.enqueueCommand(gateway, queryFrame, false)
                    }
                }
                // Sensor types. A remote gateway gets one HeartbeatFrame carrying a hand-built
                // command-0x01 packet. A local gateway gets two packets (commands 43 and 84) and,
                // for the six daylight-sensor combinations, a query frame as well.
                4, 5, 6, 7, 40001, 50001, 60001, 70001 -> {
                    if (gateway.isRemote) {
                        val manager = GatewayManager.getInstance()
                        val address = device.deviceAddress
                        val endpoint = device.endpoint
                        // firmwareID is read as a number: 24576 or less sets isReverse, which
                        // makes workMode 1 and adds a single 0x01 byte at the end of the body.
                        // Example: a reading of 24576 takes that path, 24577 does not.
                        val isReverse =
                            ByteUtils.toShortBigEndian(device.firmwareID) <= 24576
                        val color = ProtocolCodes.ERROR_CODE
                        val workMode = (if (isReverse) 0x01 else 0x00).toByte()
                        val scheduleDataSetLen =
                            if (isReverse) byteArrayOf(0x01) else byteArrayOf()
                        val center = 0.toByte()
                        val builder = ViewHelpers.newPacketWith(4)
                        ViewHelpers.appendAuth(gateway, builder, 0x01)
                        // len = address.size + 1 for the endpoint + color.size + 6 single bytes
                        // (0x02, 0x01, center, 1, 0, workMode) + scheduleDataSetLen.size, matching
                        // the appends below in the same order.
                        var len = 0
                        len += address.size
                        len++
                        len += color.size
                        len++
                        len++
                        len++
                        len++
                        len++
                        len++
                        len += scheduleDataSetLen.size
                        ViewHelpers.appendOrderWithTail(builder, ByteUtils.shortToBytesBigEndian(len), gateway, address)
                        builder.buffer.add(endpoint)
                        builder.appendBytes(color)
                        builder.append(0x02)
                        builder.append(0x01)
                        builder.buffer.add(center)
                        builder.buffer.add(1)
                        builder.buffer.add(0)
                        builder.append(workMode)
                        builder.appendBytes(scheduleDataSetLen)
                        // finishWithChecksum closes the packet after the last body byte; anything
                        // appended after this call would not be part of the frame.
                        val heartbeatRemoteBytes = builder.finishWithChecksum()
                        val frame: Frame =
                            HeartbeatFrame(heartbeatRemoteBytes, gateway.ip, gateway.localPort, gateway)
                        frame.address = device.deviceAddress
                        frame.state = controlType
                        frame.retries = 1
                        manager.enqueueCommand(gateway, frame, false)
                    } else {
                        val manager = GatewayManager.getInstance()
                        val address = device.deviceAddress
                        val endpoint = device.endpoint
                        // Local gateway path: two short packets whose whole body is the endpoint
                        // byte added by addByteAndGet, hence len = address.size + 1 for each.
                        val builder = ViewHelpers.newPacketWith(4)
                        ViewHelpers.appendAuth(gateway, builder, 43)
                        var len = 0
                        len += address.size
                        len++
                        ViewHelpers.appendOrderWithTail(builder, ByteUtils.shortToBytesBigEndian(len), gateway, address)
                        // StatusReply carries the command-43 packet; the command-84 packet below
                        // goes out as a PingFrame.
                        val stateBytes = ViewHelpers.addByteAndGet(endpoint, builder.buffer, builder)
                        val frame: Frame =
                            StatusReply(stateBytes, gateway.ip, gateway.localPort, gateway)
                        frame.address = device.deviceAddress
                        frame.state = controlType
                        frame.retries = 1
                        manager.enqueueCommand(gateway, frame, false)

                        val managerSecond = GatewayManager.getInstance()
                        val addressSecond = device.deviceAddress
                        val endpointSecond = device.endpoint
                        val builderSecond = ViewHelpers.newPacketWith(4)
                        ViewHelpers.appendAuth(gateway, builderSecond, 84)
                        var lenSecond = 0
                        lenSecond += addressSecond.size
                        lenSecond++
                        ViewHelpers.appendOrderWithTail(builderSecond, ByteUtils.shortToBytesBigEndian(lenSecond), gateway, addressSecond)
                        val sensorBytes = ViewHelpers.addByteAndGet(endpointSecond, builderSecond.buffer, builderSecond)
                        val frameSecond: Frame =
                            PingFrame(sensorBytes, gateway.ip, gateway.localPort, gateway)
                        frameSecond.address = device.deviceAddress
                        frameSecond.state = controlType
                        frameSecond.retries = 1
                        managerSecond.enqueueCommand(gateway, frameSecond, false)
                        // Only these six single- or dual-light daylight-sensor combinations
                        // receive the third frame; other local sensor devices get two.
                        if (device.isSingleLightAndDaylightSensor || device.isSingleLightAndInfraredDaylightSensor || device.isSingleLightAndMicrowaveAndInfraredDaylightSensor || device.isDuelLightAndDaylightSensor || device.isDuelLightAndInfraredDaylightSensor || device.isDuelLightAndMicrowaveAndInfraredDaylightSensor) {
                            val managerThird = GatewayManager.getInstance()
                            val frameThird: Frame =
                                QueryFrame.buildQuery(gateway, device.deviceAddress, device.endpoint)
                            frameThird.address = device.deviceAddress
                            frameThird.state = controlType
                            frameThird.retries = 1
                            managerThird.enqueueCommand(gateway, frameThird, false)
                        }
                    }
                }
                // Type 12: the isTuYaSmartCircuitBreaker variant gets one frame with prefix (0xef,
                // 0x00). Other isTuYaSmartOnOff devices get two frames, and all remaining type-12
                // devices get a heartbeat frame.
                12 -> {
                    if (device.isTuYaSmartOnOff) {
                        if (device.isTuYaSmartCircuitBreaker) {
                            val manager = GatewayManager.getInstance()
                            val frame: Frame = AuthFrame.buildFrame(
                                gateway,
                                device.deviceAddress,
                                device.endpoint,
                                byteArrayOf((0xef).toByte(), (0x00).toByte()),
                                0x03.toByte(),
                                0x01.toByte(),
                                0x00.toByte(),
                                0x01.toByte(),
                                0x00.toByte(),
                                ByteArray(0),
                                ByteArray(0)
                            )
                            frame.address = device.deviceAddress
                            frame.state = controlType
                            frame.retries = 1
                            manager.enqueueCommand(gateway, frame, false)
                        } else {
                            val manager = GatewayManager.getInstance()
                            val frame: Frame = AuthFrame.buildFrame(
                                gateway, device.deviceAddress, device.endpoint, byteArrayOf(0.toByte(), 0x06.toByte()),
                                0.toByte(), 0.toByte(), 0.toByte(), 0.toByte(), 0.toByte(), byteArrayOf(), byteArrayOf()
                            )
                            frame.address = device.deviceAddress
                            frame.state = controlType
                            frame.retries = 1
                            manager.enqueueCommand(gateway, frame, false)
                            val managerSecond = GatewayManager.getInstance()
                            // The second frame has an empty prefix and all-zero control bytes,
                            // unlike the (0, 0x06) frame before it.
                            val frameSecond: Frame = AuthFrame.buildFrame(
                                gateway, device.deviceAddress, device.endpoint, byteArrayOf(), 0.toByte(), 0.toByte(),
                                0.toByte(), 0.toByte(), 0.toByte(), byteArrayOf(), byteArrayOf()
                            )
                            frameSecond.address = device.deviceAddress
                            frameSecond.state = controlType
                            frameSecond.retries = 1
                            managerSecond.enqueueCommand(gateway, frameSecond, false)
                        }
                    } else {
                        val manager = GatewayManager.getInstance()
                        val frame: Frame = HeartbeatFrame.buildHeartbeat(
                            gateway,
                            device.deviceAddress,
                            device.endpoint
                        )
                        frame.address = device.deviceAddress
                        frame.state = controlType
                        frame.retries = 1
                        manager.enqueueCommand(gateway, frame, false)
                    }
                }
                // Type 18 gets a single AuthFrame with the (0xff, 0xee) prefix; no branch here
                // checks the gateway's isRemote.
                18 -> {
                    val manager = GatewayManager.getInstance()
                    val frame: Frame = AuthFrame.buildFrame(
                        gateway, device.deviceAddress, device.endpoint, byteArrayOf((0xff).toByte(), (0xee).toByte()),
                        0.toByte(), 0.toByte(), 0x01, 0.toByte(), 0.toByte(), byteArrayOf(), byteArrayOf()
                    )
                    frame.address = device.deviceAddress
                    frame.state = controlType
                    frame.retries = 1
                    manager.enqueueCommand(gateway, frame, false)
                }
            }
        }
    }

    /**
     * Queues one AuthFrame with the (0xff, 0xee) prefix, 0xe2 as the fifth argument and an empty
     * tail; no address is set on the frame.
     */
    override fun identify(device: DeviceInfo) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            val manager = GatewayManager.getInstance()
            val frame: Frame = AuthFrame.buildFrame(
                gateway, device.deviceAddress, device.endpoint, byteArrayOf((0xff).toByte(), (0xee).toByte()),
                0xe2.toByte(), 0x01, 0.toByte(), 0x01, 0.toByte(), byteArrayOf(), byteArrayOf()
            )
            manager.enqueueCommand(gateway, frame, false)
        }
    }

    override fun unlock(device: DeviceInfo) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            // The paused flag is set before the frame is queued and this method never resets it.
            GlobalState.paused = true
            val manager = GatewayManager.getInstance()
            // The raw frame is addressed by deviceMacAddress; deviceAddress is attached to the
            // frame afterwards.
            val frame: Frame = AuthFrame.buildRaw(gateway, device.deviceMacAddress)
            frame.address = device.deviceAddress
            manager.enqueueCommand(gateway, frame, false)
        }
    }

    override fun lock(device: DeviceInfo) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            // Endpoints other than 0xfc and 0xfd get a hand-built command-0x16 packet; those two
            // endpoints use RelayFrame.buildRelay with devInGatewayIndex instead.
            if (device.endpoint != 0xfc.toByte() && device.endpoint != 0xfd.toByte()) {
                val manager = GatewayManager.getInstance()
                val address = device.deviceAddress
                val macAddress = device.deviceMacAddress
                val devInGatewayIndex = device.devInGatewayIndex

                val builder = ViewHelpers.newPacketWith(4)
                ViewHelpers.appendAuth(gateway, builder, 0x16)
                // This packet skips appendOrderWithTail and writes the count, gateway.order,
                // address and MAC itself, so len counts only address and MAC. Example: a two-byte
                // address and an eight-byte MAC give 10.
                var len = 0
                len += address.size
                len += macAddress.size
                builder.appendBytes(ByteUtils.shortToBytesBigEndian(len))
                builder.append(gateway.order)
                builder.appendBytes(address)
                builder.appendBytes(macAddress)
                val lockBytes = builder.finishWithChecksum()
                val lockFrame: Frame =
                    RelayFrame(lockBytes, gateway.ip, gateway.localPort, gateway)
                lockFrame.address = device.deviceAddress
                manager.enqueueCommand(gateway, lockFrame, false)
            } else {
                val manager = GatewayManager.getInstance()
                val lockFrame: Frame = RelayFrame.buildRelay(
                    gateway,
                    device.deviceAddress,
                    device.endpoint,
                    device.devInGatewayIndex
                )
                lockFrame.address = device.deviceAddress
                // Only the relay path sets an explicit timeout (3000); the hand-built path keeps
                // the frame's own default.
                lockFrame.timeout = 3000L
                manager.enqueueCommand(gateway, lockFrame, false)
            }
        }
    }

    /**
     * Sends one encrypted buildLogout frame: a leading 7 and three channel states. lightOne,
     * lightTwo and lightThree are checked in that order, the first true one picks the switched
     * channel, and with none set all three states are 0. Example: lightTwo with lightFour true,
     * onOff1 = 0 and onOff3 = 1 sends 7, 0, 1, 1.
     */
    override fun setFlags4(
        device: DeviceInfo,
        lightOne: Boolean,
        lightTwo: Boolean,
        lightThree: Boolean,
        lightFour: Boolean
    ) {
        // the switched channel takes lightFour's state, the others keep the device's current state
        var brightnessFirst = if (lightFour) 1 else 0
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            val brightnessSecond: Int
            val brightnessThird: Int
            if (lightOne) {
                // lightOne keeps the lightFour state in slot one and copies the stored onOff2 and
                // onOff3.
                brightnessSecond = device.onOff2.toInt()
                brightnessThird = device.onOff3.toInt()
            } else if (lightTwo) {
                val onOff1 = device.onOff1
                brightnessThird = device.onOff3.toInt()
                // The new state moves to slot two before brightnessFirst is overwritten with
                // onOff1; swapping these two lines would send onOff1 in both slots.
                brightnessSecond = brightnessFirst
                brightnessFirst = onOff1.toInt()
            } else if (lightThree) {
                val onOff1 = device.onOff1
                val onOff2 = device.onOff2
                // Same ordering rule as the lightTwo case: slot three receives the new state
                // before slot one is replaced.
                brightnessThird = brightnessFirst
                brightnessFirst = onOff1.toInt()
                brightnessSecond = onOff2.toInt()
            } else {
                brightnessSecond = 0
                brightnessThird = 0
                brightnessFirst = 0
            }
            val manager = GatewayManager.getInstance()
            // The nine-byte payload is 7, the three states and five zero bytes.
            val frame: Frame = AuthFrame.buildLogout(
                gateway,
                device.deviceAddress,
                device.endpoint,
                byteArrayOf(
                    7,
                    brightnessFirst.toByte(),
                    brightnessSecond.toByte(),
                    brightnessThird.toByte(),
                    0, 0, 0, 0, 0
                )
            )
            // Every buildLogout frame in this class is marked encrypted before it is queued.
            frame.encrypted = true
            manager.enqueueCommand(gateway, frame, false)
        }
    }

    override fun setOnOff(device: DeviceInfo, active: Boolean) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            sendCommand(gateway, device, byteArrayOf())
        }
    }

    /**
     * The payload's last byte is priority cut to eight bits, so 260 is sent as 4.
     */
    override fun setPriority(device: DeviceInfo, priority: Int) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            sendCommand(gateway, device, byteArrayOf(0x17, 0.toByte(), 0x20, priority.toByte()))
        }
    }

    override fun setFading(device: DeviceInfo, active: Boolean) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            sendCommand(gateway, device, byteArrayOf())
        }
    }

    /**
     * delay is cut to one byte in the payload: 300 is sent as 44, 256 as 0.
     */
    override fun setDelay(device: DeviceInfo, delay: Int) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            sendCommand(gateway, device, byteArrayOf(0x10, 0.toByte(), 0x20, delay.toByte()))
        }
    }

    /**
     * 发送微波传感器配置
     */
    fun sendMicrowaveConfig(
        gateway: Gateway,
        device: DeviceInfo,
        intelligentMode: Boolean,
        minSensorBrightness: Int,
        maxSensorBrightness: Int,
        minSensorBrightnessKeepTime: Int,
        sensorSensitivity: Int,
        maxSensorBrightnessKeepTime: Int,
        sensorLockTime: Int,
        sensorMode: Int
    ) {
        // Builds one command-0x2A packet and queues it as a ModeFrame with true as the third
        // enqueueCommand argument. intelligentMode replaces the max-brightness byte with 0xfe.
        // sensorLockTime becomes the two-byte threshold and sensorMode is written in the fade-time
        // position. Single-byte fields come from toByte, so values above 255 wrap (256 becomes 0).
        Log.i("IDeviceImpl", "send microwaveSensorFadeTime $sensorMode")
        val sensorToggleManager = GatewayManager.getInstance()
        val sensorToggleDeviceAddress = device.deviceAddress
        val sensorToggleCommandType = 0x2A
        val sensorToggleEndpoint = device.endpoint
        val sensorToggleFixedId1st = 0x00.toByte()
        val sensorToggleFixedId2nd = 0x00.toByte()
        val sensorToggleDeviceMode = 0x01.toByte()
        val sensorToggleMinSensorBrightness = minSensorBrightness.toByte()
        val sensorToggleMaxSensorBrightness =
            (if (intelligentMode) 0xfe else maxSensorBrightness).toByte()
        val sensorToggleMinSensorBrightnessKeepTime = minSensorBrightnessKeepTime.toByte()
        val sensorToggleSensorSensitivity = sensorSensitivity.toByte()
        val sensorToggleMaxSensorBrightnessKeepTime = maxSensorBrightnessKeepTime.toByte()
        val sensorToggleSensorThreshold = ByteUtils.shortToBytesBigEndian(sensorLockTime)
        val sensorToggleFadeTime = sensorMode.toByte()
        val setupPacketBuilder = ViewHelpers.newPacketWith(0x04)
        ViewHelpers.appendAuth(gateway, setupPacketBuilder, sensorToggleCommandType.toByte())
        // Count = address.size + 9 (endpoint, three fixed bytes, five sensor bytes) +
        // BUFFER_2.size + threshold size + 1 for sensorMode + BUFFER_1.size, matching the append
        // order below.
        var sensorToggleLen = 0
        sensorToggleLen += sensorToggleDeviceAddress.size
        sensorToggleLen++
        sensorToggleLen++
        sensorToggleLen++
        sensorToggleLen++
        sensorToggleLen++
        sensorToggleLen++
        sensorToggleLen++
        sensorToggleLen++
        sensorToggleLen++
        sensorToggleLen += EmptyBuffers.BUFFER_2.size
        sensorToggleLen += sensorToggleSensorThreshold.size
        sensorToggleLen++
        sensorToggleLen += EmptyBuffers.BUFFER_1.size
        ViewHelpers.appendOrderWithTail(setupPacketBuilder, ByteUtils.shortToBytesBigEndian(sensorToggleLen), gateway, sensorToggleDeviceAddress)
        setupPacketBuilder.buffer.add(sensorToggleEndpoint)
        setupPacketBuilder.append(sensorToggleFixedId1st)
        setupPacketBuilder.append(sensorToggleFixedId2nd)
        setupPacketBuilder.append(sensorToggleDeviceMode)
        setupPacketBuilder.buffer.add(sensorToggleMinSensorBrightness)
        setupPacketBuilder.buffer.add(sensorToggleMaxSensorBrightness)
        setupPacketBuilder.buffer.add(sensorToggleMinSensorBrightnessKeepTime)
        setupPacketBuilder.buffer.add(sensorToggleSensorSensitivity)
        setupPacketBuilder.buffer.add(sensorToggleMaxSensorBrightnessKeepTime)
        // BUFFER_2 and BUFFER_1 sit around the threshold and sensorMode; their sizes are read from
        // the same objects when len is counted, so len follows any change to them.
        setupPacketBuilder.appendBytes(EmptyBuffers.BUFFER_2)
        setupPacketBuilder.appendBytes(sensorToggleSensorThreshold)
        setupPacketBuilder.buffer.add(sensorToggleFadeTime)
        setupPacketBuilder.appendBytes(EmptyBuffers.BUFFER_1)
        val setupFrame: Frame = ModeFrame(setupPacketBuilder.finishWithChecksum(), gateway.ip, gateway.localPort, gateway)
        setupFrame.address = device.deviceAddress
        // Queued with true, as in setColourAll, where the enqueueCommand calls for the
        // constant-light frame and the sensor frame also pass true.
        sensorToggleManager.enqueueCommand(gateway, setupFrame, true)
    }

    override fun refresh(device: DeviceInfo) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            // Every device the route resolver lists for this MAC under the same gateway index gets
            // its own query, including the device passed in if it is listed.
            val lines2: Iterable<DeviceInfo> =
                GatewayManager.getInstance().routeResolver
                    .getDevicesByMac(device.gatewayInfoIndex, device.deviceMacAddress)
            for (item in lines2) {
                val orderManager: GatewayManager = GatewayManager.getInstance()
                // Each query is keyed by the listed entry's devInGatewayIndex, not by the
                // requesting device; an empty list sends nothing.
                val queryFrame: Frame = OrderQuery.buildOrderQuery(gateway, item.devInGatewayIndex)
                orderManager.enqueueCommand(gateway, queryFrame, false)
            }
        }
    }

    /**
     * Once the gateway is found, it first queues a command-0x53 NotifyFrame carrying workMode,
     * then a sensor configuration. Groups and devices failing the version test go through
     * sendMicrowaveConfig. isSingleMicrowave at version 20+ and isSingleMicrowaveNew at 34+ get a
     * longer 0x2A packet built inline.
     */
    override fun setColourAll(
        device: DeviceInfo,
        active: Boolean,
        workMode: Int,
        brightness: Int,
        minSensorBrightness: Int,
        maxSensorBrightness: Int,
        sensorLockTime: Int,
        minSensorBrightnessKeepTime: Int,
        sensorSensitivity: Int,
        isSetMin: Boolean,
        isSetMax: Boolean,
        maxSensorBrightnessKeepTime: Int,
        sensorLockSensitivity: Int,
        sensorMode: Int,
        sensorDelay: Int
    ) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            // Integer division by 10: 95 becomes 9 and anything below 10 becomes 0. The first
            // value comes from minSensorBrightnessKeepTime and the second from
            // maxSensorBrightness.
            val minSensorBrightnessVal = minSensorBrightnessKeepTime / 10
            val maxSensorBrightnessVal = maxSensorBrightness / 10
            val constantLightManager = GatewayManager.getInstance()
            val constantLightAddress = device.deviceAddress
            val constantLightCommandType = 0x53
            val constantLightEndpoint = device.endpoint
            val constantLightBuilder = ViewHelpers.newPacketWith(0x04)
            ViewHelpers.appendAuth(gateway, constantLightBuilder, constantLightCommandType.toByte())
            var constantLightLen = 0
            constantLightLen += constantLightAddress.size
            constantLightLen++
            constantLightLen++
            ViewHelpers.appendOrderWithTail(constantLightBuilder, ByteUtils.shortToBytesBigEndian(constantLightLen), gateway, constantLightAddress)
            constantLightBuilder.buffer.add(constantLightEndpoint)
            val constantLightBytes =
                ViewHelpers.addByteAndGet(workMode.toByte(), constantLightBuilder.buffer, constantLightBuilder)
            val constantLightFrame: Frame =
                NotifyFrame(constantLightBytes, gateway.ip, gateway.localPort, gateway)
            constantLightFrame.address = device.deviceAddress
            constantLightManager.enqueueCommand(gateway, constantLightFrame, true)
            if (device.isGroup) {
                // Arguments bind by position: active to intelligentMode, brightness to
                // minSensorBrightness and sensorLockTime to maxSensorBrightness.
                // minSensorBrightnessVal goes to minSensorBrightnessKeepTime, minSensorBrightness
                // to sensorSensitivity, maxSensorBrightnessVal to maxSensorBrightnessKeepTime and
                // sensorSensitivity to sensorLockTime. The inline packet below uses the same
                // positions.
                sendMicrowaveConfig(
                    gateway,
                    device,
                    active,
                    brightness,
                    sensorLockTime,
                    minSensorBrightnessVal,
                    minSensorBrightness,
                    maxSensorBrightnessVal,
                    sensorSensitivity,
                    sensorMode
                )
                return
            }
            // && binds tighter than ||, so this reads (isSingleMicrowave and version at least 20)
            // or (isSingleMicrowaveNew and version at least 34).
            if (device.isSingleMicrowave && device.version >= 20 || device.isSingleMicrowaveNew && device.version >= 34) {
                Log.i("IDeviceImpl", "新版 Microwave $sensorMode")
                val sensorToggleManager = GatewayManager.getInstance()
                val sensorToggleDeviceAddress = device.deviceAddress
                val sensorToggleCommandType = 0x2A
                val sensorToggleEndpoint = device.endpoint
                val sensorToggleFixedId1st = 0x00.toByte()
                val sensorToggleFixedId2nd = 0x00.toByte()
                val sensorToggleDeviceMode = 0x01.toByte()
                val sensorToggleMinSensorBrightness = brightness.toByte()
                // As in sendMicrowaveConfig, active turns the max-brightness byte into 0xfe;
                // otherwise the low byte of sensorLockTime is sent.
                val sensorToggleMaxSensorBrightness = (if (active) 0xfe else sensorLockTime).toByte()
                // isSetMin and isSetMax replace the keep-time bytes with 0xff; sendMicrowaveConfig
                // has no equivalent override.
                val sensorToggleMinSensorBrightnessKeepTime =
                    (if (isSetMin) 0xff.toByte() else minSensorBrightnessVal.toByte())
                val sensorToggleSensorSensitivity = minSensorBrightness.toByte()
                val sensorToggleMaxSensorBrightnessKeepTime =
                    (if (isSetMax) 0xff.toByte() else maxSensorBrightnessVal.toByte())
                val sensorToggleFadeTime = maxSensorBrightnessKeepTime.toByte()
                val sensorToggleSensorThreshold = ByteUtils.shortToBytesBigEndian(sensorLockSensitivity)
                val sensorToggleSensorMode = sensorMode.toByte()
                // From version 50 the last byte carries sensorDelay; earlier versions get 0 there,
                // but the byte is sent in both cases and is counted in len.
                val constantLightSensorToggleFixedId5th =
                    (if (device.version >= 50) sensorDelay.toByte() else 0x00.toByte())
                val sensorBuilder = ViewHelpers.newPacketWith(0x04)
                ViewHelpers.appendAuth(gateway, sensorBuilder, sensorToggleCommandType.toByte())
                // Count = address.size + 10 single bytes (endpoint, three fixed, six values) +
                // threshold size + BUFFER_1.size + 2 for sensorMode and the trailing byte added by
                // addByteAndGet.
                var sensorToggleLen = 0
                sensorToggleLen += sensorToggleDeviceAddress.size
                sensorToggleLen++
                sensorToggleLen++
                sensorToggleLen++
                sensorToggleLen++
                sensorToggleLen++
                sensorToggleLen++
                sensorToggleLen++
                sensorToggleLen++
                sensorToggleLen++
                sensorToggleLen++
                sensorToggleLen += sensorToggleSensorThreshold.size
                sensorToggleLen += EmptyBuffers.BUFFER_1.size
                sensorToggleLen++
                sensorToggleLen++
                ViewHelpers.appendOrderWithTail(sensorBuilder, ByteUtils.shortToBytesBigEndian(sensorToggleLen), gateway, sensorToggleDeviceAddress)
                sensorBuilder.buffer.add(sensorToggleEndpoint)
                sensorBuilder.append(sensorToggleFixedId1st)
                sensorBuilder.append(sensorToggleFixedId2nd)
                sensorBuilder.append(sensorToggleDeviceMode)
                sensorBuilder.buffer.add(sensorToggleMinSensorBrightness)
                sensorBuilder.buffer.add(sensorToggleMaxSensorBrightness)
                sensorBuilder.buffer.add(sensorToggleMinSensorBrightnessKeepTime)
                sensorBuilder.buffer.add(sensorToggleSensorSensitivity)
                sensorBuilder.buffer.add(sensorToggleMaxSensorBrightnessKeepTime)
                // Here maxSensorBrightnessKeepTime is placed right after the keep-time byte,
                // before the threshold; in sendMicrowaveConfig that position holds BUFFER_2
                // instead.
                sensorBuilder.buffer.add(sensorToggleFadeTime)
                sensorBuilder.appendBytes(sensorToggleSensorThreshold)
                sensorBuilder.appendBytes(EmptyBuffers.BUFFER_1)
                sensorBuilder.buffer.add(sensorToggleSensorMode)
                val sensorBytes =
                    ViewHelpers.addByteAndGet(constantLightSensorToggleFixedId5th, sensorBuilder.buffer, sensorBuilder)
                val sensorToggleModeFrame: Frame =
                    ModeFrame(sensorBytes, gateway.ip, gateway.localPort, gateway)
                sensorToggleModeFrame.address = device.deviceAddress
                sensorToggleManager.enqueueCommand(gateway, sensorToggleModeFrame, true)
                return
            }
            // Reached by non-group devices that fail the version test; same positional mapping as
            // the group call above.
            sendMicrowaveConfig(
                gateway,
                device,
                active,
                brightness,
                sensorLockTime,
                minSensorBrightnessVal,
                minSensorBrightness,
                maxSensorBrightnessVal,
                sensorSensitivity,
                sensorMode
            )
        }
    }

    /**
     * r and g must pass ByteUtils.inRange with 0 and 600 or the call returns without sending; only
     * those two are checked. The body is endpoint, 0, 0, 1, then the converted r, b and g in that
     * order.
     */
    override fun setRgb(device: DeviceInfo, r: Int, g: Int, b: Int) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            if (ByteUtils.inRange(r, 0, 600) == false) {
                return
            }
            if (ByteUtils.inRange(g, 0, 600) == false) {
                return
            }
            val manager = GatewayManager.getInstance()
            val address = device.deviceAddress
            val endpoint = device.endpoint
            val red = ByteUtils.shortToBytesBigEndian(r)
            val blue = ByteUtils.shortToBytesBigEndian(b)
            val green = ByteUtils.shortToBytesBigEndian(g)
            val builder = ViewHelpers.newPacketWith(4)
            ViewHelpers.appendAuth(gateway, builder, 0x22)
            // len = address.size + 4 (endpoint and three fixed bytes) + the sizes of the three
            // converted values, matching the appends below.
            var len = 0
            len += address.size
            len++
            len++
            len++
            len++
            len += red.size
            len += blue.size
            len += green.size
            ViewHelpers.appendOrderWithTail(builder, ByteUtils.shortToBytesBigEndian(len), gateway, address)
            builder.buffer.add(endpoint)
            builder.append(0)
            builder.append(0)
            builder.append(1)
            builder.appendBytes(red)
            builder.appendBytes(blue)
            builder.appendBytes(green)
            val content = builder.finishWithChecksum()
            val frame: Frame = PowerFrame(content, gateway.ip, gateway.localPort, gateway)
            frame.address = device.deviceAddress
            manager.enqueueCommand(gateway, frame, false)
        }
    }

    override fun setDimLevel(device: DeviceInfo, dimLevel: Int) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            // dimLevel is cut to one byte, so 256 is sent as 0.
            sendCommand(gateway, device, byteArrayOf(0x11.toByte(), 0.toByte(), 0x20, dimLevel.toByte()))
        }
    }

    /**
     * Sends no frame: builds a 23-byte parameter block from the stored device fields and hands it
     * to routeResolver.updateDeviceParams under deviceInfoIndex. The layout depends on deviceType,
     * and any byte a branch does not write stays 0.
     */
    override fun startBlink(device: DeviceInfo) {
        val reader: ReaderStore = GatewayManager.getInstance().routeResolver
        val key = device.deviceInfoIndex
        val buffer = ByteArray(23)
        for (i in 0 until 23) {
            buffer[i] = 0
        }
        val deviceType = device.deviceType
        if (deviceType == 4 || deviceType == 40001
            || deviceType == 5 || deviceType == 50001
            || deviceType == 6 || deviceType == 60001
            || deviceType == 7 || deviceType == 70001
        ) {
            // Only grouped sensor devices fill the block; a single sensor device is stored as 23
            // zero bytes.
            if (device.isGroup) {
                val microwaveSensorADValue = ByteUtils.shortToBytesBigEndian(
                    device.microwaveSensorADValue
                )
                // Sensor layout uses slots 10 to 16, 18, 19 and 22; slots 17, 20 and 21 stay 0.
                buffer[10] = device.isActive
                buffer[11] = device.microwaveSensorMinBrightness.toByte()
                buffer[12] = device.microwaveSensorMaxBrightness.toByte()
                buffer[13] = device.microwaveSensorMaxBrightnessKeepTime.toByte()
                buffer[14] = device.microwaveSensorMidBrightness.toByte()
                buffer[15] = device.microwaveSensorMidBrightnessKeepTime.toByte()
                buffer[16] = device.microwaveSensorFadeTime.toByte()
                buffer[18] = microwaveSensorADValue[0]
                buffer[19] = microwaveSensorADValue[1]
                buffer[22] = device.microwaveSensorResponseDistance.toByte()
            }
        } else if (deviceType == 17) {
            buffer[0] = device.curtainState
            buffer[1] = device.curtainStateProgress
        } else if (device.isSwitch || deviceType == 16) {
            buffer[0] = device.isActive
            buffer[1] = device.onOff2
            buffer[2] = device.onOff3
        } else if (deviceType == 13) {
            // Changes the device itself: an active device with brightness 0 is stored with
            // brightness 1 before the block is built.
            if (device.isActive == 1.toByte() && device.brightness == 0) {
                device.brightness = 1
            }
            Log.d("IDevice", "colorTemperature " + device.colorTemperature)
            val colorTemperature = ByteUtils.shortToBytesBigEndian(
                device.colorTemperature
            )
            val rValue = ByteUtils.shortToBytesBigEndian(device.xValue)
            val bValue = ByteUtils.shortToBytesBigEndian(device.yValue)
            val rgbValue = ByteUtils.intToBytesBigEndian(device.rgbColor)
            // Slots 0 and 1 are written only for groups; other type-13 devices leave them 0.
            if (device.isGroup) {
                buffer[0] = device.isActive
                buffer[1] = device.brightness.toByte()
            }
            // colorTemperature 0 puts the four rgbColor bytes into slots 2 to 5; otherwise the two
            // temperature bytes fill slots 2 and 3 and slots 4 and 5 stay 0. xValue and yValue go
            // to slots 10 to 13 in both cases.
            if (device.colorTemperature == 0) {
                buffer[2] = rgbValue[0]
                buffer[3] = rgbValue[1]
                buffer[4] = rgbValue[2]
                buffer[5] = rgbValue[3]
            } else {
                buffer[2] = colorTemperature[0]
                buffer[3] = colorTemperature[1]
            }
            buffer[10] = rValue[0]
            buffer[11] = rValue[1]
            buffer[12] = bValue[0]
            buffer[13] = bValue[1]
        } else if (device.isThreeWayLightType) {
            buffer[0] = device.isActive
            buffer[1] = device.onOff2
            buffer[2] = device.onOff3
            buffer[3] = device.brightness.toByte()
            buffer[4] = device.brightness2.toByte()
            buffer[5] = device.brightness3.toByte()
        } else if (device.isTwoWayLightType) {
            buffer[0] = device.isActive
            buffer[1] = device.onOff2
            buffer[2] = device.brightness.toByte()
            buffer[3] = device.brightness2.toByte()
        } else {
            val colorTemperature = ByteUtils.shortToBytesBigEndian(
                device.colorTemperature
            )
            buffer[0] = device.isActive
            buffer[1] = device.brightness.toByte()
            buffer[2] = colorTemperature[0]
            buffer[3] = colorTemperature[1]
        }
        // The block is written even when every slot is 0, overwriting whatever the resolver held
        // for this key.
        reader.updateDeviceParams(key, buffer)
    }

    override fun setMinLevel(device: DeviceInfo, minLevel: Int) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            sendCommand(gateway, device, byteArrayOf(0x22.toByte(), 0.toByte(), 0x20, minLevel.toByte()))
        }
    }

    /**
     * Picks a frame by deviceType. Type 19 gets a control frame, plus a timer frame for
     * isSixSceneTouchPanelWithScreen, then returns. Types 3, 21, 6, 7, 60001 and 70001 get a
     * schedule frame; 8 to 11, 14, 15 and 16 get a timer frame. Any other type sends nothing.
     */
    override fun stopBlink(device: DeviceInfo) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            val deviceType = device.deviceType
            if (deviceType == 19) {
                val manager = GatewayManager.getInstance()
                // The control frame carries the single byte 0x3f and the value 1.
                val header: Frame = ControlFrame.buildControl(
                    gateway,
                    device.deviceAddress,
                    device.endpoint,
                    byteArrayOf((0x3f).toByte()),
                    1
                )
                header.address = device.deviceAddress
                manager.enqueueCommand(gateway, header, false)
                if (device.isSixSceneTouchPanelWithScreen) {
                    val manager3 = GatewayManager.getInstance()
                    // The timer and schedule frames below are all built from four BUFFER_2 blocks,
                    // each followed by 0.
                    val replyFrame: Frame = TimerFrame.buildTimer(
                        gateway,
                        device.deviceAddress,
                        device.endpoint,
                        EmptyBuffers.BUFFER_2,
                        0,
                        EmptyBuffers.BUFFER_2,
                        0,
                        EmptyBuffers.BUFFER_2,
                        0,
                        EmptyBuffers.BUFFER_2,
                        0
                    )
                    replyFrame.address = device.deviceAddress
                    manager3.enqueueCommand(gateway, replyFrame, false)
                }
                return
            }
            if (deviceType == 3 || deviceType == 21
                || deviceType == 60001 || deviceType == 70001
                || deviceType == 6 || deviceType == 7
            ) {
                val manager = GatewayManager.getInstance()
                val frame: Frame = ScheduleFrame.buildSchedule(
                    gateway,
                    device.deviceAddress,
                    device.endpoint,
                    EmptyBuffers.BUFFER_2,
                    0,
                    EmptyBuffers.BUFFER_2,
                    0,
                    EmptyBuffers.BUFFER_2,
                    0,
                    EmptyBuffers.BUFFER_2,
                    0
                )
                frame.address = device.deviceAddress
                manager.enqueueCommand(gateway, frame, false)
                return
            }
            if (deviceType == 8 || deviceType == 9
                || deviceType == 10 || deviceType == 11
                || deviceType == 14 || deviceType == 15 || deviceType == 16
            ) {
                val manager = GatewayManager.getInstance()
                val header: Frame = TimerFrame.buildTimer(
                    gateway,
                    device.deviceAddress,
                    device.endpoint,
                    EmptyBuffers.BUFFER_2,
                    0,
                    EmptyBuffers.BUFFER_2,
                    0,
                    EmptyBuffers.BUFFER_2,
                    0,
                    EmptyBuffers.BUFFER_2,
                    0
                )
                header.address = device.deviceAddress
                manager.enqueueCommand(gateway, header, false)
            }
        }
    }

    /**
     * Queues the same AuthFrame that identify builds: prefix (0xff, 0xee), 0xe2 and an empty tail.
     */
    override fun setPair(device: DeviceInfo, enable: Boolean, saveConfig: Boolean) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            val bytes = byteArrayOf()
            val manager = GatewayManager.getInstance()
            val frame: AuthFrame = AuthFrame.buildFrame(
                gateway,
                device.deviceAddress,
                device.endpoint,
                byteArrayOf(0xff.toByte(), 0xee.toByte()),
                0xe2.toByte(),
                0x01,
                0.toByte(),
                0x01,
                0.toByte(),
                byteArrayOf(),
                bytes
            )
            manager.enqueueCommand(gateway, frame, false)
        }
    }

    /**
     * Checks stored device data only; nothing is sent. Early exits come first: types 14 and 15,
     * is721, isGatewayRemoteOnline and versions 0x0B or 0x0C give false. Then endpoints 0x08 and
     * 0x22 below version 3 give false, then any isDaliDevice does. Only after that does the
     * per-type table apply.
     */
    override fun isActive(device: DeviceInfo): Boolean {
        if (device.deviceType == 14
            || device.deviceType == 15
            || device.is721
            || device.isGatewayRemoteOnline
            || device.version == 0x0B
            || device.version == 0x0C
        ) {
            return false
        }
        // Endpoints 0x08 and 0x22 at version 3 or later fall through to the remaining checks.
        if (device.endpoint == 0x08.toByte() || device.endpoint == 0x22.toByte()) {
            if (device.version < 3) {
                return false
            }
        }
        if (device.isDaliDevice) {
            return false
        }
        val deviceType = device.deviceType
        // Types 2, 5, 7, 13, 50001, 50002, 70001 and 70002 need version 13 or more. Type 3 is
        // false only for versions 10 to 13, so 9 and 14 pass; 11 and 12 never reach this test
        // because of the early exit. 19 and 8 to 11 give false, 12 follows isSwitchNoCanUpdate,
        // and any unlisted type gives true.
        return if (deviceType == 2) {
            device.version >= 13
        } else if (deviceType == 3) {
            val version = device.version
            !(10 <= version && version <= 13)
        } else if (deviceType == 5) {
            device.version >= 13
        } else if (deviceType == 19) {
            false
        } else if (deviceType == 7) {
            device.version >= 13
        } else if (deviceType == 8 || deviceType == 9
            || deviceType == 10 || deviceType == 11
        ) {
            false
        } else if (deviceType == 12) {
            !device.isSwitchNoCanUpdate
        } else if (deviceType == 13) {
            device.version >= 13
        } else if (deviceType == 50001
            || deviceType == 50002
            || deviceType == 70001
            || deviceType == 70002
        ) {
            device.version >= 13
        } else true
    }

    override fun setFourValues(
        device: DeviceInfo,
        active: Int,
        centerTemperature: Int,
        brightness: Int,
        minSensorBrightnessKeepTime: Int
    ) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            // centerTemperature, brightness and minSensorBrightnessKeepTime are passed to
            // ByteUtils.rgbToXy in that order, and only the first two results are used.
            val colores = ByteUtils.rgbToXy(centerTemperature, brightness, minSensorBrightnessKeepTime)
            val sensorLockTime = ByteUtils.shortToBytesBigEndian(colores[0])
            val sensorLockSensitivity = ByteUtils.shortToBytesBigEndian(colores[1])
            val manager = GatewayManager.getInstance()
            val entry: Frame = AuthFrame.buildLogout(
                gateway,
                device.deviceAddress,
                device.endpoint,
                byteArrayOf(active.toByte(), sensorLockTime[1], sensorLockTime[0], sensorLockSensitivity[1], sensorLockSensitivity[0], 0, 0, 0, 0)
            )
            entry.encrypted = true
            // Queued with true, unlike the other encrypted setters here except setColour and
            // setEnabled.
            manager.enqueueCommand(gateway, entry, true)
        }
    }

    override fun setByte(device: DeviceInfo, b: Byte) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        // Only type 17 devices are handled; any other type, or a missing gateway, sends nothing.
        if (gateway != null && device.deviceType == 17) {
            // deviceVersion 35 or more sends b − 1 as an AuthFrame argument: b = 3 becomes 2, and
            // b = 0 becomes −1, which toByte writes as 0xFF. Older versions send b unchanged as
            // the first byte of a nine-byte buildLogout payload.
            if (ByteUtils.toIntBigEndian(device.deviceVersion) >= 35) {
                GatewayManager.getInstance().enqueueCommand(
                    gateway,
                    AuthFrame.buildFrame(
                        gateway,
                        device.deviceAddress,
                        device.endpoint,
                        byteArrayOf(0x01, 0x02),
                        (b - 1).toByte(),
                        0x01,
                        0.toByte(),
                        0x01,
                        0.toByte(),
                        byteArrayOf(),
                        ByteArray(0)
                    ).also({ it.encrypted = true }),
                    false
                )
            } else {
                GatewayManager.getInstance().enqueueCommand(
                    gateway,
                    AuthFrame.buildLogout(
                        gateway,
                        device.deviceAddress,
                        device.endpoint,
                        byteArrayOf(b, 0, 0, 0, 0, 0, 0, 0, 0)
                    ).also({ it.encrypted = true }),
                    false
                )
            }
        }
    }

    override fun setRed(device: DeviceInfo, r: Int) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            val data: ByteArray
            // deviceVersion 34 or more sends four bytes from intToBytesBigEndian after 0x30, 0,
            // 0x23, written from index 3 down to 0.
            if (ByteUtils.toIntBigEndian(device.deviceVersion) >= 34) {
                val red = ByteUtils.intToBytesBigEndian(r)
                data = byteArrayOf(
                    0x30.toByte(),
                    0.toByte(),
                    0x23,
                    red[3],
                    red[2],
                    red[1],
                    red[0]
                )
            } else {
                // Older versions clamp r to 65500 before conversion and send two bytes after 0, 0,
                // 0x21, index 1 first. Example: r = 70000 goes out as 65500; values below 65500
                // are not clamped.
                val red: ByteArray = if (r > 65500) {
                    ByteUtils.shortToBytesBigEndian(65500)
                } else {
                    ByteUtils.shortToBytesBigEndian(r)
                }
                data = byteArrayOf(0, 0, 0x21, red[1], red[0])
            }
            sendCommand(gateway, device, data)
        }
    }

    override fun setGreen(device: DeviceInfo, g: Int) {
        // The two zero bytes in extra take the place of PAYLOAD_SUFFIX in the non-isTuYaDevice
        // branch.
        var extra = byteArrayOf(0.toByte(), 0.toByte())
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            // In both branches a g of 0 is replaced by 1 before toByte. The check runs before
            // truncation, so 256 still goes out as 0.
            if (device.isTuYaDevice) {
                val manager = GatewayManager.getInstance()
                val frame: Frame = AuthFrame.buildFrame(
                    gateway,
                    device.deviceAddress,
                    device.endpoint,
                    byteArrayOf(0.toByte(), 8),
                    4.toByte(),
                    0x01.toByte(),
                    0.toByte(),
                    0x01.toByte(),
                    0.toByte(),
                    byteArrayOf(0x03),
                    byteArrayOf(
                        (if (g == 0) 0x01 else g).toByte(),
                        PAYLOAD_SUFFIX[0],
                        PAYLOAD_SUFFIX[1]
                    )
                )
                frame.encrypted = true
                manager.enqueueCommand(gateway, frame, false)
            } else {
                val manager = GatewayManager.getInstance()
                val frame: AuthFrame = AuthFrame.buildFrame(
                    gateway,
                    device.deviceAddress,
                    if (device.isDaliGroup) device.daliGroupEndpoint else device.endpoint,
                    byteArrayOf(),
                    0.toByte(),
                    0x01,
                    0.toByte(),
                    0x01,
                    0.toByte(),
                    byteArrayOf(),
                    byteArrayOf((if (g == 0) 0x01 else g).toByte(), extra[0], extra[1])
                )
                frame.encrypted = true
                manager.enqueueCommand(gateway, frame, false)
            }
        }
    }

    override fun setBlue(device: DeviceInfo, b: Int) {
        var extra = byteArrayOf(0.toByte(), 0.toByte())
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            // The levelToBytes result is sent index 1 then index 0 in both branches, followed by
            // two suffix bytes.
            val blue: ByteArray = ByteUtils.levelToBytes(b)
            if (device.isTuYaDevice) {
                val manager = GatewayManager.getInstance()
                // The isTuYaDevice branch adds the prefix (0x03, 0) and a 0x04 block; both
                // branches pass 0x0A as the fifth builder argument.
                val frame: Frame = AuthFrame.buildFrame(
                    gateway,
                    device.deviceAddress,
                    device.endpoint,
                    byteArrayOf(0x03, 0.toByte()),
                    0x0A.toByte(),
                    0x01.toByte(),
                    0.toByte(),
                    0x01.toByte(),
                    0.toByte(),
                    byteArrayOf(0x04),
                    byteArrayOf(blue[1], blue[0], PAYLOAD_SUFFIX[0], PAYLOAD_SUFFIX[1])
                )
                frame.encrypted = true
                manager.enqueueCommand(gateway, frame, false)
            } else {
                val manager = GatewayManager.getInstance()
                val frame: AuthFrame = AuthFrame.buildFrame(
                    gateway,
                    device.deviceAddress,
                    if (device.isDaliGroup) device.daliGroupEndpoint else device.endpoint,
                    byteArrayOf(),
                    0x0A,
                    0x01,
                    0.toByte(),
                    0x01,
                    0.toByte(),
                    byteArrayOf(),
                    byteArrayOf(blue[1], blue[0], extra[0], extra[1])
                )
                frame.encrypted = true
                manager.enqueueCommand(gateway, frame, false)
            }
        }
    }

    override fun setWhite(device: DeviceInfo, curtainProgress: Int) {
        Log.i("IDeviceImpl", "Send curtain progress $curtainProgress")
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        // Sends only for type 17 with deviceVersion 35 or more; in every other case only the log
        // line is written.
        if (gateway != null && device.deviceType == 17) {
            if (ByteUtils.toIntBigEndian(device.deviceVersion) >= 35) {
                val manager = GatewayManager.getInstance()
                val frame: AuthFrame = AuthFrame.buildFrame(
                    gateway,
                    device.deviceAddress,
                    device.endpoint,
                    byteArrayOf(0x01, 0x02),
                    5.toByte(),
                    0x01,
                    0.toByte(),
                    0x01,
                    0.toByte(),
                    byteArrayOf(),
                    byteArrayOf(curtainProgress.toByte())
                )
                frame.encrypted = true
                manager.enqueueCommand(gateway, frame, false)
            }
        }
    }

    /**
     * GlobalState.index is reset to 0 before the gateway lookup, so it stays 0 when the gateway is
     * missing. Otherwise it becomes 1 and rises once more for each of the two default-branch
     * AuthFrames. Example: type 17 at version 40 ends with index 3.
     */
    override fun confirm(device: DeviceInfo) {
        GlobalState.index = 0
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            GlobalState.index++
            GlobalState.connected = false
            GlobalState.ready = false
            GlobalState.device = null
            // The firmware number is deviceVersion read as an integer; every branch below compares
            // against it, not against device.version.
            val firmwareVersion = ByteUtils.toIntBigEndian(device.deviceVersion)
            val deviceType = device.deviceType
            when (deviceType) {
                3 -> {
                    // Type 3 below version 6 sends nothing; 6 to 17 sends one frame and 18 or more
                    // sends one whose payload is chosen by version, is901 and
                    // hasMultipleEndpoints.
                    if (firmwareVersion >= 18) {
                        sendRawCommand(
                            gateway, device,
                            if (firmwareVersion >= 34) {
                                if (device.is901) {
                                    byteArrayOf()
                                } else if (GatewayManager.getInstance().routeResolver
                                        .hasMultipleEndpoints(device.gatewayInfoIndex, device.deviceMacAddress)
                                ) {
                                    byteArrayOf()
                                } else {
                                    byteArrayOf()
                                }
                            } else {
                                if (device.is901) byteArrayOf() else byteArrayOf()
                            }
                        )
                    } else if (firmwareVersion >= 6) {
                        sendRawCommand(gateway, device, byteArrayOf())
                    }
                }
                // Types 19 and 8 to 11 send one frame from version 6 on and nothing below it.
                19, 8, 9, 10, 11 -> {
                    if (firmwareVersion >= 6) {
                        if (firmwareVersion >= 34) {
                            sendRawCommand(gateway, device, byteArrayOf())
                        } else {
                            sendRawCommand(gateway, device, byteArrayOf())
                        }
                    }
                }
                // Type 60001 sends one frame at every version; from 34 the payload depends on
                // hasMultipleEndpoints.
                60001 -> {
                    if (firmwareVersion >= 34) {
                        sendRawCommand(
                            gateway, device,
                            if (GatewayManager.getInstance().routeResolver
                                    .hasMultipleEndpoints(device.gatewayInfoIndex, device.deviceMacAddress)
                            ) byteArrayOf() else byteArrayOf()
                        )
                        return
                    }
                    sendRawCommand(gateway, device, byteArrayOf())
                }
                // Types 70001, 6 and 7: version 34 or more sends two frames, 18 to 33 sends one,
                // below 18 nothing.
                70001, 6, 7 -> {
                    if (firmwareVersion >= 34) {
                        sendRawCommand(gateway, device, byteArrayOf())
                        sendRawCommand(gateway, device, byteArrayOf())
                        return
                    }
                    if (firmwareVersion >= 18) {
                        sendRawCommand(gateway, device, byteArrayOf())
                    }
                }
                15 -> {
                    if (firmwareVersion >= 34) {
                        sendRawCommand(gateway, device, byteArrayOf())
                        return
                    }
                    sendRawCommand(gateway, device, byteArrayOf())
                }
                16 -> {
                    if (firmwareVersion >= 34) {
                        sendRawCommand(gateway, device, byteArrayOf())
                        return
                    }
                    sendRawCommand(gateway, device, byteArrayOf())
                }
                else -> {
                    // These checks are not exclusive. A type 17 device at version 39 or more gets
                    // the 0xe3 frame, then the 0xe1 frame, then falls through to the version-34
                    // block below.
                    if (deviceType == 17 && firmwareVersion >= 37) {
                        GlobalState.index++
                        val manager = GatewayManager.getInstance()
                        val frame: AuthFrame = AuthFrame.buildFrame(
                            gateway,
                            device.deviceAddress,
                            device.endpoint,
                            byteArrayOf((0xff).toByte(), (0xee).toByte()),
                            0xe3.toByte(),
                            0x01,
                            0.toByte(),
                            0x01,
                            0.toByte(),
                            byteArrayOf(0.toByte()),
                            ByteArray(0)
                        )
                        manager.enqueueCommand(gateway, frame, false)
                    }
                    // The 0xe1 frame applies to any type reaching the default branch at version 39
                    // or more, not only type 17.
                    if (firmwareVersion >= 39) {
                        GlobalState.index++
                        val manager = GatewayManager.getInstance()
                        val frame: Frame = AuthFrame.buildFrame(
                            gateway,
                            device.deviceAddress,
                            device.endpoint,
                            byteArrayOf((0xff).toByte(), (0xee).toByte()),
                            0xe1.toByte(),
                            0x01,
                            0.toByte(),
                            0x01,
                            0.toByte(),
                            byteArrayOf(0.toByte()),
                            ByteArray(0)
                        )
                        frame.address = device.deviceAddress
                        manager.enqueueCommand(gateway, frame, false)
                    }
                    // Below version 6 a command-51 AckFrame, whose body is just the endpoint,
                    // replaces every sendRawCommand call and the method returns.
                    if (firmwareVersion < 6) {
                        val manager = GatewayManager.getInstance()
                        val address = device.deviceAddress
                        val endpoint = device.endpoint
                        val builder = ViewHelpers.newPacketWith(4)
                        ViewHelpers.appendAuth(gateway, builder, 51)
                        var len = 0
                        len += address.size
                        len++
                        ViewHelpers.appendOrderWithTail(builder, ByteUtils.shortToBytesBigEndian(len), gateway, address)
                        val confirmBytes = ViewHelpers.addByteAndGet(endpoint, builder.buffer, builder)
                        val frame: Frame = AckFrame(confirmBytes, gateway.ip, gateway.localPort, gateway)
                        frame.address = device.deviceAddress
                        manager.enqueueCommand(gateway, frame, false)
                        return
                    }
                    // At version 34 or more, isDischargeType and isCanSwitchTwoInOneMode devices
                    // set GlobalState.connected to true and get two frames; other devices get one.
                    if (firmwareVersion >= 34) {
                        if (device.isDischargeType) {
                            GlobalState.connected = true
                            sendRawCommand(gateway, device, byteArrayOf())
                            sendRawCommand(gateway, device, byteArrayOf())
                            return
                        }
                        Log.i(
                            "IDeviceImpl",
                            "device.isCanSwitchTwoInOneMode " + device.isCanSwitchTwoInOneMode
                        )
                        val payload: ByteArray
                        if (device.isCanSwitchTwoInOneMode) {
                            GlobalState.connected = true
                            sendRawCommand(gateway, device, byteArrayOf())
                            payload = byteArrayOf()
                        } else {
                            payload = byteArrayOf()
                        }
                        sendRawCommand(gateway, device, payload)
                        return
                    }
                    // Versions 18 to 33, then 11 to 17, then below 11 each send exactly one frame,
                    // picked by isDischargeType.
                    if (firmwareVersion >= 18) {
                        if (device.isDischargeType) {
                            sendRawCommand(gateway, device, byteArrayOf())
                            return
                        }
                        sendRawCommand(gateway, device, byteArrayOf())
                        return
                    }
                    if (firmwareVersion >= 11) {
                        if (device.isDischargeType) {
                            sendRawCommand(gateway, device, byteArrayOf())
                            return
                        }
                        sendRawCommand(gateway, device, byteArrayOf())
                        return
                    }
                    if (device.isDischargeType) {
                        sendRawCommand(gateway, device, byteArrayOf())
                        return
                    }
                    sendRawCommand(gateway, device, byteArrayOf())
                }
            }
        }
    }

    /**
     * Updates the on/off fields of the DeviceInfo to match active before queuing, so the stored
     * state changes before any reply. Branch order matters: two- and three-switches and type 0x10
     * (16) first, then 17, then 18. Next come type-1 two/three-way lights, type 3, every other
     * non-sensor type, and last the eight sensor types. Every frame here is queued with true.
     */
    override fun setEnabled(device: DeviceInfo, active: Boolean) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            if (device.isTwoSwitch || device.isThreeSwitch || device.deviceType == 0x10) {
                device.isActive = (if (active) 1 else 0).toByte()
                device.onOff2 = (if (active) 1 else 0).toByte()
                // Two-switch devices always send channel three as 0; three-switches and type 16
                // follow active.
                if (device.isTwoSwitch) {
                    device.onOff3 = 0
                } else {
                    device.onOff3 = (if (active) 1 else 0).toByte()
                }
                val manager = GatewayManager.getInstance()
                val frame: Frame = AuthFrame.buildLogout(
                    gateway,
                    device.deviceAddress,
                    device.endpoint,
                    byteArrayOf(7, device.isActive, device.onOff2, device.onOff3, 0, 0, 0, 0, 0)
                )
                frame.encrypted = true
                manager.enqueueCommand(gateway, frame, true)
            } else if (device.deviceType == 17) { // 窗帘
                // Type 17 stores and sends 1 when active and 3 when not, instead of 0.
                device.isActive = (if (active) 1 else 3).toByte()
                val manager = GatewayManager.getInstance()
                val frame = AuthFrame.buildLogout(
                    gateway,
                    device.deviceAddress,
                    device.endpoint,
                    byteArrayOf(device.isActive, 0, 0, 0, 0, 0, 0, 0, 0)
                )
                frame.encrypted = true
                manager.enqueueCommand(gateway, frame, true)
            } else if (device.deviceType == 18) {
                // dischargeOnOff is the fourth byte of the payload 6, 0, 0x20, value.
                device.dischargeOnOff = if (active) 1 else 0
                val manager = GatewayManager.getInstance()
                val frame: AuthFrame = AuthFrame.buildFrame(
                    gateway,
                    device.deviceAddress,
                    device.endpoint,
                    byteArrayOf(0xff.toByte(), 0xee.toByte()),
                    2.toByte(),
                    0.toByte(),
                    1,
                    0.toByte(),
                    0.toByte(),
                    byteArrayOf(),
                    byteArrayOf(6, 0, 0x20, device.dischargeOnOff.toByte())
                )
                frame.encrypted = true
                manager.enqueueCommand(gateway, frame, true)
            } else if ((device.isThreeWayLightType || device.isTwoWayLightType)
                && device.deviceType == 1
            ) { // 负载新增加两路和三路，上电色温恢复，
                if (active) {
                    device.isActive = 1
                    device.onOff2 = 1
                    if (device.isThreeWayLightType) {
                        device.onOff3 = 1
                    }
                    // Brightness values of 0 or 255 are raised to 1 and stored before sending.
                    // Example: brightness2 = 255 is saved and sent as 1, while 120 is sent
                    // unchanged.
                    if (device.brightness == 0 || device.brightness == 255) {
                        device.brightness = 1
                    }
                    if (device.brightness2 == 0 || device.brightness2 == 255) {
                        device.brightness2 = 1
                    }
                    if (device.brightness3 == 0 || device.brightness3 == 255) {
                        device.brightness3 = 1
                    }
                    val manager = GatewayManager.getInstance()
                    val frame: Frame = AuthFrame.buildLogout(
                        gateway,
                        device.deviceAddress,
                        device.endpoint,
                        byteArrayOf(
                            device.brightness.toByte(),
                            device.brightness2.toByte(),
                            if (device.isThreeWayLightType) device.brightness3.toByte() else 0,
                            0, 0, 0, 0, 0, 0
                        )
                    )
                    frame.encrypted = true
                    manager.enqueueCommand(gateway, frame, true)
                } else {
                    // Switching off sends nine zero bytes and leaves the stored brightness values
                    // untouched for the next switch-on.
                    device.isActive = 0
                    device.onOff2 = 0
                    if (device.isThreeWayLightType) {
                        device.onOff3 = 0
                    }
                    val manager = GatewayManager.getInstance()
                    val frame = AuthFrame.buildLogout(
                        gateway,
                        device.deviceAddress,
                        device.endpoint,
                        byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0)
                    )
                    frame.encrypted = true
                    manager.enqueueCommand(gateway, frame, true)
                }
            } else if (device.deviceType == 3) {
                device.isActive = (if (active) 1 else 0).toByte()
                // A remote-online gateway sends 0xff, 0xff, 0xff, isActive and five zeros in an
                // (0xff, 0xee) AuthFrame; the sensor branch at the end uses the same frame.
                if (device.isGatewayRemoteOnline) {
                    val manager = GatewayManager.getInstance()
                    val frame: AuthFrame = AuthFrame.buildFrame(
                        gateway,
                        device.deviceAddress,
                        device.endpoint,
                        byteArrayOf(0xff.toByte(), 0xee.toByte()),
                        3.toByte(),
                        1.toByte(),
                        0.toByte(),
                        1.toByte(),
                        0.toByte(),
                        byteArrayOf(),
                        byteArrayOf(
                            0xff.toByte(), 0xff.toByte(), 0xff.toByte(),
                            device.isActive, 0, 0, 0, 0, 0
                        )
                    )
                    frame.encrypted = true
                    manager.enqueueCommand(gateway, frame, true)
                } else if (device.isCTDaylightSensor) {
                    val manager = GatewayManager.getInstance()
                    val address = device.deviceAddress
                    val endpoint = device.endpoint
                    val isActive = device.isActive
                    val builder = ViewHelpers.newPacketWith(4)
                    // Account, password and command 0x01 are appended directly here instead of
                    // through appendAuth.
                    builder.appendBytes(gateway.gatewayAccount)
                    builder.appendBytes(gateway.gatewayPassword)
                    builder.append(0x01.toByte())
                    // len = address.size + 1 (endpoint) + ERROR_CODE.size + 9 single bytes, with
                    // isActive among them, + BUFFER_10.size, matching the appends below.
                    var len = 0
                    len += address.size
                    len++
                    len += ProtocolCodes.ERROR_CODE.size
                    len++
                    len++
                    len++
                    len++
                    len++
                    len++
                    len++
                    len++
                    len++
                    len += EmptyBuffers.BUFFER_10.size
                    ViewHelpers.appendOrderWithTail(builder, ByteUtils.shortToBytesBigEndian(len), gateway, address)
                    builder.buffer.add(endpoint)
                    builder.appendBytes(ProtocolCodes.ERROR_CODE)
                    builder.append(0x61.toByte())
                    builder.append(0x01.toByte())
                    builder.append(0)
                    builder.append(0x01.toByte())
                    builder.append(0)
                    builder.append(0x0d.toByte())
                    builder.append(0x01.toByte())
                    builder.buffer.add(isActive)
                    builder.append(0)
                    builder.appendBytes(EmptyBuffers.BUFFER_10)
                    val scheduleFrame: Frame =
                        HeartbeatCommand(builder.finishWithChecksum(), gateway.ip, gateway.localPort, gateway)
                    scheduleFrame.encrypted = true
                    manager.enqueueCommand(gateway, scheduleFrame, true)
                } else {
                    val manager = GatewayManager.getInstance()
                    // Type 3 devices that are neither remote-online nor isCTDaylightSensor use
                    // PowerFrame.buildPower with the new isActive byte.
                    val frame: Frame = PowerFrame.buildPower(
                        gateway,
                        device.deviceAddress,
                        device.endpoint,
                        device.isActive
                    )
                    frame.encrypted = true
                    manager.enqueueCommand(gateway, frame, true)
                }
            } else if (device.deviceType != 4 && device.deviceType != 40001
                && device.deviceType != 5 && device.deviceType != 50001
                && device.deviceType != 6 && device.deviceType != 60001
                && device.deviceType != 7 && device.deviceType != 70001
            ) {
                device.isActive = (if (active) 1 else 0).toByte()
                // Only devices with both isTuYaDevice and isTuYaSmartCircuitBreaker take the
                // (0xef, 0x00) frame; the rest pass isActive as the fifth argument of a (0, 0x06)
                // frame.
                if (device.isTuYaDevice && device.isTuYaSmartCircuitBreaker) {
                    val manager = GatewayManager.getInstance()
                    val frame: AuthFrame = AuthFrame.buildFrame(
                        gateway,
                        device.deviceAddress,
                        device.endpoint,
                        byteArrayOf((0xef.toByte()), (0x00.toByte())),
                        0x00,
                        0x01,
                        0.toByte(),
                        0x01,
                        0.toByte(),
                        byteArrayOf(),
                        byteArrayOf()
                    )
                    frame.encrypted = true
                    manager.enqueueCommand(gateway, frame, true)
                } else {
                    val manager = GatewayManager.getInstance()
                    val frame: AuthFrame = AuthFrame.buildFrame(
                        gateway,
                        device.deviceAddress,
                        if (device.isDaliGroup) device.daliGroupEndpoint else device.endpoint,
                        byteArrayOf(0.toByte(), 0x06.toByte()),
                        device.isActive,
                        0x01.toByte(),
                        0.toByte(),
                        0x01.toByte(),
                        0.toByte(),
                        byteArrayOf(),
                        ByteArray(0)
                    )
                    frame.encrypted = true
                    manager.enqueueCommand(gateway, frame, true)
                }
            } else {
                device.isActive = (if (active) 1 else 0).toByte()
                // Sensor types: a remote-online gateway gets the same frame as type 3, otherwise
                // ModeFrame.buildMode carries isActive.
                if (device.isGatewayRemoteOnline) {
                    val manager = GatewayManager.getInstance()
                    val frame: AuthFrame = AuthFrame.buildFrame(
                        gateway,
                        device.deviceAddress,
                        device.endpoint,
                        byteArrayOf(0xff.toByte(), 0xee.toByte()),
                        3.toByte(),
                        1.toByte(),
                        0.toByte(),
                        1.toByte(),
                        0.toByte(),
                        byteArrayOf(),
                        byteArrayOf(
                            0xff.toByte(), 0xff.toByte(), 0xff.toByte(),
                            device.isActive, 0, 0, 0, 0, 0
                        )
                    )
                    frame.encrypted = true
                    manager.enqueueCommand(gateway, frame, true)
                } else {
                    System.err.println("......发送微波开关.......")
                    val manager = GatewayManager.getInstance()
                    val frame: Frame = ModeFrame.buildMode(
                        gateway,
                        device.deviceAddress,
                        device.endpoint,
                        device.isActive
                    )
                    // Only this frame and none of the other setEnabled frames gets a device
                    // address; it is also the only one not marked encrypted.
                    frame.address = device.deviceAddress
                    manager.enqueueCommand(gateway, frame, true)
                }
            }
        }
    }

    override fun isBusy(device: DeviceInfo): Boolean {
        // A gatewayInfoIndex of 0 or below returns false without asking the resolver; otherwise
        // the answer is hasMultipleEndpoints for this MAC.
        if (device.gatewayInfoIndex > 0) {
            return GatewayManager.getInstance().routeResolver.hasMultipleEndpoints(
                device.gatewayInfoIndex,
                device.deviceMacAddress
            )
        }
        return false
    }

    override fun setInverted(device: DeviceInfo, invert: Boolean) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            sendCommand(gateway, device, byteArrayOf())
        }
    }

    /**
     * Wraps payload in an AuthFrame after the (0xff, 0xee) prefix and a one-byte length, sets the
     * frame address and queues it with false. Unlike sendCommand it does not set encrypted and
     * passes 0 as the fifth argument.
     */
    fun sendRawCommand(
        gateway: Gateway,
        device: DeviceInfo,
        payload: ByteArray
    ) {
        val mgr = GatewayManager.getInstance()
        val frame2: AuthFrame = AuthFrame.buildFrame(
            gateway,
            device.deviceAddress,
            device.endpoint,
            byteArrayOf(0xff.toByte(), 0xee.toByte()),
            0.toByte(),
            0.toByte(),
            0x01,
            0.toByte(),
            0.toByte(),
            byteArrayOf(payload.size.toByte()),
            payload
        )
        frame2.address = device.deviceAddress
        mgr.enqueueCommand(gateway, frame2, false)
    }

    /**
     * Same framing as sendRawCommand but with 0x02 as the fifth argument, encrypted set to true
     * and no frame address. Example: setDelay's four-byte payload is sent behind a length byte of
     * 4.
     */
    fun sendCommand(
        gateway: Gateway,
        device: DeviceInfo,
        payload: ByteArray
    ) {
        val mgr = GatewayManager.getInstance()
        val frame: Frame = AuthFrame.buildFrame(
            gateway,
            device.deviceAddress,
            device.endpoint,
            byteArrayOf(0xff.toByte(), 0xee.toByte()),
            0x02,
            0.toByte(),
            0x01,
            0.toByte(),
            0.toByte(),
            byteArrayOf(payload.size.toByte()),
            payload
        )
        frame.encrypted = true
        mgr.enqueueCommand(gateway, frame, false)
    }

    /**
     * Sends deviceOn, then pValue and rValue as two bytes each with index 1 before index 0, then
     * four zeros; queued with true.
     */
    override fun setColour(device: DeviceInfo, deviceOn: Int, pValue: Int, rValue: Int) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            val pBytes = ByteUtils.shortToBytesBigEndian(pValue)
            val rBytes = ByteUtils.shortToBytesBigEndian(rValue)
            val manager = GatewayManager.getInstance()
            val frame: Frame = AuthFrame.buildLogout(
                gateway,
                device.deviceAddress,
                device.endpoint,
                byteArrayOf(deviceOn.toByte(), pBytes[1], pBytes[0], rBytes[1], rBytes[0], 0, 0, 0, 0)
            )
            frame.encrypted = true
            manager.enqueueCommand(gateway, frame, true)
        }
    }

    override fun pauseDevice(device: DeviceInfo) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            val manager: GatewayManager = GatewayManager.getInstance()
            val address = device.deviceAddress
            val endpoint = device.endpoint
            // The prefix is ProtocolCodes.ACK_CODE and the tail is 2, converted to two bytes and
            // passed through reverse2.
            val frame: AuthFrame = AuthFrame.buildFrame(
                gateway,
                address,
                endpoint,
                ProtocolCodes.ACK_CODE,
                0.toByte(),
                0x01,
                0.toByte(),
                0x01,
                0.toByte(),
                byteArrayOf(),
                ByteUtils.reverse2(ByteUtils.shortToBytesBigEndian(2))
            )
            // sessionKey, sessionId and subtype are set after construction; deviceAddress serves
            // as sessionKey and the endpoint as sessionId.
            frame.sessionKey = address
            frame.sessionId = endpoint
            frame.subtype = 1
            frame.encrypted = true
            manager.enqueueCommand(gateway, frame, false)
        }
    }

    /**
     * Starts from the stored brightness, brightness2 and brightness3, then applies the isTwoOn,
     * isFourOn and isSixOn blocks in order, each later block overwriting earlier choices; 0xff
     * marks a channel that is off. Example: isTwoOn, isThreeOn and isFiveOn with brightness 50,
     * brightness2 0 and brightness3 80 sends 50, 1, 80.
     */
    override fun setAllFlags(
        device: DeviceInfo, isOneOn: Boolean, isTwoOn: Boolean, isThreeOn: Boolean,
        isFourOn: Boolean, isFiveOn: Boolean, isSixOn: Boolean, isReverseOn: Boolean
    ) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            var on1 = device.brightness
            var on2 = device.brightness2
            var on3 = device.brightness3
            Log.i(
                "IDeviceImpl",
                "toControlTwoOrThreeWayDeviceOnOff  og: $on1  $on2  $on3 "
            )
            // offLevel stays 0xff unless isSixOn with isReverseOn copies the current on3 into it.
            var offLevel = 0xff
            // With isTwoOn false and the other blocks skipped, the stored brightness values are
            // resent unchanged.
            if (isTwoOn) {
                if (isThreeOn) {
                    device.isActive = 1
                } else {
                    device.isActive = 0
                    on1 = 0xff
                }
                // isFiveOn clamps channel two into 1 to 0xfe: 0 or below becomes 1 and 300 becomes
                // 254. isOneOn matters only together with isReverseOn, which clamps channel three
                // the same way.
                if (isFiveOn) {
                    if (on2 <= 0) {
                        on2 = 1
                    } else if (on2 > 0xfe) {
                        on2 = 0xfe
                    }
                } else if (isReverseOn && isOneOn) {
                    if (on3 <= 0) {
                        on3 = 1
                    } else if (on3 > 0xfe) {
                        on3 = 0xfe
                    }
                } else {
                    on2 = 0xff
                    on3 = 0xff
                }
            }
            // isFourOn zeroes channels one and three whatever isTwoOn chose, and sends channel two
            // as 0xff unless isFiveOn is set.
            if (isFourOn) {
                if (isFiveOn) {
                    device.onOff2 = 1
                } else {
                    device.onOff2 = 0
                    on2 = 0xff
                }
                on1 = 0
                on3 = 0
            }
            // isSixOn zeroes channels one and two; channel three becomes offLevel, so with
            // isReverseOn false it is sent as 0xff.
            if (isSixOn) {
                if (isReverseOn) {
                    device.onOff3 = 1
                    offLevel = on3
                } else {
                    device.onOff3 = 0
                }
                on1 = 0
                on2 = 0
                on3 = offLevel
            }

            Log.i(
                "IDeviceImpl",
                "toControlTwoOrThreeWayDeviceOnOff  af: $on1  $on2  $on3 "
            )
            val manager = GatewayManager.getInstance()

            val entry: Frame = AuthFrame.buildLogout(
                gateway,
                device.deviceAddress,
                device.endpoint,
                byteArrayOf(
                    (on1).toByte(),
                    (on2).toByte(),
                    (on3).toByte(),
                    0, 0, 0, 0, 0, 0
                )
            )
            entry.encrypted = true
            manager.enqueueCommand(gateway, entry, false)
        }
    }

    override fun setBrightnessStep(device: DeviceInfo, brightness: Int) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            // The converted brightness is written index 1 first after 4, 0, 0x21; setColourTemp
            // uses the same layout with 3 as its first byte.
            val entry: ByteArray = ByteUtils.shortToBytesBigEndian(brightness)
            sendCommand(gateway, device, ByteArray(5).apply {
                this[0] = 4.toByte()
                this[1] = 0.toByte()
                this[2] = 0x21.toByte()
                this[3] = entry[1]
                this[4] = entry[0]
            })
        }
    }

    override fun setColourTemp(device: DeviceInfo, colourTemp: Int) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            val entry: ByteArray = ByteUtils.shortToBytesBigEndian(colourTemp)
            sendCommand(gateway, device, ByteArray(5).apply {
                this[0] = 3.toByte()
                this[1] = 0.toByte()
                this[2] = 0x21.toByte()
                this[3] = entry[1]
                this[4] = entry[0]
            })
        }
    }

    override fun resetDevice(device: DeviceInfo) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        // GlobalState is reset and pointed at this gateway and device before the frame is queued;
        // without a gateway none of these fields change.
        if (gateway != null) {
            GlobalState.enabled = false
            GlobalState.groupCount = 0
            GlobalState.tempFile = null
            // firmwareId is set from intToBytesLittleEndian(0), while config and firmwareInfo keep
            // references to the gateway and DeviceInfo objects.
            GlobalState.firmwareId = ByteUtils.intToBytesLittleEndian(0)
            GlobalState.config = gateway
            GlobalState.firmwareInfo = device
            Log.i(
                "IDeviceImpl",
                "factoryID " + ByteUtils.toHexString(device.factoryID)
            )
            Log.i(
                "IDeviceImpl",
                "firmwareID " + ByteUtils.toHexString(device.firmwareID)
            )

            // The auth command is built from factoryID, firmwareID and 1, and queued with false.
            val temp: Frame = GatewayAuthCommand.createGatewayAuth(
                gateway,
                device.factoryID,
                device.firmwareID,
                1
            )
            GatewayManager.getInstance().enqueueCommand(gateway, temp, false)
        }
    }

    /**
     * Builds three channel values from the flags, checked in the order allWays, secondWay,
     * thirdWay. allWays sends brightness on channel one and 0xff for a channel whose on/off byte
     * is 0. secondWay sends 0, brightness, 0 and thirdWay 0, 0, brightness. With no flag set the
     * stored brightness values are resent. Example: secondWay with 80 sends 0, 80, 0.
     */
    override fun setFlagsWithLevel(
        device: DeviceInfo,
        brightness: Int,
        allWays: Boolean,
        secondWay: Boolean,
        thirdWay: Boolean
    ) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            var level = brightness
            val on1 = device.brightness
            var on2 = device.brightness2
            var on3 = device.brightness3
            if (allWays) {
                // channels that are switched off keep the "off" marker
                if (device.onOff2 == 0.toByte()) {
                    on2 = 0xff
                }
                // Channel three is marked 0xff only for three-way light types; two-way lights send
                // their stored brightness3.
                if (device.isThreeWayLightType && device.onOff3 == 0.toByte()) {
                    on3 = 0xff
                }
            } else if (secondWay) {
                on2 = level
                level = 0
                on3 = 0
            } else if (thirdWay) {
                on3 = level
                level = 0
                on2 = 0
            } else {
                level = on1
            }
            val manager = GatewayManager.getInstance()
            val entry: Frame = AuthFrame.buildLogout(
                gateway,
                device.deviceAddress,
                device.endpoint,
                byteArrayOf(level.toByte(), on2.toByte(), on3.toByte(), 0, 0, 0, 0, 0, 0)
            )
            entry.encrypted = true
            manager.enqueueCommand(gateway, entry, false)
        }
    }

    override fun hasTag(device: DeviceInfo, newName: String): Boolean {
        // newName becomes a 24-byte field before the lookup, so two names that map to the same 24
        // bytes count as the same name.
        val nameBytes = ByteUtils.stringToBytes(newName, 24)
        val nameTaken = GatewayManager.getInstance().routeResolver.containsDeviceName(nameBytes, device.gatewayInfoIndex)
        // The name is stored and sent only when it is free and the gateway is found; with a
        // missing gateway the result is still true but nothing changes.
        if (!nameTaken) {
            val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
            if (gateway != null) {
                device.deviceName = nameBytes
                GatewayManager.getInstance().enqueueCommand(gateway, DeviceInfoCommand.createDeviceInfo(gateway, device), false)
            }
        }
        return !nameTaken
    }

    override fun setTriple(
        device: DeviceInfo,
        enabled: Boolean,
        mode: Int,
        speed: Int,
        brightness: Int
    ) {
        val gateway: Gateway? = GatewayManager.getInstance().findBook(device.gatewayInfoIndex)
        if (gateway != null) {
            val bytes: ByteArray
            if (enabled) {
                // When enabled, mode and speed must be 0 to 99 and brightness 0 to 59999, or the
                // call returns without sending. Example: mode 100 sends nothing.
                if (mode < 0 || mode >= 100) {
                    return
                }
                if (speed < 0 || speed >= 100) {
                    return
                }
                if (brightness < 0 || brightness >= 60000) {
                    return
                }
                val brightnessBytes: ByteArray = ByteUtils.shortToBytesBigEndian(brightness)
                // Unlike most setters here, the brightness bytes go out in index order 0 then 1,
                // after the leading 1, mode and speed.
                bytes = byteArrayOf(
                    1,
                    mode.toByte(),
                    speed.toByte(),
                    brightnessBytes[0],
                    brightnessBytes[1]
                )
            } else {
                // Disabling sends five zero bytes, so the length byte stays 5 in both cases.
                bytes = byteArrayOf(0x0, 0x0, 0x0, 0x0, 0x0)
            }
            val entry = GatewayManager.getInstance()
            val frame: AuthFrame = AuthFrame.buildFrame(
                gateway,
                device.deviceAddress,
                device.endpoint,
                byteArrayOf(0xff.toByte(), 0xee.toByte()),
                0xe0.toByte(),
                0x01,
                0.toByte(),
                0x01,
                0.toByte(),
                byteArrayOf(bytes.size.toByte()), bytes
            )
            entry.enqueueCommand(gateway, frame, false)
        }
    }

    companion object {
        @JvmField
        val PAYLOAD_SUFFIX = byteArrayOf(0x0f.toByte(), 0x00.toByte())
    }
}
