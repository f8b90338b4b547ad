/*
 * Displays a scaled static image on a surface and then hands that surface to native code through
 * JNILoveChat.setSurface. SetRect and setSurfaceSize set the fixed buffer size, and surfaceChanged
 * uses that size as the destination rectangle, so they need to run before the surface changes for
 * the image to fill the buffer. surfaceCreated and surfaceDestroyed switch isDrawing on and off.
 * isDrawing controls the run loop, which keeps clearing the canvas to white and stroking mPath
 * with mPaint. Touches are consumed, and a wrap_content side measures as 300 pixels.
 */
package com.solsafen.mobile.client;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable {

    static final String TAG = "[JAVA] [MySurfaceView]";

    private SurfaceHolder mSurfaceHolder;
    /**
     * Set true in surfaceCreated and false in surfaceDestroyed; the run loop keeps drawing only
     * while it is true.
     */
    private boolean isDrawing;
    private Canvas mCanvas;


    private int m_nDisplayX = 0;
    private int m_nDisplayY = 0;
    private int m_nDisplayW = 0;
    private int m_nDisplayH = 0;

    /**
     * Fixed buffer size in pixels for the surface, also used as the destination size of the image
     * drawn in surfaceChanged.
     */
    private int m_nFixW = 0;
    private int m_nFixH = 0;

    private float mLastX;
    private float mLastY;


    Paint mPaint;
    Path mPath;

    private PaintFlagsDrawFilter pfd;


    public MySurfaceView(Context context) {
        super(context);
        init();
    }

    /**
     * The passed x, y, w and h are replaced: the view gets a quarter of w and h and is offset by
     * half of that size, so w=1080, h=1920 gives a 270x480 view at (135, 240). The buffer is fixed
     * at iFixW x iFixH and scaled to that view.
     */
    public void SetRect(int x, int y, int w, int h, int iFixW, int iFixH)
    {
       m_nDisplayX = x;
       m_nDisplayY = y;
       m_nDisplayW = w;
       m_nDisplayH = h;

        m_nFixW = iFixW;
        m_nFixH = iFixH;

        m_nDisplayW = w / 4;
        m_nDisplayH = h / 4;

       m_nDisplayX = m_nDisplayW / 2;
       m_nDisplayY = m_nDisplayH / 2;

        // The view must already have layout params, for example by having been added to a parent,
        // or setting param.width throws NullPointerException.
        ViewGroup.LayoutParams param = getLayoutParams(); // 取控件当前的布局参数
        param.width = m_nDisplayW;
        param.height = m_nDisplayH;
        setLayoutParams(param);


        setX(m_nDisplayX);
        setY(m_nDisplayY);

        getHolder().setFixedSize(m_nFixW, m_nFixH);

    }

    /**
     * Changes only the buffer size; the view keeps its current size and position.
     */
    public void setSurfaceSize(int iFixW, int iFixH)
    {
        m_nFixW = iFixW;
        m_nFixH = iFixH;

        getHolder().setFixedSize(m_nFixW, m_nFixH);
    }


    private void init() {
        // Draw filter that turns on anti-aliasing and bitmap filtering; surfaceChanged applies it
        // so the stretched image is smoothed.
        pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG
                | Paint.FILTER_BITMAP_FLAG);

        mSurfaceHolder = getHolder();
        // Opaque 32-bit pixel format, in which the alpha channel is ignored.
        mSurfaceHolder.setFormat(PixelFormat.RGBX_8888);
        // Registering this view as the callback lets the surface lifecycle drive isDrawing and the
        // image and native hand-off.
        mSurfaceHolder.addCallback(this);
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        // 10-pixel stroke with round joins and caps, used for mPath in the run loop and as the
        // paint for the image blit.
        mPaint.setStrokeWidth(10);
        //这里设置画笔的颜色
        mPaint.setColor(Color.parseColor("#FF4081"));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setFilterBitmap(true);
        mPath = new Path();

    }

    // 创建Surface时调用
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        isDrawing = true;

        Log.e(TAG, "surfaceCreated--" + isDrawing);

    }

    // Surface发生改变时调用
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.e(TAG, "surfaceChanged,format=" + format + ", width=" + width + ", height=" + height + ",m_nFixW=" + m_nFixW + ",m_nFixH=" + m_nFixH);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decodes through the activity's resources, so MainActivity.mMainActivity must be set
        // before the surface changes.
        Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.mMainActivity.getResources(), R.drawable.skin_chat_big_video2);

        Canvas canvas = holder.lockCanvas();

        Rect srcRect=new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());//原图大小
        // The whole image is stretched to the fixed buffer size, so the aspect ratio holds only if
        // it matches m_nFixW:m_nFixH; with both at zero the destination is empty.
        Rect dstRect=new Rect(0, 0, m_nFixW, m_nFixH);//加载后的大小


        canvas.setDrawFilter(pfd);

        canvas.drawBitmap(bitmap, srcRect, dstRect, mPaint);

        // The canvas is posted before the surface reaches native code, so the image is already on
        // screen when JNILoveChat receives the surface.
        holder.unlockCanvasAndPost(canvas);
        // Runs on every size or format change, so native code receives the surface again each
        // time.
        JNILoveChat.setSurface(holder.getSurface());

    }

    // Surface销毁时调用
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        isDrawing = false;
        Log.e(TAG, "surfaceDestroyed--" + isDrawing);
    }


    //实际就是在这个方法里面绘制的
    @Override
    public void run() {
        // 不断的进行绘制
        while (isDrawing) {
            // Each pass locks, clears and redraws; the loop ends only after surfaceDestroyed
            // clears isDrawing.
            drawing();
        }
    }

    private void drawing() {
        try {
            mCanvas = mSurfaceHolder.lockCanvas(); // 获取画布
            mCanvas.drawColor(Color.WHITE);
            mCanvas.drawPath(mPath, mPaint);

        } finally {
            // Only a canvas that was obtained is unlocked; this sits in finally so an exception
            // while drawing does not leave the surface locked.
            if (mCanvas != null) {
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
            }
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super records a measurement first; the branches below override it only for AT_MOST
        // (wrap_content) sides, setting that side to 300 pixels and keeping the given size for the
        // other.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int widthSpec = MeasureSpec.getMode(widthMeasureSpec);
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightSpec = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

        //处理wrap_content的状况
        if (widthSpec == MeasureSpec.AT_MOST && heightSpec == MeasureSpec.AT_MOST) {
            setMeasuredDimension(300, 300);
        } else if (widthSpec == MeasureSpec.AT_MOST) {
            setMeasuredDimension(300, heightSpecSize);
        } else if (heightSpec == MeasureSpec.AT_MOST) {
            setMeasuredDimension(widthSpecSize, 300);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch without acting on it, so touches do not pass to views behind this
        // one.
        return true;
    }
}
