/*
 * Static helpers shared by UI code, in three groups: writing pieces of a command frame onto a
 * FrameBuilder, building strings for labels and log text, and null-checked reads of views and
 * charts. A frame can be started with newPacketWith, given the gateway account, password and a
 * command byte by appendAuth, and then given a MAC and the gateway order by the appendOrder
 * variants. appendOrderAndGet and addByteAndGet end by returning frame.finishWithChecksum(). The
 * ScheduleInfo and DeviceInfo helpers key lists, sets and maps by getUniqueId(), so two objects
 * with the same id collide in maps and sets.
 */
package app.ui;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.XAxis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import app.device.model.ScheduleInfo;
import app.gateway.DeviceInfo;
import app.gateway.Gateway;
import app.util.ByteUtils;
import l.a.b.frame.FrameBuilder;

import kotlin.jvm.internal.Intrinsics;

import org.xmlpull.v1.XmlPullParser;

public class ViewHelpers {

    /**
     * Adds the account bytes, then the password bytes, then the command byte directly to
     * frame.buffer, so reordering these calls changes the frame layout.
     */
    public static void appendAuth(Gateway gateway, FrameBuilder frame, byte cmd) {
        frame.appendBytes(gateway.getGatewayAccount());
        frame.appendBytes(gateway.getGatewayPassword());
        frame.buffer.add(cmd);
    }

    /**
     * The header byte becomes the first element of the new frame's buffer.
     */
    public static FrameBuilder newPacketWith(byte header) {
        FrameBuilder frame = new FrameBuilder();
        frame.buffer.add(header);
        return frame;
    }

    /**
     * Looks up the device's unique id rather than the device object, and returns null when that id
     * is absent.
     */
    public static Object lookupByUniqueId(DeviceInfo device, HashMap map) {
        return map.get(device.getUniqueId());
    }

    /**
     * Appends ByteUtils.toPercent(b), a whole number from 1 to 100, then the suffix. For example,
     * byte 0xFF with '%' appends "100%". It returns the builder's full text, not only the part it
     * appended.
     */
    public static String appendHexByte(byte b, StringBuilder sb, char suffix) {
        sb.append(ByteUtils.toPercent(b));
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * Kotlin's checkNotNullExpressionValue throws NullPointerException naming the tag when
     * editText is null.
     */
    public static String readText(EditText editText, String tag) {
        Intrinsics.checkNotNullExpressionValue(editText, tag);
        return editText.getText().toString();
    }

    /**
     * Appends the view, its adapter, layout manager and context for a diagnostic message, then
     * returns everything in sb so far.
     */
    public static String appendExceptionLabel(RecyclerView view, StringBuilder sb) {
        sb.append(" " + view + ", adapter:" + view.getAdapter() + ", layout:" + view.getLayoutManager() + ", context:" + view.getContext());
        return sb.toString();
    }

    public static String concatInt(String prefix, int value) {
        return prefix + value;
    }

    /**
     * Computes (f - a) * scale + offset; e.g. f 5, a 2, scale 10, offset 1 gives 31.
     */
    public static float lerp(float f, float a, float scale, float offset) {
        return ((f - a) * scale) + offset;
    }

    /**
     * Integer.parseInt throws NumberFormatException on empty or non-numeric text, so isTextEmpty
     * can be checked first.
     */
    public static int readInt(EditText editText, String tag) {
        Intrinsics.checkNotNullExpressionValue(editText, tag);
        return Integer.parseInt(editText.getText().toString());
    }

    public static String concatLong(String prefix, long value) {
        return prefix + value;
    }

    public static String concatUri(String prefix, Uri uri) {
        return prefix + uri;
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        return prefix + fragment + suffix;
    }

    public static String concatTwo(String a, String b) {
        return a + b;
    }

    public static String concatThree(String a, String b, String c) {
        return a + b + c;
    }

    public static String appendPosition(XmlPullParser parser, StringBuilder sb, String suffix) {
        sb.append(parser.getPositionDescription());
        sb.append(suffix);
        return sb.toString();
    }

    public static StringBuilder newBuilder(String prefix) {
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        return sb;
    }

    public static StringBuilder buildMixed(String a, int n, String b, int n2, String c) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(n);
        sb.append(b);
        sb.append(n2);
        sb.append(c);
        return sb;
    }

