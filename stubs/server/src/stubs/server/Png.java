// Stand-in for the institution's school server (which can't be had here): pictures it serves.
package stubs.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Draws the plain pictures the seed describes (institute logos, staff photos): one solid shape,
 * "circle" or "square", in the given colour on a transparent square, encoded as PNG by hand (no
 * AWT, so it also runs inside a Robolectric test's process).
 */
final class Png {

    private Png() {
    }

    /** A size x size PNG with one filled shape; fill is "#RRGGBB". */
    static byte[] shape(String fill, String shape, int size) {
        int rgb = parseColour(fill);
        boolean circle = !"square".equalsIgnoreCase(shape);
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        double centre = (size - 1) / 2.0;
        double radius = size * 0.45;
        int margin = size / 10;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0); // filter: none
            for (int x = 0; x < size; x++) {
                boolean inside = circle
                        ? Math.hypot(x - centre, y - centre) <= radius
                        : x >= margin && y >= margin && x < size - margin && y < size - margin;
                raw.write(r);
                raw.write(g);
                raw.write(b);
                raw.write(inside ? 0xff : 0);
            }
        }
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream headerData = new DataOutputStream(header);
            headerData.writeInt(size);
            headerData.writeInt(size);
            headerData.writeByte(8); // bit depth
            headerData.writeByte(6); // colour type: RGBA
            headerData.writeByte(0);
            headerData.writeByte(0);
            headerData.writeByte(0);
            chunk(png, "IHDR", header.toByteArray());
            ByteArrayOutputStream compressed = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(compressed)) {
                deflater.write(raw.toByteArray());
            }
            chunk(png, "IDAT", compressed.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream stream = new DataOutputStream(out);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        stream.writeInt(data.length);
        stream.write(typeBytes);
        stream.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        stream.writeInt((int) crc.getValue());
    }

    private static int parseColour(String fill) {
        if (fill != null && fill.matches("#[0-9a-fA-F]{6}")) {
            return Integer.parseInt(fill.substring(1), 16);
        }
        return 0x607d8b; // grey-blue when the seed gives none
    }
}
