package trading.yunex.com.yunex.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QRCodeUtil {

    /**
     * 生成文字信息 二维码图片
     * @param data 待生成二维码图片的字符串
     * @param width 二维码图片分辨率：宽（单位：px）
     * @return Bitmap
     */
    public static Bitmap createQRCodeBitmap(String data, int width) {
        // The short overloads default to UTF-8, error correction level H, margin "4", and black on
        // white.
        return createQRCodeBitmap(data, width, "UTF-8", "H", "4", Color.BLACK, Color.WHITE, null, null, 0.0f);
    }

    /**
     * 生成文字信息 二维码图片
     * @param data 待生成二维码图片的字符串
     * @param width 二维码图片分辨率：宽（单位：px）
     * @param onColor 二维码前景色
     * @param offColor 二维码背景色
     * @return Bitmap
     */
    public static Bitmap createQRCodeBitmap(String data, int width, int onColor, int offColor) {
        return createQRCodeBitmap(data, width, "UTF-8", "H", "4", onColor, offColor, null, null, 0.0f);
    }

    /**
     * 生成文字信息 二维码图片
     * @param data 待生成二维码图片的字符串
     * @param width 二维码图片分辨率：宽（单位：px）
     * @param bitmap logo位图
     * @param rate logo所占比例
     * @return Bitmap
     */
    public static Bitmap createQRCodeBitmap(String data, int width, Bitmap bitmap, float rate) {
        return createQRCodeBitmap(data, width, "UTF-8", "H", "4", Color.BLACK, Color.WHITE, null, bitmap, rate);
    }

    /**
     * 生成文字信息 二维码图片
     * @param data 待生成二维码图片的字符串
     * @param width 二维码图片分辨率：宽（单位：px）
     * @param colorBitmap 二维码图片为指定位图
     * @return Bitmap
     */
    public static Bitmap createQRCodeBitmap(String data, int width, Bitmap colorBitmap) {
        return createQRCodeBitmap(data, width, "UTF-8", "H", "4", Color.BLACK, Color.WHITE, colorBitmap, null, 0.0f);
    }

    /**
     * 生成文字信息 二维码图片
     * @param data 待生成二维码图片的字符串
     * @param width 二维码图片分辨率：宽（单位：px）
     * @param character_set 字符集/字符转码格式
     * @param error_correction 容错级别 （支持级别:L.M.Q.H）
     * @param margin 空白边距
     * @param onColor 二维码前景色
     * @param offColor 二维码背景色
     * @param colorBitmap 二维码图片为指定位图
     * @param requireLogo 二维码图片包含logo
     * @param rate logo所占比例
     * @return Bitmap
     */
    public static Bitmap createQRCodeBitmap(String data, int width, String character_set, String error_correction,
                                            String margin, int onColor, int offColor, Bitmap colorBitmap, Bitmap requireLogo, float rate) {
        // 判断代填充的字符串
        if (TextUtils.isEmpty(data)) {
            // Empty data or a non-positive width returns null before any encoding.
            return null;
        }
        // 判断二维码图片分辨率
        if (width <= 0) {
            return null;
        }
        Hashtable<EncodeHintType, Object> qrParam = new Hashtable<EncodeHintType, Object>();
        // 字符编码/字符转码格式
        if (!TextUtils.isEmpty(character_set)) {
            qrParam.put(EncodeHintType.CHARACTER_SET, character_set);
        }
        // 容错级别 支持级别：L.M.Q.H
        if (!TextUtils.isEmpty(error_correction)) {
            qrParam.put(EncodeHintType.ERROR_CORRECTION, error_correction);
        }
        // 空白边距
        if (!TextUtils.isEmpty(margin)) {
            // Empty hints are left out, so ZXing applies its own defaults for them.
            qrParam.put(EncodeHintType.MARGIN, margin);
        }
        try {
            QRCodeWriter qrCodeWriter = new QRCodeWriter();
            BitMatrix qrMatrix = qrCodeWriter.encode(data, BarcodeFormat.QR_CODE, width, width, qrParam);

            Bitmap localBitmap = null;
            if (colorBitmap != null) {
                // Scaled to width×width, the same size as the matrix, so getPixel(k, n) is always
                // in range.
                localBitmap = Bitmap.createScaledBitmap(colorBitmap, width, width, false);
            }
            // 循环生成二维码 封装为位图
            int[] nums = new int[width * width];
            for (int n = 0; n < width; n++) {
                for (int k = 0; k < width; k++) {
                    // Dark modules take the colour bitmap's pixel when one is given, otherwise
                    // onColor. Light modules always get offColor.
                    if (qrMatrix.get(k, n)) {
                        if (localBitmap != null) {
                            nums[(n * width + k)] = localBitmap.getPixel(k, n);
                        } else {
                            nums[(n * width + k)] = onColor;
                        }
                    } else {
                        nums[(n * width + k)] = offColor;
                    }
                }
            }
            // 组装位图
            Bitmap qrBitmap = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);
            qrBitmap.setPixels(nums, 0, width, 0, 0, width, width);
            if (requireLogo != null) {
                // The logo is composited only after all code pixels are set.
                qrBitmap = addLogo(qrBitmap, requireLogo, rate);
            }
            return qrBitmap;
        } catch (WriterException e) {
            // An encoding failure is logged and the method returns null.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 二维码图片添加logo图标
     * @param qrBitmap 二维码图片位图
     * @param logoBitmap logo位图
     * @param logoPercent 二维码logo百分比
     * @return 添加logo后的位图
     */
    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logoBitmap, float logoPercent) {
        if (qrBitmap == null) {
            return null;
        }
        if (logoBitmap == null) {
            return qrBitmap;
        }
        // A rate outside 0..1 falls back to 0.2. The overloads without a logo pass 0.0f, but they
        // also pass a null logo, so it is never used.
        if (logoPercent < 0 || logoPercent > 1) {
            logoPercent = 0.2f;
        }
        // 二维码 图标 尺寸 获取
        int QR_WIDTH = qrBitmap.getWidth();
        int QR_HEIGHT = qrBitmap.getHeight();

        int LOGO_WIDTH = logoBitmap.getWidth();
        int LOGO_HEIGHT = logoBitmap.getHeight();
        // 空位图
        Bitmap qrBlankBitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
        // 画布
        Canvas canvas = new Canvas(qrBlankBitmap);
        // 位图填充到画布
        canvas.drawBitmap(qrBitmap, 0, 0, null);
        // 缩放
        int outCenterX = QR_WIDTH / 2;
        int outCenterY = QR_HEIGHT / 2;
        // Scales about the centre, so the logo spans logoPercent of each side and stays centred.
        // E.g. a 400px code, 100px logo and 0.2 give a scale of 0.8, so the logo is 80px wide.
        canvas.scale((QR_WIDTH * logoPercent / LOGO_WIDTH), (QR_HEIGHT * logoPercent / LOGO_HEIGHT), outCenterX, outCenterY);
        // logo填充到二维码图片画布
        canvas.drawBitmap(logoBitmap, (outCenterX - LOGO_WIDTH / 2), (outCenterY - LOGO_HEIGHT / 2), null);

        return qrBlankBitmap;
    }
}
