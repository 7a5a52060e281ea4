// Stand-in for the support library's android.support.v8.renderscript.Allocation: the pixels of a
// bitmap that a script reads or writes, copied in by createFromBitmap and out by copyTo.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Allocation {
    public static final int USAGE_SCRIPT = 1;

    public enum MipmapControl {
        MIPMAP_NONE
    }

    final int width;
    final int height;
    final int[] pixels;

    private Allocation(Bitmap bitmap) {
        width = bitmap.getWidth();
        height = bitmap.getHeight();
        pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        return new Allocation(bitmap);
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        return new Allocation(bitmap);
    }

    /**
     * Writes the pixels into the bitmap, which must be of the same size, mutable or not, as the
     * library's native copy does: a mutable bitmap of its format lays them out for a raw copy.
     */
    public void copyTo(Bitmap bitmap) {
        Bitmap laidOut = Bitmap.createBitmap(width, height, bitmap.getConfig());
        laidOut.setPixels(pixels, 0, width, 0, 0, width, height);
        ByteBuffer buffer = ByteBuffer.allocate(laidOut.getByteCount());
        laidOut.copyPixelsToBuffer(buffer);
        buffer.rewind();
        bitmap.copyPixelsFromBuffer(buffer);
        laidOut.recycle();
    }
}
