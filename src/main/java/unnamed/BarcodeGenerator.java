package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

/**
 * Draws a card or coupon number as a 1-D barcode: EAN-13 for 13 digits (as the cards are
 * scanned) with a valid check digit, Code 128 otherwise.
 */
public class BarcodeGenerator {

    /**
     * Returns null when the contents cannot be encoded.
     */
    public Bitmap createBitmap(Context context, String contents, int width, int height) {
        BarcodeFormat format = contents.matches("\\d{13}") ? BarcodeFormat.EAN_13 : BarcodeFormat.CODE_128;
        BitMatrix matrix;
        try {
            try {
                matrix = new MultiFormatWriter().encode(contents, format, width, height);
            } catch (IllegalArgumentException badCheckDigit) {
                // 13 digits whose last is not an EAN check digit are still drawn, as Code 128.
                matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.CODE_128, width, height);
            }
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, matrix.getWidth(), 0, 0, matrix.getWidth(), matrix.getHeight());
        return bitmap;
    }
}
