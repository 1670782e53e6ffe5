/*
 * Static helpers for text and QR images: one colors the first match of a substring, and the others
 * turn a string into a black-and-white QR bitmap with ZXing and can paint the app icon over its
 * center. The icon variant builds the plain code first, then reads the icon from the activity
 * MainApplication reports as current and draws both onto a new bitmap.
 */
package com.sollelix.www.honglonglong.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sollelix.www.honglonglong.MainApplication;
import com.sollelix.www.honglonglong.NetWrapperActivity;
import com.sollelix.www.honglonglong.R;

import java.util.HashMap;
import java.util.Map;

public class UIUtil {
    // 对字符串中的指定字符进行标识
    public static CharSequence getMarkedSequence(Context mContext, String originalStr, String markedStr) {

        // markedStr is expected to occur in originalStr; only its first occurrence gets the color,
        // and the span does not grow over text later inserted at either edge.
        SpannableString mSpan = new SpannableString(originalStr);

        int start = originalStr.indexOf(markedStr);

        ForegroundColorSpan mColorSpan = new ForegroundColorSpan(mContext.getResources().getColor(R.color.sandybrown));
        mSpan.setSpan(mColorSpan, start, start + markedStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return mSpan;
    }

    public static Bitmap generateBitmap(String content, int widthPix, int heightPix) {
        QRCodeWriter writer = new QRCodeWriter();
        Map<EncodeHintType, String> map = new HashMap<>();
        // Content is encoded as UTF-8 so non-ASCII text keeps its characters.
        map.put(EncodeHintType.CHARACTER_SET, "utf-8");

        try {
            BitMatrix matrix = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, map);
            // Pixels are stored row by row: in a 200-wide image, module x=3, y=2 goes to index
            // 2*200+3 = 403.
            int[] pixels = new int[widthPix * heightPix];

            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (matrix.get(x, y)) {
                        // Set modules get 0x00000000, which RGB_565 shows as black since it has no
                        // alpha; clear modules become white.
                        pixels[y * widthPix + x] = 0x00000000;
                    } else
                        pixels[y * widthPix + x] = 0xffffffff;
                }
            }

            return Bitmap.createBitmap(pixels, 0, widthPix, widthPix, heightPix, Bitmap.Config.RGB_565);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        // Reached only when encoding throws, so callers get null in that case.
        return null;
    }

    public static Bitmap generateBitmap(String content, int widthPix, int heightPix, boolean addIcon) {
        Bitmap mOriginBmp = generateBitmap(content, widthPix, heightPix);

        // Without the icon, the plain QR bitmap is returned unchanged.
        if (addIcon == false)
            return mOriginBmp;

        NetWrapperActivity mActivity = MainApplication.getInstance().currentActivity();
        // The cast requires the launcher mipmap to load as a BitmapDrawable.
        Bitmap mIconBmp = ((BitmapDrawable)mActivity.getResources().getDrawable(R.mipmap.ic_launcher)).getBitmap();

        return addLogo(mOriginBmp, mIconBmp);
    }

    private static Bitmap addLogo(Bitmap qrBitmap, Bitmap logo) {
        int qrBitmapWidth = qrBitmap.getWidth();
        int qrBitmapHeight = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        Bitmap blankBitmap = Bitmap.createBitmap(qrBitmapWidth, qrBitmapHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(blankBitmap);

        canvas.drawBitmap(qrBitmap, 0, 0, null);
        canvas.save();

        // 缩小logo直到不超过二维码宽高的五分之一
        float zoomSize  = 1;
        // Halves the logo until both sides fit within a fifth of the code, with the limit computed
        // by integer division. For a 400x400 code and a 144x144 logo, 144 > 80, so zoom 2 gives 72
        // and the loop stops.
        while (logoWidth/zoomSize > qrBitmapWidth/5 || logoHeight/zoomSize > qrBitmapHeight/5) {
            zoomSize *= 2;
        }

        zoomSize = 1/zoomSize;
        // Scaling about the center and then drawing the logo centered at full size leaves it
        // centered at the scaled size: the 144 logo drawn at offset 128 ends up spanning 164 to
        // 236.
        canvas.scale(zoomSize, zoomSize, qrBitmapWidth/2, qrBitmapHeight/2);
        canvas.drawBitmap(logo, (qrBitmapWidth-logoWidth)/2,(qrBitmapHeight-logoHeight)/2, null);

        // restore undoes the scale that was applied after save.
        canvas.restore();
        return blankBitmap;
    }
}
