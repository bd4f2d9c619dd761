/*
 * Runs as one process-wide instance that stands in for a dozen lookup, control and storage
 * interfaces, forwarding almost every call to a delegate field. It also owns the path by which
 * command frames reach the send queues. Every outgoing frame passes through enqueueCommand, which
 * wraps it for a remote gateway and then files it into one of the TaskScheduler queues by its
 * state; the timer, clear and empty-check methods work on those same queues. The replace… methods
 * restore a backup held in ConfigRegistry onto a gateway as a chain: group, bind, account, scene,
 * area, then schedule. Each of the first five posts a sticky finish event and calls the next step
 * whenever it queued nothing, and the schedule step ends the restore. State is shared through the
 * static instance, the public delegate and queue fields, and the static fields of ConfigRegistry
 * and GlobalState.
 */
package app.gateway.handler;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiManager;

import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

import app.account.GroupPlaceholder;
import app.bean.EmptyMarkerG;
import app.bean.GatewaysChangedEvent;
import app.bean.GroupUpdateEvent;
import app.bean.ImportDataEvent;
import app.bean.ReplaceStepHolder;
import app.bean.SceneUpdateEvent;
import app.dali.api.DaliEventListener;
import app.dali.api.DeviceControl;
import app.dali.api.DeviceFinder;
import app.dali.api.GroupControl;
import app.dali.api.GroupStore;
import app.dali.api.LevelMapper;
import app.dali.api.LocalStore;
import app.dali.api.NameResolver;
import app.dali.api.SceneLister;
import app.dali.api.SceneStore;
import app.dali.api.SettingsRegistry;
import app.device.status.GatewayReplaceStep;
import app.device.status.ItemKind;
import app.device.status.ErrorCode;
import app.gateway.AccountInfo;
import app.gateway.AreaInfo;
import app.gateway.BindDevice;
import app.gateway.DeviceInfo;
import app.state.GlobalState;
import app.gateway.Gateway;
import app.gateway.Scene;
import app.device.model.SceneInfo;
import app.device.model.ScheduleInfo;
import l.a.b.frame.Frame;
import l.a.b.frame.FrameBuilder;
import app.device.model.ProtocolConfig;
import app.device.model.Schedule;
import app.state.ConfigRegistry;
import app.ui.ViewHelpers;
import app.util.ByteUtils;
import dali.command.BindDevicesCommand;
import dali.command.ConnectCommand;
import dali.command.MultiEntryCommand;
import dali.command.SendDataCommand;
import dali.command.SetNameCommand;
import dali.command.SetGroupMembersCommand;
import dali.command.SetSceneMembersCommand;
import dali.command.SettingCommand;
import kotlin.collections.CollectionsKt;
import net.dalsalio.GatewayStatusCommand;
import net.galvevex.ExtendedInfo;
import net.galvevex.SessionInfo;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements the same interfaces it keeps delegates for, so callers can treat the singleton as any
 * one of those stores. No constructor or method here assigns the public delegate fields, so each
 * must be set from outside before a forwarding method that uses it is called, or that call throws
 * NullPointerException.
 */
