// Stand-in for the support library's android.support.v8.renderscript.Element: the cell type of an
// Allocation. Only U8_4 (one ARGB_8888 pixel) is used.
package android.support.v8.renderscript;

public class Element {

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
