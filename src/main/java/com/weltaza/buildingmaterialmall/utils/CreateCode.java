/*
 * Captcha generator. createRandomBitmap picks a new 4-character code and paints each character
 * with a random color, weight, skew and offset on a light gray canvas. It then draws three random
 * lines over the text. The code and the character offsets are instance state, so getCode() returns
 * the code of the last bitmap and null before the first.
 */
package com.weltaza.buildingmaterialmall.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码: 随机 4 位字母数字, 画成带干扰线的图片
 */
public class CreateCode {
    /**
     * Leaves out 0, 1, i, l, o, z, I, O and Z, which leaves 53 characters.
     */
    private static final char[] CHARS = {
            '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y'
    };
    // 验证码位数
    private static final int CODE_LENGTH = 4;
    // 干扰线条数
    private static final int LINE_NUMBER = 3;

    private final int width;
    private final int height;
    private final int fontSize;
    // 每个字符左边距 = basePaddingLeft + [0, rangePaddingLeft) 的随机数
    private final int basePaddingLeft;
    private final int rangePaddingLeft;
    // 字符基线 = basePaddingTop + [0, rangePaddingTop) 的随机数
    private final int basePaddingTop;
    private final int rangePaddingTop;

    private final Random random = new Random();
    private String code;
    private int paddingLeft;
    private int paddingTop;

    /**
     * 尺寸都是像素
     */
    public CreateCode(int width, int height, int fontSize, int basePaddingLeft, int rangePaddingLeft,
                      int basePaddingTop, int rangePaddingTop) {
        this.width = width;
        this.height = height;
        this.fontSize = fontSize;
        this.basePaddingLeft = basePaddingLeft;
        this.rangePaddingLeft = rangePaddingLeft;
        this.basePaddingTop = basePaddingTop;
        this.rangePaddingTop = rangePaddingTop;
    }

    /**
     * 生成新的验证码并画出图片, 之后 getCode() 返回这次的验证码
     */
    public Bitmap createRandomBitmap() {
        // paddingLeft adds up across characters, so it is reset here. Without the reset, each new
        // image would start where the last one ended.
        paddingLeft = 0;
        code = createCode();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // Text and line colors use channels below 200, so they stay darker than this background.
        canvas.drawColor(Color.rgb(0xF2, 0xF2, 0xF2));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(fontSize);
        for (int i = 0; i < code.length(); i++) {
            randomTextStyle(paint);
            randomPadding();
            // paddingTop is used as the text baseline, not as the top edge of the glyph.
            canvas.drawText(String.valueOf(code.charAt(i)), paddingLeft, paddingTop, paint);
        }
        for (int i = 0; i < LINE_NUMBER; i++) {
            // Lines reuse the text paint, but each line first gets a fresh color and a stroke
            // width of 1.
            drawLine(canvas, paint);
        }
        return bitmap;
    }

    public String getCode() {
        return code;
    }

    private String createCode() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < CODE_LENGTH; i++) {
            sb.append(CHARS[random.nextInt(CHARS.length)]);
        }
        return sb.toString();
    }

    private void drawLine(Canvas canvas, Paint paint) {
        paint.setColor(randomColor());
        paint.setStrokeWidth(1);
        canvas.drawLine(random.nextInt(width), random.nextInt(height), random.nextInt(width), random.nextInt(height), paint);
    }

    private int randomColor() {
        return Color.rgb(random.nextInt(200), random.nextInt(200), random.nextInt(200));
    }

    private void randomTextStyle(Paint paint) {
        paint.setColor(randomColor());
        paint.setFakeBoldText(random.nextBoolean());
        // 字符随机倾斜
        float skewX = random.nextInt(11) / 10f;
        paint.setTextSkewX(random.nextBoolean() ? skewX : -skewX);
    }

    private void randomPadding() {
        // Offsets add up. With basePaddingLeft 20 and rangePaddingLeft 15, the first character
        // starts at 20 to 34 px and the second at 40 to 68 px. Both range values must be positive,
        // or nextInt throws IllegalArgumentException.
        paddingLeft += basePaddingLeft + random.nextInt(rangePaddingLeft);
        paddingTop = basePaddingTop + random.nextInt(rangePaddingTop);
    }
}
