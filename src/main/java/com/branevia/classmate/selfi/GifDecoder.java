/*
 * Builds a PNG sprite sheet from an animated GIF on a background thread and reports the result on
 * the main thread through IFramesSaved. getSavedExtractFramesImagePath runs saveSpriteSheet, which
 * reads the whole file with readAll and decodes it with decode into full-canvas ARGB frames.
 * Reader handles the byte layout and lzw each image's pixel data. Each frame is then shrunk with
 * shrink and copied into its grid cell, and writePng saves the sheet, first beside the GIF and
 * then in the app's files folder. An exception in any step ends in a null path and zero frames
 * rather than reaching the caller.
 */
package com.branevia.classmate.selfi;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.branevia.classmate.utils.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns an animated GIF into a sprite sheet: every frame, shrunk by a whole factor, laid out a
 * fixed number of frames to a row in one PNG.
 */
public class GifDecoder {

    private static final String TAG = "GifDecoder";
    /**
     * Largest LZW table size: GIF codes are at most 12 bits wide, so 4096 entries.
     */
    private static final int MAX_CODES = 4096;

    /**
     * Used only for the files-folder fallback when the GIF's own folder cannot be written.
     */
    private final Context mContext;

    public interface IFramesSaved {
        /**
         * Called on the main thread with the saved sheet's path and the number of frames in it, or
         * a null path when the GIF could not be read or the sheet not written.
         */
        void onSaved(String pSavedPath, int noOfFrames);
    }

    public GifDecoder(Context context) {
        this.mContext = context;
    }

