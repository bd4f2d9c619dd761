package app.gateway.handler;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.device.status.ItemKind;
import l.a.b.frame.Frame;

/**
 * The send queues. SenderThread takes from inputQueue (sent with retries until the reply comes)
 * and outputQueue (sent once). Scene and area frames wait in sceneQueue and offline frames in
 * backlogQueue until the timer started by startScheduler moves them, one per period, to
 * outputQueue. MyApplication sets inputQueue, outputQueue and delegate at start.
 */
public class TaskScheduler {
    private static volatile TaskScheduler instance;

    public LinkedList<Frame> inputQueue;
    public LinkedList<Frame> outputQueue;
    public SetTaskRegistry delegate;
    public final LinkedList<Frame> sceneQueue = new LinkedList<>();
    public final ConcurrentLinkedQueue<Frame> backlogQueue = new ConcurrentLinkedQueue<>();
    /** Guards sceneQueue and outputQueue. */
    public final Object queueLock = new Object();
    /** Guards inputQueue. */
    public final Object pollLock = new Object();
    public Timer timer;

    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) instance = new TaskScheduler();
            }
        }
        return instance;
    }

    public void addInput(Frame frame) {
        synchronized (pollLock) {
            inputQueue.add(frame);
        }
    }

    public Frame pollInput() {
        synchronized (pollLock) {
            return inputQueue.poll();
        }
    }

    public Frame pollOutput() {
        synchronized (queueLock) {
            return outputQueue.poll();
        }
    }

    /**
     * Every period ms, starting after delay ms, moves the next waiting scene frame (or, when none
     * waits, the next offline frame) to outputQueue. stopTimer in GatewayManager ends it.
     */
    public void startScheduler(long period, long delay, ItemKind kind) {
        if (timer == null) {
            timer = new Timer();
        }
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (queueLock) {
                    Frame frame = sceneQueue.poll();
                    if (frame == null) {
                        frame = backlogQueue.poll();
                    }
                    if (frame != null) {
                        outputQueue.add(frame);
                    }
                }
            }
        }, delay, period);
    }
}
