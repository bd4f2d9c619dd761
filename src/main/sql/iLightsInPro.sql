-- Schema of iLightsInPro.db, the database IlightsDatabaseHelper copies out of the assets on first start.
-- build/resources.sh turns this file into target/assets/iLightsInPro.db. Column names are exactly the ones
-- the helper reads and writes (ManfacutureID and permissionFlag included); byte arrays are BLOBs, numbers
-- INTEGER (the helper's conditions bind numbers as text, which INTEGER affinity compares as numbers), and
-- IP and SSID TEXT. Each table's first column is its row index, assigned on insert.

CREATE TABLE GatewayInfoTable (
    GatewayInfoIndex INTEGER PRIMARY KEY,
    GatewayType INTEGER,
    GatewayOption INTEGER,
    GatewayName BLOB,
    GatewayMac BLOB,
    IP TEXT,
    SSID TEXT,
    ServerPort INTEGER,
    ServerIPNum INTEGER,
    ServerIP1 BLOB,
    ServerIP2 BLOB,
    ServerIP3 BLOB,
    ManufacturerID BLOB,
    TypeID BLOB,
    STM32Version BLOB,
    CC2538Version BLOB,
    BluetoothVersion BLOB,
    EnoceanVersion BLOB,
    DeviceUpdate INTEGER,
    SceneUpdate INTEGER,
    AreaUpdate INTEGER,
    BindUpdate INTEGER,
    AccountUpdate INTEGER,
    AccountDevUpdate INTEGER,
    ScheduleUpdate INTEGER,
    GroupUpdate INTEGER,
    BuildInfoIndex INTEGER,
    FloorInfoIndex INTEGER,
    GatewayTempA INTEGER,
    GatewayTempB INTEGER,
    GatewayTempC INTEGER,
    GatewayTempD INTEGER,
    GatewayTempE BLOB
);

CREATE TABLE DeviceInfoTable (
    DeviceInfoIndex INTEGER PRIMARY KEY,
    GatewayInfoIndex INTEGER,
    DevInGatewayIndex INTEGER,
    NwkAddr BLOB,
    Endpoint INTEGER,
    DeviceName BLOB,
    ProfileID BLOB,
    DeviceID BLOB,
    ManfacutureID BLOB,
    TypeID BLOB,
    DeviceVersion BLOB,
    DeviceParams BLOB,
    DeviceMac BLOB,
    DeviceTempA INTEGER,
    DeviceTempB INTEGER,
    DeviceTempC BLOB
);

CREATE TABLE AccountInfoTable (
    AccountInfoIndex INTEGER PRIMARY KEY,
    GatewayInfoIndex INTEGER,
    AccountInGatewayIndex INTEGER,
    permissionFlag INTEGER,
    AccountName BLOB,
    AccountTempA INTEGER,
    AccountTempB INTEGER,
    AccountTempC BLOB
);

CREATE TABLE AccountDeviceTable (
    AccountDeviceIndex INTEGER PRIMARY KEY,
    AccountInfoIndex INTEGER,
    GatewayInfoIndex INTEGER,
    DeviceInfoIndex INTEGER,
    AccountDevTempA INTEGER,
    AccountDevTempB INTEGER,
    AccountDevTempC BLOB
);

CREATE TABLE AreaInfoTable (
    AreaInfoIndex INTEGER PRIMARY KEY,
    AccountInfoIndex INTEGER,
    GatewayInfoIndex INTEGER,
    AreaInGatewayIndex INTEGER,
    AreaName BLOB,
    AreaTempA INTEGER,
    AreaTempB INTEGER,
    AreaTempC BLOB
);

CREATE TABLE AreaDeviceTable (
    AreaDeviceIndex INTEGER PRIMARY KEY,
    AreaInfoIndex INTEGER,
    DeviceInfoIndex INTEGER,
    AreaDevTempA INTEGER,
    AreaDevTempB INTEGER,
    AreaDevTempC BLOB
);

CREATE TABLE BindDeviceTable (
    BindDeviceIndex INTEGER PRIMARY KEY,
    BindInfoIndex INTEGER,
    GatewayInfoIndex INTEGER,
    BindInGatewayIndex INTEGER,
    BindChannelInfo INTEGER,
    DeviceInfoIndex INTEGER,
    DeviceInfoIndex2 INTEGER,
    DeviceInfoIndex3 INTEGER,
    DeviceInfoIndex4 INTEGER,
    BindDeviceTempA INTEGER,
    BindDeviceTempB INTEGER,
    BindDeviceTempC BLOB
);

CREATE TABLE GroupDeviceTable (
    GroupDeviceIndex INTEGER PRIMARY KEY,
    GroupInfoIndex INTEGER,
    GatewayInfoIndex INTEGER,
    GroupInGatewayIndex INTEGER,
    DeviceInfoIndex INTEGER,
    GroupDevTempA INTEGER,
    GroupDevTempB INTEGER,
    GroupDevTempC BLOB
);

CREATE TABLE SceneInfoTable (
    SceneInfoIndex INTEGER PRIMARY KEY,
    AccountInfoIndex INTEGER,
    GatewayInfoIndex INTEGER,
    SceneInGatewayIndex INTEGER,
    SceneName BLOB,
    SceneTempA INTEGER,
    SceneTempB INTEGER,
    SceneTempC BLOB
);

CREATE TABLE SceneDeviceTable (
    SceneDeviceIndex INTEGER PRIMARY KEY,
    SceneInfoIndex INTEGER,
    DeviceInfoIndex INTEGER,
    SceneFlag INTEGER,
    SceneStatus BLOB,
    SceneDevTempA INTEGER,
    SceneDevTempB INTEGER,
    SceneDevTempC BLOB
);

CREATE TABLE ScheduleInfoTable (
    ScheduleInfoIndex INTEGER PRIMARY KEY,
    AccountInfoIndex INTEGER,
    GatewayInfoIndex INTEGER,
    ScheduleInGatewayIndex INTEGER,
    ScheduleName BLOB,
    OnOff INTEGER,
    RepeatFlag INTEGER,
    WeekFlag INTEGER,
    RepeatDays INTEGER,
    StartingHour INTEGER,
    StartingMinute INTEGER,
    EndingHour INTEGER,
    EndingMinute INTEGER,
    ScheduleTempA INTEGER,
    ScheduleTempB INTEGER,
    ScheduleTempC BLOB
);

CREATE TABLE ScheduleDeviceTable (
    ScheduleDeviceIndex INTEGER PRIMARY KEY,
    ScheduleInfoIndex INTEGER,
    DeviceInfoIndex INTEGER,
    StartingStatus BLOB,
    EndingStatus BLOB,
    ScheduleDevTempA INTEGER,
    ScheduleDevTempB INTEGER,
    ScheduleDevTempC BLOB
);
