/*
 * Byte and number conversions used around device frames: big- and little-endian ints and shorts,
 * unsigned sums, hex and IP strings, bit tests against BIT_MASKS, and fixed-width string bytes. It
 * also converts between 8-bit RGB and x/y chromaticity scaled to 0..65535, maps levels from 153 to
 * 370 onto Kelvin labels, and formats decimals and clock times. The only shared state is the
 * static DecimalFormat instances; formatTime builds its text through ViewHelpers.
 */
package app.util;

import app.ui.ViewHelpers;

import java.text.DecimalFormat;

public class ByteUtils {

    /**
     * Index n holds the mask for bit n, so the valid positions for isBitSet and bitValue are 0..7.
     * The mask 0x80 is stored as byte -128.
     */
    public static final byte[] BIT_MASKS = new byte[]{
            (byte) 0x01,
            (byte) 0x02,
            (byte) 0x04,
            (byte) 0x08,
            (byte) 0x10,
            (byte) 0x20,
            (byte) 0x40,
            (byte) 0x80
    };

    /**
     * These DecimalFormat instances are shared by every caller, and DecimalFormat is not
     * synchronized. Each pattern keeps at least one integer digit, e.g. 0.5f gives "0.5".
     */
    public static final DecimalFormat ONE_DECIMAL = new DecimalFormat("#0.0");

    public static final DecimalFormat TWO_DECIMALS = new DecimalFormat("#0.00");

    public static final DecimalFormat THREE_DECIMALS = new DecimalFormat("#0.000");

