/*
 * Stand-in for the GPUImage renderer (jp.co.cyberagent.android.gpuimage), whose OpenGL pipeline
 * cannot run here: filters are applied on the CPU. Only the members the app calls.
 */
package jp.co.cyberagent.android.gpuimage;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Maps each colour channel through the curves of a Photoshop .acv file: the composite curve
 * first, then the channel's own. Points are joined by straight lines.
 */
public class GPUImageToneCurveFilter extends GPUImageFilter {
    private int[][] tables = {identity(), identity(), identity(), identity()};

    /**
     * An .acv file is big-endian 16-bit numbers: version, curve count, then per curve its point
     * count and (output, input) pairs. The curves are composite, red, green and blue.
     */
    public void setFromCurveFileInputStream(InputStream input) throws IOException {
        DataInputStream in = new DataInputStream(input);
        in.readShort();
        int curves = in.readShort();
        for (int c = 0; c < curves; c++) {
            int count = in.readShort();
            int[] outputs = new int[count];
            int[] inputs = new int[count];
            for (int p = 0; p < count; p++) {
                outputs[p] = in.readShort();
                inputs[p] = in.readShort();
            }
            if (c < tables.length) {
                tables[c] = table(inputs, outputs);
            }
        }
        in.close();
    }

    private static int[] identity() {
        return table(new int[]{0, 255}, new int[]{0, 255});
    }

    private static int[] table(int[] inputs, int[] outputs) {
        int[] table = new int[256];
        for (int v = 0; v < 256; v++) {
            int p = 0;
            while (p < inputs.length - 2 && v > inputs[p + 1]) {
                p++;
            }
            int out;
            if (inputs.length == 1 || v <= inputs[0]) {
                out = outputs[0];
            } else if (v >= inputs[inputs.length - 1]) {
                out = outputs[outputs.length - 1];
            } else {
                out = outputs[p] + (outputs[p + 1] - outputs[p]) * (v - inputs[p]) / (inputs[p + 1] - inputs[p]);
            }
            table[v] = Math.max(0, Math.min(255, out));
        }
        return table;
    }

    @Override
    void apply(int[] pixels) {
        int[] composite = tables[0];
        for (int i = 0; i < pixels.length; i++) {
            int argb = pixels[i];
            int r = tables[1][composite[(argb >> 16) & 0xff]];
            int g = tables[2][composite[(argb >> 8) & 0xff]];
            int b = tables[3][composite[argb & 0xff]];
            pixels[i] = (argb & 0xff000000) | (r << 16) | (g << 8) | b;
        }
    }
}
