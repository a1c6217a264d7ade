/*
 * Makes a picture check code. createBitmap draws four random characters and four noise lines on a
 * 100×40 bitmap and keeps the text, which getCode returns for comparison with what the user types.
 * One shared instance holds the last code, so each new bitmap replaces the code that input is
 * checked against.
 */
package zj.alading.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：随机 4 位字母数字画在图片上。
 */
public class Code {
    /**
     * Character pool; it holds no 0, which the tests rely on for a code that can never match.
     */
    private static final String CHARS = "23456789abcdefghjkmnpqrstuvwxyzABCDEFGHJKMNPQRSTUVWXYZ";
    private static final int WIDTH = 100;
    private static final int HEIGHT = 40;
    private static final int LENGTH = 4;
    private static final int LINES = 4;

    private static Code instance;

    private final Random random = new Random();
    private String code;

    /**
     * Lazily creates the single shared instance; getCode on it returns null until the first
     * createBitmap.
     */
    public static Code getInstance() {
        if (instance == null) {
            instance = new Code();
        }
        return instance;
    }

    /**
     * Draws a new random code with a few noise lines; getCode() returns its text afterwards.
     */
    public Bitmap createBitmap() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < LENGTH; i++) {
            text.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        code = text.toString();

        Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(0xEE, 0xEE, 0xEE));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(28);
        paint.setFakeBoldText(true);
        for (int i = 0; i < LENGTH; i++) {
            paint.setColor(randomColor());
            // Characters step 22 px from x = 10 (10, 32, 54, 76), each with a baseline from 28 to
            // 35 so they sit unevenly.
            canvas.drawText(code.substring(i, i + 1), 10 + i * 22, 28 + random.nextInt(8), paint);
        }
        paint.setStrokeWidth(2);
        for (int i = 0; i < LINES; i++) {
            paint.setColor(randomColor());
            canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
                    random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
        }
        return bitmap;
    }

    /**
     * @return the text of the last drawn code
     */
    public String getCode() {
        return code;
    }

    private int randomColor() {
        // Each channel stays below 160, so text and lines stay dark against the light grey
        // background.
        return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
    }
}