    public static boolean isValidIp(String ip) {
        return ip.matches("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
    }

    /**
     * Converts 8-bit sRGB to CIE x,y chromaticity scaled to 0..65535. White ends near X 95.05, Y
     * 100, Z 108.9 and returns roughly {20494, 21561}.
     */
    public static int[] rgbToXy(int red, int green, int blue) {

        double x;
        double y;

        double r = red / 255.0;
        double g = green / 255.0;
        double b = blue / 255.0;

        // Channels above 0.04045 go through the 2.4 power curve; darker channels use the linear
        // segment.
        r = r > 0.04045f
                ? Math.pow((r + 0.055f) / (1.0f + 0.055f), 2.4)
                : r / 12.92f;

        g = g > 0.04045f
                ? Math.pow((g + 0.055f) / (1.0f + 0.055f), 2.4)
                : g / 12.92f;

        b = b > 0.04045f
                ? Math.pow((b + 0.055f) / (1.0f + 0.055f), 2.4)
                : b / 12.92f;

        r *= 100.0f;
        g *= 100.0f;
        b *= 100.0f;

        // RGB to XYZ, D65 conversion formula
        x = 0.4124f * r + 0.3576f * g + 0.1805f * b;
        y = 0.2126f * r + 0.7152f * g + 0.0722f * b;

        double z = 0.0193f * r + 0.1192f * g + 0.9505f * b;

        // Black makes sum zero, so both divisions give NaN and the int casts yield {0, 0}.
        double sum = x + y + z;

        x = (x / sum) * 65535;
        y = (y / sum) * 65535;

        return new int[]{(int) x, (int) y};
    }

    /**
     * Adds each byte as an unsigned 0..255 value, e.g. {0xFF, 0x01} gives 256; an empty array
     * gives 0.
     */
    public static int sumUnsigned(byte[] bytes) {
        int sum = 0;

        for (byte b : bytes) {
            sum += 0xFF & b;
        }

        return sum;
    }

    /**
     * Reads only the first four elements (two in reverse2), and shorter arrays throw
     * ArrayIndexOutOfBoundsException.
     */
    public static byte[] reverse4(byte[] src) {
        return new byte[]{src[3], src[2], src[1], src[0]};
    }

    public static byte[] reverse2(byte[] src) {
        return new byte[]{src[1], src[0]};
    }

    public static String bytesToIp(byte[] bytes) {
        int a = 0;
        int b = 0;
        int c = 0;
        int d = 0;

        if (bytes.length > 3) {
            a = 0xFF & bytes[0];
            b = 0xFF & bytes[1];
            c = 0xFF & bytes[2];
            d = 0xFF & bytes[3];
        }

        return a + "." + b + "." + c + "." + d;
    }

    public static byte[] ipToBytes(String ip) {
        String[] split = ip.split("\\.");
        byte[] bytes = new byte[30];

        int i = 0;

        for (String octet : split) {
            bytes[i++] = (byte) Integer.parseInt(octet);
        }

        return bytes;
    }

    /**
     * trim only removes characters at or below space from the ends, so replace then removes NUL
     * characters left anywhere inside the string.
     */
    public static String trimNulls(String s) {
        return s.trim().replace(new String(new byte[]{0}), "");
    }

    /**
     * Divides x and y by 65535, derives X and Z from a brightness that also serves as Y, and
     * applies the linear sRGB matrix and an approximate gamma curve. Each channel is then clamped
     * to 0..1 and truncated to 0..255.
     */
    public static int[] xyToRgb(int xValue, int yValue) {
        double x = xValue / (double) 65535;
        double y = yValue / (double) 65535;

        double X;
        double Y;
        double Z;
        double r;
        double g;
        double b;

        // The starting brightness is (1/2.55)^2 * 254, about 39.06.
        double brightness = Math.pow(1.0 / 2.55, 2) * 254.0;

        if (y != 0) {
            // lower the brightness until X and Z fit, stepping once more after it reaches zero
            do {
                // While X or Z exceeds 95.047 or 108.883, brightness drops by 1 and is retried.
                // The loop test casts the value before the decrement, so brightness can end below
                // zero.
                double temp = brightness / y;

                X = x * temp;
                Z = (1 - x - y) * temp;

                if (X <= 95.047 && Z <= 108.883) {
                    break;
                }
            } while ((byte) brightness-- > 0);

            // The clamps cover loops that ran out of steps; Z turns negative when x + y is greater
            // than 1.
            if (X > 95.047) {
                X = 95.047;
            } else if (X < 0) {
                X = 0;
            }

            if (Z > 108.883) {
                Z = 108.883;
            } else if (Z < 0) {
                Z = 0;
            }
        } else {
            // A y of zero would divide by zero, so X and Z become 0 and brightness keeps its
            // starting value.
            X = 0;
            Z = 0;
        }

        // Y is the final brightness clamped to 0..100, so a zero y gives Y of about 39.06.
        if (brightness > 100) {
            Y = 100;
        } else if (brightness < 0) {
            Y = 0;
        } else {
            Y = brightness;
        }

        X = X / 100;
        Y = Y / 100;
        Z = Z / 100;

        r = (3.2406 * X) + ((-1.5372) * Y) + ((-0.4986) * Z);
        g = ((-0.9689) * X) + (1.8758 * Y) + (0.0415 * Z);
        b = (0.0557 * X) + ((-0.204) * Y) + (1.057 * Z);

        // approximate gamma curve, values at or below the threshold become zero
        if (r > 0.003) {
            r = Math.pow(r, 2.0 / 3.0) * 1.22 - 0.04;
        } else {
            r = 0;
        }
        if (g > 0.003) {
            g = Math.pow(g, 2.0 / 3.0) * 1.22 - 0.04;
        } else {
            g = 0;
        }
        if (b > 0.003) {
            b = Math.pow(b, 2.0 / 3.0) * 1.09 - 0.05;
        } else {
            b = 0;
        }

        // The gamma offsets and the matrix can push channels outside 0..1, so each is clamped.
        if (r > 1) {
            r = 1;
        } else if (r < 0) {
            r = 0;
        }

        if (g > 1) {
            g = 1;
        } else if (g < 0) {
            g = 0;
        }

        if (b > 1) {
            b = 1;
        } else if (b < 0) {
            b = 0;
        }

        r = (r * 255);
        g = (g * 255);
        b = (b * 255);

        return new int[]{(int) r, (int) g, (int) b};
    }

    /**
     * Reads the first four bytes, most significant first, e.g. {0, 0, 1, 2} gives 258. The
     * little-endian version returns 33619968 for the same array.
     */
    public static int toIntBigEndian(byte[] bytes) {
        return (int)
                (
                        ((bytes[0] & 0xFF) << 24)
                                | ((bytes[1] & 0xFF) << 16)
                                | ((bytes[2] & 0xFF) << 8)
                                | (bytes[3] & 0xFF)
                );
    }

    public static int toIntLittleEndian(byte[] bytes) {
        return (int)
                (
                        ((bytes[3] & 0xFF) << 24)
                                | ((bytes[2] & 0xFF) << 16)
                                | ((bytes[1] & 0xFF) << 8)
                                | (bytes[0] & 0xFF)
                );
    }

    /**
     * The masks keep the result unsigned, e.g. {0xFF, 0xFE} gives 65534.
     */
    public static int toShortBigEndian(byte[] bytes) {
        return (bytes[0] << 8) & 0xFF00 | (bytes[1] & 0xFF);
    }

    public static int toShortLittleEndian(byte[] bytes) {
        return (bytes[1] << 8) & 0xFF00 | (bytes[0] & 0xFF);
    }

    public static String bytesToString(byte[] bytes) {
        return trimNulls(new String(bytes));
    }

    /**
     * Always returns two uppercase digits, e.g. 10 gives "0A" and -1 gives "FF".
     */
    public static String toHexByte(byte b) {
        StringBuilder sb = new StringBuilder();

        String padStr = Integer.toHexString(b & 0xFF);

        if (padStr.length() < 2) {
            sb.append(0);
        }

        sb.append(padStr);

        return sb.toString().toUpperCase();
    }

    /**
     * Every byte is followed by a space, including the last one, e.g. {1, 0xAB} gives "01 AB ".
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();

        for (byte b : bytes) {
            sb.append(toHexByte(b));
            sb.append(" ");
        }

        return sb.toString();
    }

    /**
     * Types 1 to 7 each select their own min and max; any other type keeps 2700 to 6500.
     */
    public static String toKelvinLabel(int value, int type) {

        int min = 2700;
        int max = 6500;

        if (type == 1) {
            min = 2700;
            max = 6000;
        } else if (type == 2) {
            min = 3000;
            max = 6000;
        } else if (type == 3) {
            min = 3000;
            max = 5500;
        } else if (type == 4) {
            min = 2500;
            max = 5000;
        } else if (type == 5) {
            min = 2200;
            max = 6500;
        } else if (type == 6) {
            min = 3000;
            max = 6500;
        } else if (type == 7) {
            min = 3000;
            max = 5000;
        }

        // Maps value 153 to max and 370 to min along a straight line. With the default range, 260
        // gives 6500 - (107/217)*3800 ≈ 4626.3, labelled "4626K".
        float f = (float) max - ((float) (value + -153) / 217.0f) * ((float) max - (float) min);

        // Results within 70 K of either end, or past it, snap to exactly max or min.
        if (f > (float) (max - 70)) {
            f = (float) max;
        }

        if (f < (float) (min + 70)) {
            f = (float) min;
        }

        return ((int) f) + "K";
    }

    /**
     * Copies at most byteCount bytes of s in the platform default encoding. Shorter strings leave
     * zero padding; longer ones are cut, possibly in the middle of a character.
     */
    public static byte[] stringToBytes(String s, int byteCount) {
        int i = 0;

        byte[] bytes = new byte[byteCount];
        byte[] nB = s.getBytes();

        while (i < byteCount && i <= nB.length - 1) {
            bytes[i] = nB[i];
            i++;
        }

        return bytes;
    }

    /**
     * A pos outside 0..7 throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isBitSet(byte b, int pos) {
        return (b & BIT_MASKS[pos]) == BIT_MASKS[pos];
    }

    public static byte bitValue(byte b, int pos) {
        return (byte) ((b & BIT_MASKS[pos]) == BIT_MASKS[pos] ? 1 : 0);
    }

    /**
     * Mirrors the level through valueToLevel and packs the result into two big-endian bytes, e.g.
     * 153 becomes 217, giving {0x00, 0xD9}.
     */
    public static byte[] levelToBytes(int level) {
        return shortToBytesBigEndian(valueToLevel(level));
    }

    public static String formatOneDecimal(float value) {
        return ONE_DECIMAL.format(value);
    }

    public static String formatTwoDecimals(float value) {
        return TWO_DECIMALS.format(value);
    }

    public static String formatThreeDecimals(float value) {
        return THREE_DECIMALS.format(value);
    }

    /**
     * Pads hour and minute to two digits, e.g. (7, 5) gives "07:05".
     */
    public static String formatTime(int hour, int minute) {
        return ViewHelpers.concatThree(
                hour < 10 ? ViewHelpers.concatInt("0", hour) : String.valueOf(hour),
                ":",
                minute < 10 ? ViewHelpers.concatInt("0", minute) : String.valueOf(minute)
        );
    }

    /**
     * First byte times 1000 plus the second, both unsigned, e.g. {3, 7} gives 3007.
     */
    public static int toCode(byte[] types) {
        return ((types[0] & 0xFF) * 1000) + (types[1] & 0xFF);
    }

    public static boolean isAllZero(byte[] bytes) {
        for (byte b : bytes) {
            if (b != 0) {
                return false;
            }
        }

        return true;
    }

    public static boolean isBit7Set(byte b) {
        return isBitSet(b, 7);
    }

    /**
     * Only bits 0 to 6 are compared, so bytes that share only bit 7 give false.
     */
    public static boolean sharesBit(byte b1, byte b2) {
        boolean shares = false;

        for (int i = 0; i < 7; i++) {
            if (bitValue(b1, i) == 1 && bitValue(b2, i) == 1) {
                shares = true;
                break;
            }
        }

        return shares;
    }

    public static boolean inRange(int value, int min, int max) {
        return value >= min && value <= max;
    }

    /**
     * 255 gives 100; small inputs such as 0 and 1 are raised to 1, so the result is never 0.
     */
    public static int toPercent(byte b) {
        float p = (0xFF & b) * 0.003937008f * 100;

        if (p < 1) {
            p = 1;
        }

        return (int) p;
    }

    public static int unsignedByte(byte b) {
        return b & 0xFF;
    }

    /**
     * Returns 370 - value, so 153 gives 217 and 370 gives 0; applying it twice returns the
     * original value.
     */
    public static int valueToLevel(int value) {
        return (int) ((float) 217 - (float) value) + 153;
    }

    public static byte[] intToBytesBigEndian(int i) {
        return new byte[]{
                (byte) ((i >> 24) & 0xFF),
                (byte) ((i >> 16) & 0xFF),
                (byte) ((i >> 8) & 0xFF),
                (byte) (i & 0xFF)
        };
    }

    /**
     * Puts the lowest byte first, e.g. 258 gives {2, 1, 0, 0}.
     */
    public static byte[] intToBytesLittleEndian(int i) {
        byte[] bytes = new byte[4];

        bytes[3] = (byte) ((i >> 24) & 0xFF);
        bytes[2] = (byte) ((i >> 16) & 0xFF);
        bytes[1] = (byte) ((i >> 8) & 0xFF);
        bytes[0] = (byte) (i & 0xFF);

        return bytes;
    }

    /**
     * Keeps only the low 16 bits, e.g. 0x12345 gives {0x23, 0x45}.
     */
    public static byte[] shortToBytesBigEndian(int value) {
        return new byte[]{
                (byte) (value >> 8),
                (byte) value
        };
    }


}
