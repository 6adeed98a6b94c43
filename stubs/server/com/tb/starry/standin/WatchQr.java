/*
 * Stand-in helper: the PNG image of a watch's QR code, the text "imei=<watchid>" that the app's scanner reads, drawn with
 * zxing core. The server serves it as the watch's qrcodeurl; a test may show it to the zxing camera stand-in.
 */
package com.tb.starry.standin;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class WatchQr {

    private WatchQr() {
    }

    public static byte[] png(String watchid) throws WriterException, IOException {
        return image("imei=" + watchid);
    }

    /** The PNG image of a QR code holding text (a user's code holds "mobile=<mobile>"). */
    static byte[] image(String text) throws WriterException, IOException {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 240; x++) {
            for (int y = 0; y < 240; y++) {
                image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