    /**
     * Decodes the GIF at pGifPath in the background. Each frame is pFrameScale times smaller than
     * the GIF on both sides, and each row of the sheet holds pHorizontalFrames frames, so a frame is
     * (sheet width / pHorizontalFrames) wide. The sheet is saved as "<pOutName>.png" beside the GIF,
     * or in the app's files folder when that cannot be written.
     */
    public void getSavedExtractFramesImagePath(final String pGifPath, final int pHorizontalFrames, final int pFrameScale,
                                               final String pOutName, final IFramesSaved pCallback) {
        // THREAD_POOL_EXECUTOR lets several decodes run at once instead of queuing behind other
        // AsyncTasks on the default serial executor.
        new AsyncTask<Void, Void, SavedSheet>() {
            @Override
            protected SavedSheet doInBackground(Void... voids) {
                try {
                    // Column count and scale are raised to at least 1, which keeps the grid and
                    // size divisions below from dividing by zero.
                    return saveSpriteSheet(pGifPath, Math.max(1, pHorizontalFrames), Math.max(1, pFrameScale), pOutName);
                } catch (Exception e) {
                    AppLog.errLog(TAG, "Exception------: unable to split " + pGifPath + ": " + e.getMessage());
                    return new SavedSheet(null, 0);
                }
            }

            @Override
            protected void onPostExecute(SavedSheet sheet) {
                // A null callback is allowed; the sheet is still written.
                if (pCallback != null) {
                    pCallback.onSaved(sheet.path, sheet.frames);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private SavedSheet saveSpriteSheet(String gifPath, int columns, int scale, String outName) throws IOException {
        File gifFile = new File(gifPath);
        Frames gif = decode(readAll(gifFile));
        if (gif.frames.isEmpty()) {
            AppLog.errLog(TAG, "No frames in " + gifPath);
            return new SavedSheet(null, 0);
        }
        // Integer division drops leftover pixels: a 100x75 GIF at scale 2 gives 50x37 frames, and
        // the last source row is averaged into no frame. A scale larger than the canvas still
        // yields 1x1 frames.
        int frameW = Math.max(1, gif.width / scale);
        int frameH = Math.max(1, gif.height / scale);
        int count = gif.frames.size();
        // Rows round up: 10 frames at 4 per row need (10 + 3) / 4 = 3 rows, and the two unused
        // cells of the last row stay 0, fully transparent.
        int rows = (count + columns - 1) / columns;
        int sheetW = frameW * columns;
        int sheetH = frameH * rows;
        int[] sheet = new int[sheetW * sheetH];
        for (int i = 0; i < count; i++) {
            int[] small = shrink(gif.frames.get(i), gif.width, gif.height, scale, frameW, frameH);
            int left = (i % columns) * frameW;
            int top = (i / columns) * frameH;
            for (int y = 0; y < frameH; y++) {
                // Row y of frame i lands at sheet row top + y, starting at its cell's left edge.
                System.arraycopy(small, y * frameW, sheet, (top + y) * sheetW + left, frameW);
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(sheet, sheetW, sheetH, Bitmap.Config.ARGB_8888);
        // FileOutputStream replaces any existing file of that name.
        File out = new File(gifFile.getParentFile(), outName + ".png");
        if (!writePng(bitmap, out)) {
            out = new File(mContext.getFilesDir(), outName + ".png");
            if (!writePng(bitmap, out)) {
                bitmap.recycle();
                return new SavedSheet(null, 0);
            }
        }
        // The bitmap is recycled on both exits, as its pixels are not needed once written.
        bitmap.recycle();
        AppLog.log(TAG, "Saved " + count + " frames of " + frameW + "x" + frameH + " to " + out);
        return new SavedSheet(out.getAbsolutePath(), count);
    }

    private static boolean writePng(Bitmap bitmap, File file) {
        try (OutputStream os = new FileOutputStream(file)) {
            // compress can return false without throwing; that also sends the caller to the
            // fallback folder. The quality value does not matter for lossless PNG.
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            AppLog.errLog(TAG, "Exception------: unable to write " + file + ": " + e.getMessage());
            return false;
        }
    }

    private static byte[] readAll(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, len);
            }
            return bytes.toByteArray();
        }
    }

    /**
     * Shrinks a frame by averaging each scale x scale block, weighting colour by opacity.
     */
    private static int[] shrink(int[] pixels, int width, int height, int scale, int outW, int outH) {
        int[] out = new int[outW * outH];
        for (int oy = 0; oy < outH; oy++) {
            for (int ox = 0; ox < outW; ox++) {
                // Sums are long because colour times alpha summed over a large block can exceed an
                // int.
                long a = 0, r = 0, g = 0, b = 0;
                int n = 0;
                // Block bounds are clipped to the frame, so an edge block averages only the pixels
                // it has, and n counts those pixels.
                for (int y = oy * scale; y < Math.min(height, (oy + 1) * scale); y++) {
                    for (int x = ox * scale; x < Math.min(width, (ox + 1) * scale); x++) {
                        int c = pixels[y * width + x];
                        int alpha = c >>> 24;
                        a += alpha;
                        r += ((c >> 16) & 0xFF) * alpha;
                        g += ((c >> 8) & 0xFF) * alpha;
                        b += (c & 0xFF) * alpha;
                        n++;
                    }
                }
                // Alpha is the plain mean over n pixels and colour the alpha-weighted mean, so
                // transparent pixels add no colour. One opaque red pixel plus one fully
                // transparent pixel give alpha 255 / 2 = 127 and red 255*255 / 255 = 255. A block
                // with no opacity stays 0.
                if (a > 0) {
                    out[oy * outW + ox] = (int) (a / n) << 24 | (int) (r / a) << 16 | (int) (g / a) << 8 | (int) (b / a);
                }
            }
        }
        return out;
    }

    /**
     * Reads a GIF87a/89a file into full-size ARGB frames, each the canvas after that image was
     * drawn, honouring transparency and the disposal of the image before it.
     */
    private static Frames decode(byte[] data) throws IOException {
        Reader in = new Reader(data);
        // Only the "GIF" prefix is checked; the version letters after it are read but not
        // compared.
        String signature = in.string(6);
        if (!signature.startsWith("GIF")) {
            throw new IOException("Not a GIF file");
        }
        Frames result = new Frames();
        result.width = in.u16();
        result.height = in.u16();
        // Logical screen flags: the top bit says a global colour table follows, and the low three
        // bits k give its size as 2 << k entries, so k = 7 gives 256.
        int packed = in.u8();
        in.u8(); // background colour index: cleared areas are left transparent
        in.u8(); // pixel aspect ratio
        int[] globalTable = (packed & 0x80) != 0 ? in.colorTable(2 << (packed & 7)) : null;
        if (result.width <= 0 || result.height <= 0) {
            throw new IOException("Empty GIF canvas");
        }

        // The canvas starts all 0, transparent, and carries over between images, so each frame
        // shows what earlier images left unless disposal cleared it.
        int[] canvas = new int[result.width * result.height];
        // Disposal and transparency come from a graphic control extension and apply only to the
        // next image; they are reset to 0 and -1 after it.
        int disposal = 0;
        int transparentIndex = -1;
        while (in.hasMore()) {
            int block = in.u8();
            // Per the GIF format, 0x3B is the trailer, 0x21 starts an extension and 0x2C an image
            // descriptor.
            if (block == 0x3B) {
                break;
            } else if (block == 0x21) {
                int label = in.u8();
                // 0xF9 is the graphic control extension: block size, a flag byte with disposal in
                // bits 2-4 and the transparency flag in bit 0, a 2-byte delay, then the
                // transparent index. skip(size - 4) passes any bytes beyond those four, and
                // skipSubBlocks reads the terminator.
                if (label == 0xF9) {
                    int size = in.u8();
                    int flags = in.u8();
                    in.u16(); // delay
                    int index = in.u8();
                    in.skip(size - 4);
                    in.skipSubBlocks();
                    disposal = (flags >> 2) & 7;
                    transparentIndex = (flags & 1) != 0 ? index : -1;
                } else {
                    // Comment, application and other extensions are skipped whole.
                    in.skipSubBlocks();
                }
            } else if (block == 0x2C) {
                int ix = in.u16();
                int iy = in.u16();
                int iw = in.u16();
                int ih = in.u16();
                int flags = in.u8();
                // A flagged local table replaces the global one for this image only.
                int[] table = (flags & 0x80) != 0 ? in.colorTable(2 << (flags & 7)) : globalTable;
                boolean interlaced = (flags & 0x40) != 0;
                int minCodeSize = in.u8();
                // Exactly iw * ih indices come back; pixels the data does not cover stay index 0.
                byte[] indices = lzw(in.subBlocks(), minCodeSize, iw * ih);
                if (table == null) {
                    throw new IOException("GIF image without a colour table");
                }

                // Disposal 3 restores the canvas as it was before this image, so a copy is taken
                // before drawing.
                int[] saved = disposal == 3 ? canvas.clone() : null;
                for (int row = 0; row < ih; row++) {
                    // Interlaced images store rows out of order; interlacedRow maps the stored row
                    // number to its row within the image.
                    int y = iy + (interlaced ? interlacedRow(row, ih) : row);
                    if (y >= result.height) {
                        continue;
                    }
                    for (int col = 0; col < iw; col++) {
                        int x = ix + col;
                        int index = indices[row * iw + col] & 0xFF;
                        // Pixels outside the canvas, transparent indices and indices past the
                        // table end are skipped, leaving the canvas pixel as it was.
                        if (x >= result.width || index == transparentIndex || index >= table.length) {
                            continue;
                        }
                        canvas[y * result.width + x] = table[index];
                    }
                }
                // A copy is stored because the canvas itself keeps changing with disposal and
                // later images.
                result.frames.add(canvas.clone());

                // Disposal 2 clears only this image's rectangle, to transparent; disposal 0 and 1
                // leave the canvas as drawn.
                if (disposal == 2) {
                    for (int y = iy; y < Math.min(result.height, iy + ih); y++) {
                        for (int x = ix; x < Math.min(result.width, ix + iw); x++) {
                            canvas[y * result.width + x] = 0;
                        }
                    }
                } else if (saved != null) {
                    canvas = saved;
                }
                disposal = 0;
                transparentIndex = -1;
            } else {
                // Unknown block: the rest of the file cannot be followed.
                break;
            }
        }
        // The trailer, an unknown block or the end of the bytes returns the frames so far; a block
        // cut off midway throws from Reader instead.
        return result;
    }

    /**
     * The canvas row of the n-th stored row of an interlaced image: rows 0, 8, 16..., then 4, 12...,
     * then 2, 6, 10..., then 1, 3, 5...
     */
    private static int interlacedRow(int n, int height) {
        // For height 10: pass 1 holds rows 0 and 8, pass 2 row 4, pass 3 rows 2 and 6, the last
        // pass rows 1, 3, 5, 7, 9. So n = 3 gives 3 - 2 - 1 = 0 into pass 3, row 2.
        int pass1 = (height + 7) / 8;
        if (n < pass1) {
            return n * 8;
        }
        n -= pass1;
        int pass2 = (height + 3) / 8;
        if (n < pass2) {
            return 4 + n * 8;
        }
        n -= pass2;
        int pass3 = (height + 1) / 4;
        if (n < pass3) {
            return 2 + n * 4;
        }
        n -= pass3;
        return 1 + n * 2;
    }

    /**
     * Variable-length LZW decoding of GIF image data into colour indices; missing pixels stay 0.
     */
    private static byte[] lzw(byte[] data, int minCodeSize, int pixelCount) {
        byte[] out = new byte[pixelCount];
        // Sizes outside 1..11 would not fit the 12-bit table, so an all-zero image is returned.
        if (minCodeSize < 1 || minCodeSize > 11) {
            return out;
        }
        // Codes below clear are single indices, and new strings start at clear + 2. With
        // minCodeSize 2: clear 4, end 5, first new code 6, codes 3 bits wide.
        int clear = 1 << minCodeSize;
        int end = clear + 1;
        int codeSize = minCodeSize + 1;
        int next = clear + 2;
        // Each entry stores its last byte (suffix) and the code of the string before it (prefix),
        // so a string unwinds last byte first.
        int[] prefix = new int[MAX_CODES];
        byte[] suffix = new byte[MAX_CODES];
        byte[] stack = new byte[MAX_CODES + 1];
        for (int i = 0; i < clear; i++) {
            prefix[i] = -1;
            suffix[i] = (byte) i;
        }

        long totalBits = (long) data.length * 8;
        long bitPos = 0;
        int old = -1;
        byte first = 0;
        int p = 0;
        while (p < pixelCount) {
            // Stops when the data ends before a whole code; the rest of out keeps 0.
            if (bitPos + codeSize > totalBits) {
                break;
            }
            int code = 0;
            for (int i = 0; i < codeSize; i++, bitPos++) {
                // Codes are packed least significant bit first: bit i of the code comes from bit
                // (bitPos & 7) of byte bitPos >> 3.
                code |= ((data[(int) (bitPos >> 3)] >> (bitPos & 7)) & 1) << i;
            }
            if (code == clear) {
                codeSize = minCodeSize + 1;
                next = clear + 2;
                old = -1;
                continue;
            }
            if (code == end) {
                break;
            }
            // The first code after a clear must be a plain index; it is written directly and adds
            // no table entry.
            if (old == -1) {
                if (code >= clear) {
                    break;
                }
                out[p++] = suffix[code];
                old = code;
                first = suffix[code];
                continue;
            }
            // A code beyond next cannot be decoded yet, so decoding stops.
            if (code > next) {
                break;
            }
            int current = code;
            int sp = 0;
            // code == next names the entry being built now: the previous string plus its own first
            // byte. That byte is pushed first, so it comes out last, and unwinding continues from
            // old.
            if (code == next) {
                stack[sp++] = first;
                code = old;
            }
            // The chain unwinds down to a single index, whose byte is the string's first byte,
            // kept in first for the next entry.
            while (code >= clear) {
                stack[sp++] = suffix[code];
                code = prefix[code];
            }
            first = suffix[code];
            stack[sp++] = first;
            // Once 4096 entries exist no more are added, and the width stays 12 until a clear
            // code.
            if (next < MAX_CODES) {
                prefix[next] = old;
                suffix[next] = first;
                next++;
                // Width grows when next reaches the current limit: with 3-bit codes, adding entry
                // 7 makes next 8 and codes become 4 bits.
                if (next == (1 << codeSize) && codeSize < 12) {
                    codeSize++;
                }
            }
            old = current;
            // Popping reverses the push order, which restores the string; output is cut at
            // pixelCount.
            while (sp > 0 && p < pixelCount) {
                out[p++] = stack[--sp];
            }
        }
        return out;
    }

    /**
     * Canvas size plus one full-canvas ARGB array per image, in file order.
     */
    private static final class Frames {
        int width;
        int height;
        final List<int[]> frames = new ArrayList<>();
    }

    /**
     * Carries the result from the background thread to onPostExecute; a null path with 0 frames
     * means failure.
     */
    private static final class SavedSheet {
        final String path;
        final int frames;

        SavedSheet(String path, int frames) {
            this.path = path;
            this.frames = frames;
        }
    }

    /**
     * Little-endian reader over the GIF bytes.
     */
    private static final class Reader {
        private final byte[] data;
        /**
         * Index of the next unread byte; it only moves forward.
         */
        private int pos;

        Reader(byte[] data) {
            this.data = data;
        }

        boolean hasMore() {
            return pos < data.length;
        }

        /**
         * Reading past the end throws, which decode passes on as an IOException.
         */
        int u8() throws IOException {
            if (pos >= data.length) {
                throw new IOException("GIF file ends early");
            }
            return data[pos++] & 0xFF;
        }

        int u16() throws IOException {
            // Low byte first: bytes 0x40 0x01 read as 0x0140 = 320.
            return u8() | (u8() << 8);
        }

        String string(int length) throws IOException {
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < length; i++) {
                sb.append((char) u8());
            }
            return sb.toString();
        }

        void skip(int count) {
            // Clamps at the end of the data and ignores negative counts, so a short block size
            // never moves the position backward.
            pos = Math.min(data.length, pos + Math.max(0, count));
        }

        int[] colorTable(int entries) throws IOException {
            int[] table = new int[entries];
            for (int i = 0; i < entries; i++) {
                // Three bytes per entry, red, green and blue, made fully opaque.
                table[i] = 0xFF000000 | (u8() << 16) | (u8() << 8) | u8();
            }
            return table;
        }

        void skipSubBlocks() throws IOException {
            int size;
            // Sub-blocks are a size byte followed by that many bytes, ending at a size of 0.
            while ((size = u8()) > 0) {
                skip(size);
            }
        }

        byte[] subBlocks() throws IOException {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            int size;
            while ((size = u8()) > 0) {
                // A size larger than the bytes left copies only what remains; the next u8 then
                // throws for the missing terminator.
                int n = Math.min(size, data.length - pos);
                bytes.write(data, pos, n);
                pos += n;
            }
            return bytes.toByteArray();
        }
    }
}
