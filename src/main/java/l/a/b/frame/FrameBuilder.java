/*
 * Accumulates frame bytes in a boxed list and offers helpers that append single bytes, arrays, and
 * flattened SessionInfo or DeviceInfo records. It finishes with either a checksummed or a plain
 * byte array. finishWithChecksum appends to the same buffer, so it belongs once, after all other
 * appends.
 */
package l.a.b.frame;

import net.galvevex.DeviceInfo;
import net.galvevex.SessionInfo;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

public class FrameBuilder
{
    public ArrayList<Byte> buffer;

    public FrameBuilder() {
        this.buffer = new ArrayList<Byte>();
    }

    public FrameBuilder append(final byte b) {
        this.buffer.add(b);
        return this;
    }

    /**
     * Each entry becomes its data bytes followed by its mode byte; a null entry throws
     * NullPointerException, and an empty list appends nothing.
     */
    public FrameBuilder appendEntries(final List<SessionInfo> list) {
        for (final SessionInfo sessionInfo : list) {
            Objects.requireNonNull(sessionInfo);
            final ArrayList<Byte> list2 = new ArrayList<Byte>();
            for (final byte b : sessionInfo.data) {
                list2.add(b);
            }
            list2.add(sessionInfo.mode);
            final byte[] array = new byte[list2.size()];
            final Iterator<Byte> iterator2 = list2.iterator();
            int n = 0;
            while (iterator2.hasNext()) {
                array[n] = iterator2.next();
                ++n;
            }
            this.appendBytes(array);
        }
        return this;
    }

    public FrameBuilder appendBytes(final byte[] array) {
        for (int length = array.length, i = 0; i < length; ++i) {
            this.buffer.add(array[i]);
        }
        return this;
    }

    /**
     * Each record is written as its code, its value bytes, its checksum byte and then its extra
     * bytes, one record after another; null entries throw.
     */
    public FrameBuilder appendDetails(final List<DeviceInfo> list) {
        for (final DeviceInfo deviceInfo : list) {
            Objects.requireNonNull(deviceInfo);
            final ArrayList<Byte> list2 = new ArrayList<Byte>();
            list2.add(deviceInfo.code);
            for (final byte b : deviceInfo.value) {
                list2.add(b);
            }
            list2.add(deviceInfo.checksum);
            for (final byte b2 : deviceInfo.extra) {
                list2.add(b2);
            }
            final byte[] array = new byte[list2.size()];
            final Iterator<Byte> iterator3 = list2.iterator();
            int n = 0;
            while (iterator3.hasNext()) {
                array[n] = iterator3.next();
                ++n;
            }
            this.appendBytes(array);
        }
        return this;
    }

    /**
     * The labelled loops add every buffered byte exactly once into an 8-bit sum, so {0x04, 0xFF,
     * 0x02} gives 4 - 1 + 2 = 5 and 0x05 is appended, matching Frame.verifyChecksum; an empty
     * buffer appends 0.
     */
    public byte[] finishWithChecksum() {
        byte b = 0;
        Iterator<Byte> iterator = this.buffer.iterator();
    Label_0034_Outer:
        while (iterator.hasNext()) {
            final byte b2 = iterator.next();
            while (true) {
                b = (byte)(b + b2);
                while (iterator.hasNext()) {
                    continue Label_0034_Outer;
                }
                break;
            }
        }
        this.buffer.add(b);
        return this.toByteArray();
    }

    /**
     * Copies the buffer as it stands and adds no checksum.
     */
    public byte[] toByteArray() {
        final byte[] array = new byte[this.buffer.size()];
        int n = 0;
        Iterator<Byte> iterator = this.buffer.iterator();
        while (iterator.hasNext()) {
            array[n] = iterator.next();
            ++n;
        }
        return array;
    }
}