    public static StringBuilder buildPair(String a, String b) {
        StringBuilder sb = new StringBuilder();
        sb.append(a);
        sb.append(b);
        return sb;
    }

    public static void appendResString(Context context, int resId, StringBuffer sb, String suffix) {
        sb.append(context.getString(resId));
        sb.append(suffix);
    }

    /**
     * The view check runs first. checkNotNull then throws without a message when the RecyclerView
     * has no item animator, before the tagged check runs.
     */
    public static RecyclerView.ItemAnimator getItemAnimatorChecked(RecyclerView view, String viewTag, String nullTag) {
        Intrinsics.checkNotNullExpressionValue(view, viewTag);
        RecyclerView.ItemAnimator animator = view.getItemAnimator();
        Intrinsics.checkNotNull(animator);
        Intrinsics.checkNotNullExpressionValue(animator, nullTag);
        return animator;
    }

    /**
     * Writes the MAC bytes and then the gateway's order value. appendOrderWithTail adds the
     * caller's bytes after these two writes.
     */
    public static void appendOrder(FrameBuilder frame, byte[] mac, Gateway gateway) {
        frame.appendBytes(mac);
        frame.append(gateway.getOrder());
    }

    public static void appendOrderWithTail(FrameBuilder frame, byte[] mac, Gateway gateway, byte[] tail) {
        frame.appendBytes(mac);
        frame.append(gateway.getOrder());
        frame.appendBytes(tail);
    }

    /**
     * Each of these three helpers stores the schedule's unique id, not the schedule itself.
     * putById keys the map by one schedule's id but stores value, which may be a different
     * ScheduleInfo.
     */
    public static void addUniqueId(ScheduleInfo schedule, ArrayList list) {
        list.add(schedule.getUniqueId());
    }

    public static void putById(ScheduleInfo schedule, HashMap map, ScheduleInfo value) {
        map.put(schedule.getUniqueId(), value);
    }

    public static void addIdToSet(ScheduleInfo schedule, HashSet set) {
        set.add(schedule.getUniqueId());
    }

    /**
     * Logs prefix followed by value at debug level under tag.
     */
    public static void logMessage(String prefix, int value, String tag) {
        Log.d(tag, prefix + value);
    }

    /**
     * Shows the map's entry count, e.g. "3" for three keys.
     */
    public static void showSize(HashMap map, TextView textView) {
        textView.setText(String.valueOf(map.size()));
    }

    /**
     * TextUtils.isEmpty is true for null or zero-length text; text made only of spaces counts as
     * non-empty.
     */
    public static boolean isTextEmpty(EditText editText, String tag) {
        Intrinsics.checkNotNullExpressionValue(editText, tag);
        return TextUtils.isEmpty(editText.getText());
    }

    /**
     * Adds extra to list first, then returns the bytes from frame.finishWithChecksum().
     */
    public static byte[] addByteAndGet(byte extra, ArrayList list, FrameBuilder frame) {
        list.add(extra);
        return frame.finishWithChecksum();
    }

    /**
     * Applies the same tagged null checks as getItemAnimatorChecked, first to the chart and then
     * to its X axis.
     */
    public static XAxis getXAxisChecked(CombinedChart chart, String viewTag, String nullTag) {
        Intrinsics.checkNotNullExpressionValue(chart, viewTag);
        XAxis axis = chart.getXAxis();
        Intrinsics.checkNotNullExpressionValue(axis, nullTag);
        return axis;
    }

    /**
     * Makes the same two writes as appendOrder, then returns the bytes of
     * frame.finishWithChecksum().
     */
    public static byte[] appendOrderAndGet(FrameBuilder frame, byte[] mac, Gateway gateway) {
        frame.appendBytes(mac);
        frame.append(gateway.getOrder());
        return frame.finishWithChecksum();
    }
}
