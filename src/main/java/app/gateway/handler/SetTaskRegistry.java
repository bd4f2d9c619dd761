package app.gateway.handler;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import l.a.b.frame.Frame;

/**
 * The requests sent and still waiting for their reply. A frame is known by describe(): the
 * gateway MAC and the code byte, which a request and the reply that answers it share (a request's
 * code is its order byte, and the gateway returns it in the reply). SenderThread registers a
 * request when it first sends it; the dispatcher unregisters the reply, which stops the resend.
 */
public class SetTaskRegistry {
    private final Set<String> pending = ConcurrentHashMap.newKeySet();

    /**
     * A frame holds the sender while it is not sent yet or sent and not answered.
     */
    public boolean isBlocked(Frame frame) {
        return frame.timestamp == 0L || isRegistered(frame);
    }

    public void register(Frame frame) {
        pending.add(frame.describe());
    }

    public boolean isRegistered(Frame frame) {
        return pending.contains(frame.describe());
    }

    /**
     * Takes a request or the reply that answers it.
     */
    public void unregister(Frame frame) {
        pending.remove(frame.describe());
    }
}
