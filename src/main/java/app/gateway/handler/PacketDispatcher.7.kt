package app.gateway.handler

import app.gateway.core.AreaRequestEvent
import app.gateway.core.CloudDeleteTimeoutEvent
import app.gateway.core.CloudResultEvent
import app.gateway.core.ControlResultEvent
import app.gateway.core.CountdownFinishedEvent
import app.gateway.core.DaliParamsEvent
import app.gateway.core.DataTimeoutEvent
import app.bean.DeviceOnlineStatus
import app.bean.FlagHolder
import app.bean.GatewayMacHolder
import app.bean.GatewayRef
import app.gateway.core.PauseClearedEvent
import app.gateway.core.QueueDrainedEvent
import app.gateway.core.RecordCountHolder
import app.gateway.core.RecurringResetEvent
import app.gateway.core.RemoteStateEvent
import app.gateway.core.ReplaceStepEvent
import app.gateway.core.SceneRequestEvent
import app.gateway.core.ScheduleResultEvent
import app.bean.SequenceNumber
import app.bean.StateCodeHolder
import app.gateway.core.SwitchResultEvent
import app.gateway.core.TimerRequestEvent
import app.gateway.core.TimerSetEvent
import app.bean.VersionRecord
import app.gateway.core.model.DeviceInfo
import app.gateway.Gateway
import l.a.b.frame.Frame
import net.galvevex.SessionInfo
import app.device.packet.PanIdPacket
import dali.command.ConnectCommand
import dali.command.DeviceInfoCommand
import dali.command.GetBasicInfoCommand
import dali.command.GetStatusCommand
import dali.command.InitCommand
import dali.command.LoginRequest
import dali.command.MaskedQuery
import dali.command.QueryStateCommand
import dali.command.SendDataCommand
import dali.command.SetConfigCommand
import dali.command.SetGroupMembersCommand
import dali.command.SetOnOffCommand
import dali.command.SetOrderCommand
import dali.command.SetTimerCommand
import dali.command.TokenRequest
import dali.command.TypedCommand
import net.dalsalio.GatewayAuthCommand
import net.dalsalio.GatewayCloseCommand
import net.dalsalio.GatewayPingCommand
import net.dalsalio.GatewayQueryCommand
import net.dalsalio.GatewayStatusCommand
import net.dalsalio.GatewayTransferCommand
import dali.setup.AuthFrame
import dali.setup.ControlFrame
import dali.setup.QueryDeviceInfo
import dali.setup.RelayFrame
import dali.setup.ScheduleFrame
import dali.setup.SwitchFrame
import dali.setup.TimerFrame
import app.state.ConfigRegistry
import app.state.GlobalState
import app.device.status.GatewayReplaceStep
import app.device.status.GatewayResultCode
import app.util.ByteUtils
import app.util.EmptyBuffers

// Routes frames reported for gateways to their handlers and applies the radio settings
// that a gateway reports.
object PacketDispatcher {

