// Stand-in for the support library's android.support.v8.renderscript.ScriptIntrinsicBlur: a Gaussian
// blur, done here in Java as two separable passes over the ARGB channels of the input Allocation,
// with sigma = 0.4 * radius + 0.6 and edge pixels repeated beyond the border.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5f;
    private Allocation input;

    private ScriptIntrinsicBlur() {
    }

    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /** 0 < radius <= 25, as in RenderScript. */
    public void setRadius(float radius) {
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /** Blurs the input into out, which has the input's size. */
    public void forEach(Allocation out) {
        int w = input.width;
        int h = input.height;
        int r = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        double[] weights = new double[2 * r + 1];
        double total = 0;
        for (int i = -r; i <= r; i++) {
            weights[i + r] = Math.exp(-(i * i) / (2 * sigma * sigma));
            total += weights[i + r];
        }
        for (int i = 0; i < weights.length; i++) {
            weights[i] /= total;
        }
        int[] across = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                across[y * w + x] = blurAt(input.pixels, y * w, 1, x, w, weights, r);
            }
        }
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                out.pixels[y * w + x] = blurAt(across, x, w, y, h, weights, r);
            }
        }
    }

    /** The weighted mean around index i of the line of n pixels at start, step apart. */
    private static int blurAt(int[] px, int start, int step, int i, int n, double[] weights, int r) {
        double a = 0, red = 0, g = 0, b = 0;
        for (int k = -r; k <= r; k++) {
            int c = px[start + step * Math.min(n - 1, Math.max(0, i + k))];
            double wt = weights[k + r];
            a += wt * (c >>> 24);
            red += wt * ((c >> 16) & 0xff);
            g += wt * ((c >> 8) & 0xff);
            b += wt * (c & 0xff);
        }
        return (clamp(a) << 24) | (clamp(red) << 16) | (clamp(g) << 8) | clamp(b);
    }

    private static int clamp(double v) {
        return Math.min(255, Math.max(0, (int) Math.round(v)));
    }
}
