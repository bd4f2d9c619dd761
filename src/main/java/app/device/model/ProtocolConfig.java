/*
 * Mutable protocol settings with defaults: a 50000 ms (50 s) timeout, a 30 s retry interval, up to
 * 4 retries, a 90 s heartbeat, 3000 ms polling and one concurrent task, with every feature flag
 * off.
 */
package app.device.model;

public class ProtocolConfig {

    public int timeoutMillis = 50000;

    public boolean enableAutoRetry = false;
    public boolean enableHeartbeat = false;
    public boolean enableEncryption = false;

    public int retryIntervalSeconds = 30;
    public int retryStartDelay = 0;
    public int maxRetryCount = 4;
    public boolean enableCompression = false;
    public boolean enableBroadcast = false;

    public int heartbeatIntervalSeconds = 90;
    public int pollIntervalMillis = 3000;

    public int maxConcurrentTasks = 1;

    public boolean enableDebugLog = false;
    public boolean enableStrictMode = false;
}