    /**
     * Types are tested in order, so a frame matching several listed types takes only the first
     * branch; a frame matching none is dropped.
     */
    fun dispatchPacket(packet: Frame) {
        if (packet is ConnectCommand) {
            val connectCommand = packet
            val config = connectCommand.config
            ByteUtils.bytesToString(config.gatewayName)
            getManager().shelfManager.deleteBook(connectCommand.config)

            getManager().shelfManager.removeBookShelf(connectCommand.config)

            // While inactive, each ConnectCommand counts sequence down. Once it reaches zero,
            // every further frame posts again, because the test is <= 0 and sequence keeps
            // decreasing.
            if (!GlobalState.active) {
                GlobalState.sequence--
                if (GlobalState.sequence <= 0) {
                    // A positive batchSize means success; it is reset to 0 so that a later frame
                    // at or below zero reports LOGIN_TIME_OUT instead.
                    if (GlobalState.batchSize > 0) {
                        GlobalState.batchSize = 0
                        postEvent(StateCodeHolder(GatewayResultCode.LOGIN_SUCCESS))
                    } else {
                        postEvent(StateCodeHolder(GatewayResultCode.LOGIN_TIME_OUT))
                    }
                }
            } else {
                // The search result must hold at least four comma-separated fields, or parts[3]
                // throws; for example, "a,b,c,d" gives the four values in order.
                val parts = getManager().getSearchGatewaysResult().split(",")
                postEvent(DeviceOnlineStatus(parts[0], parts[1], parts[2], parts[3]))
            }
            // The set-config command is queued in both the active and inactive cases, and only
            // after the shelf entries for this config are removed.
            val deviceCmd = SetConfigCommand.createSetConfig(
                connectCommand.config,
                connectCommand.config.gatewayMacAddress
            )
            getManager().commandSink.sendQueue.add(deviceCmd)
        } else if (packet is RelayFrame) {
            postEvent(FlagHolder(false))
        } else if (packet is AuthFrame) {
            val authCommand = packet

            if (GlobalState.recordingEnabled) {
                // Subtypes 4 and 5 are recorded the same way; any other subtype is not recorded.
                when (authCommand.subtype) {
                    4 -> {
                        GlobalState.recordsBackup.add(
                            SessionInfo(
                                authCommand.sessionKey,
                                authCommand.sessionId
                            )
                        )
                        val listSize = GlobalState.recordsBackup.size
                        val recordSize = GlobalState.records.size
                        // The count covers both lists, so 2 backup entries plus 3 records posts 5.
                        postEvent(RecordCountHolder(listSize + recordSize))
                    }
                    5 -> {
                        GlobalState.recordsBackup.add(
                            SessionInfo(
                                authCommand.sessionKey,
                                authCommand.sessionId
                            )
                        )
                        val listSize2 = GlobalState.recordsBackup.size
                        val recordSize2 = GlobalState.records.size
                        postEvent(RecordCountHolder(listSize2 + recordSize2))
                    }
                }
            }
            // Index counts down only while positive, so it never goes below zero here, and
            // CountdownFinishedEvent fires once, on reaching zero.
            if (GlobalState.index > 0) {
                GlobalState.index--
                if (GlobalState.index == 0) postEvent(CountdownFinishedEvent())
            }
            if (GlobalState.paused) {
                GlobalState.paused = false
                postEvent(PauseClearedEvent())
            }
        } else if (packet is DeviceInfoCommand) {
            if (GlobalState.recordingEnabled) {
                // A placeholder session with the default key and id 0 keeps the count aligned with
                // the frames received.
                GlobalState.recordsBackup.add(
                    SessionInfo(
                        EmptyBuffers.DEFAULT_KEY,
                        0.toByte()
                    )
                )
                val totalIndex = GlobalState.recordsBackup.size + GlobalState.records.size
                // This matches the group-members branch except for the final argument, which is 3
                // here and 4 there.
                postEvent(VersionRecord(true, totalIndex, 3))
            }
        } else if (packet is SetGroupMembersCommand) {
            if (GlobalState.recordingEnabled) {
                GlobalState.recordsBackup.add(
                    SessionInfo(
                        EmptyBuffers.DEFAULT_KEY,
                        0.toByte()
                    )
                )
                val totalIndex =
                    GlobalState.recordsBackup.size + GlobalState.records.size
                postEvent(VersionRecord(true, totalIndex, 4))
            }
        } else if (packet is SwitchFrame) {
            postEvent(SwitchResultEvent())
        } else if (packet is ControlFrame) {
            postEvent(ControlResultEvent())
        } else if (packet is TimerFrame) {
            val timerResponse = packet
            if (timerResponse.recurring) {
                // The flag is cleared on the frame itself, so dispatching the same frame again
                // posts ScheduleResultEvent.
                timerResponse.recurring = false
                postEvent(RecurringResetEvent())
            } else {
                postEvent(ScheduleResultEvent())
            }
        } else if (packet is ScheduleFrame) {
            postEvent(ScheduleResultEvent())
        } else if (packet is TokenRequest) {
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_ACCOUNT_DEVICE_DATA_TIME_OUT))
        } else if (packet is QueryStateCommand) {
            val command = packet
            // Only the Init request depends on isAdmin; the area events and the level reset below
            // run for every config.
            if (command.config.isAdmin) {
                getManager().enqueueCommand(
                    command.config,
                    InitCommand.buildInitCommand(command.config),
                    false
                )
            }

            postEvent(AreaRequestEvent())
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_AREA_DATA_TIME_OUT))
            getDatabase().setLevel(command.config.gatewayInfoIndex, 0.toByte())
        } else if (packet is GetBasicInfoCommand) {
            // Each reply queues the next request: GetBasicInfo queues GetStatus, GetStatus queues
            // QueryState, and QueryState queues Init for admins only. Each step also posts its own
            // timeout event.
            val basicCommand = packet
            getManager().enqueueCommand(
                basicCommand.config,
                GetStatusCommand.createGetStatus(basicCommand.config),
                false
            )

            postEvent(TimerRequestEvent())
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_TIMER_DATA_TIME_OUT))
        } else if (packet is GetStatusCommand) {
            val cmd = packet
            getManager().enqueueCommand(
                cmd.config,
                QueryStateCommand.createQueryState(cmd.config),
                false
            )

            postEvent(SceneRequestEvent())
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_SCENE_DATA_TIME_OUT))

            cmd.config.sceneUpdate
            getDatabase().setCounter(cmd.config.gatewayInfoIndex, 0)
        } else if (packet is MaskedQuery) {
            val maskedQuery = packet
            getManager().enqueueCommand(
                maskedQuery.config,
                GetStatusCommand.createGetStatus(maskedQuery.config),
                false
            )

            postEvent(TimerRequestEvent())
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_TIMER_DATA_TIME_OUT))
        } else if (packet is LoginRequest) {
            val login = packet
            getManager().enqueueCommand(
                login.config,
                QueryStateCommand.createQueryState(login.config),
                false
            )

            postEvent(SceneRequestEvent())
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_SCENE_DATA_TIME_OUT))

            login.config.sceneUpdate
            getDatabase().setCounter(login.config.gatewayInfoIndex, 0)
        } else if (packet is SetOnOffCommand) {
            val setCommand = packet

            if (setCommand.config.isAdmin) {
                getManager().enqueueCommand(
                    setCommand.config,
                    InitCommand.buildInitCommand(setCommand.config), false
                )
            }

            postEvent(AreaRequestEvent())
            postEvent(DataTimeoutEvent(GatewayResultCode.GET_AREA_DATA_TIME_OUT))
            getDatabase().setLevel(setCommand.config.gatewayInfoIndex, 0.toByte())
        } else if (packet is QueryDeviceInfo) {
            // Ignored.
        } else if (packet is SendDataCommand) {
            val sendDataCommand = packet
            postEvent(GatewayMacHolder(sendDataCommand.config.gatewayMacAddress))
        } else if (packet is GatewayStatusCommand) {
            val statusCommand = packet
            val innerPacket = statusCommand.innerPacket
            // Status frames are unwrapped recursively; a null inner packet is dropped silently.
            if (innerPacket != null) dispatchPacket(innerPacket)
        } else if (packet is GatewayAuthCommand) {
            postEvent(CloudResultEvent())
        } else if (packet is GatewayPingCommand) {
            postEvent(CloudDeleteTimeoutEvent(GatewayResultCode.DELETE_GATEWAY_CLOUD_DATA_TIME_OUT))
        } else if (packet is GatewayQueryCommand) {
            // Offset has no lower bound and can go negative.
            GlobalState.offset--

            publishSensorEnergyStats()
            postEvent(RemoteStateEvent(GatewayResultCode.GET_ALL_DEVICE_YEAR_ELE_TIME_OUT))
        } else if (packet is GatewayTransferCommand) {
            GlobalState.maxRetries--

            publishDaliEnergyStats()
            postEvent(RemoteStateEvent(GatewayResultCode.GET_ALL_DEVICE_MONTH_ELE_TIME_OUT))
        } else if (packet is GatewayCloseCommand) {
            // Once queueSize is at or below zero, every further close frame posts
            // QueueDrainedEvent again.
            GlobalState.queueSize--

            if (GlobalState.queueSize <= 0) postEvent(QueueDrainedEvent())
        } else if (packet is SetTimerCommand) {
            postEvent(TimerSetEvent())
        } else if (packet is TypedCommand) {
            val timerResponse = packet
            if (timerResponse.commandType == TypedCommand.CommandKind.DALI_SETTING_PARAMS) {
                // 0xFC.toByte().toInt() is -4, not 252, because the byte is sign-extended;
                // extraParam equal to -4 posts variant 1, and any other value posts variant 2.
                if (timerResponse.extraParam != 0xFC.toByte().toInt()) {
                    postEvent(
                        DaliParamsEvent(
                            0xFF.toByte(),
                            0,
                            2
                        )
                    )
                } else {
                    postEvent(DaliParamsEvent(0xFF.toByte(), 0, 1))
                }
            }
        } else if (packet is SetOrderCommand) {
            postEvent(SequenceNumber(255))
        }
    }

    /**
     * Starts gateway replacement when the reported channel and PAN ID match the registry, then
     * stores any non-zero reported values on the gateway.
     */
    fun applyRadioSettings(gateway: Gateway, panIdPacket: PanIdPacket) {
        val channel = panIdPacket.channel
        // The two PAN ID bytes are read big-endian: 0x12, 0x34 gives 0x1234.
        val panId = ByteUtils.toShortBigEndian(panIdPacket.panId)

        if (ConfigRegistry.bufferSize == channel && ConfigRegistry.channelCount == panId && ConfigRegistry.active) {
            postEvent(ReplaceStepEvent(GatewayReplaceStep.GATEWAY_REPLACE_START))

            val manager = getManager()
            val deviceInfo = ConfigRegistry.deviceInfo

            val devices: List<DeviceInfo?> =
                ConfigRegistry.pendingTasks
            var sent = false
            if (devices.isNotEmpty() && ConfigRegistry.pendingTasks.size > 0) {
                for (dev in devices) {
                    // A null entry in pendingTasks throws here, after earlier entries have already
                    // been queued.
                    val cmd = DeviceInfoCommand.createWithParams(
                        deviceInfo,
                        dev!!.devInGatewayIndex,
                        dev.deviceAddress,
                        dev.endpoint,
                        dev.deviceName,
                        dev.profileID,
                        dev.deviceID,
                        dev.factoryID,
                        dev.firmwareID,
                        dev.deviceVersion,
                        dev.deviceMacAddress
                    )
                    GatewayManager.getInstance().enqueueCommand(deviceInfo, cmd, false)
                }
                sent = true
            }

            // No devices to restore: the backup step finishes right away.
            if (!sent) {
                manager.replaceGroupBackup(deviceInfo)

                manager.postEvent(
                    ReplaceStepEvent(
                        GatewayReplaceStep.GATEWAY_REPLACE_DEVICE_BACKUP_FINISH
                    )
                )
            }
        }
        // A zero channel counts as not reported and leaves the gateway unchanged. Byte 2 of
        // enOceanVersion holds the channel, and the array needs at least four bytes.
        if (channel != 0.toByte() && gateway.gatewayChannel != channel.toInt()) {
            val enOcean = gateway.enOceanVersion
            gateway.enOceanVersion = byteArrayOf(
                enOcean[0],
                enOcean[1],
                channel,
                enOcean[3]
            )

            getDatabase().removeBook(gateway)
        }

        if (panId != 0 && gateway.gatewayPanID != panId) {
            // Bytes 0 and 1 take the raw PAN ID and byte 3 is kept. If both channel and PAN ID
            // changed, removeBook runs twice.
            gateway.enOceanVersion = byteArrayOf(
                panIdPacket.panId[0], panIdPacket.panId[1], gateway.gatewayChannel.toByte(),
                gateway.enOceanVersion[3]
            )
            getDatabase().removeBook(gateway)
        }

        // This is posted on every call, even when nothing changed, with the reported values, zeros
        // included.
        postEvent(GatewayRef(gateway, channel, panId))
    }

}