public class GatewayManager implements
        ShelfManager, GroupControl, GroupStore, SceneLister, SettingsRegistry,
        DeviceControl, SceneStore, DeviceFinder, LocalStore, LevelMapper,
        NameResolver, DaliEventListener 
{
    /**
     * The lint suppression is needed because the static singleton keeps the Context field below
     * for as long as the process lives.
     */
    @SuppressLint("StaticFieldLeak")
    public static volatile GatewayManager instance;
    public UdpBroadcaster commandSink;
    public PacketQueue receiverCallback;
    /**
     * ioExecutor runs the socket receivers created by startReceiver; while it is null,
     * startReceiver creates and records nothing.
     */
    public ExecutorService executor, ioExecutor;
    public Context context;
    public WifiManager.MulticastLock multicastLock;

    /**
     * Used only by listRecordIds.
     */
    public ReaderStore routeResolver;
    public ShelfManager shelfManager;
    public GroupControl deviceStore;
    public GroupStore groupStore;
    public SceneLister sceneLister;
    public SettingsRegistry settingsRegistry;
    public DeviceControl deviceControl;
    public SceneStore sceneStore;
    public DeviceFinder deviceFinder;
    public LocalStore localStore;
    public LevelMapper levelMapper;
    public NameResolver nameResolver;
    public DaliEventListener zoneControl;

    public GroupPlaceholder config;
    /**
     * Holds the input, output, scene and backlog queues that enqueueCommand fills. Here pollLock
     * guards the input queue and queueLock guards the scene queue, while clearQueues locks on the
     * scheduler object itself.
     */
    public TaskScheduler sendQueues;

    public boolean running = false, lanEnabled;
    /**
     * Each receiver that startReceiver hands to ioExecutor is also added here; the concurrent
     * queue lets other threads walk it while new receivers are added.
     */
    public final ConcurrentLinkedQueue<Object> activeReceivers = new ConcurrentLinkedQueue<>();
    /**
     * Emptied on every insertBook() call, so no mapping from a previous login survives a new one.
     */
    public HashMap<String, Integer> indexByName = new HashMap<>();

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to other
     * threads, and the second null check inside the lock stops two threads that both saw null from
     * each creating one. No constructor is declared, so the first caller gets a manager with all
     * delegate fields null.
     */
    public static GatewayManager getInstance() {
        if (instance == null) {
            synchronized (GatewayManager.class) {
                if (instance == null) instance = new GatewayManager();
            }
        }
        return instance;
    }

    // The backup steps run as a chain: each step moves on to the next one only when it had nothing to send.

    public void replaceAccountBackup(Gateway gateway) {
        // finished starts true, so when accountBackupState is 0 the loop is skipped entirely and
        // the chain goes straight on to the scene step.
        boolean finished = true;
        if (ConfigRegistry.accountBackupState != 0) {
            // The size test already implies the isEmpty test; a list of zero or one account counts
            // as done and sends nothing.
            if (!ConfigRegistry.accountList.isEmpty() && ConfigRegistry.accountList.size() > 1) {
                for (AccountInfo account : ConfigRegistry.accountList) {
                    // Accounts 0 and 1 are not sent
                    if (account.getAccountInGatewayIndex() == (byte) 0 || account.getAccountInGatewayIndex() == (byte) 1) {
                        continue;
                    }
                    // Sessions are looked up by the account's info index, while the skip test
                    // above and the frame below use its index in the gateway.
                    ArrayList<SessionInfo> sendList = ConfigRegistry.channelDeviceBackup.get(account.getAccountInfoIndex());
                    if (sendList != null && !sendList.isEmpty()) {
                        // Splits the sessions into slices of at most 70, one frame each. For 150
                        // sessions that gives slices of 70, 70 and 10, sent as packets 1, 2 and 3,
                        // each carrying the full total of 150 as two big-endian bytes, {0x00,
                        // 0x96}.
                        List slices = CollectionsKt.chunked(sendList, 70);
                        int index = 0;
                        for (Object item : (List) slices) {
                            int packetNumber = index + 1;
                            // Stops with an exception if the packet counter has wrapped below
                            // zero; CollectionsKt.throwIndexOverflow itself throws, so the throw
                            // after it is never reached.
                            if (index < 0) {
                                CollectionsKt.throwIndexOverflow();
                                throw null;
                            }
                            List slice = (List) item;
                            // Passes insertFirst false, so a frame that lands in the input queue
                            // goes through addInput rather than onto the front, ahead of the
                            // frames already waiting.
                            getInstance().enqueueCommand(gateway,
                                    SetSceneMembersCommand.createSetSceneMembers(gateway, account.getAccountInGatewayIndex(), account.getAccountName(),
                                            account.getAccountPassword(), account.getPermissionFlag(),
                                            ByteUtils.shortToBytesBigEndian(sendList.size()), (byte) packetNumber, (byte) slice.size(), slice),
                                    false);
                            index = packetNumber;
                        }
                        // Only an account with devices queues frames, whose answers move the chain on.
                        finished = false;
                    }
                }
            } else {
                finished = true;
            }
        }
        // Posts the account-finished step and calls the scene step within the same call, so a run
        // of empty steps can cascade through several later steps at once.
        if (finished) {
            postEvent(new ReplaceStepHolder(GatewayReplaceStep.GATEWAY_REPLACE_ACCOUNT_BACKUP_FINISH));
            replaceSceneBackup(gateway);
        }
    }

    public void replaceGroupBackup(Gateway gateway) {
        boolean finished = true;
        // The second test repeats the first; in either case an empty updatedDevices list leaves
        // finished true.
        if (!ConfigRegistry.updatedDevices.isEmpty() && ConfigRegistry.updatedDevices.size() > 0) {
            for (DeviceInfo device : ConfigRegistry.updatedDevices) {
                ArrayList<SessionInfo> sendList = ConfigRegistry.channelSessions.get(device.getDeviceInfoIndex());
                // The group index comes from byteMap under the same info index as the member list;
                // a device missing from either map is skipped and does not change finished.
                Byte groupIndex = ConfigRegistry.byteMap.get(device.getDeviceInfoIndex());
                if (groupIndex != null && sendList != null) {
                    // Slices of at most 70 members, numbered from 1 by the increment below; an
                    // empty member list yields no slices, so that device leaves finished as it
                    // was. For 71 members the result is packet 1 with 70 members and packet 2 with
                    // 1, both carrying the total {0x00, 0x47}.
                    List slices = CollectionsKt.chunked(sendList, 70);
                    int packetNumber = 0;
                    for (List slice : (List<List>) slices) {
                        GatewayManager manager = getInstance();
                        byte groupIndexValue = groupIndex;
                        byte[] deviceAddress = device.getDeviceAddress();
                        byte[] total = ByteUtils.shortToBytesBigEndian(sendList.size());
                        packetNumber++;
                        manager.enqueueCommand(gateway, SetGroupMembersCommand.createSetGroupMembers(gateway, groupIndexValue, deviceAddress, total,
                                (byte) packetNumber, (byte) slice.size(), slice), false);
                        // Only a group with members queues frames, whose answers move the chain on.
                        finished = false;
                    }
                }
            }
        } else {
            finished = true;
        }
        // Group is the step whose finish starts the bind step.
        if (finished) {
            postEvent(new ReplaceStepHolder(GatewayReplaceStep.GATEWAY_REPLACE_GROUP_BACKUP_FINISH));
            replaceBindBackup(gateway);
        }
    }

    public void replaceSceneBackup(Gateway gateway) {
        boolean finished = true;
        // Finished stays true when no scene has members to send; a queued scene stops the chain,
        // and its answer moves it on.
        if (!ConfigRegistry.sceneList.isEmpty()) {
            for (Scene scene : ConfigRegistry.sceneList) {
                // Scene members are not sliced: the whole list goes in one frame with its size
                // cast to a byte, so a list of 300 would be announced as 44.
                ArrayList<net.galvevex.DeviceInfo> sendList = ConfigRegistry.backupMltiTask.get(scene.getSceneInfoIndex());
                String message = new StringBuilder("sendList ").append(sendList == null).append(" isNotEmpty ")
                        .append(sendList != null ? Boolean.valueOf(!sendList.isEmpty()) : null).toString();
                // Prints whether the member list is missing and, when it is present, whether it
                // has entries; the second value prints as null for a missing list.
                System.out.println(message);
                if (sendList != null && !sendList.isEmpty()) {
                    getInstance().enqueueCommand(gateway,
                            BindDevicesCommand.createBindDevices(gateway, scene.getSceneInGatewayIndex(), scene.getSceneName(),
                                    (byte) sendList.size(), sendList), false);
                    finished = false;
                }
            }
        }
        // Scene finishes into the area step.
        if (finished) {
            postEvent(new ReplaceStepHolder(GatewayReplaceStep.GATEWAY_REPLACE_SCENE_BACKUP_FINISH));
            replaceAreaBackup(gateway);
        }
    }

    public void replaceBindBackup(Gateway gateway) {
        boolean finished;
        // Any entry in bindDeviceList marks this step unfinished, whether or not an entry below
        // queues a frame; with such a list this step never calls the account step itself.
        if (ConfigRegistry.bindDeviceList.size() > 0) {
            System.out.println("bind data not empty");
            for (BindDevice bind : ConfigRegistry.bindDeviceList) {
                // Members come from currentMltiTask under the bind's info index, and the first
                // member is the source. Every non-empty list must hold at least five members,
                // because the code reads indices up to 4 without a size check and get throws
                // IndexOutOfBoundsException otherwise.
                ArrayList<DeviceInfo> sendList = ConfigRegistry.currentMltiTask.get(bind.bindInfoIndex);
                if (sendList != null && !sendList.isEmpty()) {
                    DeviceInfo source = sendList.get(0);
                    int deviceType = source.getDeviceType();
                    int bindType;
                    // The bind type follows the source's device type: 3 gives 1, the eight types
                    // listed next give 2, and any other type gives 0. For example, a source of
                    // type 14 is sent with bind type 2.
                    switch (deviceType) {
                        case 3:
                            bindType = 1;
                            break;
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 14:
                        case 15:
                        case 16:
                        case 19:
                            bindType = 2;
                            break;
                        default:
                            bindType = 0;
                            break;
                    }
                    // Type 19 uses a different layout. Element 1 is never read: its address is
                    // sent as {0, 0}, followed by bind.bindChannelInfo, the flag byte 1, {0,
                    // deviceInfoIndex} and element 2's endpoint alone.
                    if (source.getDeviceType() == 19) {
                        // Type 19 is among the types mapped to 2 above, so this layout always
                        // carries bind type 2.
                        getInstance().enqueueCommand(gateway,
                                SettingCommand.buildSettingCommand(gateway, (byte) bind.bindInGatewayIndex, (byte) bindType,
                                        source.getDeviceAddress(), source.getEndpoint(), new byte[]{0, 0}, bind.bindChannelInfo,
                                        (byte) 1, new byte[]{0, (byte) bind.deviceInfoIndex}, sendList.get(2).getEndpoint(),
                                        sendList.get(3).getDeviceAddress(), sendList.get(3).getEndpoint(),
                                        sendList.get(4).getDeviceAddress(), sendList.get(4).getEndpoint()), false);
                        // Skips the general frame below, so a type-19 bind is queued only once.
                        continue;
                    }
                    // General layout: the source address and endpoint, then members 1 to 4 as
                    // address and endpoint pairs, with the flag byte 0 between member 1 and member
                    // 2.
                    getInstance().enqueueCommand(gateway,
                            SettingCommand.buildSettingCommand(gateway, (byte) bind.bindInGatewayIndex, (byte) bindType,
                                    source.getDeviceAddress(), source.getEndpoint(),
                                    sendList.get(1).getDeviceAddress(), sendList.get(1).getEndpoint(), (byte) 0,
                                    sendList.get(2).getDeviceAddress(), sendList.get(2).getEndpoint(),
                                    sendList.get(3).getDeviceAddress(), sendList.get(3).getEndpoint(),
                                    sendList.get(4).getDeviceAddress(), sendList.get(4).getEndpoint()), false);
                }
            }
            finished = false;
        } else {
            finished = true;
        }
        // Bind finishes into the account step.
        if (finished) {
            postEvent(new ReplaceStepHolder(GatewayReplaceStep.GATEWAY_REPLACE_BIND_BACKUP_FINISH));
            replaceAccountBackup(gateway);
        }
    }

    public void replaceAreaBackup(Gateway gateway) {
        boolean finished = true;
        if (!ConfigRegistry.areaList.isEmpty()) {
            for (AreaInfo area : ConfigRegistry.areaList) {
                // Area members are found by the area's info index and sliced by 70 like accounts;
                // the area's index in the gateway and its name are repeated in every slice's
                // frame.
                ArrayList<SessionInfo> sendList = ConfigRegistry.channelDevices.get(area.getAreaInfoIndex());
                if (sendList != null && !sendList.isEmpty()) {
                    List slices = CollectionsKt.chunked(sendList, 70);
                    int index = 0;
                    for (Object item : (List) slices) {
                        int packetNumber = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        List slice = (List) item;
                        getInstance().enqueueCommand(gateway,
                                MultiEntryCommand.buildMultiEntryCommand(gateway, area.getAreaInGatewayIndex(), area.getAreaName(),
                                        ByteUtils.shortToBytesBigEndian(sendList.size()), (byte) packetNumber, (byte) slice.size(), slice),
                                false);
                        index = packetNumber;
                    }
                    // Only an area with members queues frames, whose answers move the chain on.
                    finished = false;
                }
            }
        } else {
            finished = true;
        }
        // Area finishes into the schedule step.
        if (finished) {
            postEvent(new ReplaceStepHolder(GatewayReplaceStep.GATEWAY_REPLACE_AREA_BACKUP_FINISH));
            replaceScheduleBackup(gateway);
        }
    }

    public void replaceScheduleBackup(Gateway gateway) {
        boolean finished = true;
        if (!ConfigRegistry.scheduleList.isEmpty()) {
            for (app.gateway.Schedule schedule : ConfigRegistry.scheduleList) {
                ArrayList<ExtendedInfo> sendList = ConfigRegistry.channelDeviceMap.get(schedule.getScheduleInfoIndex());
                if (sendList != null && !sendList.isEmpty()) {
                    // Schedules use slices of only 10. For 25 devices, packets 1, 2 and 3 carry
                    // 10, 10 and 5, and unlike the other sliced steps the total goes as a single
                    // byte, (byte) 25.
                    List slices = CollectionsKt.chunked(sendList, 10);
                    int index = 0;
                    for (Object item : (List) slices) {
                        int packetNumber = index + 1;
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        List slice = (List) item;
                        // Every slice repeats the schedule's on/off state, repeat flag and cycle,
                        // and start and end hour and minute, so each frame carries the full timer
                        // header next to its devices.
                        getInstance().enqueueCommand(gateway,
                                SetNameCommand.createSetDeviceList(gateway, schedule.getScheduleInGatewayIndex(), schedule.getScheduleName(),
                                        schedule.getOnOff(), schedule.getRepeatFlag(), schedule.getRepeatCycle(),
                                        schedule.getStartingHour(), schedule.getStartingMinute(), schedule.getEndingHour(),
                                        schedule.getEndingMinute(), (byte) sendList.size(), (byte) packetNumber,
                                        (byte) slice.size(), slice), false);
                        index = packetNumber;
                    }
                    // Only a timer with devices queues frames, whose answers end the restore.
                    finished = false;
                }
            }
        }
        // Last step of the chain: it posts no ReplaceStepHolder. It tells the dispatcher the
        // replace is over, refreshes through shelfManager directly (this class's own refresh()
        // does nothing), then posts the same four list events that isNameTaken posts.
        if (finished) {
            PacketDispatcher.INSTANCE.finishReplace();
            shelfManager.refresh();
            postEvent(new GatewaysChangedEvent());
            postEvent(new EmptyMarkerG());
            postEvent(new GroupUpdateEvent());
            postEvent(new SceneUpdateEvent());
        }
    }

    public void postEvent(Object object) {
        // postSticky keeps the last event of each class on the default EventBus, so a subscriber
        // that registers later still receives it; a new event of the same class replaces the one
        // kept before.
        EventBus.getDefault().postSticky(object);
    }

    /**
     * Queues a setting command that gives the new gateway the old gateway's channel and PAN ID. It
     * then records the old values, the old info index and the new gateway in ConfigRegistry,
     * with isRunning set to true. The command is only queued, so these fields are set before it
     * can be sent.
     */
    public void replaceGateway(Gateway newGateway, Gateway oldGateway) {
        // Uses the old gateway's channel with the new gateway's connection. The PAN ID goes as two
        // big-endian bytes, so a PAN ID of 0x1A2B is sent as {0x1A, 0x2B}.
        getInstance().enqueueCommand(newGateway,
                SendDataCommand.createSendData(newGateway, oldGateway.getGatewayChannel(), ByteUtils.shortToBytesBigEndian(oldGateway.getGatewayPanID())),
                false);
        ConfigRegistry.isRunning = true;
        ConfigRegistry.channel = oldGateway.getGatewayChannel();
        ConfigRegistry.panId = oldGateway.getGatewayPanID();
        // deviceCount is given the old gateway's info index.
        ConfigRegistry.deviceCount = oldGateway.getGatewayInfoIndex();
        ConfigRegistry.defaultInfo = newGateway;
    }

    /**
     * From here the interface methods hand their arguments and results unchanged to one delegate
     * field each. The exceptions are refresh(), insertBook, isNameTaken, isSyncing and
     * activateGroup, which add or replace behaviour.
     */
    @Override
    public List<Gateway> listLocalGateways() {
        return shelfManager.listLocalGateways();
    }

    @Override
    public List<Gateway> listBooks() {
        return shelfManager.listBooks();
    }

    @Override
    public Gateway findBook(int statusCode) {
        return shelfManager.findBook(statusCode);
    }

    /**
     * Sends the next block of the device transfer under way: the device in GlobalState.stateInfo, whose
     * block counter (GlobalState.length) the dispatcher has just raised.
     */
    public void continueTransfer() {
        DeviceInfo device = GlobalState.INSTANCE.getStateInfo();
        // Finds the gateway by the device's gateway info index through the shelf delegate.
        Gateway gateway = findBook(device.getGatewayInfoIndex());
        // Without a matching gateway nothing is sent and no error is raised here.
        if (gateway != null) {
            PacketDispatcher.INSTANCE.sendGatewayConfig(gateway, device);
        }
    }

    @Override
    public Gateway findBookByName(String name) {
        return shelfManager.findBookByName(name);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void updateStatus(int statusCode) {
        shelfManager.updateStatus(statusCode);
    }

    @Override
    public int insertBook(String account, String password, boolean isAdministrator) {
        // Cleared before the delegate logs in, even if the login then fails or returns early.
        indexByName.clear();
        return shelfManager.insertBook(account, password, isAdministrator);
    }

    @Override
    public List<DeviceInfo> listAllDevices() {
        // Device lists and selection filters come from deviceStore, the field that holds the
        // GroupControl delegate.
        return deviceStore.listAllDevices();
    }

    @Override
    public List<DeviceInfo> listDevices() {
        return deviceStore.listDevices();
    }

    @Override
    public ArrayList<DeviceInfo> listDevicesByType(int deviceType) {
        return deviceStore.listDevicesByType(deviceType);
    }

    @Override
    public ArrayList<DeviceInfo> listGroupDevices(Gateway gateway) {
        return deviceStore.listGroupDevices(gateway);
    }

    /**
     * Schedule item and option lists come from settingsRegistry, and scene lists from sceneLister.
     */
    @Override
    public ArrayList<ScheduleInfo> listItems(Schedule schedule) {
        return settingsRegistry.listItems(schedule);
    }

    @Override
    public ArrayList<SceneInfo> listSceneSets(Context context) {
        return sceneLister.listSceneSets(context);
    }

    @Override
    public ArrayList<ScheduleInfo> listOptions(Schedule schedule) {
        return settingsRegistry.listOptions(schedule);
    }

    @Override
    public List<Schedule> listAll() {
        return settingsRegistry.listAll();
    }

    @Override
    public ArrayList<ScheduleInfo> listSceneItems(SceneInfo scene) {
        return sceneLister.listSceneItems(scene);
    }

    @Override
    public ArrayList<SceneInfo> listScenesByType(Context context, int deviceType) {
        return sceneLister.listScenesByType(context, deviceType);
    }

    @Override
    public ArrayList<ScheduleInfo> listSceneMembers(SceneInfo scene) {
        return sceneLister.listSceneMembers(scene);
    }

    @Override
    public int countScenes(SceneInfo scene) {
        return sceneLister.countScenes(scene);
    }

    @Override
    public List<DeviceInfo> listMembers(Context context, app.device.model.AreaInfo area) {
        return groupStore.listMembers(context, area);
    }

    @Override
    public List<app.device.model.AreaInfo> listGroups(Context context) {
        return groupStore.listGroups(context);
    }

    /**
     * Takes a file name and returns app.gateway.AreaInfo, unlike the neighbouring group methods,
     * which use app.device.model.AreaInfo.
     */
    @Override
    public List<AreaInfo> listCommands(String fileName) {
        return groupStore.listCommands(fileName);
    }

    @Override
    public int countDevices(app.device.model.AreaInfo area) {
        return groupStore.countDevices(area);
    }

    @Override
    public int countGroupMembers(app.device.model.AreaInfo area) {
        return groupStore.countGroupMembers(area);
    }

    @Override
    public void setBrightness(app.device.model.AreaInfo area, int value) {
        groupStore.setBrightness(area, value);
    }

    @Override
    public ArrayList<DeviceInfo> listDevicesOf(Context context, app.device.model.DeviceInfo group) {
        return sceneStore.listDevicesOf(context, group);
    }

    @Override
    public ArrayList<app.device.model.DeviceInfo> listGatewayInfos(Context context) {
        return sceneStore.listGatewayInfos(context);
    }

    @Override
    public ArrayList<DeviceInfo> listPendingDevices(Context context, app.device.model.DeviceInfo group) {
        return sceneStore.listPendingDevices(context, group);
    }

    @Override
    public ErrorCode getSceneConfig(app.device.model.DeviceInfo group, SceneInfo scene, int value) {
        return sceneStore.getSceneConfig(group, scene, value);
    }

    /**
     * Not an interface method: returns whatever routeResolver.getAreaDeviceIndexes gives for the
     * area.
     */
    public ArrayList<Integer> listRecordIds(AreaInfo areaInfo) {
        return routeResolver.getAreaDeviceIndexes(areaInfo);
    }

    @Override
    public ArrayList<Gateway> listAllBooksShelf() {
        return shelfManager.listAllBooksShelf();
    }

    @Override
    public ArrayList<DeviceInfo> listSelectable(boolean select) {
        return deviceStore.listSelectable(select);
    }

    @Override
    public ArrayList<DeviceInfo> getLinkedDevices(DeviceInfo deviceInfo) {
        return sceneStore.getLinkedDevices(deviceInfo);
    }

    @Override
    public ArrayList<DeviceInfo> filterDevices(Gateway gateway, boolean preferTwoFlags) {
        return deviceStore.filterDevices(gateway, preferTwoFlags);
    }

    @Override
    public ArrayList<DeviceInfo> listFiltered(boolean maskMatch, boolean matchedOnly) {
        return deviceStore.listFiltered(maskMatch, matchedOnly);
    }

    @Override
    public ArrayList<DeviceInfo> listMatching(DeviceInfo deviceInfo) {
        // Matching, capability and mask lookups go to deviceFinder.
        return deviceFinder.listMatching(deviceInfo);
    }

    @Override
    public ProtocolConfig getCapabilities(DeviceInfo deviceInfo) {
        return deviceFinder.getCapabilities(deviceInfo);
    }

    @Override
    public byte computeMask(ArrayList<DeviceInfo> devices) {
        return deviceFinder.computeMask(devices);
    }

    @Override
    public int addDeviceToGroup(Gateway gateway, DeviceInfo deviceInfo, String name, byte value, ArrayList<DeviceInfo> devices) {
        return deviceFinder.addDeviceToGroup(gateway, deviceInfo, name, value, devices);
    }

    @Override
    public ArrayList<Gateway> listFavorites() {
        return shelfManager.listFavorites();
    }

    @Override
    public boolean saveGroup(String groupName, String path, boolean append, ArrayList<ScheduleInfo> items) {
        // This saveGroup writes through localStore; the overload taking a Gateway further down
        // goes to deviceStore.
        return localStore.saveGroup(groupName, path, append, items);
    }

    @Override
    public boolean saveProfile(
            boolean wrapInLoop,
            String commandText,
            String argument,
            byte targetId,
            byte subtype,
            int flagA,
            int flagB,
            int flagC,
            int flagD,
            boolean disableHeader,
            ArrayList<ScheduleInfo> items,
            ArrayList<ScheduleInfo> chunkList
    ) {
        // All twelve arguments pass through in their declared order; because four of them are ints
        // and two are lists, swapping any pair here would still compile.
        return settingsRegistry.saveProfile(wrapInLoop, commandText, argument, targetId, subtype,
                flagA, flagB, flagC, flagD, disableHeader, items, chunkList);
    }

    @Override
    public boolean saveScene(String groupName, String path, String value, boolean wrapInLoop, ArrayList<ScheduleInfo> items) {
        return localStore.saveScene(groupName, path, value, wrapInLoop, items);
    }

    @Override
    public boolean saveSceneEntry(String sceneName, String groupName, int durationMs, ArrayList<ScheduleInfo> items, boolean forceSave) {
        return sceneLister.saveSceneEntry(sceneName, groupName, durationMs, items, forceSave);
    }

    @Override
    public boolean updateMembers(String groupName, String path, ArrayList<DeviceInfo> deviceInfos, boolean forceSave) {
        return groupStore.updateMembers(groupName, path, deviceInfos, forceSave);
    }

    @Override
    public boolean hasScene(String type) {
        return sceneLister.hasScene(type);
    }

    @Override
    public boolean isNameTaken(Context context, String name) {
        boolean hasMatch = nameResolver.isNameTaken(context, name);
        // Returns the plain lookup result unless the name is taken while the shelf delegate
        // reports syncing. Only then are all four list events and the import event posted, and true is returned.
        if (!hasMatch || !shelfManager.isSyncing()) return hasMatch;

        postEvent(new GatewaysChangedEvent());
        postEvent(new EmptyMarkerG());
        postEvent(new GroupUpdateEvent());
        postEvent(new SceneUpdateEvent());
        postEvent(new ImportDataEvent());
        return true;
    }

    @Override
    public boolean checkCapabilities(DeviceInfo deviceInfo, ProtocolConfig settings) {
        return deviceFinder.checkCapabilities(deviceInfo, settings);
    }

    @Override
    public boolean isSyncing() {
        // Always false for this class; isNameTaken asks shelfManager.isSyncing(), not this method.
        return false;
    }

    @Override
    public boolean isPinned(Schedule schedule) {
        return settingsRegistry.isPinned(schedule);
    }

    @Override
    public boolean isDefault(Schedule schedule) {
        return settingsRegistry.isDefault(schedule);
    }

    @Override
    public void setPinned(Schedule schedule, boolean isSelected) {
        settingsRegistry.setPinned(schedule, isSelected);
    }

    @Override
    public boolean isDeviceMapped(DeviceInfo deviceInfo) {
        return sceneStore.isDeviceMapped(deviceInfo);
    }

    @Override
    public boolean renameGatewayIfNameFree(Gateway gateway, String name) {
        return deviceStore.renameGatewayIfNameFree(gateway, name);
    }

    @Override
    public boolean isReady() {
        return deviceStore.isReady();
    }

    @Override
    public boolean isEmpty() {
        return deviceStore.isEmpty();
    }

    @Override
    public boolean isEmpty2() {
        return shelfManager.isEmpty2();
    }

    @Override
    public boolean isReady2() {
        return shelfManager.isReady2();
    }

    @Override
    public boolean isGroupLocked(Gateway gateway) {
        return deviceStore.isGroupLocked(gateway);
    }

    public boolean deleteGateway(Gateway gateway) {
        // Membership is checked through deviceStore; for a non-member nothing is changed and false
        // is returned.
        boolean deleted = deviceStore.isMember(gateway);
        if (deleted) {
            int gatewayInfoIndex = gateway.getGatewayInfoIndex();
            // updateStatus receives the gateway's info index and runs before removeBookShelf; the
            // gateways-changed event is posted only after both calls.
            shelfManager.updateStatus(gatewayInfoIndex);
            shelfManager.removeBookShelf(gateway);
            postEvent(new GatewaysChangedEvent());
        }
        return deleted;
    }

    @Override
    public boolean isReachable(DeviceInfo deviceInfo) {
        return deviceControl.isReachable(deviceInfo);
    }

    @Override
    public boolean isEnabled(app.device.model.AreaInfo area) {
        return groupStore.isEnabled(area);
    }

    @Override
    public boolean isBusy(DeviceInfo deviceInfo) {
        return deviceControl.isBusy(deviceInfo);
    }

    @Override
    public boolean isSaving(){
        return deviceStore.isSaving();
    }

    @Override
    public boolean isConnected(){
        return deviceStore.isConnected();
    }

    @Override
    public boolean isInRange(Gateway gateway, int n1, int n2) {
        return deviceStore.isInRange(gateway, n1, n2);
    }

    @Override
    public boolean isActive(DeviceInfo deviceInfo) {
        return deviceControl.isActive(deviceInfo);
    }

    @Override
    public boolean hasDevice(DeviceInfo deviceInfo) {
        return sceneStore.hasDevice(deviceInfo);
    }

    @Override
    public boolean hasSetting(String key) {
        return settingsRegistry.hasSetting(key);
    }

    @Override
    public boolean containsName(String type) {
        return groupStore.containsName(type);
    }

    @Override
    public boolean hasEntry(String id, String path) {
        return localStore.hasEntry(id, path);
    }

    @Override
    public int countItems(String key) {
        return localStore.countItems(key);
    }

    @Override
    public ArrayList<ScheduleInfo> loadItems(String key) {
        return localStore.loadItems(key);
    }

    @Override
    public ArrayList<app.device.model.AccountInfo> loadDevices(Context context) {
        return localStore.loadDevices(context);
    }

    @Override
    public void storeEntry(app.device.model.AccountInfo account) {
        localStore.storeEntry(account);
    }

    @Override
    public boolean matchesRange(int n1, int n2, int lowerBound) {
        return deviceFinder.matchesRange(n1, n2, lowerBound);
    }

    @Override
    public boolean matchesName(Gateway gateway, String groupName) {
        return deviceStore.matchesName(gateway, groupName);
    }

    @Override
    public boolean isDimmable(DeviceInfo deviceInfo) {
        return deviceControl.isDimmable(deviceInfo);
    }

    @Override
    public boolean applyRange(Gateway gateway, int n1, int n2, boolean isFullRange) {
        return deviceStore.applyRange(gateway, n1, n2, isFullRange);
    }

    @Override
    public boolean isMember(Gateway gateway) {
        return deviceStore.isMember(gateway);
    }

    @Override
    public boolean isLocked(Gateway gateway) {
        return deviceStore.isLocked(gateway);
    }

    @Override
    public boolean applyGroups(ScheduleInfo entry, HashMap<Long, ScheduleInfo> entries, boolean isSelected) {
        return sceneStore.applyGroups(entry, entries, isSelected);
    }

    @Override
    public boolean isOnline(app.device.model.AreaInfo area) {
        return groupStore.isOnline(area);
    }

    @Override
    public boolean isSceneActive(SceneInfo scene) {
        return sceneLister.isSceneActive(scene);
    }

    @Override
    public void deleteScene(SceneInfo scene) {
        sceneLister.deleteScene(scene);
    }

    @Override
    public boolean hasMember(Gateway gateway, int deviceIndex) {
        return deviceStore.hasMember(gateway, deviceIndex);
    }

    @Override
    public boolean hasTag(DeviceInfo deviceInfo, String key) {
        return deviceControl.hasTag(deviceInfo, key);
    }

    @Override
    public boolean hasIndex(Gateway gateway, int deviceIndexMask) {
        return deviceStore.hasIndex(gateway, deviceIndexMask);
    }

    @Override
    public boolean hasSelection() {
        return deviceStore.hasSelection();
    }

    @Override
    public void setBusy(boolean isSelected) {
        deviceStore.setBusy(isSelected);
    }

    @Override
    public void clearCache() {
        sceneStore.clearCache();
    }

    @Override
    public void resetMapping() {
        // Level mapping and percentage conversion go to levelMapper.
        levelMapper.resetMapping();
    }

    @Override
    public int mapLevel(int n1, int n2) {
        return levelMapper.mapLevel(n1, n2);
    }

    @Override
    public int toPercent(int value) {
        return levelMapper.toPercent(value);
    }

    public void clearQueues() {
        // Clears only the input and output queues, holding the scheduler's own monitor; the scene
        // and backlog queues are cleared by stopTimer. An exception is printed and dropped, so if
        // the first clear throws, the output queue is left as it was.
        synchronized (sendQueues) {
            try {
                sendQueues.inputQueue.clear();
                sendQueues.outputQueue.clear();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void addDevice(app.device.model.DeviceInfo group, DeviceInfo deviceInfo) {
        sceneStore.addDevice(group, deviceInfo);
    }

    @Override
    public void pauseDevice(DeviceInfo deviceInfo) {
        deviceControl.pauseDevice(deviceInfo);
    }

    @Override
    public void identify(DeviceInfo deviceInfo) {
        deviceControl.identify(deviceInfo);
    }

    @Override
    public void unlock(DeviceInfo deviceInfo) {
        deviceControl.unlock(deviceInfo);
    }

    @Override
    public void lock(DeviceInfo deviceInfo) {
        deviceControl.lock(deviceInfo);
    }

    @Override
    public void resetDevice(DeviceInfo deviceInfo) {
        deviceControl.resetDevice(deviceInfo);
    }

    @Override
    public void refresh(DeviceInfo deviceInfo) {
        deviceControl.refresh(deviceInfo);
    }

    @Override
    public void setMode(DeviceInfo deviceInfo, ItemKind kind) {
        deviceControl.setMode(deviceInfo, kind);
    }

    @Override
    public void setByte(DeviceInfo deviceInfo, byte mode) {
        deviceControl.setByte(deviceInfo, mode);
    }

    @Override
    public void refreshGroup(Gateway gateway) {
        deviceStore.refreshGroup(gateway);
    }

    @Override
    public void addBookRecord(String str, String str2, String str3, String str4) {
        shelfManager.addBookRecord(str, str2, str3, str4);
    }

    @Override
    public void activateGroup(Gateway gateway) {
        // Besides forwarding, removes the gateway from the shelf once deviceStore has activated
        // the group.
        deviceStore.activateGroup(gateway);
        shelfManager.removeBookShelf(gateway);
    }

    @Override
    public void selectGroup(Gateway gateway) {
        deviceStore.selectGroup(gateway);
    }

    @Override
    public void setGroupOn(Gateway gateway, boolean isSelected) {
        deviceStore.setGroupOn(gateway, isSelected);
    }

    @Override
    public void setGroupMode(Gateway gateway, int value) {
        deviceStore.setGroupMode(gateway, value);
    }

    @Override
    public void setGroupValue(Gateway gateway, int value) {
        deviceStore.setGroupValue(gateway, value);
    }

    @Override
    public void setGroupIndex(Gateway gateway, int deviceIndex) {
        deviceStore.setGroupIndex(gateway, deviceIndex);
    }

    @Override
    public void setGroupFlags(Gateway gateway, int n2) {
        deviceStore.setGroupFlags(gateway, n2);
    }

    @Override
    public void storeScene(DeviceInfo deviceInfo, int n1, int n2, int n3) {
        // Scene storing and the raw DALI parameter and command calls go to zoneControl.
        zoneControl.storeScene(deviceInfo, n1, n2, n3);
    }

    @Override
    public void sendDaliParam(DeviceInfo deviceInfo, int groupId, int metricIndex) {
        zoneControl.sendDaliParam(deviceInfo, groupId, metricIndex);
    }

    @Override
    public void sendDaliCommand(DeviceInfo deviceInfo, int commandValue) {
        zoneControl.sendDaliCommand(deviceInfo, commandValue);
    }

    @Override
    public void setPair(DeviceInfo deviceInfo, boolean isSelected, boolean bl2) {
        deviceControl.setPair(deviceInfo, isSelected, bl2);
    }

    @Override
    public void setGroupRange(Gateway gateway, int min, int max) {
        deviceStore.setGroupRange(gateway, min, max);
    }

    @Override
    public void setRange(Gateway gateway, int minRange, int maxRange) {
        deviceStore.setRange(gateway, minRange, maxRange);
    }

    @Override
    public void setGroupActive(Gateway gateway, boolean isSelected) {
        deviceStore.setGroupActive(gateway, isSelected);
    }

    @Override
    public void setGroupLevel(Gateway gateway, int value) {
        deviceStore.setGroupLevel(gateway, value);
    }

    @Override
    public void setGroupPriority(Gateway gateway, int value) {
        deviceStore.setGroupPriority(gateway, value);
    }

    @Override
    public void setRed(DeviceInfo deviceInfo, int value) {
        deviceControl.setRed(deviceInfo, value);
    }

    @Override
    public void setGreen(DeviceInfo deviceInfo, int value) {
        deviceControl.setGreen(deviceInfo, value);
    }

    @Override
    public void setBlue(DeviceInfo deviceInfo, int value) {
        deviceControl.setBlue(deviceInfo, value);
    }

    @Override
    public void setWhite(DeviceInfo deviceInfo, int value) {
        deviceControl.setWhite(deviceInfo, value);
    }

    @Override
    public void setColour(DeviceInfo deviceInfo, int r, int g, int b) {
        deviceControl.setColour(deviceInfo, r, g, b);
    }

    @Override
    public void setColourFull(DeviceInfo deviceInfo, boolean fadeTime, int n2, int n3, int n4, int n5) {
        deviceControl.setColourFull(deviceInfo, fadeTime, n2, n3, n4, n5);
    }

    @Override
    public void setColourAll(DeviceInfo deviceInfo, boolean fadeTime, int n2, int n3, int n4, int n5, int n6,
                             int n7, int n8, boolean isCommandBackOrSocket, boolean isCommandOrder, int n9, int n10, int n11, int n12) {
        // All fourteen values pass through in declared order; several neighbouring ints and
        // booleans share a type, so their order is the only thing that keeps them apart.
        deviceControl.setColourAll(deviceInfo, fadeTime, n2, n3, n4, n5, n6, n7, n8, isCommandBackOrSocket,
                isCommandOrder, n9, n10, n11, n12);
    }

    @Override
    public void setTemperature(DeviceInfo deviceInfo, int value) {
        deviceControl.setTemperature(deviceInfo, value);
    }

    @Override
    public void setLevelMapping(DeviceInfo deviceInfo, int ct, int dimLevel) {
        // Level mapping and scale go to levelMapper, unlike the other per-device setters, which go
        // to deviceControl.
        levelMapper.setLevelMapping(deviceInfo, ct, dimLevel);
    }

    @Override
    public void setLevelRaw(DeviceInfo deviceInfo, int ct) {
        deviceControl.setLevelRaw(deviceInfo, ct);
    }

    @Override
    public void setOutput(app.device.model.AreaInfo area, int outputValue, boolean isSelected) {
        groupStore.setOutput(area, outputValue, isSelected);
    }

    @Override
    public void setOnOff(DeviceInfo deviceInfo, boolean isSelected) {
        deviceControl.setOnOff(deviceInfo, isSelected);
    }

    @Override
    public void setInverted(DeviceInfo deviceInfo, boolean isSelected) {
        deviceControl.setInverted(deviceInfo, isSelected);
    }

    @Override
    public void setFlagsWithLevel(DeviceInfo deviceInfo, int flags, boolean linearA, boolean linearB, boolean linearC) {
        deviceControl.setFlagsWithLevel(deviceInfo, flags, linearA, linearB, linearC);
    }

    @Override
    public void setPriority(DeviceInfo deviceInfo, int value) {
        deviceControl.setPriority(deviceInfo, value);
    }

    @Override
    public void setAllowed(app.device.model.AreaInfo area, boolean isSelected) {
        groupStore.setAllowed(area, isSelected);
    }

    @Override
    public void setTriple(DeviceInfo deviceInfo, boolean fadeTime, int n2, int n3, int n4) {
        deviceControl.setTriple(deviceInfo, fadeTime, n2, n3, n4);
    }

    @Override
    public void setFlag(String key, boolean isSelected) {
        localStore.setFlag(key, isSelected);
    }

    @Override
    public void setDimLevel(DeviceInfo deviceInfo, int value) {
        deviceControl.setDimLevel(deviceInfo, value);
    }

    @Override
    public void setMinLevel(DeviceInfo deviceInfo, int value) {
        deviceControl.setMinLevel(deviceInfo, value);
    }

    @Override
    public void setEnabled(DeviceInfo deviceInfo, boolean isSelected) {
        deviceControl.setEnabled(deviceInfo, isSelected);
    }

    @Override
    public void setFading(DeviceInfo deviceInfo, boolean isSelected) {
        deviceControl.setFading(deviceInfo, isSelected);
    }

    @Override
    public void setDelay(DeviceInfo deviceInfo, int value) {
        deviceControl.setDelay(deviceInfo, value);
    }

    @Override
    public void setFlags4(DeviceInfo deviceInfo, boolean bl1, boolean bl2, boolean bl3, boolean bl4) {
        deviceControl.setFlags4(deviceInfo, bl1, bl2, bl3, bl4);
    }

    @Override
    public void setAllFlags(DeviceInfo deviceInfo, boolean ignoreSetMask, boolean lanEnabled, boolean clearAlarms, boolean highResOnly, boolean useLanTimer, boolean strictAddress, boolean allowMaskRefresh) {
        deviceControl.setAllFlags(deviceInfo, ignoreSetMask, lanEnabled, clearAlarms, highResOnly, useLanTimer, strictAddress, allowMaskRefresh);
    }

    @Override
    public void setScale(DeviceInfo deviceInfo, int value) {
        levelMapper.setScale(deviceInfo, value);
    }

    @Override
    public boolean setThresholds(byte n1, byte n2, byte n3, int n4, int n5, boolean bl1, boolean bl2, boolean bl3, boolean bl4) {
        // Returns the delegate's result unchanged.
        return settingsRegistry.setThresholds(n1, n2, n3, n4, n5, bl1, bl2, bl3, bl4);
    }

    @Override
    public void setRgb(DeviceInfo deviceInfo, int r, int g, int b) {
        deviceControl.setRgb(deviceInfo, r, g, b);
    }

    @Override
    public void markRead(Gateway gateway, boolean isSelected) {
        shelfManager.markRead(gateway, isSelected);
    }

    @Override
    public void setBookInfo(Gateway book, String bookName, String courseIdString) {
        shelfManager.setBookInfo(book, bookName, courseIdString);
    }

    @Override
    public void removeBookShelf(Gateway gateway) {
        // Only removes the shelf entry; deleteGateway calls this same delegate method after its
        // membership check and status update.
        shelfManager.removeBookShelf(gateway);
    }

    @Override
    public void removeGroup(Gateway groupGateway) {
        deviceStore.removeGroup(groupGateway);
    }

    @Override
    public void deleteGroup(Gateway groupGateway) {
        deviceStore.deleteGroup(groupGateway);
    }

    @Override
    public void deleteEntry(String id, String path) {
        localStore.deleteEntry(id, path);
    }

    @Override
    public void deleteBook(Gateway gateway) { shelfManager.deleteBook(gateway); }

    @Override
    public void syncMembers(app.device.model.DeviceInfo group, HashSet<Long> accountIds, HashSet<Long> attrIndexes, ArrayList<DeviceInfo> devices) {
        sceneStore.syncMembers(group, accountIds, attrIndexes, devices);
    }

    public String getWifiSsid() {
        // Looks the service up from the application context rather than the stored Context
        // directly.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid;
        // A missing WifiManager or Wi-Fi switched off gives an empty string, never null.
        if (wifiManager != null && wifiManager.isWifiEnabled()) {
            ssid = wifiManager.getConnectionInfo().getSSID();
            // Strip the surrounding quotes
            if (ssid != null && ssid.indexOf('"') != -1) {
                // Cuts the first and last character once a quote appears anywhere in the SSID, so
                // an SSID reported as "Office" with its quotes becomes Office.
                ssid = ssid.substring(1, ssid.length() - 1);
            }
        } else {
            ssid = "";
        }
        // A null SSID from the connection info is returned as null.
        return ssid;
    }

    @Override
    public String resolveName(Context context, String name) {
        return nameResolver.resolveName(context, name);
    }

    @Override
    public String getDeviceName(DeviceInfo deviceInfo) {
        return sceneStore.getDeviceName(deviceInfo);
    }

    @Override
    public String getDisplayName() {
        return shelfManager.getDisplayName();
    }

    @Override
    public String getStoragePath() {
        // Storage and cache paths both come from shelfManager.
        return shelfManager.getStoragePath();
    }

    @Override
    public String getCachePath(Context context) {
        return shelfManager.getCachePath(context);
    }

    @Override
    public void clearAll() {
        shelfManager.clearAll();
    }

    @Override
    public void clearSelection() {
        deviceStore.clearSelection();
    }

    @Override
    public void reset() {
        deviceStore.reset();
    }

    @Override
    public void assignDevices(Gateway gateway, DeviceInfo deviceInfo, int value, ArrayList<DeviceInfo> devices) {
        deviceFinder.assignDevices(gateway, deviceInfo, value, devices);
    }

    @Override
    public void openGroup(Gateway gateway) {
        deviceStore.openGroup(gateway);
    }

    @Override
    public void copyGroup(Gateway gateway) {
        deviceStore.copyGroup(gateway);
    }

    @Override
    public void saveGroup(Gateway book, boolean isSelected, String value, String bookFileName, String path) {
        // The Gateway overload of saveGroup, forwarding to deviceStore.
        deviceStore.saveGroup(book, isSelected, value, bookFileName, path);
    }

    @Override
    public void applyPayload(Gateway book, byte[] data) {
        deviceFinder.applyPayload(book, data);
    }

    @Override
    public void registerDevice(DeviceInfo deviceInfo) {
        deviceFinder.registerDevice(deviceInfo);
    }

    @Override
    public void startBlink(DeviceInfo deviceInfo) {
        deviceControl.startBlink(deviceInfo);
    }

    @Override
    public void stopBlink(DeviceInfo deviceInfo) {
        deviceControl.stopBlink(deviceInfo);
    }

    @Override
    public void confirm(DeviceInfo deviceInfo) {
        deviceControl.confirm(deviceInfo);
    }

    @Override
    public void setColourTemp(DeviceInfo deviceInfo, int value) {
        deviceControl.setColourTemp(deviceInfo, value);
    }

    @Override
    public void setBrightnessStep(DeviceInfo deviceInfo, int value) {
        deviceControl.setBrightnessStep(deviceInfo, value);
    }

    @Override
    public void turnOff(DeviceInfo deviceInfo) {
        deviceControl.turnOff(deviceInfo);
    }

    @Override
    public void setFourValues(DeviceInfo deviceInfo, int n1, int n2, int n3, int n4) {
        deviceControl.setFourValues(deviceInfo, n1, n2, n3, n4);
    }

    @Override
    public void saveSceneMembers(app.device.model.DeviceInfo group, DeviceInfo devIndex, DeviceInfo devIndex1, DeviceInfo devIndex2, DeviceInfo devIndex3) {
        sceneStore.saveSceneMembers(group, devIndex, devIndex1, devIndex2, devIndex3);
    }

    @Override
    public void saveSetting(String fileName, String str) {
        localStore.saveSetting(fileName, str);
    }

    public void enqueueCommand(Gateway gateway, Frame frame, boolean insertFirst) {
        Frame frame2;

        // Only an uncompressed frame for a remote gateway is wrapped; a local gateway, or a frame
        // already marked compressed, is queued as it is.
        if (gateway.isRemote() && !frame.compressed) {
            // The wrapper packet holds the type byte 16, the gateway MAC, account and password,
            // the byte 32, the data length as two big-endian bytes, the inner frame's code and
            // data, and finally a checksum added by finishWithChecksum.
            FrameBuilder builder = ViewHelpers.newPacketWith((byte) 16);
            builder.appendBytes(gateway.getGatewayMacAddress());
            builder.appendBytes(gateway.getGatewayAccount());
            builder.appendBytes(gateway.getGatewayPassword());
            builder.append((byte) 32);
            // The length counts only frame.data, not the code byte; 300 data bytes give {0x01,
            // 0x2C}.
            int length = 0 + frame.data.length;
            builder.appendBytes(new byte[]{(byte) ((length >> 8) & 255), (byte) (length & 255)});
            builder.append(frame.getCode());
            builder.appendBytes(frame.data);
            byte[] packet = builder.finishWithChecksum();

            // The wrapper is addressed to the gateway's server IP, converted to a string, and
            // server port; it keeps the inner frame in payload2.
            frame2 = new GatewayStatusCommand(packet, ByteUtils.bytesToString(gateway.getServerIp1()), gateway.getServerPort());
            GatewayStatusCommand wrapper = (GatewayStatusCommand) frame2;
            wrapper.payload2 = frame;
            // Retry count, encryption flag and timeout are copied from the inner frame, so the
            // wrapper carries the same settings.
            wrapper.retries = frame.retries;
            wrapper.encrypted = frame.encrypted;
            wrapper.timeout = frame.timeout;
            // A ConnectCommand's address is not copied to the wrapper; every other frame's address
            // is.
            if (!(frame instanceof ConnectCommand)) {
                wrapper.setAddress(frame.address);
            }
        } else {
            frame2 = frame;
        }

        // Routing looks at the state of the frame actually queued, which for a remote gateway is
        // the wrapper. Any state other than UNKNOWN bypasses the input queue, and insertFirst is
        // then ignored.
        if (frame2.state != ItemKind.UNKNOWN) {
            if (frame2.state == ItemKind.OFFLINE) {
                TaskScheduler mQueueScheduler = sendQueues;
                try {
                    // OFFLINE frames go to the backlog without taking a lock; if add throws, the
                    // exception is printed and the frame is dropped.
                    mQueueScheduler.backlogQueue.add(frame2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                TaskScheduler mQueueScheduler = sendQueues;
                synchronized (mQueueScheduler.queueLock) {
                    // Any other state that is not UNKNOWN goes to sceneQueue under queueLock.
                    mQueueScheduler.sceneQueue.add(frame2);
                }
            }
            return;
        }

        // UNKNOWN frames go to the input queue: onto the front under pollLock when insertFirst is
        // true, otherwise through addInput.
        if (insertFirst) {
            TaskScheduler mQueueScheduler = sendQueues;
            synchronized (mQueueScheduler.pollLock) {
                mQueueScheduler.inputQueue.addFirst(frame2);
            }
        } else {
            sendQueues.addInput(frame2);
        }
    }

    public void startTimeoutTimer(ItemKind status) {
        // Only SCENE and AREA start the scheduler, each with its own fixed pair of arguments; any
        // other status starts nothing.
        if (status == ItemKind.SCENE) {
            sendQueues.startScheduler(600L, 0L, status);
        } else if (status == ItemKind.AREA) {
            sendQueues.startScheduler(300L, 10000L, status);
        }
    }

    public void stopTimer() {
        // Does nothing when no timer exists, so the scene and backlog queues are cleared only if a
        // timer was running; setting the timer to null makes a second call do nothing.
        if (sendQueues.timer != null) {
            // cancel stops any further runs, and purge drops the cancelled tasks from the timer's
            // task queue.
            sendQueues.timer.cancel();
            sendQueues.timer.purge();
            sendQueues.timer = null;
            sendQueues.sceneQueue.clear();
            sendQueues.backlogQueue.clear();
        }
    }

    public void startReceiver(DatagramSocket socket) {
        if (this.ioExecutor != null) {
            // Each receiver gets the socket and the shared receiverCallback, and it is recorded in
            // activeReceivers only after it has been handed to the executor.
            SocketReceiver receiver = new SocketReceiver(socket, this.receiverCallback);
            this.ioExecutor.execute(receiver);
            this.activeReceivers.add(receiver);
        }
    }

    public boolean isQueueEmpty() {
        TaskScheduler scheduler = sendQueues;
        boolean empty;
        synchronized (scheduler.pollLock) {
            // Checks only the input queue, under the same pollLock that insertFirst uses; frames
            // waiting in the output, scene or backlog queues do not make the result false.
            empty = scheduler.inputQueue.isEmpty();
        }
        return empty;
    }
}
